package com.orange.myorange.myaccount.plan;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The list of buttons under the plan: one row with the title of each entry.
 */
class MenuAdapter extends ArrayAdapter<MenuItem2> {

	MenuAdapter(Context context, List<MenuItem2> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
