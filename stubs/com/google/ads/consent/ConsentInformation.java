package com.google.ads.consent;

import android.content.Context;

/** Stand-in for Google's consent SDK (not served here): no consent update runs, so no request is placed in the EEA. */
public class ConsentInformation {

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    /**
     * Always false here; the SDK answers from the last consent info update.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }
}
