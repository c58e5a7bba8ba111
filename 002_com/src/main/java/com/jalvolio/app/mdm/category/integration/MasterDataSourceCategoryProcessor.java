/*
 * Pushes a master category to every internal data source that is subscribe-only for categories,
 * creating a copy there or updating the existing one. process does all the creating and saving
 * first and queues the results. Only after every data source has succeeded does it write a comment
 * FieldTracking and call writeToQueue for each queued copy. createOrUpdate chooses between create,
 * which clones the master, and update, which copies attributes one by one with field tracking. It
 * then sets status, record state, master link and parent from the master.
 */
package com.jalvolio.app.mdm.category.integration;

import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * MasterDataSourceCategoryProcessor
 */
public class MasterDataSourceCategoryProcessor extends AbstractDataSourceCategoryProcessor
{
	private static final Logger s_log = Logger.getLogger( MasterDataSourceCategoryProcessor.class.getName() );
	
	/**
	 * Propagates category changes from master data source to all internal data source that are subscribe only 
	 */
	@Override
	@Transactional( propagation = Propagation.MANDATORY, rollbackFor = { Throwable.class } )
	public void process( Category category ) throws Exception 
	{		
		// Saved copies are held here, so tracking comments and sync messages go out only once the
		// loop has finished without error.
		List categoryQueue = new ArrayList();
		ObjectQuery query = DataSource.DEFINITION.select().where( DataSource.IS_INTERNAL.isTrue() );
		ObjectList<com.jalvolio.model.DataSource> dataSources = query.execute();
		String dsName = null;
		Category targetCategory = null;
		try
		{
			for( com.jalvolio.model.DataSource dataSource: dataSources ) {

				// Internal data sources that are not subscribe-only for categories are skipped.
				// dsName keeps the name of the last one reached, so the error log names where
				// processing stopped.
				if( ((DataSource)dataSource ).isSubscribeOnly( Category.DEFINITION )) {
					dsName = dataSource.getName();
				    	targetCategory = createOrUpdate( category, (DataSource)dataSource );
				    	if( targetCategory != null ){
				    		targetCategory.saveOrUpdateAndFlush();
				    		categoryQueue.add( targetCategory );
				    	}
					}	
				}
			
		}catch( Exception e ) {
			s_log.error("Error while creating/updating " + dsName + " category from master category - "+category.getName(), e );
			// Rolls back before rethrowing. No tracking comment or sync message has been sent yet,
			// since those wait for the loop below.
			PersistenceService.rollbackInstance();
			throw e;
		}
			
		for( Iterator itr = categoryQueue.iterator(); itr.hasNext(); ) {
			Category c = (Category) itr.next();
			FieldTracking fieldTracking = FieldTracking.createTrackingForComment( c, MessageVSM.CREATE_UPDATE_DATA_SOURCE_CATEGORY.args( new Object[]{ Category.DEFINITION.getName() } ) );
			fieldTracking.saveOrUpdate();
			writeToQueue( c );
		}
	}	
		
	/**
	 * Looks for an existing copy by VSM id and falls back to one in record state 2, so a copy in
	 * that state is updated rather than duplicated.
	 */
	private Category createOrUpdate( Category category, DataSource dataSource ) throws Exception{
		
		Category targetCategory = findCategoryByVsmIdAndDataSource( category.getVsmId(), dataSource );	
		if( targetCategory == null ){
			targetCategory = findCategoryByVsmIdAndDataSourceWithDiscontinued( category.getVsmId(), dataSource );
		}
		// Defaults apply when the master has no value: a master with null status and record state
		// 2 gives a target with status Active and record state 2.
		String categoryStatus="Active";
		Integer recordState=0;
		if( category.getStatus() != null ){
				categoryStatus=category.getStatus();
		}
		if( category.getRecordState() != null ){
				recordState=category.getRecordState();
		}
					
		if ( targetCategory == null ) {
			targetCategory = create( category, dataSource );
		}
		else {	
			update( category, targetCategory );
		}		
				// Set after create or update, so both paths end with the master's status and
				// record state (or the defaults) and a link to the master. On the update path,
				// record state arrives only here, since setAttributeValue skips it.
				targetCategory.setStatus(categoryStatus);
				targetCategory.setRecordState(recordState);
				targetCategory.setMasterRecord(category);
					
				// The parent is resolved once more, by code and then by VSM id in record state 2,
				// replacing what clone or updateHierarchyLevels set. It stays null if neither
				// lookup finds it.
				Category masterParent = category.getParent();
				if( masterParent != null ){
					
					Category parent = null;
					try
					{
							// Note this is trying to locate the parent category in the target data source
						parent = Category.findByDataSourceAndCode( dataSource, masterParent.getCode() );
					}
					catch( NoSuchObjectException noe )
					{	
						
						// Check if the parent category is already present in discontinued state.
						parent = findCategoryByVsmIdAndDataSourceWithDiscontinued( masterParent.getVsmId(), dataSource );
					}
					finally
					{
						targetCategory.setParent( parent );
					}
				} else {
					targetCategory.setParent( null );
				}	
		
		return targetCategory;
	}
	
	@Override
	public Category create( Category source, DataSource targetDataSource ) throws Exception 
	{
		// Delegates to clone, which links the parent by VSM id only.
		return clone( source, targetDataSource );
	}

	@Override
	public boolean update( Category source, Category target ) throws Exception 
	{
		// Each attribute is copied only when it differs, with a FieldTracking update saved for
		// each change. The parent is re-linked between the main fields and the language variants,
		// and the method always returns true.
		setAttributeValue( Category.CODE, source, target );
	    setAttributeValue( Category.NAME, source, target );
	    setAttributeValue( Category.DESCRIPTION, source, target );
	    setAttributeValue( Category.KEYWORDS, source, target );	
	  	
	    updateHierarchyLevels( source, target );
	    
	    // Copy the other lang values as well for the record
	    setAttributeValue( Category.NAME_LANG1, source, target );
	    setAttributeValue( Category.NAME_LANG2, source, target );
	    setAttributeValue( Category.NAME_LANG3, source, target );
	    setAttributeValue( Category.NAME_LANG4, source, target );

	    setAttributeValue( Category.DESCRIPTION_LANG1, source, target );
	    setAttributeValue( Category.DESCRIPTION_LANG2, source, target );
	    setAttributeValue( Category.DESCRIPTION_LANG3, source, target );
	    setAttributeValue( Category.DESCRIPTION_LANG4, source, target );

	    setAttributeValue( Category.KEYWORDS_LANG1, source, target );
	    setAttributeValue( Category.KEYWORDS_LANG2, source, target );
	    setAttributeValue( Category.KEYWORDS_LANG3, source, target );
	    setAttributeValue( Category.KEYWORDS_LANG4, source, target );
	    
	    // Copy status (setAttributeValue skips the record state)
	    setAttributeValue( Category.RECORD_STATE, source, target );	  
	    setAttributeValue( Category.STATUS, source, target );	  

		return true;
	}
	
	
}
