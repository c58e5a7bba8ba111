/*
 * Persistent objective record whose values, apart from the id, are kept under Attribute keys from
 * the metadata definition of com.jalvolio.model.pm.Objective and read or written through getValue
 * and setValue. The static select methods and findByKey build queries over that definition, and
 * commit saves this object and then commits through the persistence service. Linking a project
 * also copies the project's owner account and, when no program is set yet, its program. When the
 * object is cloned, the owner account is not copied.
 */
package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.pm.attributes.ObjectiveAttributes;
import com.jalvolio.model.pm.attributes.ProgramAttributes;
import com.jalvolio.model.pm.attributes.ProjectAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.CloneSetting;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

@SuppressWarnings("serial")
public class Objective extends Persistent {
	
	/**
	 * Resolved once at class load by its fully qualified type name; every Attribute constant below
	 * is looked up from it, so this declaration must stay above them or their initializers would
	 * run against a null definition.
	 */
	public static final BusinessObjectDefinition<Objective> DEFINITION = (BusinessObjectDefinition<Objective>)MetadataManager.getInstance().getType("com.jalvolio.model.pm.Objective");
	/**
	 * Shared helper behind the static createdBy, ownerAccount, program and project methods, each
	 * of which returns the related type's attribute set from it.
	 */
	private static final ObjectiveAttributes ATTRIBUTES = new ObjectiveAttributes();
	
	public static final Attribute ID = DEFINITION.getAttribute( "id" );
	public static final Attribute CREATED_BY = DEFINITION.getAttribute( "createdBy" );
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute( "creationDate" );
	public static final Attribute DESCRIPTION = DEFINITION.getAttribute( "description" );
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute( "modificationDate" );
	public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute( "ownerAccount" );
	public static final Attribute PRIORITY = DEFINITION.getAttribute( "priority" );
	public static final Attribute PROGRAM = DEFINITION.getAttribute( "program" );
	public static final Attribute PROJECT = DEFINITION.getAttribute( "project" );
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute( "recordState" );
	public static final Attribute TYPE = DEFINITION.getAttribute( "type" );
	
	/**
	 * The key sits in a plain field, unlike every other value here, which is stored under its
	 * Attribute.
	 */
	private Long _id;
	
	protected Objective(){}

	public Long getId(){
		return _id;
	}
	
	public void setId(Long id){
		_id = id;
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

	public String getDescription(){
		return (String)getValue(DESCRIPTION, false);
	}
	
	public void setDescription(String description){
		setValue(DESCRIPTION, description, false);
	}

	public Date getModificationDate(){
		return (Date)getValue(MODIFICATION_DATE, false);
	}
	
	public void setModificationDate(Date modificationDate){
		setValue(MODIFICATION_DATE, modificationDate, false);
	}

	public ApplicationAccount getOwnerAccount(){
		return (ApplicationAccount)getValue(OWNER_ACCOUNT, false);
	}
	
	public void setOwnerAccount(ApplicationAccount ownerAccount){
		setValue(OWNER_ACCOUNT, ownerAccount, false);
	}

	public Integer getPriority(){
		return (Integer)getValue(PRIORITY, false);
	}
	
	public void setPriority(Integer priority){
		setValue(PRIORITY, priority, false);
	}

	public Program getProgram(){
		return (Program)getValue(PROGRAM, false);
	}
	
	public void setProgram(Program program){
		setValue(PROGRAM, program, false);
	}

	public Project getProject(){
		return (Project)getValue(PROJECT, false);
	}
	
	/**
	 * A null argument only clears the project and leaves the owner account and program as they
	 * were. With a project, the owner account is always overwritten, but the program is copied
	 * only when none is set, so a program chosen earlier wins over the project's program.
	 */
	public void setProject(Project project){
		setValue(PROJECT, project, false);
		// must come from the same owner account
		if (project != null) {
			setOwnerAccount(project.getOwnerAccount());
			if ( getProgram() == null ) {
				setProgram( project.getProgram() );
			}
		}
	}

	public Integer getRecordState(){
		return (Integer)getValue(RECORD_STATE, false);
	}
	
	public void setRecordState(Integer recordState){
		setValue(RECORD_STATE, recordState, false);
	}

	public String getType(){
		return (String)getValue(TYPE, false);
	}
	
	public void setType(String type){
		setValue(TYPE, type, false);
	}

	public static ApplicationUserAttributes createdBy(){
		return ATTRIBUTES.createdBy();
	}
	
	public static ApplicationAccountAttributes ownerAccount(){
		return ATTRIBUTES.ownerAccount();
	}
	
	public static ProgramAttributes program(){
		return ATTRIBUTES.program();
	}
	
	public static ProjectAttributes project(){
		return ATTRIBUTES.project();
	}

	public static ObjectQuery<Objective> select(){
		return new ObjectQuery<Objective>(DEFINITION);
	}
	
	public static AttributeQuery select(Attribute attribute){
		return new AttributeQuery(DEFINITION, attribute);
	}
	
	/**
	 * Expects exactly one match: none throws NoSuchObjectException with the key in brackets (id 42
	 * gives "[42]"), and more than one throws a RuntimeException naming the class. Unlike a plain
	 * select(), the query runs with setShowLogicalDeletes(true).
	 */
	public static Objective findByKey(Long id) 
		throws NoSuchObjectException
	{
		ObjectQuery<Objective> request = new ObjectQuery<Objective>(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		request.setShowLogicalDeletes(true);
		List<Objective> objects = request.where(expression).execute();
		if (objects.size() == 0){
			throw new NoSuchObjectException( Objective.class, "[" + id + "]" );
		}
		if (objects.size() > 1) {
			throw new RuntimeException(
				"More than one " + Objective.class.getName() + 
				" found with key [" + id + "]!");
		}
		return objects.get( 0 );		
	}

	/**
	 * Hands this object to saveOrUpdate before calling commit, and both calls go to the instance
	 * returned by PersistenceService.getInstance().
	 */
	public void commit() 
		throws PersistenceException
	{
		PersistenceService.getInstance().saveOrUpdate( this );
		PersistenceService.getInstance().commit();
	}
	
	public boolean equals(Object o){
		return super.equals( o );		
	}

	public int hashCode(){
		return super.hashCode();
	}
	
	/**
	 * The display text is the description, so it is null while no description is set.
	 */
	public String toDisplay(){
		return getDescription();
	}

	/**
	 * Clones keep no owner account, and every other attribute follows the inherited clone setting.
	 */
	@Override
	protected CloneSetting getCloneSetting( Attribute attribute ) {
		if ( attribute == OWNER_ACCOUNT ) {
			return CloneSetting.DONT_COPY;
		}
		return super.getCloneSetting( attribute );
	}	


}
