/*
 * Gathers helpers that each screen builds over its own Context. buildRequest produces the single
 * form field that API calls send. The dialog helpers show AlertDialogs on that context, so it
 * should be an Activity, and the size helpers convert dp through the display density. AppConfig
 * holds the login and update state that several methods read.
 */
package obnotix.app.hdwallpaper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings.Secure;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;

import obnotix.app.hdwallpaper.activity.LoginActivity;
import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.callback.ItemClickListener;
import obnotix.app.hdwallpaper.model.Settings;
import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Shared helpers of the screens: network check, API requests, window styling, dialogs, sizes and
 * formatting.
 */
public class AppHelper {

    private final Context context;
    /**
     * Null when the helper is built with the one-argument constructor, in which case openWallpaper
     * has nothing to call; only helpers given a listener may use it.
     */
    private ItemClickListener clickListener;

    public AppHelper(Context context) {
        this.context = context;
    }

    public AppHelper(Context context, ItemClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the lack of an active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The API's one form field "data": the signed request (salt and sign) with the method name and
     * its fields, as JSON in Base64.
     */
    public RequestBody buildRequest(String method, int page, String id, String type, String catId, String report,
                                    String postId, String rate, String name, String email, String password,
                                    String phone, String userId, String postType) {
        // The signature object's fields, as Gson serialises them, form the base that the request
        // fields are added to.
        JsonObject json = (JsonObject) new Gson().toJsonTree(new RequestSignature());
        json.addProperty("method_name", method);
        // page goes in as a JSON number and every other field as a string; unused fields are sent
        // as empty strings rather than left out.
        json.addProperty("page", page);
        json.addProperty("id", id);
        json.addProperty("type", type);
        json.addProperty("cat_id", catId);
        json.addProperty("report", report);
        json.addProperty("post_id", postId);
        json.addProperty("rate", rate);
        json.addProperty("name", name);
        json.addProperty("email", email);
        json.addProperty("password", password);
        json.addProperty("phone", phone);
        json.addProperty("user_id", userId);
        json.addProperty("post_type", postType);
        return new FormBody.Builder().add("data", RequestSignature.base64Encode(json.toString())).build();
    }

    public void styleWindow(Window window) {
        // The colour shows only while the window draws system bar backgrounds, which is the flag
        // that setupWindow adds.
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
    }

    public void setupWindow(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public GradientDrawable createButtonBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // 24 dp at density 3.0 is 72 px.
        drawable.setCornerRadius(dpToPx(context, 24));
        return drawable;
    }

    /**
     * An error the screen cannot go on after: its only button closes the screen.
     */
    public void showError(String title, String message) {
        // The context must be an Activity, because the OK button casts it to close the screen, and
        // since the dialog is not cancelable, OK is the only way out.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(context.getString(R.string.ok), (dialog, which) -> ((Activity) context).finish())
                .show();
    }

    /**
     * Opens the app's update address; "later" only when the settings let the update be cancelled.
     */
    public void showUpdateDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(context.getString(R.string.update))
                .setMessage(message).setCancelable(false)
                .setPositiveButton(context.getString(R.string.update), (dialog, which) ->
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.appRedirectUrl))));
        // A null or false setting leaves only the update button, and because the dialog is not
        // cancelable, it cannot be left any other way.
        if (Boolean.TRUE.equals(AppConfig.cancelUpdateStatus)) {
            builder.setNegativeButton(context.getString(R.string.later), null);
        }
        builder.show();
    }

    public void showLoginPrompt() {
        new AlertDialog.Builder(context).setTitle(context.getString(R.string.login))
                .setMessage(context.getString(R.string.login_required))
                .setPositiveButton(context.getString(R.string.login), (dialog, which) ->
                        context.startActivity(new Intent(context, LoginActivity.class)))
                .setNegativeButton(context.getString(R.string.cancel), null)
                .show();
    }

    public void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Hands the chosen position and kind on to the listener this helper was built with.
     */
    public void openWallpaper(int position, String type) {
        clickListener.onItemClick(position, type);
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The width of one of columns items across the screen, with spacing dp between them and at
     * the edges.
     */
    public int getColumnWidth(int columns, int spacing) {
        // A 1080 px screen at density 3.0 with 3 columns and 4 dp spacing gives (1080 - 12 * 4) /
        // 3 = 344 px; the integer division drops any remainder.
        return (getScreenWidth() - dpToPx(context, spacing) * (columns + 1)) / columns;
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Rounds to the nearest pixel, so 5 dp at density 1.5 is 7.5 and becomes 8.
        return Math.round(dp * metrics.density);
    }

    /**
     * Counts as shown to a user: 950 stays "950", 1500 becomes "1.5K", 2000000 "2M".
     */
    public static String formatCount(Double count) {
        // At most one decimal, rounded half-even by DecimalFormat's default: 1250 gives 1.25 and
        // so "1.2K", and 999999 gives 999.999 and so "1000K".
        DecimalFormat format = new DecimalFormat("#.#");
        if (count >= 1000000) {
            return format.format(count / 1000000) + "M";
        } else if (count >= 1000) {
            return format.format(count / 1000) + "K";
        }
        return format.format(count);
    }

    /**
     * A name as shown: its first letter upper-case.
     */
    public static String formatText(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        // Only the first character changes, using the default locale, and the rest is kept as
        // given, so "nature" becomes "Nature".
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    public String getDeviceId() {
        return Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
    }

    public String getUserId() {
        return AppConfig.currentUser.getId();
    }

    public boolean isLoggedIn() {
        return Boolean.TRUE.equals(AppConfig.isLoggedIn);
    }

    public void logout(Activity activity) {
        // Resets both the PrefsManager flag and AppConfig; isLoggedIn reads only AppConfig.
        new PrefsManager(activity).setLoggedIn(false);
        AppConfig.isLoggedIn = false;
        AppConfig.currentUser = new Settings("", "", "", "", "", "normal");
    }

    /**
     * The address an image is loaded from; kind names the list it is shown in.
     */
    public String buildUrl(String url, String kind) {
        // Returns the address unchanged, and kind has no effect.
        return url;
    }

    public String encode(String url) {
        // NO_WRAP keeps the result on one line; the bytes come from the platform default charset.
        return Base64.encodeToString(url.getBytes(), Base64.NO_WRAP);
    }

    public String decode(String stored) {
        // The inverse of encode, using the same flag and default charset.
        return new String(Base64.decode(stored, Base64.NO_WRAP));
    }
}
