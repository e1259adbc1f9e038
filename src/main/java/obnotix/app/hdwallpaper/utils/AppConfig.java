/*
 * Holds the app's process-wide settings as public static fields that any class reads and writes
 * directly: API endpoints, ad network ids, on/off flags, click intervals, house-ad lists, the
 * signed-in user and browsing state. Nothing guards concurrent access or the order of writes. The
 * class implements Serializable but declares only static fields, and static fields are not
 * serialized, so an instance carries no state.
 */
package obnotix.app.hdwallpaper.utils;

import android.annotation.SuppressLint;
import android.net.Uri;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import obnotix.app.hdwallpaper.model.AdEntry;
import obnotix.app.hdwallpaper.model.AdItemParser;
import obnotix.app.hdwallpaper.model.AppInfo;
import obnotix.app.hdwallpaper.model.ColorItem;
import obnotix.app.hdwallpaper.model.Settings;
import obnotix.app.hdwallpaper.model.Gif;
import obnotix.app.hdwallpaper.model.Wallpaper;

public class AppConfig implements Serializable {
    /**
     * apiUrl is built from this value once, when the class initializes, so assigning baseUrl later
     * does not change apiUrl.
     */
    public static String baseUrl = "http://api.wallpaper.example/hdwallpaper";

    public static Boolean ironSourceBannerEnabled = Boolean.TRUE;

    public static String apiUrl = baseUrl + "/api.php";

    public static String vendorKey = "nsolution";

    public static String appKey = "hdwallpaper";

    public static String shareText = "";

    public static String adLink;

    public static String wallpaperTarget;

    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Id strings without an initializer start as null, unlike the ones set to an empty string, so
     * callers can see two different unset values.
     */
    public static String admobInterstitialId;
    public static String admobNativeId;
    public static String facebookBannerId;
    /**
     * Boolean fields declared without a value start as null, not false, so unboxing one in a
     * condition before it is assigned throws NullPointerException.
     */
    public static Boolean facebookInterstitialEnabled;
    public static Boolean admobNativeEnabled = Boolean.TRUE;
    public static Boolean facebookBannerEnabled;
    public static Boolean squareEnabled = Boolean.TRUE;
    /**
     * Stays 0 until code assigns it, and the same holds for gridItemHeight.
     */
    public static int gridItemWidth;
    /**
     * Each list is created once at class load and is a plain ArrayList, so every reader and writer
     * shares one instance without synchronization.
     */
    public static ArrayList<Wallpaper> historyList = new ArrayList<>();
    public static ArrayList<Gif> gifList = new ArrayList<>();
    public static ArrayList<ColorItem> colorList = new ArrayList<>();
    public static Uri cacheUri;
    public static File cacheFile;
    public static String adTypeJson = "";
    public static int gridItemHeight;
    public static Boolean landscapeEnabled = Boolean.FALSE;
    public static AppInfo appInfo;
    /**
     * Signed out, the user holds five empty strings and "normal" as the login type.
     */
    public static Settings currentUser = new Settings("", "", "", "",
            "", "normal");
    public static String rewardedInterstitialId = "";
    public static String fcmKey = "";
    public static String ironSourceAppKey = "";
    public static String ironSourceUserId = "";
    /**
     * There are seven AdEntry lists, one per placement, plus adPlacements of AdItemParser, and all
     * of them start empty.
     */
    public static ArrayList<AdEntry> splashHouseAds = new ArrayList<>();
    public static ArrayList<AdEntry> interstitialHouseAds = new ArrayList<>();
    public static ArrayList<AdEntry> listHouseAds = new ArrayList<>();
    public static ArrayList<AdEntry> bannerHouseAds = new ArrayList<>();
    public static ArrayList<AdEntry> exitHouseAds = new ArrayList<>();
    public static ArrayList<AdEntry> bannerItems = new ArrayList<>();
    public static ArrayList<AdEntry> popupHouseAds = new ArrayList<>();
    public static ArrayList<AdItemParser> adPlacements = new ArrayList<>();
    public static Boolean rewardedInterstitialEnabled;
    public static String facebookInterstitialId = "";
    public static String facebookNativeId = "";
    public static String imageResolution = "";
    /**
     * Click interval fields left without a value, such as this one and admobNativeClicks, start at
     * 0.
     */
    public static int facebookInterstitialClicks;
    /**
     * The IronSource interstitial click interval defaults to 12.
     */
    public static int ironSourceInterstitialClicks = 12;
    /**
     * The AdMob interstitial click interval defaults to 5, with its click count starting at 0.
     */
    public static int admobInterstitialClicks = 5;
    public static int admobInterstitialClickCount;
    public static String appOpenAdId = "";
    public static int admobNativeClicks;
    public static int facebookNativeClicks = 12;
    /**
     * Starts at 0, like every int field without an initializer.
     */
    public static int adIndex;
    public static String searchQuery = "";
    public static String sortOrder = "";
    public static String filterTag = "";
    /**
     * isGridMode starts TRUE, while isPremium, isLoggedIn and profileUpdated start FALSE, and
     * isFavorite and cancelUpdateStatus start null.
     */
    public static Boolean isGridMode = Boolean.TRUE;
    public static Boolean cancelUpdateStatus;
    public static Boolean isPremium = Boolean.FALSE;
    public static Boolean isFavorite;
    public static Boolean appOpenAdEnabled = Boolean.FALSE;
    public static Boolean profileUpdated = Boolean.FALSE;
    public static Boolean isLoggedIn = Boolean.FALSE;
    public static Boolean isActive = Boolean.TRUE;
    public static Boolean appUpdateStatus = Boolean.TRUE;
    public static Boolean admobInterstitialEnabled;
    public static String publisherId = "";
    public static String admobBannerId = "";
    /**
     * The newest app version is kept as the string "1", not a number.
     */
    public static String appNewVersion = "1";
    public static String appUpdateDesc = "";
    public static String appRedirectUrl = "";
    public static String noticeMessage = "";
    public static Boolean admobBannerEnabled = Boolean.TRUE;
    public static Boolean ironSourceRewardedEnabled = Boolean.TRUE;
    public static Boolean ironSourceInterstitialEnabled = Boolean.FALSE;
    public static Boolean facebookNativeEnabled;
    public static Boolean portraitEnabled;
    public static String packageName = "";
    public static Boolean adsEnabled = Boolean.TRUE;

    static {
        // Images URL derived from the API URL; computed but not stored
        String imagesUrl = apiUrl.replace("api.php", "") + "images/";
    }
}
