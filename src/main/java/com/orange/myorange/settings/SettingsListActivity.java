/*
 * Lets the user pick one value from a list and saves the pick as a preference when leaving with
 * Back. The ChoiceListData extra supplies the preference key, two parallel string-array resources
 * (labels and stored values, matched by index), and an optional title, icon and description.
 * onCreate validates that data, adds the description as a non-selectable list header, and
 * preselects the saved value. ChoiceAdapter draws one checkable row per label. onItemClick moves
 * selectedIndex, and onBackPressed turns that index into a value, persists it and returns the key
 * to the caller.
 */
package com.orange.myorange.settings;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.myorange.R;
import com.orange.myorange.settings.model.ChoiceListData;
import com.orange.myorange.util.BalanceHelper;
import com.orange.myorange.util.ActivityUtils;
import com.orange.myorange.util.generic.BaseActivity;
import com.orange.eden.log.Logger;

public class SettingsListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public ListView listView;
	public ChoiceAdapter adapter;
	/**
	 * Starts at -1, but onCreate always replaces -1 with 0, so after onCreate it is a valid index
	 * into both arrays.
	 */
	public int selectedIndex = -1;
	public ChoiceListData choiceData;

	@Override
	public void onBackPressed() {
		// The saved value is taken from entryValues at the same index as the visible label, so the
		// two arrays must stay the same length and order; Back saves even when the selection did
		// not change.
		String s = getEntryValue(selectedIndex);
		BalanceHelper.setPreference(getApplicationContext(), choiceData.key, s);
		Intent data = new Intent();
		// Only the key is returned, so the caller has to re-read the preference to learn the new
		// value.
		data.putExtra("extra_key", choiceData.key);
		setResult(RESULT_OK, data);
		super.onBackPressed();
	}

	public static ChoiceListData getChoiceData(SettingsListActivity activity) {
		return activity.choiceData;
	}

	public static int getSelectedIndex(SettingsListActivity activity) {
		return activity.selectedIndex;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Configure Log
		{
			tag = "SettingsListActivity";
		}

		// Configure Activity
		{
			ActivityUtils.applyLocale(this);
			setContentView(R.layout.settings_choice_list);
			setTitle(getString(R.string.Settings_Android_barTitle));
		}

		Bundle b = getIntent().getExtras();
		if (b != null) {
			choiceData = (ChoiceListData) b.get("extra_data");
			// A resource id of 0 means no resource, so each check stops the screen before an array
			// lookup with id 0 could fail later.
			if (choiceData.entriesResId == 0) {
				throw new IllegalArgumentException("No entriesResId found");
			}
			if (choiceData.entryValuesResId == 0) {
				throw new IllegalArgumentException("No entryValuesResId found");
			}
			if (choiceData.key == null) {
				throw new IllegalArgumentException("No key found");
			}
		}

		listView = (ListView) findViewById(android.R.id.list);

		if (!TextUtils.isEmpty(choiceData.title)) {
			((TextView) findViewById(R.id.settings_header)).setText(choiceData.title);
		}

		if (!TextUtils.isEmpty(choiceData.iconName)) {
			Drawable logo = getResources().getDrawable(ActivityUtils.getDrawableId(this, choiceData.iconName));
			if (logo != null) {
				((ImageView) findViewById(R.id.header_icon)).setImageDrawable(logo);
			}
		}

		if (choiceData.description != null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View headerView = inflater.inflate(R.layout.settings_choice_list_header, null);
			((TextView) headerView.findViewById(R.id.list_desc)).setText(choiceData.description);
			// Passing false as isSelectable keeps the header from being clicked, but it still
			// takes list position 0, which onItemClick compensates for.
			listView.addHeaderView(headerView, null, false);
		}

		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// getValueIndex looks up where the stored value sits in entryValues; -1 (nothing stored or
		// no match) falls back to the first entry.
		selectedIndex = BalanceHelper.getValueIndex(this, choiceData.key, null, choiceData.entryValuesResId);
		if (selectedIndex == -1) {
			selectedIndex = 0;
		}

		adapter = new ChoiceAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header view takes the first list position
		if (choiceData.description != null) {
			// With a header, tapping the third row arrives as position 3 and becomes entry index
			// 2; without this shift the wrong value would be saved and the last row would read
			// past the arrays.
			position--;
		}

		Logger.debug(tag, "Selected item=" + position + " name=" + getResources().getStringArray(choiceData.entriesResId)[position] + " value=" + getEntryValue(position));

		selectedIndex = position;

		// Redrawing all rows makes getView recompute every check mark, so only the new selection
		// stays checked.
		adapter.notifyDataSetChanged();

	}

	/**
	 * Reads the values array on each call instead of caching it; the position must already be
	 * header-adjusted.
	 */
	public final String getEntryValue(int position) {
		String[] entryValues = getResources().getStringArray(choiceData.entryValuesResId);

		String value = entryValues[position];

		return value;
	}

	private class ChoiceAdapter extends BaseAdapter {

		public String[] entries = null;

		public ChoiceAdapter() {
			super();
			// Labels are loaded once, and getCount uses their length, so the list shows as many
			// rows as there are labels.
			entries = getResources().getStringArray(getChoiceData(SettingsListActivity.this).entriesResId);
		}

		@Override
		public int getCount() {
			return entries.length;
		}

		@Override
		public Object getItem(int position) {
			return entries[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(SettingsListActivity.this);
			View view = inflater.inflate(R.layout.settings_choice_list_item, null);
			CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(android.R.id.text1);
			checkedTextView.setText(entries[position]);
			// The check state comes only from selectedIndex, not from the ListView's own choice
			// tracking, which keeps the display in step with what onBackPressed will save.
			checkedTextView.setChecked(getSelectedIndex(SettingsListActivity.this) == position);
			return view;
		}
	}

}
