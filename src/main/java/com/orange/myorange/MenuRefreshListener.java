package com.orange.myorange;

/**
 * The main screen as seen by the screens it hosts: their title, the side menus, and the refresh
 * indicator shown while requests run.
 */
public interface MenuRefreshListener {

	void setTitle(CharSequence title);

	void refreshMenus();

	/** A request started. */
	void onPreRefresh();

	/** A request ended. */
	void onPostRefresh();
}
