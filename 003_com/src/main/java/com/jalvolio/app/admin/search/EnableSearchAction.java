/*
 * Switches the selected search indexes within one commit. For each selected index the action
 * either disables it, or submits an IndexBuilderJob and marks the index as indexing. It then
 * stamps the modification date and saves the index. One commit follows the loop. On success the
 * bound form or table is reloaded; on a persistence failure an error dialog is shown and nothing
 * is refreshed.
 */
package com.jalvolio.app.admin.search;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.Job;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.IndexBuilderJob;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.util.ResourcePath;

import java.util.Date;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Enables or disables the selected search indexes: an enabled index is disabled, a disabled one is
 * built by an index builder job submitted for its entity, and is marked as indexing meanwhile.
 * An index that is being built cannot be switched.
 */
public class EnableSearchAction extends DataAction {

    public EnableSearchAction() {
        super(SearchIndex.DEFINITION, MessageAdministration.ENABLE_DISABLE, MessageAdministration.ENABLE_OR_DISABLE_THE_SELECTED_INDEXES,
                BaseImage.getImage(ResourcePath.IMAGE_ICON, "in-service"), true, true);
        // The base rule excludes indexes whose status is indexing, so a build in progress cannot
        // be switched again from here.
        setBaseRule(SearchIndex.STATUS.isNotEqualTo(SearchIndex.STATUS_INDEXING));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // The cast assumes every selected row is a SearchIndex, which the action's definition
            // implies.
            for (Persistent object : getSelectedObjects()) {
                SearchIndex searchIndex = (SearchIndex) object;
                if (searchIndex.isEnabled()) {
                    searchIndex.setStatus(SearchIndex.STATUS_DISABLED);
                } else if (searchIndex.isDisabled()) {
                    // The job is identified by the builder's class name. The entity parameter
                    // tells it which entity type to index, and the description is the translated
                    // plural name of the business object.
                    Job job = Job.createJob(IndexBuilderJob.class.getName());
                    job.addParameter("Entity", searchIndex.getEntityType());
                    job.setDescription(searchIndex.getBusinessObjectDefinition().getPlural().getTranslatedText());
                    job.submit();
                    searchIndex.setStatus(SearchIndex.STATUS_INDEXING);
                    // The index keeps a reference to the job submitted for it, next to its
                    // indexing status.
                    searchIndex.setJob(job);
                }
                searchIndex.setModificationDate(new Date());
                PersistenceService.getInstance().saveOrUpdate(searchIndex);
            }
            // A single commit covers all selected indexes. The method returns in the catch block,
            // so the refresh below runs only after a successful commit.
            PersistenceService.getInstance().commit();
        } catch (PersistenceException pe) {
            new ErrorDialog(pe).setVisible(true);
            return;
        }
        // A form is given its current object again so the new status is shown; without a form the
        // bound table is refreshed instead.
        if (getForm() != null) {
            getForm().setObject(getForm().getObject());
        } else if (getTable() != null) {
            getTable().refresh();
        }
    }
}
