/*
 * Creates, updates and deletes one request for the web service by running an inner batch processor
 * that uploads a single row built from the request key's values. create and update first set the
 * submitted flag from the save-as text, then build a RequestServiceBatchProcessor whose uploadRow
 * calls back into the outer performUpload. Inside that processor, validate checks the listed
 * suppliers and the type-specific contract and sourcing event fields, caching resolved suppliers
 * in _suppliers. processSuppliers later reads that cache to reconcile the request's suppliers, so
 * it relies on validate having run first. delete resolves the request and runs a delete data
 * action only when the request is not already deleted.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.pm;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_7.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.RequestSupplierIdentifier;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.enumeration.RequestSaveAs;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.RequestKey;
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
import java.util.List;
import java.util.Map;

public class RequestProcessor extends WebServiceProcessor  {

	
	public RequestProcessor( RequestKey requestKey ) throws RMException {
		super(Request.DEFINITION, requestKey);
	}
	@Override
	protected WebServiceProcessor.WebServiceFormProcessor getWebServiceFormProcessor()
	{
		return _wsFromProcessor;
	}
	
	/**
	 * Batch processor that uploads a single request coming from the web service.
	 * 
	 */
	private class RequestServiceBatchProcessor extends RequestBatchProcessor implements WebServiceProcessor.WebServiceBatchUpload
	{
		/**
		 * Maps each resolved supplier to the identifier that named it. It stays null when the
		 * request key lists no suppliers: processSuppliers then leaves suppliers untouched on an
		 * update that ignores null fields, and removes all of them otherwise.
		 */
		private Map<Supplier, RequestSupplierIdentifier> _suppliers;
		
		protected RequestServiceBatchProcessor()
		{
			// Ignores null fields by default; delete builds the processor this way.
			this(true);
		}
		protected RequestServiceBatchProcessor(boolean ignoreNullFields)
		{	
			// The flag is stored on the outer processor, so the outer isIgnoreNullFields calls
			// made during processing see this value.
			RequestProcessor.this.setIgnoreNullFields(ignoreNullFields);
			setBusinessObjectDefinition((BusinessObjectDefinition)MetadataManager.getInstance().getType( RequestProcessor.this.getBusinessObjectDefinitionClassName() ));
		}
		@Override
		protected  Persistent getObject(Map<String, Object> allAttributes, BusinessObjectDefinition<?> objectDefinition, String attributeBaseName, boolean showAllRecordStates)
		{
			// Reuses an object already placed in the attribute map under the base name instead of
			// letting the base class look it up.
			if ( attributeBaseName != null && allAttributes.containsKey(attributeBaseName) )
			{
				return (Persistent)allAttributes.get(attributeBaseName);
			}
			return super.getObject(allAttributes, objectDefinition, attributeBaseName, showAllRecordStates);
		}
		
		@Override
		protected void performDataAction(DataAction action, Persistent persistent) throws RMException, ValidationException {
			// Delegates unchanged; delete calls this directly on a fresh instance to run its
			// delete action.
			super.performDataAction(action, persistent);
		}
		
		@Override
		public Long uploadRow() throws RMException
		{
			// Hands this processor, its column map and its lookup attributes to the outer
			// performUpload; create returns the resulting Long to its caller.
			return RequestProcessor.this.performUpload(this, getColumnsByLabelOrIndex(), getLookupAttributes() );
		}
		@Override
		public void uploadRow(ServiceUploadRow uploadRow)	throws UploadRowErrorException, UploadRowSkippedException 
		{
			setBatchSize(2);
			super.uploadRow(uploadRow);
		}
		
		@Override
		public void validate() throws RMException
		{
			// A null list means no suppliers were sent, which leaves _suppliers null.
			List<RequestSupplierIdentifier> suppliers = ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request)RequestProcessor.this.getBusinessObjectKey()).getSuppliers();
			Map<Long, RequestSupplierIdentifier> requestSupplierKeys = new HashMap<Long, RequestSupplierIdentifier>();
			if ( suppliers != null )
			{
				_suppliers = new HashMap<Supplier, RequestSupplierIdentifier>();
				boolean foundPrimary = false;
				for ( RequestSupplierIdentifier supplier : suppliers )
				{
					if ( supplier.getDataSource() == null )
					{
						//default to Master
						supplier.setDataSource(new DataSourceKey("Master"));
					}
					// Only a primary supplier may come from a data source other than Master. For
					// example, a non-primary supplier from any other source throws, while a
					// primary one from the same source passes.
					if ( !supplier.isPrimary() && !"Master".equals(((DataSource)supplier.getDataSource().resolve(false)).getName()) )
					{
						throw new RMException(MessageWS.DATASOURCE_NOT_MASTER_SUPPLIER_ERROR);
					}
					// The duplicate-supplier error thrown inside this try is an RMException too,
					// so the catch below also wraps it as the cause of the not-exists error.
					try {
						Supplier mdmSupplier = (Supplier)supplier.resolve(false);
						// Duplicates are detected by resolved supplier id, so two different
						// identifiers that resolve to the same supplier collide.
						if ( requestSupplierKeys.containsKey(mdmSupplier.getId())) {
							throw new RMException(MessageWS.SAME_SUPPLIER_ERROR.args(supplier.getKeyIdentifier(),requestSupplierKeys.get(mdmSupplier.getId()).getKeyIdentifier(), mdmSupplier.toDisplay() ));
						} else {
							_suppliers.put(mdmSupplier, supplier);
							requestSupplierKeys.put(mdmSupplier.getId(),supplier);
						}
					} catch (RMException rme )
					{
						throw new RMException(MessageWS.OBJECT_DOESNT_EXISTS_ERROR.args(Supplier.DEFINITION.getSimpleName(), supplier.getKeyIdentifier()), rme);
					} 
					// At most one primary is allowed. The check runs after resolution, so a second
					// primary that also fails to resolve reports the resolution error first.
					if ( foundPrimary && supplier.isPrimary() )
					{
						throw new RMException(MessageWS.SINGLE_PRIMARY_SUPPLIER_ALLOWED);
					}
					if ( supplier.isPrimary() )
					{
						foundPrimary = true;
					}
				}
			}
			// A contract is accepted only when the type is exactly "Contract", and a sourcing
			// event code only when it is "Sourcing Event"; a null type with a contract fails.
			if ( !ObjectUtil.equals(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request)RequestProcessor.this.getBusinessObjectKey()).getType(),"Contract") && ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request)RequestProcessor.this.getBusinessObjectKey()).getContract() != null)
			{
				throw new RMException(MessageWS.CONTRACT_REQUIRES_CONTRACT_TYPE.args(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request)RequestProcessor.this.getBusinessObjectKey()).getType()));
			}
			if ( !ObjectUtil.equals(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request)RequestProcessor.this.getBusinessObjectKey()).getType(),"Sourcing Event") && ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request)RequestProcessor.this.getBusinessObjectKey()).getSourcingEventCode() != null)
			{
				throw new RMException(MessageWS.SOURCING_EVENT_REQUIRES_SOURCING_TYPE.args(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request)RequestProcessor.this.getBusinessObjectKey()).getType()));
			}
		}
		@Override
		protected void processCollectionAttributes(HashMap<String, BatchUploadColumnDefinition> collectionAttributes, Persistent uploadedObject) throws UploadRowErrorException {
			super.processCollectionAttributes(collectionAttributes, uploadedObject);
			// Suppliers are reconciled after the base collection handling, and any failure is
			// reported as a row error naming the request suppliers attribute.
			Request request = (Request)uploadedObject;
	        try {
				processSuppliers(request);
			} catch (RMException rme) {
	        	throw new UploadRowErrorException(new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(getBusinessObjectDefinition().getSimpleName(), Request.REQUEST_SUPPLIERS.getType().getSimpleName(), "", Request.REQUEST_SUPPLIERS.getName()),rme));
			}	
			
		}

		@Override
		protected void processAdditionalAttributesPostUpload(UploadRow uploadRow) throws RMException {
			super.processAdditionalAttributesPostUpload(uploadRow);
			Request request = (Request)getCreatedOrUpdatedObject();
			// Link validation runs for a Contract request when a contract is given, or whenever
			// null fields are not ignored; the sourcing event check below follows the same rule.
			if (ObjectUtil.equals(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request)RequestProcessor.this.getBusinessObjectKey()).getType(),"Contract") && ( ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request)RequestProcessor.this.getBusinessObjectKey()).getContract() != null || !RequestProcessor.this.isIgnoreNullFields()) )
			{
				validateDataAction(new LinkContractToRequestAction(), request );
			}
			if (ObjectUtil.equals(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request)RequestProcessor.this.getBusinessObjectKey()).getType(),"Sourcing Event") && ( ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request)RequestProcessor.this.getBusinessObjectKey()).getSourcingEventCode() != null || !RequestProcessor.this.isIgnoreNullFields() ))
			{
				validateDataAction(new LinkSourcingEventToRequestAction(), request );
			}
		}

		protected void processSuppliers(Request request) throws RMException {
			// Existing suppliers are kept as they are only for an update that ignores null fields
			// and lists no suppliers. A create always reconciles.
			if ( !RequestProcessor.this.isCreate() && RequestProcessor.this.isIgnoreNullFields() && _suppliers == null ) {
				return;
			}
			
			//remove suppliers that are no longer listed
			Map<RequestSupplier, Supplier> suppliersToRemove = new HashMap<RequestSupplier, Supplier>();
			// Every current request supplier that is not in _suppliers is marked for removal; with
			// _suppliers null, all of them are.
			for ( RequestSupplier requestSupplier : request.getRequestSuppliers() )
			{
				boolean found = false;
				if (_suppliers != null ) {
					for ( Supplier supplier : _suppliers.keySet() )
					{
						if ( ObjectUtil.equals(supplier, requestSupplier.getSupplier()))
						{
							found = true;
							break;
						}
					}
				}
				if ( !found )
				{
					suppliersToRemove.put(requestSupplier,requestSupplier.getSupplier());
				}
			}
			if ( suppliersToRemove.size() > 0 )
			{
				RemoveSuppliersFromRequestAction removeAction = new RemoveSuppliersFromRequestAction();
				removeAction.setRequest(request);
				removeAction.setSuppliers(new ArrayList<Supplier>(suppliersToRemove.values()));
				performDataAction(removeAction,request);
				// The in-memory collection is pruned as well, after the remove action has run.
				request.getRequestSuppliers().removeAll(suppliersToRemove.keySet());
			}
			// Every listed supplier, including ones already linked, is passed to the add action.
			if ( _suppliers != null && _suppliers.values().size() > 0 )
			{
				AddSuppliersToRequestAction addAction = new AddSuppliersToRequestAction();
				addAction.setRequest(request);
				addAction.setSuppliers(new ArrayList<Supplier>(_suppliers.keySet()));
				performDataAction(addAction,request);
				Supplier primary = null;
				for ( Map.Entry<Supplier, RequestSupplierIdentifier> entry : _suppliers.entrySet())
				{
					if ( entry.getValue().isPrimary() )
					{
						primary = entry.getKey();
						break;
					}
				}
				// Set to the single primary that validate allowed, or to null when none is marked,
				// so an update without a primary clears the request's supplier. HashMap order
				// doesn't matter because there is at most one primary.
				request.setSupplier(primary);				
			}
			
		}
		@Override
		protected void validateCreateOrUpdate(int isCreateOrUpdate) throws RMException {
	        // The assigned user object is swapped for its username under s_assignedUserNameKey
	        // before base validation runs; a null user stays null under the new key.
	        String key = Request.ASSIGNED_USER.getFullName();
	        if (getUpdateValuesByAttributeName().containsKey(key))
	        {
	            ApplicationUser user = (ApplicationUser)getUpdateValuesByAttributeName().remove(key);
	            getUpdateValuesByAttributeName().put(s_assignedUserNameKey, (user == null ? null : user.getUsername()));
	        }
			super.validateCreateOrUpdate(isCreateOrUpdate);
		}
	}
	@Override
	protected List<Attribute> getHiddenAttributes()
	{
		// The hidden list is filled once, on the first call while it is empty; later calls return
		// the same list.
		if ( super.getHiddenAttributes().isEmpty() ) 
		{
			for ( String attributeName : RequestBatchProcessor.getBatchUploadAttributesToHide() )
			{
				super.getHiddenAttributes().add(Request.DEFINITION.getAttribute(attributeName));
			}
			super.getHiddenAttributes().add(Request.CREATED_BY);
			super.getHiddenAttributes().add(Request.CREATION_DATE);
			super.getHiddenAttributes().add(Request.MODIFICATION_DATE);
			super.getHiddenAttributes().add(Request.RECORD_STATE);
	        // These removals come after the additions, so contract and sourcing event code stay
	        // visible even when the batch hide list names them.
	        super.getHiddenAttributes().remove(Request.CONTRACT);
	        super.getHiddenAttributes().remove(Request.SOURCING_EVENT_CODE);
		}
		return super.getHiddenAttributes();
	}
	@Override
	protected void addKeyAttributes()
	{
		// The request is keyed by the internal id from the web-service request key.
		addAttributeValue(Request.ID,((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request)getBusinessObjectKey()).getInternalId(), true);
	}
	
	public Long create(String saveAs) throws RMException
	{
		// Authorization is checked before any value is set; a create always ignores null fields.
		authorized4Create();
		addAttributeValue(Request.SUBMITTED,RequestSaveAs.convertToBusinessObjectValue(saveAs), false);
		return new RequestServiceBatchProcessor(true).uploadRow();
	}
	public void update(boolean ignoreNullFields,String saveAs) throws RMException {
		try {
			// The stored request is resolved first, and a failure here is rethrown as an
			// unable-to-update error.
			Request pmRequest = (Request)getBusinessObjectKey().resolve(false);
			if ( ignoreNullFields )
			{
				// A missing type is copied from the stored request so that validate and the
				// post-upload link checks test the stored type.
				if ( ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request)getBusinessObjectKey()).getType() == null )
				{
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request)getBusinessObjectKey()).setType(pmRequest.getType());
				}
				if ( StringUtil.isEmptyString(saveAs) )
				{
					addAttributeValue(Request.SUBMITTED,null, false);
				}
			}
			// Otherwise submitted is derived from saveAs, unless a value was already added.
			if ( !getAttributeValues().containsKey(Request.SUBMITTED))
			{
				addAttributeValue(Request.SUBMITTED,RequestSaveAs.convertToBusinessObjectValue(saveAs), false);
			}
		} catch (RMException rme) {
			throw new RMException(MessageWS.UNABLE_2_UPDATE_BO.args(Request.DEFINITION.getSimpleName()), rme );
		}
		new RequestServiceBatchProcessor(ignoreNullFields).uploadRow();
	}
	
	public void delete() throws RMException
	{
		Request request = (Request)getBusinessObjectKey().resolve(true);
		// An already deleted request is left alone, and no action runs.
		if ( !request.isDeleted() )
		{
			new RequestServiceBatchProcessor().performDataAction(Request.DEFINITION.createDataAction(DeleteAction.class),request );
		}
	}
	
}
