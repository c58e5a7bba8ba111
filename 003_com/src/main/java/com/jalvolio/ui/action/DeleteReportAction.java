/*
 * Deletes a saved report or dashboard after the user confirms in an OK/Cancel dialog. The
 * constructor hides the action for base reports and for reports the current user does not own.
 * actionPerformed picks dashboard or report wording for the dialog. A listener calls doDelete when
 * the dialog closes without being canceled. doDelete deletes the report under the personal group
 * or the system group, tells the selected ClarityModule about it, and closes the optional owning
 * dialog.
 */
package com.jalvolio.ui.action;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.report.DashboardDefinition;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.security.Group;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.report.ClarityModule;
import com.jalvolio.ui.report.folder.MyReportsFolder;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class DeleteReportAction extends AbstractAction
{
	// variables /////////////////////////////////////////////////////////////
	
	private BaseDialog 			_dialog;
	/**
	 * The owning dialog may be null when the one-argument constructor is used. It is closed only
	 * after a successful delete.
	 */
	private ReportDefinition 	_report;

	// constructors //////////////////////////////////////////////////////////

	public DeleteReportAction(ReportDefinition report)
	{
		this(report, null);
	}

	public DeleteReportAction(ReportDefinition report, BaseDialog dialog)
	{
		super(Message.DELETE, MessageReport.DELETE_REPORT, BaseImage.getImage(ResourcePath.IMAGE_ICON, "delete"));
		_report = report;
		_dialog = dialog;
		// Visibility is decided once here, from the report passed in.
		if (_report.isBase() || !_report.isOwnedByCurrentUser())
		{
			setVisible(false);
		}
	}

	// public methods ////////////////////////////////////////////////////////

	public void actionPerformed(ActionEvent e)
	{
		Message title = null;
		Message msg = null;
		
		// A DashboardDefinition gets dashboard wording. Any other report gets report wording.
		if (_report instanceof DashboardDefinition)
		{
			title = MessageReport.DELETE_DASHBOARD;
			msg = MessageReport.DELETE_DASHBOARD_QUESTION;
		}
		else
		{
			title = MessageReport.DELETE_REPORT;
			msg = MessageReport.DELETE_REPORT_QUESTION;
		}

		MessageDialog dialog = new MessageDialog(title, msg, Buttons.OK_CANCEL);
		// Deletion runs only from this listener, so canceling the dialog leaves the report
		// untouched.
		dialog.addListener(new DialogListener()
		{
			public void dialogClosed(BaseDialog dialog)
			{
				if (!dialog.isCanceled())
				{
					doDelete();
				}
			}
		});
		dialog.setVisible(true);
	}

	// private methods ///////////////////////////////////////////////////////

	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	private void doDelete()
	{
		Group group = null;
		// A personal report, or one in a MyReportsFolder, is deleted under PersonalGroup. All
		// others are deleted under SystemGroup.
		if (_report.isPersonal() || (_report.getFolder() != null && _report.getFolder() instanceof MyReportsFolder))
		{
			group = PersonalGroup.getInstance();
		} 
		else
		{
			group = SystemGroup.getInstance();
		}
		_report.delete(group);
		// let the selected report module know about the deletion
		Application app = Application.getInstance();
		// Notification happens only when the application has modules and the selected one is a
		// ClarityModule. Otherwise it is skipped.
		if (app instanceof ApplicationWithModules)
		{
			ApplicationWithModules awm = (ApplicationWithModules)app;
			if (awm.getSelectedModule() != null && awm.getSelectedModule() instanceof ClarityModule)
			{
				((ClarityModule)awm.getSelectedModule()).notifyReportDeleted(_report);
			}
		}
		// The owning dialog is closed last, after the deletion and the module notification.
		if (_dialog != null)
		{
			_dialog.close();
		}		
	}
}
