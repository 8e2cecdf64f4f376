package com.orange.myorange.home.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.orange.eden.Response;
import com.orange.eden.log.Logger;
import com.orange.myorange.R;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.request.RequestListener;
import com.orange.myorange.util.request.RequestTask;

import java.util.Properties;

/**
 * A tile of the dashboard or help screen, inflated from a layout whose root is the tile class. Its
 * layout attribute menuCode names the menu a tap opens. A tile with its own request gets the
 * answers in handleEvent (success) and handleAction (error).
 */
public abstract class BaseTile extends RelativeLayout implements View.OnClickListener, RequestListener {

    protected Context context;
    protected String logTag = "Dashboard.Tile";
    /** Menu code opened on a tap, from the layout. */
    protected String menuCode;
    protected RequestTask requestTask;
    protected Properties params;
    /** Extras of the tile, kept in its tag (TileViewHolder). */
    protected Bundle preferences = new Bundle();

    public BaseTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTile(context, attrs);
    }

    /** Reads the tile's attributes and inflates its content. */
    protected void initTile(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BaseTile);
        try {
            menuCode = array.getString(R.styleable.BaseTile_menuCode);
        } finally {
            array.recycle();
        }
        setOnClickListener(this);
        inflateLayout(context);
    }

    /** Inflates the tile's content into it. */
    protected abstract void inflateLayout(Context context);

    /** The tile was added to its screen. */
    public void onTileCreated() {
    }

    /** Loads the tile's data again. */
    public void forceRefresh() {
    }

    /** Work in progress (e.g. an authentication) is shown. */
    public abstract void onShow();

    /** Work in progress is over. */
    public abstract void onHide();

    /** An error answer of the tile's request. */
    public abstract boolean handleAction(int actionCode, Response response, boolean pushRefresh);

    /** An answer of the tile's request. */
    public abstract boolean handleEvent(Response response, boolean pushRefresh);

    @Override
    public boolean onRequestSuccess(Response response, boolean fromCache) {
        return handleEvent(response, fromCache);
    }

    @Override
    public boolean onRequestError(int status, Response response, boolean fromCache) {
        return handleAction(status, response, fromCache);
    }

    /** Back in sight (its screen was hidden): data that went stale meanwhile is asked again. */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (isShown() && requestTask != null && requestTask.isInvalidated()) {
            requestTask.resume();
        }
    }

    /** Opens the tile's menu. */
    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(menuCode)) {
            ActivityUtils.displayMenu(logTag, (Activity) context, menuCode, true, false);
        } else {
            Logger.info(logTag, "no menu code");
        }
    }
}
