/*
 * Carries out category requests from the web service: create, update, activate and discontinue.
 * Every public entry point first runs the data source check, which completes the key's data source
 * and stores the resolved one in _dataSource; the inner batch processor reads that field later, so
 * the check has to run first. Create, update and single-category status changes copy the key's
 * values into outer attribute values and upload them as one row through the inner processor.
 * Status changes that include children instead walk the hierarchy table with SQL, batch-update the
 * rows, commit, and then sync rows from qualifying data sources.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.category;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.DataSourceKey;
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

/**
 * This class performs activate, discontinue, update, and create methods for the Category object.
 */
public class CategoryProcessor extends WebServiceProcessor {

	/**
	 * Resolved data source for the current key, set by validateDatasourceCategoryKey and read by
	 * the inner processor when it builds the upload row.
	 */
	private DataSource _dataSource;
	protected class CategoryServiceForm 
	extends WebServiceFormProcessor<Category> {
		protected CategoryServiceForm(){
			super(Category.DEFINITION);
		}
	}
	@Override
	protected WebServiceFormProcessor getWebServiceFormProcessor() {
		// Built once and kept in the inherited field, so later calls return the same form
		// processor.
		if (_wsFromProcessor == null){
			_wsFromProcessor = new CategoryServiceForm();
		}
		return _wsFromProcessor;
	}

	/**
	 * Upload-based writer that copies the web-service category's fields into the enclosing
	 * processor's attribute values, builds one upload row from them and uploads it.
	 */
	private class CategoryServiceBatchProcessor extends CategoryBatchProcessor {
		/**
		 * The flag is stored on the enclosing processor, not on this batch processor.
		 */
		public CategoryServiceBatchProcessor(boolean ignoreNullFields){
			CategoryProcessor.this.setIgnoreNullFields(ignoreNullFields);
		}
		
		/**
		 * Returns the ID of the uploaded category, converted from the upload row's key.
		 */
		protected Long update() throws RMException {		
			// With an internal ID, ID gets the third argument true and CODE gets false; without
			// one, CODE gets true. DATA_SOURCE is given true in both cases.
			if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category) CategoryProcessor.this.getBusinessObjectKey()).getInternalId() != null){
				CategoryProcessor.this.addAttributeValue(Category.ID, ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category) CategoryProcessor.this.getBusinessObjectKey()).getInternalId(), true);
				CategoryProcessor.this.addAttributeValue(Category.CODE, ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category) CategoryProcessor.this.getBusinessObjectKey()).getCode(), false);
			}
			else{				
				CategoryProcessor.this.addAttributeValue(Category.CODE, ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category) CategoryProcessor.this.getBusinessObjectKey()).getCode(), true);
			}
			CategoryProcessor.this.addAttributeValue(Category.DATA_SOURCE, _dataSource, true);
			CategoryProcessor.this.addAttributeValue(Category.NAME, ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category) CategoryProcessor.this.getBusinessObjectKey()).getName(), false);
			CategoryProcessor.this.addAttributeValue(Category.DESCRIPTION, ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category) CategoryProcessor.this.getBusinessObjectKey()).getDescription(), false);
			// STATUS is copied only in create mode; updateStatus sets that mode so a single status
			// change reaches this line.
			if (CategoryProcessor.this.isCreate()){
				CategoryProcessor.this.addAttributeValue(Category.STATUS, ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category) CategoryProcessor.this.getBusinessObjectKey()).getStatus(), false);
			}
			// A missing parent adds a null PARENT value; a parent that fails to resolve is
			// reported against PARENT with the parent's key identifier.
			try{
				CategoryProcessor.this.addAttributeValue(Category.PARENT, ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category) CategoryProcessor.this.getBusinessObjectKey()).getParent() == null ? 
					null : ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category) CategoryProcessor.this.getBusinessObjectKey()).getParent().resolve(false), false);
			}
			catch(RMException rme){
				CategoryProcessor.this.throwAttributeResolveException(Category.PARENT, ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category) CategoryProcessor.this.getBusinessObjectKey()).getParent().getKeyIdentifier(), rme);
			}		
			CategoryProcessor.this.addCustomAttributes();
			
			try {
				// The row is built from this processor's column layout and the data source
				// resolved during validation.
				ServiceUploadRow uploadRow = CategoryProcessor.this.createServiceUpLoadRow(this.getColumnsByLabelOrIndex(), _dataSource);
				// The enclosing processor's key attributes are added to this processor's lookup
				// attributes before the upload is initialised and run.
				this.getLookupAttributes().addAll(CategoryProcessor.this.getKeyAttributes());		
				this.initCategoryUpload(uploadRow.getBatchUploadDefinition());
				// The business object definition is looked up in MetadataManager by the object
				// class name of the upload definition.
				this.setBusinessObjectDefinition((BusinessObjectDefinition<?>) 
									MetadataManager.getInstance().getType(uploadRow.getBatchUploadDefinition().getObjectClassName()));

				this.uploadRow(uploadRow);
				// The upload row's key is converted through the ID attribute's type, giving the
				// Long that update returns to create.
				return (Long)Category.ID.getType().toValue(uploadRow.getKey());	
			}catch (UploadException ue) {
				throw new RMException(ue.getReason(), ue.getCause());
			}catch (UploadRowErrorException ure) {
				throw new RMException(ure.getReason(), ure.getCause());
			}catch (UploadRowSkippedException uls) {
				throw new RMException(uls.getReason(), uls.getCause());
			}
		}		
			
		@Override
		protected ObjectList<? extends Persistent> findEntity(Attribute attribute,
				HashMap<String, Object> attributesOfEntity,
				BusinessObjectDefinition<?> entityDefinition,
				StringBuffer msg) {
			// Reuse the parent category that was already resolved instead of looking it up again
			if (Category.DEFINITION.equals(entityDefinition) && Category.PARENT.equals(attribute)
				&& getUpdateValuesByAttributeName().containsKey(Category.PARENT.getFullName()) 
				&& getUpdateValuesByAttributeName().get(Category.PARENT.getFullName()) instanceof Category){
				// The list holds one element: the Category stored among the update values under
				// PARENT's full name.
				List<Category> parentList = new ArrayList<Category>();
				parentList.add((Category)getUpdateValuesByAttributeName().get(Category.PARENT.getFullName()));
				return new DefaultObjectList(parentList);
			}
			else {
				// Any other attribute or definition, and a PARENT value that is null or not a
				// Category instance, goes to the inherited lookup.
				return super.findEntity(attributesOfEntity, entityDefinition, msg);
			}
		}
	}
	
	public CategoryProcessor(CategoryKey businessObjectKey) throws RMException {
		super(Category.DEFINITION, businessObjectKey);
	}
	
	/**
	 * Completes and checks the key's data source. Example: a key with internal ID 42 and no data
	 * source takes the data source name of stored category 42; if it still has none, "Master" is
	 * used. The name is then resolved into _dataSource, and a resolve failure is reported against
	 * DATA_SOURCE.
	 */
	protected void validateDatasourceCategoryKey() throws RMException{
		if (((CategoryKey) getBusinessObjectKey()).getInternalId() != null && ((CategoryKey) getBusinessObjectKey()).getDataSource() == null){
			Category mdm = Category.findByKey(((CategoryKey) getBusinessObjectKey()).getInternalId());
			if (mdm.getDataSource() != null){
				((CategoryKey) getBusinessObjectKey()).setDataSource(new DataSourceKey(mdm.getDataSource().getName()));
			}
		}

		if (((CategoryKey) getBusinessObjectKey()).getDataSource() == null){
			((CategoryKey) getBusinessObjectKey()).setDataSource(new DataSourceKey("Master"));
		}
		try {
			this._dataSource = (DataSource) ((CategoryKey) getBusinessObjectKey()).getDataSource().resolve(false);
		} catch (RMException rme) {
			throwAttributeResolveException(Category.DATA_SOURCE, ((CategoryKey) getBusinessObjectKey()).getDataSource().getKeyIdentifier(), rme);
		}
		
		// A data source other than Master must be publish-only for Category; otherwise the request
		// fails, naming the key identifier and the Category simple name.
		if (!"Master".equals(_dataSource.getName()) 
				&& !_dataSource.isPublishOnly(Category.DEFINITION)){
						throw new RMException(MessageWS.DATASOURCE_DOES_NOT_SUPPORT_BO_ERROR
											.args(((CategoryKey) getBusinessObjectKey()).getDataSource().getKeyIdentifier(), 
													Category.DEFINITION.getSimpleName()));
		}
	}
	
	/**
	 * Also aligns the parent. Example: child on "Master" with a parent that has no data source
	 * gives the parent "Master" and passes; a parent naming a different data source fails with
	 * PARENT_CHILD_DATASOURCE_NOT_SAME.
	 */
	protected void validateDatasourceCategory() throws RMException{
		validateDatasourceCategoryKey();	
		if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category) getBusinessObjectKey()).getParent() != null && ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category) getBusinessObjectKey()).getParent().getDataSource() == null){
			((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category) getBusinessObjectKey()).getParent().setDataSource(((CategoryKey) getBusinessObjectKey()).getDataSource());
		}
		if (((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category) getBusinessObjectKey()).getParent() != null && 
			!((CategoryKey) getBusinessObjectKey()).getDataSource().getName().equals(
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category) getBusinessObjectKey()).getParent().getDataSource().getName())){
			throw new RMException(MessageWS.PARENT_CHILD_DATASOURCE_NOT_SAME);
		}
	}
	/**
	 * Resolving the key first turns any lookup failure into an UNABLE_2_UPDATE_BO error before the
	 * upload starts.
	 */
	public void update(boolean ignoreNullFields) throws RMException {
		validateDatasourceCategory();
		try{
			((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category) getBusinessObjectKey()).resolve(false);
		}
		catch(RMException rme){
			throw new RMException(MessageWS.UNABLE_2_UPDATE_BO
					.args(Category.DEFINITION.getSimpleName()), rme);			
		}
		
		CategoryServiceBatchProcessor batchProcessor = new CategoryServiceBatchProcessor(ignoreNullFields);
		batchProcessor.update();
	}
	
	public void activate(boolean includingChildren) throws RMException {
		validateDatasourceCategoryKey();
		// An already Active category is left unchanged. With includingChildren the hierarchy walk
		// runs; otherwise only this category is set to Active.
		Category category = (Category) getBusinessObjectKey().resolve(true);
		if (!"Active".equals(category.getStatus())) {
			if (includingChildren){
				updateStatusIncludingChildren(category, true);
			}
			else	{
				updateStatus(category, "Active");
			}
		}
	}

	public void discontinue(boolean includingChildren) throws RMException {
		validateDatasourceCategoryKey();
		Category category = (Category) getBusinessObjectKey().resolve(true);
		// Only an Active category is changed; any other stored status leaves it untouched.
		if ("Active".equals(category.getStatus())) {
			if (includingChildren){
				updateStatusIncludingChildren(category, false);
			}
			else	{
				updateStatus(category, "Discontinued");
			}
		}
	}	
	
	/**
	 * Activation writes "Active" with record_state 0 and discontinuation writes "Discontinued"
	 * with record_state 2, for the category and every descendant the query finds.
	 */
	private void updateStatusIncludingChildren(Category category, boolean activate) throws RMException {
		String status;
		int recordState;
		
		if (activate) {
			status = "Active";
			recordState = 0;
		} 
		else {
			status = "Discontinued";
			recordState = 2;			
		}
		StringBuilder sql = new StringBuilder("SELECT hierarchy_id, data_source_id \n");

		sql.append("FROM hierarchy\n");
		sql.append("WHERE hierarchy_type = 'category'\n");
		// Activation picks rows whose record_state is not 0; discontinuation picks rows whose
		// record_state is 0.
		if (activate){
			sql.append(" AND record_state <>" + recordState + "\n" );
		}
		else {
			sql.append(" AND record_state =0\n" );
		}
		// The hierarchical query starts at the row with this category's code in the listed data
		// sources and follows parent_hierarchy_id links down, returning the category and all its
		// descendants.
		sql.append("START WITH ");
		String code = category.getCode();
		// Single quotes in the code are doubled so the value stays inside the SQL string literal.
		sql.append("code = '" + (code == null ? null : code.replace("'", "''")) + "'\n");
		sql.append(" AND data_source_id IN(" + getDatasources(category) + ")\n");
		sql.append("CONNECT BY PRIOR hierarchy_id = parent_hierarchy_id");
		
		ResultSet rs = JDBCUtil.executeQuery(sql.toString());
		ApplicationUser user = Application.getInstance().getApplicationUser();
		// Status, record state, database current time and current user ID are the same for every
		// row; only hierarchy_id is bound per row.
		sql = new StringBuilder("UPDATE hierarchy ");
		sql.append("SET status = '" + status + "', ");
		sql.append("record_state =" + recordState + ", ");
		sql.append("modification_date =" + DatabaseDialect.getDialect().getSysdate() + ", ");
		sql.append("modified_by ='" + user.getId() + "' ");

		sql.append("WHERE hierarchy_id = ?");

		// Insertion-ordered map from category ID to data source ID, used after the commit for sync
		// calls and in the error message.
		Map<Long, Long> categoryIdsDatasourceId = new LinkedHashMap<Long, Long>();
		PreparedStatement psmt = null;
		try {
			// Batch mode stays on for the whole update and is turned off in finally, even when
			// something fails.
			PersistenceService.enableBatchMode();
			Map<Long, String> datasourceIdDataSourceName = new HashMap<Long, String>();
			psmt = PersistenceService.getInstance().getConnection().prepareStatement(sql.toString());
			for(int i = 0; i < rs.getRowCount(); i++){
				Row row = rs.getRow(i);
				Long categoryId = (Long) row.getLong(0);
				Long dsId = (Long) row.getLong(1);
				categoryIdsDatasourceId.put(categoryId, dsId);
				psmt.setLong(1, categoryId);
				psmt.addBatch();
				// Each data source ID is looked up once. The null stored for Master or
				// publish-only sources is still a key, so containsKey prevents a second lookup.
				if (!datasourceIdDataSourceName.containsKey(dsId)){
					DataSource ds = (DataSource) DataSource.findByKey(dsId);				
					if ("Master".equals(ds.getName()) 
							|| ds.isPublishOnly(Category.DEFINITION)){
						datasourceIdDataSourceName.put(dsId, null);						
					}
					else{
						datasourceIdDataSourceName.put(dsId, ds.getName());
					}
				}
			}
			// All queued updates run as one batch and are committed before any sync call.
			psmt.executeBatch();
			PersistenceService.batchCommit();
			// Only rows from a data source that is neither Master nor publish-only are pushed
			// to the category sync service, and only after the batch update has been committed.
			for(Map.Entry<Long, Long> entry : categoryIdsDatasourceId.entrySet()) {
				if(datasourceIdDataSourceName.get(entry.getValue()) != null) {
					VSMDataSyncHelper
							.getInstance()
							.getCategorySyncService()
							.sync(entry.getKey().toString(),
									datasourceIdDataSourceName.get(entry.getValue()));
				}
			}
		} catch (Throwable rme) {
			String inSet = StringUtil.getStringCSVFromList(new ArrayList<Long>(categoryIdsDatasourceId.keySet()), false);
			ServiceUtility.s_log.error("An error occurred while changing the status of category ids (" + inSet + ") to " + status);
			throw new RMException(MessageWS.ERROR_CATEGORY_STATE_AND_CHILDREN.args(((CategoryKey)getBusinessObjectKey()).getKeyIdentifier(), status), rme);
		} finally {
			PersistenceService.disableBatchMode();
			if (psmt != null) {
				try {
					psmt.close();
				} catch (SQLException ignore) {
				}
			}
		}
	}

	/**
	 * Builds the comma-separated list for the IN clause. Example: a master data source with ID 1
	 * and internal, non-master, subscribe-only sources 5 and 7 gives "1,5,7"; a non-master data
	 * source gives just its own ID.
	 */
	private String getDatasources(Category category) {
		StringBuilder datasourceList = new StringBuilder();
		datasourceList.append(category.getDataSource().getId().longValue());
		if (category.getDataSource().isMaster()){
			ObjectQuery<com.jalvolio.model.DataSource> query = DataSource.DEFINITION.select().where(DataSource.IS_INTERNAL.isTrue());
			ObjectList<com.jalvolio.model.DataSource> dataSources = query.execute();
			for (com.jalvolio.model.DataSource dataSource: dataSources){
				if (!dataSource.isMaster() 
						&& ( (DataSource) dataSource).isSubscribeOnly(Category.DEFINITION)){
					datasourceList.append(',').append(dataSource.getId().longValue());
				}
			}
		}
		return datasourceList.toString();
	}

	/**
	 * Reuses the key if it is already a web-service Category, otherwise wraps the CategoryKey. It
	 * sets the status, copies the stored name and sets the create flag so the inner update copies
	 * STATUS. The upload then runs with ignoreNullFields true.
	 */
	private void updateStatus(Category category, String status)	throws RMException {			
		com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category wsCategory = (getBusinessObjectKey() instanceof com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category) ?
				(com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category)getBusinessObjectKey() : 
				new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category((CategoryKey) getBusinessObjectKey());
		wsCategory.setStatus(status);
		wsCategory.setName(category.getName());
		this.setBusinessObjectKey(wsCategory);
		this.setIsCreate(true);
		
		CategoryServiceBatchProcessor batchProcessor = new CategoryServiceBatchProcessor(true);
		batchProcessor.update();
	}
	
	/**
	 * Validates the data sources and create authorization, sets the status from the flag, then
	 * uploads with ignoreNullFields false and returns the new category's ID.
	 */
	public Long create(boolean activate) throws RMException {		
		validateDatasourceCategory();
		authorized4Create();
	
		((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category) getBusinessObjectKey()).setStatus(activate ? "Active" : "Discontinued");
		
		CategoryServiceBatchProcessor batchProcessor = new CategoryServiceBatchProcessor(false);
		return batchProcessor.update();
	}

}
