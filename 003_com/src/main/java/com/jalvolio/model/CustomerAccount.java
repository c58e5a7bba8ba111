package com.jalvolio.model;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationGroupAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.CustomerAccountAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

/**
 * CustomerAccount is a business object
 * 
 */
public class CustomerAccount extends Persistent
{



	// The definition to be used to access meta-data for the business object.
	public static final BusinessObjectDefinition<CustomerAccount> DEFINITION =
		(BusinessObjectDefinition<CustomerAccount>)MetadataManager.getInstance().getType("com.jalvolio.model.CustomerAccount");
	/**
		 * Attribute reference value for Id
		 */
		public static final Attribute ID = DEFINITION.getAttribute("id");
		/**
		 * Attribute reference value for AuId
		 */
		public static final Attribute AU_ID = DEFINITION.getAttribute("auId");
		/**
		 * Attribute reference value for CompanyName
		 */
		public static final Attribute COMPANY_NAME = DEFINITION.getAttribute("companyName");
		/**
		 * Attribute reference value for CreationDate
		 */
		public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
		/**
		 * Attribute reference value for CustomerCg
		 */
		public static final Attribute CUSTOMER_CG = DEFINITION.getAttribute("customerCg");
		/**
		 * Attribute reference value for CustomerLg
		 */
		public static final Attribute CUSTOMER_LG = DEFINITION.getAttribute("customerLg");
		/**
		 * Attribute reference value for CustomerState
		 */
		public static final Attribute CUSTOMER_STATE = DEFINITION.getAttribute("customerState");
		/**
		 * Attribute reference value for Data
		 */
		public static final Attribute DATA = DEFINITION.getAttribute("data");
		/**
		 * Attribute reference value for LastAction
		 */
		public static final Attribute LAST_ACTION = DEFINITION.getAttribute("lastAction");
		/**
		 * Attribute reference value for ModificationDate
		 */
		public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
		/**
		 * Attribute reference value for OriginatingUid
		 */
		public static final Attribute ORIGINATING_UID = DEFINITION.getAttribute("originatingUid");
		/**
		 * Attribute reference value for RecordState
		 */
		public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
		/**
		 * Attribute reference value for VendorCid
		 */
		public static final Attribute VENDOR_CID = DEFINITION.getAttribute("vendorCid");
		/**
		 * Attribute reference value for VendorId
		 */
		public static final Attribute VENDOR_ID = DEFINITION.getAttribute("vendorId");

	/**
	 * Shared attribute paths used by the static applicationAccount(), applicationGroup(), auId()
	 * and createdBy() helpers to build query expressions on related objects.
	 */
	private static final CustomerAccountAttributes ATTRIBUTES = new CustomerAccountAttributes();

	protected CustomerAccount()
	{
	}


	/**
	 * Accessor for the 'id' attribute.
	 */
	private String _id;
	/**
	 * The id lives in a plain field rather than going through getValue/setValue like the other
	 * attributes.
	 */
	public String getId() { return _id; }
	public void setId(String value) {_id = value; }

	/**
	 * Accessor for the 'auId' attribute.
	 */
	
	public ApplicationUser getAuId() { return (ApplicationUser)getValue(AU_ID, false); }
	public void setAuId(ApplicationUser value) {setValue(AU_ID, value, false); }

	/**
	 * Accessor for the 'companyName' attribute.
	 */
	public String getCompanyName()
	{
		// When there is no application account, the stored company name is returned. Whenever an
		// application account is set, its company name wins and the stored value is ignored.
		String lCompanyName = (String)getValue(COMPANY_NAME, false);
		if(this.getApplicationAccount() == null)
		{
			//Without an application account, fall back to the stored company name
			return(lCompanyName);
		}
		else
		{
			return(this.getApplicationAccount().getCompanyName());
		}
	}
	/**
	 * The value set here is only returned by getCompanyName while no application account is set.
	 */
	public void setCompanyName(String value) {setValue(COMPANY_NAME, value, false); }

	/**
	 * Accessor for the 'creationDate' attribute.
	 */
	public Date getCreationDate() { return (Date)getValue(CREATION_DATE, false); }
	public void setCreationDate(Date value) {setValue(CREATION_DATE, value, false); }

	/**
	 * Accessor for the 'customerCg' attribute.
	 */
	public Long getCustomerCg() { return (Long)getValue(CUSTOMER_CG, false); }
	public void setCustomerCg(Long value) {setValue(CUSTOMER_CG, value, false); }

	/**
	 * Accessor for the 'customerLg' attribute.
	 */
	public Double getCustomerLg() { return (Double)getValue(CUSTOMER_LG, false); }
	public void setCustomerLg(Double value) {setValue(CUSTOMER_LG, value, false); }

	/**
	 * Accessor for the 'customerState' attribute.
	 */
	public String getCustomerState() { return (String)getValue(CUSTOMER_STATE, false); }
	public void setCustomerState(String value) {setValue(CUSTOMER_STATE, value, false); }

	/**
	 * Accessor for the 'data' attribute.
	 */
	public java.io.Serializable getData() { return (java.io.Serializable)getValue(DATA, false); }
	public void setData(java.io.Serializable value) {setValue(DATA, value, false); }

	/**
	 * Accessor for the 'fileGroupId' attribute.
	 */
	public Long getFileGroupId() { return (Long)getValue(FILE_GROUP_ID, false); }
	/**
	 * FILE_GROUP_ID is declared further down. That works because static fields are initialized
	 * before any instance can call this accessor.
	 */
	public void setFileGroupId(Long value) {setValue(FILE_GROUP_ID, value, false); }

	/**
	 * Accessor for the 'lastAction' attribute.
	 */
	public String getLastAction() { return (String)getValue(LAST_ACTION, false); }
	public void setLastAction(String value) {setValue(LAST_ACTION, value, false); }

	/**
	 * Accessor for the 'modificationDate' attribute.
	 */
	public Date getModificationDate() { return (Date)getValue(MODIFICATION_DATE, false); }
	public void setModificationDate(Date value) {setValue(MODIFICATION_DATE, value, false); }

	/**
	 * Accessor for the 'originatingUid' attribute.
	 */
	public String getOriginatingUid() { return (String)getValue(ORIGINATING_UID, false); }
	public void setOriginatingUid(String value) {setValue(ORIGINATING_UID, value, false); }

	/**
	 * Accessor for the 'recordState' attribute.
	 */
	public Double getRecordState() { return (Double)getValue(RECORD_STATE, false); }
	public void setRecordState(Double value) {setValue(RECORD_STATE, value, false); }

	/**
	 * Accessor for the 'vendorCid' attribute.
	 */
	public Double getVendorCid() { return (Double)getValue(VENDOR_CID, false); }
	public void setVendorCid(Double value) {setValue(VENDOR_CID, value, false); }

	/**
	 * Accessor for the 'vendorId' attribute.
	 */
	public String getVendorId() { return (String)getValue(VENDOR_ID, false); }
	public void setVendorId(String value) {setValue(VENDOR_ID, value, false); }

	/**
	 * Looks up exactly one account by id, including logically deleted rows.
	 */
	public static CustomerAccount findByKey(String id) throws NoSuchObjectException
	{
		ObjectQuery request = new ObjectQuery(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		// Logically deleted rows are included, so a deleted account is still returned by key.
		request.setShowLogicalDeletes(true);
		List objects = request.where(expression).execute();
		// No match throws the checked NoSuchObjectException. Two or more matches throw an
		// unchecked RuntimeException, because a key is expected to be unique.
		if(objects.size() == 0)
		{
			throw new NoSuchObjectException(CustomerAccount.class, "[" + id + "]");
		}
		else if(objects.size() > 1)
		{
			throw new RuntimeException("More than one com.jalvolio.model.CustomerAccount found with key [" + id + "]" + "!");
		}
		return (CustomerAccount)objects.get(0);
	}

	/**
	 * Determine equality.
	 *
	 * @param o    the object against which to compare.
	 * @return true if the objects are the same; false, otherwise.
	 */
	public boolean equals(Object o)
	{
		return super.equals(o); 
	}

	/**
	 * Return the hash code.
	 *
	 * @return the hash code of this object.
	 */
	public int hashCode()
	{
		return super.hashCode();
	}

	/**
	 * Display text is getCompanyName, so it follows the same fallback as that method.
	 */
	public String toDisplay()
	{
		return getCompanyName();
	}

		/**
		 * Select all objects of this type.  The returned ObjectQuery can be used
		 * to execute the query and set various options such as order, limit, offset, etc.
		 *
		 * @return An ObjectQuery instance which can be used to execute the query.
		 */
		public static ObjectQuery<CustomerAccount> select()
		{
			return new ObjectQuery<CustomerAccount>(DEFINITION);
		}

		/**
		 * Select a single attribute from all objects of this type.  The returned AttributeQuery
		 * can be used to execute the query and set various options such as order, limit, offset,
		 * etc.
		 *
		 * @return An AttributeQuery instance which can be used to execute the query.
		 */
		public static AttributeQuery select(Attribute attribute)
		{
			return new AttributeQuery(DEFINITION, attribute);
		}


		/**
		 * Attribute reference value for FileGroupId
		 */
		public static final Attribute FILE_GROUP_ID = DEFINITION.getAttribute("fileGroupId");
		/**
		 * Attribute reference value for ApplicationAccount
		 */
		public static final Attribute APPLICATION_ACCOUNT = DEFINITION.getAttribute("applicationAccount");
		/**
		 * Attribute reference value for ApplicationGroup
		 */
		public static final Attribute APPLICATION_GROUP = DEFINITION.getAttribute("applicationGroup");
		/**
		 * Attribute reference value for AuxId
		 */
		public static final Attribute AUX_ID = DEFINITION.getAttribute("auxId");
		/**
		 * Attribute reference value for ShortName
		 */
		public static final Attribute SHORT_NAME = DEFINITION.getAttribute("shortName");


	/**
		 * Accessor for the 'applicationAccount' attribute.
		 */
		public ApplicationAccount getApplicationAccount() { return (ApplicationAccount)getValue(APPLICATION_ACCOUNT, false); }
		public void setApplicationAccount(ApplicationAccount value) {setValue(APPLICATION_ACCOUNT, value, false); }

		/**
		 * Accessor for the 'applicationGroup' attribute.
		 */
		public ApplicationGroup getApplicationGroup() { return (ApplicationGroup)getValue(APPLICATION_GROUP, false); }
		public void setApplicationGroup(ApplicationGroup value) {setValue(APPLICATION_GROUP, value, false); }

		/**
		 * Accessor for the 'auxId' attribute.
		 */
		public String getAuxId() { return (String)getValue(AUX_ID, false); }
		public void setAuxId(String value) {setValue(AUX_ID, value, false); }

		/**
		 * Accessor for the 'shortName' attribute.
		 */
		public String getShortName() { return (String)getValue(SHORT_NAME, false); }
		public void setShortName(String value) {setValue(SHORT_NAME, value, false); }

	public static ApplicationAccountAttributes applicationAccount()
	{
		return ATTRIBUTES.applicationAccount();
	}

	public static ApplicationGroupAttributes applicationGroup()
	{
		return ATTRIBUTES.applicationGroup();
	}

	public static ApplicationUserAttributes auId()
	{
		return ATTRIBUTES.auId();
	}



		/**
		 * Attribute reference value for CreatedBy
		 */
		public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");


	/**
		 * Accessor for the 'createdBy' attribute.
		 */
		public ApplicationUser getCreatedBy() { return (ApplicationUser)getValue(CREATED_BY, false); }
		public void setCreatedBy(ApplicationUser value) {setValue(CREATED_BY, value, false); }

	public static ApplicationUserAttributes createdBy()
	{
		return ATTRIBUTES.createdBy();
	}

	/**
	 * Returns the id of the customer account linked to the given application account id. If none
	 * exists, it creates and links one first, so repeated calls return the same id once the first
	 * call has committed.
	 */
	public static String getCustomerAccountId(String aaId)
	{
		// This query does not call setShowLogicalDeletes, unlike findByKey.
		List<CustomerAccount> customerAccounts = CustomerAccount.select().where(applicationAccount().id().isEqualTo(aaId)).execute();
		CustomerAccount customerAccount = null;
		if(customerAccounts.isEmpty())
		{
			try
			{
				// If aaId matches no application account, findByKey throws NoSuchObjectException.
				// Any PersistenceException is rethrown below as an unchecked RMRuntimeException.
				ApplicationAccount appAcct = ApplicationAccount.findByKey(aaId);
				customerAccount = CustomerAccount.DEFINITION.newInstance();
				customerAccount.setApplicationAccount(appAcct);
				// The company name is copied so the new row also carries it in its own stored
				// column.
				customerAccount.setCompanyName(appAcct.getCompanyName());
				// The new customer account is committed before the application account is pointed
				// at it and committed in turn. The two commits are separate, so a failure in the
				// second leaves the first in place.
				customerAccount.commit();
				
				appAcct.setCustomerAccount(customerAccount);
				appAcct.commit();
			}
			catch(PersistenceException e)
			{
				throw new RMRuntimeException(e);
			}
		}
		else
		{
			// If several accounts reference the same application account, the first one returned
			// by the query is used.
			customerAccount = customerAccounts.get(0);
		}
		return(customerAccount.getId());
	}

}
