/*
 * Interactive front end for converting a contact into a login user. actionPerformed builds a text
 * prompt for the username, registers this object as its listener and shows it for the first
 * selected object. When the prompt closes without cancel, dialogClosed hands the typed text to the
 * inherited performAction. It then refreshes any open form and reports success, or the exception's
 * reason, in a message dialog. The current user is replaced only when that first selection is a
 * contact, but the prompt opens either way.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.SecurityPolicyException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.control.TextFieldControl;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Convert Contact to User
 */
public class ConvertContactToUserAction extends ConvertContactToUserHeadlessAction implements DialogListener {

	private PromptDialog _promptDialog;
	
	@Override
	public void actionPerformed(ActionEvent event) {

		_promptDialog = new PromptDialog(MessageVSM.CONVERT_CONTACT_TITLE, ControlType.TEXT_FIELD, MessageVSM.CONVERT_CONTACT_PROMPT, Buttons.OK_CANCEL);		
		TextFieldControl control = (TextFieldControl) _promptDialog.getComponent();
		// Caps input at the USERNAME field size.
		control.setMaxLength(ApplicationUser.USERNAME.getSize());
		_promptDialog.addListener(this);
		
		// Only the first selected object is used, because the loop breaks after one pass; with no
		// selection, the prompt never appears.
		for (Persistent object : getSelectedObjects()) {
			ApplicationUser selectedContact = (ApplicationUser) object;
			if(selectedContact.isContactType()){				
				setCurrentUser(selectedContact);
			}
			_promptDialog.setVisible(true);
			break;
		}

	}

	public void dialogClosed(BaseDialog dialog) {
		// A cancelled prompt leaves the user unchanged and shows no message.
		if(!dialog.isCanceled()){
			setUserName(_promptDialog.getEnteredText());
			try {
				performAction();
				// Guarded because the action may run with no form attached; performAction itself
				// does not use the form.
				if (getForm() != null) {
					getForm().doRefresh(); 
				}
				new MessageDialog(MessageVSM.CONVERT_CONTACT, MessageVSM.CONVERSION_SUCCESSFUL, Buttons.OK).setVisible(true);
			} catch (SecurityPolicyException e) {
				// Security-policy and persistence failures are titled with the conversion message,
				// while validation and other RMException failures use the generic error title.
				new MessageDialog(MessageVSM.CONVERT_CONTACT, e.getReason(), Buttons.OK).setVisible(true);
			} catch (PersistenceException e) {
				new MessageDialog(MessageVSM.CONVERT_CONTACT, e.getReason(), Buttons.OK).setVisible(true);
			}catch (ValidationException ve) {
				new MessageDialog(Message.ERROR, ve.getReason(), Buttons.OK).setVisible(true);
			} 
			catch (RMException e) {
				new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
			}
		}
	}
}
