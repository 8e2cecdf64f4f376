/*
 * Presents a scrolling list of months, going back from the current month, with disabled year
 * header rows between the years, and returns the month the user picks. onCreate turns the caller's
 * yyyyMM extra into selectedYear/selectedMonth and today into currentYear/currentMonth. The
 * adapter and the click listener both map a list position to a year and month with the same
 * arithmetic on currentMonth. Choosing a month other than the selected one finishes the screen
 * with RESULT_OK and that month as yyyyMM.
 */
package com.orange.myorange.myaccount.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.eden.log.Logger;
import com.orange.myorange.AppResources;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareDataRecipientHistoryCalendarActivity extends BaseActivity {
	private String month = "";
	/**
	 * The selected pair marks the checked row, and the current pair anchors the position
	 * arithmetic.
	 */
	private int selectedYear;
	private int selectedMonth;
	private int currentYear;
	private int currentMonth;

	private CalendarAdapter adapter = new CalendarAdapter();
	private ListView monthList;
	private DateFormat monthFormatter;
	private DateFormat monthParser;

	final class CalendarAdapter extends BaseAdapter {
		final class CalendarItemHolder {
			View itemView;

			public CalendarItemHolder(View view) {
				this.itemView = view;
			}
		}

		@Override
		public final int getItemViewType(int position) {
			if (isHeaderPosition(position)) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public final int getViewTypeCount() {
			return 2;
		}

		// Rows go back in time from the current month; row 0 and every 13th row after the current year's months are year headers
		private boolean isHeaderPosition(int position) {
			// Example: if currentMonth is 3, position 0 is the current year's header and positions
			// 1 to 3 are March, February and January. Position 4 gives 13 % 13 == 0, so it is the
			// previous year's header, and position 5 is that year's December.
			return position == 0 || (12 - currentMonth + position) % 13 == 0;
		}

		@Override
		public final boolean isEnabled(int position) {
			return (!isHeaderPosition(position));
		}

		@Override
		public final int getCount() {
			// This gives 17 month rows plus one header per year they span. For currentMonth 3: (11
			// - 3 + 17) / 12 = 2, plus 18 makes 20 rows, with headers at 0, 4 and 17.
			return (11 - currentMonth + 17) / 12 + 1 + 17;
		}

		@Override
		public final Object getItem(int position) {
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {

				// The two view types keep recycled views matched to their row kind, so a header
				// layout is never reused for a month row.
				if (getItemViewType(position) == 0) {
					convertView = LayoutInflater.from(ShareDataRecipientHistoryCalendarActivity.this).inflate(AppResources.LayoutRes.myaccount_sharedata_calendar_year_list_item, null);
				} else {
					convertView = LayoutInflater.from(ShareDataRecipientHistoryCalendarActivity.this).inflate(AppResources.LayoutRes.myaccount_sharedata_calendar_month_list_item, null);
				}
			}

			CalendarItemHolder holder = (CalendarItemHolder) convertView.getTag();
			if (holder == null) {
				holder = new CalendarItemHolder(convertView);
				convertView.setTag(holder);
			}

			convertView.setEnabled(isEnabled(position));

			int year;
			int month;
			if (getItemViewType(position) == 0) {
				// Integer division by 13 counts how many year boundaries lie above this row. For
				// currentMonth 3 and position 4: (9 + 4) / 13 = 1, which is the previous year.
				year = currentYear - (12 - currentMonth + position) / 13;
				((TextView) holder.itemView.findViewById(AppResources.IdRes.year)).setText(String.valueOf(year));
			} else {
				year = currentYear - (12 - currentMonth + position) / 13;
				// For currentMonth 3 and position 5: 14 % 13 = 1, so the month is 12. A remainder
				// of 0 would give 13, but those positions are headers.
				month = 13 - (12 - currentMonth + position) % 13;
				String formattedMonth = String.valueOf(year) + String.format("%02d", month);
				Date monthDate;
				try {
					// On a parse failure, today's date is used for the label.
					monthDate = monthParser.parse(formattedMonth);
				} catch (ParseException e) {
					monthDate = new Date();
					Logger.error(tag, "unable to parse month format " + ShareDataRecipientHistoryCalendarActivity.this.month);
					e.printStackTrace();
				}
				TextView moonthView = (TextView) holder.itemView.findViewById(AppResources.IdRes.month);
				// Capitalize the first letter of the month name
				moonthView.setText(String.valueOf(monthFormatter.format(monthDate).charAt(0)).toUpperCase() + monthFormatter.format(monthDate).subSequence(1, monthFormatter.format(monthDate).length()));
				// Non-selected rows set the checkbox INVISIBLE explicitly, so a recycled row never
				// keeps an earlier check mark.
				if (year == selectedYear && month == selectedMonth) {
					holder.itemView.findViewById(AppResources.IdRes.checkbox).setVisibility(View.VISIBLE);
					moonthView.setTextColor(getResources().getColor(AppResources.ColorRes.accent_text_selector));
				} else {
					holder.itemView.findViewById(AppResources.IdRes.checkbox).setVisibility(View.INVISIBLE);
					moonthView.setTextColor(getResources().getColorStateList(AppResources.ColorRes.black_text_selector));
				}
			}
			return convertView;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = ShareDataRecipientHistoryCalendarActivity.class.getSimpleName();

		month = getIntent().getExtras().getString("extra_date");
		Logger.verbose(tag, "month=" + month);
		monthFormatter = new SimpleDateFormat("MMMM yyyy", ActivityUtils.applyLocale(this));;
		monthParser = new SimpleDateFormat("yyyyMM");
		// Because the parser is non-lenient, an out-of-range value such as month 13 fails and
		// falls back to today instead of rolling into the next year.
		monthParser.setLenient(false);

		DateFormat yearFormatter = new SimpleDateFormat("yyyy");
		DateFormat numMonthFormatter = new SimpleDateFormat("MM");
		Date todayDate = new Date();
		Date selectedDate;
		try {
			selectedDate = monthParser.parse(month);
		} catch (ParseException e) {
			selectedDate = new Date();
			Logger.error(tag, "unable to parse month format " + month);
			e.printStackTrace();
		}
		// The year and month integers are obtained by formatting the Date with the yyyy and MM
		// patterns and parsing the digits.
		this.selectedYear = Integer.parseInt(yearFormatter.format(selectedDate));
		this.selectedMonth = Integer.parseInt(numMonthFormatter.format(selectedDate));
		this.currentYear = Integer.parseInt(yearFormatter.format(todayDate));
		this.currentMonth = Integer.parseInt(numMonthFormatter.format(todayDate));

		ActivityUtils.applyLocale(this);
		setContentView(AppResources.LayoutRes.myaccount_sharedata_recipient_calendar);
		setTitle(AppResources.StringRes.ShareData_History_barTitle);

		monthList = (ListView) findViewById(android.R.id.list);
		monthList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		monthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> pAdapter, View pView, int pPosition, long pId) {
				// This uses the same position mapping as getView, so the tapped row's label and
				// the returned month agree.
				int year = currentYear - (12 - currentMonth + pPosition) / 13;
				int month = 13 - (12 - currentMonth + pPosition) % 13;
				// Tapping the already-selected month leaves the screen open with no result.
				// Otherwise the month is zero-padded, so March becomes the year followed by "03",
				// and the history screen reads it under request code 8.
				if (year != selectedYear || month != selectedMonth) {
					Intent myIntent = new Intent();
					myIntent.putExtra("extra_date", String.valueOf(year) + String.format("%02d", month));
					setResult(Activity.RESULT_OK, myIntent);
					finish();
					ActivityUtils.applyBackTransition(ShareDataRecipientHistoryCalendarActivity.this);
				}
			}
		});
	}
}
