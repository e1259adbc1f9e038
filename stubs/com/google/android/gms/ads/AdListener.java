package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (not served here): it fills no ad, so every load ends in the failure callback. */
public abstract class AdListener {
    public void onAdClicked() {}
    public void onAdClosed() {}
    public void onAdFailedToLoad(LoadAdError error) {}
    public void onAdImpression() {}
    public void onAdLoaded() {}
    public void onAdOpened() {}
}
