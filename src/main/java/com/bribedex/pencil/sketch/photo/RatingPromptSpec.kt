package com.bribedex.pencil.sketch.photo

import androidx.compose.material3.ButtonColors
import androidx.compose.ui.unit.Dp

/**
 * Holds layout values for one rating prompt: title visibility and size, star size, spacing,
 * padding and button colours.
 */
data class RatingPromptSpec(
    val showTitle: Boolean,
    val titleSizeSp: Int,
    val starSizeDp: Dp,
    val spacingDp: Dp,
    val paddingH: Dp,
    val paddingV: Dp,
    val buttonColors: ButtonColors
)
