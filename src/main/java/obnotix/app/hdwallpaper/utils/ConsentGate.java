/*
 * Asks the Google consent SDK whether the request location is inside the EEA or unknown. The
 * answer is true in either case.
 */
package obnotix.app.hdwallpaper.utils;

import android.content.Context;

import com.google.ads.consent.ConsentInformation;

import obnotix.app.hdwallpaper.callback.ActivityCallback;

public class ConsentGate {
    private Context context;

    public ConsentGate(Context context, ActivityCallback callback) {
        this.context = context;
    }

    public Boolean isEeaUser() {
        return ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
    }

}
