/*
 * Posts the report request body to AppConfig.apiUrl and keeps the "success" and "MSG" values from
 * the "HD_WALLPAPER" array. It passes them, with the overall "1"/"0" result, to the
 * FavoriteCallback; onStart runs in onPreExecute and onEnd in onPostExecute.
 */
package obnotix.app.hdwallpaper.loader;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import obnotix.app.hdwallpaper.task.BackgroundTask;
import obnotix.app.hdwallpaper.callback.FavoriteCallback;
import obnotix.app.hdwallpaper.utils.HttpClient;
import obnotix.app.hdwallpaper.utils.AppConfig;

public class ReportTask extends BackgroundTask<String, String, String> {

    private FavoriteCallback listener;
    private String success = "0";
    private String message = "";
    private RequestBody request;

    public ReportTask(FavoriteCallback lr, RequestBody rp) {
        this.listener = lr;
        this.request = rp;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String ur) {

        try {

            String response = HttpClient.execute(AppConfig.apiUrl, this.request);

            JSONObject jObject = new JSONObject(response);
            JSONArray childArray = jObject.getJSONArray("HD_WALLPAPER");
            // With an empty array nothing is read, so onEnd gets "1" with success "0" and an empty
            // message.
            for (int i = 0; i < childArray.length(); i++) {
                try {
                    JSONObject objIndex = childArray.getJSONObject(i);

                    success = objIndex.getString("success");
                    message = objIndex.getString("MSG");
                } catch (Exception e) {
                    // Rethrowing sends the first entry lacking "success" or "MSG" to the outer
                    // catch, so the loop stops and "0" is returned while the fields keep any
                    // values from earlier entries.
                    throw e;
                }
            }
            return "1";
        } catch (Exception je) {
            je.printStackTrace();
        }
        return "0";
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
