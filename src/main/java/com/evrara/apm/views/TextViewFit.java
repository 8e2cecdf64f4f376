package com.evrara.apm.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.evrara.apm.AppResources;
import com.evrara.core.util.FontHelper;

/**
 * Shrinks the text size to fit the width, using a binary search between 0 and maxTextSize with a
 * floor of minTextSize. maxTextSize starts as the size set at construction.
 */
public class TextViewFit extends TextView {

    // Minimum text size for this text view
    private float minTextSize;
    // Maximum text size for this text view
    private float maxTextSize;

    /**
     * The search stops once its range is narrower than this many pixels.
     */
    private float precision;

    // Instance variables
    private Paint paint;

    /**
     * Constructor for this class
     * 
     * @param context
     * @param attrs
     */
    public TextViewFit(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Set the font style
        FontHelper.applyFont(this, context, attrs, AppResources.styleable.TextViewFont,
                AppResources.styleable.TextViewFont_apm_font_text);

        this.minTextSize = 8F;
        this.maxTextSize = getTextSize();
        this.precision = .5F;

        this.paint = new Paint();
    }

    /**
     * Fit text to its container
     * 
     * @param text text
     * @param maxWidth max width of the container
     */
    private void fitText(String text, int maxWidth) {

        // The width is 0 before layout; the text size is then left as it is.
        if (maxWidth <= 0) {
            return;
        }

        Context context = getContext();
        Resources r = Resources.getSystem();

        int targetWidth = maxWidth - this.getPaddingLeft() - this.getPaddingRight();

        float hi = maxTextSize;
        float lo = 0;

        if (context != null) {
            r = context.getResources();            
        }

        paint.set(getPaint());
        paint.setTextSize(hi);
        float threshold = precision;
        // Text that fits at maxTextSize is set back to that size. This lets the text grow again
        // after it gets shorter.
        if ((paint.measureText(text) > targetWidth)) {

            while (true) {

                float size = (hi + lo) / 2;
                // COMPLEX_UNIT_PX returns the size unchanged, so all sizes here are pixels.
                paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size,
                        r.getDisplayMetrics()));

                float w = paint.measureText(text);

                if ((hi - lo) < threshold) {

                    // lo is the largest size known to fit, so the final size never overflows
                    // because of the search itself.
                    hi = lo;

                    break;

                } else {

                    if (w > targetWidth) {

                        hi = size;

                    } else if (w < targetWidth) {

                        lo = size;

                    } else {

                        hi = size;

                        break;
                    }
                }
            }

            // The floor applies even if the text still overflows at minTextSize.
            hi = (hi < minTextSize ? minTextSize : hi);

        }

        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, hi);
    }

    /**
     * Gets the max text size
     * 
     * @return float maxTextSize
     */
    public float getMaxTextSize() {
        return maxTextSize;
    }
    
    /**
     * Gets the minimum text zize
     * 
     * @return float minTextSize
     */        
    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Gets the precision
     * 
     * @return float precision
     */
    public float getPrecision() {
        return precision;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);

        // This uses the width offered by the parent, not the measured width.
        fitText(this.getText().toString(), parentWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        
        super.onSizeChanged(w, h, oldw, oldh);
        
        if (w != oldw) {
            fitText(this.getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before,
            final int after) {
        
        super.onTextChanged(text, start, before, after);
        
        // getWidth is 0 before the first layout, so the fit then waits for onMeasure.
        fitText(text.toString(), getWidth());
    }

    /**
     * Set max text size
     * 
     * @param txtSize int
     */
    public void setMaxTextSize(int txtSize) {
        // A new limit takes effect only on the next measure, size change or text change.
        this.maxTextSize = txtSize;
    }

    /**
     * Set min text size
     * 
     * @param txtSize int
     */
    public void setMinTextSize(int txtSize) {
        this.minTextSize = txtSize;
    }

    /**
     * Set the precision
     * 
     * @param precision float
     */
    public void setPrecision(float precision) {
        this.precision = precision;
    }
}
