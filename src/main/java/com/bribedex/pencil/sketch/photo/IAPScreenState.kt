package com.bribedex.pencil.sketch.photo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

/** Whether an offer on the IAP screen is selected, and the Qonversion id of the one selected. */
val isProductClicked = mutableStateOf(false)
var productSelectedId by mutableStateOf("")

fun selectDeselectColor(selected: Boolean, selectedColor: Color, deselectedColor: Color): Color =
    if (selected) selectedColor else deselectedColor

/** Picks the size for the window's width class: compact, medium, expanded. */
@Composable
fun windowTypeSizeSelector(compact: Float, medium: Float, expanded: Float): Float =
    when (rememberWindowInfo().screenWidthInfo) {
        WindowInfo.WindowType.Compact -> compact
        WindowInfo.WindowType.Medium -> medium
        WindowInfo.WindowType.Expanded -> expanded
    }
