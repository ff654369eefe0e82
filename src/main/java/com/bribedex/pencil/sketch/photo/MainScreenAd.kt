/*
 * Holds two Compose state flags, both starting false, for native and MREC ad loading.
 */
package com.bribedex.pencil.sketch.photo

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class MainScreenAd(
    var isNativeLoaded: MutableState<Boolean> = mutableStateOf(false),
    var isMrecLoaded: MutableState<Boolean> = mutableStateOf(false)
)
