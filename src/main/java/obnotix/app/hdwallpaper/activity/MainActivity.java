/*
 * Runs the main screen: a toolbar with a start-edge navigation drawer, a fragment frame that
 * always ends onCreate showing the dashboard, and the ad flows around leaving the app. onCreate
 * wires the views, shows a banner, fetches remote configuration when a network is available, and
 * preloads an exit ad and an interstitial according to AppConfig.adPlacements and
 * AppConfig.adIndex. Back presses close the drawer first, then pop stacked sub-fragments, and at
 * the root call showAdThenExit, which may show a preloaded ad, an IronSource interstitial, a
 * house-ad popup or the exit confirmation. Load callbacks and the exit path share state through
 * static loaded flags and ad references, and exitApp ends the whole process.
 */
package obnotix.app.hdwallpaper.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import timber.log.Timber;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.dialog.EndPopupDialog;
import obnotix.app.hdwallpaper.dialog.NativeAdDialog;
import obnotix.app.hdwallpaper.fragment.DashboardFragment;
import obnotix.app.hdwallpaper.fragment.FavouriteFragment;
import obnotix.app.hdwallpaper.fragment.AdDialogFragment;
import obnotix.app.hdwallpaper.callback.ConfigListener;
import obnotix.app.hdwallpaper.loader.ConfigLoader;
import obnotix.app.hdwallpaper.utils.AdsManager;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.LocalStore;
import obnotix.app.hdwallpaper.utils.AppHelper;
import obnotix.app.hdwallpaper.utils.PrefsManager;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Requested together under request code 102, but onRequestPermissionsResult judges the outcome
     * by the first grant result only.
     */
    public static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS};
    /**
     * Read when back is pressed at the root: any nonzero value reloads the dashboard instead of
     * starting the exit flow.
     */
    public static int backPressCount = 0;
    public static int currentPage = 0;
    /**
     * Set true only by the Facebook interstitial load callback and cleared on dismissal, just
     * before a replacement load is requested.
     */
    public static boolean facebookInterstitialLoaded = false;
    /**
     * Guards the exit path: showAdThenExit hands facebookBannerAd to a dialog only while this is
     * true.
     */
    public static boolean facebookBannerLoaded = false;
    /**
     * Holds a loaded AdMob interstitial; every load failure, show, dismissal or failure to show
     * sets it back to null, so a non-null value is an ad that has not been shown yet.
     */
    public static com.google.android.gms.ads.interstitial.InterstitialAd adMobInterstitialAd;
    @SuppressLint("StaticFieldLeak")
    public static InterstitialAd facebookInterstitialAd;

    /**
     * Replaced on each loadBannerAd call; the exit path shows the current instance and then loads
     * a new one.
     */
    private static AdView facebookBannerAd;

    /**
     * Set when the exit placement type is "iron", after which confirming the exit dialog shows an
     * IronSource interstitial instead of exiting at once; static, so it outlives this activity
     * instance.
     */
    private static boolean showIronSourceOnExit = false;
    FragmentManager fragmentManager;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    PrefsManager prefsManager;
    LocalStore localStore;
    Toolbar toolbar;
    AppHelper appHelper;
    LinearLayout adContainer;
    /**
     * Last native ad delivered by nativeAdLoader; showAdThenExit reads it only while
     * nativeAdLoaded is true.
     */
    private NativeAd nativeAd;
    /**
     * Built once by loadNativeAd and reused by every reloadNativeAd request.
     */
    private AdLoader nativeAdLoader;
    /**
     * Cleared before each native request and set by onNativeAdLoaded, so it is true only between a
     * delivery and the next reload.
     */
    private boolean nativeAdLoaded = false;



    /**
     * Perform action when any item is selected.
     *
     * @param itemId Item that is selected.
     */
    @SuppressLint("NonConstantResourceId")
    private void selectNavItem(int itemId) {
        // Favourite goes through replaceFragment with a non-home tag, so it is stacked over the
        // dashboard and back returns there; Home replaces the frame; Settings and Profile start
        // separate activities and leave the fragments as they are. Any other id does nothing.
        switch (itemId) {
            case R.id.nav_fav:
                replaceFragment(new FavouriteFragment(), getResources().getString(R.string.favourite), fragmentManager);
                break;
            case R.id.nav_home:
                replaceFragment(new DashboardFragment(), getResources().getString(R.string.home), fragmentManager);
                break;
            case R.id.nav_setting:
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                break;
            case R.id.nav_profile:
                startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                break;
        }
    }

    /**
     * The positive button routes to onExitConfirmed, which either exits or starts the IronSource
     * exit ad; the negative button just dismisses the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder alertDialogBuilder;
        // The ThemeDialog style is applied only from Lollipop onward; older versions use the
        // default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(MainActivity.this, R.style.ThemeDialog);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
        }
        alertDialogBuilder.setMessage(getString(R.string.sure_exit));
        alertDialogBuilder.setPositiveButton(getString(R.string.exit), (dialog, which) -> onExitConfirmed(dialog, which));
        alertDialogBuilder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
            // No-op
        });
        alertDialogBuilder.show();
    }

    private void checkStoredFlag() {
        // Only unboxes the stored flag; nothing is done with it
        if(AppConfig.isPremium){

        }
    }

    /**
     * Preloads the interstitial slot, adPlacements index 1, only when it is enabled for "admob".
     * Ad type 2 loads the Facebook interstitial. Any other type loads through AdMob.
     */
    private void loadInterstitialAd(){
        if(AppConfig.adPlacements.get(1).enabled && AppConfig.adPlacements.get(1).type.equals("admob")){
            if (AppConfig.adIndex == 2) {
                facebookInterstitialAd = new InterstitialAd(MainActivity.this, AppConfig.facebookInterstitialId);
                final InterstitialAdListener interstitialListener =
                        new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                Timber.i("Interstitial ad displayed.");
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                Timber.i("Interstitial ad dismissed.");
                                // Clears the flag before asking for a replacement, so a show
                                // attempt during the reload sees no ready ad.
                                facebookInterstitialLoaded = false;
                                facebookInterstitialAd.loadAd();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {}

                            @Override
                            public void onAdLoaded(Ad ad) {
                                facebookInterstitialLoaded = true;
                            }

                            @Override
                            public void onAdClicked(Ad ad) {}

                            @Override
                            public void onLoggingImpression(Ad ad) {}

                    };

                // The listener travels inside the load config; only onAdLoaded sets the flag, so a
                // failed load leaves it false.
                facebookInterstitialAd
                        .loadAd(
                                facebookInterstitialAd
                                        .buildLoadAdConfig()
                                        .withAdListener(interstitialListener)
                                        .build());
            }else{
                Timber.i("InterstitialAd");
                AdRequest adRequest = new AdRequest.Builder().build();
                // The static load is asynchronous; adMobInterstitialAd stays null until onAdLoaded
                // runs.
                com.google.android.gms.ads.interstitial.InterstitialAd.load(this, AppConfig.admobInterstitialId, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                                // The adMobInterstitialAd reference will be null until
                                // an ad is loaded.
                                adMobInterstitialAd = interstitialAd;
                                // Each of the three outcomes drops the reference, so an ad that
                                // was shown or failed to show is never offered again.
                                adMobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();
                                        adMobInterstitialAd = null;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                        super.onAdFailedToShowFullScreenContent(adError);
                                        adMobInterstitialAd = null;
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        super.onAdShowedFullScreenContent();
                                        adMobInterstitialAd = null;
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                adMobInterstitialAd = null;
                            }
                        });
            }
        }
    }

    /**
     * Only builds the loader and sends no request; onCreate follows it with reloadNativeAd to
     * fetch the first ad. Videos start muted, and the empty AdListener leaves failed loads
     * unhandled, so nativeAdLoaded stays false and the exit path falls back to the exit dialog.
     */
    private void loadNativeAd(){
        AdLoader.Builder builder = new AdLoader.Builder(MainActivity.this, AppConfig.admobNativeId);

        builder.forNativeAd(this::onNativeAdLoaded);

        VideoOptions videoOptions =
                new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader =
                builder
                        .withAdListener(
                                new AdListener() {
                                })
                        .build();
        nativeAdLoader = adLoader;
    }

    /**
     * Finishes every activity in the task and then ends the process with status 0; the exit dialog
     * and every terminal IronSource callback lead here.
     */
    private void exitApp(){
        finishAffinity();
        System.runFinalization();
        System.exit(0);
    }

    /**
     * With the IronSource flag set, exiting is deferred until that ad closes or fails; otherwise
     * the app exits at once.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        Timber.d(AppConfig.adPlacements.get(4).type);
        if (showIronSourceOnExit) {
            showIronSourceInterstitial();
        } else {
            exitApp();
        }
    }

    /**
     * Keeps the delivered ad for NativeAdDialog and marks it ready for the next exit attempt.
     */
    private void onNativeAdLoaded(NativeAd nativeAd) {
        Timber.tag("MainActivity").d("mIsLoadNative true");
        this.nativeAd = nativeAd;
        nativeAdLoaded = true;
    }

    private void openDrawer(View view) {
        // Bound as the toggle's toolbar navigation listener, since onCreate disables the drawer
        // indicator and the toggle then no longer opens the drawer itself.
        drawerLayout.openDrawer(8388611/*GravityCompat.START*/);
    }

    /**
     * Resets the loaded flag before creating the new view, so a true left from the previous banner
     * cannot vouch for this one. The rectangle size is 250 high.
     */
    private void loadBannerAd(){
        facebookBannerLoaded = false;
        facebookBannerAd = new AdView(this, AppConfig.facebookBannerId, AdSize.RECTANGLE_HEIGHT_250);
        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                facebookBannerLoaded = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

        };

        facebookBannerAd.loadAd(
                facebookBannerAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());
    }

    /**
     * Needs loadNativeAd to have run first, because nativeAdLoader is null until then; onCreate
     * calls the two only when the native id is non-empty.
     */
    private void reloadNativeAd(){
        nativeAdLoaded = false;
        nativeAdLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Starts a load and installs a listener that shows the ad as soon as it is ready. A load
     * failure, a show failure and closing the ad all call exitApp, so once started, this path ends
     * the app on each of those outcomes.
     */
    public void showIronSourceInterstitial() {
        IronSource.loadInterstitial();
        IronSource.setInterstitialListener(new InterstitialListener() {
            /**
             * Invoked when the ad fails to load.
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                Timber.tag("MainActivity").d("onInterstitialAdLoadFailed " + error);
                exitApp();
            }

            /**
             * Invoked when the Interstitial Ad Unit has opened.
             * This is the Interstitial Ad Unit's Show event.
             */
            @Override
            public void onInterstitialAdOpened() {
                Timber.tag("MainActivity").d("onInterstitialAdOpened");
            }

            /**
             * Invoked when the ad is closed and the user is about to return to the application.
             */
            @Override
            public void onInterstitialAdClosed() {
                exitApp();
            }

            /**
             * Invoked when the ad is shown.
             */
            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            /**
             * Invoked when the ad could not be shown.
             * @param error - a IronSourceError object that represents the reason of failure to show the ad.
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                Timber.tag("MainActivity").d("onInterstitialAdShowFailed " + error);
                exitApp();
            }

            /**
             * Invoked when end user clicked on the interstitial ad.
             */
            @Override
            public void onInterstitialAdClicked() {
            }

            /**
             * Invoked when the Interstitial is Ready to shown after load function is called.
             */
            @Override
            public void onInterstitialAdReady() {
                Timber.tag("MainActivity").d("onInterstitialAdReady");
                // Readiness is checked again before showing, so the ready callback alone never
                // triggers a show.
                if (IronSource.isInterstitialReady()) {
                    IronSource.showInterstitial();
                }
            }
        });
    }

    /**
     * Will make changes to Main or Sub fragments based on selection of menu item from navigation drawer.
     *
     * @param item Item on which tap action will be performed.
     * @return <code>true</code>.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(8388611/*GravityCompat.START*/);
        // Returning true marks the tapped item as selected in the drawer.
        selectNavItem(item.getItemId());
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump, so its inflation interceptors apply to every view
        // this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Request for SDCARD permission.
     */
    public void requestStoragePermission() {
        // Check if the storage permission is already available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // A-permission-check is not required for this version.
        } else {
            // Only the write permission is checked; if it is missing, all three permissions are
            // requested under code 102. Below Marshmallow, permissions are granted at install
            // time, so nothing is requested.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(storagePermissions, 102);
            }
        }
    }

    /**
     * Rolls once against the exit-slot percent, reading adPlacements index 4. With percent 30,
     * nextInt(100) gives 0..99 and the ad path runs for results 0..29, about 30% of the time. A
     * percent of 0 never shows an ad and 100 always does.
     */
    @SuppressLint("LongLogTag")
    public void showAdThenExit(){
        if(AppConfig.adPlacements.get(4).enabled){
            int number = AppConfig.adPlacements.get(4).percentage;
            Random random = new Random();
            int result = random.nextInt(100);

            if(result < number){
                // For "admob" the ad actually shown depends on AppConfig.adIndex: 0 uses the
                // preloaded native ad and 2 the preloaded Facebook banner.
                if(AppConfig.adPlacements.get(4).type.equals("admob")){
                    int stype = AppConfig.adIndex;
                    // Type 0 needs a native ad that has already loaded and type 2 a loaded banner.
                    // If none is ready, or the type is neither 0 nor 2, the exit dialog shows.
                    if (stype == 0 && nativeAdLoaded) {
                        NativeAdDialog nativeDlg =
                                new NativeAdDialog(MainActivity.this, this.nativeAd);
                        nativeDlg.show();
                        // Requests a fresh native ad right after showing, which clears
                        // nativeAdLoaded until that ad arrives.
                        reloadNativeAd();
                    }else if (stype == 2) {
                        if (facebookBannerAd != null && facebookBannerLoaded) {
                            FragmentManager fm = getSupportFragmentManager();
                            new AdDialogFragment(facebookBannerAd).show(fm, "dlg_native_ad");
                            // Starts a new banner load right after handing the shown instance to
                            // the dialog fragment, so the next exit gets a different view.
                            loadBannerAd();
                        }else{
                            showExitDialog();
                        }
                    }else{
                        showExitDialog();
                    }
                }else if(AppConfig.adPlacements.get(4).type.equals("iron")){
                    // The confirmation dialog still shows first; the flag only changes what its
                    // Exit button does.
                    showIronSourceOnExit = true;
                    showExitDialog();
                }else{
                    // Any type other than "admob" or "iron" uses the house-ad popup, which needs
                    // at least one entry in exitHouseAds.
                    if(AppConfig.exitHouseAds.size() > 0){
                        EndPopupDialog dlg = new EndPopupDialog(MainActivity.this);
                        dlg.show();
                    }else{
                        showExitDialog();
                    }
                }
            }else{
                showExitDialog();
            }
        }else{
            showExitDialog();
        }
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels, returning 0 when the theme does not
     * define it; the TypedArray is recycled before returning. In this class it only feeds a log
     * line.
     */
    public int getActionBarHeight() {
        final int[] ATTRS = {android.R.attr.actionBarSize};
        final TypedArray ta = getTheme().obtainStyledAttributes(ATTRS);
        int size = (int) ta.getDimension(0, 0);
        ta.recycle();
        return size;
    }

    /**
     * Queries every activity that handles a plain-text ACTION_SEND and keeps only those whose
     * package name contains the fixed string, each as an explicit intent carrying
     * AppConfig.shareText. If none match, nothing is started. With two matches, one becomes the
     * chooser's main intent and the other is passed as an initial intent.
     */
    public void shareApp() {
        final List<Intent> targetedShareIntents = new ArrayList<>();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            System.out.println("Have package");
            for (ResolveInfo resolveInfo : resInfo) {
                String packageName = resolveInfo.activityInfo.packageName;
                if (packageName.contains("com.kakao.talk")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, AppConfig.shareText);
                    intent.setPackage(packageName);
                    targetedShareIntents.add(intent);
                }
            }
            if (!targetedShareIntents.isEmpty()) {
                System.out.println("Have Intent");
                // remove(0) takes the first intent out of the list so it is not offered twice,
                // once as the main intent and once among the extras.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getString(R.string.share_app));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
                startActivity(chooserIntent);
            } else {
                System.out.println("Do not Have Intent");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Close drawers
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(8388611/*GravityCompat.START*/)) {
            drawerLayout.closeDrawer(8388611/*GravityCompat.START*/);
        } else if (fragmentManager.getBackStackEntryCount() != 0) {
            fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount() - 1).onResume();
            Timber.d(String.valueOf(DashboardFragment.viewPager.getCurrentItem()));
            switch (DashboardFragment.viewPager.getCurrentItem()) {
                case 0:
                    Objects.requireNonNull(getSupportActionBar());
                    getSupportActionBar().setTitle(getString(R.string.home));
                    break;
                case 1:
                    Objects.requireNonNull(getSupportActionBar());
                    getSupportActionBar().setTitle(getString(R.string.latest));
                    break;
                case 2:
                    Objects.requireNonNull(getSupportActionBar());
                    getSupportActionBar().setTitle(getString(R.string.categories));
                    break;
                case 3:
                    Objects.requireNonNull(getSupportActionBar());
                    getSupportActionBar().setTitle(getString(R.string.popular));
                    break;
                case 4:
                    Objects.requireNonNull(getSupportActionBar());
                    getSupportActionBar().setTitle(getString(R.string.rated));
                    break;
            }
            navigationView.setCheckedItem(R.id.nav_home);
            super.onBackPressed();
        } else {
            Timber.d(String.valueOf(backPressCount));
            // At the root with no stacked fragment, a nonzero backPressCount reloads the
            // dashboard; zero starts the exit-ad flow.
            if (backPressCount != 0) {
                replaceFragment(new DashboardFragment(), getResources().getString(R.string.home), fragmentManager);
            }else{
                showAdThenExit();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initiate drawer.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        prefsManager = new PrefsManager(this);
        localStore = new LocalStore(this);
        appHelper = new AppHelper(this);
        appHelper.styleWindow(getWindow());
        appHelper.setupWindow(getWindow());
        AppBarLayout appBar = findViewById(R.id.app_bar);



        adContainer = findViewById(R.id.ll_adView);
        fragmentManager = getSupportFragmentManager();
        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.drawerLayout = drawerLayout;
        // The toggle is synced and then its indicator is disabled, so the toolbar shows the ic_nav
        // icon and taps on it reach openDrawer.
        final ActionBarDrawerToggle appDrawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        appDrawerToggle.setToolbarNavigationClickListener(this::openDrawer);
        appDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_nav);
        drawerLayout.addDrawerListener(appDrawerToggle);
        appDrawerToggle.syncState();
        appDrawerToggle.setDrawerIndicatorEnabled(false);
        // Restores the premium flag from preferences before any config fetch; the online success
        // path writes AppConfig.isPremium back to preferences.
        AppConfig.isPremium = prefsManager.getPremium();

        // Initiate navigationView.
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        checkStoredFlag();

        // Shows the placement-3 banner in ll_adView; the following branch only logs.
        AdsManager.showBannerAt(adContainer, MainActivity.this, 3);
        if(!AdsManager.chooseAdSource(3).equals("NOTHING")){
            Timber.tag("margin").d(String.valueOf(Build.MODEL));
            Timber.tag("getActionBarHeight").d(String.valueOf(getActionBarHeight()));
        }else{
            Timber.tag("isShown").d(String.valueOf(AdsManager.chooseAdSource(3)));
        }
        if (appHelper.isNetworkAvailable()) {
            ConfigListener configListener = new ConfigListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onEnd(String result, String status, String message) {
                    // Status "-1" shows an error dialog with the server's message and skips both
                    // the update check and saving.
                    if (status.equals("-1")) {
                        appHelper.showError(getString(R.string.error_unauth_access), message);
                    } else {
                        String mVersionCode = "";
                        // The installed version code is read as a string to compare with
                        // AppConfig.appNewVersion; the long code is used from P onward. If the
                        // lookup fails, it stays empty.
                        try {
                            PackageInfo packageInfo = MainActivity.this.getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                mVersionCode = String.valueOf(androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(packageInfo));
                            } else {
                                mVersionCode = String.valueOf(packageInfo.versionCode);
                            }

                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // Example: with updates enabled, installed code 12 and appNewVersion "13",
                        // the update dialog shows and nothing is saved; with "12" the about data
                        // and premium flag are stored instead. An empty installed code differs
                        // from any non-empty remote version.
                        if (AppConfig.appUpdateStatus && !AppConfig.appNewVersion.equals(mVersionCode)) {
                            appHelper.showUpdateDialog(AppConfig.appUpdateDesc);
                        } else {
                            localStore.saveAbout();
                            prefsManager.setPremium(AppConfig.isPremium);
                            checkStoredFlag();
                        }
                    }
                }
            };
            // Requests the "get_app_details" action; every other parameter is passed empty, with 0
            // as the number.
            ConfigLoader appVersionTask = new ConfigLoader(configListener, appHelper.buildRequest(
                    "get_app_details", 0,
                    "", "", "", "",
                    "", "", "",
                    "", "", "",
                    "", "")
            );
            appVersionTask.execute();
        } else {
            // Offline, the dashboard is shown and the stored about data is loaded in place of
            // fetched configuration.
            replaceFragment(new DashboardFragment(), getResources().getString(R.string.home), fragmentManager);
            navigationView.setCheckedItem(R.id.nav_home);
            localStore.loadAbout();
        }

        navigationView.getMenu();
        refreshDrawables();

        requestStoragePermission();

        // Runs on both paths, so the dashboard is always the fragment when onCreate ends; offline,
        // this replaces it a second time.
        replaceFragment(new DashboardFragment(), getResources().getString(R.string.home), fragmentManager);
        navigationView.setCheckedItem(R.id.nav_home);

        Timber.tag("MainActivity").d(String.valueOf(AppConfig.adPlacements.get(4).enabled));


        // Exit-ad preloading reads AppConfig as it stands at this point, using the same placement
        // index 4 as showAdThenExit.
        if(AppConfig.adPlacements.get(4).enabled){
            Timber.tag("MainActivity").d("종료 광고 초기화");

            if(AppConfig.adPlacements.get(4).type.equals("admob")){

                if (AppConfig.adIndex == 2) {
                    loadBannerAd();
                }else{
                    // With an empty native id no loader is built, nativeAdLoaded stays false, and
                    // showAdThenExit falls back to the exit dialog for type 0.
                    if(!AppConfig.admobNativeId.isEmpty()){
                        Timber.d(AppConfig.admobNativeId);
                        loadNativeAd();
                        reloadNativeAd();
                    }
                }
            }
        }

        loadInterstitialAd();

    }

    @Override
    public void onDestroy() {
        // AdsManager exceptions are printed and swallowed so the super lifecycle call still runs;
        // onPause and onResume follow the same pattern.
        try {
            AdsManager.destroyAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            AdsManager.pauseAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 102 matches requestStoragePermission. An empty result array, which comes from a
        // cancelled request, or a denied first permission finishes this activity.
        if (requestCode == 102) {
            // Received permission result for storage permission. Check if the only required permission has been granted
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Storage permission not granted, close the app
                finish();
            }
        }

    }

    @Override
    public void onResume() {
        try {
            refreshDrawables();
            AdsManager.resumeAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Has an empty body, so the calls from onCreate and onResume change nothing.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void refreshDrawables() {
    }

    /**
     * The tag is used both as the fragment tag and as the toolbar title. The home tag replaces
     * everything in frame_layout; any other tag hides the fragment at the index equal to the
     * back-stack count and adds the new one on the back stack, so back reveals the hidden one.
     */
    public void replaceFragment(Fragment fragment, String tag, FragmentManager fragmentManager) {
        // Pop all other fragments from stack
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getSupportFragmentManager().popBackStack();
        }

        // If home fragment selected then remove main fragment and add new main fragment
        if (tag.equals(getString(R.string.home))) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame_layout, fragment, tag);
            fragmentTransaction.commit();
        } else {
            // Hide main fragment and add sub fragments to stack
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getBackStackEntryCount()));
            fragmentTransaction.add(R.id.frame_layout, fragment, tag);
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commit();
        }
        // Rename the toolbar title based on item selected
        getSupportActionBar().setTitle(tag);
    }

    /**
     * Opens the store listing in its own task and document, kept out of history; if no app handles
     * the store scheme, the same listing opens as a web page instead.
     */
    public void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }

    }

    /**
     * Unlike shareApp, offers the share text to every app that accepts plain text through the
     * system chooser.
     */
    public void shareText() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        share.putExtra(Intent.EXTRA_TEXT, AppConfig.shareText);

        startActivity(Intent.createChooser(share, "공유하기"));
    }
}
