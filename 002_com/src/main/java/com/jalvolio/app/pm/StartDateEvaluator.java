/*
 * Keeps a running minimum of the dates passed to evaluate. There is no reset, so each item needs a
 * new instance.
 */
package com.jalvolio.app.pm;

import java.util.Date;

/**
 * StartDateEvaluator
 * <p>
 * <p>Given the start dates of the parts of an item, determine the start date of the item: the
 * earliest of them. Null dates are skipped.
 */
public class StartDateEvaluator {
	private Date _date;

	/**
	 * @param date a start date to combine into the start date
	 */
	public void evaluate(Date date) {
		// Strictly before: an equal date keeps the instance stored first.
		if (date != null && (_date == null || date.before(_date))) {
			_date = date;
		}
	}

	/**
	 * @return the earliest date evaluated, or null when none was given
	 */
	public Date getDate() {
		return _date;
	}
}
