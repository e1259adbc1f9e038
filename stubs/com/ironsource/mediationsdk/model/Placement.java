package com.ironsource.mediationsdk.model;

/** Stand-in for the IronSource SDK (not served here): it fills no ad, so every load ends in the failure callback. */
public class Placement {
    /**
     * Fixed empty name and zero amount; IronSource returns the placement's configured reward.
     */
    public String getRewardName() {
        return "";
    }

    public int getRewardAmount() {
        return 0;
    }
}
