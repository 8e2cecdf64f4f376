/*
 * Hosts an embedded chat for the selected line's account inside a child fragment. onCreateView
 * uses the linked account when the main line is not selected. With an msisdn, it passes the
 * msisdn, the Firebase instance-id token and a JSON of customer details to calls on d.a(), styles
 * the chat through its config object, and adds or reuses the child under a fixed tag; without one,
 * the empty state is shown. Activity and permission results are forwarded to the child, and
 * onResume and onPause toggle the application's notificationsEnabled flag and report the activity
 * as resumed or paused. setData and onError return false, so this screen sends no request of its
 * own.
 */
package com.orange.myorange.mitanix;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.mitanix.dimelosdk.main.d;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.orange.eden.Response;
import com.orange.eden.util.DeviceInfo;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.MyOrangeMitanixApplication;
import com.orange.myorange.Navigator;
import com.orange.myorange.myaccount.balances.model.AccountBalance;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.generic.BaseFragment;
import com.orange.myorange.util.ui.StatusView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mitanix Fragment.
 *
 */
public class MitanixFragment extends BaseFragment {

    private View rootView;
	/**
	 * Chat child fragment, either restored from the child fragment manager or newly obtained in
	 * onCreateView; it stays null when no account with an msisdn is available.
	 */
	com.mitanix.dimelosdk.main.a chatFragment = null;

    @Override
    public final boolean onError(int statusCode, Response response, boolean cacheUsed) {
        return false;
    }

    @Override
    public final boolean setData(Response response, boolean cacheUsed) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result on to the embedded chat fragment, which is added through this fragment's
        // child fragment manager.
        chatFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        tag = "MitanixFragment";

        Logger.debug(tag, "onCreate");
        rootView = inflater.inflate(MitanixResources.LayoutRes.mitanix_activity, container, false);
        // The status view toggles between the waiting layout, the empty view and the content
        // container that later holds the chat.
        StatusView waitingLayout = new StatusView(getActivity(),
                rootView.findViewById(MitanixResources.IdRes.waiting_layout), rootView.findViewById(MitanixResources.IdRes.empty_view), rootView.findViewById(MitanixResources.IdRes.content));

        // The fragment's arguments must carry a "MENU_CODE" string; getArguments() is dereferenced
        // without a null check.
        currentMenuCode = getArguments().getString("MENU_CODE");
        ActivityUtils.applyLocale(getActivity());
        title = getActivity().getString(AppResources.StringRes.Chat_MitanixMain_barTitle);
        initActionBar();


        // On a secondary line, the stored account's linkedAccount is used instead; it may itself
        // be null, which leads to the empty state.
        AccountBalance account = BalanceHelper.getAccount(getActivity());
        if(!Navigator.isMainLineSelected() && account != null) {
            account = account.linkedAccount;
        }

        // The chat is configured only for an account with a non-empty msisdn; otherwise the view
        // switches to EMPTY and chatFragment stays null.
        if (account != null && !TextUtils.isEmpty(account.msisdn)) {

            waitingLayout.setState(StatusView.State.LOADED);
            d.a().c(account.msisdn);
            d.a().d(account.msisdn);
            // The token arrives asynchronously, after this method has returned; a null token is
            // not passed on.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult result) {
                    final String token = result.getToken();
                    if (token != null) {
                        d.a().b(token);
                    }
                }
            });

            // CustomerId is always set; plan, plan type and description are added only when
            // non-empty, so missing values are left out of the JSON rather than sent as empty
            // strings.
            JSONObject customerInfos = new JSONObject();
            try {
                customerInfos.put("CustomerId", account.msisdn);
                if(!TextUtils.isEmpty(account.plan)) {
                    customerInfos.put("CustomerPlan", account.plan);
                }
                if (!TextUtils.isEmpty(account.planType)) {
                    customerInfos.put("CustomerPlanType", account.planType);
                }
                if (!TextUtils.isEmpty(account.planDescription)) {
                    customerInfos.put("CustomerPlanDescription", account.planDescription);
                }
            } catch (JSONException e) {
                // ignored
            }
            d.a().a(customerInfos);

            d.a();
            // A chat restored with this screen is reused and given the look again, so only one
            // chat shows.
            com.mitanix.dimelosdk.main.a restoredChat = (com.mitanix.dimelosdk.main.a)
                    getChildFragmentManager().findFragmentByTag("mitanix_chat");
            chatFragment = restoredChat != null ? restoredChat : d.g();
            // Colours are read from app resources and both typefaces are the default bold face;
            // every field is assigned before config.a() is called.
            com.mitanix.dimelosdk.main.a.a_2 config = chatFragment.c();
            config.b_3 = getResources().getColor(MitanixResources.ColorRes.black_10);
            config.w = getResources().getColor(MitanixResources.ColorRes.black_75);
            config.L = Typeface.defaultFromStyle(Typeface.BOLD);
            config.k = getResources().getColor(MitanixResources.ColorRes.secund_blue);
            config.m = getResources().getColor(MitanixResources.ColorRes.accent);
            config.u = getResources().getColor(MitanixResources.ColorRes.white);
            config.l = getResources().getColor(MitanixResources.ColorRes.white);
            config.M = Typeface.defaultFromStyle(Typeface.BOLD);
            config.a();

            // Only a newly obtained chat is added; a restored one is already attached under the
            // tag, and adding it again would fail because the fragment manager already holds it.
            if (restoredChat == null) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // The "mitanix_chat" tag is how onOptionsItemSelected finds the chat fragment again, so
                // both strings must match.
                transaction.add(MitanixResources.IdRes.content, chatFragment, "mitanix_chat");

                // commit() schedules the transaction, so the chat is attached after this method
                // returns.
                transaction.commit();
            }
        } else {
            waitingLayout.setState(StatusView.State.EMPTY);
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled because true is always returned. For the home button,
        // the chat is looked up by tag, and the activity finishes when none is found or its d()
        // returns false.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            com.mitanix.dimelosdk.main.a chatFragment = (com.mitanix.dimelosdk.main.a)
                    getChildFragmentManager().findFragmentByTag("mitanix_chat");
            if (null == chatFragment || !chatFragment.d())
                getActivity().finish();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // The chat's visibility hint follows this fragment: false on pause, true on resume. The
        // application's notificationsEnabled flag is true whenever this screen is paused and false
        // while it is resumed.
        if (chatFragment != null) {
            chatFragment.setUserVisibleHint(false);
        }

        ((MyOrangeMitanixApplication)MyOrangeMitanixApplication.getInstance()).notificationsEnabled = true;
        Logger.debug(tag, "onPause");
        // Paired with activityResumed in onResume; both calls pass the host activity.
        MyOrangeMitanixApplication.activityPaused(getActivity());

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to the chat child in the same way as onActivityResult.
        chatFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (chatFragment != null) {
            chatFragment.setUserVisibleHint(true);
        }

        ((MyOrangeMitanixApplication)MyOrangeMitanixApplication.getInstance()).notificationsEnabled = false;
        Logger.debug(tag, "onResume");
        if (!DeviceInfo.isConnected(getActivity())) {
            // The warning is only informational and does not stop the chat from resuming.
            Toast.makeText(getActivity(), MitanixResources.StringRes.General_Messages_NoConnection, Toast.LENGTH_LONG).show();
        }
        MyOrangeMitanixApplication.activityResumed(getActivity());
    }

}
