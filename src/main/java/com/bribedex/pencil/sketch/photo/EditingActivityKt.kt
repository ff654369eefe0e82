/*
 * Builds the activity's navigation graph and hands it a navigation callback. The activity's
 * screenChange wraps the NavController so that other code can switch screens. Each destination
 * writes its route into activity.currentScreen before drawing, and screenChange reads that value
 * when clearing the stack. The pricing screen maps its item ids to billing product ids, then
 * starts a purchase or flags an error dialog.
 */
package com.bribedex.pencil.sketch.photo

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import helper.NativeBannerAdManager
import util.Utils

@Composable
fun AppNavigation(activity: EditingActivity) {
    val navController = androidx.navigation.compose.rememberNavController()
    activity.screenChange = { screenName, clearStack ->
        navController.navigate(screenName) {
            if (clearStack) {
                // This pops back to the current route, inclusive. For example,
                // screenChange("ExportScreen", true) from IAPScreen removes IAPScreen, so Back
                // skips it. The !! throws if no destination has set currentScreen yet.
                popUpTo(activity.currentScreen!!) { inclusive = true }
            }
        }
    }

    NavHost(navController = navController, startDestination = "EditingScreen") {
        composable("EditingScreen") {
            Utils.LOG("EditingActivity_","EditingScreen")
            activity.currentScreen = "EditingScreen"
            EditingScreen(activity, nativeAdMOB = NativeAd(NativeBannerAdManager.nativeBannerLoaded))
        }
        composable("ExportScreen") {
            activity.currentScreen = "ExportScreen"
            ExportScreen(activity)
        }
        composable("IAPScreen") {
            activity.currentScreen = "IAPScreen"
            Log.d("SplashScreenInitialize", "initialize")
            IapPricingScreen(
                onNavigateToExport = {
                    activity.screenChange("ExportScreen",true)
                },
                onPurchase = { iapId ->
                    Log.d("IAP_SCREEN", " " + iapId)
                    val qproduct = when (iapId) {
                        "remove_watermark" -> IAPBilling.getProduct( productId = "watermark_removal")
                        "monthly_plan" -> IAPBilling.getProduct( productId = "remove_ads_monthly")
                        "lifetime_access" -> IAPBilling.getProduct( productId = "premium_hd_pack")
                        "hd_export_unlock" -> IAPBilling.getProduct( productId = "hd_export_unlock")
                        else -> null
                    }
                    qproduct?.let { IAPBilling.purchaseProduct(it) } ?: run {
                        // This runs when the id matches no case or getProduct returns null.
                        activity.purchaseErrorDialogShow.value = true
                    }
                }
            )
        }
    }
}
