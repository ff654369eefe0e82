/*
 * Sorts the screen into one of three size classes, declared from smallest to tablet-like.
 */
package com.bribedex.pencil.sketch.photo

enum class PhoneSize { SmallPhone, LargePhone, TabletLike }
