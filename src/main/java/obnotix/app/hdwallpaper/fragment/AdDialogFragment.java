/*
 * Shows a dimmed dialog around an optional ad view and lets the user either dismiss it or quit the
 * app. An ad passed to the constructor is attached to the rlyAd container when the view is built.
 * Tapping the background or Cancel only dismisses the dialog, while OK clears a notification,
 * closes the task's activities and ends the process.
 */
package obnotix.app.hdwallpaper.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.facebook.ads.AdView;

import obnotix.app.hdwallpaper.R;

public class AdDialogFragment extends DialogFragment {
    private AdView adView;

    public AdDialogFragment(AdView ad) {
        adView = ad;
    }

    /** Used when the dialog is made again after a rotation or a restore; it then shows no ad. */
    public AdDialogFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();

        // A dimAmount of 0.8 darkens what lies behind the dialog to 80 percent, and it takes
        // effect only together with FLAG_DIM_BEHIND.
        wmlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wmlp.dimAmount = 0.8f;

        View view = inflater.inflate(R.layout.dlg_fb_rect_ad, container);
        if (adView != null) {
            ((RelativeLayout) view.findViewById(R.id.rlyAd)).addView(adView);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.llyBg).setOnClickListener(v -> onBackgroundClicked(v));
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> onCancelClicked(v));
        view.findViewById(R.id.tvOk).setOnClickListener(v -> onOkClicked(v));
    }

    private void onBackgroundClicked(View view) {
        this.dismiss();
    }

    private void onCancelClicked(View view) {
        this.dismiss();
    }

    /**
     * Cancels notification id 100, then finishAffinity closes this activity and those below it in
     * the task before System.exit stops the process outright.
     */
    private void onOkClicked(View view) {
        ((NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(100);
        this.dismiss();
        requireActivity().finishAffinity();
        System.runFinalization();
        System.exit(0);
    }
}
