/*
 * Insert action for HrInfo records with no behaviour beyond the inherited InsertAction.
 */
package com.jalvolio.app.employee.action;

import com.jalvolio.model.HrInfo;
import com.jalvolio.ui.action.InsertAction;

/**
 * Creates an employee record. Employees are read only for the administrators unless this action is
 * granted, since they normally come from the HR feed.
 */
public class CreateEmployeeAction extends InsertAction {

	public CreateEmployeeAction() {
		super(HrInfo.DEFINITION);
	}
}
