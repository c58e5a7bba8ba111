/*
 * Serves web-service requests on categories: it creates, updates, activates or discontinues a
 * category described by the business object key. Create and update first check the key's data
 * source and its parent, then run an inner batch processor. That processor turns the key into an
 * attribute map, wraps the map in an upload row and returns the uploaded category's ID. Activation
 * or discontinuation of a single category reuses the same batch path. When children are included,
 * a hierarchical SELECT collects the subtree, a batched UPDATE on the hierarchy table changes it,
 * and per-row sync calls follow. The data source resolved during validation is kept in a field
 * that the batch processor reads, so validation has to run before any batch update.
 */
package com.ibm.melnenix.ssm.service.category;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10.type.key.CategoryKey;
import com.ibm.melnenix.ssm.service.v10.type.key.DataSourceKey;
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
 * Create, update and status changes cast the key to the v10 Category type as well as to
 * CategoryKey, so those paths need a key object of both types.
 */
public class CategoryProcessor extends WebServiceProcessor
{
// [of 3] ******************************************************************* Member Fields ******************************************************************* \\    
    private DataSource _dataSource;

    
//[of 2] ************************************************************* Constructors ***************************************************************\\
    public CategoryProcessor(CategoryKey businessObjectKey) throws RMException
    {
        // Passing Category.DEFINITION fixes the business object type that the base processor works
        // with.
        super(Category.DEFINITION, businessObjectKey);
    } 

// [of 7] ****************************************************** Form Methods ****************************************************** \\
    protected class CategoryServiceForm extends WebServiceFormProcessor<Category>
    {
        protected CategoryServiceForm() {super(Category.DEFINITION);}
    }
    
    protected WebServiceFormProcessor getWebServiceFormProcessor()
    {
        // Created lazily and cached in the inherited field, so repeated calls on one processor
        // return the same form processor.
        if(_wsFromProcessor == null)
            _wsFromProcessor = new CategoryServiceForm();
        return _wsFromProcessor;
    }
    
    /**
     * Being a non-static inner class, it reads and writes the enclosing processor's state: its
     * flags, key and resolved data source.
     */
    private class CategoryServiceBatchProcessor extends CategoryBatchProcessor
    {
        /**
         * Starts the Category Service Batch processor.
         * 
         * @param isCreate true if a new object is created; false if an existing object is modified.
         * @param ignoreNullFields true if the non-key & non-identifier fields are ignored; false otherwise.
         */
        public CategoryServiceBatchProcessor(boolean isCreate,boolean ignoreNullFields)
        {
            // Both flags live on the enclosing CategoryProcessor, so each new batch processor
            // overwrites whatever a previous one set on the same instance.
            CategoryProcessor.this.setIgnoreNullFields(ignoreNullFields);
            CategoryProcessor.this.setIsCreate(isCreate);
        }

        /**
         * Builds the attribute map from the current key and then runs a single upload row. The ID
         * or CODE value, together with DATA_SOURCE, is added with the true flag. NAME,
         * DESCRIPTION, STATUS and PARENT are added with false.
         */
        protected Long update() throws RMException
        {
            Map<Attribute, Object> attributeValues = new HashMap<Attribute, Object>();
            
            // With an internal ID, for example 42, the ID is flagged true and CODE is sent as a
            // plain value. Without an ID, CODE is the flagged value instead.
            if (((com.ibm.melnenix.ssm.service.v10.type.Category) CategoryProcessor.this.getBusinessObjectKey()).getInternalId()!=null)
            {
                CategoryProcessor.this.addAttributeValue(attributeValues, Category.ID, ((com.ibm.melnenix.ssm.service.v10.type.Category) CategoryProcessor.this.getBusinessObjectKey()).getInternalId(), true);
                CategoryProcessor.this.addAttributeValue(attributeValues, Category.CODE, ((com.ibm.melnenix.ssm.service.v10.type.Category) CategoryProcessor.this.getBusinessObjectKey()).getCode(), false);
            }
            else
            {
                CategoryProcessor.this.addAttributeValue(attributeValues, Category.CODE, ((com.ibm.melnenix.ssm.service.v10.type.Category) CategoryProcessor.this.getBusinessObjectKey()).getCode(), true);
            }
            CategoryProcessor.this.addAttributeValue(attributeValues, Category.DATA_SOURCE, _dataSource, true);
            CategoryProcessor.this.addAttributeValue(attributeValues, Category.NAME, ((com.ibm.melnenix.ssm.service.v10.type.Category) CategoryProcessor.this.getBusinessObjectKey()).getName(), false);
            CategoryProcessor.this.addAttributeValue(attributeValues, Category.DESCRIPTION, ((com.ibm.melnenix.ssm.service.v10.type.Category) CategoryProcessor.this.getBusinessObjectKey()).getDescription(), false);

            //	The status is only set for a new Object (Create request)
            if (CategoryProcessor.this.isCreate())
                CategoryProcessor.this.addAttributeValue(attributeValues, Category.STATUS, ((com.ibm.melnenix.ssm.service.v10.type.Category) CategoryProcessor.this.getBusinessObjectKey()).getStatus(), false); 

            try
            {
                // A null parent adds a null value; otherwise the parent key is resolved to an
                // entity before it goes into the map.
                CategoryProcessor.this.addAttributeValue(attributeValues, Category.PARENT, ((com.ibm.melnenix.ssm.service.v10.type.Category) CategoryProcessor.this.getBusinessObjectKey()).getParent() == null? null:((com.ibm.melnenix.ssm.service.v10.type.Category) CategoryProcessor.this.getBusinessObjectKey()).getParent().resolve(), false);
            }
            catch(RMException rme)
            {
                // Only reachable when the parent is non-null, because resolve() is not called
                // otherwise; the parent's key identifier goes into the error.
                CategoryProcessor.this.throwAttributeResolveException(Category.PARENT, ((com.ibm.melnenix.ssm.service.v10.type.Category) CategoryProcessor.this.getBusinessObjectKey()).getParent().getKeyIdentifier(), rme);
            }
            

            try
            {
                // The upload row is built first because its batch upload definition feeds both
                // initCategoryUpload and the business object definition set below.
                ServiceUploadRow uploadRow = CategoryProcessor.this.createServiceUpLoadRow(attributeValues,getColumnsByLabelOrIndex(),_dataSource);
                // The enclosing processor's key attributes are added to the inherited lookup
                // attributes before the upload is initialised and the row is uploaded.
                getLookupAttributes().addAll(CategoryProcessor.this.getKeyAttributes());
                initCategoryUpload(uploadRow.getBatchUploadDefinition());
                setBusinessObjectDefinition((BusinessObjectDefinition)MetadataManager.getInstance().getType(uploadRow.getBatchUploadDefinition().getObjectClassName()));
                uploadRow(uploadRow);
                // The uploaded row's key is converted through the ID attribute's type, giving the
                // caller the category ID as a Long.
                return (Long) Category.ID.getType().toValue(uploadRow.getKey());

            }catch(UploadException ue)
            {
                // All three upload failures are rewrapped with their reason and cause, so callers
                // of update() only ever see RMException.
                throw new RMException(ue.getReason(), ue.getCause());
            }catch(UploadRowErrorException ure)
            {
                throw new RMException(ure.getReason(), ure.getCause());
            }catch(UploadRowSkippedException uls)
            {
                throw  new RMException(uls.getReason(), uls.getCause());
            }
        }
                
        /**
         * Override to support looking up the parent based on the key passed in
         */
        @Override
        protected ObjectList<? extends Persistent> findEntity(Attribute attribute, HashMap<String, Object> attributesOfEntity, BusinessObjectDefinition<?> entityDefinition,StringBuffer msg)
        {
            //	Looking for the Parent Category for the category to be added.  Be aware the order of this if statement
            //  matters
            if (Category.DEFINITION.equals(entityDefinition) 
                    && Category.PARENT.equals(attribute) 
                    && getUpdateValuesByAttributeName().containsKey(Category.PARENT.getFullName()))
            {
                // Only a value that is already a Category entity is returned directly, as a
                // one-element list. Any other value falls through to the generic lookup.
                if(getUpdateValuesByAttributeName().get(Category.PARENT.getFullName()) instanceof Category)
                {
                    List<Category> parentList = new ArrayList<Category>();
                    parentList.add ((Category)getUpdateValuesByAttributeName().get(Category.PARENT.getFullName()));
                    return new DefaultObjectList(parentList);
                }
            }
            // Every case not handled above is passed to the parent-class lookup that takes no
            // attribute argument.
            return super.findEntity(attributesOfEntity, entityDefinition, msg);
        }
        
    }

    /**
     * Supplies a missing data source, resolves it into the field and rejects data sources that may
     * not carry categories. For example, a key with internal ID 7 and no data source, whose stored
     * category belongs to "ERP", gets DataSourceKey("ERP"). It then fails unless ERP is
     * publish-only for Category.
     */
    protected void validateDatasourceCategoryKey() throws RMException
    {
        if(((CategoryKey) getBusinessObjectKey()).getInternalId() != null && ((CategoryKey) getBusinessObjectKey()).getDataSource() == null)
        {
            // Only an ID-bearing key without a data source borrows the stored category's data
            // source. Keys that are still empty afterwards default to "Master" below.
            Category mdm = Category.findByKey(((CategoryKey) getBusinessObjectKey()).getInternalId());
            if(mdm.getDataSource() != null)
            {
                ((CategoryKey) getBusinessObjectKey()).setDataSource(new DataSourceKey(mdm.getDataSource().getName()));
            }
        }
        if(((CategoryKey) getBusinessObjectKey()).getDataSource() == null)
            ((CategoryKey) getBusinessObjectKey()).setDataSource(new DataSourceKey("Master"));
        
        try
        {
            _dataSource = (DataSource)((CategoryKey) getBusinessObjectKey()).getDataSource().resolve();
        }catch(RMException rme)
        {
            throwAttributeResolveException(Category.DATA_SOURCE, ((CategoryKey) getBusinessObjectKey()).getDataSource().getKeyIdentifier(), rme);
        }
        
        // "Master" is always accepted; any other data source must be publish-only for the Category
        // definition.
        if(!"Master".equals(_dataSource.getName()) && !_dataSource.isPublishOnly(Category.DEFINITION))
            throw new RMException(MessageWS.DATASOURCE_DOES_NOT_SUPPORT_BO_ERROR.args(new Object[]{((CategoryKey) getBusinessObjectKey()).getDataSource().getKeyIdentifier(), Category.DEFINITION.getSimpleName()}));
    }
    
    /**
     * Extends the key check to the parent, so create and update refuse a parent from a different
     * data source.
     */
    protected void validateDatasourceCategory() throws RMException
    {
        validateDatasourceCategoryKey();
        
        // The parent takes the child's data source before the comparison, so a parent given
        // without one always passes the check below.
        if(((com.ibm.melnenix.ssm.service.v10.type.Category) getBusinessObjectKey()).getParent() != null && ((com.ibm.melnenix.ssm.service.v10.type.Category) getBusinessObjectKey()).getParent().getDataSource() == null)
            ((com.ibm.melnenix.ssm.service.v10.type.Category) getBusinessObjectKey()).getParent().setDataSource(((CategoryKey) getBusinessObjectKey()).getDataSource());
        
        // Data sources are compared by name, for example a child in "Master" and a parent in "ERP"
        // raise PARENT_CHILD_DATASOURCE_NOT_SAME.
        if (((com.ibm.melnenix.ssm.service.v10.type.Category) getBusinessObjectKey()).getParent() != null && !((CategoryKey) getBusinessObjectKey()).getDataSource().getName().equals(((com.ibm.melnenix.ssm.service.v10.type.Category) getBusinessObjectKey()).getParent().getDataSource().getName()))
            throw new RMException(MessageWS.PARENT_CHILD_DATASOURCE_NOT_SAME);    
    }
    
    
// [of 7] ****************************************************** Base Process Methods ****************************************************** \\
    /**
     * Creates a new record.
     * @param activate
     * @throws RMException
     * @return ID 
     */
    public Long create(boolean activate) throws RMException
    {
        // Validation must come first: it fills in missing data sources and sets the field that the
        // batch processor reads.
        validateDatasourceCategory();
        ((com.ibm.melnenix.ssm.service.v10.type.Category) getBusinessObjectKey()).validate();
        Category category = null;
        // Any exception from resolve() is swallowed, so a failed lookup is treated the same as a
        // category that does not exist yet.
        try
        {
            category = (Category) ((com.ibm.melnenix.ssm.service.v10.type.Category) getBusinessObjectKey()).resolve();
        }
        catch (Exception e){}
        if (category != null)
        {
            throw new RMException(MessageWS.CREATE_ALREADY_EXISTS_ERROR.args(new Object[]{Category.DEFINITION.getSimpleName(), ((CategoryKey) getBusinessObjectKey()).getKeyIdentifier()}));
        }
        ((com.ibm.melnenix.ssm.service.v10.type.Category) getBusinessObjectKey()).setStatus(activate ? "Active" : "Discontinued");
        // isCreate true makes update() include the STATUS set just above; ignoreNullFields false
        // sends null values as well.
        return new CategoryServiceBatchProcessor(true,false).update();
    }


    /**
     * Updates an existing record.
     */
    public void update(boolean ignoreNullFields) throws RMException
    {  
        // Validates the key and parent, then requires the category to exist, since resolve()
        // failures become UNABLE_2_UPDATE_BO.
        validateDatasourceCategory();
        try
        {
            getBusinessObjectKey().resolve();
        }
        catch(RMException rme)
        {
            throw new RMException(MessageWS.UNABLE_2_UPDATE_BO.args(new Object[]{Category.DEFINITION.getSimpleName()}), rme);
        }
        // isCreate false means update() leaves STATUS out, so an update never changes the status.
        new CategoryServiceBatchProcessor(false, ignoreNullFields).update(); 
    }

    /**
     * Activates an existing record.
     */
    public void activate(boolean includingChildren) throws RMException
    {
        // Only the key's data source is checked here, not the parent's.
        validateDatasourceCategoryKey();
        Category category = (Category) getBusinessObjectKey().resolve();
        // Already-active categories are left untouched, and so are their children.
        if (!"Active".equals(category.getStatus()))
        {
            if (includingChildren)
                updateStatusIncludingChildren(category, true);
            else
                updateStatus(category, "Active");
        }
    }
    
    /**
     * Discontinues an existing record.
     */
    public void discontinue(boolean includingChildren) throws RMException
    {
        validateDatasourceCategoryKey();
        Category category = (Category) getBusinessObjectKey().resolve();
        // Only a category whose status is exactly "Active" is changed; any other status makes the
        // call a no-op, children included.
        if ("Active".equals(category.getStatus()))
        {
            if (includingChildren)
                updateStatusIncludingChildren(category, false);
            else
                updateStatus(category, "Discontinued");
        }   
    }
    
    /**
     * Changes the status of a category and its whole subtree directly in the hierarchy table.
     * Activation writes record_state 0 and discontinuation writes 2.
     */
    private void updateStatusIncludingChildren(Category category, boolean active) throws RMException
    {
        String status;
        int recordState;
        if (active)
        {
            status = "Active";
            recordState = 0;
        }
        else
        {
            status = "Discontinued";
            recordState = 2;
        }
            
        StringBuilder sql = new StringBuilder("SELECT hierarchy_id, data_source_id").append(" \n");
        sql.append("FROM hierarchy").append("\n");
        sql.append("WHERE hierarchy_type = 'category'").append("\n");
        // Activation selects rows whose record_state is not 0; discontinuation selects rows with
        // record_state 0. In a CONNECT BY query this WHERE filter applies after the tree walk, so
        // descendants of filtered rows are still reached.
        if (active)
            sql.append(" AND record_state <>" + recordState + "\n");
        else 
            sql.append(" AND record_state =0\n");
        sql.append("START WITH ");
        // Quotes in the code are doubled so the literal stays intact
        sql.append("code = '" + (category.getCode() == null ? null : category.getCode().replace("'", "''")) + "'").append("\n");
        // Restricts the starting rows to the category's data source and, for the master, its
        // subscribing data sources.
        sql.append(" AND data_source_id IN(" + getDatasources(category) + ")").append("\n");
        sql.append("CONNECT BY PRIOR hierarchy_id = parent_hierarchy_id");
        
        // Insertion order is kept so that sync calls and the error log follow the query's row
        // order.
        Map<Long, Long> categoryIdsDatasourceId = new LinkedHashMap<Long, Long>();
        ResultSet rs = JDBCUtil.executeQuery(sql.toString());
        
        // Status, record state, the dialect's current-date expression and the modifying user are
        // written into the SQL text; only hierarchy_id is bound per row.
        ApplicationUser user = Application.getInstance().getApplicationUser();
        sql = new StringBuilder("UPDATE hierarchy ");
        sql.append("SET status = '" + status + "', ");
        sql.append("record_state =" + recordState + ", ");
        sql.append("modification_date =" + DatabaseDialect.getDialect().getSysdate() + ", ");
        sql.append("modified_by ='" + user.getId() + "' ");
        sql.append("WHERE hierarchy_id = ?");
        
        PreparedStatement psmt = null;
        try
        {
            // Batch mode is switched on for the whole loop and switched off again in the finally
            // block, whether or not the update succeeds.
            PersistenceService.enableBatchMode();
            Map<Long, String> datasourceIdDataSourceName = new HashMap<Long, String>();
            psmt = PersistenceService.getInstance().getConnection().prepareStatement(sql.toString());
            for (int i = 0; i < rs.getRowCount(); i++)
            {
                Row row = rs.getRow(i);
                Long categoryId = row.getLong(0);
                Long dsId = row.getLong(1);
                categoryIdsDatasourceId.put(categoryId, dsId);
                psmt.setLong(1, categoryId);
                psmt.addBatch();
                // Each data source is looked up once. Its name is cached only when it is
                // non-Master and not publish-only for Category; otherwise null is cached, which
                // suppresses syncing.
                if (!datasourceIdDataSourceName.containsKey(dsId))
                {
                    DataSource ds =(DataSource)DataSource.findByKey(dsId);
                    if (!"Master".equals(ds.getName()) && !ds.isPublishOnly(Category.DEFINITION))
                        datasourceIdDataSourceName.put(dsId, ds.getName());
                    else
                        datasourceIdDataSourceName.put(dsId, null);
                }
            }
            psmt.executeBatch();
            PersistenceService.batchCommit();
            // Sync calls are made per row only after executeBatch and the commit have succeeded.
            for (Map.Entry<Long, Long> entry : categoryIdsDatasourceId.entrySet())
            {
                // Rows whose data source cached null are skipped, so only categories in the named
                // data sources are synced.
                if (datasourceIdDataSourceName.get(entry.getValue()) != null)
                    VSMDataSyncHelper.getInstance().getCategorySyncService().sync(entry.getKey().toString(), datasourceIdDataSourceName.get(entry.getValue()));
            }
        }
        catch (Throwable rme)
        {
            // The logged IDs are whatever was collected before the failure, which can be a partial
            // list if the error happened inside the loop.
            String inSet = StringUtil.getStringCSVFromList(new ArrayList<Long>(categoryIdsDatasourceId.keySet()), false);
            ServiceUtility.s_log.error("An error occurred while changing the status of category ids (" + inSet + ") to " + status);
            throw new RMException(MessageWS.ERROR_CATEGORY_STATE_AND_CHILDREN.args(new Object[]{((CategoryKey) getBusinessObjectKey()).getKeyIdentifier(), status}), rme);    
        }
        finally
        {
            PersistenceService.disableBatchMode();
            if (psmt != null) try {psmt.close();}catch(SQLException ignore){}
        }
    }
    
    /**
     * Returns a comma-separated list of data source IDs for the SQL IN clause. For a master with
     * ID 1 and internal subscribe-only data sources 5 and 9, the result is "1,5,9". A non-master
     * category yields just its own ID.
     */
    private String getDatasources(Category category)
    {
        StringBuilder datasourceList = new StringBuilder();
        datasourceList.append(category.getDataSource().getId().longValue());
        if (category.getDataSource().isMaster())
        {
            ObjectQuery<com.jalvolio.model.DataSource> query =  DataSource.DEFINITION.select().where(DataSource.IS_INTERNAL.isTrue());
            ObjectList<com.jalvolio.model.DataSource> dataSources = query.execute();
            for (com.jalvolio.model.DataSource dataSource : dataSources)
            {
                // Only internal data sources are queried, and of those only non-master ones that
                // are subscribe-only for Category are added.
                if (!dataSource.isMaster() && ((DataSource) dataSource).isSubscribeOnly(Category.DEFINITION))
                {
                    datasourceList.append(',');
                    datasourceList.append(dataSource.getId().longValue());
                }
            }
        }
        return datasourceList.toString();
    }
    
    /**
     * Changes one category's status through the batch upload. The key is replaced by a new v10
     * Category carrying the new status and the current name.
     */
    private void updateStatus(Category category, String status) throws RMException
    {
        com.ibm.melnenix.ssm.service.v10.type.Category wsCategory = new com.ibm.melnenix.ssm.service.v10.type.Category((CategoryKey)getBusinessObjectKey());
        wsCategory.setStatus(status);
        wsCategory.setName(category.getName());
        setBusinessObjectKey(wsCategory);
        // isCreate true is what makes update() send STATUS. ignoreNullFields true keeps the fields
        // left null on the new object, such as description and parent, from being written.
        new CategoryServiceBatchProcessor(true,true).update();
    }
}
