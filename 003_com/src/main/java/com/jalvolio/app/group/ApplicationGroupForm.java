/*
 * Form of an application group. A details group holds the group name, short name, application
 * account, ADF_GROUP and special instructions, followed by a tab of the related application users.
 */
package com.jalvolio.app.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.model.ApplicationGroup;
import com.jalvolio.ui.form.BaseForm;

/**
 * ApplicationGroupForm: the application group and the users whose primary group it is.
 */
public class ApplicationGroupForm extends BaseForm {

	public ApplicationGroupForm() {
		super(ApplicationGroup.DEFINITION);
		addGroup(Message.GROUP_DETAILS);
		addControl(ApplicationGroup.GROUP_NAME);
		addControl(ApplicationGroup.GROUP_SHORT_NAME);
		addControl(ApplicationGroup.APPLICATION_ACCOUNT);
		addControl(ApplicationGroup.ADF_GROUP);
		addControl(ApplicationGroup.SPECIAL_INST);
		addRelatedTab(ApplicationGroup.APPLICATION_USERS);
	}
}
