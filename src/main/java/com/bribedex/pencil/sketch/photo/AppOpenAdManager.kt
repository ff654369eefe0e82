/*
 * Shows an app-open ad, preferring an AdMob app-open ad and falling back to the MaxAppOpenManager
 * it owns. fetchAdmobAd stores a loaded AdMob ad in admobAppOpenAd, and a load failure makes the
 * fallback manager load its own ad instead. showAdIfAvailable shows the held AdMob ad, or hands
 * the activity to the fallback when none is held. On either path, dismissal or completion clears
 * Constants.APP_OPEN_AD_SHOWING, and an AdMob dismissal also drops the held ad and fetches a new
 * one.
 */
package com.bribedex.pencil.sketch.photo

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import helper.Constants

/**
 * The app-open ad: AdMob's app-open ad first, AppLovin's (MaxAppOpenManager) as the fallback.
 */
class AppOpenAdManager(private val app: App) {
    private val maxAppOpenManager = MaxAppOpenManager(app)
    private var admobAppOpenAd: AppOpenAd? = null

    /**
     * Reports only the fallback manager's state; isAdmobLoaded covers the AdMob ad.
     */
    fun isLoaded(): Boolean = maxAppOpenManager.isLoaded

    fun isAdmobLoaded(): Boolean = admobAppOpenAd != null

    fun fetchAdmobAd() {
        AppOpenAd.load(app, ADMOB_APP_OPEN_UNIT, AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    admobAppOpenAd = ad
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d("AdLOG", "AppOpen admob failed: ${loadAdError.message}")
                    maxAppOpenManager.LoadAd()
                }
            })
    }

    fun showAdIfAvailable(activity: Activity) {
        val ad = admobAppOpenAd
        if (ad == null) {
            maxAppOpenManager.showAdIfAvailable(activity, object : App.OnShowAdCompleteListener {
                override fun onShowAdComplete() {
                    Constants.APP_OPEN_AD_SHOWING = false
                }
            })
            return
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                admobAppOpenAd = null
                Constants.APP_OPEN_AD_SHOWING = false
                fetchAdmobAd()
            }
        }
        ad.show(activity)
    }

    private companion object {
        const val ADMOB_APP_OPEN_UNIT = "YOUR_ADMOB_APP_OPEN_AD_UNIT_ID"
    }
}
