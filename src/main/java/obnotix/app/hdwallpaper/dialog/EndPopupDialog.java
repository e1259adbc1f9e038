/*
 * Exit prompt built around one house ad, chosen when the dialog is constructed. onCreate loads the
 * ad image with Picasso into an ImageView and adds it to the ad slot of the shared dialog layout.
 * Tapping the image routes its link to MainActivity or to a browser, and the exit button shuts
 * down the whole app.
 */
package obnotix.app.hdwallpaper.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.util.Random;

import obnotix.app.hdwallpaper.R;
import obnotix.app.hdwallpaper.activity.MainActivity;
import obnotix.app.hdwallpaper.model.AdEntry;
import obnotix.app.hdwallpaper.utils.AppConfig;

/**
 * Exit dialog with a house ad from AppConfig.exitHouseAds (the exit section). A tap on the ad
 * opens its link ("kakao" and "share" call MainActivity); cancel closes the dialog and exit ends
 * the app.
 */
public class EndPopupDialog extends Dialog {
    private final MainActivity activity;
    private final AdEntry entry;

    public EndPopupDialog(MainActivity activity) {
        super(activity);
        this.activity = activity;
        // exitHouseAds must hold at least one entry, because Random.nextInt throws for a bound of
        // 0.
        this.entry = AppConfig.exitHouseAds.get(new Random().nextInt(AppConfig.exitHouseAds.size()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_fb_rect_ad);
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        Picasso.get().load(entry.imageUrl).into(imageView);
        imageView.setOnClickListener(this::onAdClick);
        ((RelativeLayout) findViewById(R.id.rlyAd)).addView(imageView);
        findViewById(R.id.tvCancel).setOnClickListener(view -> dismiss());
        findViewById(R.id.tvOk).setOnClickListener(this::onExitClick);
    }

    private void onAdClick(View view) {
        // The checks run in order; a link that is neither keyword nor a valid URL makes the tap do
        // nothing.
        if (entry.link.equals("kakao")) {
            activity.shareApp();
        } else if (entry.link.equals("share")) {
            activity.shareText();
        } else if (URLUtil.isValidUrl(entry.link)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.link)));
        }
    }

    private void onExitClick(View view) {
        // The dialog is dismissed first so its window is not left on an activity that
        // finishAffinity is closing; after that the process is ended.
        dismiss();
        activity.finishAffinity();
        System.runFinalization();
        System.exit(0);
    }
}
