/*
 * Drives the launch screen from start to the first real screen. onCreate hides the system bars,
 * reads an optional category from the launching intent, cancels any notification it came from,
 * starts fetchAppDetails and computes grid item sizes. fetchAppDetails checks the network and asks
 * the config loader for app details. A failed request opens an error dialog with Exit, plus Try
 * again when the title is the no-internet or server-error text. A successful one either stops at
 * an update dialog or saves about data, may start IronSource and calls showInterstitialOrProceed.
 * That method picks a Facebook, AdMob, IronSource or house-ad interstitial, or none, and the close
 * and failure callbacks hand off to goToNextScreen, which opens the category or main screen and
 * finishes this activity.
 */
package obnotix.app.hdwallpaper.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.pm.PackageInfoCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Random;

import timber.log.Timber;

import obnotix.app.hdwallpaper.MyApplication;
import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.dialog.MiddleDialog;
import obnotix.app.hdwallpaper.task.BackgroundTask;
import obnotix.app.hdwallpaper.callback.ConfigListener;
import obnotix.app.hdwallpaper.loader.ConfigLoader;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.AppHelper;
import obnotix.app.hdwallpaper.utils.LocalStore;
import obnotix.app.hdwallpaper.utils.PrefsManager;

public class SplashActivity extends AppCompatActivity {
    AppHelper apiHelper;
    LocalStore localStore;
    PrefsManager prefs;
    /**
     * "0" means no category; goToNextScreen compares against it to choose between the category
     * screen and the main screen.
     */
    String categoryId = "0";
    /**
     * Forwarded as "cname" only when categoryId is not "0".
     */
    String categoryName = "";
    /**
     * The AdMob interstitial currently loaded or showing; its callbacks reset it to null on load
     * failure, show failure and dismissal.
     */
    private InterstitialAd interstitialAd;

    /**
     * Builds a non-cancelable dialog, so the user must pick a button; Exit is always added.
     */
    private void showErrorDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        // Titles are matched against resource text, so only the no-internet and server-error
        // titles get Try again; the unauthorised-access dialog offers Exit alone.
        if (title.equals(getString(R.string.internet_not_connected)) || title.equals(getString(R.string.server_error))) {
            builder.setNegativeButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    // Reruns the whole fetch, which can reopen this dialog if it fails again.
                    retryLoad(dialogInterface, which);
                }
            });
        }
        builder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                // Finishing the splash closes the app at this point, because goToNextScreen has
                // not started another screen yet.
                exitApp(dialogInterface, which);
            }
        });
        builder.show();
    }

    /**
     * Decides whether an interstitial is shown before leaving the splash. Every ad path returns at
     * once, and navigation waits for that ad's callbacks.
     */
    private void showInterstitialOrProceed() {
        // Only the first entry of AppConfig.adPlacements is read; an empty list throws here.
        if (!AppConfig.adPlacements.get(0).enabled) {
            goToNextScreen();
            return;
        }
        int percent = AppConfig.adPlacements.get(0).percentage;
        Random random = new Random();
        // nextInt(100) yields 0 to 99. With percentage 30, the values 0 to 29 (30 of 100) pass, so
        // about 30% of launches try an ad; 0 never passes and 100 or more always does.
        if (random.nextInt(100 - 0) + 0 < percent) {
            if (AppConfig.adPlacements.get(0).type.equals("admob")) {
                Timber.tag("Constant.ad_idx").d(String.valueOf(AppConfig.adIndex));
                // With the admob network, an adIndex of 2 switches to the Facebook
                // interstitial using facebookInterstitialId as the placement id.
                if (AppConfig.adIndex == 2) {
                    // The Facebook ad is shown as soon as it loads. Either dismissal or a load
                    // error leads to goToNextScreen.
                    final com.facebook.ads.InterstitialAd facebookInterstitial = new com.facebook.ads.InterstitialAd(this, AppConfig.facebookInterstitialId);
                    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            facebookInterstitial.show();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Timber.tag("Splash").i("Interstitial ad failed to load: %s", adError.getErrorMessage());
                            SplashActivity.this.goToNextScreen();
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Timber.i("Interstitial ad dismissed.");
                            SplashActivity.this.goToNextScreen();
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            Timber.tag("Splash").i("Interstitial ad displayed.");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    };
                    // Loading is asynchronous, so the method returns and the listener alone moves
                    // the flow on.
                    facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
                    return;
                } else if (this.interstitialAd != null) {
                    return;
                } else {
                    loadAdmobInterstitial();
                    return;
                }
            } else if (AppConfig.adPlacements.get(0).type.equals("iron") && AppConfig.ironSourceInterstitialEnabled) {
                loadIronSourceInterstitial();
                return;
            } else if (AppConfig.splashHouseAds.size() > 0) {
                MiddleDialog middleDialog = new MiddleDialog(this);
                middleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialogInterface) {
                        onMiddleCancel(middleDialog, dialogInterface);
                    }
                });
                middleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialogInterface) {
                        onMiddleDismiss(middleDialog, dialogInterface);
                    }
                });
                // Both listeners funnel into onMiddleDismiss, so the dialog's closing is what
                // leaves the splash.
                middleDialog.show();
                return;
            } else {
                goToNextScreen();
                return;
            }
        } else {
            // A failed roll skips ads entirely.
            goToNextScreen();
        }
    }

    /**
     * The listener is registered before loadInterstitial so this load's callbacks reach it. Ready
     * shows the ad, and close, load failure and show failure each navigate.
     */
    private void loadIronSourceInterstitial() {
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdClicked() {
            }

            @Override
            public void onInterstitialAdClosed() {
                SplashActivity.this.goToNextScreen();
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                Timber.tag("IRON").d("onInterstitialAdLoadFailed " + ironSourceError);
                SplashActivity.this.goToNextScreen();
            }

            @Override
            public void onInterstitialAdOpened() {
                Timber.tag("IRON").d("onInterstitialAdOpened");
            }

            @Override
            public void onInterstitialAdReady() {
                Timber.tag("IRON").d("onInterstitialAdReady");
                // Readiness is checked again before showing, so a ready callback with no showable
                // ad leaves the flow waiting.
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                }
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                Timber.tag("IRON").d("onInterstitialAdShowFailed " + ironSourceError);
                SplashActivity.this.goToNextScreen();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
            }
        });
        IronSource.loadInterstitial();
    }

    private void retryLoad(DialogInterface dialogInterface, int which) {
        fetchAppDetails();
    }

    private void exitApp(DialogInterface dialogInterface, int which) {
        finish();
    }

    /**
     * Cancel only dismisses; the dismiss listener then navigates, once.
     */
    private void onMiddleCancel(MiddleDialog middleDialog, DialogInterface dialogInterface) {
        if (middleDialog != null) {
            middleDialog.dismiss();
        }
    }

    private void onMiddleDismiss(MiddleDialog middleDialog, DialogInterface dialogInterface) {
        if (middleDialog != null) {
            middleDialog.dismiss();
        }
        // Navigation happens here, whichever way the dialog closed.
        goToNextScreen();
    }

    /**
     * Example: launched with cid "12" and cname "Nature", it opens WallpaperByCatActivity with
     * those extras and from="noti". Launched without cid, it opens MainActivity with from="".
     */
    private void goToNextScreen() {
        Intent intent;
        if (!this.categoryId.equals("0")) {
            intent = new Intent(this, WallpaperByCatActivity.class);
            intent.putExtra("cid", this.categoryId);
            intent.putExtra("cname", this.categoryName);
            intent.putExtra("from", "noti");
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("from", "");
        }
        // CLEAR_TOP together with finish() keeps the splash out of the back stack, so Back from
        // the next screen does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void hideSystemUi() {
        // From API 30 the insets controller hides both bars, and a swipe shows them only
        // transiently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(false);
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                return;
            }
            // Both returns keep the older flag-based path from also running on API 30+.
            return;
        }
        // immersive fullscreen with hidden navigation
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * IronSource is initialised with ironSourceAppKey as the app key and ironSourceUserId as the
     * user id.
     */
    private void initIronSource() {
        // The advertiser id lookup runs off the main thread, and its result does not feed into the
        // setup below.
        new BackgroundTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void params) {
                return IronSource.getAdvertiserId(SplashActivity.this);
            }

            @Override
            protected void onError(Exception e) {
            }

            @Override
            protected void onPostExecute(String advertiserId) {
                // The lookup result only decides a local that is never used, so the user id set
                // below is always ironSourceUserId.
                if (TextUtils.isEmpty(advertiserId)) {
                    String userId = AppConfig.ironSourceUserId;
                }
            }
        }.execute();
        // The user id is set before init and does not wait for the background lookup; both run
        // right after it is queued.
        IronSource.setUserId(AppConfig.ironSourceUserId);
        IronSource.init(this, AppConfig.ironSourceAppKey);
        IntegrationHelper.validateIntegration(this);
        // Turns on client-side callbacks in the Supersonic adapter config after init.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
    }

    /**
     * With no network it shows the no-internet dialog, whose Try again calls this method again.
     * Otherwise it sends a "get_app_details" request and handles the reply in onEnd.
     */
    public void fetchAppDetails() {
        if (this.apiHelper.isNetworkAvailable()) {
            new ConfigLoader(new ConfigListener() {
                @Override
                public void onEnd(String result, String status, String message) {
                    String versionCode;
                    // Result "1" means the request succeeded; a status of "-1" is treated as
                    // unauthorised access and shown with the server's message.
                    if (result.equals("1")) {
                        if (!status.equals("-1")) {
                            try {
                                PackageInfo packageInfo = SplashActivity.this.getPackageManager().getPackageInfo(SplashActivity.this.getPackageName(), 0);
                                // From API 28 the long version code is read; a missing package
                                // leaves an empty string, which then never matches appNewVersion.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    versionCode = String.valueOf(PackageInfoCompat.getLongVersionCode(packageInfo));
                                } else {
                                    versionCode = String.valueOf(packageInfo.versionCode);
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                versionCode = "";
                            }
                            // Version codes are compared as strings. Example: appNewVersion "15"
                            // with installed code 14 gives "14" ≠ "15", so the update dialog is
                            // shown and the flow stops here with no ad and no navigation; "15" and
                            // "015" would also count as different.
                            if (AppConfig.appUpdateStatus && !AppConfig.appNewVersion.equals(versionCode)) {
                                SplashActivity.this.apiHelper.showUpdateDialog(AppConfig.appUpdateDesc);
                                return;
                            }
                            // About data is saved before any ad so it is stored even if the user
                            // leaves during the ad.
                            SplashActivity.this.localStore.saveAbout();
                            // IronSource is started only when a non-empty app key came back with
                            // the config.
                            if (!AppConfig.ironSourceAppKey.equals("")) {
                                SplashActivity.this.initIronSource();
                                Timber.tag("IRON").d("startIronSourceInitTask");
                            }
                            if (SplashActivity.this.prefs.isFirstRun()) {
                                Timber.d("처음");
                                // The first-run flag is cleared only after a successful config
                                // fetch, so a failed first launch still counts as a first run next
                                // time.
                                SplashActivity.this.prefs.setFirstRun(Boolean.FALSE);
                            } else {
                                Timber.d("처음아님");
                            }
                            // Reached only when no update is required.
                            SplashActivity.this.showInterstitialOrProceed();
                        } else {
                            SplashActivity activity = SplashActivity.this;
                            activity.showErrorDialog(activity.getString(R.string.error_unauth_access), message);
                        }
                    } else {
                        SplashActivity activity = SplashActivity.this;
                        // Any result other than "1" is a server error, and its dialog includes Try
                        // again.
                        activity.showErrorDialog(activity.getString(R.string.server_error), SplashActivity.this.getString(R.string.server_no_conn));
                    }
                }

                @Override
                public void onStart() {
                }
            }, this.apiHelper.buildRequest("get_app_details", 0, "", "", "", "", "", "", "", "", "", "", "", "")).execute();
            return;
        }
        showErrorDialog(getString(R.string.internet_not_connected), getString(R.string.error_connect_net_tryagain));
    }

    public void loadAdmobInterstitial() {
        // admobInterstitialId is passed as the AdMob ad unit id; a load failure moves straight on.
        InterstitialAd.load(this, AppConfig.admobInterstitialId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Timber.d(loadAdError.getMessage());
                SplashActivity.this.interstitialAd = null;
                // A failed load moves on at once rather than leaving the user on the splash.
                SplashActivity.this.goToNextScreen();
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                SplashActivity.this.interstitialAd = interstitialAd;
                Timber.tag("admob").d("onAdLoaded");
                // The ad is shown on load. Its dismissal or show failure clears the field and
                // navigates.
                interstitialAd.show(SplashActivity.this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        SplashActivity.this.interstitialAd = null;
                        Timber.tag("TAG").d("The ad was dismissed.");
                        SplashActivity.this.goToNextScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        SplashActivity.this.interstitialAd = null;
                        Timber.tag("TAG").d("The ad failed to show.");
                        SplashActivity.this.goToNextScreen();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Timber.tag("TAG").d("The ad was shown.");
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        hideSystemUi();
        RoundedImageView launcherIcon = (RoundedImageView) findViewById(R.id.iv_launcher);
        this.apiHelper = new AppHelper(this);
        this.prefs = new PrefsManager(this);
        this.localStore = new LocalStore(this);
        // Only a present "cid" switches to category mode; "cname" is read as is and may be null.
        if (getIntent().getStringExtra("cid") != null) {
            this.categoryId = getIntent().getStringExtra("cid");
            this.categoryName = getIntent().getStringExtra("cname");
        }
        MyApplication.getInstance();
        // The global first-run flag is raised before fetchAppDetails can clear the stored one, so
        // later screens can still see this launch as the first.
        if (this.prefs.isFirstRun()) {
            PrefsManager.setFirstRunGlobal(Boolean.TRUE);
        }
        // The id is read only when the extra exists, so the default 0 is never used for a cancel.
        if (getIntent().hasExtra("notification_id")) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(getIntent().getIntExtra("notification_id", 0));
        }
        // The fetch is asynchronous, so the grid sizes below are set before any reply arrives.
        fetchAppDetails();
        // item size for two columns separated by 3dp gaps
        float gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources().getDisplayMetrics());
        // Three gaps cover the left edge, the middle and the right edge. Example: width 1080 px at
        // density 3 gives a 9 px gap, so (1080 − 27) / 2 = 526.5, cast to 526.
        int itemWidth = (int) ((apiHelper.getScreenWidth() - gap * 3.0f) / 2.0f);
        AppConfig.gridItemWidth = itemWidth;
        // The height keeps a 1.44 aspect ratio. Example: 526 × 1.44 = 757.44, truncated to 757.
        AppConfig.gridItemHeight = (int) (itemWidth * 1.44d);
    }
}
