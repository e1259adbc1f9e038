/*
 * One house ad entry: the image URL shown, the link used on click, and an order value.
 */
package obnotix.app.hdwallpaper.model;

import java.io.Serializable;

public class AdEntry implements Serializable {
    public String imageUrl = "";
    public String link = "";
    public int order 	= 0;
}
