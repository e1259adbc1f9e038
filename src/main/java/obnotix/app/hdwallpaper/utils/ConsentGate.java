package obnotix.app.hdwallpaper.utils;

import android.content.Context;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.DebugGeography;

import obnotix.app.hdwallpaper.callback.ActivityCallback;

public class ConsentGate {
    private Context context;

    public ConsentGate(Context context, ActivityCallback callback) {
        this.context = context;
    }

    public Boolean isEeaUser() {
        return ConsentInformation.getInstance(context).getDebugGeography()==DebugGeography.DEBUG_GEOGRAPHY_EEA;
    }

}
