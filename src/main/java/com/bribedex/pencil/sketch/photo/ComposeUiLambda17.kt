/*
 * Shows the promotion product's price, or "---" when none is known, in a bold, centred label
 * filling its parent and coloured from the promotion price label settings in AppConstants.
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

internal object ComposeUiLambda17 {
  val content: @Composable ColumnScope.() -> Unit = {
    val price = if (AppConstants.IN_APP_PROMOTION_QONVERSION_PRODUCT_ID.length>0 && AppConstants.IN_APP_PROMOTION_QONVERSION_PRODUCT_ID != null && IAPBilling.productList != null && IAPBilling.productList.size > 0) {
      // If the product is not found, prettyPrice is skipped through the safe call and the result
      // stays null.
      IAPBilling.getProduct(AppConstants.IN_APP_PROMOTION_QONVERSION_PRODUCT_ID)?.prettyPrice
    } else {
      // This branch covers an empty product id or an empty product list, so the fallback text is
      // used.
      null
    }
    CustomTextView(
      text = price ?: "---",
      modifier = Modifier
        .fillMaxSize()
        .background(HexToJetpackColor.getColor(AppConstants.IN_APP_PROMOTION_PRICE_LABEL_COLOR)),
      alignment = Alignment.Center,
      textColor = HexToJetpackColor.getColor(AppConstants.IN_APP_PROMOTION_PRICE_TEXT_COLOR),
      textSize = 15f,
      fontWeight = FontWeight.Bold,
    )
  }
}
