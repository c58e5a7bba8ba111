package com.ibm.melnenix.ssm.service.v10_0_1_0.category;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_1_0.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.DataSourceKey;
import com.jalvolio.app.mdm.category.CategoryBatchProcessor;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.BatchUploadColumnDefinition;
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
 * Class that handles services for Category.
 *
 */
public class CategoryProcessor extends WebServiceProcessor {

	/**
	 * The data source we are processing.
	 * 
	 */
	private DataSource _dataSource;

	/**
	 * Constructor.
	 * 
	 */
	public CategoryProcessor() {
		super(Category.DEFINITION);
	}
	
    /**
     * The Category form processor. 
     * 
     *
     */
    protected  class CategoryServiceForm extends WebServiceProcessor.WebServiceFormProcessor<Category> {

        protected CategoryServiceForm() {
            super(Category.DEFINITION);
        }
        
    }
    
    @Override
    protected WebServiceProcessor.WebServiceFormProcessor getWebServiceFormProcessor() {
        // The form processor is created lazily and then reused for the life of this processor.
        if( _wsFromProcessor == null ) {
            _wsFromProcessor = new CategoryServiceForm(); 
        }
        return _wsFromProcessor;
    }
	
    /**
     * Custom batch processor for Category.
     * 
     *
     */
    private class CategoryServiceBatchProcessor extends CategoryBatchProcessor {
        
        /**
         * The list of avaiable columns mapping attributes to there batch upload column definitions.
         * 
         */
        private Map<Attribute, BatchUploadColumnDefinition> _availableColumns;
        /**
         * The category we are updating.
         * 
         */
        private com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Category _category;
        
        /**
         * The flag used to determine if we will treat null atributes as nulls.
         * 
         */
        private boolean _ignoreNullFields;
        
        /**
         * The flag used to indicate if this is an a create or an update.
         * 
         */
        private boolean _isCreate;
        
        /**
         * Constructor.
         * 
         * @param category The category we are updating or creating.
         * @param isCreate The flag used to indicate if this batch processor is handling a create 
         * or update of a category object.
         * @param ignoreNullFields The flag used indicate if we should treat atribute as nulls as nulls or to not
         * include them in the batch processor.
         */
        public CategoryServiceBatchProcessor( com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Category category, boolean isCreate, boolean ignoreNullFields ) {
            _category = category;
            _ignoreNullFields = ignoreNullFields;
            _isCreate = isCreate;
        }
        
        /**
         * Creates an empty map on first use. getWebServiceColumns relies on this method being the
         * first to populate _availableColumns.
         */
        public Map<Attribute, BatchUploadColumnDefinition> getAvaiableColumns() {
            if( _availableColumns == null ) {
                _availableColumns = new HashMap<Attribute, BatchUploadColumnDefinition>();
            }
            return _availableColumns;
        }
        
        /**
         * The four fixed columns are added only while no column has been registered yet. Once any
         * addAvailble call has run, this method returns the existing map unchanged.
         */
        protected Map<Attribute, BatchUploadColumnDefinition> getWebServiceColumns() {
            if( _availableColumns == null ) {
                List<BatchUploadColumnDefinition> columnsDefinition = new ArrayList<BatchUploadColumnDefinition>();
                addAvailble( columnsDefinition, MessageVSM.CATEGORY_NAME.getTranslatedText(), Category.NAME );
                addAvailble( columnsDefinition, MessageVSM.CATEGORY_DESCRIPTION.getTranslatedText(), Category.DESCRIPTION );
                addAvailble( columnsDefinition, MessageVSM.CATEGORY_PARENT_CODE.getTranslatedText(), Category.PARENT );
                addAvailble( columnsDefinition, Category.STATUS.getFullName(), Category.STATUS );
            }
            return _availableColumns;
        }
        
        /**
         * addColumn appends to columns, so the new definition is the last element. The list handed
         * in is only a scratch list; the map keeps the definition.
         */
        protected void addAvailble( List<BatchUploadColumnDefinition> columns, String label, Attribute attribute ) {
            addColumn( columns, label, attribute );
            getAvaiableColumns().put( attribute, columns.get( columns.size() -1 ) );
        }
        
        /**
         * A null value registers nothing. Any non-null value, even an empty string, registers the
         * column with the "lookup" option.
         */
        protected void addAvailble( List<BatchUploadColumnDefinition> columns, String label, Attribute attribute, String value ) {
            if( value != null ) {
                addColumn( columns, label, attribute, "lookup" );
                getAvaiableColumns().put( attribute, columns.get( columns.size() -1 ) );
            }
        }
        
        /**
         * Null values are skipped only when ignoreNullFields is true. Otherwise the null is stored
         * and later clears the field.
         */
        private void addAttributeValues( Map<Attribute, Object> attributeValues, Attribute attribute, Object value, boolean ignoreNullFields ) {
            if( !ignoreNullFields || value != null ) {
                attributeValues.put( attribute, value );
            }
        }
        protected Long update() throws RMException {
            // This must run before the addAvailble calls below. If they ran first, the map would
            // be non-empty and the name, description, parent and status columns would never be
            // registered.
            getWebServiceColumns();
            Map<Attribute, Object> attributeValues = new HashMap<Attribute, Object>();
            // With an internal id, the row matches on ID and CODE becomes an updatable value.
            // Without one, CODE is the lookup key and must be present.
            if( _category.getInternalId() != null ) {
                addAvailble( new ArrayList<BatchUploadColumnDefinition>(), Category.ID.getFullName(), Category.ID, "" );
                addAvailble( new ArrayList<BatchUploadColumnDefinition>(), MessageVSM.CATEGORY_CODE.getTranslatedText(), Category.CODE );
                // The ID value is always added, regardless of _ignoreNullFields.
                addAttributeValues( attributeValues, Category.ID, _category.getInternalId(), true );
                addAttributeValues( attributeValues, Category.CODE, _category.getCode(), _ignoreNullFields );
            } else {
                addAvailble( new ArrayList<BatchUploadColumnDefinition>(), MessageVSM.CATEGORY_CODE.getTranslatedText(), Category.CODE, "lookup" );
                addAttributeValues( attributeValues, Category.CODE, _category.getCode(), true );
            }
            addAvailble( new ArrayList<BatchUploadColumnDefinition>(), Category.DATA_SOURCE.getFullName(), Category.DATA_SOURCE, "lookup" );
            // The data source set by validateDatasource is always included, so validateDatasource
            // must run before update.
            addAttributeValues( attributeValues, Category.DATA_SOURCE, CategoryProcessor.this._dataSource, true ); // we have validated this has a valid value
            addAttributeValues( attributeValues, Category.NAME, _category.getName(), _ignoreNullFields );
            addAttributeValues( attributeValues, Category.DESCRIPTION, _category.getDescription(), _ignoreNullFields );
            // Status is sent only when _isCreate is true. Plain updates never change status, so
            // the status methods build their batch with isCreate set to true.
            if( _isCreate ) {
                addAttributeValues( attributeValues, Category.STATUS, _category.getStatus(), _ignoreNullFields );
            }

            // resolve parent
            try {
                // A parent that fails to resolve becomes a resolve error that names the parent's
                // key.
                addAttributeValues( attributeValues, Category.PARENT, _category.getParent() == null ? null : _category.getParent().resolve(), _ignoreNullFields );
            } catch( RMException rme ) {
                throwAttributeResolveException( Category.PARENT, _category.getParent().getKeyIdentifier(), rme );
            }
            try {
                ServiceUploadRow uploadRow = createServiceUpLoadRow( attributeValues, getWebServiceColumns(), getColumnsByLabelOrIndex(), CategoryProcessor.this._dataSource );
                initCategoryUpload(uploadRow.getBatchUploadDefinition());
                // The object class name on the upload definition comes from this processor's
                // definition, so this sets the batch to the Category definition.
                setBusinessObjectDefinition( (BusinessObjectDefinition<Category>)MetadataManager.getInstance().getType(uploadRow.getBatchUploadDefinition().getObjectClassName()) );
                uploadRow( uploadRow );
                // The row key is converted with the ID attribute's type. For example, a key of
                // "42" returns 42L.
                return (Long) Category.ID.getType().toValue( uploadRow.getKey() );
            } catch( UploadException ue ) {
                // All three upload failures are rethrown as RMException with their reason and
                // cause.
                throw new RMException( ue.getReason(), ue.getCause() );
            } catch( UploadRowErrorException ure ) {
                throw new RMException( ure.getReason(), ure.getCause() );
            } catch( UploadRowSkippedException uls ) {
                throw new RMException( uls.getReason(), uls.getCause() );
            }
        }
        
        /**
         * Finds the reference needed when updating the entity specified.
         * 
         * @param attributesOfEntity The map containing data needed to search for our entity.
         * @param entityDefinition The entity to find.
         * 
         * @return A list of objects matching the reference needed.
         */
        protected ObjectList<? extends Persistent> findEntity( Attribute attribute, HashMap<String, Object> attributesOfEntity, BusinessObjectDefinition<?> entityDefinition, StringBuffer msg ) {
            // When the parent value is already a resolved Category, that object is returned
            // directly instead of being looked up again. Every other reference uses the normal
            // search.
            if ( Category.DEFINITION.equals( entityDefinition ) && Category.PARENT.equals(attribute)
                    && getUpdateValuesByAttributeName().containsKey( Category.PARENT.getFullName() )
                    && getUpdateValuesByAttributeName().get( Category.PARENT.getFullName() ) instanceof Category ) {
                List<Category> parentList = new ArrayList<Category>();
                parentList.add( (Category) getUpdateValuesByAttributeName().get( Category.PARENT.getFullName() ) );
                return new DefaultObjectList( parentList );
            } else {
                return super.findEntity( attributesOfEntity, entityDefinition, msg );
            }
        }
        
    }
    
	/**
	 * Validates the ids and datasource in the key.
	 * 
	 * @param category The category we are processing.
	 * @throws RMException
	 */
	protected void validateDatasource( CategoryKey category ) throws RMException {
	    // validate the datasource
        if( category.getInternalId() != null && category.getDataSource() == null ) {
            // If only the internal id is given, the data source is copied from the stored
            // category. If the stored category has none, it falls back to Master.
            Category mdm = Category.findByKey(category.getInternalId());
            if (mdm.getDataSource() != null) {
                category.setDataSource( new DataSourceKey( mdm.getDataSource().getName() ) );
            }
        }
        if( category.getDataSource() == null ) {
            category.setDataSource( new DataSourceKey( "Master" ) );
        }
        try {
            _dataSource = (DataSource) category.getDataSource().resolve();
        } catch( RMException rme ) {
            throwAttributeResolveException( Category.DATA_SOURCE, category.getDataSource().getKeyIdentifier(), rme);
        }
        // Only Master or a publish-only data source is accepted for Category.
        if( !"Master".equals( _dataSource.getName() ) && !_dataSource.isPublishOnly(Category.DEFINITION) ) {
            throw new RMException( MessageWS.DATASOURCE_DOES_NOT_SUPPORT_BO_ERROR.args( new Object[] { category.getDataSource().getKeyIdentifier(), Category.DEFINITION.getSimpleName() } ) );
        }
	}
	
    /**
     * Validates the ids and datasource in the key.
     * 
     * @param category The category we are processing.
     * @throws RMException
     */
    protected void validateDatasource( com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Category category ) throws RMException {
        validateDatasource( (CategoryKey) category );
        // A parent without a data source inherits the child's. A parent with a different data
        // source is rejected.
        if( category.getParent() != null && category.getParent().getDataSource() == null ) {
            category.getParent().setDataSource( category.getDataSource() );
        }
        if( category.getParent() != null && !category.getDataSource().getName().equals( category.getParent().getDataSource().getName() ) ) {
            throw new RMException( MessageWS.PARENT_CHILD_DATASOURCE_NOT_SAME );
        }
    }
	
	/**
	 * Updates a Category.
	 * 
	 * @param wsCategory The category to update.
	 * @param ignoreNullFields The flag used to indicate that null attributes are left unchanged.
	 * @throws RMException
	 */
	public void update( com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Category wsCategory, boolean ignoreNullFields) throws RMException {
        // The data source must be validated before resolving, because resolving looks up the key
        // within that data source.
        validateDatasource( wsCategory );
        try {
            wsCategory.resolve();
        } catch (RMException rme) {
            throw new RMException( MessageWS.UNABLE_2_UPDATE_BO.args( new Object[] { Category.DEFINITION.getSimpleName() } ), rme );
        }
        CategoryServiceBatchProcessor batch = new CategoryServiceBatchProcessor(wsCategory, false, ignoreNullFields);
        batch.update();
	}

	/**
	 * Activates a category, optionally together with its children.
	 * 
	 * @param wsCategory A category key representing the category to activate.
	 * @param includingChildren The flag indicating we also want to activate any children (in a discontinued state)
	 * @throws RMException
	 */
	public void activate(CategoryKey wsCategory, boolean includingChildren) throws RMException {
	    validateDatasource( wsCategory );
	    Category category = (Category) wsCategory.resolve();        
	    // This does nothing if the category is already Active. When children are included, the
	    // same early return means they are left unchanged too.
	    if (!"Active".equals(category.getStatus())) {
            if (includingChildren) {
                updateStatusIncludingChildren( wsCategory, category, true );
            } else {
                updateStatus( wsCategory, category, "Active" );
            }
        }
	}

	/**
     * Discontinues a category, optionally together with its children.
     * 
     * @param wsCategory A category key representing the category to discontinue.
	 * @param includingChildren The flag indicating we also want to discontinue any children (in an active state)
	 * @throws RMException
	 */
	public void discontinue(CategoryKey wsCategory,boolean includingChildren) throws RMException {
	    validateDatasource( wsCategory );
        Category category = (Category) wsCategory.resolve();    
	    // This acts only on an Active category. Any other status makes the call a no-op, children
	    // included.
	    if ("Active".equals(category.getStatus())) {
			if (includingChildren) {
                updateStatusIncludingChildren( wsCategory, category, false );
            } else {
                updateStatus( wsCategory, category, "Discontinued" );
            }
        }
	}        
    
    /**
     * Updates the category and any of its children with the specified status.
     * 
     * @param wsCategory The WS category.
     * @param category The category that we are starting to update at.
     * @param active true if we are activating false otherwise.
     * @throws RMException
     */
    @SuppressWarnings("resource")
    private void updateStatusIncludingChildren( CategoryKey wsCategory, Category category, boolean active ) throws RMException {
        String status = null;
        // record_state 0 goes with Active and 2 with Discontinued.
        int recordState = 0;
        if( active ) {
            status = "Active";
            recordState = 0;
        } else {
            status = "Discontinued";
            recordState = 2;
        }
        StringBuilder sql = new StringBuilder("SELECT hierarchy_id, data_source_id \n" );
        sql.append( "FROM hierarchy\n" );
        sql.append( "WHERE hierarchy_type = 'category'\n" );
        // Activation selects every row not already in state 0. Discontinuation selects only rows
        // in state 0.
        if( active ) {
            sql.append( " AND record_state <>" + recordState + "\n" );
        } else {
            sql.append( " AND record_state =0\n" );
        }
        sql.append( "START WITH " );
        sql.append( "code = ?\n" );
        // The tree walk starts from every category with this code in the listed data sources, then
        // follows parent_hierarchy_id down through all descendants.
        sql.append( " AND data_source_id IN(" + getDatasources( category ) + ")\n" );
        sql.append( "CONNECT BY PRIOR hierarchy_id = parent_hierarchy_id" );
        // The LinkedHashMap keeps query order for the updates and the error message. A repeated
        // hierarchy_id keeps its last data source.
        Map<Long,Long> categoryIdsDatasourceId = new LinkedHashMap<Long,Long>();
        PreparedStatement query = null;
        java.sql.ResultSet rs = null;
        try {
            query = PersistenceService.getInstance().getConnection().prepareStatement(sql.toString());
            query.setString(1, category.getCode());
            rs = query.executeQuery();
            while (rs.next()) {
                categoryIdsDatasourceId.put(Long.valueOf(rs.getLong(1)), Long.valueOf(rs.getLong(2)));
            }
        } catch (SQLException sqle) {
            throw new RMException( sqle );
        } finally {
            if( rs != null ) {
                try {
                    rs.close();
                } catch ( SQLException sqle) {}// do nothing
            }
            if( query != null ) {
                try {
                    query.close();
                } catch ( SQLException sqle) {}// do nothing
            }
        }
       
        // get the current user
        ApplicationUser user = Application.getInstance().getApplicationUser();        
        // Only hierarchy_id is a bound parameter. Status, state and user id are written into the
        // SQL text.
        sql = new StringBuilder("UPDATE hierarchy ");
        sql.append("SET status = '"+status+"', ");
        sql.append("record_state ="+recordState+", ");
        sql.append("modification_date =" + DatabaseDialect.getDialect().getSysdate() + ", ");
        sql.append("modified_by ='"+user.getId()+"' ");
        sql.append("WHERE hierarchy_id = ?");
        PreparedStatement psmt = null;
        try {
            PersistenceService.enableBatchMode();
            Map<Long,String> datasourceIdDataSourceName = new HashMap<Long,String>();
            psmt = PersistenceService.getInstance().getConnection().prepareStatement(sql.toString());            
            for(Map.Entry<Long,Long> entry : categoryIdsDatasourceId.entrySet()) {
                Long categoryId = entry.getKey();
                Long dsId = entry.getValue();
                psmt.setLong(1, categoryId );
                psmt.addBatch();
                // Each data source is looked up once. Master and publish-only sources are cached
                // as null, which means nothing is synced for them.
                if( !datasourceIdDataSourceName.containsKey( dsId ) ) {
                    DataSource ds = (DataSource) DataSource.findByKey(dsId);
                    if( "Master".equals(ds.getName()) || ds.isPublishOnly(Category.DEFINITION) ) {
                        datasourceIdDataSourceName.put( dsId, null );
                    } else {
                        datasourceIdDataSourceName.put( dsId, ds.getName() );
                    }
                }                
            }
            psmt.executeBatch();
            PersistenceService.batchCommit();
            // Sync calls are made only after executeBatch and the commit have succeeded.
            for(Map.Entry<Long,Long> entry : categoryIdsDatasourceId.entrySet()) {
                if( datasourceIdDataSourceName.get( entry.getValue() ) != null ) {
                    VSMDataSyncHelper.getInstance().getCategorySyncService().sync(entry.getKey().toString(), datasourceIdDataSourceName.get( entry.getValue() ) );
                }
            }
        } catch (Throwable rme) {
            String inSet = StringUtil.getStringCSVFromList(new ArrayList<Long>(categoryIdsDatasourceId.keySet()), false);
            ServiceUtility.s_log.error( "An error occurred while changing the status of category ids (" + inSet + ") to " + status );
            throw new RMException( MessageWS.ERROR_CATEGORY_STATE_AND_CHILDREN.args( new Object[] { wsCategory.getKeyIdentifier(), status } ), rme );
        } finally {
            // Batch mode is always turned off, even after a failure.
            PersistenceService.disableBatchMode();
            if( psmt != null ) {
                try {
                    psmt.close();
                } catch ( SQLException sqle) {}// do nothing
            }
        }
    }
    
    /**
     * Gets the datasource id list in CSV format for a hierarchy object.
     * 
     * @param category The category that we will look at to find its datasources.
     * 
     * @return CSV string of datasource IDs for the category passed in.
     */
    private String getDatasources(Category category) {
        StringBuilder datasourceList = new StringBuilder();
        datasourceList.append( category.getDataSource().getId().longValue() );
        // For Master, the list also includes internal, non-master data sources that subscribe to
        // Category. For example, Master 1 with subscribers 5 and 7 gives "1,5,7".
        if( category.getDataSource().isMaster() ) {
            ObjectQuery<com.jalvolio.model.DataSource> query = DataSource.DEFINITION.select().where(DataSource.IS_INTERNAL.isTrue());
            ObjectList<com.jalvolio.model.DataSource> dataSources = query.execute();
            for(com.jalvolio.model.DataSource dataSource: dataSources) {
                if(!dataSource.isMaster() && ((DataSource)dataSource).isSubscribeOnly(Category.DEFINITION)){
                    datasourceList.append(',');
                    datasourceList.append( dataSource.getId().longValue() );
                }
            }
        }
        return datasourceList.toString();
    }

    /**
	 * Updates the status of a Category.
	 * 
     * @param wsCategoryKey A WS category key.
     * @param category The category to update.
     * @param status The status to change to.
     * @throws RMException     
     */
    private void updateStatus( CategoryKey wsCategoryKey, Category category, String status ) throws RMException {
        com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Category wsCategory = new com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Category( wsCategoryKey );
        wsCategory.setStatus( status );
        wsCategory.setName( category.getName() );
        // isCreate is true so that the status gets sent, and null fields are ignored so that only
        // the status and name are written.
        CategoryServiceBatchProcessor batch = new CategoryServiceBatchProcessor(wsCategory, true, true);
        batch.update();
    }

	/**
	 * Creates a Category.
	 * 
	 * @param wsCategory The category to create.
	 * @param activate The flag used to activate the category.
	 * @return The id of the created category. 
	 * @throws RMException
	 */
	public Long create(com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.Category wsCategory, boolean activate) throws RMException {
        validateDatasource( wsCategory );
        wsCategory.validate();
        Category category = null;
        try {
            // Any failure to resolve is treated as "not found", and the create goes ahead.
            category = (Category) wsCategory.resolve();
        } catch( Exception rme) {}
        if (category != null) { //Category exists with given code
            throw new RMException(MessageWS.CREATE_ALREADY_EXISTS_ERROR.args(new Object[]{Category.DEFINITION.getSimpleName(), wsCategory.getKeyIdentifier()}));
        } else { // Create new Category
            wsCategory.setStatus( activate ? "Active" : "Discontinued" );
        }
       
        // A create sends null fields as nulls, because ignoreNullFields is false.
        return new CategoryServiceBatchProcessor(wsCategory, true, false).update();
	}
}
