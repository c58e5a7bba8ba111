/*
 * Wraps a DecimalFormat built for one of a fixed set of separator patterns, and formats and parses
 * amounts with it. getCurrencyFormat maps a pattern string to grouping and decimal characters plus
 * a layout, always starting from an en_US format. parseDouble turns the separators back into plain
 * Java notation before calling Double.parseDouble.
 */
package com.jalvolio.currency;

import com.jalvolio.exception.CurrencyException;
import com.jalvolio.i18n.Message;
import com.jalvolio.util.Utility;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

public class CurrencyFormat implements Serializable {

	//~ Instance Variables =====================================================================

	private static final String COMMA_DOT_THREE_DECIMAL_PRECISION = "#,##0.000";
	/**
	 * Only COMMA_DOT, COMMA and the three-decimal pattern ever reach applyPattern. The other
	 * constants are lookup keys, because pattern syntax always reads comma as grouping and dot as
	 * decimal, whatever symbols are set.
	 */
	private static final String COMMA_DOT = "#,##0.00";
	private static final String QUOTE_DOT = "#'##0.00";
	private static final String SPACE_DOT = "# ##0.00";
	private static final String DOT_COMMA = "#.##0,00";
	private static final String SPACE_COMMA = "# ##0,00";
	private static final String COMMA = "#,##0";
	private static final String QUOTE = "#'##0";
	private static final String SPACE = "# ##0";
	private static final String DOT = "#.##0";
	private DecimalFormat _currencyFormat;
	private String _pattern;

	//~ Constructors ===========================================================================

	public CurrencyFormat(DecimalFormat currencyFormat, String pattern) {
		_currencyFormat = currencyFormat;
		_pattern = pattern;
	}

	//~ Methods ================================================================================

	public String format(double amount) {
		return _currencyFormat.format(amount);
	}

	public String format(String amount) {
		// The string is parsed as plain Java notation rather than with this format's separators,
		// so 1,234.5 throws NumberFormatException.
		return this.format(Double.parseDouble(amount));
	}

	public double parseDouble(String amount) throws CurrencyException {
		// Grouping characters must be removed before the decimal separator becomes a dot. With
		// DOT_COMMA, 1.234,56 becomes 1234,56 and then 1234.56, whereas the reverse order would
		// strip the new dot.
		amount = Utility.replaceString(amount, this.getGroupingSeparator() + "", "");
		amount = Utility.replaceString(amount, this.getDecimalSeparator() + "", ".");

		StringTokenizer tokens = new StringTokenizer(amount, ".");

		// More than two dot-separated tokens means several decimal separators. For example, 1,2,3
		// under DOT_COMMA becomes 1.2.3 and is rejected.
		if (tokens.countTokens() > 2) {
			throw new CurrencyException(Message.FOUND_INVALID_NUMBER_OF_DECIMAL_SEPARATORS_IN_THE_AMOUNT_FIELD);
		} else {
			return Double.parseDouble(amount);
		}
	}

	private char getDecimalSeparator() {
		return _currencyFormat.getDecimalFormatSymbols().getDecimalSeparator();
	}

	private char getGroupingSeparator() {
		return _currencyFormat.getDecimalFormatSymbols().getGroupingSeparator();
	}

	public static CurrencyFormat getCurrencyFormat(String pattern) {
		DecimalFormat df = null;

		if (pattern.equals(COMMA_DOT)) {
			df = getDecimalFormat(',', '.', COMMA_DOT);
		} else if (pattern.equals(QUOTE_DOT)) {
			df = getDecimalFormat('\'', '.', COMMA_DOT);
		} else if (pattern.equals(SPACE_DOT)) {
			df = getDecimalFormat(' ', '.', COMMA_DOT);
		} else if (pattern.equals(DOT_COMMA)) {
			df = getDecimalFormat('.', ',', COMMA_DOT);
		} else if (pattern.equals(SPACE_COMMA)) {
			df = getDecimalFormat(' ', ',', COMMA_DOT);
		} else if (pattern.equals(COMMA)) {
			df = getDecimalFormat(',', '.', COMMA);
		} else if (pattern.equals(QUOTE)) {
			df = getDecimalFormat('\'', '.', COMMA);
		} else if (pattern.equals(SPACE)) {
			df = getDecimalFormat(' ', '.', COMMA);
		} else if (pattern.equals(DOT)) {
			df = getDecimalFormat('.', '.', COMMA);
		} else if(pattern.equals(COMMA_DOT_THREE_DECIMAL_PRECISION)){
				df = getDecimalFormat(',', '.', pattern);
		} else {
			// Unknown patterns fall back to comma grouping with dot decimals and two places, yet
			// toString still returns the requested pattern.
			df = getDecimalFormat(',', '.', COMMA_DOT);
		}

		return new CurrencyFormat(df, pattern);
	}

	private static DecimalFormat getDecimalFormat(char groupSeparator, char decimalSeparator, String pattern) {
		// Starting from en_US and then overriding the symbols keeps output independent of the JVM
		// default locale. For SPACE_COMMA, 1234.5 formats as 1 234,50.
		DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(new Locale("en", "US"));
		DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
		symbols.setGroupingSeparator(groupSeparator);
		symbols.setDecimalSeparator(decimalSeparator);
		symbols.setMonetaryDecimalSeparator(decimalSeparator);
		df.setDecimalFormatSymbols(symbols);

		if (pattern != null) {
			df.applyPattern(pattern);
		}

		return df;
	}

	public String toString() {
		return this._pattern;
	}
}
