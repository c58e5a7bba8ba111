/*
 * Delete action whose base rule admits only display formats with a currency count of zero.
 */
package com.jalvolio.app.currency.action;

import com.jalvolio.model.CurrencyDisplayFormat;
import com.jalvolio.ui.action.DeleteAction;

/**
 * Deletes currency display formats that no currency uses.
 */
public class DeleteCurrencyDisplayAction extends DeleteAction {

	public DeleteCurrencyDisplayAction() {
		super(CurrencyDisplayFormat.DEFINITION);
		setBaseRule(CurrencyDisplayFormat.NUM_CURRENCIES.isEqualTo(0));
	}
}
