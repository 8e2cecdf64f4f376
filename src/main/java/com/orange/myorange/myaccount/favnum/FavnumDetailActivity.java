/*
 * Shows one favourite number, passed in as a FavnumMember, and offers to change or delete it.
 * onCreate reads the member and the menu code from the extras and fills the header with the
 * nickname, number and image. It also decides which actions are visible from the member's pending
 * status and the change/delete configuration flags. Change, after a confirmation dialog, opens
 * ChangeFavnumActivity with the member's details. Delete, after its own confirmation, calls the
 * API with this activity as the callback, and onRequestStart and onResponse show the waiting view
 * and route to the success or error screen.
 */
package com.orange.myorange.myaccount.favnum;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.eden.ResponseCallback;
import com.orange.eden.Response;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.myaccount.favnum.model.FavnumMember;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.request.ApiRequestManager;
import com.orange.myorange.util.config.ConfigManager;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.ui.ChoiceDialog.AlertDialogBuilder;

public class FavnumDetailActivity extends BaseActivity implements ResponseCallback {
	/*
	 * Keys
	 */
	public static String numberDataExtra = "NUMBER_DATA";
	
	/*
	 *  Models
	 */
	private String menuCode = "";
	/**
	 * Selected member, unpacked from the NUMBER_DATA parcelable; the rest of onCreate and both
	 * button handlers read it without a null check, so callers must always supply it.
	 */
	private FavnumMember numberData;
	
	/*
	 * Views
	 */
	private TextView titleView;
	private TextView subtitleView;
	private ImageView bigImageView;
	private View bigIconLayout;
	private View bigImageLayout;
	private LinearLayout deleteLayout;
	private LinearLayout changeLayout;
	private View waitingLayout;
	private TextView emptyTextView;
	private boolean canDelete;
	private boolean canChange;
	private LinearLayout inProgressLayout;		

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/*
		 * Constants
		 */
		tag = "FavnumDetailActivity";
		
		ActivityUtils.applyLocale((Context) this);
	
		/*
		 * Layout and static parameters
		 */
		
		setContentView(AppResources.layout.myaccount_favnum_detail);
		
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			Logger.info(tag, "Arguments are not null");

			numberData = (FavnumMember)extras.getParcelable(numberDataExtra);
			// menuCode is forwarded unchanged to every screen opened from here; it becomes null
			// when the intent has extras but no MENU_CODE entry.
			menuCode = extras.getString("MENU_CODE");
		}
		
		//Set the action bar title
		setTitle(getResources().getString(AppResources.string.FavoriteNumbers_List_barTitle));

		/*
		 * Views and listeners
		 */
		waitingLayout = findViewById(AppResources.id.waiting_layout);
		titleView = (TextView) findViewById(AppResources.id.text1);
		subtitleView = (TextView) findViewById(AppResources.id.text2);
		bigIconLayout = findViewById(AppResources.id.big_icon_layout);
		bigImageLayout = findViewById(AppResources.id.big_image_layout);
		
		// The image view is looked up inside bigImageLayout only when that layout exists in the
		// inflated view tree.
		if (bigImageLayout != null) {
			bigImageView = (ImageView) bigImageLayout.findViewById(AppResources.id.big_image);
		}
		
		Button changeFavnum = (Button) findViewById(AppResources.id.favnum_change_bt);
		
		changeFavnum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public final void onClick(View view) {
				AlertDialogBuilder ab = new AlertDialogBuilder(FavnumDetailActivity.this);
				ab.title = null;
				// The confirmation names the member by nickname when there is one, otherwise by
				// its number.
				String nick = numberData.nickname != null ? numberData.nickname : numberData.number;
				ab.message = getString(AppResources.string.FavoriteNumbers_ModifyConfirmationPopup_Msg, nick);
				// Only confirming opens the change form; cancel just dismisses the dialog, since
				// its listener is null.
				ab.setPositiveButton(AppResources.string.General_Buttons_Continue_btn, new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int whichButton) {
						// User clicked OK
						Intent intent = new Intent(FavnumDetailActivity.this, ChangeFavnumActivity.class);
						intent.putExtra(FavnumFormActivity.EXTRA_LABEL, numberData.type);
						intent.putExtra(FavnumFormActivity.EXTRA_SUBSCRIPTION_ID, numberData.subscriptionId);
						intent.putExtra(FavnumFormActivity.EXTRA_SERVICE_ID, numberData.serviceId);
						// The current number travels as the old number, which ChangeFavnumActivity
						// sends alongside the replacement; the subscription and service ids go
						// with it.
						intent.putExtra(ChangeFavnumActivity.oldNumberExtra, numberData.number);
						intent.putExtra("MENU_CODE", menuCode);
						
						startActivity(intent);
						ActivityUtils.applyTransition(FavnumDetailActivity.this);
					}
				});
				ab.setNegativeButton(AppResources.string.General_Buttons_Cancel_btn, null);
				ab.cancelable = true;
				ab.create().show();
			}
		});
		
		Button deleteFavnum = (Button) findViewById(AppResources.id.favnum_delete_bt);
		
		deleteFavnum.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public final void onClick(View view) {
				AlertDialogBuilder ab = new AlertDialogBuilder(FavnumDetailActivity.this);
				ab.title = null;
				String nick = numberData.nickname != null ? numberData.nickname : numberData.number;
				ab.message =  getString(AppResources.string.FavoriteNumbers_DeleteConfirmationPopup_Msg,nick);
				// Deletion needs the same kind of confirmation, and the click statistic is sent
				// only after the user confirms.
				ab.setPositiveButton(AppResources.string.FavoriteNumbers_DeleteConfirmationPopup_Delete_btn, new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int whichButton) {
						// User clicked OK
						StatisticsManager.getInstance(FavnumDetailActivity.this).sendClickEvent("stat_favnum_delete_clic");
						// This activity is the callback, so the result is handled in
						// onRequestStart and onResponse below.
						ApiRequestManager.deleteFavoriteNumber(FavnumDetailActivity.this, numberData.number ,numberData.subscriptionId, numberData.serviceId , FavnumDetailActivity.this);
					}
				});
				
				ab.setNegativeButton(AppResources.string.General_Buttons_Cancel_btn, null);
				ab.cancelable = true;
				ab.create().show();
			}
		});
		
		changeLayout = (LinearLayout)findViewById(AppResources.id.change_layout);
		deleteLayout = (LinearLayout)findViewById(AppResources.id.delete_layout);
		// Hide change and delete buttons for pending numbers (1: activation, 2: deactivation in progress)
		if (numberData.status == 1 || numberData.status == 2) {
			// The in-progress block replaces both actions, and its button and description texts
			// depend on which of the two pending states applies.
			inProgressLayout = (LinearLayout)findViewById(AppResources.id.in_progress_layout);
			inProgressLayout.setVisibility(View.VISIBLE);
			Button pendingBt = (Button)findViewById(AppResources.id.in_progress_bt);
			TextView pendingDesc = (TextView)findViewById(AppResources.id.in_progress_desc);
			if(numberData.status == 1){
				pendingBt.setText(getString(AppResources.string.FavoriteNumbers_ActivationInProgress_Btn));
				pendingDesc.setText(getString(AppResources.string.FavoriteNumbers_ActivationInProgress_txt));
			} else {
				pendingBt.setText(getString(AppResources.string.FavoriteNumbers_DeactivationInProgress_btn));
				pendingDesc.setText(getString(AppResources.string.FavoriteNumbers_DeactivationInProgress_txt));
			}
			changeLayout.setVisibility(View.GONE);
			findViewById(AppResources.id.divider).setVisibility(View.GONE);
			deleteLayout.setVisibility(View.GONE);
		} else {
			// Set permission parameters
			canChange = ConfigManager.getInstance(this).isChangeEnabled();
			canDelete = ConfigManager.getInstance(this).isDeleteEnabled();
			
			// Get empty text view
			emptyTextView = (TextView)findViewById(AppResources.id.empty_text);
			
			// Verify permissions
			if (!canDelete || !canChange) {
				// hide divider
				findViewById(AppResources.id.divider).setVisibility(View.GONE);
				// Examples: both flags false hides both actions and shows the empty text;
				// canChange true with canDelete false hides only delete; canDelete true with
				// canChange false hides only change. The divider is hidden in all three cases, and
				// only when both flags are true are both actions and the divider left as laid out.
				if (!canDelete && !canChange) {
					deleteLayout.setVisibility(View.GONE);
					changeLayout.setVisibility(View.GONE);
					emptyTextView.setVisibility(View.VISIBLE);
				} else if (canChange)
					deleteLayout.setVisibility(View.GONE);
				else
					changeLayout.setVisibility(View.GONE);
			}
		}
		
		// Header content is filled only when the member has a number; otherwise the views keep
		// their layout defaults.
		if (numberData.number != null) {
			subtitleView.setVisibility(View.VISIBLE);

			// A member image replaces the generic big icon; without one the icon is shown instead.
			if (numberData.image != null) {
				// Set image to avatar view
				bigImageLayout.setVisibility(View.VISIBLE);
				bigIconLayout.setVisibility(View.GONE);
				bigImageView.setImageBitmap(numberData.image);
			} else {
				bigImageLayout.setVisibility(View.GONE);
				bigIconLayout.setVisibility(View.VISIBLE);
			}

			// With a nickname, it becomes the title and the number moves to the subtitle; without
			// one the number is the title and the subtitle is hidden so it is not shown twice.
			if (numberData.nickname != null) {
				titleView.setText(numberData.nickname);
				subtitleView.setText(numberData.number);
				subtitleView.setVisibility(View.VISIBLE);
			} else {
				titleView.setText(numberData.number);
				subtitleView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void onRequestStart() {
		// Shown when the delete request starts and hidden again at the top of onResponse,
		// whichever way the request ends.
		waitingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onResponse(String requestId, Response result) {
		// Status 0 counts as success; any other status is forwarded as the error code, so for
		// example a status of 3 opens the error screen with extra_error_code 3.
		int statusCode = result.getStatus();
		String errorMessage = "";
		String ackMessage = "";
		waitingLayout.setVisibility(View.GONE);
		
		Logger.info(tag,"Favnum remove status = " + String.valueOf(statusCode));
		
		if (statusCode == 0) {
			ackMessage = result.getAckMessage();
			// A missing or empty acknowledgement falls back to the local delete-success text.
			if (ackMessage == null || ackMessage.equals(""))
				ackMessage = getString(AppResources.string.FavoriteNumbers_DeleteSuccess_subtitle);
			
			Intent intent = new Intent(this, FavnumSuccessActivity.class);
			intent.putExtra("ack_message", ackMessage);
			intent.putExtra(FavnumSuccessActivity.ACK_TYPE_KEY, FavnumSuccessActivity.ACK_DELETE);
			intent.putExtra("MENU_CODE", menuCode);
			startActivity(intent);
		} else {
			errorMessage = result.getErrorMessage();
			
			Intent intent = new Intent(this, FavnumErrorActivity.class);
			intent.putExtra("extra_error_code", statusCode);
			intent.putExtra("extra_error_msg", errorMessage);
			intent.putExtra("MENU_CODE", menuCode);
			startActivity(intent);
		}
		// The transition is applied once, after either branch has started its screen.
		ActivityUtils.applyTransition(this);
	}

}
