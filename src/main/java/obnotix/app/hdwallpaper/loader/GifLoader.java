/*
 * Turns each HD_WALLPAPER element without a "success" key into a Gif, and hands the list, the
 * paging count and the server status to GifLoadCallback.onEnd on the main thread after onStart has
 * run.
 */
package obnotix.app.hdwallpaper.loader;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import obnotix.app.hdwallpaper.callback.GifLoadCallback;
import obnotix.app.hdwallpaper.model.Gif;
import obnotix.app.hdwallpaper.task.BackgroundTask;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.HttpClient;

/**
 * Fetches a page of GIFs plus an optional total count for paging.
 */
public class GifLoader extends BackgroundTask<String, String, String> {

    private RequestBody params;
    private GifLoadCallback listener;

    private String status = "0";
    private String message = "";
    /**
     * -1 signals that no element carried "num"; when several do, the last one parsed wins.
     */
    private int count = -1;
    private ArrayList<Gif> gifs;

    public GifLoader(final GifLoadCallback callback, final RequestBody params) {
        this.listener = callback;
        this.params = params;

        gifs = new ArrayList<>();
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();

        super.onPreExecute();
    }

    @Override
    protected String doInBackground(final String input) {
        // This call sits outside the try, so an exception from it is caught by BackgroundTask,
        // which posts it to onError instead of onPostExecute.
        String json = HttpClient.execute(AppConfig.apiUrl, params);

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                if (!obj.has("success")) {
                    if (obj.has("num")) {
                        // num is read as a string and parsed; text that is not a number throws,
                        // and the method returns "0" with the items gathered so far.
                        count = Integer.parseInt(obj.getString("num"));
                    }

                    String id = obj.getString("id");
                    String image = obj.getString("gif_image");
                    // Spaces in the image path are escaped, e.g. "cute cat.gif" becomes
                    // "cute%20cat.gif".
                    image = image.replace(" ", "%20");
                    String totalViews = obj.getString("total_views");
                    String totalRate = obj.getString("total_rate");
                    String rateAvg = obj.getString("rate_avg");
                    String tags = obj.getString("gif_tags");
                    // getBoolean throws JSONException when is_favorite is absent or not boolean,
                    // which stops the whole parse.
                    boolean isFavorite = obj.getBoolean("is_favorite");

                    // The sixth constructor argument is always passed as an empty string.
                    Gif item = new Gif(id, image, totalViews, totalRate, rateAvg, "", tags, isFavorite);
                    gifs.add(item);
                } else {
                    status = obj.getString("success");
                    message = obj.getString("MSG");
                }
            }

            return "1";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    @Override
    protected void onPostExecute(final String result) {

        listener.onEnd(result, status, message, gifs, count);

        super.onPostExecute(result);
    }

    @Override
    protected void onError(Exception e) {

    }

}
