// Stand-in for the Qonversion billing SDK (io.qonversion.android.sdk), which is not served here and
// needs Google Play billing. Billing stand-in: it answers UNPAID. Offerings come from CATALOGUE below,
// every purchase fails with BillingUnavailable, no entitlement is active, restore finds nothing.
// Nothing in the app writes its entitlements; only test code may grant a paid one (by reflection).
package com.qonversion.android.sdk

import android.app.Activity
import com.qonversion.android.sdk.dto.QonversionError
import com.qonversion.android.sdk.dto.QonversionErrorCode
import com.qonversion.android.sdk.dto.entitlements.QEntitlement
import com.qonversion.android.sdk.dto.offerings.QOffering
import com.qonversion.android.sdk.dto.offerings.QOfferings
import com.qonversion.android.sdk.dto.products.QProduct
import com.qonversion.android.sdk.dto.products.QProductType
import com.qonversion.android.sdk.listeners.QonversionEntitlementsCallback
import com.qonversion.android.sdk.listeners.QonversionOfferingsCallback

/** The stand-in's store catalogue: the product ids the app names, with their prices. */
private val CATALOGUE = listOf(
    QProduct("watermark_removal", "$1.99", QProductType.InApp),
    QProduct("remove_ads_monthly", "$2.99", QProductType.Subscription),
    QProduct("premium_hd_pack", "$9.99", QProductType.InApp),
    QProduct("hd_export_unlock", "$0.99", QProductType.InApp),
)

class Qonversion private constructor() {
    /** The user's entitlements in this store: none, since nothing is ever paid here. */
    private val entitlements = mutableMapOf<String, QEntitlement>()

    fun offerings(callback: QonversionOfferingsCallback) =
        callback.onSuccess(QOfferings(QOffering(CATALOGUE)))

    fun checkEntitlements(callback: QonversionEntitlementsCallback) =
        callback.onSuccess(entitlements.toMap())

    fun purchase(context: Activity, product: QProduct, callback: QonversionEntitlementsCallback) =
        callback.onError(QonversionError(QonversionErrorCode.BillingUnavailable, "unpaid stand-in: store refused"))

    fun restore(callback: QonversionEntitlementsCallback) =
        callback.onSuccess(entitlements.toMap())

    companion object {
        private val shared = Qonversion()
        @JvmStatic fun getSharedInstance(): Qonversion = shared
    }
}
