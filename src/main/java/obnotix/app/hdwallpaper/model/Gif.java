/*
 * Model for one GIF item. Identity, image and tags are fixed at construction, while counts,
 * rating, favorite flag, size, resolution and type can be changed later through setters. Counts
 * and the rating average are kept as strings exactly as they were passed in.
 */
package obnotix.app.hdwallpaper.model;

public class Gif {
    private String resolution;
    private String totalDownload;
    private boolean favorite;
    private String rateAvg;
    private String id;
    private String image;
    private String views;
    private String size;
    private String tags;
    private String type;

    // the fourth argument is not stored
    public Gif(String id, String image, String views, String totalRate, String rateAvg, String totalDownload, String tags, boolean favorite) {
        // Resolution and size start empty and are filled in afterwards through their setters.
        this.resolution = "";
        this.size = "";
        // Every new Gif starts with type "0"; only setType changes it.
        this.type = "0";
        // This default is overwritten below by the favorite argument, so the argument always
        // decides the initial flag.
        this.favorite = false;
        this.id = id;
        this.image = image;
        this.views = views;
        this.tags = tags;
        this.rateAvg = rateAvg;
        this.totalDownload = totalDownload;
        this.favorite = favorite;
    }

    public String getRateAvg() {
        return this.rateAvg;
    }

    public void setRateAvg(String rateAvg) {
        this.rateAvg = rateAvg;
    }

    public String getId() {
        return this.id;
    }

    public String getImage() {
        return this.image;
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

    public String getTotalDownload() {
        return this.totalDownload;
    }

    public String getViews() {
        return this.views;
    }

    public void setTotalDownload(String totalDownload) {
        this.totalDownload = totalDownload;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
