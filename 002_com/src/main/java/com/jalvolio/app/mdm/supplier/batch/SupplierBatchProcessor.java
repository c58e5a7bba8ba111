/*
 * Loads uploaded supplier rows into supplier records that belong to one data source, by plugging
 * into the per-row steps of the generic object-based batch processor. upload() lets one supplier
 * job run at a time across the process, turns supplier table constraints off, reads the upload
 * definition into fields and then runs the inherited row loop. Each row has its values prepared,
 * is looked up, pre-validated, populated, validated and created or updated. Suppliers written in
 * the current batch are held in two caches keyed by lookup values, so later rows can find them,
 * and their parents, before they are committed. After each batch commit the cached suppliers go to
 * the data source processor and the search index; onPostUpload applies the data source rules and
 * totals the counts.
 */
package com.jalvolio.app.mdm.supplier.batch;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.app.mdm.batch.BatchJobUtil;
import com.jalvolio.app.mdm.datarule.TrustedAttributeRuleHelper;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.app.mdm.supplier.SupplierManager;
import com.jalvolio.app.mdm.supplier.rule.SupplierMasterRuleBatchProcessor;
import com.jalvolio.batch.generic.ObjectBasedBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.Contact;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.BatchUploadDefinition;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.DataSourceProcessData;
import com.jalvolio.model.mdm.IndustryCode;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Keeps per-upload state in instance fields that initSupplierUpload and validateDataSource set, so
 * one instance serves one upload at a time; the job counter is static and shared by all instances.
 */
@SuppressWarnings("unchecked")
public class SupplierBatchProcessor extends ObjectBasedBatchProcessor
{
    private static Logger s_log = Logger.getLogger(SupplierBatchProcessor.class.getName());
    
	/**
	 * Id of the upload's data source, kept so the data source can be reloaded by key after a
	 * transaction flush or a row rollback.
	 */
	private long _dsId;
	private DataSource _dataSource;
	/**
	 * Metadata type named by the upload definition; uploadRow uses it to load the saved record by
	 * key, and onPostBatchCommit uses it to decide whether suppliers are indexed.
	 */
	private BusinessObjectDefinition<? extends Persistent> _bod;
	/**
	 * Its type turns the row key string into a typed key in uploadRow.
	 */
	private Attribute _keyAttribute;
	/**
	 * This and the master record attribute are only checked for existence; validateDataSource
	 * fails the upload when either is missing.
	 */
	private Attribute _dsAttribute;
	private Attribute _masterRecordAttribute;
	/**
	 * Handed to the base class through getDependentEntities; it holds both the primary contact
	 * relation and the contact path nested under it.
	 */
	private List<Attribute> _dependentEntities = new ArrayList<Attribute>();
	/**
	 * When true, isCreateOrUpdate returns 0 for every row, so no existing supplier is updated.
	 */
	private boolean _insertOnly = false;
    private boolean _enableFieldTracking = true;
    private boolean _enableFieldDetailTracking = false;
    /**
     * Set by initSupplierUpload; together with the persistence batch mode it decides whether
     * uploadRow processes each supplier at once or leaves that to onPostBatchCommit, and whether
     * suppliers are cached.
     */
    private boolean _enableBatchCommits = false;
    /**
     * Suppliers created or updated in the current batch, keyed by their value of _lookupAttribute;
     * findObject, findEntity, validateObject and processSuppliers read it. It is cleared after a
     * batch commit, a row rollback, onPostUpload and the end of upload.
     */
    private Map<Object, Supplier> _supplierCache = null;
    /**
     * The same suppliers keyed by their own value of the attribute named by the last segment of
     * the parent column; it is only filled when that attribute differs from the supplier lookup
     * attribute.
     */
    private Map<Object, Supplier> _parentSupplierCache = null;
    private SupplierValidationHelper _validationHelper = null;
    private SupplierMasterRuleBatchProcessor _ruleProcessor = null;
    /**
     * Full attribute name of the first column whose name starts with the parent attribute's name;
     * null when the upload has no such column.
     */
    private String _parentLookupAttribute = null;
    /**
     * Taken from the first lookup column; failing that, from the last segment of the parent
     * column; failing that, from the base lookup attributes in getLookupValuesByAttributeName.
     */
    private String _lookupAttribute = null;
    /**
     * True when the parent column's last segment equals _lookupAttribute ignoring case, so
     * findEntity can find a parent in _supplierCache.
     */
    private boolean _isParentLookupSameAsSupplierLookup = false;
    /**
     * Read once per upload; when true, onPostBatchCommit queues committed rows for the rule
     * processor.
     */
    private boolean _dsHasActiveRules = false;
    private Long _batchUploadId;
    /**
     * Passed to the validation helper and checked in populateObject before a discontinued mastered
     * supplier may become active again.
     */
    private boolean _isStatusAttributeTrusted = false;
    
    /**
     * Zero unless the upload definition gives a positive batch size.
     */
    int _batchSize = 0;
    /**
     * Filled by onPostUpload and reported in the job tracking comment.
     */
    int _totalProcessedCount = 0;
    
	/**
	 * Static and guarded by the class lock: -1 means no supplier job is running and 0 means one
	 * job holds the constraints disabled. Because upload rejects any submission while it is 0 or
	 * more, it never goes above 0.
	 */
	private static int _supplierBatchJobCount = -1;
	
	public SupplierBatchProcessor()
	{
		initDependentEntities();
	}
	
	/**
	 * Supplier relations the base class handles as dependent entities;
	 * processPostDependentEntities later links each of them back to the supplier.
	 */
	private void initDependentEntities()
	{
		_dependentEntities.add(Supplier.primaryContact());
		_dependentEntities.add(Supplier.primaryContact().contact());
		_dependentEntities.add(Supplier.primaryPhoneNumber());
		_dependentEntities.add(Supplier.primaryFaxNumber());
		_dependentEntities.add(Supplier.legalAddress());
		_dependentEntities.add(Supplier.poboxAddress());
	}
	
	public Message getName()
	{
		return MessageVSM.SUPPLIER_BATCH_PROCESSOR;
	}

	/**
	 * Guards the job, prepares state, runs the inherited row loop and then writes a tracking
	 * comment with the processed count and elapsed time. Anything thrown after the guard still
	 * reaches the finally block, which clears caches and re-enables constraints.
	 */
	@Override
	public void upload(BatchUpload batchUpload) throws UploadException 
	{
		boolean counted = false;
		try
		{
			// The job counter check and the rules-job check sit under the same class lock as the
			// counter update, so two uploads cannot both pass them.
			synchronized(SupplierBatchProcessor.class)
			{
				if(_supplierBatchJobCount >= 0)
				{
					throw new UploadException(MessageVSM.BATCHUPLOAD_JOB_SUBMIT_ERROR);
				}
				else 
				{
					// A data source rules job already running also blocks the upload, with its own
					// message.
					if(BatchJobUtil.isDataSourceRulesJobRunning())
					{
						throw new UploadException(MessageVSM.BATCHUPLOAD_DATASOURCE_RULE_JOB_SUBMIT_ERROR);
					}
				}
				// The constraints are disabled under the same class lock as the check, and marked
				// first so that the finally block always pairs this call with enableConstraints.
				counted = true;
				disableConstraints();
			}

			// Stored before initSupplierUpload, because the rule processor built there is given
			// this id.
			_batchUploadId = batchUpload.getId();
			// The thread-local persistence cache lives only for this upload; the finally block
			// clears it.
			PersistenceService.enableThreadLocalCache();
			
			BatchUploadDefinition uploadDefinition = (BatchUploadDefinition) batchUpload.getUploadDefinition();
            // Must run before initSupplierUpload, which needs _dataSource for the trusted-status
            // check, the validation helper and the rule processor.
            validateDataSource(uploadDefinition);
            initSupplierUpload(uploadDefinition);	
            
			long startTime = System.currentTimeMillis();
			// The base loop calls the row hooks of this class; it also leads to onPostUpload,
			// which sets _totalProcessedCount for the comment below.
			super.upload(batchUpload);			
			long endTime = System.currentTimeMillis();			
			
			endTime = System.currentTimeMillis();
			// Elapsed time is endTime minus startTime in milliseconds; a start of 1000 and an end
			// of 4500 report 3500.
			addJobTrackingComments(batchUpload, _totalProcessedCount, MessageVSM.OBJECTS_UPLOADED_SUCESSFULLY, startTime, endTime);
		}
		finally
		{
			PersistenceService.clearThreadLocalCache();
			if(_supplierCache != null) _supplierCache.clear();
			if(_parentSupplierCache != null) _parentSupplierCache.clear();
			// Only a call that got past the guard and incremented the counter may decrement it; a
			// rejected submission leaves the counter at the running job's value.
			if(counted)
			{
				synchronized(SupplierBatchProcessor.class)
				{
					enableConstraints();
				}
			}
		}
	}
	
	/**
	 * Decrements the shared counter and turns the supplier table constraints back on only when it
	 * returns to -1; going from 0 to -1 re-enables them. Callers hold the class lock, since this
	 * method's own synchronization locks only the instance.
	 */
	protected synchronized void enableConstraints() 
	{
		_supplierBatchJobCount--;
		if(_supplierBatchJobCount == -1)
		{
				SupplierManager.getInstance().enableOrDisableSupplierRelatedTableConstraints(true);
		}
	}

	/**
	 * Increments the shared counter and turns the supplier table constraints off only on the move
	 * from -1 to 0.
	 */
	protected synchronized void disableConstraints() 
	{
		_supplierBatchJobCount++;
		if(_supplierBatchJobCount ==  0)
		{
				SupplierManager.getInstance().enableOrDisableSupplierRelatedTableConstraints(false);
		}
	}
	
	/**
	 * Turns the nullable flags of the upload definition into settings. Field detail tracking
	 * defaults to off, field tracking to on and insert-only to off. It then sets the batch size,
	 * resolves the lookup attributes and builds fresh caches, the validation helper and the rule
	 * processor for this upload.
	 */
	protected void initSupplierUpload(BatchUploadDefinition uploadDefinition)
	{
		// Field detail tracking is an opt-in behavior
		if(uploadDefinition.isEnableFieldDetailTracking() != null)
		{
			_enableFieldDetailTracking = uploadDefinition.isEnableFieldDetailTracking().booleanValue();
		}
		else
		{
			_enableFieldDetailTracking = false;
		}
	    if(uploadDefinition.isEnableFieldTracking() != null)
        {
            _enableFieldTracking = uploadDefinition.isEnableFieldTracking().booleanValue();
        }
	    else
	    {
	        _enableFieldTracking = true;
	    }
	    if(uploadDefinition.isInsertOnly() != null)
		{
			_insertOnly = uploadDefinition.isInsertOnly().booleanValue();
		}
	    else
	    {
	    	_insertOnly = false;
	    }
	    
	    setEnableFieldTracking(_enableFieldTracking);

	    // A positive batch size such as 50 goes to the base class as given; null, zero or a
	    // negative size becomes 1. Batch updates are switched on in both branches.
	    if(uploadDefinition.getBatchSize() != null && uploadDefinition.getBatchSize().intValue() > 0)
	    {
	    	_enableBatchCommits = true;
	        _batchSize = uploadDefinition.getBatchSize();
	        setBatchSize(_batchSize);
	    }
	    else
	    {
	    	_enableBatchCommits = true;
	    	setBatchSize(1);
	    }
	    setSupportBatchUpdates(_enableBatchCommits);
	    
	    initParentLookupAttribute(uploadDefinition);
	    
	    // Whether the status attribute is trusted is resolved once for this data source and reused
	    // for every row.
	    _isStatusAttributeTrusted = TrustedAttributeRuleHelper.getInstance().isStatusAttributeTrusted(Supplier.DEFINITION.getName().toString(), _dataSource);
	    // Insertion-ordered maps created anew for each upload, so no supplier from a previous
	    // upload stays cached.
	    _supplierCache = new LinkedHashMap<Object, Supplier>();
	    _parentSupplierCache = new LinkedHashMap<Object, Supplier>();
	    _validationHelper = new SupplierValidationHelper(_dataSource);
	    _ruleProcessor = new SupplierMasterRuleBatchProcessor(_dataSource, _batchUploadId);
	}
	
	/**
	 * Loads and checks what master data processing needs, and stores the data source, its id, its
	 * active-rules flag, the business object type and its key, data source and master record
	 * attributes. It throws an UploadException when there is no data source, when the type has no
	 * dataSource or masterRecord attribute, or when no master data source exists.
	 */
	protected void validateDataSource(com.jalvolio.model.BatchUploadDefinition definition) throws UploadException
	{
        _dataSource = (DataSource) definition.getDataSource();

        if (_dataSource == null)
        {
            throw new UploadException(MessageVSM.DATA_SOURCE_MUST_BE_SPECIFIED_FOR_MASTER_DATA_PROCESSING);
        }
        
        _dsId = _dataSource.getId();
        
        _dsHasActiveRules = _dataSource.hasActiveRules();
        
        _bod = (BusinessObjectDefinition) MetadataManager.getInstance().getType(definition.getObjectClassName());
        _dsAttribute = _bod.getAttribute("dataSource");
        _keyAttribute = _bod.getKeyAttribute();
        
        if (_dsAttribute == null)
        {
            throw new UploadException(MessageVSM.COULD_NOT_DETERMINE_DATA_SOURCE_ATTRIBUTE);
        }

        _masterRecordAttribute = _bod.getAttribute("masterRecord");

        if (_masterRecordAttribute == null)
        {
            throw new UploadException(MessageVSM.COULD_NOT_DETERMINE_MASTER_RECORD_ATTRIBUTE);
        }
        
        // The master data source is only checked for existence; it is not stored.
        DataSource masterDs = (DataSource) DataSource.getMaster();
        
        if (masterDs == null)
        {
            throw new UploadException(MessageVSM.MASTER_DATA_SOURCE_NOT_FOUND);
        }
	}
	
	/**
	 * Makes two passes over the column definitions. The first takes the first column whose name
	 * starts with the parent attribute's name and sets the lookup to its last dotted segment; the
	 * second lets the first lookup column override that. A parent column ending in .companyName
	 * with a lookup column companyName sets _isParentLookupSameAsSupplierLookup to true.
	 */
	protected void initParentLookupAttribute(BatchUploadDefinition uploadDefinition)
	{
        Set<BatchUploadColumnDefinition> columnDefinitions = uploadDefinition.getColumnDefinitions();
        for (BatchUploadColumnDefinition colDef : columnDefinitions)
        {
            String name = colDef.getAttributeName();
            
            if (name.startsWith(Supplier.PARENT.getName()))
            {
                _parentLookupAttribute = name;
                _lookupAttribute = name.substring(name.lastIndexOf(".") + 1);
                break;
            }
        }
        
        for (BatchUploadColumnDefinition colDef : columnDefinitions)
        {
            if (colDef.isLookup())
            {
                _lookupAttribute = colDef.getAttributeName();
                break;
            }
        }
        
        // With no parent column the flag keeps its value, which is false for a new instance.
        if (!StringUtil.isEmptyString(_parentLookupAttribute))
        {
            String parent = _parentLookupAttribute.substring(_parentLookupAttribute.lastIndexOf(".") + 1);
            _isParentLookupSameAsSupplierLookup = parent.equalsIgnoreCase(_lookupAttribute);
        }
	}
	
    /**
     * Returns the base lookup values unchanged; its side effect is to fill _lookupAttribute from
     * the base lookup attributes when no column supplied one.
     */
    @Override
    protected HashMap<String, Object> getLookupValuesByAttributeName()
    {
        HashMap lookupValues = super.getLookupValuesByAttributeName();
        
        if (_lookupAttribute == null)
        {
            // No lookup attribute came from the column definitions, so derive it from the lookup attributes.
            List lookupAttributes = super.getLookupAttributes();
            
            // Each pass assigns the current attribute's name, so the field ends with the last
            // attribute's name; with an empty list it stays null and is derived again on the next
            // call.
            for (Attribute att : (List<Attribute>) lookupAttributes)
            {
                _lookupAttribute = att.getName();
                
                if (!(att instanceof AttributePath))
                {
                   continue;
                }
                
                for (Attribute subAttribute : ((AttributePath) att).getAttributes())
                {
                   if (ObjectUtil.equals(subAttribute.getType(), Supplier.DEFINITION))
                   {
                       _lookupAttribute = att.getName();
                       break;
                   }
                }
            }
        }
        
        return lookupValues;
    }
    
    @Override
    public int isCreateOrUpdate(HashMap<String, Object> lookupValuesByAttributeName) throws RMException
    {
        // Insert-only uploads always create.
        if (_insertOnly) return 0;

        // Otherwise the base class decides from the lookup values; preValidateObject relies on 0
        // meaning create.
        return super.isCreateOrUpdate(lookupValuesByAttributeName);
    }
    
    protected boolean isFieldDetailTrackingEnabled()
	{
		return _enableFieldDetailTracking;
	}
	
	/**
	 * Called from the inherited upload run. It applies the data source rules and sets the total to
	 * the sum of inserts, updates, skips, insert errors, update errors and records mastered by the
	 * rules; 10, 5, 1, 2, 0 and 3 give 21. Any failure turns batch mode off and is rethrown as an
	 * UploadException; the caches are cleared either way.
	 */
	protected void onPostUpload(BatchUpload batchUpload) throws UploadException
	{
		try
		{			
			int insertsCount = batchUpload.getInsertsCount();
			int updatesCount = batchUpload.getUpdatesCount();
			int skippedCount = batchUpload.getSkippedCount();
			int insertErrorsCount = batchUpload.getInsertErrorsCount();
			int updateErrorsCount = batchUpload.getUpdateErrorsCount();

			// We return the number of records that were put in the master table when we apply rules.
			int masterCount = _ruleProcessor.applyDataSourceRules(batchUpload);
			
			_totalProcessedCount = insertsCount + updatesCount + skippedCount + insertErrorsCount + updateErrorsCount + masterCount;
		}
		catch(Throwable te)
		{
			PersistenceService.disableBatchMode();
			throw new UploadException(te);
		}
		finally
		{
			if (_supplierCache != null) _supplierCache.clear();
			if (_parentSupplierCache != null) _parentSupplierCache.clear();
		}
	}
	
	/**
	 * Commits a comment on the batch upload built from the count, the plural supplier name and the
	 * elapsed milliseconds; a persistence failure is only logged at debug level, so the upload
	 * does not fail because of it.
	 */
	private void addJobTrackingComments(BatchUpload batchUpload, int count, Message message, long startTime, long endTime)
	{
		FieldTracking fieldTracking;
		try 
		{
			fieldTracking = FieldTracking.createTrackingForComment(batchUpload, 
			message.args(count, Supplier.DEFINITION.getPlural(), (endTime - startTime)));
			fieldTracking.commit();
		}
		catch (PersistenceException e) 
		{
			s_log.debug(message.args(count, Supplier.DEFINITION.getPlural(), (endTime - startTime)).getTranslatedText());
		}
	}

	/**
	 * Runs after the base class has split the row into lookup and update values. It adds the data
	 * source id to the lookup values and the data source to the update values, turns raw legal
	 * address and phone values into the form the model expects, and checks the status text.
	 */
	@Override
	protected void getValuesByAttributeName() throws RMException
	{
		super.getValuesByAttributeName();
		
		HashMap<String, Object> lookupValuesByAttributeName = getLookupValuesByAttributeName();
		lookupValuesByAttributeName.put(Supplier.dataSource().id().getFullName(), _dsId);

		HashMap<String, Object> updateValues = getUpdateValuesByAttributeName();
		
		// The parent's data source is set only when the row names a parent, so the parent entity's
		// values carry the same data source as the supplier.
		if (_parentLookupAttribute != null && updateValues.get(_parentLookupAttribute) != null)
		{
		    updateValues.put(Supplier.parent().dataSource().getFullName(), _dataSource);
		}
		
		updateValues.put(Supplier.dataSource().getFullName(), _dataSource);
		
		handleLegalAddress(updateValues);
		handleSupplierPhones(updateValues);
		
		// Checks the raw status string, which may be null when the row has no status column,
		// before populateObject maps it to a record state.
		_validationHelper.validateStatus((String) updateValues.get(Supplier.STATUS.getName()));
	}

	// Defaults the approved value to "N" if no value is found.
	private void handleApprovedAttribute(HashMap<String, Object> updateValues) throws ValidationException 
	{
	    Object approvedAttribute = updateValues.get(Supplier.APPROVED.getName()); 
	    if (approvedAttribute == null) 
	    {
	        updateValues.put(Supplier.APPROVED.getName(), "N");
	    }
	}
	
	/**
	 * Replaces the legal country code with the Country object and the state name or short name
	 * with the State object, and removes the raw keys. An unknown country code still puts a null
	 * country in the values; with no state text either, the method returns there.
	 */
	private void handleLegalAddress(HashMap<String,Object> updateValues) throws RMException
    {
		String countryCode = (String)updateValues.get(Supplier.legalAddress().country().countryCode().getFullName());
		Country country = null;
		if(countryCode != null)
		{
			country = Country.getCountry(countryCode);
			updateValues.remove(Supplier.legalAddress().country().countryCode().getFullName());
			updateValues.put(Supplier.legalAddress().country().getFullName(), country);
			
			// Populate the legal country's country region after valid country is being identified for the batch. 
			if(country != null) updateValues.put(Supplier.primaryRegion().getFullName(), country.getRegion());			
		}
		
		// A full state name wins over a short name; whichever one is used is removed from the
		// values.
		String stateName = (String)updateValues.get(Supplier.legalAddress().state().name().getFullName());
		if(stateName == null)
		{
			stateName = (String)updateValues.get(Supplier.legalAddress().state().shortName().getFullName());
			if(stateName != null) updateValues.remove(Supplier.legalAddress().state().shortName().getFullName());
		}
		else
		{
			updateValues.remove(Supplier.legalAddress().state().name().getFullName());
		}
		
		// With neither a country code nor state text the legal state is left untouched.
		if(country == null && stateName == null) return;

		// The state may be looked up with a null country when the row gives state text but no
		// country code.
		State state = State.getState(country, stateName);
		if(state != null)
		{
			updateValues.put(Supplier.legalAddress().state().getFullName(), state);
		}
		// If state is not found using above logic, set state to null
		else
		{
			// An unmatched state is stored as null, which clears any state already on the address.
			updateValues.put(Supplier.legalAddress().state().getFullName(), null);
		}
    }
	
	/**
	 * Runs each primary phone and fax value through getObjectValue for the number attribute and
	 * stores the result back as a String; a key missing from the values is left alone.
	 */
	private void handleSupplierPhones(HashMap<String,Object> updateValues) throws RMException
	{
		if (updateValues.containsKey(Supplier.primaryPhoneNumber().number().getFullName()))
		{
			String phoneNumber = (String)getObjectValue(Supplier.primaryPhoneNumber().number(),
												updateValues.get(Supplier.primaryPhoneNumber().number().getFullName()));
			
			updateValues.put(Supplier.primaryPhoneNumber().number().getFullName(), phoneNumber);
		}

		if (updateValues.containsKey(Supplier.primaryFaxNumber().number().getFullName()))
		{
			String phoneNumber = (String)getObjectValue(Supplier.primaryFaxNumber().number(),
												updateValues.get(Supplier.primaryFaxNumber().number().getFullName()));
			
			updateValues.put(Supplier.primaryFaxNumber().number().getFullName(), phoneNumber);
		}
	}
	
	/**
	 * After the base class has written the row, a created or updated supplier is loaded again by
	 * key, run through the data source processor and, when there is a batch upload id, queued for
	 * the rule processor. Any failure becomes an UploadRowErrorException for that row.
	 */
	@Override
	protected void uploadRow(UploadRow uploadRow) throws UploadRowErrorException, UploadRowSkippedException
	{
		super.uploadRow(uploadRow);
		
		if(uploadRow.wasCreated() || uploadRow.wasUpdated())
		{
			try
			{
				// With batch commits on and persistence in batch mode this per-row work is
				// skipped; onPostBatchCommit processes the cached suppliers instead.
				if(!_enableBatchCommits || !PersistenceService.isBatchMode())
				{
					// The key string from the row is converted by the key attribute's type before
					// findByKey.
					Object key = _keyAttribute.getType().toValue(uploadRow.getKey());
					Persistent source = _bod.findByKey((Serializable) key);
					DataSourceProcessorManager.getInstance().processSupplier((Supplier)source, false, false);
					
					if (_batchUploadId != null)
					{
						// The queue item takes the key as a Long, so this branch relies on a
						// numeric supplier key.
						DataSourceProcessData dsProcData = _ruleProcessor.createDataSourceRuleProcessDataQueueItem((Long) key);
						dsProcData.commit();
					}
				}
			}
			catch (NoSuchObjectException e)
			{
				throw new UploadRowErrorException(e);
			}
			catch (Exception e)
			{
				throw new UploadRowErrorException(e);
			}
		}
	}
	
	public BusinessObjectDefinition getBusinessObjectDefinition()
	{
		return Supplier.DEFINITION;
	}
	
	public BatchUploadDefinitionForm createUploadDefinitionForm()
	{
		return new SupplierBatchUploadDefinitionForm();
	}

	/**
	 * Builds the default column list in a fixed order, with only the company name column marked as
	 * a lookup. The legal state uses the short name and the legal country uses the country code,
	 * which handleLegalAddress turns into State and Country objects.
	 */
	public List<BatchUploadColumnDefinition> getDefaultColumns()
	{
		List<BatchUploadColumnDefinition> columns = new ArrayList();
		
		//company name
		addColumn(columns, MessageVSM.COMPANY_NAME.getTranslatedText(), Supplier.COMPANY_NAME, "lookup");
		
		//parent company
		addColumn(columns, MessageVSM.PARENT_COMPANY_NAME.getTranslatedText(), Supplier.parent().companyName());
		
		//legal name
		addColumn(columns, MessageVSM.LEGAL_NAME.getTranslatedText(), Supplier.LEGAL_NAME);
			
		//business type
		addColumn(columns, MessageVSM.BUSINESS_TYPE.getTranslatedText(), Supplier.BUSINESS_TYPE);
		
		//web site
		addColumn(columns, MessageVSM.WEBSITE.getTranslatedText(), Supplier.WEBSITE);
		
		//email address
		addColumn(columns, MessageVSM.CONTACT_EMAIL.getTranslatedText(), Supplier.EMAIL_ADDRESS);
		
		//main phone number
		addColumn(columns, MessageVSM.MAIN_PHONE_NUMBER.getTranslatedText(), Supplier.primaryPhoneNumber().number());
		
		//fax number
		addColumn(columns, MessageVSM.FAX_NUMBER.getTranslatedText(), Supplier.primaryFaxNumber().number());
		
		//business description
		addColumn(columns, MessageVSM.BUSINESS_DESCRIPTION.getTranslatedText(), Supplier.BUSINESS_DESCRIPTION);
		
		//narrative description
		addColumn(columns, MessageVSM.NARRATIVE_DESCRIPTION.getTranslatedText(), Supplier.NARRATIVE_DESCRIPTION);
		
		//date established
		addColumn(columns, MessageVSM.DATE_ESTABLISHED.getTranslatedText(), Supplier.DATE_ESTABLISHED);
		
		//number of employees
		addColumn(columns, MessageVSM.NUMBER_OF_EMPLOYEES.getTranslatedText(), Supplier.NUM_EMPLOYEES);
		
		//primary SIC
		addColumn(columns, MessageVSM.PRIMARY_SIC.getTranslatedText(), Supplier.primarySic().code());
		
		//primary NAICS
		addColumn(columns, MessageVSM.PRIMARY_NAICS.getTranslatedText(), Supplier.primaryNaics().code());
		
		//dead status
		addColumn(columns, MessageVSM.DEAD_STATUS.getTranslatedText(), Supplier.DEAD_STATUS);
		
		//dead date
		addColumn(columns, MessageVSM.DEAD_DATE.getTranslatedText(), Supplier.DEAD_DATE);
		
		//approved
		addColumn(columns, MessageVSM.APPROVED.getTranslatedText(), Supplier.APPROVED);
		
		//legal address street 1
		addColumn(columns, MessageVSM.LEGAL_ADDRESS_STREET1.getTranslatedText(), Supplier.legalAddress().street1());
		
		//legal address street 2
		addColumn(columns, MessageVSM.LEGAL_ADDRESS_STREET2.getTranslatedText(), Supplier.legalAddress().street2());
		
		//legal address city
		addColumn(columns, MessageVSM.LEGAL_ADDRESS_CITY.getTranslatedText(), Supplier.legalAddress().city());
		
		//legal address state
		addColumn(columns, MessageVSM.LEGAL_ADDRESS_STATE.getTranslatedText(), Supplier.legalAddress().state().shortName());
		
		//legal address country code
		addColumn(columns, MessageVSM.LEGAL_ADDRESS_COUNTRY_CODE.getTranslatedText(), Supplier.legalAddress().country().countryCode());
		
		//legal address postal code
		addColumn(columns, MessageVSM.LEGAL_ADDRESS_POSTAL_CODE.getTranslatedText(), Supplier.legalAddress().postalCode());
		
		//PO box number/address
		addColumn(columns, MessageVSM.PO_BOX_NUMBER.getTranslatedText(), Supplier.poboxAddress().street1());
		
		//PO city
		addColumn(columns, MessageVSM.PO_CITY.getTranslatedText(), Supplier.poboxAddress().city());
		
		//PO zip
		addColumn(columns, MessageVSM.PO_ZIP.getTranslatedText(), Supplier.poboxAddress().postalCode());
		
		//primary contact (firstname)
		addColumn(columns, MessageVSM.PRIMARY_CONTACT_GIVEN_NAME.getTranslatedText(), Supplier.primaryContact().contact().firstName());
		
		//primary contact (lastname)
		addColumn(columns, MessageVSM.PRIMARY_CONTACT_SURNAME.getTranslatedText(), Supplier.primaryContact().contact().lastName());
		
		//primary contact display name
		addColumn(columns, MessageVSM.PRIMARY_CONTACT_DISPLAY_NAME.getTranslatedText(), Supplier.primaryContact().displayName());
		
		//primary contact title
		addColumn(columns, MessageVSM.PRIMARY_CONTACT_TITLE.getTranslatedText(), Supplier.primaryContact().contact().title());
		
		//primary contact phone
		addColumn(columns, MessageVSM.PRIMARY_CONTACT_PHONE.getTranslatedText(), Supplier.primaryContact().contact().phone());
		
        //primary contact alternate phone
        addColumn(columns, MessageVSM.PRIMARY_CONTACT_ALTERNATE_PHONE.getTranslatedText(), Supplier.primaryContact().contact().alternatePhone());

		//primary contact email
		addColumn(columns, MessageVSM.PRIMARY_CONTACT_EMAIL.getTranslatedText(), Supplier.primaryContact().contact().email());
		
        //primary contact alternate email
        addColumn(columns, MessageVSM.PRIMARY_CONTACT_ALTERNATE_EMAIL.getTranslatedText(), Supplier.primaryContact().contact().alternateEmail());
        
		//BVD number
		addColumn(columns, MessageVSM.BVD_NUMBER.getTranslatedText(), Supplier.BVD_NUMBER);
		
		//DUNS number
		addColumn(columns, MessageVSM.DUNS_NUMBER.getTranslatedText(), Supplier.DUNS_NUMBER);
		
		//Equifax number
		addColumn(columns, MessageVSM.EQUIFAX_NUMBER.getTranslatedText(), Supplier.EQUIFAX_NUMBER);
		
		//ERP number
		addColumn(columns, MessageVSM.ERP_NUMBER.getTranslatedText(), Supplier.ERP_NUMBER);
		
		//federal Tax Id
		addColumn(columns, MessageVSM.FEDERAL_TAX_ID.getTranslatedText(), Supplier.FEDERAL_TAX_ID);
		
		//SAP id
		addColumn(columns, MessageVSM.SAP_ID.getTranslatedText(), Supplier.SAP_ID);
		
		//VAT number
		addColumn(columns, MessageVSM.VAT_NUMBER.getTranslatedText(), Supplier.VAT_NUMBER);
		
		//annual sales
		addColumn(columns, MessageVSM.ANNUAL_SALES.getTranslatedText(), Supplier.ANNUAL_SALES);
		
		//equifax rating
		addColumn(columns, MessageVSM.EQUIFAX_RATING.getTranslatedText(), Supplier.EQUIFAX_RATING);
		
		//fiscal year end
		addColumn(columns, MessageVSM.FISCAL_YEAR_END.getTranslatedText(), Supplier.FISCAL_YEAR_END);
		
		//tax exempt
		addColumn(columns, MessageVSM.TAX_EXEMPT.getTranslatedText(), Supplier.TAX_EXEMPT);
		
		//stock exchange
		addColumn(columns, MessageVSM.STOCK_EXCHANGE.getTranslatedText(), Supplier.STOCK_EXCHANGE);

		//W9 business name
		addColumn(columns, MessageVSM.W9_BUSINESS_NAME.getTranslatedText(), Supplier.W9_BUSINESS_NAME);
		
		//stock symbol
		addColumn(columns, MessageVSM.STOCK_SYMBOL.getTranslatedText(), Supplier.STOCK_SYMBOL);
		
		//W9 name
		addColumn(columns, MessageVSM.W9_NAME.getTranslatedText(), Supplier.W9_NAME);
		
		//owner citizenship
		addColumn(columns, MessageVSM.OWNER_CITIZENSHIP.getTranslatedText(), Supplier.ownershipCitizenship().countryCode());
		
		//owner disabled
		addColumn(columns, MessageVSM.OWNER_DISABLED.getTranslatedText(), Supplier.OWNERSHIP_DISABLED);

		//owner ethnicity
		addColumn(columns, MessageVSM.OWNER_ETHINICITY.getTranslatedText(), Supplier.OWNERSHIP_ETHNICITY);
		
		//owner gender
		addColumn(columns, MessageVSM.OWNER_GENDER.getTranslatedText(), Supplier.OWNERSHIP_GENDER);
		
		//owner veteran
		addColumn(columns, MessageVSM.OWNER_ISVETEREN.getTranslatedText(), Supplier.OWNERSHIP_VETERAN);
		
		//organization number
		addColumn(columns, MessageVSM.ORGANIZATION_NUMBER.getTranslatedText(), Supplier.EXT_ID1);
		
		//legacy external Id
		addColumn(columns, MessageVSM.LEGACY_EXTERNAL_ID.getTranslatedText(), Supplier.EXT_ID2);
		
		return columns;
	}

	/**
	 * Returns the field itself, not a copy.
	 */
	protected List<Attribute> getDependentEntities() 
	{
		return _dependentEntities;
	}
	
	/**
	 * Returns false for countries, states and industry codes, which are looked up but not created
	 * from row values; every other entity type returns true.
	 */
	protected boolean shouldAutoCreateParent(BusinessObjectDefinition<?> entityDefinition)
	{
		if (Country.DEFINITION.equals(entityDefinition) ||
			State.DEFINITION.equals(entityDefinition) ||
			IndustryCode.DEFINITION.equals(entityDefinition))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Validates in a fixed order: attributes from the row and required top-level attributes, then
	 * the helper's rules with the trusted-status flag, then uniqueness. Uniqueness is checked
	 * against each supplier cached in this batch, which may not yet be in the database, and then
	 * against stored records through validateUniqueness.
	 */
	@Override
	protected void validateObject(Persistent object) throws ValidationException
	{
	    Supplier supplier = (Supplier) object;
	    validateTopLevelAttributes(object);
	    
	    _validationHelper.validate(supplier, _isStatusAttributeTrusted);
	    
	    if (_validationHelper.hasUniqueAttributes())
	    {
    		for (Supplier srcSupplier : _supplierCache.values())
    		{
    			_validationHelper.validateUniqueness(srcSupplier, supplier);
    		}
    		
    		object.validateUniqueness();
	    }
	}
	
	/**
	 * Gathers every error before throwing one ValidationException. An unsaved object is checked
	 * against the helper's required top-level attributes; then each updated attribute not checked
	 * already is checked once. Attribute paths are skipped.
	 */
	private void validateTopLevelAttributes(Persistent object) throws ValidationException
    {
        ArrayList<Message> errors = new ArrayList<Message>();
        Set verifiedAttributes = new HashSet();
        BusinessObjectDefinition bod = object.getDefinition();
        
        if (!object.isSaved())
        {
            for (Attribute attribute : _validationHelper.getToplevelRequiredAttributes())
            {
                Object value = object.getValue(attribute, false);
                validateAttribute(object, attribute, value, errors);
                verifiedAttributes.add(attribute);
            }
        }
        
        for (String attributeName : getUpdateValuesByAttributeName().keySet())
        {
            Attribute attribute = bod.getAttribute(attributeName);
            
            if (verifiedAttributes.contains(attribute) || attribute instanceof AttributePath)
            {
                // Don't attempt to validate attributes we already did in first part, and don't attempt to validate AttributePaths.
                continue;
            }
            
            Object value = object.getValue(attribute, false);
            validateAttribute(object, attribute, value, errors);
        }

        if (!errors.isEmpty())
        {
            throw new ValidationException(errors);
        }
    }

    /**
     * Appends problems to the error list instead of throwing. The base attribute check runs first;
     * a String value then gets a length check and a required check. With size 10 an 11-character
     * value adds a length error; a size of 0 or less means no length limit. Values that are not
     * strings only get the base check.
     */
    private void validateAttribute(Persistent object, Attribute attribute, Object value, ArrayList<Message> errors)
    {
        try
        {
            validateObject(object, attribute);
        }
        catch (ValidationException e)
        {
            errors.addAll(e.getReasons());
        }
        
        if (value instanceof String)
        {
            String strValue = (String) value;
            
            if (!StringUtil.isEmptyString(strValue))
            {
                int size = attribute.getSize();
                
                if (size > 0 && strValue.length() > size)
                {
                    errors.add(MessageVSM.LENGTH_TOO_LONG.args(attribute, attribute.getSize()));
                }
            }
            else
            {
                if (attribute.isRequired())
                {
                    errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(attribute.getFormLabel()));
                }
            }
        }
    }

    /**
     * Applies only to a saved supplier with a VSM id that is neither master nor external, and only
     * when the row carries the parent column. With no current parent, naming one is an error.
     * Otherwise the current parent, or its value at the parent column path, must equal the row
     * value converted to that attribute's type; a current parent company A with a row value B
     * raises a parent error.
     */
    private void checkForSupplierParent(Supplier supplierFromDB, HashMap<String, Object> updateValuesByAttributeName) throws ValidationException
    {
    	if (supplierFromDB.getId() != null && _parentLookupAttribute != null && updateValuesByAttributeName.containsKey(_parentLookupAttribute))
    	{
    		if (supplierFromDB.getVsmId() != null && !supplierFromDB.isMaster() && !supplierFromDB.isExternalSupplier())
    		{
    			if (supplierFromDB.getParent() == null)
    			{
    				if (updateValuesByAttributeName.get(_parentLookupAttribute) != null)
    				{
    					throw new ValidationException(MessageVSM.PARENT_SOURCE_SUPPLIER_ERROR);
    				}
    			}
    			else if (ObjectUtil.equals(_parentLookupAttribute, Supplier.PARENT.getName()))
    			{
    			    if (!ObjectUtil.equals(supplierFromDB.getParent(), updateValuesByAttributeName.get(_parentLookupAttribute)))
    			    {
    					throw new ValidationException(MessageVSM.PARENT_ERROR);
    			    }
    			}
    			else
    			{
    			    if (!supplierFromDB.getValue(_parentLookupAttribute).equals(ObjectUtil.getServiceRequestObjectValue(Supplier.DEFINITION.findAttribute(_parentLookupAttribute), updateValuesByAttributeName.get(_parentLookupAttribute), null)))
    			    {
    					throw new ValidationException(MessageVSM.PARENT_ERROR);
    			    }
    			}
    		}
    	}
    }

	/**
	 * Saves the supplier first so its dependents can refer to it, then checks and links the
	 * primary contact and links the addresses and phone numbers back to the supplier with fixed
	 * type codes. A primary contact without a first name, last name or email fails the row.
	 */
	protected void processPostDependentEntities(Persistent object, HashMap<String, Object> updateValuesByAttributeName) throws RMException
	{
		Supplier supplier = (Supplier) object;
		supplier.saveOrUpdate();
		
		ApplicationUser primaryContact = supplier.getPrimaryContact();
		if (primaryContact != null)
		{
			if (primaryContact.getContact().getFirstName() == null)
			{
			    throw new RMException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(Contact.FIRST_NAME));
			}
			
			if (primaryContact.getContact().getLastName() == null)
			{
			    throw new RMException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(Contact.LAST_NAME));
			}
			
			if (primaryContact.getContact().getEmail() == null)
			{
			    throw new RMException(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(Contact.EMAIL));
			}
		
			// A missing display name is built as first name, a space and last name; a missing
			// first name with a last name of Doe gives " Doe" with the leading space kept. With
			// neither name it stays unset.
			if (primaryContact.getDisplayName() == null)
			{
				String displayName = "";
				
				if (primaryContact.getFirstName() != null)
					displayName = primaryContact.getFirstName();
				
				if (primaryContact.getLastName() != null)
					displayName = displayName + " " + primaryContact.getLastName();
				
				if (displayName.trim().length() > 0)
					primaryContact.setDisplayName(displayName);
			}
			
			supplier.convertToSupplierContact(primaryContact, false);
			
			supplier.setPrimaryContact(primaryContact);
		}
	    
	    Address legalAddress = supplier.getLegalAddress();
	    if (legalAddress != null)
	    {
	    	legalAddress.setSupplier(supplier);
	    	legalAddress.setType("legal");
			if (legalAddress.getCountry() != null)
			{
				// The legal address region follows its country, as the primary region does in
				// handleLegalAddress.
				legalAddress.setRegion((Region) legalAddress.getCountry().getRegion());
			}
	    }
	    
	    Address poAddress = supplier.getPoboxAddress();
	    if (poAddress != null)
	    {
	    	poAddress.setSupplier(supplier);
	    	poAddress.setType("pobox");
	    }
	    
	    SupplierPhoneNumber primaryPhoneNumber = supplier.getPrimaryPhoneNumber();
	    if (primaryPhoneNumber != null)
	    {
	    	primaryPhoneNumber.setSupplier(supplier);
	    	primaryPhoneNumber.setType("main");
	    }
	    
	    SupplierPhoneNumber primaryFaxNumber = supplier.getPrimaryFaxNumber();
	    if (primaryFaxNumber != null)
	    {
	    	primaryFaxNumber.setSupplier(supplier);
	    	primaryFaxNumber.setType("fax");
	    }
	}
	
	/**
	 * After the base checks, a row that would be created but carries an id column value is
	 * rejected. Any exception in that check, its own included, is logged and reported as the same
	 * id column error. The parent rules of checkForSupplierParent run last.
	 */
	@Override
	protected void preValidateObject(Persistent object, UploadRow uploadRow,
			HashMap<String, Object> updateValuesByAttributeName)
			throws ValidationException 
	{
	    super.preValidateObject(object, uploadRow, updateValuesByAttributeName);
	    
	    try
        {
            if(isCreateOrUpdate(getLookupValuesByAttributeName()) == 0 && updateValuesByAttributeName.get("id") != null)
        	{
        		throw new ValidationException(MessageVSM.BATCH_ID_COLUMN_EXCEPTION);
        	}
        }
        catch (Exception exception)
        {
            s_log.error(exception);
            throw new ValidationException(MessageVSM.BATCH_ID_COLUMN_EXCEPTION);
        }
	    
		checkForSupplierParent((Supplier)object, updateValuesByAttributeName);
	}

	/**
	 * A supplier written earlier in this batch is returned from the cache by its lookup value.
	 * Otherwise the query includes logically deleted rows but keeps only record state 0 or 2,
	 * which populateStatus uses for Active or Duplicate and for Discontinued, so records in state
	 * 1 are never matched.
	 */
	@Override
	protected Persistent findObject(ObjectQuery<Persistent> objectQuery)
			throws RMException 
	{
		HashMap<String, Object> lookupValuesByAttributeName = getLookupValuesByAttributeName();
		
		Supplier supplier = _supplierCache.get(lookupValuesByAttributeName.get(_lookupAttribute));
		if(supplier != null) return supplier;

		objectQuery.setShowLogicalDeletes(true);
		objectQuery = objectQuery.and((Supplier.RECORD_STATE.isEqualTo(0)).or(Supplier.RECORD_STATE.isEqualTo(2)));
		return super.findObject(objectQuery);
	}

	/**
	 * For supplier entities a cached parent is tried first, from _supplierCache when the parent
	 * and supplier lookups match, or else from _parentSupplierCache. Otherwise it builds a query
	 * matching each given attribute ignoring case, or by null, and appends "Label = value" pairs
	 * to msg separated by commas, for example "Company Name = Acme, City = null". The list may
	 * hold zero or several matches.
	 */
	@Override
	protected ObjectList<? extends Persistent> findEntity(Attribute attribute, HashMap<String, Object> attributesOfEntity, 
			BusinessObjectDefinition<?> entityDefinition, StringBuffer msg)
	{
		if(Supplier.DEFINITION.equals(entityDefinition))
		{
			Supplier parentSupplier = null;
			
			// Keyed by _lookupAttribute because that is also the attribute the parent column
			// names.
			if (_isParentLookupSameAsSupplierLookup)
			{
			    Object lookupValue = attributesOfEntity.get(_lookupAttribute);
			    parentSupplier = _supplierCache.get(lookupValue);
			}
			else
	        {
	            if (_parentLookupAttribute != null)
	            {
	                // Only the last dotted segment of the parent column names the attribute the
	                // parent is matched on.
	                String pLookupAttribute = _parentLookupAttribute.substring(_parentLookupAttribute.lastIndexOf(".") + 1);
	                Object lookupValue = attributesOfEntity.get(pLookupAttribute);
	                if (lookupValue != null)
	                {
	                    parentSupplier = _parentSupplierCache.get(lookupValue);
	                }
                }
	        }
			
    		if(parentSupplier != null)
    		{
    			List parentList = new ArrayList<Supplier>();
    			parentList.add(parentSupplier);
    			return new DefaultObjectList(parentList);
    		}
		}

		ObjectQuery query = entityDefinition.select();
		if(Supplier.DEFINITION.equals(entityDefinition))
		{
			query.setShowLogicalDeletes(true);
			// Same record state filter as findObject, so a parent in state 1 is not found.
			query = query.and((Supplier.RECORD_STATE.isEqualTo(0)).or(Supplier.RECORD_STATE.isEqualTo(2)));
		}
		for (String attributeOfEntity : attributesOfEntity.keySet())
		{
			Object value = attributesOfEntity.get(attributeOfEntity);
			
			if (msg.length() != 0)
			{
				msg.append(", ");
			}
			
			msg.append(entityDefinition.getAttribute(attributeOfEntity).getFormLabel() + " = " + value);
			
			if (value == null)
			{
				query = query.where(entityDefinition.getAttribute(attributeOfEntity).isNull());
			}
			else
			{
				query = query.where(entityDefinition.getAttribute(attributeOfEntity).isEqualToIgnoreCase(value));
			}
		}
		
		// If querying for IndustryCodes, filter by the corresponding IndustryCode.TYPE to get the correct entity.
		if(IndustryCode.DEFINITION.equals(entityDefinition))
		{
			if(Supplier.PRIMARY_NAICS.equals(attribute))
			{
				query = query.where(IndustryCode.TYPE.isEqualTo("industry"));
			}
			else if(Supplier.PRIMARY_SIC.equals(attribute))
			{
				query = query.where(IndustryCode.TYPE.isEqualTo("sic"));
			}
		}
		
		ObjectList entityList = query.execute();
			
		return entityList;
	}

	/**
	 * Normalizes the approved and fiscal-year-end values, lets the base class copy the values,
	 * then maps the status to a record state. Errors found before the base copy are thrown only at
	 * the end, after the object has already been changed.
	 */
	@Override
	protected void populateObject(Persistent object, HashMap<String, Object> updateValuesByAttributeName) throws RMException
	{
		List<Message> errors = new ArrayList<Message>();
		Supplier supplier = (Supplier)object;
		
		// A discontinued mastered supplier cannot be set back to active unless the status attribute is trusted.
		// Statuses are compared ignoring case, as populateStatus maps them.
		if ("Discontinued".equalsIgnoreCase(supplier.getStatus()) && supplier.getVsmId() != null && updateValuesByAttributeName.get(Supplier.STATUS.getName()) != null
			&& ((String) updateValuesByAttributeName.get(Supplier.STATUS.getName())).equalsIgnoreCase("Active") && !_isStatusAttributeTrusted)
		{
			errors.add(MessageVSM.DISCONTINUED_MASTERED_SUPPLIER);
		}
		
		Boolean approved = supplier.isApproved();
		// An existing supplier with no approved value keeps its current flag; a String value is
		// turned into a Boolean.
		if (supplier.getId() != null && updateValuesByAttributeName.get(Supplier.APPROVED.getName()) == null)
		    updateValuesByAttributeName.put(Supplier.APPROVED.getName(), approved);
		else if (updateValuesByAttributeName.get(Supplier.APPROVED.getName()) instanceof String) {
            String approvedAttribute = (String) updateValuesByAttributeName.get(Supplier.APPROVED.getName()); 
		    updateValuesByAttributeName.put(Supplier.APPROVED.getName(), ObjectUtil.getServiceRequestBoolean(approvedAttribute));
		}
		
		// The fiscal year end is removed, parsed and put back as an Integer or null. "6" and "6.0"
		// give 6, and "6.9" is truncated to 6. A non-numeric string is matched against the
		// untranslated display texts, and the result must be one of the validation values. A value
		// given but not resolved adds an error and is stored as null.
		if (updateValuesByAttributeName.containsKey(Supplier.FISCAL_YEAR_END.getName()))
		{
			Object value = updateValuesByAttributeName.remove(Supplier.FISCAL_YEAR_END.getName());
			Integer fiscalYearEnd = null;
			if(value instanceof String)
			{
				try
				{
					fiscalYearEnd = (int) Double.valueOf((String)value).doubleValue();
				}
				catch(NumberFormatException nfe)
				{
					for (ValidationValue validationValue : Supplier.FISCAL_YEAR_END.getValidationValues())
					{
						if(validationValue.getDisplayValue().getUnTranslatedText().equals(value))
						{
							fiscalYearEnd = (Integer) validationValue.getValue();
							break;
						}
					}
				}
			}
			else if(value instanceof Integer)
			{
				fiscalYearEnd = (Integer) value;
			}
			else if(value instanceof Number)
			{
				fiscalYearEnd = ((Number)value).intValue();
			}
			if(fiscalYearEnd != null)
			{
				boolean validFYE = false;
				for (ValidationValue validationValue : Supplier.FISCAL_YEAR_END.getValidationValues())
				{
					if(fiscalYearEnd.equals(validationValue.getValue()))
					{
						validFYE = true;
						break;
					}
				}
				if(!validFYE) fiscalYearEnd = null;
			}
			if(value != null && fiscalYearEnd==null)
			{
				errors.add(MessageVSM.SPECIFIED_FISCAL_YEAR_END_IS_INVALID_OBJECT.args(value));
			}
			updateValuesByAttributeName.put(Supplier.FISCAL_YEAR_END.getName(), fiscalYearEnd);
		}
		
		super.populateObject(object, updateValuesByAttributeName);
		
		// Record states from before and after the status mapping feed the activate/discontinue
		// tracking.
		int oldRecordState = supplier.getRecordState().intValue();
		populateStatus(supplier);
		int newRecordState = supplier.getRecordState().intValue();
		
		if(isFieldDetailTrackingEnabled())
		{
			supplier.createActivateDicontinuedTracking(oldRecordState, newRecordState);
		}
		
		// Record state 2 is what populateStatus sets for Discontinued; in that case the manager's
		// contacts-and-users step runs for the supplier.
		if (supplier.getRecordState().intValue() == 2)
		{
			SupplierManager.getInstance().activateContactsAndUsers(supplier, false);
		}
		
		if(!errors.isEmpty())
		{
			throw new ValidationException(errors);
		}
	}
	
	/**
	 * Status is left out of per-attribute field tracking; populateObject records the record-state
	 * change instead when field detail tracking is on.
	 */
	@Override
    protected void createFieldTrackingForEachAttribute(Persistent object, Attribute attribute) throws PersistenceException
    {
		if(!attribute.equals(Supplier.STATUS))
		{
		   super.createFieldTrackingForEachAttribute(object, attribute);
		}
    }
	
	/**
	 * Maps the status to a record state ignoring case: Discontinued to 2, Active and Duplicate to
	 * 0, Deleted to 1. Any other text leaves the record state as it was, and a null status becomes
	 * Active with state 0.
	 */
	private void populateStatus(Supplier supplier)
	{
		String status = supplier.getStatus();
		if(status != null)
		{
			if (status.equalsIgnoreCase("Discontinued"))
			{
				supplier.setRecordState(2);
			}
			else if (status.equalsIgnoreCase("Active"))
			{
				supplier.setRecordState(0);
			}						
			else if (status.equalsIgnoreCase("Duplicate"))
			{
				supplier.setRecordState(0);
			}
			else if (status.equalsIgnoreCase("Deleted"))
			{
				supplier.setRecordState(1);
			}
		}
		else
		{
			supplier.setStatus("Active");
			supplier.setRecordState(0);
		}
	}

    /**
     * After the base write, a supplier that got a key is cached when isParentCacheRequired holds,
     * under its lookup value and, when the parent is matched on another attribute, under its own
     * value of that attribute. A later row with the same value replaces the earlier entry.
     */
    @Override
    protected String doCreateOrUpdate(Persistent object, int isCreateOrUpdate) throws RMException
	{
		String key = super.doCreateOrUpdate(object, isCreateOrUpdate);
		
		if(key != null && object instanceof Supplier && isParentCacheRequired())
		{
			_supplierCache.put(object.getValue(_lookupAttribute), (Supplier)object);
			
			if (_parentLookupAttribute != null && !_isParentLookupSameAsSupplierLookup)
			{
			    String pLookupAttribute = _parentLookupAttribute.substring(_parentLookupAttribute.lastIndexOf(".") + 1);

				// For a parent column ending in .erpNumber this is the supplier's own ERP number,
				// so a later row naming it as parent is found through _parentSupplierCache.
				Object parentKey = object.getValue(pLookupAttribute);
				
				if(parentKey != null)
				{
					_parentSupplierCache.put(parentKey, (Supplier)object);
				}
			}

		}
		return key;
	}
	
	/**
	 * Runs the data source processor on every cached supplier, passing the field detail tracking
	 * flag, and returns their primary contacts for indexing when the user search index is enabled.
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	private List<ApplicationUser> processSuppliers()
	{
        EnterpriseSolrSearchServer indexServer = EnterpriseSolrSearchServer.getInstance();
        boolean indexEnabledForUser = indexServer.isSearchIndexEnabled(ApplicationUser.DEFINITION);
        List<ApplicationUser> indexableContacts = new ArrayList<ApplicationUser>();
        for(Supplier s: _supplierCache.values())
        {
            ApplicationUser primaryContact = s.getPrimaryContact();
            if ((primaryContact != null) && indexEnabledForUser)
            {
                indexableContacts.add(primaryContact);
            }

    		DataSourceProcessorManager processorManager = DataSourceProcessorManager.getInstance();
    		processorManager.setBatchUploadFieldTracking(isFieldDetailTrackingEnabled());
    		processorManager.processSupplier(s, false, false);
    	}
        
        return indexableContacts;
	}
	
	/**
	 * Once a batch is committed, processes and indexes the cached suppliers and their contacts,
	 * then clears both caches. An indexing failure is logged and the method returns early,
	 * skipping the cache clearing and the rule queue write. With active rules the committed rows
	 * are queued for the rule processor.
	 */
	protected void onPostBatchCommit(List<UploadRow> committedRows) throws PersistenceException
	{
		if (_supplierCache.size() > 0)
		{
			EnterpriseSolrSearchServer indexServer = EnterpriseSolrSearchServer.getInstance();
			boolean indexEnabledForSupplier = indexServer.isSearchIndexEnabled(_bod);
			List<ApplicationUser> indexableContacts = processSuppliers();
			

			try
			{
				if (indexEnabledForSupplier)
				{
					indexServer.addOrUpdateDocuments(_supplierCache.values());
				}
				if (indexableContacts.size() > 0)
				{
					indexServer.addOrUpdateDocuments(indexableContacts);
					indexableContacts.clear();
				}
			}
			catch (Exception e)
			{
				s_log.error("Error while indexing suppliers", e);
				return;
			}
			
    		_supplierCache.clear();
    		_parentSupplierCache.clear();
		}
		
		if (_dsHasActiveRules)
		{
            // The data source is handed over again before each write, since
            // reInitForNextTransaction and onUploadRowRollback may have reloaded it.
            _ruleProcessor.setDataSource(_dataSource);
			_ruleProcessor.writeToDataSourceRuleProcessDataQueue(committedRows);
		}
	}
	
    @Override
    protected void reInitForNextTransaction() throws PersistenceException
    {
        super.reInitForNextTransaction();
        
        // after the super call the transaction has been flushed, we can be sure that the datasource
        // was saved at this point.
        _dataSource = (DataSource) DataSource.findByKey(_dsId);
    }
    
    /**
     * Rolled-back suppliers are not in the database, so both caches are dropped before the base
     * rollback. The data source is then reloaded and given to the rule processor; a reload failure
     * is only logged, and the old references stay in use.
     */
    @Override
    protected void onUploadRowRollback()
    {
        _supplierCache.clear();
        _parentSupplierCache.clear();
        super.onUploadRowRollback();
        
        try
        {
            _dataSource = (DataSource) DataSource.findByKey(_dsId);
            _ruleProcessor.setDataSource(_dataSource);
        }
        catch (PersistenceException e)
        {
            s_log.error("Failed to refresh data source after batch batch rollback", e);
        }
    }
    
	/**
	 * True when batch commits are on and at least one of the two lookup attribute names is known.
	 */
	private boolean isParentCacheRequired()
	{
		if(_enableBatchCommits && (_lookupAttribute != null || _parentLookupAttribute != null)) return true;
		return false;
	}

	/**
	 * When the row has a phone or fax column but gives no value for it, the supplier's existing
	 * number is removed, its keys are dropped from the values so the base copy does not bring it
	 * back, and an update from the old value to null is tracked. A column the row leaves out does
	 * not touch the number.
	 */
	protected void processPreDependentEntities(Persistent object, HashMap<String, Object> updateValuesByAttributeName)
			throws RMException
	{
		Supplier supplier = (Supplier) object;
		
		if((updateValuesByAttributeName.containsKey(Supplier.PRIMARY_PHONE_NUMBER) 
		        || updateValuesByAttributeName.containsKey(Supplier.primaryPhoneNumber().number().getFullName()))
				&& updateValuesByAttributeName.get(Supplier.PRIMARY_PHONE_NUMBER.getName()) == null
				&& updateValuesByAttributeName.get(Supplier.primaryPhoneNumber().number().getFullName()) == null)
		{
			if(supplier.getPrimaryPhoneNumber() != null)
			{
				SupplierPhoneNumber oldValue = supplier.getPrimaryPhoneNumber();
				supplier.setPrimaryPhoneNumber(null);

				updateValuesByAttributeName.remove(Supplier.PRIMARY_PHONE_NUMBER.getName());
				updateValuesByAttributeName.remove(Supplier.primaryPhoneNumber().number().getFullName());
				
				FieldTracking.createTrackingForUpdate(supplier, Supplier.PRIMARY_PHONE_NUMBER, oldValue, null).saveOrUpdate();
			}
		}
		
		if((updateValuesByAttributeName.containsKey(Supplier.PRIMARY_FAX_NUMBER) 
		        || updateValuesByAttributeName.containsKey(Supplier.primaryFaxNumber().number().getFullName()))
				&& updateValuesByAttributeName.get(Supplier.PRIMARY_FAX_NUMBER.getName()) == null
				&& updateValuesByAttributeName.get(Supplier.primaryFaxNumber().number().getFullName()) == null)
		{
			if(supplier.getPrimaryFaxNumber() != null)
			{
				SupplierPhoneNumber oldValue = supplier.getPrimaryFaxNumber();
				supplier.setPrimaryFaxNumber(null);
				
				updateValuesByAttributeName.remove(Supplier.PRIMARY_FAX_NUMBER.getName());
				updateValuesByAttributeName.remove(Supplier.primaryFaxNumber().number().getFullName());
				
				FieldTracking.createTrackingForUpdate(supplier, Supplier.PRIMARY_FAX_NUMBER, oldValue, null).saveOrUpdate();
			}
		}
		
		
	}
	
}
