package com.jalvolio.file.download;

import java.util.ArrayList;
import java.util.List;

/**
 * A single row of data in a download; a list of objects.
 */
public class DownloadRow {
	/**
	 * Not written by any of the handlers here.
	 */
	private Object _key;
	/**
	 * Values are kept in column order; handlers read them by position against the header, so
	 * insert and set calls must keep that order.
	 */
	private List _values = new ArrayList();
	/**
	 * Null means no currency columns for this row; handlers write codes only when the list is
	 * present.
	 */
	private List<String> _currencyCodes;

	/**
	 * An optional key used by web pages to identify the instance uniquely.
	 * This is used to allow the selection of objects to be deleted or processed
	 * in some other way.
	 */
	public void setKey(Object key) {
		_key = key;
	}

	/**
	 * Adds the specified value to the row.
	 * @param value The specified value to add to the row.
	 */
	public void addValue(Object value) {
		_values.add(value);
	}

	/**
	 * Adds the specified value to the row at the specified location.
	 * @param index The position to enter the value into.
	 * @param value The value to enter into the row.
	 */
	public void addValue(int index, Object value) {
		// Shifts later values right, which moves them into the next columns when written.
		_values.add(index, value);
	}

	/**
	 * Sets the value at the specified location to the value.
	 * @param index The position to set the value to.
	 * @param value The value to set.
	 */
	public void setValue(int index, Object value) {
		// Replaces only an existing position; an index at or past the current size throws
		// IndexOutOfBoundsException.
		_values.set(index, value);
	}

	/**
	 * set the associated currency codes
	 */
	public void setCurrencyCodes(List<String> currencyCodes) {
		_currencyCodes = currencyCodes;
	}

	/**
	 * Returns the key value for the row.
	 * @return The key value for the row.
	 */
	public Object getKey() {
		return _key;
	}

	/**
	 * Returns the list of values for the row.
	 * @return The list of values for the row.
	 */
	public List getValues() {
		return _values;
	}

	/**
	 * get the associated currency codes
	 */
	public List<String> getCurrencyCodes() {
		return _currencyCodes;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return _values.toString();
	}
}
