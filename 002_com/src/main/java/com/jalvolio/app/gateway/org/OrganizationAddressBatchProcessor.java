/*
 * Imports organization addresses from batch uploads. upload sets up batching and a per-upload
 * address cache, then hands the rows to the inherited processor. For each row,
 * getValuesByAttributeName turns raw column values into model values: a country code becomes a
 * Country, a state name or short name becomes a State, a missing data source app id is generated,
 * and organization lookups are replaced by the matched organization's id. findObject and
 * doCreateOrUpdate share the address cache, so rows with the same lookup values in one batch
 * resolve to the same object. The cache is emptied after each batch commit, after a row rollback
 * and when the upload ends.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.batch.generic.ObjectBasedBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.UuidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Processes OrganizationAddress-based batch uploads.
 */
public class OrganizationAddressBatchProcessor
    extends ObjectBasedBatchProcessor
{

    /**
     * Maps a row's lookup values to the address created or updated for them; it stays null until
     * init runs, which upload does first.
     */
    private Map<Object, OrganizationAddress> _addressCache = null;

    /**
     * Full attribute names, used as keys in the lookup and update value maps.
     */
    private static final String s_dataSourceAppIdKey = OrganizationAddress.DATA_SOURCE_APP_ID.getFullName();
    private static final String s_externlIdKey = OrganizationAddress.EXTERNAL_ID.getFullName();
    private static final String s_organizationIdKey = OrganizationAddress.organization().id().getFullName();

    /**
     * Constructs a <code>OrganizationAddressBatchProcessor</code>.
     */
    public OrganizationAddressBatchProcessor() {
        super();
    }

    /**
     * Initialize this processor
     * @param batchSize   The batch size.  Use a number < 1 to not use batch updates
     */
    protected void init(int batchSize)
    {
        // A batch size below 1 leaves batch updates as the base processor sets them; upload passes
        // 100.
        if (batchSize > 0)
        {
            setSupportBatchUpdates(true);
            setBatchSize(batchSize);
        }

        // A new, empty cache on every init, so nothing carries over from an earlier upload.
        this._addressCache = new HashMap<Object, OrganizationAddress>();
    }

    /**
     * Returns the name for the address batch processor.
     * 
     * @return <code>Message</code>
     * @see com.jalvolio.app.upload.UploadProcessor#getName()
     */
    @Override
    public Message getName() {
        return MessageVSM.ORGANIZATION_ADDRESS_BATCH_PROCESSOR;
    }

    /**
     * Creates a <code>BatchUploadDefinitionForm</code> for this batch processor.
     * 
     * @return <code>BatchUploadDefinitionForm</code>
     * @see com.jalvolio.batch.generic.BaseHierarchicalBatchProcessor#createUploadDefinitionForm()
     */
    @Override
    public BatchUploadDefinitionForm createUploadDefinitionForm() {
        return new OrganizationAddressBatchUploadDefinitionForm();
    }

    /**
     * @see com.jalvolio.app.upload.UploadProcessor#upload(com.jalvolio.model.BatchUpload)
     */
    @Override
    public void upload(BatchUpload batchUpload) throws UploadException
    {
        init(100);

        try
        {
            // The thread-local cache lives only for this upload; the finally block clears it and
            // the address cache even when super.upload throws.
            PersistenceService.enableThreadLocalCache();
            super.upload(batchUpload);
        }
        finally
        {
            PersistenceService.clearThreadLocalCache();
            if (this._addressCache != null) 
            {
                this._addressCache.clear();
            }
        }
    }

    /**
     * Returns a List of Labels and Attributes representing default BatchUpload Column Definitions.
     * 
     * @return List<BatchUploadColumnDefinition>
     * @see com.jalvolio.app.upload.UploadProcessor#getDefaultColumns()
     */
    public List<BatchUploadColumnDefinition> getDefaultColumns() 
    {
        // Organization code and data source app id are marked as lookup columns, so together they
        // pick the address a row updates. State and country are taken as short name and country
        // code, which getValuesByAttributeName later resolves to objects.
        List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();

        addColumn(columns, Organization.CODE.getFormLabel().getTranslatedText(), OrganizationAddress.organization().code(), "lookup");
        addColumn(columns, OrganizationAddress.DATA_SOURCE_APP_ID.getFormLabel().getTranslatedText(), OrganizationAddress.DATA_SOURCE_APP_ID, "lookup");
        addColumn(columns, OrganizationAddress.TYPE.getFormLabel().getTranslatedText(), OrganizationAddress.TYPE);
        addColumn(columns, OrganizationAddress.STREET1.getFormLabel().getTranslatedText(), OrganizationAddress.STREET1);
        addColumn(columns, OrganizationAddress.STREET2.getFormLabel().getTranslatedText(), OrganizationAddress.STREET2);
        addColumn(columns, OrganizationAddress.CITY.getFormLabel().getTranslatedText(), OrganizationAddress.CITY);
        addColumn(columns, OrganizationAddress.STATE.getFormLabel().getTranslatedText(), OrganizationAddress.state().shortName());
        addColumn(columns, OrganizationAddress.COUNTRY.getFormLabel().getTranslatedText(), OrganizationAddress.country().countryCode());
        addColumn(columns, OrganizationAddress.POSTAL_CODE.getFormLabel().getTranslatedText(), OrganizationAddress.POSTAL_CODE);
        addColumn(columns, OrganizationAddress.EXTERNAL_ID.getFormLabel().getTranslatedText(), OrganizationAddress.EXTERNAL_ID);

        return columns;
    }

    /**
     * @see com.jalvolio.batch.generic.BatchProcessor#getValuesByAttributeName()
     */
    @Override
    protected void getValuesByAttributeName() throws RMException
    {
        super.getValuesByAttributeName();

        HashMap<String, Object> updateValues = getUpdateValuesByAttributeName();
        HashMap<String, Object> lookupValues = getLookupValuesByAttributeName();
        
        // Get BO using country and 'State.name' or 'State.shortName'
        // If a state is given without a country, throw an exception
        // If 'State <name>' or 'State <shortName>' not found, State will be persisted as null
        
        String countryCode = (String) updateValues.get(OrganizationAddress.country().countryCode().getFullName());
        // Country stays null when the row has no country code.
        Country country = null;
        if (countryCode != null)
        {
            country = Country.getCountry(countryCode);
            // The raw code key is swapped for the country object key, so the update map sets the
            // address's country rather than a code.
            updateValues.remove(OrganizationAddress.country().countryCode().getFullName());
            updateValues.put(OrganizationAddress.country().getFullName(), country);
        }
        
        // A full state name wins over a short name, and only the key that was used is removed; if
        // both are given, the short name key remains.
        String stateName = (String) updateValues.get(OrganizationAddress.state().name().getFullName()); 
        if (stateName == null)
        {
            stateName = (String) updateValues.get(OrganizationAddress.state().shortName().getFullName());
            if (stateName != null)
            {
               updateValues.remove(OrganizationAddress.state().shortName().getFullName());
            }
        }
        else
        {
            updateValues.remove(OrganizationAddress.state().name().getFullName());
        }

        // A state cannot be resolved without a country, so the whole row fails here.
        if (country == null && stateName != null)
        {
            throw new RMException(MessageVSM.STATE_REQUIRES_COUNTRY.args(new Object[] { stateName }));
        }

        // Called even when both country and state name are null; a state that is found is stored
        // under the state key.
        State state = State.getState(country, stateName);
        if (state != null)
        {
            updateValues.put(OrganizationAddress.state().getFullName(), state);
        }
        else if (stateName != null || updateValues.containsKey(OrganizationAddress.state().name().getFullName())
                || updateValues.containsKey(OrganizationAddress.state().shortName().getFullName()))
        {
            updateValues.put(OrganizationAddress.state().getFullName(), null);
        }
        
        //Populate the data source app id if it is null.
        boolean populateDataSourceAppId = false;
        // A data source app id is generated here only when it is one of the lookup attributes.
        List<Attribute> lookupAttributes = getLookupAttributes();
        for (Attribute attribute : lookupAttributes)
        {
            String name = attribute.getFullName();
            if(name.equals(s_dataSourceAppIdKey))
            {
                populateDataSourceAppId = true;
                break;
            }
        }
        
        if(populateDataSourceAppId)
        {
            String dataSourceAppId = (String) lookupValues.get(s_dataSourceAppIdKey);
            // A missing or empty id gets a new UUID, written to both maps so the lookup and the
            // stored value agree.
            if(dataSourceAppId == null || dataSourceAppId.isEmpty())
            {
                dataSourceAppId = UuidUtil.newUuid();
                lookupValues.put(s_dataSourceAppIdKey, dataSourceAppId);
                updateValues.put(s_dataSourceAppIdKey, dataSourceAppId);
            }
        }
        
        //Replace the organization lookups with the organization id
        updateOrganizationLookup(lookupValues, updateValues);
    }
    
    /**
     * @see com.jalvolio.batch.generic.BatchProcessor#validateObject(com.jalvolio.or.Persistent)
     */
    @Override
    protected void validateObject(Persistent object) throws ValidationException
    {
        // All failures are collected and thrown together in one ValidationException, so a row
        // reports every problem at once.
        List<Message> errors = new ArrayList<Message>();
        
        OrganizationAddress address = (OrganizationAddress) object;
        String type = address.getType();
        if (type == null) 
        {
            errors.add(MessageVSM.INVALID_ADDRESS_TYPE.args(new Object[] { type }));  
        }
        // Kept in a separate protected method, so a subclass can override the primary-address
        // rule.
        validatePrimary(address, errors);
        
        // A State requires a Country
        if (address.getState() != null && address.getCountry() == null)
        {
           errors.add(MessageVSM.STATE_REQUIRES_COUNTRY.args(new Object[] { address.getState().getName() }));
        }
        
        String value = address.getDataSourceAppId();
        int maxSize; 
        if(value != null)
        {
            // The limit is the attribute size in the business object definition. For example, with
            // a size of 50, an id of 60 characters adds an error carrying the key, 60 and 50.
            maxSize = OrganizationAddress.DEFINITION.getAttribute(s_dataSourceAppIdKey).getSize();
            if(value.length() > maxSize)
            {
                errors.add(MessageVSM.VALUE_TOO_LARGE_OBJECT.args(new Object[] { s_dataSourceAppIdKey, value.length(), maxSize }));
            }
        }
        
        value = address.getExternalId();
        if(value != null)
        {
            maxSize = OrganizationAddress.DEFINITION.getAttribute(s_externlIdKey).getSize();
            if(value.length() > maxSize)
            {
                errors.add(MessageVSM.VALUE_TOO_LARGE_OBJECT.args(new Object[] { s_externlIdKey, value.length(), maxSize }));
            }
        }
        
       
        if (!errors.isEmpty())
        {
            throw new ValidationException(errors);
        }
    }
    
    /**
     * An address flagged primary is rejected; a null or false flag passes.
     */
    protected void validatePrimary(OrganizationAddress address, List<Message> errors) {
        if (Boolean.TRUE.equals(address.isPrimary())) {
            errors.add(MessageVSM.ADDRESS_CAN_NOT_SET_AS_PRIMARY);
        }
    }

    /**
     * @see com.jalvolio.batch.generic.BaseBatchProcessor#populateObject(com.jalvolio.or.Persistent, java.util.HashMap)
     */
    @Override
    protected void populateObject(Persistent object, HashMap<String, Object> updateValuesByAttributeName) throws RMException 
    {
        super.populateObject(object, updateValuesByAttributeName);
        
        // Enable address sync to organization making sure that the sync code is invoked.
        OrganizationAddress address = (OrganizationAddress) object;
        address.setEnableAutoSyncOrg(true);
    }

    /**
     * Returns the <code>BusinessObjectDefinition</code> for this batch processor.
     * 
     * @return <code>BusinessObjectDefinition</code>
     */
    @Override
    public BusinessObjectDefinition getBusinessObjectDefinition() {
        return OrganizationAddress.DEFINITION;
    }
    
    /**
     * Runs for both create and update; an address without a data source app id gets a new UUID
     * here, which covers rows where that column was not a lookup.
     */
    protected String doCreateOrUpdate(Persistent object, int isCreateOrUpdate) throws RMException
    {
        OrganizationAddress address = (OrganizationAddress) object;
        // If we don't have a dataSourceAppId, generate one.
        if(address.getDataSourceAppId() == null)
        {
            String dataSourceAppId = UuidUtil.newUuid();
            address.setDataSourceAppId(dataSourceAppId);
        }
        String key = super.doCreateOrUpdate(object, isCreateOrUpdate);
        
        // Caches the saved address under the row's current lookup values, so a later row in the
        // same batch with equal lookup values gets this object from findObject instead of a query.
        this._addressCache.put(this.getLookupValuesByAttributeName(), (OrganizationAddress) object);

        return key;
    }
    
    /**
     * Builds one AND expression from every lookup attribute under the address's organization path.
     * Each part compares the piece of the path after the Organization segment with the row's
     * value, for example organization code against the code column. Only when exactly one
     * organization matches are those lookup keys removed from both maps and replaced by the
     * organization id as a string; with zero or several matches the maps are left unchanged.
     */
    private void updateOrganizationLookup (Map<String, Object> lookupMap, Map<String, Object> updateMap)
    {
        Organization organization = null;
        String orgPrefix = OrganizationAddress.organization().getFullName();
        List<String> attrToRemove = new ArrayList<String>();
        Expression exp = null;
        for (Attribute attribute : this.getLookupAttributes())
        {  
            Expression subExp = null;
            String attFullName = attribute.getFullName();
            if(attFullName.startsWith(orgPrefix))
            {
                Attribute organizationAttribute = getSubAttributeOfType(attribute, Organization.DEFINITION);
                if(organizationAttribute != null)
                {
                    subExp = organizationAttribute.isEqualTo(lookupMap.get(attFullName));
                    attrToRemove.add(attFullName);
                }
            }
            // The first sub-expression found starts the chain, and later ones are joined to it
            // with and.
            if(exp == null && subExp != null)
            {
                exp = subExp;
                continue;
            }
            if(exp != null && subExp != null)
            {
                exp = exp.and(subExp);
            }
        }
        ObjectList organizations = Organization.select().where(exp).execute();
        if(organizations.size() == 1)
        {
            organization = ((Organization)organizations.get(0));
        }
        if(organization != null)
        {
            //remove all the lookups related to organization
            for (String key : attrToRemove)
            {
                lookupMap.remove(key);
                updateMap.remove(key);
            }
            // replace with organization id as lookup.
            lookupMap.put(s_organizationIdKey, String.valueOf(organization.getId()));
            updateMap.put(s_organizationIdKey, String.valueOf(organization.getId()));
        }
     }
      /**
      * Returns the part of an attribute path that follows the first sub attribute of a certain type.
      * 
      * @param attribute
      * @param bodType
      * @return the remaining attribute path or null
      */
     private Attribute getSubAttributeOfType(Attribute attribute, Type bodType)
     {
         // Walks the path's segments: those up to and including the first whose type equals
         // bodType are skipped, and each later one is appended to the result. A path through
         // organization then code yields a path holding code. Null is returned for a plain
         // attribute or when nothing follows the matching segment.
         AttributePath ret = null;
         if (!(attribute instanceof AttributePath)) {
             return ret;
         }
         boolean foundType = false;
         for (Attribute subAttribute : ((AttributePath) attribute).getAttributes()) {
             if(!foundType)
             {
                 if(ObjectUtil.equals(subAttribute.getType(), bodType))
                 {
                     foundType = true;
                 }
             }
             else
             {
             if(ret == null)
             {
                 ret = new AttributePath();
             }
             ret = new AttributePath(ret, subAttribute);
             }
         }
         return ret;
     }
     
     @Override
     protected Persistent findObject( ObjectQuery<Persistent> objectQuery) throws RMException
     {
         // A cached address for the same lookup values is returned before any query runs.
         HashMap<String, Object> lookupValuesByAttributeName = this.getLookupValuesByAttributeName();

         if (this._addressCache.get(lookupValuesByAttributeName) != null)
         {
             return this._addressCache.get(lookupValuesByAttributeName);
         }

         return super.findObject(objectQuery);
     }

     /**
      * @param committedRows The List of UploadRows (elements) that were operated on by the batch (partially committed)
      * @throws PersistenceException
      */
     protected void onPostBatchCommit(List<UploadRow> committedRows) throws PersistenceException
     {
         // Clear the cache after each batch.
         this._addressCache.clear();
     }

     /**
      * @see com.jalvolio.batch.generic.ObjectBasedBatchProcessor#onUploadRowRollback()
      */
     @Override
     protected void onUploadRowRollback()
     {
         // A rolled-back row empties the whole cache, so later rows query again instead of reusing
         // addresses cached before the rollback.
         this._addressCache.clear();
     }
}
