/*
 * Shows the shop sections of a chosen area and routes a tap on one of them. onCreate reads the
 * sections and the location flag from the extras and leaves the screen loading; continueOnResume
 * binds the adapter, gives it the sections and marks the screen loaded. A tap opens the shop list
 * when the section has several stores, the shop details when it has exactly one, and nothing when
 * it has none.
 */
package com.orange.myorange.assistance.shops;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.assistance.shops.model.ShopSection;
import com.orange.myorange.assistance.shops.model.Store;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.ui.StatusView;

import java.util.ArrayList;

/**
 *  Shops list, area selected.
 *  Top level: area.
 */
public class SectionsListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Set to sectionsAdapter in continueOnResume; onItemClick reads the tapped item through it.
     */
    private BaseAdapter listAdapter;
    // Bundle
    private ArrayList<ShopSection> sections = new ArrayList<>();
    private SectionsAdapter sectionsAdapter = new SectionsAdapter(this);
    /**
     * Defaults to true when the extra is absent, and is forwarded unchanged to whichever screen a
     * tap opens.
     */
    private boolean locationGranted = true;
    // UI
    private StatusView stateManager = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tag = "SectionsListActivity";

        // Arguments ?
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ActivityUtils.logExtras(tag, bundle);
            // Retrieve store list
            sections = bundle.getParcelableArrayList("shoplist_with_sections");
            locationGranted = bundle.getBoolean("location_granted", true);
        }

        // transition
        ActivityUtils.applyTransition(this);


        setContentView(LayoutRes.assistance_shops_list);
        this.setTitle(getResources().getString(StringRes.ShopLocator_Main_Area));

        // Stand-by screen
        this.stateManager = new StatusView(this,
                findViewById(IdRes.waiting_layout),
                findViewById(IdRes.empty_view),
                findViewById(android.R.id.list));

        stateManager.setMessage(getString(StringRes.GenericErrors_ContentError_desc));
        // The list is filled only in continueOnResume, which moves this state to LOADED.
        stateManager.setState(StatusView.State.LOADING);
    }

    @Override
    public final void continueOnResume() {
        Logger.trace(tag, "continueOnResume");
        super.continueOnResume();

        // Only ONE list !
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(sectionsAdapter);
        listAdapter = sectionsAdapter;
        listView.setOnItemClickListener(this);

        // Set items to the list
        Logger.debug(tag, "setData");
        // The adapter gets the same list object read from the extras, and notifyDataSetChanged
        // makes the list redraw with it.
        sectionsAdapter.data = sections;
        sectionsAdapter.notifyDataSetChanged();
        stateManager.setState(StatusView.State.LOADED);
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
        ArrayList<ShopSection> selectedSection = new ArrayList<>();
        ArrayList<Store> selectedStores = new ArrayList<>();

        try {
            // Get the current item selected from the adapter
             ShopSection section = (ShopSection) listAdapter.getItem(position);
             // A null item, or a cast failure caught below, leaves selectedSection empty, so the
             // tap does nothing.
             if(section != null) {
                 selectedStores = section.stores;
                 selectedSection.add(section);
             }
        } catch (ClassCastException e) {
            // Do nothing
        }

        if (selectedSection.size() > 0) {
            // Copies the received intent, so every extra it arrived with is passed on together
            // with these.
            Intent intent = new Intent(getIntent());
            // A section with 3 stores goes to ShopsListActivity. One with 1 store skips the list
            // and opens ShopDetailActivity. An empty or null store list opens nothing.
            if(selectedStores != null && selectedStores.size() > 1) {
                intent.setClass(this, ShopsListActivity.class);
                intent.putExtra("shoplist", selectedStores);
                // Passes the tapped section, wrapped in a one-element list, under the same key
                // this screen read its sections from.
                intent.putExtra("shoplist_with_sections", selectedSection);
                intent.putExtra("location_granted", locationGranted);
                startActivity(intent);
                ActivityUtils.applyTransition(this);
            }
            else if(selectedStores != null && selectedStores.size() == 1){
                // Only one store in the list
                intent.setClass(this, ShopDetailActivity.class);
                // The lone store goes as "current_store", the key the detail screen reads.
                intent.putExtra("current_store", selectedStores.get(0));
                intent.putExtra("location_granted", locationGranted);
                startActivity(intent);
                ActivityUtils.applyTransition(this);
            }
        }

    }

}
