/*
 * Sends a favourite request to AppConfig.apiUrl and reports the server's "success" and "MSG"
 * values to the FavoriteCallback; onStart runs before the request, and onEnd runs on the main
 * thread afterwards.
 */
package obnotix.app.hdwallpaper.loader;

import timber.log.Timber;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import obnotix.app.hdwallpaper.callback.FavoriteCallback;
import obnotix.app.hdwallpaper.task.BackgroundTask;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.HttpClient;

public class FavoriteLoader extends BackgroundTask<String, String, String> {

    private RequestBody params;
    private FavoriteCallback listener;

    private String status = "0";
    private String message = "";

    public FavoriteLoader(final FavoriteCallback callback, final RequestBody params) {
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

            Timber.tag("LoadFav").d(json);
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");
            // Every element must have both "success" and "MSG"; each element overwrites the
            // previous one, so the last wins, and an empty array leaves "0" and "" with result
            // "1".
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                status = obj.getString("success");
                message = obj.getString("MSG");
            }

            return "1";

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only through the catch: any network or JSON exception yields "0" with whatever
        // status and message were set before it.
        return "0";
    }

    @Override
    protected void onPostExecute(final String result) {

        listener.onEnd(result, status, message);

        super.onPostExecute(result);
    }

    @Override
    protected void onError(Exception e) {

    }

}
