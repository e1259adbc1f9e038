/*
 * Posts a request to AppConfig.apiUrl and reports the server's "success" and "MSG" values to a
 * FavoriteCallback, with onStart before the request and onEnd on the main thread afterwards.
 */
package obnotix.app.hdwallpaper.loader;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import obnotix.app.hdwallpaper.callback.FavoriteCallback;
import obnotix.app.hdwallpaper.task.BackgroundTask;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.HttpClient;

public class StatusLoader extends BackgroundTask<String, String, String> {

    private RequestBody params;
    private FavoriteCallback listener;

    private String status = "0";
    private String message = "";

    public StatusLoader(final FavoriteCallback callback, final RequestBody params) {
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
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");
            // Each element must have both keys; later elements overwrite earlier ones, and an
            // empty array keeps the defaults "0" and "" while returning "1".
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                status = obj.getString("success");
                message = obj.getString("MSG");
            }

            return "1";

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both the request and the parsing sit inside the try, so any exception still reaches the
        // listener through onEnd with "0" rather than through onError.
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
