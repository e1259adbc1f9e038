package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads (not served here): it fills no ad, so every load ends in the failure callback. */
public interface RewardItem {
    int getAmount();

    String getType();
}
