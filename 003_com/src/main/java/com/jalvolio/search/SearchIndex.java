/*
 * Persistent record for one search index of an application account: the entity type it covers, its
 * status (disabled, indexing or enabled), progress, row count, linked jobs, stored SQL and
 * timestamps. Attribute constants are looked up from the metadata definition when the class loads.
 * Each getter and setter reads or writes its value through the inherited getValue and setValue,
 * keyed by that constant. The static select and findByKey methods build queries against the same
 * definition. findRecurringJobs filters a job list down to the whole-entity jobs of this index's
 * account and entity type, and every insert, update and delete hook calls SearchManager.reset().
 */
package com.jalvolio.search;

import com.jalvolio.exception.RMException;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobParameters;
import com.jalvolio.job.attributes.JobAttributes;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.search.attributes.SearchIndexAttributes;
import com.jalvolio.util.ObjectUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchIndex extends Persistent {

	// Static initialization ///////////////////////////////////////////////////////////////////

	public static final String STATUS_DISABLED = "disabled";
	/**
	 * isEnabled, isIndexing and isDisabled compare getStatus() against these three strings, so a
	 * stored status other than these makes all three checks return false.
	 */
	public static final String STATUS_INDEXING = "indexing";
	public static final String STATUS_ENABLED = "enabled";

	/**
	 * Loaded by class name from MetadataManager. It must stay declared above every Attribute
	 * constant, because Java runs static initializers in textual order and each constant calls
	 * DEFINITION.getAttribute.
	 */
	public static final BusinessObjectDefinition<SearchIndex> DEFINITION
		 = (BusinessObjectDefinition<SearchIndex>)MetadataManager.getInstance().getType("com.jalvolio.search.SearchIndex");

	// Static metadata methods /////////////////////////////////////////////////////////////////

	private static final SearchIndexAttributes ATTRIBUTES = new SearchIndexAttributes();

	// Instance variables //////////////////////////////////////////////////////////////////////

	private Long _id;

	// Constructor /////////////////////////////////////////////////////////////////////////////

	/*
	 * NOTE: only the OR is allowed to create these objects.
	 */
	protected SearchIndex() {
	}

	// uid ////////////////////////////////////////////////////////////////////////////////////////

    public static final Attribute ID = DEFINITION.getAttribute("id");

    /**
     * The id lives in the plain _id field rather than going through getValue like the other
     * attributes.
     */
    public Long getId() {
    	return _id;
    }

    public void setId(Long id) {
    	_id = id;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////

    public static final Attribute APPLICATION_ACCOUNT = DEFINITION.getAttribute("applicationAccount");

	public ApplicationAccount getApplicationAccount() {
		return (ApplicationAccount)getValue(APPLICATION_ACCOUNT, false);
	}

	public void setApplicationAccount(ApplicationAccount applicationAccount) {
		setValue(APPLICATION_ACCOUNT, applicationAccount, false);
	}

    // ////////////////////////////////////////////////////////////////////////////////////////

    public static final Attribute ENTITY_TYPE = DEFINITION.getAttribute("entityType");

    public String getEntityType() {
        return (String)getValue(ENTITY_TYPE, false);
    }

    public void setEntityType(String entityType) {
        setValue(ENTITY_TYPE, entityType, false);
    }

    // ////////////////////////////////////////////////////////////////////////////////////////

    public static final Attribute PERCENT_COMPLETE = DEFINITION.getAttribute("percentComplete");

    public Integer getPercentComplete() {
        return (Integer)getValue(PERCENT_COMPLETE, false);
    }

    public void setPercentComplete(Integer percentComplete) {
        setValue(PERCENT_COMPLETE, percentComplete, false);
    }
	// Selector //////////////////////////////////////////////////////////////////////////////

	public static ApplicationAccountAttributes applicationAccount() {
		// Selector helpers like this one hand back the sub-attributes held by the single shared
		// ATTRIBUTES instance rather than creating new ones.
		return ATTRIBUTES.applicationAccount();
	}

	// Metadata methods ////////////////////////////////////////////////////////////////////////

	public static ObjectQuery<SearchIndex> select() {
		return new ObjectQuery<SearchIndex>(DEFINITION);
	}

	public static AttributeQuery select(Attribute attribute) {
		// Builds a query over one attribute of SearchIndex instead of whole objects.
		return new AttributeQuery(DEFINITION, attribute);
	}

	public static SearchIndex findByKey(Long id) throws NoSuchObjectException {
        ObjectQuery<SearchIndex> request = new ObjectQuery<SearchIndex>(DEFINITION);
        Expression expression = ID.isEqualTo(id);
        // The query is set to show logical deletes, so rows marked as logically deleted still
        // match the key.
        request.setShowLogicalDeletes(true);
        List<SearchIndex> objects = request.where(expression).execute();
        // No match throws the checked NoSuchObjectException, and more than one match throws an
        // unchecked RuntimeException, so a normal return is always the single matching object.
        if (objects.size() == 0) {
            throw new NoSuchObjectException(SearchIndex.class, "[" + id + "]");
        }
        if (objects.size() > 1) {
            throw new RuntimeException("More than one " + SearchIndex.class.getName() + " found with key [" + id + "]" + "!");
        }
        return objects.get(0);
    }

	public boolean equals(Object other) {
		// Equality and hashing both defer to Persistent, which keeps the two consistent.
		return super.equals(other);
	}

	public int hashCode() {
		return super.hashCode();
	}

	// The following are customizations
    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
    	// Maps the stored entity type string to its definition through getBySearchType, so the
    	// result rests entirely on what that lookup returns for this string.
    	return BusinessObjectDefinition.getBySearchType(getEntityType());
    }

    public String toDisplay() {
        StringBuffer sb = new StringBuffer();
        // Produces "entityType, status", for example "Contact, enabled"; a null value is appended
        // by StringBuffer as the text null.
        sb.append(getEntityType());
        sb.append(", ");
        sb.append(getStatus());
        return sb.toString();
    }

    public static final Attribute JOB = DEFINITION.getAttribute("job");

    public Job getJob() {
        return (Job)getValue(JOB, false);
    }

    public void setJob(Job job) {
        setValue(JOB, job, false);
    }

    public static final Attribute STATUS = DEFINITION.getAttribute("status");

    public String getStatus() {
        return (String)getValue(STATUS, false);
    }

    public void setStatus(String status) {
        setValue(STATUS, status, false);
    }

    public static JobAttributes job() {
        return ATTRIBUTES.job();
    }

    public boolean isEnabled(){
    	return ObjectUtil.equals(getStatus(), STATUS_ENABLED);
    }

    public boolean isIndexing(){
    	return ObjectUtil.equals(getStatus(), STATUS_INDEXING);
    }

    public boolean isDisabled(){
    	return ObjectUtil.equals(getStatus(), STATUS_DISABLED);
    }

    // Utilities ////////////////////////////////////////////////////////////////////////////////

    public static List<Job> findRecurringJobs(List<Job> jobs, SearchIndex searchIndex) {
    	// The index must have an account, because its company name is read before the loop; jobs
    	// are then matched by company name, not by account identity.
    	String customerName = searchIndex.getApplicationAccount().getCompanyName();
    	List<Job> matchingJobs = new ArrayList<Job>();
    	for (Job job : jobs){
    		ApplicationAccount appAcct = job.getApplicationAccount();
    		// Jobs with no account are skipped.
    		if (appAcct != null && appAcct.getCompanyName().equals(customerName)){
    			// Each matching job's data is cast to JobData, so a job carrying other data fails
    			// here.
    			JobParameters parameters = ((JobData) job.getJobData()).getParameters();
    			// A job is dropped unless its Entity parameter exists and equals this index's
    			// entity type.
    			if (!parameters.containsParameter("Entity") || !parameters.get("Entity").equals(searchIndex.getEntityType())){
    				continue;
    			}
    			Object primaryKey = null;
    			if (parameters.containsParameter("Primary Key")){
    				primaryKey = parameters.get("Primary Key");
    			}
    			// Only jobs with no Primary Key, or one that is blank after trim, are kept, which
    			// excludes jobs tied to a single record; for example "  " is kept while "42" is
    			// not.
    			if (primaryKey == null || primaryKey.toString().trim().length() == 0){
    				matchingJobs.add(job);
    			}
    		}
    	}
    	return matchingJobs;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////

    public static final Attribute RECURRING_JOB = DEFINITION.getAttribute("recurringJob");

    /**
     * recurringJob is a separate attribute from job, and findRecurringJobs neither reads nor sets
     * it.
     */
    public Job getRecurringJob() {
        return (Job)getValue(RECURRING_JOB, false);
    }

    public void setRecurringJob(Job job) {
        setValue(RECURRING_JOB, job, false);
    }

    public static JobAttributes recurringJob() {
        return ATTRIBUTES.recurringJob();
    }

    // ////////////////////////////////////////////////////////////////////////////////////////

    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

    public Date getCreationDate() {
        return (Date)getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date creationDate) {
        setValue(CREATION_DATE, creationDate, false);
    }

    // //////////////////////////////////////////////////////////

    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

    public Date getModificationDate() {
        return (Date)getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date modificationDate) {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }

    // //////////////////////////////////////////////////////////

    public static final Attribute ROW_COUNT = DEFINITION.getAttribute("rowCount");

    public Integer getRowCount() {
    	return (Integer) getValue(ROW_COUNT, false);
    }

    public void setRowCount(Integer rowCount) {
    	setValue(ROW_COUNT, rowCount, false);
    }

    // //////////////////////////////////////////////////////////

    public static final Attribute INCREMENTAL_UPDATE = DEFINITION.getAttribute("incrementalUpdate");

    public Boolean isIncrementalUpdate(){
    	Boolean incrementalUpdate = (Boolean)getValue(INCREMENTAL_UPDATE, false);
    	// A missing stored value defaults to true, so after setIncrementalUpdate(null) this still
    	// returns true.
    	if (incrementalUpdate == null){
    		incrementalUpdate = true;
    	}
    	return incrementalUpdate;
    }

    public void setIncrementalUpdate(Boolean incrementalUpdate){
    	setValue(INCREMENTAL_UPDATE, incrementalUpdate, false);
    }

    // //////////////////////////////////////////////////////////

    protected void onDelete() throws RMException {
        // The insert, update and delete hooks all call SearchManager.reset(), so any change to a
        // SearchIndex row leads to the same reset.
        SearchManager.reset();
    }

    protected void onInsert() throws RMException {
        SearchManager.reset();
    }

    protected void onUpdate() throws RMException {
        SearchManager.reset();
    }

    public static final Attribute SQL = DEFINITION.getAttribute("sql");

    public Serializable getSql() {
    	// The SQL is held as any Serializable rather than a String and is cast without further
    	// checks.
    	return (Serializable) getValue(SQL, false);
    }

    public void setSql(Serializable sql){
    	setValue(SQL, sql, false);
    }
}
