package com.jalvolio.model.mdm;

import com.jalvolio.app.mdm.phonenumber.action.CreateMasterSupplierPhoneAction;
import com.jalvolio.app.mdm.phonenumber.action.DeleteMasterSupplierPhoneAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.mdm.attributes.SupplierContactAttributes;
import com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.ObjectUtil;

import java.util.Date;
import java.util.List;

/**
 * Persistent record for one phone number of a supplier. Its relation to a master record through
 * referenceMasterRecord drives how delete, sync and propagation behave.
 */
public class SupplierPhoneNumber extends Persistent {
	/**
	 * Values stored in the type attribute. toDisplay uses the type as a message key, so each value
	 * is translated for display.
	 */
	public static final String TYPE_MAIN = "main";
	public static final String TYPE_FAX = "fax";

	/**
	 * Transient, so it is never persisted and resets to false on each loaded instance. Only
	 * propagateToSourceSuppliers sets it to true in this class.
	 */
	private transient boolean _enableAutoSyncSupplier = false;

	/**
	 * Returns the definition of this type.
	 */
	public static final BusinessObjectDefinition<SupplierPhoneNumber> DEFINITION = (BusinessObjectDefinition<SupplierPhoneNumber>) MetadataManager.getInstance().getType("com.jalvolio.model.mdm.SupplierPhoneNumber");

	/**
	 * Provides selection rules for related attributes.
	 */
	private static final SupplierPhoneNumberAttributes ATTRIBUTES = new SupplierPhoneNumberAttributes();

	/**
	 * This type of objects attribute named "id"
	 */
	public static final Attribute ID = DEFINITION.getAttribute("id");

	/**
	 * This type of objects attribute named "contact"
	 */
	public static final Attribute CONTACT = DEFINITION.getAttribute("contact");

	/**
	 * This type of objects attribute named "createdBy"
	 */
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

	/**
	 * This type of objects attribute named "creationDate"
	 */
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

	/**
	 * This type of objects attribute named "modificationDate"
	 */
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

	/**
	 * This type of objects attribute named "number"
	 */
	public static final Attribute NUMBER = DEFINITION.getAttribute("number");

	/**
	 * This type of objects attribute named "ownerAccount"
	 */
	public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");

	/**
	 * This type of objects attribute named "recordState"
	 */
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

	/**
	 * This type of objects attribute named "supplier"
	 */
	public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");

	/**
	 * This type of objects attribute named "type"
	 */
	public static final Attribute TYPE = DEFINITION.getAttribute("type");

	/**
	 * Records database key identifier.
	 */
	private Long _id;

	/**
	 * Protected constructor defined here to avoid direct instantiation.
	 */
	protected SupplierPhoneNumber() {
	}

	/**
	 * Returns the unique key identifer for this object.
	 * 
	 * @return the Id.
	 */
	public Long getId() {
		return _id;
	}

	/**
	 * Sets the unique key identifer for this object.
	 */
	public void setId(Long id) {
		_id = id;
	}

	public SupplierContact getContact() {
		return (SupplierContact) getValue(CONTACT, false);
	}

	/**
	 * The supplier is filled from the contact only when none is set yet. An existing supplier is
	 * kept even if it differs from the contact's supplier.
	 */
	public void setContact(SupplierContact contact) {
		setValue(CONTACT, contact, false);
		//the supplier is taken from the contact when none is set yet.
		if (getSupplier() == null && contact != null) {
			setSupplier(contact.getSupplier());
		}
	}

	public ApplicationUser getCreatedBy() {
		return (ApplicationUser) getValue(CREATED_BY, false);
	}

	public void setCreatedBy(ApplicationUser createdBy) {
		setValue(CREATED_BY, createdBy, false);
	}

	public Date getCreationDate() {
		return (Date) getValue(CREATION_DATE, false);
	}

	public void setCreationDate(Date creationDate) {
		setValue(CREATION_DATE, creationDate, false);
	}

	public Date getModificationDate() {
		return (Date) getValue(MODIFICATION_DATE, false);
	}

	public void setModificationDate(Date modificationDate) {
		setValue(MODIFICATION_DATE, modificationDate, false);
	}

	public String getNumber() {
		return (String) getValue(NUMBER, false);
	}

	public void setNumber(String number) {
		setValue(NUMBER, number, false);
	}

	public ApplicationAccount getOwnerAccount() {
		return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
	}

	public void setOwnerAccount(ApplicationAccount ownerAccount) {
		setValue(OWNER_ACCOUNT, ownerAccount, false);
	}

	public Integer getRecordState() {
		return (Integer) getValue(RECORD_STATE, false);
	}

	public void setRecordState(Integer recordState) {
		setValue(RECORD_STATE, recordState, false);
	}

	public Supplier getSupplier() {
		return (Supplier) getValue(SUPPLIER, false);
	}

	public void setSupplier(Supplier supplier) {
		setValue(SUPPLIER, supplier, false);
	}

	public String getType() {
		return (String) getValue(TYPE, false);
	}

	public void setType(String type) {
		setValue(TYPE, type, false);
	}

	/*
	 * Methods for handling relationships between objects.
	 */

	/**
	 * Returns supplierContactAttributes, used in search
	 * 
	 * @see SupplierPhoneNumberAttributes
	 */
	public static SupplierContactAttributes contact() {
		return ATTRIBUTES.contact();

	}

	/**
	 * Returns applicationUserAttributes, used in search
	 * 
	 * @see SupplierPhoneNumberAttributes
	 */
	public static ApplicationUserAttributes createdBy() {
		return ATTRIBUTES.createdBy();

	}

	/**
	 * Returns applicationAccountAttributes, used in search
	 * 
	 * @see SupplierPhoneNumberAttributes
	 */
	public static ApplicationAccountAttributes ownerAccount() {
		return ATTRIBUTES.ownerAccount();

	}

	/**
	 * Returns supplierAttributes, used in search
	 * 
	 * @see SupplierPhoneNumberAttributes
	 */
	public static SupplierAttributes supplier() {
		return ATTRIBUTES.supplier();

	}

	/**
	 * Creates an ObjectQuery to retrieve this type of object. This query will retrieve all objects of the specfied type and will populate all requested attributes.
	 * 
	 * @return An object query preset to retrieve this type of object.
	 */
	public static ObjectQuery<SupplierPhoneNumber> select() {
		return new ObjectQuery<SupplierPhoneNumber>(DEFINITION);
	}

	/**
	 * Creates an AttributeQuery to retrieve this type of object. This query will retrieve all objects of the specified type, but will only populate the requested attributes.
	 * 
	 * @param attribute
	 *            to project
	 * @return An attribute query preset to retrieve only the requested attribute of this type of object.
	 */
	public static AttributeQuery select(Attribute attribute) {
		return new AttributeQuery(DEFINITION, attribute);
	}

	/**
	 * Locates the instance object of this type with the specified key. This will retrieve the object all of its attributes and may impose high application server memory usage. If application performance or server memory
	 * usage are an issue, or if only specific attribute values are needed, you should make copies of this method that use projections to limit the amount of data being retrieved and/or join smartly to reduce the number of
	 * round trips to the database.
	 * 
	 * @param id
	 *            of object
	 * @return retrieved object
	 * @exception NoSuchObjectException
	 *                if an object with the given key cannot be found.
	 * @see #select
	 */
	public static SupplierPhoneNumber findByKey(Long id) throws NoSuchObjectException {
		// Logically deleted rows are included, so a key of a logically deleted phone still
		// resolves. Zero matches throws NoSuchObjectException, and more than one throws a
		// RuntimeException.
		ObjectQuery<SupplierPhoneNumber> request = new ObjectQuery<SupplierPhoneNumber>(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		request.setShowLogicalDeletes(true);
		List objects = request.where(expression).execute();
		if (objects.size() == 0) {
			throw new NoSuchObjectException(SupplierPhoneNumber.class, "[" + id + "]");
		}
		if (objects.size() > 1) {
			throw new java.lang.RuntimeException("More than one com.jalvolio.model.mdm.SupplierPhoneNumber found with key [" + id + "]" + "!");
		}
		return (SupplierPhoneNumber) objects.get(0);
	}

	/**
	 * Builds "number (translated type)". For example, number 555-0100 with type "fax" shows the
	 * number followed by the translated fax label.
	 */
	public String toDisplay() {
		StringBuffer sb = new StringBuffer();
		sb.append(getNumber());
		sb.append(" (");
		sb.append(new Message(getType()).getTranslatedText());
		sb.append(")");
		return sb.toString();
	}

	/**
	 * onInsert method occurring before the object is persisted to the database.
	 * 
	 * @exception RMException
	 */
	protected void onInsert() throws RMException {
		super.onInsert();
	}

	/**
	 * Sync is delegated to the supplier, but only when one is set and it is not a master. A phone
	 * of a master supplier never triggers a supplier sync from here.
	 */
	private void syncRecord() throws RMException {
		Supplier supplier = getSupplier();
		if (supplier != null) {
			if (!supplier.isMaster()) {
				supplier.syncRecord();
			}
		}
	}

	/**
	 * onUpdate method occurring before the object is updated in the database.
	 * 
	 * @exception RMException
	 */
	protected void onUpdate() throws RMException {
		super.onUpdate();
	}

	/**
	 * After the inherited cascade, the supplier's primary phone or primary fax slot is cleared
	 * when it holds this record. Because of the else-if, only the phone slot is cleared if the
	 * same record fills both.
	 */
	protected void cascadeDelete(boolean physical) throws PersistenceException {
		super.cascadeDelete(physical);
		if (getSupplier() != null) {
			if (this.equals(getSupplier().getPrimaryPhoneNumber())) {
				getSupplier().setPrimaryPhoneNumber(null);
			}
			else if (this.equals(getSupplier().getPrimaryFaxNumber())) {
				getSupplier().setPrimaryFaxNumber(null);
			}
		}
	}

	public static final Attribute REFERENCE_MASTER_RECORD = DEFINITION.getAttribute("referenceMasterRecord");

	public SupplierPhoneNumber getReferenceMasterRecord() {
		return (SupplierPhoneNumber) getValue(REFERENCE_MASTER_RECORD, false);
	}

	public void setReferenceMasterRecord(SupplierPhoneNumber referenceMasterRecord) {
		setValue(REFERENCE_MASTER_RECORD, referenceMasterRecord, false);
	}

	public static SupplierPhoneNumberAttributes referenceMasterRecord() {
		return ATTRIBUTES.referenceMasterRecord();

	}

	public static final Attribute DATA_SOURCE_APP_ID = DEFINITION.getAttribute("dataSourceAppId");

	public String getDataSourceAppId() {
		return (String) getValue(DATA_SOURCE_APP_ID, false);
	}

	public void setDataSourceAppId(String dataSourceAppId) {
		setValue(DATA_SOURCE_APP_ID, dataSourceAppId, false);
	}

	/**
	 * Removes the object from the database and removes any references that it holds.
	 */
	public void delete(boolean physical) throws PersistenceException {
		// For a master supplier, every source phone whose referenceMasterRecord points at this
		// record is detached from its own supplier and deleted first. Then this record is removed.
		// For a non-master supplier this record is only detached from its supplier's list.
		Supplier supplier = getSupplier();
		if (supplier.isMaster()) {
			supplier.getPhoneNumbers().remove(this);

			// Source phones are matched by this record's id. The query must run before
			// super.delete, while the id still refers to a stored row.
			ObjectQuery<SupplierPhoneNumber> query = SupplierPhoneNumber.select().where(REFERENCE_MASTER_RECORD.isEqualTo(getId()));
			final List<SupplierPhoneNumber> referencedPhoneAddresses = query.execute();

			for (SupplierPhoneNumber phone : referencedPhoneAddresses) {
				PersistenceService psInstance = PersistenceService.getInstance();
				Supplier sourceSupplier = phone.getSupplier();
				if (sourceSupplier != null) {
					// The phone is removed from its supplier's phoneNumbers list before the
					// delete, so that collection does not keep holding a deleted object.
					sourceSupplier.getPhoneNumbers().remove(phone);
				}
				psInstance.delete(phone);
			}
		}
		else {
			supplier.getPhoneNumbers().remove(this);
		}
		// The database removal comes last, after all references held in supplier lists are gone.
		super.delete(physical); // Remove from the database

	}

	/**
	 * The supplier sync runs after the inherited delete handling, so it sees the supplier after
	 * this phone has been removed.
	 */
	protected void onDelete() throws RMException {
		super.onDelete();
		syncRecord();
	}

	/**
	 * A missing primary phone or fax is stood in for by 0, which no stored id is expected to
	 * equal. For example, with primary phone id 12, no fax and this id 12, the result is true.
	 */
	public boolean checkPhoneForPrimaryPhone() {
		boolean isPrimary = false;
		Long primaryPhone = new Long(0);
		if (getSupplier().getPrimaryPhoneNumber() != null) {
			primaryPhone = getSupplier().getPrimaryPhoneNumber().getId();
		}
		Long primaryFax = new Long(0);
		if (this.getSupplier().getPrimaryFaxNumber() != null) {
			primaryFax = getSupplier().getPrimaryFaxNumber().getId();
		}
		if (this.getId().equals(primaryPhone) || this.getId().equals(primaryFax)) {
			isPrimary = true;
		}
		return isPrimary;
	}

	public boolean isEnableAutoSyncSupplier() {
		return _enableAutoSyncSupplier;
	}

	public void setEnableAutoSyncSupplier(boolean enableAutoSyncSupplier) {
		_enableAutoSyncSupplier = enableAutoSyncSupplier;
	}

	/**
	 * Permission is read from a new action instance on each call, so the result follows the
	 * current user at call time.
	 */
	public static boolean canCreateinMasterSupplier() {
		CreateMasterSupplierPhoneAction action = new com.jalvolio.app.mdm.phonenumber.action.CreateMasterSupplierPhoneAction();
		return action.isAllowed();
	}

	public static boolean canDeleteinMasterSupplier() {
		DeleteMasterSupplierPhoneAction action = new com.jalvolio.app.mdm.phonenumber.action.DeleteMasterSupplierPhoneAction();
		return action.isAllowed();
	}

	/**
	 * The copy keeps every value except dataSourceAppId, which is cleared so the clone is not tied
	 * to the source application of the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		SupplierPhoneNumber phone = (SupplierPhoneNumber) super.clone();
		phone.setDataSourceAppId(null);
		return phone;
	}

	/**
	 * Matches against the supplier's primary fax or primary phone by equals rather than by id, so
	 * it also works for records not yet stored.
	 */
	public boolean getIsPrimary() {
		Supplier supplier = getSupplier();
		return ObjectUtil.equals(supplier.getPrimaryFaxNumber(), this) || ObjectUtil.equals(supplier.getPrimaryPhoneNumber(), this);
	}

	/**
	 * Copies this record's details onto every phone that references it as master and saves each
	 * one. Each copy is flagged for auto-sync. Nothing is committed here; the caller owns the
	 * transaction.
	 */
	public void propagateToSourceSuppliers() throws PersistenceException {
		ObjectQuery<SupplierPhoneNumber> query = SupplierPhoneNumber.select().where(REFERENCE_MASTER_RECORD.isEqualTo(getId()));
		final List<SupplierPhoneNumber> referencedSourcePhones = query.execute();

		for (SupplierPhoneNumber phone : referencedSourcePhones) {
			PersistenceService psInstance = PersistenceService.getInstance();
			phone.setPhoneNumberDetails(this);
			phone.setEnableAutoSyncSupplier(true);
			psInstance.saveOrUpdate(phone);
		}
	}

	/**
	 * Only type, number and custom attributes are copied. Supplier, contact, owner and the master
	 * reference of this record stay as they were.
	 */
	public void setPhoneNumberDetails(SupplierPhoneNumber source) {
		setType(source.getType());
		setNumber(source.getNumber());
		// Custom attributes are found from the type definition, so newly defined custom fields are
		// copied without changes here.
		for (Attribute attr : SupplierPhoneNumber.DEFINITION.getAttributes()) {
			if (attr.isCustom()) {
				this.setValue(attr, source.getValue(attr));
			}
		}
	}

	/**
	 * Sync runs only for commits that can write. beforeCommit declares no checked exception, so
	 * the RMException is wrapped in a runtime exception.
	 */
	public void beforeCommit(boolean readOnly) {
		super.beforeCommit(readOnly);
		if (!readOnly) {
			try {
				syncRecord();
			}
			catch (RMException e) {
				throw new RMRuntimeException("Error while syncing.", e);
			}
		}
	}

	public static final Attribute MODIFIED_BY = DEFINITION.getAttribute("modifiedBy");

	public ApplicationUser getModifiedBy() {
		return (ApplicationUser) getValue(MODIFIED_BY, false);
	}

	public void setModifiedBy(ApplicationUser modifiedBy) {
		setValue(MODIFIED_BY, modifiedBy, false);
	}

	public static ApplicationUserAttributes modifiedBy() {
		return ATTRIBUTES.modifiedBy();

	}

	/**
	 * Saves this record, then commits the whole current persistence transaction, including any
	 * other pending changes.
	 */
	@Override
	public void commit() throws PersistenceException {
		PersistenceService.getInstance().saveOrUpdate(this);
		PersistenceService.getInstance().commit();
	}

	public boolean equals(Object o) {
		return super.equals(o);
	}

	public int hashCode() {
		return super.hashCode();
	}
}
