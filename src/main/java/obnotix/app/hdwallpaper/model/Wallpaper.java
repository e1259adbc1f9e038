/*
 * Model for one wallpaper. Its identity, category, image and thumbnail URLs, colors, tags and type
 * are fixed at construction. Views, downloads, rating totals, favorite state, user rating, size
 * and resolution can change later through setters. All counts and ratings are stored as strings,
 * unparsed.
 */
package obnotix.app.hdwallpaper.model;

public class Wallpaper {
    private String thumb;
    /**
     * Stored exactly as passed and exposed through getColors; nothing in this class parses it.
     */
    private String colors;
    private String id;
    private String categoryName;
    private String categoryId;
    private String image;


    /**
     * Changes together with rateAvg through separate setters; the class does nothing to keep the
     * two consistent.
     */
    private String totalRate;
    private String views;
    private String rateAvg;

    private String totalDownload;
    private String type;
    private String tags;
    private String size;
    private String resolution;
    /**
     * Starts at "0" for every new instance and is set only through setUserRating.
     */
    private String userRating;

    private boolean favorite;

    /**
     * This takes thirteen positional arguments, twelve of them Strings. The order is id,
     * categoryId, categoryName, image, thumb, colors, views, totalRate, rateAvg, totalDownload,
     * tags, type, favorite. Swapping two of them still compiles.
     */
    public Wallpaper(
                      String id,
                      String categoryId,
                      String categoryName,
                      String image,
                      String thumb,
                      String colors,
                      String views,
                      String totalRate,
                      String rateAvg,
                      String totalDownload,
                      String tags,
                      String type,
                      boolean favorite) {
        // Resolution and size are not constructor arguments; they start empty until their setters
        // run.
        this.resolution = "";
        this.size = "";
        this.userRating = "0";
        // The favorite argument overwrites this default below.
        this.favorite = false;
        this.id = id;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.image = image;
        this.thumb = thumb;
        this.colors = colors;
        this.views = views;
        this.totalRate = totalRate;
        this.rateAvg = rateAvg;
        this.totalDownload = totalDownload;
        this.tags = tags;
        this.type = type;
        this.favorite = favorite;
    }

    public String getRateAvg() {
        return this.rateAvg;
    }

    public void setRateAvg(String rateAvg) {
        this.rateAvg = rateAvg;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public String getId() {
        return this.id;
    }

    public String getImage() {
        return this.image;
    }

    public String getThumb() {
        return this.thumb;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getResolution() {
        return this.resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTags() {
        return this.tags;
    }

    public void setTotalDownload(String totalDownload) {
        this.totalDownload = totalDownload;
    }

    public void setTotalRate(String totalRate) {
        this.totalRate = totalRate;
    }

    public String getTotalDownload() {
        return this.totalDownload;
    }

    public String getTotalRate() {
        return this.totalRate;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getViews() {
        return this.views;
    }

    public String getType() {
        return this.type;
    }

    public String getUserRating() {
        return this.userRating;
    }

    public void setUserRating(String userRating) {
        this.userRating = userRating;
    }

    public String getColors() {
        return this.colors;
    }
}
