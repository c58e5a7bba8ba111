/*
 * On requests that are ESP-enabled and open, lets the user pick a sourcing event in a search
 * dialog and passes its code to the Request.SOURCING_EVENT_CODE popup control of a host form. The
 * host form must be given through setMyForm before actionPerformed runs; otherwise a click does
 * nothing. actionPerformed checks isEnabledFor and then isAllowed, showing a message dialog if
 * either fails, and only then opens SourcingEventDialog. The dialog's listener forwards the chosen
 * code once the dialog closes without being cancelled. resetState hides and disables the action.
 */
package com.jalvolio.app.mdm.request.action;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.pm.sourcingevent.SourcingEventDialog;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.PopupControl;

import nextapp.echo2.app.event.ActionEvent;

public class LinkSourcingEventToRequestAction extends DataAction
{
	private BaseForm _myForm;

	/**
	 * Constructor for LinkSourcingEventToRequestAction.
	 */
	public LinkSourcingEventToRequestAction()
	{
		super(Request.DEFINITION, MessagePGM.REQUEST_LINK_SOURCING_EVENT, 
			MessagePGM.REQUEST_LINK_SOURCING_EVENT, null, false, false);
		// must be ESP installed for this to be even be enabled
		Expression isESPEnabled = new Expression(GatewayRuntimeParameter.USER_ENABLED_APPS, Operator.CONTAINS, "ESP");
		// Status must be neither Closed nor Complete, and RECORD_STATE must differ from -999. All
		// three conditions are joined with and, so their nesting does not change the result.
		setBaseRule(isESPEnabled.and(Request.STATUS.isNotEqualTo("Closed").and(Request.STATUS.isNotEqualTo("Complete").and(Request.RECORD_STATE.isNotEqualTo(-999)))));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetState()
	{
		// Both flags are cleared rather than recomputed, so the action stays hidden and disabled
		// until setEnabled or setVisible is called again.
		setEnabled(false);
		setVisible(false);
	}

	/**
	 * Sets the main/parent or calling form which should have the given Control on it
	 * @param myform
	 */
	public void setMyForm(BaseForm myform)
	{
		this._myForm = myform;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// With no form set through setMyForm, or no object loaded on it, there is no popup control
		// to feed, so the click is ignored without any message.
		if (_myForm == null || _myForm.getObject() == null)
		{
			return;
		}
		
		// check allowed/enabled
		if (!isEnabledFor(_myForm.getObject()))
		{
			new MessageDialog(Message.ERROR, MessagePGM.YOU_ARE_NOT_ENABLED_TO_PERFORM_THIS_ACTION, Buttons.OK).setVisible(true);
			return;
		}
		else if (!isAllowed())
		{
			// This is reached only when isEnabledFor passed, so a user failing both checks sees
			// only the not-enabled message.
			new MessageDialog(Message.ERROR, MessagePGM.YOU_ARE_NOT_PERMITTED_TO_LINK_SOURCING_EVENT, Buttons.OK).setVisible(true);
			return;
		}
		// Let the user pick a sourcing event and pass its code to the popup control of the form
		SourcingEventDialog dialog = new SourcingEventDialog(MessagePGM.SOURCING_EVENT_SEARCH);
		dialog.addListener(new DialogListener()
		{
			/*
			 * (non-Javadoc)
			 *
			 * @see com.jalvolio.ui.dialog.DialogListener#dialogClosed(com.jalvolio.ui.dialog.BaseDialog)
			 */
			@Override
			public void dialogClosed(BaseDialog d)
			{
				if (!d.isCanceled())
				{
					String eventPicked = null;

					SourcingEvent srcEvent = ((SourcingEventDialog) d).getSelectedSourcingEvent();
					if (srcEvent != null)
					{
						// If the dialog closes without cancel but no event was selected,
						// eventPicked stays null and null is passed to the popup.
						eventPicked = srcEvent.getCode();
					}
					try
					{
						// The cast expects a PopupControl to be bound to SOURCING_EVENT_CODE. A
						// missing control or one of another type ends in the catch below and shows
						// an error dialog.
						PopupControl popup = (PopupControl) _myForm.getControl(Request.SOURCING_EVENT_CODE);
						popup.notifyPopupClosed(eventPicked);
					}
					catch (Exception ex)
					{
						new ErrorDialog(ex).setVisible(true);
						return;
					}
				}
			}
		});
		// The listener is attached before the dialog is shown. actionPerformed returns at once,
		// and the code is handed over later in the callback.
		dialog.setVisible(true);
	}
}
