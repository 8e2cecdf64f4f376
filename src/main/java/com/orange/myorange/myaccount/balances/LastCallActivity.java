package com.orange.myorange.myaccount.balances;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.eden.Response;
import com.orange.eden.log.Logger;
import com.orange.eden.data.model.BalanceContent;
import com.orange.eden.data.model.entity.LastCallInfo;
import com.orange.myorange.AppResources;
import com.orange.myorange.myaccount.balances.model.LastCallDetails;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.request.RequestListener;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.ui.StatusView;

import java.util.Date;
import java.util.Properties;

/**
 * Display the details of the last call or transaction
 */
public class LastCallActivity extends BaseActivity implements RequestListener {

    /** Initialise containing view */
    private LinearLayout detailsContainer;

    /** Initialise text view of the transaction amount */
    private TextView amountValueText;

    /** Initialise text view of the transaction detailed amount and the balance after this operation*/
    private TextView chargedBalanceText;
	
	private LastCallInfo lastCallInfo;

	private LastCallDetails lastCallDetails;

	/** Initialise text view of the transaction type value*/
	private TextView transactionTypeValue;

	/** Initialise text view of the transaction type label if it's of voice type */
	private TextView transactionTypeLabel;

	/** Initialise text view of the total cost label if it's of voice type */
	private TextView totalCostLabel;

	/** Initialise text view of the header. If transaction is voice, the text is different */
	private TextView headerText;

	/** Initialise text view of the last transaction date */
	private TextView dateText;

	/** Initialise text view of the total amount of the last transaction */
	private TextView totalAmountText;

	/** Initialise text view of the total amount value of the last transaction. 
	 * If the transaction is a voice call this will contain its duration*/
	private TextView durationText;

	/** Initialise text view of the details label*/
	private TextView detailsLabel;
	
	/** Initialize the layout of the duration of a voice call */
	private RelativeLayout durationLayout;

	/**
	 * The transaction type is compared with this value by equals, so the match is case-sensitive.
	 */
	private final String voiceType = "voice";
	
	/** Initialize a status view showing the status of the service call */
	private StatusView statusView = null;
	
    /** Initialise the service call */
    private RequestTask dataRequest;

    /** Initialise the parameters used for the request */
    private Properties requestParams; 

	/** @see Activity#onCreate(Bundle) */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Call super
		super.onCreate(savedInstanceState);

		// Log
		tag = "LastCallActivity";

		ActivityUtils.applyLocale(this);

		setContentView(AppResources.LayoutRes.myaccount_lastcall);

		// Set title
		setTitle(AppResources.StringRes.MyBalance_LastComm_barTitle);

        // Initialise status view (waiting, empty, error)
        this.statusView = new StatusView(this, findViewById(AppResources.IdRes.waiting_layout), findViewById(AppResources.IdRes.empty_view), findViewById(AppResources.IdRes.infos_view));
        this.statusView.setMessage(this.getString(AppResources.StringRes.GenericErrors_ContentError_desc));

        // Retrieve references to UI fields
        this.headerText = (TextView) findViewById(
                AppResources.IdRes.lastcall_header);
        this.dateText = (TextView) findViewById(
                AppResources.IdRes.lastcall_date);
        this.transactionTypeValue = (TextView) findViewById(
                AppResources.IdRes.transaction_type_value);
        this.transactionTypeLabel = (TextView) findViewById(
                AppResources.IdRes.transaction_type);
        this.totalCostLabel = (TextView) findViewById(
                AppResources.IdRes.total_cost);
        this.totalAmountText = (TextView) findViewById(
                AppResources.IdRes.total_amount_value_view);
        this.durationText = (TextView) findViewById(
                AppResources.IdRes.duration_value_view);
		this.durationLayout = (RelativeLayout) findViewById(AppResources.IdRes.duration_view);
        this.detailsLabel = (TextView) findViewById(
                AppResources.IdRes.details);
        this.detailsContainer = (LinearLayout)findViewById(
                AppResources.IdRes.main_view);

        // Build get request
        requestParams = new Properties();
        // The request asks only for the last-call subsection.
        requestParams.put("subsection", "lastcall");

        dataRequest = new RequestTask(tag, this, "get", requestParams, statusView, this);
        // The request starts as soon as the activity is created. cleanUp cancels it.
        dataRequest.execute();
	}

    /**
     * Handle server response and update the view
     */
	@Override
	public final boolean onRequestSuccess(Response response, boolean reloadFailed) {

		this.lastCallInfo = ((BalanceContent)response.getContent()).getLastCallInfo();
		
		if (this.lastCallInfo == null) {
			Logger.error(tag, "lastCallInfo is null !");
			
			// When reloadFailed is true, the current status view is left as it is. Otherwise a
			// warning is shown. The three checks below follow the same rule.
			if (reloadFailed) {
				return false;
			}
			this.statusView.setState(StatusView.State.WARNING);
			return false;
		}
		
		this.lastCallDetails = new LastCallDetails(this.lastCallInfo);
		
		// A missing type and an empty type, checked next, are both treated as unusable content.
		if (this.lastCallDetails.transactionType == null) {
			Logger.error(tag, "typeOfTransaction is absent !");
			
			if (reloadFailed) {
				return false;
			}
			
			this.statusView.setState(StatusView.State.WARNING);
			return false;
		}
		
		// This check is reached only when the type is non-null, so toString() is safe here.
		if (this.lastCallDetails.transactionType.toString().isEmpty()) {
			Logger.error(tag, "typeOfTransaction is empty !");
			
			if (reloadFailed) {
				return false;
			}
			
			this.statusView.setState(StatusView.State.WARNING);
			return false;
		}

		// Set status view to LOADED
		this.statusView.setState(StatusView.State.LOADED);
		
		// Convert the date string to a Date
		Date date = ActivityUtils.parseDate(this, this.lastCallDetails.date);
		// The format string receives two arguments: the date part and the time part of the same
		// timestamp.
		String dateDisplay = this.getString(AppResources.StringRes.MyBalance_LastCommCall_DateFormat, 
				ActivityUtils.formatDate(this, AppResources.StringRes.General_Format_Date, date.getTime()),
				ActivityUtils.formatDate(this, AppResources.StringRes.General_Format_Time, date.getTime()));

		this.dateText.setText(dateDisplay);
		this.transactionTypeValue.setText(this.lastCallDetails.transactionLabel);
		this.totalAmountText.setText(this.lastCallDetails.totalAmount);

		// Only voice transactions show the duration row and the voice-specific labels. Other types
		// keep the layout's defaults.
		if (this.lastCallDetails.transactionType.equals(this.voiceType)) {
			this.setTitle(AppResources.StringRes.MyBalance_LastComm_barTitle);
			this.headerText.setText(AppResources.StringRes.MyBalance_LastCommCall_headTitle);
			
			this.durationLayout.setVisibility(View.VISIBLE);

			this.durationText.setText(this.lastCallDetails.duration);

			this.transactionTypeLabel.setText(AppResources.StringRes.MyBalance_LastCommCall_Type);
			this.totalCostLabel.setText(AppResources.StringRes.MyBalance_LastCommCall_TotalCost);
		}

		final int detailSize = this.lastCallDetails.details.size();
		if (detailSize != 0) {
			this.detailsLabel.setVisibility(View.VISIBLE);
			for (int i = 0; i < detailSize; i++) {
				Logger.info(tag, "detail amount : " + this.lastCallDetails.details.get(i).amount.toString());
				// Create layout for each item at runtime
				View view = LayoutInflater.from(this).inflate(AppResources.LayoutRes.myaccount_lastcall_balances_item,
						null);
				
                // Each row gets freshly inflated views. After the loop, these fields point to the
                // last row's views.
                this.amountValueText = (TextView) view.findViewById(
                        AppResources.IdRes.amount_value);
                this.amountValueText.setText(
                        this.lastCallDetails.details.get(i).amount.toString());
                this.chargedBalanceText = (TextView) view.findViewById(
                        AppResources.IdRes.charged_balance);
                this.chargedBalanceText.setText(
                        this.lastCallDetails.details.get(i).chargedBalance.toString());

				// Rows are appended to detailsContainer. Existing children are not removed here.
				this.detailsContainer.addView(view);
			}
		}

        return false;
	}
	
	/**
     * Check if the activity is not being finished.
     */
    @Override
    public boolean isShown() {
        // The activity counts as shown until finishing begins. After finish() this returns false
        // even if it is still on screen.
        return !super.isFinishing();
    }

	/** @see com.orange.myorange.util.request.RequestListener#onRequestError(int, Response, boolean) */
	@Override
	public final boolean onRequestError(final int customCode, final Response response, final boolean networkError) {
		return false;
	}
	
	/**
	 * Cancel the running request
	 */
	@Override
	public final void cleanUp() {
		super.cleanUp();
        // Cancelling here keeps a late response from being delivered to a closed activity.
        this.dataRequest.cancel();
	}
}
