/*
 * Shows a swipeable full-screen pager over the shared AppConfig.historyList, starting at the index
 * given in the intent, with stats, rating, tags, favourite, report, download, share and set-as
 * controls for the current page. Each page change refreshes the detail views from the list entry.
 * It also starts a WallpaperStatsTask, which fetches stats, writes them back into the list and the
 * local store, and updates the screen if that page is still showing. Download (possibly after a
 * rewarded or interstitial ad) and share go through uiHelper.openWallpaper, whose helper was built
 * with onActionSelected. Set-as and onActionSelected start a WallpaperSaveTask that writes the
 * image into the public Pictures folder. Reaching the last loaded entry requests the next server
 * page and appends it to historyList.
 */
package obnotix.app.hdwallpaper.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bosong.frescozoomablelib.zoomable.ZoomableDraweeView;
import com.bosong.frescozoomablelib.zoomable.DoubleTapGestureListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.like.LikeButton;
import com.like.OnLikeListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import progress.ui.ProgressDialogView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import timber.log.Timber;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.adapter.TagAdapter;
import obnotix.app.hdwallpaper.callback.FavoriteCallback;
import obnotix.app.hdwallpaper.callback.RateListener;
import obnotix.app.hdwallpaper.callback.WallpaperCallback;
import obnotix.app.hdwallpaper.loader.FavoriteLoader;
import obnotix.app.hdwallpaper.loader.RateTask;
import obnotix.app.hdwallpaper.loader.StatusTask;
import obnotix.app.hdwallpaper.loader.WallpaperPageTask;
import obnotix.app.hdwallpaper.model.Wallpaper;
import obnotix.app.hdwallpaper.task.BackgroundTask;
import obnotix.app.hdwallpaper.utils.AdsManager;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.AppHelper;
import obnotix.app.hdwallpaper.utils.HttpClient;
import obnotix.app.hdwallpaper.utils.LocalStore;
import obnotix.app.hdwallpaper.utils.PrefsManager;
import obnotix.app.hdwallpaper.utils.RecyclerItemClickListener;

/**
 * Relies on AppConfig.historyList already holding the caller's entries, because onCreate indexes
 * it at the intent's position before anything is loaded here.
 */
public class WallPaperDetailsActivity extends AppCompatActivity {


    Toolbar toolbar;
    AppHelper uiHelper;
    ImageView toggleIcon, toggleIcon2;
    LinearLayout adContainer;
    TextView categoryText;
    TextView sizeText;
    LinearLayout optionToggle;
    /**
     * InterstitialLoadCallback sets this when an ad loads. That callback and
     * InterstitialShowCallback clear it when the ad fails or is dismissed. It is package-private
     * so those classes can write it.
     */
    InterstitialAd interstitialAd;
    TextView viewsText;
    TextView downloadsText;
    TextView resolutionText;
    RecyclerView tagsView;
    TagAdapter tagAdapter;
    LinearLayoutManager tagsLayoutManager;
    ArrayList<String> tags;
    Dialog ratingDialog;
    RatingBar ratingBar;
    LinearLayout rateButton;
    ViewPager viewPager;
    /**
     * Reset to false whenever a rewarded-ad load completes or fails.
     */
    boolean adLoading;
    com.like.LikeButton favButton;
    com.like.LikeButton reportButton;
    RelativeLayout rootLayout;
    /**
     * position is the starting index from the intent. screenHeight comes from the helper and
     * scales the swipe-to-close distance in each pager page.
     */
    int position, screenHeight = 0;
    /**
     * listType picks the request loadWallpapers sends: 0 latest, 1 most viewed, 2 most rated, 3
     * category, 4 favourites. page is the next server page to fetch; onCreate overwrites it from
     * the intent, and a value of 0 turns off further paging.
     */
    int listType = 0, page = 2;
    /**
     * Filters forwarded unchanged to the list requests. categoryId is replaced from the intent
     * only when listType is 3.
     */
    String wallType="",colorIds="",categoryId="1";
    LocalStore wallpaperDb;
    LinearLayout downloadButton, shareButton, setAsButton;
    /**
     * Set once a page comes back empty, so onPageSelected stops asking the server for more.
     */
    Boolean endReached=false;
    ProgressDialogView loadingDialog;
   BottomSheetDialog reportDialog;
    RelativeLayout divider;
    String androidId;
    /**
     * Static, so a loaded rewarded ad outlives this activity instance and later instances share
     * it. loadRewardedAd skips loading while this is non-null, and it is cleared after each
     * dismissal or failed show.
     */
    public static RewardedInterstitialAd rewardedAd;
    /**
     * hasStoragePermission requests all three together, although only the write-external-storage
     * grant is checked before asking.
     */
    public static final String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_SETTINGS

    };

    /**
     * Posts the given request to AppConfig.apiUrl off the main thread and merges the returned
     * download count, resolution and size into historyList at the captured position. An action of
     * "download" means the call counted a download, so views are not bumped; any other action
     * counts as a view.
     */
    @SuppressLint("StaticFieldLeak")
    private class WallpaperStatsTask extends BackgroundTask<String, Void, String> {
        String action = "";
        String totalDownloads = "", resolution = "", size = "";
        RequestBody request;
        int position;

        public WallpaperStatsTask(String action, int position, RequestBody request) {
            this.action = action;
            this.position = position;
            this.request = request;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String url) {
            // If the array holds several objects, the last one wins. If the reply cannot be
            // parsed, the fields stay "" and are still applied in onPostExecute.
            String json = HttpClient.execute(AppConfig.apiUrl, request);
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray dataArray = jsonObject.getJSONArray("HD_WALLPAPER");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObj = dataArray.getJSONObject(i);
                    totalDownloads = dataObj.getString("total_download");
                    resolution = dataObj.getString("resolution");
                    size = dataObj.getString("size");
                }
            } catch (Exception je) {
                je.printStackTrace();
            }
            // The result carries the position, not the data, so onPostExecute can find the entry even
            // if the user has swiped since.
            String pos = String.valueOf(position);
            return pos;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            int pos = Integer.parseInt(response);
            AppConfig.historyList.get(pos).setTotalDownload(totalDownloads);
            if (!action.equals("download")) {
                // views is stored as a string, so it is parsed, incremented and written back; for
                // example "41" becomes "42". A non-numeric stored value makes parseInt throw at
                // this point.
                int views = Integer.parseInt(AppConfig.historyList.get(pos).getViews())+ 1;
                AppConfig.historyList.get(pos).setViews(""+views);
            }
            // The screen is touched only if the user is still on the page that was fetched. The
            // list entry and local store are updated either way.
            if (position == viewPager.getCurrentItem()) {
                // The raw count is set first, then replaced by the formatted form from
                // setDownloadsText; if that parse fails, the raw text stays.
                downloadsText.setText(totalDownloads);
                setDownloadsText(totalDownloads);
                resolutionText.setText(resolution);
                sizeText.setText(size);
            }
            AppConfig.historyList.get(pos).setResolution(resolution);
            AppConfig.historyList.get(pos).setSize(size);
            // Persists views, downloads, resolution and size under the entry's id so they are kept
            // beyond this screen.
            wallpaperDb.updateWallpaperStats(AppConfig.historyList.get(pos).getId(),
                    AppConfig.historyList.get(pos).getViews(), AppConfig.historyList.get(pos).getTotalDownload(),
                    AppConfig.historyList.get(pos).getResolution(), AppConfig.historyList.get(pos).getSize());
        }

        @Override
        protected void onError(Exception e) {

        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    /**
     * Mirrors the current page's favourite flag onto the heart button; it is called once at start
     * and again on every page change.
     */
    public void updateLikeState() {
        favButton.setLiked(AppConfig.historyList.get(viewPager.getCurrentItem()).isFavorite());
    }

    /**
     * Sends favorite_post for the entry at position. The server reports the resulting state in
     * favStatus, and the entry flag and the local store follow that value rather than the button.
     * A guest gets the login prompt, and offline only a toast is shown.
     */
    private void toggleFavorite(int position) {

        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (AppConfig.isLoggedIn) {
            if (uiHelper.isNetworkAvailable()) {
                FavoriteLoader as_favoriteLoader = new FavoriteLoader(new FavoriteCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onEnd(String response, String favStatus, String message) {
                        // Only response "1" applies the result; any other response leaves the
                        // entry and the store unchanged and shows nothing.
                        if (response.equals("1")) {
                            if (favStatus.equals("1")) {
                                AppConfig.historyList.get(position).setFavorite(true);
                            } else {
                                AppConfig.historyList.get(position).setFavorite(false);
                            }
                            wallpaperDb.setFavourite(AppConfig.historyList.get(position), favStatus.equals("1"));
                            Toast.makeText(WallPaperDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, uiHelper.buildRequest("favorite_post", 0, AppConfig.historyList.get(position).getId(), "", "", "", "", "", "", "", "", "", androidId, "wallpaper"));
                as_favoriteLoader.execute();
            } else {
                Toast.makeText(WallPaperDetailsActivity.this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
            }
        } else {
            uiHelper.showLoginPrompt();
        }
    }

    private void dismissRatingDialog(View view){
        ratingDialog.dismiss();
    }

    /**
     * A rating of 0 is refused with a toast. Otherwise the float goes out as its string form, so 4
     * stars becomes "4.0". Offline shows a snackbar and nothing is sent.
     */
    private void onRatingSubmitted(RatingBar ratingBar,View view ){
        if (ratingBar.getRating() != 0) {
            if (uiHelper.isNetworkAvailable()) {
                submitRating(String.valueOf(ratingBar.getRating()));
            } else {
                uiHelper.showSnackBar(rootLayout, getResources().getString(R.string.internet_not_connected));
            }
        } else {
            Toast.makeText(WallPaperDetailsActivity.this, getString(R.string.enter_rating), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts wallpaper_rate for the page now showing, with a blocking progress dialog while it
     * waits. Storing the user's own rating on success means the next showRatingDialog reads it
     * locally instead of asking the server.
     */
    private void submitRating(String userRating) {
        ProgressDialogView mDialog = new ProgressDialogView(this);
        mDialog.setMessage(getResources().getString(R.string.loading));
        RateTask rateBookRequest = new RateTask(new RateListener() {
            @Override
            public void onStart() {
                mDialog.show();
            }

            @Override
            public void onEnd(String response, String message, float score) {
                if (response.equals("true")) {
                    uiHelper.showSnackBar(rootLayout, message);
                    // A message containing "already" means this user had rated before, so the
                    // average, the count and the stored rating are left as they were.
                    if (!message.contains("already")) {
                        AppConfig.historyList.get(viewPager.getCurrentItem()).setRateAvg(String.valueOf(score));
                        // totalRate is kept as a string; for example "9" becomes "10" after one
                        // new rating.
                        int currentRates = Integer.parseInt(AppConfig.historyList.get(viewPager.getCurrentItem()).getTotalRate()) + 1;
                        AppConfig.historyList.get(viewPager.getCurrentItem()).setTotalRate(String.valueOf(currentRates));
                        AppConfig.historyList.get(viewPager.getCurrentItem()).setUserRating(String.valueOf(userRating));
                        // This is the details-screen bar, not the dialog's, so the displayed
                        // average moves to the server's new score.
                        ratingBar.setRating(score);
                    }
                } else {
                    uiHelper.showSnackBar(rootLayout, getResources().getString(R.string.server_no_conn));
                }
                // Both dialogs close on success and failure alike.
                ratingDialog.dismiss();
                mDialog.dismiss();
            }
        }, uiHelper.buildRequest("wallpaper_rate", 0, androidId, "", "", "", AppConfig.historyList.get(viewPager.getCurrentItem()).getId(), userRating, "", "", "", "", "", ""));
        rateBookRequest.execute();
    }

    /**
     * Starts an asynchronous load only when no rewarded ad is held. Success stores it in the
     * static field for showRewardedAd; failure leaves it null, so showRewardedAd falls through to
     * running the action directly.
     */
    private void loadRewardedAd() {
        if (rewardedAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(this,AppConfig.rewardedInterstitialId, adRequest, new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd ad) {
                            Timber.tag("WallPaperD").d("onAdLoaded");

                            WallPaperDetailsActivity.rewardedAd = ad;
                            adLoading = false;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Timber.tag("WallPaperD").d("onAdFailedToLoad: %s",loadAdError.getMessage());
                            WallPaperDetailsActivity.rewardedAd = null;
                            adLoading = false;
                        }
                    });
        }
    }

    /**
     * Records the entry in the recent list and, when online, requests its single-wallpaper stats;
     * offline only the recent entry is written. Any exception, for example an index outside
     * historyList, is logged and swallowed so that a page change never stops on it.
     */
    private void loadWallpaperDetails(int position) {
        try {
            wallpaperDb.addToRecent(AppConfig.historyList.get(position));
            if (uiHelper.isNetworkAvailable()) {
                WallpaperStatsTask wallpaperStatsTask = new WallpaperStatsTask("", position, uiHelper.buildRequest(
                        "get_single_wallpaper", 0, "", "", "", "", AppConfig.historyList.get(position).getId(), "", "", "", "", "", AppConfig.currentUser.getId(), ""
                ));
                wallpaperStatsTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh dialog on every call, defaulting to 5 stars. A stored user rating of "0"
     * means none is known locally, so get_wallpaper_rate asks the server; a non-zero "true" reply
     * fills the bar and shows the thanks text. Otherwise the stored rating is shown directly.
     */
    private void showRatingDialog() {
        ratingDialog = new Dialog(this);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.layout_rating);
        ImageView ivRateClose = ratingDialog.findViewById(R.id.iv_rate_close);
        // This local bar shadows the field of the same name; the submit button passes this dialog
        // bar's value to onRatingSubmitted.
        RatingBar ratingBar = ratingDialog.findViewById(R.id.rating_add);
        ratingBar.setRating(5f);
        Button btSubmitRating = ratingDialog.findViewById(R.id.button_submit_rating);
        TextView tvRateHead = ratingDialog.findViewById(R.id.tv_rate_dialog);
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (AppConfig.historyList.get(viewPager.getCurrentItem()).getUserRating().equals("0")) {
            RateTask rateTask = new RateTask(new RateListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onEnd(String response, String message, float ratingValue) {
                    if (ratingValue != 0 && response.equals("true")) {
                        ratingBar.setRating(ratingValue);
                        tvRateHead.setText(getString(R.string.thanks_for_rating));
                    } else {
                        tvRateHead.setText(getString(R.string.rate_this_wall));
                    }
                }
            }, uiHelper.buildRequest("get_wallpaper_rate", 0, androidId, "", "", "", AppConfig.historyList.get(viewPager.getCurrentItem()).getId(), "", "", "", "", "", "", ""));
            rateTask.execute();
        } else {
            tvRateHead.setText(getString(R.string.thanks_for_rating));
            ratingBar.setRating(Float.parseFloat(AppConfig.historyList.get(viewPager.getCurrentItem()).getUserRating()));

        }

        ivRateClose.setOnClickListener(this::dismissRatingDialog);
        btSubmitRating.setOnClickListener(v -> onRatingSubmitted(ratingBar,v));

        ratingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ratingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        ratingDialog.show();
        ratingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Formats a numeric string through AppHelper.formatCount. A value that is not a number leaves
     * the text view unchanged and is only logged.
     */
    private void setDownloadsText(String downloads) {
        try {
            downloadsText.setText(AppHelper.formatCount(Double.valueOf(Double.parseDouble(downloads))));
        } catch (Exception nfe) {
            nfe.printStackTrace();
        }
    }

    /**
     * Same as setDownloadsText, for the views counter.
     */
    private void setViewsText(String views) {
        try {
            viewsText.setText(AppHelper.formatCount(Double.valueOf(Double.parseDouble(views))));
        } catch (Exception nfe) {
            nfe.printStackTrace();
        }
    }

    private void setupOptionToggle() {
        LinearLayout llHideShow = findViewById(R.id.ll_hideshow);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(llHideShow);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // The arrow turns with the sheet: an offset of 0 gives 0°, fully expanded (1)
                // gives 180°, and halfway gives 90°.
                optionToggle.setRotation(slideOffset * 180f);
            }
        });
    }

    /**
     * Inflates the report layout into a new bottom sheet on every tap. The sheet is kept in
     * reportDialog so that submitReport can close it once the server accepts the report.
     */
    private void showReportDialog() {
        LayoutInflater inflater = (LayoutInflater) WallPaperDetailsActivity
                .this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_report, null);
        reportDialog = new BottomSheetDialog(this);
        reportDialog.setContentView(view);
        View bottomSheet = reportDialog.getWindow().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(android.R.color.transparent);
        reportDialog.show();
        Button buttonSubmit = reportDialog.findViewById(R.id.button_report_submit);
        EditText et_report = reportDialog.findViewById(R.id.et_report);
        buttonSubmit.setBackground(uiHelper.createButtonBackground(ContextCompat.getColor(this, R.color.colorPrimary)));
        buttonSubmit.setOnClickListener(v -> onReportSubmitted(et_report, v));
    }

    /**
     * Downloads an image URL into the public Pictures folder and then acts on action. "set" opens
     * SetWallpaperActivity, "save" announces the file and counts the download, and anything else
     * shares the file. doInBackground returns "1" when the file was newly written, "2" when it
     * already existed and nothing was fetched, and "0" on any error.
     */
    @SuppressLint("StaticFieldLeak")
    public class WallpaperSaveTask extends BackgroundTask<String, String, String> {
        URL url;
        File file;
        String action;
        private ProgressDialogView progressDialog;

        WallpaperSaveTask(String action) {
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialogView(WallPaperDetailsActivity.this);
            if (action.equals("save")) {
                progressDialog.setMessage(WallPaperDetailsActivity.this.getResources().getString(R.string.downloading_wallpaper));
            } else {
                progressDialog.setMessage(WallPaperDetailsActivity.this.getResources().getString(R.string.please_wait));
            }
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String imageUrl) {
            try {
                url = new URL(imageUrl);
                Timber.tag("WallPaper").d(String.valueOf(url));
                // The file name is the text after the last '=' in the query, so a query of
                // "id=123" gives "123.jpg". A URL without a query makes getQuery return null,
                // which lands in the catch and returns "0".
                String imgId = url.getQuery();
                Timber.tag("WallPaper").d(imgId);
                imgId = imgId.substring(imgId.lastIndexOf('=') + 1);
                String imgName = imgId + ".jpg";
                Timber.tag("WallPaper").d(String.valueOf(url.getQuery()));
                File downloadFolder = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES)));
                Timber.tag("WallPaper").d(String.valueOf(downloadFolder));
                downloadFolder.mkdirs();
                file = new File(downloadFolder.getAbsolutePath(), imgName);
                Timber.tag("WallPaper").d(String.valueOf(file));
                // An existing file of the same name is reused without downloading, so two URLs
                // ending in the same id share one file.
                if (!file.exists()) {
                    InputStream input;
                    // The connection class follows the scheme of AppConfig.apiUrl. A failing cast,
                    // connect or read ends in the catch, which deletes the file and returns "0".
                    if (AppConfig.apiUrl.contains("https://")) {
                        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        input = connection.getInputStream();
                    } else {
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        input = connection.getInputStream();
                    }
                    FileOutputStream output = new FileOutputStream(file);
                    // Copies in 4 KB chunks and checks for cancellation between reads.
                    byte[] bytes = new byte[4 * 1024];
                    int read;
                    while ((read = input.read(bytes)) != -1) {
                        // Cancelling stops the copy partway, removes the partial file and
                        // returns null.
                        if (isCancelled()) {
                            input.close();
                            output.close();
                            file.delete();
                            return null;
                        }
                        output.write(bytes, 0, read);
                    }
                    output.flush();
                    output.close();
                    input.close();
                    // Only saved copies are passed to the media scanner so they show up in
                    // galleries; set and share copies still land in the same folder.
                    if (action.equals("save")) {
                        MediaScannerConnection.scanFile(WallPaperDetailsActivity.this,
                                new String[]{file.getAbsolutePath()}, null,
                                (path, uri) -> {});
                    }
                    return "1";
                } else {
                    return "2";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A download that broke off leaves no partial file to be taken as saved later.
                if (file != null) {
                    file.delete();
                }
            }
            return "0";
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(String result) {
            if (result.equals("1") || result.equals("2")) {
                switch (action) {
                    // The file reaches SetWallpaperActivity through the static AppConfig.cacheFile
                    // and cacheUri rather than through intent extras.
                    case "set":
                        AppConfig.cacheFile = file;
                        AppConfig.cacheUri = Uri.fromFile(file);
                        Timber.tag("WallPaper").d(String.valueOf(AppConfig.cacheUri));
                        Intent intent = new Intent(WallPaperDetailsActivity.this, SetWallpaperActivity.class);
                        WallPaperDetailsActivity.this.startActivity(intent);
                        break;
                    case "save":
                        // "2" means the file was already on disk, so no download is counted on the
                        // server.
                        if (result.equals("2")) {
                            uiHelper.showSnackBar(rootLayout, getResources().getString(R.string.wallpaper_already_saved));
                        } else {
                            if (uiHelper.isNetworkAvailable()) {
                                // Counts the download for the page now showing. The "download"
                                // action keeps WallpaperStatsTask from also adding a view.
                                WallpaperStatsTask statsTask = new WallpaperStatsTask("download", viewPager.getCurrentItem(),
                                        uiHelper.buildRequest("download_wallpaper", 0, "", "", "", "",
                                                AppConfig.historyList.get(viewPager.getCurrentItem()).getId(),
                                                "", "", "", "", "", "", ""));
                                statsTask.execute();
                            }
                            uiHelper.showSnackBar(rootLayout, getResources().getString(R.string.wallpaper_saved));
                        }
                        break;
                    // Every other action shares the file; onActionSelected only passes "share"
                    // here.
                    default:
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        // A content URI from the app's FileProvider, with read access granted to the chosen app.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(WallPaperDetailsActivity.this, getPackageName() + ".fileprovider", file));
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_more_wall) + "\n" + getString(R.string.app_name) + " - " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_wallpaper)));
                        progressDialog.dismiss();
                }
            } else {
                uiHelper.showSnackBar(rootLayout, getResources().getString(R.string.please_try_again));
            }
            // The progress dialog is dismissed for every outcome, including "0".
            progressDialog.dismiss();
        }

        @Override
        protected void onError(Exception e) {

        }
    }

    /**
     * Records the current time, formatted by AppConfig.dateFormat, under "reward1" and then
     * continues the action. The action runs from here only when the reward is earned, not when the
     * ad merely closes.
     */
    private void onRewardEarned(int position,String action,RewardItem rewardItem) {
        PrefsManager.putString("reward1", AppConfig.dateFormat.format(new Date()));
        Timber.tag("WallPaperD").d("The user earned the reward.");
        uiHelper.openWallpaper(position,action);
    }

    /**
     * With an ad loaded, this shows it and continues the action only from the reward callback;
     * dismissal or a failed show clears the static ad and starts loading the next one. With no ad
     * ready, the action runs at once, so a missing ad never holds back the download.
     */
    private void showRewardedAd(int position,String action) {
        if (WallPaperDetailsActivity.rewardedAd != null) {
            WallPaperDetailsActivity.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    WallPaperDetailsActivity.rewardedAd = null;
                    Timber.tag("WallPaperD").d("onAdDismissedFullScreenContent");
                    loadRewardedAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Timber.tag("WallPaperD").d("onAdFailedToShowFullScreenContent");
                    WallPaperDetailsActivity.rewardedAd = null;
                    loadRewardedAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Timber.d("onAdShowedFullScreenContent");
                }
            });
            WallPaperDetailsActivity.rewardedAd.show(this,rewardItem -> onRewardEarned(position,action,rewardItem));
        } else {
            Timber.tag("WallPaperD").d("The rewarded ad wasn't ready yet.");
            uiHelper.openWallpaper(position,action);
        }
    }

    /**
     * Requests page number page of the list chosen by listType, with the same colour and type
     * filters the list screen used. The results are appended to historyList so the pager grows in
     * place. Offline it does nothing, and selecting the last entry again retries.
     */
    private void loadWallpapers() {
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (uiHelper.isNetworkAvailable()) {
            RequestBody requestParams=null;
            if(listType==0){
                 requestParams = uiHelper.buildRequest("get_latest", page, colorIds, wallType, "",
                        "", "", "", "", "", "", "", androidId, "");
            }else if(listType==1){
                requestParams = uiHelper.buildRequest("get_wallpaper_most_viewed", page, colorIds, wallType, "",
                        "", "", "", "", "", "", "", androidId, "");
            }else if(listType==2){
                requestParams = uiHelper.buildRequest("get_wallpaper_most_rated", page, colorIds, wallType, "",
                        "", "", "", "", "", "", "", androidId, "");
            }
            else if(listType==3){
                requestParams = uiHelper.buildRequest("get_wallpaper", page, colorIds, wallType, categoryId,
                        "", "", "", "", "", "", "", androidId, "");
            }
            else if(listType==4){
                requestParams = uiHelper.buildRequest(
                        "get_favorite_post",
                        page, colorIds,
                        wallType,
                        "", "", "", "", "",
                        "", "", "",
                        androidId,
                        "wallpaper");
            }

            WallpaperPageTask pageTask = new WallpaperPageTask(new WallpaperCallback() {

                @Override
                public void onStart() {

                }

                @Override
                public void onEnd(String response, String success, String message, ArrayList<Wallpaper> mWallpaperList, int totalCount) {
                    // An empty page ends paging. "-1" in success shows an unauthorized-access error.
                    // Only a non-empty page advances page, so a failed request repeats the same
                    // page next time.
                    if (response.equals("1")) {
                        if (!success.equals("-1")) {
                            if (mWallpaperList.size() == 0) {
                                endReached = true;
                            } else {
                                for (int i = 0; i < mWallpaperList.size(); i++) {
                                    // Each new wallpaper is also stored locally under "latest"
                                    // unless it is already present.
                                    wallpaperDb.insertIfAbsent(mWallpaperList.get(i), "latest");
                                }

                                page = page + 1;
                                AppConfig.historyList.addAll(mWallpaperList);
                                // Lets the pager pick up the larger getCount after the append.
                                pagerAdapter.notifyDataSetChanged();
                            }
                        } else {
                            uiHelper.showError(getString(R.string.error_unauth_access), message);
                        }
                    }
                }
            }, requestParams);
            pageTask.execute();
        }
    }

    /**
     * Pages are views inflated per position straight from historyList. Each view is its own page
     * key: instantiateItem returns it, isViewFromObject matches it, and destroyItem removes it.
     */
    private class WallpaperPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        WallpaperPagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return AppConfig.historyList.size();

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.layout_vp_wall, container, false);
            final ZoomableDraweeView draweeView = view.findViewById(R.id.my_image_view);
            draweeView.setTapListener(new DoubleTapGestureListener(draweeView));

            final CircularProgressBar progressBar = view.findViewById(R.id.pb_wall_details);
            // Each page loads its image through Fresco; the spinner hides once the final image is
            // set or loading fails.
            Uri uri = Uri.parse(AppConfig.historyList.get(position).getImage());

            AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setUri(uri);
            builder.setCallerContext("ZoomableApp-MyPagerAdapter");
            builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            progressBar.setVisibility(View.GONE);
                            super.onFailure(id, throwable);
                        }

                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            progressBar.setVisibility(View.GONE);
                            super.onFinalImageSet(id, imageInfo, anim);
                        }
                    });

            draweeView.setController(((PipelineDraweeControllerBuilder) builder).build());
            draweeView.setSwipeDownListener(new ZoomableDraweeView.SwipeDownListener() {
                @Override
                public void onSwipeRelease(float dyFromTouch) {
                    // close the screen once the swipe covers more than a quarter of the screen height
                    float yRatio = dyFromTouch / screenHeight * 100;
                    // For example, a 600 px release on a 2000 px screen gives 30 and closes, while
                    // 400 px gives 20 and stays. With screenHeight 0, any positive drag gives
                    // Infinity, which casts to Integer.MAX_VALUE and closes.
                    int yPercent = (int) yRatio;
                    if (yPercent > 25) {
                        onBackPressed();
                        overridePendingTransition(0, android.R.anim.fade_out);
                    }
                }

                @Override
                public void onSwipeDown(float dyFromTouch) {

                }
            });

            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Kept as a field so loadWallpapers can refresh the pager after appending a page.
     */
    WallpaperPagerAdapter pagerAdapter;

    /**
     * Callback handed to AppHelper. Both actions use the page now showing, not the position
     * argument, which is why callers pass 0. Any other action string is ignored.
     */
    private void onActionSelected(int position, String action) {
        switch (action) {
            case "share":
                new WallpaperSaveTask("share").execute(AppConfig.historyList.get(viewPager.getCurrentItem()).getImage());
                break;
            case "download":
                new WallpaperSaveTask("save").execute(AppConfig.historyList.get(viewPager.getCurrentItem()).getImage());
                break;
        }
    }

    /**
     * Ad choice follows adPlacements entry 9. "admob" with a non-empty rewardedInterstitialId shows
     * a rewarded ad, and "admob2" with a non-empty admobInterstitialId may show an interstitial.
     * Otherwise the download runs directly.
     */
    private void onDownloadClicked(View view) {
        Timber.tag("WallPaperD").d("download");
        if (AppConfig.adPlacements.get(9).enabled && AppConfig.adPlacements.get(9).type.equals("admob")
                && !AppConfig.rewardedInterstitialId.equals("")) {
            showRewardedAd(0, "download");
        }else if (AppConfig.adPlacements.get(9).enabled && AppConfig.adPlacements.get(9).type.equals("admob2")
                && !AppConfig.admobInterstitialId.equals("")) {
            showInterstitialAd(0, "download");

        } else {
            // No ad applies, so the download goes straight through the helper.
            uiHelper.openWallpaper(0, "download");
        }
    }

    /**
     * Sharing needs storage access. When the grant is missing, the request starts and this tap is
     * dropped, so the user taps again after granting.
     */
    private void onShareClicked(View view) {
        if (hasStoragePermission()) {
            uiHelper.openWallpaper(0, "share");
        }
    }

    /**
     * Rating needs a login; a guest gets the login prompt instead of the dialog.
     */
    private void onRateClicked(View view) {
        if (AppConfig.isLoggedIn) {
            showRatingDialog();
        } else {
            uiHelper.showLoginPrompt();
        }
    }

    /**
     * Set-as skips ads and the helper and starts the save task for the current page directly.
     */
    private void onSetAsClicked(View view) {
        Timber.d("set");
        new WallpaperSaveTask("set").execute(AppConfig.historyList.get(viewPager.getCurrentItem()).getImage());

    }

    /**
     * Installed instead of the like listener when the user was not logged in at creation. A login
     * made later does not attach toggleFavorite.
     */
    private void onGuestFavoriteClicked(View view) {
        if (!AppConfig.isLoggedIn) {
            uiHelper.showLoginPrompt();
        }
    }

    /**
     * tag is the adapter index into the shared tags list. The chosen tag reaches the search screen
     * through the static AppConfig.searchQuery.
     */
    private void onTagClicked(View view, int tag) {
        AppConfig.searchQuery = tags.get(tag);
        Intent intent = new Intent(WallPaperDetailsActivity.this, SearchWallActivity.class);
        startActivity(intent);
    }
    private void onReportClicked(View view) {
        showReportDialog();
    }

    /**
     * Runs from the main-thread handler 500 ms after onCreate.
     */
    private void animateToggleIcon(Animation animation){
        toggleIcon.startAnimation(animation);
    }

    /**
     * Runs 1000 ms after onCreate, so the second icon fades half a second after the first.
     */
    private void animateToggleIcon2(Animation animation){
        toggleIcon2.startAnimation(animation);
    }

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_details);
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Rewarded ads are preloaded only for the "admob" type of placement 9, the same test
        // onDownloadClicked uses, so an ad is often ready by the first download tap.
        if (AppConfig.adPlacements.get(9).enabled && AppConfig.adPlacements.get(9).type.equals("admob")
                && !AppConfig.rewardedInterstitialId.equals("")) {
            loadRewardedAd();
        }
        toolbar = findViewById(R.id.toolbar_wall_details);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // If placement 6 has any ad source, the toolbar is pushed 90 dp down to leave room for the
        // ad; at display density 3 that is 270 px.
        String detail = AdsManager.chooseAdSource(6);

        if(!detail.equals("NOTHING")){
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            float marginDp = 90.0f;
            int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp, getResources().getDisplayMetrics());
            layoutParams.topMargin = marginPx;
            toolbar.setLayoutParams(layoutParams);
        }

        loadingDialog = new ProgressDialogView(this);
        loadingDialog.setMessage(getString(R.string.loading));
        wallpaperDb = new LocalStore(this);
        // The instance is not kept; later code only calls PrefsManager's static methods.
        new PrefsManager(this);
        // AppHelper receives onActionSelected, the method in this class that turns download and
        // share into a WallpaperSaveTask.
        uiHelper = new AppHelper(this, this::onActionSelected);
        uiHelper.setupWindow(getWindow());
        uiHelper.styleWindow(getWindow());
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // page defaults to 0 when the extra is absent, which turns off paging in onPageSelected.
        // wallType and colorIds become null when their extras are missing.
        position = intent.getIntExtra("pos", 0);
        listType = intent.getIntExtra("pos_type", 0);
        page = intent.getIntExtra("page", 0);
        wallType = intent.getStringExtra("wallType");
        colorIds = intent.getStringExtra("color_ids");

        if (listType == 3) {
            categoryId = intent.getStringExtra("cid");

        }
        screenHeight = uiHelper.getScreenHeight();
        adContainer = findViewById(R.id.ll_adView);
        optionToggle = findViewById(R.id.ll_option_toggle);
        reportButton = findViewById(R.id.fav_report);
        rootLayout = findViewById(R.id.rl);
        favButton = findViewById(R.id.button_wall_fav);
        downloadButton = findViewById(R.id.ll_download);
        shareButton = findViewById(R.id.ll_share);
        rateButton = findViewById(R.id.ll_rate);
        setAsButton = findViewById(R.id.ll_setas);
        viewsText = findViewById(R.id.tv_wall_details_views);
        downloadsText = findViewById(R.id.tv_wall_details_downloads);
        categoryText = findViewById(R.id.tv_details_cat);
        resolutionText = findViewById(R.id.tv_details_resolution);
        sizeText = findViewById(R.id.tv_details_size);
        ratingBar = findViewById(R.id.rating_wall_details);
        toggleIcon=findViewById(R.id.iv_option_toggle);
        toggleIcon2=findViewById(R.id.iv_option_toggle2);
        divider=findViewById(R.id.divider);

        // The page listener is added only after setCurrentItem, so the starting entry's stats,
        // tags, views and rating are loaded and shown here by hand.
        loadWallpaperDetails(position);
        AdsManager.showBannerAt(adContainer,this,6);
        Timber.tag("하단체크").d(AdsManager.chooseAdSource(6));
        // The divider appears only if the banner container is visible right after showBannerAt.
        if(adContainer.isShown()) {
            divider.setVisibility(View.VISIBLE);
        }

        tagsView = findViewById(R.id.rv_tags);
        tagsLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        tagsView.setLayoutManager(tagsLayoutManager);
        tagsView.setItemAnimator(new DefaultItemAnimator());
        // Tags come from a comma-separated string, so "sky,sea" gives two chips. An empty string
        // still gives one empty tag, because split returns a single "" element.
        tags = new ArrayList<>(Arrays.asList(AppConfig.historyList.get(position).getTags().split(",")));
        tagAdapter = new TagAdapter(tags);

        tagsView.setAdapter(tagAdapter);
        setViewsText(AppConfig.historyList.get(position).getViews());
        categoryText.setText(AppHelper.formatText(AppConfig.historyList.get(position).getCategoryName()));
        // The average is stored as a string; a non-numeric value makes parseFloat throw and stops
        // onCreate.
        ratingBar.setRating(Float.parseFloat(AppConfig.historyList.get(position).getRateAvg()));
        pagerAdapter = new WallpaperPagerAdapter();
        viewPager = findViewById(R.id.vp_wall_details);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        downloadButton.setOnClickListener(this::onDownloadClicked);
        shareButton.setOnClickListener(this::onShareClicked);
        rateButton.setOnClickListener(this::onRateClicked);
        setAsButton.setOnClickListener(this::onSetAsClicked);

        // liked and unliked both call toggleFavorite, because the server reply decides the new
        // state.
        if (AppConfig.isLoggedIn) {
            favButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    try {
                        toggleFavorite(viewPager.getCurrentItem());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void unliked(LikeButton likeButton) {
                    try {
                        toggleFavorite(viewPager.getCurrentItem());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            favButton.setOnClickListener(this::onGuestFavoriteClicked);
        }

        updateLikeState();
        // Every page selection refreshes all detail views from the list entry, since nothing else
        // reloads them on a swipe.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onPageSelected(int position) {

                int pos = viewPager.getCurrentItem();
                updateLikeState();
                ratingBar.setRating(Float.parseFloat(AppConfig.historyList.get(pos).getRateAvg()));
                setViewsText(AppConfig.historyList.get(pos).getViews());
                categoryText.setText(AppConfig.historyList.get(pos).getCategoryName());
                resolutionText.setText(AppConfig.historyList.get(pos).getResolution());
                sizeText.setText(AppConfig.historyList.get(pos).getSize());
                loadWallpaperDetails(pos);
                // tags is cleared and refilled in place because tagAdapter holds this same list
                // object.
                tags.clear();
                tags.addAll(Arrays.asList(AppConfig.historyList.get(pos).getTags().split(",")));
                tagAdapter.notifyDataSetChanged();

                // load the next page when the last loaded wallpaper is reached
                if (page!=0 && !endReached && (pos == AppConfig.historyList.size() - 1 )) {
                    // The request uses the current page counter; only a non-empty reply advances
                    // it.
                    loadWallpapers();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tagsView.addOnItemTouchListener(new RecyclerItemClickListener(this, this::onTagClicked
        ));
        reportButton.setOnClickListener(this::onReportClicked);
        setupOptionToggle();
        // fillAfter keeps each icon at the end state of its fade after the animation finishes.
        Animation animation=AnimationUtils.loadAnimation(this,R.anim.fade);
        animation.setFillAfter(true);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            // This code will be executed after the specified delay
            animateToggleIcon(animation);
        }, 500);

        Animation animation2=AnimationUtils.loadAnimation(this,R.anim.fade);
        animation2.setFillAfter(true);

        Handler handler2 = new Handler(Looper.getMainLooper());
        handler2.postDelayed(()->{
            animateToggleIcon2(animation2);
        },1000);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves exactly like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Before Android 6, permissions are granted at install time, so the method returns true. From
     * Android 6 on, only WRITE_EXTERNAL_STORAGE is checked. When it is missing, all three
     * permissions are requested with code 102, and false is returned without waiting for the
     * answer.
     */
    public Boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(storagePermissions, 102);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            // Code 102 matches hasStoragePermission. A grant does not resume the share that was
            // dropped.
            case 102:
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                }
                break;
        }
    }

    /**
     * AppConfig.admobInterstitialClickCount counts every call, and an ad is only loaded when the
     * count is a multiple of admobInterstitialClicks. With 3, that is calls 3, 6, 9 and so on. It
     * must not be 0, or the modulo throws. Otherwise the action runs at once.
     */
    public void showInterstitialAd(int position,String action) {
        AppConfig.admobInterstitialClickCount++;
        if (AppConfig.admobInterstitialClickCount % AppConfig.admobInterstitialClicks == 0) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // The callback carries position and action so the action can resume after the ad;
            // InterstitialLoadCallback shows the ad as soon as it loads.
            InterstitialAd.load(this,
                    AppConfig.admobInterstitialId, adRequest,
                    new InterstitialLoadCallback(this,position,action));


        }else{
            uiHelper.openWallpaper(position,action);
        }
    }

    /**
     * Sends user_report with the text for the page now showing, and shows loadingDialog while it
     * runs. Offline, only a toast appears and nothing is sent.
     */
    public void submitReport(String desc) {
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (uiHelper.isNetworkAvailable()) {
            StatusTask as_favoriteLoader = new StatusTask(new FavoriteCallback() {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onEnd(String response, String favStatus, String message) {
                    loadingDialog.dismiss();
                    // The sheet closes only when both response and status are "1". A "1" response
                    // with any other status leaves the sheet open and shows nothing.
                    if (response.equals("1")) {
                        if (favStatus.equals("1")) {
                            try {
                                reportDialog.dismiss();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            Toast.makeText(WallPaperDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(WallPaperDetailsActivity.this, getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
                    }
                }
            }, uiHelper.buildRequest("user_report", 0, "", "", "", desc, AppConfig.historyList.get(viewPager.getCurrentItem()).getId(), "", "", "", "", "", androidId, "wallpaper"));
            as_favoriteLoader.execute();
        } else {
            Toast.makeText(WallPaperDetailsActivity.this, getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Blank or whitespace-only text is refused, but accepted text is sent untrimmed. Login is
     * checked only on submit, so a guest can open and fill the sheet first.
     */
    private void onReportSubmitted(EditText et_report, View view) {

        if (et_report.getText().toString().trim().isEmpty()) {
            Toast.makeText(WallPaperDetailsActivity.this, getString(R.string.enter_report), Toast.LENGTH_SHORT).show();
        } else {
            if (AppConfig.isLoggedIn) {
                submitReport(et_report.getText().toString());
            } else {
                uiHelper.showLoginPrompt();
            }

        }
    }

}
