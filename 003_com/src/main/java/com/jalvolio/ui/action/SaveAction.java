/*
 * Saves pending changes from the action's form or, when no form is set, from its table, and
 * reports failures in dialogs. actionPerformed wraps doSave and afterwards clears the form's
 * workflow listeners, whether the save succeeded or failed. resetState sets enablement, label and
 * visibility from the form mode, dependency and business object definition. isAllowed requires
 * edit or insert permission on that definition unless the action is explicitly allowed.
 */
package com.jalvolio.ui.action;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

/**
 * Save form changes to the database.
 */
@SuppressWarnings("unchecked")
public final class SaveAction extends DataAction {

	public SaveAction() {
		super(
				Message.SAVE,
				Message.SAVE,
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "save"),
				true,
				true);
		setEnabled(true);
		setVisible(true);
	}

	public SaveAction(BusinessObjectDefinition<? extends Persistent> bod) {
		super(
				bod,
				Message.SAVE,
				createTitle(bod),
				BaseImage.getImage(ResourcePath.IMAGE_ICON, "save"),
				true,
				true);
	}

	/**
	 * With a definition, the title names it through SAVE_OBJECTS, and without one it falls back to
	 * the plain Save label.
	 */
	private static Message createTitle(BusinessObjectDefinition<? extends Persistent> bod) {
		if (bod != null) {
			return MessageCommon.SAVE_OBJECTS.args(bod.getName());
		}
		return Message.SAVE;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			doSave();
		}
		catch (ValidationException ex) {
			// Each validation reason goes on its own line, with the separator added only before
			// the second and later reasons, so reasons A and B give "A\nB" with no leading
			// newline.
			MessageBuffer text = new MessageBuffer();
			for (Message reason : ex.getReasons()) {
				if (text.length() > 0) {
					text.append("\n");
				}
				text.append(reason);
			}
			new MessageDialog(
					Message.ERROR,
					text.toMessage(),
					Buttons.OK)
			.setVisible(true);
		}
		catch (PersistenceException ex) {
			new ErrorDialog(ex).setVisible(true);
		}
		catch (RMException ex) {
			new ErrorDialog(ex).setVisible(true);
		}
		finally {
			// Runs after success and after each caught failure alike.
			if (getForm() != null) {
				getForm().clearAllWorkflowListeners();
			}
		}
	}

	/**
	 * rollbackFor=Throwable makes the transaction also roll back on the checked exceptions
	 * declared here, which Spring would otherwise commit.
	 */
	@Transactional(rollbackFor=Throwable.class)
	public void doSave() throws ValidationException, PersistenceException, RMException {
		// A form takes precedence over a table, and its pre-save tasks run before its changes are
		// written.
		if (getForm() != null) {
			getForm().doPreSaveTasks();
			getForm().saveChanges();
		}
		else {
			// With neither a form nor a table there is nothing to save.
			if (getTable() == null) {
				throw new RMRuntimeException();
			}

			getTable().saveChanges();
		}
	}

	@Override
	public void resetState() {
		BaseForm form = getForm();
		if (form != null) {
			// Without a definition, only the mode matters: VIEW disables, any other mode enables,
			// and the superclass reset is skipped.
			if (getBusinessObjectDefinition() == null) {
				switch (form.getMode()) {
				case VIEW:
					setEnabled(false);
					break;
				default:
					setEnabled(true);
					break;
				}
				return;
			}

			// Dependent forms label the button OK instead of Save.
			if (form.isDependent()) {
				setText(Message.OK);
			}
			else {
				setText(Message.SAVE);
			}
			// In VIEW mode with a definition, the button is hidden and the superclass reset is
			// skipped.
			if (form.getMode() == FormMode.VIEW) {
				setVisible(false);
				return;
			}
		}
		else if (getTable() != null) {
			// With only a table, the current enabled state is kept and the superclass reset is
			// skipped.
			setEnabled(isEnabled());
			return;
		}

		super.resetState();
	}

	@Override
	public boolean isAllowed() {
		if (_explicitlyAllowed) {
			return true;
		}

		// Saving is allowed if either the edit action or the insert action for the definition is
		// allowed.
		if (getBusinessObjectDefinition() != null) {
			return(
					getBusinessObjectDefinition().createEditAction().isAllowed()
					|| getBusinessObjectDefinition().createInsertAction().isAllowed());
		}

		return true;
	}
}
