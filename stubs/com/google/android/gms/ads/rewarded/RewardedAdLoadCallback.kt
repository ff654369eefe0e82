// Stand-in for Google Mobile Ads (the served play-services-ads predates the API the app calls). Ad service stand-in: every ad load fails as "no fill".
package com.google.android.gms.ads.rewarded

import com.google.android.gms.ads.LoadAdError

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(ad: RewardedAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
