package com.jalvolio.model;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.ImplementationAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.ClassUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Persistent business object describing a class that can be instantiated at run time. It is
 * resolved either from a stored class name or from stored implementation data. All static
 * attributes below are looked up from DEFINITION, so DEFINITION must stay declared first; static
 * fields initialize in textual order.
 */
public class Implementation extends Persistent
{
	// --------------------------------------------------------------------------------------------
	// Static member fields
	// --------------------------------------------------------------------------------------------

	/**
	 * The constant used for string comparison of the 
	 * <code>INTERFACE_IMPLEMENTED</code> field, which describes whether the
	 * implementation is a JobUtility.
	 */
	public static final String INTERFACE_IMPLEMENTED_JOB_UTILITY = "jobUtility";
	
	/**
	 * The constant used for string comparison of the 
	 * <code>INTERFACE_IMPLEMENTED</code> field, which describes whether the
	 * implementation is a SimpleUtilty.
	 */
	public static final String INTERFACE_IMPLEMENTED_SIMPLE_UTILITY = "simpleUtility";
	
	/**
	 * The constant used for string comparison of the 
	 * <code>INTERFACE_IMPLEMENTED</code> field, which describes whether the
	 * implementation is a Utility.
	 */
	public static final String INTERFACE_IMPLEMENTED_UTILITY = "utility";
	
	/**
	 * The constant used for string comparison of the 
	 * <code>INTERFACE_IMPLEMENTED</code> field, which describes whether the
	 * implementation is a ReportUtility.
	 */
	public static final String INTERFACE_IMPLEMENTED_REPORT_UTILITY = "reportUtility";
	
	/**
	 * Metadata definition of com.jalvolio.model.Implementation.
	 */
	public static final BusinessObjectDefinition<Implementation> DEFINITION = 
		(BusinessObjectDefinition<Implementation>) MetadataManager.getInstance().getType("com.jalvolio.model.Implementation");

	/** Querieable attributes. */
	private static final ImplementationAttributes ATTRIBUTES = new ImplementationAttributes();

	/** The id Attribute. */
	public static final Attribute ID = DEFINITION.getAttribute("id");

	/** The className Attribute. */
	public static final Attribute CLASS_NAME = DEFINITION.getAttribute("className");

	/** The createdBy Attribute. */
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

	/** The creationDate Attribute. */
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

	/** The description Attribute. */
	public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");

	/** The modificationDate Attribute. */
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

	/** The recordState Attribute. */
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

	// --------------------------------------------------------------------------------------------
	// Member fields
	// --------------------------------------------------------------------------------------------

	/** Member variable for id. */
	private Long _id;
	
	// --------------------------------------------------------------------------------------------
	// Constructors
	// --------------------------------------------------------------------------------------------

	/**
	 * (Non-public) Constructor
	 */
	protected Implementation() { }

	// --------------------------------------------------------------------------------------------
	// Abstract methods from Persistent
	// --------------------------------------------------------------------------------------------

	public Long getId()
	{
		// The key is held in a plain field rather than through getValue, unlike every other
		// attribute of this class.
		return _id;
	}

	/**
	 * Assigns the key directly, with no metadata bookkeeping.
	 */
	public void setId(Long id)
	{
		_id = id;
	}

	// --------------------------------------------------------------------------------------------
	// Getters
	// --------------------------------------------------------------------------------------------

	/**
	 * Returns the java class name of the Implementations.
	 *
	 * @return java class name
	 */
	public String getClassName()
	{
		// Every getter passes false as the second argument to getValue, the same flag the setters
		// pass to setValue.
		return (String) getValue(CLASS_NAME, false);
	}

	/**
	 * Returns the User who created this object.
	 *
	 * @return User
	 */
	public ApplicationUser getCreatedBy()
	{
		return (ApplicationUser) getValue(CREATED_BY, false);
	}

	/**
	 * Returns the Date this object was created.
	 *
	 * @return Date
	 */
	public Date getCreationDate()
	{
		return (Date) getValue(CREATION_DATE, false);
	}

	/**
	 * Returns the user viewable description of the Implementation.
	 *
	 * @return description
	 */
	public String getDescription()
	{
		return (String) getValue(DESCRIPTION, false);
	}

	/**
	 * Returns the Date this object was last modified.
	 *
	 * @return Date
	 */
	public Date getModificationDate()
	{
		return (Date) getValue(MODIFICATION_DATE, false);
	}

	/**
	 * Returns the recordState for this object
	 *
	 * @return recordState
	 */
	public Double getRecordState()
	{
		return (Double) getValue(RECORD_STATE, false);
	}

	// --------------------------------------------------------------------------------------------
	// Setters
	// --------------------------------------------------------------------------------------------

	/**
	 * Set the java class name of the Implementations.
	 *
	 * @param String className
	 */
	public void setClassName(String className)
	{
		setValue(CLASS_NAME, className, false);
	}

	/**
	 * Set the User who created this object.
	 *
	 * @param ApplicationUser createdBy
	 */
	public void setCreatedBy(ApplicationUser createdBy)
	{
		setValue(CREATED_BY, createdBy, false);
	}

	/**
	 * Set the Date this object was created.
	 *
	 * @param Date creationDate
	 */
	public void setCreationDate(Date creationDate)
	{
		setValue(CREATION_DATE, creationDate, false);
	}

	/**
	 * Set the user viewable description of the Implementation.
	 *
	 * @param String description
	 */
	public void setDescription(String description)
	{
		setValue(DESCRIPTION, description, false);
	}

	/**
	 * Set the Date this object was last modified.
	 *
	 * @param Date modificationDate
	 */
	public void setModificationDate(Date modificationDate)
	{
		setValue(MODIFICATION_DATE, modificationDate, false);
	}

	/**
	 * Set the recordState of this object
	 *
	 * @param Double recordState
	 */
	public void setRecordState(Double recordState)
	{
		setValue(RECORD_STATE, recordState, false);
	}

	// --------------------------------------------------------------------------------------------
	// Helper methods
	// --------------------------------------------------------------------------------------------

	/**
	 * Returns a ApplicationUserAttributes object with the "path" of attributes attached to this
	 * one, making them next level queryable.
	 */
	public static ApplicationUserAttributes createdBy()
	{
		return ATTRIBUTES.createdBy();
	}

	/**
	 * Query to find all persistent objects of this type.
	 *
	 * @return ObjectQuery
	 */
	public static ObjectQuery<Implementation> select()
	{
		return new ObjectQuery<Implementation>(DEFINITION);
	}

	/**
	 * Query to find all persistent objects of this type, given an attribute.
	 *
	 * @param attribute
	 * @return AttributeQuery
	 */
	public static AttributeQuery select(Attribute attribute)
	{
		return new AttributeQuery(DEFINITION, attribute);
	}

	/**
	 * Query to find a single instance of Implementation with the given key.
	 *
	 * @param id
	 * @return Implementation
	 * @throws NoSuchObjectException if no object could be found
	 */
	public static Implementation findByKey(Long id) throws NoSuchObjectException
	{
		// Builds a fresh query on DEFINITION rather than calling select(), so the logical delete
		// flag set below affects only this lookup.
		ObjectQuery<Implementation> request = new ObjectQuery<Implementation>(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		
		// need to find this even if it is logically deleted
		request.setShowLogicalDeletes(true);
    
		// The result list is checked for both zero and many rows, so exactly one match is the only
		// successful outcome.
		List objects = request.where(expression).execute();
		// An empty result becomes a checked NoSuchObjectException carrying the key in brackets,
		// for example "[42]" for key 42.
		if (objects.size() == 0) throw new NoSuchObjectException(Implementation.class, "[" + id + "]");
		// More than one row for a single key is reported as an unchecked RuntimeException, not as
		// NoSuchObjectException.
		if (objects.size() > 1) throw new RuntimeException("More than one " + 
			"com.jalvolio.model.Implementation found with key [" + id + "]!");
			
		return (Implementation) objects.get(0);
	}

	// --------------------------------------------------------------------------------------------
	// Non-generated methods
	// --------------------------------------------------------------------------------------------

	public boolean equals(Object o)
	{
		// Delegates to Persistent, so equality is whatever the base class defines. hashCode below
		// delegates the same way, keeping the two consistent.
		return super.equals(o);
	}

	public int hashCode()
	{
		return super.hashCode();
	}

	/**
	 * The display text is the name attribute, which is null when no name has been set.
	 */
	public String toDisplay()
	{
		return getName();
	}
	
	/**
	 * Declared after DEFINITION, as every attribute constant here must be. Its value is compared
	 * against the INTERFACE_IMPLEMENTED_* string constants above.
	 */
	public static final Attribute INTERFACE_IMPLEMENTED = DEFINITION.getAttribute("interfaceImplemented");

	/**
	 * Returns the value of the interface implemented field.
	 * 
	 * @return String
	 */
	public String getInterfaceImplemented()
	{
		return (String) getValue(INTERFACE_IMPLEMENTED, false);
	}

	/**
	 * Sets the value of the interface implemented field.
	 * 
	 * @param interfaceImplemented
	 */
	public void setInterfaceImplemented(String interfaceImplemented)
	{
		setValue(INTERFACE_IMPLEMENTED, interfaceImplemented, false);
	}
	
	public static final Attribute NAME = DEFINITION.getAttribute("name");

	/**
	 * Returns the name of the Implementation.
	 * 
	 * @return String
	 */
	public String getName()
	{
		return (String) getValue(NAME, false);
	}

	/**
	 * Sets the name of the Implementation.
	 * 
	 * @param name
	 */
	public void setName(String name)
	{
		setValue(NAME, name, false);
	}
	
	/**
	 * Holds a Serializable value. newInstance casts it to String before passing it to
	 * ClassUtil.createClass.
	 */
	public static final Attribute IMPLEMENTATION_DATA = DEFINITION.getAttribute("implementationData");
	
	public static final Attribute MODULE = DEFINITION.getAttribute("module");
	
	public Serializable getImplementationData()
	{
		return (Serializable) getValue(IMPLEMENTATION_DATA, false);
	}
	
	public void setImplementationData(Serializable implementationData)
	{
		setValue(IMPLEMENTATION_DATA, implementationData, false);
	}
	
	public String getModule()
	{
		return (String) getValue(MODULE, false);
	}
	
	public void setModule(String module)
	{
		setValue(MODULE, module, false);
	}
	
	/**
	 * Creates an object from this record. Stored implementation data takes precedence; the class
	 * name is used only when that data is null. Loading and construction failures are rethrown as
	 * the checked RMException.
	 */
	public Object newInstance() throws RMException
	{
		Class c = null;
		// A non-null implementation data value means the class name attribute is not consulted at
		// all.
		if(getImplementationData() != null)
		{
			c = ClassUtil.createClass((String) this.getImplementationData());
		}
		else
		{
			try
			{
				// Loads the class with Class.forName. A missing class surfaces as RMException
				// wrapping ClassNotFoundException.
				c = Class.forName(this.getClassName());
			} 
			catch (ClassNotFoundException e)
			{
				throw new RMException(e);
			}
		}
		
		try
		{
			// Class.newInstance calls the no-argument constructor. InstantiationException and
			// IllegalAccessException are both wrapped in RMException.
			return c.newInstance();
		}
		catch(InstantiationException e)
		{
			throw new RMException(e);
		}
		catch(IllegalAccessException e)
		{
			throw new RMException(e);
		}
	}
	
	/**
	 * Looks up an Implementation by class name and instantiates it. This returns null when no
	 * record matches. Checked failures are rethrown as the unchecked RMRuntimeException, so
	 * callers need no throws clause.
	 */
	public static Object newInstance(String className)
	{
		// Uses select(), not findByKey, so the logical delete setting of that query is not changed
		// here.
		ObjectList<Implementation> implList = Implementation.select().where(Implementation.CLASS_NAME.isEqualTo(className)).execute();
		Object o = null;
		try
		{
			Class c = null;
			// With several matching records, only the first one returned is used.
			if(implList.size() > 0)
			{
				Implementation implementation = implList.get(0);
				// Same precedence as the instance method: implementation data first, class name
				// otherwise.
				if(implementation.getImplementationData() != null)
				{
					c = ClassUtil.createClass((String) implementation.getImplementationData());
				}
				else
				{
					c = Class.forName(implementation.getClassName());
				}
				// Runs only when a record was found; otherwise o stays null.
				o = c.newInstance();
			}
		}
		catch(ClassNotFoundException e)
		{
			throw new RMRuntimeException(e);
		}
		catch(RMException e)
		{
			throw new RMRuntimeException(e);
		}
		catch(InstantiationException e)
		{
			throw new RMRuntimeException(e);
		}
		catch(IllegalAccessException e)
		{
			throw new RMRuntimeException(e);
		}
			
		// This is null exactly when the query found no matching Implementation.
		return o;
	}
	
	/**
	 * The ApplicationAccount of the Implementation.
	 */
	public static final Attribute APPLICATION_ACCOUNT = DEFINITION.getAttribute("applicationAccount");

	/**
	 * Reads the account through the same metadata path as the other attributes.
	 */
	public ApplicationAccount getApplicationAccount()
	{
		return (ApplicationAccount) getValue(APPLICATION_ACCOUNT, false);
	}

	/**
	 * Sets the ApplicationAccount of the Implementation.
	 * 
	 * @param applicationAccount
	 */
	public void setApplicationAccount(ApplicationAccount applicationAccount)
	{
		setValue(APPLICATION_ACCOUNT, applicationAccount, false);
	}
	
	/**
	 * <p>
	 *	Returns a ApplicationAccountAttributes object with the "path" of attributes attached to 
	 *	this one, making them next level queryable.
	 * </p>
	 * 
	 * @return ApplicationAccountAttributes
	 */
	public static ApplicationAccountAttributes applicationAccount()
	{
		return ATTRIBUTES.applicationAccount();
	}
	
}
