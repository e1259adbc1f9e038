/*
 * Imitates IronSource's static ad calls but never serves an ad: banner and interstitial loads post
 * a no-fill failure to the set listener on the main looper, and availability checks return false.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/** Stand-in for the IronSource SDK (not served here): it fills no ad, so every load ends in the failure callback. */
public class IronSource {
    public enum AD_UNIT { BANNER, INTERSTITIAL, REWARDED_VIDEO }

    private static final IronSourceError NO_FILL = new IronSourceError(509, "No ads to show");
    private static InterstitialListener interstitialListener;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void init(Activity activity, String appKey, AD_UNIT... units) {}

    public static void setUserId(String id) {}

    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void onResume(Activity activity) {}

    public static void onPause(Activity activity) {}

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        if (banner.listener != null) {
            post(() -> banner.listener.onBannerAdLoadFailed(NO_FILL));
        }
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {}

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        if (interstitialListener != null) {
            InterstitialListener listener = interstitialListener;
            post(() -> listener.onInterstitialAdLoadFailed(NO_FILL));
        }
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void showInterstitial() {}

    public static void setRewardedVideoListener(RewardedVideoListener listener) {}

    public static boolean isRewardedVideoAvailable() {
        return false;
    }

    public static void showRewardedVideo() {}
}
