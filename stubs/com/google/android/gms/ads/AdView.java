package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for Google Mobile Ads (not served here): it fills no ad, so every load ends in the failure callback. */
public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {}

    public void setAdUnitId(String id) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads without a size or unit ID set; the SDK throws IllegalStateException then.
     */
    public void loadAd(AdRequest request) {
        NoFill.report(listener);
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {}
}
