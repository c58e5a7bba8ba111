package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Currency;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.CurrencyAttributes;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.pm.attributes.ContractAttributes;
import com.jalvolio.model.pm.attributes.RequisitionAttributes;
import com.jalvolio.model.pm.attributes.RequisitionItemAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

/**
 * Persistent subclass whose properties, except id and requisition, live in the attribute store
 * reached through getValue and setValue, keyed by the Attribute constants below.
 */
public class RequisitionItem extends Persistent {
	/**
	 * <p>
	 * Metadata: The static business object definition used to get and set
	 * attribute values.
	 * </p>
	 */
	public final static BusinessObjectDefinition<RequisitionItem> DEFINITION =
		(BusinessObjectDefinition<RequisitionItem>)
			MetadataManager.getInstance().getType(
				"com.jalvolio.model.pm.RequisitionItem");

	/**
	 * One shared instance backs every static attribute accessor, so all callers get the same
	 * attribute helpers.
	 */
	private final static RequisitionItemAttributes ATTRIBUTES =
		new RequisitionItemAttributes();
	/**
	 * Each constant is resolved from DEFINITION during class initialization. DEFINITION must stay
	 * declared above these, or it is still null when they run and class loading fails.
	 */
	public final static Attribute ID = DEFINITION.getAttribute("id");
	public final static Attribute CATEGORY =
		DEFINITION.getAttribute("category");
	public final static Attribute CATEGORY_NAME =
		DEFINITION.getAttribute("categoryName");
	public final static Attribute CONTRACT =
		DEFINITION.getAttribute("contract");
	public final static Attribute CONTRACT_NUMBER =
		DEFINITION.getAttribute("contractNumber");
	public final static Attribute CREATED_BY =
		DEFINITION.getAttribute("createdBy");
	public final static Attribute CREATION_DATE =
		DEFINITION.getAttribute("creationDate");
	public final static Attribute CURRENCY =
		DEFINITION.getAttribute("currency");
	public final static Attribute DESCRIPTION =
		DEFINITION.getAttribute("description");
	public final static Attribute ITEM_NUMBER =
		DEFINITION.getAttribute("itemNumber");
	public final static Attribute LEAD_TIME =
		DEFINITION.getAttribute("leadTime");
	public final static Attribute MODIFICATION_DATE =
		DEFINITION.getAttribute("modificationDate");
	public final static Attribute NAME =
		DEFINITION.getAttribute("name");
	public final static Attribute OWNER_ACCOUNT =
		DEFINITION.getAttribute("ownerAccount");
	public final static Attribute PRICE =
		DEFINITION.getAttribute("price");
	public final static Attribute PURCHASABLE =
		DEFINITION.getAttribute("purchasable");
	public final static Attribute RECORD_STATE =
		DEFINITION.getAttribute("recordState");
	public final static Attribute REQUISITION =
		DEFINITION.getAttribute("requisition");
	public final static Attribute STATUS =
		DEFINITION.getAttribute("status");
	public final static Attribute SUPPLIER =
		DEFINITION.getAttribute("supplier");
	public final static Attribute SUPPLIER_PART_NUMBER =
		DEFINITION.getAttribute("supplierPartNumber");
	public final static Attribute SUPPLIER_NAME =
		DEFINITION.getAttribute("supplierName");
	public final static Attribute TYPE =
		DEFINITION.getAttribute("type");
	public final static Attribute UOM =
		DEFINITION.getAttribute("uom");

	/**
	 * Kept in a plain field rather than the attribute store, so getId and setId bypass getValue
	 * and setValue.
	 */
	private Long _id;
	/**
	 * Also a plain field. Setting it does not go through setValue with the REQUISITION attribute,
	 * unlike the other references.
	 */
	private Requisition _requisition;

	/**
	 * Protected, so instances come from subclasses or from the persistence layer rather than
	 * direct construction.
	 */
	protected RequisitionItem() {
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of id.
	 * 
	 * </p>
	 * 
	 * @return {@link Long}
	 */
	public Long getId() {
		return _id;
	}

	/**
	 * <p>
	 * Setter: Set the element value of id.
	 * <p>
	 * 
	 * @param {@link Long}
	 */
	public void setId(Long id) {
		this._id = id;
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of category.
	 * 
	 * </p>
	 * 
	 * @return {@link Category}
	 */
	public Category getCategory() {
		// The cast assumes the store holds a Category under this attribute. Any other type there
		// throws ClassCastException here, and an unset value returns null.
		return (Category)getValue(CATEGORY, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of category.
	 * <p>
	 * 
	 * @param {@link Category}
	 */
	public void setCategory(Category category) {
		setValue(CATEGORY, category, false);
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of categoryName.
	 * 
	 * </p>
	 * 
	 * @return {@link String}
	 */
	public String getCategoryName() {
		return (String)getValue(CATEGORY_NAME, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of categoryName.
	 * <p>
	 * 
	 * @param {@link String}
	 */
	public void setCategoryName(String categoryName) {
		setValue(CATEGORY_NAME, categoryName, false);
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of contract.
	 * 
	 * </p>
	 * 
	 * @return {@link Contract}
	 */
	public Contract getContract() {
		return (Contract)getValue(CONTRACT, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of contract.
	 * <p>
	 * 
	 * @param {@link Contract}
	 */
	public void setContract(Contract contract) {
		setValue(CONTRACT, contract, false);
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of contractNumber.
	 * 
	 * </p>
	 * 
	 * @return {@link String}
	 */
	public String getContractNumber() {
		return (String)getValue(CONTRACT_NUMBER, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of contractNumber.
	 * <p>
	 * 
	 * @param {@link String}
	 */
	public void setContractNumber(String contractNumber) {
		setValue(CONTRACT_NUMBER, contractNumber, false);
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of createdBy.
	 * 
	 * </p>
	 * 
	 * @return {@link ApplicationUser}
	 */
	public ApplicationUser getCreatedBy() {
		return (ApplicationUser)getValue(CREATED_BY, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of createdBy.
	 * <p>
	 * 
	 * @param {@link ApplicationUser}
	 */
	public void setCreatedBy(ApplicationUser createdBy) {
		setValue(CREATED_BY, createdBy, false);
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of creationDate.
	 * 
	 * </p>
	 * 
	 * @return {@link Date}
	 */
	public Date getCreationDate() {
		return (Date)getValue(CREATION_DATE, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of creationDate.
	 * <p>
	 * 
	 * @param {@link Date}
	 */
	public void setCreationDate(Date creationDate) {
		setValue(CREATION_DATE, creationDate, false);
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of currency.
	 * 
	 * </p>
	 * 
	 * @return {@link Currency}
	 */
	public Currency getCurrency() {
		return (Currency)getValue(CURRENCY, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of currency.
	 * <p>
	 * 
	 * @param {@link Currency}
	 */
	public void setCurrency(Currency currency) {
		setValue(CURRENCY, currency, false);
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of description.
	 * 
	 * </p>
	 * 
	 * @return {@link String}
	 */
	public String getDescription() {
		return (String)getValue(DESCRIPTION, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of description.
	 * <p>
	 * 
	 * @param {@link String}
	 */
	public void setDescription(String description) {
		setValue(DESCRIPTION, description, false);
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of itemNumber.
	 * 
	 * </p>
	 * 
	 * @return {@link String}
	 */
	public String getItemNumber() {
		return (String)getValue(ITEM_NUMBER, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of itemNumber.
	 * <p>
	 * 
	 * @param {@link String}
	 */
	public void setItemNumber(String itemNumber) {
		setValue(ITEM_NUMBER, itemNumber, false);
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of leadTime.
	 * 
	 * </p>
	 * 
	 * @return {@link Integer}
	 */
	public Integer getLeadTime() {
		return (Integer)getValue(LEAD_TIME, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of leadTime.
	 * <p>
	 * 
	 * @param {@link Integer}
	 */
	public void setLeadTime(Integer leadTime) {
		setValue(LEAD_TIME, leadTime, false);
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of modificationDate.
	 * 
	 * </p>
	 * 
	 * @return {@link Date}
	 */
	public Date getModificationDate() {
		return (Date)getValue(MODIFICATION_DATE, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of modificationDate.
	 * <p>
	 * 
	 * @param {@link Date}
	 */
	public void setModificationDate(Date modificationDate) {
		setValue(MODIFICATION_DATE, modificationDate, false);
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of name.
	 * 
	 * </p>
	 * 
	 * @return {@link String}
	 */
	public String getName() {
		return (String)getValue(NAME, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of name.
	 * <p>
	 * 
	 * @param {@link String}
	 */
	public void setName(String name) {
		setValue(NAME, name, false);
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of ownerAccount.
	 * 
	 * </p>
	 * 
	 * @return {@link ApplicationAccount}
	 */
	public ApplicationAccount getOwnerAccount() {
		return (ApplicationAccount)getValue(OWNER_ACCOUNT, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of ownerAccount.
	 * <p>
	 * 
	 * @param {@link ApplicationAccount}
	 */
	public void setOwnerAccount(ApplicationAccount ownerAccount) {
		setValue(OWNER_ACCOUNT, ownerAccount, false);
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of price.
	 * 
	 * </p>
	 * 
	 * @return {@link Double}
	 */
	public Double getPrice() {
		// Boxed Double, so an unset price comes back as null. Unboxing it into a primitive throws
		// NullPointerException.
		return (Double)getValue(PRICE, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of price.
	 * <p>
	 * 
	 * @param {@link Double}
	 */
	public void setPrice(Double price) {
		setValue(PRICE, price, false);
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of purchasable.
	 * 
	 * </p>
	 * 
	 * @return {@link Boolean}
	 */
	public Boolean isPurchasable() {
		// Boxed Boolean that may be null. Using it directly in a condition unboxes it and throws
		// NullPointerException when unset.
		return (Boolean)getValue(PURCHASABLE, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of purchasable.
	 * <p>
	 * 
	 * @param {@link Boolean}
	 */
	public void setPurchasable(Boolean purchasable) {
		setValue(PURCHASABLE, purchasable, false);
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of recordState.
	 * 
	 * </p>
	 * 
	 * @return {@link Integer}
	 */
	public Integer getRecordState() {
		return (Integer)getValue(RECORD_STATE, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of recordState.
	 * <p>
	 * 
	 * @param {@link Integer}
	 */
	public void setRecordState(Integer recordState) {
		setValue(RECORD_STATE, recordState, false);
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of requisition.
	 * 
	 * </p>
	 * 
	 * @return {@link Requisition}
	 */
	public Requisition getRequisition() {
		// Returns the field set by setRequisition, not a value read through the REQUISITION
		// attribute.
		return _requisition;
	}

	/**
	 * <p>
	 * Setter: Set the element value of requisition.
	 * <p>
	 * 
	 * @param {@link Requisition}
	 */
	public void setRequisition(Requisition requisition) {
		this._requisition = requisition;
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of status.
	 * 
	 * </p>
	 * 
	 * @return {@link String}
	 */
	public String getStatus() {
		return (String)getValue(STATUS, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of status.
	 * <p>
	 * 
	 * @param {@link String}
	 */
	public void setStatus(String status) {
		setValue(STATUS, status, false);
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of supplier.
	 * 
	 * </p>
	 * 
	 * @return {@link Supplier}
	 */
	public Supplier getSupplier() {
		return (Supplier)getValue(SUPPLIER, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of supplier.
	 * <p>
	 * 
	 * @param {@link Supplier}
	 */
	public void setSupplier(Supplier supplier) {
		setValue(SUPPLIER, supplier, false);
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of supplierPartNumber.
	 * 
	 * </p>
	 * 
	 * @return {@link String}
	 */
	public String getSupplierPartNumber() {
		return (String)getValue(SUPPLIER_PART_NUMBER, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of supplierPartNumber.
	 * <p>
	 * 
	 * @param {@link String}
	 */
	public void setSupplierPartNumber(String supplierPartNumber) {
		setValue(SUPPLIER_PART_NUMBER, supplierPartNumber, false);
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of supplierName.
	 * 
	 * </p>
	 * 
	 * @return {@link String}
	 */
	public String getSupplierName() {
		return (String)getValue(SUPPLIER_NAME, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of supplierName.
	 * <p>
	 * 
	 * @param {@link String}
	 */
	public void setSupplierName(String supplierName) {
		setValue(SUPPLIER_NAME, supplierName, false);
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of type.
	 * 
	 * </p>
	 * 
	 * @return {@link String}
	 */
	public String getType() {
		return (String)getValue(TYPE, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of type.
	 * <p>
	 * 
	 * @param {@link String}
	 */
	public void setType(String type) {
		setValue(TYPE, type, false);
	}

	/**
	 * <p>
	 * Accessor: Retrieve the element value of uom.
	 * 
	 * </p>
	 * 
	 * @return {@link String}
	 */
	public String getUom() {
		return (String)getValue(UOM, false);
	}

	/**
	 * <p>
	 * Setter: Set the element value of uom.
	 * <p>
	 * 
	 * @param {@link String}
	 */
	public void setUom(String uom) {
		setValue(UOM, uom, false);
	}

	// Attribute Accessor
	public static CategoryAttributes category() {
		// Static helper for building query expressions over the category's attributes. It is
		// backed by the shared ATTRIBUTES instance.
		return ATTRIBUTES.category();
	}

	// Attribute Accessor
	public static ContractAttributes contract() {
		return ATTRIBUTES.contract();
	}

	// Attribute Accessor
	public static ApplicationUserAttributes createdBy() {
		return ATTRIBUTES.createdBy();
	}

	// Attribute Accessor
	public static CurrencyAttributes currency() {
		return ATTRIBUTES.currency();
	}

	// Attribute Accessor
	public static ApplicationAccountAttributes ownerAccount() {
		return ATTRIBUTES.ownerAccount();
	}

	// Attribute Accessor
	public static RequisitionAttributes requisition() {
		return ATTRIBUTES.requisition();
	}

	// Attribute Accessor
	public static SupplierAttributes supplier() {
		return ATTRIBUTES.supplier();
	}

	/**
	 * <p>
	 * Finder: Finder method to find specific instances of
	 * RequisitionItems
	 * from a relational data source.
	 * </p>
	 * 
	 * @return {@link ObjectQuery}
	 */
	public static ObjectQuery<RequisitionItem> select() {
		// Each call returns a fresh query over this type. Whether logically deleted rows are
		// excluded depends on the query's default, which findByKey overrides.
		return new ObjectQuery<RequisitionItem>(DEFINITION);
	}

	/**
	 * <p>
	 * Finder: Finder method to find specific instances of
	 * RequisitionItems
	 * from a relational data source.
	 * </p>
	 * 
	 * @return {@link AttributeQuery}
	 */
	public static AttributeQuery select(Attribute attribute) {
		// Projects a single attribute instead of whole objects. The AttributeQuery is raw, so
		// result element types are not checked at compile time.
		return new AttributeQuery(DEFINITION, attribute);
	}

	/**
	 * <p>
	 * Finder: Returns the one and only of these objects with the specified
	 * unique primary key.
	 * </p>
	 * 
	 * @param id
	 *            This is the unique primary key to this object.
	 * @return RequisitionItem
	 * @throws NoSuchObjectException
	 *             if no RequisitionItem was found
	 * @throws RuntimeException
	 *             if more that one result was found
	 */
	public static RequisitionItem findByKey(Long id)
		throws NoSuchObjectException {
		ObjectQuery<RequisitionItem> request =
			new ObjectQuery<RequisitionItem>(DEFINITION);
		// The match is on the primary key attribute alone. No other filter narrows the result.
		Expression equalsId = ID.isEqualTo(id);

		// Ensure we dont exclude logically deleted records
		request.setShowLogicalDeletes(true);
		// The raw List forces the cast on return.
		List objects = request.where(equalsId).execute();
		int size = objects.size();

		// No row matched, not even a logically deleted one, so the missing key is reported in
		// brackets, for example "[42]".
		if (size == 0) {
			throw new NoSuchObjectException(RequisitionItem.class,
				"[" + id + "]");
		}

		// Two or more rows for one key breaks primary-key uniqueness. That is reported as an
		// unchecked failure rather than NoSuchObjectException, so callers catching only the
		// checked exception will not see it.
		if (size > 1) {
			throw new RuntimeException(
				"More than one com.jalvolio.model.pm.RequisitionItem found"
					+ " with key [" + id + "]" + "!");
		}

		// Safe to index zero here, since exactly one row is left after the two checks above.
		return (RequisitionItem)objects.get(0);
	}

	/**
	 * Saves this item, then commits. Swapping the two calls would commit before this item is
	 * registered.
	 */
	public void commit() throws PersistenceException {
		// saveOrUpdate covers both new and existing items, so callers need not know whether the id
		// is already persisted.
		PersistenceService.getInstance().saveOrUpdate(this);
		// The commit goes through the shared service without naming this item, so it applies to
		// whatever that service has pending, not just this item.
		PersistenceService.getInstance().commit();
	}

	/**
	 * <p>
	 * Java Method: Implementation of java.lang.Object.equals(Object obj)
	 * </p>
	 */
	public boolean equals(Object obj) {
		// Equality is left wholly to Persistent. This class adds no comparison of its own
		// attributes.
		boolean rv = super.equals(obj);

		return rv;
	}

	/**
	 * <p>
	 * Java Method: Implementation of java.lang.Object.hashCode()
	 * </p>
	 */
	public int hashCode() {
		// Delegates to Persistent to match equals, keeping the equals and hashCode contract
		// consistent.
		int rv = super.hashCode();

		return rv;
	}

	/**
	 * <p>
	 * Builds a readable summary of this item's attribute values.
	 * </p>
	 */
	public String toDisplay() {
		// StringBuffer is synchronized; the buffer here is local, so only one thread ever touches
		// it.
		StringBuffer sb = new StringBuffer();
		sb.append("RequisitionItem(");

		// Only scalar values are listed. The referenced objects (category, contract, createdBy,
		// currency, ownerAccount, requisition, supplier) are left out, and their denormalized
		// names and numbers stand in where present.
		sb.append("id=" + this.getId());
		sb.append(",categoryName=" + this.getCategoryName());
		sb.append(",contractNumber=" + this.getContractNumber());
		// Unset values print as the text null through string concatenation, so no null checks are
		// needed. A date prints in Date.toString form.
		sb.append(",creationDate=" + this.getCreationDate());
		sb.append(",description=" + this.getDescription());
		sb.append(",itemNumber=" + this.getItemNumber());
		sb.append(",leadTime=" + this.getLeadTime());
		sb.append(",modificationDate=" + this.getModificationDate());
		sb.append(",name=" + this.getName());
		sb.append(",price=" + this.getPrice());
		sb.append(",purchasable=" + this.isPurchasable());
		sb.append(",recordState=" + this.getRecordState());
		sb.append(",status=" + this.getStatus());
		sb.append(",supplierPartNumber=" + this.getSupplierPartNumber());
		sb.append(",supplierName=" + this.getSupplierName());
		sb.append(",type=" + this.getType());
		sb.append(",uom=" + this.getUom());

		// The closing parenthesis pairs with the opening "RequisitionItem(" above, for example
		// "RequisitionItem(id=7,categoryName=null,...)".
		sb.append(")");

		return sb.toString();
	}
}
