/*
 * Table of HrInfo records showing the HR id (with the true flag), name, email address, title, HR
 * status and manager.
 */
package com.jalvolio.app.employee;

import com.jalvolio.model.HrInfo;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of the employees (the HR records of the users).
 */
public class EmployeeTable extends BaseTable {

	public EmployeeTable() {
		super(HrInfo.DEFINITION);
		addColumn(HrInfo.HR_ID, true);
		addColumn(HrInfo.EMPLOYEE_NAME);
		addColumn(HrInfo.EMAIL_ADDRESS);
		addColumn(HrInfo.EMPLOYEE_TITLE);
		addColumn(HrInfo.HR_STATUS);
		addColumn(HrInfo.MANAGER);
	}
}
