// Stand-in for Qonversion's offerings (SDK not served; see Qonversion.kt).
package com.qonversion.android.sdk.dto.offerings

import com.qonversion.android.sdk.dto.products.QProduct

class QOffering(val products: List<QProduct>)

class QOfferings(val main: QOffering?)
