package com.bribedex.pencil.sketch.photo

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

/** A text placed in a box; callers name the size textSize or fontSize and the weight fontWeight or textStyle. */
@Composable
fun CustomTextView(
    text: String,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    textColor: Color = Color.Unspecified,
    textSize: Float = 14f,
    fontSize: Float = textSize,
    fontWeight: FontWeight? = null,
    textStyle: FontWeight? = fontWeight,
    textAlign: TextAlign? = null,
) {
    Box(modifier, contentAlignment = alignment) {
        Text(text, color = textColor, fontSize = fontSize.sp, fontWeight = textStyle, textAlign = textAlign)
    }
}
