/*
 * Lists application accounts by company name, short name, domain name, POC name and email, and
 * customer account. The company name column is added with the extra true flag.
 */
package com.jalvolio.app.applicationaccount;

import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.ui.table.BaseTable;

/**
 * ApplicationAccountTable
 */
public class ApplicationAccountTable extends BaseTable {

	public ApplicationAccountTable() {
		super(ApplicationAccount.DEFINITION);
		addColumn(ApplicationAccount.COMPANY_NAME, true);
		addColumn(ApplicationAccount.SHORT_NAME);
		addColumn(ApplicationAccount.DOMAIN_NAME);
		addColumn(ApplicationAccount.POC_NAME);
		addColumn(ApplicationAccount.POC_EMAIL);
		addColumn(ApplicationAccount.CUSTOMER_ACCOUNT);
	}
}
