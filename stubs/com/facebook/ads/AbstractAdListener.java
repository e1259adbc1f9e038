package com.facebook.ads;

/** Stand-in for Facebook Audience Network (not served here): it fills no ad, so every load ends in the error callback. */
public abstract class AbstractAdListener implements InterstitialAdListener {
    public void onError(Ad ad, AdError error) {}
    public void onAdLoaded(Ad ad) {}
    public void onAdClicked(Ad ad) {}
    public void onLoggingImpression(Ad ad) {}
    public void onInterstitialDisplayed(Ad ad) {}
    public void onInterstitialDismissed(Ad ad) {}
}
