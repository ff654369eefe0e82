/*
 * Tests the purchase screen reached through EditingActivity.screenChange("IAPScreen") and the
 * separate IAPPurchaseActivity product list, with store state set through the Qonversion shared
 * instance. storeEntitlements opens its private entitlements map by reflection, and unpayStore
 * undoes a paid state; ExportTest uses both helpers as well. After each test the activity is
 * destroyed before unpayStore runs and isProductClicked is cleared, so no test inherits a purchase
 * or a clicked product.
 */
package com.bribedex.pencil.sketch.photo

import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.recyclerview.widget.RecyclerView
import com.qonversion.android.sdk.Qonversion
import com.qonversion.android.sdk.dto.entitlements.QEntitlement
import com.qonversion.android.sdk.dto.entitlements.QEntitlementRenewState
import helper.AppConstants
import helper.UserStateProvider
import helper.clearHeldPrefs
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
import util.SharedPrefsManager

/** The stand-in store's entitlements: nothing in the app writes them, so a test reaches in. */
@Suppress("UNCHECKED_CAST")
internal fun storeEntitlements() = Qonversion::class.java.getDeclaredField("entitlements")
    .apply { isAccessible = true }.get(Qonversion.getSharedInstance()) as MutableMap<String, QEntitlement>

/** Takes a paid state back: the store's entitlements, the helper's copy and the unlocks the app recorded. */
internal fun unpayStore() {
    // Emptied first, so the re-check on the next line reads an empty store.
    storeEntitlements().clear()
    IAPBillingHelper.getInstance().CheckPurchasedIAP()
    // Clears the preferences SharedPrefsManager holds, where unlocks are recorded.
    clearHeldPrefs(SharedPrefsManager)
    // Reset by hand, since it is a separate flag that the app may have set from a pack.
    AppConstants.hasLifetimeAccess = false
}

@RunWith(RobolectricTestRunner::class)
class IapTest {
    @get:Rule(order = 0) val applied = appliedSnapshots()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    private var screen: ActivityController<EditingActivity>? = null

    @After fun unpay() {
        screen?.pause()?.stop()?.destroy()   // disposes its composition before the shared state is reset
        unpayStore()
        // A top-level state value that would otherwise carry a clicked product into the next test.
        isProductClicked.value = false
    }

    /** Opens the editor and goes on to AppNavigation's "IAPScreen", as a locked export option does. */
    private fun showScreen(): EditingActivity {
        screen = openEditing()
        val activity = screen!!.get()
        // false leaves the current screen on the back stack, unlike the clear-stack call in
        // EditingTest.
        activity.screenChange("IAPScreen", false)
        compose.waitForIdle()
        return activity
    }

    @Test fun buyingAnOfferTheStoreRefusesLeavesItUnpaid() {
        val activity = showScreen()
        // The offer card's title and its price line must both be on screen before buying.
        compose.onNodeWithText("Lifetime Access").assertExists()
        compose.onNodeWithText("Every pack, $9.99 once").assertExists()
        compose.onNodeWithText("Buy").performClick()
        assertFalse(activity.purchaseErrorDialogShow.value)   // the product was found and bought ...
        assertNull(IAPBilling.premiumUsagePremission)          // ... and the store refused: nothing unlocked
        compose.onNodeWithText("Back to export").performClick()
        compose.waitForIdle()
        // "Back to export" leads to the export screen even though the purchase screen was opened
        // straight from the editor.
        assertEquals("ExportScreen", activity.currentScreen)
    }

    @Test fun productListScreenShowsProductsWithPrices() {
        // IAPPurchaseActivity is built on its own, outside EditingActivity's navigation.
        val activity = Robolectric.buildActivity(IAPPurchaseActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val list = activity.findViewById<RecyclerView>(R.id.my_recycler_view)
        // A RecyclerView creates child rows only after layout, so without measure and layout
        // childCount would be 0.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Reads each child row's title and price in on-screen order.
        val rows = (0 until list.childCount).map {
            val row = list.getChildAt(it)
            row.findViewById<TextView>(R.id.iapp_title_text).text.toString() to
                row.findViewById<TextView>(R.id.iapp_price_textView).text.toString()
        }
        // Exactly four products, in this order, each with its price.
        assertEquals(listOf("watermark_removal" to "$1.99", "remove_ads_monthly" to "$2.99",
            "premium_hd_pack" to "$9.99", "hd_export_unlock" to "$0.99"), rows)
    }

    @Test fun anOfferWithoutAStoreProductOpensTheErrorDialog() {
        val activity = showScreen()
        // Emptied after the screen has opened, so the tap below finds no store product for the
        // offer.
        IAPBillingHelper.getInstance().iapProductDetailsList.clear()   // the store's offerings never arrived
        compose.onNodeWithText("Buy").performClick()
        compose.waitForIdle()
        assertTrue(activity.purchaseErrorDialogShow.value)
    }

    @Test fun continueIsBlockedByAnActivePremiumPack() {
        // An active, non-renewing "premium_hd_pack" entitlement, put in before the screen checks
        // the store.
        storeEntitlements()["PPS_Premium"] =
            QEntitlement("PPS_Premium", "premium_hd_pack", true, QEntitlementRenewState.NonRenewable)
        showScreen()
        assertTrue(IAPBilling.premiumUsagePremission!!.isActive())
        // The pack must set both the pro state and lifetime access.
        assertTrue(UserStateProvider.current().hasPro && AppConstants.hasLifetimeAccess)   // every pack, for life
        compose.onNodeWithText("Monthly Plan").performClick()
        // Cleared after choosing the plan, so only what Continue logs is collected.
        ShadowLog.clear()
        compose.onNodeWithText("Continue").performScrollTo().performClick()
        // The tag and the message both end in a space and are matched exactly as logged.
        val logs = ShadowLog.getLogsForTag("iap_view ").map { it.msg }
        // Exactly one message: the existing permission stops Continue from going further.
        assertEquals(listOf("usagepermission not null "), logs)
    }

    @Test fun restoreFindsNothingAndSaysSoInAToast() {
        showScreen()
        compose.onNodeWithText("Restore Purchase").performScrollTo().performClick()
        // Restore reports this exact text in a toast even when nothing is found.
        assertEquals("Restore Finish , Please Restart the app to enable packs & subscriptions", ShadowToast.getTextOfLatestToast())
        // Nothing was restored, so no usage permission is set.
        assertNull(IAPBilling.premiumUsagePremission)
    }
}
