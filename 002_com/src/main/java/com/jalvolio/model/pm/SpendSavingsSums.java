/*
 * Holds four running totals (approved and recorded savings and spend) as primitive doubles. The
 * second constructor turns nullable inputs into zeros and converts them by an exchange rate. add
 * then accumulates other instances into this one, field by field.
 */
package com.jalvolio.model.pm;

/**
 * Helper class for adding up Savings and Spend in one shot
 */
public class SpendSavingsSums {
	
	private double approvedSavings;
	private double approvedSpend;
	private double recordedSavings;
	private double recordedSpend;
	
	public SpendSavingsSums() {
		this.approvedSavings = 0.0;
		this.approvedSpend = 0.0;
		this.recordedSavings = 0.0;
		this.recordedSpend = 0.0;
	}
	
	public SpendSavingsSums(
		Double approvedSavings, 
		Double approvedSpend,
		Double recordedSavings, 
		Double recordedSpend,
		double exchangeRate
	) {
		// A null amount becomes 0.0, so a missing figure adds nothing to a total instead of
		// failing on unboxing.
		this.approvedSavings = approvedSavings == null ? 0.0 : approvedSavings.doubleValue();
		this.approvedSpend = approvedSpend == null ? 0.0 : approvedSpend.doubleValue();
		this.recordedSavings = recordedSavings == null ? 0.0 : recordedSavings.doubleValue();
		this.recordedSpend = recordedSpend == null ? 0.0 : recordedSpend.doubleValue();
		
		// The multiplication is skipped only when the rate is exactly 1.0, which gives the same
		// values anyway. For example, approvedSavings 100.0 with rate 0.5 is stored as 50.0, and a
		// null input stays 0.0 after scaling.
		if (exchangeRate != 1.0) {
			this.approvedSavings *= exchangeRate;
			this.approvedSpend *= exchangeRate;
			this.recordedSavings *= exchangeRate;
			this.recordedSpend *= exchangeRate;
		}
	}

	public double getApprovedSavings() {
		return approvedSavings;
	}

	public double getApprovedSpend() {
		return approvedSpend;
	}

	public double getRecordedSavings() {
		return recordedSavings;
	}

	public double getRecordedSpend() {
		return recordedSpend;
	}
	
	public boolean equals(Object obj) {
		if (!(obj instanceof SpendSavingsSums)) {
			return false;
		}
		SpendSavingsSums o = (SpendSavingsSums)obj;
		// Doubles are compared with exact ==, so sums reached by different rounding paths can
		// compare unequal.
		return (this.approvedSavings == o.getApprovedSavings()) &&
			(this.approvedSpend == o.getApprovedSpend()) &&
			(this.recordedSavings == o.getRecordedSavings()) &&
			(this.recordedSpend == o.getRecordedSpend());
	}
	
	public int hashCode() {
		return (Double.toString(this.approvedSavings)).hashCode() +
			(Double.toString(this.approvedSpend)).hashCode() +
			(Double.toString(this.recordedSavings)).hashCode() +
			(Double.toString(this.recordedSpend)).hashCode();
	}

	/**
	 * Add the other into this one
	 * @param o
	 */
	public void add(SpendSavingsSums o) {
		// A null argument is a no-op, so callers can fold in optional sums without checking them
		// first.
		if (o == null) {
			return;
		}
		this.recordedSavings += o.getRecordedSavings();
		this.recordedSpend += o.getRecordedSpend();
		this.approvedSavings += o.getApprovedSavings();
		this.approvedSpend += o.getApprovedSpend();
	}
	
}
