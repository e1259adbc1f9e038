/*
 * Sends the sign-in request to AppConfig.apiUrl and reads each "HD_WALLPAPER" entry for status and
 * message, plus user id, name, auth id and email when the entry carries "user_id". All values live
 * in fields that onPostExecute passes, with the "1"/"0" result, to the AuthCallback after onStart
 * was called in onPreExecute.
 */
package obnotix.app.hdwallpaper.loader;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import obnotix.app.hdwallpaper.task.BackgroundTask;
import obnotix.app.hdwallpaper.callback.AuthCallback;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.HttpClient;

/**********
 This asyntask reads the sign-in result and, when present,
 the user id, name, email and auth id from the web server.
 **********/

public class SignInTask extends BackgroundTask<String, String, String> {

    private AuthCallback listener;
    private String success = "0";
    private String message = "";
    /**
     * The user fields stay empty strings unless an entry has "user_id", so a failed sign-in
     * reports "" rather than null.
     */
    private String userId = "";
    private String userName = "";
    private String email = "";
    private String authId = "";
    private RequestBody request;

    public SignInTask(AuthCallback lr, RequestBody rp) {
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
            for (int i = 0; i < childArray.length(); i++) {
                try {
                    JSONObject objIndex = childArray.getJSONObject(i);

                    success = objIndex.getString("success");
                    // "MSG" is read before the user check, so an entry without it fails the whole
                    // parse even when the user data is there.
                    message = objIndex.getString("MSG");

                    // Once "user_id" is present, "name", "auth_id" and "email" must be too; a
                    // missing one throws and the result becomes "0".
                    if (objIndex.has("user_id")) {
                        userId = objIndex.getString("user_id");
                        userName = objIndex.getString("name");
                        authId = objIndex.getString("auth_id");
                        email = objIndex.getString("email");
                    }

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

        listener.onEnd(result, success, message, userId, userName, email, authId);
        super.onPostExecute(result);
    }

    @Override
    protected void onError(Exception e) {

    }
}
