package com.orange.myorange.myaccount.options;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.Response;
import com.orange.eden.data.model.OptionsContent;
import com.orange.eden.data.model.entity.Option;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.Navigator;
import com.orange.myorange.myaccount.options.model.OptionData;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseFragment;
import com.orange.myorange.util.generic.GenericFragmentActivity;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.ui.StatusView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/**
 * Fragment displays a list of available options
 */
public class AddOptionsFragment extends BaseFragment {

    /**
     * Data to show in the Optional data list.
     */
    private List<OptionData> options = new ArrayList<OptionData>();
    /**
     * Should we query API to obtain remote data ?
     */
    private boolean loadRemote = true;

    /**
     * Request params built from parameters
     */
    protected java.util.Properties requestParams;
    private View footerView;

    private List<String> categories = new ArrayList<String>();
    private BaseAdapter adapter;

    private String category;

    protected String filter = "standard";

    /**
     * Utility function to shift items in the option/index table
     *
     * @param h    Table of options indexes
     * @param from index of the original option (original option shifted)
     */
    private static void shiftIndices(Hashtable<String, Integer> h, int from) {
        // Only indexes strictly greater than from move up by one, so the entry just written at
        // from keeps its value. Example: {A=2, B=4} with from 2 gives {A=2, B=5}. put only
        // replaces values of keys already present, so the key set does not change during the loop.
        for (String key : h.keySet()) {
            int i = h.get(key).intValue();
            if (i > from) {
                i++;
                h.put(key, new Integer(i));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.debug(tag, "onActivityCreated");

        // Do the state initialization here as getListView should now work
        super.onActivityCreated(savedInstanceState);

        // This must be done only once to prevent footer duplication
        if (footerView != null) {
            // onCreateView runs before this and creates footerView only when the filter's footer
            // text is not blank. The footer is added as non-selectable, so clicks keep mapping to
            // adapter rows.
            getListView().addFooterView(footerView, null, false);
        }

        // If there are local data, populate list now
        if (!loadRemote || options == null || options.size() > 0) {
            // Options passed in through the "data" extra, or kept from an earlier response, are
            // shown at once. Otherwise populateList runs from setData.
            populateList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = "AddOptionsFragment";
        // Requires fragment arguments holding "MENU_CODE". The remaining inputs come from the host
        // activity's intent extras, not from these arguments.
        menuCode = getArguments().getString("MENU_CODE");
        final Bundle arguments = getActivity().getIntent().getExtras();

        if (arguments != null) {
            Logger.info(tag, "Arguments are not null");
            if (arguments.get("data") != null) {
                options.clear();
                // A "data" extra turns this into a sub-list screen: the given options are shown as
                // they are and no request is sent. onListItemClick builds such an intent.
                options.addAll((List<OptionData>) arguments.get("data"));
                loadRemote = false;
            }
            if (arguments.get("categoryList") != null) {
                categories.clear();
                categories.addAll((List<String>) arguments.get("categoryList"));
            }
            String extra = arguments.getString("extra_filter");
            // filter keeps "standard" unless an "extra_filter" extra is present.
            if (arguments.get("extra_filter") != null) {
                this.filter = extra;
            }
            // Null when absent. An empty string stands for the group of options without a
            // category.
            category = arguments.getString("category");
        }

        // ActionBar
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View layout = inflater.inflate(AppResources.LayoutRes.myaccount_options_add, container, false);
        ActivityUtils.applyLocale(getActivity());
        // Resource names are built from the filter, e.g. "standard" gives
        // "add_options_bar_title_standard". Every filter value needs matching string, color and
        // drawable resources.
        title = ActivityUtils.getStringByName(getActivity(), "add_options_bar_title_" + this.filter);
        initActionBar();
        statusView = new StatusView(getActivity(), layout.findViewById(AppResources.IdRes.waiting_layout), layout.findViewById(AppResources.IdRes.empty_view),
                layout.findViewById(android.R.id.list));
        statusView.setDescription(getString(AppResources.StringRes.DataBundles_AddBundleListError_desc));

        final TextView headTitle = (TextView) layout.findViewById(AppResources.IdRes.title_options_header);
        FrameLayout headOptions = (FrameLayout) layout.findViewById(AppResources.IdRes.title_options);
        final ImageView headOptionsIcon = (ImageView) layout.findViewById(AppResources.IdRes.title_options_icon);
        headOptions.setBackgroundColor(ActivityUtils.getColorByName(getActivity(), "options_title_bg_" + this.filter));
        headTitle.setText(ActivityUtils.getStringByName(getActivity(), "add_options_head_title_" + this.filter));
        headOptionsIcon.setImageDrawable(getResources().getDrawable(ActivityUtils.getDrawableId(getActivity(), "default_illus_options_" + this.filter)));
        // ---------------------------------------------------------------------
        // Manage the footer and the header regarding the list content and the response
        // ---------------------------------------------------------------------
        if (!loadRemote) {
            // No need of the header here as we're not calling the API :
            // It's a sub menu screen
            headOptions.setMinimumHeight(0);
            // The sub-list intent carries no "categoryList", so a sub-list screen has no
            // categories and falls through to the plain options list.
            if (!ConfigManager.getInstance(getActivity()).isCategoriesDisabled() && categories.size() > 1) {
                headTitle.setText(getResources().getString(AppResources.StringRes.DataBundles_AddBundleCategoriesList_headTitle));
            }
        } else {
            // Launch remote request
            requestParams = new java.util.Properties();
            requestParams.put("filter", this.filter);
            // The request carries only the filter parameter.
            requestTask = new RequestTask(tag, getActivity(),
                    "options", requestParams,
                    statusView, this);
            Navigator.register(AddOptionsFragment.class.getSimpleName(), requestTask);
        }
        // Set only on sub-list screens. The category name overrides both header titles chosen
        // above.
        if (category != null) {
            headOptionsIcon.setVisibility(View.GONE);
            if (category.isEmpty()) {
                headTitle.setText(AppResources.StringRes.DataBundles_AddBundleCategoriesList_CategoryByDefault);
            } else {
                headTitle.setText(category);
            }

        }
        String footerText = ActivityUtils.getStringByName(getActivity(), "options_list_footer_" + this.filter);
        // The footer is only inflated here. It is attached to the list in onActivityCreated, once
        // the list view exists.
        if (!footerText.trim().equalsIgnoreCase("")) {
            footerView = inflater.inflate(AppResources.LayoutRes.myaccount_options_add_footer, null);
        }
        return layout;
    }

    /**
     * Utility method to populate the list with proper adapter.
     */
    private void populateList() {
        Logger.debug(tag, "setData");
        // Null marks a failed response, set in setData.
        if (options == null) {
            // Error
            statusView.setState(StatusView.State.WARNING);
        } else {
            // (Re)populate list
            statusView.setState(0 == options.size() ? StatusView.State.EMPTY
                    : StatusView.State.LOADED);
            // Categories are listed only when they are enabled and there are at least two. A
            // single category shows its options directly. onListItemClick tests the same
            // condition, so it always casts to the adapter created here.
            if (!ConfigManager.getInstance(getActivity()).isCategoriesDisabled() && categories.size() > 1) {
                adapter = new CategoryAdapter(getActivity());
                setListAdapter(adapter);
                ((CategoryAdapter) adapter).setCategories(categories);
            } else {
                adapter = new OptionsAdapter(getActivity(), this.filter);
                setListAdapter(adapter);
                ((OptionsAdapter) adapter).setOptions(options);
            }
        }
    }

    @Override
    public final void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // position indexes categories directly, because the category adapter holds one row per
        // category.
        if (!ConfigManager.getInstance(getActivity()).isCategoriesDisabled() && categories.size() > 1) {
            // Open a sub list holding the options of the selected category
            List categoryOptions = new ArrayList<OptionData>();
            categoryOptions.clear();
            Intent intent = new Intent(getActivity(), GenericFragmentActivity.class);
            intent.putExtra("fragment_class", getClass().getName());
            intent.putExtra("category", categories.get(position));
            intent.putExtra("extra_filter", this.filter);
            for (OptionData data : options) {
                // Entries with a null name are skipped. The empty category collects the
                // uncategorized options.
                if (data.name != null && data.category.equals(categories.get(position))) {
                    categoryOptions.add(data);
                }
            }
            // Read back in onCreate as "data" together with "category" and "extra_filter".
            intent.putParcelableArrayListExtra("data", (ArrayList) categoryOptions);
            startActivity(intent);
            ActivityUtils.applyTransition(getActivity());
            return;
        }
        // The adapter is an OptionsAdapter whenever the category branch above was not taken.
        OptionData item = (OptionData) ((OptionsAdapter) adapter).getItem(position);
        if (item != null) {
            Intent intent = new Intent(getActivity(), OptionsDetailActivity.class);
            intent.putExtra("extra_data", item);
            intent.putExtra("extra_filter", this.filter);
            startActivity(intent);
            ActivityUtils.applyTransition(getActivity());
            return;
        }
        Logger.error(tag, "No item data, should not happen");
    }

    @Override
    public final boolean onError(int errorId, Response response,
                                           boolean isCache) {
        return false;
    }

    @Override
    public final boolean setData(Response response, boolean isCache) {
        boolean withUncategorized = false;
        // The response content is expected to be an OptionsContent; any other type throws
        // ClassCastException.
        List<? extends Option> optionList = ((OptionsContent) response
                .getContent()).getOptions();

        // First reset the options & categories tables
        if (options == null) {
            options = new ArrayList<OptionData>();
        }
        options.clear();
        categories.clear();
        OptionData data;

        if (optionList != null) {
            statusView
                    .setDescription(ActivityUtils
                            .getStringByName(getActivity(),
                                    "options_list_empty_desc_"
                                            + this.filter));
            statusView
                    .setMessage(ActivityUtils
                            .getStringByName(getActivity(),
                                    "options_list_empty_text_"
                                            + this.filter));
            // Study all options to determine the categories and populate
            // options table
            Hashtable<String, Integer> ihash = new Hashtable<String, Integer>();
            for (Option o : optionList) {

                data = new OptionData(o);

                if (data.excluded) {
                    // an excluded option
                    continue;
                }
                // We will process only the standard options, for which we can
                // select multiple
                if (data.type != 2
                        && data.type != 3) {
                    continue;
                }
                if (ihash.get(data.category) != null) {
                    // category already exists: reinsert the option at its
                    // rightful place
                    //
                    int idx = ihash.get(data.category).intValue();

                    // Appending needs no index shift, since no later entry exists.
                    if (idx == options.size() - 1) {
                        // Last element: append it
                        options.add(data);
                        ihash.put(data.category, new Integer(options.size() - 1));
                    } else {
                        // insert before element idx+1
                        options.add(idx + 1, data);
                        ihash.put(data.category, new Integer(idx + 1));
                        // and re-hash existing indexes
                        shiftIndices(ihash, idx + 1);
                    }
                } else {
                    // new category
                    if (TextUtils.isEmpty(data.category)) {
                        // add an "Uncategorized" at list first position
                        options.add(0, data);
                        // Uncategorized options have no header row and stay at the front. Later
                        // ones take the "existing category" branch with index 0.
                        ihash.put(data.category, new Integer(0));
                        // and re-hash existing indexes
                        shiftIndices(ihash, 0);
                        withUncategorized = true;
                        // Skips the header row and the categories entry; "" is added once after
                        // the loop.
                        continue;
                    }
                    // else create the category header as a regular option
                    options.add(new OptionData(data.category));
                    // then the option itself
                    options.add(data);
                    // record in hash table
                    ihash.put(data.category, new Integer(options.size() - 1));
                    // Categories keep the order in which they are first met.
                    categories.add(data.category);
                }
            }
            if (withUncategorized) {
                // The empty category is listed last among categories, although its options come
                // first in the list.
                categories.add("");
            }
            // Degenerate case when only the All Other Options header and
            // nothing belongs to it
            if (ihash.size() == 1 && options.get(0).viewType == 0) {
                options.remove(0);
            }
            // change header categories
            if (!ConfigManager.getInstance(getActivity()).isCategoriesDisabled() && categories.size() > 1) {
                // Same title change as in onCreateView, for category lists that only become known
                // after the response.
                TextView subName = (TextView) getView().findViewById(AppResources.IdRes.title_options_header);
                subName.setText(AppResources.StringRes.DataBundles_AddBundleCategoriesList_headTitle);
            }
        } else {
            // no content, this is an error condition, the view will show it
            statusView.setDescription(getString(AppResources.StringRes.DataBundles_AddBundleListError_desc));
            // Makes populateList show the WARNING state.
            options = null;
            Logger.error(tag, "Response content is null");
        }

        populateList();
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (menuCode != null) {
            // Restores this screen's menu selection when it comes back to the front.
            Navigator.menuCode = menuCode;
        }
    }
}
