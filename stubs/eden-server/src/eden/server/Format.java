/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Texts of amounts and durations as the answers show them.
 */
final class Format {

	private Format() {
	}

	/** "2500 FCFA", "512 MB", "1.5 GB" (MB from 1024 up), "30 min"; at most two decimals. */
	static String amount(double value, String unit) {
		if ("MB".equals(unit) && Math.abs(value) >= 1024) {
			return number(value / 1024) + " GB";
		}
		return unit == null || unit.isEmpty() ? number(value) : number(value) + " " + unit;
	}

	/** The value with at most two decimals and no trailing zero. */
	static String number(double value) {
		BigDecimal rounded = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
		return rounded.signum() == 0 ? "0" : rounded.toPlainString();
	}

	/** "hh:mm:ss". */
	static String duration(int seconds) {
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
