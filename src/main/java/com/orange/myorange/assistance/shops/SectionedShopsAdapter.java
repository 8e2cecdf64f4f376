/*
 * Flattens sections of shops into one list of rows: an optional header for each section, then one
 * row per shop. setItems rebuilds the flat rows list. getItemViewType, isEnabled and getView then
 * read the kind of each row from its object type, a ShopSection for a header or a Store for a
 * shop.
 */
package com.orange.myorange.assistance.shops;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orange.myorange.R;
import com.orange.myorange.assistance.shops.model.ShopSection;
import com.orange.myorange.assistance.shops.model.Store;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of shops by section: a header with the section's title (when it has one), then a row per
 * shop with its name and address. getItem gives the ShopSection of a header, the Store of a shop.
 */
public class SectionedShopsAdapter extends BaseAdapter {

	private final Context context;
	private final List<Object> rows = new ArrayList<>();

	public SectionedShopsAdapter(Context context) {
		this.context = context;
	}

	/** Shows the shops of these sections. */
	public void setItems(ArrayList<ShopSection> sections) {
		// Rebuilt from scratch each time, so calling it twice never duplicates rows, and null
		// input leaves the list empty.
		rows.clear();
		if (sections != null) {
			for (ShopSection section : sections) {
				if (!TextUtils.isEmpty(section.title)) {
					// A section with an empty title gets no header, but its shops are still added.
					// For example, section A with a title and two shops plus section B with no
					// title and one shop give four rows: A, shop, shop, shop.
					rows.add(section);
				}
				rows.addAll(section.stores);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The header is type 0 and a shop is type 1. Both stay below the count of 2 returned
		// above, so the list recycles a row only into a position of the same kind.
		return rows.get(position) instanceof Store ? 1 : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers cannot be tapped or selected; only shop rows react.
		return rows.get(position) instanceof Store;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = rows.get(position);
		if (row instanceof Store) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(context).inflate(R.layout.assistance_shops_store_item, parent, false);
			((TextView) view.findViewById(R.id.name)).setText(((Store) row).name);
			((TextView) view.findViewById(R.id.address)).setText(((Store) row).address);
			return view;
		}
		// Because of the view types, a recycled convertView here is a header layout, which is
		// itself the TextView.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.assistance_shops_section_header, parent, false);
		((TextView) view).setText(((ShopSection) row).title);
		return view;
	}
}
