package com.orange.myorange.myaccount.balances.view;

import android.view.View;
import android.widget.TextView;

import com.orange.myorange.Navigator;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.balances.model.AccountBalance;
import com.orange.myorange.util.BalanceHelper;

/**
 * The account header of the balance screens: the number and the plan of the line the screens show
 * (the main line or the line picked in the side menu), filled once from the stored account.
 */
public class BalancesView {

	public BalancesView(View root) {
		if (root == null) {
			return;
		}
		AccountBalance account = BalanceHelper.getAccount(root.getContext());
		if (account != null && !Navigator.isMainLineSelected() && account.selectedLine != null) {
			account = account.selectedLine;
		}
		TextView number = root.findViewById(R.id.account_msisdn);
		TextView plan = root.findViewById(R.id.account_plan);
		if (number != null) {
			number.setText(account == null ? null : account.msisdn);
		}
		if (plan != null) {
			plan.setText(account == null ? null : account.planName);
			plan.setVisibility(account == null || account.planName == null ? View.GONE : View.VISIBLE);
		}
	}
}
