package com.ibm.melnenix.ssm.service.organization;

import com.ibm.melnenix.ssm.service.MessageWS;
import com.ibm.melnenix.ssm.service.ServiceUploadRow;
import com.ibm.melnenix.ssm.service.WebServiceProcessor;
import com.ibm.melnenix.ssm.service.type.key.StateKey;
import com.ibm.melnenix.ssm.service.v10.type.Address;
import com.ibm.melnenix.ssm.service.v10.type.POBoxAddress;
import com.ibm.melnenix.ssm.service.v10.type.StreetAddress;
import com.jalvolio.app.gateway.org.OrganizationAddressBatchProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AddressProcessor is responsible for processing the POJO to update the 
 * persistent address object
 * 
 */
public class AddressProcessor extends WebServiceProcessor
{
	private Organization _organization;
	
	/**
	 * AddressServiceProcessor extends the address batch processor to override 
	 * the validatePrimary method since we need to add the default primary 
	 * address if the already created address is being removed.
	 *
	 */
	protected class AddressServiceProcessor extends OrganizationAddressBatchProcessor
	{
		private List<Address> _addresses;
		
		public AddressServiceProcessor(List<Address> addresses)
		{
			_addresses = addresses;
		}
		
		protected void update()
			throws RMException
		{
			// Rows are processed as OrganizationAddress, whatever definition the base batch
			// processor held before.
			setBusinessObjectDefinition((BusinessObjectDefinition)MetadataManager.getInstance().getType(OrganizationAddress.DEFINITION.getClassName()));
		
			// A null list with ignoreNullFields leaves the organization's addresses unchanged.
			// Otherwise null is treated as an empty list, which removes every stored address apart
			// from the primary-address handling below.
			if (_addresses == null)  
			{
				if (AddressProcessor.this.isIgnoreNullFields())
					return;
				else
					_addresses = new ArrayList<Address>();
			}
			
			// Throws if the incoming list marks more than one address as primary.
			boolean hasPrimaryAddress = checkPrimaryAddress();
			
			List<OrganizationAddress> address2Remove = new ArrayList<OrganizationAddress>();
			Map<Address, OrganizationAddress> addresses = new HashMap<Address, OrganizationAddress>();
			// Each stored address is paired with its matching incoming POJO. Stored addresses with
			// no match are collected for removal.
			for (OrganizationAddress address : _organization.getAddresses())
			{
				Address pojo = getPojo(address);
				if (pojo == null)
				{
					address2Remove.add(address);
				}
				else
				{
					addresses.put(pojo, address);
				}
			}
			
			for (OrganizationAddress address : address2Remove)
			{
				// When a stored primary is being removed and no incoming address is primary, one
				// primary must remain. An empty default primary is kept as it is, because continue
				// skips its removal. Any other primary is removed and replaced by a new default
				// primary.
				if (address.isPrimary() && !hasPrimaryAddress)
				{
					hasPrimaryAddress = true;
					if (isDefaultPrimary(address))
						continue;
					else
						_addresses.add(createDefaultPrimaryAddress());
				}
				
				_organization.removeAddresse(address);
				address.setOrganization(null);
			}
			
			// no primary address and we have some address remain, we 
			// must have a primary address
			if (!hasPrimaryAddress)
				_addresses.add(createDefaultPrimaryAddress());
			
			for (Address address : _addresses)
			{
				AddressProcessor.this.initRow();
				
				// An address counts as an update only when it is the same POJO instance matched to
				// a stored address above.
				boolean isUpdate = addresses.containsKey(address);
				Map<Attribute, Object> attributeValues = new HashMap<Attribute, Object>();

				// When an internal id is given, the id is the lookup key. The data source app id
				// is only written for addresses not matched to a stored one.
				if (address.getInternalId() != null)
				{
					AddressProcessor.this.addAttributeValue(attributeValues, OrganizationAddress.ID, address.getInternalId(), true);
					
					if (!isUpdate)
					{
						AddressProcessor.this.addAttributeValue(attributeValues, OrganizationAddress.DATA_SOURCE_APP_ID, address.getDataSourceAppId(), false);
					}
					
					AddressProcessor.this.addAttributeValue(attributeValues, OrganizationAddress.EXTERNAL_ID, address.getExternalId(), false);
				}
				else
				{
					// Without an internal id, data source app id and external id together form the
					// lookup key.
					AddressProcessor.this.addAttributeValue(attributeValues, OrganizationAddress.DATA_SOURCE_APP_ID, address.getDataSourceAppId(), true);
					AddressProcessor.this.addAttributeValue(attributeValues, OrganizationAddress.EXTERNAL_ID, address.getExternalId(), true);
				}
				
				AddressProcessor.this.addAttributeValue(attributeValues, OrganizationAddress.ORGANIZATION, _organization, isUpdate);
				AddressProcessor.this.addAttributeValue(attributeValues, OrganizationAddress.POSTAL_CODE, address.getPostalCode(), false);
				AddressProcessor.this.addAttributeValue(attributeValues, OrganizationAddress.CITY, address.getCity(), false);
				AddressProcessor.this.addAttributeValue(attributeValues, OrganizationAddress.TYPE, getType(address), false);
				AddressProcessor.this.addAttributeValue(attributeValues, OrganizationAddress.PRIMARY, address.isPrimary(), false);
				AddressProcessor.this.addAttributeValue(attributeValues, OrganizationAddress.country().countryCode(), address.getCountryCode(), false);
				
				// The state is resolved from its name together with the country code. A resolve
				// failure is rethrown as a resolve-attribute error naming the state key.
				StateKey stateKey = address.getStateName() == null? null : new StateKey(address.getStateName(), address.getCountryCode());
				try
				{
					AddressProcessor.this.addAttributeValue(attributeValues, OrganizationAddress.state().shortName(), 
						stateKey == null? null : ((State)stateKey.resolve()).getShortName(), false);
				}
				catch (RMException rme)
				{
					throw new RMException(MessageWS.RESOLVE_ATTRIBUTE_ERROR.args(OrganizationAddress.DEFINITION.getSimpleName(),
						OrganizationAddress.state().getType().getSimpleName(), stateKey == null? "null" : stateKey.getKeyIdentifier(), OrganizationAddress.state().getName(), rme));
				}

					
				if (address instanceof StreetAddress)
				{
					AddressProcessor.this.addAttributeValue(attributeValues, OrganizationAddress.STREET1, ((StreetAddress)address).getStreet1(), false);
					AddressProcessor.this.addAttributeValue(attributeValues, OrganizationAddress.STREET2, ((StreetAddress)address).getStreet2(), false);
				}
				else if (address instanceof POBoxAddress)
				{
					AddressProcessor.this.addAttributeValue(attributeValues, OrganizationAddress.STREET1, ((POBoxAddress)address).getPoBoxNumber(), false);
					// A PO box stores its box number in street1 and forces street2 to null,
					// clearing any street2 value left from an earlier street address.
					AddressProcessor.this.forceAttribute(attributeValues, OrganizationAddress.STREET2, null);
				}
				
				try
				{
					// The lookup attributes and column map are shared across rows, so they are
					// cleared before each row is built.
					this.getLookupAttributes().clear();
					getColumnsByLabelOrIndex().clear();
					
					ServiceUploadRow uploadRow = AddressProcessor.this.createServiceUpLoadRow(attributeValues, getColumnsByLabelOrIndex(), null);
					getLookupAttributes().addAll(AddressProcessor.this.getKeyAttributes());
                    init(0);
                    uploadRow(uploadRow);
				}
				catch (UploadRowErrorException ure)
				{
					throw new RMException(ure.getReason(), ure.getCause());
				}
				catch (UploadRowSkippedException uls)
				{
					throw new RMException(uls.getReason(), uls.getCause());
				}
			}
		}
		
		/**
		 * Checks if the primary address is the default primary address. If so, we do not
		 * want to return it again.
		 * 
		 * @param address the address to check
		 * @return true if the address is an empty primary address
		 */
		private boolean isDefaultPrimary(OrganizationAddress address)
		{
			return address != null &&
				address.isPrimary() &&
				StringUtil.isEmptyString(address.getCity()) && StringUtil.isEmptyString(address.getExternalId()) &&
				StringUtil.isEmptyString(address.getPostalCode()) && StringUtil.isEmptyString(address.getStreet1()) &&
				StringUtil.isEmptyString(address.getStreet2()) && address.getState() == null; 
		}
		
		/**
		 * setup default primary address
		 * 
		 * @return a primary street address of type legal
		 */
		private StreetAddress createDefaultPrimaryAddress()
		{
			StreetAddress address = new StreetAddress();
			address.setType("legal");
			address.setPrimary(true);
			return address;
		}
		
		/**
		 * Finds the matching pojo for the mdm 
		 * 
		 * @param address the mdm
		 * @return the input pojo
		 */
		private Address getPojo(OrganizationAddress address)
		{
			for (Address newAddress : _addresses)
			{
				if (addressEqual(address, newAddress))
					return newAddress;
			}
			return null;
		}
		
		/**
		 * Gets the address type
		 * 
		 * @param address the pojo address
		 * @return the address type
		 */
		private String getType(Address address)
		{
			// Every address that is not a PO box is cast to StreetAddress. A primary address with
			// an empty type defaults to "legal".
			if (address instanceof POBoxAddress)
				return "pobox";
			
			if (address.isPrimary() && StringUtil.isEmptyString(((StreetAddress)address).getType()))
				return "legal";
			
			return ((StreetAddress)address).getType();
		}
		
		/**
		 * Compares if the two addresses are equal or not. The address will be considered equal
		 * if 1. the internal id are the same or 2. the DataSourceAppId and ExternalId match 
		 * 
		 * @param mdm the mdm object to be compared
		 * @param pojo the pojo object to be compared
		 * @return true if they are equal, otherwise false
		 */
		private boolean addressEqual(OrganizationAddress mdm, Address pojo)
		{
			// internal id is the exact match key
			if (pojo.getInternalId() != null)
				return pojo.getInternalId().equals(mdm.getId()); 
			
			// With no internal id and both data source app id and external id empty, the POJO
			// never matches a stored address.
			if (StringUtil.isEmptyString(pojo.getDataSourceAppId()) && StringUtil.isEmptyString(pojo.getExternalId()))
				return false;
			
			// Only the ids present in the POJO are compared. For example, a POJO with external id
			// "A" and a null data source app id matches any stored address whose external id is
			// "A".
			boolean isEqual = true;
			
			if (pojo.getDataSourceAppId() != null)
				isEqual = pojo.getDataSourceAppId().equals(mdm.getDataSourceAppId());
			
			if (isEqual && pojo.getExternalId() != null)
				isEqual = pojo.getExternalId().equals(mdm.getExternalId());
			
			return isEqual;
		}
		
		/**
		 * We override the base method because we will add the default primary
		 * address now
		 */
		@Override
		protected void validatePrimary(OrganizationAddress address, List<Message> errors)
		{
			//do nothing here
		}
		
		/**
		 * Checks if the address POJO already has primary address or not
		 * 
		 * @return true if the address POJO already has primary address, otherwise false
		 */
		private boolean checkPrimaryAddress()
			throws RMException
		{
			// Stops at the second primary address rather than counting all of them.
			boolean hasPrimary = false;
			if (_addresses != null)
			{
				for (Address address : _addresses)
				{
					if (address.isPrimary())
					{
						if (hasPrimary)
							throw new RMException(MessageWS.SINGLE_PRIMARY_ADDRESS_ALLOWED);
						
						hasPrimary = true;
					}
				}
			}
			
			return hasPrimary;
		}
	}
	
	/**
	 * Constructor which takes the organization model and updates the address based on
	 * the POJO passed in.
	 * 
	 * @param organization the organization model
	 * @param isCreate flag to indicate if update is create or update
	 * @param ignoreNullFields flag to indicate if the null attribute needs to be ignored or not
	 */
	public AddressProcessor(Organization organization, boolean isCreate, boolean ignoreNullFields)
	{
		super(OrganizationAddress.DEFINITION);
		
		_organization = organization;
		setIgnoreNullFields(ignoreNullFields);
		setIsCreate(isCreate);
	}
	
	/**
	 * Updates the address based on the POJO
	 * 
	 * @param addresses the POJO list
	 * @throws RMException
	 */
	public void update(List<Address> addresses)
		throws RMException
	{
		// A new inner processor is created for each call, so the list it holds is never shared
		// between updates.
		new AddressServiceProcessor(addresses).update();
	}
	
	@Override
	protected <E extends Persistent> WebServiceFormProcessor<E> getWebServiceFormProcessor() {
		// This processor has no form processor and works only through AddressServiceProcessor.
		return null;
	}
}
