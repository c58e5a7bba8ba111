/*
 * Edits a folder's name in a modal OK/Cancel dialog whose form is filled with the current name. On
 * save, the form first validates its controls and then lets the folder check the new name. Only
 * then does it rename the folder and save it under the personal or system group. After that it
 * calls the base save, and after commit it runs the base post-save processing.
 */
package com.jalvolio.ui.module;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.Group;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.report.folder.MyReportsFolder;

/**
 * Dialog for editing Folder properties.
 */
public class FolderPropertiesDialog extends FormDialog {
	
	/**
	 * The properties form.
	 */
	private static final class FolderPropertiesForm extends BaseForm {
		private Folder _folder;
		private TextFieldControl _name;

		/**
		 * Constructor.
		 * 
		 * @param folder the Folder to edit
		 */
		private FolderPropertiesForm(Folder folder) {
			super();
			
			_folder = folder;

			setPlain();
			addGroup(Message.GENERAL, 1);
			
			_name = new TextFieldControl(Message.NAME, true);
			
			// The field starts with the folder's current name, so OK without edits saves the same
			// name.
			_name.setValue(_folder.getName());
			
			addControl(_name);
		}
		
		/**
		 * @see BaseForm#saveChanges()
		 */
		public void saveChanges() throws ValidationException, PersistenceException, RMException {
			
			// Both checks run before setName, so a ValidationException leaves the folder's name
			// and stored state unchanged.
			validateControls();
			_folder.validateFolder((String) _name.getValue(), false);
			
			Group group = null;
			// The group follows the same type rule as folder deletion: personal for
			// MyReportsFolder, system otherwise.
			if (_folder instanceof MyReportsFolder) {
				group = PersonalGroup.getInstance();
			} else {
				group = SystemGroup.getInstance();
			}

			_folder.setName(new Message((String) _name.getValue()));
			// The folder is saved before the base saveChanges runs.
			_folder.save(group);

			super.saveChanges();
		}

		/**
		 * @see BaseForm#afterCommit()
		 */
		public void afterCommit() {
			super.afterCommit();
			super.doPostSaveProcessing();
		}
	}
	
	/**
	 * Constructor.
	 * 
	 * @param folder the Folder to edit
	 */
	public FolderPropertiesDialog(Folder folder) {
		super(new FolderPropertiesForm(folder), Buttons.OK_CANCEL, true);
		
		setTitle(MessageReport.FOLDER_PROPERTIES);
		// The dialog is fixed at 200 high and 400 wide.
		setHeight(200);
		setWidth(400);
		setModal(true);
	}
}
