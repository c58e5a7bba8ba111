/*
 * Base for utilities that show a form of prompts with one action. createUtility builds the inner
 * form, which asks the subclass for its prompts, stores them in the shared prompt list, places
 * each in a group keyed by its group name and adds the action buttons. Pressing the execute button
 * validates every prompt and shows all errors in one dialog if there are any. Otherwise it gathers
 * the values by prompt name and passes them to execute, then shows the returned text. Subclasses
 * supply the title, instructions, icon, button label, prompts and execute.
 */
package com.jalvolio.app.util;

import com.jalvolio.exception.UtilityException;
import com.jalvolio.file.FileInfo;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageBuffer;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.FileControl;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.NoteLabel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;

public abstract class SimpleUtility implements Utility {
	/**
	 * Filled by the form constructor from getPrompts and read by the execute button and
	 * getPromptValues, so it is null until createUtility has run.
	 */
	private List<UtilityPrompt> _prompts;

	private SimpleUtilityForm _utilityForm = null;

	@Override
	public Component createUtility() {
		// Each call builds a new form and so fetches a new prompt list, replacing the stored one.
		_utilityForm = new SimpleUtilityForm(getTitleMsg(), getInstructionsMsg(), getIconName());
		return _utilityForm;
	}

	/**
	 * The construct methods below only pass the same arguments on to the shared prompt factory.
	 */
	protected UtilityPrompt constructCheckBoxPrompt(Message groupName, Message label, boolean isRequired) {
		return UtilityPromptFactory.getInstance().constructCheckBoxPrompt(groupName, label, isRequired);
	}

	protected UtilityPrompt constructTextAreaPrompt(Message groupName, Message label, boolean isRequired) {
		return UtilityPromptFactory.getInstance().constructTextAreaPrompt(groupName, label, isRequired);
	}

	protected UtilityPrompt constructTextFieldPrompt(Message groupName, Message label, boolean isRequired) {
		return UtilityPromptFactory.getInstance().constructTextFieldPrompt(groupName, label, isRequired);
	}

	protected UtilityPrompt constructDatePrompt(Message groupName, Message label, boolean isRequired) {
		return UtilityPromptFactory.getInstance().constructDatePrompt(groupName, label, isRequired);
	}

	@SuppressWarnings("unchecked")
	protected UtilityPrompt constructSelectPrompt(Message groupName, Message label, boolean isRequired,
			HashMap<String, String> comboBoxList) {
		return UtilityPromptFactory.getInstance().constructSelectPrompt(groupName, label, isRequired, comboBoxList);
	}

	@SuppressWarnings("unchecked")
	protected UtilityPrompt constructSelectPrompt(Message groupName, Message label, boolean isRequired,
			ArrayList<String> selectOptions) {
		return UtilityPromptFactory.getInstance().constructSelectPrompt(groupName, label, isRequired, selectOptions);
	}

	protected UtilityPrompt constructVendorSelectPrompt(Message groupName, Message label, boolean isRequired) {
		return UtilityPromptFactory.getInstance().constructVendorSelectPrompt(groupName, label, isRequired);
	}

	@SuppressWarnings("unchecked")
	protected UtilityPrompt constructSelectPromptByReferenceCategory(Message groupName, Message label,
			boolean isRequired, String referenceCategory) {
		return UtilityPromptFactory.getInstance().constructSelectPromptByReferenceCategory(groupName, label,
				isRequired, referenceCategory);
	}

	@SuppressWarnings("unchecked")
	protected UtilityPrompt constructSelectPromptBySQL(Message groupName, Message label, boolean isRequired, String sql) {
		return UtilityPromptFactory.getInstance().constructSelectPromptBySQL(groupName, label, isRequired, sql);
	}

	protected UtilityPrompt constructPopupListPrompt(Message groupName, Message label, boolean isRequired,
			BusinessObjectDefinition<? extends Persistent> bod) {
		return UtilityPromptFactory.getInstance().constructPopupListPrompt(groupName, label, isRequired, bod);
	}

	protected UtilityPrompt constructFilePrompt(Message groupName, Message label, boolean isRequired) {
		return UtilityPromptFactory.getInstance().constructFilePrompt(groupName, label, isRequired);
	}

	protected UtilityPrompt constructAuditRuleDialogPrompt(Message groupName, Message label, boolean isRequired) {
		return UtilityPromptFactory.getInstance().constructAuditRuleDialogPrompt(groupName, label, isRequired);
	}

	/**
	 * Keys are prompt names, so if two prompts share a name only the last one's value is kept.
	 */
	private HashMap<String, UtilityPromptValue> getPromptValues() {
		HashMap<String, UtilityPromptValue> values = new HashMap<String, UtilityPromptValue>();
		for (UtilityPrompt prompt : _prompts) {
			FormControl control = prompt.getControl();

			Object value = null;
			// For file prompts the value is the upload directory path, not the control's value.
			if (control instanceof FileControl) {
				String directory = ((FileControl) control).getDirectory();
				value = directory;
			} else {
				value = control.getValue();

				// Dates are turned into text with the shared date format before execute sees them;
				// other values pass through unchanged, null included.
				if (value instanceof Date) {
					value = Format.DATE.getFormattedValue(value);
				}
			}
			values.put(prompt.getName(), new UtilityPromptValue(prompt, value));
		}
		return values;
	}

	protected BaseButton constructExecuteAction() {
		BaseButton executeAction = new BaseButton(getExecuteActionLabel());
		executeAction.addActionListener(new BaseActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					MessageBuffer message = new MessageBuffer();
					// Every prompt is validated before any decision is made, so the dialog lists
					// all errors at once and each failing control gets its own error marker.
					for (UtilityPrompt prompt : _prompts) {
						// Validates the prompt values
						message.append(validateControl(prompt.getControl()));
					}

					if (message.length() > 0) {
						new MessageDialog(Message.ERROR, message.toMessage(), Buttons.OK).setVisible(true);
					} else {
						// The text returned by execute becomes the message of a dialog titled with
						// the utility's title.
						Message returnMessage = new Message(execute(getPromptValues()));
						if (returnMessage != null) {
							new MessageDialog(getTitleMsg(), returnMessage, Buttons.OK).setVisible(true);
						}
					}
				} catch (UtilityException e1) {
					// A UtilityException from execute is shown as a generic processing error that
					// names the utility, not as the exception's own message.
					new MessageDialog(Message.ERROR,
							Message.AN_ERROR_OCCURRED_WHILE_PROCESSING_THE_OBJECTS.args(getTitleMsg()), Buttons.OK)
							.setVisible(true);
				}
			}
		});
		return executeAction;
	}

	/**
	 * The label is translated here, so the prompt holds the text for the language in effect at
	 * construction.
	 */
	protected UtilityPrompt constructPrompt(Message groupName, Message label, FormControl control) {
		return new UtilityPrompt(groupName, label.getTranslatedText(), control);
	}

	/**
	 * Subclasses may override this to add buttons; the form puts each button in its own
	 * right-aligned row.
	 */
	protected List<BaseButton> getActions() {
		BaseButton executeAction = constructExecuteAction();
		List<BaseButton> actions = new ArrayList<BaseButton>();
		actions.add(executeAction);
		return actions;
	}

	public abstract String getTitle();

	/**
	 * Wraps the plain title text in a Message; getInstructionsMsg does the same for the
	 * instructions.
	 */
	public Message getTitleMsg() {
		// TODO do this properly.
		String title = getTitle();
		return new Message(title);
	}

	protected abstract String getInstructions();

	protected Message getInstructionsMsg() {
		// TODO do this properly.
		String instructions = getInstructions();
		return new Message(instructions);
	}

	protected abstract String getIconName();

	protected abstract Message getExecuteActionLabel();

	protected abstract List<UtilityPrompt> getPrompts();

	protected abstract String execute(HashMap<String, UtilityPromptValue> promptValues) throws UtilityException;

	private class SimpleUtilityForm extends PlainForm {

		public SimpleUtilityForm(Message title, Message instructions, String iconName) {
			// Edit mode lets the prompt controls accept input.
			setMode(FormMode.EDIT);
			setTitle(title, iconName);

			if (instructions != null) {
				addGroup(Message.INSTRUCTIONS, 1);
				addControl(new NoteLabel(instructions));
			}

			// Fetching the prompts here fills the outer class's prompt list, which the execute
			// button reads later.
			_prompts = getPrompts();

			for (UtilityPrompt prompt : _prompts) {
				// Prompts that share a group name land in one single-column group, created the
				// first time that name appears, in prompt order.
				ControlGroup group = this.getGroup(prompt.getGroupName());
				if (group == null) {
					group = this.addGroup(prompt.getGroupName(), 1);
				}
				FormControl control = prompt.getControl();
				group.addControl(control);
			}

			List<BaseButton> actions = getActions();

			for (BaseButton action : actions) {
				Row row = new Row();
				row.setAlignment(BaseAlignment.EAST);
				row.add(action);
				// An empty row is added before each action row as a spacer.
				this.addControl(new Row());
				this.addControl(row);
			}
		}

	}

	/**
	 * Returns an empty string when the control is valid, or else the error text plus a newline,
	 * ready to append to the combined message.
	 */
	protected String validateControl(FormControl control) {
		String message = "";
		try {
			control.validateValue();
			// Clearing after a passing check removes any error marker left by an earlier press.
			control.clearErrorMessage();

			// Check value for mandatory file upload
			if (control instanceof FileControl && control.isRequired()) {
				FileControl fc = (FileControl) control;
				Collection<FileInfo> listing = fc.getDirectoryListing();
				if (listing.isEmpty()) {
					fc.setErrorMessage(Message.NO_FILES_HAVE_BEEN_UPLOADED);
					throw new Exception(Message.NO_FILES_HAVE_BEEN_UPLOADED.getTranslatedText());
				}

				if (listing.size() > 1) {
					fc.setErrorMessage(Message.ONLY_ONE_FILE_MAY_BE_UPLOADED);
					throw new Exception(Message.ONLY_ONE_FILE_MAY_BE_UPLOADED.getTranslatedText());
				}
			}
		} catch (Exception e) {
			message = e.getMessage() + "\n";
		}
		return message;
	}

	/**
	 * Utilities are allowed unless a subclass overrides this.
	 */
	public boolean isAllowed() {
		// Allowed by default.
		return true;
	}
}
