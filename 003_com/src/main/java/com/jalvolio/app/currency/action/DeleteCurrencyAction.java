/*
 * Delete action whose base rule limits it to currencies with record state 1.0. The deletion itself
 * is the inherited DeleteAction's.
 */
package com.jalvolio.app.currency.action;

import com.jalvolio.model.Currency;
import com.jalvolio.ui.action.DeleteAction;

/**
 * Deletes currencies that are inactive; an active currency has to be deactivated first, which
 * checks that nothing uses it.
 */
public class DeleteCurrencyAction extends DeleteAction {

	public DeleteCurrencyAction() {
		super(Currency.DEFINITION);
		setBaseRule(Currency.RECORD_STATE.isEqualTo(1.0));
	}
}
