package com.orange.myorange.myaccount.sos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.myorange.R;
import com.orange.myorange.myaccount.sos.model.SosOffer;
import com.orange.myorange.util.generic.BaseFragment;
import com.orange.myorange.util.ui.StatusView;

import java.util.ArrayList;

/**
 * Base of the lists of emergency offers (credit or data): a header above the list (its own view,
 * not a list header, so a list position is the index of the offer), the list of offers and the
 * status of the request. Subclasses set the adapter before onCreateView, fill the header in
 * setupViews and send their request in loadData.
 */
public abstract class SosListFragment extends BaseFragment {

    /** Menu code of the emergency list last shown; the flow's screens reopen it. */
    protected static String menuCode;

    protected SosBundleAdapter adapter;
    protected ArrayList<SosOffer> sosOffers;
    protected View headerView;
    protected TextView titleView;
    protected TextView subtitleView;
    protected ImageView illustrationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getString("MENU_CODE") != null) {
            menuCode = getArguments().getString("MENU_CODE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.myaccount_sos_list, container, false);
        headerView = root.findViewById(R.id.cover);
        titleView = root.findViewById(R.id.coverTitle);
        subtitleView = root.findViewById(R.id.subtitle);
        illustrationView = root.findViewById(R.id.coverIllustration);
        statusView = new StatusView(getActivity(), root.findViewById(R.id.waiting_layout),
                root.findViewById(R.id.empty_view), root.findViewById(android.R.id.list));
        if (adapter == null) {
            adapter = new SosBundleAdapter(getActivity(), 2);
        }
        setListAdapter(adapter);
        setupViews();
        loadData();
        return root;
    }

    /** Shows the screen's title in the action bar. */
    protected void updateHeader() {
        initActionBar();
    }

    /** Fills the header. */
    public abstract void setupViews();

    /** Sends the request of the offers. */
    public abstract void loadData();
}
