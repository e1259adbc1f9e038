/*
 * Keeps the app's settings and login details in one private SharedPreferences file. The static
 * methods reach that file through MyApplication's instance and the instance methods through the
 * context given to the constructor, so both sides read and write the same keys. For example,
 * setFirstRunGlobal writes the "first_run" value that isFirstRun reads. Every write uses apply(),
 * so readers in the process see the new value at once while the disk write finishes later.
 */
package obnotix.app.hdwallpaper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import obnotix.app.hdwallpaper.MyApplication;
import obnotix.app.hdwallpaper.model.Settings;

/**
 * The app's saved settings in one SharedPreferences file; the static members read and write it
 * through the application, the instance members through the given context.
 */
public class PrefsManager {

    /**
     * The file both access paths open; a different name here would split static and instance
     * settings into two files.
     */
    private static final String NAME = "hdwallpaper_prefs";

    private final SharedPreferences prefs;

    public PrefsManager(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Opened on each call rather than cached, so it works from any static call after MyApplication
     * has set its instance.
     */
    private static SharedPreferences shared() {
        return MyApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        shared().edit().putString(key, value).apply();
    }

    /**
     * The Boolean is unboxed for putBoolean, so a null argument throws instead of clearing the
     * key.
     */
    public static void setAppOpenAd(Boolean enabled) {
        shared().edit().putBoolean("app_open_ad", enabled).apply();
    }

    public static boolean isAppOpenAdEnabled() {
        return shared().getBoolean("app_open_ad", false);
    }

    public static void setAppOpenAdId(String id) {
        putString("app_open_ad_id", id);
    }

    public static String getAppOpenAdId() {
        return shared().getString("app_open_ad_id", "");
    }

    public static boolean isNotificationEnabled() {
        // Defaults to true, unlike the other flags here, so notifications are on until something
        // turns them off.
        return shared().getBoolean("notification", true);
    }

    public static void setNotificationEnabled(Boolean enabled) {
        shared().edit().putBoolean("notification", enabled).apply();
    }

    public static void setFirstRunGlobal(Boolean firstRun) {
        shared().edit().putBoolean("first_run", firstRun).apply();
    }

    public boolean isFirstRun() {
        // True until a false is written, so a fresh install counts as a first run.
        return prefs.getBoolean("first_run", true);
    }

    public void setFirstRun(Boolean firstRun) {
        prefs.edit().putBoolean("first_run", firstRun).apply();
    }

    public String getWallType() {
        return prefs.getString("wall_type", "Portrait");
    }

    public void setWallType(String wallType) {
        prefs.edit().putString("wall_type", wallType).apply();
    }

    public String getDarkMode() {
        return prefs.getString("dark_mode", "system");
    }

    public void setDarkMode(String mode) {
        prefs.edit().putString("dark_mode", mode).apply();
    }

    public Boolean getPremium() {
        return prefs.getBoolean("premium", false);
    }

    public void setPremium(Boolean premium) {
        prefs.edit().putBoolean("premium", premium).apply();
    }

    public boolean isRememberMe() {
        return prefs.getBoolean("remember", false);
    }

    public void setRememberMe(boolean remember) {
        prefs.edit().putBoolean("remember", remember).apply();
    }

    public String getEmail() {
        return prefs.getString("email", "");
    }

    public String getPassword() {
        return prefs.getString("password", "");
    }

    /**
     * The four values go through one editor and one apply(), so none of them is stored without the
     * others; the email comes from the user object, not from a separate argument.
     */
    public void setLoginDetails(Settings user, boolean remember, String password, String loginType) {
        prefs.edit().putBoolean("remember", remember).putString("email", user.getEmail())
                .putString("password", password).putString("login_type", loginType).apply();
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("logged_in", loggedIn).apply();
    }
}
