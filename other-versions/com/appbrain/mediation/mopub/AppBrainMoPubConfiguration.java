package com.appbrain.mediation.mopub;

import android.content.Context;

import com.appbrain.AppBrain;
import com.mopub.common.BaseAdapterConfiguration;
import com.mopub.common.OnNetworkInitializationFinishedListener;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class AppBrainMoPubConfiguration extends BaseAdapterConfiguration {

    @Override
    public String getAdapterVersion() {
        return getNetworkSdkVersion() + ".0";
    }

    @Override
    public String getBiddingToken(Context context) {
        return null;
    }

    @Override
    public String getMoPubNetworkName() {
        return "AppBrain";
    }

    @Override
    public String getNetworkSdkVersion() {
        return "16.20.0";
    }

    @Override
    public void initializeNetwork(Context context,
            Map<String, String> configuration,
            OnNetworkInitializationFinishedListener listener) {
        AppBrain.init(context);
        // Success is reported without waiting and without reading the configuration map.
        listener.onNetworkInitializationFinished(AppBrainMoPubConfiguration.class,
                MoPubErrorCode.ADAPTER_INITIALIZATION_SUCCESS);
    }
}
