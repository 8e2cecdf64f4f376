package com.orange.appsplus.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A catalog of offers as the back end sends it: its pages, the first one being shown when the
 * catalog is opened.
 */
public final class Catalog {

	public String name;
	public List<Page> pages = new ArrayList<Page>();

	/**
	 * A page: a title (empty: none), an icon URL (null: none), banners (the carrousel) and items
	 * (buttons).
	 */
	public static final class Page {
		public String id;
		public String title;
		public String icon;
		/** Shown without its title row. */
		public boolean compact;
		/** Its icon is one colour that may be tinted. */
		public boolean tintable;
		public List<Entry> banners = new ArrayList<Entry>();
		public List<Entry> items = new ArrayList<Entry>();
	}

	/**
	 * A banner or an item: its text, its image URL (null: none) and its link ("page:&lt;id&gt;",
	 * "catalog:&lt;name&gt;" or a URL).
	 */
	public static final class Entry {
		public String label;
		public String image;
		public String link;
	}
}
