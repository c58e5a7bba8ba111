/*
 * Persistent master-data address record. Apart from the id, its attributes are read and written
 * through the metadata-driven getValue and setValue of the Persistent base, keyed by Attribute
 * constants resolved from DEFINITION. Static select, findByKey and relationship accessors build
 * queries over this type. An address belongs to a Supplier, and a master address can be referenced
 * by source addresses through referenceMasterRecord; delete and propagateToSourceSuppliers follow
 * that link to remove or rewrite those copies. Before an unsafe commit the owning supplier is
 * synced when it is not a master, and toDisplay joins the non-blank address parts into one line.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.app.mdm.address.action.CreateMasterAddressAction;
import com.jalvolio.app.mdm.address.action.DeleteMasterAddressAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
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
     * Looked up by its fully qualified type name and cast without a check. Every Attribute
     * constant in this class is resolved from DEFINITION during class initialization, and static
     * initializers run in textual order, so this field must stay declared above all of them or
     * they would dereference a null definition.
     */
    public static final
    BusinessObjectDefinition<Address> DEFINITION =
        (BusinessObjectDefinition<Address>)MetadataManager.getInstance()
                                        .getType("com.jalvolio.model.mdm.Address");
    
    /**
     * Attribute definitions
     */
    private static final AddressAttributes ATTRIBUTES =
        new AddressAttributes();
    /**
     * Attributes
     */
    public static final Attribute ID =
        Address.DEFINITION.getAttribute("id");
    public static final Attribute TYPE =
        Address.DEFINITION.getAttribute("type");
    public static final Attribute CITY =
        Address.DEFINITION.getAttribute("city");
    public static final Attribute COUNTRY =
        Address.DEFINITION.getAttribute("country");
    public static final Attribute CREATED_BY =
        Address.DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE =
        Address.DEFINITION.getAttribute("creationDate");
    public static final Attribute MODIFICATION_DATE =
            Address.DEFINITION.getAttribute("modificationDate");
    public static final Attribute RECORD_STATE =
        Address.DEFINITION.getAttribute("recordState");
    public static final Attribute OWNER_ACCOUNT =
        Address.DEFINITION.getAttribute("ownerAccount");
    public static final Attribute STATE =
        Address.DEFINITION.getAttribute("state");
    public static final Attribute STREET1 =
        Address.DEFINITION.getAttribute("street1");
    public static final Attribute STREET2 =
        Address.DEFINITION.getAttribute("street2");
    public static final Attribute SUPPLIER =
        Address.DEFINITION.getAttribute("supplier");
    
    /**
     * Unlike every other attribute here, the id lives in a plain field instead of going through
     * getValue and setValue.
     */
    private Long _id;

    
    protected Address() {}
    
    public Long getId()
    {
        return _id;
    }
    public void setId(Long id)
    {
        this._id = id;
    }
    public String getType()
    {
        return (String)getValue(Address.TYPE, false);
    }
    public void setType(String type)
    {
        setValue(Address.TYPE, type, false);
    }
    public String getCity()
    {
        return (String)getValue(Address.CITY, false);
    }
    public void setCity(String city)
    {
        setValue(Address.CITY, city, false);
    }
    
    public ApplicationUser getCreatedBy() {
        return (ApplicationUser)getValue(Address.CREATED_BY, false);
    }

    public void setCreatedBy(ApplicationUser createdBy) {
        setValue(Address.CREATED_BY, createdBy, false);
    }

    public Date getCreationDate() {
        return (Date)getValue(Address.CREATION_DATE, false);
    }

    public void setCreationDate(Date creationDate) {
        setValue(Address.CREATION_DATE, creationDate, false);
    }

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date modificationDate) {
        setValue(Address.MODIFICATION_DATE, modificationDate, false);
    }
    
    
    public Integer getRecordState() {
        return (Integer)getValue(Address.RECORD_STATE, false);
    }

    public void setRecordState(Integer recordState) {
        setValue(Address.RECORD_STATE, recordState, false);
    }
    
    public ApplicationAccount getOwnerAccount() {
        return (ApplicationAccount)getValue(OWNER_ACCOUNT, false);
    }

    public void setOwnerAccount(ApplicationAccount ownerAccount) {
        setValue(OWNER_ACCOUNT, ownerAccount, false);
    }

    public String getStreet1()
    {
        return (String)getValue(Address.STREET1, false);
    }
    public void setStreet1(String street1)
    {
        setValue(Address.STREET1, street1, false);
    }

    public String getStreet2()
    {
        return (String)getValue(Address.STREET2, false);
    }
    public void setStreet2(String street2)
    {
        setValue(Address.STREET2, street2, false);
    }

    public Supplier getSupplier()
    {
        return (Supplier)getValue(Address.SUPPLIER, false);
    }
    public void setSupplier(Supplier supplier)
    {
        setValue(Address.SUPPLIER, supplier, false);
    }

    /**
     * Accessor for the Country attributes API so the application
     * code can navigate through relationships.
     * @return The Country attributes
     */
    public static CountryAttributes country()
    {
        return ATTRIBUTES.country();
    }
    
    /**
     * Accessor for the createdBy attributes API so the application
     * code can navigate through relationships.
     * @return The ApplicationUser attributes
     */
    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }
    
    /**
     * Accessor for the owner account attributes API so the application
     * code can navigate through relationships.
     * @return The ApplicationAccount attributes
     */
    public static ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }
    
    /**
     * Accessor for the State attributes API so the application
     * code can navigate through relationships.
     * @return The State attributes
     */
    public static StateAttributes state()
    {
        return ATTRIBUTES.state();
    }
    /**
     * Accessor for the Supplier attributes API so the application
     * code can navigate through relationships.
     * @return The Supplier attributes
     */
    public static SupplierAttributes supplier()
    {
        return ATTRIBUTES.supplier();
    }
    
    /**
     * Performs a select operation using this SOM type as the first FROM
     * clause
     * @return The corresponding query
     */
    public static ObjectQuery<Address> select()
    {
        // Builds a fresh query on each call and, unlike findByKey, never calls
        // setShowLogicalDeletes, so ObjectQuery's default handling of logically deleted rows
        // applies.
        return new ObjectQuery(Address.DEFINITION);
    }
    
    /**
     * Performs a select operation on the specified attribute
     * of this SOM type.
     * @param attr The attribute on which the select should
     * be performed
     * @return The corresponding query
     */
    public static AttributeQuery select(Attribute attr)
    {
        return new AttributeQuery(Address.DEFINITION, attr);
    }
    
    public static Address findByKey(Long id)
        throws NoSuchObjectException
    {
        ObjectQuery<Address> request =
            new ObjectQuery(Address.DEFINITION);
        Expression expr = Address.ID.isEqualTo(id);
        // Logically deleted rows are included, so an address that was deleted logically is still
        // returned by its id.
        request.setShowLogicalDeletes(true);
        List objects = request.where(expr).execute();
        // No match raises the checked NoSuchObjectException with the key in brackets; for id 42
        // the detail is "[42]".
        if (objects.size() == 0)
        {
            throw new NoSuchObjectException(Address.class,
                                            "[" + id + "]");
        }
        // Two or more matches mean the id is not unique, which is reported with an unchecked
        // RuntimeException instead of returning one of them.
        if (objects.size() > 1)
        {
            throw new RuntimeException("More than one " +
                                       "com.jalvolio.model.mdm.Address" +
                                       " found with key [" + id + "]" +
                                       "!");
        }
        return (Address)objects.get(0);
    }
    
    public String toDisplay() {
    	// The parts are appended in a fixed order: streets, city, state, postal code, then
    	// country. For example, street1 "1 Main St", street2 "  ", city "Paris", no state, postal
    	// code "75001" and no country give "1 Main St, Paris, 75001".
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
     * Skips null values and values that are blank after trimming. It adds the ", " separator only
     * when something was already written, so the result never starts or ends with a separator.
     * State and Country are rendered through their toString.
     */
    private static void append(StringBuffer sb, Object value) {
    	if (value != null && value.toString().trim().length() > 0) {
    		if (sb.length() > 0) {
    			sb.append(", ");
    		}
    		sb.append(value.toString().trim());
    	}
    }
    /**
     * Declared further down than the other attribute constants, but still below DEFINITION, which
     * is all that static initialization needs.
     */
    public static final 
    Attribute POSTAL_CODE =
        Address.DEFINITION.getAttribute("postalCode");
    public String getPostalCode()
    {
        return (String)getValue(POSTAL_CODE, false);
    }
    public void setPostalCode(String postalCode)
    {
        setValue(POSTAL_CODE, postalCode, false);
    }
    public static final 
    Attribute REGION =
        Address.DEFINITION.getAttribute("region");
    public Region getRegion()
    {
        return (Region)getValue(REGION, false);
    }
    public void setRegion(Region region)
    {
        setValue(REGION, region, false);
    }
    /**
     * Accessor for the Region attributes API so the application
     * code can navigate through relationships.
     * @return The Region attributes
     */
    public static RegionAttributes region()
    {
        return ATTRIBUTES.region();
    }
    
    @Override
    protected void onInsert() throws RMException {
    	super.onInsert();
    }
    
    public static final 
    Attribute REFERENCE_MASTER_RECORD =
        Address.DEFINITION.getAttribute("referenceMasterRecord");
    
    public Address getReferenceMasterRecord()
    {
        return (Address)getValue(REFERENCE_MASTER_RECORD, false);
    }
    public void setReferenceMasterRecord(Address address)
    {
        setValue(REFERENCE_MASTER_RECORD, address, false);
    }
    
    /**
     * Accessor for the Address attributes API so the application
     * code can navigate through relationships.
     * @return The Address attributes
     */
    public static AddressAttributes referenceMasterRecord()
    {
        return ATTRIBUTES.referenceMasterRecord();
    }
    
    public static final 
    Attribute DATA_SOURCE_APP_ID =
        Address.DEFINITION.getAttribute("dataSourceAppId");
    public String getDataSourceAppId()
    {
        return (String)getValue(DATA_SOURCE_APP_ID, false);
    }
    public void setDataSourceAppId(String id)
    {
        setValue(DATA_SOURCE_APP_ID, id, false);
    }
    /**
     * The stored value must be an instance of this package's Country, or the cast fails even
     * though the declared type is the broader com.jalvolio.model.Country.
     */
    public com.jalvolio.model.Country getCountry()
    {
        return (Country)getValue(Address.COUNTRY, false);
    }
    public void setCountry(com.jalvolio.model.Country country)
    {
        setValue(Address.COUNTRY, country, false);
    }
    public com.jalvolio.model.State getState()
    {
        // The same cast rule as getCountry holds here: the stored value must be this package's
        // State.
        return (State)getValue(Address.STATE, false);
    }
    public void setState(com.jalvolio.model.State state)
    {
        setValue(Address.STATE, state, false);
    }
    
    private void syncRecord() throws RMException {
    	 // Only a supplier that is not a master gets synced; a null supplier or a master supplier
    	 // is left alone.
    	 Supplier masterSupplier = getSupplier();
	    if (masterSupplier !=null && !masterSupplier.isMaster()) {
	    	masterSupplier.syncRecord();
	    }
    }
    
    
    @Override
    protected void onUpdate() throws RMException {
    	super.onUpdate();
    }
    
    @Override
    public void beforeCommit(boolean safe) {
    	// The base hook runs first. Only a commit flagged unsafe triggers the supplier sync.
    	super.beforeCommit(safe);
        if (!safe) {
        	try {
        		syncRecord();
        	} catch (RMException e) {
        		// beforeCommit declares no checked exceptions, so the RMException from syncing is
        		// wrapped in an unchecked RMRuntimeException and aborts the commit path.
        		throw new RMRuntimeException("Error while syncing.", e);
        	}
        }
    }
    
    @Override
    public void delete(boolean cascade)
    throws PersistenceException 
    {
    	Supplier supplier = getSupplier();
    	// For a master supplier, the addresses that point at this one through
    	// referenceMasterRecord are found and deleted before this record is.
    	if (supplier.isMaster()) {
    		supplier.getAddresses().remove(this);
    		ObjectQuery<Address> query = select().where(Address.REFERENCE_MASTER_RECORD.isEqualTo(getId()));
    		List<Address> referencedSourceAddresses = query.execute();
    		for (Address address : referencedSourceAddresses) {
    			PersistenceService psInstance = PersistenceService.getInstance();
    			Supplier sourceSupplier = address.getSupplier();
    			if (sourceSupplier != null) {
    				// Each source address is removed from its own supplier's collection before
    				// being deleted, so that supplier no longer holds the deleted object.
    				sourceSupplier.getAddresses().remove(address);
    			}
    			psInstance.delete(address);
    		}
    		
    	} else {
    		supplier.getAddresses().remove(this);
    	}
    	// The base delete runs last, after this address has been detached from its supplier in
    	// both branches.
    	super.delete(cascade);
    }
    
	 /**
    * Determines whether this Address is the primary legal or PO box
    * Address of its supplier.
    * @return boolean TRUE if this address is a primary address
    *                 FALSE otherwise
    */
   public boolean checkAddressForPrimaryAddress()
   {  
      boolean isPrimary = false;

      // A supplier without a legal or PO box address leaves that comparison id at zero. For
      // example, legal address id 7, no PO box address and this id 7 give true.
      Long primaryLegalAddress = new Long(0);
      if(getSupplier()== null)
      {
         return isPrimary;
      }
      if (getSupplier().getLegalAddress() != null ) 
      {
          primaryLegalAddress = getSupplier().getLegalAddress().getId();
      } 
      Long primaryPOBoxAddress = new Long(0);
      if (getSupplier().getPoboxAddress() != null )
      {
          primaryPOBoxAddress = getSupplier().getPoboxAddress().getId();
      }
      
      // Comparison is by id value with equals, so two different Long instances holding the same
      // number still match.
      if (this.getId().equals(primaryLegalAddress) || this.getId().equals(primaryPOBoxAddress)) 
      {
          isPrimary = true;
      }
      return isPrimary;
   }
   
   @Override
   public Object clone() throws CloneNotSupportedException {
	   // The copy keeps every attribute of the original except dataSourceAppId, which is cleared.
	   Address address = (Address) super.clone();
	   address.setDataSourceAppId(null);
	   return address;
   }    
   
   public static boolean canCreateinMasterSupplier() {
       // Each call builds a new action and returns its isAllowed result; nothing is cached.
       return new CreateMasterAddressAction().isAllowed();
   }

   public static boolean canDeleteinMasterSupplier() {
       return new DeleteMasterAddressAction().isAllowed();
   }

   public boolean getIsPrimary() {
       // Unlike checkAddressForPrimaryAddress, this compares the address objects through
       // ObjectUtil.equals instead of comparing ids.
       Supplier s = this.getSupplier();
       return (ObjectUtil.equals(s.getLegalAddress(), this) || ObjectUtil.equals(s.getPoboxAddress(), this)); 
   }
   
   public void propagateToSourceSuppliers() throws PersistenceException {
	   // Copies this master's details into every address whose referenceMasterRecord is this id
	   // and saves each one. Nothing is committed here, so the caller's commit makes the changes
	   // final.
	   ObjectQuery<Address> query = select().where(Address.REFERENCE_MASTER_RECORD.isEqualTo(getId()));
       List<Address> referencedSourceAddresses = query.execute();
       for (Address sourceAddress : referencedSourceAddresses) {
      	 PersistenceService psInstance = PersistenceService.getInstance();
		 sourceAddress.setAddressDetails(this);
		 psInstance.saveOrUpdate(sourceAddress);
       }
   }
   
   /**
    * Copies the type, the streets, state, city, country and postal code. Region, supplier, owner
    * account, audit fields, dataSourceAppId and referenceMasterRecord are left unchanged.
    */
   public void setAddressDetails(Address sourceAddress) {
	   setType(sourceAddress.getType());
	   setStreet1(sourceAddress.getStreet1());
	   setStreet2(sourceAddress.getStreet2());
	   setState(sourceAddress.getState());
	   setCity(sourceAddress.getCity());
	   setCountry(sourceAddress.getCountry());
	   setPostalCode(sourceAddress.getPostalCode());
   	
	   // Also copies every attribute the definition marks as custom, so custom fields follow the
	   // source without being listed here.
	   for (Attribute attr : DEFINITION.getAttributes()) {
		   if (attr.isCustom()) {
			   setValue(attr, sourceAddress.getValue(attr));
		   }
	   }
   }
   
   public static final Attribute MODIFIED_BY =
       Address.DEFINITION.getAttribute("modifiedBy");

	public ApplicationUser getModifiedBy() {
	    return (ApplicationUser) getValue(MODIFIED_BY, false);
	}

	public void setModifiedBy(ApplicationUser modifiedBy) {
	    setValue(MODIFIED_BY, modifiedBy, false);
	}
	
	public static ApplicationUserAttributes modifiedBy() {
	    return ATTRIBUTES.modifiedBy();
	}
	
	@Override
	public void commit() throws PersistenceException {
		// Saves this object before committing, so its pending changes are part of the commit.
		PersistenceService.getInstance().saveOrUpdate(this);
		PersistenceService.getInstance().commit();
	}	   
	/**
	 * Both equals and hashCode defer to Persistent, which keeps the two consistent with each
	 * other.
	 */
	public boolean equals(Object other) {
		return super.equals(other);
	}
	
	public int hashCode() {
		return super.hashCode();
	}
}
