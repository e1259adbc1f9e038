/*
 * Handles an interstitial load started by WallPaperDetailsActivity.showInterstitialAd and keeps
 * the position and action to resume afterwards. On success it stores the ad on the activity, shows
 * it, and gives it an InterstitialShowCallback that resumes the action when the ad closes. On
 * failure it clears the stored ad and runs the action at once.
 */
package obnotix.app.hdwallpaper.activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import timber.log.Timber;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final WallPaperDetailsActivity activity;
    final int position;
    final String action;

    InterstitialLoadCallback(WallPaperDetailsActivity activity,int position, String action) {
        this.activity = activity;
        this.position=position;
        this.action=action;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        activity.interstitialAd =interstitialAd;
        Timber.tag("admob").d("onAdLoaded");
        interstitialAd.show(activity);
        interstitialAd.setFullScreenContentCallback(new InterstitialShowCallback(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Timber.d(loadAdError.getMessage());
        activity.interstitialAd = null;
        activity.uiHelper.openWallpaper(position,action);
    }
}
