/*
 * Handles web service requests that create, update, activate and discontinue categories. Each of
 * these four operations first runs validateDatasourceCategoryKey, which fills in and checks the
 * request key's data source and stores the resolved object in _dataSource; create and update also
 * check the parent's data source. Create, update and single-category status changes copy the key's
 * fields into attribute values and push them through the inner batch processor as one upload row.
 * Status changes that include children instead walk the category hierarchy in SQL, update every
 * row found in one JDBC batch, commit it, and then call the category sync service where the row's
 * data source needs it.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.category;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.DataSourceKey;
import com.jalvolio.app.mdm.category.CategoryBatchProcessor;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CategoryProcessor extends WebServiceProcessor
{
	
	/**
	 * Form processor bound to Category.DEFINITION, returned by getWebServiceFormProcessor.
	 */
	protected class CategoryServiceForm extends WebServiceProcessor.WebServiceFormProcessor<Category>
	{
		protected CategoryServiceForm()
		{
			super(Category.DEFINITION);
		}
	}
	
	@Override
	protected WebServiceProcessor.WebServiceFormProcessor getWebServiceFormProcessor()
	{
		// Created on first use and cached in the inherited field, so later calls return the same
		// instance.
		if(_wsFromProcessor == null)
		{
			_wsFromProcessor = new CategoryServiceForm();
		}
		return _wsFromProcessor;
	}
	
	/**
	 * Set by validateDatasourceCategoryKey and read by the batch processor's update, so validation
	 * has to run before any batch update; it is null until then.
	 */
	private DataSource _dataSource;
	
	/* 
	 * Batch processor that pushes the web service category values through the category upload
	 */
	private class CategoryServiceBatchProcessor extends CategoryBatchProcessor
	{
		
		public CategoryServiceBatchProcessor(boolean ignoreNullFields)
		{
			// The flag is stored on the outer processor, not on this batch processor, so it
			// applies to the attribute values that update() adds later.
			CategoryProcessor.this.setIgnoreNullFields(ignoreNullFields);
		}
		
		protected Long update() throws RMException
		{
			// When the request carries an internal id, ID is passed with the third argument true
			// and CODE with false, so the code can be changed. Without an id, CODE gets the true
			// flag. DATA_SOURCE always gets it too.
			if(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category)CategoryProcessor.this.getBusinessObjectKey()).getInternalId() != null )
			{
				CategoryProcessor.this.addAttributeValue(Category.ID, ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category)CategoryProcessor.this.getBusinessObjectKey()).getInternalId(), true);
				CategoryProcessor.this.addAttributeValue(Category.CODE, ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category)CategoryProcessor.this.getBusinessObjectKey()).getCode(), false);
			}
			else
			{
				CategoryProcessor.this.addAttributeValue(Category.CODE, ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category)CategoryProcessor.this.getBusinessObjectKey()).getCode(), true);
			}
			CategoryProcessor.this.addAttributeValue(Category.DATA_SOURCE, CategoryProcessor.this._dataSource, true);
			CategoryProcessor.this.addAttributeValue(Category.NAME, ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category)CategoryProcessor.this.getBusinessObjectKey()).getName(), false);
			CategoryProcessor.this.addAttributeValue(Category.DESCRIPTION, ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category)CategoryProcessor.this.getBusinessObjectKey()).getDescription(), false);
			// Status is only sent in create mode. A plain update leaves the stored status as it
			// is; updateStatus switches create mode on so its new status is written.
			if(CategoryProcessor.this.isCreate())
				CategoryProcessor.this.addAttributeValue(Category.STATUS, ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category)CategoryProcessor.this.getBusinessObjectKey()).getStatus(), false);
			try
			{
				// A missing parent is written as null. A parent that fails to resolve is reported
				// through throwAttributeResolveException, naming the parent's key identifier.
				CategoryProcessor.this.addAttributeValue(Category.PARENT, ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category)CategoryProcessor.this.getBusinessObjectKey()).getParent() == null ? null : ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category)CategoryProcessor.this.getBusinessObjectKey()).getParent().resolve(false),false);
			}
			catch(RMException rme)
			{
			    CategoryProcessor.this.throwAttributeResolveException(Category.PARENT, ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category)CategoryProcessor.this.getBusinessObjectKey()).getParent().getKeyIdentifier(), rme);
			}
			CategoryProcessor.this.addCustomAttributes();
			try
			{
				// Key attributes are added as lookup attributes before the upload runs, so the
				// upload can match an existing row by them. The business object definition comes
				// from the class named in the upload definition. The row key left after uploadRow
				// is converted through Category.ID's type into the Long that is returned.
				ServiceUploadRow uploadRow = CategoryProcessor.this.createServiceUpLoadRow(getColumnsByLabelOrIndex(), CategoryProcessor.this._dataSource);
				getLookupAttributes().addAll(CategoryProcessor.this.getKeyAttributes());
				initCategoryUpload(uploadRow.getBatchUploadDefinition());
				setBusinessObjectDefinition((BusinessObjectDefinition<?>) MetadataManager.getInstance().getType( uploadRow.getBatchUploadDefinition().getObjectClassName() ) );
				uploadRow(uploadRow);
				return (Long) Category.ID.getType().toValue(uploadRow.getKey());	
			}
			catch(UploadException ue)
			{
				// Each of the three upload exception types is rethrown as an RMException carrying
				// its reason and cause, so callers only deal with RMException.
				throw new RMException(ue.getReason(), ue.getCause());
			}
			catch(UploadRowErrorException ure)
			{
				throw new RMException(ure.getReason(), ure.getCause());
			}
			catch(UploadRowSkippedException uls)
			{
				throw new RMException(uls.getReason(), uls.getCause());
			}
		}
		
		/**
		 * When the pending PARENT value is a Category object rather than a reference to look up,
		 * that object is returned as a one-element list. Every other lookup goes to the database
		 * through super.
		 */
		@Override
		protected ObjectList<? extends Persistent> findEntity(Attribute attribute, HashMap<String, Object> attributesOfEntity, BusinessObjectDefinition<?> entityDefinition, StringBuffer msg) 
		{
			// normal behavior is only to look in the database, the business object ready to be persisted calling the super is fine,
			// otherwise we can try to the look in the generated business objects. In this case, the only case referring an intermediate business object
			// is we are generating the new parent ourselves, not using it from the repository
			if(Category.DEFINITION.equals(entityDefinition) &&
			    Category.PARENT.equals(attribute) &&
			    getUpdateValuesByAttributeName().containsKey(Category.PARENT.getFullName()) &&
			    getUpdateValuesByAttributeName().get(Category.PARENT.getFullName()) instanceof Category)
			{
			    List<Category> parentList = new ArrayList<Category>();
			    parentList.add((Category)getUpdateValuesByAttributeName().get(Category.PARENT.getFullName()));
			    return new DefaultObjectList(parentList);
			}
			else
			{
			    return super.findEntity(attributesOfEntity, entityDefinition, msg);
			}
			
		}
	}

	/**
	 * The key is kept by the superclass and read back through getBusinessObjectKey by every
	 * operation.
	 */
	public CategoryProcessor(CategoryKey businessObjectKey) throws RMException
	{
		super(Category.DEFINITION, businessObjectKey);
	}
	
	protected void validateDatasourceCategoryKey() throws RMException {
        // With an internal id but no data source, the data source name is copied from the stored
        // category, so a caller can identify a category by id alone.
        if (((CategoryKey)getBusinessObjectKey()).getInternalId() != null && (((CategoryKey)getBusinessObjectKey()).getDataSource() == null))
        {
            Category mdm = Category.findByKey(((CategoryKey)getBusinessObjectKey()).getInternalId());                        
            if (mdm.getDataSource() != null)
                ((CategoryKey)getBusinessObjectKey()).setDataSource(new DataSourceKey(mdm.getDataSource().getName()));
        }
        
        // A key that still has no data source gets "Master" as its default.
        if (((CategoryKey)getBusinessObjectKey()).getDataSource() == null)
        {
            ((CategoryKey)getBusinessObjectKey()).setDataSource(new DataSourceKey("Master"));
        }
        
        try
        {
            // Resolution failures are reported through throwAttributeResolveException against
            // DATA_SOURCE, naming the key identifier that was given.
            _dataSource = (DataSource)(Object)((CategoryKey)getBusinessObjectKey()).getDataSource().resolve(false);
        }
        catch(RMException rme)
        {
            throwAttributeResolveException(Category.DATA_SOURCE, ((CategoryKey)getBusinessObjectKey()).getDataSource().getKeyIdentifier(), rme);
        }
        
        // Only "Master" or a data source that is publish-only for categories is accepted. For
        // example, a key naming a data source that is not publish-only for categories ends with
        // DATASOURCE_DOES_NOT_SUPPORT_BO_ERROR.
        if (!"Master".equals(_dataSource.getName()) && !_dataSource.isPublishOnly(Category.DEFINITION))
        {
            throw new RMException(MessageWS.DATASOURCE_DOES_NOT_SUPPORT_BO_ERROR.args(((CategoryKey)getBusinessObjectKey()).getDataSource().getKeyIdentifier(), Category.DEFINITION.getSimpleName()));
        }
    
	}
	
	protected void validateDatasourceCategory() throws RMException
	{	    	    
	    validateDatasourceCategoryKey();
	    
        // A parent without its own data source takes the child's data source, which was just
        // settled above, so the name comparison below never sees a missing parent data source.
        if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category)getBusinessObjectKey()).getParent() != null && (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category)getBusinessObjectKey()).getParent().getDataSource() == null))
        {
            ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category)getBusinessObjectKey()).getParent().setDataSource(((CategoryKey)getBusinessObjectKey()).getDataSource());          
        }
	    
	    // Parent and child data source names must be equal. For example, a child in "Master" with
	    // a parent keyed in another data source is rejected with PARENT_CHILD_DATASOURCE_NOT_SAME.
	    if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category)getBusinessObjectKey()).getParent() != null && (!((CategoryKey)getBusinessObjectKey()).getDataSource().getName().equals(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category)getBusinessObjectKey()).getParent().getDataSource().getName())))
        {
            throw new RMException(MessageWS.PARENT_CHILD_DATASOURCE_NOT_SAME);
        }	
	}
	
	public void update(boolean ignoreNullFields) throws RMException
	{   	    	

        validateDatasourceCategory();        
		
	    // The resolved object is discarded. The call only confirms the category can be resolved,
	    // and a failure is rewrapped as UNABLE_2_UPDATE_BO.
	    try
		{
		    ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category)getBusinessObjectKey()).resolve(false);
		}
		catch(RMException rme)
		{
			throw new RMException(MessageWS.UNABLE_2_UPDATE_BO.args(Category.DEFINITION.getSimpleName()), rme);			
		}
		
		new CategoryServiceBatchProcessor(ignoreNullFields).update();
	}
	
	public void activate(boolean includingChildren) throws RMException
	{	    	    
	    validateDatasourceCategoryKey();
	    	    
		// Nothing changes when the category is already "Active", so calling this again does no
		// work.
		Category category  = (Category) getBusinessObjectKey().resolve(true);
		if( !"Active".equals(category.getStatus() ) )
		{
			if(includingChildren)
			{
				updateStatusIncludingChildren(category, true);
			}
			else
			{
				updateStatus(category, "Active");
			}
		}
	}
	
	public void discontinue(boolean includingChildren) throws RMException
	{	    	        
	    validateDatasourceCategoryKey();
	    	    
		Category category  = (Category) getBusinessObjectKey().resolve(true);
		// Only an "Active" category is discontinued. A category with any other status is left
		// untouched, and so are its children.
		if("Active".equals(category.getStatus()))
		{
			if(includingChildren)
			{
				updateStatusIncludingChildren(category, false);
			}
			else
			{
				updateStatus(category, "Discontinued");
			}
		}
	}
	
	private void updateStatusIncludingChildren(Category category, boolean active) throws RMException
	{
		String status;
		int recordState;
		// Activating writes record_state 0 and discontinuing writes 2. These values are also used
		// in the select filter below.
		if(active)
		{
			status = "Active";
			recordState = 0;
		}
		else
		{
			status = "Discontinued";
			recordState = 2;
		}
		StringBuilder sql = new StringBuilder("SELECT hierarchy_id, data_source_id ").append("\n");
		sql.append("FROM hierarchy").append("\n");
		sql.append("WHERE hierarchy_type = 'category'").append("\n");
		// Activation picks rows whose record_state is not 0, and discontinuation picks only rows
		// at 0. Rows already in the target state are therefore not updated again.
		if (active)
		{
		    sql.append(" AND record_state <>" + recordState).append("\n");
		}
		else
		{
		     sql.append(" AND record_state =0").append("\n");
		}
		// START WITH begins at rows with the category's code in the listed data sources. CONNECT
		// BY PRIOR then follows parent_hierarchy_id links down through every descendant.
		sql.append("START WITH ");
		sql.append("code = ?").append("\n");
		sql.append(" AND data_source_id IN(" + getDatasources(category) + ")").append("\n");
		sql.append("CONNECT BY PRIOR hierarchy_id = parent_hierarchy_id");
		String selectSql = sql.toString();
		
		ApplicationUser user = Application.getInstance().getApplicationUser();
		// One UPDATE is prepared for each hierarchy_id found. It stamps the dialect's current date
		// and the current application user's id.
		sql = new StringBuilder("UPDATE hierarchy ");
		sql.append("SET status = '" + status + "', ");
		sql.append("record_state =" + recordState + ", ");
		sql.append("modification_date =" + DatabaseDialect.getDialect().getSysdate() + ", ");
		sql.append("modified_by ='" + user.getId() + "' ");
		sql.append("WHERE hierarchy_id = ?");
		// Insertion order is kept so sync calls and the error log follow the order the select
		// returned.
		Map<Long, Long> categoryIdsDatasourceId = new LinkedHashMap<Long, Long>();
		PreparedStatement psmt = null;
		PreparedStatement selectPsmt = null;
		java.sql.ResultSet rs = null;
		try
		{
			// All rows are read into memory and the select is closed before the update batch is
			// prepared.
			List<Long[]> rows = new ArrayList<Long[]>();
			selectPsmt = PersistenceService.getInstance().getConnection().prepareStatement(selectSql);
			selectPsmt.setString(1, category.getCode());
			rs = selectPsmt.executeQuery();
			while(rs.next())
			{
				Long hierarchyId = rs.getLong(1);
				// getLong returns 0 for SQL NULL, so wasNull is checked to keep a real null.
				if(rs.wasNull()) hierarchyId = null;
				Long dataSourceId = rs.getLong(2);
				if(rs.wasNull()) dataSourceId = null;
				rows.add(new Long[] {hierarchyId, dataSourceId});
			}
			rs.close();
			rs = null;
			selectPsmt.close();
			selectPsmt = null;
			
			// Batch mode is switched off in the finally block, on both success and failure.
			PersistenceService.enableBatchMode();
			Map<Long, String> datasourceIdDataSourceName = new HashMap<Long, String>();
			psmt = PersistenceService.getInstance().getConnection().prepareStatement(sql.toString());			
			for(int i = 0; i < rows.size(); i++)
			{
				Long[] row = rows.get(i);
				Long categoryId = row[0];
				Long dsId = row[1];
				categoryIdsDatasourceId.put(categoryId, dsId);
				psmt.setLong(1, categoryId);
				psmt.addBatch();
				// Each data source is looked up once. "Master" and publish-only data sources map
				// to null, meaning no sync. For example, rows in data sources 1, 1 and 5 trigger
				// two lookups.
				if (!datasourceIdDataSourceName.containsKey(dsId)) {
					DataSource ds = (DataSource) DataSource.findByKey(dsId); 
					if("Master".equals(ds.getName()) 
							|| ds.isPublishOnly(Category.DEFINITION)){
						datasourceIdDataSourceName.put(dsId, null);}
					else
					{
						datasourceIdDataSourceName.put(dsId, ds.getName());
					}
				}
			}
			
			// The updates are queued with addBatch and only run here, after the loop, so a failure
			// while looking up a data source stops the whole batch before any row is
			// updated. Sync calls are made only after the batch has been committed.
			psmt.executeBatch();
			PersistenceService.batchCommit();
			// Each updated category id is synced with its data source name, except where the name
			// is null.
			for(Map.Entry<Long, Long> entry : categoryIdsDatasourceId.entrySet())
			{
				String dsName = datasourceIdDataSourceName.get(entry.getValue());
				if(dsName != null)
					VSMDataSyncHelper.getInstance().getCategorySyncService().sync(entry.getKey().toString(), dsName);
			}
		}
		catch(Throwable rme)
		{
			String inSet = StringUtil.getStringCSVFromList(new ArrayList<Long>(categoryIdsDatasourceId.keySet()), false);
			ServiceUtility.s_log.error("An error occurred while changing the status of category ids (" + inSet + ") to " + status);
			throw new RMException(MessageWS.ERROR_CATEGORY_STATE_AND_CHILDREN.args(((CategoryKey)getBusinessObjectKey()).getKeyIdentifier(), status), rme);
		}
		finally
		{
			PersistenceService.disableBatchMode();
			if(rs != null) try{rs.close();}catch(SQLException sql_e){}
			if(selectPsmt != null) try{selectPsmt.close();}catch(SQLException sql_e){}
			if(psmt != null) try{psmt.close();}catch(SQLException sql_e){}
		}
	}
	
	/**
	 * Builds the comma-separated id list for the IN clause. It starts with the category's own data
	 * source id. For a master data source, it then appends every internal, non-master data source
	 * that is subscribe-only for categories. For example, master id 1 with such data sources 4 and
	 * 7 gives "1,4,7".
	 */
	private String getDatasources(Category category)
	{
		 StringBuilder datasourceList = new StringBuilder();
		 datasourceList.append(category.getDataSource().getId().longValue());
		if(category.getDataSource().isMaster()) {
			ObjectQuery<com.jalvolio.model.DataSource> query = DataSource.DEFINITION.select().where(DataSource.IS_INTERNAL.isTrue());
			ObjectList<com.jalvolio.model.DataSource> dataSources = query.execute();
			for (com.jalvolio.model.DataSource dataSource : dataSources) {
				if (!dataSource.isMaster() && ((DataSource)dataSource).isSubscribeOnly(Category.DEFINITION)) {
					datasourceList.append(',').append(dataSource.getId().longValue());
				}
			}
		}
		return datasourceList.toString();
	}
	
	private void updateStatus(Category category, String status) throws RMException
	{
		// A key that is already the full web service category is reused. A bare CategoryKey is
		// wrapped in a new one so a status and name can be set on it.
		com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category wsCategory = getBusinessObjectKey() instanceof com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category 
		  ? (com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category)getBusinessObjectKey()
		  : new com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category((CategoryKey)getBusinessObjectKey());

		wsCategory.setStatus(status);

		// carry the current name along with the status change
		wsCategory.setName(category.getName());
		
		// The replaced key stays on this processor, so later calls on the same instance see the
		// new status and name.
		setBusinessObjectKey(wsCategory);
		// Create mode is needed for the batch processor to send STATUS. Unlike create,
		// ignoreNullFields is passed as true.
		setIsCreate(true);
		new CategoryProcessor.CategoryServiceBatchProcessor(true).update();
	}

	public Long create(boolean activate) throws RMException
	{	    
	    // validateDatasourceCategory runs before authorized4Create, so a bad data source or parent
	    // is reported before authorization is checked.
	    validateDatasourceCategory();
	    
	    authorized4Create();
		((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Category)getBusinessObjectKey()).setStatus(activate ? "Active" : "Discontinued");

		// Returns the id from the uploaded row's key.
		return new CategoryProcessor.CategoryServiceBatchProcessor(false).update();
	}
}
