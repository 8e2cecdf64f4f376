/*
 * Loyalty home screen. onCreate wires three buttons through open and starts a "loyaltyStatus"
 * request, registered with Navigator under the screen's tag. A successful answer becomes a
 * LoyaltyStatus, which fills the shared header and is stored for the buttons to pass on. The
 * request is resumed on every continueOnResume.
 */
package com.orange.myorange.myaccount.loyalty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.orange.eden.Response;
import com.orange.eden.data.model.LoyaltyStatusResponse;
import com.orange.myorange.Navigator;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.loyalty.model.LoyaltyStatus;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.request.RequestListener;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.ui.StatusView;

/**
 * Home of the loyalty programme (menu code "loyalty"): reads the customer's status
 * ("loyaltyStatus"), shows it in the loyalty header (with the subscribe button for a customer who
 * may join) and leads to the gifts, the programme's description and the levels' page.
 */
public class LoyaltyActivity extends BaseActivity implements RequestListener {

	private StatusView statusView;
	private RequestTask requestTask;
	/**
	 * Null until a successful answer arrives. The buttons read it when clicked, not when wired, so
	 * a tap before the answer passes a null status.
	 */
	private LoyaltyStatus status;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = "LoyaltyActivity";
		ActivityUtils.applyLocale(this);
		setContentView(R.layout.loyalty_home);
		setTitle(R.string.Menu_Loyalty_title);

		statusView = new StatusView(this, findViewById(R.id.waiting_layout), findViewById(R.id.empty_view),
				findViewById(R.id.infos_view));
		open(R.id.loyalty_gifts_bt, LoyaltyGiftsCategoriesActivity.class, null);
		open(R.id.loyalty_more_bt, DetailedLoyaltyActivity.class, null);
		// Only the status button adds the "vip" info extra; the other two pass null, so open adds
		// no info extra for them.
		open(R.id.loyalty_status_bt, LoyaltyInformationActivity.class, "vip");

		requestTask = new RequestTask(tag, this, "loyaltyStatus", null, statusView, this);
		Navigator.register(tag, requestTask);
		requestTask.execute();
	}

	/** The button opens the screen with the status (and the page to show, when one is given). */
	private void open(int buttonId, final Class<?> screen, final String info) {
		// The screen class and info are captured as final parameters, so each button keeps its own
		// target.
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoyaltyActivity.this, screen);
				intent.putExtra("status", status);
				if (info != null) {
					intent.putExtra("info", info);
				}
				startActivity(intent);
				ActivityUtils.applyTransition(LoyaltyActivity.this);
			}
		});
	}

	@Override
	public void continueOnResume() {
		super.continueOnResume();
		// Runs on every resume, together with the "loyalty_view" statistics event.
		requestTask.resume();
		StatisticsManager.getInstance(this).sendViewEvent(this, "loyalty_view");
	}

	@Override
	public boolean isShown() {
		return !isFinishing();
	}

	@Override
	public boolean onRequestSuccess(Response response, boolean fromCache) {
		LoyaltyStatusResponse content = (LoyaltyStatusResponse) response.getContent();
		// A missing body or a missing status shows the content-error warning and returns false;
		// any status from an earlier answer is kept.
		if (content == null || content.getLoyaltyStatus() == null) {
			statusView.setMessage(getString(R.string.GenericErrors_ContentError_desc));
			statusView.setState(StatusView.State.WARNING);
			return false;
		}
		// Saved before the header is filled, so the buttons and the header use the same status
		// object.
		status = new LoyaltyStatus(content.getLoyaltyStatus());
		LoyaltyHeaderHelper.setupHeader(this, findViewById(R.id.header_loyalty), status);
		statusView.setState(StatusView.State.LOADED);
		return true;
	}

	@Override
	public boolean onRequestError(int errorCode, Response response, boolean fromCache) {
		// No screen-specific handling: the code and response are ignored and false is returned.
		return false;
	}
}
