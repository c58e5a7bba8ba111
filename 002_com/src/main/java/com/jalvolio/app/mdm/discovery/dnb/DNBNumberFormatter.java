/*
 * Normalizes D-U-N-S numbers for storage and comparison by removing blanks and dashes and then
 * left-padding with zeros.
 */
package com.jalvolio.app.mdm.discovery.dnb;

/**
 * Brings a D-U-N-S number to the one form it is stored and compared in: its nine digits, without
 * dashes or blanks, left-padded with zeros (D&B drops leading zeros in some answers).
 */
public final class DNBNumberFormatter {

	private static final int DUNS_LENGTH = 9;

	private DNBNumberFormatter() {
	}

	/**
	 * @return the nine-digit number, or null for null; a number that has other characters than
	 *         digits, dashes and blanks is returned as given, trimmed
	 */
	public static String format(String dunsNumber) {
		if (dunsNumber == null) {
			return null;
		}
		String digits = dunsNumber.replaceAll("[\\s-]", "");
		if (!digits.matches("\\d*")) {
			return dunsNumber.trim();
		}
		StringBuilder sb = new StringBuilder();
		// Pads up to nine digits. "1234-567" leaves "1234567", which has seven digits, so two
		// zeros give "001234567". A number with more than nine digits is kept whole and not cut.
		for (int i = digits.length(); i < DUNS_LENGTH; i++) {
			sb.append('0');
		}
		return sb.append(digits).toString();
	}
}
