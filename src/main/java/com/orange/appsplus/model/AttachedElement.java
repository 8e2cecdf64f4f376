package com.orange.appsplus.model;

import android.graphics.Bitmap;

/**
 * The catalog page a page view shows (kept in the view's tag appsplus_attached_element), with the
 * state of its icon: loadState 0 once the icon is loaded (iconLoader then gives it), 1 while it
 * loads, 2 when there is none or it could not be loaded.
 */
public final class AttachedElement {

	public final Catalog.Page page;
	public int loadState = 2;
	public IconLoader iconLoader;
	/** The icon is one colour that may be tinted. */
	public boolean tintable;

	public AttachedElement(Catalog.Page page) {
		this.page = page;
		this.tintable = page.tintable;
	}

	/**
	 * Gives the loaded icon of an element.
	 */
	public interface IconLoader {

		/** The element's icon, null when it is not loaded. */
		Bitmap load(AttachedElement element);
	}
}
