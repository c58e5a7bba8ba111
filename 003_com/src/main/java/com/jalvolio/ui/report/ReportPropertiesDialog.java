/*
 * Shows and edits the properties of a report or dashboard in a modal OK/Cancel dialog whose form
 * is a ReportPropertiesForm. The form builds its controls from the report and makes them editable
 * only when the current user owns it; dashboards get the name fields only. On save it rejects a
 * name already used in the same folder, writes the values back to the report and saves it to a
 * personal or system group, then saves any schedule being edited. The enable and disable caching
 * buttons store personalized properties, committed at once through PersonalGroup. The schedule tab
 * shows either a prompt or a form for the report's cache job and writes the job's id back to the
 * report when that form closes.
 */
package com.jalvolio.ui.report;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.job.Job;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.report.DashboardDefinition;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.ReportManager;
import com.jalvolio.report.ReportStyle;
import com.jalvolio.report.SQLReportDefinition;
import com.jalvolio.report.cache.ReportCacheManager;
import com.jalvolio.report.job.ReportCacheJob;
import com.jalvolio.security.Group;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.SystemGroup;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.app.FormManager;
import com.jalvolio.ui.app.FormRegistryEntry;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormCloseHandler;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.GeneralTab;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.module.report.ClarityModule;
import com.jalvolio.ui.module.report.EditReportDialog;
import com.jalvolio.ui.module.report.EditReportForm;
import com.jalvolio.ui.module.report.ReportCacheJobForm;
import com.jalvolio.ui.report.folder.MyReportsFolder;
import com.jalvolio.ui.report.folder.SharedReportsFolder;
import com.jalvolio.util.ResourcePath;

import java.util.Collection;
import java.util.Date;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;

/**
 * A dialog for the properties of a report.
 */
public class ReportPropertiesDialog extends FormDialog {
	
	/**
	 * Shared by both inner classes, which log a cache job that cannot be found instead of showing
	 * an error.
	 */
	private static final Logger s_log = Logger.getLogger(ReportPropertiesDialog.class.getName());
	
	// Constructors
	
	/**
	 * Constructs a ReportPropertiesDialog
	 * @param report The report whose properties are being displayed.
	 * @param dialog The dialog this one extends from or null if not a part of another dialog.
	 */
	public ReportPropertiesDialog(ReportDefinition report, BaseDialog dialog) {
		// The form is built first and does all the work; the dialog only sizes, titles and hosts
		// it.
		super(new ReportPropertiesForm(report, dialog), Buttons.OK_CANCEL, true);
		if (report instanceof DashboardDefinition) {
			setTitle(MessageReport.DASHBOARD_PROPERTIES);
			setHeight(250);
		}
		else {
			setTitle(MessageReport.DASHBOARD_PROPERTIES);
			setHeight(450);
		}
		setModal(true);
		// The cast holds because the form passed to the superclass constructor above is always a
		// ReportPropertiesForm.
		ReportPropertiesForm form = (ReportPropertiesForm) getForm();
		form.setLeftActionsVisible(true);
		// The schedule tab exists only for non-dashboard reports, so the null test keeps
		// dashboards from failing here.
		if (form._scheduleTab != null && report.isCachingEnabled()) {
			form._scheduleTab.setVisible(true);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.jalvolio.ui.dialog.BaseDialog#doOK()
	 */
	@Override
	public void doOK() {
		super.doOK();
	}
	
	// Inner Classes
	
	/**
	 * A form for the properties of a report
	 */
	private static final class ReportPropertiesForm extends BaseForm {

		/**
		 * The same report object is edited in place by the form, its caching actions and the
		 * schedule tab, so changes made in one show up in the others.
		 */
		private final ReportDefinition _report;
		/**
		 * May be null; when it is an EditReportDialog or an ExecuteReportDialog, saving updates
		 * its title, and enabling caching from an ExecuteReportDialog also caches its current
		 * view.
		 */
		private final BaseDialog _dialog;
		
		private final TextFieldControl _name;
		private final TextFieldControl _shortName;
		/**
		 * These fields stay null for dashboards, and the two caching buttons also stay null when
		 * the report has an implementation, so saveChanges and refresh test for null before using
		 * them.
		 */
		private TextAreaControl _description;
		private CheckBoxControl _executeImmediate;
		private CheckBoxControl _showOnReportsTab;
		private CheckBoxControl _returnDistinct;
		private ReportCacheScheduleTab _scheduleTab;
		private CheckBoxControl _cached;
		private NumberControl _cacheJobId;
		private BaseButton _enableCaching;
		private BaseButton _disableCaching;
		private SelectControl _bulkUpdateForm;
		
		/**
		 * Constructs a ReportPropertiesForm
		 * @param report The report whose properties are being displayed.
		 * @param dialog The dialog this form extends from or null if not part of a dialog.
		 */
		private ReportPropertiesForm(ReportDefinition report, BaseDialog dialog) {
			_report = report;
			_dialog = dialog;
			setActionBarVisible(true);
			// Non-owners get read-only controls, and saveChanges skips writing the report back for
			// them.
			boolean ownedByCurrentUser = report.isOwnedByCurrentUser();
			addGroup(Message.GENERAL, 1);
			_name = new TextFieldControl(Message.NAME, true);
			_name.setValue(report.getName());
			_name.setEditable(ownedByCurrentUser);
			addControl(_name);
			_shortName = new TextFieldControl(MessageReport.SHORT_NAME, false);
			_shortName.setValue(report.getShortName());
			_shortName.setEditable(ownedByCurrentUser);
			addControl(_shortName);
			if (!(report instanceof DashboardDefinition)) {
				_description = new TextAreaControl(Message.DESCRIPTION_0, false);
				_description.setHeight(new Extent(100));
				_description.setValue(report.getDescription());
				_description.setEditable(ownedByCurrentUser);
				addControl(_description);
				_executeImmediate = new CheckBoxControl(MessageReport.EXECUTE_IMMEDIATELY);
				_executeImmediate.setValue(report.isExecuteImmediate());
				_executeImmediate.setEditable(ownedByCurrentUser);
				addControl(_executeImmediate);
				_showOnReportsTab = new CheckBoxControl(MessageReport.SHOW_ON_REPORTS_TAB);
				_showOnReportsTab.setValue(report.shouldShowOnReportsTab());
				_showOnReportsTab.setEditable(ownedByCurrentUser);
				addControl(_showOnReportsTab);
				_returnDistinct = new CheckBoxControl(MessageReport.RETURN_DISTINCT);
				_returnDistinct.setValue(report.shouldReturnDistinct());
				_returnDistinct.setEditable(ownedByCurrentUser);
				addControl(_returnDistinct);
				// A bulk update form is offered only for a report with a from object, a tabular
				// default style, no group-by columns and no crosstab category.
				if (report.getFrom() != null && report.getDefaultStyle() == ReportStyle.TABULAR &&
						(report.getGroupBy() == null || report.getGroupBy().isEmpty()) && report.getCrosstabCategory() == null) { 
					_bulkUpdateForm = new SelectControl(MessageReport.BULK_UPDATE_FORM, false);
					// Only named registry entries are listed; each option's value is the entry's
					// ref, which is what setBulkUpdateForm receives on save.
					for (FormRegistryEntry fre : FormManager.getFormManager(report.getFrom()).getAllRegistryEntries()) {
						if (fre.isNamed())
							_bulkUpdateForm.addOption(fre.getRef(), new Message(fre.getName()));
					}
					_bulkUpdateForm.setValue(report.getBulkUpdateForm());
					_bulkUpdateForm.setEditable(ownedByCurrentUser);
					addControl(_bulkUpdateForm);
				}
				// The caching checkbox and job id are display-only; caching changes only through
				// the two buttons, and the job id through the schedule tab.
				_cached = new CheckBoxControl(MessageReport.CACHING_ENABLED);
				_cached.setEditable(false);
				addControl(_cached);
				_cacheJobId = new NumberControl(MessageReport.CACHE_JOB_ID, false, SimpleType.LONG, 0, Format.NUMBER);
				_cacheJobId.setEditable(false);
				// Shows the N/A text while the report has no cache job id.
				_cacheJobId.setNullText(Message.N_A);
				addControl(_cacheJobId);
				boolean showCachingActions = true;
				// Reports with an implementation get no caching buttons, and refresh returns early
				// for them so it never touches the null buttons.
				if (report.getImplementation() != null) {
					showCachingActions = false;
				}
				if (showCachingActions) {
					_enableCaching = new BaseButton(MessageReport.ENABLE_CACHING);
					_enableCaching.setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "enable-caching"));
					_enableCaching.addActionListener(new BaseActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							doEnableCaching();
						}
					});
					addDataAction(_enableCaching);
					_disableCaching = new BaseButton(MessageReport.DISABLE_CACHING);
					_disableCaching.setIcon(BaseImage.getImage(ResourcePath.IMAGE_REPORT, "disable-caching"));
					_disableCaching.addActionListener(new BaseActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							doDisableCaching();
						}
					});
					addDataAction(_disableCaching);
				}
				// Created before refresh runs, because refresh enables or disables and shows or
				// hides this tab.
				_scheduleTab = new ReportCacheScheduleTab(report);
				addRelatedTab(_scheduleTab);
			}
			// Runs last because it reads the caching controls created above to set their values
			// and enabled states.
			refresh();
		}

		@Override
		public void saveChanges() throws ValidationException, PersistenceException, RMException {
			// Validation runs before anything is written, so an invalid control leaves the report
			// unchanged.
			validateControls();	
			boolean ownedByCurrentUser = _report.isOwnedByCurrentUser();
			if (ownedByCurrentUser) {
				Collection reportsToCheck = null;
				if (_report.getFolder() instanceof MyReportsFolder) {
					// The name check uses a different candidate list for each folder type; a
					// report in any folder that is neither My Reports nor Shared Reports makes
					// saving fail with a runtime exception.
					reportsToCheck = Application.getInstance().getSecurityManager().createInstances(null, null, "report");
				}
				else if (_report.getFolder() instanceof SharedReportsFolder) {
					reportsToCheck = ReportManager.getInstance().getReports(_report.getFolder());
				}
				else {
					throw new RMRuntimeException();
				}
				// Only reports in the same folder count. For example, with the current name "Q1"
				// and "Q2" typed in while another report named "q2" sits in that folder, the error
				// dialog is shown and the method returns before saving anything, including the
				// schedule. Typing the unchanged name "Q1" passes, because the second test needs
				// the typed name to differ from the current one.
				for ( Object o : reportsToCheck ) {
					ReportDefinition aReport = (ReportDefinition) o;
					if (aReport.getFolder() != null && aReport.getFolder().equals(_report.getFolder())) {
						if (aReport.getName().equalsIgnoreCase(new Message((String) _name.getValue())) &&
								!(_report.getName().equals((new Message((String) _name.getValue()))))) {
							new MessageDialog(Message.ERROR, Message.ANOTHER_REPORT_NAMED_NAME_ALREADY_EXISTS.
									args(_name.getValue()), Buttons.OK).setVisible(true);
							return;
						}
					}
				}	
				// Dashboards have no execute immediately control.
				if (_executeImmediate != null) {
					// Execute-immediately is stored as a personalized property and committed to
					// the personal group right away, only when it changed, independently of the
					// group chosen below for the rest of the properties.
					boolean executeImmediate = (Boolean) _executeImmediate.getValue();
					if (_report.isExecuteImmediate() != executeImmediate) {
						_report.setPersonalizedProperty(ReportDefinition.EXECUTE_IMMEDIATE, executeImmediate);
						PersonalGroup.getInstance().commit();
					}
				}
				// Dashboards in My Reports and non-base reports are saved to the personal group;
				// dashboards in other folders and base reports are saved to the system group.
				Group group = null;
				if (_report instanceof DashboardDefinition) {
					if (_report.getFolder() instanceof MyReportsFolder) {
						group = PersonalGroup.getInstance();
					}
					else {
						group = SystemGroup.getInstance();
					}
				}
				else {
					if (_report.isBase()) {
		        		group = SystemGroup.getInstance();
		        	}
		        	else {
						group = PersonalGroup.getInstance();
		        	}
				}
				_report.trackChanges();
				_report.setName(new Message((String) _name.getValue()));
				_report.setShortName(new Message((String) _shortName.getValue()));
				_report.setModificationDate(new Date());
				// Dashboards skip these because their description, show-on-tab and distinct
				// controls were never created.
				if (!(_report instanceof DashboardDefinition)) {
					_report.setDescription(new Message((String) _description.getValue()));
					_report.setShowOnReportsTab((Boolean) _showOnReportsTab.getValue());
					_report.setReturnDistinct((Boolean) _returnDistinct.getValue());
				}
				if (_bulkUpdateForm != null)
					_report.setBulkUpdateForm((String) _bulkUpdateForm.getValue());
				_report.save(group);
			}
			// Runs for owners and non-owners alike, so a non-owner can still save the schedule
			// below.
			super.saveChanges();
			// Now save the Schedule tab stuff.
			if (_scheduleTab != null) {
				// The tab holds a BaseForm only while a job form is shown; the "no schedule"
				// column is skipped. A job form still in VIEW mode has nothing to save, so only an
				// EDIT form is saved here.
				if (_scheduleTab.getContent() instanceof BaseForm) {
					BaseForm scheduleForm = (BaseForm) _scheduleTab.getContent();
					if (scheduleForm.getMode() == FormMode.EDIT) {
						// Save the schedule
						scheduleForm.saveChanges();
					}
				}
			}
			if (ownedByCurrentUser) {
				// The host dialog's title is brought in line with the new name: an edit dialog
				// shows it through EDIT_REPORT, and an execute dialog takes its form's title.
				if (_dialog instanceof EditReportDialog) {
	            	_dialog.setTitle(MessageReport.EDIT_REPORT.args(_report.getName()));
	            }
				else if (_dialog instanceof ExecuteReportDialog) {
	            	ExecuteReportForm form = (ExecuteReportForm) (((ExecuteReportDialog) _dialog).getForm());
	            	_dialog.setTitle(form.getTitle());
	            }
				// The edit form keeps its own report object, so the saved name and description are
				// copied into it too.
				if (_dialog instanceof EditReportDialog) {
					EditReportForm form = (EditReportForm) ((EditReportDialog) _dialog).getForm();
					form.getReport().setName(_report.getName());
					form.getReport().setDescription(_report.getDescription());
				}
			}
			// Runs after every save that reaches this point, whether or not the user owns the
			// report.
			notifyReportSaved();
		}
		
		/*
		 * (non-Javadoc)
		 * @see com.jalvolio.ui.form.BaseForm#afterCommit()
		 */
		@Override
		public void afterCommit() {
			// Post-save processing runs after the commit so it sees the saved state.
			super.afterCommit();
			super.doPostSaveProcessing();
		}

		/*
		 * Enable caching for the report. If the dialog this form extends
		 * from is an execute report dialog then its current view is cached
		 * at the same time to create an initial cache.
		 */
		private void doEnableCaching() {
			// A ReportException from setCachingEnabled is shown in an error dialog and the success
			// message is skipped; refresh runs only after the property has been stored.
			try {
				setCachingEnabled(true);
				refresh();
				new MessageDialog(MessageReport.CACHING_ENABLED,
						MessageReport.REPORT_CACHING_HAS_BEEN_ENABLED,
						Buttons.OK).setVisible(true);
			}
			catch (ReportException e) {
				new ErrorDialog(e).setVisible(true);
			}		
		}
		
		/*
		 * Disable caching for the report.
		 */
		private void doDisableCaching() {
			try {
				setCachingEnabled(false);
				refresh();
			}
			catch (ReportException e) {
				new ErrorDialog(e).setVisible(true);
			}
		}
		
		/*
		 * Enable or disable caching for the report.
		 * @param cachingEnabled
		 *            True to enable caching enabled.
		 * @throws ReportException
		 */
		private void setCachingEnabled(boolean cachingEnabled) throws ReportException {
			// Enabling from an execute dialog caches that dialog's current view first, seeding the
			// cache; with no view yet, no initial cache is made.
			if (cachingEnabled && _dialog instanceof ExecuteReportDialog) {
				ExecuteReportForm form = (ExecuteReportForm) (((ExecuteReportDialog)
						_dialog).getForm());
				ReportView view = form.getView();
		        if (view != null)
		        	ReportCacheManager.getInstance().cache(_report, view);
			}
			try {
				// The job ID is read before disabling clears it, so its job can be deleted below.
				Integer jobId = _report.getCacheJobId();
				// We set the cached property on the personalized report.
				_report.setPersonalizedProperty(ReportDefinition.CACHING_ENABLED, cachingEnabled);
				if (!cachingEnabled) {
					_report.setPersonalizedProperty(ReportDefinition.CACHE_JOB_ID, null);
				}
		        // The personalized properties are committed before the job is deleted, so the
		        // report no longer points at the job even if the job is missing.
		        PersonalGroup.getInstance().commit();
		        if (!cachingEnabled) {
					if (jobId != null) {
						// The job must be deleted too if it exists.
						try {
							// The stored Integer id is widened to the Long key the job lookup
							// takes; the deletion is committed through the persistence service,
							// separately from the personal group commit above.
							Job job = Job.findByKey(new Long(jobId.intValue()));
							job.delete();
							PersistenceService.getInstance().commit();
						}
						catch (NoSuchObjectException e) {
							// A missing job is only logged, since the report's reference to it has
							// already been cleared.
							s_log.error(e);
						}
					}
		        }
		        // The selected report module is told about the change even though only
		        // personalized properties changed.
		        notifyReportSaved();
			}
			catch (PersistenceException e) {
				// Persistence failures are shown here rather than thrown, so the callers still run
				// refresh afterwards.
				new ErrorDialog(e).setVisible(true);
			}
		}
		
		/*
		 * (non-Javadoc)
		 * @see com.jalvolio.ui.form.BaseForm#createGeneralTab(com.jalvolio.metadata.BusinessObjectDefinition)
		 */
		@Override
		protected GeneralTab createGeneralTab(BusinessObjectDefinition<? extends Persistent> bod) {
			// The superclass builds the tab; only its icon is replaced.
			GeneralTab tab = super.createGeneralTab(bod);
			tab.setIconPath(ResourcePath.IMAGE_REPORT);
			tab.setIconName("cache");
			return tab;
		}

		/*
		 * Refresh the report properties form based on the cached property of the report.
		 */
		private void refresh() {
			// Dashboards have no caching controls.
			if (_report.getImplementation() != null || _cached == null) {
				// Returns for dashboards, which have no caching controls, and for reports with an
				// implementation, whose caching buttons were never created.
				return;
			}
			// Only one of the two buttons is enabled at a time, and the schedule tab is shown only
			// while caching is on.
			if (_report.isCachingEnabled()) {
				_cached.setValue(true);
				_cacheJobId.setValue(_report.getCacheJobId());
				_enableCaching.setEnabled(false);
				_disableCaching.setEnabled(true);
				_scheduleTab.setEnabled(true);
				_scheduleTab.setVisible(true);
			}
			else {
				_cached.setValue(false);
				// The job id is shown even with caching off; disabling clears it, so it then shows
				// the N/A text.
				_cacheJobId.setValue(_report.getCacheJobId());
				_enableCaching.setEnabled(true);
				_disableCaching.setEnabled(false);
				_scheduleTab.setEnabled(false);
				_scheduleTab.setVisible(false);	
			}
			// SQL reports keep both buttons disabled whatever the caching state, so their caching
			// cannot be changed from here.
			if (_report instanceof SQLReportDefinition) {
				_enableCaching.setEnabled(false);
				_disableCaching.setEnabled(false);
			}
		}
		
		/*
		 * Notify the report dialog that the report has been saved.
		 */
		private void notifyReportSaved() {
			Application app = Application.getInstance();
			if (app instanceof ApplicationWithModules) {
				ApplicationWithModules awm = (ApplicationWithModules) app;
				// Only a selected ClarityModule is notified; with any other module, or none,
				// nothing happens.
				if (awm.getSelectedModule() != null && awm.getSelectedModule() instanceof ClarityModule) {
					ClarityModule module = (ClarityModule) awm.getSelectedModule();
					module.notifyReportSaved(_report);
				}
			}
		}
		
	}
	
	/**
	 * A tab to deal with the scheduling of a cache job for the report
	 * if is a cacheable one.
	 */
	private static final class ReportCacheScheduleTab extends RelatedTab {
		
		/**
		 * The same report object the properties form edits, so cache job ids written here are seen
		 * by its refresh.
		 */
		private final ReportDefinition _report;
		
		/**
		 * Constructs a ReportCacheScheduleTab.
		 * @param report The report.
		 */
		private ReportCacheScheduleTab(ReportDefinition report) {
			super(Message.SCHEDULE);
			_report = report;
			setIconName("job");
		}

		/*
		 * (non-Javadoc)
		 * @see com.jalvolio.ui.form.RelatedTab#createRelatedContent(com.jalvolio.or.Persistent)
		 */
		@Override
		protected Component createRelatedContent(Persistent object) {
			// The passed object is ignored; the content depends only on the report's cache job id,
			// which is why refreshSchedule can pass null.
			Integer jobId = _report.getCacheJobId();
			Job job = null;
			if (jobId != null) {
				try {
					job = Job.findByKey(new Long(jobId.intValue()));
				} 
				catch (NoSuchObjectException e) {
					// A job id that no longer matches a job is logged and treated as no job, so
					// the set-schedule prompt is shown instead.
					s_log.error(e);
				}
			}
			if (job == null) {
				// No job yet, so we offer to set a schedule.
				Column col = new Column();
				BaseLabel l = new BaseLabel(MessageReport.SCHEDULE_NOT_FOUND);
				ColumnLayoutData cld = new ColumnLayoutData();
				cld.setAlignment(BaseAlignment.NORTHWEST);
				l.setLayoutData(cld);
				col.add(l);
				BaseButton setSchedule = new BaseButton(MessageReport.SET_SCHEDULE.
						append("..."));
				setSchedule.setIconName("job");
				setSchedule.addActionListener(new BaseActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						doSetSchedule();		
					}					
				});
				Row row = new Row();
				row.add(setSchedule);
				cld = new ColumnLayoutData();
				cld.setAlignment(BaseAlignment.NORTHWEST);
				cld.setInsets(new Insets(0, 5, 0, 0));
				row.setLayoutData(cld);
				col.add(row);
				return col;
			}
			else {
				// We have a job, so we show the report cache job form.				
				return createScheduleForm(job, FormMode.VIEW);			
			}
		}

		/*
		 * (non-Javadoc)
		 * @see com.jalvolio.ui.form.RelatedTab#setObject(com.jalvolio.or.Persistent)
		 */
		@Override
		public void setObject(Persistent object) {
			// We do nothing as we'll showing a form dependent of the value
			// of the caching job property of the report.
		}
    
		/*
		 * Sets the scheduled caching job for the report.
		 */
		private void doSetSchedule() {
			// The new job runs as the current user and is not stored until its form is saved,
			// either from that form or by the properties form's save, which saves a schedule form
			// still in EDIT mode.
			ApplicationUser runAs = Application.getInstance().getApplicationUser();
			Job job = Job.DEFINITION.newInstance();
			// Initialize some values.
			job.setCreatedBy(runAs);
			job.setUsername(runAs.getUsername());
			job.setClassName(ReportCacheJob.class.getName());
			// The job reaches its report through a parameter keyed by the untranslated report
			// message text, with the report's ref as the value.
			job.addParameter(Message.REPORT.getUnTranslatedText(), _report.getRef());
			job.setRepeating(true);
			// The job is preset to repeat with every day of month, weekday and month listed, at
			// hour 3 and minute 0; the user can change these in the form before saving.
			job.setCronDaysOfMonth("1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31");
			job.setCronDaysOfWeek("1,2,3,4,5,6,7");
			job.setCronHours("3");
			job.setCronMinutes("0");
			job.setCronMonths("0,1,2,3,4,5,6,7,8,9,10,11");	
			ReportCacheJobForm form = createScheduleForm(job, FormMode.EDIT);
			setContent(form);
		}
		
		/*
		 * Creates the form that is used to view, edit or create the caching schedule.
		 * @param job
		 *            The job form object.
		 * @param mode
		 *            The form mode.
		 */
		private ReportCacheJobForm createScheduleForm(Job job, FormMode mode) {
			ReportCacheJobForm form = new ReportCacheJobForm();
			form.setPlain();
			form.setMode(mode);
			form.setObject(job);
			// Each way of closing the form rebuilds the tab content; a delete clears the report's
			// job id and a save stores the saved job's id first, so the rebuilt content finds the
			// right job.
			form.setCloseHandler(new FormCloseHandler() {
				@Override
				public void closeFormAfterCancel(BaseForm f) {
					refreshSchedule();
				}

				@Override
				public void closeFormAfterDelete(BaseForm f) {
					updateCacheJobId(null);
					refreshSchedule();
				}

				@Override
				public void closeFormAfterSave(BaseForm f) {
					// The id is read from the saved job, so it is assigned only after the save has
					// happened.
					long jobId = ((Job) f.getObject()).getId();
					updateCacheJobId(jobId);
					refreshSchedule();
				}	
			});
			return form;
		}
			
		/*
		 * Updates the Cache Job ID property of the report.
		 */
		private void updateCacheJobId(Long jobId) {
			if (jobId != null) {
				// The long id is narrowed with intValue to match the Integer that getCacheJobId
				// returns, then committed to the personal group at once.
				_report.setPersonalizedProperty(ReportDefinition.CACHE_JOB_ID, jobId.intValue());	
			}
			else {
				_report.setPersonalizedProperty(ReportDefinition.CACHE_JOB_ID, null);		
			}
            PersonalGroup.getInstance().commit();
		}
		
		/*
		 * Refresh the form because the caching schedule has been updated. 
		 */
		private void refreshSchedule() {
			// Rebuilds the content from the updated job id: a prompt when it is null, a view form
			// otherwise.
			setContent(createRelatedContent(null));
			Integer jobId = _report.getCacheJobId();
			// The tab is only ever added to a ReportPropertiesForm, so the cast holds, and the job
			// id control there is updated to match.
			ReportPropertiesForm form = (ReportPropertiesForm) getForm();
			form._cacheJobId.setValue(jobId);	
		}	
	}
}
