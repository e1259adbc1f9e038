package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Mobile Ads (not served here): it fills no ad, so every load ends in the failure callback. */
public class NativeAdView extends FrameLayout {
    private final Map<String, View> views = new HashMap<>();
    private MediaView mediaView;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        views.put("Headline", view);
    }

    public View getHeadlineView() {
        return views.get("Headline");
    }

    public void setBodyView(View view) {
        views.put("Body", view);
    }

    public View getBodyView() {
        return views.get("Body");
    }

    public void setCallToActionView(View view) {
        views.put("CallToAction", view);
    }

    public View getCallToActionView() {
        return views.get("CallToAction");
    }

    public void setIconView(View view) {
        views.put("Icon", view);
    }

    public View getIconView() {
        return views.get("Icon");
    }

    public void setPriceView(View view) {
        views.put("Price", view);
    }

    public View getPriceView() {
        return views.get("Price");
    }

    public void setStarRatingView(View view) {
        views.put("StarRating", view);
    }

    public View getStarRatingView() {
        return views.get("StarRating");
    }

    public void setStoreView(View view) {
        views.put("Store", view);
    }

    public View getStoreView() {
        return views.get("Store");
    }

    public void setAdvertiserView(View view) {
        views.put("Advertiser", view);
    }

    public View getAdvertiserView() {
        return views.get("Advertiser");
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    /**
     * The ad is ignored here; the real NativeAdView registers it with the asset views set above,
     * so clicks and impressions are tracked.
     */
    public void setNativeAd(NativeAd ad) {}
}
