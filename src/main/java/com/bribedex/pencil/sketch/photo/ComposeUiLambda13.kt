/*
 * Renders the promotion product's formatted price as a bold, centred label filling its parent,
 * using the promotion price label colours and showing "---" whenever no price can be found.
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

internal object ComposeUiLambda13 {
  val content: @Composable ColumnScope.() -> Unit = {
    val price = if (AppConstants.IN_APP_PROMOTION_QONVERSION_PRODUCT_ID.length>0 && AppConstants.IN_APP_PROMOTION_QONVERSION_PRODUCT_ID != null && IAPBilling.productList != null && IAPBilling.productList.size > 0) {
      // getProduct may find no matching product, and the safe call then yields null instead of
      // throwing.
      IAPBilling.getProduct(AppConstants.IN_APP_PROMOTION_QONVERSION_PRODUCT_ID)?.prettyPrice
    } else {
      // A null price makes the label below show "---".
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
