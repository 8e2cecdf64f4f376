package com.mitanix.dimelosdk.helpers.images;

/** Caches of the images shown in the chat. */
public class ImageCaches {

    /** A store of images by their URL. */
    public interface ImageCacheStore {
        /** The image of that URL, or null. */
        ImageData getImageData(String key);

        void putImageData(String key, ImageData imageData);
    }
}
