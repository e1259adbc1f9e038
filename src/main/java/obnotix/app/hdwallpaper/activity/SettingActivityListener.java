/*
 * Holds a SettingActivity as an ActivityCallback; the class body declares no callback methods and
 * only stores that activity.
 */
package obnotix.app.hdwallpaper.activity;

import obnotix.app.hdwallpaper.callback.ActivityCallback;

public final class SettingActivityListener implements ActivityCallback {
    public final SettingActivity settingActivity;

    public SettingActivityListener(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }
}
