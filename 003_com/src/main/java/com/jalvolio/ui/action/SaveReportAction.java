/*
 * Saves the report held by an execute or edit report form to its current folder under its current
 * name, then invalidates its cached results. saveReport picks the personal group for My Reports
 * and the system group otherwise, stores the form's filter values as defaults and fills in missing
 * dates. After persisting, it notifies the form, the report manager for shared reports and a
 * selected ClarityModule, then shows a confirmation. getReport and setReport accept only
 * ExecuteReportForm and EditReportForm.
 */
package com.jalvolio.ui.action;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.CompositeReportDefinition;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.report.cache.ReportCacheManager;
import com.jalvolio.report.filter.ReportFilter;
import com.jalvolio.security.Group;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.module.report.ClarityModule;
import com.jalvolio.ui.module.report.EditReportForm;
import com.jalvolio.ui.report.ExecuteReportForm;
import com.jalvolio.ui.report.folder.MyReportsFolder;
import com.jalvolio.ui.report.folder.SharedReportsFolder;
import com.jalvolio.util.ResourcePath;

import java.util.Date;
import java.util.Map;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@SuppressWarnings("unchecked")
public class SaveReportAction extends AbstractAction {

	/**
	 * Source of the report, and for an ExecuteReportForm also of the style and filter values.
	 */
	private BaseForm _form;

	public SaveReportAction(ExecuteReportForm form) {
		this(form, Message.SAVE, Message.SAVE);
	}

	/**
	 * Lets subclasses pass any BaseForm with their own label and description.
	 */
	protected SaveReportAction(BaseForm form, Message label, Message description) {
		super(
				label,
				description,
				BaseImage.getImage(ResourcePath.IMAGE_REPORT, "save")
				);
		_form = form;
	}

	protected ReportDefinition getReport() {
		if (_form instanceof ExecuteReportForm) {
			return ((ExecuteReportForm)_form).getReport();
		}
		else if (_form instanceof EditReportForm) {
			return ((EditReportForm)_form).getReport();
		}
		// Any other form type has no report to save.
		throw new RMRuntimeException();
	}

	protected void setReport(ReportDefinition report) {
		if (_form instanceof ExecuteReportForm) {
			getExecuteReportForm().setReport(report);
		}
		else if (_form instanceof EditReportForm) {
			((EditReportForm)_form).setReport(report);
		}
		else {
			throw new RMRuntimeException();
		}
	}

	protected ExecuteReportForm getExecuteReportForm() {
		// The cast succeeds only when _form is an ExecuteReportForm.
		return (ExecuteReportForm)_form;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Folder and name come from the report itself, so it is saved in place. The name's
		// untranslated text is wrapped again as a new Message in doSave.
		doSave(
				getReport().getFolder(),
				getReport().getName().getUnTranslatedText());
	}

	@Transactional(propagation=Propagation.REQUIRED, rollbackFor=Throwable.class)
	private void doSave(Folder folder, String name) {
		ReportDefinition report = getReport();

		report.setFolder(folder);
		report.setName(new Message(name));
		report.setDefaultStyle(getExecuteReportForm().getReportStyle());

		// Cache invalidation follows the save inside the try, so a PersistenceException shows an
		// error dialog and leaves the cache untouched.
		try {
			saveReport(report);
			ReportCacheManager.getInstance().invalidate(report);
		}
		catch (PersistenceException ex) {
			new ErrorDialog(ex).setVisible(true);
		}
	}

	protected void saveReport(ReportDefinition report) throws PersistenceException {
		Group group = null;
		// Reports in My Reports are saved under the personal group, and every other folder uses
		// the system group.
		if (report.getFolder() instanceof MyReportsFolder) {
			group = PersonalGroup.getInstance();
		}
		else {
			group = SystemGroup.getInstance();
		}

		// If this report has any filters, make sure their current values
		// are saved with the report definition.
		if (_form instanceof ExecuteReportForm) {
			// Composite reports take all filter values as one map. Other reports set each filter's
			// default from the expression currently in the form.
			if (report instanceof CompositeReportDefinition) {
				Map filterValuesByFilter = getExecuteReportForm().getFilterValuesByFilter();
				((CompositeReportDefinition) report).setFilterDefaults(filterValuesByFilter);
			}
			else {
				for (ReportFilter filter : report.getFilters()) {
					Expression expr = getExecuteReportForm().getFilterValue(filter);
					filter.setDefault(expr);
				}
			}
		}

		// Dates are filled in only when missing, so an existing modification date is left
		// unchanged on a re-save.
		if (report.getCreationDate() == null) {
			report.setCreationDate(new Date());
		}
		if (report.getModificationDate() == null) {
			report.setModificationDate(new Date());
		}

		// Reports saved to the shared folder never run immediately.
		if (report.getFolder() instanceof SharedReportsFolder) {
			report.setExecuteImmediate(false);
		}

		// A PersistenceException here propagates, skipping the notifications and the confirmation
		// below.
		report.save(group);

		if (_form instanceof ExecuteReportForm) {
			getExecuteReportForm().notifyReportSaved(report);
		}

		// Save to the manager cache so that it shows up immediately in the module.
		if (report.getFolder() instanceof SharedReportsFolder) {
			// Only shared reports are pushed into the manager.
			ReportManager.getInstance().addOrUpdate(report);
		}
		// Notify the report module if it is the selected one.
		Application app = Application.getInstance();
		if (app instanceof ApplicationWithModules) {
			ApplicationWithModules awm = (ApplicationWithModules)app;
			// Only a selected ClarityModule is notified, and nothing happens when another module
			// or none is selected.
			if (awm.getSelectedModule() != null
					&& awm.getSelectedModule() instanceof ClarityModule) {
				((ClarityModule)awm.getSelectedModule()).notifyReportSaved(report);
			}
		}
		// Reached only after persisting and all notifications have succeeded.
		showSavedMessage();
	}

	protected void showSavedMessage() {
		new MessageDialog(
				Message.REPORT_SAVED,
				Message.REPORT_WAS_SAVED_SUCCESSFULLY,
				Buttons.OK)
		.setVisible(true);
	}

	/**
	 * An executing form supplies its live style, and otherwise the report's stored default is
	 * used.
	 */
	protected ReportStyle getCurrentStyle(ReportDefinition report) {
		if (_form instanceof ExecuteReportForm) {
			return getExecuteReportForm().getReportStyle();
		}
		else {
			return report.getDefaultStyle();
		}
	}
}
