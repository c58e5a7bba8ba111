/*
 * Converts an amount of a unit to milliseconds through a fixed day count per unit.
 */
package com.melnenix.sync.server.config;

/**
 * The unit of the age after which finished sync records are purged.
 */
public enum AuditTablePurgeTimeUnit {
	DAY(1),
	WEEK(7),
	MONTH(30),
	YEAR(365);

	private final int days;

	private AuditTablePurgeTimeUnit(int days) {
		this.days = days;
	}

	/**
	 * For example, 2 WEEK gives 2 × 7 × 86,400,000 = 1,209,600,000 ms. A month always counts 30
	 * days and a year 365.
	 */
	public long toMillis(long amount) {
		return amount * days * 24L * 60L * 60L * 1000L;
	}
}
