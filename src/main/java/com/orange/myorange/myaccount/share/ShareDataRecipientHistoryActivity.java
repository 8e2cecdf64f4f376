/*
 * Shows one month of data-share transactions for a single recipient phone number. onCreate reads
 * the recipient and a yyyyMM month from the intent, defaulting the month to the current one,
 * builds the views and calls loadHistory. loadHistory sends the "shareDataRecipientHistory"
 * request. onRequestSuccess passes the response to setData, which stores the list in the history
 * field that the adapter reads and sets the status view's state. The calendar icon opens the month
 * picker with request code 8, and onActivityResult takes the chosen month, updates the subtitle
 * and reloads.
 */
package com.orange.myorange.myaccount.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.Response;
import com.orange.eden.data.model.ShareDataRecipientHistoryResponse;
import com.orange.eden.data.model.entity.ShareDataRecipientTransaction;
import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.Navigator;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.myorange.util.request.ApiRequestManager;
import com.orange.myorange.util.request.RequestListener;
import com.orange.myorange.util.request.RequestTask;
import com.orange.myorange.util.ui.StatusView;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class ShareDataRecipientHistoryActivity extends BaseActivity implements RequestListener {
	// API
	private RequestTask historyRequest;

	// Cached data
	private List<? extends ShareDataRecipientTransaction> history;

	// Views
	private View listHeader;
	private TextView recipientView;
	private TextView descriptionView;
	private ImageView calendarButton;
	private ListView listView;

	// Adapter
	private RecipientHistoryAdapter adapter = new RecipientHistoryAdapter();

	/**
	 * The month is kept as a yyyyMM string because that form is sent to the API, passed to the
	 * calendar screen and returned by it.
	 */
	private String recipientMsisdn;
	private String month;
	/**
	 * monthParser converts to and from yyyyMM; monthFormatter renders the subtitle as the full
	 * month name and year in the locale from ActivityUtils.applyLocale.
	 */
	private DateFormat monthParser;
	private DateFormat monthFormatter;


	protected boolean dataLoaded = false;
	protected boolean dataPending = false;

	protected StatusView stateView = null;


	/**
	 * Only non-null values become URL-encoded parameters. If encoding throws, the error is logged
	 * and the request is still sent with whatever was added before the failure. Each call replaces
	 * historyRequest, which continueOnResume later resumes. stateView must already exist because
	 * the task is given it.
	 */
	private void loadHistory() {
		Properties params = new Properties();
		try {
			if (null != recipientMsisdn) {
				params.put("recipientMsisdn", ApiRequestManager.urlEncode(recipientMsisdn));
			}
			if (null != month) {
				params.put("month", ApiRequestManager.urlEncode(month));
			}
		}
		catch (UnsupportedEncodingException e) {
			Logger.error(tag, "Error can not URLEncode recipientMsisdn " + recipientMsisdn);
			e.printStackTrace();
		}
		historyRequest = new RequestTask(tag, this, "shareDataRecipientHistory",
				params, stateView, this);
		Navigator.register(ShareDataRecipientHistoryActivity.class.getSimpleName(), historyRequest);
		historyRequest.execute();
	}

	@Override
	public final boolean onRequestSuccess(Response response, boolean fromCache) {
		Logger.debug(tag, "treatResponse");
		// The cast assumes the "shareDataRecipientHistory" request always yields a
		// ShareDataRecipientHistoryResponse.
		ShareDataRecipientHistoryResponse responseData = (ShareDataRecipientHistoryResponse)response.getContent();
		setData(responseData, fromCache);

		return true;
	}

	@Override
	public final boolean onRequestError(int pMode, Response pResponse, boolean isOptional) {
		return false;
	}

	@Override
	public final void continueOnResume() {
		Logger.verbose(tag, "continueOnResume");
		super.continueOnResume();

		// historyRequest is first assigned by loadHistory at the end of onCreate, so this depends
		// on onCreate having completed.
		historyRequest.resume();
	}

	@Override
	public boolean isShown() {
		return !super.isFinishing();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 8 matches the startActivityForResult call in the calendar listener. A cancelled or
		// other result leaves the month and the list unchanged.
		if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
			month = data.getExtras().getString("extra_date");
			// This local Date shadows the field, while this.month keeps the yyyyMM string used by
			// the next request.
			Date month;
			try {
				month = monthParser.parse(this.month);
			} catch (ParseException e) {
				// If the returned string does not parse, the subtitle shows the current month, but
				// loadHistory still sends the unparsed string.
				month = new Date();
				Logger.error(tag, "unable to parse month format " + this.month);
				e.printStackTrace();
			}
			descriptionView.setText(getString(AppResources.StringRes.ShareData_History_subtitle, monthFormatter.format(month)));
			loadHistory();
		}
	}

	/**
	 * Has three outcomes. A null list from a fresh response shows a warning and hides the header.
	 * An empty list from a fresh response shows the empty message. Anything else shows LOADED and
	 * refreshes the rows.
	 */
	private void setData(ShareDataRecipientHistoryResponse responseData, boolean pCache) {
		Logger.debug(tag, "setData");
		history = responseData.getShareDataRecipientHistory();
		if (history == null && !pCache) {
			stateView.setTitle(getString(AppResources.StringRes.GenericErrors_GenericFunctionalError_title));
			stateView.setState(StatusView.State.WARNING);
			listHeader.setVisibility(View.GONE);
		} else {
			listHeader.setVisibility(View.VISIBLE);
			// Cache results never reach the warning or empty states. A cached null or empty list
			// ends in LOADED with zero rows, because getCount returns 0 for null.
			if (history != null && history.size() == 0 && !pCache) {
				stateView.setTitle(getString(AppResources.StringRes.ShareData_HistoryEmpty_Txt2));
				stateView.setDescription(getString(AppResources.StringRes.ShareData_HistoryEmpty_Txt));
				stateView.setState(StatusView.State.EMPTY);
			} else {
				stateView.setState(StatusView.State.LOADED);
				// The adapter reads the history field directly, so notifying it is enough to
				// redraw the rows.
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = ShareDataRecipientHistoryActivity.class.getSimpleName();

		Bundle args = getIntent().getExtras();
		if (args != null) {
			Logger.info(tag, "Arguments are not null");
			// menuCode is static, so every instance of this activity shares the last value read.
			menuCode = args.getString("MENU_CODE");
			recipientMsisdn = args.getString("extra_phone_number");
			month = args.getString("extra_date");
		}

		ActivityUtils.applyLocale(this);
		setContentView(AppResources.LayoutRes.myaccount_sharedata_recipient_history);
		setTitle(AppResources.StringRes.ShareData_History_barTitle);

		listHeader = findViewById(AppResources.IdRes.list_header);
		recipientView = (TextView) findViewById(AppResources.IdRes.recipient);
		recipientView.setText(recipientMsisdn);

		// The Locale returned by applyLocale makes month names follow the app language.
		monthFormatter = new SimpleDateFormat("MMMM yyyy", ActivityUtils.applyLocale(this));
		monthParser = new SimpleDateFormat("yyyyMM");

		Date month;
		// A missing month becomes the current month in yyyyMM form, so the first request and the
		// calendar always receive a month.
		if (this.month == null) {
			month = new Date();
			this.month = monthParser.format(month);
		} else {
			try {
				month = monthParser.parse(this.month);
			} catch (ParseException e) {
				month = new Date();
				Logger.error(tag, "unable to parse month format " + this.month);
				e.printStackTrace();
			}
		}

		calendarButton = (ImageView) findViewById(AppResources.IdRes.calendar);
		calendarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View pView) {
				Intent i = new Intent(ShareDataRecipientHistoryActivity.this, ShareDataRecipientHistoryCalendarActivity.class);
				i.putExtra("extra_date", ShareDataRecipientHistoryActivity.this.month);
				startActivityForResult(i, 8);
				ActivityUtils.applyTransition(ShareDataRecipientHistoryActivity.this);
			}
		});
		descriptionView = (TextView) findViewById(AppResources.IdRes.description);
		descriptionView.setText(getString(AppResources.StringRes.ShareData_History_subtitle, monthFormatter.format(month)));

		// This must come before loadHistory, because the RequestTask built there receives
		// stateView.
		stateView = new StatusView(ShareDataRecipientHistoryActivity.this,
				findViewById(AppResources.IdRes.waiting_layout),
				findViewById(AppResources.IdRes.empty_view), findViewById(AppResources.IdRes.infos_view));

		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);

		loadHistory();
	}

	final class RecipientHistoryAdapter extends BaseAdapter {
		final class HistoryItemHolder {
			TextView operationView;
			TextView dateView;
			TextView amountView;

			public HistoryItemHolder(View view) {
				operationView = (TextView) view.findViewById(AppResources.IdRes.operation);
				dateView = (TextView) view.findViewById(AppResources.IdRes.date);
				amountView = (TextView) view.findViewById(AppResources.IdRes.amount);
			}
		}

		@Override
		public final boolean isEnabled(int position) {
			// All rows are display-only and cannot be selected.
			return false;
		}

		@Override
		public final int getCount() {
			if (history != null) {
				return history.size();
			}
			return 0;
		}

		@Override
		public final Object getItem(int position) {
			if (history != null) {
				return history.get(position);
			}
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ShareDataRecipientHistoryActivity.this).inflate(AppResources.LayoutRes.myaccount_sharedata_history_list_item, null);
			}

			HistoryItemHolder holder = (HistoryItemHolder) convertView.getTag();
			if (holder == null) {
				holder = new HistoryItemHolder(convertView);
				convertView.setTag(holder);
			}

			// Positions are bounded by getCount, which is the size of the same history list.
			ShareDataRecipientTransaction item = history.get(position);
			holder.amountView.setText(item.getVolume());
			// Only the operation "add" is shown as a share with a green amount; any other value is
			// shown as a recover with a red amount.
			if (item.getOperation().equals("add")) {
				holder.operationView.setText(AppResources.StringRes.ShareData_History_shareTxt);
				holder.amountView.setTextColor(getResources().getColor(AppResources.ColorRes.func_green));
			} else {
				holder.operationView.setText(AppResources.StringRes.ShareData_History_recoverTxt);
				holder.amountView.setTextColor(getResources().getColor(AppResources.ColorRes.func_red));
			}
			String date = ActivityUtils.formatDate(ShareDataRecipientHistoryActivity.this, AppResources.StringRes.General_Format_Date, item.getDate());
			// A 12-hour pattern is used only when the system TIME_12_24 setting is non-null and
			// not "24". A null setting or "24" uses General_Format_Time.
			String time_format = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
			String time = (time_format != null && !time_format.equals("24")) ? ActivityUtils.formatDate(ShareDataRecipientHistoryActivity.this, AppResources.StringRes.last_update_timeformat_12, item.getDate()) : ActivityUtils.formatDate(ShareDataRecipientHistoryActivity.this, AppResources.StringRes.General_Format_Time, item.getDate());
			// The date and time strings fill the two arguments of date_time_format.
			holder.dateView.setText(ShareDataRecipientHistoryActivity.this.getString(AppResources.StringRes.date_time_format, date, time));

			return convertView;
		}
	}
	public static String menuCode;
}
