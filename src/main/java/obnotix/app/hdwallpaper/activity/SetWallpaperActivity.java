/*
 * Shows the image at AppConfig.cacheUri in a crop view and lets the user set the crop as the home,
 * lock or both wallpapers, sometimes behind a rewarded ad. onCreate picks an ad network, sets
 * hasPendingReward for any network other than "NOTHING" or empty, and preloads that network's ad.
 * An option tap stores its target in AppConfig.wallpaperTarget and either runs WallpaperSetTask at
 * once or opens the reward dialog. Confirming the dialog shows the ad, and the ad callbacks later
 * run WallpaperSetTask with the stored target. The ad state lives in static fields, so it outlives
 * a single instance of the activity.
 */
package obnotix.app.hdwallpaper.activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.canhub.cropper.CropImageView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import progress.ui.ProgressDialogView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import timber.log.Timber;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.fragment.RewardDialogFragment;
import obnotix.app.hdwallpaper.task.BackgroundTask;
import obnotix.app.hdwallpaper.utils.AdsManager;
import obnotix.app.hdwallpaper.utils.AppConfig;
import obnotix.app.hdwallpaper.utils.AppHelper;

public class SetWallpaperActivity extends AppCompatActivity {

    /**
     * Static, so a loaded AdMob ad stays across instances of this screen until a dismissal or a
     * failed show clears it.
     */
    public static RewardedInterstitialAd rewardedAd;
    AppHelper appHelper;
    ProgressDialogView progressDialog;
    BottomSheetDialog optionsBottomSheet;
    FloatingActionButton setWallpaperButton;
    CropImageView cropImageView;
    Bitmap croppedBitmap;

    /**
     * Compared in the switches against "ADMOB", "IRON", "FACEBOOK" and "ETC"; "NOTHING" and empty
     * mean no reward step.
     */
    private String adNetwork = "";
    /**
     * Set before an AdMob load and cleared in both load callbacks, so callers skip a second load
     * while one is in progress.
     */
    public static boolean isAdLoading = false;
    /**
     * Non-null only between IronSource's rewarded callback and the following close callback; it
     * marks that the reward was earned.
     */
    public static Placement rewardedPlacement;
    /**
     * While true, option taps open the reward dialog instead of setting the wallpaper directly;
     * being static, it keeps its value across instances.
     */
    public static Boolean hasPendingReward = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setwallpaper);

        // Status bar background set
        appHelper = new AppHelper(this);
        appHelper.styleWindow(getWindow());
        appHelper.setupWindow(getWindow());

        // Clears any target left by an earlier screen, because the ad callbacks read this field
        // rather than a parameter.
        AppConfig.wallpaperTarget = "";

        adNetwork = AdsManager.chooseAdSource(7);
        Timber.tag("RewardInterialAdShow").d(adNetwork);

        // Any other value, including "FACEBOOK" or "ETC", requires the dialog; for those two,
        // confirming sets the wallpaper with no ad.
        if (!adNetwork.equals("NOTHING") && !adNetwork.equals("")) {
            hasPendingReward = true;
        }
        // Runs before the user picks an option so an AdMob ad can already be loaded when the
        // dialog is confirmed.
        preloadRewardAd();

        // Initialize progress dialog
        progressDialog = new ProgressDialogView(this);
        progressDialog.setMessage(getString(R.string.loading));

        ImageView backButton = findViewById(R.id.iv_back_crop);
        backButton.setOnClickListener(this::onBackClick);

        cropImageView = findViewById(R.id.iv_crop);

        setWallpaperButton = findViewById(R.id.button_setwallpaper);

        // Loads asynchronously; getCroppedImage later returns the region the user framed.
        cropImageView.setImageUriAsync(AppConfig.cacheUri);

        setWallpaperButton.setOnClickListener(this::onSetClick);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();

        // The toolbar up arrow behaves like the back key.
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSetClick(View view) {
        // Show set options
        showSetOptions();
    }

    private void onHomeOptionClick(View view) {
        // Dismiss set options
        optionsBottomSheet.dismiss();
        // The target is stored before the dialog, because the ad path reaches WallpaperSetTask
        // through callbacks that take no target argument.
        AppConfig.wallpaperTarget = "home";
        if (hasPendingReward) {
            showRewardDialog();
        } else {
            new WallpaperSetTask().execute("home");
        }
    }

    private void onLockOptionClick(View view) {
        // Dismiss set options
        optionsBottomSheet.dismiss();
        AppConfig.wallpaperTarget = "lock";
        if (hasPendingReward) {
            showRewardDialog();
        } else {
            new WallpaperSetTask().execute("lock");
        }

    }

    private void onAllOptionClick(View view) {
        // Dismiss set options
        optionsBottomSheet.dismiss();
        // "all" uses the flagless setBitmap, which on API 24+ covers both system and lock screens.
        AppConfig.wallpaperTarget = "all";

        if (hasPendingReward) {
            showRewardDialog();
        } else {
            new WallpaperSetTask().execute("all");
        }
    }

    public void showRewardDialog() {
        // Stays empty unless an AdMob ad is already loaded; the dialog receives that ad's reward
        // type.
        String rewardType = "";
        if (rewardedAd != null) {
            RewardItem rewardItem = rewardedAd.getRewardItem();
            rewardItem.getAmount();
            rewardType = rewardItem.getType();
        }

        RewardDialogFragment rewardDialog = RewardDialogFragment.newInstance(rewardType);
        rewardDialog.setDialogListener(new RewardDialogFragment.DialogListener() {
            @Override
            public void onConfirm() {
                showRewardedAdByNetwork();
            }

            // Cancelling leaves hasPendingReward true, so the next option tap opens the dialog
            // again.
            @Override
            public void onCancel() {
                //Do nothing
            }
        });

        rewardDialog.show(getSupportFragmentManager(), "AdDialogFragment");
    }

    /**
     * Each call builds a new sheet and stores it in the field, so the option handlers dismiss the
     * sheet most recently shown.
     */
    public void showSetOptions() {

        // LayoutInflater
        View view = LayoutInflater.from(this).inflate(R.layout.layout_set_wall_op, null);

        // BottomSheetDialog
        optionsBottomSheet = new BottomSheetDialog(this);
        optionsBottomSheet.setContentView(view);
        // The sheet container is made transparent so the background of the inflated layout is what
        // shows.
        optionsBottomSheet.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        optionsBottomSheet.show();

        // Actions
        TextView homeScreenOption, lockScreenOption, bothOption;

        homeScreenOption = optionsBottomSheet.findViewById(R.id.tv_set_home);
        lockScreenOption = optionsBottomSheet.findViewById(R.id.tv_set_lock);
        bothOption = optionsBottomSheet.findViewById(R.id.tv_set_all);

        homeScreenOption.setOnClickListener(this::onHomeOptionClick);
        lockScreenOption.setOnClickListener(this::onLockOptionClick);
        bothOption.setOnClickListener(this::onAllOptionClick);

    }

    /**
     * Reports the outcome as a string, "1" for success and "0" for failure, which onPostExecute
     * checks.
     */
    private class WallpaperSetTask extends BackgroundTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            progressDialog.show();
            // The crop is read here, before doInBackground, which writes croppedBitmap to the
            // wallpaper.
            croppedBitmap = cropImageView.getCroppedImage();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String deviceId) {
            // Actual task
            WallpaperManager manager = WallpaperManager.getInstance(getApplicationContext());
            try {
                manager.setWallpaperOffsetSteps(0, 0);
                // The flag overload of setBitmap exists only from API 24, so older devices set the
                // system wallpaper whatever the target.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                    // A target that matches no case, such as the empty string set in onCreate,
                    // writes nothing and still returns "1".
                    switch (deviceId) {
                        case "home":
                            // A null crop hint applies the whole bitmap, and true allows the
                            // wallpaper to be backed up.
                            manager.setBitmap(croppedBitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                            break;
                        case "lock":
                            manager.setBitmap(croppedBitmap, null, true, WallpaperManager.FLAG_LOCK);
                            break;
                        case "all":
                            manager.setBitmap(croppedBitmap);
                            break;
                    }
                } else {
                    manager.setBitmap(croppedBitmap);
                }
                return "1";
            } catch (Exception e) {
                e.printStackTrace();
                return "0";
            }
        }

        @Override
        protected void onError(Exception e) {
        }

        @Override
        protected void onPostExecute(String res) {
            // On success the screen closes; on failure it stays open so the user can pick an
            // option again.
            if (res.equals("1")) {
                Toast.makeText(SetWallpaperActivity.this, getString(R.string.wallpaper_set), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(SetWallpaperActivity.this, getString(R.string.err_set_wall), Toast.LENGTH_SHORT).show();
            }
            // Disable progress dialog
            progressDialog.dismiss();
            super.onPostExecute(res);
        }
    }

    //  Common Ad Methods
    public void setWallpaperAfterAd() {
        Timber.tag("시청완료").d("설정함.");
        // AppConfig.wallpaperTarget was stored by the option click before the ad was shown, so the
        // target screen chosen earlier is used here.
        new WallpaperSetTask().execute(AppConfig.wallpaperTarget);
        // Clearing it means any later option tap on this screen sets the wallpaper without the
        // dialog.
        hasPendingReward = false;
    }

    /**
     * Passed to AdMob's show call and invoked only when the user earns the reward, so closing the
     * ad early sets nothing.
     */
    private void onRewardEarned(RewardItem item) {
        hasPendingReward = false;
        Timber.tag("시청완료").d("설정함.");
        new WallpaperSetTask().execute(AppConfig.wallpaperTarget);
    }

    //  Ironsource methods
    public void registerIronSourceListener() {
        // Setting the listener ties IronSource's callbacks to this instance; the rewarded callback
        // records the placement and the close callback acts on it.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Reward and close arrive as separate callbacks; a close with no reward recorded
                // does nothing.
                if (rewardedPlacement != null) {
                    // Set wallpaper
                    setWallpaperAfterAd();
                    // Reset so that a later close without a reward does not set the wallpaper
                    // again.
                    rewardedPlacement = null;
                }
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                rewardedPlacement = placement;
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
            }

            @Override
            public void onRewardedVideoAdClicked(Placement p) {
            }

            @Override
            public void onRewardedVideoAdStarted() {
            }

            @Override
            public void onRewardedVideoAdEnded() {
            }
        });
    }

    //  Admob methods
    public void loadAdmobRewardedAd() {
        // Loads only when no ad is cached; an ad loaded by an earlier instance is reused.
        if (rewardedAd == null) {
            isAdLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(this, AppConfig.rewardedInterstitialId, adRequest,
                    new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd ad) {
                            rewardedAd = ad;
                            isAdLoading = false;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // After a failure the field stays null, so showAdmobAd starts a new
                            // load on the next confirm.
                            rewardedAd = null;
                            isAdLoading = false;
                        }
                    });
        }
    }


    public void preloadRewardAd() {
        // Only AdMob and IronSource preload; the other networks have nothing to prepare.
        switch (adNetwork) {
            case "ADMOB":
                if (!isAdLoading)
                    loadAdmobRewardedAd();
                break;
            case "IRON":
                // Each screen registers its own listener, even when a video is already available.
                registerIronSourceListener();
                break;
        }
    }

    public void showAdmobAd() {
        // With no loaded ad the tap asks for one and the wallpaper is not set; hasPendingReward
        // stays true so the next tap asks again.
        if (rewardedAd == null) {
            if (!isAdLoading) loadAdmobRewardedAd();
            return;
        }

        // Both outcomes clear the ad so the next show loads a fresh one, and clear
        // hasPendingReward, even if the reward was not earned.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                rewardedAd = null;
                hasPendingReward = false;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                rewardedAd = null;
                hasPendingReward = false;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
            }
        });
        // The wallpaper is set from onRewardEarned, not from the dismissal callback.
        rewardedAd.show(this, this::onRewardEarned);
    }

    public void showIronSourceAd() {
        // With no video available the confirm does nothing, and hasPendingReward stays true.
        if (IronSource.isRewardedVideoAvailable())
            IronSource.showRewardedVideo();
    }

    public void showRewardedAdByNetwork() {
        // Values with no case here, such as "NOTHING", do nothing on confirm.
        switch (adNetwork) {
            case "ADMOB":
                showAdmobAd();
                break;
            case "FACEBOOK":
            case "ETC":
                new WallpaperSetTask().execute(AppConfig.wallpaperTarget);
                break;
            case "IRON":
                showIronSourceAd();
                break;
        }
    }



}
