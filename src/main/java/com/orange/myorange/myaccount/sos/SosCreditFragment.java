/*
 * Fills its base class's emergency list screen with emergency credit offers. onCreate keeps the
 * menu code for SosNavigator, and onCreateView creates the type 1 adapter before the base
 * onCreateView runs. setupViews styles the header, and loadData registers an "emergencyCredit"
 * request whose answer comes to setData or onError. A status 643 error or an empty list shows the
 * not-eligible warning, and a picked credit opens the confirmation screen with the whole list and
 * its index.
 */
package com.orange.myorange.myaccount.sos;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.orange.eden.Response;
import com.orange.eden.data.model.ErrorContent;
import com.orange.eden.data.model.SosCreditsResponse;
import com.orange.eden.data.model.entity.SosCredit;
import com.orange.myorange.Navigator;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.sos.model.SosOffer;
import com.orange.myorange.myaccount.sos.navigation.SosNavigator;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.ui.StatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the emergency credits offered ("emergencyCredit"), the credit twin of the emergency data
 * bundles list: an empty list or a refusal (643) shows why none is offered, a credit opens its
 * confirmation.
 */
public class SosCreditFragment extends SosListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a non-null code replaces the static one, so a launch without a code keeps the code
        // of an earlier launch.
        if (getArguments() != null && getArguments().getString("MENU_CODE") != null) {
            SosNavigator.menuCode = getArguments().getString("MENU_CODE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Type 1 matches the SOS_TYPE extra sent to the description and confirmation screens.
        adapter = new SosBundleAdapter(getActivity(), 1);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setupViews() {
        // The default warning title; showNotEligible replaces it when the credit is refused.
        statusView.setTitle(getString(R.string.GenericErrors_ContentError_desc));
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent description = new Intent(getActivity(), SosDescriptionActivity.class);
                // The description screen gets the same type 1 as the adapter and the confirmation
                // screen.
                description.putExtra("SOS_TYPE", 1);
                startActivity(description);
                ActivityUtils.applyTransition(getActivity());
            }
        });
        headerView.setBackgroundColor(getResources().getColor(R.color.sos_credit_title_bg));
        titleView.setText(getString(R.string.EmergencyCredit_Main_headTitle));
        illustrationView.setImageResource(R.drawable.default_illus_sos_credit);
        title = getString(R.string.EmergencyCredit_Main_barTitle);
        updateHeader();
        subtitleView.setText(getString(R.string.EmergencyCredit_Main_subtitle));
    }

    @Override
    public void loadData() {
        requestTask = new RequestTask(tag, getActivity(), "emergencyCredit", null, statusView, this);
        Navigator.register(SosCreditFragment.class.getSimpleName(), requestTask);
    }

    @Override
    public boolean onError(int status, Response response, boolean fromCache) {
        // Returning false leaves every other status to the handling outside this method.
        if (status != 643) {
            return false;
        }
        // An advance is still owed: the server's message says so.
        ErrorContent error = (ErrorContent) response.getContent();
        // Falls back to the local not-eligible text when the error body or its display message is
        // missing.
        showNotEligible(error != null && error.getDisplayMessage() != null ? error.getDisplayMessage()
                : getString(R.string.EmergencyCredit_NotEligible_desc));
        return true;
    }

    private void showNotEligible(String message) {
        statusView.setTitle(getString(R.string.EmergencyCredit_NotEligible_subtitle));
        statusView.setMessage(message);
        statusView.setState(StatusView.State.WARNING);
    }

    @Override
    public boolean setData(Response response, boolean fromCache) {
        List<? extends SosCredit> credits = ((SosCreditsResponse) response.getContent()).getSosCreditList();
        // A missing list shows a warning under the default title, whereas an empty list gets the
        // not-eligible title and text.
        if (credits == null) {
            statusView.setState(StatusView.State.WARNING);
            return false;
        }
        // Rebuilt on each answer, so a reload replaces the offers instead of adding to them.
        sosOffers = new ArrayList<>();
        for (SosCredit credit : credits) {
            sosOffers.add(new SosOffer(credit));
        }
        // An empty list counts as not eligible and returns false, the same as a missing list.
        if (sosOffers.isEmpty()) {
            showNotEligible(getString(R.string.EmergencyCredit_NotEligible_desc));
            return false;
        }
        adapter.setItems(sosOffers);
        statusView.setState(StatusView.State.LOADED);
        return true;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(getActivity(), SosConfirmActivity.class);
        intent.putExtra("SOS_TYPE", 1);
        intent.putExtra("index", position);
        // The whole list and the index go along, so the confirmation screen picks the offer
        // itself.
        intent.putParcelableArrayListExtra("data", sosOffers);
        startActivity(intent);
        ActivityUtils.applyTransition(getActivity());
    }
}
