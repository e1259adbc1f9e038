/*
 * A colour choice made of an id, a name, a colour value and an image address, all set in the
 * constructor.
 */
package obnotix.app.hdwallpaper.model;

public class ColorItem {
    private String id;
    private String name;
    private String color;
    private String colorImage;

    public ColorItem(String id, String name, String color, String colorImage) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.colorImage = colorImage;
    }

    public String getId() {
        return this.id;
    }

    public String getColor() {
        return this.color;
    }

    public String getColorImage() {
        return this.colorImage;
    }
}
