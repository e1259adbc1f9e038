/*
 * Manages a single full-screen app open ad from the Google Mobile Ads SDK for the whole process.
 * The constructor registers for per-activity callbacks, which keep currentActivity pointing at the
 * latest started or resumed activity. It also registers for process lifecycle events, whose
 * ON_START tries to show the cached ad. An ad counts as available only while appOpenAd is set and
 * was loaded less than four hours ago. Showing one clears it on dismissal and loads the next, and
 * when none is available a load starts instead.
 */
package obnotix.app.hdwallpaper.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import timber.log.Timber;

import obnotix.app.hdwallpaper.MyApplication;

/** Loads and shows app open ads. */
public class AppOpenManager implements  LifecycleObserver,
        Application.ActivityLifecycleCallbacks {

    /**
     * Set true once the ad is on screen and false on dismissal, which blocks a second show while
     * one is visible. It is static, so all instances share it.
     */
    private static boolean isShowingAd = false;
    /**
     * Read from PrefsManager once, when the class is initialised; later preference changes are not
     * picked up.
     */
    private static String adUnitId = PrefsManager.getAppOpenAdId();

    private final MyApplication application;
    /**
     * Set by the load callback and cleared on dismissal. It is the only cached ad.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * The Activity the ad is shown over. It becomes null whenever any activity is destroyed, until
     * the next start or resume sets it again.
     */
    private Activity currentActivity;

    /** Time at which the current ad was loaded. */
    private long loadTime = 0;

    public AppOpenManager(MyApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Create new ad request
     */
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Load a new app open ad.
     */
    public void loadAd() {
        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            return;
        }

        // On success the ad and its load time are cached together. On failure nothing is cached,
        // so the next showAdIfAvailable starts another load.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                super.onAdLoaded(appOpenAd);
                AppOpenManager.this.appOpenAd = appOpenAd;
                AppOpenManager.this.loadTime = (new Date()).getTime();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Timber.d("failed to load");
            }
        };

        AdRequest request = createAdRequest();
        AppOpenAd.load(application, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    private boolean isLoadedWithin(long numHours) {
        // Example for four hours: the limit is 4 × 3,600,000 = 14,400,000 ms. An ad loaded three
        // hours ago (10,800,000 ms) is still available, but one loaded five hours ago is not.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000L;
        return dateDifference < numMilliSecondsPerHour * numHours;
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && isLoadedWithin(4);
    }

    public void showAdIfAvailable() {
        // If an ad is already showing, or none is fresh, this falls through to loadAd; that load
        // returns immediately if a fresh ad is still cached.
        if (!isShowingAd && isAdAvailable()) {
            Timber.d("Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // appOpenAd is cleared before loadAd, so that isAdAvailable is false
                            // and the load is not skipped.
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) { }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);

        } else {
            Timber.d("Can not show ad.");
            loadAd();
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Timber.d("onStart");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle
            savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity
                                                    activity, Bundle bundle) { }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

}
