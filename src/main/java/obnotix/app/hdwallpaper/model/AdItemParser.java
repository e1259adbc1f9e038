/*
 * Holds one ad placement's settings parsed from JSON: whether it is enabled, the network type
 * string, and the percentage chance of showing. fromJson reads each key in its own try block. A
 * missing or mistyped key therefore leaves only that field at its default (0, false or "") while
 * the other keys are still read.
 */
package obnotix.app.hdwallpaper.model;

import java.io.Serializable;

import org.json.JSONObject;

public class AdItemParser implements Serializable {
    /**
     * AdsManager.chooseAdSource compares this value against Random.nextInt(100). A value of 0
     * never shows an ad, and 100 or more always passes the roll.
     */
    public int     percentage 	= 0;
    public boolean enabled    	= false;
    public String  type 	    = "";

    public static AdItemParser fromJson(JSONObject adtemContent) {
        AdItemParser adItem = new AdItemParser();

        try {
            adtemContent.getInt("id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            adItem.enabled   = adtemContent.getBoolean("enable");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            adItem.type   = adtemContent.getString("type");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            adItem.percentage = adtemContent.getInt("percentage");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adItem;
    }
}
