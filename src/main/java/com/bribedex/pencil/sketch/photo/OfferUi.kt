/*
 * Bundles the title, subtitle and call-to-action text with two colours and a vector icon for
 * presenting an offer.
 */
package com.bribedex.pencil.sketch.photo

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class OfferUi(
    val title: String,
    val subtitle: String,
    val cta: String,
    val bg: Color,
    val accent: Color,
    val icon: ImageVector
)
