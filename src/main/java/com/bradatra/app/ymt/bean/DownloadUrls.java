/*
 * Holds up to four sizes of one image as ImageInfo. Each size starts as null and stays null unless
 * its setter is called.
 */
package com.bradatra.app.ymt.bean;

import java.io.Serializable;

/**
 * 图片的url
 */
public class DownloadUrls implements Serializable {
    private static final long serialVersionUID = -5817798883648298365L;
    private ImageInfo big = null;
    private ImageInfo middle = null;
    private ImageInfo origin = null;
    private ImageInfo small = null;

    public ImageInfo getBig() {
        return big;
    }

    public void setBig(ImageInfo big) {
        this.big = big;
    }

    public ImageInfo getMiddle() {
        return middle;
    }

    public void setMiddle(ImageInfo middle) {
        this.middle = middle;
    }

    public ImageInfo getOrigin() {
        return origin;
    }

    public void setOrigin(ImageInfo origin) {
        this.origin = origin;
    }

    /**
     * The small image is read through this getter, spelled getSmal, but written through setSmall.
     */
    public ImageInfo getSmal() {
        return small;
    }

    public void setSmall(ImageInfo small) {
        this.small = small;
    }
}
