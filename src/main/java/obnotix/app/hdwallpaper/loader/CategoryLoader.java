/*
 * Fetches the category list from AppConfig.apiUrl with the given request body, parses the
 * HD_WALLPAPER array into Category objects, and copies each one into the LocalStore.
 * listener.onStart runs from onPreExecute, the parsing runs on a pool thread, and listener.onEnd
 * receives the result flag, the server's status and message, and the collected list on the main
 * thread.
 */
package obnotix.app.hdwallpaper.loader;

import android.content.Context;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import obnotix.app.hdwallpaper.callback.CategoryListener;
import obnotix.app.hdwallpaper.model.Category;
import obnotix.app.hdwallpaper.task.BackgroundTask;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.HttpClient;
import obnotix.app.hdwallpaper.utils.LocalStore;

public class CategoryLoader extends BackgroundTask<String, String, String> {

    private RequestBody params;
    private CategoryListener listener;
    private LocalStore store;

    /**
     * These stay "0" and "" unless the response contains an element with a "success" key.
     */
    private String status = "0";
    private String message = "";

    /**
     * Filled on the background thread and passed to onEnd as it is, so after an exception midway
     * it holds only the categories parsed before it.
     */
    private ArrayList<Category> categories;

    public CategoryLoader(final Context ctx, final CategoryListener callback, final RequestBody params) {
        this.listener = callback;
        this.params = params;

        categories = new ArrayList<>();
        store = new LocalStore(ctx);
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
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");
            // The local copy is cleared once an answer has come, so a failed request keeps it.
            store.clearCategories();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                if (!obj.has("success")) {
                    String cid = obj.getString("cid");
                    String name = obj.getString("category_name");
                    String image = obj.getString("category_image");
                    // Spaces in image paths are escaped for use in URLs, e.g. "new york.jpg"
                    // becomes "new%20york.jpg"; the thumbnail gets the same change.
                    image = image.replace(" ", "%20");
                    String thumbnail = obj.getString("category_image_thumb");
                    thumbnail = thumbnail.replace(" ", "%20");
                    String quantity = obj.getString("category_total_wall");
                    Category item = new Category(cid, name, image, thumbnail, quantity);

                    categories.add(item);


                    // Each item is stored right after it is parsed, so an exception on a later
                    // element leaves the store holding only the earlier ones.
                    store.insertCategory(item);
                } else {
                    status = obj.getString("success");
                    message = obj.getString("MSG");
                }
            }

            // "1" only means the response parsed; whether the server reported success is carried
            // separately in status.
            return "1";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    @Override
    protected void onPostExecute(final String result) {

        listener.onEnd(result, status, message, categories);

        super.onPostExecute(result);
    }

    @Override
    protected void onError(Exception e) {

    }
}
