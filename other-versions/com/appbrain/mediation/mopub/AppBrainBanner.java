/*
 * Adapts an AppBrain banner to MoPub's BaseAd contract. load builds a fresh AppBrain banner, wires
 * its listener to MoPub's load and interaction listeners, applies an optional "adid" extra and
 * requests an ad. On a fill the banner is wrapped in a FrameLayout stored in adView, which
 * getAdView hands to MoPub; a no-fill or onInvalidate clears it. adView is the only state shared
 * between the listener callback and MoPub's getters, so getAdView returns null until a load
 * succeeds.
 */
package com.appbrain.mediation.mopub;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.appbrain.AdId;
import com.appbrain.AppBrain;
import com.appbrain.BannerListener;
import com.appbrain.KeepClass;
import com.appbrain.c.v;
import com.mopub.common.LifecycleListener;
import com.mopub.mobileads.AdData;
import com.mopub.mobileads.BaseAd;
import com.mopub.mobileads.MoPubErrorCode;

public class AppBrainBanner extends BaseAd implements KeepClass {

    /**
     * Set only inside the listener after a fill; null before any load, after a no-fill and after
     * invalidation.
     */
    private FrameLayout adView;

    @Override
    protected boolean checkAndInitializeSdk(Activity activity, AdData adData) {
        // Starts the AppBrain SDK with the activity, and returns false whatever init did.
        AppBrain.init(activity);
        return false;
    }

    @Override
    protected void load(final Context context, final AdData adData) {
        // A new banner is built on every load call, and no earlier banner is kept by this class.
        final com.appbrain.AppBrainBanner appBrainBanner = new com.appbrain.AppBrainBanner(context);
        appBrainBanner.setBannerListener(new BannerListener() {
            @Override
            public void onAdRequestDone(boolean gotAd) {
                if (gotAd) {
                    adView = new FrameLayout(context);
                    Integer width = adData.getAdWidth();
                    Integer height = adData.getAdHeight();
                    // Sized path only when MoPub supplies both dimensions: the banner fills a
                    // container laid out with v.b(width) by v.b(height). If either is null, the
                    // banner spans the parent width and wraps its content height.
                    if (width != null && height != null) {
                        appBrainBanner.setSize(com.appbrain.AppBrainBanner.BannerSize.MATCH_PARENT,
                                com.appbrain.AppBrainBanner.BannerSize.MATCH_PARENT);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                v.b(width), v.b(height));
                        adView.addView(appBrainBanner, lp);
                    } else {
                        adView.addView(appBrainBanner,
                                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    }
                    // MoPub may not have set mLoadListener, so each forward is null-guarded.
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoaded();
                    }
                } else {
                    // Any unsuccessful request is reported as a no-fill, and the old container is
                    // dropped.
                    adView = null;
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadFailed(MoPubErrorCode.NETWORK_NO_FILL);
                    }
                }
            }

            @Override
            public void onClick() {
                if (mInteractionListener != null) {
                    mInteractionListener.onAdClicked();
                }
            }
        });
        // Marks the banner as mediated through "mopub" before the request is made.
        appBrainBanner.setIsMediatedBanner(true, "mopub");
        // An absent or empty "adid" extra skips setAdId, leaving the banner's own default ad id.
        String extra = (String) adData.getExtras().get("adid");
        if (!TextUtils.isEmpty(extra)) {
            appBrainBanner.setAdId(AdId.parse(extra));
        }
        // The outcome arrives only through the listener set above.
        appBrainBanner.requestAd();
    }

    @Override
    protected void onInvalidate() {
        // After this, getAdView returns null until another successful load.
        adView = null;
    }

    @Override
    protected View getAdView() {
        return adView;
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    protected String getAdNetworkId() {
        return "";
    }
}
