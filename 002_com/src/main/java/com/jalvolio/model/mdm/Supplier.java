package com.jalvolio.model.mdm;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.app.mdm.supplier.integration.AbstractDataSourceSupplierProcessor;
import com.jalvolio.app.mdm.util.IdentifierGeneratorManager;
import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.bpm.BusinessProcessException;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.job.JobThread;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.model.HrInfo;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.AddressAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CountryAttributes;
import com.jalvolio.model.mdm.attributes.CurrencyAttributes;
import com.jalvolio.model.mdm.attributes.DataSourceAttributes;
import com.jalvolio.model.mdm.attributes.IndustryCodeAttributes;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.mdm.attributes.SupplierCategoryAttributes;
import com.jalvolio.model.mdm.attributes.SupplierPhoneNumberAttributes;
import com.jalvolio.model.mdm.attributes.SupplierRegionAttributes;
import com.jalvolio.model.mdm.attributes.SupplierScoreReasonAttributes;
import com.jalvolio.model.pm.RequestSupplier;
import com.jalvolio.model.pm.TaskSupplier;
import com.jalvolio.model.pm.attributes.RequestSupplierAttributes;
import com.jalvolio.model.pm.attributes.TaskSupplierAttributes;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.CloneSetting;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Business object that maps records in supplier.
 *
 * @generated
 */
public class Supplier extends com.jalvolio.or.Persistent {
    static public Logger s_log = Logger.getLogger(Supplier.class.getName());
    
    /**
     * Possible values of recordState
     */
    public static final int RECORD_STATE_ACTIVE = 0;
    public static final int RECORD_STATE_DELETED = 1;
    public static final int RECORD_STATE_DISCONTINUE = 2;
    public static final int RECORD_STATE_DUPLICATE = 3;
    public static final int RECORD_STATE_DISCOVERY = 4;

    // Parent Propagate options
    public static final int PROPAGATE_MASTER_PARENT_AUTOMATICALLY = 0;
    public static final int SELECT_MASTER_PARENT_MANUALLY         = 1;
    public static final int SUGGEST_CLOSEST_PARENT                = 2;
    public static final int CONVERT_TO_TOPLEVEL                   = 3;
    public static final int PROPAGATE_MASTER_PARENT_TO_LINK_SOURCE= 4;
    public static final int SELECT_PARENT_FROM_LIST               = 5;

    //Action strings
    public static final String ACTION_ACTIVATE = "activate";
    public static final String ACTION_DELETE = "delete";
    public static final String ACTION_DISCONTINUE = "discontinue";
    public static final String ACTION_DUPLICATE = "duplicate";

    // Supplier status
    public static final String STATUS_ACTIVE = "Active";
    public static final String STATUS_DELETED = "Deleted";
    public static final String STATUS_DISCOVERY = "Discovery";
    public static final String STATUS_DISCONTINUED = "Discontinued";
    public static final String STATUS_DUPLICATE = "Duplicate";
    public static final String STATUS_PENDING = "Pending";
    public static final String STATUS_QUALIFY = "Qualify";

    //Supplier linking status

    public static final String LINKING_STATUS_MASTERED = "Mastered";
    public static final String LINKING_STATUS_UNMASTERED = "Unmastered";
    
    private boolean _dsfClienRequest = false;
    private boolean _isNewMasterCreate = false;
    private boolean _forceUpdateSourceRecord = false;
    private boolean _applyAutoMasterCreateRule = false;
    private int _parentPropagateOption = PROPAGATE_MASTER_PARENT_AUTOMATICALLY;
    private transient Set<ApplicationUser> _contactsOrUsers;
    private Set<Supplier> _masterParentSuppliers = null;
    private Map<DataSource, Supplier> _primaryDataSourceSuppliers = new HashMap<DataSource, Supplier>();


    private transient Set<Supplier> _masterSupplierSourceRecords = null;

	private transient boolean _isLinked = false; // This is for both master and source

    private boolean _parentResetManuallyToNull;

    private boolean _isSourceForMaster;

    //~ Metadata =======================================================================================================
    /**
     * The BusinessObjectDefinition that describes this Persistent type.
     */
    public static final BusinessObjectDefinition<Supplier> DEFINITION = (BusinessObjectDefinition<Supplier>)
            MetadataManager.getInstance().getType("com.jalvolio.model.mdm.Supplier");

    //~ Attributes =====================================================================================================
    /**
     * The object containing a reference to each attribute in the com.jalvolio.model.mdm.Supplier business object.
     */
    private static final SupplierAttributes ATTRIBUTES = new SupplierAttributes();

    /**
     * Constant for the id attribute identifier.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * Constant for the creationDate attribute identifier.
     */
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

    //~ Instance Member Variables ======================================================================================
    private Long _id;

    //~ Constructors ===================================================================================================
    // This constructor is protected--clients must use the factory methods to get an instance.
    protected Supplier() {
    }

    //~ Property Getters/Setters for id and creationDate=======================================================
    /**
     * Returns id.
     * This attribute's value uniquely identifies a record.
     *
     * @return this.id the Long value
     * @generated
     */
    public Long getId() {
        return _id;
    }

    /**
     * Sets id.
     * This attribute's value uniquely identifies a record.
     *
     * @param id the Long value to set
     * @generated
     */
    public void setId(Long id) {
        _id = id;
    }

    /**
     * Returns creationDate.
     * The date when this supplier was first created.
     *
     * @return this.creationDate the date value
     * @generated
     */
    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    /**
     * Sets creationDate.
     * The date when this supplier was first created.
     *
     * @param creationDate the date value to set
     * @generated
     */
    public void setCreationDate(Date creationDate) {
        setValue(CREATION_DATE, creationDate, false);
    }

    //~ Methods ====================================================================================================
    public static ObjectQuery<Supplier>
    select() {
        return new ObjectQuery<Supplier>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    public static Supplier findByKey(Long id) throws NoSuchObjectException {
        final ObjectQuery<Supplier> request = new ObjectQuery<Supplier>(DEFINITION);
        final Expression expression = ID.isEqualTo(id);
        request.setShowLogicalDeletes(true);

        List objects = request.where(expression).execute();

        if (objects.size() == 0) {
            throw new NoSuchObjectException(Supplier.class, "[" + id + "]");
        } else if (objects.size() > 1) {
            throw new RuntimeException("More than one com.jalvolio.model.mdm.Supplier found with key [" + id + "]" +
                "!");
        }
        return (Supplier) objects.get(0);
    }

    /**
     * Compares for equality by delegating to the superclass Persistent.equals().
     *
     * @param obj the reference object with which to compare
     *
     * @return true if the objects are equal; false otherwise
     *
     * @generated
     */
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public String toDisplay(){
        StringBuffer sb = new StringBuffer();
        if(this.getCompanyName() != null) {
            sb.append(this.getCompanyName());
        }
        else if(this.getLegalName() != null) {
            sb.append(this.getLegalName());
        }
        String dataSource = MessageVSM.MANUALLY_ENTERED.getTranslatedText();
        if(this.getDataSource() != null){
            dataSource = this.getDataSource().getName();
            if(dataSource.equals("Master")){
               dataSource = MessageVSM.MASTER_DATA_SOURCE.getTranslatedText();
            }
        }
        sb.append(" (");
        sb.append(dataSource);
        sb.append(")");
        return sb.toString();
    }

    //~ Property Getters/Setters for createdBy, modificationDate, and ownerAccount=====================

    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");

    public ApplicationUser getCreatedBy() {
        return (ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(ApplicationUser createdBy) {
        setValue(CREATED_BY, createdBy, false);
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

    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    public static ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    //~ Property Getters/Setters for dataSource, legalName=====================================
    /**
     * <p>
     * Returns dataSource.
     * </p>
     * The data source which defines where this supplier came from
     *
     * @return this.dataSource the DataSource value
     *
     * @generated
     */
    public static final Attribute DATA_SOURCE = DEFINITION.getAttribute("dataSource");

    public DataSource getDataSource() {
        return (DataSource) getValue(DATA_SOURCE, false);
    }

    /**
     * Sets dataSource.
     *
     * <p>
     *   The data source which defines where this supplier came from
     * </p>
     *
     * @param dataSource the DataSource value to set
     *
     * @generated
     */
    public void setDataSource(DataSource dataSource) {
        setValue(DATA_SOURCE, dataSource, false);
    }

    /**
     * <p>
     * Returns legalName.
     * </p>
     * The legal name of the supplier.
     *
     * @return this.legalName the string value
     *
     * @generated
     */
    public static final Attribute LEGAL_NAME = DEFINITION.getAttribute("legalName");

    public String getLegalName() {
        return (String) getValue(LEGAL_NAME, false);
    }

    /**
     * Sets legalName.
     *
     * <p>
     *   The legal name of the supplier.
     * </p>
     *
     * @param legalName the String value to set
     *
     * @generated
     */
    public void setLegalName(String legalName) {
        setValue(LEGAL_NAME, legalName, false);
    }

    public static DataSourceAttributes dataSource() {
        return ATTRIBUTES.dataSource();
    }

    /**
     * <p>
     * Returns parent.
     * </p>
     * The parent supplier of this supplier in the supplier hierarchy. A null value means this is a top level supplier.
     *
     * @return this.parent the Supplier value
     *
     * @generated
     */
    public static final Attribute PARENT = DEFINITION.getAttribute("parent");
    
    public Supplier getParent() {
        return (Supplier) getValue(PARENT, false);
    }

    /**
     * Sets parent.
     *
     * <p>
     *   The parent supplier of this supplier in the supplier hierarchy. A null value means this is a top level supplier.
     * </p>
     *
     * @param parent the Supplier value to set
     *
     * @generated
     */
    public void setParent(Supplier parent) {
        setValue(PARENT, parent, false);
    }

    public static SupplierAttributes parent() {
        return ATTRIBUTES.parent();
    }

    //~ Property Getters/Setters for bvdNumber, children, currency, dunsNumber, duplicateOf, duplicates, erpNumber, extId1, extId2, extId3, extId4, extId5, federalTaxId, legalAddress, primaryContact, primaryNaics, primaryPhoneNumber, primaryRegion, primarySic, recordState, sapId, sourceRecords, status, vatNumber, website=====================================
    /**
     * <p>
     * Returns bvdNumber.
     * </p>
     * The BVD number is a unique identification for a supplier, allocated by Bureau van Dijk.
     *
     * @return this.bvdNumber the string value
     *
     * @generated
     */
    public static final Attribute BVD_NUMBER = DEFINITION.getAttribute("bvdNumber");

    public String getBvdNumber() {
        return (String) getValue(BVD_NUMBER, false);
    }

    /**
     * Sets bvdNumber.
     *
     * <p>
     *   The BVD number is a unique identification for a supplier, allocated by Bureau van Dijk.
     * </p>
     *
     * @param bvdNumber the String value to set
     *
     * @generated
     */
    public void setBvdNumber(String bvdNumber) {
        setValue(BVD_NUMBER, bvdNumber, false);
    }

    /**
     * Returns the size of this VDC set.
     * @return this.children.size()
     *
     * @generated
     */
    public int getChildrenCount() {
        return getChildren().size();
    }

    public void addChildren(Supplier child) {
        child.setParent(this);
        if (!getChildren().contains(child)) {
            getChildren().add(child);
        }
    }

    public void removeChildren(Supplier children) {
        getChildren().remove(children);
    }

    public void removeAllChildren() {
        getChildren().clear();
    }

    /**
     * <p>
     * Returns children.
     * </p>
     *
     * @return this.children the Set<Supplier> value
     *
     * @generated
     */
    public static final Attribute CHILDREN = DEFINITION.getAttribute("children");

    public Set<Supplier> getChildren() {
        return (Set<Supplier>) getValue(CHILDREN, false);
    }

    /**
     * Sets children.
     *
     * @param children the Set<Supplier> value to set
     *
     * @generated
     */
    protected void setChildren(Set<Supplier> children) {
        setValue(CHILDREN, children, false);
    }

    /**
     * <p>
     * Returns currency.
     * </p>
     * The currency for this supplier.
     *
     * @return this.currency the Currency value
     *
     * @generated
     */
    public static final Attribute CURRENCY = DEFINITION.getAttribute("currency");

    public Currency getCurrency() {
        return (Currency) getValue(CURRENCY, false);
    }

    /**
     * Sets currency.
     *
     * <p>
     *   The currency for this supplier.
     * </p>
     *
     * @param currency the Currency value to set
     *
     * @generated
     */
    public void setCurrency(Currency currency) {
        setValue(CURRENCY, currency, false);
    }

    /**
     * <p>
     * Returns dunsNumber.
     * </p>
     * A DUNS (Data Universal Numbering System) number is either a nine- or eighteen-digit number used to identify a supplier.
     *
     * @return this.dunsNumber the string value
     *
     * @generated
     */
    public static final Attribute DUNS_NUMBER = DEFINITION.getAttribute("dunsNumber");

    public String getDunsNumber() {
        return (String) getValue(DUNS_NUMBER, false);
    }

    /**
     * Sets dunsNumber.
     *
     * <p>
     *   A DUNS (Data Universal Numbering System) number is either a nine- or eighteen-digit number used to identify a supplier.
     * </p>
     *
     * @param dunsNumber the String value to set
     *
     * @generated
     */
    public void setDunsNumber(String dunsNumber) {
        setValue(DUNS_NUMBER, dunsNumber, false);
    }

    /**
     * <p>
     * Returns duplicateOf.
     * </p>
     * The supplier this supplier is a duplicate of.
     *
     * @return this.duplicateOf the Supplier value
     *
     * @generated
     */
    public static final Attribute DUPLICATE_OF = DEFINITION.getAttribute("duplicateOf");

    public Supplier getDuplicateOf() {
        return (Supplier) getValue(DUPLICATE_OF, false);
    }

    /**
     * Sets duplicateOf.
     *
     * <p>
     *   The supplier this supplier is a duplicate of.
     * </p>
     *
     * @param duplicateOf the Supplier value to set
     *
     * @generated
     */
    public void setDuplicateOf(Supplier duplicateOf) {
        setValue(DUPLICATE_OF, duplicateOf, false);
    }

    /**
     * Returns the size of this VDC set.
     * @return this.duplicates.size()
     *
     * @generated
     */
    public int getDuplicateCount() {
        return getDuplicates().size();
    }

    public void addDuplicate(Supplier duplicate) {
        duplicate.setDuplicateOf(this);
        if (!getDuplicates().contains(duplicate)) {
            getDuplicates().add(duplicate);
        }
    }

    public void removeDuplicate(Supplier duplicate) {
        getDuplicates().remove(duplicate);
    }

    public void removeAllDuplicates() {
        getDuplicates().clear();
    }

    /**
     * <p>
     * Returns duplicates.
     * </p>
     * The suppliers that are duplicates of this supplier
     *
     * @return this.duplicates the Set<Supplier> value
     *
     * @generated
     */
    public static final Attribute DUPLICATES = DEFINITION.getAttribute("duplicates");

    public Set<Supplier> getDuplicates() {
        return (Set<Supplier>) getValue(DUPLICATES, false);
    }

    /**
     * Sets duplicates.
     *
     * <p>
     *   The suppliers that are duplicates of this supplier
     * </p>
     *
     * @param duplicates the Set<Supplier> value to set
     *
     * @generated
     */
    protected void setDuplicates(Set<Supplier> duplicates) {
        setValue(DUPLICATES, duplicates, false);
    }

    /**
     * <p>
     * Returns erpNumber.
     * </p>
     *
     * @return this.erpNumber the string value
     *
     * @generated
     */
    public static final Attribute ERP_NUMBER = DEFINITION.getAttribute("erpNumber");

    public String getErpNumber() {
        return (String) getValue(ERP_NUMBER, false);
    }

    /**
     * Sets erpNumber.
     *
     * @param erpNumber the String value to set
     *
     * @generated
     */
    public void setErpNumber(String erpNumber) {
        setValue(ERP_NUMBER, erpNumber, false);
    }

    /**
     * <p>
     * Returns extId1.
     * </p>
     *
     * @return this.extId1 the string value
     *
     * @generated
     */
    public static final Attribute EXT_ID1 = DEFINITION.getAttribute("extId1");

    public String getExtId1() {
        return (String) getValue(EXT_ID1, false);
    }

    /**
     * Sets extId1.
     *
     * @param extId1 the String value to set
     *
     * @generated
     */
    public void setExtId1(String extId1) {
        setValue(EXT_ID1, extId1, false);
    }

    /**
     * <p>
     * Returns extId2.
     * </p>
     *
     * @return this.extId2 the string value
     *
     * @generated
     */
    public static final Attribute EXT_ID2 = DEFINITION.getAttribute("extId2");

    public String getExtId2() {
        return (String) getValue(EXT_ID2, false);
    }

    /**
     * Sets extId2.
     *
     * @param extId2 the String value to set
     *
     * @generated
     */
    public void setExtId2(String extId2) {
        setValue(EXT_ID2, extId2, false);
    }

    /**
     * <p>
     * Returns extId3.
     * </p>
     *
     * @return this.extId3 the string value
     *
     * @generated
     */
    public static final Attribute EXT_ID3 = DEFINITION.getAttribute("extId3");

    public String getExtId3() {
        return (String) getValue(EXT_ID3, false);
    }

    /**
     * Sets extId3.
     *
     * @param extId3 the String value to set
     *
     * @generated
     */
    public void setExtId3(String extId3) {
        setValue(EXT_ID3, extId3, false);
    }

    /**
     * <p>
     * Returns extId4.
     * </p>
     *
     * @return this.extId4 the string value
     *
     * @generated
     */
    public static final Attribute EXT_ID4 = DEFINITION.getAttribute("extId4");

    public String getExtId4() {
        return (String) getValue(EXT_ID4, false);
    }

    /**
     * Sets extId4.
     *
     * @param extId4 the String value to set
     *
     * @generated
     */
    public void setExtId4(String extId4) {
        setValue(EXT_ID4, extId4, false);
    }

    /**
     * <p>
     * Returns extId5.
     * </p>
     *
     * @return this.extId5 the string value
     *
     * @generated
     */
    public static final Attribute EXT_ID5 = DEFINITION.getAttribute("extId5");

    public String getExtId5() {
        return (String) getValue(EXT_ID5, false);
    }

    /**
     * Sets extId5.
     *
     * @param extId5 the String value to set
     *
     * @generated
     */
    public void setExtId5(String extId5) {
        setValue(EXT_ID5, extId5, false);
    }

    /**
     * <p>
     * Returns federalTaxId.
     * </p>
     * A number or sequence of numbers uniquely identifying every organization that must pay Federal income taxes.
     *
     * @return this.federalTaxId the string value
     *
     * @generated
     */
    public static final Attribute FEDERAL_TAX_ID = DEFINITION.getAttribute("federalTaxId");

    public String getFederalTaxId() {
        return (String) getValue(FEDERAL_TAX_ID, false);
    }

    /**
     * Sets federalTaxId.
     *
     * <p>
     *   A number or sequence of numbers uniquely identifying every organization that must pay Federal income taxes.
     * </p>
     *
     * @param federalTaxId the String value to set
     *
     * @generated
     */
    public void setFederalTaxId(String federalTaxId) {
        setValue(FEDERAL_TAX_ID, federalTaxId, false);
    }

    /**
     * <p>
     * Returns legalAddress.
     * </p>
     * Legal address for supplier
     *
     * @return this.legalAddress the Address value
     *
     * @generated
     */
    public static final Attribute LEGAL_ADDRESS = DEFINITION.getAttribute("legalAddress");

    public Address getLegalAddress() {
        return (Address) getValue(LEGAL_ADDRESS, false);
    }

    /**
     * Sets legalAddress.
     *
     * <p>
     *   Legal address for supplier
     * </p>
     *
     * @param legalAddress the Address value to set
     *
     * @generated
     */
    public void setLegalAddress(Address legalAddress) {
        setValue(LEGAL_ADDRESS, legalAddress, false);
    }

    /**
     * <p>
     * Returns primaryContact.
     * </p>
     * This is the primary contact which will usually be used when contacting the supplier.
     *
     * @return this.primaryContact the ApplicationUser value
     *
     * @generated
     */
    public static final Attribute PRIMARY_CONTACT = DEFINITION.getAttribute("primaryContact");

    public ApplicationUser getPrimaryContact() {
        return (ApplicationUser) getValue(PRIMARY_CONTACT, false);
    }

    /**
     * Sets primaryContact.
     *
     * <p>
     *   This is the primary contact which will usually be used when contacting the supplier.
     * </p>
     *
     * @param primaryContact the ApplicationUser value to set
     *
     * @generated
     */
    public void setPrimaryContact(ApplicationUser primaryContact) {
      if (primaryContact != null && !primaryContact.isSaved()) {
          primaryContact.setDefaultApplicationAccount(getOwnerAccount());
      }

      setValue(PRIMARY_CONTACT, primaryContact, false);
    }

    /**
     * <p>
     * Returns primaryNaics.
     * </p>
     * NAICS code
     *
     * @return this.primaryNaics the IndustryCode value
     *
     * @generated
     */
    public static final Attribute PRIMARY_NAICS = DEFINITION.getAttribute("primaryNaics");
    
    public IndustryCode getPrimaryNaics() {
        return (IndustryCode) getValue(PRIMARY_NAICS, false);
    }

    /**
     * Sets primaryNaics.
     *
     * <p>
     *   NAICS code
     * </p>
     *
     * @param primaryNaics the IndustryCode value to set
     *
     * @generated
     */
    public void setPrimaryNaics(IndustryCode primaryNaics) {
        setValue(PRIMARY_NAICS, primaryNaics, false);
    }

    /**
     * <p>
     * Returns primaryPhoneNumber.
     * </p>
     * A number of the primary phone for this supplier.
     *
     * @return this.primaryPhoneNumber the SupplierPhoneNumber value
     *
     * @generated
     */
    public static final Attribute PRIMARY_PHONE_NUMBER = DEFINITION.getAttribute("primaryPhoneNumber");

    public SupplierPhoneNumber getPrimaryPhoneNumber() {
        return (SupplierPhoneNumber) getValue(PRIMARY_PHONE_NUMBER, false);
    }

    /**
     * Sets primaryPhoneNumber.
     *
     * <p>
     *   A number of the primary phone for this supplier.
     * </p>
     *
     * @param primaryPhoneNumber the SupplierPhoneNumber value to set
     *
     * @generated
     */
    public void setPrimaryPhoneNumber(SupplierPhoneNumber primaryPhoneNumber) {
        setValue(PRIMARY_PHONE_NUMBER, primaryPhoneNumber, false);
    }

    /**
     * <p>
     * Returns primaryRegion.
     * </p>
     * A region is used for partitioning the world into well defined geographic areas that are nonoverlapping.
     *
     * @return this.primaryRegion the Region value
     *
     * @generated
     */
    public static final Attribute PRIMARY_REGION = DEFINITION.getAttribute("primaryRegion");

    public Region getPrimaryRegion() {
        return (Region) getValue(PRIMARY_REGION, false);
    }

    /**
     * Sets primaryRegion.
     *
     * <p>
     *   A region is used for partitioning the world into well defined geographic areas that are nonoverlapping.
     * </p>
     *
     * @param primaryRegion the Region value to set
     *
     * @generated
     */
    public void setPrimaryRegion(Region primaryRegion) {
        setValue(PRIMARY_REGION, primaryRegion, false);
    }

    /**
     * <p>
     * Returns primarySic.
     * </p>
     * Single SIC code
     *
     * @return this.primarySic the IndustryCode value
     *
     * @generated
     */
    public static final Attribute PRIMARY_SIC = DEFINITION.getAttribute("primarySic");

    public IndustryCode getPrimarySic() {
        return (IndustryCode) getValue(PRIMARY_SIC, false);
    }

    /**
     * Sets primarySic.
     *
     * <p>
     *   Single SIC code
     * </p>
     *
     * @param primarySic the IndustryCode value to set
     *
     * @generated
     */
    public void setPrimarySic(IndustryCode primarySic) {
        setValue(PRIMARY_SIC, primarySic, false);
    }

    /**
     * <p>
     * Returns recordState.
     * </p>
     * The state of this record (one of the RECORD_STATE_* values).
     *
     * @return this.recordState the Integer value
     *
     * @generated
     */
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

    public Integer getRecordState() {
        return (Integer) getValue(RECORD_STATE, false);
    }

    /**
     * Sets recordState and updates status and linking status to match.
     *
     * @param recordState the Integer value to set
     *
     * @generated
     */
    public void setRecordState(Integer recordState) {
        setValue(RECORD_STATE, recordState, false);

        if (recordState != null) {
            switch (recordState.intValue()) {
                case RECORD_STATE_ACTIVE:
                    if (getDataSource() != null && getDataSource().isMaster()) {
                        if (getDuplicateOf() != null) {
                            setStatus(Supplier.STATUS_DUPLICATE);
                        }
                        else {
                            setStatus(Supplier.STATUS_ACTIVE);
                        }
                        setLinkingStatus(null);
                    }
                    else {

                    	if (getMasterRecord() != null)
                    	{
                            setStatus(Supplier.STATUS_ACTIVE);
                            setLinkingStatus(Supplier.LINKING_STATUS_MASTERED);
                    	}
                    	else if (getDuplicateOf() != null) {
                            setStatus(Supplier.STATUS_DUPLICATE);
                        }
                        else {
                            setStatus(Supplier.STATUS_ACTIVE);
                            setLinkingStatus(LINKING_STATUS_UNMASTERED);
                        }
                    }
                    break;
                case RECORD_STATE_DELETED:
	            	setStatus(Supplier.STATUS_DELETED);
                    break;
                case RECORD_STATE_DISCONTINUE:
                    setStatus(Supplier.STATUS_DISCONTINUED);
                    break;
                case RECORD_STATE_DUPLICATE:
                    setStatus(Supplier.STATUS_DUPLICATE);
                default:
            }
        }
    }

    /**
     * <p>
     * Returns sapId.
     * </p>
     *
     * @return this.sapId the string value
     *
     * @generated
     */
    public static final Attribute SAP_ID = DEFINITION.getAttribute("sapId");
    public String getSapId() {
        return (String) getValue(SAP_ID, false);
    }

    /**
     * Sets sapId.
     *
     * @param sapId the String value to set
     *
     * @generated
     */
    public void setSapId(String sapId) {
        setValue(SAP_ID, sapId, false);
    }

    /**
     * Returns the size of this VDC set.
     * @return this.sourceRecords.size()
     *
     * @generated
     */
    public int getSourceRecordCount() {
        return getSourceRecords().size();
    }

    public void addSourceRecord(Supplier sourceRecord) {
        sourceRecord.setMasterRecord(this);
        if (!getSourceRecords().contains(sourceRecord)) {
            getSourceRecords().add(sourceRecord);
        }
    }

    public void removeSourceRecord(Supplier sourceRecord) {
        getSourceRecords().remove(sourceRecord);
    }

    public void removeAllSourceRecords() {
        getSourceRecords().clear();
    }

    /**
     * <p>
     * Returns sourceRecords.
     * </p>
     * The source records linked to this master supplier record.
     *
     * @return this.sourceRecords the Set<Supplier> value
     *
     * @generated
     */
    public static final Attribute SOURCE_RECORDS = DEFINITION.getAttribute("sourceRecords");

    public Set<Supplier> getSourceRecords() {
        return (Set<Supplier>) getValue(SOURCE_RECORDS, false);
    }

    /**
     * Sets sourceRecords.
     *
     * <p>
     *   The source records linked to this master supplier record.
     * </p>
     *
     * @param sourceRecords the Set<Supplier> value to set
     *
     * @generated
     */
    protected void setSourceRecords(Set<Supplier> sourceRecords) {
        setValue(SOURCE_RECORDS, sourceRecords, false);
    }

    /**
     * <p>
     * Returns status.
     * </p>
     * The supplier's current status as it applies to ongoing activity.
     *
     * @return this.status the String value
     *
     * @generated
     */
    public static final Attribute STATUS = DEFINITION.getAttribute("status");

    public String getStatus() {
        return (String) getValue(STATUS, false);
    }

    /**
     * Sets status.
     *
     * <p>
     *   The supplier's current status as it applies to ongoing activity.
     * </p>
     *
     * @param status the String value to set
     *
     * @generated
     */
    public void setStatus(String status) {
        setValue(STATUS, status, false);
    }

    /**
     * <p>
     * Returns vatNumber.
     * </p>
     * The VAT number is the customer's, supplier's, or company's VAT number for a location
     *
     * @return this.vatNumber the string value
     *
     * @generated
     */
    public static final Attribute VAT_NUMBER = DEFINITION.getAttribute("vatNumber");

    public String getVatNumber() {
        return (String) getValue(VAT_NUMBER, false);
    }

    /**
     * Sets vatNumber.
     *
     * <p>
     *   The VAT number is the customer's, supplier's, or company's VAT number for a location
     * </p>
     *
     * @param vatNumber the String value to set
     *
     * @generated
     */
    public void setVatNumber(String vatNumber) {
        setValue(VAT_NUMBER, vatNumber, false);
    }


    /**
     * <p>
     * Returns website.
     * </p>
     * This is supplier's website where further information is available.
     *
     * @return this.website the string value
     *
     * @generated
     */
    public static final Attribute WEBSITE = DEFINITION.getAttribute("website");

    public String getWebsite() {
        return (String) getValue(WEBSITE, false);
    }

    /**
     * Sets website.
     *
     * <p>
     *   This is supplier's website where further information is available.
     * </p>
     *
     * @param website the String value to set
     *
     * @generated
     */
    public void setWebsite(String website) {
        setValue(WEBSITE, website, false);
    }

    public static SupplierAttributes children() {
        return ATTRIBUTES.children();
    }

    public static CurrencyAttributes currency() {
        return ATTRIBUTES.currency();
    }

    public static SupplierAttributes duplicateOf() {
        return ATTRIBUTES.duplicateOf();
    }

    public static SupplierAttributes duplicates() {
        return ATTRIBUTES.duplicates();
    }

    public static AddressAttributes legalAddress() {
        return ATTRIBUTES.legalAddress();
    }

    public static ApplicationUserAttributes primaryContact() {
        return ATTRIBUTES.primaryContact();
    }

    public static IndustryCodeAttributes primaryNaics() {
        return ATTRIBUTES.primaryNaics();
    }

    public static SupplierPhoneNumberAttributes primaryPhoneNumber() {
        return ATTRIBUTES.primaryPhoneNumber();
    }

    public static RegionAttributes primaryRegion() {
        return ATTRIBUTES.primaryRegion();
    }

    public static IndustryCodeAttributes primarySic() {
        return ATTRIBUTES.primarySic();
    }

    public static SupplierAttributes sourceRecords() {
        return ATTRIBUTES.sourceRecords();
    }

    //~ Property Getters/Setters for phoneNumbers=================================================
    /**
     * Returns the size of this VDC set.
     * @return this.phoneNumbers.size()
     *
     * @generated
     */
    public int getPhoneNumberCount() {
        return getPhoneNumbers().size();
    }

    public void addPhoneNumber(SupplierPhoneNumber phoneNumber) {
        phoneNumber.setSupplier(this);
        if (!getPhoneNumbers().contains(phoneNumber)) {
            getPhoneNumbers().add(phoneNumber);
        }
    }

    public void removePhoneNumber(SupplierPhoneNumber phoneNumber) {
        getPhoneNumbers().remove(phoneNumber);
    }

    public void removeAllPhoneNumbers() {
        getPhoneNumbers().clear();
    }

    /**
     * <p>
     * Returns phoneNumbers.
     * </p>
     * This represents the unique phone numbers for various supplier classifications. Types of phone numbers may consist of the main, head quarters, mobile, fax or other numbers.
     *
     * @return this.phoneNumbers the Set<SupplierPhoneNumber> value
     *
     * @generated
     */
    public static final Attribute PHONE_NUMBERS = DEFINITION.getAttribute("phoneNumbers");

    public Set<SupplierPhoneNumber> getPhoneNumbers() {
        return (Set<SupplierPhoneNumber>) getValue(PHONE_NUMBERS, false);
    }

    /**
     * Sets phoneNumbers.
     *
     * <p>
     *   This represents the unique phone numbers for various supplier classifications. Types of phone numbers may consist of the main, head quarters, mobile, fax or other numbers.
     * </p>
     *
     * @param phoneNumbers the Set<SupplierPhoneNumber> value to set
     *
     * @generated
     */
    protected void setPhoneNumbers(Set<SupplierPhoneNumber> phoneNumbers) {
        setValue(PHONE_NUMBERS, phoneNumbers, false);
    }

    public static SupplierPhoneNumberAttributes phoneNumbers() {
        return ATTRIBUTES.phoneNumbers();
    }

    //~ Property Getters/Setters for masterRecord========================================================
    /**
     * <p>
     * Returns masterRecord.
     * </p>
     * The master supplier record this source record is linked to. One master record may have many source records.
     *
     * @return this.masterRecord the Supplier value
     *
     * @generated
     */
    public static final Attribute MASTER_RECORD = DEFINITION.getAttribute("masterRecord");

    public Supplier getMasterRecord() {
        return (Supplier) getValue(MASTER_RECORD, false);
    }

    /**
     * Sets masterRecord and updates status, linking status and vsmId to match.
     *
     * @param masterRecord the Supplier value to set
     *
     * @generated
     */
    public void setMasterRecord(Supplier masterRecord) {
        setValue(MASTER_RECORD, masterRecord, false);
        if((getDataSource() == null || !getDataSource().isMaster()) &&
             (getRecordState() == null || getRecordState().intValue() == Supplier.RECORD_STATE_ACTIVE)) {
            if(masterRecord == null) {
                if (!Supplier.STATUS_DUPLICATE.equals(getStatus())) {
                    setStatus(Supplier.STATUS_ACTIVE);
                }
                setLinkingStatus(Supplier.LINKING_STATUS_UNMASTERED);
            }
            else    {
                if (!Supplier.STATUS_DUPLICATE.equals(getStatus())) {
                    setStatus(Supplier.STATUS_ACTIVE);
                }
                setLinkingStatus(Supplier.LINKING_STATUS_MASTERED);
            }
        }
        if(masterRecord != null) { 
            setVsmId(masterRecord.getVsmId());
        }
    }

    public static SupplierAttributes masterRecord() {
        return ATTRIBUTES.masterRecord();
    }

    //~ Property Getters/Setters for score========================================================
    /**
     * <p>
     * Returns score.
     * </p>
     * The score of this supplier.
     *
     * @return this.score the Integer value
     *
     * @generated
     */
    public static final Attribute SCORE = DEFINITION.getAttribute("score");

    public Integer getScore() {
        return (Integer) getValue(SCORE, false);
    }

    /**
     * Sets score.
     *
     * <p>
     *   The score of this supplier.
     * </p>
     *
     * @param score the Integer value to set
     *
     * @generated
     */
    public void setScore(Integer score) {
        setValue(SCORE, score, false);
    }

    protected CloneSetting getCloneSetting(Attribute attribute) {
        boolean isExternal = false;
        DataSource ds = this.getDataSource();
        if(ds != null && ds.isExternal()) {
            isExternal = true;
        }

        if ((isExternal && attribute == Supplier.PRIMARY_CONTACT) ||
						attribute == Supplier.PRIMARY_PHONE_NUMBER || attribute == Supplier.LEGAL_ADDRESS ||
						attribute == Supplier.POBOX_ADDRESS || attribute == Supplier.PRIMARY_FAX_NUMBER) {
			return CloneSetting.COPY_BY_CLONING;
		} else if (!isExternal && (attribute == Supplier.PRIMARY_CONTACT)) {
			return CloneSetting.DONT_COPY;
		} else if (attribute == PARENT || attribute == DUPLICATE_OF) {
			return CloneSetting.DONT_COPY;
		} else if ((attribute == PRIMARY_NAICS || attribute == PRIMARY_REGION || attribute == PRIMARY_SIC)) {
			return CloneSetting.DONT_COPY;
		} else if (attribute.isCollection()) {
			return CloneSetting.DONT_COPY;
        }

        return super.getCloneSetting(attribute);
    }

    public Supplier createMasterRecord(DataSource masterDs) {
        try {

            Supplier master = (Supplier) this.clone();
            master.setDataSource(masterDs);
            setPrimarySource(Boolean.TRUE);

            // Replace master refs.
            if (this.getPrimaryContact() != null) {
                master.setPrimaryContact(this.getPrimaryContact());
            }
            if (this.getParent() != null) {
                master.setParent(this.getParent().getMasterRecord());
            }
            if (this.getPrimaryNaics() != null) {
                master.setPrimaryNaics(this.getPrimaryNaics());
            }
            if (this.getPrimaryRegion() != null) {
                master.setPrimaryRegion((Region) this.getPrimaryRegion().getMasterRecord());
            }
            if (this.getPrimarySic() != null) {
                master.setPrimarySic(this.getPrimarySic());
            }

            // Clone the addresses so they have a separate identity.
            if (this.getLegalAddress() != null) {
                Address legalAddress = (Address) this.getLegalAddress().clone();
                master.setLegalAddress(legalAddress);
                legalAddress.setSupplier(master);
            }
            if (this.getPoboxAddress() != null) {
                Address poboxAddress = (Address) this.getPoboxAddress().clone();
                master.setPoboxAddress(poboxAddress);
                poboxAddress.setSupplier(master);
            }

            // Clone the primary numbers so they have a separate identity
            if (this.getPrimaryPhoneNumber() != null) {
                SupplierPhoneNumber primaryPhone = (SupplierPhoneNumber) this.getPrimaryPhoneNumber().clone();
                master.setPrimaryPhoneNumber(primaryPhone);
                primaryPhone.setSupplier(master);
            }
            if (this.getPrimaryFaxNumber() != null) {
                SupplierPhoneNumber primaryFax = (SupplierPhoneNumber) this.getPrimaryFaxNumber().clone();
                master.setPrimaryFaxNumber(primaryFax);
                primaryFax.setSupplier(master);
            }

            master.setDataSourceAppId(null);
            master.setVsmId(IdentifierGeneratorManager.getIdentifierGenerator(Supplier.class.getSimpleName()).generate());

            master.setLastUpdatedSourceRecord(this);

            master.setStatus(Supplier.STATUS_ACTIVE);
            master.setLinkingStatus(null);

            this.setLinkingStatus(Supplier.LINKING_STATUS_MASTERED);

            return master;
        }
        catch (CloneNotSupportedException e) {
            throw new RMRuntimeException(e);
        } catch (RMException e) {
            throw new RMRuntimeException(e);
        }
    }

    public void setActive(boolean active)
    {
        if (active){
            setRecordState(RECORD_STATE_ACTIVE);
        }
        else{
            setRecordState(RECORD_STATE_DISCONTINUE);
        }
    }

    public boolean isFromInternalApp()
    {
        boolean isInternalApp = false;
        DataSource dataSource = getDataSource();
        if(dataSource != null)
        {
            isInternalApp = dataSource.isIsInternal();
        }
        return isInternalApp;
    }

    public boolean isActive()
    {
        return getRecordState().intValue() == Supplier.RECORD_STATE_ACTIVE;
    }

    public boolean isDuplicate() {
        return Supplier.STATUS_DUPLICATE.equalsIgnoreCase(this.getStatus()) || getDuplicateOf() != null;
    }

    public boolean isDiscontinued() {
        return Supplier.STATUS_DISCONTINUED.equalsIgnoreCase(this.getStatus());
    }

    public boolean wasMastered()
    {
        if(this.getVsmId() != null)
        {
            return true;
        }
        return false;
    }

    public boolean isDeleteAllowed() {
    	if(this.getRecordState().intValue() == Supplier.RECORD_STATE_DELETED) {
    		return false;
    	}
        if(isMaster() && this.getSourceRecords().size() > 0){
            return false;
        }
        if(this.isSaved() &&
                ((this.getDataSource() != null || this.getVsmId() == null)
                        && (this.getDataSource() == null || this.isMaster())))
        {
            return true;
        }
        return false;
    }

    public boolean isDiscontinueAllowed(){
        if(this.isActive() && (this.isMaster() || (this.getDataSource() != null && this.getDataSource().isIsInternal()  && this.getVsmId() == null)))
        {
            return true;
        }
        return false;
    }

    public boolean isActivateAllowed(){
        if(this.isDiscontinued() && ((this.isFromInternalApp() && this.getVsmId() == null) || this.isMaster()))
        {
            Supplier duplicateOf = this.isDuplicate() ? this.getDuplicateOf() : null;
            if(duplicateOf != null && !duplicateOf.isActive()){
                return false;
            }
            else {
                return true;
            }
        }
      return false;
    }

    public boolean isMergeAllowed(){
        if(!this.isDiscontinued() && !this.isDuplicate() && this.isActive() && ((this.isFromInternalApp() && this.getVsmId() == null)|| this.isMaster()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean isLinkAllowed() {
        if(this.isActive() && this.isFromInternalApp() && this.getVsmId() == null && !this.isMaster()){
            return true;
        }
        return false;
    }

    /**
     * Validates that any data field tagged as unique is either null (and ignoreNulls=true) OR is not in the database
     * as a different record.
     * Uniqueness constraint is based on the data source level.
     *
     * @param ignoreNulls Whether null values are skipped in the uniqueness check.
     * @throws ValidationException
     */
    public void validateUniqueness(boolean ignoreNulls)
        throws ValidationException {

        Collection<Attribute> uniqueAttributes = null;
        BusinessObjectDefinition<? extends Persistent> definition = DEFINITION;
        if(this.getDataSource() == null) {
            uniqueAttributes = DEFINITION.getUniqueAttributes();
        } else {
            String dsUniqueAttributes = this.getDataSource().getUniqueAttributes(DEFINITION);
            if(StringUtil.isEmptyString(dsUniqueAttributes)) {
                uniqueAttributes = DEFINITION.getUniqueAttributes();
            } else {
                uniqueAttributes = new ArrayList();
                uniqueAttributes.add(DATA_SOURCE);
                for(String attributeName : dsUniqueAttributes.split(",")) {
                    Attribute attribute = DEFINITION.getAttribute(attributeName.trim());
                    if(attribute != null)
                        uniqueAttributes.add(attribute);
                }
            }
        }

        List<Message> errors = new ArrayList<Message>();

        Expression pkExclusion = null;
        // We're updating an existing record.  Don't check against this record.
        if (this.isSaved())
        {
            for (Attribute keyAttribute : definition.getKeyAttributes())
            {
                Expression subExpr = keyAttribute.isNotEqualTo(definition.getAttributeValue(this, keyAttribute));

                if (pkExclusion == null)
                {
                    pkExclusion = subExpr;
                }
                else
                {
                    pkExclusion = pkExclusion.and(subExpr);
                }
            }
        }

        for (Attribute attribute : definition.getAttributes())
        {
            if (
                (attribute instanceof AttributeDefinition) &&
                    ((AttributeDefinition) attribute).isUnique()
            )
            {
                Object value = getValueForUniqueness(attribute);

                AttributeQuery countQuery = new AttributeQuery(definition, null, AttributeOperator.COUNT);

                if (ignoreNulls && (value == null))
                {
                    continue;
                }

                if (value == null)
                {
                    countQuery = countQuery.where(attribute.isNull());
                }
                else if (value instanceof Collection)
                {
                    countQuery = countQuery.where(attribute.isContainedIn(new ArrayList((Collection) value)));
                }
                else
                {
                    countQuery = countQuery.where(attribute.isEqualToIgnoreCase(value));
                }

                countQuery = countQuery.where(pkExclusion);

                int count = ((Integer) countQuery.execute().get(0)).intValue();

                if (count > 0)
                {
                    errors.add(Message.ANOTHER_OBJECT_WITH_SAME_VALUES_FOUND.args(
                            new Object[] { definition.getName().toLowerCase(), attribute.getFormLabel(), value }));
                }
            }
        }

        AttributeQuery countQuery = new AttributeQuery(definition, null, AttributeOperator.COUNT);
        boolean hasUniqueAttributes = false;
        String duplicateValues = "";
        for (Attribute attribute : uniqueAttributes) {

            Object value = getValueForUniqueness(attribute);
            if (attribute.equals(DATA_SOURCE) && getDataSource()==null) {
                countQuery = countQuery.where(DATA_SOURCE_APP_ID.isEqualTo("null"));
            }

            if (ignoreNulls && (value == null)) {
                continue;
            }

            hasUniqueAttributes = true; //at least one non null unique attribute was found
            if (!duplicateValues.equals("")) duplicateValues += ", ";
            duplicateValues += attribute.getFormLabel() + " = " + value;

            if (value == null) {
                countQuery = countQuery.where(attribute.isNull());
            }else {

                if (value instanceof Collection) {
                    countQuery = countQuery.where(attribute.isContainedIn(new ArrayList((Collection) value)));
                } else {
                    countQuery = countQuery.where(attribute.isEqualToIgnoreCase(value));
                }
            }
        }

            countQuery = countQuery.where(pkExclusion);
            countQuery = countQuery.where(RECORD_STATE.isContainedIn(Arrays.asList(
                                Supplier.RECORD_STATE_ACTIVE, Supplier.RECORD_STATE_DISCONTINUE, -999)));
            countQuery.setShowLogicalDeletes(true);
        if(hasUniqueAttributes) {
            int count = ((Integer) countQuery.execute().get(0)).intValue();
            if (count > 0) {
                errors.add(Message.ANOTHER_OBJECT_WITH_SAME_VALUES_FOUND2.args(
                        new Object[]{definition.getName().toLowerCase(), duplicateValues}));
            }
        }
        if (!errors.isEmpty())
        {
            throw new ValidationException(errors);
        }
    }

        //~ Property Getters/Setters for equifaxNumber=====================================
    /**
     * <p>
     * Returns equifaxNumber.
     * </p>
     * Equifax Number associated with supplier by Equifax
     *
     * @return this.equifaxNumber the string value
     *
     * @generated
     */
    public static final Attribute EQUIFAX_NUMBER = DEFINITION.getAttribute("equifaxNumber");

    public String getEquifaxNumber() {
        return (String) getValue(EQUIFAX_NUMBER, false);
    }
    /**
     * Sets equifaxNumber.
     *
     * <p>
     *   Equifax Number associated with supplier by Equifax
     * </p>
     *
     * @param equifaxNumber the String value to set
     *
     * @generated
     */
    public void setEquifaxNumber(String equifaxNumber) {
        setValue(EQUIFAX_NUMBER, equifaxNumber, false);
    }

    protected void cascadeDelete(boolean physical) throws PersistenceException {
    	// Records in a state beyond deleted are left untouched
    	if(this.getRecordState().intValue() > Supplier.RECORD_STATE_DELETED) {
        return;
    }
        super.cascadeDelete(physical);

        // Detach the primary contact from this supplier and delete it when no application remains enabled
        final ApplicationUser contact = this.getPrimaryContact();
        if (contact != null) {
            boolean appEnabled = false;
            for (SuiteApplication suiteApp : contact.getOrCreateSuiteApplications()) {
                if (this.equals(suiteApp.getSupplier())) {
                    suiteApp.setEnabled(false);
                    suiteApp.setSupplier(null);
                }
                else {
                    if (suiteApp.isEnabled()){
                        appEnabled = true;
                    }
                }
            }
            if (!appEnabled) {
                contact.delete();
            }
        }
        
        // Same for every user assigned to this supplier
        final ObjectList<com.jalvolio.model.ApplicationUser> users = ApplicationUser.select().where(ApplicationUser.SUPPLIER.isEqualTo(this)).execute();
        for (int i=0; i<users.size(); i++) {
        	ApplicationUser user = (ApplicationUser) users.get(i);
            boolean appEnabled = false;
            for (SuiteApplication suiteApp : user.getOrCreateSuiteApplications()) {
                if (this.equals(suiteApp.getSupplier())) {
                    suiteApp.setEnabled(false);
                    suiteApp.setSupplier(null);
                }
                else {
                    if (suiteApp.isEnabled()){
                        appEnabled = true;
                    }
                }
            }
            if (!appEnabled) {
                user.delete();
            }
        }

        PersistenceService.getInstance().commit();
        
        this.syncRecord();
    }
    
    void syncRecord(){
    	// Handle the updates
        DataSource ds = this.getDataSource();
    	if(ds != null && ds.isIsInternal()) {
	    try {
                AbstractDataSourceSupplierProcessor.writeToDSFChannel(this);
                if(this.getPrimaryContact() !=null){
                    this.getPrimaryContact().sync();
                }
            } catch (RMException e) {
	        throw new RMRuntimeException(e);
	    }
		}
    }


    public static final Attribute ALIAS = DEFINITION.getAttribute("alias");
    public static final Attribute BUSINESS_DESCRIPTION = DEFINITION.getAttribute("businessDescription");
    public static final Attribute BUSINESS_TYPE = DEFINITION.getAttribute("businessType");
    public static final Attribute CBSA = DEFINITION.getAttribute("cbsa");
    public static final Attribute CBSA_DESCRIPTION = DEFINITION.getAttribute("cbsaDescription");
    public static final Attribute CBSA_TYPE = DEFINITION.getAttribute("cbsaType");
    public static final Attribute CMSA = DEFINITION.getAttribute("cmsa");
    public static final Attribute CMSA_DESCRIPTION = DEFINITION.getAttribute("cmsaDescription");
    public static final Attribute CONGRESSIONAL_DISTRICT = DEFINITION.getAttribute("congressionalDistrict");
    public static final Attribute DATE_ESTABLISHED = DEFINITION.getAttribute("dateEstablished");
    public static final Attribute DEAD_DATE = DEFINITION.getAttribute("deadDate");
    public static final Attribute DEAD_STATUS = DEFINITION.getAttribute("deadStatus");
    public static final Attribute EQUIFAX_RATING = DEFINITION.getAttribute("equifaxRating");
    public static final Attribute FISCAL_YEAR_END = DEFINITION.getAttribute("fiscalYearEnd");
    public static final Attribute NARRATIVE_DESCRIPTION = DEFINITION.getAttribute("narrativeDescription");
    public static final Attribute NUM_EMPLOYEES = DEFINITION.getAttribute("numEmployees");
    public static final Attribute OWNERSHIP_CITIZENSHIP = DEFINITION.getAttribute("ownershipCitizenship");
    public static final Attribute OWNERSHIP_DISABLED = DEFINITION.getAttribute("ownershipDisabled");
    public static final Attribute OWNERSHIP_GENDER = DEFINITION.getAttribute("ownershipGender");
    public static final Attribute OWNERSHIP_ETHNICITY = DEFINITION.getAttribute("ownershipEthnicity");
    public static final Attribute OWNERSHIP_VETERAN = DEFINITION.getAttribute("ownershipVeteran");
    public static final Attribute PMSA = DEFINITION.getAttribute("pmsa");
    public static final Attribute PMSA_DESCRIPTION = DEFINITION.getAttribute("pmsaDescription");
    public static final Attribute STOCK_EXCHANGE = DEFINITION.getAttribute("stockExchange");
    public static final Attribute STOCK_SYMBOL = DEFINITION.getAttribute("stockSymbol");
    public static final Attribute TAX_EXEMPT = DEFINITION.getAttribute("taxExempt");
    public static final Attribute W9_BUSINESS_NAME = DEFINITION.getAttribute("w9BusinessName");
    public static final Attribute W9_NAME = DEFINITION.getAttribute("w9Name");

    public String getAlias() {
        return (String) getValue(ALIAS, false);
    }

    public void setAlias(String alias) {
        setValue(ALIAS, alias, false);
    }

    public String getBusinessDescription() {
        return (String) getValue(BUSINESS_DESCRIPTION, false);
    }

    public void setBusinessDescription(String businessDescription) {
        setValue(BUSINESS_DESCRIPTION, businessDescription, false);
    }

    public String getBusinessType() {
        return (String) getValue(BUSINESS_TYPE, false);
    }

    public void setBusinessType(String businessType) {
        setValue(BUSINESS_TYPE, businessType, false);
    }

    public String getCbsa() {
        return (String) getValue(CBSA, false);
    }

    public void setCbsa(String cbsa) {
        setValue(CBSA, cbsa, false);
    }

    public String getCbsaDescription() {
        return (String) getValue(CBSA_DESCRIPTION, false);
    }

    public void setCbsaDescription(String cbsaDescription) {
        setValue(CBSA_DESCRIPTION, cbsaDescription, false);
    }

    public String getCbsaType() {
        return (String) getValue(CBSA_TYPE, false);
    }

    public void setCbsaType(String cbsaType) {
        setValue(CBSA_TYPE, cbsaType, false);
    }

    public String getCmsa() {
        return (String) getValue(CMSA, false);
    }

    public void setCmsa(String cmsa) {
        setValue(CMSA, cmsa, false);
    }

    public String getCmsaDescription() {
        return (String) getValue(CMSA_DESCRIPTION, false);
    }

    public void setCmsaDescription(String cmsaDescription) {
        setValue(CMSA_DESCRIPTION, cmsaDescription, false);
    }

    public String getCongressionalDistrict() {
        return (String) getValue(CONGRESSIONAL_DISTRICT, false);
    }

    public void setCongressionalDistrict(String congressionalDistrict) {
        setValue(CONGRESSIONAL_DISTRICT, congressionalDistrict, false);
    }

    public Date getDateEstablished() {
        return (Date) getValue(DATE_ESTABLISHED, false);
    }

    public void setDateEstablished(Date dateEstablished) {
        setValue(DATE_ESTABLISHED, dateEstablished, false);
    }

    public Date getDeadDate() {
        return (Date) getValue(DEAD_DATE, false);
    }

    public void setDeadDate(Date deadDate) {
        setValue(DEAD_DATE, deadDate, false);
    }

    public String getDeadStatus() {
        return (String) getValue(DEAD_STATUS, false);
    }

    public void setDeadStatus(String deadStatus) {
        setValue(DEAD_STATUS, deadStatus, false);
    }

    public Integer getEquifaxRating() {
        return (Integer) getValue(EQUIFAX_RATING, false);
    }

    public void setEquifaxRating(Integer equifaxRating) {
        setValue(EQUIFAX_RATING, equifaxRating, false);
    }

    public Integer getFiscalYearEnd() {
        return (Integer) getValue(FISCAL_YEAR_END, false);
    }

    public void setFiscalYearEnd(Integer fiscalYearEnd) {
        setValue(FISCAL_YEAR_END, fiscalYearEnd, false);
    }

    public String getNarrativeDescription() {
        return (String) getValue(NARRATIVE_DESCRIPTION, false);
    }

    public void setNarrativeDescription(String narrativeDescription) {
        setValue(NARRATIVE_DESCRIPTION, narrativeDescription, false);
    }

    public Integer getNumEmployees() {
        return (Integer) getValue(NUM_EMPLOYEES, false);
    }

    public void setNumEmployees(Integer numEmployees) {
        setValue(NUM_EMPLOYEES, numEmployees, false);
    }

    /**
     * <p>
     * Returns ownershipCitizenship.
     * </p>
     * The country of citizenship of the ownership
     *
     * @return this.ownershipCitizenship the Country value
     *
     * @generated
     */
    public Country getOwnershipCitizenship() {
        return (Country) getValue(OWNERSHIP_CITIZENSHIP, false);
    }

    /**
     * Sets ownershipCitizenship.
     *
     * <p>
     *   The country of citizenship of the ownership
     * </p>
     *
     * @param ownershipCitizenship the Country value to set
     *
     * @generated
     */
    public void setOwnershipCitizenship(com.jalvolio.model.Country ownershipCitizenship) {
        setValue(OWNERSHIP_CITIZENSHIP, ownershipCitizenship, false);
    }




    public Boolean isOwnershipDisabled() {
        return (Boolean) getValue(OWNERSHIP_DISABLED, false);
    }

    public void setOwnershipDisabled(Boolean ownershipDisabled) {
        setValue(OWNERSHIP_DISABLED, ownershipDisabled, false);
    }

    public String getOwnershipGender() {
        return (String) getValue(OWNERSHIP_GENDER, false);
    }

    public void setOwnershipGender(String ownershipGender) {
        setValue(OWNERSHIP_GENDER, ownershipGender, false);
    }

    public String getOwnershipEthnicity() {
        return (String) getValue(OWNERSHIP_ETHNICITY, false);
    }

    public void setOwnershipEthnicity(String ownershipEthnicity) {
        setValue(OWNERSHIP_ETHNICITY, ownershipEthnicity, false);
    }

    public Boolean isOwnershipVeteran() {
        return (Boolean) getValue(OWNERSHIP_VETERAN, false);
    }

    public void setOwnershipVeteran(Boolean ownershipVeteran) {
        setValue(OWNERSHIP_VETERAN, ownershipVeteran, false);
    }

    public String getPmsa() {
        return (String) getValue(PMSA, false);
    }

    public void setPmsa(String pmsa) {
        setValue(PMSA, pmsa, false);
    }

    public String getPmsaDescription() {
        return (String) getValue(PMSA_DESCRIPTION, false);
    }

    public void setPmsaDescription(String pmsaDescription) {
        setValue(PMSA_DESCRIPTION, pmsaDescription, false);
    }

    public String getStockExchange() {
        return (String) getValue(STOCK_EXCHANGE, false);
    }

    public void setStockExchange(String stockExchange) {
        setValue(STOCK_EXCHANGE, stockExchange, false);
    }

    public String getStockSymbol() {
        return (String) getValue(STOCK_SYMBOL, false);
    }

    public void setStockSymbol(String stockSymbol) {
        setValue(STOCK_SYMBOL, stockSymbol, false);
    }

    public Boolean isTaxExempt() {
        return (Boolean) getValue(TAX_EXEMPT, false);
    }

    public void setTaxExempt(Boolean taxExempt) {
        setValue(TAX_EXEMPT, taxExempt, false);
    }

    public String getW9BusinessName() {
        return (String) getValue(W9_BUSINESS_NAME, false);
    }

    public void setW9BusinessName(String w9BusinessName) {
        setValue(W9_BUSINESS_NAME, w9BusinessName, false);
    }

    public String getW9Name() {
        return (String) getValue(W9_NAME, false);
    }

    public void setW9Name(String w9Name) {
        setValue(W9_NAME, w9Name, false);
    }

    public static CountryAttributes ownershipCitizenship() {
        return ATTRIBUTES.ownershipCitizenship();
    }


    /**
     * <p>
     * Returns annualSales.
     * </p>
     * Annual sales for this supplier.
     *
     * @return this.annualSales the double value
     *
     * @generated
     */
    public static final Attribute ANNUAL_SALES = DEFINITION.getAttribute("annualSales");

    public Double getAnnualSales() {
        return (Double) getValue(ANNUAL_SALES, false);
    }

    /**
     * Sets annualSales.
     *
     * <p>
     *   Annual sales for this supplier.
     * </p>
     *
     * @param annualSales the double value to set
     *
     * @generated
     */
    public void setAnnualSales(Double annualSales) {
        setValue(ANNUAL_SALES, annualSales, false);
    }

    public static final Attribute SCORE_REASONS = DEFINITION.getAttribute("scoreReasons");

    public int getScoreReasonCount()
    {
        return getScoreReasons().size();
    }

    public void addScoreReason(SupplierScoreReason scoreReason)
    {
        scoreReason.setSupplier(this);
        if (!getScoreReasons().contains(scoreReason))
        {
            getScoreReasons().add(scoreReason);
        }
    }

    public void removeScoreReason(SupplierScoreReason scoreReason)
    {
        getScoreReasons().remove(scoreReason);
    }

    public void removeAllScoreReasons()
    {
        getScoreReasons().clear();
    }

    public Set<SupplierScoreReason> getScoreReasons()
    {
        return (Set<SupplierScoreReason>) getValue(SCORE_REASONS, false);
    }

    protected void setScoreReasons(Set<SupplierScoreReason> scoreReasons)
    {
        setValue(SCORE_REASONS, scoreReasons, false);
    }

    public static SupplierScoreReasonAttributes scoreReasons()
    {
        return ATTRIBUTES.scoreReasons();
    }


    //~ Property Getters/Setters for addresses=================================================
    /**
     * Returns the size of this VDC set.
     * @return this.addresses.size()
     *
     * @generated
     */
    public int getAddresseCount() {
        return getAddresses().size();
    }

    public void addAddresse(Address addresse) {
        addresse.setSupplier(this);
        if (!getAddresses().contains(addresse)) {
            getAddresses().add(addresse);
        }
    }

    public void removeAddresse(Address addresse) {
        getAddresses().remove(addresse);
    }

    public void removeAllAddresses() {
        getAddresses().clear();
    }

    /**
     * <p>
     * Returns addresses.
     * </p>
     * All Addresses for this supplier
     *
     * @return this.addresses the Set<Address> value
     *
     * @generated
     */
    public static final Attribute ADDRESSES = DEFINITION.getAttribute("addresses");

    public Set<Address> getAddresses() {
        return (Set<Address>) getValue(ADDRESSES, false);
    }

    /**
     * Sets addresses.
     *
     * <p>
     *   All Addresses for this supplier
     * </p>
     *
     * @param addresses the Set<Address> value to set
     *
     * @generated
     */
    protected void setAddresses(Set<Address> addresses) {
        setValue(ADDRESSES, addresses, false);
    }

    public static AddressAttributes addresses() {
        return ATTRIBUTES.addresses();
    }

    //~ Property Getters/Setters for supplierCategories, supplierRegion =====================================
    /**
     * <p>
     * Returns supplierCategories.
     * </p>
     * The categories of this supplier.
     *
     * @return this.supplierCategories the Set<SupplierCategory> value
     *
     * @generated
     */
    public static final Attribute SUPPLIER_CATEGORIES = DEFINITION.getAttribute("supplierCategories");

    /**
     * <p>
     * Returns supplierRegions.
     * </p>
     * The regions of this supplier.
     *
     * @return this.supplierRegions the Set<SupplierRegion> value
     *
     * @generated
     */
    public static final Attribute SUPPLIER_REGIONS = DEFINITION.getAttribute("supplierRegions");

    /**
     * Returns the size of this VDC set.
     * @return this.supplierCategories.size()
     *
     * @generated
     */
    public int getSupplierCategoryCount() {
        return getSupplierCategories().size();
    }

    public void addSupplierCategory(SupplierCategory supplierCategory) {
        supplierCategory.setSupplier(this);
        if (!getSupplierCategories().contains(supplierCategory)) {
            getSupplierCategories().add(supplierCategory);
        }
    }

    public void removeSupplierCategory(SupplierCategory supplierCategory) {
        getSupplierCategories().remove(supplierCategory);
    }

    public void removeAllSupplierCategories() {
        getSupplierCategories().clear();
    }

    public Set<SupplierCategory> getSupplierCategories() {
        return (Set<SupplierCategory>) getValue(SUPPLIER_CATEGORIES, false);
    }

    /**
     * Sets supplierCategories.
     *
     * <p>
     *   The categories of this supplier.
     * </p>
     *
     * @param supplierCategories the Set<SupplierCategory> value to set
     *
     * @generated
     */
    protected void setSupplierCategories(Set<SupplierCategory> supplierCategories) {
        setValue(SUPPLIER_CATEGORIES, supplierCategories, false);
    }

    /**
     * Returns the size of this VDC set.
     * @return this.supplierRegions.size()
     *
     * @generated
     */
    public int getSupplierRegionCount() {
        return getSupplierRegions().size();
    }

    public void addSupplierRegion(SupplierRegion supplierRegion) {
        supplierRegion.setSupplier(this);
        if (!getSupplierRegions().contains(supplierRegion)) {
            getSupplierRegions().add(supplierRegion);
        }
    }

    public void removeSupplierRegion(SupplierRegion supplierRegion) {
        getSupplierRegions().remove(supplierRegion);
    }

    public void removeAllSupplierRegions() {
        getSupplierRegions().clear();
    }

    public Set<SupplierRegion> getSupplierRegions() {
        return (Set<SupplierRegion>) getValue(SUPPLIER_REGIONS, false);
    }

    /**
     * Sets supplierRegions.
     *
     * <p>
     *   The regions of this supplier.
     * </p>
     *
     * @param supplierRegions the Set<SupplierRegion> value to set
     *
     * @generated
     */
    protected void setSupplierRegions(Set<SupplierRegion> supplierRegions) {
        setValue(SUPPLIER_REGIONS, supplierRegions, false);
    }

    public static SupplierCategoryAttributes supplierCategories() {
        return ATTRIBUTES.supplierCategories();
    }

    public static SupplierRegionAttributes supplierRegions() {
        return ATTRIBUTES.supplierRegions();
    }

    //~ Property Getters/Setters for companyName=====================================
    /**
     * <p>
     * Returns companyName.
     * </p>
     * The company name, displayed in preference to the legal name
     *
     * @return this.companyName the string value
     *
     * @generated
     */
    public static final Attribute COMPANY_NAME = DEFINITION.getAttribute("companyName");

    public String getCompanyName() {
        return (String) getValue(COMPANY_NAME, false);
    }

    /**
     * Sets companyName.
     *
     * <p>
     *   The company name, displayed in preference to the legal name
     * </p>
     *
     * @param companyName the String value to set
     *
     * @generated
     */
    public void setCompanyName(String companyName) {
        setValue(COMPANY_NAME, companyName, false);
    }

    //~ Property Getters/Setters for assignedUser========================================================
    /**
     * <p>
     * Returns assignedUser.
     * </p>
     *
     * @return this.assignedUser the ApplicationUser value
     *
     * @generated
     */
    public static final Attribute ASSIGNED_USER = DEFINITION.getAttribute("assignedUser");

    public ApplicationUser getAssignedUser() {
        return (ApplicationUser) getValue(ASSIGNED_USER, false);
    }

    /**
     * Sets assignedUser.
     *
     * @param assignedUser the ApplicationUser value to set
     *
     * @generated
     */
    public void setAssignedUser(ApplicationUser assignedUser) {
        setValue(ASSIGNED_USER, assignedUser, false);
    }

    public static ApplicationUserAttributes assignedUser() {
        return ATTRIBUTES.assignedUser();
    }

    //~ Property Getters/Setters for vsmId========================================================
    /**
     * <p>
     * Returns vsmId.
     * </p>
     *
     * @return this.vsmId the String value
     *
     * @generated
     */
    public static final Attribute VSM_ID = DEFINITION.getAttribute("vsmId");

    public String getVsmId() {
        return (String) getValue(VSM_ID, false);
    }

    /**
     * Sets vsmId.
     *
     * @param vsmId the String value to set
     *
     * @generated
     */
    public void setVsmId(String vsmId) {
        setValue(VSM_ID, vsmId, false);
    }

    //~ Property Getters/Setters for dataSourceAppId========================================================
    /**
     * <p>
     * Returns dataSourceAppId.
     * </p>
     *
     * @return this.dataSourceAppId the String value
     *
     * @generated
     */
    public static final Attribute DATA_SOURCE_APP_ID = DEFINITION.getAttribute("dataSourceAppId");

    public String getDataSourceAppId() {
        return (String) getValue(DATA_SOURCE_APP_ID, false);
    }

    /**
     * Sets dataSourceAppId.
     *
     * @param dataSourceAppId the String value to set
     *
     * @generated
     */
    public void setDataSourceAppId(String dataSourceAppId) {
        setValue(DATA_SOURCE_APP_ID, dataSourceAppId, false);
    }

    //~ Property Getters/Setters for lastUpdatedSourceRecord========================================================
    /**
     * <p>
     * Returns lastUpdatedSourceRecord.
     * </p>
     * The source record that last updated this record
     *
     * @return this.lastUpdatedSourceRecord the Supplier value
     *
     * @generated
     */
    public static final Attribute LAST_UPDATED_SOURCE_RECORD = DEFINITION.getAttribute("lastUpdatedSourceRecord");

    public Supplier getLastUpdatedSourceRecord() {
        return (Supplier) getValue(LAST_UPDATED_SOURCE_RECORD, false);
    }

    /**
     * Sets lastUpdatedSourceRecord.
     *
     * <p>
     *   The source record that last updated this record
     * </p>
     *
     * @param lastUpdatedSourceRecord the Supplier value to set
     *
     * @generated
     */
    public void setLastUpdatedSourceRecord(Supplier lastUpdatedSourceRecord) {
        setValue(LAST_UPDATED_SOURCE_RECORD, lastUpdatedSourceRecord, false);
    }

    public static SupplierAttributes lastUpdatedSourceRecord() {
        return ATTRIBUTES.lastUpdatedSourceRecord();
    }

    public boolean isDsfClientRequest() {
        return this._dsfClienRequest;
    }

    public void setDsfClientRequest(boolean dsfClientRequest) {
        this._dsfClienRequest = dsfClientRequest;
    }

    public boolean isNewMasterCreate() {
        return _isNewMasterCreate;
    }

    public void setNewMasterCreate(boolean isNewMasterCreate) {
        this._isNewMasterCreate = isNewMasterCreate;
    }

    public boolean isForceUpdateSourceRecord() {
        return _forceUpdateSourceRecord;
    }

    public boolean isApplyAutoMasterCreateRule() {
        return this._applyAutoMasterCreateRule;
    }

    public void setApplyautoMasterCreateRule(boolean applyAutoMasterCreateRule) {
        this._applyAutoMasterCreateRule = applyAutoMasterCreateRule;
    }

    public void setForceUpdateSourceRecord(boolean forceUpdateSourceRecord) {
        this._forceUpdateSourceRecord = forceUpdateSourceRecord;
    }

    public int getParentPropagateOption() {
        return _parentPropagateOption;
    }

    public void setParentPropagateOption(int parentPropagateOption) {
        this._parentPropagateOption = parentPropagateOption;
    }

    public boolean isDescendant(Supplier supplier)
    {
        Supplier ancestor = supplier;
        if (ancestor == null)
            return false;

        if (ancestor.equals(this))
            return true;

        for (Supplier child : ancestor.getChildren())
        {
            if (isDescendant(child))
                return true;
        }
        return false;
    }

    public static final Attribute DATA_SOURCE_VISIBILITY = DEFINITION.getAttribute("dataSourceVisibility");
    public static final Attribute EMAIL_ADDRESS = DEFINITION.getAttribute("emailAddress");
    public static final Attribute MASTER_COMPANY_NAME = DEFINITION.getAttribute("masterCompanyName");
    public static final Attribute MERGED_VSM_ID = DEFINITION.getAttribute("mergedVsmId");
    public static final Attribute PRIMARY_FAX_NUMBER = DEFINITION.getAttribute("primaryFaxNumber");
    public static final Attribute ULTIMATE_MERGED_VSM_ID = DEFINITION.getAttribute("ultimateMergedVsmId");

    public String getDataSourceVisibility() {
        return (String) getValue(DATA_SOURCE_VISIBILITY, false);
    }

    public void setDataSourceVisibility(String dataSourceVisibility) {
        setValue(DATA_SOURCE_VISIBILITY, dataSourceVisibility, false);
    }

    public String getEmailAddress() {
        return (String) getValue(EMAIL_ADDRESS, false);
    }

    public void setEmailAddress(String emailAddress) {
        setValue(EMAIL_ADDRESS, emailAddress, false);
    }

    public String getMasterCompanyName() {
        return (String) getValue(MASTER_COMPANY_NAME, false);
    }

    public void setMasterCompanyName(String masterCompanyName) {
        setValue(MASTER_COMPANY_NAME, masterCompanyName, false);
    }

    public String getMergedVsmId() {
        return (String) getValue(MERGED_VSM_ID, false);
    }

    public void setMergedVsmId(String mergedVsmId) {
        setValue(MERGED_VSM_ID, mergedVsmId, false);
    }

    public SupplierPhoneNumber getPrimaryFaxNumber()
    {
        return (SupplierPhoneNumber) getValue(PRIMARY_FAX_NUMBER, false);
    }

    public void setPrimaryFaxNumber(SupplierPhoneNumber primaryFaxNumber)
    {
        setValue(PRIMARY_FAX_NUMBER, primaryFaxNumber, false);
    }

    public String getUltimateMergedVsmId() {
        return (String) getValue(ULTIMATE_MERGED_VSM_ID, false);
    }

    public void setUltimateMergedVsmId(String ultimateMergedVsmId) {
        setValue(ULTIMATE_MERGED_VSM_ID, ultimateMergedVsmId, false);
    }

    public static SupplierPhoneNumberAttributes primaryFaxNumber()
    {
        return ATTRIBUTES.primaryFaxNumber();
    }

    /**
     * <p>
     * Returns linkingStatus.
     * </p>
     * This represents the linking status (Unmastered, Mastered)
     *
     * @return this.linkingStatus the String value
     *
     * @generated
     */

    public static final Attribute LINKING_STATUS = DEFINITION.getAttribute("linkingStatus");

    public String getLinkingStatus() {
        return (String) getValue(LINKING_STATUS, false);
    }

    /**
     * Sets linkingStatus.
     *
     * <p>
     *   This represents the linking status (Unmastered, Mastered)
     * </p>
     *
     * @param linkingStatus the String value to set
     *
     * @generated
     */
    public void setLinkingStatus(String linkingStatus) {
        setValue(LINKING_STATUS, linkingStatus, false);
    }
    
    public boolean isMaster()
    {
        boolean isMaster = false;
        DataSource dataSource = getDataSource();
        if(dataSource != null)
        {
            isMaster = dataSource.isMaster();
        }
        return isMaster;
    }

    //~ Property Getters/Setters for supplierTasks========================================================
    /**
     * Returns the size of this VDC set.
     * @return this.supplierTasks.size()
     *
     * @generated
     */
    public int getSupplierTaskCount() {
        return getSupplierTasks().size();
    }

    public void addSupplierTask(TaskSupplier supplierTask) {
        supplierTask.setSupplier(this);
        if (!getSupplierTasks().contains(supplierTask)) {
            getSupplierTasks().add(supplierTask);
        }
    }

    public void removeSupplierTask(TaskSupplier supplierTask) {
        getSupplierTasks().remove(supplierTask);
    }

    public void removeAllSupplierTasks() {
        getSupplierTasks().clear();
    }

    /**
     * <p>
     * Returns supplierTasks.
     * </p>
     *
     * @return this.supplierTasks the Set<TaskSupplier> value
     *
     * @generated
     */
    public static final Attribute SUPPLIER_TASKS = DEFINITION.getAttribute("supplierTasks");

    public Set<TaskSupplier> getSupplierTasks() {
        return (Set<TaskSupplier>) getValue(SUPPLIER_TASKS, false);
    }

    /**
     * Sets supplierTasks.
     *
     * @param supplierTasks the Set<TaskSupplier> value to set
     *
     * @generated
     */
    protected void setSupplierTasks(Set<TaskSupplier> supplierTasks) {
        setValue(SUPPLIER_TASKS, supplierTasks, false);
    }

    public static TaskSupplierAttributes supplierTasks() {
        return ATTRIBUTES.supplierTasks();
    }    
    
    public static final Attribute POBOX_ADDRESS = DEFINITION.getAttribute("poboxAddress");

    public Address getPoboxAddress() {
        return (Address) getValue(POBOX_ADDRESS, false);
    }

    public void setPoboxAddress(Address poboxAddress) {
        setValue(POBOX_ADDRESS, poboxAddress, false);
    }
    
    public static AddressAttributes poboxAddress()
    {
    	return ATTRIBUTES.poboxAddress();
    }

    //~ Property Getters/Setters for modifiedBy========================================================
    /**
     * <p>
     * Returns modifiedBy.
     * </p>
     *
     * @return this.modifiedBy the ApplicationUser value
     *
     * @generated
     */
    public static final Attribute MODIFIED_BY = DEFINITION.getAttribute("modifiedBy");

    public ApplicationUser getModifiedBy() {
        return (ApplicationUser) getValue(MODIFIED_BY, false);
    }

    /**
     * Sets modifiedBy.
     *
     * @param modifiedBy the ApplicationUser value to set
     *
     * @generated
     */
    public void setModifiedBy(ApplicationUser modifiedBy) {
        setValue(MODIFIED_BY, modifiedBy, false);
    }

    public static ApplicationUserAttributes modifiedBy() {
        return ATTRIBUTES.modifiedBy();
    }

    //~ Property Getters/Setters for approved========================================================
    /**
     * <p>
     * Returns approved, or false when not set.
     * </p>
     *
     * @return this.approved the Boolean value
     *
     * @generated
     */
    public static final Attribute APPROVED = DEFINITION.getAttribute("approved");

    public Boolean isApproved() {
    	Boolean approved = ((Boolean) getValue(APPROVED, false));
        return (approved != null ? approved : Boolean.FALSE);
    }

    /**
     * Sets approved.
     *
     * @param approved the Boolean value to set
     *
     * @generated
     */
    public void setApproved(Boolean approved) {
        setValue(APPROVED, approved, false);
    }

    public void convertToSupplierContact(ApplicationUser contact) throws PersistenceException {
        this.convertToSupplierContact(contact, true);
    }

    public void convertToSupplierContact(ApplicationUser contact, boolean saveContact) throws PersistenceException {
        if (contact.getUuId() == null) {
            if (contact.getType() == null) {
                contact.setType(ApplicationUser.UserType.External_Contact.name());
            }

            if (contact.getHrInfo() == null) {
                HrInfo hrInfo = HrInfo.DEFINITION.newInstance();
                contact.setHrInfo(hrInfo);
            }

            Set<ApplicationUserAccount> applicationUserAccounts = contact.getApplicationUserAccounts();
            if (applicationUserAccounts == null || applicationUserAccounts.isEmpty()) {
                ApplicationAccount appAcct = Application.getInstance().getApplicationAccount();
                ApplicationUserAccount appUserAcct = ApplicationUserAccount.DEFINITION.newInstance();
                appUserAcct.setUser(contact);
                appUserAcct.setAccount(appAcct);
                contact.addApplicationUserAccount(appUserAcct);
                contact.setDefaultApplicationAccount(appAcct);
                contact.setSuspended();
                contact.setUserStatus("None");
                contact.setPrimaryApplicationGroup(DefaultGroup.getInstance().getAdfGroup().getApplicationGroup());
            }

            contact.setUuidAndContactUserName(true);
            // If the current supplier record is a source and this supplier is already linked with a master then assign the contact to the master else to this
            // source supplier
            if(this.getVsmId() != null && !isMaster()) {
            contact.setSupplier(this.getMasterRecord());
                contact.addOrUpdateSuiteApplications(this);
            } else {
            contact.setSupplier(this);
                contact.addOrUpdateSuiteApplications(null, false);
            }

            if (saveContact)
                contact.saveOrUpdate();
        }
    }


    protected void createIndexBuilderJob(boolean delete) {
    	if(this.getRecordState().intValue() == Supplier.RECORD_STATE_DELETED) {

    		EnterpriseSolrSearchServer.getInstance().deleteDocument(this);

    	} else {
        if(Thread.currentThread() instanceof JobThread) return;
            EnterpriseSolrSearchServer.getInstance().addOrUpdateDocument(this);
        }
    }

    @Deprecated
    public void createIndexBuilderJob() {
    }

    public Supplier getPrimarySourceRecord(DataSource ds) {
        Supplier result = null;
        ObjectQuery<Supplier> query =
            Supplier.select().where(Supplier.VSM_ID.isEqualTo(this.getVsmId()).and(Supplier.DATA_SOURCE.isEqualTo(ds)).
                                          and(Supplier.PRIMARY_SOURCE.isEqualTo("Y")));

        ObjectList<Supplier> list = query.execute();


        if(list.size() > 0) {

            result = list.get(0);
        }

        return result;
    }

    public Map<DataSource, Supplier> getPrimarySourceRecordMap() {

        if(this.isMaster()) {
            if(!_primaryDataSourceSuppliers.isEmpty()) { //  For New Master in Unmaster Flow
                return _primaryDataSourceSuppliers;
            } else {
            ObjectQuery<Supplier> query =
                Supplier.select().where(Supplier.MASTER_RECORD.isEqualTo(this)).
                    and(Supplier.PRIMARY_SOURCE.isEqualTo("Y"));

        ObjectList<Supplier> result = query.execute();
            for (Supplier source : result) {
                DataSource dataSource = source.getDataSource();
                if (dataSource != null && source.isPrimarySource()) {
                    _primaryDataSourceSuppliers.put(dataSource, source);
                }
            }
        }
        }

        return _primaryDataSourceSuppliers;
    }

    public boolean setDefaultParentPropagationOption(Persistent s) {
        List<Persistent> sources = new ArrayList<Persistent>();
        sources.add(s);
        return setDefaultParentPropagationOption(sources);
    }

    public boolean setDefaultParentPropagationOption(List<? extends Persistent> sources) {
        Map<Long, String> parentVsmIdMap = new HashMap<Long, String>();
        Map<String, Supplier> masterSupplierMap = new HashMap<String, Supplier>();
        Supplier parent = null;

        if(!sources.isEmpty()) {
            for(Persistent s : sources) {
                parent = ((Supplier)s).getParent();
                if(parent != null) {
                    parentVsmIdMap.put(parent.getId(), parent.getVsmId());
                    masterSupplierMap.put(parent.getVsmId(), parent.getMasterRecord());
                }
            }
        }

        boolean showParentSelectionPage = false;

        if(!parentVsmIdMap.isEmpty()) {
            if(parentVsmIdMap.size() == sources.size()) { // Each of the selected suppliers has a parent
                int size = 0;
                Set<String> vsmIds = new HashSet<String>();
                for(String value : parentVsmIdMap.values()) {
                    if(value != null) {
                        vsmIds.add(value); // get the various parents
                    } else {
                        showParentSelectionPage = true; // if even one of the parents is unmastered then show the selection page always
                    }
                }

                if(showParentSelectionPage) {
                    size = vsmIds.size();
                    if(size == 0 && parentVsmIdMap.size() > 1) {//multiple parents with all unmastered
                        this._parentPropagateOption = CONVERT_TO_TOPLEVEL;
                    } else {
                        this._parentPropagateOption = SELECT_MASTER_PARENT_MANUALLY;
                    }
                } else {
                    size = vsmIds.size();
                    switch(size) {
                    case 0: { // This is when all parents are unmastered
                        this._parentPropagateOption = CONVERT_TO_TOPLEVEL; 
                    }
                        break;
                    case 1: { // There is one master parent
                        this._parentPropagateOption = PROPAGATE_MASTER_PARENT_AUTOMATICALLY;
                        break;
                    }
                    default: {
                        showParentSelectionPage = true;
                        this._parentPropagateOption = SELECT_MASTER_PARENT_MANUALLY;
                        this._masterParentSuppliers = new HashSet<Supplier>();
                        for(Supplier s : masterSupplierMap.values()) {
                            this._masterParentSuppliers.add(s);
                        }
                        break;
                    }
                    }
                }
            } else {
                if(parentVsmIdMap.size() == 1) { // Some selected suppliers have a parent and some don't
                    String value = parentVsmIdMap.values().iterator().next();
                    if(value != null) {
                        showParentSelectionPage = false; // That's a single mastered parent
                        this._parentPropagateOption = PROPAGATE_MASTER_PARENT_AUTOMATICALLY;
                    } else {
                        // That's a single unmastered parent
                        if(sources.size() > 0) {
                            this._parentPropagateOption = CONVERT_TO_TOPLEVEL;
                        } else {
                            this._parentPropagateOption = SELECT_MASTER_PARENT_MANUALLY;
                        }
                        showParentSelectionPage = true;
                    }
                } else {
                    this._parentPropagateOption = CONVERT_TO_TOPLEVEL;
                    showParentSelectionPage = true;
                }
            }
        }

        return showParentSelectionPage;
    }

    // This is for link supplier option to see the parent propagation page
    public boolean setLinkDefaultParentPropagationOption(Persistent souceSupplier) {
        List<Persistent> sources = new ArrayList<Persistent>();
        sources.add(souceSupplier);
        return setLinkDefaultParentPropagationOption(sources);
    }

    public boolean setLinkDefaultParentPropagationOption(List<? extends Persistent> sources) {
        boolean showParentSelectionPage = false;

        Supplier linkSourceParent = null;
        Set<String> toBeLinkedSupplierParentVsmIds = new HashSet<String>();
        Set<Supplier> toBeLinkedSupplierParents = new HashSet<Supplier>();

        for(Persistent linkSupplier : sources) {
             linkSourceParent = ((Supplier)linkSupplier).getParent();
            if (linkSourceParent != null) {
                toBeLinkedSupplierParents.add(linkSourceParent);
                if (linkSourceParent.getVsmId() != null)
                    toBeLinkedSupplierParentVsmIds.add(linkSourceParent.getVsmId());
            }
        }

        Supplier targetLinkToParent = getParent();
        String targetLinkToParentVsmId = null;
        if (targetLinkToParent != null) {
            targetLinkToParentVsmId = getParent().getVsmId();
        }

        // BOTH target and link has parent id
        if(toBeLinkedSupplierParentVsmIds.size() > 0 && targetLinkToParentVsmId != null) { 

            String toBeLinkedParentVsmId = toBeLinkedSupplierParentVsmIds.iterator().next();
            if (toBeLinkedParentVsmId.equals(targetLinkToParentVsmId) && toBeLinkedSupplierParentVsmIds.size() ==  1) {
                showParentSelectionPage = false; 
                _parentPropagateOption = PROPAGATE_MASTER_PARENT_TO_LINK_SOURCE;
            } else {
                showParentSelectionPage = true; 
                _parentPropagateOption = PROPAGATE_MASTER_PARENT_TO_LINK_SOURCE; 
            }
        // LINK supplier has Parent but target doesnot have parent id
        } else if (toBeLinkedSupplierParents.size() > 0 && targetLinkToParent == null) { 
            showParentSelectionPage = true; 
            _parentPropagateOption = CONVERT_TO_TOPLEVEL; 
        // NO LINK supplier and NO PARENT for target supplier
        } else if (toBeLinkedSupplierParents.size() == 0 && targetLinkToParent == null) {
            showParentSelectionPage = false;
        }
        return showParentSelectionPage;
    }

    // A supplier can be unlinked unless it has a mastered child
    public boolean canUnlinkFromMaster() {
        if (isExternalSupplier()) return true;
        if (this.getChildrenCount() > 0) {
            for (Supplier child : this.getChildren()) {
                if (child.getVsmId() != null) {
                    return false;
                }
            }
        }
        return true;
    }
    
    public Set<Supplier> getMasterParentSuppliers() {
        return _masterParentSuppliers;
    }

    public void setMasterParentSuppliers(Set<Supplier> masterParentSuppliers) {
        this._masterParentSuppliers = masterParentSuppliers;
    }

    public boolean hasActiveChildren() {
        if(this.getChildren().isEmpty()) {
            return false;
        } else {
            for (Supplier childSupplier : this.getChildren()) {
                if (childSupplier.isActive()) {
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isParentActive() {
        return (this.getParent().isActive());
    }

    
    public boolean isExternalSupplier()
    {
        DataSource dataSource = getDataSource();
        if(dataSource != null && dataSource.isExternal())
        {
            return true;
        }
        return false;
    }
    
    public static final Attribute PRIMARY_SOURCE = DEFINITION.getAttribute("primarySource");

	public Boolean isPrimarySource() {
		return (Boolean) getValue(PRIMARY_SOURCE, false);
	}

    public void setPrimarySource(Boolean primarySource) {
		setValue(PRIMARY_SOURCE, primarySource, false);
    }
    
    
    
    public static int getUserCount(Supplier supplier){
        ObjectQuery rls = null;
          rls = ApplicationUser.DEFINITION.select()
                             .and(ApplicationUser.applications().supplier().id().isEqualTo(supplier.getId()).
                                      and(ApplicationUser.applications().enabled().isEqualTo(1)));

          ObjectList users = rls.execute();
          int userCount = 0;
          if(users != null){
              userCount = users.size();
          }
        return userCount;

        }

    public boolean isParentResetManuallyToNull() {
        return _parentResetManuallyToNull;
    }

    public void setParentResetManuallyToNull(boolean parentResetManuallyToNull) {
        this._parentResetManuallyToNull = parentResetManuallyToNull;
    }
	    
	    public void checkForInActiveParent()  throws ValidationException {
	    	 if(this.getRecordState().intValue() == com.jalvolio.model.mdm.Supplier.RECORD_STATE_ACTIVE){
	    		 Supplier parent = this.getParent();
	    		 if(parent != null && parent.getRecordState().intValue()== com.jalvolio.model.mdm.Supplier.RECORD_STATE_DISCONTINUE){
	    			 throw new ValidationException(MessageVSM.PARENT_DISCONTINUED_ERROR);
	    		 }
	    	}
	   }
	    
    public void checkDiscontinuedUpdateToHierarchy()  throws ValidationException {
   	 if(this.getRecordState().intValue() == com.jalvolio.model.mdm.Supplier.RECORD_STATE_DISCONTINUE){
   		 if( this.getChildren() != null && this.getChildren().size() > 0){
   			 for(Supplier child : this.getChildren()){
   				 if(child.getRecordState().intValue()== com.jalvolio.model.mdm.Supplier.RECORD_STATE_ACTIVE){
   					 throw new ValidationException(MessageVSM.PARENT_DISCONTINUED_ERROR);
   				 }
   			 }	           
   		 }	    		
   	 } 
   }
  
    public void checkDiscontinuedUpdateToMasteredDS()  throws ValidationException {
      if(this.getRecordState().intValue() == com.jalvolio.model.mdm.Supplier.RECORD_STATE_DISCONTINUE){
    	 if(this.getVsmId() != null && !this.isMaster()){
           throw new ValidationException(MessageVSM.PARENT_MASTER_ERROR);
         }
      }
    } 
    
    public void checkLengthOfStringAttribute(Attribute attr)  throws ValidationException {
      	String attrValue = (String) this.getValue(attr, false);
   	if(!StringUtil.isEmptyString(attrValue)){
   		if(attrValue.length() > attr.getSize()){
   			throw new ValidationException(MessageVSM.LENGTH_TOO_LONG.args(attr, attr.getSize()));
   		}
   	}
   }
    
    public static final Attribute SUPPLIER_REQUEST = DEFINITION.getAttribute("supplierRequest");
    /**
     * Returns the size of this VDC set.
     * @return this.supplierRequest.size()
     *
     * @generated
     */
    public int getSupplierRequestCount() {
        return getSupplierRequest().size();
    }

    public void addSupplierRequest(RequestSupplier supplierRequest) {
    	supplierRequest.setSupplier(this);
        if (!getSupplierRequest().contains(supplierRequest)) {
            getSupplierRequest().add(supplierRequest);
        }
    }

    public void removeSupplierRequest(RequestSupplier supplierRequest) {
        getSupplierRequest().remove(supplierRequest);
    }

    public void removeAllSupplierRequest() {
        getSupplierRequest().clear();
    }

    /**
     * <p>
     * Returns supplierRequest.
     * </p>
     *
     * @return this.supplierRequest the Set<RequestSupplier> value
     *
     * @generated
     */
    public Set<RequestSupplier> getSupplierRequest() {
        return (Set<RequestSupplier>) getValue(SUPPLIER_REQUEST, false);
    }

    /**
     * Sets supplierRequest.
     *
     * @param supplierRequest the Set<RequestSupplier> value to set
     *
     * @generated
     */
    protected void setSupplierRequest(Set<RequestSupplier> supplierRequest) {
        setValue(SUPPLIER_REQUEST, supplierRequest, false);
    }

    public static RequestSupplierAttributes supplierRequest() {
        return ATTRIBUTES.supplierRequest();
    }

    /**
     * Returns the contacts or users collected for this supplier, creating the set on first use.
     */
    public Set<ApplicationUser> getContactsOrUsers() {
      if(_contactsOrUsers == null){
          _contactsOrUsers = new HashSet<ApplicationUser>();
      }
      return _contactsOrUsers;
    }

   public void addContactOrUser(ApplicationUser contactOrUser) {
          this.getContactsOrUsers().add(contactOrUser);
     }
    
  @Override
  protected void onInsert() throws RMException
  {
      super.onInsert();
  }
  
  @Override
  protected void onUpdate() throws RMException
  {
      super.onUpdate();
  }  
  
  public void addPrimaryDataSourceSupplier(DataSource dataSource , Supplier supplier) {       
       _primaryDataSourceSuppliers.put(dataSource, supplier);       
  }
  
  /*
   * Returns true when a SupplierQualification exists for this supplier
   * */
  public boolean hasBeenQualified(){
      ObjectQuery  query  =  SupplierQualification.select().where(SupplierQualification.SUPPLIER.isEqualTo(this));
      AttributeList countQueryResult = query.createCountQuery().execute();
      Integer codeOccurences = (Integer)countQueryResult.get(0);
      if(codeOccurences.intValue() > 0){
          return true;
      }
      return false;
      }
  
  
  /* When SLM is installed, returns the source supplier of the qualification
   * that qualified this supplier, or null if there is none */
  public Supplier getQualifiedSourceSupplier(){
      if(com.jalvolio.config.property.system.SuiteApplicationsProperty.getInstance().isAppInstalled("SLM")){
          ObjectQuery query = SupplierQualification.select().where(SupplierQualification.QUALIFY_SUPPLIER.isEqualTo(this));
          ObjectList results = query.execute();
          if(results.size() > 0) {
              return ((SupplierQualification)results.get(0)).getSupplier();
          }
      }
      return null;
  }
  
  public Set<Supplier> getMasterSupplierSourceRecords() {
      if(_masterSupplierSourceRecords == null){
          _masterSupplierSourceRecords = new HashSet<Supplier>();
      }
      return _masterSupplierSourceRecords;
  }

  public void addMasterSupplierSourceRecords(Supplier sourceSupplier)
  {
      this.getMasterSupplierSourceRecords().add(sourceSupplier);
  }
  
  public List<Long> getSupplierAndDescendantSupplierIds(Long id) {
      List<Long> supplierIdsList = new ArrayList<Long>();
      String sql =  "SELECT SUPPLIER_ID\n" +
                    "FROM SUPPLIER\n"+
                    "START WITH SUPPLIER_ID = " + id + "\n"  +
                    "CONNECT BY PRIOR SUPPLIER_ID = PARENT_SUPPLIER_ID";
      ResultSet rs = JDBCUtil.executeQuery(sql);
        for (int i = 0; i < rs.getRowCount(); i++) 
        {
            Row row = rs.getRow(i);
            long supplierId = row.getLong(0);
            supplierIdsList.add(supplierId);
        }
      return supplierIdsList;
  }
  
  public List<Long> getSupplierAndAscendedantSupplierIds(Long id) {
      List<Long> supplierIdsList = new ArrayList<Long>();
      String sql =  "SELECT SUPPLIER_ID\n" +
                    "FROM SUPPLIER\n"+
                    "START WITH SUPPLIER_ID = " + id + "\n"  +
                    "CONNECT BY PRIOR PARENT_SUPPLIER_ID = SUPPLIER_ID";
      ResultSet rs = JDBCUtil.executeQuery(sql);
        for (int i = 0; i < rs.getRowCount(); i++) 
        {
            Row row = rs.getRow(i);
            long supplierId = row.getLong(0);
            supplierIdsList.add(supplierId);
        }
      return supplierIdsList;
  }
    
    public Long getTopMostParentSupplierId(Long id) {
        List<Long> supplierIdsList = new ArrayList<Long>();
        String sql =  "SELECT SUPPLIER_ID\n" +
                      "FROM SUPPLIER\n"+
                      "START WITH SUPPLIER_ID = " + id + "\n"  +
                      "CONNECT BY PRIOR PARENT_SUPPLIER_ID = SUPPLIER_ID";
        ResultSet rs = JDBCUtil.executeQuery(sql);
          for (int i = 0; i < rs.getRowCount(); i++) 
          {
              Row row = rs.getRow(i);
              long supplierId = row.getLong(0);
              supplierIdsList.add(supplierId);
          }
        return supplierIdsList.get(supplierIdsList.size()-1);
    }

   public boolean isSourceForMaster()
   {
     return _isSourceForMaster;
   }
   
   public void setIsSourceForMaster(boolean isSourceForMaster)
   {
      _isSourceForMaster = isSourceForMaster;
   }
    
    public void createActivateDicontinuedTracking(int oldRecordState, int newRecordState)
    throws PersistenceException
{
    if(oldRecordState == newRecordState)
        return;
    if(!this.isSaved())
        return;
    String previousState = Message.ACTIVE.getUnTranslatedText();
    String newState = MessageVSM.DISCONTINUED.getUnTranslatedText();
    Message msgDescription = MessageVSM.SUPPLIER_DISCONTINUED;
    if(newRecordState == Supplier.RECORD_STATE_ACTIVE)
    {
        previousState = MessageVSM.DISCONTINUED.getUnTranslatedText();
        newState = Message.ACTIVE.getUnTranslatedText();
        msgDescription = MessageVSM.SUPPLIER_ACTIVATED;
    }
    com.jalvolio.model.FieldTracking tracking = com.jalvolio.model.FieldTracking.createTrackingForUpdate(this, Supplier.STATUS, previousState, newState, msgDescription);
    tracking.saveOrUpdate();

}
    public static Supplier findByVsmId(String vsmId) throws NoSuchObjectException {
        ObjectList<Supplier> suppliers = select().where(VSM_ID.isEqualTo(vsmId)).execute();
        Supplier supplier = null;
        if(suppliers != null && !suppliers.isEmpty()) {
        	supplier = suppliers.get(0);
        }
    	return supplier;
    }

    public void setLinked(boolean isLinked) {
		if (isLinked)
			_isLinked = true;
		else
			_isLinked = false;
	}
	
    public boolean isLinked() {
		return _isLinked;
	}
    
    /**
     * Before commit in transaction - triggers a record sync if data source is internal
     * 
     * @param readOnly
     */
	public void beforeCommit(boolean readOnly)
    {    	
    	super.beforeCommit(readOnly);
    	if(!readOnly)    	
    		try {
    			syncRecord();
    		} catch (Throwable e) {
    			throw new RMRuntimeException("Error while syncing.", e);
    	}
    }
	
	public void postWorkFlowExecution(Persistent object, BusinessProcessException workflowException) {
	    s_log.debug("inside postWorkFlowExecution()-"+object+":"+workflowException);
	    if(object!=null && object instanceof Supplier){
    		Supplier supplier = (Supplier)object;
    		if(workflowException==null && supplier.isMaster()){
    			DataSourceProcessorManager.getInstance().processMasterSupplier(this);
    		}
		}
    }
    	
}
