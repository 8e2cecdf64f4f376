package com.evrara.apm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

/**
 * Override the gallery : block the touch event
 */
public class APMGallery extends Gallery {
    private float lastX;
    private float lastY;
    private final int touchSlop;

    /**
     * Default constructor
     * 
     * @param context the context
     * @param attrs the attributes set
     */
    public APMGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returning false disables fling scrolling, so the gallery stays where the drag put it.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // We are down so init for checking state
                onTouchEvent(ev);
                lastX = ev.getX();
                lastY = ev.getY();
                return false; 
            // pass through to normal gestures until we know what
            // gesture is
            case MotionEvent.ACTION_MOVE:
                // move at angle > slop then we'll give away the event
                float dsX = Math.abs(ev.getX() - lastX);
                float dsY = Math.abs(ev.getY() - lastY);
                // With a slop of 16, a move of dx 5 and dy 20 stays with the children. A move of
                // dx 20 and dy 5 is intercepted.
                if (dsY > dsX && dsY > touchSlop) {
                    return false;
                }
                return (dsX > touchSlop);
            default:
                return false;
        }
    }
}
