/*
 * Shows the first top-up screen as a list of one or two rows: "my account" and "other account", or
 * only "other account" when the current balance has no top-up offer configured. onCreateView reads
 * the account from BalanceHelper, wraps it in a TopupAccount and picks which header to show.
 * isOtherPaymentOnly drives the header choice, the adapter's row count and contents, and the click
 * handling. A click opens TopupSelectPaymentMethodActivity with the account and the fragment
 * arguments. The static menuCode, set by each onCreateView, lets openTopupMenu return to this
 * screen from elsewhere.
 */
package com.orange.myorange.myaccount.topup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.Response;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources.DrawableRes;
import com.orange.myorange.AppResources.IdRes;
import com.orange.myorange.AppResources.LayoutRes;
import com.orange.myorange.AppResources.StringRes;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.myaccount.balances.model.AccountBalance;
import com.orange.myorange.myaccount.topup.model.TopupAccount;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.GenericFragmentActivity;
import com.orange.myorange.util.generic.GenericHelpActivity;
import com.orange.myorange.util.ui.EffectImageView;
import com.orange.myorange.util.ui.StatusView;

public class TopupFragment extends com.orange.myorange.util.generic.BaseFragment {

    public static String EXTRA_FROM_TOPUP_MENU = "FROM_TOPUP_MENU";
    public static String EXTRA_DATA = "DATA";

    public static String EXTRA_DISPLAY_NAME = "DISPLAY NAME";
    public static String EXTRA_PHONE_NUMBER = "PHONE NUMBER";

    public static String EXTRA_TRANSFER_AMOUNT = "TRANSFER AMOUNT";

    private View rootView;
    private ListView listView;
    private TopupAdapter adapter;

    private TextView topupHeader;
    private TextView postpaidHeader;

    private TextView tempHeader;

    private TopupAccount topupAccount;

    private String helpLayout;

    /**
     * Shared by all instances: written in onCreateView and read by openTopupMenu, so it holds the
     * code of the most recently created instance and is unset before any instance exists.
     */
    protected static String menuCode;

    /**
     * Returns to the top-up menu from another activity. If the menu code is among the home menu
     * codes, the screen opens inside MyOrangeActivity. Otherwise it opens as the root fragment of
     * a GenericFragmentActivity. The calling activity is finished afterwards.
     */
    public static void openTopupMenu(Activity fromActivity){
        Intent myRechargeIntent;

        //Is the topup menu shown on the home page ?
        if(ConfigManager.getInstance(fromActivity).getHomeMenuCodes().contains(menuCode)){
            myRechargeIntent = new Intent(fromActivity, MyOrangeActivity.class);
            myRechargeIntent.putExtra("setMenu", menuCode);

        //Default case : open topup in fullscreen
        } else {
            myRechargeIntent = new Intent(fromActivity, GenericFragmentActivity.class);
            myRechargeIntent.putExtra("MENU_CODE", menuCode);
            myRechargeIntent.putExtra("ROOT_FRAGMENT", true);
        }
        myRechargeIntent.putExtra("back_transition", true);
        // setFlags replaces all flags and addFlags then adds CLEAR_TOP, so this order matters:
        // swapped, CLEAR_TOP would be wiped. CLEAR_TOP closes activities above an existing
        // instance of the target in the task.
        myRechargeIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        myRechargeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(myRechargeIntent);
        fromActivity.finish();
        ActivityUtils.applyBackTransition(fromActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tag = "TopupFragment";
        currentMenuCode = getArguments().getString("MENU_CODE");

        // The arguments bundle is copied into the next intent by onListItemClick, so later top-up
        // screens receive this flag along with MENU_CODE.
        getArguments().putBoolean(EXTRA_FROM_TOPUP_MENU, true);

        // Published statically so openTopupMenu can reopen this same menu.
        menuCode = currentMenuCode;

        setHasOptionsMenu(true);
        Logger.debug(tag, "onCreateView");

        View root = inflater.inflate(LayoutRes.myaccount_topup, container, false);

        ActivityUtils.applyLocale(getActivity());
        title = getActivity().getString(StringRes.TopUp_Main_barTitle);

        initActionBar();

        adapter = new TopupAdapter();

        listView = (ListView)root.findViewById(android.R.id.list);

        statusView = new StatusView(getActivity(), root.findViewById(IdRes.waiting_layout), null, listView);

        topupHeader = (TextView) root.findViewById(IdRes.header_topup);
        postpaidHeader = (TextView) root.findViewById(IdRes.header_postpaid);
        tempHeader = (TextView) root.findViewById(IdRes.header_temp);

        // With no account, topupAccount stays null, isOtherPaymentOnly returns true and only the
        // "other account" row is shown.
        AccountBalance accountBalance = BalanceHelper.getAccount(getActivity());
        if (accountBalance != null) {
            topupAccount = new TopupAccount(accountBalance);
        }

        Logger.debug(tag, "setData");
        // Rows are fixed once topupAccount is known; the adapter is only attached to the list
        // later, in onActivityCreated.
        adapter.notifyDataSetChanged();

        // Nothing is fetched over the network (setData and onError do nothing), so the status view
        // goes straight to LOADED.
        statusView.setState(StatusView.State.LOADED);

        // Three cases. With no account, tempHeader shows. With an account but no configured top-up
        // offer, postpaidHeader shows. With a top-up offer, topupHeader shows.
        if(isOtherPaymentOnly()){
            if(topupAccount != null) {
                postpaidHeader.setVisibility(View.VISIBLE);
                tempHeader.setVisibility(View.GONE);
            } else {
                postpaidHeader.setVisibility(View.GONE);
                tempHeader.setVisibility(View.VISIBLE);
            }
            topupHeader.setVisibility(View.GONE);
        } else {
            topupHeader.setVisibility(View.VISIBLE);
            postpaidHeader.setVisibility(View.GONE);
            tempHeader.setVisibility(View.GONE);
        }

        // A non-empty help layout turns off the default help and makes onPrepareOptionsMenu add
        // the info item with id 27.
        helpLayout = ConfigManager.getInstance(getActivity()).getProperty("help.topup.layout");
        if (!TextUtils.isEmpty(helpLayout)) {
            showDefaultHelp = false;
        }

        rootView = root;
        return root;
    }

    private MenuItem infoMenuItem;
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Logger.verbose(tag, "onOptionsItemSelected");
        // Id 27 is the item added in onPrepareOptionsMenu; both places also require a non-empty
        // helpLayout.
        if (menuItem.getItemId() == 27 && !TextUtils.isEmpty(helpLayout)) {
            Intent helpActivityIntent = new Intent(getActivity(), GenericHelpActivity.class);
            helpActivityIntent.putExtra("TITLE_ID", getString(StringRes.General_Buttons_MoreInfo_btn));
            // The configured layout name is resolved to a resource id at click time.
            helpActivityIntent.putExtra("DESC_LAYOUT", ActivityUtils.getLayoutId(getActivity(), helpLayout));

            startActivity(helpActivityIntent);
            ActivityUtils.applyTransition(getActivity());
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.debug(tag, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        setListAdapter(adapter);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Logger.verbose(tag, "onPrepareOptionsMenu");
        super.onPrepareOptionsMenu(menu);
        // Looking up the item first keeps repeated menu preparation from adding item 27 more than
        // once.
        infoMenuItem = menu.findItem(27);
        if (infoMenuItem == null && !TextUtils.isEmpty(helpLayout)) {
            infoMenuItem = menu.add(1, 27, 1, "");
            infoMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            infoMenuItem.setIcon(DrawableRes.ic_menu_info);
        }
        rootView.requestLayout();
    }

    @Override
    public final boolean onError(int action, Response response, boolean isStillInResume) {
        return false;
    }

    @Override
    public final boolean setData(Response response, boolean isStillInResume) {
        return false;
    }

    // True when topup is only possible for another account
    private boolean isOtherPaymentOnly() {
        // Returns true when there is no account, when the account has no offerId, or when the
        // configuration has no top-up offer for that offerId. Only an account whose offerId maps
        // to a configured offer yields false.
        if (topupAccount == null) {
            return true;
        }
        if (topupAccount.offerId == null) {
            return true;
        }
        return ConfigManager.getInstance(getActivity()).getTopupOffer(topupAccount.offerId) == null;
    }

    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent nextActivityIntent = null;

        //Only other payment
        if(isOtherPaymentOnly()){
            nextActivityIntent = new Intent(getActivity(), TopupSelectPaymentMethodActivity.class);
            nextActivityIntent.putExtra("PAYMENT_FOR_OTHER", true);
        } else {
            switch (position) {
            // Reached only when isOtherPaymentOnly is false, which guarantees topupAccount is
            // non-null here.
            case 0 :
                //My Account
                nextActivityIntent = new Intent(getActivity(), TopupSelectPaymentMethodActivity.class);
                nextActivityIntent.putExtra(EXTRA_DISPLAY_NAME, getString(StringRes.TopUp_Main_MyAccount));
                nextActivityIntent.putExtra(EXTRA_PHONE_NUMBER, topupAccount.phoneNumber);
                nextActivityIntent.putExtra("PAYMENT_FOR_OTHER", false);
                break;
            case 1 :
                //Other account -> select payment method
                nextActivityIntent = new Intent(getActivity(), TopupSelectPaymentMethodActivity.class);
                nextActivityIntent.putExtra("PAYMENT_FOR_OTHER", true);
                break;
            }
        }

        if (nextActivityIntent != null) {
            // topupAccount may be null in the other-only mode. putExtras runs after this, so an
            // argument stored under "DATA" would overwrite the account.
            nextActivityIntent.putExtra(EXTRA_DATA, topupAccount);
            nextActivityIntent.putExtras(getArguments());
            startActivity(nextActivityIntent);
            ActivityUtils.applyTransition(getActivity());
        }
    }

    /**
     * Row count and row contents are recomputed from isOtherPaymentOnly on each call, so they
     * follow the current account and configuration.
     */
    final class TopupAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return isOtherPaymentOnly() ? 1 : 2;
        }

        @Override
        public final Object getItem(int position) {
            // Rows carry no data objects; clicks are handled by position in onListItemClick.
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View view, ViewGroup viewgroup) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(LayoutRes.myaccount_topup_list_item, null);
            }

            // The holder is stored in the view tag so a recycled row skips the findViewById
            // lookups.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            if(isOtherPaymentOnly()){
                holder.title.setText(StringRes.TopUp_Main_OtherAccount);
                holder.subtitle.setVisibility(View.GONE);
                holder.icon.setImageDrawable(getResources().getDrawable(DrawableRes.ico_other));

            } else {
                switch (position) {
                case 0 :
                    holder.title.setText(StringRes.TopUp_Main_MyAccount);
                    // Same row order as onListItemClick: position 0 is the user's own number,
                    // position 1 is another account.
                    holder.subtitle.setText(topupAccount.phoneNumber);
                    holder.subtitle.setVisibility(View.VISIBLE);
                    holder.icon.setImageDrawable(getResources().getDrawable(DrawableRes.ico_account));
                    break;
                case 1 :
                    holder.title.setText(StringRes.TopUp_Main_OtherAccount);
                    holder.subtitle.setVisibility(View.GONE);
                    holder.icon.setImageDrawable(getResources().getDrawable(DrawableRes.ico_other));
                    break;
                }
            }

            return view;
        }

    }

    /**
     * Caches the title, subtitle and icon views of one list row.
     */
    final class ViewHolder {
        TextView title;
        TextView subtitle;

        final EffectImageView icon;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(IdRes.text1);
            subtitle = (TextView) view.findViewById(IdRes.text2);

            icon = (EffectImageView) view.findViewById(IdRes.topup_icon);
        }
    }

}
