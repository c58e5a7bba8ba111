/*
 * Resends either the email open in a form or the emails selected in a table. Each email goes
 * through resendEmail, which records a data-action tracking entry, calls resend, and then triggers
 * the data action's workflows, in that order. A confirmation or error dialog reports the outcome.
 */
package com.jalvolio.app.mail;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.mail.Email;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableRowInterval;
import com.jalvolio.util.ResourcePath;

import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

public class ResendEmailAction extends DataAction {

	public ResendEmailAction() {
		super(Email.DEFINITION, Message.RESEND,
				Message.RESEND_THE_SELECTED_EMAIL_S, 
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "resend-email"), true, true);

		// Limits the action to emails whose status is not "notsent" and that either belong to the
		// current user or were sent from the current user's email address.
		setBaseRule(Email.STATUS.isNotEqualTo("notsent").and(
				Email.USER.isEqualTo(RuntimeParameter.USER).or(
						Email.from().address().isEqualTo(
								RuntimeParameter.USER_EMAIL_ADDRESS))));
	}

	@Transactional(rollbackFor = Throwable.class)
	private void resendEmail(Email email) throws RMException {
		createDataActionTracking(email, Message.RESEND_E_MAIL);
		
		email.resend();

		triggerDataActionWorkflows(email);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The form takes priority over the table. An action attached to neither throws
		// RMRuntimeException.
		if (getForm() != null) {
			try {
				Email email = (Email) getForm().getObject();
				resendEmail(email);
				getForm().close();
				new MessageDialog(
						Message.RESEND_E_MAIL,
						Message.E_MAIL_HAS_BEEN_RESUBMITTED_FOR_DELIVERY,
						Buttons.OK).setVisible(true);
			} catch (RMException e2) {
				new ErrorDialog(e2).setVisible(true);
			}
		} else if (getTable() != null) {
			BaseTable table = getTable();
			@SuppressWarnings("unchecked")
			List<TableRowInterval> intervals = table.getSelectionIntervals();
			MessageBuffer errors = null;
			// Each row inside a selection interval is checked again with isSelected before it is
			// resent. A failure on one email does not stop the others: its reason is added to
			// errors, the buffer is created on the first failure, and later reasons are separated
			// by ", ".
			for (TableRowInterval interval : intervals) {
				int firstRow = interval.getFirstRow();
				int lastRow = interval.getLastRow();
				for (int i = firstRow; i <= lastRow; i++) {
					if (table.isSelected(i)) {
						try {
							Email email = (Email) table.getObject(i);
							resendEmail(email);
						} catch (RMException e2) {
							if (errors == null) {
								errors = new MessageBuffer();
							} else
								errors.append(", ");

							errors.append(e2.getReason());
						}
					}
				}
			}
			table.refresh();
			// The table is refreshed in both outcomes. If any resend failed, a message listing the
			// collected reasons replaces the success message.
			if (errors != null) {
				new MessageDialog(
						Message.RESEND_E_MAIL,
						Message.ONE_OR_MORE_ERRORS_OCCURRED_WHILE_ATTEMPTING_TO_OBJECTS
								.args(errors.toMessage()), Buttons.OK)
						.setVisible(true);
			} else {
				new MessageDialog(
						Message.RESEND_E_MAIL,
						Message.SELECTED_E_MAIL_S_HAVE_BEEN_RESUBMITTED_FOR_DELIVERY,
						Buttons.OK).setVisible(true);
			}
		} else
			throw new RMRuntimeException();
	}
}
