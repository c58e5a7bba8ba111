/*
 * Builds and drives the edit form for a project record: the constructor lays out the field
 * controls, groups and related-record tabs, and setObject then adapts them to the loaded project.
 * setObject locks or defaults the start date, narrows the program choices by that date, and
 * relabels the form for templates. Validation adds a rule that the start date may not lie in the
 * past. On commit, a change in start date is measured in whole days and moved onto tasks that
 * start independently, and the project is then recomputed. commitChanges turns off related-data
 * updates and afterCommit turns them back on, and doRefresh reloads through setObject while
 * keeping the task table's page.
 */
package com.jalvolio.app.pm.project;

import com.jalvolio.app.DynamicForm;
import com.jalvolio.app.pm.PMRelatedTableTab;
import com.jalvolio.app.pm.issue.RelatedIssuesTab;
import com.jalvolio.app.pm.saving.RelatedSavingsTab;
import com.jalvolio.app.pm.supplier.RelatedSupplierTab;
import com.jalvolio.app.pm.task.RelatedTasksTab;
import com.jalvolio.app.pm.transaction.ProjectTxSynchronization;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.CurrencyException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.Currency;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Objective;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.tab.BaseTab;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.BusinessCalendar;
import com.jalvolio.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

@SuppressWarnings("unchecked")
public class ProjectForm extends DynamicForm {
	/**
	 * Becomes true once the currency listener is registered, so repeated setObject calls
	 * (doRefresh calls it again) never add a second listener.
	 */
	private boolean _listeningToCurrencyControl;
	/**
	 * Either a popup list or the default control, chosen by program count in addProgramControl;
	 * setObject replaces its query on every load.
	 */
	private FormControl _programControl;

	public ProjectForm() {
		super(Project.DEFINITION, Message.PROJECT_DETAILS, Project.TYPE);
		setPrefersMaximized(true);
		setPreferredWidth(950);
		_programControl = addProgramControl();
		addControl(Project.NAME);
		addControl(Project.STATUS);
		addControl(Project.START_DATE);
		addControl(Project.SCHEDULED_END_DATE);
		addControl(Project.CURRENCY);

		// The extra region filter is applied only when the returned control really is a popup
		// list.
		FormControl regionControl = addControl(Project.REGION, ControlType.POPUP_LIST);
		if (regionControl instanceof PopupListControl) {
			PopupListControl popup = (PopupListControl) regionControl;
			ObjectQuery rls = Region.DEFINITION.getRowLevelSecurity().and(Region.TYPE.isEqualTo("region"));
			popup.setRowLevelSecurity(rls);
		}

		addControl(Project.ORGANIZATION);

		// Categories are limited to the "Master" data source and type "category", combined with
		// the normal row-level security.
		FormControl categoryControl = addControl(Project.CATEGORY, ControlType.POPUP_LIST);
		if (categoryControl instanceof PopupListControl) {
			PopupListControl popup = (PopupListControl) categoryControl;
			ObjectQuery rls = Category.DEFINITION.getRowLevelSecurity().and(
					Category.dataSource().name().isEqualTo("Master").and(Category.TYPE.isEqualTo("category")));
			popup.setRowLevelSecurity(rls);
		}

		addControl(Project.PROJECT_VALUE);
		addControl(Project.SOURCING_DRIVER);
		addControl(Project.PROJECTED_SAVINGS);

		// The savings and spend amounts begin on a new row.
		startNewRow(true);
		addControl(Project.RECORDED_SAVINGS);
		addControl(Project.APPROVED_SAVINGS);
		addControl(Project.RECORDED_SPEND);
		addControl(Project.APPROVED_SPEND);

		addControl(Project.DESCRIPTION);

		// Later controls go into this tracking group, which setObject retitles for templates.
		addGroup(MessagePGM.PROJECT_TRACKING);
		addControl(Project.CREATED_BY);
		addControl(Project.CREATION_DATE);
		addControl(Project.NEXT_MILESTONE);
		addControl(Project.MODIFICATION_DATE);
		addControl(Project.NEXT_TASK);

		// The supplier tab receives the form itself rather than a project attribute.
		addRelatedTab(new PMRelatedTableTab(Project.OBJECTIVES, Objective.PRIORITY, null));
		addRelatedTab(new PMRelatedTableTab(Project.PARTIES, Party.ROLE, MessagePGM.TEAM));
		addRelatedTab(new PMRelatedTableTab(Project.MILESTONES, Milestone.NAME, null));
		addRelatedTab(new RelatedTasksTab(Project.TASKS));
		addRelatedTab(new RelatedIssuesTab(Project.ISSUES));
		addRelatedTab(new RelatedSavingsTab(Project.SAVINGS));
		addRelatedTab(new RelatedSupplierTab(this));
	}

	@Override
	public void validateControls() throws ValidationException {
		// Errors from the base validation and from the start-date rule are gathered and thrown
		// together as one exception.
		ArrayList errors = new ArrayList();
		try {
			super.validateControls();
		}
		catch (ValidationException e) {
			errors.addAll(e.getReasons());
		}
		FormControl startDateCtrl = getControl(Project.START_DATE);
		Project project = (Project) getObject();
		// The past-date rule is skipped for templates and when the start date cannot be edited.
		if (startDateCtrl != null && startDateCtrl.isEditable() && !project.isTemplate()) {
			Date now = new Date();
			Date startDate = (Date) startDateCtrl.getValue();
			// Both dates are normalized before comparing; a start date equal to or after now
			// passes, an earlier one fails.
			if (startDate != null && !(DateUtil.normalizeDate(startDate).compareTo(DateUtil.normalizeDate(now)) >= 0)) {
				// The control shows the generic value message, while the collected error names the
				// field by its label.
				startDateCtrl.setErrorMessage(Message.OBJECT_CANNOT_BE_IN_THE_PAST.args(Message.VALUE));
				errors.add(Message.OBJECT_CANNOT_BE_IN_THE_PAST.args(getControl(Project.START_DATE).getLabel()));
			}
		}
		if (!errors.isEmpty()) {
			throw new ValidationException(errors);
		}
	}

	/**
	 * Moves every currency control to the project's currency and converts its current amount,
	 * using the start date as the conversion date; nothing happens when no currency is selected.
	 */
	private void doCurrencyChanged() {
		Currency currency = (Currency) getControl(Project.CURRENCY).getValue();
		for (FormControl ctrl : getControls()) {
			if (ctrl instanceof CurrencyControl) {
				CurrencyControl control = (CurrencyControl) ctrl;
				if (currency != null) {
					try {
						control.setCurrency(currency);
					}
					catch (CurrencyException e) {
						continue; // not a valid currency for this control
					}
					// A control with no amount only gets the new currency; there is nothing to
					// convert.
					CurrencyAmount amount = control.getCurrencyAmount();
					if (amount == null)
						continue;
					// The start date is read from the control, so an unsaved edit to it is used
					// for the rate.
					Date startDate = (Date) getControl(Project.START_DATE).getValue();
					amount.setDate(startDate);
					try {
						amount = amount.toCurrency(currency);
						control.setValue(amount);
					}
					catch (CurrencyException e) {
						// A failed conversion shows a dialog but the loop goes on with the
						// remaining controls.
						new ErrorDialog(e).setVisible(true);
					}
				}
			}
		}
	}

	@Override
	public void setObject(Persistent object) {
		// The base class loads the object first, so the control values read below belong to this
		// project.
		super.setObject(object);
		Project project = (Project) object;
		FormControl startDateCtrl = getControl(Project.START_DATE);

		// The start date stays editable only for scheduled or unscheduled projects.
		if (startDateCtrl != null && startDateCtrl.isEditable() && !project.isScheduled() && !project.isUnscheduled()) {
			startDateCtrl.setEditable(false);
		}

		Date qStartDate = null;

		// For a new project an empty start date defaults to the business calendar's next business
		// date after now; the chosen date drives the program filter below.
		if (!project.isSaved()) {
			if (startDateCtrl != null && startDateCtrl.getValue() == null) {
				Date now = new Date();
				BusinessCalendar cal = new BusinessCalendar();

				Date startDate = cal.getNextBusinessDate(now);

				startDateCtrl.setValue(startDate);
				qStartDate = startDate;
			}
			else if (startDateCtrl != null && startDateCtrl.getValue() != null) {
				qStartDate = (Date) startDateCtrl.getValue();
			}
		}
		else {
			// A saved project filters programs by its stored start date, not by the control value.
			qStartDate = project.getStartDate();
		}

		if (!_listeningToCurrencyControl) {
			FormControl currency = getControl(Project.CURRENCY);
			if (currency != null) {
				currency.addActionListener(new BaseActionListener() {
					public void actionPerformed(ActionEvent e) {
						doCurrencyChanged();
					}
				});
			}
			_listeningToCurrencyControl = true;
		}

		// Offers programs that are neither Closed nor Complete and that either start on or before
		// the project start date or are Unscheduled.
		ObjectQuery programQuery = Program.DEFINITION.getRowLevelSecurity();
		programQuery = programQuery.where(Program.STATUS.isNotEqualTo("Closed").and(
				Program.STATUS.isNotEqualTo("Complete")).and(
				Program.START_DATE.isLessThanOrEqualTo(qStartDate).or(Program.STATUS.isEqualTo("Unscheduled"))));

		if (_programControl instanceof SelectControl) {
			((SelectControl) _programControl).setQuery(programQuery);
		}
		else {
			((PopupListControl) _programControl).setRowLevelSecurity(programQuery);
		}

		// Templates hide the Issues and Savings tabs and get template titles and action tooltips.
		if (project.isTemplate()) {
			if (getRelatedTab(Project.ISSUES) != null)
				getRelatedTab(Project.ISSUES).setVisible(false);
			if (getRelatedTab(Project.SAVINGS) != null)
				getRelatedTab(Project.SAVINGS).setVisible(false);
			((CollapsableControlGroup) getGroup(Message.PROJECT_DETAILS)).setTitle(MessagePGM.PROJECT_TEMPLATE_DETAILS);

			((CollapsableControlGroup) getGroup(MessagePGM.PROJECT_TRACKING)).setTitle(MessagePGM.PROJECT_TEMPLATE_TRACKING);

			getSaveAction().setDescription(MessagePGM.PROJECT_TEMPLATE_SAVE_TOOLTIP);
			getEditAction().setDescription(MessagePGM.PROJECT_TEMPLATE_EDIT_TOOLTIP);
			getDeleteAction().setDescription(MessagePGM.PROJECT_TEMPLATE_DELETE_TOOLTIP);
			getSendObjectAction().setDescription(MessagePGM.PROJECT_TEMPLATE_SEND_TOOLTIP);
			getCloneAction().setDescription(MessagePGM.PROJECT_TEMPLATE_CLONE_TOOLTIP);
			Message msgTitle = MessagePGM.PROJECT_TEMPLATE;
			// Title: a saved template shows its name, an unsaved one made from a clone source gets
			// the save title, and any other gets the create title.
			if (project.isSaved()) {
				msgTitle = MessagePGM.PROJECT_TEMPLATE.append(" - ").append(project.getName());
			} else {
				if (project.getCloneFromStartDate() != null) {
					msgTitle = MessagePGM.PROJECT_TEMPLATE_SAVE;
				} else {
					msgTitle = MessagePGM.PROJECT_TEMPLATE_CREATE;
				}
			}
			setTitle(msgTitle);
		}
	}

	@Override
	public void applyChanges() throws ValidationException {
		// Control values are applied first, so end dates and status are recomputed from the edited
		// fields.
		super.applyChanges();
		Project project = (Project) getObject();
		project.updateScheduledEndDate();
		project.updateProjectedEndDate();
		project.updateStatus();

	}

	@Override
	@Transactional(rollbackFor = Throwable.class)
	public void commitChanges() throws PersistenceException {
		Project project = (Project) getObject();

		// Day shift of the start date, measured from the clone source's start date or else from
		// the value the form originally loaded.
		int startDateDelta = 0;
		Date origStartDate = null;
		if (project.getCloneFromStartDate() != null ) {
			origStartDate = project.getCloneFromStartDate();
		} else {
			if (project.isSaved() && getOrigValues() != null) {
				origStartDate = (Date) getOrigValues().get(Project.START_DATE);
			}
		}

		if (origStartDate != null) {
			// Milliseconds are turned into days and rounded, so a gap of 3 days and 1 hour gives
			// 3.04, which rounds to 3.
			startDateDelta = (int) Math.round((project.getStartDate().getTime() - origStartDate.getTime()) / 1000.0 / 60.0 / 60.0 / 24.0);
		}

		project.setUpdateRelatedData(false); // related data is updated again after commit

		boolean updated = false;
		try {
			super.commitChanges();
			// Tasks are shifted only when the start date moved and the project has at least one
			// undeleted task or milestone.
			if (startDateDelta != 0 && (project.getUndeletedTaskCount() > 0 || project.getUndeletedMilestoneCount() > 0)) {
				updateDatesOfIndependentTasks(startDateDelta);
				updated = true;
			}
		}
		finally {
		}
		// Project-wide values are recomputed only after tasks were moved; an RMException that is
		// not already a PersistenceException is wrapped in one.
		if (updated) {
			try {
				project.updateAll();
			}
			catch (RMException e) {
				throw e instanceof PersistenceException ? (PersistenceException) e : new PersistenceException(e);
			}
		}
	}

	@Transactional(rollbackFor = Throwable.class)
	private void updateDatesOfIndependentTasks(int delta) throws PersistenceException {
		// The shift is added in calendar days, and the business calendar then adjusts the result.
		Calendar cal = Calendar.getInstance();

		BusinessCalendar busCal = new BusinessCalendar();

		Project project = (Project) getObject();
		for (Task task : project.getUndeletedTasks()) {
			// Only tasks that are not active, not complete and have no auto-start rules are moved;
			// all others keep their dates.
			if (!task.isActive() && !task.isComplete() && !task.hasAutoStartRules()) {
				Date taskStartDate = task.getScheduledStartDate();
				cal.setTime(taskStartDate);
				cal.add(Calendar.DATE, delta);
				// skip to next business date if this one falls on weekend or holiday.
				Date newTaskStartDate = busCal.getNextBusinessDate(cal.getTime());
				task.setScheduledStartDate(newTaskStartDate);
				// The scheduled end is recomputed from the new start before it is copied into the
				// projected end.
				task.updateScheduledEndDate();
				task.setProjectedStartDate(newTaskStartDate);
				task.setProjectedEndDate(task.getScheduledEndDate());

				// Each moved task is saved on its own.
				task.saveOrUpdate();
			}

		}
	}

	@Override
	public void doRefresh() {
		// Failures appear in an error dialog instead of reaching the caller.
		try {
			doRefresh(true);
		}
		catch (RMException e) {
			new ErrorDialog(e).setVisible(true);
		}
	}

	/*
	 * @see org.springframework.transaction.annotation.Transactional that
	 * propagation default value is Propagation#REQUIRED (start new
	 * transaction if no tx exists; otherwise join it); so there is no nested tx.
	 */
	@Transactional(rollbackFor = Throwable.class)
	public void doRefresh(boolean updateAll) throws RMException {
		Project project = (Project) getObject();

		// The task table's page is saved because setObject reloads the form; page 0 is never
		// restored.
		int currentPage = 0;
		for (BaseTab tab : getTabs()) {
			if (tab instanceof RelatedTasksTab) {
				BaseTable tTable = ((RelatedTasksTab) tab).getTable();
				if (tTable != null)
					currentPage = ((RelatedTasksTab) tab).getTable().getPage();
			}
		}
		// The project is reloaded from storage, optionally recomputed in full, and then pushed
		// back through setObject.
		project.refresh();

		if (updateAll) {
			ProjectTxSynchronization txSync = new ProjectTxSynchronization(true, 1);
			project.updateAll(txSync);
		}

		setObject(project);

		if (currentPage != 0) {
			for (BaseTab tab : getTabs()) {
				if (tab instanceof RelatedTasksTab) {
					BaseTable tTable = ((RelatedTasksTab) tab).getTable();
					if (tTable != null)
						tTable.setPage(currentPage);
				}
			}
		}

	}

	private void validateDelete() throws ValidationException {
		// Deletion is allowed only for unscheduled, closed or complete projects.
		if (((Project) getObject()).isUnscheduled() || ((Project) getObject()).isClosed() || ((Project) getObject()).isComplete())
			;
		else
			throw new ValidationException(MessagePGM.CAN_ONLY_DELETE_PROJECTS_IN_UNSCHEDULED_COMPLETE_OR_CLOSED_STATE);
	}

	@Override
	public void doDelete() throws ValidationException, PersistenceException {
		// Service requests skip the prompt, so the state rule is checked here; interactive deletes
		// check it in doPromptDelete.
		if (ServiceRequestContext.isServiceRequest())
			validateDelete();
		super.doDelete();
	}

	@Override
	public void doPromptDelete() {
		try {
			validateDelete();
			super.doPromptDelete();
		}
		catch (ValidationException ve) {
			// A rejected delete shows the reason in an OK dialog instead of asking for
			// confirmation.
			new MessageDialog(Message.ERROR, ve.getReason(), Buttons.OK).setVisible(true);
		}
	}

	private FormControl addProgramControl() {
		// Counts programs that are neither Closed nor Complete under row-level security; 51 or
		// more get a popup list, while 50 or fewer keep the default control.
		ObjectQuery programQuery = Program.DEFINITION.getRowLevelSecurity();
		programQuery = programQuery.where(Program.STATUS.isNotEqualTo("Closed").and(Program.STATUS.isNotEqualTo("Complete")));
		AttributeQuery queryCount = Program.selectCount().where(programQuery.getWhere());
		AttributeList countList = queryCount.execute();
		int count = (Integer) countList.get(0);
		FormControl control = null;
		if (count > 50) {
			control = (PopupListControl) addControl(Project.PROGRAM, ControlType.POPUP_LIST);
		}
		else
			control = addControl(Project.PROGRAM);
		return control;
	}

	@Override
	public void afterCommit() {
		// Turns related-data updates back on after commitChanges switched them off for the commit.
		super.afterCommit();
		Project project = (Project) getObject();
		project.setUpdateRelatedData(true);
	}
}
