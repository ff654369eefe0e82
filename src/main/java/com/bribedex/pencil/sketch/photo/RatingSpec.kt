/*
 * Bundles height, star size, title size, button font and paddings; private, so usable only in this
 * file.
 */
package com.bribedex.pencil.sketch.photo

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

private data class RatingSpec(
    val height: Dp,
    val starSize: Dp,
    val titleSize: Int,
    val buttonFont: TextUnit,
    val paddingH: Dp,
    val paddingV: Dp,
)
