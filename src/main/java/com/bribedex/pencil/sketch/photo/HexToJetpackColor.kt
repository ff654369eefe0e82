package com.bribedex.pencil.sketch.photo

import androidx.compose.ui.graphics.Color

/** Turns the "#RRGGBB" / "#AARRGGBB" colours of the remote config into Compose colours; none gives transparent. */
object HexToJetpackColor {
    fun getColor(hex: String?): Color =
        if (hex.isNullOrEmpty()) Color.Transparent else Color(android.graphics.Color.parseColor(hex))
}
