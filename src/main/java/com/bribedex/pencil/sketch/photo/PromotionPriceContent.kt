/*
 * Shows the price of the promotion product, found by its Qonversion product ID among IAPBilling's
 * loaded products, as a bold centered label filling its slot. When no price is available it shows
 * "---" with the same colors and style.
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

object PromotionPriceContent {
    @Composable
    fun ColumnScope.Content(){
        // This outer check needs a configured product ID and at least one loaded product.
        // Otherwise the placeholder in the last branch is shown, for example while productList is
        // still empty.
        if(AppConstants.IN_APP_PROMOTION_QONVERSION_PRODUCT_ID.isNotEmpty() && AppConstants.IN_APP_PROMOTION_QONVERSION_PRODUCT_ID != null && IAPBilling.productList != null && IAPBilling.productList.size > 0){
            // Even when products are loaded, the ID may match none of them, or the matching
            // product may have no prettyPrice. Both cases fall through to the "---" branch.
            if(IAPBilling.getProduct(AppConstants.IN_APP_PROMOTION_QONVERSION_PRODUCT_ID) != null && IAPBilling.getProduct(AppConstants.IN_APP_PROMOTION_QONVERSION_PRODUCT_ID)!!.prettyPrice != null){
                // The !! assertions hold because this same lookup was just checked for a product
                // and a non-null prettyPrice.
                CustomTextView(
                    text = IAPBilling.getProduct(AppConstants.IN_APP_PROMOTION_QONVERSION_PRODUCT_ID)!!.prettyPrice!!,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = HexToJetpackColor.getColor(AppConstants.IN_APP_PROMOTION_PRICE_LABEL_COLOR)),
                    alignment = Alignment.Center,
                    textColor = HexToJetpackColor.getColor(AppConstants.IN_APP_PROMOTION_PRICE_TEXT_COLOR),
                    fontSize = 15f,
                    fontWeight = FontWeight.Bold
                )
            }else{
                CustomTextView(
                    text = "---",
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = HexToJetpackColor.getColor(AppConstants.IN_APP_PROMOTION_PRICE_LABEL_COLOR)),
                    alignment = Alignment.Center,
                    textColor = HexToJetpackColor.getColor(AppConstants.IN_APP_PROMOTION_PRICE_TEXT_COLOR),
                    fontSize = 15f,
                    fontWeight = FontWeight.Bold
                )
            }
        }else{
            // This label matches the inner fallback and is shown when the ID is empty or no
            // products are loaded.
            CustomTextView(
                text = "---",
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = HexToJetpackColor.getColor(AppConstants.IN_APP_PROMOTION_PRICE_LABEL_COLOR)),
                alignment = Alignment.Center,
                textColor = HexToJetpackColor.getColor(AppConstants.IN_APP_PROMOTION_PRICE_TEXT_COLOR),
                fontSize = 15f,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
