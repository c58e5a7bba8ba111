/*
 * Lists search indexes in a table with no insert or delete actions. Each load through setObjects
 * first creates and saves a disabled index for every searchable business object type that has
 * none, but only while an application account id is set. Each new index is linked to a matching
 * repeating index-builder job if there is one. It then settles the status of indexes marked as
 * indexing from their job's status, and passes the enlarged list to the base table, all in one
 * transaction that rolls back on any Throwable.
 */
package com.jalvolio.app.admin.search;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.job.Job;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.search.SearchManager;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.table.BaseTable;

import java.util.Iterator;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class SearchTable extends BaseTable {

    public SearchTable() {
        super(SearchIndex.DEFINITION);

        addColumn(SearchIndex.ENTITY_TYPE, true);
        addColumn(SearchIndex.RECURRING_JOB);
        addColumn(SearchIndex.ROW_COUNT);
        addColumn(SearchIndex.PERCENT_COMPLETE);
        addColumn(SearchIndex.INCREMENTAL_UPDATE);
        addColumn(SearchIndex.STATUS);

        // Rows are created by setObjects itself, so users cannot add or delete indexes here.
        getInsertDataAction().setVisible(false);
        getDeleteDataAction().setVisible(false);

    }

    @Transactional(rollbackFor=Throwable.class)
    @Override
    public <E extends Persistent> void setObjects(ObjectList<E> objects, ObjectQuery<E> currentQuery) {

        // Missing indexes are created only when an application account id is present; without one,
        // the loaded rows go straight to the status pass below.
        if(Application.getInstance().getApplicationAccountId() != null){
            List types = SearchManager.getSearchableBusinessObjects();

            for(Persistent object: objects){
                SearchIndex searchIndex = (SearchIndex)object;
                // Each type that already has an index is dropped, so types ends up holding only
                // the searchable types still lacking one; for example, five searchable types and
                // three existing indexes for distinct types leave two to create.
                types.remove(searchIndex.getBusinessObjectDefinition());
            }

            // create disabled indexes for searchable types that have none yet
            if(!types.isEmpty()){
                List jobs = SearchManager.getRepeatingIndexBuilderJobs();
                try {
                    for(Iterator i = types.iterator(); i.hasNext();){
                        BusinessObjectDefinition type = (BusinessObjectDefinition)i.next();
                        SearchIndex searchIndex = SearchIndex.DEFINITION.newInstance();
                        searchIndex.setEntityType(type.getSearchType());
                        searchIndex.setPercentComplete(0);
                        searchIndex.setStatus("disabled");
                        // When several recurring jobs match, only the first one is attached.
                        List existingJobs =SearchIndex.findRecurringJobs(jobs, searchIndex);
                        if(!existingJobs.isEmpty()){
                            searchIndex.setRecurringJob((Job)existingJobs.get(0));
                        }

                        searchIndex.saveOrUpdate();
                        // New indexes are appended to the caller's list, so they appear in the
                        // table and also go through the status pass below.
                        objects.add((E)searchIndex);
                    }
                } catch (PersistenceException e){
                    // Rethrown unchecked so the failure leaves the method and the transaction
                    // rolls back.
                    throw new RMRuntimeException(e);
                }

            }
        }

        try {
            for(Persistent object: objects){
                SearchIndex searchIndex = (SearchIndex)object;
                if(searchIndex.isIndexing()){
                    String status = "indexing";
                    Job job = searchIndex.getJob();
                    // Maps the job status to an index status: 3 marks the index enabled; 0, 1, 2
                    // and 4 keep it indexing; a missing job, a null status or any other value
                    // marks it disabled.
                    switch(job != null && job.getStatus() != null ? job.getStatus().intValue() : -1) {
                        case 0:
                        case 1:
                        case 2:
                        case 4:
                            break;
                        case 3:
                            status = "enabled";
                            break;
                        default:
                            status = "disabled";
                    }
                    // Indexes still indexing are left unsaved.
                    if("indexing".equals(status)) continue;
                    searchIndex.setStatus(status);
                    searchIndex.saveOrUpdate();
                }
            }
        } catch (PersistenceException e){
            // A save failure is shown in a dialog rather than thrown, so the table still loads,
            // but indexes after the failing one keep their old status.
            new ErrorDialog(e).setVisible(true);
        }

        super.setObjects(objects, currentQuery);
    }
}
