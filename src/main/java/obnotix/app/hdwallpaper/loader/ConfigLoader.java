/*
 * Downloads the app's remote configuration and writes it into the static fields of AppConfig,
 * which act as global state shared by the rest of the app. For each HD_WALLPAPER element without a
 * "success" key, it reads the app details, the per-network ad settings, the update settings, the
 * house-ad links and the ad placements, passes the app-open values to PrefsManager, and finally
 * builds AppConfig.appInfo. An element that has "success" instead supplies the status and message
 * passed to listener.onEnd. A missing key or an unparsable number stops the parse with result "0"
 * and leaves the AppConfig fields already assigned in place.
 */
package obnotix.app.hdwallpaper.loader;

import timber.log.Timber;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import obnotix.app.hdwallpaper.callback.ConfigListener;
import obnotix.app.hdwallpaper.model.AdEntry;
import obnotix.app.hdwallpaper.model.AdItemParser;
import obnotix.app.hdwallpaper.model.AppInfo;
import obnotix.app.hdwallpaper.task.BackgroundTask;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.HttpClient;
import obnotix.app.hdwallpaper.utils.PrefsManager;

public class ConfigLoader extends BackgroundTask<String, String, String> {

    private RequestBody params;
    private ConfigListener listener;

    /**
     * Defaults passed to onEnd when no element carries a "success" key.
     */
    private String status = "0";
    private String message = "";

    public ConfigLoader(final ConfigListener callback, final RequestBody params) {
        this.listener = callback;
        this.params = params;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();

        super.onPreExecute();
    }

    @Override
    protected String doInBackground(final String input) {
        try {
            String json = HttpClient.execute(AppConfig.apiUrl, params);

            JSONObject jsonObject = new JSONObject(json);

            // Without the HD_WALLPAPER key nothing is parsed, and the method still returns "1"
            // with the default status and message.
            if (jsonObject.has("HD_WALLPAPER")) {

                JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    // When there are several configuration elements, each one overwrites the
                    // scalar AppConfig fields set by the one before, while the list entries build
                    // up.
                    if (!obj.has("success")) {

                        // These locals are held until the end and used only to build AppInfo;
                        // getString throws JSONException for any absent key, which ends the parse.
                        String appName = obj.getString("app_name");
                        String appLogo = obj.getString("app_logo");
                        String appDesc = obj.getString("app_description");
                        String appVersion = obj.getString("app_version");
                        String appAuthor = obj.getString("app_author");
                        String appContact = obj.getString("app_contact");
                        String appEmail = obj.getString("app_email");

                        String adLink = obj.getString("ad_link");
                        String privacy = obj.getString("app_privacy_policy");
                        String shareText = obj.getString("share_text");
                        String adType = obj.getString("ad_type");

                        // Both app-open keys are required before the ad settings are read
                        obj.getString("admob_appopen_ad");
                        obj.getString("admob_appopen_ad_id");
                        AppConfig.admobBannerId = obj.getString("banner_ad_id");
                        AppConfig.admobInterstitialId = obj.getString("interstital_ad_id");
                        AppConfig.admobNativeId = obj.getString("admob_native_ad_id");
                        // Boolean.parseBoolean gives true only for "true" in any letter case; any
                        // other text, including "1" or "yes", gives false.
                        AppConfig.admobBannerEnabled = Boolean.parseBoolean(obj.getString("banner_ad"));
                        AppConfig.admobInterstitialEnabled = Boolean.parseBoolean(obj.getString("interstital_ad"));
                        AppConfig.admobNativeEnabled = Boolean.parseBoolean(obj.getString("admob_nathive_ad"));
                        AppConfig.publisherId = obj.getString("publisher_id");
                        // An empty string keeps the click count AppConfig already has; otherwise
                        // the value is parsed and raised to at least 5, so "2" becomes 5 while "8"
                        // stays 8. Text that is not a number throws NumberFormatException and ends
                        // the parse.
                        if (!obj.getString("interstital_ad_click").equals("")) {
                            AppConfig.admobInterstitialClicks = Integer.parseInt(obj.getString("interstital_ad_click"));

                            if (AppConfig.admobInterstitialClicks < 5) {
                                AppConfig.admobInterstitialClicks = 5;
                            }
                        }
                        // Unlike the interstitial count, this count has no lower bound; an empty
                        // value again keeps the previous count.
                        if (!obj.getString("admob_native_ad_click").equals("")) {
                            AppConfig.admobNativeClicks = Integer.parseInt(obj.getString("admob_native_ad_click"));
                        }
                        AppConfig.facebookBannerId = obj.getString("facebook_banner_ad_id");
                        AppConfig.facebookInterstitialId = obj.getString("facebook_interstital_ad_id");
                        AppConfig.facebookNativeId = obj.getString("facebook_native_ad_id");
                        AppConfig.facebookBannerEnabled = Boolean.parseBoolean(obj.getString("facebook_banner_ad"));
                        AppConfig.facebookInterstitialEnabled = Boolean.parseBoolean(obj.getString("facebook_interstital_ad"));
                        AppConfig.facebookNativeEnabled = Boolean.parseBoolean(obj.getString("facebook_native_ad"));
                        // The Facebook counts follow the same rule: an empty value keeps the
                        // current count, and anything else is parsed with no minimum.
                        if (!obj.getString("facebook_interstital_ad_click").equals("")) {
                            AppConfig.facebookInterstitialClicks = Integer.parseInt(obj.getString("facebook_interstital_ad_click"));
                        }
                        if (!obj.getString("facebook_native_ad_click").equals("")) {
                            AppConfig.facebookNativeClicks = Integer.parseInt(obj.getString("facebook_native_ad_click"));
                        }
                        AppConfig.isPremium = Boolean.parseBoolean(obj.getString("gif_on_off"));
                        AppConfig.portraitEnabled = Boolean.parseBoolean(obj.getString("portrait"));
                        AppConfig.landscapeEnabled = Boolean.parseBoolean(obj.getString("landscape"));
                        AppConfig.squareEnabled = Boolean.parseBoolean(obj.getString("square"));
                        AppConfig.packageName = obj.getString("package_name");
                        AppConfig.adIndex = obj.getInt("ad_idx");
                        AppConfig.appUpdateStatus = obj.getBoolean("app_update_status");
                        AppConfig.appNewVersion = obj.getString("app_new_version");
                        AppConfig.appUpdateDesc = obj.getString("app_update_desc");
                        AppConfig.appRedirectUrl = obj.getString("app_redirect_url");
                        AppConfig.cancelUpdateStatus = obj.getBoolean("cancel_update_status");
                        AppConfig.rewardedInterstitialEnabled = obj.getBoolean("rewarded_interstital_ad");
                        AppConfig.fcmKey = obj.getString("fcm_key");
                        AppConfig.shareText = obj.getString("share_text");
                        AppConfig.rewardedInterstitialId = obj.getString("rewarded_interstital_ad_id");
                        AppConfig.ironSourceInterstitialEnabled = obj.getBoolean("ironsource_interstital_ad");
                        AppConfig.ironSourceRewardedEnabled = obj.getBoolean("ironsource_rewarded_ad");
                        AppConfig.ironSourceBannerEnabled = obj.getBoolean("ironsource_banner_ad");
                        AppConfig.ironSourceAppKey = obj.getString("ironsource_app_key");
                        AppConfig.ironSourceUserId = obj.getString("ironsource_user_id");
                        // The ironSource interstitial count works the same way, with no minimum
                        // either.
                        if (!obj.getString("ironsource_interstital_ad_click").equals("")) {
                            AppConfig.ironSourceInterstitialClicks = Integer.parseInt(obj.getString("ironsource_interstital_ad_click"));
                        }

                        // Logs the raw app-open values before they are checked for emptiness.
                        Timber.tag("admob_appopen_ad").i(obj.getString("admob_appopen_ad"));
                        Timber.tag("admob_appopen_ad_id").i(obj.getString("admob_appopen_ad_id"));
                        String fbAppId = "";

                        // Each app-open value is copied to AppConfig and persisted only when it is
                        // non-empty, so an empty field leaves both the current AppConfig value and
                        // the stored preference unchanged.
                        if (!obj.getString("admob_appopen_ad").equals("")) {
                            AppConfig.appOpenAdEnabled = Boolean.parseBoolean(obj.getString("admob_appopen_ad"));
                            PrefsManager.setAppOpenAd(AppConfig.appOpenAdEnabled);
                        }
                        if (!obj.getString("admob_appopen_ad_id").equals("")) {
                            AppConfig.appOpenAdId = obj.getString("admob_appopen_ad_id");
                            PrefsManager.setAppOpenAdId(AppConfig.appOpenAdId);
                        }
                        Timber.tag("admob_appopen_ad about").d(String.valueOf(PrefsManager.isAppOpenAdEnabled()));

                        // fbAppId becomes "flag,id" when at least one of the two values is
                        // non-empty, e.g. "true" and "" give "true,"; when both are empty it stays
                        // "".
                        if (!(obj.getString("admob_appopen_ad").equals("") && obj.getString("admob_appopen_ad_id").equals(""))) {
                            fbAppId = obj.getString("admob_appopen_ad") + "," + obj.getString("admob_appopen_ad_id");
                        }


                        // ad_link holds entries separated by "::", and each entry splits on "|"
                        // into a section number, an image URL and a link; "1|a.png|x::4|b.png|y"
                        // puts one entry into splashHouseAds and one into bannerHouseAds.
                        if (!obj.getString("ad_link").equals("")) {
                            AppConfig.adLink = obj.getString("ad_link");
                            String[] ads = AppConfig.adLink.split("::");
                            for (int j = 0; j < ads.length; j++) {
                                String ad = ads[j];
                                String[] keys = ad.split("\\|");
                                AdEntry info = new AdEntry();
                                // A section that is not a number, or an entry with fewer than
                                // three fields, throws and ends the parse before appInfo is built.
                                int sectionId = Integer.parseInt(keys[0]);
                                info.order = sectionId;
                                info.imageUrl = keys[1];
                                info.link = keys[2];
                                // Section numbers other than 1 to 6 and 8 match no branch, so the
                                // entry is dropped; this method only appends to these lists and
                                // never clears them.
                                if (sectionId == 1)
                                    AppConfig.splashHouseAds.add(info);
                                else if (sectionId == 2)
                                    AppConfig.interstitialHouseAds.add(info);
                                else if (sectionId == 3)
                                    AppConfig.listHouseAds.add(info);
                                else if (sectionId == 4)
                                    AppConfig.bannerHouseAds.add(info);
                                else if (sectionId == 5)
                                    AppConfig.exitHouseAds.add(info);
                                else if (sectionId == 6)
                                    AppConfig.bannerItems.add(info);
                                else if (sectionId == 8)
                                    AppConfig.popupHouseAds.add(info);
                            }
                        }


                        JSONArray adTypes = obj.getJSONArray("ad_type");
                        // The raw array text is kept alongside the parsed placements.
                        AppConfig.adTypeJson = String.valueOf(adTypes);
                        // Exactly the first ten entries are read: a shorter array makes
                        // getJSONObject throw, so the parse ends with "0" and appInfo unset, and
                        // any entries past ten are ignored.
                        for (int k = 0; k < 10; k++) {
                            JSONObject rootObj = adTypes.getJSONObject(k);
                            AdItemParser locationItem = AdItemParser.fromJson(rootObj);
                            // Like the house-ad lists, adPlacements is appended to on every
                            // successful pass.
                            AppConfig.adPlacements.add(locationItem);
                        }

                        // Built last, so appInfo is set only when every preceding step
                        // succeeded.
                        AppConfig.appInfo = new AppInfo(appName, appLogo, appDesc, appVersion, appAuthor, appContact, appEmail, fbAppId, privacy, shareText, adLink, adType);
                    } else {
                        // A "success" element sets status and message; it does not stop later
                        // configuration elements from being read.
                        status = obj.getString("success");
                        message = obj.getString("MSG");
                    }

                }
            }

            // "1" only means the body parsed without an exception; the server's own verdict is in
            // status.
            return "1";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    @Override
    protected void onPostExecute(final String result) {

        // BackgroundTask runs this on the main thread; parse failures are caught inside
        // doInBackground, so they reach the listener here as "0" rather than through onError.
        listener.onEnd(result, status, message);

        super.onPostExecute(result);
    }

    @Override
    protected void onError(Exception e) {

    }

}
