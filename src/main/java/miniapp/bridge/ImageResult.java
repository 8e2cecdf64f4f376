/*
 * Wraps the one drawable ImageLoader hands to onSuccess; it is fixed at construction.
 */
package miniapp.bridge;

import android.graphics.drawable.Drawable;

/**
 * A loaded image.
 */
public class ImageResult {

    private final Drawable drawable;

    public ImageResult(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
