package com.bribedex.pencil.sketch.photo

import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.recyclerview.widget.RecyclerView
import com.qonversion.android.sdk.Qonversion
import com.qonversion.android.sdk.dto.entitlements.QEntitlement
import com.qonversion.android.sdk.dto.entitlements.QEntitlementRenewState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class IapTest {
    @get:Rule val compose = createEmptyComposeRule()
    private var errorDialog = false
    private var screen: ActivityController<ComponentActivity>? = null

    @After fun unpay() {
        screen?.pause()?.stop()?.destroy()   // disposes its composition before the shared state is reset
        Qonversion.getSharedInstance().testPaidEntitlements.clear()
        IAPBillingHelper.getInstance().CheckPurchasedIAP()
        isProductClicked.value = false
    }

    /** AppNavigation's "IAPScreen" onPurchase, as it is written there. */
    private fun onPurchase(iapId: String) {
        val qproduct = when (iapId) {
            "remove_watermark" -> IAPBilling.getProduct(productId = "watermark_removal")
            "monthly_plan" -> IAPBilling.getProduct(productId = "remove_ads_monthly")
            "lifetime_access" -> IAPBilling.getProduct(productId = "premium_hd_pack")
            "hd_export_unlock" -> IAPBilling.getProduct(productId = "hd_export_unlock")
            else -> null
        }
        qproduct?.let { IAPBilling.purchaseProduct(it) } ?: run { errorDialog = true }
    }

    private fun showScreen(onExport: () -> Unit = {}) {
        screen = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        screen!!.get().setContent { IapPricingScreen(onNavigateToExport = onExport, onPurchase = ::onPurchase) }
        compose.waitForIdle()
    }

    @Test fun buyingAnOfferTheStoreRefusesLeavesItUnpaid() {
        var backToExport = false
        showScreen { backToExport = true }
        compose.onNodeWithText("Lifetime Access").assertExists()
        compose.onNodeWithText("Every pack, $9.99 once").assertExists()
        compose.onNodeWithText("Buy").performClick()
        assertFalse(errorDialog)                    // the product was found and bought ...
        assertNull(IAPBilling.premiumUsagePremission)     // ... and the store refused: nothing unlocked
        compose.onNodeWithText("Back to export").performClick()
        assertTrue(backToExport)
    }

    @Test fun productListScreenShowsProductsWithPrices() {
        val activity = Robolectric.buildActivity(IAPPurchaseActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val list = activity.findViewById<RecyclerView>(R.id.my_recycler_view)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val rows = (0 until list.childCount).map {
            val row = list.getChildAt(it)
            row.findViewById<TextView>(R.id.iapp_title_text).text.toString() to
                row.findViewById<TextView>(R.id.iapp_price_textView).text.toString()
        }
        assertEquals(listOf("watermark_removal" to "$1.99", "remove_ads_monthly" to "$2.99",
            "premium_hd_pack" to "$9.99", "hd_export_unlock" to "$0.99"), rows)
    }

    @Test fun unknownOfferHasNoProductAndOpensTheErrorDialog() {
        showScreen()
        onPurchase("yearly_plan")
        assertTrue(errorDialog)
    }

    @Test fun continueIsBlockedByAnActivePremiumPack() {
        Qonversion.getSharedInstance().testPaidEntitlements["PPS_Premium"] =
            QEntitlement("PPS_Premium", "premium_hd_pack", true, QEntitlementRenewState.NonRenewable)
        showScreen()
        assertTrue(IAPBilling.premiumUsagePremission!!.isActive())
        compose.onNodeWithText("Monthly Plan").performClick()
        ShadowLog.clear()
        compose.onNodeWithText("Continue").performScrollTo().performClick()
        val logs = ShadowLog.getLogsForTag("iap_view ").map { it.msg }
        assertEquals(listOf("usagepermission not null "), logs)
    }

    @Test fun restoreFindsNothingAndSaysSoInAToast() {
        showScreen()
        compose.onNodeWithText("Restore Purchase").performScrollTo().performClick()
        assertEquals("Restore Finish , Please Restart the app to enable packs & subscriptions", ShadowToast.getTextOfLatestToast())
        assertNull(IAPBilling.premiumUsagePremission)
    }
}
