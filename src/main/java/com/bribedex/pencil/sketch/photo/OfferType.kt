/*
 * Enumerates four offer kinds; declaration order gives each constant's ordinal, starting at zero.
 */
package com.bribedex.pencil.sketch.photo

enum class OfferType { Lifetime,  Monthly, HdUnlock, Watermark }
