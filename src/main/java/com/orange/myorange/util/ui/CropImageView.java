package com.orange.myorange.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.orange.myorange.AppResources;

/**
 * CropImageView
 *
 * ImageView that crops as needed.
 *
 * Scales the image to the view height (horizontal orientation) or to the
 * view width (vertical orientation), then crops the edges that do not fit,
 * aligned according to the crop scale type.
 */
public class CropImageView extends ImageView {
    // Filled by the {@code setAlignment} method
    float alignX = 0;
    /**
     * Alignments range from 0 to 1 and choose which part of the over-sized drawable stays visible.
     * 0 keeps the start or top; 1 keeps the end or bottom.
     */
    float alignY = 0;
    private String cropOrientation = "horizontal";

    // Flag for checking the progress of sizing and cropping
    private boolean sizeKnown = false;


    public CropImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // MATRIX is required, otherwise the matrix built in updateImageMatrix() is ignored.
        setScaleType(ScaleType.MATRIX);
        // Get custom attribute values to adjust sizing/cropping behaviors
        final TypedArray a = context.obtainStyledAttributes(attrs,
                AppResources.StyleableRes.CropImageView);
        try {
            final String cropScaleTypeString;
            cropScaleTypeString = a.getString(AppResources.StyleableRes.CropImageView_cropScaleType);
            cropOrientation = a.getString(AppResources.StyleableRes.CropImageView_cropOrientation);

            // Missing or unrecognised scale types fall through to bottom_end, which is alignment
            // (1, 1).
            final String cropScaleType = cropScaleTypeString == null
                    ? "bottom_end" : cropScaleTypeString;

            // Values other than "horizontal" and "vertical" leave scaleFactor at 1, meaning no
            // scaling.
            cropOrientation = cropOrientation == null ? "horizontal" : cropOrientation;

            if (cropScaleType.equals("top_start")) {
                setAlignment(0.0f, 0.0f);
            } else if (cropScaleType.equals("bottom_start")) {
                setAlignment(0.0f, 1.0f);
            } else if (cropScaleType.equals("top_end")) {
                setAlignment(1.0f, 0.0f);
            } else {
                setAlignment(1.0f, 1.0f);
            }
        } finally {
            // TypedArray objects are shared and must be recycled.
            a.recycle();
        }
    }

    /**
     * Implements sizing and cropping of image as required
     */
    private void updateImageMatrix() {
        // Sizing the center-crop
        int actualWidth = 0;
        int actualHeight = 0;

        // Get the matrix of the image
        final Matrix matrix = getImageMatrix();

        // Take into account the padding
        final int left = getPaddingLeft();
        final int right = getPaddingRight();
        final int top = getPaddingTop();
        final int bottom = getPaddingBottom();

        // Computed available size of the view
        final int width = getWidth() - left - right;
        final int height = getHeight() - top - bottom;

        if (getDrawable() != null) {
            actualWidth = getDrawable().getIntrinsicWidth();
            actualHeight = getDrawable().getIntrinsicHeight();
        }

        float scaleFactor = 1;

        if (cropOrientation.equals("horizontal")) {
            // Before layout, or with no drawable, these sizes are 0. The float division then gives
            // Infinity or NaN instead of throwing. sizeKnown stays false, so the computation is
            // redone on a later pass.
            scaleFactor = (float) (height) / (float) (actualHeight);
        } else if (cropOrientation.equals("vertical")) {
            scaleFactor = (float) (width) / (float) (actualWidth);
        }

        // compute cropping - this is in the drawable coordinates
        final float trimWidthNeeded = (float) width / scaleFactor;
        final float trimHeightNeeded = (float) height / scaleFactor;
        final float scaledWidth = (actualWidth - trimWidthNeeded) * alignX;
        final float scaledHeight = (actualHeight - trimHeightNeeded) * alignY;
        final RectF drawableRect = new RectF(scaledWidth, scaledHeight, scaledWidth
                + trimWidthNeeded, scaledHeight + trimHeightNeeded);
        final RectF viewRect = new RectF(0, 0, width, height);

        // The drawable rect has the view's aspect ratio, so FILL scales both axes equally.
        matrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.FILL);
        setImageMatrix(matrix);

        // The overriding methods of the super class seem to be called
        // several times. So we don't like to run updateImageMatrix several
        // times. So set a flag if we seem to have enough information
        // to do an update.
        if (width != 0 && height != 0 && actualWidth != 0 && actualHeight != 0) {
            // sizeKnown is cleared again when the view size or the drawable changes, so the
            // matrix is then recomputed.
            sizeKnown = true;
        }

    }

    /**
     * Set the alignment for the cropping
     * @param alignX 0=left, 0.5=center, 1=right
     * @param alignY 0=top, 0.5=middle, 1=bottom
     */
    private void setAlignment(final float alignX, final float alignY) {
        this.alignX = alignX;
        this.alignY = alignY;
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        sizeKnown = false;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(final int resId) {
        sizeKnown = false;
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(final Uri uri) {
        sizeKnown = false;
        super.setImageURI(uri);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        sizeKnown = false;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /** {@inheritDoc} */
    @Override
    protected void onDraw(final Canvas canvas) {
        if (!sizeKnown) {
            updateImageMatrix();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (getDrawable() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (!sizeKnown) {
            updateImageMatrix();

        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        requestLayout();
    }
}
