/*
 * Builds the form over HrInfo records in three groups, in the order they are added. First come the
 * general details, ending with the manager fields, then the home address, then the business
 * address with the mail code. A tab of the related users follows. Controls appear in the order of
 * the addControl calls.
 */
package com.jalvolio.app.employee;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.HrInfo;
import com.jalvolio.ui.form.BaseForm;

/**
 * Form of an employee (the HR record of a user): the employee, the managers, the home and the
 * business address.
 */
public class EmployeeForm extends BaseForm {

	public EmployeeForm() {
		super(HrInfo.DEFINITION);

		addGroup(Message.GENERAL_INFO);
		addControl(HrInfo.HR_ID);
		addControl(HrInfo.EMPLOYEE_ID);
		addControl(HrInfo.FIRST_NAME);
		addControl(HrInfo.MIDDLE_NAME);
		addControl(HrInfo.LAST_NAME);
		addControl(HrInfo.EMPLOYEE_NAME);
		addControl(HrInfo.HANDLE);
		addControl(HrInfo.EMAIL_ADDRESS);
		addControl(HrInfo.PHONE);
		addControl(HrInfo.EMPLOYEE_TITLE);
		addControl(HrInfo.EMPLOYEE_POSITION_LEVEL);
		addControl(HrInfo.EMPLOYEE_STATUS);
		addControl(HrInfo.HR_STATUS);
		addControl(HrInfo.TERMINATION_DATE);
		addControl(HrInfo.MANAGER);
		addControl(HrInfo.MGR_FIRST_NAME);
		addControl(HrInfo.MGR_LAST_NAME);
		addControl(HrInfo.MGR_EMAIL_ADDRESS);

		addGroup(MessageAdministration.HOME_ADDRESS);
		addControl(HrInfo.HOME_ADDRESS_STREET1);
		// Street 1 and street 2 each get a row of their own; city, state, zip and country follow
		// on the row after them.
		startNewRow();
		addControl(HrInfo.HOME_ADDRESS_STREET2);
		startNewRow();
		addControl(HrInfo.HOME_ADDRESS_CITY);
		addControl(HrInfo.HOME_ADDRESS_STATE);
		addControl(HrInfo.HOME_ADDRESS_ZIP);
		addControl(HrInfo.HOME_ADDRESS_COUNTRY);

		addGroup(MessageAdministration.BUSINESS_ADDRESS);
		addControl(HrInfo.BUSINESS_ADDRESS_STREET1);
		// Same layout as the home address, with the mail code placed after the country.
		startNewRow();
		addControl(HrInfo.BUSINESS_ADDRESS_STREET2);
		startNewRow();
		addControl(HrInfo.BUSINESS_ADDRESS_CITY);
		addControl(HrInfo.BUSINESS_ADDRESS_STATE);
		addControl(HrInfo.BUSINESS_ADDRESS_ZIP);
		addControl(HrInfo.BUSINESS_ADDRESS_COUNTRY);
		addControl(HrInfo.MAIL_CODE);

		addRelatedTab(HrInfo.USERS);
	}
}
