package com.bribedex.pencil.sketch.photo

import android.content.Context
import com.qonversion.android.sdk.Qonversion
import com.qonversion.android.sdk.dto.QonversionError
import com.qonversion.android.sdk.dto.entitlements.QEntitlement
import com.qonversion.android.sdk.dto.products.QProduct
import com.qonversion.android.sdk.listeners.QonversionEntitlementsCallback
import helper.AppConstants
import helper.IAP_Product
import util.SharedPrefsManager

/**
 * The Compose screens' face of IAPBillingHelper: the same offerings, "PPS_Premium" entitlement and
 * purchase, with the products as IAP_Product. context is the Activity the purchases run on.
 */
object IAPBilling {
    interface RestoreListener {
        fun onRestoreFinish()
    }

    lateinit var context: Context

    val productList: List<IAP_Product>
        get() = IAPBillingHelper.getInstance().iapProductDetailsList.map {
            IAP_Product(it.productId, it.productPrice, it.product.type, it.productDuration ?: "", it.product)
        }

    val premiumUsagePremission: QEntitlement?
        get() = IAPBillingHelper.getInstance().premiumPermission

    fun getProduct(productId: String): QProduct? = productList.firstOrNull { it.productId == productId }?.product

    fun purchaseProduct(product: QProduct) = IAPBillingHelper.getInstance().purchaseProduct(product)

    /**
     * Records what the product named by an active "PPS_Premium" entitlement unlocks, in the flags
     * that UserStateProvider, MonetizationOrchestrator and the ad checks read.
     */
    fun recordUnlock(entitlement: QEntitlement) {
        when (entitlement.productId) {
            "hd_export_unlock" -> SharedPrefsManager.putBoolean("iap_hd_unlock", true)
            "watermark_removal" -> SharedPrefsManager.putBoolean("iap_wm_unlock", true)
            "remove_ads_monthly" -> {
                SharedPrefsManager.putBoolean(AppConstants.PRO_ACCESS, true)
                AppConstants.REMOVE_ADS = true
            }
            "premium_hd_pack" -> {
                SharedPrefsManager.putBoolean(AppConstants.LIFETIME_ACCESS, true)
                SharedPrefsManager.putBoolean(AppConstants.PRO_ACCESS, true)
                AppConstants.hasLifetimeAccess = true
            }
        }
    }

    /** Restores through Qonversion, re-reads the entitlement, then tells the listener either way. */
    fun restorePurchase(listener: RestoreListener) {
        Qonversion.getSharedInstance().restore(object : QonversionEntitlementsCallback {
            override fun onSuccess(entitlements: Map<String, QEntitlement>) {
                IAPBillingHelper.getInstance().CheckPurchasedIAP()
                listener.onRestoreFinish()
            }

            override fun onError(error: QonversionError) = listener.onRestoreFinish()
        })
    }
}
