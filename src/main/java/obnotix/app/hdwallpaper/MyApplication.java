/*
 * Sets up process-wide services when the app starts. It keeps itself in a static field for
 * getInstance, installs a default font through ViewPump, starts analytics and the ad SDKs, and
 * copies colors from the local database into AppConfig.colorList. It also creates an app-open ad
 * manager when preferences enable it, initializes Fresco, and installs a Picasso singleton whose
 * memory cache is sized from available memory. Finally it applies the saved dark-mode choice.
 */
package obnotix.app.hdwallpaper;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import androidx.multidex.MultiDex;

import io.github.inflationx.viewpump.ViewPump;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import timber.log.Timber;

import obnotix.app.hdwallpaper.utils.AdsInitializer;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.AppOpenManager;
import obnotix.app.hdwallpaper.utils.LocalStore;
import obnotix.app.hdwallpaper.utils.PrefsManager;

public class MyApplication extends Application {

    /**
     * Holds the Application object, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static MyApplication instance;
    PrefsManager settings;


    /**
     * Returns the given percent of currently available memory in bytes, counting no more than the
     * app's heap limit; for example 12 percent of 2,000,000,000 bytes is 240,000,000.
     */
    private int computeCacheSize(int percent) {
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        final Object service = getSystemService(Context.ACTIVITY_SERVICE);
        final ActivityManager activityManager = (ActivityManager) service;

        activityManager.getMemoryInfo(memoryInfo);

        // Capping at the heap limit matters on devices with plenty of free RAM: with availMem
        // 2,000,000,000 and maxMemory 536,870,912, 12 percent gives 64,424,509 bytes.
        final double availableMem = Math.min(memoryInfo.availMem, Runtime.getRuntime().maxMemory());
        // Casting a double above Integer.MAX_VALUE to int gives Integer.MAX_VALUE, so the result
        // cannot wrap negative.
        return (int) (percent * availableMem / 100);
    }

    private Picasso buildPicasso() {
        final Picasso.Builder builder = new Picasso.Builder(this);
        // Picasso's LruCache size is in bytes, so this is 12 percent of memory from
        // computeCacheSize.
        builder.memoryCache(new com.squareup.picasso.LruCache(computeCacheSize(12)));
        builder.requestTransformer(ImageRequestTransformer.INSTANCE);

        builder.listener((picasso, uri, exception) -> {
        });

        return builder.build();
    }

    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();


        instance = this;


        //firebase
        Context context = getApplicationContext();

        // Views inflated through ViewPump get poppins_med.ttf by default, and a view can choose a
        // different font through the fontPath attribute.
        ViewPump.Builder config = ViewPump.builder();
        config.addInterceptor(new CalligraphyInterceptor(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/poppins_med.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()));
        ViewPump.init(config.build());

        FirebaseAnalytics.getInstance(context);

        AdsInitializer.initialize(this);

        // Installs a VM policy built with no checks enabled, replacing any VM policy set earlier.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // A database failure is printed and startup continues; if it happens after the clear
        // below, colorList is left empty.
        try {

            //add database
            LocalStore localStore = new LocalStore(getApplicationContext());
            localStore.onCreate(localStore.getWritableDatabase());

            // Clearing first keeps colorList from holding duplicates if this code runs more than
            // once.
            AppConfig.colorList.clear();
            AppConfig.colorList.addAll(localStore.getColors());

        } catch (Exception e) {
            e.printStackTrace();
        }

        MobileAds.initialize(this, initializationStatus -> {
        });

        Timber.tag("admob_appopen_ad_id").d(PrefsManager.getAppOpenAdId());
        Timber.tag("admob_appopen_ad").d(String.valueOf(PrefsManager.isAppOpenAdEnabled()));


        // The app-open ad manager is created only when its preference is on; the reference is not
        // kept here.
        if (PrefsManager.isAppOpenAdEnabled()) {
            new AppOpenManager(this);
        }

        //fresco
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this);

        // picasso
        Picasso.setSingletonInstance(buildPicasso());

        //darktheme
        settings = new PrefsManager(this);
        // Preference values other than "on", "off" and "system" leave the default night mode
        // unchanged.
        switch (settings.getDarkMode()) {
            case "on":

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

                break;

            case "off":

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

                break;

            case "system":

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

                break;
        }

    }
}
