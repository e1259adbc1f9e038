/*
 * Resumes the deferred wallpaper action once a shown interstitial ends. It reads the activity,
 * position and action from the InterstitialLoadCallback that created it. When the ad is dismissed
 * or fails to show, it clears the activity's stored ad and calls openWallpaper with the saved
 * position and action. A successful show only logs.
 */
package obnotix.app.hdwallpaper.activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import timber.log.Timber;

class InterstitialShowCallback extends FullScreenContentCallback {
    final InterstitialLoadCallback loadCallback;

    InterstitialShowCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        loadCallback.activity.interstitialAd = null;
        Timber.tag("TAG").d("The ad was dismissed.");
        loadCallback.activity.uiHelper.openWallpaper(loadCallback.position,loadCallback.action);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        loadCallback.activity.interstitialAd = null;
        Timber.tag("TAG").d("The ad failed to show.");
        loadCallback.activity.uiHelper.openWallpaper(loadCallback.position,loadCallback.action);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Timber.tag("TAG").d("The ad was shown.");
    }
}
