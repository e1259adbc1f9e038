package obnotix.app.hdwallpaper.loader;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import obnotix.app.hdwallpaper.task.BackgroundTask;
import obnotix.app.hdwallpaper.callback.FavoriteCallback;
import obnotix.app.hdwallpaper.model.Settings;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.HttpClient;

/**********
 This asyntask updates user profile and returns user id, email
 and phone number in background from web server.
 **********/

public class ProfileTask extends BackgroundTask<String, String, String> {

    private FavoriteCallback listener;
    private String message = "";
    private String success = "0";
    private RequestBody request;

    public ProfileTask(FavoriteCallback pf, RequestBody rp) {
        this.listener = pf;
        this.request = rp;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    /**
     * Returns "1" if the response parsed and "0" on any error. A failure after
     * AppConfig.currentUser was replaced leaves the new settings in place.
     */
    @Override
    protected String doInBackground(String ur) {

        try {
            String response = HttpClient.execute(AppConfig.apiUrl, this.request);

            JSONObject jObject = new JSONObject(response);
            JSONArray childArray = jObject.getJSONArray("HD_WALLPAPER");
            for (int i = 0; i < childArray.length(); i++) {
                try {
                    JSONObject objIndex = childArray.getJSONObject(i);

                    // With several entries, the last entry's success value is the one reported.
                    success = objIndex.getString("success");
                    String userId = objIndex.getString("user_id");
                    if (userId != null) {
                        String name = objIndex.getString("name");
                        String email = objIndex.getString("email");
                        String phone = objIndex.getString("phone");

                        // Only the profile fields come from the response. Auth id and login type
                        // are carried over from the current AppConfig.currentUser, which must
                        // already be non-null.
                        AppConfig.currentUser = new Settings(userId, name, email, phone, AppConfig.currentUser.getAuthId(), AppConfig.currentUser.getLoginType());
                    } else {
                        success = "0";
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
        listener.onEnd(result, success, message);
        super.onPostExecute(result);
    }

    @Override
    protected void onError(Exception e) {
    }
}
