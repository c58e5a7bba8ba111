package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.CityAttributes;
import com.jalvolio.model.attributes.PostalCodeAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

/**
 * Persistent business object for a postal code, linked to a City. All attribute constants are
 * resolved from DEFINITION, which must therefore be initialized first.
 */
public class PostalCode extends Persistent
{
	// --------------------------------------------------------------------------------------------
	// Static member fields
	// --------------------------------------------------------------------------------------------

	/**
	 * Metadata definition of com.jalvolio.model.PostalCode.
	 */
	public static final BusinessObjectDefinition<PostalCode> DEFINITION = 
		(BusinessObjectDefinition<PostalCode>) MetadataManager.getInstance().getType("com.jalvolio.model.PostalCode");

	/** Querieable attributes. */
	private static final PostalCodeAttributes ATTRIBUTES = new PostalCodeAttributes();

	/** The id Attribute. */
	public static final Attribute ID = DEFINITION.getAttribute("id");

	/** The city Attribute. */
	public static final Attribute CITY = DEFINITION.getAttribute("city");

	/** The text Attribute. */
	public static final Attribute TEXT = DEFINITION.getAttribute("text");

	/** The postalCode Attribute. */
	public static final Attribute POSTAL_CODE = DEFINITION.getAttribute("postalCode");

	/** The createdBy Attribute. */
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

	/** The creationDate Attribute. */
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

	/** The modificationDate Attribute. */
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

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
	protected PostalCode() { }

	// --------------------------------------------------------------------------------------------
	// Abstract methods from Persistent
	// --------------------------------------------------------------------------------------------

	public Long getId()
	{
		// The key lives in a plain field rather than going through getValue.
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
	 * Returns the city this postal code is a part of.
	 *
	 * @return city
	 */
	public City getCity()
	{
		// Every getter passes false to getValue, the same flag the setters pass to setValue.
		return (City) getValue(CITY, false);
	}

	/**
	 * Returns the text of this postal code.
	 *
	 * @return text
	 */
	public String getText()
	{
		return (String) getValue(TEXT, false);
	}

	/**
	 * Returns the text zip code for this postal code.
	 *
	 * @return postalCode
	 */
	public String getPostalCode()
	{
		return (String) getValue(POSTAL_CODE, false);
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
	 * Returns the Date this object was last modified.
	 *
	 * @return Date
	 */
	public Date getModificationDate()
	{
		return (Date) getValue(MODIFICATION_DATE, false);
	}
	
	

	// --------------------------------------------------------------------------------------------
	// Setters
	// --------------------------------------------------------------------------------------------

	/**
	 * Set the city this postal code is a part of.
	 *
	 * @param city
	 */
	public void setCity(City city)
	{
		setValue(CITY, city, false);
	}

	/**
	 * Set the text of this postal code.
	 *
	 * @param String text
	 */
	public void setText(String text)
	{
		setValue(TEXT, text, false);
	}

	/**
	 * Set the text zip code for this postal code.
	 *
	 * @param String postalCode
	 */
	public void setPostalCode(String postalCode)
	{
		setValue(POSTAL_CODE, postalCode, false);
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
	 * Set the Date this object was last modified.
	 *
	 * @param Date modificationDate
	 */
	public void setModificationDate(Date modificationDate)
	{
		setValue(MODIFICATION_DATE, modificationDate, false);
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
	public static ObjectQuery<PostalCode> select()
	{
		return new ObjectQuery<PostalCode>(DEFINITION);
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
	 * Query to find a single instance of PostalCode with the given key.
	 *
	 * @param id
	 * @return PostalCode
	 * @throws NoSuchObjectException if no object could be found
	 */
	public static PostalCode findByKey(Long id) throws NoSuchObjectException
	{
		// A fresh query is used so that showing logically deleted rows affects only this key
		// lookup.
		ObjectQuery<PostalCode> request = new ObjectQuery<PostalCode>(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		
		// need to find this even if it is logically deleted
		request.setShowLogicalDeletes(true);
    
		// Exactly one match is required. Zero matches throws the checked NoSuchObjectException,
		// and more than one throws an unchecked RuntimeException.
		List objects = request.where(expression).execute();
		// The message carries the key in brackets, for example "[7]" for key 7.
		if (objects.size() == 0) throw new NoSuchObjectException(PostalCode.class, "[" + id + "]");
		if (objects.size() > 1) throw new RuntimeException("More than one " + 
			"com.jalvolio.model.PostalCode found with key [" + id + "]!");
			
		// Safe to take element 0 because the size checks above guarantee exactly one row.
		return (PostalCode) objects.get(0);
	}

	// --------------------------------------------------------------------------------------------
	// Non-generated methods
	// --------------------------------------------------------------------------------------------

	public boolean equals(Object o)
	{
		// Equality and hashing both defer to Persistent, which keeps them consistent with each
		// other.
		return super.equals(o);
	}

	public int hashCode()
	{
		return super.hashCode();
	}

	/**
	 * The display text is the postal code attribute, not the text attribute. It is null if unset.
	 */
	public String toDisplay()
	{
		return getPostalCode();
	}
	
	/**
	 * Exposes the city attribute path so queries can filter on City fields through this object.
	 */
	public static CityAttributes city()
	{
		return ATTRIBUTES.city();
	}
	
	/** The recordState Attribute. */
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
	
	/**
	 * Returns the recordState for this object
	 *
	 * @return recordState
	 */
	public Double getRecordState()
	{
		// recordState is declared after DEFINITION, which static initialization order requires.
		return (Double) getValue(RECORD_STATE, false);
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

}
