package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (not served here): it fills no ad, so every load ends in the failure callback. */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}
    public void onAdFailedToLoad(LoadAdError error) {}
}
