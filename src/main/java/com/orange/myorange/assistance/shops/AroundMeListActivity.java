package com.orange.myorange.assistance.shops;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.assistance.shops.model.ShopList;
import com.orange.myorange.assistance.shops.model.ShopSection;
import com.orange.myorange.assistance.shops.model.Store;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.ui.StatusView;

import java.util.ArrayList;

/**
 *  Shop list for "Around me" case.
 *  For shops from identified area, used an other list.
 */
public class AroundMeListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Points at shopsAdapter once continueOnResume has run. onItemClick reads the tapped item
     * through it.
     */
    private BaseAdapter listAdapter;
    // bundle
    private ArrayList<ShopList> shops = new ArrayList<>();
    private ShopsAdapter shopsAdapter = new ShopsAdapter(this);
    // UI
    private StatusView stateManager = null;

    /**
     * Reads the "shoplist" areas from the extras, sets up the layout and shows the loading state.
     * The list is filled later, in continueOnResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = "AroundMeListActivity";

        // Arguments ?
        Bundle bundle = getIntent().getExtras();
        // Without extras, shops stays the empty list created above.
        if (bundle != null) {
            ActivityUtils.logExtras(tag, bundle);

            // parse store list
            shops = bundle.getParcelableArrayList("shoplist");
        }

        // transition
        ActivityUtils.applyTransition(this);


        setContentView(LayoutRes.assistance_shops_list);
        this.setTitle(getResources().getString(StringRes.ShopLocator_Main_barTitle));

        // Sub Title
        View header = findViewById(IdRes.shops_list_header);
        header.setVisibility(View.VISIBLE);
        TextView shopNearLocation = (TextView)findViewById(IdRes.shops_near_location);
        shopNearLocation.setText(getResources().getString(StringRes.ShopLocator_Main_Around));

        // Stand-by screen
        this.stateManager = new StatusView(this,
                findViewById(IdRes.waiting_layout),
                findViewById(IdRes.empty_view),
                findViewById(android.R.id.list));

        stateManager.setMessage(getString(StringRes.GenericErrors_ContentError_desc));
        // Stays in LOADING until continueOnResume switches it to LOADED.
        stateManager.setState(StatusView.State.LOADING);
    }

    /**
     * Binds adapter and click listener, hands over the area list and switches the status view to
     * LOADED.
     */
    @Override
    public final void continueOnResume() {
        Logger.trace(tag, "onResume");
        super.continueOnResume();

        // Only ONE list !
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(shopsAdapter);
        listAdapter = shopsAdapter;
        listView.setOnItemClickListener(this);

        // Set items to the list
        Logger.debug(tag, "setData");
        // The adapter receives this list reference itself.
        shopsAdapter.data = shops;
        shopsAdapter.notifyDataSetChanged();
        stateManager.setState(StatusView.State.LOADED);
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
        ArrayList<Store> Stores = new ArrayList<>();

        // An item that is not an Area is ignored. The store list then stays empty and nothing is
        // opened.
        try {
            // Get the current item selected from the adapter
            ShopList selectedArea = (ShopList) listAdapter .getItem(position);
            for (ShopSection section: selectedArea.sections) {
                for (Store store: section.stores) {
                    Stores.add(store);
                }
            }
        } catch (ClassCastException e) {
        }

        if (Stores.size() > 0) {
            // Copies the intent this screen received, so its existing extras travel along with the
            // new ones.
            Intent intent = new Intent(getIntent());
            intent.setClass(this, ShopsListActivity.class);
            // REORDER_TO_FRONT brings an already running ShopsListActivity forward instead of
            // stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("around_me_case", true);
            intent.putExtra("center_location", true);
            intent.putExtra("shoplist", Stores);
            startActivity(intent);
            ActivityUtils.applyTransition(this);
        }

    }

}
