package com.jalvolio.currency;

import com.jalvolio.model.Currency;

/**
 * A component that shows amounts and can show them converted into another currency.
 */
public interface MultiCurrencyAware
{
	/**
	 * Shows the amounts converted into the currency; null shows them in their own currencies
	 * again.
	 */
	public void convertToCurrency(Currency currency);

	/** Sets the currency of the amounts entered. */
	public void setCurrency(Currency currency);
}
