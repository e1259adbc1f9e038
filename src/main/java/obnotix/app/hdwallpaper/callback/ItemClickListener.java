/*
 * Click listener that passes the clicked position together with a type string.
 */
package obnotix.app.hdwallpaper.callback;

public interface ItemClickListener {
    void onItemClick(int position, String type);
}
