/*
 * Action on the selected currencies whose record state is 1.0. Each one is set to 0.0 and saved,
 * and the view is then refreshed. actionPerformed runs performAction. On a PersistenceException it
 * shows the failure's reason in an error dialog and returns without refreshing.
 */
package com.jalvolio.app.currency.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.model.Currency;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

/**
 * Makes inactive currencies active again. (A currency is deactivated on its form, which locks the
 * state of an inactive one.)
 */
public class ActivateCurrencyAction extends DataAction {

	public ActivateCurrencyAction() {
		super(Currency.DEFINITION, Message.ACTIVATE, Message.ACTIVATE, BaseImage.getImage(ResourcePath.IMAGE_ICON, "in-service"),
				true, true);
		// Only records at state 1.0 qualify, so a currency already at 0.0 is never offered to this
		// action.
		setBaseRule(Currency.RECORD_STATE.isEqualTo(1.0));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			performAction();
		} catch (PersistenceException pe) {
			new MessageDialog(MessageCommon.ERROR_DURING_COMMIT, pe.getReason(), Buttons.OK).setVisible(true);
			return;
		}
		// Reached only when every save succeeded.
		refresh();
	}

	/**
	 * rollbackFor Throwable makes Spring roll back on any Throwable, checked exceptions included,
	 * not just runtime ones.
	 */
	@Override
	@Transactional(rollbackFor = {Throwable.class})
	public void performAction() throws PersistenceException {
		for (Persistent object : getSelectedObjects()) {
			Currency currency = (Currency) object;
			currency.setRecordState(0.0);
			currency.saveOrUpdate();
		}
	}
}
