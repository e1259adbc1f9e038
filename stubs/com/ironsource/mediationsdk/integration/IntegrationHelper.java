package com.ironsource.mediationsdk.integration;

import android.app.Activity;

/** Stand-in for the IronSource SDK (not served here): it fills no ad, so every load ends in the failure callback. */
public class IntegrationHelper {
    /**
     * Empty here; IronSource's version checks the integration and logs the results.
     */
    public static void validateIntegration(Activity activity) {}
}
