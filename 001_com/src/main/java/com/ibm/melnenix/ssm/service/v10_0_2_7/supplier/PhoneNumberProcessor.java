/*
 * Manages a supplier's phone numbers through web service calls: it creates, updates or deletes one
 * number, replaces a supplier's whole list, and lists numbers. Single-number calls resolve the
 * supplier and the stored number and check the request against the stored state. They then run the
 * number through an inner batch processor in a batch-mode persistence session and re-run supplier
 * mastering before the last commit. The list update matches stored numbers against incoming ones,
 * deletes the unmatched, and upserts each incoming number. The outer _supplier and _dataSource
 * fields are shared state: public methods set them and the inner processors read them.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.supplier;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ObjectLocator;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_7.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.BusinessObjectCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.SupplierPhoneNumberCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.PersistentResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.PhoneNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.PhoneNumberKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.SupplierKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result.SupplierPhoneNumberResults;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.app.mdm.phonenumber.action.DeleteSupplierPhoneAction;
import com.jalvolio.app.mdm.phonenumber.batch.PhoneNumberBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.SupplierPhoneNumber;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * Exposed functionalities to manage Supplier phone numbers
 *
 */

public class PhoneNumberProcessor extends WebServiceProcessor {
      
  /**
   * Shared with the inner processors. It can start as null, and initForPhoneOperation then fills
   * it from the supplier.
   */
  private DataSource              _dataSource;
  /**
   * Every path that touches phone numbers needs this supplier. The public single-number methods
   * reassign it on each call from the key they are given.
   */
  private Supplier                _supplier;

    
  /**
   * The list update reads _supplier.getPhoneNumbers() directly, so it needs a supplier and data
   * source set here.
   */
  public PhoneNumberProcessor(Supplier supplier,DataSource dataSource,boolean isCreate,boolean ignoreNullFields) {
    super(SupplierPhoneNumber.DEFINITION);
    _dataSource = dataSource;
    _supplier = supplier;
    setIgnoreNullFields(ignoreNullFields);
    setIsCreate(isCreate);
  }
  
  /**
   * Leaves _supplier and _dataSource null. The create, update and delete methods fill them from
   * their arguments before using them.
   */
  public PhoneNumberProcessor(boolean isCreate,boolean ignoreNullFields) {
    super(SupplierPhoneNumber.DEFINITION);
    setIgnoreNullFields(ignoreNullFields);
    setIsCreate(isCreate);
  }


  /**
   * A non-static inner class, so each instance reads and writes the enclosing processor's
   * _supplier and _dataSource instead of keeping its own copies.
   */
  protected class PhoneNumberServiceProcessor extends PhoneNumberBatchProcessor{

	  /**
	   * The incoming number whose row is being uploaded. populateObject reads its primary flag to
	   * decide which supplier primary to set.
	   */
	  private PhoneNumber _currentPhoneNumber;
        /**
         * Holds the last result of isCreateOrUpdate, so populateObject can tell this row's outcome
         * without looking it up again.
         */
        private int _isCreateOrUpdate;
	  
	  public PhoneNumberServiceProcessor(){
		  setBusinessObjectDefinition(SupplierPhoneNumber.DEFINITION);
	  }

    /**
     * Some attributes reference a business object and already carry a loaded Persistent value,
     * such as the supplier added as SUPPLIER. For each of these, the entry that super built is
     * replaced with a map holding only that value. findEntity then hands the object back as is
     * instead of searching for it.
     */
    protected HashMap<Attribute,HashMap<String,Object>> getEntityMap(HashMap<String,Object> updateValuesByAttributeName){
    	HashMap<Attribute, HashMap<String, Object>> entityMap = super.getEntityMap(updateValuesByAttributeName);
    	
    	for(String attributePathName:updateValuesByAttributeName.keySet()){
            Attribute attribute = _bod.getAttribute(attributePathName);
            if( attribute.getType() instanceof BusinessObjectDefinition
            	&& updateValuesByAttributeName.get(attributePathName) instanceof Persistent ){
            	HashMap<String,Object> attributesOfEntity = new HashMap<String,Object>();
            	
            	attributesOfEntity = new HashMap<String,Object>();
            	entityMap.put(attribute, attributesOfEntity);
            	attributesOfEntity.put(attributePathName, updateValuesByAttributeName.get(attributePathName));
            }
    	}
    	
    	return entityMap;
    }
    
    /**
     * When the value is already a Persistent, it returns a one-element list around it and skips
     * the lookup. Otherwise the superclass searches as usual.
     */
    protected ObjectList<? extends Persistent> findEntity(Attribute attribute,HashMap<String,Object> attributesOfEntity,BusinessObjectDefinition<?> entityDefinition,StringBuffer msg){
    	ObjectList<? extends Persistent> entityList;
    	
        if( attribute.getType() instanceof BusinessObjectDefinition
        	&& attributesOfEntity.get(attribute.getName()) instanceof Persistent ){
        	entityList = new DefaultObjectList(Collections.singletonList((Persistent)attributesOfEntity.get(attribute.getName())));
        } else {
        	entityList = super.findEntity(attribute,attributesOfEntity,entityDefinition,msg);
        }
        
        return entityList;
    }
    
    /**
     * Flow: delete stored numbers that have no incoming match, clear both supplier primaries, then
     * upsert every incoming number. A null list returns with no changes when nulls are ignored.
     * Otherwise it counts as an empty list, which deletes every stored number that validation
     * allows.
     */
    protected void update(List<PhoneNumber> phoneNumbers)
         throws RMException{

         validateDataSource(_dataSource);

         // Re-reads the definition from the metadata manager at call time, in place of the one set
         // in the constructor.
         setBusinessObjectDefinition((BusinessObjectDefinition)MetadataManager.getInstance().getType(SupplierPhoneNumber.DEFINITION.getClassName()));
         
         if(phoneNumbers == null) {
              if(isIgnoreNullFields()) {
                   return;
              } else {
                   phoneNumbers = new ArrayList<PhoneNumber>();
              }
         }
         
         //get list pojos to delete
         ArrayList<SupplierPhoneNumber>  phone2Remove = new ArrayList<SupplierPhoneNumber>();
              
         // Caches the resolved stored object for each incoming number, so getPojo resolves each
         // incoming number at most once across the stored numbers.
         Map<PhoneNumber,SupplierPhoneNumber> convertedPhoneNumbers = new HashMap<PhoneNumber,SupplierPhoneNumber>(); 
         for(SupplierPhoneNumber phoneNumber:_supplier.getPhoneNumbers()){
        	 if(getPojo(phoneNumber, phoneNumbers,convertedPhoneNumbers) == null) {
        		 phone2Remove.add(phoneNumber);
        	 }
         }
         
         // These start as the supplier's current primaries. Any one still non-null after the loop
         // below is not being replaced and is passed to validation as the primary that stays.
         SupplierPhoneNumber currentPrimaryFaxNumber = _supplier.getPrimaryFaxNumber();
         SupplierPhoneNumber currentPrimaryPhoneNumber = _supplier.getPrimaryPhoneNumber();

         //clear the current primaries that are replaced by incoming primary numbers
         for(PhoneNumber phone:phoneNumbers){
              // The fax match here ignores case, as getType does, so an incoming primary "FAX"
              // clears the current primary fax.
              if(phone.isPrimary() && "fax".equalsIgnoreCase(phone.getType())){
                   currentPrimaryFaxNumber = null;
              } else if (phone.isPrimary()){
                   currentPrimaryPhoneNumber = null;
              }
              
              // Once both are cleared, no later number can change the result, so the scan stops
              // early.
              if(currentPrimaryFaxNumber == null && currentPrimaryPhoneNumber == null){
                   break;
              }
         }
         
         //validate user can perform add and removes
         validateUserCanChangeSupplierCollection(_supplier.isMaster(),currentPrimaryFaxNumber,currentPrimaryPhoneNumber,phone2Remove,_supplier.getPhoneNumbers(),phoneNumbers);
         
         //do remove
         DataAction action = SupplierPhoneNumber.DEFINITION.createDataAction(DeleteSupplierPhoneAction.class);
         for(SupplierPhoneNumber phoneNumber:phone2Remove){
              //fill key
              setBusinessObjectKey(new PhoneNumberKey(phoneNumber));
              
              performAction(phoneNumber,action);
         }
         
         // Both primaries are cleared before the upserts. Only incoming numbers flagged primary
         // set them again, in populateObject.
         _supplier.setPrimaryPhoneNumber(null);
         _supplier.setPrimaryFaxNumber(null);
         
         //do add or updates
         for(PhoneNumber phone:phoneNumbers){
              // The same processor uploads every number, so the row state is reset before each
              // one.
              initRow();
              update(phone);
         }

    }//update

	/**
	 * Upserts one number as a single upload row and returns its ID. With an internal id, ID gets
	 * the flag true and the data source app id gets false. Without one, the data source app id
	 * gets true. In both cases exactly one of the two is flagged.
	 */
	protected Long update(PhoneNumber phone)
		         throws RMException, UploadException {

		               _currentPhoneNumber = phone;

		         setBusinessObjectKey(phone);

		         if(phone.getInternalId() != null){
		             addAttributeValue(SupplierPhoneNumber.ID, phone.getInternalId(), true);
		             addAttributeValue(SupplierPhoneNumber.DATA_SOURCE_APP_ID, phone.getDataSourceAppId(), false);
		         } else {
		            addAttributeValue(SupplierPhoneNumber.DATA_SOURCE_APP_ID, phone.getDataSourceAppId(), true);
		         }
		         addAttributeValue(SupplierPhoneNumber.SUPPLIER,_supplier,false);
		         // Primary numbers typed "FAX" or "Main" in any case are stored as lower case
		         // "fax" or "main", which the case-sensitive check in populateObject depends on.
		         addAttributeValue(SupplierPhoneNumber.TYPE, getType(phone), false);
		         addAttributeValue(SupplierPhoneNumber.NUMBER, phone.getNumber(), false);

		        addCustomAttributes();

		        try {
		             //create upload row
		             getLookupAttributes().clear();
		              getColumnsByLabelOrIndex().clear();
		              ServiceUploadRow uploadRow = createServiceUpLoadRow(getColumnsByLabelOrIndex(),_dataSource);
		              getLookupAttributes().addAll(getKeyAttributes());
		              validateDataSource(_dataSource);
		              init(_dataSource, 1);
		              uploadRow.getBatchUploadDefinition().setEnableFieldDetailTracking(GatewayProperties.isSupplierFieldTrackingEnabledForWebservices());
		              initPhoneNumberUpload(uploadRow.getBatchUploadDefinition());
		              uploadRow(uploadRow);
		             // Converts the row key into the ID attribute's value type, which gives the ID
		             // of the number that was created or updated.
		             return (Long)SupplierPhoneNumber.ID.getType().toValue(uploadRow.getKey());
		        } catch (UploadRowErrorException ure) {
		             // Row errors and skipped rows both surface as RMException, keeping their
		             // reason and cause.
		             throw new RMException(ure.getReason(), ure.getCause());
		        } catch (UploadRowSkippedException uls) {
		             throw new RMException(uls.getReason(), uls.getCause());
		        }
	}//update

	/**
	 * Writes the outer _dataSource when it is missing, so any inner processor created later sees
	 * it. Then it checks that adding this one number, with nothing removed, is allowed.
	 */
	protected void initForPhoneOperation(PhoneNumber phone) throws RMException{
       if(_dataSource == null && _supplier != null){
              _dataSource = _supplier.getDataSource();
       }
       
       //validate user can change the supplier phone numbers
       validateUserCanChangeSupplierCollection(_supplier.isMaster(),_supplier.getPrimaryPhoneNumber(),_supplier.getPrimaryFaxNumber(),new ArrayList<SupplierPhoneNumber>(),_supplier.getPhoneNumbers(),Arrays.asList(phone));
	}//initForPhoneOperation

    /**
     * Stores the result before returning it, because populateObject runs later for the same row
     * and needs it.
     */
    public int isCreateOrUpdate(HashMap<String,Object> lookupValuesByAttributeName) throws RMException{
        _isCreateOrUpdate = super.isCreateOrUpdate(lookupValuesByAttributeName);
        return _isCreateOrUpdate;
    }

    /**
     * After the superclass fills the object, an incoming primary becomes the supplier's primary
     * fax if the stored type is exactly "fax", and otherwise the primary phone. Propagation to
     * source suppliers happens only when the recorded result is 1 and the supplier is a master.
     */
    protected void populateObject(Persistent object,HashMap<String,Object> updateValuesByAttributeName) throws RMException{
        super.populateObject(object, updateValuesByAttributeName);
        SupplierPhoneNumber phone = (SupplierPhoneNumber)object;
        if(_currentPhoneNumber.isPrimary() && "fax".equals(phone.getType())){
            _supplier.setPrimaryFaxNumber(phone);
        } else if (_currentPhoneNumber.isPrimary()){
            _supplier.setPrimaryPhoneNumber(phone);
        }
        
        if (1 == _isCreateOrUpdate && _supplier.isMaster()){
            phone.propagateToSourceSuppliers();
        }
    }//populateObject

	 /**
	  * Returns the first incoming number whose resolved stored object matches mdm under
	  * ObjectUtil.equals, or null if none does. An RMException from resolve is caught and null is
	  * cached for that number. Example: with three stored and two incoming numbers, at most two
	  * resolves run instead of six.
	  */
	 private PhoneNumber getPojo(SupplierPhoneNumber mdm,List<PhoneNumber> phoneNumbers,Map<PhoneNumber,SupplierPhoneNumber> convertedPhoneNumbers){
	   
		 for(PhoneNumber pojo:phoneNumbers){
			 
			 if(!convertedPhoneNumbers.containsKey(pojo)){
			     SupplierPhoneNumber convertedPojo = null;
			     try{
			       convertedPojo = (SupplierPhoneNumber)pojo.resolve(new SupplierPhoneNumberCriteria(new SupplierKey(_supplier.getId()),pojo));
			     } catch (RMException rme) {}
			     convertedPhoneNumbers.put(pojo, convertedPojo);
			}
			 
			if(ObjectUtil.equals(mdm, convertedPhoneNumbers.get(pojo))){
	           return pojo;
	         }
	     }
	   
	   return null;
	 }//getPojo
	 
    /**
     * When a Supplier is looked up and _supplier is set, the answer is always that supplier, so no
     * search runs for the parent.
     */
    @SuppressWarnings("unchecked")
    protected ObjectList<? extends Persistent> findEntity(HashMap<String,Object> attributesOfEntity,BusinessObjectDefinition<?> entityDefinition,StringBuffer msg){
    	 if(Supplier.DEFINITION.equals(entityDefinition) && _supplier != null){
    		List<Supplier> parentList = new ArrayList<Supplier>();
    		parentList.add(_supplier);
    		return new DefaultObjectList(parentList);
    	 }
    	 
    	 return super.findEntity(attributesOfEntity, entityDefinition, msg);
    }//findEntity

  }//PhoneNumberServiceProcessor


  /**
   * Get the primary or main based on what the user selected
   */
  private String getType(PhoneNumber phone){
         if(phone.isPrimary() && "fax".equalsIgnoreCase(phone.getType())){
               return "fax";
         } else if(phone.isPrimary() && "main".equalsIgnoreCase(phone.getType())){
               return "main";
         }
         return phone.getType();
  }//getType


  public void update(List<PhoneNumber> phoneNumbers)
         throws RMException{
       // A fresh inner processor for each call, so no row state carries over from earlier calls.
       PhoneNumberServiceProcessor form = new PhoneNumberServiceProcessor();
       form.update(phoneNumbers);
  }//update




  protected class SupplierPhoneNumberServiceForm extends WebServiceFormProcessor<SupplierPhoneNumber>{
    protected SupplierPhoneNumberServiceForm(){
        super(SupplierPhoneNumber.DEFINITION);
    }
  }

  /**
   * Created on first use and cached in the inherited field, so later calls get the same form
   * processor.
   */
  protected WebServiceFormProcessor getWebServiceFormProcessor(){
    if (_wsFromProcessor == null){
      _wsFromProcessor = new SupplierPhoneNumberServiceForm();
    }
    return _wsFromProcessor;
  }

  
  /**
   * Create a PhoneNumber
   */
  public long create(SupplierKey supplier,PhoneNumber phoneNumber) throws RMException{
        validateParameterNotNull(supplier, new Message("supplier"));
        validateParameterNotNull(phoneNumber, new Message("phoneNumber"));
        _supplier = (Supplier)supplier.resolve(false);      
      
      SupplierPhoneNumberKey supplierPhone = new SupplierPhoneNumberKey(supplier,phoneNumber);
      SupplierPhoneNumber mdmPhone = resolve(supplierPhone);
      
      if(mdmPhone != null){
            throw new RMException(MessageWS.CREATE_ALREADY_EXISTS_ERROR.args(getBusinessObjectDefinition().getSimpleName(),supplierPhone.getKeyIdentifier()));
      }
      
      //do create
        return updateinBatchMode(phoneNumber);      
  }//create
  
  /**
   * @param phoneNumber Phone number to be created
   * @return new phone number Id
   * @throws RMException
   */
  private long updateinBatchMode(PhoneNumber phoneNumber) throws RMException{
    // Set only after the second commit succeeds. Any exception before that, including the wrapped
    // mastering error, leads to rollbackInstance in the finally block.
    boolean isCommittedSuccessfully = false;
    try {
      PersistenceService.enableThreadLocalCache();
      PersistenceService.enableBatchMode();
      
      PhoneNumberServiceProcessor processor = new PhoneNumberServiceProcessor();
      // Its effect lives in the outer _dataSource, which the processor created on the next line
      // reads.
      processor.initForPhoneOperation(phoneNumber);
      long createdPhoneNumber = new PhoneNumberServiceProcessor().update(phoneNumber);
      PersistenceService.batchCommit();
      try{
        //to trigger mastering from the supplier. now you are sure that supplier is already in the db.
        _supplier.setApplyautoMasterCreateRule(true);
        // Mastering runs only after the first batch commit has written the number, and the second
        // commit saves whatever mastering changed.
        DataSourceProcessorManager.getInstance().processSupplier(_supplier,false,false);
        PersistenceService.batchCommit();
        isCommittedSuccessfully = true;
      } catch (RMException rme) {
        throw new RMException(MessageWS.SUPPLIER_CREATED_EXCEPTION_DURING_MASTERING,rme);
      }
      return createdPhoneNumber;
    } finally {
      //rollback if there is an exception.
      if (!isCommittedSuccessfully) {  
        PersistenceService.rollbackInstance();
      }
      // Runs whether or not the commits succeeded, so the thread-local cache never outlives this
      // call.
      PersistenceService.clearThreadLocalCache();
    }
    
  }//updateinBatchMode

  
  /**
   * Update a PhoneNumber
   */
  public void update(SupplierKey supplier,PhoneNumber phoneNumber) throws RMException{
      // When nulls are ignored and the type is missing, the stored type is copied in before the
      // primary checks.
      SupplierPhoneNumber mdmPhoneNumber = validatePhoneNumber(supplier,phoneNumber);

      if(isIgnoreNullFields() && phoneNumber.getType() == null){
        phoneNumber.setType(mdmPhoneNumber.getType());
      }

      //Primary Address type cannot be changed
      if(mdmPhoneNumber.getIsPrimary() && !ObjectUtil.equalsIgnoreCase(mdmPhoneNumber.getType(), getType(phoneNumber))){
        throw new RMException(MessageWS.PRIMARY_ADDRESS_PHONE_TYPE_CANNOT_BE_CHANGED.args(mdmPhoneNumber.getType(),getType(phoneNumber)));
      }
      
      //cannot set as false
      if(mdmPhoneNumber.getIsPrimary() && !phoneNumber.isPrimary()){
            throw new RMException(MessageWS.PRIMARY_ADDRESS_PHONE_CANNOT_BE_UPDATED_NOT_PRIMARY);
      }
      
      updateinBatchMode(phoneNumber);      
  }//update

  /**
   * Delete a PhoneNumber
   */
  public void delete(SupplierKey supplier,PhoneNumberKey phoneNumber) throws RMException{
    SupplierPhoneNumber mdmPhoneNumber = validatePhoneNumber(supplier,phoneNumber);
      
    if(mdmPhoneNumber.getIsPrimary()){
      throw new RMException(MessageWS.SUPPLIER_DELETE_PHONE_ADDRESSES);
    }
    
    
    DataAction action = SupplierPhoneNumber.DEFINITION.createDataAction(DeleteSupplierPhoneAction.class);
    performAction(mdmPhoneNumber,action);
    PersistenceService.getInstance().commit();
  }//delete
  
  
  /**
   * The supplier key may be null. The supplier is then taken from the stored number. When a
   * supplier is given and differs from the number's owner, the call fails.
   */
  private SupplierPhoneNumber validatePhoneNumber(SupplierKey supplier,PhoneNumberKey phoneNumber) throws RMException{
      validateParameterNotNull(phoneNumber, new Message("phoneNumber"));
      
      if(supplier != null ){
        _supplier = (Supplier)supplier.resolve(false);
      }
      
      SupplierPhoneNumber mdmPhoneNumber = null;
      SupplierPhoneNumberKey supplierPhoneNumber = new SupplierPhoneNumberKey(supplier,phoneNumber);
      mdmPhoneNumber = resolve(supplierPhoneNumber);
      
      if(mdmPhoneNumber == null){
          throw new RMException(MessageWS.LOCATED_0_OBJECTS_EXCEPTION.args(getBusinessObjectDefinition().getSimpleName(),supplierPhoneNumber.getKeyIdentifier()));
      }
      
      //validate supplier
      if(_supplier == null){
        _supplier = mdmPhoneNumber.getSupplier();
      }else if(!ObjectUtil.equals(_supplier, mdmPhoneNumber.getSupplier())){
        throw new RMException(MessageWS.SUPPLIER_PHONER_NUMBER_NOT_SUPPLIER.args(_supplier.toDisplay(),mdmPhoneNumber.getSupplier().toDisplay()));
      }
      
      return mdmPhoneNumber;
  }//validatePhoneNumber
  
  

  /**
   * Returns null for a null key or for no match, the single object for one match, and throws for
   * more than one.
   */
  private SupplierPhoneNumber resolve(SupplierPhoneNumberKey phoneNumber) throws RMException{
	
	PersistentResults results = null;
	if (phoneNumber != null) {
		phoneNumber.validate();
		results = new ObjectLocator(phoneNumber.getBusinessObjectCriteria()).find();
	}
	if (results == null || results.getTotalCount() == 0){
		return null;
	} else if (results.getTotalCount() == 1) {
		return (SupplierPhoneNumber)results.getResults().get(0);
	} else {
        throw new RMException (MessageWS.LOCATED_MANY_OBJECTS_EXCEPTION.args(Supplier.DEFINITION.getSimpleName(),phoneNumber.getKeyIdentifier()));
    }
  }
  
  /**
   * A phone key scoped to one supplier. It copies the given key's custom attributes, data source
   * app id and internal id, and leaves them unset when that key is null.
   */
  private class SupplierPhoneNumberKey extends PhoneNumberKey{

        private SupplierKey _supplier;
        
        private SupplierPhoneNumberKey(SupplierKey supplier,PhoneNumberKey phoneNumber){
            _supplier = supplier;
            if(phoneNumber != null){
                setCustomAttributes(phoneNumber.getCustomAttributes());
                setDataSourceAppId(phoneNumber.getDataSourceAppId());
                setInternalId(phoneNumber.getInternalId());
            }
        }
        
        @Override
        public BusinessObjectCriteria getBusinessObjectCriteria() throws RMException{
            return new SupplierPhoneNumberCriteria(this._supplier,this);
        }
        
        /**
         * The identifier includes the supplier, so error messages name both the supplier and the
         * number's own key.
         */
        public String getKeyIdentifier(){
          return buildIdentifier(
              buildAttributeIdentifier(SupplierPhoneNumber.SUPPLIER,this._supplier,getAttributeIdentifiers())
              );
        }
  }

    /**
     * Resolves the supplier before searching, then wraps the criteria search result in a
     * SupplierPhoneNumberResults.
     */
    public SupplierPhoneNumberResults getPhoneNumbers(SupplierKey supplier,Criteria phoneNumberCriteria) throws RMException{  
        validateParameterNotNull(supplier, new Message("supplier"));
        supplier.resolve(false);
        return new SupplierPhoneNumberResults(new SupplierPhoneNumberCriteria(supplier,phoneNumberCriteria).find(true));
    }
  
}
