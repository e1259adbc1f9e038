/*
 * Exit prompt around a native ad that is already loaded: onCreate inflates the native ad layout,
 * registers its headline view, binds the ad and puts the view into the ad slot of the shared
 * dialog layout.
 */
package obnotix.app.hdwallpaper.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import obnotix.app.hdwallpaper.R;

/**
 * Exit dialog that shows a loaded AdMob native ad; cancel closes it and exit ends the app.
 */
public class NativeAdDialog extends Dialog {
    private final Activity activity;
    private final NativeAd nativeAd;

    public NativeAdDialog(Activity activity, NativeAd nativeAd) {
        super(activity);
        this.activity = activity;
        this.nativeAd = nativeAd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_fb_rect_ad);
        // Inflated without a parent because it is attached to rlyAd by hand below.
        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.layout_native_ad_admob, null);
        TextView headline = adView.findViewById(R.id.ad_headline);
        headline.setText(nativeAd.getHeadline());
        // The headline view is registered before setNativeAd so that binding the ad covers it.
        adView.setHeadlineView(headline);
        adView.setNativeAd(nativeAd);
        ((RelativeLayout) findViewById(R.id.rlyAd)).addView(adView);
        findViewById(R.id.tvCancel).setOnClickListener(view -> dismiss());
        findViewById(R.id.tvOk).setOnClickListener(this::onExitClick);
    }

    private void onExitClick(View view) {
        // Dismissed before finishAffinity closes the task's activities, and then the process is
        // ended.
        dismiss();
        activity.finishAffinity();
        System.runFinalization();
        System.exit(0);
    }
}
