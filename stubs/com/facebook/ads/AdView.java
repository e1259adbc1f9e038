package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** Stand-in for Facebook Audience Network (not served here): it fills no ad, so every load ends in the error callback. */
public class AdView extends RelativeLayout implements Ad {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public LoadConfig.Builder buildLoadAdConfig() {
        return new LoadConfig.Builder();
    }

    public void loadAd(LoadConfig config) {
        NoFill.report(config.listener, this);
    }

    /**
     * Silent, unlike the SDK's load.
     */
    public void loadAd() {}

    @Override
    public void destroy() {}
}
