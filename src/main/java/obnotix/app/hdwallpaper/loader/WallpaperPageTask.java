/*
 * Fetches one page of wallpapers from AppConfig.apiUrl and sorts each "HD_WALLPAPER" entry into
 * either a Wallpaper or the status and message. onStart is called in onPreExecute, and
 * onPostExecute passes the "1"/"0" result, status, message, wallpaper list and total count to the
 * WallpaperCallback.
 */
package obnotix.app.hdwallpaper.loader;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import obnotix.app.hdwallpaper.task.BackgroundTask;
import obnotix.app.hdwallpaper.callback.WallpaperCallback;
import obnotix.app.hdwallpaper.model.Wallpaper;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.HttpClient;

/**********
 This asyntask fetches a page of HD wallpapers from the
 web server in background. Entries carrying a "success"
 field hold the status and message instead of a wallpaper;
 the "num" field, when present, holds the total count.
 **********/

public class WallpaperPageTask extends
        BackgroundTask<String, String, String> {

    // Background Task Listener
    private WallpaperCallback listener;
    private String success = "0";
    private RequestBody request;
    private ArrayList<Wallpaper> wallpapers;
    /**
     * -1 means no wallpaper entry carried "num"; otherwise it holds the value from the last entry
     * that did.
     */
    private int num = -1;
    private String message = "";

    public WallpaperPageTask(WallpaperCallback lr, RequestBody rp) {
        this.listener = lr;
        this.request = rp;
        wallpapers = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String ur) {
        // The request runs outside the try, so an exception from it is not turned into "0" here.
        String response = HttpClient.execute(AppConfig.apiUrl, this.request);
        try {
            JSONObject jObject = new JSONObject(response);
            JSONArray childArray = jObject.getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < childArray.length(); i++) {
                try {
                    JSONObject objIndex = childArray.getJSONObject(i);
                    // An entry counts as a wallpaper only if it has no "success" key; an entry
                    // with both "success" and "num" is treated as status, and its num is ignored.
                    if (!objIndex.has("success")) {

                        if (objIndex.has("num")) {
                            // The value is read as text and parsed, e.g. "48" gives 48; text that
                            // is not a whole number throws, and the task returns "0".
                            this.num = Integer.parseInt(objIndex
                                    .getString("num"));
                        }
                        // Getting JSON Data
                        String id = objIndex.getString("id");
                        String cid = objIndex.getString("cid");
                        String catName = objIndex.getString("category_name");
                        String wallImage = objIndex.getString("wallpaper_image").replace(" ", "%20");
                        String wallImageThumb = objIndex.getString("wallpaper_image_thumb").replace(" ", "%20");
                        String totalViews = objIndex.getString("total_views");
                        String totalRate = objIndex.getString("total_rate");
                        String rateAvg = objIndex.getString("rate_avg");
                        String wallTags = objIndex.getString("wall_tags");
                        String wallpaperType = objIndex.getString("wallpaper_type");
                        String wallColors = objIndex.getString("wall_colors");
                        // Like the other wallpaper fields, "is_favorite" must be present in every
                        // wallpaper entry, or the whole page fails.
                        boolean isFavorite = objIndex.getBoolean("is_favorite");


                        Wallpaper wall = new Wallpaper(id, cid, catName, wallImage, wallImageThumb, wallColors, totalViews, totalRate, rateAvg, "", wallTags, wallpaperType, isFavorite);

                        wallpapers.add(wall);
                    } else {
                        // Status entries may sit anywhere in the array; a later one overwrites an
                        // earlier one.
                        this.success = objIndex.getString("success");
                        this.message = objIndex.getString("MSG");
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
            return "1";
        } catch (Exception je) {
            je.printStackTrace();
        }
        // Reached only from the catch; wallpapers parsed before the failure are still passed to
        // the listener.
        return "0";
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onEnd(result, success, message, wallpapers, num);
        super.onPostExecute(result);
    }

    @Override
    protected void onError(Exception e) {

    }
}
