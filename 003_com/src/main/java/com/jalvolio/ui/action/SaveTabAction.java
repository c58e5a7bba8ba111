/*
 * Saves the pending edits of one form tab through a transactional call and turns failures into
 * error dialogs. Validation failures show every reason, one per line; persistence failures are
 * logged and show their reason. Once the transaction commits, the after-commit callback is
 * forwarded to the same tab.
 */
package com.jalvolio.ui.action;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.tab.BaseTab;
import com.jalvolio.util.ResourcePath;

import java.util.Iterator;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

/**
 * Saves changes in a form tab.
 */
public final class SaveTabAction
		extends DataAction
		implements AfterCommitSynchronizationTask {

	/** Message key SAVE_OBJECTS */
	public static final Message SAVE_OBJECTS = MessageCommon.SAVE_OBJECTS;

	private static final Logger s_log = Logger.getLogger(SaveTabAction.class
			.getName());

	/**
	 * The tab whose changes are saved and which receives the after-commit callback.
	 */
	private final BaseTab _tab;

	/**
	 * Creates a new SaveTabAction.
	 * 
	 * @param tab
	 *            the tab
	 */
	public SaveTabAction(final BaseTab tab) {

		super(tab.getBusinessObjectDefinition(),
				Message.SAVE,
				getDescription(tab),
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "save"),
				false, false);

		_tab = tab;
	}

	/**
	 * Returns the description of this action.
	 * 
	 * @param tab
	 *            the tab
	 * @return the description
	 */
	private static Message getDescription(final BaseTab tab) {

		// With a business object definition the description names it through SAVE_OBJECTS;
		// otherwise it falls back to the plain save label.
		if (tab.getBusinessObjectDefinition() != null) {
			return SAVE_OBJECTS.args(tab.getBusinessObjectDefinition()
					.getName());
		}
		return Message.SAVE;
	}

	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(final ActionEvent e) {

		try {
			doPerform();
		}
		catch (ValidationException ex) {

			// Reasons are joined with a newline only between entries, so reasons A and B give
			// "A\nB", and no reasons give an empty message.
			MessageBuffer text = new MessageBuffer();
			Iterator iterator = ex.getReasons().iterator();
			while (iterator.hasNext()) {

				Message reason = (Message) iterator.next();
				if (text.length() > 0) {
					text.append("\n");
				}
				text.append(reason);
			}
			new MessageDialog(Message.ERROR, text.toMessage(),
					Buttons.OK).setVisible(true);
		}
		catch (PersistenceException ex) {

			// The error is both logged and printed before its reason is shown to the user.
			s_log.error(ex);
			ex.printStackTrace();
			new MessageDialog(
					Message.ERROR,
					ex.getReason(), Buttons.OK)
					.setVisible(true);
		}
	}

	/**
	 * Saves the changes in this tab.
	 * 
	 * @throws ValidationException
	 *             if validation fails
	 * @throws PersistenceException
	 *             if the transaction fails
	 */
	@Transactional(rollbackFor = Throwable.class)
	private void doPerform() throws PersistenceException, ValidationException {

		// rollbackFor Throwable rolls back the transaction on any exception thrown by saveChanges,
		// checked ones included.
		_tab.saveChanges();
	}

	/**
	 * {@inheritDoc}
	 */
	public void afterCommit() {

		// Lets the tab react only once the saved changes have been committed.
		_tab.afterCommit();
	}
}
