/*
 * Wraps a BusinessObjectForm built from the given tree root and group in a non-maximized OK/Cancel
 * dialog. It strips the form's data actions and exposes the business object name chosen in the
 * form.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.security.Group;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.FormDialog;

class AddBusinessObjectDialog extends FormDialog {
	AddBusinessObjectDialog(ConfigurableTreeNode root, Group group) {
		super(new BusinessObjectForm(root, group), Buttons.OK_CANCEL, true);
		setMaximized(false);
		setTitle("Add Business Object");
		BusinessObjectForm form = (BusinessObjectForm) getForm();
		form.removeAllDataActions();
	}

	Message getBusinessObjectName() {
		BusinessObjectForm form = (BusinessObjectForm) getForm();
		return form.getBusinessObjectName();
	}
}
