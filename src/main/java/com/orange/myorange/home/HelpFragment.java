/*
 * Shows a static help screen built from the tiles of the "help" config, stacked vertically like
 * the dashboard but with no network request, so setData and onError do nothing and return false.
 * onCreateView inflates the layout, sets the title and raises Navigator.helpDisplayed.
 * onActivityCreated runs afterwards and builds the tile stack inside that view. Tile views are
 * cached by name for the life of the instance and reused when the stack is rebuilt.
 */
package com.orange.myorange.home;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.orange.eden.Response;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.Navigator;
import com.orange.myorange.home.ui.BaseTile;
import com.orange.myorange.home.ui.TileViewHolder;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseFragment;
import com.orange.myorange.util.ui.StatusView;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fragment displaying the Help
 *
 */
public class HelpFragment extends BaseFragment {

	/**
	 * Static copy of the last created instance's menu code.
	 */
	public static String menuCode;

	/**
	 * Id counter for devices below API 17, separate from the dashboard's counter and starting at
	 * 1.
	 */
	private static final AtomicInteger viewIdCounter = new AtomicInteger(1);

	// Properties
	private View helpView;
	/**
	 * Set in onCreateView; the tile lookup in onActivityCreated calls ConfigManager.getInstance
	 * directly instead.
	 */
	private ConfigManager configManager;
	/**
	 * Every inflated tile is cached here, whatever its type, unlike the dashboard, which keeps
	 * only SimpleTile instances.
	 */
	private Hashtable<String, View> tileViews = new Hashtable<>();
	private List<String> tileNames;

	@Override
	public final boolean onError(int statusCode, Response response, boolean useCache) {
		return false;
	}

	@Override
	public final boolean setData(Response response, boolean useCache) {
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.info(tag, "onActivityCreated");

		super.onActivityCreated(savedInstanceState);

        // With no "help" entry, tileNames is null and the container is left empty after
        // removeAllViews.
        tileNames = ConfigManager.getInstance(getActivity()).getTiles("help");

        // helpView comes from onCreateView, which the fragment lifecycle runs before this method.
        ViewGroup dashboardLayout = (ViewGroup) helpView.findViewById(AppResources.IdRes.dashboard);
        dashboardLayout.removeAllViews();

        int previousTileId = View.NO_ID;
        if (tileNames != null) {
            for (int i = 0; i < tileNames.size(); i++) {
                BaseTile tile = null;
                String tileName = tileNames.get(i);
				Logger.debug(tag, "getTile " + tileName + " : " + tileName);
				tile = (BaseTile) tileViews.get(tileName);
				// A cached tile still attached from an earlier pass is detached first, since a
				// view can have only one parent and addView would throw otherwise.
				if (tile != null && tile.getParent() instanceof ViewGroup) {
					((ViewGroup) tile.getParent()).removeView(tile);
				}
				if (tile == null) {
					tile = (BaseTile) LayoutInflater.from(getActivity()).inflate(ActivityUtils.getLayoutId(getActivity(), tileName), null);
					tileViews.put(tileName, tile);
					tile.setTag(new TileViewHolder(tile));
                    tile.onTileCreated();
				}

                if(previousTileId != View.NO_ID) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            tile.getLayoutParams();
                    // Inflated without a root, a new tile has no params yet, so full-width,
                    // wrap-height params are created before it is anchored below the previous
                    // tile.
                    if (params == null) {
                        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                    }
                    params.addRule(RelativeLayout.BELOW, previousTileId);

                    dashboardLayout.addView(tile, params);
                }
                else{
                    // An anchor of 0 clears a BELOW rule left on a reused tile that previously sat
                    // lower in the stack.
                    RelativeLayout.LayoutParams firstParams = (RelativeLayout.LayoutParams) tile.getLayoutParams();
                    if (firstParams != null) {
                        firstParams.addRule(RelativeLayout.BELOW, 0);
                    }
                    dashboardLayout.addView(tile);
                }
                previousTileId = tile.getId();

                // A generated id lets the next tile's BELOW rule refer to this tile.
                if(previousTileId == View.NO_ID) {
                    // View.generateViewId exists only from API 17, so older devices use the local
                    // counter.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // before API 17
                        previousTileId = nextLegacyViewId();
                    } else {
                        // since API 17
                        previousTileId = View.generateViewId();
                    }
                    tile.setId(previousTileId);
                }
            }
        }
	}

	/**
	 * Lock-free increment: when compareAndSet loses a race the loop reads again, so concurrent
	 * callers get different ids. A counter at 0x00FFFFFF returns that value and stores 1.
	 */
	private static int nextLegacyViewId() {
		for (; ; ) {
			final int result = viewIdCounter.get();
			// aapt-generated IDs have the high byte nonzero; clamp to the range under that.
			int newValue = result + 1;
			if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
			if (viewIdCounter.compareAndSet(result, newValue)) {
				return result;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tag = "HelpFragment";

		helpView = inflater.inflate(AppResources.LayoutRes.help, container, false);

		ActivityUtils.applyLocale(getActivity());

		currentMenuCode = getArguments().getString("MENU_CODE");
		menuCode = currentMenuCode;

		title = getString(AppResources.StringRes.Assistance_Main_barTitle);
		initActionBar();
		optionsMenuEnabled = false;

		configManager = ConfigManager.getInstance(getActivity());
		statusView =
				new StatusView(getActivity(),
						helpView.findViewById(AppResources.IdRes.waiting_layout), null, helpView.findViewById(android.R.id.list));

        // Navigator.helpDisplayed stays true while this screen is shown and is cleared in
        // handleBackPressed.
        Navigator.helpDisplayed = true;

		return helpView;
	}

    @Override
    public final boolean handleBackPressed() {
        // Returns false, so this screen does not claim the back press; the flag is cleared either
        // way.
        Navigator.helpDisplayed = false;
        return false;
    }
}
