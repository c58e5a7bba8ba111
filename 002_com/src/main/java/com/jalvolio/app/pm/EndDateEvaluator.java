/*
 * Keeps a running maximum of the dates passed to evaluate. There is no reset, so each item needs a
 * new instance.
 */
package com.jalvolio.app.pm;

import java.util.Date;

/**
 * EndDateEvaluator
 * <p>
 * <p>Given the end dates of the parts of an item, determine the end date of the item: the latest
 * of them. Null dates are skipped.
 */
public class EndDateEvaluator {
	private Date _date;

	/**
	 * @param date an end date to combine into the end date
	 */
	public void evaluate(Date date) {
		// Strictly after: an equal date keeps the instance stored first.
		if (date != null && (_date == null || date.after(_date))) {
			_date = date;
		}
	}

	/**
	 * @return the latest date evaluated, or null when none was given
	 */
	public Date getDate() {
		return _date;
	}
}
