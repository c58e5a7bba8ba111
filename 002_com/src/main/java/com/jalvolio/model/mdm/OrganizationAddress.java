/*
 * Persistent business object for one postal address of an organization. Every attribute except the
 * key is read and written through getValue/setValue, using Attribute handles resolved from this
 * type's metadata definition. Static methods build queries and attribute paths for filtering on
 * related objects. The lifecycle hooks keep the owning Organization in step: updates and deletes
 * always call its sync(), and inserts call it only when auto-sync has been switched on. Deleting
 * first takes the address out of the organization's address collection.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CountryAttributes;
import com.jalvolio.model.mdm.attributes.OrganizationAddressAttributes;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.mdm.attributes.StateAttributes;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.List;

public class OrganizationAddress extends Persistent {
    
    
    
    /**
     * Known values for the type attribute; setType stores any string and does not check it against
     * these.
     */
    public static final String TYPE_LEGAL = "legal";
    public static final String TYPE_POBOX = "pobox";
    
    // Whether inserting this address also syncs its organization
    private transient volatile boolean _enableAutoSyncOrg = false;
    
    /**
     * Resolved by fully qualified type name when the class loads. Static fields initialize in
     * textual order, so this must stay above every Attribute constant that calls
     * DEFINITION.getAttribute.
     */
    public static final BusinessObjectDefinition<OrganizationAddress> DEFINITION = (BusinessObjectDefinition<OrganizationAddress>)MetadataManager.getInstance().getType("com.jalvolio.model.mdm.OrganizationAddress");    
    /**
     * One shared instance, used by the static reference methods below to build attribute paths
     * into related objects.
     */
    private static final OrganizationAddressAttributes ATTRIBUTES = new OrganizationAddressAttributes();
    
    // Attributes
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute CITY = DEFINITION.getAttribute("city");
    public static final Attribute COUNTRY = DEFINITION.getAttribute("country");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    public static final Attribute POSTAL_CODE = DEFINITION.getAttribute("postalCode");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute REGION = DEFINITION.getAttribute("region");
    public static final Attribute STATE = DEFINITION.getAttribute("state");
    public static final Attribute STREET1 = DEFINITION.getAttribute("street1");
    public static final Attribute STREET2 = DEFINITION.getAttribute("street2");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");
    public static final Attribute PRIMARY = DEFINITION.getAttribute("primary");
    
    /**
     * Protected, so only subclasses and code in this package can create instances directly.
     */
    protected OrganizationAddress() {
        super();
    }

    // Primary Keys
    private Long _id;
    /**
     * Unlike the other attributes, the key is held in a plain field rather than in the
     * getValue/setValue store.
     */
    public Long getId() {
        return _id;
    }
    
    public void setId(Long id) {
        this._id = id;
    }
    
    // Attributes
    public String getCity() {
        // Each getter casts the stored Object to the declared type, so a value of another type
        // fails here with ClassCastException.
        return (java.lang.String)getValue(CITY, false);
    }
    
    public void setCity(String city) {
        setValue(CITY, city, false);
    }
    public Country getCountry() {
        return (Country)getValue(COUNTRY, false);
    }
    
    public void setCountry(com.jalvolio.model.mdm.Country country) {
        setValue(COUNTRY, country, false);
    }
    public ApplicationUser getCreatedBy() {
        return (ApplicationUser)getValue(CREATED_BY, false);
    }
    
    public void setCreatedBy(ApplicationUser createdBy) {
        setValue(CREATED_BY, createdBy, false);
    }
    public java.util.Date getCreationDate() {
        return (java.util.Date)getValue(CREATION_DATE, false);
    }
    
    public void setCreationDate(java.util.Date creationDate) {
        setValue(CREATION_DATE, creationDate, false);
    }
    public java.util.Date getModificationDate() {
        return (java.util.Date)getValue(MODIFICATION_DATE, false);
    }
    
    public void setModificationDate(java.util.Date modificationDate) {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }
    public ApplicationAccount getOwnerAccount() {
        return (ApplicationAccount)getValue(OWNER_ACCOUNT, false);
    }
    
    public void setOwnerAccount(ApplicationAccount ownerAccount) {
        setValue(OWNER_ACCOUNT, ownerAccount, false);
    }
    public java.lang.String getPostalCode() {
        return (java.lang.String)getValue(POSTAL_CODE, false);
    }
    
    public void setPostalCode(java.lang.String postalCode) {
        setValue(POSTAL_CODE, postalCode, false);
    }
    public java.lang.Integer getRecordState() {
        return (java.lang.Integer)getValue(RECORD_STATE, false);
    }
    
    public void setRecordState(java.lang.Integer recordState) {
        setValue(RECORD_STATE, recordState, false);
    }
    public Region getRegion() {
        return (Region)getValue(REGION, false);
    }
    
    public void setRegion(com.jalvolio.model.mdm.Region region) {
        setValue(REGION, region, false);
    }
    public State getState() {
        return (State)getValue(STATE, false);
    }
    
    public void setState(com.jalvolio.model.mdm.State state) {
        setValue(STATE, state, false);
    }
    public java.lang.String getStreet1() {
        return (java.lang.String)getValue(STREET1, false);
    }
    
    public void setStreet1(java.lang.String street1) {
        setValue(STREET1, street1, false);
    }
    public java.lang.String getStreet2() {
        return (java.lang.String)getValue(STREET2, false);
    }
    
    public void setStreet2(java.lang.String street2) {
        setValue(STREET2, street2, false);
    }
    public java.lang.String getType() {
        return (java.lang.String)getValue(TYPE, false);
    }
    
    public void setType(java.lang.String type) {
        setValue(TYPE, type, false);
    }
    public Boolean isPrimary() {
        return (Boolean)getValue(PRIMARY, false);
    }
    
    public void setPrimary(Boolean primary) {
        setValue(PRIMARY, primary, false);
    }
    
    
    // Object References
    public static CountryAttributes country() {
        // These return attribute sets of the related type, for building query conditions that
        // reach across the association, such as filtering addresses by a property of their
        // country.
        return ATTRIBUTES.country();
    }
        
    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }
        
    public static ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }
        
    public static RegionAttributes region() {
        return ATTRIBUTES.region();
    }
        
    public static StateAttributes state() {
        return ATTRIBUTES.state();
    }
    
        
    // Object Queries
    public static ObjectQuery<OrganizationAddress> select() {
        // Starts a query over all addresses; the overload below selects a single attribute instead
        // of whole objects.
        return new ObjectQuery<OrganizationAddress>(DEFINITION);
    }
               
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }
    
    
    // Find by Key    
    public static OrganizationAddress findByKey(Long id) throws NoSuchObjectException {
        // Logically deleted rows are included, so an address already marked deleted can still be
        // found by its key. For id 42 with no match, the exception key text is "[42]".
        ObjectQuery<OrganizationAddress> request = new ObjectQuery<OrganizationAddress>(DEFINITION);
        
        Expression expression = ID.isEqualTo(id);
        
        request.setShowLogicalDeletes(true);
        List<OrganizationAddress> objects = request.where(expression).execute();
        
        if (objects.size() == 0) {
            throw new NoSuchObjectException(OrganizationAddress.class, "[" + id + "]");
        }
        
        // More than one match is treated as an unexpected state rather than a lookup miss, so it
        // is reported as an unchecked exception instead of NoSuchObjectException.
        if (objects.size() > 1) {
            throw new RuntimeException("More than one com.jalvolio.model.mdm.OrganizationAddress found " +
                                       "with key [" + id + "]" + "!");
        }
        
        return objects.get(0);
    }
    
    public void commit() throws PersistenceException {
        // saveOrUpdate runs before commit, so this object's change is staged when the shared
        // PersistenceService commits.
        PersistenceService.getInstance().saveOrUpdate(this);
        PersistenceService.getInstance().commit();
    }


    /**
     * Both methods defer to Persistent, which keeps equals and hashCode consistent for collections
     * such as the organization's address set.
     */
    public boolean equals(Object o) {
        return super.equals(o);
    }
    
    public int hashCode() {
        return super.hashCode();
    }
    
    
    /**
     * Declared further down than the other Attribute constants, but it still initializes after
     * DEFINITION, which it depends on.
     */
    public static final Attribute ORGANIZATION = DEFINITION.getAttribute("organization");
    public com.jalvolio.model.org.Organization getOrganization() {
        return (com.jalvolio.model.org.Organization)getValue(ORGANIZATION, false);
    }
    
    public void setOrganization(com.jalvolio.model.org.Organization organization) {
        setValue(ORGANIZATION, organization, false);
    }
    
    public static OrganizationAttributes organization() {
        return ATTRIBUTES.organization();
    }

    /**
     * Joins the non-blank parts with ", ". For example, street1 "12 Main St", a null street2 and
     * city " Springfield " give "12 Main St, Springfield" before state, postal code and country
     * are added. State and Country contribute their toString() text.
     */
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
     * Skips null values and values that trim to empty. Only a value actually appended gets a
     * separator, and only when something is already in the buffer, so the result never starts or
     * ends with ", ".
     */
    private static void append(StringBuffer sb, Object value) {
        if (value != null && value.toString().trim().length() > 0) {
            if (sb.length() > 0)
                sb.append(", ");

            sb.append(value.toString().trim());
        }
    }
    
    /**
     * Expects an organization to be set, because getOrganization() is used without a null check.
     * The address is removed from the organization's collection before the persistent delete, so
     * the organization does not keep holding a deleted address.
     */
    public void delete(boolean physical) throws PersistenceException {
        // Remove it from its association with Organization.
        Organization org = this.getOrganization();
        org.getAddresses().remove(this);
        super.delete(physical);
    }
    
    
    protected void onInsert() throws RMException {
        // The base hook runs first. The organization is synced only when
        // setEnableAutoSyncOrg(true) was called before the insert, because the flag defaults to
        // false.
        super.onInsert();
        if (_enableAutoSyncOrg)
            syncRecord();
    }
    
    protected void onUpdate() throws RMException {
        super.onUpdate();
        // Unlike insert, updates and deletes always sync the organization, whatever the auto-sync
        // flag says.
        syncRecord();
    }
    
    protected void onDelete() throws RMException {
        super.onDelete();
        syncRecord();
    }
    
    private void syncRecord() throws RMException {
        // Does nothing when the address has no organization, so an unattached address can still be
        // saved or removed.
        Organization org=getOrganization();
        if (org!=null) {
            org.sync();
        }
    }

    public boolean isEnableAutoSyncOrg() {
        return _enableAutoSyncOrg;
    }

    public void setEnableAutoSyncOrg(boolean enableAutoSyncOrg) {
        this._enableAutoSyncOrg = enableAutoSyncOrg;
    }
    
    /**
     * Unlike setPrimary, which only changes the value in memory, this saves and commits at once
     * through commit().
     */
    public void setAddressPrimary(boolean primary) throws PersistenceException {
        this.setPrimary(primary);
        commit();
    }
    
    /**
     * Identifies the application the record came from; it is paired with externalId below, which
     * holds the record's key there.
     */
    public static final Attribute DATA_SOURCE_APP_ID = DEFINITION.getAttribute("dataSourceAppId");
    public String getDataSourceAppId() {
        return (String)getValue(DATA_SOURCE_APP_ID, false);
    }
    
    public void setDataSourceAppId(String dataSourceAppId) {
        setValue(DATA_SOURCE_APP_ID, dataSourceAppId, false);
    }
    
    public static final Attribute EXTERNAL_ID = DEFINITION.getAttribute("externalId");
    public String getExternalId() {
        return (String)getValue(EXTERNAL_ID, false);
    }
    
    public void setExternalId(String externalId) {
        setValue(EXTERNAL_ID, externalId, false);
    }
}
