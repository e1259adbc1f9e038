/*
 * Submits a rating to AppConfig.apiUrl and reports the outcome, the server message and the new
 * total rating to RateListener.onEnd, using true or false as the result instead of "1" or "0".
 */
package obnotix.app.hdwallpaper.loader;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import obnotix.app.hdwallpaper.callback.RateListener;
import obnotix.app.hdwallpaper.task.BackgroundTask;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.HttpClient;

public class RateTask extends BackgroundTask<String, String, Boolean> {

    private RequestBody params;
    private RateListener listener;
    private String totalRate = "0";
    private String message = "";


    public RateTask(final RateListener callback, final RequestBody params) {
        this.listener = callback;
        this.params = params;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();

        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(final String input) {
        // This call is outside the try, so a failure here goes through BackgroundTask to onError
        // instead of onEnd.
        String json = HttpClient.execute(AppConfig.apiUrl, params);

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                // optString keeps the previous message when an element has no MSG, while a missing
                // total_rate throws and makes the result false.
                message = obj.optString("MSG", message);
                totalRate = obj.getString("total_rate");
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        // The result arrives as "true" or "false"; totalRate is converted only here, on the main
        // thread, so an empty array gives the default "0", which is 0.0.
        listener.onEnd(String.valueOf(result), message, Float.parseFloat(totalRate));

        super.onPostExecute(result);
    }

    @Override
    protected void onError(Exception e) {

    }
}
