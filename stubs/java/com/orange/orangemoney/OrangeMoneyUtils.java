/*
 * Stand-in for the mobile-money client library com.orange.orangemoney (served by no registry):
 * only the members the app calls.
 */
package com.orange.orangemoney;

import java.util.Locale;

/** Number and amount formats of the mobile-money screens. */
public final class OrangeMoneyUtils {

	private OrangeMoneyUtils() {
	}

	/**
	 * The number in E.164 form by a template: the template's leading digits (country code) followed
	 * by the number's last N digits, N being the count of '$' in the template.
	 *
	 * @return null when the number does not match the regex or is shorter than N
	 */
	public static String getE164TemplateNumber(String number, String regex, String template) {
		if (number == null || regex == null || template == null || !number.matches(regex)) {
			return null;
		}
		int digits = template.length() - template.replace("$", "").length();
		String prefix = template.replace("$", "");
		String plain = number.replaceAll("[^0-9]", "");
		return plain.length() < digits ? null : prefix + plain.substring(plain.length() - digits);
	}

	/** An amount without decimals when it is whole, else with two. */
	public static String getCashValue(float value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.2f", value);
	}
}
