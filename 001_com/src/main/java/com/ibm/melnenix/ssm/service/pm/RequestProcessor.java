/*
 * Creates a request record from a web-service request object. create() first tries to resolve the
 * incoming key and refuses if a request already resolves; otherwise it runs a batch processor's
 * update() in create mode. update() validates the supplier list and the request type, maps the
 * incoming fields into attribute values, and uploads them as one row inside a batch-mode
 * persistence session, returning the new key as a Long. During that upload,
 * processCollectionAttributes copies the status and aligns the request's supplier links with the
 * suppliers that validate() resolved, which is the state the two steps share. A separately cached
 * form processor builds the request form used for service calls.
 */
package com.ibm.melnenix.ssm.service.pm;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10.type.Request;
import com.ibm.melnenix.ssm.service.v10.type.RequestSupplierIdentifier;
import com.ibm.melnenix.ssm.service.v10.type.enumeration.RequestSaveAs;
import com.jalvolio.app.admin.batchupload.GenericBatchUploadDefinitionForm;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.app.mdm.request.RequestForm;
import com.jalvolio.app.pm.supplier.AddSuppliersToRequestAction;
import com.jalvolio.app.pm.supplier.RemoveSuppliersFromRequestAction;
import com.jalvolio.batch.generic.ObjectBasedBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.Currency;
import com.jalvolio.model.Reference;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.RequestSupplier;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.DoNothingFormCloseHandler;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestProcessor extends WebServiceProcessor  {

	public RequestProcessor(Request wsRequest) throws RMException{
		super(com.jalvolio.model.mdm.Request.DEFINITION, wsRequest);
	}

	protected class RequestServiceForm extends WebServiceFormProcessor{
		protected RequestServiceForm(){
			super(com.jalvolio.model.mdm.Request.DEFINITION);
		}
		@Override
		public BaseForm createForm(String metadataClass) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
			BaseForm form = new RequestForm(((Request)getBusinessObjectKey()).getType());
			form.setCloseHandler(new DoNothingFormCloseHandler());
			form.setPostInsertAction(BaseForm.PostInsertAction.DO_NOTHING);
			form.setPostUpdateAction(BaseForm.PostUpdateAction.DO_NOTHING);		
			form.setSkipRequiredFieldsValidation(_skipRequiredFieldsValidation);
			form.setServiceRequest(true);
			return form;
		}
	}

	@Override
	protected WebServiceFormProcessor getWebServiceFormProcessor() {
		// Created on the first call and cached, so later calls return the same form processor.
		if(_wsFromProcessor == null){
			_wsFromProcessor = new RequestServiceForm();
		}
		return _wsFromProcessor;
	}

	private class RequestServiceBatchProcessor extends ObjectBasedBatchProcessor{

		/**
		 * Filled by validate() with each incoming identifier and the supplier it resolved to, then
		 * read by processSuppliers; as a HashMap key, an identifier equal to an earlier one
		 * replaces that entry.
		 */
		private Map<RequestSupplierIdentifier,Supplier> _suppliers = new HashMap<RequestSupplierIdentifier,Supplier>();

		public RequestServiceBatchProcessor(boolean create, boolean ignoreNullFields){
			setIgnoreNullFields(ignoreNullFields);
			setIsCreate(create);
			setBusinessObjectDefinition((BusinessObjectDefinition)MetadataManager.getInstance().getType(getBusinessObjectDefinitionClassName()));
		}

		/**
		 * Validation runs first so that the suppliers are resolved and the status is converted
		 * before any attribute is mapped or uploaded.
		 */
		protected Long update() throws RMException{
			validate();
			Map<Attribute, Object> attributeValues = new HashMap<Attribute, Object>();
			// The ID attribute is added only when the caller sent an internal id; otherwise it is
			// left out of the map.
			if(((Request)getBusinessObjectKey()).getInternalId()!=null){
				addAttributeValue(attributeValues, com.jalvolio.model.mdm.Request.ID,  ((Request)getBusinessObjectKey()).getInternalId(), true);
			}
			try{
				// A null category adds null without resolving; a category that fails to resolve is
				// reported against the CATEGORY attribute.
				addAttributeValue(attributeValues, com.jalvolio.model.mdm.Request.CATEGORY,  ((Request)getBusinessObjectKey()).getCategory()==null?null:((Request)getBusinessObjectKey()).getCategory().resolve(), false);;
			}catch(RMException rme){
				throwAttributeResolveException(com.jalvolio.model.mdm.Request.CATEGORY,  ((Request)getBusinessObjectKey()).getCategory().getKeyIdentifier(), rme);
			}
			addAttributeValue(attributeValues, com.jalvolio.model.mdm.Request.DESCRIPTION, ((Request)getBusinessObjectKey()).getDescription(), false);
			addAttributeValue(attributeValues, com.jalvolio.model.mdm.Request.NAME,  ((Request)getBusinessObjectKey()).getName(), false);
			try{
				// The currency is looked up by its code, and a null code maps to null.
				addAttributeValue(attributeValues, com.jalvolio.model.mdm.Request.CURRENCY, ((Request)getBusinessObjectKey()).getCurrencyCode()==null?null: Currency.findByKey(((Request)getBusinessObjectKey()).getCurrencyCode()), false);
			}catch(RMException rme){
				throwAttributeResolveException(com.jalvolio.model.mdm.Request.CURRENCY,  ((Request)getBusinessObjectKey()).getCurrency().getKeyIdentifier(), rme);
			}
			addAttributeValue(attributeValues, com.jalvolio.model.mdm.Request.REQUESTED_DUE_DATE, ((Request)getBusinessObjectKey()).getRequestedDueDate(), false);
			addAttributeValue(attributeValues, com.jalvolio.model.mdm.Request.SOURCING_EVENT_CODE, ((Request)getBusinessObjectKey()).getSourcingEventCode(), false);
			addAttributeValue(attributeValues, com.jalvolio.model.mdm.Request.START_DATE, ((Request)getBusinessObjectKey()).getStartDate(), false);
			addAttributeValue(attributeValues, com.jalvolio.model.mdm.Request.TYPE, ((Request)getBusinessObjectKey()).getType(), false);

			addCustomAttributes(((Request)getBusinessObjectKey()).getCustomAttributes(), attributeValues);

			Long objectKey = null;
			try {
				// Batch mode wraps both the upload and the commit; the finally block turns it off
				// after success and after each rethrown failure.
				PersistenceService.enableBatchMode();
				ServiceUploadRow uploadRow = createServiceUpLoadRow(attributeValues, getColumnsByLabelOrIndex(), null);
				// The key attributes are added to the lookup attributes before the row is
				// uploaded.
				getLookupAttributes().addAll(getKeyAttributes());
				setBatchSize(2);
				uploadRow(uploadRow);
				PersistenceService.batchCommit();
				// The uploaded row's key is converted through the ID attribute's type to give the
				// Long that is returned.
				objectKey = (Long)com.jalvolio.model.mdm.Request.ID.getType().toValue(uploadRow.getKey());
				return objectKey;
			} catch (UploadRowErrorException ure) {
				// The instance is rolled back, then either upload exception becomes an RMException
				// that keeps its reason and cause.
				PersistenceService.rollbackInstance();
				throw new RMException(ure.getReason(), ure.getCause());
			} catch (UploadRowSkippedException uls) {
				PersistenceService.rollbackInstance();
				throw new RMException(uls.getReason(), uls.getCause());
			} finally {
				PersistenceService.disableBatchMode();			
			}
		}	

		private void validate()throws RMException{
			List<RequestSupplierIdentifier> suppliers = ((Request)getBusinessObjectKey()).getSuppliers();
			if(suppliers!=null){
				boolean foundPrimary = false;
				for(RequestSupplierIdentifier supplier:suppliers){
					// Each supplier must carry a data source; the check runs before resolving, so
					// the first supplier without one stops validation.
					if(supplier.getDataSource()==null){
						//it must fail when the datasource not being set
						throw new RMException(MessageWS.VALIDATION_REQUEST_SUPPLIER.args(supplier.getKeyIdentifier()));
					}
					try{
						_suppliers.put(supplier, (Supplier) (supplier.resolve()));
					}catch(RMException rme){
						// A resolve failure is reported as a missing Supplier named by its key
						// identifier.
						throw new RMException(MessageWS.OBJECT_DOESNT_EXISTS_ERROR.args(Supplier.DEFINITION.getSimpleName(), supplier.getKeyIdentifier()));
					}
					// Example: for A primary then B primary, the flag is set at A and B throws;
					// for A and B both non-primary, no error occurs. B is already resolved into
					// the map when this check throws.
					if(foundPrimary && supplier.isPrimary()){
						throw new RMException(MessageWS.SINGLE_PRIMARY_SUPPLIER_ALLOWED);
					}
					if(supplier.isPrimary())
						foundPrimary = true;
				}
			}
			// The type must be non-null and a key of the request_type reference map; only then is
			// the incoming status converted, otherwise a ValidationException names the type.
			Map<String, String> types = Reference.getReferenceMap("request_type");
			if(((Request)getBusinessObjectKey()).getType() != null && types.containsKey(((Request)getBusinessObjectKey()).getType())){
				((Request)getBusinessObjectKey()).setStatus(RequestSaveAs.convertToBusinessObjectValue(((Request)getBusinessObjectKey()).getStatus()));
			}else{
				throw (new ValidationException(MessageWS.INVALID_REQUEST_TYPE.args(((Request)getBusinessObjectKey()).getType())));
			}
		}

		@Override
		protected void processCollectionAttributes(HashMap<String, BatchUploadColumnDefinition> collectionAttributes,
				Persistent uploadedObject) throws UploadRowErrorException {
			super.processCollectionAttributes(collectionAttributes, uploadedObject);
			com.jalvolio.model.mdm.Request request = (com.jalvolio.model.mdm.Request)uploadedObject;
			//the status is set after the super's processCollectionAttributes
			request.setStatus(((Request)getBusinessObjectKey()).getStatus());
			if(_suppliers!=null){
				try{
					// A supplier failure is wrapped as an upload row error against the
					// REQUEST_SUPPLIERS attribute.
					processSuppliers(request);
				}catch(RMException rme){
					throw new UploadRowErrorException(new RMException(
							MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(getBusinessObjectDefinition().getSimpleName(),
									com.jalvolio.model.mdm.Request.REQUEST_SUPPLIERS.getType().getSimpleName(),
									"", com.jalvolio.model.mdm.Request.REQUEST_SUPPLIERS.getName()), rme));
				}
			}
		}


		protected void processSuppliers(com.jalvolio.model.mdm.Request request)throws RMException{
			// An existing link is marked for removal when its supplier matches none of the
			// resolved suppliers under ObjectUtil.equals. Example: existing X and Y, incoming Y
			// and Z with Z primary, gives removal of X, then adding Y and Z, and Z as primary. An
			// empty map marks every existing supplier for removal.
			List<Supplier> suppliersToRemove = new ArrayList<Supplier>();
			boolean exists = false;
			for(RequestSupplier apn : request.getRequestSuppliers()){
				exists = false;
				for(Supplier supplier : _suppliers.values())
				{
					if(ObjectUtil.equals(supplier, apn.getSupplier())){
						exists = true;
						break;
					}
				}
				if(!exists)
					suppliersToRemove.add(apn.getSupplier());
			}

			RemoveSuppliersFromRequestAction removeAction = new RemoveSuppliersFromRequestAction();
			removeAction.setRequest(request);
			removeAction.setSuppliers(suppliersToRemove);
			performAction(request, removeAction);
			//After removing the suppliers that no longer exist in the request, add the requested ones
			AddSuppliersToRequestAction addAction = new AddSuppliersToRequestAction();
			addAction.setRequest(request);
			addAction.setSuppliers(new ArrayList<Supplier>(_suppliers.values()));
			performAction(request, addAction);
			Supplier primary = null;
			// validate() allows at most one primary, so HashMap iteration order cannot change the
			// result; with no primary the request's supplier is set to null.
			for(Map.Entry<RequestSupplierIdentifier,Supplier> entry:_suppliers.entrySet()){
				if(entry.getKey().isPrimary()){
					primary=entry.getValue();
					break;
				}
			}
			request.setSupplier(primary);
		}

		public Message getName() {
			return MessageVSM.MASTER_DATA_BATCH_PROCESSOR.args(com.jalvolio.model.mdm.Request.DEFINITION.getName());
		}

		public BatchUploadDefinitionForm createUploadDefinitionForm() {
			return new GenericBatchUploadDefinitionForm();
		}
		/**
		 * No default columns are defined, so an empty list is returned.
		 */
		public List<BatchUploadColumnDefinition> getDefaultColumns(){
			return new ArrayList<BatchUploadColumnDefinition>();
		}		
	}

	public Long create() throws RMException{
		com.jalvolio.model.mdm.Request request = null;
		try{
			// Any exception from resolving counts as not existing, leaving request null so
			// creation proceeds.
			request = (com.jalvolio.model.mdm.Request) getBusinessObjectKey().resolve();
		}catch(Exception e){
			//proceed operation when not exist
		}
		if(request!=null){
			throw new RMException(MessageWS.CREATE_ALREADY_EXISTS_ERROR.args(com.jalvolio.model.mdm.Request.DEFINITION.getSimpleName(),getBusinessObjectKey().getKeyIdentifier()));
		}
		// The processor runs in create mode with ignoreNullFields off.
		return (new RequestServiceBatchProcessor(true, false)).update();
	}
}
