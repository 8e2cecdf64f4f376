/*
 * Styles an ACE page fragment from a catalog looked up in the configuration. initTitleBar loads
 * the catalog by catalogId, derives the name used for the log tag and the statistics keys, and
 * colors both title bars from it. onPageAvailable later reads the same catalog to color the page
 * header, and uses the inherited compact and hasTitle flags to decide which title bar stays
 * visible. The statistics hooks build their keys from the catalog name.
 */
package com.orange.myorange.ace;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.orange.appsplus.widget.AppsPlusSettings;
import com.orange.appsplus.widget.TintedIconDrawable;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.ScreenTracker;
import com.orange.myorange.util.config.Catalog;
import com.orange.myorange.util.config.ConfigManager;

/**
 * Generic AceFragment whose title bar is styled from its catalog (see also <i>CustomerCareAceFragment</i>)
 */
public class GenericAceFragment extends AceBaseFragment {

    /**
     * Assigned in initTitleBar; onPageAvailable dereferences it, so it relies on initTitleBar
     * having run before.
     */
    Catalog catalog;

    @Override
    public void onPageAvailable(View view) {
        Logger.info(tag, "onPageAvailable ");

        super.onPageAvailable(view);
        if (getActivity() != null && page != null && view != null) {


            TextView pageName = ((TextView)view.findViewById(AppResources.IdRes.page_appli_name));
            View iconAreaIcon = view.findViewById(AppResources.IdRes.page_appli_icon);
            View iconArea;

            // Three layouts result. Not compact with a title keeps the page header colored from
            // the catalog and hides the catalog title bar. Compact or untitled hides the page
            // header. Not compact and untitled also swaps to the second title bar, which is filled
            // below.
            if(!compact && hasTitle) {
                // Assumes page_appli_icon exists in the layout; when that icon is gone, its whole
                // area is hidden too.
                if (iconAreaIcon.getVisibility() == View.GONE) {
                    iconArea = view.findViewById(AppResources.IdRes.page_appli_icon_area);
                    if(iconArea != null) iconArea.setVisibility(View.GONE);
                }
                if (pageName != null) {
                    pageName.setTextColor(ActivityUtils.getColorByName(getActivity(), catalog.textColor));
                    View v = (View)pageName.getParent();
                    v.setBackgroundColor(ActivityUtils.getColorByName(getActivity(), catalog.backgroundColor));
                }

                if (getView() != null) {
                    View toolBar = getView().findViewById(AppResources.IdRes.root_title_ace);
                    toolBar.setVisibility(View.GONE);
                    }
            }
            else if(pageName!=null){
                View v = (View)pageName.getParent();
                v.setVisibility(View.GONE);
            }

            if(!compact && !hasTitle && getView() != null){
                View toolBar = getView().findViewById(AppResources.IdRes.root_title_ace);
                toolBar.setVisibility(View.GONE);
                View appsPLusToolBar = getView().findViewById(AppResources.IdRes.page_title_ace);
                appsPLusToolBar.setVisibility(View.VISIBLE);

                TextView titleView = ((TextView) getView().findViewById(AppResources.IdRes.title_ace));
                titleView.setText(title);

                ImageView iconView = ((ImageView) getView().findViewById(AppResources.IdRes.page_appli_icon));
                // Prefers the icon already held. Otherwise it asks the app's iconLoader, but only
                // while app.loadState is 0, and it falls back to the default apps icon if both
                // give nothing.
                Bitmap iconBitmap = icon;
                if(iconBitmap == null && app!=null){
                    if(app.loadState == 0) {
                        iconBitmap = app.iconLoader.load(app);
                    }
                }
                if (iconBitmap == null) {
                    iconView.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.appsplus_default_icon));
                } else {
                    if (AppsPlusSettings.getInstance().isIconTintEnabled() && app != null && app.tintable) {
                        // Tinting works on a mutable ARGB_8888 copy, leaving the source bitmap
                        // untouched; untinted icons are set as they are.
                        iconView.setImageDrawable(new TintedIconDrawable(getContext(), new BitmapDrawable(getResources(), iconBitmap.copy(Bitmap.Config.ARGB_8888, true)), iconView));
                    } else {
                        iconView.setImageBitmap(iconBitmap);
                    }
                }
                if(app != null){
                    View iconAreaPage = getView().findViewById(AppResources.IdRes.page_appli_icon_area);
                    iconAreaPage.setVisibility(View.VISIBLE);
                }
                // Width and height both take the list icon width, so the icon is drawn square.
                iconView.getLayoutParams().width = getResources().getDimensionPixelSize(AppResources.DimenRes.appsplus_list_icon_width);
                iconView.getLayoutParams().height = getResources().getDimensionPixelSize(AppResources.DimenRes.appsplus_list_icon_width);
            }

        }
    }

    @Override
    protected final String getErrorMessage() {
        return getResources().getString(AppResources.StringRes.AceCatalogs_Error_Msg);
    }

    @Override
    protected final void initTitleBar(View view) {
        catalog = ConfigManager.getInstance(getActivity()).getCatalog(catalogId);
        // An empty catalog name becomes "GENERIC". A catalog named "Help" gives the tag
        // "Help.AceFragment", while an unnamed one gives "GENERIC.AceFragment".
        catalogName = TextUtils.isEmpty(catalog.name) ? "GENERIC" : catalog.name;
        tag = catalogName + ".AceFragment";

        FragmentActivity activity = getActivity();
        Logger.info(tag, "init catalog title ");
        TextView titleText = (TextView) view.findViewById(AppResources.IdRes.title_ace_text);
        titleText.setText(ActivityUtils.getStringByName(activity, catalog.title));
        titleText.setTextColor(ActivityUtils.getColorByName(activity, catalog.textColor));
        // Both title bars, root_title_ace and page_title_ace, get the catalog background, so
        // whichever one onPageAvailable leaves visible already matches.
        view.findViewById(AppResources.IdRes.root_title_ace).setBackgroundColor(ActivityUtils.getColorByName(activity, catalog.backgroundColor));
        view.findViewById(AppResources.IdRes.page_title_ace).setBackgroundColor(ActivityUtils.getColorByName(activity, catalog.backgroundColor));
        ((TextView) view.findViewById(AppResources.IdRes.title_ace)).setTextColor(ActivityUtils.getColorByName(activity, catalog.textColor));
        ((ImageView) view.findViewById(AppResources.IdRes.title_ace_icon)).setImageDrawable(catalog.icon);
    }

    @Override
    protected final String getDetailStatKey() {
        // For the catalog "Help" this gives "stat_ace_detail_Help".
        return "stat_ace_detail_" + catalogName;
    }

    @Override
    protected final String trackButtonClick() {
        // Sends the click event itself and returns a separate key for the caller: for "Help",
        // "ace_clic_Help" is sent and "stat_ace_button_Help" is returned.
        ScreenTracker.trackEvent(getActivity(), "ace_clic_" + catalogName);

        return "stat_ace_button_" + catalogName;
    }
}
