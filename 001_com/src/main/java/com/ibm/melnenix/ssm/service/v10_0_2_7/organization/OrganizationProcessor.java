/*
 * Creates, updates and deletes internal organizations from a web-service organization object,
 * using the platform's batch-upload machinery, and lists an organization's ancestor chain. Create
 * and update both build a private batch processor. It validates the phone numbers, fills the outer
 * processor's row from the request object (the business object key cast to the service
 * Organization type), then uploads and commits that row in batch mode, rolling back on failure.
 * Update first resolves the stored organization into _organization. When null strings are ignored,
 * it copies stored scope, parent and applications onto the request, plus an empty address list
 * when none exist anywhere. Delete refuses organizations that still have users or live children
 * before running the delete action.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.organization;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.PhoneNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.OrganizationKey;
import com.jalvolio.app.gateway.org.DeleteOrganizationAction;
import com.jalvolio.app.gateway.org.OrganizationBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.UserId;
import com.jalvolio.service.AbstractFormService;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OrganizationProcessor class is an implementation of the processor to support Organization Object
 */
public class OrganizationProcessor extends WebServiceProcessor{

	/**
	 * Stored organization resolved by update; while set, findObject returns it instead of
	 * searching by input attributes. Create leaves it null.
	 */
	private Organization _organization;
	/**
	 * Created on first use by getAbstractFormService and shared by every batch processor this
	 * instance builds.
	 */
	private OrganizationFormService _formService;
	
	/**
	 * The casts in update and in the batch processor require this key to also be the service
	 * Organization type.
	 */
	public OrganizationProcessor(OrganizationKey organizationKey) throws RMException {
		super(Organization.DEFINITION, organizationKey);
	}

	/**
	 * Form service that acts as the application's current user and uses the definition's default
	 * form class.
	 */
	protected class OrganizationFormService extends com.jalvolio.app.gateway.org.OrganizationFormService{

		public OrganizationFormService() {
			super();	
			ApplicationUser appUser = Application.getInstance().getApplicationUser();
			ApplicationAccount appAccount = Application.getInstance().getApplicationUser().
					getApplicationAccount();
			// The acting identity combines the current account's id and company name with the
			// user's id and username.
			_userId = new UserId(appAccount.getId(), appAccount.getCompanyName(), 
					appUser.getId(), appUser.getUsername(), null);
			// A default form is instantiated only to read its class name.
			setFormClassName(getBusinessObjectDefinition().createDefaultForm().getClass().getName());
		}

		/**
		 * On create, resets the primary address type control to its declared default; on update,
		 * or when the form or control is absent, the form is returned unchanged.
		 */
		@Override
		protected BaseForm createAndInitializeForm(Persistent object, int action,
				Class collectionElementClass) throws RMException {
			BaseForm outForm = super.createAndInitializeForm(object, action,
					collectionElementClass);
			if(isCreate() && outForm != null){
				FormControl addrTypeControl = outForm.getControl(Organization.primaryAddress().type());
				if(addrTypeControl != null){
					addrTypeControl.setValue(addrTypeControl.getDefault());
				}
			}
			return outForm;
		}
	}

	protected WebServiceFormProcessor getWebServiceFormProcessor() {
		return _wsFromProcessor;
	}
	
	
	/**
	 * Builds and uploads a single row from the request object; its ignore-null flag is also passed
	 * on to address processing and module validation.
	 */
	private class OrganizationServiceBatchProcessor extends OrganizationBatchProcessor {

		/**
		 * create an instance of OrganizationServiceBatchProcessor with value ignoreNullString as true
		 */
		public OrganizationServiceBatchProcessor() {
			this(true);
		}

		/**
		 * create an instance of OrganizationServiceBatchProcessor with the given value for property ignoreNullString
		 * 
		 * @param ignoreNullString
		 *            true if null String should be ignored in upload row
		 */
		public OrganizationServiceBatchProcessor(boolean ignoreNullString) {
			setIgnoreNullFields(ignoreNullString);
		}
		
		/**
		 * Overridden only to call super, which lets the enclosing class call this protected
		 * method, as delete does.
		 */
		@Override
		protected void performDataAction(DataAction action,
				Persistent businessObject) throws RMException,
				ValidationException {
			super.performDataAction(action, businessObject);
		}
		
		
		
		/**
		 * Returns the saved organization's id. The boolean on addAttributeValue marks key
		 * attributes: with an internal id, the id alone is the key, and code, external id and
		 * additional code are plain values; without one, code, uuid, external id and additional
		 * code are all keys.
		 */
		protected Long update() throws RMException{
			
			//validate phone number types and count before building the row
			validatePhoneNumbers();
		
			//init the row so we can add attributes
			OrganizationProcessor.this.initRow();
			
			// For example, a request with internal id 42 and code HR finds the organization by id
			// 42 and writes HR as a value; without an id, an organization with code HR and the
			// given uuid and ids must match.
			if(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getInternalId() != null){
				//lookup the organization by the internal Id and skip other 
				OrganizationProcessor.this.addAttributeValue(Organization.ID, 
						((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getInternalId(),true);
				OrganizationProcessor.this.addAttributeValue(Organization.CODE, ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getCode(),false);
				
				// In the internal-id branch, uuid is added only on create; an id-based update does
				// not add it at all.
				if(isCreate()){
					// we allow UUID to be set during creation.
					OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().uuId(), 
							((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getUuid(),false);
				}				
				OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().ssoId(), 
						((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getExternalId(), false);
				OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().additionalCode(), 
						((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getAdditionalCode(), false);
			}
			else{
				OrganizationProcessor.this.addAttributeValue(Organization.CODE,
						((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getCode(),true);
				OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().uuId(), 
						((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getUuid(),true);
				OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().ssoId(), 
						((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getExternalId(), true);
				OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().additionalCode(), 
						((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getAdditionalCode(), true);
			}
						
			OrganizationProcessor.this.addAttributeValue(Organization.NAME, ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getName(),false);
			OrganizationProcessor.this.addAttributeValue(Organization.DESCRIPTION, ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getDescription(), false);
			
			// Parent is sent by code. The parent key is resolved to its stored organization, and a
			// null parent sends null. A resolve failure is reported through
			// throwAttributeResolveException with the parent's key identifier.
			try
		    {
		    	OrganizationProcessor.this.addAttributeValue(Organization.parent().code(),
		    			((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getParent() == null ? 
			    			null : (((Organization)((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getParent().resolve(false)).getCode()),
			    				false);
		    }
		    catch (RMException rme)
	        {
				throwAttributeResolveException(Organization.PARENT,
							((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getParent().getKeyIdentifier(), rme);
	        }
			
			OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().email(), ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getEmail(),false);
			// Fax and main phone come from the typed phone list; validatePhoneNumbers has already
			// rejected duplicates and unknown types.
			OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().fax(), getPhoneNumber(true),false);
			OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().homePage(), ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getHomePage(), false);
		
			OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().organizationModule(), 
					convertSourcingVisibilityModuleEnum(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getOrganizationModule()), false);
			OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().phone(), getPhoneNumber(false),false);
			OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().scope(), ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getScope(), false);
			// Applications are flattened into a comma-separated list of names.
			OrganizationProcessor.this.addAttributeValue(Organization.organizationDetail().orgApps(), 
					convertApplications(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getApplications()), false);
			
			//handle custom fields.
			addCustomAttributes();	
			
			// Stays false unless batchCommit returns, so the finally block rolls back every other
			// outcome.
			boolean isCommittedSuccessfully = false;
	    	try
	        {
	    		ServiceUploadRow uploadRow = createServiceUpLoadRow(this.getColumnsByLabelOrIndex(), null);
	    		// Key attributes are also used as lookup attributes, so the row finds an existing
	    		// organization by the same fields that identify it.
	    		getLookupAttributes().addAll(getKeyAttributes());
	    		// The definition now comes from the upload row's batch definition object class.
	    		super.setBusinessObjectDefinition((BusinessObjectDefinition)MetadataManager.getInstance().getType(uploadRow.getBatchUploadDefinition().getObjectClassName()));
	    		// Cache and batch mode are switched on before the upload. Finally always clears
	    		// the cache, and rolls back whenever commit did not complete, including when an
	    		// upload exception is converted.
	    		PersistenceService.enableThreadLocalCache();
	    		PersistenceService.enableBatchMode();
	    		uploadRow(uploadRow);
	    		PersistenceService.batchCommit();
	    		isCommittedSuccessfully = true;
	    		// The row key is converted through the ID attribute's type into a Long.
	    		return (Long)Organization.ID.getType().toValue(uploadRow.getKey());
	        }
	    	catch(UploadRowErrorException ure){
	    		// Row errors and skips both surface as RMException with the same reason and cause,
	    		// so callers handle a single exception type.
	    		throw new RMException(ure.getReason(), ure.getCause());
	    	}
	    	catch(UploadRowSkippedException uls){
	    		throw new RMException(uls.getReason(), uls.getCause());
	    	}
	    	finally
	        {
	            if (!isCommittedSuccessfully)
	            {
	               PersistenceService.rollbackInstance();
	            }
	            PersistenceService.clearThreadLocalCache();
	        }	
		}
		
		/**
		 * The given ignoreEmptyModulesValue is replaced with this processor's ignore-null flag.
		 */
		protected void validateOrgModules(final Organization org,
				final Organization parent,
				final String scope,
				final java.util.List<String> orgApps,
				final boolean ignoreEmptyModulesValue)
				throws ValidationException {
			
			super.validateOrgModules(org, parent, scope, orgApps, isIgnoreNullFields());
		}
		
		/**
		 * Joins key names with commas. Names A and B give "A,B", a null list gives null and an
		 * empty list gives an empty string.
		 */
		private String convertApplications(List<DataSourceKey> appKeys){
			if (appKeys == null) {
				return null;
			}
			StringBuffer buf = new StringBuffer();
			for (DataSourceKey key: appKeys) {
				if (buf.length() > 0) {
					buf.append(",");
				}
				buf.append(key.getName());	
			}
			return buf.toString();
		}
		
		/**
		 * Returns the outer processor's cached form service, creating it on first call.
		 */
		protected AbstractFormService<Persistent> getAbstractFormService(){
			if(_formService == null){
				_formService = new OrganizationFormService();
			}
			return (AbstractFormService) _formService;
		}
		
		/**
		 * Update has already resolved the organization, so the base lookup runs only when
		 * _organization is null, as on create.
		 */
		protected Organization findObject(final Map<String, Object> inputAttributes){
			if(_organization != null){
				return _organization;
			}
			return super.findObject(inputAttributes);
		}
		
		
		//validate phone number types and count
		private void validatePhoneNumbers()  throws ValidationException{
			// Results are discarded; each call scans the whole list, so both calls together reject
			// every bad combination before the row is built.
			getPhoneNumber(true /* fax*/ );
			getPhoneNumber(false /* main*/ );

		}
		/**
		 * Returns the number of the one phone typed "fax" when fax is true, otherwise of the one
		 * typed "main", or null if none. An unknown type throws whichever is sought. Example:
		 * types main, fax, main with fax false throw SINGLE_PHONE_ALLOWED at the third entry,
		 * while fax true returns the fax number.
		 */
		private String getPhoneNumber(boolean fax) throws ValidationException{
	
			PhoneNumber found = null;
			java.util.List<PhoneNumber> phones = ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getPhoneNumbers();
			if (phones != null)
			{
				for(final PhoneNumber phone : phones)
				{
					// The match is case-sensitive, so a type of "Fax" falls through to the
					// invalid-type error.
					if ("fax".equals(phone.getType())) {
						if (fax) {						
							if (found != null) {
								throw new ValidationException(MessageWS.SINGLE_FAX_ALLOWED);
							} else {
								found = phone;
							}
						}
					}
					else if ("main".equals(phone.getType())) 
					{
						if (!fax) { //not looking for fax.
							if (found != null) {
								throw new ValidationException(MessageWS.SINGLE_PHONE_ALLOWED);
							} else {
								found = phone;
							}
						}
					}
					else {
						throw new ValidationException(MessageVSM.INVALID_PHONE_TYPE.args(new Object[] {phone.getType()}));
					}
				}
			}		
			return found == null ? null : found.getNumber();
		}
		
		/**
		 * A column can be dropped when empty only if its usage is "ignore" and ignoreEmptyString
		 * is true; every other column is kept.
		 */
		@Override
		protected boolean removeEmptyColumn(boolean ignoreEmptyString, String colName) {
			BatchUploadColumnDefinition colDef = getColumnDefinition(colName);
			if ((colDef != null) &&
					"ignore".equals(colDef.getColumnUsage()))
				return ignoreEmptyString; 
			else
				return false;
		}
		
		/**
		 * After the base collection handling, AddressProcessor applies the request's addresses to
		 * the uploaded organization. Its RMException becomes an UploadRowErrorException naming the
		 * definition, the address type, the key identifier and the attribute.
		 */
		@Override
		protected void processCollectionAttributes(
				HashMap<String, BatchUploadColumnDefinition> attrColumnMap,
				Persistent uploadedObject) throws UploadRowErrorException {
			super.processCollectionAttributes(attrColumnMap, uploadedObject);
			if(uploadedObject instanceof Organization){
				try{
					AddressProcessor addressProcessor = new AddressProcessor((Organization)uploadedObject, isCreate(), isIgnoreNullFields());
					addressProcessor.update(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getAddresses());
				}
				catch (RMException e)
				{
					throw new UploadRowErrorException(new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(new Object[] {_bod.getSimpleName(),Organization.ADDRESSES.getType().getSimpleName(),
						        ((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getKeyIdentifier(), Organization.ADDRESSES.getName()}),e));
				}
			}
		}
		
	}
	
	/**
	 * update an Organization with the data from the Organization Object
	 * @param ignoreNullString true if null String should be ignored in upload row
	 * @throws RMException exception thrown if update fails
	 */
	public void update(boolean ignoreNullString) throws RMException{
		((OrganizationKey)getBusinessObjectKey()).validate();
		// Resolves the stored organization. When nulls are ignored, it fills gaps in the request
		// from that organization so the upload sends current values instead of nothing.
		try{
			_organization = (Organization) super.getBusinessObjectKey().resolve(false);
			if(ignoreNullString){
				// With no addresses in the request and none stored, an empty list is set so
				// address processing still runs its validation.
				if(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getAddresses() == null &&
						(_organization.getAddresses() == null || _organization.getAddresses().isEmpty())){
					//set the iterable for add operation to validate.
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).setAddresses(new ArrayList<>());
				}
				
				if(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getScope() == null){
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).setScope(_organization.getOrganizationDetail().getScope());
				}
				
				// A missing parent becomes a key to the stored parent's id, so the upload sends
				// the current parent's code.
				if(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getParent() == null && _organization.getParent() != null){
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).setParent(new OrganizationKey(_organization.getParent().getId()));
				}
				
				// Applications are copied only when the stored list is non-empty.
				if(((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).getApplications() == null && 
						!StringUtil.isEmptyString(_organization.getOrganizationDetail().getOrgApps())){
					((com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization) getBusinessObjectKey()).setApplications(ServiceUtility.getInstance().convertApplications(_organization.getOrganizationDetail()));
				}
			}
		}
		catch(RMException rme){
			// Any resolve or copy failure is wrapped in an error naming the organization
			// definition.
			throw new RMException(MessageWS.UNABLE_2_UPDATE_BO.args(new Object[] {Organization.DEFINITION.getSimpleName()}), rme);
		}
		// The processor's findObject returns the _organization resolved above.
		OrganizationServiceBatchProcessor updateProcessor = new OrganizationServiceBatchProcessor(ignoreNullString);
		updateProcessor.update();
	}
	
	
	/**
	 * delete an Organization with the data from the Organization Object
	 * @throws RMException exception thrown if delete fails
	 */
	public void delete() throws RMException{
		Organization organization = (Organization) getBusinessObjectKey().resolve(true);
		// An already deleted organization is left as is, without error.
		if (!organization.isDeleted())
		{
			// check whether there are any users
			if (Organization.hasUsers(Collections.singletonList(organization.getId())))
			{
				// Organizations with active or deleted users cannot be deleted.
				throw new RMException(MessageVSM.CANT_DELETE_ORGANIZATIONS_WITH_ACTIVE_DELETED_USERS);
			}
			
			// check for children...
			for (Organization child : organization.getChildren()) {
				// Any child that is not logically deleted blocks the delete, and the error names
				// this organization's code.
				if (!child.isLogicallyDeleted())
				{
					throw new RMException(MessageCommon.HIERARCHY_DELETE_CHILDREN_FIRST.args(new Object[] {organization.getCode()}));
				}
			}
			// The delete action is applied directly to the resolved object, without building an
			// upload row.
			OrganizationServiceBatchProcessor batchProcessor = new OrganizationServiceBatchProcessor();
			batchProcessor.performDataAction(new DeleteOrganizationAction(),organization);
		}
	}
	
	/**
	 * create Organization with the data from the Organization Object
     * @return Long Organization Id 
	 * @throws RMException exception thrown if create fails
	 */
	public Long create() throws RMException{
		// Authorization is checked before any row is built. _organization stays null here, so the
		// batch processor falls back to its base lookup.
		authorized4Create();
    	OrganizationServiceBatchProcessor updateProcessor = new OrganizationServiceBatchProcessor(true);
    	return updateProcessor.update();
	}
	
	//util function to find the parent hierarchy to support hierarchy add/update
	public java.util.List<OrganizationKey> getParentHeirachy(boolean parentFirst) throws RMException{
		java.util.List<OrganizationKey> keyList = new ArrayList<OrganizationKey>();
		Persistent p = getBusinessObjectKey().resolve(true);
		if (p != null)
		{
			// Hierarchical query that starts at this organization's id and follows
			// PARENT_HIERARCHY_id links upward through internal_org rows.
			String query = "SELECT HIERARCHY_ID, CODE FROM HIERARCHY WHERE HIERARCHY_TYPE = 'internal_org'"+			
			         " START WITH HIERARCHY_ID = "+String.valueOf(((com.jalvolio.model.org.Organization)p).getId())+		      
			         "  CONNECT BY PRIOR PARENT_HIERARCHY_id = HIERARCHY_ID";
		
         ResultSet rs1 = JDBCUtil.executeQuery(query);
         for (int i = 0; i < rs1.getRowCount();i++)  
         {
        	Row resultRow = rs1.getRow(i);
            OrganizationKey orgKey = new OrganizationKey(Long.valueOf(resultRow.getLong(0)),resultRow.getString(1));		
        	// With parentFirst, each row is inserted at index 0, reversing the query order;
        	// otherwise rows are appended. Query order C, B, A gives A, B, C or C, B, A
        	// respectively.
        	keyList.add(parentFirst ? 0 : keyList.size(), orgKey);
         }
		}
		// Empty when the key resolves to null.
		return keyList;
	}
}
