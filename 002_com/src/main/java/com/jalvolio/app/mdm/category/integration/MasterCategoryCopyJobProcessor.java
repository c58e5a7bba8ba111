/*
 * Copies every master-data-source category with record_state 0 into a target data source, in two
 * passes over the same id list ordered by hierarchy level. The first pass creates a copy for each
 * master category that has no counterpart by VSM id yet, saves and flushes it, and sends it to the
 * sync queue. The second pass looks each copy up by code and re-links its parent to the matching
 * category in the target data source. Both passes commit in batches of 100 through commitChanges,
 * which leaves batch mode, so batch mode is switched on again at the start of every batch.
 */
package com.jalvolio.app.mdm.category.integration;

import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * MasterCategoryCopyJobProcessor
 * 
 * Copies categories from the Master Data Source into a target data source.
 * 
 * The logic is similar to MasterDataSourceCategoryProcessor except this class doesn't check if the data source is subscribe-only. 
 */
public class MasterCategoryCopyJobProcessor extends AbstractDataSourceCategoryProcessor
{		

	/**
	 * Returns the count from the second pass, which equals the number of master ids, not the
	 * number of copies created. Copies that already existed are skipped in the first pass but
	 * still re-linked in the second.
	 */
	public int createDataSourceCategoryRecords( DataSource targetDataSource ) throws NoSuchObjectException, Exception
	{
		/* Process Master Records*/
		int masterRecordsProcessed = 0;
		boolean pendingCommit = false;
		List<Long> masterCategoryIds =  getMasterCategoryIds();
		for( Long masterId : masterCategoryIds ) {
			// pendingCommit is false only before the first record and right after a commit, so
			// batch mode is switched on once per batch.
			if( !pendingCommit ) {
				PersistenceService.enableBatchMode();
			}
			Category masterCategory = Category.findByKey( masterId );

			//Create Record Source
			Category sourceCategory = create( masterCategory, targetDataSource );
			if( sourceCategory != null ){
				sourceCategory.saveOrUpdateAndFlush();
				writeToQueue( sourceCategory );
			}
			
			// Commits after every 100th record. With 250 ids that happens after 100 and 200, and
			// the remaining 50 are committed after the loop.
			if( (++masterRecordsProcessed % 100) == 0 ) {
				commitChanges();
				pendingCommit = false;
			} else {
				pendingCommit = true;
			}
		}
		if( pendingCommit ) {
			commitChanges();
		}
		
		/* Process Cascading Updates from the Master Prior to Cloning Source Records */
		// At this stage we need to set the links to the Master Categories.
		masterRecordsProcessed = 0;
		pendingCommit = false;
		for( Long masterId : masterCategoryIds ) {
			if( !pendingCommit ) {
				PersistenceService.enableBatchMode();
			}
			Category masterCategory = Category.findByKey( masterId );
			// Copies are found by code here, although the first pass matched them by VSM id. A
			// missing code throws NoSuchObjectException and stops the job, and batches committed
			// before that point stay committed.
			Category sourceCategory = Category.findByDataSourceAndCode( targetDataSource, masterCategory.getCode() );
			
			masterRecordsProcessed++;
			pendingCommit = true;

			update( masterCategory, sourceCategory );
			
			if( (masterRecordsProcessed % 100) == 0 ){
				commitChanges();
				pendingCommit = false;
			}
		}
		if( pendingCommit ) {
			commitChanges();
		}

		return masterRecordsProcessed;
	}
	
	
	/**
	 * Any failure in the commit is rolled back and rethrown. The finally block closes the instance
	 * and leaves batch mode whether or not the commit succeeded.
	 */
	public void commitChanges() throws Exception
	{
		try {
			PersistenceService.batchCommit();
		} catch( Throwable pex ){
			PersistenceService.rollbackInstance();
			throw pex;
		} finally {
			PersistenceService.closeInstance();
			PersistenceService.disableBatchMode();
		}
	}
	
	/**
	 * Returns master rows with record_state 0 as a list of the first-column hierarchy_id values.
	 * An empty result gives an empty list, and both passes of the caller then do nothing.
	 */
	private List< Long > getMasterCategoryIds( )
	{
		List<Long> masterCategoryIds = new ArrayList<Long>();
		
		/* Ordered by hierarchy level so that parent categories are processed before their children */
		String sql =  "SELECT hierarchy_id FROM hierarchy " +
						"WHERE hierarchy_type = 'category' " +				
						" AND data_source_id = " + DataSource.getMaster().getId() +
						" AND record_state = 0 " +
						"ORDER BY hierarchy_level";
		
		ResultSet result = JDBCUtil.executeQuery( sql );
		for( int rowIndex = 0; rowIndex < result.getRowCount(); rowIndex++ ) {
			Row row = result.getRow( rowIndex );
			Long id = row.getLong( 0 );
			masterCategoryIds.add( id );
		}
		return masterCategoryIds;
	}
	
	/**
	 * Not supported here; this processor is used through createDataSourceCategoryRecords instead.
	 */
	@Override
	public void process( Category category ) throws Exception {
		throw new UnsupportedOperationException();
	}		
	
	@Override
	public Category create( Category masterCategory, DataSource targetDataSource ) throws Exception
	{
		// If the data source already contains category, don't do anything
		if ( findCategoryByVsmIdAndDataSource( masterCategory.getVsmId(), targetDataSource ) != null ) {
			return null;
		}
		
		// The copy is a fresh instance, not a clone, so only the fields set below carry over from
		// the master.
		Category sourceCategory = Category.DEFINITION.newInstance();
		sourceCategory.setName( masterCategory.getName());
		sourceCategory.setCode( masterCategory.getCode());
		sourceCategory.setDescription( masterCategory.getDescription());
		sourceCategory.setKeywords( masterCategory.getKeywords());
		sourceCategory.setVsmId( masterCategory.getVsmId());
		// Copy status
		sourceCategory.setStatus( masterCategory.getStatus());
		// Also set masterRecord explicitly
		sourceCategory.setMasterRecord( masterCategory );
		sourceCategory.setDataSource( targetDataSource );
		// Copy i18n values and record state explicitly
		setValue( Category.NAME_LANG1, masterCategory, sourceCategory );
		setValue( Category.NAME_LANG2, masterCategory, sourceCategory );
		setValue( Category.NAME_LANG3, masterCategory, sourceCategory );
		setValue( Category.NAME_LANG4, masterCategory, sourceCategory );
		setValue( Category.DESCRIPTION_LANG1, masterCategory, sourceCategory );
		setValue( Category.DESCRIPTION_LANG2, masterCategory, sourceCategory );
		setValue( Category.DESCRIPTION_LANG3, masterCategory, sourceCategory );
		setValue( Category.DESCRIPTION_LANG4, masterCategory, sourceCategory );
		setValue( Category.KEYWORDS_LANG1, masterCategory, sourceCategory );
		setValue( Category.KEYWORDS_LANG2, masterCategory, sourceCategory );
		setValue( Category.KEYWORDS_LANG3, masterCategory, sourceCategory );
		setValue( Category.KEYWORDS_LANG4, masterCategory, sourceCategory );
		// setValue copies without comparing or tracking, so unlike setAttributeValue it carries
		// over the record state as well.
		setValue( Category.RECORD_STATE, masterCategory, sourceCategory );
		

		Category masterParent = masterCategory.getParent();
		if( masterParent != null ){
			Category parent = null;
			try
			{
					
					// Note this is trying to locate the parent category
				parent = Category.findByDataSourceAndCode( targetDataSource, masterParent.getCode() );
			}
			catch( NoSuchObjectException noe )
			{	
				
				// Check if the parent category is already present in discontinued state.
				parent = findCategoryByVsmIdAndDataSourceWithDiscontinued( masterParent.getVsmId(), targetDataSource );
			}
			finally
			{
				// The finally block sets the parent whatever happened. If the fallback lookup also
				// finds nothing, the parent is null, and the second pass of
				// createDataSourceCategoryRecords resolves it again.
				sourceCategory.setParent( parent );
			}
		} else {
			sourceCategory.setParent( null );
		}
		
		return sourceCategory;
	}
	
	
	@Override
	public boolean update( Category masterCategory, Category targetCategory ) throws Exception
	{
		Category masterParent = masterCategory.getParent();
		DataSource targetDataSource = targetCategory.getDataSource();
		if( masterParent != null ){
			Category parent = null;
			try
			{
					// Note this is trying to locate the parent category
				parent = Category.findByDataSourceAndCode( targetDataSource, masterParent.getCode() );
			}
			catch( NoSuchObjectException noe )
			{
				parent = findCategoryByVsmIdAndDataSourceWithDiscontinued( masterParent.getVsmId(), targetCategory.getDataSource());
			}
			finally
			{
				targetCategory.setParent( parent );
			}
		} else {
			targetCategory.setParent( null );
		}
		
		// updateHierarchyLevels repeats the code-then-VSM-id lookup and sets the parent again,
		// then updates parent info. saveOrUpdate follows without the flush that the first pass
		// uses, and the method always returns true.
		updateHierarchyLevels( masterCategory, targetCategory );	
		targetCategory.saveOrUpdate();
		
		return true;
	}
	
	/**
	 * Copies the value as it is, with no equality check and no FieldTracking record.
	 */
	protected void setValue( Attribute attribute, Category source, Category target ) throws PersistenceException 
	{
		Object sourceValue = source.getValue( attribute );
		target.setValue(attribute, sourceValue);
	}
}
