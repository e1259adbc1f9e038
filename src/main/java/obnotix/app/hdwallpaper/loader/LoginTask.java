/*
 * Sends the login request to AppConfig.apiUrl and reads the status and message from the
 * "HD_WALLPAPER" array, plus the user id and name when login succeeded, then hands them to the
 * LoginCallback. onStart is called from onPreExecute, and onEnd from onPostExecute gets the values
 * the background step left in the fields.
 */
package obnotix.app.hdwallpaper.loader;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import obnotix.app.hdwallpaper.task.BackgroundTask;
import obnotix.app.hdwallpaper.callback.LoginCallback;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.HttpClient;

public class LoginTask extends BackgroundTask<String, String, String> {

    private String message = "";
    private String userId = "";
    private String userName = "";
    private LoginCallback listener;
    /**
     * Stays "0" when the array is empty, even though doInBackground still returns "1" in that
     * case.
     */
    private String success = "0";
    private RequestBody request;

    public LoginTask(LoginCallback lr, RequestBody rp) {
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
            // Each entry overwrites the fields, so the last entry decides the status; e.g. a
            // success "1" entry followed by a "0" entry reports "0" but keeps the first entry's
            // user id and name.
            for (int i = 0; i < childArray.length(); i++) {
                try {
                    JSONObject objIndex = childArray.getJSONObject(i);

                    success = objIndex.getString("success");
                    if (success.equals("1")) {
                        userId = objIndex.getString("user_id");
                        userName = objIndex.getString("name");
                    }

                    message = objIndex.getString("MSG");
                } catch (Exception e) {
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
        listener.onEnd(result, success, message, userId, userName);
        super.onPostExecute(result);
    }

    @Override
    protected void onError(Exception e) {
    }
}
