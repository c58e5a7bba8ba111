/*
 * Persistent model of one application record, holding a key, a name and creation and modification
 * audit fields, with static query helpers and a process-wide lookup of the current application.
 * getInstance resolves the record whose name equals Application.NAME only once. It creates that
 * record by a direct SQL insert when none exists, caches just its key in s_id, and loads the
 * object afresh through PersistenceService on every call. The application owns a set of
 * AdfGroupHierarchy children, stored through the generic getValue/setValue attribute store, and
 * getRoleRoot searches that set for the role hierarchy.
 */
package com.jalvolio.model.metadata;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.JDBCUtil;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class AdfApplication extends Persistent
//-----------------------------------------------------------------------------------------------------
{
	/**
	 * Metadata for this type, looked up by class name when the class initializes. Static fields
	 * initialize in textual order, so this must stay above the attribute constants and ATTRIBUTES,
	 * which all read it.
	 */
	public static final BusinessObjectDefinition<AdfApplication> DEFINITION = (BusinessObjectDefinition<AdfApplication>)MetadataManager.getInstance().getType("com.jalvolio.model.metadata.AdfApplication");
	/**
	 * Shared root path used by the static helpers groupHierarchies() and createdBy() to start
	 * their chains.
	 */
	private static final com.jalvolio.model.metadata.attributes.AdfApplicationAttributes ATTRIBUTES = new com.jalvolio.model.metadata.attributes.AdfApplicationAttributes();

	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute NAME = DEFINITION.getAttribute("name");


	public Long getId()
	//-----------------
	{
		return _id;
	}

	public void setId(Long id)
	//------------------------
	{
		_id = id;
	}

	public String getName()
	//---------------------
	{
		return (String)getValue(NAME, false);
	}

	public void setName(String name)
	//------------------------------
	{
		setValue(NAME, name, false);
	}

	public static ObjectQuery<AdfApplication> select()
	//----------------------------
	{
		return new ObjectQuery<AdfApplication>(DEFINITION);
	}

	public static AttributeQuery select(Attribute attribute)
	//------------------------------------------------------
	{
		return new AttributeQuery(DEFINITION, attribute);
	}

	/**
	 * Looks up one record by key with the query's show-logical-deletes flag set; select() does not
	 * set that flag. Zero matches raise NoSuchObjectException with the key in brackets, for
	 * example "[42]". More than one match raises a plain RuntimeException.
	 */
	public static AdfApplication findByKey(Long id) throws NoSuchObjectException
	//--------------------------------------------------------------------------
	{
		ObjectQuery<AdfApplication> request = new ObjectQuery<AdfApplication>(DEFINITION);
		Expression expression = ID.isEqualTo(id);

		request.setShowLogicalDeletes(true);

		List objects = request.where(expression).execute();

		//-----------------------------
		// Check for errors
		//-----------------------------
		if (objects.size() == 0)
		{
			throw new NoSuchObjectException(AdfApplication.class,
			"[" + id + "]");
		}
		else if (objects.size() > 1)
		{
			throw new RuntimeException("More than one "
			+ "com.jalvolio.model.metadata.AdfApplication"
			+ " found with key ["
			+ id
			+ "]!");
		}
		else
		{
			return (AdfApplication)objects.get(0);
		}
	}

	public boolean equals(Object o)
	//-----------------------------

	{
		return super.equals(o);
	}

	public int hashCode()
	//-------------------

	{
		return super.hashCode();
	}

	/**
	 * Key of the current application, or -1 until getInstance first resolves it. It is volatile so
	 * that the unlocked first check sees a value another thread wrote under the lock.
	 */
	private static volatile long s_id = -1;

	/**
	 * The key is kept in this field, not in the generic attribute store that the other accessors
	 * use.
	 */
	private Long _id;

	protected AdfApplication()
	//------------------------
	{
		super();
	}

	//---------------------------------
	// AdfApplication -> AdfGroupHierarchies
	//---------------------------------

	public static final Attribute GROUP_HIERARCHIES = DEFINITION.getAttribute("groupHierarchies");

	/**
	 * Counts by loading the full set through getGroupHierarchies.
	 */
	public int getGroupHierarchyCount()
	//---------------------------------
	{
		return getGroupHierarchies().size();
	}

	/**
	 * Sets the child's back-reference before the membership check, so the child points at this
	 * application even when it was already in the set.
	 */
	public void addGroupHierarchy(AdfGroupHierarchy groupHierarchy)
	//---------------------------------------------------------------
	{
		groupHierarchy.setApplication(this);
		if (!getGroupHierarchies().contains(groupHierarchy))
		{
			getGroupHierarchies().add(groupHierarchy);
		}
	}

	public void removeGroupHierarchy(AdfGroupHierarchy groupHierarchy)
	//-------------------------------------------------------------------
	{
		// Only removes the child from the set; the child's application reference is left as it
		// was.
		getGroupHierarchies().remove(groupHierarchy);
	}

	public void removeAllGroupHierarchies()
	//----------------------------------------
	{
		getGroupHierarchies().clear();
	}

	public Set<AdfGroupHierarchy> getGroupHierarchies()
	//----------------------------------------------------------
	{
		return (Set<AdfGroupHierarchy>)getValue(GROUP_HIERARCHIES, false);
	}

	/**
	 * Replaces the whole set. It is protected, so outside callers change membership only through
	 * the add, remove and clear methods.
	 */
	protected void setGroupHierarchies(Set<AdfGroupHierarchy> groupHierarchies)
	//-------------------------------------------------------------------------
	{
		setValue(GROUP_HIERARCHIES, groupHierarchies, false);
	}

	/**
	 * Static path helper that starts from the shared ATTRIBUTES root, for building queries over
	 * the hierarchies.
	 */
	public static com.jalvolio.model.metadata.attributes.AdfGroupHierarchyAttributes groupHierarchies()
	//--------------------------------------------------------------------------------------------------
	{
		return ATTRIBUTES.groupHierarchies();
	}

	public static AdfApplication getInstance()
    //----------------------------------------
    {
        // Fast path: once s_id holds a key, no lock is taken.
        if (s_id == -1)
        {
          synchronized (AdfApplication.class)
          {
          // Checked again under the lock, because another thread may have set s_id while this one
          // was waiting.
          if (s_id == -1)
          {
            ObjectList<AdfApplication> apps = select().where(NAME.isEqualTo(com.jalvolio.ui.app.Application.NAME)).execute();
            // Application.NAME must match at most one record. Duplicates throw here and leave s_id
            // at -1, so the next call repeats the lookup.
            if (apps.size() > 1)
            {
                throw new RMRuntimeException("More than one AdfApplication found with name '" + com.jalvolio.ui.app.Application.NAME + "'!");
            }
            AdfApplication app = null;
            // No record exists yet. One is inserted, then queried again by name so that app holds
            // a loaded object; the key that createAdfApplication returns is not used.
            if (apps.size() == 0)
            {
                AdfApplication.createAdfApplication(com.jalvolio.ui.app.Application.NAME);
                app = AdfApplication.select().where(NAME.isEqualTo(com.jalvolio.ui.app.Application.NAME)).execute().get(0);
            }
            else
            {
                app = apps.get(0);
            }
            // The check and this assignment run under the class lock, so concurrent first calls
            // perform the lookup only once.
            s_id = app.getId().longValue();
          }
          }
        }
        try
        {
            // Every call loads by key. A PersistenceException is rethrown as the unchecked
            // RMRuntimeException, so callers declare no checked exception.
            return PersistenceService.getInstance().load(AdfApplication.class, s_id);
        }
        catch (PersistenceException e)
        {
            throw new RMRuntimeException(e);
        }
    }

	public AdfGroup getRoleRoot()
    //---------------------------
    {
        // Returns the root of the first role hierarchy the set yields. If several are role
        // hierarchies, which one comes first depends on the set's iteration order. If none is, the
        // method throws.
        for (AdfGroupHierarchy groupHierarchy : getGroupHierarchies())
        {
            if (groupHierarchy.isRoleHierarchy())
            {
                return groupHierarchy.getRootGroup();
            }
        }
        throw new RMRuntimeException("Couldn't find role hierarchy for " + this + "!");
    }

	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

    public Date getCreationDate()
    //---------------------------
    {
        return (Date)getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date creationDate)
    //--------------------------------------------
    {
        setValue(CREATION_DATE, creationDate, false);
    }

    public Date getModificationDate()
    //-------------------------------
    {
        return (Date)getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date modificationDate)
    //----------------------------------------------------
    {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }

    public com.jalvolio.model.ApplicationUser getCreatedBy()
    //-------------------------------------------------------
    {
        return (com.jalvolio.model.ApplicationUser)getValue(CREATED_BY, false);
    }

    public void setCreatedBy(com.jalvolio.model.ApplicationUser createdBy)
    //----------------------------------------------------------------
    {
        setValue(CREATED_BY, createdBy, false);
    }

    public static com.jalvolio.model.attributes.ApplicationUserAttributes createdBy()
    //------------------------------------------------------------------------------------
    {
        return com.jalvolio.model.metadata.AdfApplication.ATTRIBUTES.createdBy();
    }

    /**
     * Builds a one-line text such as
     * AdfApplication(id=1,name=X,creationDate=...,modificationDate=...); createdBy is not
     * included.
     */
    public String toDisplay()
    //-----------------------
    {
        StringBuffer sb = new StringBuffer();
	    sb.append("AdfApplication(");
	    sb.append("id=" + getId());
	    sb.append(",name=" + getName());
        sb.append(",creationDate=" + getCreationDate());
        sb.append(",modificationDate=" + getModificationDate());
	    sb.append(")");
	    return sb.toString();
	}

    /**
     * Takes the next value of ADF_APPLICATION_SEQ as the key, inserts a row holding only that key
     * and the name, and returns the key. The insert goes through JDBCUtil, not through the
     * persistence layer. String.valueOf turns a null name into the text "null".
     */
    public static long createAdfApplication(String name)
    //--------------------------------------------------
    {
        long id = SequenceManager.getInstance().getNextSequence(
                "ADF_APPLICATION_SEQ");
        // single quotes are doubled so the name stays a literal
        JDBCUtil.executeInsert(
        "INSERT INTO ADF_APPLICATION(APPLICATION_ID, NAME) VALUES(" + id + ", '" + String.valueOf(name).replace("'", "''")
                + "')");
        return id;
    }
}
