/*
 * Creates, updates, deletes and lists the ancestors of organizations for the web service, working
 * from the service-level organization object held as the business object key. Create and update
 * copy that object's fields into an attribute map and push it as one batch-upload row, then commit
 * the persistence batch or roll it back. Update first resolves the stored organization into
 * _organization, and the batch processor's findObject then returns it instead of searching. When
 * null fields are ignored, some stored values are copied into the request first. Addresses are
 * applied after the row's collection attributes are processed.
 */
package com.ibm.melnenix.ssm.service.organization;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.ServiceUtility;
import com.ibm.melnenix.ssm.service.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.v10.type.PhoneNumber;
import com.ibm.melnenix.ssm.service.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10.type.key.OrganizationKey;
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
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.AbstractFormService;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationProcessor extends WebServiceProcessor
{
	/**
	 * Set by update() before its batch processor runs, so findObject targets the resolved record;
	 * create() never assigns it.
	 */
	private Organization _organization;
	/**
	 * Created lazily by the batch processor's getAbstractFormService and reused by every later
	 * batch processor of this instance.
	 */
	private OrganizationFormService _formService;
	
	public OrganizationProcessor (OrganizationKey businessObjectKey) throws RMException 
	{
		super(Organization.DEFINITION, businessObjectKey);
	}
	/**
	 * On create, sets the primary address type control to its own default value.
	 */
	protected class OrganizationFormService extends com.jalvolio.app.gateway.org.OrganizationFormService
	{
	    public OrganizationFormService() { }
	    @Override
	    protected BaseForm createAndInitializeForm (Persistent object, int action, Class collectionElementClass) throws RMException
	    {
			BaseForm form = super.createAndInitializeForm(object, action, collectionElementClass); 
			if (isCreate() && form != null)
			{
				FormControl control = form.getControl(Organization.primaryAddress().type());
				if (control != null)
					control.setValue(control.getDefault());
			}
			
			return form;
	    }
	}
	protected class OrganizationServiceForm extends WebServiceProcessor.WebServiceFormProcessor<Organization> 
	{
		protected OrganizationServiceForm()
		{
			super(Organization.DEFINITION);
		}		
	}
	@Override
	protected WebServiceProcessor.WebServiceFormProcessor getWebServiceFormProcessor()
	{
	    // Built once and cached in the inherited field.
	    if (_wsFromProcessor == null)
	    	_wsFromProcessor = new OrganizationServiceForm();
	    
	    return _wsFromProcessor;
	}
	
	private class OrganizationServiceBatchProcessor extends OrganizationBatchProcessor
	{
		
		
		/**
		 * create() passes (true, true); update() passes false and its caller's ignoreNullFields.
		 */
		public OrganizationServiceBatchProcessor(boolean isCreate, boolean ignoreNullFields)
		{
			setIgnoreNullFields(ignoreNullFields);
			setIsCreate(isCreate);
		}
		
		protected Long update() throws RMException
		{
			// Fails on a duplicate or unknown phone type before initRow and before any attribute
			// is gathered.
			validatePhoneNumbers();
			initRow();
			
			Map<Attribute, Object> attributeValues = new HashMap<Attribute, Object>();
			// With an internal id, only ID gets the true flag and uuid is added only on create;
			// without one, code, uuid, external id and additional code all get the true flag.
			if (((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getInternalId() != null)
			{
				addAttributeValue(attributeValues, Organization.ID, ((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getInternalId(), true);
				addAttributeValue(attributeValues, Organization.CODE, ((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getCode(), false);
				if (isCreate())
					addAttributeValue(attributeValues, Organization.organizationDetail().uuId(), ((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getUuid(), false);
				addAttributeValue(attributeValues, Organization.organizationDetail().ssoId(), ((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getExternalId(), false);
				addAttributeValue(attributeValues, Organization.organizationDetail().additionalCode(), ((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getAdditionalCode(), false);
			}
			else
			{
				addAttributeValue(attributeValues, Organization.CODE, ((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getCode(), true);
				addAttributeValue(attributeValues, Organization.organizationDetail().uuId(), 
						((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getUuid(), true);
				addAttributeValue(attributeValues, Organization.organizationDetail().ssoId(), ((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getExternalId(), true);
				addAttributeValue(attributeValues, Organization.organizationDetail().additionalCode(), ((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getAdditionalCode(), true);
			}
			addAttributeValue(attributeValues, Organization.NAME, ((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getName(), false);
			addAttributeValue(attributeValues, Organization.DESCRIPTION, ((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getDescription(), false);
			try 
			{
				// A null parent stores null; otherwise the parent key is resolved and its code is
				// stored. A resolve failure is reported with the parent's key identifier.
				addAttributeValue(attributeValues, Organization.parent().code(), ((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getParent() == null? null : ((Organization) ((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getParent().resolve()).getCode(), false);
			} 
			catch (RMException rme) 
			{
				throwAttributeResolveException(Organization.PARENT, ((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getParent().getKeyIdentifier(), rme); 
			}
			addAttributeValue(attributeValues, Organization.organizationDetail().email(), ((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getEmail(), false);
			// Fax and phone each take the single number of that type from the request's phone
			// list.
			addAttributeValue(attributeValues, Organization.organizationDetail().fax(), getPhoneNumber(true), false);
			addAttributeValue(attributeValues, Organization.organizationDetail().homePage(), ((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getHomePage(), false);
			addAttributeValue(attributeValues, Organization.organizationDetail().organizationModule(), convertSourcingVisibilityModuleEnum(((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getOrganizationModule()), false);
			addAttributeValue(attributeValues, Organization.organizationDetail().phone(), getPhoneNumber(false), false);
			addAttributeValue(attributeValues, Organization.organizationDetail().scope(), ((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getScope(), false);
			addAttributeValue(attributeValues, Organization.organizationDetail().orgApps(), convertApplications(((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getApplications()), false);
			// Read in finally: any exit before batchCommit returns leads to a rollback.
			boolean isCommittedSuccessfully = false;
			try 
			{
				ServiceUploadRow uploadRow = createServiceUpLoadRow(attributeValues, getColumnsByLabelOrIndex(), null);
				getLookupAttributes().addAll(getKeyAttributes());
				setBusinessObjectDefinition((BusinessObjectDefinition) MetadataManager.getInstance().getType(uploadRow.getBatchUploadDefinition().getObjectClassName()));
				// Thread-local cache and batch mode are switched on before uploadRow, so the row's
				// writes are committed together by batchCommit.
				PersistenceService.enableThreadLocalCache();
				PersistenceService.enableBatchMode();
				uploadRow(uploadRow);
				PersistenceService.batchCommit();
				isCommittedSuccessfully = true;
				
				// The row key is converted through the ID attribute's type; create() returns this
				// value.
				return (Long) Organization.ID.getType().toValue(uploadRow.getKey());				
			}
			catch (UploadRowErrorException ure) 
			{
				// Both upload exceptions become an RMException with the same reason and cause;
				// finally still rolls back.
				throw new RMException(ure.getReason(), ure.getCause());
			}
			catch (UploadRowSkippedException uls)
			{
				throw new RMException(uls.getReason(), uls.getCause());
			}
			finally
			{
				if (!isCommittedSuccessfully)
					PersistenceService.rollbackInstance();			
				// Cleared on success and on failure alike.
				PersistenceService.clearThreadLocalCache();
			}
		}

		/**
		 * Joins application names with commas, e.g. keys named A and B give "A,B". A null list
		 * gives null; an empty list gives an empty string.
		 */
		private String convertApplications (List<DataSourceKey> applications)
		{
			if (applications == null)
				return null;
			
			StringBuffer buf = new StringBuffer();
			
			for (DataSourceKey app : applications )
			{
				if (buf.length() > 0)
					buf.append(",");
				
				buf.append(app.getName());
			}
			return buf.toString();
		}
		@Override
		protected AbstractFormService getAbstractFormService()
		{
			if (_formService == null)
				_formService = new OrganizationFormService();
			
			return _formService;
		}		
		@Override
		protected Organization findObject (Map<String, Object> lookupMap)
		{
			// During update returns the record already resolved by update(); otherwise falls back
			// to the lookup map.
			if (_organization != null)
				return _organization;
			else
				return super.findObject(lookupMap);
		}
		private void validatePhoneNumbers() throws ValidationException
		{
			getPhoneNumber(true);
			getPhoneNumber(false);			
		}
		/**
		 * Exact, case-sensitive matches on "fax" and "main" are the only accepted types; any other
		 * type, including null, throws even while looking for the other kind. A second entry of
		 * the wanted kind throws. Trace for [main 1, fax 2, fax 3]: findFax false returns "1";
		 * findFax true takes fax 2, then throws on fax 3. A null list or no match gives null.
		 */
		private String getPhoneNumber(boolean findFax) throws ValidationException
		{
			PhoneNumber found = null;
			List<PhoneNumber> phones = ((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getPhoneNumbers();
			if (phones != null)
			{
				for (PhoneNumber phone : phones)
				{
					if ("fax".equals(phone.getType()))
					{
						if (findFax)
						{
							if (found != null)
								throw new ValidationException(MessageWS.SINGLE_FAX_ALLOWED);
							else
								found = phone;
						}
						continue;
					}
					else if ("main".equals(phone.getType()))
					{
						if (!findFax)
						{
							if (found != null)
								throw new ValidationException(MessageWS.SINGLE_PHONE_ALLOWED);
							else
								found = phone;
						}
						continue;
					}
					else
					{
						throw new ValidationException(MessageVSM.INVALID_PHONE_TYPE.args(phone.getType()));
					}						
				}
			}
			return found == null? null : found.getNumber();
		}
		@Override
		protected boolean removeEmptyColumn (boolean isUpdate, String key)
		{
			// True only for a known column whose usage is "ignore" during an update; unknown keys
			// give false.
			BatchUploadColumnDefinition columnDefinition = getColumnDefinition(key);
			if (columnDefinition != null && "ignore".equals(columnDefinition.getColumnUsage()))
				return isUpdate;
			else
				return false;
		}
		@Override
		protected void processCollectionAttributes (HashMap<String, BatchUploadColumnDefinition> collectionAttributes, Persistent uploadedObject) 
			throws UploadRowErrorException
		{
			// Runs the inherited handling first, then applies the request's addresses to the
			// uploaded organization with the same create and ignore-null flags.
			super.processCollectionAttributes(collectionAttributes, uploadedObject);
			if (uploadedObject instanceof Organization)
			{
				try 
				{
					new	AddressProcessor((Organization) uploadedObject, isCreate(), isIgnoreNullFields())
							.update(((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getAddresses());
				} 
				catch (RMException e) 
				{
					// The wrapped message names the object type, the address type, the key
					// identifier and the addresses attribute.
					throw new UploadRowErrorException(new RMException(
							MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(
								_bod.getSimpleName(),
								Organization.ADDRESSES.getType().getSimpleName(),
								getBusinessObjectKey().getKeyIdentifier(),
								Organization.ADDRESSES.getName()), e));
				}
			}
		}
	}
	
	/**
	 * Only validation and resolve failures inside the try are rewrapped as UNABLE_2_UPDATE_BO;
	 * failures from the batch step propagate as thrown.
	 */
	public void update(boolean ignoreNullFields) throws RMException
	{
		((OrganizationKey) getBusinessObjectKey()).validate();
		try
		{
			// Also fills _organization, which the batch processor's findObject returns.
			_organization = (Organization) getBusinessObjectKey().resolve();
			
			if (ignoreNullFields)
			{
				// When the request has no addresses and none are stored, an empty list is set, so
				// the address step receives a list rather than null.
				if (((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getAddresses() == null && 
					(_organization.getAddresses() == null || _organization.getAddresses().isEmpty()))
					((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).setAddresses(new ArrayList<>());
				
				// Missing scope, parent and applications are filled from the stored record. The
				// parent becomes a key built from the stored parent's id, which update() then
				// resolves back to a code.
				if (((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getScope() == null)
					((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).setScope(_organization.getOrganizationDetail().getScope());

				if (((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getParent() == null && _organization.getParent() != null)
					((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).setParent(new OrganizationKey(_organization.getParent().getId()));
				
				if (((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).getApplications() == null && !StringUtil.isEmptyString(_organization.getOrganizationDetail().getOrgApps()))
					((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).setApplications(ServiceUtility.getInstance().convertApplications(_organization.getOrganizationDetail()));
				
			}
		}
		catch (RMException rme)
		{
			throw new RMException(MessageWS.UNABLE_2_UPDATE_BO.args(Organization.DEFINITION.getSimpleName()), rme);
		}
		new	OrganizationServiceBatchProcessor(false, ignoreNullFields).update();
	}
	/**
	 * Does nothing for an organization that is already deleted.
	 */
	public void delete() throws RMException
	{
		Organization organization = (Organization) getBusinessObjectKey().resolve();
		if (!organization.isDeleted())
		{
			// Refuses when hasUsers reports users for this organization's id, or when any child is
			// not logically deleted; the child error names this organization's code.
			if (Organization.hasUsers(Collections.singletonList(organization.getId())))
				throw new RMException(MessageVSM.CANT_DELETE_ORGANIZATIONS_WITH_ACTIVE_DELETED_USERS);
			
			for (Organization child : organization.getChildren())
				if (!child.isLogicallyDeleted())
					throw new RMException(MessageCommon.HIERARCHY_DELETE_CHILDREN_FIRST.args(organization.getCode()));
			
			performAction(organization, new DeleteOrganizationAction());
		}	
	}
	/**
	 * A resolve that finds a match aborts with CREATE_ALREADY_EXISTS_ERROR. Any exception from the
	 * resolve is swallowed and treated as not existing.
	 */
	public Long create () throws RMException
	{
		((OrganizationKey) getBusinessObjectKey()).validate();
		Organization organization = null;
		try 
		{
			organization = (Organization) ((com.ibm.melnenix.ssm.service.v10.type.Organization) getBusinessObjectKey()).resolve(true);
		} 
		catch (Exception e2)
		{
		}
		if (organization != null)
			throw new RMException(MessageWS.CREATE_ALREADY_EXISTS_ERROR.args(Organization.DEFINITION.getSimpleName(), getBusinessObjectKey().getKeyIdentifier()));
		
		// Create always ignores null fields.
		return new OrganizationServiceBatchProcessor(true, true).update();
	}
	/**
	 * Walks from this organization up to the root with a START WITH / CONNECT BY query restricted
	 * to the internal_org hierarchy type; the start itself is included.
	 */
	public List<OrganizationKey> getParentHeirachy(boolean topDown) throws RMException 
	{
		List<OrganizationKey> results = new ArrayList<OrganizationKey>();
		Persistent staringWith = getBusinessObjectKey().resolve();
		// An unresolved key gives an empty list.
		if (staringWith != null)
		{
			// The id is concatenated into the SQL as a number taken from the resolved
			// organization.
			String selectString = "SELECT HIERARCHY_ID, CODE FROM HIERARCHY WHERE HIERARCHY_TYPE = 'internal_org'" + 
				" START WITH HIERARCHY_ID = " + ((Organization) staringWith).getId() + 
				"  CONNECT BY PRIOR PARENT_HIERARCHY_id = HIERARCHY_ID";
				
				 ResultSet rs = JDBCUtil.executeQuery(selectString);
				 for (int i = 0; i < rs.getRowCount() ; i++)
				 {
					 Row row = rs.getRow(i);
					 // Rows arrive from the start toward the root. topDown inserts each one at
					 // index 0, so the list ends root-first; otherwise rows are appended. Example:
					 // chain C→B→A gives rows C, B, A; topDown yields [A, B, C], otherwise [C, B,
					 // A].
					 results.add(topDown? 0 : results.size(), new OrganizationKey(row.getLong(0), row.getString(1)));
				 }
		}
		
		return results;
	}
}
