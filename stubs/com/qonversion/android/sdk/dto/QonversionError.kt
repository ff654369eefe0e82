// Stand-in for Qonversion's error types (SDK not served; see Qonversion.kt).
package com.qonversion.android.sdk.dto

enum class QonversionErrorCode { PurchaseCanceled, BillingUnavailable }

class QonversionError(val code: QonversionErrorCode, val description: String)
