/*
 * Draws the premium offers screen: four cards, each priced from the Qonversion product that
 * IAPBilling loaded, followed by the shared Continue and Restore buttons. Tapping a card records
 * its product id in productSelectedId and sets isProductClicked, which outlines that card in its
 * accent colour. A card's own button instead hands the offer id to onPurchase. On first
 * composition the screen points IAPBilling at the hosting context and starts IAPBillingHelper.
 */
package com.bribedex.pencil.sketch.photo

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** The offer ids AppNavigation's onPurchase maps, with the Qonversion id each buys (Continue buys by it). */
private val pricingOffers = listOf(
    Triple("remove_watermark", "watermark_removal", OfferType.Watermark),
    Triple("monthly_plan", "remove_ads_monthly", OfferType.Monthly),
    Triple("lifetime_access", "premium_hd_pack", OfferType.Lifetime),
    Triple("hd_export_unlock", "hd_export_unlock", OfferType.HdUnlock),
)

/**
 * Text, colours and icon are fixed per offer type and only the price comes in; for example, a
 * Monthly offer priced $2.99 reads "No ads, $2.99 / month".
 */
private fun offerUi(type: OfferType, price: String) = when (type) {
    OfferType.Watermark -> OfferUi("Remove Watermark", "One-time $price", "Remove", Color(0xFF263238), Color(0xFF4DD0E1), Icons.Default.Clear)
    OfferType.Monthly -> OfferUi("Monthly Plan", "No ads, $price / month", "Subscribe", Color(0xFF1A2238), Color(0xFFFF9800), Icons.Default.DateRange)
    OfferType.Lifetime -> OfferUi("Lifetime Access", "Every pack, $price once", "Buy", Color(0xFF311B92), Color(0xFFFFEB3B), Icons.Default.Star)
    OfferType.HdUnlock -> OfferUi("HD Export", "Export in HD, $price", "Unlock", Color(0xFF004D40), Color(0xFF69F0AE), Icons.Default.Check)
}

/**
 * The premium offers: a card tap selects it for Continue, its button hands the offer id to onPurchase.
 * Starts IAPBilling on the hosting Activity (offerings and entitlement) on first composition.
 */
@Composable
fun IapPricingScreen(onNavigateToExport: () -> Unit, onPurchase: (String) -> Unit) {
    val activity = LocalContext.current
    // remember with no keys runs this once when the screen enters composition, so billing starts
    // once rather than on every recomposition.
    remember {
        IAPBilling.context = activity
        IAPBillingHelper.getInstance().initIAP(activity)
    }
    Column(
        Modifier.fillMaxSize().background(colorResource(R.color.colorDarkBlue)).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        TextButton(onClick = onNavigateToExport) { Text("Back to export", color = Color.White) }
        // Each Triple is destructured into offer id, Qonversion product id and offer type.
        for ((id, productId, type) in pricingOffers) {
            // Shows "---" until the product is found in IAPBilling's list, for example while
            // offerings are still loading.
            val offer = offerUi(type, IAPBilling.getProduct(productId)?.prettyPrice ?: "---")
            // Both checks are needed, since productSelectedId keeps its last value even when
            // isProductClicked is false.
            val selected = isProductClicked.value && productSelectedId == productId
            Row(
                Modifier.fillMaxWidth().background(offer.bg).border(2.dp, selectDeselectColor(selected, offer.accent, offer.bg))
                    .clickable { productSelectedId = productId; isProductClicked.value = true }.padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(offer.icon, contentDescription = null, tint = offer.accent)
                Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                    Text(offer.title, color = Color.White, fontWeight = FontWeight.Bold)
                    Text(offer.subtitle, color = Color.White)
                }
                // Buys by offer id through onPurchase, whichever card is selected.
                Button(onClick = { onPurchase(id) }, colors = ButtonDefaults.buttonColors(containerColor = offer.accent)) {
                    Text(offer.cta, color = Color.Black)
                }
            }
        }
        Column(Modifier.fillMaxWidth().height(56.dp)) { with(IAPScreenContinueButton) { invoke() } }
        Column(Modifier.fillMaxWidth().height(48.dp)) { with(IAPScreenRestoreButton) { invoke() } }
    }
}
