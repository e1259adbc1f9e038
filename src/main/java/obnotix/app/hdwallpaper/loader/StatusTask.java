/*
 * Posts a status request to AppConfig.apiUrl and keeps the "success" and "MSG" strings of the
 * "HD_WALLPAPER" entries for the FavoriteCallback. onStart is called in onPreExecute, and onEnd in
 * onPostExecute gets "1" when the array parsed or "0" when anything threw, together with the
 * stored fields.
 */
package obnotix.app.hdwallpaper.loader;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import obnotix.app.hdwallpaper.task.BackgroundTask;
import obnotix.app.hdwallpaper.callback.FavoriteCallback;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.HttpClient;

public class StatusTask extends BackgroundTask<String, String, String> {

    private FavoriteCallback listener;
    private String success = "0";
    private String message = "";
    private RequestBody request;

    public StatusTask(FavoriteCallback lr, RequestBody rp) {
        this.listener = lr;
        this.request = rp;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String u) {

        try {

            String response = HttpClient.execute(AppConfig.apiUrl, this.request);

            JSONObject jObject = new JSONObject(response);
            JSONArray childArray = jObject.getJSONArray("HD_WALLPAPER");
            // The last entry's values win; an empty array leaves success "0" and message "" while
            // the result is still "1".
            for (int i = 0; i < childArray.length(); i++) {
                try {
                    JSONObject objIndex = childArray.getJSONObject(i);

                    success = objIndex.getString("success");
                    message = objIndex.getString("MSG");
                } catch (Exception e) {
                    // Any failed entry ends the loop here, and the outer catch turns it into "0".
                    throw e;
                }
            }
            return "1";
        } catch (Exception je) {
            je.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onEnd(result, success, message);
        super.onPostExecute(result);
    }

    @Override
    protected void onError(Exception e) {

    }
}
