/*
 * Adapts an AppBrain interstitial to MoPub's BaseAd. load saves the context and builds an
 * InterstitialBuilder tagged "mopub_int", with a listener that forwards each AppBrain event to
 * MoPub's load or interaction listener, then preloads it. show reuses that builder and saved
 * context, so load must run before show. The builder and context fields are the only link between
 * the two calls.
 */
package com.appbrain.mediation.mopub;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.appbrain.AdId;
import com.appbrain.AppBrain;
import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;
import com.appbrain.KeepClass;
import com.mopub.common.LifecycleListener;
import com.mopub.mobileads.AdData;
import com.mopub.mobileads.BaseAd;
import com.mopub.mobileads.MoPubErrorCode;

public class AppBrainInterstitial extends BaseAd implements KeepClass {
    /**
     * Created in load and cleared in onInvalidate; show depends on it.
     */
    private com.appbrain.InterstitialBuilder builder;
    /**
     * The load context, kept so show can display the interstitial later.
     */
    private Context context;

    @Override
    protected boolean checkAndInitializeSdk(Activity activity, AdData adData) {
        AppBrain.init(activity);
        return false;
    }

    @Override
    protected void load(Context context, AdData adData) {
        this.context = context;
        builder = InterstitialBuilder.create()
                .setAnalyticsString("mopub_int")
                .setListener(new InterstitialListener() {
                    @Override
                    public void onAdLoaded() {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(InterstitialListener.InterstitialError error) {
                        if (mLoadListener != null) {
                            // Only NO_FILL becomes NETWORK_NO_FILL; every other error value maps
                            // to INTERNAL_ERROR.
                            mLoadListener.onAdLoadFailed(error == InterstitialListener.InterstitialError.NO_FILL
                                    ? MoPubErrorCode.NETWORK_NO_FILL
                                    : MoPubErrorCode.INTERNAL_ERROR);
                        }
                    }

                    @Override
                    public void onPresented() {
                        if (mInteractionListener != null) {
                            mInteractionListener.onAdShown();
                        }
                    }

                    @Override
                    public void onClick() {
                        if (mInteractionListener != null) {
                            mInteractionListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onDismissed(boolean slow) {
                        if (mInteractionListener != null) {
                            mInteractionListener.onAdDismissed();
                        }
                    }
                });
        // An absent or empty "adid" extra leaves the builder's default ad id.
        String extra = (String) adData.getExtras().get("adid");
        if (!TextUtils.isEmpty(extra)) {
            builder.setAdId(AdId.parse(extra));
        }
        // The load result comes back through onAdLoaded or onAdFailedToLoad above.
        builder.preload(context);
    }

    @Override
    protected void show() {
        // Catching Throwable covers a builder nulled by onInvalidate. The resulting
        // NullPointerException is reported to MoPub as UNSPECIFIED instead of propagating.
        try {
            builder.show(context);
        } catch (Throwable t) {
            if (mInteractionListener != null) {
                mInteractionListener.onAdFailed(MoPubErrorCode.UNSPECIFIED);
            }
            t.printStackTrace();
        }
    }

    @Override
    protected void onInvalidate() {
        // Only the builder is cleared; the context reference stays until the next load.
        builder = null;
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
