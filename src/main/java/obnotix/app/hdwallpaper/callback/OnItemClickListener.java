/*
 * Click listener that passes only the clicked item's position.
 */
package obnotix.app.hdwallpaper.callback;

public interface OnItemClickListener {
    void onItemClick(int position);
}
