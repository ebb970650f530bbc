/*
 * Turns a count into a short label with a unit suffix, such as 1234 into "1.2k" and 56789 into
 * "56k", and returns "--" for negative counts.
 */
package io.bluemoon.utils;

public class CountUtil {

	public static String toShort(long count) {
		// Each range boundary is a power of a thousand, so the scaled value handed to format is
		// always at least 1 and below 1000.
		if (count < 0) {
            return "--";
        } else if (count < 1e3F) {
            return "" + count;
        } else if (count < 1e6F) {
            return toKilo(count);
        } else if (count < 1e9F) {
            return toMega(count);
        } else if (count < 1e12F) {
            return toGiga(count);
        } else {
            return toTera(count);
        }
	}

	private static String toKilo(long count) {
		return format(count / 1e3F) + "k";
	}

	private static String toMega(long count) {
		return format(count / 1e6F) + "m";
	}

	private static String toGiga(long count) {
		return format(count / 1e9F) + "g";
	}

	private static String toTera(long count) {
		return format(count / 1e12F) + "t";
	}

	private static String format(float v) {
		// Values under 10 keep one decimal place, in the default locale's format. Larger values
		// are cut off, not rounded, so 56.789 becomes "56".
		if (v < 10) {
            return String.format("%.1f", v);
        } else {
            return String.format("%d", (int) v);
        }
	}
}
