/*
 * Represents a supplier address stored through the persistence layer, with each field read and
 * written via an Attribute handle looked up from the type's metadata definition. Beyond accessors
 * it offers queries (select, findByKey) and keeps master and source supplier records in step. A
 * source address points at its master through referenceMasterRecord, propagateToSourceSuppliers
 * copies master details onto those sources, and deleting a master's address deletes them too. A
 * transient flag decides whether the insert and update hooks call syncRecord, while the delete
 * hook calls it unconditionally.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.app.mdm.address.action.CreateMasterAddressAction;
import com.jalvolio.app.mdm.address.action.DeleteMasterAddressAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.AddressAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CountryAttributes;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.mdm.attributes.StateAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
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

public class Address extends Persistent
{
	public static final String TYPE_LEGAL = "legal";
	public static final String TYPE_POBOX = "pobox";

	/**
	 * Transient, so it is not kept when the object is serialized; it starts false, so onInsert and
	 * onUpdate sync the supplier only after a caller, such as propagateToSourceSuppliers, turns it
	 * on.
	 */
	private transient boolean _enableAutoSyncSupplier = false;

	/**
	 * Resolved when the class loads; it is declared before every Attribute constant, since each of
	 * them is looked up from it during static initialization.
	 */
	public static final BusinessObjectDefinition<Address> DEFINITION = (BusinessObjectDefinition<Address>)MetadataManager.getInstance().getType("com.jalvolio.model.mdm.Address");
	/**
	 * Backs the static navigation methods such as country(), state() and region().
	 */
	private static final AddressAttributes ATTRIBUTES = new AddressAttributes();
	
	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute TYPE = DEFINITION.getAttribute("type");
	public static final Attribute CITY = DEFINITION.getAttribute("city");
	public static final Attribute COUNTRY = DEFINITION.getAttribute("country");
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
	public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
	public static final Attribute STATE = DEFINITION.getAttribute("state");
	public static final Attribute STREET1 = DEFINITION.getAttribute("street1");
	public static final Attribute STREET2 = DEFINITION.getAttribute("street2");
	public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");
	
	/**
	 * Unlike the other fields, the id is kept in a plain field rather than through setValue.
	 */
	private Long _id;
	
	protected Address(){
	}

	public Long getId(){
		return _id;
	}
	public void setId(Long id){
		_id = id;
	}
	
	public String getType(){
		return (String)getValue(TYPE, false);
	}
	public void setType(String type){
		setValue(TYPE, type, false);
	}	
	public String getCity(){
		return (String)getValue(CITY, false);
	}
	public void setCity(String city){
		setValue(CITY, city, false);
	}
	public ApplicationUser getCreatedBy(){
		return (ApplicationUser)getValue(CREATED_BY, false);
	}
	public void setCreatedBy(ApplicationUser createdBy){
		 setValue(CREATED_BY, createdBy, false);
	}
	public Date getCreationDate(){
		return (Date)getValue(CREATION_DATE, false);
	}
	public void setCreationDate(Date creationDate){
		setValue(CREATION_DATE, creationDate, false);
	}
	public Date getModificationDate(){
		return (Date)getValue(MODIFICATION_DATE, false);
	}
	public void setModificationDate(Date modificationDate){
		setValue(MODIFICATION_DATE, modificationDate, false);
	}
	public Integer getRecordState(){
		return (Integer)getValue(RECORD_STATE, false);
	}
	public void setRecordState(Integer recordState){
		setValue(RECORD_STATE, recordState, false);
	}
	public ApplicationAccount getOwnerAccount(){
    return (ApplicationAccount)getValue(OWNER_ACCOUNT, false);
	}
	public void setOwnerAccount(ApplicationAccount ownerAccount){
		setValue(OWNER_ACCOUNT, ownerAccount, false);
	}
	public String getStreet1(){
		return (String)getValue(STREET1, false);
	}
	public void setStreet1(String street1){
		setValue(STREET1, street1, false);
	}
	public String getStreet2(){
		return (String)getValue(STREET2, false);
	}
	public void setStreet2(String street2){
		setValue(STREET2, street2, false);
	}
	public Supplier getSupplier(){
		return (Supplier)getValue(SUPPLIER, false);
	}
	public void setSupplier(Supplier supplier){
		setValue(SUPPLIER, supplier, false);
	}
	public static CountryAttributes country(){
		return ATTRIBUTES.country();
	}
	public static ApplicationUserAttributes createdBy(){
		return ATTRIBUTES.createdBy();
	}
	public static ApplicationAccountAttributes ownerAccount(){
		return ATTRIBUTES.ownerAccount();
	}
	public static StateAttributes state(){
		return ATTRIBUTES.state();
	}
	public static SupplierAttributes supplier(){
		return ATTRIBUTES.supplier();
 }

	public static ObjectQuery<Address> select(){
		return new ObjectQuery<Address>(DEFINITION);
	}
	public static AttributeQuery select(Attribute attribute){
		return new AttributeQuery(DEFINITION, attribute);
	}
	
 /**
  * The query includes logically deleted rows, so a deleted address is still found; no match throws
  * NoSuchObjectException and more than one throws RuntimeException.
  */
 public static Address findByKey(Long id) throws NoSuchObjectException{
 		ObjectQuery<Address> request = new ObjectQuery<Address>(DEFINITION);
 		Expression expression = ID.isEqualTo(id);
 		request.setShowLogicalDeletes(true);
 		List<Address> objects = request.where(expression).execute();
 		if(objects.size() == 0){
 			throw new NoSuchObjectException(Address.class, "[" + id + "]");
 		}
 		else if(objects.size() > 1){
	 		throw new RuntimeException("More than one com.jalvolio.model.mdm.Address found with key [" + id + "]" + "!");
 		}
	 	return objects.get(0);
 }	

    //------------------------------------------------------------------
    //  Lifecycle
    //------------------------------------------------------------------

	@Override
	public void commit() throws PersistenceException {
	    // Saving first places this address in the transaction that the following call commits.
	    PersistenceService.getInstance().saveOrUpdate(this);
	    
	    // Commit the transaction. 
	    PersistenceService.getInstance().commit();
	    
	}

    
    //------------------------------------------------------------------
    //  Inherited from Persistent, Object
    //------------------------------------------------------------------

    
    
    @Override
    public boolean equals(Object o)
    {
        // Both delegate to Persistent, so equals and hashCode stay consistent with each other.
        return super.equals(o);
    }
    
    @Override
    public int hashCode()
    {
        return super.hashCode();
    }
	
	/**
	 * Joins street1, street2, city, state, postal code and country in that order, skipping blank
	 * parts. For example street1 "A", street2 "  ", city "B" and the rest null give "A, B".
	 */
	@Override
	public String toDisplay() {
		StringBuffer sb = new StringBuffer();
		append(sb, getStreet1());
		append(sb, getStreet2());
		append(sb, getCity());
		append(sb, getState());
		append(sb, getPostalCode());
		append(sb, getCountry());
		return sb.toString();
	}
	
	/**
	 * Ignores null or whitespace-only values, trims what it appends and adds ", " only once the
	 * buffer already holds text.
	 */
	private static void append(StringBuffer sb, Object value) {
		if (value != null && value.toString().trim().length() > 0) {
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(value.toString().trim());
		}
	}

	
	public static final Attribute POSTAL_CODE = DEFINITION.getAttribute("postalCode");

	public String getPostalCode() {
		return (String)getValue(POSTAL_CODE, false);
	}

	public void setPostalCode(String postalCode) {
		setValue(POSTAL_CODE, postalCode, false);
	}
	
	public static final Attribute REGION = DEFINITION.getAttribute("region");
	
	public Region getRegion(){
		return (Region)getValue(REGION, false);
	}

	public void setRegion(Region region){
		setValue(REGION, region, false);
	}
	
	public static RegionAttributes region(){
		return ATTRIBUTES.region();
	}
	
	/**
	 * Runs the inherited insert handling first, then syncs the supplier only when the auto-sync
	 * flag is set.
	 */
	@Override
	protected void onInsert() throws RMException {
		super.onInsert();
		if (isEnableAutoSyncSupplier())
			syncRecord();
	}

	
	public static final Attribute REFERENCE_MASTER_RECORD = DEFINITION.getAttribute("referenceMasterRecord");

	public Address getReferenceMasterRecord() {
		return (Address)getValue(REFERENCE_MASTER_RECORD, false);
	}

	public void setReferenceMasterRecord(Address referenceMasterRecord) {
		setValue(REFERENCE_MASTER_RECORD, referenceMasterRecord, false);
	}

	public static AddressAttributes referenceMasterRecord() {
		return ATTRIBUTES.referenceMasterRecord();
	}
	
	public static final Attribute DATA_SOURCE_APP_ID = DEFINITION.getAttribute("dataSourceAppId");

	public String getDataSourceAppId() {
		return (String)getValue(DATA_SOURCE_APP_ID, false);
	}
	public void setDataSourceAppId(String dataSourceAppId) {
		setValue(DATA_SOURCE_APP_ID, dataSourceAppId, false);
	}

	public com.jalvolio.model.Country getCountry() {
		return (Country)getValue(COUNTRY, false);
	}

	public void setCountry(com.jalvolio.model.Country country) {
		setValue(COUNTRY, country, false);
	}

	public com.jalvolio.model.State getState() {
		return (State)getValue(STATE, false);
	}

	public void setState(com.jalvolio.model.State state) {
		setValue(STATE, state, false);
	}
	
	/**
	 * Does nothing when there is no supplier or the supplier is a master; only a non-master
	 * supplier gets syncRecord called.
	 */
	private void syncRecord() throws RMException
	{
		Supplier supplierToSync = getSupplier();
		if (supplierToSync != null && !supplierToSync.isMaster())
			supplierToSync.syncRecord();
	}
	
	@Override
	protected void onUpdate() throws RMException {
		super.onUpdate();
		if (isEnableAutoSyncSupplier())
			syncRecord();
	}
	
	/**
	 * Needs a supplier, since isMaster is called on it directly. For a master supplier it also
	 * finds every address whose referenceMasterRecord is this id, unlinks each from its own
	 * supplier and deletes it. In both cases this address leaves its supplier's list before the
	 * inherited delete runs.
	 */
	@Override
	public void delete(boolean physical) throws PersistenceException {
		Supplier supplier = getSupplier();
		if (supplier.isMaster()) {
			supplier.getAddresses().remove(this);

			/* delete addresses of replicated source supplier records */

			ObjectQuery<Address> query = Address.select().where(Address.REFERENCE_MASTER_RECORD.isEqualTo(getId()));
			List<Address> referencedSourceAddresses = query.execute();

			for (Address address : referencedSourceAddresses) {
				PersistenceService psInstance = PersistenceService.getInstance();
				Supplier sourceSupplier = address.getSupplier();
				// A source address may have no supplier, in which case the unlink step is skipped.
				if (sourceSupplier != null)
					sourceSupplier.getAddresses().remove(address);
				// Removed through the PersistenceService directly, not through this class's
				// delete(boolean).
				psInstance.delete(address);
			}
		} else
			supplier.getAddresses().remove(this);
			
		super.delete(physical);
	}
	
	/**
	 * Unlike insert and update, deletion syncs regardless of the auto-sync flag.
	 */
	@Override
	protected void onDelete() throws RMException {
		super.onDelete();
		syncRecord();
	}
	
	/**
	 * Compares ids with the supplier's legal and PO box addresses, using 0 when either is absent.
	 * For example, with a legal address of id 7 and no PO box address, it is true for id 7 and
	 * also for id 0. Requires a supplier and a non-null id.
	 */
	public boolean checkAddressForPrimaryAddress() {
        boolean isPrimary = false;
        Long primaryLegalAddress = new Long(0);
        if (this.getSupplier().getLegalAddress() != null)
            primaryLegalAddress = this.getSupplier().getLegalAddress().getId();
        Long primaryPOBoxAddress = new Long(0);
        if (this.getSupplier().getPoboxAddress() != null)
            primaryPOBoxAddress = this.getSupplier().getPoboxAddress().getId();
        if (getId().equals(primaryLegalAddress) || getId().equals(primaryPOBoxAddress))
            isPrimary = true;
        return isPrimary;
    }

	public boolean isEnableAutoSyncSupplier() {
		return _enableAutoSyncSupplier;
	}

	public void setEnableAutoSyncSupplier(boolean enableAutoSyncSupplier) {
		_enableAutoSyncSupplier = enableAutoSyncSupplier;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copy keeps every value super.clone gives except dataSourceAppId, which is cleared.
		Address address = (Address)super.clone();
		// Don't copy dataSourceAppId
		address.setDataSourceAppId(null);
		return address;
		
	}
	
	/**
	 * Asks a fresh CreateMasterAddressAction whether it is allowed; canDeleteinMasterSupplier does
	 * the same with the delete action.
	 */
	public static boolean canCreateinMasterSupplier()
	{
		return (new CreateMasterAddressAction()).isAllowed();
	}
	
	public static boolean canDeleteinMasterSupplier()
	{
		return (new DeleteMasterAddressAction()).isAllowed();
	}
	
	/**
	 * Compares objects rather than ids, through ObjectUtil.equals, against both primary addresses;
	 * the supplier must be set.
	 */
	public boolean getIsPrimary()
	{
		Supplier supplier = this.getSupplier();
		return (ObjectUtil.equals(supplier.getLegalAddress(), this) || ObjectUtil.equals(supplier.getPoboxAddress(), this));	
	}
	
	/**
	 * Copies this master's details onto every address referencing it, turns on their auto-sync and
	 * saves them; no commit happens here, unlike commit().
	 */
	public void propagateToSourceSuppliers() throws PersistenceException
	{
		ObjectQuery<Address> query = Address.select().where(Address.REFERENCE_MASTER_RECORD.isEqualTo(this.getId()));
		List<Address> referencedSourceAddresses = query.execute();
		for (Address sourceAddress : referencedSourceAddresses)
		{
			PersistenceService psInstance = PersistenceService.getInstance();
			sourceAddress.setAddressDetails(this);
			sourceAddress.setEnableAutoSyncSupplier(true);
			psInstance.saveOrUpdate(sourceAddress);
		}
	}
	
	/**
	 * Copies type, streets, state, city, country and postal code, then every custom attribute.
	 * Region, supplier, referenceMasterRecord and dataSourceAppId are left alone, so a source
	 * address keeps its own links.
	 */
	public void setAddressDetails(Address sourceAddress)
	{
		this.setType(sourceAddress.getType());
		this.setStreet1(sourceAddress.getStreet1());
		this.setStreet2(sourceAddress.getStreet2());
		this.setState(sourceAddress.getState());
		this.setCity(sourceAddress.getCity());
		this.setCountry(sourceAddress.getCountry());
		this.setPostalCode(sourceAddress.getPostalCode());
		
		for (Attribute attr : DEFINITION.getAttributes ())
		{
			// Built-in attributes are left to the explicit setters above, so only custom ones go
			// through this loop.
			if (attr.isCustom()) // copy only custom attributes
					this.setValue( attr, sourceAddress.getValue(attr));
		}
	}
}
