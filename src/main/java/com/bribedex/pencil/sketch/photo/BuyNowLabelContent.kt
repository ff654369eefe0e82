/*
 * Provides a ready-made content block for a Column that draws a bold, centred "Buy Now" label,
 * coloured from the in-app promotion purchase button settings in AppConstants.
 */
package com.bribedex.pencil.sketch.photo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import helper.AppConstants

internal object BuyNowLabelContent {
  /**
   * Kept as a lambda value so callers can pass it directly as Column content, and fillMaxSize lets
   * the parent decide the label's size.
   */
  val content: @Composable ColumnScope.() -> Unit = {
    CustomTextView(
      text = "Buy Now",
      modifier = Modifier
        .fillMaxSize()
        .background(HexToJetpackColor.getColor(AppConstants.IN_APP_PROMOTION_PURCHASE_BUTTON_COLOR)),
      alignment = Alignment.Center,
      textColor = HexToJetpackColor.getColor(AppConstants.IN_APP_PROMOTION_PURCHASE_BUTTON_TEXT_COLOR),
      textSize = 15f,
      fontWeight = FontWeight.Bold,
    )
  }
}
