package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.mdm.attributes.SupplierQualificationAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

/**
 * Persistent record of a qualification held for a supplier. It keeps the related supplier and a
 * separate qualifySupplier as two distinct attributes.
 */
public class SupplierQualification extends Persistent {
	/**
	 * Returns the definition of this type.
	 */
	public static final BusinessObjectDefinition<SupplierQualification> DEFINITION = (BusinessObjectDefinition<SupplierQualification>) MetadataManager
			.getInstance().getType("com.jalvolio.model.mdm.SupplierQualification");

	/**
	 * Provides selection rules for related attributes.
	 */
	private static final SupplierQualificationAttributes ATTRIBUTES = new SupplierQualificationAttributes();

	/**
	 * This type of objects attribute named "id"
	 */
	public static final Attribute ID = DEFINITION.getAttribute("id");

	/**
	 * This type of objects attribute named "asOfDate"
	 */
	public static final Attribute AS_OF_DATE = DEFINITION.getAttribute("asOfDate");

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
	 * This type of objects attribute named "ownerAccount"
	 */
	public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");

	/**
	 * This type of objects attribute named "supplier"
	 */
	public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");

	/**
	 * Records database key identifier.
	 */
	private Long _id;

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

	public Date getAsOfDate() {
		return (Date) getValue(AS_OF_DATE, false);
	}

	public void setAsOfDate(Date asOfDate) {
		setValue(AS_OF_DATE, asOfDate, false);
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

	public ApplicationAccount getOwnerAccount() {
		return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
	}

	public void setOwnerAccount(ApplicationAccount ownerAccount) {
		setValue(OWNER_ACCOUNT, ownerAccount, false);
	}

	public Supplier getSupplier() {
		return (Supplier) getValue(SUPPLIER, false);
	}

	public void setSupplier(Supplier supplier) {
		setValue(SUPPLIER, supplier, false);
	}

	/*
	 * Methods for handling relationships between objects.
	 */

	/**
	 * Returns applicationUserAttributes, used in search
	 * 
	 * @see SupplierQualificationAttributes
	 */
	public static ApplicationUserAttributes createdBy() {
		return ATTRIBUTES.createdBy();

	}

	/**
	 * Returns applicationAccountAttributes, used in search
	 * 
	 * @see SupplierQualificationAttributes
	 */
	public static ApplicationAccountAttributes ownerAccount() {
		return ATTRIBUTES.ownerAccount();

	}

	/**
	 * Returns supplierAttributes, used in search
	 * 
	 * @see SupplierQualificationAttributes
	 */
	public static SupplierAttributes supplier() {
		return ATTRIBUTES.supplier();

	}

	/**
	 * Creates an ObjectQuery to retrieve this type of object. This query will retrieve all objects of the specfied type and will populate all requested attributes.
	 * 
	 * @return An object query preset to retrieve this type of object.
	 */
	public static ObjectQuery<SupplierQualification> select() {
		return new ObjectQuery<SupplierQualification>(DEFINITION);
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
	public static SupplierQualification findByKey(Long id) throws NoSuchObjectException {
		// Logically deleted rows are included, so an old key still resolves. Zero matches throws
		// NoSuchObjectException, and more than one match throws a RuntimeException because the key
		// must be unique.
		ObjectQuery<SupplierQualification> request = new ObjectQuery<SupplierQualification>(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		request.setShowLogicalDeletes(true);
		// The raw list is cast per element below. Only objects of this type are expected, because
		// the query was built from DEFINITION.
		List objects = request.where(expression).execute();
		if (objects.size() == 0) {
			throw new NoSuchObjectException(SupplierQualification.class, "[" + id + "]");
		}
		if (objects.size() > 1) {
			throw new java.lang.RuntimeException("More than one com.jalvolio.model.mdm.SupplierQualification found with key [" + id + "]" + "!");
		}
		return (SupplierQualification) objects.get(0);
	}

	/**
	 * The debug form lists id, asOfDate, comments, dates and status. Supplier, qualifySupplier,
	 * owner and creator are left out, so no related objects are loaded just to display this.
	 */
	public String toDisplay() {
		StringBuffer sb = new StringBuffer();
		sb.append("SupplierQualification(");
		sb.append("id=" + getId());
		sb.append(",asOfDate=" + getAsOfDate());
		// COMMENTS and STATUS are declared further down, but this runs after class initialization,
		// so they are already set.
		sb.append(",comments=" + getComments());
		sb.append(",creationDate=" + getCreationDate());
		sb.append(",modificationDate=" + getModificationDate());
		sb.append(",status=" + getStatus());
		sb.append(")");
		return sb.toString();
	}

	/**
	 * This type of objects attribute named "comments"
	 */
	public static final Attribute COMMENTS = DEFINITION.getAttribute("comments");

	/**
	 * This type of objects attribute named "status"
	 */
	public static final Attribute STATUS = DEFINITION.getAttribute("status");

	/**
	 * This type of objects attribute named "qualifySupplier"
	 */
	public static final Attribute QUALIFY_SUPPLIER = DEFINITION.getAttribute("qualifySupplier");

	/**
	 * Protected constructor defined here to avoid direct instantiation.
	 */
	protected SupplierQualification() {
	}

	public String getComments() {
		return (String) getValue(COMMENTS, false);
	}

	public void setComments(String comments) {
		setValue(COMMENTS, comments, false);
	}

	public String getStatus() {
		return (String) getValue(STATUS, false);
	}

	public void setStatus(String status) {
		setValue(STATUS, status, false);
	}

	/**
	 * This is a separate attribute from supplier. Setting one never changes the other.
	 */
	public Supplier getQualifySupplier() {
		return (Supplier) getValue(QUALIFY_SUPPLIER, false);
	}

	public void setQualifySupplier(Supplier qualifySupplier) {
		setValue(QUALIFY_SUPPLIER, qualifySupplier, false);
	}

	/**
	 * Search attributes for the qualifySupplier relation, distinct from those returned by
	 * supplier().
	 */
	public static SupplierAttributes qualifySupplier() {
		return ATTRIBUTES.qualifySupplier();

	}
}
