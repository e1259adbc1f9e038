/*
 * Holds the app details from the server settings, set through the constructor and read through
 * getters. SettingActivity shows the name, version, author, email and contact in its about text
 * and renders the privacy text as HTML.
 */
package obnotix.app.hdwallpaper.model;

public class AppInfo {
    private String name;
    private String logo;
    private String desc;
    private String version;
    private String author;
    private String contact;
    private String email;
    private String website;
    private String privacy;
    private String shareText;
    private String moreApps;
    private String adType;

    /**
     * The argument order must match the field order, because all twelve are strings and a swapped
     * pair would still compile.
     */
    public AppInfo(String name, String logo, String desc, String version, String author, String contact,
                   String email, String website, String privacy, String shareText, String moreApps, String adType) {
        this.name = name;
        this.logo = logo;
        this.desc = desc;
        this.version = version;
        this.author = author;
        this.contact = contact;
        this.email = email;
        this.website = website;
        this.privacy = privacy;
        this.shareText = shareText;
        this.moreApps = moreApps;
        this.adType = adType;
    }

    public String getName() {
        return this.name;
    }

    public String getLogo() {
        return this.logo;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getVersion() {
        return this.version;
    }

    public String getAuthor() {
        return this.author;
    }

    public String getContact() {
        return this.contact;
    }

    public String getEmail() {
        return this.email;
    }

    public String getWebsite() {
        return this.website;
    }

    /**
     * Holds HTML, which the settings screen passes through Html.fromHtml.
     */
    public String getPrivacy() {
        return this.privacy;
    }

    public String getShareText() {
        return this.shareText;
    }
}
