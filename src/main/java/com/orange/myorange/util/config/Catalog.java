package com.orange.myorange.util.config;

import android.graphics.drawable.Drawable;

/**
 * Look of a catalog of offers: its title and colours (colour names or #RRGGBB) and its icon.
 */
public class Catalog {
	public String name;
	public String title;
	public String textColor;
	public String backgroundColor;
	public Drawable icon;
}
