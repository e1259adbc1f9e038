package obnotix.app.hdwallpaper.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.Random;

import obnotix.app.hdwallpaper.model.AdEntry;
import obnotix.app.hdwallpaper.utils.AppConfig;

/**
 * House ad shown on the splash screen: one entry of AppConfig.splashHouseAds (the splash section),
 * picked at random. A tap opens its link; Back or a tap outside closes it.
 */
public class MiddleDialog extends Dialog {
    private final Activity activity;
    private final AdEntry entry;

    public MiddleDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // splashHouseAds must not be empty: Random.nextInt(0) throws IllegalArgumentException.
        this.entry = AppConfig.splashHouseAds.get(new Random().nextInt(AppConfig.splashHouseAds.size()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        Picasso.get().load(entry.imageUrl).into(imageView);
        imageView.setOnClickListener(this::onAdClick);
        // The image is the whole content of the dialog, with no buttons.
        setContentView(imageView);
        setCanceledOnTouchOutside(true);
    }

    private void onAdClick(View view) {
        // An invalid link makes the tap do nothing. A valid link opens a viewer, and the dialog
        // stays open.
        if (URLUtil.isValidUrl(entry.link)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.link)));
        }
    }
}
