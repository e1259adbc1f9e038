package com.ironsource.mediationsdk;

/** Stand-in for the IronSource SDK (not served here): it fills no ad, so every load ends in the failure callback. */
public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();
}
