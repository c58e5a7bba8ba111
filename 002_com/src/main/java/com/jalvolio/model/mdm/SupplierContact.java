package com.jalvolio.model.mdm;

import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.attributes.SupplierContactAttributes;
import com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.List;
import java.util.Set;

/**
 * Persistent person attached to a Supplier. Every insert or update also triggers a sync of the
 * owning supplier.
 */
public class SupplierContact extends Persistent {
	
	/**
	 * Allowed values for the type attribute.
	 */
	public static final String TYPE_CONTACT ="contact";
	public static final String TYPE_EXECUTIVE ="executive";
	public static final String TYPE_OWNER ="owner";

	// --- Business Object Definition ---
	public static final BusinessObjectDefinition<SupplierContact> DEFINITION = (BusinessObjectDefinition<SupplierContact>) MetadataManager
			.getInstance().getType("com.jalvolio.model.mdm.SupplierContact");

	private static final SupplierContactAttributes ATTRIBUTES = new SupplierContactAttributes();

	// -- Attribute Definitions
	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute ADDRESS = DEFINITION.getAttribute("address");
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	public static final Attribute DISPLAY_NAME = DEFINITION.getAttribute("displayName");
	public static final Attribute EMAIL_ADDRESS = DEFINITION.getAttribute("emailAddress");
	public static final Attribute FIRST_NAME = DEFINITION.getAttribute("firstName");
	public static final Attribute LAST_NAME = DEFINITION.getAttribute("lastName");
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
	public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
	public static final Attribute PRIMARY_PHONE = DEFINITION.getAttribute("primaryPhone");
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
	public static final Attribute STATUS = DEFINITION.getAttribute("status");
	public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");

	// -- Members
	private Long _id;

	// -- Constructors
	/**
	 * Default constructor.
	 */
	protected SupplierContact() {
	}

	// -- BusinessObject Methods
	/**
	 * Get the value of id.
	 * 
	 * @return value of id.
	 */
	public Long getId() {
		return _id;
	}

	/**
	 * Set the value of id.
	 * 
	 * @param v
	 *            Value to assign to id.
	 */
	public void setId(Long v) {
		_id = v;
	}

	/**
	 * Get the value of address.
	 * 
	 * @return value of address.
	 */
	public com.jalvolio.model.mdm.Address getAddress() {
		return (com.jalvolio.model.mdm.Address) getValue(ADDRESS, false);
	}

	/**
	 * Set the value of address.
	 * 
	 * @param v
	 *            Value to assign to address.
	 */
	public void setAddress(com.jalvolio.model.mdm.Address v) {
		setValue(ADDRESS, v, false);
	}

	/**
	 * Get the value of createdBy.
	 * 
	 * @return value of createdBy.
	 */
	public com.jalvolio.model.ApplicationUser getCreatedBy() {
		return (com.jalvolio.model.ApplicationUser) getValue(CREATED_BY, false);
	}

	/**
	 * Set the value of createdBy.
	 * 
	 * @param v
	 *            Value to assign to createdBy.
	 */
	public void setCreatedBy(com.jalvolio.model.ApplicationUser v) {
		setValue(CREATED_BY, v, false);
	}

	/**
	 * Get the value of creationDate.
	 * 
	 * @return value of creationDate.
	 */
	public java.util.Date getCreationDate() {
		return (java.util.Date) getValue(CREATION_DATE, false);
	}

	/**
	 * Set the value of creationDate.
	 * 
	 * @param v
	 *            Value to assign to creationDate.
	 */
	public void setCreationDate(java.util.Date v) {
		setValue(CREATION_DATE, v, false);
	}

	/**
	 * Get the value of displayName.
	 * 
	 * @return value of displayName.
	 */
	public String getDisplayName() {
		return (String) getValue(DISPLAY_NAME, false);
	}

	/**
	 * Set the value of displayName.
	 * 
	 * @param v
	 *            Value to assign to displayName.
	 */
	public void setDisplayName(String v) {
		// After storing the display name, fills in only the first and last name that are still
		// null, so names set beforehand are kept. With a comma, the part after the first comma is
		// the first name and the part before it is the last name: "Smith, John" gives first "John"
		// and last "Smith". Without a comma but with a space, the split is at the first space:
		// "John Smith" gives first "John" and last "Smith". A single word fills both fields.
		setValue(DISPLAY_NAME, v, false);
		if (v != null) {
			if (getFirstName() == null) {
				// The trim happens only in this branch, so the last-name parsing below sees the
				// trimmed value only when the first name was also empty.
				v = v.trim();
				if (v.indexOf(",") != -1) {
					setFirstName(v.substring(v.indexOf(",") + 1).trim());
				} else if (v.indexOf(" ") != -1) {
					setFirstName(v.substring(0, v.indexOf(" ")).trim());
				} else {
					setFirstName(v);
				}
			}
			if (getLastName() == null) {
				if (v.indexOf(",") != -1) {
					setLastName(v.substring(0, v.indexOf(",")).trim());
				} else if (v.indexOf(" ") != -1) {
					setLastName(v.substring(v.indexOf(" ")).trim());
				} else {
					setLastName(v);
				}
			}
		}
	}

	/**
	 * Get the value of emailAddress.
	 * 
	 * @return value of emailAddress.
	 */
	public String getEmailAddress() {
		return (String) getValue(EMAIL_ADDRESS, false);
	}

	/**
	 * Set the value of emailAddress.
	 * 
	 * @param v
	 *            Value to assign to emailAddress.
	 */
	public void setEmailAddress(String v) {
		setValue(EMAIL_ADDRESS, v, false);
	}

	/**
	 * Get the value of firstName.
	 * 
	 * @return value of firstName.
	 */
	public String getFirstName() {
		return (String) getValue(FIRST_NAME, false);
	}

	/**
	 * Set the value of firstName.
	 * 
	 * @param v
	 *            Value to assign to firstName.
	 */
	public void setFirstName(String v) {
		setValue(FIRST_NAME, v, false);
	}

	/**
	 * Get the value of lastName.
	 * 
	 * @return value of lastName.
	 */
	public String getLastName() {
		return (String) getValue(LAST_NAME, false);
	}

	/**
	 * Set the value of lastName.
	 * 
	 * @param v
	 *            Value to assign to lastName.
	 */
	public void setLastName(String v) {
		setValue(LAST_NAME, v, false);
	}

	/**
	 * Get the value of modificationDate.
	 * 
	 * @return value of modificationDate.
	 */
	public java.util.Date getModificationDate() {
		return (java.util.Date) getValue(MODIFICATION_DATE, false);
	}

	/**
	 * Set the value of modificationDate.
	 * 
	 * @param v
	 *            Value to assign to modificationDate.
	 */
	public void setModificationDate(java.util.Date v) {
		setValue(MODIFICATION_DATE, v, false);
	}

	/**
	 * Get the value of ownerAccount.
	 * 
	 * @return value of ownerAccount.
	 */
	public com.jalvolio.model.ApplicationAccount getOwnerAccount() {
		return (com.jalvolio.model.ApplicationAccount) getValue(OWNER_ACCOUNT, false);
	}

	/**
	 * Set the value of ownerAccount.
	 * 
	 * @param v
	 *            Value to assign to ownerAccount.
	 */
	public void setOwnerAccount(com.jalvolio.model.ApplicationAccount v) {
		setValue(OWNER_ACCOUNT, v, false);
	}

	/**
	 * Get the value of primaryPhone.
	 * 
	 * @return value of primaryPhone.
	 */
	public com.jalvolio.model.mdm.SupplierPhoneNumber getPrimaryPhone() {
		return (com.jalvolio.model.mdm.SupplierPhoneNumber) getValue(PRIMARY_PHONE, false);
	}

	/**
	 * Set the value of primaryPhone.
	 * 
	 * @param v
	 *            Value to assign to primaryPhone.
	 */
	public void setPrimaryPhone(com.jalvolio.model.mdm.SupplierPhoneNumber v) {
		setValue(PRIMARY_PHONE, v, false);
	}

	/**
	 * Get the value of recordState.
	 * 
	 * @return value of recordState.
	 */
	public Integer getRecordState() {
		return (Integer) getValue(RECORD_STATE, false);
	}

	/**
	 * Set the value of recordState.
	 * 
	 * @param v
	 *            Value to assign to recordState.
	 */
	public void setRecordState(Integer v) {
		setValue(RECORD_STATE, v, false);
	}

	/**
	 * Get the value of status.
	 * 
	 * @return value of status.
	 */
	public String getStatus() {
		return (String) getValue(STATUS, false);
	}

	/**
	 * Set the value of status.
	 * 
	 * @param v
	 *            Value to assign to status.
	 */
	public void setStatus(String v) {
		setValue(STATUS, v, false);
	}

	/**
	 * Get the value of supplier.
	 * 
	 * @return value of supplier.
	 */
	public com.jalvolio.model.mdm.Supplier getSupplier() {
		return (com.jalvolio.model.mdm.Supplier) getValue(SUPPLIER, false);
	}

	/**
	 * Set the value of supplier.
	 * 
	 * @param v
	 *            Value to assign to supplier.
	 */
	public void setSupplier(com.jalvolio.model.mdm.Supplier v) {
		setValue(SUPPLIER, v, false);
	}

	public static com.jalvolio.model.mdm.attributes.AddressAttributes address() {
		return ATTRIBUTES.address();
	}

	public static com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
		return ATTRIBUTES.createdBy();
	}

	public static com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
		return ATTRIBUTES.ownerAccount();
	}

	public static com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes primaryPhone() {
		return ATTRIBUTES.primaryPhone();
	}

	public static com.jalvolio.model.mdm.attributes.SupplierAttributes supplier() {
		return ATTRIBUTES.supplier();
	}

	/**
	 * Initialize a Query on all SupplierContact
	 * 
	 * @return An ObjectQuery that can be refined and executed later.
	 */
	public static ObjectQuery<SupplierContact> select() {
		return new ObjectQuery<SupplierContact>(DEFINITION);
	}

	/**
	 * Initialize a Query to get a particular Attribute value on all
	 * SupplierContact
	 * 
	 * @param attr
	 *            The Attribute to fetch
	 * @return A AttributeQuery that can be refined and executed later.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static AttributeQuery select(Attribute attr) {
		return new AttributeQuery(DEFINITION, attr);
	}

	/**
	 * Find a SupplierContact with the given key.
	 */
	public static SupplierContact findByKey(Long id) throws NoSuchObjectException {
		// Logically deleted contacts are included, so a deleted contact can still be loaded by its
		// id.
		ObjectQuery<SupplierContact> q = new ObjectQuery<SupplierContact>(DEFINITION);
		Expression expr = SupplierContact.ID.isEqualTo(id);
		q.setShowLogicalDeletes(true);
		List<SupplierContact> list = q.where(expr).execute();
		// Zero rows throws the checked NoSuchObjectException. More than one row means the key is
		// not unique and throws an unchecked exception.
		if (list.size() == 0) {
			throw new NoSuchObjectException(SupplierContact.class, "[" + id + "]");
		} else if (list.size() > 1) {
			throw new RuntimeException(
					"More than one com.jalvolio.model.mdm.SupplierContact found with key [" + id + "]" + "!");
		}
		return list.get(0);
	}

	@Override
	public String toDisplay() {
		// The display name may be null, in which case this returns null.
		return getDisplayName();
	}

	public static final Attribute PHONE_NUMBERS = DEFINITION.getAttribute("phoneNumbers");

	public int getPhoneNumberCount() {
		// Assumes the phoneNumbers collection is never null.
		return getPhoneNumbers().size();
	}

	/**
	 * The back-reference is set even when the number is already in the set, so re-adding a number
	 * still points it at this contact. The set's equality rules prevent duplicates.
	 */
	public void addPhoneNumber(SupplierPhoneNumber phoneNumber) {
		phoneNumber.setContact(this);
		if (!getPhoneNumbers().contains(phoneNumber)) {
			getPhoneNumbers().add(phoneNumber);
		}
	}

	public void removePhoneNumber(SupplierPhoneNumber phoneNumber) {
		// Removes the number from the set only; its contact reference is left as it was.
		getPhoneNumbers().remove(phoneNumber);
	}

	public void removeAllPhoneNumbers() {
		getPhoneNumbers().clear();
	}

	@SuppressWarnings("unchecked")
	public Set<SupplierPhoneNumber> getPhoneNumbers() {
		// Returns the live collection, so changes made by callers go straight into this contact.
		return (Set<SupplierPhoneNumber>) getValue(PHONE_NUMBERS, false);
	}

	@SuppressWarnings("unused")
	protected void setPhoneNumbers(Set<SupplierPhoneNumber> phoneNumbers) {
		setValue(PHONE_NUMBERS, phoneNumbers, false);
	}

	public static SupplierPhoneNumberAttributes phoneNumbers() {
		return ATTRIBUTES.phoneNumbers();
	}
	
	public static final Attribute ETHNICITY = DEFINITION.getAttribute("ethnicity");
	public static final Attribute GENDER = DEFINITION.getAttribute("gender");
	public static final Attribute OWNERSHIP_PERCENTAGE = DEFINITION.getAttribute("ownershipPercentage");
	public static final Attribute TITLE = DEFINITION.getAttribute("title");


	/**
	 * Get the value of ethnicity.
	 * 
	 * @return value of ethnicity.
	 */
	public String getEthnicity() {
		return (String) getValue(ETHNICITY, false);
	}

	/**
	 * Set the value of ethnicity.
	 * 
	 * @param v
	 *            Value to assign to ethnicity.
	 */
	public void setEthnicity(String v) {
		setValue(ETHNICITY, v, false);
	}

	/**
	 * Get the value of gender.
	 * 
	 * @return value of gender.
	 */
	public String getGender() {
		return (String) getValue(GENDER, false);
	}

	/**
	 * Set the value of gender.
	 * 
	 * @param v
	 *            Value to assign to gender.
	 */
	public void setGender(String v) {
		setValue(GENDER, v, false);
	}

	/**
	 * Get the value of ownershipPercentage.
	 * 
	 * @return value of ownershipPercentage.
	 */
	public Integer getOwnershipPercentage() {
		return (Integer) getValue(OWNERSHIP_PERCENTAGE, false);
	}

	/**
	 * Set the value of ownershipPercentage.
	 * 
	 * @param v
	 *            Value to assign to ownershipPercentage.
	 */
	public void setOwnershipPercentage(Integer v) {
		setValue(OWNERSHIP_PERCENTAGE, v, false);
	}

	/**
	 * Get the value of title.
	 * 
	 * @return value of title.
	 */
	public String getTitle() {
		return (String) getValue(TITLE, false);
	}

	/**
	 * Set the value of title.
	 * 
	 * @param v
	 *            Value to assign to title.
	 */
	public void setTitle(String v) {
		setValue(TITLE, v, false);
	}
	
	 public static final Attribute TYPE = DEFINITION.getAttribute("type");
	 /**
	   * Get the value of type.
	   * @return value of type.
	   */
	  public String getType() {
	     return (String)getValue(TYPE, false);
	  }

	  /**
	   * Set the value of type.
	   * @param v  Value to assign to type.
	   */
	  public void setType(String v) {
	     setValue(TYPE, v, false);
	  }
	
	@Override
	protected void onInsert() throws RMException {
		super.onInsert();
		// The parent hook runs first, then the owning supplier is synced so that this contact's
		// new data is sent with it.
		syncRecord();
	}

	private void syncRecord() throws RMException {
		// Requires a supplier to be set, because it is dereferenced without a null check. The
		// supplier's sync errors propagate and fail this save.
		this.getSupplier().syncRecord();
	}


	@Override
	protected void onUpdate() throws RMException {
		super.onUpdate();
		syncRecord();
	}
	
	 public static final Attribute DATA_SOURCE_APP_ID = DEFINITION.getAttribute("dataSourceAppId");
	 /**
	   * Get the value of dataSourceAppId.
	   * @return value of dataSourceAppId.
	   */
	  public String getDataSourceAppId() {
	     return (String)getValue(DATA_SOURCE_APP_ID, false);
	  }

	  /**
	   * Set the value of dataSourceAppId.
	   * @param v  Value to assign to dataSourceAppId.
	   */
	  public void setDataSourceAppId(String v) {
	     setValue(DATA_SOURCE_APP_ID, v, false);
	  }

}
