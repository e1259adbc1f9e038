/*
 * Empty interface that declares no methods; ConsentGate's constructor accepts one.
 */
package obnotix.app.hdwallpaper.callback;

public interface ActivityCallback {
}
