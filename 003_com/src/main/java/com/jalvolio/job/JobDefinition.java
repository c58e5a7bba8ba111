/*
 * Persistent record for one kind of runnable job, identified in practice by the fully qualified
 * name of its implementing class. Field values are read and written through the inherited
 * getValue/setValue, using attributes looked up by name in the type's metadata definition; the id
 * is the one exception and is a plain field. A synchronized static cache maps class names to
 * loaded definitions that have been evicted from the persistence service. getInstance fills this
 * cache on demand and refreshJobDefinitions empties it. Parameters are split into input and output
 * lists sorted by id, and reflection on the class name classifies the kind of job.
 */
package com.jalvolio.job;

import com.jalvolio.app.job.BulkUpdateJob;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.attributes.JobAttributes;
import com.jalvolio.job.attributes.JobDefinitionAttributes;
import com.jalvolio.job.attributes.JobDefinitionParameterAttributes;
import com.jalvolio.job.system.SystemJob;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Representation of a type of job that can be run.  A job definition groups all jobs that can be run that are implemented by a single class.
 * 
 *
 */
public class JobDefinition extends Persistent {
	
	// a static cache of job definition instances, used for performance purposes
	private static final Map<String, JobDefinition> s_jobDefinitionsByClassName = new HashMap<String, JobDefinition>();
	
	/**
	 * Every attribute constant below is resolved by name from this definition when the class
	 * loads, so each name must exist in the metadata for the type.
	 */
	public static final BusinessObjectDefinition<JobDefinition> DEFINITION = (BusinessObjectDefinition<JobDefinition>) MetadataManager.getInstance().getType("com.jalvolio.job.JobDefinition");
	
	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute CLASS_NAME = DEFINITION.getAttribute("className");
	public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
	public static final Attribute ABORTABLE = DEFINITION.getAttribute("abortable");
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

	private Long _id;

	
	
	public Long getId() {
		return _id;
	}

	
	public void setId(Long id) {
		_id = id;
	}

	
	public String getClassName() {
		return (String) getValue(CLASS_NAME, false);
	}

	
	public void setClassName(String className) {
		setValue(CLASS_NAME, className, false);
	}

	
	public String getDescription() {
		return (String) getValue(DESCRIPTION, false);
	}

	
	public void setDescription(String description) {
		setValue(DESCRIPTION, description, false);
	}
	
	/**
	 * Stores the untranslated message text, whereas setName(Message) stores the translated text.
	 */
	public void setDescription(Message description) {
		if (description == null)
			setDescription((String) null);
		else
			setDescription(description.getUnTranslatedText());
	}

	public void setAbortable (Boolean abortable) {
		setValue(ABORTABLE, abortable, false);
	}

	public Double getRecordState () {
		return (Double) getValue(RECORD_STATE, false);
	}
	
	public void setRecordState (Double recordState) {
		setValue(RECORD_STATE, recordState, false);
	}
	
	public static ObjectQuery<JobDefinition> select() {
		return new ObjectQuery<JobDefinition>(DEFINITION);
	}
	
	public static AttributeQuery select(Attribute attribute) {
		return new AttributeQuery(DEFINITION, attribute);
	}
	
	/**
	 * Logically deleted rows are included in the search. No match raises NoSuchObjectException,
	 * and more than one match raises a RuntimeException.
	 */
	public static JobDefinition findByKey(Long id) throws NoSuchObjectException {
		ObjectQuery<JobDefinition> request = new ObjectQuery<JobDefinition>(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		
		request.setShowLogicalDeletes(true);
		List objects = request.where(expression).execute();
		if (objects.size() == 0)
			throw new NoSuchObjectException(JobDefinition.class, "[" + id + "]");
		if (objects.size() > 1)
			throw new RuntimeException(
			  "More than one com.jalvolio.job.JobDefinition found with key [" +
			  id +
			  "]" +
			  "!");
		
		return (JobDefinition) objects.get(0);
	}

	public boolean equals(Object o) {
		return super.equals(o);
	}

	public int hashCode() {
		return super.hashCode();
	}

	public String toDisplay() {
		return getName();
	}

	private static final JobDefinitionAttributes ATTRIBUTES = new JobDefinitionAttributes();

	

	public static final Attribute PARAMETERS = DEFINITION.getAttribute("parameters");

	public int getParameterCount() {
		return getParameters().size();
	}

	public void removeParameter(JobDefinitionParameter parameter) {
		getParameters().remove(parameter);
	}

	public void removeAllParameters() {
		getParameters().clear();
	}

	public Set<JobDefinitionParameter> getParameters() {
	   return (Set<JobDefinitionParameter>) getValue(PARAMETERS, false);
	}
	
	/**
	 * Keeps only the parameters flagged as input and sorts them by ascending id. A null parameter
	 * set yields an empty list rather than null.
	 */
	public List<JobDefinitionParameter> getInputParameters() {
		ArrayList<JobDefinitionParameter> inputParameters = new ArrayList<JobDefinitionParameter>();
		Set<JobDefinitionParameter> parameters = getParameters();
		if (parameters != null) {
			for (JobDefinitionParameter param : parameters) {
				if (param.isInput()) {
					inputParameters.add(param);
				}
			}
		}
		Collections.sort(inputParameters, new JobDefinitionParameterComparator());
		return inputParameters;
	}
	
	public List<JobDefinitionParameter> getOutputParameters() {
		ArrayList<JobDefinitionParameter> outputParameters = new ArrayList<JobDefinitionParameter>();
		Set<JobDefinitionParameter> parameters = getParameters();
		if (parameters != null) {
			for (JobDefinitionParameter param : parameters) {
				if (param.isOutput()) {
					outputParameters.add(param);
				}
			}
		}
		Collections.sort(outputParameters, new JobDefinitionParameterComparator());
		return outputParameters;
	}

	protected void setParameters(Set<JobDefinitionParameter> parameters) {
		setValue(PARAMETERS, parameters, false);
	}

	public static JobDefinitionParameterAttributes parameters() {
		return ATTRIBUTES.parameters();
	}
	
	/**
	 * Derived from the class name by taking the part after the last dot, so "a.b.ExportJob" gives
	 * "ExportJob". A name without a dot is returned whole, and a null class name gives null.
	 */
	public String getJobName() {
		String className = getClassName();
		if (className == null)
			return null;
		int startPos = className.lastIndexOf(".");
		if (startPos == -1)
			return className;
		return className.substring(startPos + 1);
	}
	
	public void setJobName(String jobName) {
		setValue(JOB_NAME, jobName, false);
	}

	public static final Attribute JOB_NAME = DEFINITION.getAttribute("jobName");

	public static final Attribute JOBS = DEFINITION.getAttribute("jobs");

	public int getJobCount() {
		return getJobs().size();
	}

	public void addJob(Job job) {
		job.setJobDefinition(this);
		if (!getJobs().contains(job)) {
			getJobs().add(job);
		}
	}

	public void removeJob(Job job) {
		getJobs().remove(job);
	}

	public void removeAllJobs() {
		getJobs().clear();
	}

	/**
	 * Runs a query for every Job whose class name equals this definition's class name and copies
	 * the results into a new HashSet. Each call therefore queries again and returns a different
	 * set instance.
	 */
	public Set<Job> getJobs() {
		ObjectList<Job> jobs = Job.selectAllJobs().where(Job.CLASS_NAME.isEqualTo(getClassName())).execute();
		HashSet<Job> jobsSet = new HashSet<Job>();
		Iterator<Job> itr = jobs.iterator();
		while (itr.hasNext()) {
			jobsSet.add(itr.next());
		}
		return jobsSet;
	}
	
	protected void setJobs(Set<Job> jobs) {
		setValue(JOBS, jobs, false);
	}

	public static JobAttributes jobs() {
		return ATTRIBUTES.jobs();
	}

	/**
	 * Default constructor
	 */
	protected JobDefinition() {
		
	}
	
	/**
	 * Instantiates a new job definition
	 */
	public JobDefinition(IJob job) {
		// Defaults are applied first and then overwritten by values taken from the job instance.
		// The stored class name is the job's runtime class, which getInstance, isNewStyleJob and
		// isSystemJob later rely on.
		setDefaults();
		setAbortable(job.isAbortable());
		setClassName(job.getClass().getName());
		setDescription(job.getDescription());
		setName(job.getName());
	}

	public void addParameter(JobDefinitionParameter parameter) {
		parameter.setJobDefinition(this);
		if (!getParameters().contains(parameter)) {
			getParameters().add(parameter);
		}
	}

	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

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

	public ApplicationUser getCreatedBy() {
		return (ApplicationUser) getValue(CREATED_BY, false);
	}

	public void setCreatedBy(ApplicationUser createdBy) {
		setValue(CREATED_BY, createdBy, false);
	}

	public static ApplicationUserAttributes createdBy() {
		return ATTRIBUTES.createdBy();
	}
	
	public Boolean isAbortable() {
		return (Boolean) getValue(ABORTABLE, false);
	}
	
	/**
	 * Return the input parameter with the specified name
	 */
	public JobDefinitionParameter getParameter (String paramName) {
        // Only input parameters are matched, and the name comparison ignores case, so an output
        // parameter with the same name is never returned. If nothing matches, an
        // RMRuntimeException naming the parameter is thrown.
        for (JobDefinitionParameter param : getParameters()) {
        	if (param.isInput() && param.getParamName().equalsIgnoreCase(paramName))
        		return param;
		}
		throw new RMRuntimeException( "Parameter '" + paramName + "' not defined by " + this + "!");
	}
	
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	
	public String getName() {
		return (String) getValue(NAME, false);
	}

	public void setName(String name) {
		setValue(NAME, name, false);
	}
	
	public void setName(Message name) {
		if (name == null)
			setName((String) null);
		else
			setName(name.getTranslatedText());
	}
	
	/**
	 * The whole method is synchronized on the class, so lookup and insertion into the shared map
	 * cannot interleave. If several definitions share the class name, the first one returned by
	 * the query is used. When none exists, null is returned and nothing is cached, so the next
	 * call queries again.
	 */
	public static synchronized JobDefinition getInstance(String className) {
		JobDefinition jobDefn = s_jobDefinitionsByClassName.get(className);
		if (jobDefn == null) {
			// let's query for the job definition and save if for later
			List<JobDefinition> jobDefinitions = JobDefinition.select().where(JobDefinition.CLASS_NAME.isEqualTo(className)).execute();
			if (!jobDefinitions.isEmpty()) {
				jobDefn = jobDefinitions.get(0);
				try {
					// The definition and its parameter sets are loaded before eviction, so callers
					// of the cached copy can read them once it is detached from the persistence
					// service.
					PersistenceService.initialize(jobDefn);
					jobDefn.getOutputParameters(); // initialize
					jobDefn.getParameters(); // initialize
				}
				catch (PersistenceException e) {
					throw new RMRuntimeException(e);
				}
				PersistenceService.getInstance().evict(jobDefn);
				s_jobDefinitionsByClassName.put(className, jobDefn);
			}
		}
		return jobDefn;
	}

	public static synchronized void refreshJobDefinitions() {
		// After clearing, the next getInstance call for each class name reloads its definition
		// from the database.
		s_jobDefinitionsByClassName.clear();
	}
	
	/**
	 * A simple parameter comparator to sort a list of job definitiona parameters according to the order in which they are defined.
	 */
	private static final class JobDefinitionParameterComparator implements Comparator<JobDefinitionParameter>, Serializable {

		/**
		 * Sorts by parameter id in ascending order, which the list getters treat as definition
		 * order.
		 */
		public int compare(JobDefinitionParameter p1, JobDefinitionParameter p2) {
			return p1.getId().compareTo(p2.getId());
		}
	}
	
	/**
	 * True when the named class can be loaded and implements IJob. Any Throwable, including an
	 * unknown or null class name, gives false.
	 */
	public boolean isNewStyleJob() {

		try {
			Class c = Class.forName(getClassName());
			if (! IJob.class.isAssignableFrom(c)) {
				return false;
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
	
	/**
	 * Only the exact BulkUpdateJob class is reported as not creatable. If the class cannot be
	 * loaded, the result is true.
	 */
	public boolean isCreateableJob() {
		try {
			if (BulkUpdateJob.class.equals(Class.forName(getClassName()))) {
				return false;
			}
			return true;
		} catch (Throwable e) {
			return true;
		}
	}
	
	/**
	 * True when the named class can be loaded and is SystemJob or a subtype of it. Any failure to
	 * load it gives false.
	 */
	public boolean isSystemJob() {

		try {
			Class c = Class.forName(getClassName());
			if (! SystemJob.class.isAssignableFrom(c)) {
				return false;
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
	
}
