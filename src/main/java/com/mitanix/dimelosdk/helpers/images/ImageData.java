package com.mitanix.dimelosdk.helpers.images;

import android.graphics.Bitmap;

/** An image as downloaded (bytes) and decoded (bitmap). */
public class ImageData {

    public Bitmap bitmap;
    public byte[] bytes;

    public ImageData(Bitmap bitmap, byte[] bytes) {
        this.bitmap = bitmap;
        this.bytes = bytes;
    }
}
