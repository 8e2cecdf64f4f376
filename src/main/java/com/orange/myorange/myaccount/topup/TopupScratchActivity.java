package com.orange.myorange.myaccount.topup;

import android.content.Intent;
import android.os.Bundle;

import com.orange.myorange.AppResources;

/* Scratched Top Up : I scratch a card to get a code which I use to TopUp */
public class TopupScratchActivity extends TopupBaseActivity {

	@Override
	protected final Intent createNextIntent() {
		return new Intent(this, TopupScratchCodeActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both fields are set before super.onCreate so the base class's creation sees the
		// scratch-card mode and title.
		isScratchCard = true;
		barTitle = getString(AppResources.StringRes.TopUp_Main_barTitle);
		super.onCreate(savedInstanceState);
		// Assigned only after the base class has finished creating the screen.
		tag = TopupScratchActivity.class.getSimpleName();
	}

}
