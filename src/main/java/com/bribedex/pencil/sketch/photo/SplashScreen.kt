package com.bribedex.pencil.sketch.photo

import androidx.compose.runtime.MutableState

/**
 * Holds the state itself, so setting its value notifies Compose readers.
 */
data class SplashScreen(val progressCount: MutableState<Float>)
