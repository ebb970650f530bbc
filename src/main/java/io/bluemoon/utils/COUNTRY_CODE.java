/*
 * Maps language codes to fixed integers and parses either form back from a string.
 */
package io.bluemoon.utils;

public enum COUNTRY_CODE {
	ko(1),
	en(2),
	ja(3),
	zh(4);

	public int value;

	private COUNTRY_CODE(int value) {
		this.value = value;
	}

	/**
	 * Accepts the numeric value as text or the exact constant name, case-sensitively. For example
	 * "3" and "ja" both give 3, while "JA", null or empty text give 0.
	 */
	public static int strToInt(String strCountryCode) {
		int cc = 0;
		if (!StringUtil.isEmpty(strCountryCode)) {
			if (strCountryCode.equals(ko.value + "")) {
				cc = ko.value;
			}
			else if (strCountryCode.equals(en.value + "")) {
				cc = en.value;
			}
			else if (strCountryCode.equals(ja.value + "")) {
				cc = ja.value;
			}
			else if (strCountryCode.equals(zh.value + "")) {
				cc = zh.value;
			}
			else if (strCountryCode.equals(ko.name())) {
				cc = ko.value;
			}
			else if (strCountryCode.equals(en.name())) {
				cc = en.value;
			}
			else if (strCountryCode.equals(ja.name())) {
				cc = ja.value;
			}
			else if (strCountryCode.equals(zh.name())) {
				cc = zh.value;
			}
		}
		return cc;
	}

	public static COUNTRY_CODE strToEnum(String strCountryCode) {
		int cc = strToInt(strCountryCode);
		// Unmatched input, which strToInt reports as 0, falls back to en.
		return cc == ko.value ? ko :
			cc == en.value ? en :
				cc == ja.value ? ja :
					cc == zh.value ? zh :
						en;
	}
}
