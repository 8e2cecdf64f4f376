/*
 * Shows the list of emergency data bundles and opens a confirmation screen for the one tapped.
 * loadData builds a RequestTask for "emergencyBundles" with this fragment as its listener. The
 * reply arrives either in setData, which wraps each SosBundle in an SosOffer, fills the adapter
 * and sets statusView, or in onError, which turns action 643 into an eligibility warning.
 * sosOffers, adapter, statusView and the header views are inherited from SosListFragment and are
 * only filled in here. The static start method relaunches this screen from another activity.
 */
package com.orange.myorange.myaccount.sos.sosbundle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.orange.eden.Response;
import com.orange.eden.data.model.ErrorContent;
import com.orange.eden.data.model.SosBundlesResponse;
import com.orange.eden.data.model.entity.SosBundle;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.ColorRes;
import com.orange.myorange.AppResources.DrawableRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.Navigator;
import com.orange.myorange.myaccount.sos.SosBundleAdapter;
import com.orange.myorange.myaccount.sos.SosConfirmActivity;
import com.orange.myorange.myaccount.sos.SosDescriptionActivity;
import com.orange.myorange.myaccount.sos.SosListFragment;
import com.orange.myorange.myaccount.sos.model.SosOffer;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.GenericFragmentActivity;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.ui.StatusView;

import java.util.ArrayList;
import java.util.List;

public class SosBundleFragment extends SosListFragment {

    /**
     * Kept between responses: setData only replaces it when the response content is non-null, so a
     * reply with null content reuses the previous list.
     */
    List<? extends SosBundle> sosBundles;

    /**
     * The main activity is used only when menuCode is non-empty and is one of the configured menu
     * codes. Otherwise GenericFragmentActivity is given either the menu code or this class name,
     * so that it can build the screen as a root fragment.
     */
    public static void start(Activity activity) {
        Intent intent;
        if (!TextUtils.isEmpty(menuCode) && ConfigManager.getInstance(activity).getMenuCodes().contains(menuCode)) {
            // Start main activity with menu name as extra
            intent = new Intent(activity, MyOrangeActivity.class);
            intent.putExtra("setMenu", menuCode);
        } else {
            // Start fragment activity with menu name as extra
            intent = new Intent(activity, GenericFragmentActivity.class);
            if (!TextUtils.isEmpty(menuCode)) {
                intent.putExtra("MENU_CODE", menuCode);
            } else {
                intent.putExtra("fragment_class", SosBundleFragment.class.getName());
            }
            intent.putExtra("ROOT_FRAGMENT", true);
        }
        // setFlags replaces any earlier flags, so CLEAR_TOP must be added after it or it would be
        // lost.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("back_transition", true);
        activity.startActivity(intent);
        // The caller is finished before the back transition is applied, so the new screen replaces
        // it rather than stacking on top.
        activity.finish();
        ActivityUtils.applyBackTransition(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tag becomes the log tag for the Logger calls below and the name used when registering
        // the request task.
        tag = "SosBundleFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.info(tag, "onCreateView"); //$NON-NLS$
        // The adapter is created before calling super.onCreateView, so it already exists while the
        // parent builds the view. The 2 is the same value this class sends as SOS_TYPE to the
        // description and confirmation screens.
        adapter = new SosBundleAdapter(getActivity(), 2);
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Default title for statusView's error states; showError replaces it with the not-eligible
        // subtitle.
        statusView.setTitle(getString(StringRes.GenericErrors_ContentError_desc));
        return root;
    }

    @Override
    public final void setupViews() {
        // list
        statusView.setTitle(getString(StringRes.GenericErrors_ContentError_desc));
        // Tapping the header opens the description screen for SOS type 2.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent description = new Intent(getActivity(), SosDescriptionActivity.class);
                description.putExtra("SOS_TYPE", 2);
                startActivity(description);
                ActivityUtils.applyTransition(getActivity());
            }
        });
        headerView.setBackgroundColor((getResources().getColor(ColorRes.sos_data_title_bg)));
        titleView.setText(getResources().getString(StringRes.EmergencyData_Main_headTitle));
        illustrationView.setImageResource(DrawableRes.default_illus_sos_data);
        // title is assigned before updateHeader is called.
        title = getActivity().getString(StringRes.EmergencyData_Main_barTitle);
        updateHeader();
        subtitleView.setText(getResources().getString(StringRes.EmergencyData_Main_subtitle));
    }

    @Override
    public final void loadData() {
        // The request takes no parameters. Results come back through setData or
        // onError, because this fragment is the listener.
        requestTask = new RequestTask(tag, getActivity(), "emergencyBundles", null, statusView, this);
        // Registers the task under this class's simple name, the same kind of key that
        // Navigator.invalidate takes elsewhere.
        Navigator.register(SosBundleFragment.class.getSimpleName(), requestTask);
    }

    @Override
    public final boolean onError(int actionId, Response response, boolean fromCache) {
        // Only action 643 is handled. Every other id returns false, which reports it as not
        // handled here.
        switch (actionId) {
            case 643: // eligibility error
                String errorMessage = getResources().getString(StringRes.EmergencyData_NotEligible_desc);
                // When the error content carries a display message, that server text replaces the
                // local not-eligible description.
                ErrorContent errorcontent = (ErrorContent) response.getContent();
                if (errorcontent != null && errorcontent.getDisplayMessage() != null) {
                    errorMessage = errorcontent.getDisplayMessage();
                }
                showError(errorMessage);
                return true;
        }
        return false;
    }

    /**
     * Shows an eligibility warning: a fixed subtitle as the title, the given text as the message,
     * and the WARNING state.
     */
    private void showError(String message) {
        statusView.setTitle(getString(StringRes.EmergencyData_NotEligible_subtitle));
        statusView.setMessage(message);
        statusView.setState(StatusView.State.WARNING);
    }

    @Override
    public final boolean setData(Response response, final boolean fromCache) {
        // Example: a reply with 3 bundles yields 3 offers in the same order, the list is shown as
        // LOADED, and the method returns true. An empty bundle list shows the not-eligible warning
        // and returns false. If both the content and the earlier sosBundles are null, sosOffers
        // keeps its old value.
        Object content = response.getContent();
        final SosBundlesResponse sosBundleResponse = (SosBundlesResponse) content;

        if (sosBundleResponse != null) {
            sosBundles = sosBundleResponse.getSosBundleList();
        }
        if (sosBundles != null) {
            // A fresh list is built each time, so index i of sosOffers always matches bundle i.
            sosOffers = new ArrayList<SosOffer>(sosBundles.size());
            for (int i = 0; i < sosBundles.size(); i++) {
                SosOffer offer = new SosOffer(sosBundles.get(i));
                sosOffers.add(i, offer);
            }
        }

        if (sosOffers == null) {
            // Failures that come from cache leave the status view unchanged and only return false.
            if (!fromCache) {
                statusView.setState(StatusView.State.WARNING);
            }
            return false;
        }
        if (sosOffers.size() == 0) {
            if (!fromCache) {
                showError(getResources().getString(StringRes.EmergencyData_NotEligible_desc));
            }
            return false;
        }

        // The items are set before notifyDataSetChanged so that the refresh draws the new offers.
        adapter.setItems(sosOffers);
        statusView.setState(StatusView.State.LOADED);
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        //SHOW CONFIRMATION
        Intent intent = new Intent(getActivity(), SosConfirmActivity.class);
        intent.putExtra("SOS_TYPE", 2);
        // The list position is used as an index into the full sosOffers list sent as "data". This
        // works because the adapter was filled from that same list in the same order.
        intent.putExtra("index", position);

        intent.putParcelableArrayListExtra("data", sosOffers);
        startActivity(intent);
        ActivityUtils.applyTransition(getActivity());

    }
}
