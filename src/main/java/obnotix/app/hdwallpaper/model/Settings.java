package obnotix.app.hdwallpaper.model;

import java.io.Serializable;

public class Settings implements Serializable {
    private String id;
    private String name;
    private String preview;
    private String size;
    private String thumb;
    private String url;

    public Settings(String id, String name, String thumb, String url, String preview, String size) {
        this.id = id;
        this.name = name;
        this.thumb = thumb;
        this.url = url;
        this.preview = preview;
        this.size = size;
    }

    public String getAuthId() {
        return this.preview;
    }

    public String getEmail() {
        return this.thumb;
    }

    public void setEmail(String thumb) {
        this.thumb = thumb;
    }

    public String getId() {
        return this.id;
    }

    public String getLoginType() {
        return this.size;
    }

    public String getPhone() {
        return this.url;
    }

    public void setPhone(String url) {
        this.url = url;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
