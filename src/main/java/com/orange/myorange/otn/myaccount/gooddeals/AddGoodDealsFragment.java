/*
 * Reuses the option-adding fragment unchanged, except that its inherited filter is set to
 * "gooddeals" after the parent's onCreate has run.
 */
package com.orange.myorange.otn.myaccount.gooddeals;

import android.os.Bundle;

import com.orange.myorange.myaccount.options.AddOptionsFragment;

public class AddGoodDealsFragment extends AddOptionsFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		filter  = "gooddeals";
	}
	
}
