package com.jalvolio.model.pm;

import com.melnenix.sync.common.SynchronizationServiceRuntimeException;
import com.melnenix.sync.service.SynchronizationException;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallback;
import com.jalvolio.app.mdm.datasyncserver.VSMDataSyncHelper;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Currency;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CurrencyAttributes;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.mdm.attributes.RequestAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.pm.attributes.ContractAttributes;
import com.jalvolio.model.pm.attributes.TaskAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.StringUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

/**
* In RV, Master Contract is a artifact in ECM centric integration.
*/
public class Contract extends Persistent {
    
    /** Internal reference to the main type definition. */
    public static final BusinessObjectDefinition<Contract> DEFINITION
                 = (BusinessObjectDefinition<Contract>)MetadataManager.getInstance().getType("com.jalvolio.model.pm.Contract");

    // --- ATTRIBUTES ------------------------------------------------------

    private static final ContractAttributes ATTRIBUTES = new ContractAttributes();
    
    /**
    * The generated id.
    */
    public static final Attribute ID
    = DEFINITION.getAttribute("id");

    /**
    * The contract number.
    */
    public static final Attribute CONTRACT_NUMBER
    = DEFINITION.getAttribute("contractNumber");

    /**
    * Total value of the contract
    */
    public static final Attribute CONTRACT_TOTAL
    = DEFINITION.getAttribute("contractTotal");

    /**
    * Who created this contract
    */
    public static final Attribute CREATED_BY
    = DEFINITION.getAttribute("createdBy");

    /**
    * Contract creation date.
    */
    public static final Attribute CREATION_DATE
    = DEFINITION.getAttribute("creationDate");

    /**
    * The contract's currency.
    */
    public static final Attribute CURRENCY
    = DEFINITION.getAttribute("currency");

    /**
    * The 'external' ID from the ECM - this is how we link to the ECM
    */
    public static final Attribute ECM_ID
    = DEFINITION.getAttribute("ecmId");

    /**
    * The contract end date.
    */
    public static final Attribute EFFECTIVE_END_DATE
    = DEFINITION.getAttribute("effectiveEndDate");

    /**
    * The contract start date.
    */
    public static final Attribute EFFECTIVE_START_DATE
    = DEFINITION.getAttribute("effectiveStartDate");

    /**
    * The contract execution date
    */
    public static final Attribute EXECUTION_DATE
    = DEFINITION.getAttribute("executionDate");

    /**
    * Contract modification date.
    */
    public static final Attribute MODIFICATION_DATE
    = DEFINITION.getAttribute("modificationDate");

    /**
    * The contract name.
    */
    public static final Attribute NAME
    = DEFINITION.getAttribute("name");

    /**
    * The ApplicationAccount controlling this contract
    */
    public static final Attribute OWNER_ACCOUNT
    = DEFINITION.getAttribute("ownerAccount");

    /**
    * The contract's region.
    */
    public static final Attribute REGION
    = DEFINITION.getAttribute("region");

    /**
    * The contract status.
    */
    public static final Attribute STATUS
    = DEFINITION.getAttribute("status");

    /**
    * The associated supplier.
    */
    public static final Attribute SUPPLIER
    = DEFINITION.getAttribute("supplier");

    /**
    * Contract termination date
    */
    public static final Attribute TERMINATION_DATE
    = DEFINITION.getAttribute("terminationDate");

    /**
    * The contract title.
    */
    public static final Attribute TITLE
    = DEFINITION.getAttribute("title");

    /**
     * The contract class
     */
    public static final Attribute TYPE
    = DEFINITION.getAttribute("type");

    /**
     * The contract class (alias for {@link #TYPE})
     */
    public static final Attribute CONTRACT_CLASS = TYPE;

    /**
    * In non-ECM-centric we store the link to the contract documents.
    */
    public static final Attribute URL
    = DEFINITION.getAttribute("url");

    /**
    * The owning organization.
    */
    public static final Attribute OWNING_ORGANIZATION
    = DEFINITION.getAttribute("owningOrganization");

    /**
    * The primary contact.
    */
    public static final Attribute PRIMARY_CONTACT
    = DEFINITION.getAttribute("primaryContact");

    /**
    * The primary external user.
    */
    public static final Attribute PRIMARY_EXTERNAL_USER
    = DEFINITION.getAttribute("primaryExternalUser");

    /**
    * The approval status.
    */
    public static final Attribute APPROVAL_STATUS
    = DEFINITION.getAttribute("approvalStatus");

    /**
    * The sub status.
    */
    public static final Attribute SUB_STATUS
    = DEFINITION.getAttribute("subStatus");

    /**
    * The contract category.
    */
    public static final Attribute CONTRACT_CATEGORY
    = DEFINITION.getAttribute("contractCategory");

    /**
    * The contract origin.
    */
    public static final Attribute ORIGIN
    = DEFINITION.getAttribute("origin");

    /**
    * The ECM template id.
    */
    public static final Attribute ECM_TEMPLATE_ID
    = DEFINITION.getAttribute("ecmTemplateId");

    /**
    * The time zone.
    */
    public static final Attribute TIME_ZONE
    = DEFINITION.getAttribute("timeZone");

    /**
    * The primary contact name.
    */
    public static final Attribute PRIMARY_CONTACT_NAME
    = DEFINITION.getAttribute("primaryContactName");

    /**
    * The linked requests.
    */
    public static final Attribute REQUESTS
    = DEFINITION.getAttribute("requests");

    /**
    * The linked tasks.
    */
    public static final Attribute TASKS
    = DEFINITION.getAttribute("tasks");

    /**
    * The template name.
    */
    public static final Attribute TEMPLATE_NAME
    = DEFINITION.getAttribute("templateName");

    /**
    * The number of requests.
    */
    public static final Attribute NUMBER_OF_REQUESTS
    = DEFINITION.getAttribute("numberOfRequests");

    /**
    * The number of tasks.
    */
    public static final Attribute NUMBER_OF_TASKS
    = DEFINITION.getAttribute("numberOfTasks");

    /**
    * The primary organization.
    */
    public static final Attribute PRIMARY_ORGANIZATION
    = DEFINITION.getAttribute("primaryOrganization");

    /**
    * The request this contract originated from.
    */
    public static final Attribute ORIGINATING_REQUEST
    = DEFINITION.getAttribute("originatingRequest");

    /**
    * The task this contract originated from.
    */
    public static final Attribute ORIGINATING_TASK
    = DEFINITION.getAttribute("originatingTask");

    /**
    * The record state.
    */
    public static final Attribute RECORD_STATE
    = DEFINITION.getAttribute("recordState");

    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    public static CurrencyAttributes currency() {
        return ATTRIBUTES.currency();
    }

    public static ApplicationAccountAttributes ownerAccount() {
        return ATTRIBUTES.ownerAccount();
    }

    public static RegionAttributes region() {
        return ATTRIBUTES.region();
    }

    public static SupplierAttributes supplier() {
        return ATTRIBUTES.supplier();
    }

    // --- CONSTANTS -------------------------------------------------------

    public static final int CONTRACT_NAME_MAX_LENGTH = 128;

    public static final Message CONTRACT_DOES_NOT_EXIST
    = new Message("Contract '{0}' does not exist!");

    
    // --- INSTANCE MEMBER VARIABLES ---------------------------------------

    /**
    * Unique persistence identifier
    */
    private Long _id;

    public static ObjectQuery<Contract> select() {
        return new ObjectQuery<Contract> (DEFINITION);
    }
    
    public static AttributeQuery select(Attribute att) {
        return new AttributeQuery(DEFINITION, att);
    }
    
    // --- CONSTRUCTORS ----------------------------------------------------

    /** Constructs a new Contract instance. */
    protected Contract() {
        // should not be construct from outside
    }

    // --- GETTERS AND SETTERS ---------------------------------------------

    /**
     * Returns value of {@code id}.
     */
    public Long getId() {
        return _id;
    }

    /**
     * Sets new value for {@code id}.
     */
    public void setId(Long value) {
        _id = value;
    }

    /**
     * Returns value of {@code contractNumber}.
     */
    public Integer getContractNumber() {
        return (Integer) getValue(CONTRACT_NUMBER, false);
    }

    /**
     * Sets new value for {@code contractNumber}.
     */
    public void setContractNumber(Integer value) {
        setValue(CONTRACT_NUMBER, value, false);
    }

    /**
     * Returns value of {@code contractTotal}.
     */
    public Double getContractTotal() {
        return (Double) getValue(CONTRACT_TOTAL, false);
    }

    /**
     * Sets new value for {@code contractTotal}.
     */
    public void setContractTotal(Double value) {
        setValue(CONTRACT_TOTAL, value, false);
    }

    /**
     * Returns value of {@code createdBy}.
     */
    public ApplicationUser getCreatedBy() {
        return (ApplicationUser) getValue(CREATED_BY, false);
    }

    /**
     * Sets new value for {@code createdBy}.
     */
    public void setCreatedBy(ApplicationUser value) {
        setValue(CREATED_BY, value, false);
    }

    /**
     * Returns value of {@code creationDate}.
     */
    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    /**
     * Sets new value for {@code creationDate}.
     */
    public void setCreationDate(Date value) {
        setValue(CREATION_DATE, value, false);
    }

    /**
     * Returns value of {@code currency}.
     */
    public Currency getCurrency() {
        return (Currency) getValue(CURRENCY, false);
    }

    /**
     * Sets new value for {@code currency}.
     */
    public void setCurrency(Currency value) {
        setValue(CURRENCY, value, false);
    }

    /**
     * Returns value of {@code ecmId}.
     */
    public String getEcmId() {
        return (String) getValue(ECM_ID, false);
    }

    /**
     * Sets new value for {@code ecmId}.
     */
    public void setEcmId(String value) {
        setValue(ECM_ID, value, false);
    }

    /**
     * Returns value of {@code effectiveEndDate}.
     */
    public Date getEffectiveEndDate() {
        return (Date) getValue(EFFECTIVE_END_DATE, false);
    }

    /**
     * Sets new value for {@code effectiveEndDate}.
     */
    public void setEffectiveEndDate(Date value) {
        setValue(EFFECTIVE_END_DATE, value, false);
    }

    /**
     * Returns value of {@code effectiveStartDate}.
     */
    public Date getEffectiveStartDate() {
        return (Date) getValue(EFFECTIVE_START_DATE, false);
    }

    /**
     * Sets new value for {@code effectiveStartDate}.
     */
    public void setEffectiveStartDate(Date value) {
        setValue(EFFECTIVE_START_DATE, value, false);
    }

    /**
     * Returns value of {@code executionDate}.
     */
    public Date getExecutionDate() {
        return (Date) getValue(EXECUTION_DATE, false);
    }

    /**
     * Sets new value for {@code executionDate}.
     */
    public void setExecutionDate(Date value) {
        setValue(EXECUTION_DATE, value, false);
    }

    /**
     * Returns value of {@code modificationDate}.
     */
    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    /**
     * Sets new value for {@code modificationDate}.
     */
    public void setModificationDate(Date value) {
        setValue(MODIFICATION_DATE, value, false);
    }

    /**
     * Returns value of {@code name}.
     */
    public String getName() {
        return (String) getValue(NAME, false);
    }

    /**
     * Sets new value for {@code name}.
     */
    public void setName(String value) {
        setValue(NAME, value, false);
    }

    /**
     * Returns value of {@code ownerAccount}.
     */
    public ApplicationAccount getOwnerAccount() {
        return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
    }

    /**
     * Sets new value for {@code ownerAccount}.
     */
    public void setOwnerAccount(ApplicationAccount value) {
        setValue(OWNER_ACCOUNT, value, false);
    }

    /**
     * Returns value of {@code region}.
     */
    public Region getRegion() {
        return (Region) getValue(REGION, false);
    }

    /**
     * Sets new value for {@code region}.
     */
    public void setRegion(Region value) {
        setValue(REGION, value, false);
    }

    /**
     * Returns value of {@code status}.
     */
    public String getStatus() {
        return (String) getValue(STATUS, false);
    }

    /**
     * Sets new value for {@code status}.
     */
    public void setStatus(String value) {
        setValue(STATUS, value, false);
    }

    /**
     * Returns value of {@code supplier}.
     */
    public Supplier getSupplier() {
        return (Supplier) getValue(SUPPLIER, false);
    }

    /**
     * Sets new value for {@code supplier}.
     */
    public void setSupplier(Supplier value) {
        setValue(SUPPLIER, value, false);
    }

    /**
     * Returns value of {@code terminationDate}.
     */
    public Date getTerminationDate() {
        return (Date) getValue(TERMINATION_DATE, false);
    }

    /**
     * Sets new value for {@code terminationDate}.
     */
    public void setTerminationDate(Date value) {
        setValue(TERMINATION_DATE, value, false);
    }

    /**
     * Returns value of {@code title}.
     */
    public String getTitle() {
        return (String) getValue(TITLE, false);
    }

    /**
     * Sets new value for {@code title}.
     */
    public void setTitle(String value) {
	    // The title is cut to the length allowed by the TITLE attribute before it is stored; no
	    // other setter here truncates its value.
	    value = StringUtil.truncate(value, TITLE);
	    setValue(TITLE, value, false);
    }

    /**
     * @deprecated use getContractClass() 
     */
    @Deprecated
    public String getType() {
        return (String) getValue(TYPE, false);
    }

    /**
     * @deprecated use setContractClass(String value)
     */
    @Deprecated
    public void setType(String value) {
        setValue(TYPE, value, false);
    }
    /**
     * @return the contract class
     */
    public String getContractClass() {
        return (String) getValue(CONTRACT_CLASS, false);
    }

    /**
     * @param value - the new contract class
     */
    public void setContractClass(String value) {
        // CONTRACT_CLASS is the same attribute as TYPE, so this setter and the deprecated setType
        // write the same value.
        setValue(CONTRACT_CLASS, value, false);
    }

    /**
     * Returns value of {@code url}.
     */
    public String getUrl() {
        return (String) getValue(URL, false);
    }

    /**
     * Sets new value for {@code url}.
     */
    public void setUrl(String value) {
        setValue(URL, value, false);
    }

    // --- CLASS METHODS ---------------------------------------------------

    /**
     * Loads a Contract instance from the database, including logically
     * deleted ones.
     *
     * @param id The object key.
     * @return The {@code Contract}.
     * @exception NoSuchObjectException Thrown when object could not be found.
     */
    public static Contract findByKey(
            final Long id) throws NoSuchObjectException {
        ObjectQuery<Contract> request = new ObjectQuery<Contract>(DEFINITION);
        Expression expression
            = ID.isEqualTo(id);
        request.setShowLogicalDeletes(true);
        List<Contract> objects =request.where(expression).execute();
        // Logically deleted rows are included, so a key that was soft-deleted still resolves; an
        // empty result means no row exists at all.
        if (objects.size() == 0) {
            throw new NoSuchObjectException(Contract.class,
                        "[" + id + "]");
        }
        // The id is the key, so more than one row means the data is corrupt; that case is reported
        // as an unchecked error instead of a missing object.
        if (objects.size() > 1) {
            throw new RuntimeException("More than one "
                    + "com.jalvolio.model.pm.Contract found "
                    +"with key [" + id + "]!");
        }
        return objects.get(0);
    }

    public static Contract findByEcmId(String ecmId) throws RMException {
        // Logically deleted contracts are not requested here, unlike findByKey. If several
        // contracts share the ECM id, the first one returned is used.
        ObjectQuery<Contract> query =  select().where(ECM_ID.isEqualTo(ecmId));
        ObjectList<Contract> contracts = query.execute();
        if (contracts.isEmpty()) {
            throw new RMException(CONTRACT_DOES_NOT_EXIST.args(ecmId));
        }
        return contracts.get(0);
    }

    // --- POST-GENERATED INSTANCE METHODS ---------------------------------
    
    public void commit() throws PersistenceException {
        // Saves this contract, then commits everything pending in the persistence service,
        // including unrelated changes made earlier.
        PersistenceService.getInstance().saveOrUpdate(this);
        PersistenceService.getInstance().commit();
    }

    // Must implement if you change a composite key!
    public boolean equals(Object obj) {
        // Equality is left to Persistent; if equals is overridden, hashCode must be overridden to
        // match.
        return super.equals(obj);
    }

    // Must implement if you implement equals(Object)!
    public int hashCode() {
        return super.hashCode();
    }

    // --- LIFECYCLE METHODS -----------------------------------------------

    protected void onInsert() throws RMException {
        super.onInsert();
    }

    protected void onUpdate() throws RMException {
        super.onUpdate();
    }

    /**
    * A convenience method for converting this object to a displayable format
    * to another object. For example, first or last name values for a person
    * type can be combined to form this value.
    * <p>
    * We use the name, or an empty string if there is none.
    *
    * @return The associated displayable value string.
    */
    @Override
    public String toDisplay() {
	    // Never returns null, so display code can use the result directly.
	    return getName() == null ? "" : getName();
    }

    /**
	 * Returns value of {@code owningOrganization}.
	 */
	public Organization getOwningOrganization() {
		return (Organization) getValue(OWNING_ORGANIZATION, false);
	}

	/**
	 * Sets new value for {@code owningOrganization}.
	 */
	public void setOwningOrganization(Organization value) {
		setValue(OWNING_ORGANIZATION, value, false);
	}

	/**
	 * Returns value of {@code primaryContact}.
	 */
	
	public ApplicationUser getPrimaryContact() {
		return (ApplicationUser) getValue(PRIMARY_CONTACT, false);
	}

	/**
	 * Sets new value for {@code primaryContact}.
	 */
	public void setPrimaryContact(ApplicationUser value) {
		setValue(PRIMARY_CONTACT, value, false);
	}

	/**
	 * Returns value of {@code primaryExternalUser}.
	 */
	public ApplicationUser getPrimaryExternalUser() {
		return (ApplicationUser) getValue(PRIMARY_EXTERNAL_USER, false);
	}

	/**
	 * Sets new value for {@code primaryExternalUser}.
	 */
	public void setPrimaryExternalUser(ApplicationUser value) {
		setValue(PRIMARY_EXTERNAL_USER, value, false);
	}

	public String getApprovalStatus() {
		return (String) getValue(APPROVAL_STATUS, false);
	}

	public void setApprovalStatus(String value) {
		setValue(APPROVAL_STATUS, value, false);
	}

	public String getSubStatus() {
		return (String) getValue(SUB_STATUS, false);
	}

	public void setSubStatus(String value) {
		setValue(SUB_STATUS, value, false);
	}

	public static OrganizationAttributes owningOrganization() {
		return ATTRIBUTES.owningOrganization();
	}

	public static ApplicationUserAttributes primaryContact() {
		return ATTRIBUTES.primaryContact();
	}

	public static ApplicationUserAttributes primaryExternalUser() {
		return ATTRIBUTES.primaryExternalUser();
	}

	/**
	 * Returns value of {@code contractCategory}.
	 */
	public String getContractCategory() {
		return (String) getValue(CONTRACT_CATEGORY, false);
	}

	/**
	 * Sets new value for {@code contractCategory}.
	 */
	public void setContractCategory(String value) {
		setValue(CONTRACT_CATEGORY, value, false);
	}

	/**
	 * Returns value of {@code origin}.
	 */
	public String getOrigin() {
		return (String) getValue(ORIGIN, false);
	}

	/**
	 * Sets new value for {@code origin}.
	 */
	public void setOrigin(String value) {
		setValue(ORIGIN, value, false);
	}

	/**
	 * Returns value of {@code ecmTemplateId}.
	 */
	public String getEcmTemplateId() {
		return (String) getValue(ECM_TEMPLATE_ID, false);
	}

	/**
	 * Sets new value for {@code ecmTemplateId}.
	 */
	public void setEcmTemplateId(String value) {
		setValue(ECM_TEMPLATE_ID, value, false);
	}

	/**
	 * Returns value of {@code timeZone}.
	 */
	public String getTimeZone() {
		return (String) getValue(TIME_ZONE, false);
	}

	/**
	 * Sets new value for {@code timeZone}.
	 */
	public void setTimeZone(String value) {
		setValue(TIME_ZONE, value, false);
	}

	/**
	 * Returns value of {@code primaryContactName}.
	 */
	public String getPrimaryContactName() {
		return (String) getValue(PRIMARY_CONTACT_NAME, false);
	}

	/**
	 * Sets new value for {@code primaryContactName}.
	 */
	public void setPrimaryContactName(String value) {
		setValue(PRIMARY_CONTACT_NAME, value, false);
	}

	/**
	 * 
	 * @return the number of requests, including logically deleted ones
	 */
	public int getRequestCount() {
	    // This count includes logically deleted requests, so it can be non-zero while
	    // getUndeletedRequestCount() is zero.
	    return getRequests().size();
	}

	/**
	 * 
	 * @return the number of requests that are not logically deleted
	 */
	public int getUndeletedRequestCount() {
	    return getUndeletedRequests().size();
	}

	/**
	* This is the companion side convenience method for adding a child value
	* for the one-to-many value. This is used to help ensure the proper
	* maintenance of the relationship and is invoked by the child object.
	*/
	public void addRequest(Request request) {
		// The child's back-reference is set before the set is checked, so calling this twice for
		// the same request leaves one entry and the same owner.
		request.setContract(this);
	    if (!getRequests().contains(request)) {
	        getRequests().add(request);
	    }
	}

	/**
	* This is the companion side convenience method for removing a child value
	* for the one-to-many value. This is used to help ensure the proper
	* maintenance of the relationship and is invoked by the child object.
	*/
	public void removeRequest(Request request) {
	    // Only this side of the link is changed; the request keeps its own contract reference.
	    getRequests().remove(request);
	}

	/**
	* This is the companion side convenience method for removing all child
	* values for the one-to-many value. This is used to help ensure the proper
	* maintenance of the relationship and is invoked by the child object.
	*/
	public void removeAllRequests() {
	    getRequests().clear();
	}

	/**
	 * Returns value of {@code requests} with all linked {@code Request}s.
	 */
	public Set<Request> getRequests() {
	    return (Set<Request>) getValue(REQUESTS, false);
	}

	/**
	 * Returns value of {@code request} with all {@code Request}
	 * that has not been logically deleted.
	 *
	 * @return requests that are not logically deleted.
	 */
	public Set<Request> getUndeletedRequests() {
	    // Returns a new set, so adding to or removing from it does not change the contract's
	    // requests.
	    Set<Request> requests = new HashSet<Request>();
	    for (Request request : getRequests()) {
	        if (!request.isLogicallyDeleted()) {
	            requests.add(request);
	        }
	    }
	    return requests;
	}

	/**
	 * Sets new value for {@code request}.
	 */
	public void setRequests(Set<Request> value) {
	    setValue(REQUESTS, value, false);
	}

	/**
	 * 
	 * @return the number of tasks, including logically deleted ones
	 */
	public int getTaskCount() {
	    // This count includes logically deleted tasks, like getRequestCount().
	    Set<Task> tasks = getTasks();
	    return tasks.size();
	}

	/**
	 * 
	 * @return the number of tasks that are not logically deleted
	 */
	public int getUndeletedTaskCount() {
	    return getUndeletedTasks().size();
	}

	/**
	* This is the companion side convenience method for adding a child value
	* for the one-to-many value. This is used to help ensure the proper
	* maintenance of the relationship and is invoked by the child object.
	*/
	public void addTask(Task task) {
	    // The task's back-reference is set before the set is checked, so adding the same task
	    // twice leaves one entry.
	    task.setContract(this);
	    if (!getTasks().contains(task)) {
	        getTasks().add(task);
	    }
	}

	/**
	* This is the companion side convenience method for removing a child value
	* for the one-to-many value. This is used to help ensure the proper
	* maintenance of the relationship and is invoked by the child object.
	*/
	public void removeTask(Task task) {
	    // Only this side of the link is changed; the task keeps its own contract reference.
	    getTasks().remove(task);
	}

	/**
	* This is the companion side convenience method for removing all child
	* values for the one-to-many value. This is used to help ensure the proper
	* maintenance of the relationship and is invoked by the child object.
	*/
	public void removeAllTasks() {
	    getTasks().clear();
	}

	/**
	 * Returns value of {@code tasks} with all linked {@code Task}s.
	 */
	public Set<Task> getTasks() {
	    return (Set<Task>) getValue(TASKS, false);
	}

	/**
	 * Returns value of {@code task} with all {@code Task}
	 * that has not been logically deleted.
	 *
	 * @return tasks that are not logically deleted.
	 */
	public Set<Task> getUndeletedTasks() {
	    // Returns a new set; changes to it do not reach the contract's tasks.
	    Set<Task> tasks = new HashSet<Task>();
	    for (Task task : getTasks()) {
	        if (!task.isLogicallyDeleted()) {
	            tasks.add(task);
	        }
	    }
	    return tasks;
	}

	/**
	 * Sets new value for {@code task}.
	 */
	public void setTasks(Set<Task> value) {
	    setValue(TASKS, value, false);
	}
	
	// --- NON-GENERATED INSTANCE METHODS ----------------------------------
	

	public static RequestAttributes requests() {
	    return ATTRIBUTES.requests();
	}

	public static TaskAttributes tasks() {
	    return ATTRIBUTES.tasks();
	}

	/**
	 * Returns value of {@code templateName}.
	 */
	public String getTemplateName() {
		return (String) getValue(TEMPLATE_NAME, false);
	}

	/**
	 * Sets new value for {@code templateName}.
	 */
	public void setTemplateName(String value) {
		setValue(TEMPLATE_NAME, value, false);
	}
	
	// --- Generic getters for UI
	public Integer getNumberOfRequests() {
	    // The UI count leaves out logically deleted requests, unlike getRequestCount().
	    return getUndeletedRequestCount();
	}

	public Integer getNumberOfTasks() {
	    // The UI count leaves out logically deleted tasks, unlike getTaskCount().
	    return getUndeletedTaskCount();
	}

	/**
	 * Returns value of {@code primaryOrganization}.
	 */
	public Organization getPrimaryOrganization() {
		return (Organization) getValue(PRIMARY_ORGANIZATION, false);
	}

	/**
	 * Sets new value for {@code primaryOrganization}.
	 */
	public void setPrimaryOrganization(Organization value) {
		setValue(PRIMARY_ORGANIZATION, value, false);
	}

	public static OrganizationAttributes primaryOrganization() {
        return ATTRIBUTES.primaryOrganization();
    }

	/**
	 * Returns value of {@code originatingRequest}.
	 */
	public Request getOriginatingRequest() {
		return (Request) getValue(ORIGINATING_REQUEST, false);
	}

	/**
	 * Sets new value for {@code originatingRequest}.
	 */
	public void setOriginatingRequest(Request value) {
		setValue(ORIGINATING_REQUEST, value, false);
	}

	/**
	 * Returns value of {@code originatingTask}.
	 */
	public Task getOriginatingTask() {
		return (Task) getValue(ORIGINATING_TASK, false);
	}

	/**
	 * Sets new value for {@code originatingTask}.
	 */
	public void setOriginatingTask(Task value) {
		setValue(ORIGINATING_TASK, value, false);
	}

	public static RequestAttributes originatingRequest() {
		return ATTRIBUTES.originatingRequest();
	}

	public static TaskAttributes originatingTask() {
		return ATTRIBUTES.originatingTask();
	}

	/**
	 * Unlinks all tasks and requests from this contract, records the
	 * change for each of them and deletes this contract, within one
	 * transaction that is rolled back on any failure.
	* @throws PersistenceException 
	 */
	@Transactional(rollbackFor=Throwable.class)
	@RegistersTransactionalCallback
	public void handleContractDeletionInECM() throws PersistenceException {
		
		// One placeholder contract is created per task and per request, so no two unlinked items
		// share a replacement; deleting this contract therefore leaves as many new contracts as
		// there were linked items, each with contract number 0 and origin "AUTHORED".
		PersistenceService ps = PersistenceService.getInstance();

		// untie tasks from the contract
		for (Task task : getTasks()) {

			// link the task to a new placeholder contract
			Contract ctr = Contract.DEFINITION.newInstance();
			// Zero marks the placeholder; it is not a real contract number taken from the ECM.
			ctr.setContractNumber(0);
			ctr.setOrigin("AUTHORED");
			// The task is moved to the placeholder before this contract is deleted, so no task
			// still points at a deleted contract when delete() runs at the end.
			task.setContract(ctr);
			ps.saveOrUpdate(task);
			// Both the task and its new placeholder are saved in the same transaction, so a
			// rollback undoes the relinking and the placeholder together.
			ps.saveOrUpdate(ctr);

			//add field tracking for tasks
			FieldTracking ft = FieldTracking.createTrackingForUpdate(
					task, 
					Task.contract(), 
					this.getName(), 
					null, 
					MessagePGM.CONTRACT_LINKING_WAS_REMOVED);
			// The tracking entry records this contract's name as the old value and null as the new
			// one, so the history shows the link was removed rather than changed to the
			// placeholder.
			ps.saveOrUpdate(ft);
		}

		// untie requests from the contract
		for (Request request : getRequests()) {

			// link the request to a new placeholder contract
			Contract ctr = Contract.DEFINITION.newInstance();
			ctr.setContractNumber(0);
			ctr.setOrigin("AUTHORED");
			// Same relinking as for tasks, done in a separate loop; the order of the two loops
			// does not matter, but both must finish before delete().
			request.setContract(ctr);
			ps.saveOrUpdate(request);
			ps.saveOrUpdate(ctr);

			//add field tracking for request
			FieldTracking trackRequest = FieldTracking.createTrackingForUpdate(
					request, 
					Request.contract(), 
					getName(), 
					null, 
					MessagePGM.CONTRACT_LINKING_WAS_REMOVED);

			// Each request gets its own tracking entry, matching the per-task entries above.
			ps.saveOrUpdate(trackRequest);

		}

		// delete this contract
		delete();

	}

	/** Deletes the contract and save the changes if there are no items (Requests, Tasks)
	 *  that are linked to the contract.
	 * @throws PersistenceException 
	 */
	public void deleteIfNoLinkAndCommit() throws PersistenceException {
		// Deletion needs no linked tasks and no linked requests, counted with logically deleted
		// ones included. A contract with an ECM id is also kept while it still names an
		// originating task or request. If nothing is deleted, nothing is committed either.
		if ((getTaskCount() == 0) 
				&& (getRequestCount() == 0) 
				&& (
						(getEcmId() == null) 
						|| (getOriginatingTask() == null && getOriginatingRequest() == null))) {
			delete();
			
			// Commits all pending work in the persistence service, not only this deletion.
			PersistenceService.getInstance().commit(); // save changes
		}
	}
	
	/**
	 * Synchronize contract document with ECM
	 * 
	 * @param contractId id of the contract
	 * @throws RMException
	 */
	public static void sync(String contractId) throws RMException {
	    // The runtime exception is rethrown unchanged, while the checked SynchronizationException
	    // is wrapped in RMException so callers see a single checked type.
	    try {
	        VSMDataSyncHelper.getInstance().getContractLinkingService()
	                .sync(contractId, "ECM");
	    } catch (SynchronizationServiceRuntimeException e) {
	        throw e;
	    } catch (SynchronizationException e) {
	        throw new RMException(e);
	    }
	}

	/**
	 * Synchronize contract document with ECM
	 * 
	 * @throws RMException
	 */
	public void sync() throws RMException {
	    // Only contracts linked to the ECM are synced; without an ECM id the call does nothing.
	    // The contract's persistence id is sent, not its ECM id, so getId() must be set when an
	    // ECM id is present.
	    if (getEcmId() != null) {
	        sync(getId().toString());
	    }
	}

	/**
	 * Returns the record state of this contract.
	 */
	public Integer getRecordState() {
	    return (Integer)getValue(RECORD_STATE, false);
	}
	
	/**
	 * Sets the record state of this contract.
	 */
	public void setRecordState(Integer recordState) {
	    setValue(RECORD_STATE, recordState, false);
	}

}
