/*
 * Fetches the home screen data in one request and splits the "HD_WALLPAPER" object into featured,
 * latest, popular and recent wallpapers, categories and colors. doInBackground fills six lists the
 * constructor created and refreshes the LocalStore cache, then onPostExecute hands every list,
 * with "true" or "false", to the HomeDataListener. The sections are parsed in a fixed order, and a
 * missing key or bad value stops the run, so the listener may get lists filled only up to the
 * failing section. The listener's onStart is called from onPreExecute.
 */
package obnotix.app.hdwallpaper.loader;

import android.content.Context;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import obnotix.app.hdwallpaper.task.BackgroundTask;
import obnotix.app.hdwallpaper.callback.HomeDataListener;
import obnotix.app.hdwallpaper.model.Category;
import obnotix.app.hdwallpaper.model.ColorItem;
import obnotix.app.hdwallpaper.model.Wallpaper;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.HttpClient;
import obnotix.app.hdwallpaper.utils.LocalStore;

/**********
 This asyntask completes various tasks.

 1. Featured Wallpapers
 2. Latest Wallpapers
 3. Popular Wallpapers
 4. Recent Wallpapers
 5. Wallpaper Categories
 6. Wallpaper Colors
 **********/

public class WallpaperListTask extends BackgroundTask<String, String, Boolean> {

    private RequestBody request;
    /**
     * Each list belongs to this task and reaches the listener as it stands, empty if its section
     * was never reached.
     */
    private ArrayList<Wallpaper> featuredWallpapers;
    private ArrayList<Wallpaper> latestWallpapers;
    private ArrayList<Wallpaper> popularWallpapers;
    private ArrayList<Category> categories;
    private ArrayList<ColorItem> colors;
    private ArrayList<Wallpaper> recentWallpapers;
    /**
     * Built from the constructor's context; it holds the "featured" and "latest" tables and the
     * colors written here.
     */
    private LocalStore localStore;
    private HomeDataListener listener;

    public WallpaperListTask(Context mContext, HomeDataListener listener, RequestBody params) {
        localStore = new LocalStore(mContext);
        this.listener = listener;
        this.request = params;
        featuredWallpapers = new ArrayList<>();
        latestWallpapers = new ArrayList<>();
        popularWallpapers = new ArrayList<>();
        categories = new ArrayList<>();
        colors = new ArrayList<>();
        recentWallpapers = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String ur) {
        // The request runs before the try, so an exception it throws leaves doInBackground instead
        // of becoming false; a response that fails to parse is caught below.
        String response = HttpClient.execute(AppConfig.apiUrl, this.request);
        try {
            JSONObject jObject = new JSONObject(response);

            // Fetching Featured Items
            JSONObject childObject = jObject.getJSONObject("HD_WALLPAPER");
            // Cached "latest" and "featured" wallpapers and colors are wiped once an answer has
            // come, so the store only holds items from this response; without one the cache stays.
            localStore.clearTable("latest");
            localStore.clearTable("featured");
            localStore.clearColors();
            // If "featured_wallpaper" is missing, the tables are already empty, so the cache stays
            // empty until a later run succeeds.
            JSONArray tempArray = childObject.getJSONArray("featured_wallpaper");
            for (int i = 0; i < tempArray.length(); i++) {
                try {
                    JSONObject objIndex = tempArray.getJSONObject(i);

                    // Getting JSON Data
                    String id = objIndex.getString("id");
                    String cid = objIndex.getString("cid");
                    String name = objIndex.getString("category_name");
                    // Only spaces are encoded; e.g. "sea view.jpg" becomes "sea%20view.jpg", while
                    // other characters pass through unchanged.
                    String wallImage = objIndex.getString("wallpaper_image").replace(" ", "%20");
                    String wallImageThumb = objIndex.getString("wallpaper_image_thumb").replace(" ", "%20");
                    String totalViews = objIndex.getString("total_views");
                    String totalRate = objIndex.getString("total_rate");
                    String rateAvg = objIndex.getString("rate_avg");
                    String wallTags = objIndex.getString("wall_tags");
                    String wallpaperType = objIndex.getString("wallpaper_type");
                    String wallColors = objIndex.getString("wall_colors");
                    // org.json's getBoolean accepts a JSON boolean or the strings "true"/"false";
                    // anything else throws and ends the whole run with false.
                    boolean isFavorite = objIndex.getBoolean("is_favorite");

                    // The constructor takes wallColors right after the thumbnail and ahead of the
                    // counts, so the argument order differs from the reading order above; "" fills
                    // the tenth slot in every section.
                    Wallpaper item = new Wallpaper(id, cid, name, wallImage, wallImageThumb, wallColors, totalViews, totalRate, rateAvg, "", wallTags, wallpaperType, isFavorite);

                    featuredWallpapers.add(item);
                    // The item joins the list before it is cached, so if the insert throws, the
                    // item is already in the list handed to the listener.
                    localStore.insertIfAbsent(item, "featured");
                } catch (Exception exception) {
                    // Rethrowing hands the error to the outer catch, so a bad featured entry also
                    // skips every later section.
                    throw exception;
                }
            }

            // Fetching Latest Items
            JSONArray tempLatest = childObject.getJSONArray("latest_wallpaper");
            for (int i = 0; i < tempLatest.length(); i++) {
                try {
                    JSONObject objIndex = tempLatest.getJSONObject(i);

                    // Getting JSON Data
                    String id = objIndex.getString("id");
                    String cid = objIndex.getString("cid");
                    String name = objIndex.getString("category_name");
                    String wallImage = objIndex.getString("wallpaper_image").replace(" ", "%20");
                    String wallImageThumb = objIndex.getString("wallpaper_image_thumb").replace(" ", "%20");
                    String totalViews = objIndex.getString("total_views");
                    String totalRate = objIndex.getString("total_rate");
                    String rateAvg = objIndex.getString("rate_avg");
                    String wallTags = objIndex.getString("wall_tags");
                    String wallpaperType = objIndex.getString("wallpaper_type");
                    String wallColors = objIndex.getString("wall_colors");
                    boolean isFavorite = objIndex.getBoolean("is_favorite");

                    Wallpaper item = new Wallpaper(id, cid, name, wallImage, wallImageThumb, wallColors, totalViews, totalRate, rateAvg, "", wallTags, wallpaperType, isFavorite);

                    // Here the item is cached before it joins the list, the reverse of the
                    // featured loop.
                    localStore.insertIfAbsent(item, "latest");
                    latestWallpapers.add(item);
                } catch (Exception exception) {
                    throw exception;
                }
            }

            // Fetching Popular Items
            JSONArray tempPopular = childObject.getJSONArray("popular_wallpaper");
            // This loop and the ones after it have no inner try; an error still reaches the outer
            // catch the same way.
            for (int i = 0; i < tempPopular.length(); i++) {
                JSONObject objIndex = tempPopular.getJSONObject(i);

                // Getting JSON Data
                String id = objIndex.getString("id");
                String cid = objIndex.getString("cid");
                String name = objIndex.getString("category_name");
                String wallImage = objIndex.getString("wallpaper_image").replace(" ", "%20");
                String wallImageThumb = objIndex.getString("wallpaper_image_thumb").replace(" ", "%20");
                String totalViews = objIndex.getString("total_views");
                String totalRate = objIndex.getString("total_rate");
                String rateAvg = objIndex.getString("rate_avg");
                String wallTags = objIndex.getString("wall_tags");
                String wallpaperType = objIndex.getString("wallpaper_type");
                String wallColors = objIndex.getString("wall_colors");
                boolean isFavorite = objIndex.getBoolean("is_favorite");

                Wallpaper item = new Wallpaper(id, cid, name, wallImage, wallImageThumb, wallColors, totalViews, totalRate, rateAvg, "", wallTags, wallpaperType, isFavorite);

                // Popular items are written to the "latest" table as well, not to a table of their
                // own, so after a full run that table holds both sections.
                localStore.insertIfAbsent(item, "latest");
                popularWallpapers.add(item);
            }

            // Fetching Recent Items
            JSONArray recentTemp = childObject.getJSONArray("recent_wallpapers");
            for (int i = 0; i < recentTemp.length(); i++) {
                JSONObject objIndex = recentTemp.getJSONObject(i);

                // Getting JSON Data
                String id = objIndex.getString("id");
                String cid = objIndex.getString("cid");
                String name = objIndex.getString("category_name");
                String wallImage = objIndex.getString("wallpaper_image").replace(" ", "%20");
                String wallImageThumb = objIndex.getString("wallpaper_image_thumb").replace(" ", "%20");
                String totalViews = objIndex.getString("total_views");
                String totalRate = objIndex.getString("total_rate");
                String rateAvg = objIndex.getString("rate_avg");
                String wallTags = objIndex.getString("wall_tags");
                String wallpaperType = objIndex.getString("wallpaper_type");
                String wallColors = objIndex.getString("wall_colors");
                boolean isFavorite = objIndex.getBoolean("is_favorite");

                // Recent wallpapers are only returned; this code never caches them.
                Wallpaper item = new Wallpaper(id, cid, name, wallImage, wallImageThumb, wallColors, totalViews, totalRate, rateAvg, "", wallTags, wallpaperType, isFavorite);

                recentWallpapers.add(item);
            }

            // Fetching Wallpaper Categories
            JSONArray tempCategory = childObject.getJSONArray("wallpaper_category");
            for (int i = 0; i < tempCategory.length(); i++) {
                JSONObject objIndex = tempCategory.getJSONObject(i);

                // Getting JSON Data
                String cid = objIndex.getString("cid");
                String catName = objIndex.getString("category_name");
                // Category images get the same space-only encoding as the wallpaper URLs.
                String catImage = objIndex.getString("category_image").replace(" ", "%20");
                String catImageThumb =objIndex.getString("category_image_thumb").replace(" ", "%20");
                String catTotalWall = objIndex.getString("category_total_wall");

                // Categories are kept only in memory; nothing here caches them.
                Category item = new Category(cid, catName, catImage, catImageThumb, catTotalWall);
                // Adding Category Items to ArrayList
                categories.add(item);
            }

            // Fetching Wallpaper Colors
            JSONArray tempColor = childObject.getJSONArray("wallpaper_colors");
            // The colors table was cleared before the featured loop, so a failure in any earlier
            // section leaves it empty.
            for (int i = 0; i < tempColor.length(); i++) {
                JSONObject objIndex = tempColor.getJSONObject(i);

                // Getting JSON Data
                String colorId = objIndex.getString("color_id");
                String colorName = objIndex.getString("color_name");
                // color_code is kept as the raw string; no parsing or checking happens here.
                String colorCode =objIndex.getString("color_code");
                String colorImage = objIndex.getString("color_image").replace(" ", "%20");

                ColorItem colorItem = new ColorItem(colorId, colorName, colorCode, colorImage);
                colors.add(colorItem);
                // Colors are cached as they are parsed, matching the clearColors call once the
                // answer came.
                localStore.insertColor(colorItem);

            }

            // Reached only when all six arrays parsed; the listener then gets "true".
            return true;

        } catch (Exception je) {
            je.printStackTrace();
            // By now the cache may already have been cleared and partly refilled, and the lists
            // keep what was added before the error.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // String.valueOf turns the Boolean into "true" or "false" for the listener's first
        // argument.
        listener.onEnd(String.valueOf(result), featuredWallpapers, latestWallpapers, popularWallpapers, recentWallpapers, categories, colors);
        super.onPostExecute(result);
    }

    @Override
    protected void onError(Exception e) {

    }
}
