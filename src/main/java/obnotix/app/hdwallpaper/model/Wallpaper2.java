package obnotix.app.hdwallpaper.model;

public class Wallpaper2 {
    private String image;
    private String slugImage;
    private String id;
    private String slug;
    private String title;
    private String parentId;


    private String tag;
    private String color;
    private String badge;

    private String label;
    private String extra;
    private String icon;
    private String state;
    private String kind;
    private String count;

    private boolean enabled;

    public Wallpaper2(
                      String id,
                      String title,
                      String slug,
                      String parentId,
                      String image,
                      String slugImage,
                      String color,
                      String tag,
                      String badge,
                      String label,
                      String icon,
                      String extra,
                      boolean enabled) {
        this.kind = "";
        this.state = "";
        this.count = "0";
        this.enabled = false;
        this.id = id;
        this.title = title;
        this.slug = slug;
        this.parentId = parentId;
        this.image = image;
        this.slugImage = slugImage;
        this.color = color;
        this.tag = tag;
        this.badge = badge;
        this.label = label;
        this.icon = icon;
        this.extra = extra;
        this.enabled = enabled;
    }

    public String getBadge() {
        return this.badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSlug() {
        return this.slug;
    }

    public String getParentId() {
        return this.id;
    }

    public String getImage() {
        return this.parentId;
    }

    public String getThumb() {
        return this.image;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getKind() {
        return this.kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getState() {
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLabel() {
        return this.label;
    }

    public String getTag() {
        return this.tag;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return this.color;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getCount() {
        return this.count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSlugImage() {
        return this.slugImage;
    }
}
