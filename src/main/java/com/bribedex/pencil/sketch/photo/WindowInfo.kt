package com.bribedex.pencil.sketch.photo

import androidx.compose.ui.unit.Dp

/** Width and height classes of the window, with its size, as rememberWindowInfo() reads them. */
data class WindowInfo(val screenWidthInfo: WindowType, val screenHeightInfo: WindowType, val screenWidth: Dp, val screenHeight: Dp) {

/**
 * Declaration order sets ordinals, so comparisons rank Compact below Medium below Expanded.
 */
enum class WindowType {
    Compact,
    Medium,
    Expanded
}
}
