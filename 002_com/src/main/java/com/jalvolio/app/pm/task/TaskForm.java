/*
 * Builds and drives the edit form for a task record. The constructor lays out the controls and
 * related tabs, removes task-type options for suite applications that are not installed, and wires
 * listeners: a new start date or new duration units recompute the scheduled end date, and a new
 * assigned party fills in the assigned user. setObject prepares the form for one task by filling
 * defaults on unsaved tasks, locking fields by status and permission, and rebuilding the
 * assigned-party choices from the project's parties. validateControls collects field-level and
 * object-level errors, and applyChanges recomputes the end date before the superclass applies
 * values. commitChanges saves the milestone and project, then renames dependent task rules, and
 * afterCommit refreshes the forms and tables that show those rules.
 */
package com.jalvolio.app.pm.task;

import com.ibm.emptoris.tx.synchronization.AfterCommitSynchronizationTask;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.pm.Status;
import com.jalvolio.app.pm.WorkflowEnabledForm;
import com.jalvolio.app.pm.supplier.RelatedSupplierTab;
import com.jalvolio.app.pm.task.action.AssignTaskAction;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.TaskRule;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.FormUtil;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.table.TableUtil;
import com.jalvolio.util.BusinessCalendar;
import com.jalvolio.util.ObjectUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Extends the workflow form and implements the after-commit task interface, whose afterCommit
 * override below refreshes the views of rules that depend on the committed task.
 */
public class TaskForm extends WorkflowEnabledForm implements AfterCommitSynchronizationTask
{
    private final static Logger s_log        = Logger.getLogger(TaskForm.class.getName());
    
    /**
     * Option whose code is 100; setObject compares this code with the task's percent complete, so
     * a locked percent-complete control can still show 100%.
     */
    public final static SelectOption ONE_HUNDRED_PERCENT = new SelectOption(100, new Message("100%"));

    /**
     * Built by hand rather than from metadata, so that setObject can replace its options for each
     * task with the project's user parties; its listener copies the chosen party's user into the
     * assigned-user control.
     */
    private final SelectControl     _assignedParty;

    private final SelectControl     _percentComplete;

    /**
     * Owner control; row-level security is applied only when metadata makes it a PopupListControl.
     */
    private final FormControl       _ownerControl;
    
    /**
     * Set during construction by the two initialize methods; each is true when the suite property
     * reports its application as installed.
     */
    protected boolean              _sourcingAppInstalled = false;
    protected boolean              _contractAppInstalled = false;

    protected TaskForm()
    {
        // Delegates with the type name "Default".
        this("Default");
    }

    public TaskForm(String type)
    {
        super(Task.DEFINITION, Message.TASK_DETAILS, Task.TYPE);

        setPreferredWidth(950);
        setPreferredHeight(500);

        addControl(Task.STATUS);
        addControl(Task.NAME);

        _assignedParty = new SelectControl(Task.ASSIGNED_PARTY.getFormLabel(), false);
        _assignedParty.addActionListener(new BaseActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doAssignedPartyChanged();
            }
        });
        addControl(Task.ASSIGNED_PARTY, _assignedParty);
        // The field must be assigned before setOwnerRowLevelSecurity runs, because that method
        // reads _ownerControl.
        _ownerControl = addControl(Task.OWNER, ControlType.POPUP_LIST);
        setOwnerRowLevelSecurity();

        FormControl assignedUser = addControl(Task.ASSIGNED_USER);
        // An empty assigned user is shown with the "unassigned" text rather than a blank.
        assignedUser.setNullText(Message.UNASSIGNED);

        addControl(Task.REMINDER_DAYS);

        // The cast relies on metadata creating a SelectControl for percent complete.
        _percentComplete = (SelectControl)addControl(Task.PERCENT_COMPLETE);

        // Duration is limited to 0–1000. It has no listener of its own, so applyChanges recomputes
        // the end date after a duration edit.
        NumberControl durationCtrl = (NumberControl)addControl(Task.DURATION);
        durationCtrl.setRangeMin(0);
        durationCtrl.setRangeMax(1000);
        FormControl durationUnits = addControl(Task.DURATION_UNITS);
        durationUnits.addActionListener(new BaseActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                updateScheduledEndDate();
            }
        });
        // The start-date control is built from the field's default and then extended with a time
        // picker, help text, and a change listener before it is added to the form.
        DateControl startDate = (DateControl)Task.SCHEDULED_START_DATE.createDefaultControl();
        startDate.setTimeVisible();
        Message startDateDescription = Task.SCHEDULED_START_DATE.getDescription();
        // Falls back to the form label when the field has no description, so the help text is
        // never null.
        if (startDateDescription == null)
            startDateDescription = Task.SCHEDULED_START_DATE.getFormLabel();
        startDate.setHelpText(startDateDescription);
        startDate.addActionListener(new BaseActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doStartDateChanged();
            }
        });
        addControl(Task.SCHEDULED_START_DATE, startDate);

        addControl(Task.SCHEDULED_END_DATE);
        addControl(Task.ACTUAL_DURATION_DESCRIPTION).setVisible(false);

        startNewRow(true);

        addControl(Task.DESCRIPTION);
        addControl(Task.PROJECT);
        addControl(Task.MILESTONE);

        addRelatedTab(Task.PARTIES);
        addRelatedTab(Task.RULES);
        RelatedTableTab issuesTab = addRelatedTab(Task.ISSUES);
        issuesTab.setStateful(false);
        addRelatedTab(Task.SAVINGS);
        
        // suppliers tab
        RelatedSupplierTab suppliersTab = new RelatedSupplierTab(this);
        suppliersTab.setStateful(false);
        addRelatedTab(suppliersTab);
        
        // hide the SourcingEvent Task Type option depending on whether the SOURCING application is installed
        initializeSourcingEventTypeOption();
        
        // hide the Contract Task Type option depending on whether the CONTRACT application is installed
        initializeContractTypeOption();
    }
    
    // hide the SourcingEvent Task Type option if the SOURCING application is not installed
    // by design -- remove the options from the SelectControl so that there is no possibility at all to select one of the options
    private void initializeSourcingEventTypeOption()
    {
        // Asks the suite properties whether the application with this code is installed; the
        // result also stays in the field for subclasses.
        _sourcingAppInstalled = SuiteApplicationsProperty.getInstance().isAppInstalled(
                "ESP");

        if ( ! _sourcingAppInstalled )
        {
           SelectControl sc = (SelectControl)getControl(Task.TYPE);
           int optionCount = sc.getOptionCount();
           // Stays null when no option matches, and then nothing is removed. Only the first
           // matching option is removed.
           Integer optionIndex = null;

           // skip the first option which is the empty option (hence starting at position 1)
           for (int i = 1 ; i < optionCount ; ++i )
           {
              SelectOption so = (SelectOption)sc.getOption(i);
              if ( "SourcingEvent".equals(so.getCode()) )
              {
                 optionIndex = i;
                 break;
              }
           }
           if ( optionIndex != null )
              ((SelectControl)getControl(Task.TYPE)).removeOption(optionIndex.intValue());
        }
    }
    
    // hide the Contract Task Type option if the CONTRACT application is not installed
    // by design -- remove the options from the SelectControl so that there is no possibility at all to select one of the options
    private void initializeContractTypeOption()
    {
        // Same scan as the sourcing method; only the application code and the option code
        // "Contract" differ.
        _contractAppInstalled = SuiteApplicationsProperty.getInstance().isAppInstalled(
                "ECM");

        if ( ! _contractAppInstalled )
        {
           SelectControl sc = (SelectControl)getControl(Task.TYPE);
           int optionCount = sc.getOptionCount();
           Integer optionIndex = null;

           // skip the first option which is the empty option (hence starting at position 1)
           for (int i = 1 ; i < optionCount ; ++i )
           {
              SelectOption so = (SelectOption)sc.getOption(i);
              if ( "Contract".equals(so.getCode()) )
              {
                 optionIndex = i;
                 break;
              }
           }
           if ( optionIndex != null )
              ((SelectControl)getControl(Task.TYPE)).removeOption(optionIndex.intValue());
        }
    }
    
    /**
     * Adds nothing to the superclass behaviour.
     */
    @Override
    protected void doTypeChanged() {
       super.doTypeChanged();
    }

    /**
     * Recomputes the end date only when the chosen start date differs from the one stored on the
     * task.
     */
    private void doStartDateChanged()
    {
        FormControl dateControl = getControl(Task.SCHEDULED_START_DATE);
        if (dateControl != null)
        {
            Date startDate = (Date) dateControl.getValue();
            Task task = (Task) this.getObject();
            // Comparing against the task's stored start date avoids recalculating the end date
            // when the user re-selects the same value. A missing date on either side counts as a
            // change.
            Date taskStartDate = task.getScheduledStartDate();
            // getTime compares to the millisecond. For example, re-picking 09:00 on the stored day
            // leaves the end date untouched, but picking 09:01 recomputes it.
            if (taskStartDate == null || startDate == null || taskStartDate.getTime() != startDate.getTime())
                updateScheduledEndDate();
        }
    }

    /**
     * Field-level errors from the superclass and the date checks are gathered in one list and
     * thrown together at the end. The two service-request checks throw at once with their own
     * single message, so any collected errors are not part of that exception.
     */
    public void validateControls() throws ValidationException
    {
        List errors = new ArrayList();
        // Uses the default locale's medium date style to show the project start date in messages.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

        // super method will validate fields that have been marked as required and
        // such at a field level (via meta data).  Now we perform object level
        // validation
        try
        {
            super.validateControls();
        }
        catch (ValidationException e)
        {
            errors.addAll(e.getReasons());
        }

        FormControl statusCtrl = getControl(Task.STATUS);
        if (statusCtrl != null && statusCtrl.getValue() != null)
        {
            String status = (String) statusCtrl.getValue();
            // A status in the active set, or equal to "Complete", skips both date checks; any
            // other non-null status runs them.
            if (status != null && !Status.getActiveStatuses().contains(status) && !status.equals("Complete"))
            {
                FormControl dateControl = getControl(Task.SCHEDULED_START_DATE);
                // The past-date check is skipped for service requests, but the project-start check
                // below still runs for them.
                if (dateControl != null && !ServiceRequestContext.isServiceRequest())
                {

                    Date startDate = (Date) dateControl.getValue();
                    if (startDate != null && Task.isScheduledStartDateInPast(startDate))
                    {
                        // The control shows a short message with a generic "value" label, while
                        // the collected error names the control's label.
                        dateControl.setErrorMessage(Message.OBJECT_CANNOT_BE_IN_THE_PAST.args(Message.VALUE));
                        errors.add(Message.OBJECT_CANNOT_BE_IN_THE_PAST.args(dateControl.getLabel()));
                    }
                }

                FormControl projectCtrl = getControl(Task.PROJECT);
                if (projectCtrl != null && projectCtrl.getValue() != null)
                {

                    Date projectStartDate = ((Project) projectCtrl.getValue()).getStartDate();

                    // Reuses the date control looked up for the past-date check.
                    if (dateControl != null)
                    {

                        Date startDate = (Date) dateControl.getValue();
                        // An empty start date is skipped here.
                        if (startDate != null && startDate.before(projectStartDate))
                        {
                            dateControl
                                    .setErrorMessage(MessagePGM.TASK_CANNOT_BE_SCHEDULED_TO_START_BEFORE_OBJECT_SHORT
                                            .args(Project.DEFINITION.toString().toLowerCase(), dateFormat
                                                    .format(projectStartDate)));
                            errors.add(MessagePGM.TASK_CANNOT_BE_SCHEDULED_TO_START_BEFORE_OBJECT.args(Project.DEFINITION.toString().toLowerCase(), dateFormat.format(projectStartDate)));
                        }
                    }
                }
            }
        }
        
        // validate assigned party if from service request
        if(ServiceRequestContext.isServiceRequest())
        {
            Task task = (Task) this.getObject();
            // containsOption checks against the options setObject loaded, that is, the project's
            // non-deleted "User" parties that have a role. An assigned party outside that set is
            // rejected.
            if (task.getAssignedParty() != null && !_assignedParty.containsOption(task.getAssignedParty())) {
                throw new ValidationException(MessagePGM.TASK_UPLOADER_INVALID_ASSIGNED_ROLE.args(task.getAssignedParty()));
            }
        }
        
        // validate owner if from service request
        if(ServiceRequestContext.isServiceRequest())
        {
            FormControl ownerControl = getControl(Task.OWNER);
            if (ownerControl instanceof PopupListControl) {
                PopupListControl popup = (PopupListControl) ownerControl;
                ApplicationUser owner = (ApplicationUser) popup.getValue();
                if(owner != null)
                {
                    // Narrows the popup's row-level query to the owner's username. An empty result
                    // means the owner is outside the users the popup allows.
                    ObjectQuery rls = popup.getRowLevelSecurity();
                    rls = rls.and(ApplicationUser.USERNAME.isEqualTo(owner.getUsername()));
                    ObjectList result = rls.execute();
                    if (result.size() < 1)
                        throw new ValidationException(MessagePGM.TASK_UPLOADER_USER_IS_NOT_PERMITTED_TO_BE_THE_OWNER_OF_THE_TASK.args(
                                owner.getUsername(), ((Task) getObject()).getName()));
                } else {
                    // With no owner chosen, the value of ApplicationUser.getInstance() is written
                    // into the popup instead of raising an error.
                    owner = (ApplicationUser) ApplicationUser.getInstance();
                    popup.setValue(owner);
                }
            }
        }

        if (!errors.isEmpty())
            throw new ValidationException(errors);
    }

    /**
     * Clearing the party clears the assigned user. Choosing a party overwrites any previously
     * chosen user with that party's user, which may be null.
     */
    private void doAssignedPartyChanged()
    {
        FormControl partyControl = getControl(Task.ASSIGNED_PARTY);
        if (partyControl != null)
        {
            Party party = (Party) partyControl.getValue();
            FormControl assignedUserControl = getControl(Task.ASSIGNED_USER);
            if (assignedUserControl != null)
            {
                ApplicationUser partyUser = party == null ? null : party.getUser();
                assignedUserControl.setValue(partyUser);
            }
        }
    }

    /**
     * Called from the duration-units listener, from a start-date change, and from applyChanges.
     * The end date is left unchanged when the start date is empty.
     */
    private void updateScheduledEndDate()
    {
        FormControl startDateCtrl = getControl(Task.SCHEDULED_START_DATE);
        FormControl endDateCtrl = getControl(Task.SCHEDULED_END_DATE);
        FormControl durationCtrl = getControl(Task.DURATION);
        FormControl durationUnitsCtrl = getControl(Task.DURATION_UNITS);

        // Any duration value that is not a Double, including null, is replaced by 0 before the
        // calculation, so an empty duration computes with zero length.
        if( ! (durationCtrl.getValue() instanceof Double) )
        {
            durationCtrl.setValue(0);
        }
        
        if (startDateCtrl != null && endDateCtrl != null && // controls exist
                durationCtrl != null && durationUnitsCtrl != null &&
                durationCtrl.getValue() != null && durationUnitsCtrl.getValue() != null)
        {
            Date startDate = (Date) startDateCtrl.getValue();
            Double duration = ((Number) durationCtrl.getValue()).doubleValue();
            String durationUnits = (String) durationUnitsCtrl.getValue();

            if (startDate != null)
                endDateCtrl.setValue(Task.calculateScheduledEndDate(startDate, duration, durationUnits));
        }
    }

    /**
     * Reports no object as incomplete, whatever its state.
     */
    protected boolean isIncomplete(Persistent object)
    {
        return false;
    }

    protected void doSubmit()
    {
        // Submitting is not supported from this form; every call throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Also locks the sourcing-event code. Called before super.setObject for complete or closed
     * tasks, and after it for saved tasks whose user lacks permission to edit duration fields.
     */
    private void disableDurationFields()
    {
        FormControl durationCtrl = getControl(Task.DURATION);
        if (durationCtrl != null) durationCtrl.setEditable(false);

        FormControl durationUnitsCtrl = getControl(Task.DURATION_UNITS);
        if (durationUnitsCtrl != null) durationUnitsCtrl.setEditable(false);
        
        FormControl sourcingEventCtrl = getControl(Task.SOURCING_EVENT_CODE);
        if (sourcingEventCtrl != null) sourcingEventCtrl.setEditable(false);
    }

    public void setObject(Persistent object)
    {
        // The cast requires every object given to this form to be a Task.
        Task task = (Task) object;

        FormControl projectCtrl = getControl(Task.PROJECT);
        FormControl milestoneCtrl = getControl(Task.MILESTONE);

        if (task.isComplete() || task.isClosed())
        {
            disableDurationFields();
        }

        // Project and milestone are hidden when absent and read-only when present, so a task
        // cannot be moved from this form.
        if (projectCtrl != null)
        {
            if (task.getProject() == null)
            {
                projectCtrl.setVisible(false);
            }
            else
            {
                projectCtrl.setVisible(true);
                projectCtrl.setEditable(false);
            }
        }
        
        if (milestoneCtrl != null)
        {
            if (task.getMilestone() == null)
            {
                milestoneCtrl.setVisible(false);
            }
            else
            {
                milestoneCtrl.setVisible(true);
                milestoneCtrl.setEditable(false);
            }
        }

        // Defaults are written into unsaved tasks before super.setObject, so the controls show
        // them: units "days" and the duration configured in the gateway properties.
        if ( ! object.isSaved() )
        {
            if (task.getDurationUnits() == null)
            task.setDurationUnits("days");

            if (task.getDuration() == null)
            task.setDuration((double) GatewayProperties.getTaskDurationDays());
            
            // Derives a start date only when none is set yet: the latest scheduled end among the
            // milestone's undeleted tasks, or the project's when there is no milestone.
            if (task.getScheduledStartDate() == null)
            {
                Date lastTaskEndDate = null;
                Set previousTasks = null;
                if (task.getMilestone() != null)
                { //keyed off milestones first
                    previousTasks = task.getMilestone().getUndeletedTasks();
                }
                else if (task.getProject() != null)
                { //use project last
                    previousTasks = task.getProject().getUndeletedTasks();
                }

                if (previousTasks != null)
                {
                    for (Iterator tasks = previousTasks.iterator(); tasks.hasNext();)
                    {
                       Task previousTask = (Task) tasks.next();
                       Date taskEndDate = previousTask.getScheduledEndDate();

                       // A null running value takes whatever comes next, while a non-null one is
                       // replaced only by a later non-null date. The loop therefore keeps the
                       // latest non-null end date; for example, end dates of the 3rd, none, and
                       // the 10th give the 10th.
                       if (lastTaskEndDate == null || (taskEndDate != null && taskEndDate.after(lastTaskEndDate)))
                       lastTaskEndDate = taskEndDate;
                    }
                }
                Date scheduledStartDate = lastTaskEndDate;

               // if no previous tasks
               if (scheduledStartDate == null && task.getProject() != null)
               {
                   scheduledStartDate = task.getProject().getStartDate();
               }

               BusinessCalendar cal = new BusinessCalendar();
               Date now = new Date();
               // A candidate that is empty or already in the past is replaced by the calendar's
               // closest start of day, so a new task is not proposed in the past.
               if (scheduledStartDate == null || scheduledStartDate.before(now))
               {
                   scheduledStartDate = cal.getClosestStartOfDay();
               }

               // make sure it doesn't fall on a non-working day
               scheduledStartDate = cal.getNextBusinessDate(scheduledStartDate);

               task.setScheduledStartDate(scheduledStartDate);
            }
        }

        super.setObject(object);

        // The permission check applies only to saved tasks; new tasks keep their duration fields
        // editable unless complete or closed.
        if ( object.isSaved() )
        {
            ApplicationUser actor = (ApplicationUser) ApplicationUser.getInstance();
            if ( ! actor.canEditTaskDurationFields() )
            {
                disableDurationFields();
            }
        }

        if (_percentComplete != null)
        {
            // Percent complete is read-only for unscheduled, scheduled, complete, and closed
            // tasks, and editable in any other state, such as a started task.
            if (task.isUnscheduled() || task.isScheduled() || task.isComplete() || task.isClosed())
            {
                if (ONE_HUNDRED_PERCENT.getCode().equals(task.getPercentComplete()))
                {
                    _percentComplete.setValue(ONE_HUNDRED_PERCENT);
                }
                _percentComplete.setEditable(false);
            }
            else
            {
                _percentComplete.setEditable(true);
            }
        }

        // The type cannot change once the task is saved.
        if (task.isSaved())
        {
            SelectControl typeControl = (SelectControl) getControl(Task.TYPE);
            if (typeControl != null)
            {
                typeControl.setEditable(false);
            }
        }

        FormControl startDateCtrl = getControl(Task.SCHEDULED_START_DATE);
        if (startDateCtrl != null)
        {
            // Started, complete, and closed tasks lock the start date. A task with auto-start
            // rules also locks it and replaces the help text with a pointer to the rules tab.
            if (task.isStarted() || task.isComplete() || task.isClosed())
            {
                startDateCtrl.setEditable(false);
            }

            else if (task.hasAutoStartRules())
            {
                startDateCtrl.setEditable(false);
                startDateCtrl.setHelpText(MessagePGM.TASK_IS_CONFIGURED_TO_AUTOMATICALLY_START_ON_THIS_DATE_SEE_RULES_TAB_FOR_MORE_INFORMATION);
            }

            else
            {
                startDateCtrl.setEditable(true);
            }
        }

        // The assigned-party options are rebuilt on each setObject. Without a project the control
        // is emptied and made read-only.
        Project project = task.getProject();
        if (project == null)
        {
            _assignedParty.removeAllOptions();
            _assignedParty.setEditable(false);
        }
        else
        {
            Set roleNames = new HashSet();
            Map partiesByRoleName = new HashMap();
            try
            {
                // A failed refresh is ignored, and the parties already loaded on the project are
                // used.
                project.refresh();
            }
            catch (PersistenceException e)
            {
                // ignore
            }
            for (Party party : project.getParties())
            {
                // Only non-deleted parties of type "User" that have a role are offered; parties
                // without a role are never listed.
                if (!party.isLogicallyDeleted() && ObjectUtil.equals(party.getType(), "User"))
                {
                    if (party.getRole() != null)
                    {
                        roleNames.add(party.getRole());
                        List parties = (List) partiesByRoleName.get(party.getRole());
                        if (parties == null)
                        {
                            parties = new ArrayList();
                        }
                        parties.add(party);
                        partiesByRoleName.put(party.getRole(), parties);
                    }
                }
            }

            // Roles are sorted by name, and parties keep their project order within each role. For
            // example, Reviewer {A, B} and Approver {C} give the options C, A, B.
            ArrayList roleNamesList = new ArrayList(roleNames);
            Collections.sort(roleNamesList);

            _assignedParty.removeAllOptions();
            for (String role : (ArrayList<String>) roleNamesList)
            {
                List parties = (List) partiesByRoleName.get(role);
                if (parties != null)
                {
                    for (Party party : (List<Party>) parties)
                    {
                        _assignedParty.addOption(party);
                    }
                }
            }

            // The task's party is selected only when it is among the rebuilt options; otherwise
            // the control's value is not set here.
            if (task.getAssignedParty() != null && _assignedParty.containsOption(task.getAssignedParty()))
            {
                _assignedParty.setValue(task.getAssignedParty());
            }
        }

        // The actual-duration description, hidden in the constructor, is shown only for saved,
        // complete tasks.
        if (task.isSaved() && task.isComplete())
        {
            FormControl actualDurationDescCtrl = getControl(Task.ACTUAL_DURATION_DESCRIPTION);
            if (actualDurationDescCtrl != null)
            {
                actualDurationDescCtrl.setValue(task.getActualDurationDescription());
                actualDurationDescCtrl.setVisible(true);
            }
        }

        // If this is a template task, then don't display certain tabs.
        if (project != null && project.isTemplate())
        {
            if (getRelatedTab(Project.ISSUES) != null)
            {
                getRelatedTab(Project.ISSUES).setVisible(false);
            }

            if (getRelatedTab(Project.SAVINGS) != null)
            {
                getRelatedTab(Project.SAVINGS).setVisible(false);
            }
            
            if (getRelatedTab(Task.SAVINGS) != null)
            {
                getRelatedTab(Task.SAVINGS).setVisible(false);
            }
            
            if (getRelatedTab(Task.ISSUES) != null)
            {
                getRelatedTab(Task.ISSUES).setVisible(false);
            }
        }
    }

    public void applyChanges() throws ValidationException
    {
        // Recomputes the end date first, so the saved value matches the start date, duration, and
        // units even when only the duration was edited, which has no listener.
        updateScheduledEndDate();
        super.applyChanges();
    }

    /**
     * MANDATORY makes Spring fail the call unless a transaction is already active, and
     * rollbackFor=Throwable marks that transaction for rollback on any throwable.
     */
    @Transactional(propagation=Propagation.MANDATORY, rollbackFor=Throwable.class)
    public void commitChanges() throws PersistenceException
    {
        // If this task is being uploaded via a service request, related data is not updated
        // (e.g., prerequisite tasks and responses).
        Task task = (Task)getObject();
        if(ServiceRequestContext.isServiceRequest())
        {
            task.setUpdateRelatedData(false);
        }
        
        // The milestone and project are saved within the same transaction before the task itself
        // is committed by the superclass.
        if (task.getMilestone() != null)
        task.getMilestone().saveOrUpdate();

        if (task.getProject() != null)
        task.getProject().saveOrUpdate(); 

        super.commitChanges();
        // Runs after the superclass commit, so rule names are built from the task's committed
        // state.
        updateDependentTaskRuleNames();
    }

    /**
     * Saves only rules whose constructed name differs from the stored one. A failed save is logged
     * and does not stop the loop or the commit.
     */
    private void updateDependentTaskRuleNames()
    {
        Task task = (Task) getObject();

        for (TaskRule rule : task.getTaskRulesThatDependOnThisTask())
        {
            String newRuleName = rule.constructRuleName();
            if (!newRuleName.equals(rule.getName()))
            {
                rule.setName(newRuleName);
                try
                {
                    rule.saveOrUpdate();
                }
                catch (PersistenceException e)
                {
                    s_log.error(e);
                }
            }
        }
    }
    
    @Override
    public void afterCommit()
    {
        // Each dependent rule's open forms and tables are refreshed. An RMException for one rule
        // is logged and the remaining rules are still processed.
        super.afterCommit();
        
        Task task = (Task) getObject();
        
        for (TaskRule rule : task.getTaskRulesThatDependOnThisTask())
        {
            try
            {
                FormUtil.updateForms(rule);
                TableUtil.updateTables(rule);
            }
            catch (RMException e)
            {
               s_log.error(e);
            }
        }
    }
    
    /**
     * Takes the owner query from AssignTaskAction, passing whether the form is in CONFIGURATION
     * mode, and hides the clear button, so the owner cannot be blanked from the popup.
     */
    private void setOwnerRowLevelSecurity() {
        if(_ownerControl != null && _ownerControl instanceof PopupListControl)
        {
            PopupListControl popup = (PopupListControl)_ownerControl;
            popup.setRowLevelSecurity(AssignTaskAction.getRowLevelSecurity(Task.OWNER, FormMode.CONFIGURATION == this.getMode()));
            popup.setShowClearButton(false);
        }
    }
    
    @Override
    public void setMode(FormMode mode) {
        FormMode oldMode = getMode();
        super.setMode(mode);
        // The query is rebuilt only when the mode changes into CONFIGURATION; leaving
        // CONFIGURATION does not rebuild it.
        if(oldMode != mode && FormMode.CONFIGURATION == mode)
            setOwnerRowLevelSecurity();
    }
}
