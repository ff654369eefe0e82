// Stand-in for Qonversion's entitlement types (SDK not served; see Qonversion.kt).
package com.qonversion.android.sdk.dto.entitlements

enum class QEntitlementRenewState { NonRenewable, WillRenew, Canceled, BillingIssue }

class QEntitlement(val id: String, val productId: String, private val active: Boolean, val renewState: QEntitlementRenewState) {
    fun isActive(): Boolean = active
}
