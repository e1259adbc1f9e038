package com.facebook.ads;

/** Stand-in for Facebook Audience Network (not served here): it fills no ad, so every load ends in the error callback. */
public enum AdSize {
    BANNER_HEIGHT_50, RECTANGLE_HEIGHT_250
}
