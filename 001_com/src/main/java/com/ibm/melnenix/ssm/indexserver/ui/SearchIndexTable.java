/*
 * Lists search indexes with type, row count, progress, modification date and status, hiding insert
 * and delete and offering enable/disable and Solr core reload instead. Before a list is displayed,
 * setObjects gathers the entity types of enabled indexes, asks the Solr search server for their
 * counts, writes those counts into the matching rows, commits, and re-runs the current query so
 * the table shows the saved values.
 */
package com.ibm.melnenix.ssm.indexserver.ui;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.ibm.melnenix.ssm.indexserver.ui.action.EnableSearchIndexAction;
import com.ibm.melnenix.ssm.indexserver.ui.action.ReloadSolrCoreAction;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.table.BaseTable;

import java.util.Iterator;
import java.util.Map;

/**
 * Modified version of the search index table for running on Solr.
 * 
 *
 */
public class SearchIndexTable extends BaseTable 
{

	public SearchIndexTable() 
	{
		super(SearchIndex.DEFINITION);
		
		addColumn(SearchIndex.ENTITY_TYPE, true);
		addColumn(SearchIndex.ROW_COUNT);
		addColumn(SearchIndex.PERCENT_COMPLETE);
		addColumn(SearchIndex.MODIFICATION_DATE);
		addColumn(SearchIndex.STATUS);
		
		getInsertDataAction().setVisible(false);
		getDeleteDataAction().setVisible(false);
		removeNonStandardDataActions();
		addDataAction(new EnableSearchIndexAction());
		addDataAction(new ReloadSolrCoreAction());
	}
	
	@Override
	public <E extends Persistent> void setObjects(ObjectList<E> objects, ObjectQuery<E> currentQuery) 
	{
		String enabledIndexes = "";
		for(Iterator iterator = objects.iterator(); iterator.hasNext();) 
		{
			Persistent object = (Persistent) iterator.next();
			SearchIndex searchIndex = (SearchIndex) object;
			String status = searchIndex.getStatus();
			if("enabled".equals(status)) 
			{
				// Types are joined with trailing spaces, e.g. enabled types A and B give "A B ",
				// which is the form passed to getIndexCounts; the trim below catches the case of
				// no enabled index.
				enabledIndexes += searchIndex.getEntityType() + " ";
			}
		}
		
		if(enabledIndexes.trim().length() > 0) 
		{
			Map<String, Long> indexCounts = EnterpriseSolrSearchServer.getInstance().getIndexCounts(enabledIndexes); // "Row count" total for each entity type
			if(indexCounts != null) 
			{
				// Update SearchIndex table
				try 
				{
					PersistenceService ps = PersistenceService.getInstance();
					for(Iterator iterator = objects.iterator(); iterator.hasNext();) 
					{
						Persistent object = (Persistent) iterator.next();
						SearchIndex searchIndex = (SearchIndex) object;
						String type = searchIndex.getEntityType();
						Long count = indexCounts.get(type);
						// Types missing from the returned map keep their stored row count and are
						// not saved.
						if(count != null) 
						{
							searchIndex.setRowCount(count.intValue());
							ps.saveOrUpdate(searchIndex);
						}
					}
					// One commit covers every row saved in the loop.
					ps.commit();
					// Replacing objects with a fresh query result means the superclass receives
					// the committed counts; if a persistence error occurs the original list is
					// displayed instead.
					objects = currentQuery.execute();
				}
				catch(PersistenceException e) 
				{
					new ErrorDialog(e).setVisible(true);
				}
			}
		}
		
		super.setObjects(objects, currentQuery);
	}

}
