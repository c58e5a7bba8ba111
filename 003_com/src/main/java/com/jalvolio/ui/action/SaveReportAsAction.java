/*
 * Lets the user save the report shown in a form under a new name and folder, or in move mode
 * relocate the same report object. actionPerformed opens a folder browser, preset to the report's
 * name and folder, whose tree holds My Reports and, if the user may share reports, the shared
 * folder. On close, doSaveAs checks folder permission and name uniqueness and then calls saveAs.
 * saveAs either clones the report and resets its per-copy state, or just sets the folder, before
 * persisting, granting access and resharing.
 */
package com.jalvolio.ui.action;

import com.jalvolio.app.report.ReshareReportAction;
import com.jalvolio.app.report.ShareReportAction;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.ConfigurableObject;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportManager;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.FolderBrowseDialog;
import com.jalvolio.ui.module.Folder;
import com.jalvolio.ui.report.ExecuteReportForm;
import com.jalvolio.ui.report.folder.MyReportsFolder;
import com.jalvolio.ui.report.folder.SharedReportsFolder;
import com.jalvolio.ui.tree.DefaultFolderNodeFactory;
import com.jalvolio.ui.tree.FolderNodeFactory;
import com.jalvolio.util.ResourcePath;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Action to save a report with a different name in a different folder.
 */
public class SaveReportAsAction extends SaveReportAction {

	/**
	 * Fixed at construction; it chooses the dialog mode and title, where the name comes from, and
	 * whether saveAs copies or relocates the report.
	 */
	private boolean _moveMode;

	/**
	 * Creates a new instance.
	 * 
	 * @param form
	 *            the form for the action
	 * @param label
	 *            label for the action
	 * @param description
	 *            description for the action
	 */
	public SaveReportAsAction(final ExecuteReportForm form,
			final Message label, final Message description) {
		this(form, label, description, false);
	}

	/**
	 * Creates a new instance.
	 * 
	 * @param form
	 *            the form for the action
	 * @param label
	 *            label for the action
	 * @param description
	 *            description for the action
	 * @param moveMode
	 *            truth that the action is in move mode rather than save as mode
	 */
	protected SaveReportAsAction(
			final BaseForm form,
			final Message label,
			final Message description,
			final boolean moveMode) {
		super(form, label, description);
		_moveMode = moveMode;
		// In move mode the action is hidden for base reports and for reports the current user does
		// not own.
		if (_moveMode) {
			setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "move"));
			if (getReport().isBase() || !getReport().isOwnedByCurrentUser()) {
				setVisible(false);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(final ActionEvent e) {
		Folder myReports = Application.getInstance()
				.getMyReportsFolder();
		boolean canShareReports = new ShareReportAction().isAllowed();
		FolderNodeFactory factory = null;
		// The shared folder appears in the browse tree only when sharing is allowed, so users who
		// may not share can only pick My Reports.
		if (canShareReports) {
			factory = new DefaultFolderNodeFactory(
					SharedReportsFolder.getInstance(), myReports);
		}
		else {
			factory =
					new DefaultFolderNodeFactory(
							myReports);
		}
		FolderBrowseDialog.SelectionMode selectionMode =
				FolderBrowseDialog.SelectionMode.SAVE;
		Message title = Message.SAVE_REPORT;
		// Move mode uses SELECT mode, and any name typed in the dialog is ignored later because
		// the report keeps its own name.
		if (_moveMode) {
			selectionMode =
					FolderBrowseDialog.SelectionMode.SELECT;
			title = MessageReport.MOVE_REPORT;
		}
		final FolderBrowseDialog dialog =
				new FolderBrowseDialog(
						title,
						selectionMode,
						factory);
		ReportDefinition report = getReport();
		// Prefills the name with the translated report name, or the untitled text when the report
		// has none.
		if (report.getName() != null) {
			dialog.setName(report.getName().getTranslatedText());
		}
		else {
			dialog.setName(MessageReport.UNTITLED.getTranslatedText());
		}
		// A report with no folder yet starts the browser at My Reports.
		if (report.getFolder() != null) {
			dialog.setSelectedFolder(report.getFolder());
		}
		else {
			dialog.setSelectedFolder(Application.getInstance()
					.getMyReportsFolder());
		}
		dialog.addListener(new DialogListener() {
			/**
			 * {@inheritDoc}
			 */
			public void dialogClosed(final BaseDialog d) {

				// A cancelled dialog, or one closed with no folder selected, saves nothing.
				if (d.isCanceled()) {
					return;
				}
				Folder folder = ((FolderBrowseDialog) d).getSelectedFolder();
				if (folder != null) {
					String name = null;
					if (_moveMode) {
						name =
								getReport().getName()
										.getUnTranslatedText();
					}
					else {
						name =
								((FolderBrowseDialog) d).getName();
					}
					doSaveAs(folder, name);
				}
			}
		});
		dialog.setVisible(true);
	}

	/**
	 * Saves this report with a new name in a new folder.
	 * 
	 * @param folder
	 *            the new folder
	 * @param name
	 *            the new name
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	private void doSaveAs(final Folder folder, final String name) {

		// Only my reports or shared folder should get here.
		Collection reportsToCheck = null;

		// Candidates for the duplicate check come from the security manager for My Reports and
		// from the report manager for a shared folder; the loop below keeps only those in the
		// chosen folder.
		if (folder instanceof MyReportsFolder) {
			reportsToCheck = Application.getInstance()
					.getSecurityManager()
					.createInstances(null, null, "report");
		}
		else if (folder instanceof SharedReportsFolder) {
			// The user may not save into an unmanaged shared folder, so an error is shown and
			// nothing is saved.
			if (!folder.isManaged()) {
				new MessageDialog(
						Message.ERROR,
						MessageAdministration.NO_PERMISSION_TO_SAVE_HERE,
						Buttons.OK).setVisible(true);
				return;
			}
			reportsToCheck =
					ReportManager.getInstance().getReports(folder);
		}
		else {
			// Any folder other than My Reports or a shared folder is rejected with an exception.
			throw new RMRuntimeException();
		}

		Iterator iterator = reportsToCheck.iterator();
		while (iterator.hasNext()) {
			ReportDefinition aReport = (ReportDefinition) iterator.next();
			// Names match case-insensitively on the untranslated text, so a new name "sales"
			// clashes with an existing "Sales" in the same folder.
			if (aReport.getFolder() != null && aReport.getFolder().equals(folder)
					&& aReport.getName().getUnTranslatedText().equalsIgnoreCase(name)) {
				// If there is a report with the same name in the same folder -> error.
				actionPerformed(null);
				new MessageDialog(
						Message.ERROR,
						Message.ANOTHER_REPORT_NAMED_NAME_ALREADY_EXISTS
								.args(name), Buttons.OK)
						.setVisible(true);
				return;
			}
		}
		saveAs(folder, name);
	}

	/**
	 * Saves this report with a new name in a new folder.
	 * 
	 * @param folder
	 *            the new folder
	 * @param name
	 *            the new name
	 */
	private void saveAs(final Folder folder, final String name) {

		ReportDefinition report = getReport();
		ReportDefinition newReport = null;
		// Moving changes only the folder of the existing object; nothing else about the report is
		// reset.
		if (_moveMode) {
			newReport = report;
			newReport.setFolder(folder);
		}
		else {
			// The copy is a new user report: not base, caching off with no cache job, owned by the
			// current user, with fresh dates, zeroed counters and the form's current style as its
			// default.
			newReport = (ReportDefinition) report.clone();
			newReport.setBase(false);
			newReport.setCachingEnabled(false);
			newReport.setCacheJobId(null);
			newReport.setCreatedBy(Application.getInstance()
					.getApplicationUser());
			newReport.setCreationDate(new Date());
			newReport.setCumulativeExecutionTime(0);
			newReport.setDefaultStyle(getCurrentStyle(report));
			newReport.setExecutionCount(0);
			newReport.setFolder(folder);
			newReport.setModificationDate(new Date());
			newReport.setName(new Message(name));
			newReport.setShortName(new Message(name));
			// The ref is the current time in milliseconds when there is no source report;
			// otherwise it is the source ref plus a dot and the next id, so source ref "sales"
			// with id 7 gives "sales.7".
			if (newReport.getFrom() == null) {
				newReport.setRef("" + System.currentTimeMillis());
			}
			else {
				newReport.setRef(newReport.getFrom().getRef() + "."
						+ ConfigurableObject.getNextRefId());
			}
		}
		try {
			saveReport(newReport);

			// After saving, the personal group is granted ALLOWED on the saved report and
			// committed.
			PersonalGroup personalGroup = PersonalGroup.getInstance();
			personalGroup.setValue(newReport, ReportDefinition.ALLOWED,
					Boolean.valueOf(true));
			personalGroup.commit();

			// Only reports saved into a shared folder are reshared.
			if (folder instanceof SharedReportsFolder) {
				ReshareReportAction reshareReportAction =
						new ReshareReportAction();
				reshareReportAction.doReshare(newReport);
			}
		}
		catch (PersistenceException e) {
			// On failure the action keeps its old report, because setReport below is skipped.
			new ErrorDialog(e).setVisible(true);
			return;
		}
		// Only a copy is different from the current report; pointing the action at it makes later
		// saves work on the copy.
		if (newReport != report) {
			setReport(newReport);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	protected void showSavedMessage() {

		// A move shows a moved message in place of the inherited saved message.
		if (_moveMode) {
			new MessageDialog(
					MessageReport.REPORT_MOVED,
					MessageReport.REPORT_WAS_MOVED_SUCCESSFULLY,
					Buttons.OK)
					.setVisible(true);
		}
		else {
			super.showSavedMessage();
		}
	}
}
