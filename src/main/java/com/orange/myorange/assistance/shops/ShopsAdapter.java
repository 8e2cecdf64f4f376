package com.orange.myorange.assistance.shops;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orange.myorange.R;
import com.orange.myorange.assistance.shops.model.ShopList;

import java.util.ArrayList;

/**
 * Rows of the around-me areas: one per shop list, with its title.
 */
public class ShopsAdapter extends BaseAdapter {

	private final Context context;
	/** The shop lists shown. */
	public ArrayList<ShopList> data = new ArrayList<>();

	public ShopsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.assistance_shops_item, parent, false);
		((TextView) view.findViewById(R.id.title)).setText(data.get(position).title);
		return view;
	}
}
