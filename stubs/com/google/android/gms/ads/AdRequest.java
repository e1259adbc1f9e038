package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (not served here): it fills no ad, so every load ends in the failure callback. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
