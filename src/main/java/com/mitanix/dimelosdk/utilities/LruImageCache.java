package com.mitanix.dimelosdk.utilities;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.collection.LruCache;

import com.mitanix.dimelosdk.helpers.images.ImageCaches;
import com.mitanix.dimelosdk.helpers.images.ImageData;

/**
 * A small LruCache implementation that takes care of caching image data.
 */
public class LruImageCache extends LruCache<String, ImageData> implements ImageCaches.ImageCacheStore {


    /**
     * Instantiates a new {@link LruImageCache} with a given size.
     * @param maxSize	The maximal size (in bytes) this LRU will be able to hold.
     */
    public LruImageCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Gets a hard-coded size, from the device's metrics.
     * @param context		A valid context, needed to determine screen size.
     * @return				The maximal size (in bytes) this LRU will be able to hold.
     */
    public static int getCacheSize(Context context) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int screenWidth = displayMetrics.widthPixels;
        final int screenHeight = displayMetrics.heightPixels;
        // Example: 1080 × 1920 × 4 × 3 = 24,883,200 bytes. The result is in the same byte units
        // that sizeOf reports.
        return screenWidth * screenHeight * 4 * 3;
    }

    /**
     * Instantiates a new {@link LruImageCache} from a Context.
     * @param context		A valid Context, necessary to compute cache size.
     */
    public LruImageCache(Context context) {
        this(getCacheSize(context));
    }

    @Override
    protected int sizeOf(String key, ImageData imageData) {
        // Counts the decoded bitmap bytes plus the raw bytes, so entries are weighed in bytes like
        // maxSize. Both bitmap and bytes must be non-null.
        return imageData.bitmap.getRowBytes() * imageData.bitmap.getHeight() + imageData.bytes.length;
    }

    @Override
    public ImageData getImageData(String key) {
        return get(key);
    }

    @Override
    public void putImageData(String key, ImageData imageData) {
        put(key, imageData);
    }
}
