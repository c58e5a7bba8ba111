/*
 * Lets the user pick the customer a report belongs to and saves that choice on the report.
 * createPrompt lists the application's accounts in their natural sort order, with a null option
 * meaning all customers, and preselects the report's current customer. doOK writes the chosen id
 * and a new modification date onto the report and saves it under the personal or system group.
 * Only a successful save clears the cancelled flag and closes the dialog, and that flag is what
 * ReportIcon's listener checks before refreshing.
 */
package com.jalvolio.ui.module.report;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.security.Group;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.Component;

@SuppressWarnings("serial")
class SelectCustomerDialog extends PromptDialog {
	
	/**
	 * Shared with the caller and changed in place by doOK.
	 */
	private ReportDefinition _report;

	SelectCustomerDialog(ReportDefinition report) {
		super(MessageReport.SELECT_CUSTOMER, createPrompt(report), MessageReport.SELECT_CUSTOMER, Buttons.OK_CANCEL);
		_report = report;
	}
	
	private static Component createPrompt(ReportDefinition report) {
		SelectControl customers = new SelectControl(MessageReport.SELECT_CUSTOMER);
		String selectedCustomerId = report.getCustomerId();
		ApplicationAccount selectedCustomer = null;
		customers.setNullText(Message.ALL_CUSTOMERS);
		List<ApplicationAccount> customerList = new ArrayList<ApplicationAccount>();
		customerList.addAll(Application.getInstance().getApplicationAccounts());
		// If no account id matches the report's customer id, the selection stays null and the
		// all-customers option is shown.
		Collections.sort(customerList);
		for (ApplicationAccount customer : customerList) {
			customers.addOption(customer, new Message(customer.getCompanyName()));
			if (customer.getId().equals(selectedCustomerId)) {
				selectedCustomer = customer;
			}
		}
		customers.setMode(FormMode.EDIT);
		customers.setValue(selectedCustomer);
		return customers;
	}
	
	@Override
	public void doOK() {
		// Choosing the null option stores a null customer id.
		ApplicationAccount selectedCustomer = (ApplicationAccount)((SelectControl)getComponent()).getValue();
		String aaId = null;
		if (selectedCustomer != null) {
			aaId = selectedCustomer.getId();
		}
		
		Group group = null;
		// A personal report is saved under the personal group; any other report is saved under the
		// system group.
		if (_report.isPersonal()) {
			group = PersonalGroup.getInstance();
		} else {
			group = SystemGroup.getInstance();
		}
		
		_report.trackChanges();
		_report.setCustomerId(aaId);
		_report.setModificationDate(new Date());
		
		try {
			_report.save(group);
		} catch (PersistenceException e) {
			// On failure an error dialog opens and this dialog stays open, but the new id and date
			// remain set on the report in memory.
			new ErrorDialog(e).setVisible(true);
			return;
		}
		
		setCanceled(false);
		close();
	}

}
