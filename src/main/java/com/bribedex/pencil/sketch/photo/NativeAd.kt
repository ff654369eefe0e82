/*
 * Wraps one Compose Boolean state; the property is read-only, but its value can change.
 */
package com.bribedex.pencil.sketch.photo

import androidx.compose.runtime.MutableState

data class NativeAd(val isNativeLoaded: MutableState<Boolean>)
