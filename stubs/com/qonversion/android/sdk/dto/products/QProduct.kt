// Stand-in for Qonversion's product types (SDK not served; see Qonversion.kt).
package com.qonversion.android.sdk.dto.products

enum class QProductType { Subscription, InApp }

class QProductStoreDetails

class QProduct(val qonversionId: String, val prettyPrice: String?, val type: QProductType) {
    val storeDetails: QProductStoreDetails? = null
}
