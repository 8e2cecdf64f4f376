package com.orange.myorange.myaccount.plan;

/**
 * An entry of the list of buttons under the plan: the screen it opens (a class, else a menu code)
 * and its title.
 */
class MenuItem2 {

	Class targetClass;
	String menuCode;
	String title;

	@Override
	public String toString() {
		return title;
	}
}
