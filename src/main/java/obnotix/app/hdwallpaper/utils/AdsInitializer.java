/*
 * Starts the Facebook Audience Network SDK only when it does not already report itself
 * initialized, and logs the SDK's result message through Timber once initialization finishes.
 */
package obnotix.app.hdwallpaper.utils;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import timber.log.Timber;

public class AdsInitializer implements AudienceNetworkAds.InitListener {
    public static void initialize(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.buildInitSettings(context).withInitListener(new AdsInitializer()).initialize();
        }
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        Timber.d(result.getMessage());
    }
}
