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
import obnotix.app.hdwallpaper.model.Wallpaper;
import obnotix.app.hdwallpaper.model.Wallpaper2;

/**
 * Process-wide mutable state shared through static fields; nothing here is synchronized, so reads
 * and writes from other threads need their own ordering.
 */
public class AppConfig implements Serializable {
    public static String baseUrl = "http://api.wallpaper.example/hdwallpaper";

    public static Boolean showAds = Boolean.TRUE;

    /**
     * Built from baseUrl once at class load, so changing baseUrl later leaves apiUrl unchanged.
     */
    public static String apiUrl = baseUrl + "/api.php";

    public static String vendorKey = "nsolution";

    public static String appKey = "hdwallpaper";

    public static String errorMessage = "";

    public static String serverToken;

    public static String deviceId;

    /**
     * SimpleDateFormat is not thread-safe, and this single shared instance must not be used from
     * several threads at once.
     */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static String userToken;
    public static String userEmail;
    public static String userAvatar;
    public static Boolean autoWallpaper;
    public static Boolean notificationsEnabled = Boolean.TRUE;
    public static Boolean wifiOnly;
    public static Boolean isSoundOn = Boolean.TRUE;
    public static int selectedIndex;
    public static ArrayList<Wallpaper2> historyList = new ArrayList<>();
    public static ArrayList<Wallpaper> favoriteList = new ArrayList<>();
    public static ArrayList<ColorItem> downloadList = new ArrayList<>();
    public static Uri cacheUri;
    public static File cacheFile;
    public static String accountName = "";
    public static int columnCount;
    public static Boolean isDebug = Boolean.FALSE;
    public static AppInfo currentCategory;
    /**
     * Default settings hold five empty strings and "normal" as the last argument.
     */
    public static Settings defaultSettings = new Settings("", "", "", "",
            "", "normal");
    public static String successMessage = "";
    public static String languageCode = "";
    public static String fileSuffix = "";
    public static String mimeType = "";
    public static ArrayList<AdEntry> wallpapers = new ArrayList<>();
    public static ArrayList<AdEntry> recentWallpapers = new ArrayList<>();
    public static ArrayList<AdEntry> favoriteWallpapers = new ArrayList<>();
    public static ArrayList<AdEntry> downloadedWallpapers = new ArrayList<>();
    public static ArrayList<AdEntry> categoryItems = new ArrayList<>();
    public static ArrayList<AdEntry> bannerItems = new ArrayList<>();
    public static ArrayList<AdEntry> searchResults = new ArrayList<>();
    public static ArrayList<AdItemParser> notifications = new ArrayList<>();
    public static Boolean imageLoaded;
    public static String thumbnailPath = "";
    public static String imageSize = "";
    public static String imageResolution = "";
    public static int pageIndex;
    /**
     * Page size defaults to 12 items per request.
     */
    public static int pageSize = 12;
    /**
     * Retry limit defaults to 5, with retryCount starting at 0.
     */
    public static int maxRetries = 5;
    public static int retryCount;
    public static String storagePath = "";
    public static int spanCount;
    public static int spanCountLandscape = 12;
    public static int scrollOffset;
    public static String searchQuery = "";
    public static String sortOrder = "";
    public static String filterTag = "";
    public static Boolean isGridMode = Boolean.TRUE;
    public static Boolean isSaving;
    public static Boolean isPremium = Boolean.FALSE;
    public static Boolean isFavorite;
    public static Boolean isRefreshing = Boolean.FALSE;
    public static Boolean isBusy = Boolean.FALSE;
    public static Boolean isSynced = Boolean.FALSE;
    public static Boolean isActive = Boolean.TRUE;
    public static Boolean isVibrateOn = Boolean.TRUE;
    public static Boolean isLocked;
    public static String lastQuery = "";
    public static String lastCategory = "";
    /**
     * Sort mode is kept as the string "1", not a number.
     */
    public static String sortMode = "1";
    public static String shareText = "";
    public static String footerText = "";
    public static String noticeMessage = "";
    public static Boolean isVisible = Boolean.TRUE;
    public static Boolean firstRun = Boolean.TRUE;
    public static Boolean isPaused = Boolean.FALSE;
    /**
     * Boxed Booleans without an initializer start as null, and unboxing one of them throws
     * NullPointerException.
     */
    public static Boolean darkMode;
    public static Boolean isPortrait;
    public static String apiEndpoint = "";
    public static Boolean adsEnabled = Boolean.TRUE;

    static {
        // Images URL derived from the API URL; computed but not stored
        String imagesUrl = apiUrl.replace("api.php", "") + "images/";
    }
}
