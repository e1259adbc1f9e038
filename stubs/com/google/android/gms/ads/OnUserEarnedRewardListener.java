package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/** Stand-in for Google Mobile Ads (not served here): it fills no ad, so every load ends in the failure callback. */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
