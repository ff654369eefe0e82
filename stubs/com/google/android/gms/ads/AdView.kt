// Stand-in for Google Mobile Ads (the served play-services-ads predates the API the app calls). Ad service stand-in: every ad load fails as "no fill".
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

class AdView(context: Context) : FrameLayout(context) {
    var adListener: AdListener? = null

    fun setAdSize(adSize: AdSize) {}

    fun setAdUnitId(adUnitId: String) {}

    fun loadAd(request: AdRequest) {
        adListener?.onAdFailedToLoad(LoadAdError.noFill())
    }
}
