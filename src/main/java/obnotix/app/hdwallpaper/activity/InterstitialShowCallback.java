package obnotix.app.hdwallpaper.activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import o.a.a;

/**
 * Once the interstitial closes or fails to show, the activity's reference is dropped and the
 * pending action continues. No other path runs the action after a successful load.
 */
class InterstitialShowCallback extends FullScreenContentCallback {
    final InterstitialLoadCallback loadCallback;

    InterstitialShowCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        loadCallback.activity.interstitialAd = null;
        a.e("TAG").a("The ad was dismissed.");
        loadCallback.activity.uiHelper.proceedAfterInterstitial(loadCallback.position,loadCallback.action);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        loadCallback.activity.interstitialAd = null;
        a.e("TAG").a("The ad failed to show.");
        loadCallback.activity.uiHelper.proceedAfterInterstitial(loadCallback.position,loadCallback.action);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        a.e("TAG").a("The ad was shown.");
    }
}
