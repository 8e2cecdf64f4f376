package com.orange.myorange.myaccount.balances;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orange.myorange.R;
import com.orange.myorange.myaccount.balances.model.BalanceItem;
import com.orange.myorange.myaccount.balances.view.BalanceDetailView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the balances: one gauge per balance.
 */
public class BalancesAdapter extends BaseAdapter {

	/** The balances shown; set by the screen, which then calls notifyDataSetChanged. */
	public List<BalanceItem> items = new ArrayList<>();
	private final LayoutInflater inflater;

	public BalancesAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/** The balance at that index; null outside the list (e.g. a footer row). */
	@Override
	public Object getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = inflater.inflate(R.layout.myaccount_balances_item, parent, false);
			row.setTag(new BalanceDetailView(row));
		}
		((BalanceDetailView) row.getTag()).bind(items.get(position), false);
		return row;
	}
}
