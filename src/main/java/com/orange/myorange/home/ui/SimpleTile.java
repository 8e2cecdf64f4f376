/*
 * Base for dashboard tiles without a layout of their own. inflateLayout is an empty hook that
 * subclasses may override, and initTile simply defers to BaseTile. Show, hide, action and event
 * handling are final no-ops that return false, so subclasses only change initialisation, inflation
 * and clicks.
 */
package com.orange.myorange.home.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.orange.eden.Response;

/**
 * Tile without graphical content
 */

public class SimpleTile extends BaseTile {
    public SimpleTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflateLayout(Context context) {
    }

    @Override
    protected void initTile(Context context, AttributeSet attrs) {
        super.initTile(context, attrs);
    }

    @Override
    public final void onShow() {

    }

    @Override
    public final void onHide() {

    }

    @Override
    public final boolean handleAction(int actionCode, Response response, boolean pushRefresh) {
        return false;
    }

    @Override
    public final boolean handleEvent(Response response, boolean pushRefresh) {
        return false;
    }
}
