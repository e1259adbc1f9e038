package com.google.ads.consent;

import android.content.Context;

/** Stand-in for Google's consent SDK (not served here): no debug geography is set. */
public class ConsentInformation {
    private DebugGeography debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    public DebugGeography getDebugGeography() {
        return debugGeography;
    }
}
