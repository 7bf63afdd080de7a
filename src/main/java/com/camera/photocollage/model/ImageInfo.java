package com.camera.photocollage.model;

/**
 * Information about a picked sticker image.
 */
public class ImageInfo {
    /**
     * true when using this image needs a subscription.
     */
    public boolean isNeedSub;
}
