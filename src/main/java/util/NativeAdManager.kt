package util

import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import listeners.CustomBannerListener

/**
 * The gallery's native ad slots and its banner. Nothing loads native ads into the slots yet, so
 * they stay empty and the gallery falls back to the banner.
 */
object NativeAdManager {
    var galleryBannerNativeAd: NativeAd? = null
    var galleryImagesNativeAd: Any? = null
    val galleryNativeAds: MutableList<Any?> = ArrayList()
    val isApplovinNativeBannerLoaded = false
    val applovinNativeBannerAdView: MaxNativeAdView? = null
    var customBannerListener: CustomBannerListener? = null
    var admobBannerView: AdView? = null

    /** Loads the banner; once loaded it is kept in admobBannerView and the listener is told. */
    fun createAdmobBanner(adView: AdView) {
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                admobBannerView = adView
                customBannerListener?.onBannerLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                customBannerListener?.onBannerFailed()
            }
        }
        adView.loadAd(AdRequest.Builder().build())
    }
}
