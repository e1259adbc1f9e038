package obnotix.app.hdwallpaper.model;

public class Wallpaper {
    private String category;
    private String downloadUrl;
    private boolean enabled;
    private String fullUrl;
    private String id;
    private String name;
    private String previewUrl;
    private String subcategory;
    private String thumbUrl;
    private String type;

    // the fourth argument is not stored
    public Wallpaper(String id, String name, String previewUrl, String ignored, String fullUrl, String downloadUrl, String thumbUrl, boolean enabled) {
        this.category = "";
        this.subcategory = "";
        this.type = "0";
        this.enabled = false;
        this.id = id;
        this.name = name;
        this.previewUrl = previewUrl;
        this.thumbUrl = thumbUrl;
        this.fullUrl = fullUrl;
        this.downloadUrl = downloadUrl;
        this.enabled = enabled;
    }

    public String getFullUrl() {
        return this.fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubcategory() {
        return this.subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public String getPreviewUrl() {
        return this.previewUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
