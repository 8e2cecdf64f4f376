package com.orange.myorange.assistance.shops;

import android.content.Context;

import com.orange.myorange.assistance.shops.model.ShopSection;

/**
 * Rows of the sections of a shop list: one per section, with its title.
 */
public class SectionsAdapter extends TitleRowsAdapter<ShopSection> {

	public SectionsAdapter(Context context) {
		super(context);
	}

	@Override
	String title(ShopSection section) {
		return section.title;
	}
}
