/*
 * Draws a bold "Buy Now" label that fills its slot, with background and text colors read as hex
 * values from AppConstants and turned into Compose colors by HexToJetpackColor.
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

object BuyNowButtonContent {
    /**
     * Because Content is a ColumnScope extension, it can only be called inside a Column's content
     * lambda.
     */
    @Composable
    fun ColumnScope.Content(){
        CustomTextView(
            text = "Buy Now",
            modifier = Modifier
                .fillMaxSize()
                .background(color = HexToJetpackColor.getColor(AppConstants.IN_APP_PROMOTION_PURCHASE_BUTTON_COLOR)),
            alignment = Alignment.Center,
            textColor = HexToJetpackColor.getColor(AppConstants.IN_APP_PROMOTION_PURCHASE_BUTTON_TEXT_COLOR),
            fontSize = 15f,
            fontWeight = FontWeight.Bold
        )
    }
}
