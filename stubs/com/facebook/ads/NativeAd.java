package com.facebook.ads;

import android.view.View;

import java.util.List;

/** Stand-in for Facebook Audience Network (not served here): it fills no ad, so every load ends in the error callback. */
public abstract class NativeAd implements Ad {
    public abstract String getAdvertiserName();
    public abstract String getAdBodyText();
    public abstract String getAdSocialContext();
    public abstract String getAdCallToAction();
    public abstract String getSponsoredTranslation();
    public abstract boolean hasCallToAction();
    public abstract void registerViewForInteraction(View view, MediaView media, MediaView icon, List<View> clickable);
}
