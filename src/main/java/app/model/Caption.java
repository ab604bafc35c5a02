/*
 * Holds one banner image string, returned exactly as set, null included, and nothing else.
 */
package app.model;

import java.io.Serializable;

public class Caption implements Serializable {
    private String bannerImage;
    public String getBannerImage() {
        return this.bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }
}
