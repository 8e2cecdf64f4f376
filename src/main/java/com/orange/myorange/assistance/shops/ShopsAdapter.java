package com.orange.myorange.assistance.shops;

import android.content.Context;

import com.orange.myorange.assistance.shops.model.ShopList;

/**
 * Rows of the around-me areas: one per shop list, with its title.
 */
public class ShopsAdapter extends TitleRowsAdapter<ShopList> {

	public ShopsAdapter(Context context) {
		super(context);
	}

	@Override
	String title(ShopList list) {
		return list.title;
	}
}
