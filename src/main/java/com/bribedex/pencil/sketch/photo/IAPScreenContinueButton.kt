/*
 * Renders the full-size Continue button of the purchase screen, and a tap starts buying the
 * product whose id is in productSelectedId. Taps are ignored while isProductClicked is false, and
 * selectDeselectColor picks the background from that same flag. Before buying, the tap checks
 * IAPBilling.premiumUsagePremission: an active entitlement to premium_hd_pack or
 * premium_remove_ads stops the purchase, while any other active entitlement, an inactive one or
 * none lets it go ahead.
 */
package com.bribedex.pencil.sketch.photo

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight

object IAPScreenContinueButton {

    @Composable
    operator fun ColumnScope.invoke() {
        Box(contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .fillMaxSize()
            .clickable(onClick = {

                if(isProductClicked.value){

                        // with an active entitlement, buying is only allowed when it is not one of the one-time packs
                        if ((IAPBilling.premiumUsagePremission != null) && IAPBilling.premiumUsagePremission!!.isActive()) {
                            Log.d("iap_view ","usagepermission not null ")
                            // The if has no else, so the tap does nothing when the active
                            // entitlement is one of these two packs. For example, an active
                            // premium_remove_ads entitlement blocks the purchase, and an active
                            // entitlement to any other product id reaches the lookup below.
                            if(IAPBilling.premiumUsagePremission!!.productId != "premium_hd_pack" &&
                                IAPBilling.premiumUsagePremission!!.productId != "premium_remove_ads"){
                                Log.d("iap_view ","clicked upgrading pack ")
                                // The loop does not stop at the first match, so every entry in
                                // productList whose productId matches starts its own purchase
                                // call.
                                for(purchase in IAPBilling.productList){
                                    if(purchase.productId == productSelectedId){
                                        // If a matching entry has a null product, the !! throws
                                        // NullPointerException here.
                                        IAPBilling.purchaseProduct(purchase.product!!)
                                    }
                                }

                            }
                        }else{
                            // This branch runs when the entitlement is null or not active, and it
                            // goes straight to the same lookup with no product-id check.
                            Log.d("iap_view ","clicked upgrading pack ")
                            for(purchase in IAPBilling.productList){
                                if(purchase.productId == productSelectedId){
                                    IAPBilling.purchaseProduct(purchase.product!!)
                                }
                            }

                        }

                }

            })
            .background(
                selectDeselectColor(
                    isProductClicked.value,
                    colorResource(R.color.ui_blue),
                    colorResource(R.color.colorDisable)
                )
            )

    ) {

        CustomTextView(text = "Continue",
            modifier = Modifier.fillMaxSize(),

            textColor = Color.White,
            textSize = windowTypeSizeSelector(30f,50f,50f),
            textStyle = FontWeight.Bold)

        }


    }
}
