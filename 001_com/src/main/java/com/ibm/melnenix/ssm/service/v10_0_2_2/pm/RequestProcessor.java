/*
 * Turns web-service create, update and delete calls on a request into the batch-upload machinery.
 * create() and update() first record the SUBMITTED value among the enclosing processor's attribute
 * values. They then build the inner batch processor, whose uploadRow() passes itself back to
 * performUpload. The inner processor checks the supplier list and the type against the contract
 * and sourcing event, reconciles supplier links once the collection attributes are handled, and
 * after the upload validates the contract or sourcing-event link actions. Both classes share the
 * enclosing processor's key, its attribute values and its ignore-null-fields flag; the supplier
 * map filled by validate() is later read by processSuppliers().
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.pm;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_2.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.RequestSupplierIdentifier;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.enumeration.RequestSaveAs;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.RequestKey;
import com.jalvolio.app.mdm.request.action.LinkContractToRequestAction;
import com.jalvolio.app.mdm.request.action.LinkSourcingEventToRequestAction;
import com.jalvolio.app.mdm.request.batch.RequestBatchProcessor;
import com.jalvolio.app.pm.supplier.AddSuppliersToRequestAction;
import com.jalvolio.app.pm.supplier.RemoveSuppliersFromRequestAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.RequestSupplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every method below casts getBusinessObjectKey() to the v10 Request type, so the key must be of
 * that type at run time for validation, update and key attributes to work.
 */
public class RequestProcessor extends WebServiceProcessor {

	/**
	 * Constructor that takes key
	 * @param key
	 */
	public RequestProcessor(RequestKey key) throws RMException {
		super(Request.DEFINITION, key);
	}
	
	/**
	 * Handles request related aspects of batch processing 
	 * For example, sets Suppliers on the request
	 */
	private class RequestServiceBatchProcessor extends RequestBatchProcessor implements WebServiceBatchUpload {
		/**
		 * Maps each resolved supplier to the identifier the caller sent. It stays null when the
		 * key has no supplier list, which differs from an empty list: null can leave links
		 * untouched, while an empty map removes them all.
		 */
		private Map<Supplier,RequestSupplierIdentifier> _suppliers;
		
		protected RequestServiceBatchProcessor() {
			// The default keeps null fields ignored; delete() uses this form.
			this(true);
		}
		
		@SuppressWarnings("unchecked")
		protected RequestServiceBatchProcessor(boolean ignoreNullFields) {
			// Sets the flag on the enclosing processor, not on this batch processor, so later
			// isIgnoreNullFields() checks read the value from the most recent construction.
			RequestProcessor.this.setIgnoreNullFields(ignoreNullFields);
			setBusinessObjectDefinition((BusinessObjectDefinition) MetadataManager.getInstance().getType(RequestProcessor.this.getBusinessObjectDefinitionClassName()));
		}
		/*
		 * Checks for object in uploadAttributes to avoid looking up by key which is not there
		 */
		protected Persistent getObject(Map<String, Object> allAttributes, BusinessObjectDefinition<?> objectDefinition, String attributeBaseName, boolean showAllRecordStates) {
			// Returns an object already placed in the attributes instead of looking it up by a key
			// that is absent. A present name mapped to null also returns null and skips the
			// inherited lookup.
			if (attributeBaseName!=null && allAttributes.containsKey(attributeBaseName)) {
				return (Persistent) allAttributes.get(attributeBaseName);
			} else {
				return super.getObject(allAttributes, objectDefinition, attributeBaseName, showAllRecordStates);
			}
		}
		
		protected void performDataAction(DataAction action, Persistent bo) throws RMException, ValidationException {
			// Redeclared here so delete() in the enclosing class can call it, because the
			// inherited protected method lives in another package.
			super.performDataAction(action, bo);
		}
		/**
		 * Uploads the row through the enclosing processor
		 */
        public Long uploadRow() throws RMException{
        	// The enclosing performUpload drives the row using this processor's column definitions
        	// and lookup attributes, and returns the resulting id.
        	return RequestProcessor.this.performUpload(this, getColumnsByLabelOrIndex(), getLookupAttributes());
        }
        /**
         * Uploads the row with a batch size of 2
         */
		public void uploadRow(ServiceUploadRow uploadRow) throws UploadRowErrorException, UploadRowSkippedException {
			setBatchSize(2);
			super.uploadRow(uploadRow);
		}
		
		/**
		 * Performes additional validation (checking columns) 
		 */
        public void validate() throws RMException {
		    // validate() must run before processSuppliers() for the caller's supplier list to take
		    // effect.
		    List<RequestSupplierIdentifier> suppliers = ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Request) RequestProcessor.this.getBusinessObjectKey()).getSuppliers();
		    // Keyed by resolved supplier id, so two different identifiers for the same supplier
		    // are caught and both are named in the error.
		    Map<Long,RequestSupplierIdentifier> requestSupplierKeys = new HashMap<Long, RequestSupplierIdentifier>(); 
		    if (suppliers!=null) {
		        _suppliers = new HashMap<Supplier,RequestSupplierIdentifier>();
		        boolean foundPrimary = false;
		        for(final RequestSupplierIdentifier supplier:suppliers) {
		            if(supplier.getDataSource()==null){
		                // A missing data source defaults to "Master", and the caller's identifier
		                // object is changed in place.
		                supplier.setDataSource(new DataSourceKey("Master"));
		            }
                    // Only the primary supplier may come from a data source other than Master; a
                    // non-primary supplier from any other source fails the whole call.
                    if(!supplier.isPrimary() && !"Master".equals( ((DataSource)(Object)supplier.getDataSource().resolve(false)).getName())){
                        throw new RMException(MessageWS.DATASOURCE_NOT_MASTER_SUPPLIER_ERROR);
                    }
		            try {
		                Supplier mdmSupplier = (Supplier) supplier.resolve(false);		
		                if (requestSupplierKeys.containsKey(mdmSupplier.getId())) {
                            throw new RMException(
                            		MessageWS.SAME_SUPPLIER_ERROR.args(supplier.getKeyIdentifier(),requestSupplierKeys.get(mdmSupplier.getId()).getKeyIdentifier(),mdmSupplier.toDisplay()));		                    
		                }		                
		                _suppliers.put(mdmSupplier, supplier);
		                requestSupplierKeys.put(mdmSupplier.getId(),supplier);
		            } catch(RMException rme) {
		                // A supplier that cannot be resolved is reported as a missing object, with
		                // its identifier and the original exception as the cause.
		                throw new RMException(
		                		MessageWS.OBJECT_DOESNT_EXISTS_ERROR.args(Supplier.DEFINITION.getSimpleName(), supplier.getKeyIdentifier())
		                	,rme);
		            }		            
		            // The first primary sets the flag, so any later identifier that is also
		            // primary fails. For example, a list of primary, secondary, primary fails on
		            // the third entry.
		            if (foundPrimary && supplier.isPrimary()) {
		                throw new RMException(MessageWS.SINGLE_PRIMARY_SUPPLIER_ALLOWED);
		            }
		            if (supplier.isPrimary()) {
		                foundPrimary = true;
		            }		                
		        }		        
		    }
		    // A contract may only be given when the type is exactly "Contract".
		    if (!ObjectUtil.equals(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Request) RequestProcessor.this.getBusinessObjectKey()).getType(),"Contract") 
		            && ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Request) RequestProcessor.this.getBusinessObjectKey()).getContract()!=null) {
		        throw new RMException(MessageWS.CONTRACT_REQUIRES_CONTRACT_TYPE.args(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Request) RequestProcessor.this.getBusinessObjectKey()).getType()));
		    }
            // Likewise, a sourcing event code is accepted only when the type is exactly "Sourcing
            // Event".
            if (!ObjectUtil.equals(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Request) RequestProcessor.this.getBusinessObjectKey()).getType(),"Sourcing Event") 
                    && ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Request) RequestProcessor.this.getBusinessObjectKey()).getSourcingEventCode()!=null) {
                throw new RMException(MessageWS.SOURCING_EVENT_REQUIRES_SOURCING_TYPE.args(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Request) RequestProcessor.this.getBusinessObjectKey()).getType()));
            }        
			
		}
		
		protected void processCollectionAttributes(HashMap<String, BatchUploadColumnDefinition> collectionAttributes, Persistent bo) throws UploadRowErrorException {
		    // Suppliers are reconciled after the inherited collection handling. Any failure is
		    // wrapped as an upload-row error that names the request-suppliers attribute.
		    super.processCollectionAttributes(collectionAttributes, bo);
		    Request request = (Request) bo;
		    try {
		        processSuppliers(request);
		    } catch (RMException rme) {
		        throw new UploadRowErrorException(new RMException(
		        		MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(getBusinessObjectDefinition().getSimpleName(),Request.REQUEST_SUPPLIERS.getType().getSimpleName(),"",Request.REQUEST_SUPPLIERS.getName())
		        	,rme));
		    }
		}
		/**
		 * This method takes care of the behavior where empty value is used for contract or sourcingEvent attributes
		 */
		protected void processAdditionalAttributesPostUpload(UploadRow uploadRow) throws RMException {
		    super.processAdditionalAttributesPostUpload(uploadRow);
		    Request request = (Request) getCreatedOrUpdatedObject();
		    // The link action is validated when the type is Contract and either a contract was
		    // given or null fields are not ignored. A full update with no contract therefore still
		    // runs the link, so existing contracts can be cleared.
		    if (ObjectUtil.equals(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Request) RequestProcessor.this.getBusinessObjectKey()).getType(),"Contract")
		            && (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Request) RequestProcessor.this.getBusinessObjectKey()).getContract()!=null || !RequestProcessor.this.isIgnoreNullFields())) {  //link even if contract is null and user wanted to remove contracts
		        validateDataAction(new LinkContractToRequestAction(), request);
		    }
            // Same rule for sourcing events: a full update with a null code still validates the
            // link action.
            if (ObjectUtil.equals(((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Request) RequestProcessor.this.getBusinessObjectKey()).getType(),"Sourcing Event") 
                    && (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Request) RequestProcessor.this.getBusinessObjectKey()).getSourcingEventCode()!=null || !RequestProcessor.this.isIgnoreNullFields())) { //link even if SE is null and user wanted to remove SEs
                validateDataAction(new LinkSourcingEventToRequestAction(), request);
            }		    		    
		}
		
		/**
		 * Processes and sets suppliers on the request
		 * @param request
		 * @throws RMException
		 */
		protected void processSuppliers(Request request) throws RMException {
		   // Runs on create, on full updates, or when a supplier list was given. A partial update
		   // without a list leaves the existing links unchanged.
		   if (RequestProcessor.this.isCreate() || !RequestProcessor.this.isIgnoreNullFields() || _suppliers!=null) {		       
		       Map<RequestSupplier,Supplier> suppliersToRemove = new HashMap<RequestSupplier,Supplier>();
		       // Each existing link whose supplier is not in the map is marked for removal. When
		       // the map is null, as on a create without a list, every existing link is removed.
		       for(RequestSupplier requestSupplier:request.getRequestSuppliers()) {
		           boolean found = false;
		           if (_suppliers!=null) {
		               // A linear search with ObjectUtil.equals, which stops at the first match.
		               for(Iterator supplierIterator = _suppliers.keySet().iterator(); supplierIterator.hasNext() && !found;) {
		                   Supplier supplier = (Supplier) supplierIterator.next(); 
		                   if (ObjectUtil.equals(supplier, requestSupplier.getSupplier())) {
		                       found = true;
		                   }
		               }		               
		           }
		           if (!found) {
		               suppliersToRemove.put(requestSupplier, requestSupplier.getSupplier());
		           }
		       }		       
		       if (suppliersToRemove.size()>0) {
		           RemoveSuppliersFromRequestAction removeAction = new RemoveSuppliersFromRequestAction();
		           removeAction.setRequest(request);
		           removeAction.setSuppliers(new ArrayList(suppliersToRemove.values()));
		           // The remove action is performed first. The links are then also dropped from
		           // the in-memory collection, so the request's list matches the result.
		           performDataAction(removeAction, request);
		           request.getRequestSuppliers().removeAll(suppliersToRemove.keySet());
		       }
		       if(_suppliers!=null && _suppliers.values().size()>0) {
		           AddSuppliersToRequestAction addAction = new AddSuppliersToRequestAction();
		           addAction.setRequest(request);
		           // Every listed supplier is passed to the add action, including those already
		           // linked.
		           addAction.setSuppliers(new ArrayList(_suppliers.keySet()));
		           performDataAction(addAction, request);
		           // The primary is the entry flagged primary, and validate() allows at most one.
		           // If none is flagged, the request's supplier is set to null, replacing any
		           // earlier value.
		           Supplier primary = null;
                   for(Map.Entry<Supplier, RequestSupplierIdentifier> entry:_suppliers.entrySet()){
                       if(entry.getValue().isPrimary()){
                           primary = entry.getKey();
                           break;
                       }
                   }
                   request.setSupplier(primary);
		       }
		        
		   }		   
		} 
		protected void validateCreateOrUpdate(int isCreateOrUpdate) throws RMException {
	        // The assigned user is moved from its attribute key to s_assignedUserNameKey as a
	        // username, or null, before the inherited validation runs.
	        String key = Request.ASSIGNED_USER.getFullName();
		    if (getUpdateValuesByAttributeName().containsKey(key)) {
		        ApplicationUser user = (ApplicationUser) getUpdateValuesByAttributeName().remove(key);
		        getUpdateValuesByAttributeName().put(s_assignedUserNameKey, user==null?null:user.getUsername());
		    }
		    super.validateCreateOrUpdate(isCreateOrUpdate);
		}
	}
	
	
	protected WebServiceFormProcessor getWebServiceFormProcessor() {
		return _wsFromProcessor;
	}
	
	/**
	 * Make additional attributes hidden : Reattaches hidden attributes
	 */
	@Override
	protected List<Attribute> getHiddenAttributes() {
		// The list is built only while the inherited list is empty. It adds the batch-hidden and
		// audit attributes, then removes contract and sourcing event code so callers can still
		// supply them.
		if (super.getHiddenAttributes().isEmpty()) {
			for(String attributeName:RequestBatchProcessor.getBatchUploadAttributesToHide()) {			
				super.getHiddenAttributes().add(Request.DEFINITION.getAttribute(attributeName));
			}
			super.getHiddenAttributes().add(Request.CREATED_BY);
			super.getHiddenAttributes().add(Request.CREATION_DATE);
			super.getHiddenAttributes().add(Request.MODIFICATION_DATE);
			super.getHiddenAttributes().add(Request.RECORD_STATE);
			//remove conditionally hidden attributes
			super.getHiddenAttributes().remove(Request.CONTRACT);			
			super.getHiddenAttributes().remove(Request.SOURCING_EVENT_CODE);
		}
	    return super.getHiddenAttributes();
	}
	
	
	/**
	 * This method adds id to update attributes
	 */
	protected void addKeyAttributes() {
		// The request id comes from the key's internal id.
		addAttributeValue(Request.ID,((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Request) getBusinessObjectKey()).getInternalId(),true);
	}
	

	/**
	 * Creates new Request from data provided with overriden update attributes 
	 * @see com.ibm.melnenix.ssm.service.v10_0_2_2.pm.RequestProcessor.RequestServiceBatchProcessor
	 */
	public Long create(String saveAs) throws RMException {
		// Authorization is checked before any attribute value is recorded.
		authorized4Create();	
		// The saveAs text is converted to the stored SUBMITTED value; a create always ignores null
		// fields.
		addAttributeValue(Request.SUBMITTED,RequestSaveAs.convertToBusinessObjectValue(saveAs) , false);
		return new RequestServiceBatchProcessor(true).uploadRow();
	}	
	
	/**
	 * Updates existing request 
	 * @param ignoreNullFields
	 * @param saveAs
	 * @throws RMException
	 */
	public void update(boolean ignoreNullFields, String saveAs) throws RMException {
        try {
            // Resolves the stored request. A resolution failure here is rethrown as an update
            // failure naming the request type.
            Request pmRequest = (Request)getBusinessObjectKey().resolve(false); 
    		if (ignoreNullFields) {
    			// On a partial update with no type, the stored type is copied into the key, so the
    			// type checks in validate() and after the upload compare against it.
    			if (((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Request) getBusinessObjectKey()).getType()==null) {
    			    ((com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.Request) getBusinessObjectKey()).setType(pmRequest.getType());
    			}
    			//update submit attribute only if it was provided 
    			if (StringUtil.isEmptyString(saveAs)) {
    			    // An empty saveAs records SUBMITTED as null. The key is then already present,
    			    // so the check below leaves it that way and does not convert saveAs.
    			    addAttributeValue(Request.SUBMITTED,null,false);
    			}
    		}
    		if (!getAttributeValues().containsKey(Request.SUBMITTED)){
    			addAttributeValue(Request.SUBMITTED, RequestSaveAs.convertToBusinessObjectValue(saveAs) , false);
    		}
        } catch(RMException rme) {
            throw new RMException(
            		MessageWS.UNABLE_2_UPDATE_BO.args(Request.DEFINITION.getSimpleName())
            	,rme);
        }
		// Runs outside the try, so upload errors reach the caller without the update-failure
		// wrapper.
		new RequestServiceBatchProcessor(ignoreNullFields).uploadRow();
	}
	/**
	 * Deletes request 
	 */
    public void delete() throws RMException {
        // A request that is already deleted is left as it is, and no action is performed.
        Request request = (Request) getBusinessObjectKey().resolve(true);
        if (!request.isDeleted()) {
            new RequestServiceBatchProcessor().performDataAction(Request.DEFINITION.createDataAction(DeleteAction.class), request);
        }
    }
}
