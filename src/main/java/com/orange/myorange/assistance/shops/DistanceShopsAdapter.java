/*
 * Turns a list of Store objects into list rows showing each shop's name, address and distance, in
 * the order the list was given. setItems replaces the whole list and redraws, and getView fills
 * one recycled or new row per position.
 */
package com.orange.myorange.assistance.shops;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orange.myorange.R;
import com.orange.myorange.assistance.shops.model.Store;

import java.util.ArrayList;

/**
 * Rows of the shops around the user: name, address and distance, in the order given (nearest
 * first once sorted).
 */
public class DistanceShopsAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<Store> data = new ArrayList<>();

	public DistanceShopsAdapter(Context context) {
		this.context = context;
	}

	/** Shows these shops. */
	public void setItems(ArrayList<Store> items) {
		// A null list becomes an empty one, so getCount and getView never meet a null list.
		data = items != null ? items : new ArrayList<Store>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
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
		// Every row uses the same layout, so any recycled convertView can be filled again without
		// checking its kind.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.assistance_shops_store_item, parent, false);
		Store store = data.get(position);
		((TextView) view.findViewById(R.id.name)).setText(store.name);
		((TextView) view.findViewById(R.id.address)).setText(store.address);
		TextView distance = view.findViewById(R.id.distance);
		// A negative distance leaves the text blank. Otherwise the value is divided by 1000 before
		// it goes into the distance string resource.
		distance.setText(store.distance < 0 ? "" : context.getString(R.string.ShopLocator_Distance_km, store.distance / 1000));
		return view;
	}
}
