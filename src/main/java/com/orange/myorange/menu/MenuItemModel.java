package com.orange.myorange.menu;

import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;

/**
 * A row of a side menu: type 1 a menu code, 2 a separator, 3 a line of the account.
 */
public class MenuItemModel {
	public final int type;
	public final String code;
	public final String title;
	public final Drawable icon;
	/** Sound played when the row is picked, or null. */
	public final AssetFileDescriptor sound;

	public MenuItemModel(int type, String code, String title, Drawable icon, AssetFileDescriptor sound) {
		this.type = type;
		this.code = code;
		this.title = title;
		this.icon = icon;
		this.sound = sound;
	}
}
