/*
 * Reads the current configuration, sorts screen width and height into Compact, Medium or Expanded
 * classes, and returns both classes with the raw dp sizes in a WindowInfo.
 */
package com.bribedex.pencil.sketch.photo

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp

@Composable
fun rememberWindowInfo(): WindowInfo {
    val configuration = LocalConfiguration.current

    // Width breakpoints are 600 and 840 dp and height breakpoints 480 and 900 dp, so a 700 by 1000
    // dp screen gives Medium width and Expanded height.
    return WindowInfo(
        // Width type
        if (configuration.screenWidthDp < 600) WindowInfo.WindowType.Compact
        else if (configuration.screenWidthDp < 840) WindowInfo.WindowType.Medium
        else WindowInfo.WindowType.Expanded,
        // Height type
        if (configuration.screenHeightDp < 480) WindowInfo.WindowType.Compact
        else if (configuration.screenHeightDp < 900) WindowInfo.WindowType.Medium
        else WindowInfo.WindowType.Expanded,
        Dp(configuration.screenWidthDp.toFloat()),
        Dp(configuration.screenHeightDp.toFloat())
    )
}
