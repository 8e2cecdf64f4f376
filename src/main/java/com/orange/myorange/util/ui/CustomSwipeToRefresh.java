/*
 * Lets horizontal drags inside a SwipeRefreshLayout reach its children. It records where each
 * touch starts, and once the finger moves sideways past the system touch slop it stops
 * intercepting for the rest of that gesture. Otherwise SwipeRefreshLayout decides as usual.
 */
package com.orange.myorange.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeToRefresh extends SwipeRefreshLayout {
    /**
     * X position of the latest ACTION_DOWN. dragging marks a gesture that has turned horizontal
     * and is reset on every new down.
     */
    private float downX;

    private boolean dragging;

    /**
     * Minimum movement in pixels, already scaled for screen density, before a move counts as a
     * drag.
     */
    private int touchSlop;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // remember the horizontal coordinate of the touch
                MotionEvent copyEvent = null;
                try {
                    copyEvent = MotionEvent.obtain(event);
                    downX = copyEvent.getX();
                } finally {
                    if (copyEvent != null) {
                        copyEvent.recycle();
                    }
                }
                dragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // compute the horizontal offset from downX
                float currentStartDragX = Math.abs(event.getX() - downX);
                // once the offset exceeds the touch slop, the gesture stays a horizontal drag
                if (dragging || (currentStartDragX > touchSlop)) {
                    // With a 16 px slop, a 20 px sideways move sets dragging. From then on the
                    // gesture stays with the child even if the finger drifts back within the slop.
                    dragging = true;
                    // do not intercept horizontal drags
                    return false;
                }
                break;
            }
        }
        // Downs and moves still under the slop fall through here, so vertical pull-to-refresh
        // keeps working.
        return super.onInterceptTouchEvent(event);
    }
}
