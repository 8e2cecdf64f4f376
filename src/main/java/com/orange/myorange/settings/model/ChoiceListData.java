package com.orange.myorange.settings.model;

import java.io.Serializable;

/**
 * A list-type setting as SettingsListActivity shows it (extra "extra_data"): the preference key, the
 * header (title, icon name, description) and the entries and values arrays (same order).
 */
public class ChoiceListData implements Serializable {

	public String key;
	public String title;
	/** Name of the header's drawable; null: none. */
	public String iconName;
	/** Text above the entries; null: none. */
	public String description;
	public int entriesResId;
	public int entryValuesResId;
}
