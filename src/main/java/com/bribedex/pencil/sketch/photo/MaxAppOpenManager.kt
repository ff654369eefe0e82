/*
 * Loads and shows an AppLovin MAX app-open ad and keeps its load and show state in flags that
 * callers read. LoadAd starts one request at a time, with this object as the ad's listener;
 * onAdLoaded stamps the load time, and an ad counts as available for four hours after that.
 * showAdIfAvailable either shows the ready ad, holding the caller's completion listener until
 * onAdHidden or onAdDisplayFailed releases it, or releases the caller at once and starts a new
 * load. After a hide or display failure, the held ad is dropped and, when consent allows requests,
 * another load begins.
 */
package com.bribedex.pencil.sketch.photo

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleObserver
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import java.util.Date
import listeners.AdClosedListener
import listeners.AdDisplayListener
import listeners.AppOpenAdListener

class MaxAppOpenManager(context: Context) : LifecycleObserver, MaxAdListener {
    private var loadTime: Long = 0
    private val googleMobileAdsConsentManager: GoogleMobileAdsConsentManager
    private var ad_display_listener: AdDisplayListener? = null
    private  var ad_Close_Listener: AdClosedListener? = null
    private var maxAppOpenAd: MaxAppOpenAd? = null
    var appOpenListener: AppOpenAdListener? = null
    private var onShowAdCompleteListener: App.OnShowAdCompleteListener? = null
    /**
     * isLoadingAd blocks overlapping requests in LoadAd, and isShowingAd blocks a second show
     * while an ad is on screen; the failure callbacks clear both, and onAdHidden clears
     * isShowingAd.
     */
    var isLoadingAd = false
    var isShowingAd = false
    private val context: Context
    /**
     * True from onAdLoaded until the ad is hidden or fails to display; isAdAvailable does not read
     * it.
     */
    var isLoaded = false
    fun setAdDisplayListener(displayListener: AdDisplayListener){
        this.ad_display_listener = displayListener;
    }
    fun setAdCloseListener(adClosedListener: AdClosedListener){
        this.ad_Close_Listener = adClosedListener;
    }

    fun LoadAd(){
        // Skips when a request is already in flight or an unexpired ad is held.
        if (isLoadingAd || isAdAvailable()) {
            Log.d("AppOpenAdDefault", "Load Ad return")
            return
        }
        isLoadingAd = true
        val ad = MaxAppOpenAd("YOUR_AD_UNIT_ID", context)
        maxAppOpenAd = ad
        ad.setListener(this)
        ad.loadAd()
        Log.d("AppActivity", "Load Ad ")
    }

    fun onStart() {
        Log.d("AppOpenAdDefault", "Show onStart");
    }

    /** Shows the ad if one isn't already showing.  */
    fun showAdIfAvailable(
        activity: Activity,
        onShowAdCompleteListener: App.OnShowAdCompleteListener
    ) {
        // If the app open ad is already showing, do not show the ad again.
        if (isShowingAd) {
            Log.d("AppOpenAdDefault", "The app open ad is already showing.")
            // This caller's listener is not called on this path.
            return
        }

        // If the app open ad is not available yet, invoke the callback then load the ad.
        if (!isAdAvailable()) {
            Log.d("AppOpenAdDefault", "The app open ad is not ready yet.")
            onShowAdCompleteListener.onShowAdComplete()
            // Loading waits for consent, but the caller has already been released just above.
            if (googleMobileAdsConsentManager.canRequestAds) {
                LoadAd()
            }
            return
        }
        maxAppOpenAd?.let { ad ->
            // Show only once the ad reports it is ready; until then the caller is released at once.
            if (!ad.isReady()) return onShowAdCompleteListener.onShowAdComplete()
            isShowingAd = true
            // Released when the ad is hidden or fails to display.
            this.onShowAdCompleteListener = onShowAdCompleteListener
            ad.showAd()
        }
    }

    /** Shows the ad if one isn't already showing.  */
    fun showAdIfAvailable(activity: Activity) {
        // Passes a listener that does nothing, for callers with nothing to run after the ad.
        showAdIfAvailable(
            activity,
            object : App.OnShowAdCompleteListener {
                override fun onShowAdComplete() {
                }
            })
    }

    override fun onAdLoaded(ad: MaxAd) {
        Log.d("AppActivity","loaded")
        isLoadingAd = false
        isLoaded = true
        // Starts the four-hour freshness window that isAdAvailable checks.
        loadTime = Date().time
    }

    override fun onAdDisplayed(ad: MaxAd) {
    }

    override fun onAdHidden(ad: MaxAd) {
        isLoaded = false
        maxAppOpenAd = null
        isShowingAd = false
        // Releases the waiting caller first, then the close listener, then preloads the next ad so
        // that a later show can find one.
        onShowAdCompleteListener?.onShowAdComplete()
        if(ad_Close_Listener!=null){
            Log.d("AppOpenAdDefault","listener not null")
            ad_Close_Listener!!.onAdClosed()
        }
        if (googleMobileAdsConsentManager.canRequestAds) {
            LoadAd()
        }
        Log.d("AppOpenAdDefault", "Hidden");
    }

    override fun onAdClicked(ad: MaxAd) {
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        Log.d("AppOpenAdDefault", "load failed");
        // Unlike the hide and display-failure paths, no new load starts here; the next LoadAd or
        // showAdIfAvailable call tries again.
        maxAppOpenAd = null
        isShowingAd = false
        isLoadingAd = false
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        isLoaded = false
        isShowingAd = false
        onShowAdCompleteListener?.onShowAdComplete()
        maxAppOpenAd = null
        if (googleMobileAdsConsentManager.canRequestAds) {
            LoadAd()
        }
    }
    /**
     * Check if ad was loaded less than n hours ago.
     */
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        // Example: an ad loaded 3 hours ago gives 10,800,000 ms, which is below 4 × 3,600,000 =
        // 14,400,000, so the result is true; with loadTime still 0, the difference is the whole
        // epoch time and the result is false.
        val dateDifference = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    /** Check if ad exists and can be shown. */
    private fun isAdAvailable(): Boolean {
        return maxAppOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
    }

    /** Constructor. */
    init {
        this.context = context
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(context)
    }

    fun AppOpenAd(): MaxAppOpenAd {
        // The !! throws NullPointerException when no ad is held, as after a hide, a display
        // failure or a failed load.
        return maxAppOpenAd!!
    }
}
