package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for Facebook Audience Network (not served here): it fills no ad, so every load ends in the error callback. */
final class NoFill {
    private NoFill() {}

    static void report(AdListener listener, Ad ad) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(ad, AdError.NO_FILL));
        }
    }
}
