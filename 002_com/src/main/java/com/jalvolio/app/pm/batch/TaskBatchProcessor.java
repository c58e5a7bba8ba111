/*
 * Imports spreadsheet rows that create or update project tasks, checking each row against the
 * task's project, milestone, type, status, duration and assignment before it is saved. During
 * validation, validateCreateOrUpdate edits the row's update map and stores a requested assignee in
 * instance fields. After the row is saved, processAdditionalAttributesPostUpload reads those
 * fields to assign the user and to link a contract. uploadRow clears the per-row fields after
 * every row and records each saved task's project by name in i_projectMap. After each committed
 * batch, onPostBatchCommit refetches those projects, runs updateAll on each one, and then empties
 * the map, so project-level recalculation runs once per project per batch rather than once per
 * task.
 */
package com.jalvolio.app.pm.batch;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.app.pm.task.action.AssignTaskAction;
import com.jalvolio.app.pm.task.action.LinkContractToTaskAction;
import com.jalvolio.app.pm.transaction.ProjectTxSynchronization;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.Reference;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.service.AbstractFormService;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
 * This class is used to create a new task through batch upload.
 * 
 */
public class TaskBatchProcessor extends AbstractPGMInsertUpdateBatchProcessor {
    /**
     * Full attribute paths used as keys into the row's update map; validation reads, removes or
     * puts values under these names.
     */
    protected static final String s_projectKey = Task.project().getFullName();
    protected static final String s_projectNameKey = Task.project().name().getFullName();
    protected static final String s_projectRecordStateKey = Task.project().recordState().getFullName();

    protected static final String s_milestoneKey = Task.milestone().getFullName();
    protected static final String s_milestoneNameKey = Task.milestone().name().getFullName();
    protected static final String s_milestoneProjectKey = Task.milestone().project().getFullName();

    /**
     * If any of these three assigned-party keys holds a non-null value, the row counts as a role
     * assignment and any assigned username in it is discarded.
     */
    protected static final String s_assignedRoleIdKey = Task.assignedParty().id().getFullName();
    protected static final String s_assignedRoleNameKey = Task.assignedParty().name().getFullName();
    protected static final String s_assignedRoleRoleKey = Task.assignedParty().role().getFullName();
    protected static final String s_assignedUserKey = Task.assignedUser().getFullName();
    protected static final String s_assignedUserNameKey = Task.assignedUser().username().getFullName();
    protected static final String s_ownerNameKey = Task.owner().username().getFullName();
    protected static final String s_taskIdKey = Task.ID.getFullName();
    protected static final String s_taskTypeKey = Task.TYPE.getFullName();
    protected static final String s_taskStatusKey = Task.STATUS.getFullName();
    protected static final String s_taskNameKey = Task.NAME.getFullName();
    protected static final String s_taskDescriptionKey = Task.DESCRIPTION.getFullName();
    protected static final String s_taskDurationKey = Task.DURATION.getFullName();
    protected static final String s_taskScheduledStartDateKey = Task.SCHEDULED_START_DATE.getFullName();
    protected static final String s_taskcheduledEndDateKey = Task.SCHEDULED_END_DATE.getFullName();
    protected static final String s_taskActualDurationKey = Task.ACTUAL_DURATION.getFullName();
    protected static final String s_taskActualStartDateKey = Task.ACTUAL_START_DATE.getFullName();
    protected static final String s_taskActualEndDateKey = Task.ACTUAL_END_DATE.getFullName();
    protected static final String s_taskProjectedStartDateKey = Task.PROJECTED_START_DATE.getFullName();
    protected static final String s_taskProjectedEndDateKey = Task.PROJECTED_END_DATE.getFullName();
    protected static final String s_taskPercentComplete = Task.PERCENT_COMPLETE.getFullName();
    protected static final String s_taskRuleKey = Task.RULES.getFullName();
    protected static final String s_taskAllowDeleteKey = Task.ALLOW_DELETE.getFullName();
    protected static final String s_taskContractLinkKey = Task.CONTRACT_LINK.getFullName();
    protected static final String s_taskReminderDaysKey = Task.REMINDER_DAYS.getFullName();
    public static final Logger s_log = Logger.getLogger(TaskBatchProcessor.class.getName());
    /**
     * Projects touched in the current batch, keyed by project name so that each project is
     * recalculated only once after commit; onPostBatchCommitTx replaces it with refetched
     * instances and resetProjectMap clears it.
     */
    protected HashMap<String, Project> i_projectMap = new HashMap<String, Project>();
    protected static final String s_ContractEcmIdKey = Task.contract().ecmId().getFullName();
    protected static final String s_ContractIdKey = Task.contract().id().getFullName();
    /**
     * Per-row assignment request: set in validateCreateOrUpdate, consumed by assignUser, and
     * cleared in uploadRow's finally block so one row's assignee never carries over to the next
     * row.
     */
    protected boolean i_isAssignUser = false;
    protected String i_assignedUsername = null;

    /**
     * Task attributes left out of the batch template; getBatchUploadAttributesToHide hands out
     * this same list instance rather than a copy.
     */
    protected static final List<String> s_attributesToHideInTaskBatch;
    public static List<String> getBatchUploadAttributesToHide() { return s_attributesToHideInTaskBatch; }
    
    static {

        // Built once when the class loads; the entries are full attribute names, matching the keys
        // used elsewhere in this class.
        s_attributesToHideInTaskBatch = new ArrayList <String>();
        s_attributesToHideInTaskBatch.add( Task.ACTUAL_DURATION.getFullName() );
        s_attributesToHideInTaskBatch.add( Task.ACTUAL_END_DATE.getFullName() );
        s_attributesToHideInTaskBatch.add( Task.ACTUAL_START_DATE.getFullName() );
        s_attributesToHideInTaskBatch.add( Task.ALLOW_DELETE.getFullName() );
        s_attributesToHideInTaskBatch.add( Task.CONTRACT_LINK.getFullName() );
        s_attributesToHideInTaskBatch.add( Task.LAST_VISITED_DATE.getFullName() );
        s_attributesToHideInTaskBatch.add( Task.PROJECTED_END_DATE.getFullName() );
        s_attributesToHideInTaskBatch.add( Task.PROJECTED_START_DATE.getFullName() );
        s_attributesToHideInTaskBatch.add( Task.SCHEDULED_END_DATE.getFullName() );
        s_attributesToHideInTaskBatch.add( Task.SOURCING_EVENT_CODE.getFullName() );
        s_attributesToHideInTaskBatch.add( Task.SOURCING_LINK.getFullName() );
        s_attributesToHideInTaskBatch.add( Task.STATUS.getFullName() );
    }

    /**
     * Constructor
     */
    public TaskBatchProcessor() {
        // Lets rows update existing tasks as well as create them; validation distinguishes the two
        // through the isCreateOrUpdate flag (0 create, 1 update).
        setSupportBatchUpdates( true );
    }

    /**
     * Returns {@link MessagePGM#TASK_UPLOADER_BATCH_PROCESSOR}
     * 
     * @return {@link MessagePGM#TASK_UPLOADER_BATCH_PROCESSOR}
     */
    @Override
    public Message getName() {
        return MessagePGM.TASK_UPLOADER_BATCH_PROCESSOR;
    }

    /**
     * Returns a batch upload definition form.
     * 
     * @return {@link BatchUploadDefinitionForm}
     */
    @Override
    public BatchUploadDefinitionForm createUploadDefinitionForm() {
        return new TaskBatchUploadDefinitionForm();
    }

    /**
     * Returns the batch upload form of batch processor which is a batch upload form.
     * 
     * @return
     */
    @Override
    public BatchUploadForm createUploadForm() {
        return new BatchUploadForm();
    }

    /**
     * Returns BusinessObjectDefinition {@link Task#DEFINITION}
     */
    @Override
    public BusinessObjectDefinition getBusinessObjectDefinition() {
        return Task.DEFINITION;
    }

    /**
     * Returns List of {@link BatchUploadColumnDefinition} for name, type, project, milestone,
     * owner, assigned user, assiged role, remainder days, percent complete, duration, duration units,
     * schedule start date, and description.
     * 
     * @return
     */
    @Override
    public List<BatchUploadColumnDefinition> getDefaultColumns() {
        List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
        // A "* " prefix only changes the column header; the checks themselves are in validateTask
        // and validateProjectMileStone. Name, project and milestone columns get the extra "lookup"
        // argument.
        addColumn( columns, "* " + MessagePGM.TYPE.getTranslatedText(), Task.TYPE );
        addColumn( columns, "* " + Message.NAME.getTranslatedText(), Task.NAME, "lookup" );
        addColumn( columns, "* " + Message.PROJECT.getTranslatedText(), Task.project().name(), "lookup" );
        addColumn( columns, Message.MILESTONE.getTranslatedText(), Task.milestone().name(), "lookup" );
        addColumn( columns, Message.OWNER.getTranslatedText(), Task.owner().username() );
        addColumn( columns, Message.ASSIGNED_USER.getTranslatedText(), Task.assignedUser().username() );
        addColumn( columns, MessageVSM.ASSIGNED_ROLE.getTranslatedText(), Task.assignedParty().id() );
        addColumn( columns, "* " + Task.REMINDER_DAYS.getColumnLabel().getTranslatedText(), Task.REMINDER_DAYS );
        addColumn( columns, Task.PERCENT_COMPLETE.getFormLabel().getTranslatedText(), Task.PERCENT_COMPLETE );
        addColumn( columns, "* " + Task.DURATION.getFormLabel().getTranslatedText(), Task.DURATION );
        addColumn( columns, "* " + Task.DURATION_UNITS.getFormLabel().getTranslatedText(), Task.DURATION_UNITS );
        addColumn( columns, "* " + Task.SCHEDULED_START_DATE.getFormLabel().getTranslatedText(), Task.SCHEDULED_START_DATE );
        addColumn( columns, Message.DESCRIPTION_0.getTranslatedText(), Task.DESCRIPTION );
        return columns;
    }

    /**
     * Returns 100.
     * 
     * @return Returns 100.
     */
    @Override
    protected int getBatchSize() {
        // Rows per batch; each committed batch ends in onPostBatchCommit, which is where project
        // recalculation happens.
        return 100;
    }

    @Override
    protected void setAdditionalParametersOnFormService( AbstractFormService formService ) {
        formService.setEnableRecordStateLookup( true );
    }

    /**
     * Clears the assignment request captured for the row just processed.
     */
    private void resetVariables() {
        i_isAssignUser = false;
        i_assignedUsername = null;
    }

    /**
     * {@inheritDoc}
     * 
     * @param uploadRow
     * @throws UploadRowErrorException
     * @throws UploadRowSkippedException
     */
    @Override
    protected void uploadRow( UploadRow uploadRow ) throws UploadRowErrorException, UploadRowSkippedException {
        // The try/finally ensures the assignment fields are cleared even when the row ends in an
        // error or skip exception.
        try {
            super.uploadRow( uploadRow );
            if ( uploadRow.wasCreated() || uploadRow.wasUpdated() ) {
                // Only rows that actually produced a saved task contribute their project to the
                // post-commit recalculation.
                Task task = (Task) getCreatedOrUpdatedObject();
                if ( task != null ) {
                    Project project = task.getProject();
                    // If updateRelatedData flag is not set to false,further updateAll will update data twice.
                    task.setUpdateRelatedData( false );
                    // The first instance seen for a project name is kept and later ones are
                    // ignored; this is harmless because onPostBatchCommitTx refetches every
                    // project anyway.
                    if ( !i_projectMap.containsKey( project.getName() ) ) {
                        i_projectMap.put( project.getName(), project );
                    }
                }
            }
        }
        finally {
            resetVariables();
        }
    }

    /**
     * Executes after default attributes set.
     * if link contract present in excel then calls for LinkContract Action.
     * 
     * @param uploadRow is an {@link Object}.
     * @throws RMException if any property set error occur throws this Exception.
     * 
     * @see AbstractPGMInsertUpdateBatchProcessor#processAdditionalAttributesPostUpload(UploadRow)
     */
    @Override
    protected void processAdditionalAttributesPostUpload( UploadRow uploadRow ) throws RMException {

        // Rows without a key receive no assignment or contract processing.
        if ( uploadRow.getKey() != null ) {
            List<Message> errors = new ArrayList<Message>();
            Task task = (Task) getCreatedOrUpdatedObject();
            // assignUser adds its failures to errors instead of throwing, so contract linking
            // still runs and all problems surface together in one ValidationException.
            assignUser( errors );
            if ( uploadRow.wasCreated() ) {
                // For a new task, the link action runs only when the uploaded contract carries an
                // ECM id.
                if ( task.getContract() != null && task.getContract().getEcmId() != null ) {
                    validateDataAction( new LinkContractToTaskAction(), task );
                }
            }
            else {
                // For an update, the contract is relinked only when the ECM id differs from the
                // previous contract's id that validateTask recorded. For example, null versus a
                // value triggers the link; two nulls or two equal ids do not.
                String ecmId = task.getContract() == null ? null : task.getContract().getEcmId();
                String previousEcmId = task.getPreviousContract() == null ? null : task.getPreviousContract().getEcmId();
                if ( !ObjectUtil.equals( ecmId, previousEcmId ) ) {
                    validateDataAction( new LinkContractToTaskAction(), task );
                }
            }
            if ( !errors.isEmpty() ) throw new ValidationException( errors );
        }
    }

    @Override
    protected void onPostBatchCommit( List<UploadRow> committedRows ) throws PersistenceException {
        // Order matters: base post-commit handling runs first, then pending persistence work is
        // committed, then the projects are recalculated, and finally the map is cleared so the
        // next batch starts empty.
        super.onPostBatchCommit( committedRows );
        PersistenceService.batchCommit();
        onPostBatchCommitTx();
        resetProjectMap();
    }

    @Transactional( rollbackFor = Throwable.class )
    protected void onPostBatchCommitTx() throws PersistenceException {

        if ( !i_projectMap.isEmpty() ) {
            // A single synchronization object is shared by every project in this pass and is sized
            // to the number of projects.
            ProjectTxSynchronization txSync = new ProjectTxSynchronization( true, i_projectMap.size() );
            Project proj;
            HashMap<String, Project> updatedProjectMap = new HashMap<String, Project>();
            List<Message> errors = new ArrayList<Message>();
            for ( Iterator<Project> projIt = i_projectMap.values().iterator(); projIt.hasNext(); ) {
                // Each project is refetched after the commit so that updateAll works on the
                // committed tasks rather than on the instance captured during upload.
                proj = (Project) projIt.next().refetch();
                try {
                    // The refetched project is stored before updateAll, so it is kept, and later
                    // reset by resetProjectMap, even if its update fails.
                    updatedProjectMap.put( proj.getName(), proj );
                    proj.updateAll( txSync );
                }
                catch ( RMException e ) {
                    // A failing project does not stop the others; the reasons are collected and
                    // logged once the loop ends.
                    errors.add( e.getReason() );
                }
            }
            // Swapping in the refetched instances means resetProjectMap resets the objects that
            // were actually updated.
            i_projectMap = updatedProjectMap;
            s_log.error( errors );
        }
    }

    /**
     * To perform the validations on a row of the batch upload excel template. Validates project, milestone, task, status.
     */
    @Override
    protected void validateCreateOrUpdate( int isCreateOrUpdate ) throws RMException {
        List<Message> errors = new ArrayList<Message>();

        // The base checks run first. Every removal and put below goes into the map returned by
        // getUpdateValuesByAttributeName, which validateTask and validateProjectMileStone fetch
        // again.
        super.validateCreateOrUpdate( isCreateOrUpdate );
        HashMap<String, Object> updateMap = getUpdateValuesByAttributeName();
        Project project = null;
        // Resolves the project from the row's project attributes; a null result is handled in
        // validateProjectMileStone.
        project = (Project) getObject( updateMap, Project.DEFINITION, s_projectKey, true );

        // A role takes precedence over a user: if a row gives both a role id and a username, the
        // username is dropped and only the role is applied.
        if ( updateMap.containsKey( s_assignedRoleIdKey ) && updateMap.get( s_assignedRoleIdKey ) != null ||
                updateMap.containsKey( s_assignedRoleNameKey ) && updateMap.get( s_assignedRoleNameKey ) != null ||
                updateMap.containsKey( s_assignedRoleRoleKey ) && updateMap.get( s_assignedRoleRoleKey ) != null ) {
            // remove the user name attribute and assign the role so that createTask executes the rules related to assigned role
            updateMap.remove( s_assignedUserNameKey );
        }
        else if ( updateMap.containsKey( s_assignedUserNameKey ) ) {
            // hold user name to perform assignment in processAdditionalAttributesPostUpload
            i_isAssignUser = true;
            // Removing the username keeps it from being applied with the other attributes;
            // assignUser performs the assignment through AssignTaskAction instead.
            i_assignedUsername = (String) updateMap.remove( s_assignedUserNameKey );
        }
        else {
            // also check if assignedUser sub-attributes is set
            Map<String, Object> auMap = getRelatedAttributes( updateMap, s_assignedUserKey, true );
            if ( auMap != null && auMap.size() > 0 ) {
                i_isAssignUser = true;
                ApplicationUser user = (ApplicationUser) getObject( updateMap, ApplicationUser.DEFINITION, s_assignedUserKey, true );
                // If those attributes match no user, the request becomes a null username, which
                // assignUser treats as clearing the assignee.
                if ( user == null ) {
                    i_assignedUsername = null;
                }
                else i_assignedUsername = user.getUsername();
                // Every sub-attribute is removed by its full path, so none of them is applied
                // directly to the task.
                for ( String key : auMap.keySet() )
                    updateMap.remove( s_assignedUserKey + "." + key );
            }
        }

        // 0 = create
        if ( isCreateOrUpdate == 0 ) {
            // A task name is mandatory only on create; on update, a missing name falls back to the
            // saved one in validateTask.
            if ( StringUtil.isEmptyString( (String) updateMap.get( s_taskNameKey ) ) ) {
                errors.add( MessagePGM.TASK_UPLOADER_MISSING_TASK_NAME );
            }
        }

        validateLengthOfStringAttribute( Task.NAME, (String) updateMap.get( s_taskNameKey ), errors );
        validateLengthOfStringAttribute( Task.DESCRIPTION, (String) updateMap.get( s_taskDescriptionKey ), errors );

        // Both validators append to the same list, so every problem found in a row is reported
        // together.
        validateProjectMileStone( errors, isCreateOrUpdate, project );
        validateTask( errors, isCreateOrUpdate );

        if ( errors.size() > 0 ) {
            throw new ValidationException( errors );
        }
        else {
            // Template handling runs only for rows that passed all checks.
            if ( project != null && project.isTemplate() ) {
                // For template projects, set imported tasks as template tasks
                updateMap.put( s_projectRecordStateKey, -999 );
            }
        }
    }

    private boolean validateTask( List<Message> errors, int isCreateOrUpdate ) {

        boolean valid = true;

        // Only 0 and 1 are recognised; any other flag value skips both branches below.
        boolean isCreate = ( isCreateOrUpdate == 0 );
        boolean isUpdate = ( isCreateOrUpdate == 1 );

        HashMap<String, Object> updateMap = getUpdateValuesByAttributeName();

        String taskName = (String) updateMap.get( s_taskNameKey );
        String taskStatus = (String) updateMap.get( s_taskStatusKey );
        String taskType = (String) updateMap.get( s_taskTypeKey );
        Object percentComplete = updateMap.get( s_taskPercentComplete );
        Object duration = updateMap.get( s_taskDurationKey );
        Object scheduledStartDate = updateMap.get( s_taskScheduledStartDateKey );
        Object reminderDay = updateMap.get( s_taskReminderDaysKey );
        // Reminder days are checked only when the column holds a value.
        if ( reminderDay != null ) {
            // The && short-circuits, so once one check has failed, later validate calls are
            // skipped and add no messages. For example, invalid reminder days means duration units
            // are not checked.
            valid = valid && validateIntegerValidationValues( Task.REMINDER_DAYS, reminderDay, errors );
        }
        valid = valid && validateValidationValues( Task.DURATION_UNITS, errors );

        if ( isCreate ) {
            if ( duration == null ) {
                errors.add( Message.YOU_MUST_PROVIDE_A_VALUE_FOR_OBJECTS.args( Task.DURATION.getFullName() ) );
                valid = false;
            }

            if ( scheduledStartDate == null ) {
                errors.add( Message.YOU_MUST_PROVIDE_A_VALUE_FOR_OBJECTS.args( Task.SCHEDULED_START_DATE.getFullName() ) );
                valid = false;
            }

            // A new task always starts as "Unscheduled" whatever status was uploaded, and any
            // uploaded percent complete is discarded.
            taskStatus = "Unscheduled";
            updateMap.put( s_taskStatusKey, taskStatus );
            if ( taskStatus.equalsIgnoreCase( "Unscheduled" ) || taskStatus.equalsIgnoreCase( "Complete" ) ) {
                updateMap.remove( s_taskPercentComplete );
            }

        }
        else if ( isUpdate ) {
            Task task = (Task) getSavedObject();
            // Falls back to the saved name so that error messages still identify the task.
            taskName = taskName != null ? taskName : task.getName();

            // A duration column that is present but empty is an error; an absent column leaves the
            // saved duration unchanged.
            if ( updateMap.containsKey( s_taskDurationKey ) && duration == null ) {
                errors.add( Message.YOU_MUST_PROVIDE_A_VALUE_FOR_OBJECTS.args( Task.DURATION.getFullName() ) );
                valid = false;
            }

            // The uploaded type may be either the display text or the subcategory of a "task_type"
            // reference and is normalised to the subcategory. It must then equal the saved type,
            // so the type cannot change on update. An unmatched value is compared as given.
            if ( taskType != null ) {
                Map<Object, Reference> validTypes = Reference.getReferenceMap( "task_type" );
                Reference ref;
                for ( Iterator<Object> keyIt = validTypes.keySet().iterator(); keyIt.hasNext(); ) {
                    ref = validTypes.get( keyIt.next() );
                    if ( taskType.equals( ref.getText() ) || taskType.equals( ref.getSubcategory() ) ) {
                        taskType = ref.getSubcategory();
                        break;
                    }
                }
                if ( taskType != null && !taskType.equals( task.getType() ) ) {
                    errors.add( MessagePGM.TASK_UPLOADER_NOT_ALLOWED_TO_UPDATE_STATUS_OR_TYPE_FOR_THE_TASK.args( taskName ) );
                    valid = false;
                }
            }
            else {
                // On update, the type column must be filled even though it cannot change.
                errors.add( Message.YOU_MUST_PROVIDE_A_VALUE_FOR_OBJECTS.args( Task.TYPE.getFullName() ) );
                valid = false;
            }

            if ( percentComplete != null ) {
                // An inactive task may only repeat its saved percent. For example, saved 40 and
                // uploaded 40 passes, while 60 fails; if the saved percent is null, any value is
                // accepted.
                if ( !task.isActive() ) {
                    Integer value = getIntegerValidationValues( Task.PERCENT_COMPLETE, percentComplete );
                    if ( task.getPercentComplete() != null && !task.getPercentComplete().equals( value ) ) {
                        errors.add( MessagePGM.TASK_UPLOADER_NOT_ALLOWED_TO_UPDATE_PERCENT_COMPLETE_FOR_THE_INACTIVE_TASK.args( taskName ) );
                        valid = false;
                    }
                }
                else {
                    valid = valid && validateIntegerValidationValues( Task.PERCENT_COMPLETE, percentComplete, errors );
                }
            }
            else {
                // When percent complete is blank, the saved value is written back so the update
                // keeps it.
                updateMap.put( s_taskPercentComplete, task.getPercentComplete() );
            }

            // For closed or complete tasks, both the assigned user and the duration are locked.
            if ( task.isClosed() || task.isComplete() ) {
                // Compared only when this row requested an assignment and the task already has a
                // user.
                if ( i_isAssignUser && task.getAssignedUser() != null
                     && StringUtil.stringsDifferent( i_assignedUsername, task.getAssignedUser().getUsername() ) ) {
                    errors.add( MessagePGM.TASK_UPLOADER_NOT_ALLOWED_TO_UPDATE_ASSIGNED_USER_FOR_THE_COMPLETE_OR_CLOSED_TASK.args( taskName ) );
                    valid = false;
                }
                if ( duration != null ) {
                    try {
                        // Duration may arrive as a Double or a String; strings are parsed. The
                        // 1e-7 tolerance makes 5 and "5.0" count as equal.
                        double d = ( duration instanceof Double ) ? ( (Double) duration ).doubleValue() : Double.parseDouble( (String) duration );
                        if ( Math.abs( task.getDuration().doubleValue() - d ) > 0.0000001 ) {
                            errors.add( MessagePGM.TASK_UPLOADER_NOT_ALLOWED_TO_UPDATE_DURATION_FOR_THE_COMPLETE_TASK.args( taskName ) );
                            valid = false;
                        }
                    }
                    catch ( NumberFormatException ne ) {
                        // An unparseable duration string is reported using the parser's own
                        // message.
                        errors.add( new Message( ne.getMessage() ) );
                        valid = false;
                    }
                }
            }
            if ( updateMap.get( s_taskScheduledStartDateKey ) != null
                 && ( task.isUnscheduled() || task.isScheduled() ) && task.hasAutoStartRules() ) {
            }
            // Records the saved task's current contract as the previous one;
            // processAdditionalAttributesPostUpload compares ECM ids against it to decide whether
            // to relink.
            task.setPreviousContract( task.getContract() );

        }
        return valid;
    }

    /**
     * Checks the resolved project (null when the row named none or none matched) and the row's
     * milestone, adding messages to errors. Create rows may not target closed or complete projects
     * or milestones, or carry a task id. Update rows must keep the saved project and milestone.
     */
    protected boolean validateProjectMileStone( List<Message> errors, int isCreateOrUpdate, Project proj ) {

        boolean valid = true;
        boolean isCreate = ( isCreateOrUpdate == 0 );
        boolean isUpdate = ( isCreateOrUpdate == 1 );

        HashMap<String, Object> updateMap = getUpdateValuesByAttributeName();
        if ( proj != null ) {

            String projectName = proj.getName();

            // Closed or complete projects block only new tasks; updates to existing tasks in them
            // pass this check.
            if ( ( proj.getStatus().equals( "Closed" ) || proj.getStatus().equals( "Complete" ) )
                 && isCreateOrUpdate == 0 ) {
                errors.add( MessagePGM.TASK_UPLOADER_CAN_NOT_IMPORT_A_TASK_INTO_CLOSED.args( Message.PROJECT, projectName ) );
                valid = false;
            }

            Milestone milestone = null;
            // Milestone attributes in the row; when there are none, the milestone stays null.
            Map<String, Object> attributesOfRelatedObject = getRelatedAttributes( updateMap, s_milestoneKey, true );

            if ( !attributesOfRelatedObject.isEmpty() ) {
                // put the project instance in the update map to look up the milestone within that project
                updateMap.put( s_milestoneProjectKey, proj );
                milestone = (Milestone) getObject( updateMap, Milestone.DEFINITION, s_milestoneKey, false );
                // The project is removed immediately after the lookup so that it is never applied
                // to the row as the milestone's project.
                updateMap.remove( s_milestoneProjectKey );
                if ( milestone == null ) {
                    // When no milestone matches, an error is raised only if some milestone column
                    // held a non-empty value; blank milestone columns simply mean no milestone.
                    // For example, a non-blank name with no match yields INVALID_OBJECT_VALUE
                    // listing the key=value pairs.
                    boolean milestoneValueSet = false; // any value is set for milesone attributes.
                    StringBuffer milestoneAttrsString = new StringBuffer();
                    for ( String key : attributesOfRelatedObject.keySet() ) {
                        // Adds a ", " separator before every entry except the first.
                        if ( milestoneAttrsString.length() != 0 ) milestoneAttrsString.append( ", " );
                        if ( attributesOfRelatedObject.get( key ) != null ) {
                            if ( attributesOfRelatedObject.get( key ) instanceof String ) {
                                if ( !StringUtil.isEmptyString( (String) attributesOfRelatedObject.get( key ) ) ) {
                                    milestoneValueSet = true;
                                }
                            }
                            else {
                                milestoneValueSet = true;
                            }
                        }
                        milestoneAttrsString.append( key + "=" + attributesOfRelatedObject.get( key ) );
                    }
                    if ( milestoneValueSet ) errors.add( Message.INVALID_OBJECT_VALUE.args( Message.MILESTONE, milestoneAttrsString.toString() ) );
                }
            }

            if ( milestone != null ) {
                String milestoneName = milestone.getName();
                // A complete milestone blocks only creation.
                if ( milestone.isComplete() && isCreateOrUpdate == 0 ) {
                    errors.add( MessagePGM.TASK_UPLOADER_CAN_NOT_IMPORT_A_TASK_INTO_CLOSED.args( Message.MILESTONE, milestoneName ) );
                    valid = false;
                }
            }

            if ( isUpdate ) {
                Task task = (Task) getSavedObject();
                // Both project and milestone must equal the saved values. Because a blank
                // milestone column resolves to null, updating a task that has a milestone requires
                // repeating that milestone, or the row fails.
                if ( !ObjectUtil.equals( task.getProject(), proj ) || !ObjectUtil.equals( task.getMilestone(), milestone ) ) {
                    errors.add( MessagePGM.TASK_UPLOADER_NOT_ALLOWED_TO_UPDATE_PROJECT_OR_MILESTONE_FOR_THE_TASK.args( task.getName() ) );
                    valid = false;
                }
            }
            else if ( isCreate ) {
                // look if task id is set or not, PM code relies on the same to decide between create or update.
                Object taskId = updateMap.get( s_taskIdKey );
                // A create row that carries a task id is rejected.
                if ( taskId != null ) {
                    errors.add( MessagePGM.TASK_UPLOADER_NOT_ALLOWED_TO_CREATE_TASK_BASED_ON_TASK_ID );
                    valid = false;
                }
            }
        }
        else { // proj == null
            // Without a resolvable project, creation fails; the message lists each uploaded
            // project attribute as "key=value, ".
            if ( isCreate ) {
                // Project is not specified, hence we don't have any milestone.
                StringBuffer projAttrsString = new StringBuffer();
                for ( String key : updateMap.keySet() ) {
                    if ( key.startsWith( s_projectKey ) ) {
                        projAttrsString.append( key + "=" + updateMap.get( key ) + ", " );
                    }
                }
                errors.add( Message.INVALID_OBJECT_VALUE.args( Message.PROJECT, projAttrsString.toString() ) );
                valid = false;
            }
            else if ( isUpdate ) {
                Task task = (Task) getSavedObject();
                // On update, a missing project is accepted only when no project attributes were
                // given; values that failed to resolve count as an attempt to change the project.
                if ( !getRelatedAttributes( updateMap, s_projectKey, true ).isEmpty() ) {
                    errors.add( MessagePGM.TASK_UPLOADER_NOT_ALLOWED_TO_UPDATE_PROJECT_OR_MILESTONE_FOR_THE_TASK.args( task.getName() ) );
                    valid = false;
                }
            }
        }
        return valid;

    }

    /**
     * Applies the assignment request captured during validation to the saved task, adding failures
     * to errors and returning false on failure. Nothing happens when no assignment was requested.
     */
    private boolean assignUser( List<Message> errors ) {
        boolean valid = true;
        if ( i_isAssignUser ) {
            ApplicationUser existingUser = null;
            Task task = null;
            try {
                task = (Task) getCreatedOrUpdatedObject();
                existingUser = task.getAssignedUser();
                // A null username means the assignee should be cleared, so no lookup is done.
                ApplicationUser assignedUser = i_assignedUsername != null ? (ApplicationUser) ApplicationUser.findByUsername( i_assignedUsername ) : null;

                // A username that matches no user is an error, and the current assignee is left as
                // it is.
                if ( assignedUser == null && i_assignedUsername != null ) {
                    errors.add( MessagePGM.TASK_UPLOADER_COULD_NOT_FIND_ASSIGNED_USER.args( i_assignedUsername ) );
                    valid = false;
                }
                else if ( !ObjectUtil.equals( existingUser, assignedUser ) ) {
                    AssignTaskAction da = new AssignTaskAction();
                    da.setCandidateUser( assignedUser );
                    performDataAction( da );
                }
            }
            catch ( RMException e ) {
                // On failure, the previous assignee is restored on the task before the reason is
                // recorded.
                if ( task != null ) task.setAssignedUser( existingUser );
                errors.add( e.getReason() );
                valid = false;
            }
        }
        return valid;
    }

    @Override
    public void resetProjectMap() {
        // Called after each batch commit; it resets every collected project and then empties the
        // map.
        Project proj;
        for ( Iterator<Project> projIt = i_projectMap.values().iterator(); projIt.hasNext(); ) {
            proj = projIt.next();
            // Resets each project's cached state before the reference is dropped, so a later batch
            // that refetches the same project starts from defaults.
            proj.resetInstanceVariablesToDefault();
        }
        i_projectMap.clear();
    }
}
