package com.orange.myorange.dialog.data;

/**
 * What a settings dialog asks: its title and description, the string arrays of its entries and of
 * their values, and the preference key the chosen value is stored under.
 */
public class DialogData {
	public String title;
	public String key;
	public int entries;
	public int values;
	public String data;
	public String description;
}
