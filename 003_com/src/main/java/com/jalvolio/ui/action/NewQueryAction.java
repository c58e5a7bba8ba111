/*
 * Opens a dialog holding a new-query form for the given tree node and group, and serves as that
 * form's close handler. actionPerformed must run first, since the close callbacks use the dialog
 * it stores. After a save the dialog closes when a root node exists; otherwise a "query saved"
 * message appears and the dialog stays open.
 */
package com.jalvolio.ui.action;

import com.jalvolio.app.admin.group.ConfigurableTreeNode;
import com.jalvolio.app.admin.group.QueryForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.security.Group;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormCloseHandler;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * A 'new query' action to be used in toolbars.
 * 
 */
public class NewQueryAction extends AbstractAction implements FormCloseHandler {

	private ConfigurableTreeNode _root;
	private Group _group;
	private FormDialog _dialog;
	
	public NewQueryAction(ConfigurableTreeNode root, Group group) {
		super(Message.CREATE_QUERY.append("..."), Message.CREATE_A_NEW_QUERY, 
			BaseImage.getImage(ResourcePath.IMAGE_ICON, "new"));
		
		_root = root;
		_group = group;
	}

	public void actionPerformed(ActionEvent e) {
		// Show a dialog
		QueryForm form = QueryForm.newQueryForm(_root, _group, (BusinessObjectDefinition) null);
		_dialog = new FormDialog(form, Buttons.OK_CANCEL, false);
		_dialog.setOkButtonLabel(Message.SAVE);
		_dialog.setCancelButtonLabel(Message.CLOSE);
		// Registering this action routes the form's save, delete and cancel back to the methods
		// below.
		form.setCloseHandler(this);
		_dialog.setVisible(true);
	}
	
	public void closeFormAfterSave(BaseForm form) {
		if (_root != null) {
			_dialog.close();	
		} else {
			new MessageDialog(Message.INFORMATION, MessageAdministration.QUERY_SAVED, Buttons.OK).setVisible(true);
		}
	}

	/**
	 * After a delete the dialog is left open.
	 */
	public void closeFormAfterDelete(BaseForm form) {
	}

	public void closeFormAfterCancel(BaseForm form) {
		_dialog.close();
	}	
}
