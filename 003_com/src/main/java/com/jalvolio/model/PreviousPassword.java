package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.PreviousPasswordAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

/**
 * Persistent record of a password a user previously held, keyed by previousPasswordsId rather than
 * id. PASSWORD, PASSWORD_CREATION_DATE and USERNAME are declared near the end of the class, after
 * DEFINITION. They are read only inside methods, so their later position does not affect
 * initialization.
 */
public class PreviousPassword extends Persistent
{
	// --------------------------------------------------------------------------------------------
	// Static member fields
	// --------------------------------------------------------------------------------------------

	/**
	 * Metadata definition of com.jalvolio.model.PreviousPassword.
	 */
	public static final BusinessObjectDefinition<PreviousPassword> DEFINITION = 
		(BusinessObjectDefinition<PreviousPassword>) MetadataManager.getInstance().getType("com.jalvolio.model.PreviousPassword");

	/** Querieable attributes. */
	private static final PreviousPasswordAttributes ATTRIBUTES = new PreviousPasswordAttributes();

	/** The previousPasswordsId Attribute. */
  public static final Attribute PREVIOUS_PASSWORDS_ID = DEFINITION.getAttribute("previousPasswordsId");

  /** The modificationDate Attribute. */
  public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

  /** The createdBy Attribute. */
  public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

  /** The user Attribute. */
  public static final Attribute USER = DEFINITION.getAttribute("user");

	// --------------------------------------------------------------------------------------------
	// Member fields
	// --------------------------------------------------------------------------------------------

	/** Member variable for previousPasswordsId. */
  private Long _previousPasswordsId;

	// --------------------------------------------------------------------------------------------
	// Constructors
	// --------------------------------------------------------------------------------------------

	/**
	 * (Non-public) Constructor
	 */
	protected PreviousPassword() { }

	// --------------------------------------------------------------------------------------------
	// Getters
	// --------------------------------------------------------------------------------------------

	/**
	 * Returns the previousPasswordsId for this object
	 *
	 * @return previousPasswordsId
	 */
	public Long getPreviousPasswordsId()
	{
		// The key is held in a plain field, not read through getValue.
		return _previousPasswordsId;
	}

	/**
	 * Returns the previous password.
	 *
	 * @return password
	 */
	public String getPassword()
	{
		// PASSWORD is declared later in the class. Methods run after static initialization
		// completes, so the constant is set by the time this is called.
		return (String) getValue(PASSWORD, false);
	}

	/**
	 * Returns the user whom this password was assigned.
	 *
	 * @return user
	 */
	public ApplicationUser getUser()
	{
		return (ApplicationUser)getValue(USER, false);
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
	 * Returns the User who created this object.
	 *
	 * @return User
	 */
	public ApplicationUser getCreatedBy()
	{
		return (ApplicationUser) getValue(CREATED_BY, false);
	}
  
    /**
     * Sets the date this password was created.
     * @param creationDate The creation date of the password
     */
    public void setPasswordCreationDate(Date creationDate)
    {
        // Stores the password creation date, an attribute separate from modificationDate.
        setValue(PASSWORD_CREATION_DATE, creationDate, false);
    }

    /**
     * Get the date this password was created.
     * 
     * @return A date instance containing the creation date of this password.
     */
    public Date getPasswordCreationDate() {
        return (Date)getValue(PASSWORD_CREATION_DATE, false);
    }
  
	// --------------------------------------------------------------------------------------------
	// Setters
	// --------------------------------------------------------------------------------------------

	/**
	 * Set the previousPasswordsId of this object.
	 *
	 * @param Long previousPasswordsId
	 */
	public void setPreviousPasswordsId(Long previousPasswordsId)
	{
		// Assigns the key directly, with no metadata bookkeeping.
		_previousPasswordsId = previousPasswordsId;
	}

	/**
	 * Set the previous password.
	 *
	 * @param String password
	 */
	public void setPassword(String password)
	{
		setValue(PASSWORD, password, false);
	}

	/**
	 * Set the user whom this password was assigned.
	 *
	 * @param ApplicationUser user
	 */
	public void setUser(ApplicationUser user)
	{
		setValue(USER, user, false);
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
	 * Set the User who created this object.
	 *
	 * @param ApplicationUser createdBy
	 */
	public void setCreatedBy(ApplicationUser createdBy)
	{
		setValue(CREATED_BY, createdBy, false);
	}
	
	// --------------------------------------------------------------------------------------------
	// Helper methods
	// --------------------------------------------------------------------------------------------

	/**
	 * Returns a ApplicationUserAttributes object with the "path" of attributes attached to this
	 * one, making them next level queriable.
	 */
	public static ApplicationUserAttributes createdBy()
	{
		return ATTRIBUTES.createdBy();
	}

	/**
	 * Returns a ApplicationUserAttributes object with the "path" of attributes attached to this
	 * one, making them next level queriable.
	 */
	public static ApplicationUserAttributes user()
	{
		return ATTRIBUTES.user();
	}

	/**
	 * Query to find all persistent objects of this type.
	 *
	 * @return ObjectQuery
	 */
	public static ObjectQuery<PreviousPassword> select()
	{
		return new ObjectQuery<PreviousPassword>(DEFINITION);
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
	 * Query to find a single instance of PreviousPassword with the given key.
	 *
	 * @param previousPasswordsId
	 * @return PreviousPassword
	 * @throws NoSuchObjectException if no object could be found
	 */
	public static PreviousPassword findByKey(Long previousPasswordsId) throws NoSuchObjectException
	{
		// A fresh query keeps the logical delete setting local to this lookup.
		ObjectQuery<PreviousPassword> request = new ObjectQuery<PreviousPassword>(DEFINITION);
		// Matches on previousPasswordsId, the key attribute of this type.
		Expression expression = PREVIOUS_PASSWORDS_ID.isEqualTo(previousPasswordsId);
		
		// need to find this even if it is logically deleted
	    request.setShowLogicalDeletes(true);
	    
		// Exactly one row is accepted. Zero rows throws NoSuchObjectException, and more than one
		// throws an unchecked RuntimeException.
		List objects = request.where(expression).execute();
		// The message carries the key in brackets, for example "[5]" for key 5.
		if (objects.size() == 0) throw new NoSuchObjectException(PreviousPassword.class, "[" + previousPasswordsId + "]");
		if (objects.size() > 1) throw new RuntimeException("More than one " 
			+"com.jalvolio.model.PreviousPassword found with key [" + previousPasswordsId + "]!");
			
		// The size checks above ensure that element 0 is the only row.
		return (PreviousPassword) objects.get(0);
	}

	// --------------------------------------------------------------------------------------------
	// Non-generated methods
	// --------------------------------------------------------------------------------------------

	public boolean equals(Object o)
	{
		// Equality and hashing defer to Persistent, which keeps them consistent with each other.
		return super.equals(o);
	}

	public int hashCode()
	{
		return super.hashCode();
	}

	public String toDisplay()
	{
		// Builds text of the form
		// PreviousPassword(password=...,passwordCreationDate=...,username=...,previousPasswordsID=...,modificationDate=...).
		// String concatenation prints unset values as "null".
		StringBuffer sb = new StringBuffer();
		sb.append("PreviousPassword(");
		sb.append("password="+(getPassword() == null ? "null" : "****"));
		sb.append(",passwordCreationDate="+getPasswordCreationDate());
		sb.append(",username="+getUsername());
		sb.append(",previousPasswordsID="+getPreviousPasswordsId());
		sb.append(",modificationDate="+getModificationDate());
		sb.append(")");
		return sb.toString();
	}
	
	/* The password attribute */
	public static final Attribute PASSWORD = DEFINITION.getAttribute("password");
	
	/* The password Creation date attribute */
	public static final Attribute PASSWORD_CREATION_DATE = DEFINITION.getAttribute("passwordCreationDate");
	
	/* The username attribute */
	public static final Attribute USERNAME = DEFINITION.getAttribute("username");
    
    /**
     * Sets the username this password is for
     * @param username The username this password is for.
     */
    public void setUsername(String username)
    {
        // The username is stored as its own string attribute, separate from the user reference.
        setValue(USERNAME, username, false);
    }

    /**
     * Gets the username
     * 
     * @return The username this password is for
     */
    public String getUsername()
    {
        // Returns the stored username string, which can differ from the user reference if only one
        // of the two was set.
        return (String)getValue(USERNAME, false);
    }
}
