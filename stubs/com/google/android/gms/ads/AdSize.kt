// Stand-in for Google Mobile Ads (the served play-services-ads predates the API the app calls). Ad service stand-in: every ad load fails as "no fill".
package com.google.android.gms.ads

import android.content.Context

class AdSize(val width: Int, val height: Int) {
    override fun toString() = "${width}x$height"

    companion object {
        @JvmField val BANNER = AdSize(320, 50)

        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}
