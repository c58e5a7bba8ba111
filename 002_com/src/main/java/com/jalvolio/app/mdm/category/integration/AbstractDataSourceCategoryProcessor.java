/*
 * Shared base for the category processors: it sends a saved category to the category sync service,
 * copies a category into another data source, and finds the matching category in a data source by
 * VSM id or by code. Subclasses combine these helpers in their create, update and process methods.
 * The VSM id lookups return the first match, or null when the query finds none.
 */
package com.jalvolio.app.mdm.category.integration;

import com.melnenix.sync.service.SynchronizationException;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.app.mdm.integration.DataSourceProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.util.ObjectUtil;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public abstract class AbstractDataSourceCategoryProcessor implements DataSourceProcessor<Category>
{
	/**
	 * Propagation MANDATORY makes Spring reject the call when no transaction is active. A
	 * SynchronizationException from the sync service is rethrown wrapped in an RMException, so
	 * callers deal only with RMException.
	 */
	@Override
	@Transactional( propagation = Propagation.MANDATORY, rollbackFor = { Throwable.class } )	
	public void writeToQueue( Category category ) throws RMException
	{
		try {
			VSMDataSyncHelper.getInstance().getCategorySyncService().sync( category.getId().toString(), category.getDataSource().getName() );
		} catch( SynchronizationException se ){
			throw new RMException( se );
		}		
	}

	
    /**
     * Clones the source and moves the copy into the target data source. When the source has a
     * parent, the copy's parent becomes the target-data-source category with the same VSM id, or
     * null if none is found there.
     */
    protected Category clone( Category sourceCategory, DataSource targetDataSource ) throws CloneNotSupportedException, PersistenceException
    {    	
		Category targetCategory = (Category) sourceCategory.clone();
		targetCategory.setDataSource( targetDataSource );
		
		Category parentCategory = sourceCategory.getParent(); 
		
		if ( parentCategory != null ) {
			Category targetParentCategory = findCategoryByVsmIdAndDataSource( parentCategory.getVsmId(), targetDataSource );
			targetCategory.setParent( targetParentCategory );
		}
										
		return targetCategory;
    }
    	
	protected Category findCategoryByVsmIdAndDataSource( String vsmId, DataSource ds ) 
	{
		ObjectQuery query = Category.DEFINITION.select().where( Category.VSM_ID.isEqualTo( vsmId ) ).and( Category.DATA_SOURCE.isEqualTo( ds ) );
		ObjectList categories = query.execute();
		return categories.size() > 0 ? (Category)categories.get( 0 ) : null;
	}
	
	protected Category findCategoryByVsmIdAndDataSourceWithDiscontinued( String vsmId, DataSource ds ) 
	{
		// Unlike the plain lookup, this one matches only record state 2. Showing logical deletes
		// lets the query return logically deleted rows as well.
		ObjectQuery query = Category.DEFINITION.select().where( Category.VSM_ID.isEqualTo( vsmId ) ).and( Category.DATA_SOURCE.isEqualTo( ds ).and( Category.RECORD_STATE.isEqualTo( 2 ) ) );
		query.setShowLogicalDeletes( true );
		ObjectList categories = query.execute();
		return categories.size()>0?(Category)categories.get(0):null;
		
	}
	
	protected void setAttributeValue( Attribute attribute, Category source, Category target ) throws PersistenceException 
	{
		// Record state is never copied here, so callers set it themselves, as createOrUpdate does.
		if( Category.RECORD_STATE.equals( attribute ) ) return;
		Object targetValue = target.getValue( attribute );
		Object sourceValue = source.getValue( attribute );
		// When the values differ, the target is changed and a FieldTracking update with the old
		// and new values is saved. When ObjectUtil.equals treats them as equal, the target is left
		// as it is and no tracking is written.
		if ( !ObjectUtil.equals( targetValue, sourceValue ) ) 
		{
			target.setValue( attribute, sourceValue );
			FieldTracking fieldTracking = FieldTracking.createTrackingForUpdate( target, attribute, targetValue, sourceValue );
			PersistenceService.getInstance().saveOrUpdate( fieldTracking );
		}
	}	
	
	/**
	 * Links the target category to the category in its own data source that matches the source category's parent.
	 */
	protected void updateHierarchyLevels( Category sourceCategory, Category targetCategory ) throws Exception{
		
		DataSource targetDs = targetCategory.getDataSource();
		Category parentCategoryForSource = sourceCategory.getParent(); 
		Category parentCategoryForTarget = null;
				
		// Matching by code comes first. Only when that throws NoSuchObjectException is the VSM id
		// tried, and then only among record-state-2 categories, so the parent can still end up
		// null.
		if ( parentCategoryForSource != null ) {
			try{
				parentCategoryForTarget = Category.findByDataSourceAndCode( targetDs, parentCategoryForSource.getCode() );
			}
			catch( NoSuchObjectException noe ){
				parentCategoryForTarget = findCategoryByVsmIdAndDataSourceWithDiscontinued(parentCategoryForSource.getVsmId(),targetDs);
			}
		}
		// Runs even when the source has no parent, which clears the target's parent. The parent is
		// set before updateParentInfo is called.
		targetCategory.setParent(parentCategoryForTarget);
		targetCategory.updateParentInfo();
	}

	@Override
	public void setEnableFieldTracking(boolean enableFieldTracking) {

	}	
}
