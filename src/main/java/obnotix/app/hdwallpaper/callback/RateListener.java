/*
 * Rating listener: onStart, and onEnd with result, message and the average rating as a float.
 */
package obnotix.app.hdwallpaper.callback;

public interface RateListener {
    void onStart();

    void onEnd(String result, String message, float rateAvg);
}
