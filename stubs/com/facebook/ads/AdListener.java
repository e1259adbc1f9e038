package com.facebook.ads;

/** Stand-in for Facebook Audience Network (not served here): it fills no ad, so every load ends in the error callback. */
public interface AdListener {
    void onError(Ad ad, AdError error);
    void onAdLoaded(Ad ad);
    void onAdClicked(Ad ad);
    void onLoggingImpression(Ad ad);
}
