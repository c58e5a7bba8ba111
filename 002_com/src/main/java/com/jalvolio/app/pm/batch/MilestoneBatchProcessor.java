/*
 * Uploads milestones row by row through the inherited insert/update batch flow. Each row is
 * validated before it is saved, and the project of every saved milestone is recorded in
 * i_projectMap. After each committed batch, onPostBatchCommit commits, recalculates each recorded
 * project once with a single ProjectTxSynchronization, and clears the map. Recalculation therefore
 * happens once per batch of 100 rows, not once per row. Validation gathers every error of a row
 * before throwing, so one row reports all its problems at once.
 */
package com.jalvolio.app.pm.batch;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.app.pm.transaction.ProjectTxSynchronization;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Batch processor creating and updating milestones of projects. A row names the project (by
 * name) the milestone belongs to; new milestones cannot be added to closed or complete projects,
 * and a milestone cannot be moved to another project. After each committed batch the projects
 * touched are recalculated once.
 */
public class MilestoneBatchProcessor extends AbstractPGMInsertUpdateBatchProcessor {

    public static final Logger s_log = Logger.getLogger( MilestoneBatchProcessor.class.getName() );

    /**
     * Keys into the row's update map, each the full name of an attribute. Despite its name,
     * s_projectRecordStateKey holds the full name of the milestone's own record state attribute.
     */
    protected static final String s_projectKey = Milestone.project().getFullName();
    protected static final String s_projectRecordStateKey = Milestone.RECORD_STATE.getFullName();
    protected static final String s_milestoneIdKey = Milestone.ID.getFullName();
    protected static final String s_milestoneNameKey = Milestone.NAME.getFullName();
    protected static final String s_milestoneDescriptionKey = Milestone.DESCRIPTION.getFullName();
    protected static final String s_milestoneTypeKey = Milestone.TYPE.getFullName();

    /**
     * Milestone attributes left out of the upload template; the system sets them.
     */
    protected static final List<String> s_attributesToHideInMilestoneBatch = new ArrayList<String>();

    static {
        // getBatchUploadAttributesToHide hands out this same list, not a copy.
        s_attributesToHideInMilestoneBatch.add( Milestone.ACTUAL_END_DATE.getFullName() );
        s_attributesToHideInMilestoneBatch.add( Milestone.ACTUAL_START_DATE.getFullName() );
        s_attributesToHideInMilestoneBatch.add( Milestone.PROJECTED_END_DATE.getFullName() );
        s_attributesToHideInMilestoneBatch.add( Milestone.PROJECTED_START_DATE.getFullName() );
        s_attributesToHideInMilestoneBatch.add( Milestone.SCHEDULED_END_DATE.getFullName() );
        s_attributesToHideInMilestoneBatch.add( Milestone.SCHEDULED_START_DATE.getFullName() );
        s_attributesToHideInMilestoneBatch.add( Milestone.STATUS.getFullName() );
        s_attributesToHideInMilestoneBatch.add( Milestone.SYSTEM_TRIGGERED_WORKFLOW.getFullName() );
    }

    public static List<String> getBatchUploadAttributesToHide() {
        return s_attributesToHideInMilestoneBatch;
    }

    /** Projects touched by the rows of the current batch, by name. */
    protected HashMap<String, Project> i_projectMap = new HashMap<String, Project>();

    public MilestoneBatchProcessor() {
        setSupportBatchUpdates( true );
    }

    @Override
    public Message getName() {
        return MessagePGM.MILESTONE_BATCH_PROCESSOR;
    }

    @Override
    public BatchUploadDefinitionForm createUploadDefinitionForm() {
        // Written fully qualified because the imported admin BatchUploadDefinitionForm is the
        // declared return type, so this mdm form must be a subtype of it.
        return new com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm();
    }

    @Override
    public BatchUploadForm createUploadForm() {
        return new BatchUploadForm();
    }

    @Override
    public BusinessObjectDefinition getBusinessObjectDefinition() {
        return Milestone.DEFINITION;
    }

    /**
     * Name and project (both lookup columns), type, owner, due date and description.
     */
    @Override
    public List<BatchUploadColumnDefinition> getDefaultColumns() {
        List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
        // The "* " prefix marks the headers of the name and project columns, which are both added
        // as lookup columns. The project is matched through its name and the owner through its
        // username.
        addColumn( columns, "* " + Message.NAME.getTranslatedText(), Milestone.NAME, "lookup" );
        addColumn( columns, "* " + Message.PROJECT.getTranslatedText(), Milestone.project().name(), "lookup" );
        addColumn( columns, Milestone.TYPE.getColumnLabel().getTranslatedText(), Milestone.TYPE );
        addColumn( columns, Message.OWNER.getTranslatedText(), Milestone.owner().username() );
        addColumn( columns, Milestone.DUE_DATE.getFormLabel().getTranslatedText(), Milestone.DUE_DATE );
        addColumn( columns, Message.DESCRIPTION_0.getTranslatedText(), Milestone.DESCRIPTION );
        return columns;
    }

    @Override
    protected int getBatchSize() {
        // Each commit of this many rows leads to one onPostBatchCommit, and so to one
        // recalculation of the projects those rows touched.
        return 100;
    }

    @Override
    protected void uploadRow( UploadRow uploadRow ) throws UploadRowErrorException, UploadRowSkippedException {
        // The parent saves the row first. If it throws, or marks the row neither created nor
        // updated, no project is recorded.
        super.uploadRow( uploadRow );
        if ( uploadRow.wasCreated() || uploadRow.wasUpdated() ) {
            Milestone milestone = (Milestone) getCreatedOrUpdatedObject();
            if ( milestone != null && milestone.getProject() != null ) {
                Project project = milestone.getProject();
                // Keyed by project name, and the first Project instance seen for a name is kept.
                // Ten milestones of one project therefore recalculate it once.
                if ( !i_projectMap.containsKey( project.getName() ) ) {
                    i_projectMap.put( project.getName(), project );
                }
            }
        }
    }

    /**
     * Checks a row: the project must be given and open for a new milestone, the name is required
     * on create, an existing milestone stays in its project, and no id is given on create.
     */
    @Override
    protected void validateCreateOrUpdate( int isCreateOrUpdate ) throws RMException {
        // The parent's checks run first; if they throw, none of the milestone checks below run.
        super.validateCreateOrUpdate( isCreateOrUpdate );

        List<Message> errors = new ArrayList<Message>();
        // The argument 0 means create; any other value is handled as an update.
        boolean isCreate = ( isCreateOrUpdate == 0 );
        HashMap<String, Object> updateMap = getUpdateValuesByAttributeName();
        Project project = (Project) getObject( updateMap, Project.DEFINITION, s_projectKey, true );

        if ( isCreate ) {
            if ( StringUtil.isEmptyString( (String) updateMap.get( s_milestoneNameKey ) ) ) {
                errors.add( Message.YOU_MUST_PROVIDE_A_VALUE_FOR_OBJECTS.args( Milestone.NAME.getFullName() ) );
            }
            if ( updateMap.get( s_milestoneIdKey ) != null ) {
                errors.add( Message.INVALID_OBJECT_VALUE.args( Message.MILESTONE, s_milestoneIdKey + "=" + updateMap.get( s_milestoneIdKey ) ) );
            }
            if ( project == null ) {
                errors.add( Message.INVALID_OBJECT_VALUE.args( Message.PROJECT,
                        String.valueOf( getRelatedAttributes( updateMap, s_projectKey, true ) ) ) );
            }
            else if ( "Closed".equals( project.getStatus() ) || "Complete".equals( project.getStatus() ) ) {
                errors.add( MessagePGM.CANNOT_CREATE_A_MILESTONE_IN_A_COMPLETE_OR_CLOSED_PROJECT );
            }
        }
        else {
            Milestone milestone = (Milestone) getSavedObject();
            // An update may leave the project columns out, which keeps the milestone where it is.
            // If they are given, the looked-up project must equal the saved milestone's project,
            // so naming another project is rejected.
            boolean projectGiven = !getRelatedAttributes( updateMap, s_projectKey, true ).isEmpty();
            if ( projectGiven && !ObjectUtil.equals( milestone.getProject(), project ) ) {
                errors.add( Message.INVALID_OBJECT_VALUE.args( Message.PROJECT,
                        String.valueOf( getRelatedAttributes( updateMap, s_projectKey, true ) ) ) );
            }
        }

        // The type is checked against its allowed values only when the update map has a type key.
        if ( updateMap.containsKey( s_milestoneTypeKey ) ) {
            validateValidationValues( Milestone.TYPE, errors );
        }
        validateLengthOfStringAttribute( Milestone.NAME, (String) updateMap.get( s_milestoneNameKey ), errors );
        validateLengthOfStringAttribute( Milestone.DESCRIPTION, (String) updateMap.get( s_milestoneDescriptionKey ), errors );

        // All collected messages are thrown together. For example, a create row with no name and a
        // closed project reports both errors.
        if ( !errors.isEmpty() ) {
            throw new ValidationException( errors );
        }
        // Runs only once validation has passed, so a rejected row never gets this record state.
        // The value goes into the same update map the row's values were read from.
        if ( isCreate && project != null && project.isTemplate() ) {
            // Milestones of template projects are template milestones.
            updateMap.put( s_projectRecordStateKey, -999 );
        }
    }

    @Override
    protected void onPostBatchCommit( List<UploadRow> committedRows ) throws PersistenceException {
        // The order matters: parent work, then the commit, so the refetch below sees the batch's
        // milestones, then recalculation, and only then clearing. Clearing first would leave
        // nothing to recalculate.
        super.onPostBatchCommit( committedRows );
        PersistenceService.batchCommit();
        onPostBatchCommitTx();
        resetProjectMap();
    }

    /**
     * Recalculates each project touched by the batch once.
     */
    @Transactional( rollbackFor = Throwable.class )
    protected void onPostBatchCommitTx() throws PersistenceException {
        if ( i_projectMap.isEmpty() ) {
            return;
        }
        // One synchronization object is shared by all projects of this batch and is given their
        // count.
        ProjectTxSynchronization txSync = new ProjectTxSynchronization( true, i_projectMap.size() );
        HashMap<String, Project> updated = new HashMap<String, Project>();
        List<Message> errors = new ArrayList<Message>();
        for ( Project project : i_projectMap.values() ) {
            // Refetched so the recalculation works on the project's stored state, not on the
            // instance remembered when the row was saved.
            Project proj = (Project) project.refetch();
            updated.put( proj.getName(), proj );
            try {
                proj.updateAll( txSync );
            }
            catch ( RMException e ) {
                // A failing project does not stop the others. Its reason is only logged after the
                // loop and never rethrown, so the batch still succeeds.
                errors.add( e.getReason() );
            }
        }
        // The refetched instances replace the map, so resetProjectMap resets the objects that were
        // actually updated.
        i_projectMap = updated;
        if ( !errors.isEmpty() ) {
            s_log.error( errors );
        }
    }

    @Override
    public void resetProjectMap() {
        // Resets each remembered project's instance state before dropping it, leaving an empty map
        // for the next batch.
        for ( Project project : i_projectMap.values() ) {
            project.resetInstanceVariablesToDefault();
        }
        i_projectMap.clear();
    }
}
