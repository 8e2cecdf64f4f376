package com.orange.myorange.assistance.shops;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orange.myorange.R;

import java.util.ArrayList;

/**
 * Rows of a list of the shops' screens: one per item, with its title.
 */
abstract class TitleRowsAdapter<T> extends BaseAdapter {

	private final Context context;
	/** The items shown. */
	public ArrayList<T> data = new ArrayList<>();

	TitleRowsAdapter(Context context) {
		this.context = context;
	}

	/** The title of an item's row. */
	abstract String title(T item);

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
		((TextView) view.findViewById(R.id.title)).setText(title(data.get(position)));
		return view;
	}
}
