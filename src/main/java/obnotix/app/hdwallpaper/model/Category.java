/*
 * One category from the server: its id is sent as cat_id and its name serves as both the screen
 * title and the back stack name.
 */
package obnotix.app.hdwallpaper.model;

public class Category {
    private String id;
    private String name;
    private String image;
    private String thumb;
    private String totalWallpapers;

    public Category(String id, String name, String image, String thumb, String totalWallpapers) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.thumb = thumb;
        this.totalWallpapers = totalWallpapers;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getImage() {
        return this.image;
    }

    /**
     * Returns the thumb field; the full image comes from getImage.
     */
    public String getImageUrl() {
        return this.thumb;
    }

    public String getTotalWallpapers() {
        return this.totalWallpapers;
    }
}
