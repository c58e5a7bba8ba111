package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.pm.attributes.SavingAttributes;
import com.jalvolio.model.pm.attributes.SavingsSplitAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.List;

/**
 * <p>
 * Holds information related to a SavingsSplit within the application.
 * </p>
 */
public class SavingsSplit extends Persistent 
{
	/**
	 * Specifies the SavingsSplit object definition.
	 */
	public static final BusinessObjectDefinition<SavingsSplit> DEFINITION =
		(BusinessObjectDefinition<SavingsSplit>) MetadataManager.getInstance().getType("com.jalvolio.model.pm.SavingsSplit");

	/**
	 * Backs the static accessors that describe attribute paths through related objects for query
	 * building.
	 */
	private static final SavingsSplitAttributes ATTRIBUTES = new SavingsSplitAttributes();
	public static final Attribute ID = DEFINITION.getAttribute("id");
	/**
	 * Credited Business Unit.
	 */
	public static final Attribute BUSINESS_UNIT = DEFINITION.getAttribute("businessUnit");
	/**
	 * Percentage this entity will contribute and receive credit toward.
	 */
	public static final Attribute PCT = DEFINITION.getAttribute("pct");
	/**
	 * Credited Region.
	 */
	public static final Attribute REGION = DEFINITION.getAttribute("region");
	/**
	 * Entity type.
	 */
	public static final Attribute TYPE = DEFINITION.getAttribute("type");
	/**
	 * Credited User.
	 */
	public static final Attribute USER = DEFINITION.getAttribute("user");
	
	/**
	 * the internal ID for the SavingsSplit
	 */
	private Long _id;
	
	
	/**
	 * Default Constructor.  Protected, so that only instances of this class or its subclasses
	 * may create a SavingsSplit object.
	 */
	protected SavingsSplit() 
	{
	}
	
	/**
	 * Retrieves the id of the SavingsSplit
	 */
	public Long getId()
	{
		return _id;
	}
	
	/**
	 * Sets the id of the SavingsSplit
	 * @param id The new id of the SavingsSplit
	 */
	public void setId(Long id)
	{
		_id = id;
	}
	
	
	
	/**
	 * Gets the Credited Business Unit..
	 * 
	 * @return The Credited Business Unit..
	 */
	public Organization getBusinessUnit()
	{
		return (Organization) getValue(BUSINESS_UNIT, false);
	}

	/**
	 * Sets the Credited Business Unit..
	 *
	 * @param businessUnit The Credited Business Unit..
	 */
	public void setBusinessUnit(Organization businessUnit)
	{
		setValue(BUSINESS_UNIT, businessUnit, false);
	}
	
	
	
	/**
	 * Gets the Percentage this entity will contribute and receive credit toward..
	 * 
	 * @return The Percentage this entity will contribute and receive credit toward..
	 */
	public Double getPct()
	{
		return (Double) getValue(PCT, false);
	}

	/**
	 * Sets the Percentage this entity will contribute and receive credit toward..
	 *
	 * @param pct The Percentage this entity will contribute and receive credit toward..
	 */
	public void setPct(Double pct)
	{
		setValue(PCT, pct, false);
	}
	
	
	
	/**
	 * Gets the Credited Region..
	 * 
	 * @return The Credited Region..
	 */
	public Region getRegion()
	{
		return (Region) getValue(REGION, false);
	}

	/**
	 * Sets the Credited Region..
	 *
	 * @param region The Credited Region..
	 */
	public void setRegion(Region region)
	{
		setValue(REGION, region, false);
	}
	
	
	
	/**
	 * Gets the Entity type..
	 * 
	 * @return The Entity type..
	 */
	public String getType()
	{
		return (String) getValue(TYPE, false);
	}

	/**
	 * Sets the Entity type..
	 *
	 * @param type The Entity type..
	 */
	public void setType(String type)
	{
		setValue(TYPE, type, false);
	}
	
	
	
	/**
	 * Gets the Credited User..
	 * 
	 * @return The Credited User..
	 */
	public ApplicationUser getUser()
	{
		return (ApplicationUser) getValue(USER, false);
	}

	/**
	 * Sets the Credited User..
	 *
	 * @param user The Credited User..
	 */
	public void setUser(ApplicationUser user)
	{
		setValue(USER, user, false);
	}
	
	
	
	/**
	 * Returns a set of OrganizationAttributes for matching businessUnit attributes.
	 * 
	 * @return The set of OrganizationAttribute objects.
	 */
	public static OrganizationAttributes businessUnit()
	{
		return ATTRIBUTES.businessUnit();
	}

	/**
	 * Returns a set of RegionAttributes for matching region attributes.
	 * 
	 * @return The set of RegionAttribute objects.
	 */
	public static RegionAttributes region()
	{
		return ATTRIBUTES.region();
	}
	
	/**
	 * Returns a set of ApplicationUserAttributes for matching user attributes.
	 * 
	 * @return The set of ApplicationUserAttribute objects.
	 */
	public static ApplicationUserAttributes user()
	{
		return ATTRIBUTES.user();
	}
	
	
	/**
	 * Starts a query for all SavingsSplit objects in the database.
	 *
	 * @return The query object to execute to retrieve all SavingsSplit objects.
	 */
	public static ObjectQuery<SavingsSplit> select()
	{
		return new ObjectQuery<SavingsSplit>(DEFINITION);
	}

	/**
	 * Starts a query for SavingsSplit objects, available to build an expression for the query.
	 *
	 * @param resultAttribute This indicates what information you want to return in columns, 
	 * if there is more than one column requested. For example, you might request just the ID
	 * column or the entire object. This indicates the plural attribute you want the values for.
	 *
	 * @return An AttributeQuery object to use to execute the query. You must specify at least
	 * one expression before you can execute this query.
	 */
	public static AttributeQuery select(Attribute resultAttribute)
	{
		return new AttributeQuery(DEFINITION, resultAttribute);
	}
	
	/**
	 * Returns the SavingsSplit object identified by the specified key.
	 *
	 * @param id The internal ID of the SavingsSplit to find.
	 * @return The SavingsSplit object matching the search criteria.
	 * @throws com.jalvolio.or.NoSuchObjectException If no SavingsSplit object matches 
	 * the specified key.
	 */
	public static SavingsSplit findByKey(Long id)
		throws NoSuchObjectException
	{
		ObjectQuery<SavingsSplit> request = new ObjectQuery<SavingsSplit>(DEFINITION);
		Expression expr = ID.isEqualTo(id);
		// Logically deleted splits can still be found by key. When more than one row has the same
		// id, a RuntimeException is raised rather than a NoSuchObjectException.
		request.setShowLogicalDeletes(true);
		List<SavingsSplit> result = request.where(expr).execute();
		if (result.size() == 0)
		{
			throw new NoSuchObjectException(SavingsSplit.class, "[" + id + "]");
		}
		else if (result.size() > 1)
		{
			throw new RuntimeException("More than one com.jalvolio.model.pm." +
				"SavingsSplit found with key [" + id + "]" + "!");
		}
		return result.get(0);
	}
	@Override
	public void commit() throws PersistenceException 
	{
		// The split is saved on its own and the transaction is committed at once, so one commit()
		// call persists it without waiting for the parent saving.
		PersistenceService.getInstance().saveOrUpdate(this);
		PersistenceService.getInstance().commit();
	
	}
	
	@Override
	public boolean equals(Object object) {
		// Identity is kept as Persistent defines it, so the contains checks in Saving.addSplit
		// follow the base-class rule.
		return super.equals(object);
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
	@Override
	public String toDisplay()
	{
		StringBuffer sb = new StringBuffer();
		// The label is taken from the first credited party that is set, in the order user,
		// business unit, region. When none of them is set, the entity type is used. A split for a
		// user at 25.0 displays as "<user> (25.0%)".
		if(null != getUser()) {
			sb.append(getUser());
		} else if(null != getBusinessUnit()) {
			sb.append(getBusinessUnit());
		} else if(null != getRegion()) {
			sb.append(getRegion());
		} else {
			sb.append(getType());
		}
		sb.append(" (");
		// pct is appended as a Double, so 25 displays as "25.0" and a missing value displays as
		// "null".
		sb.append(getPct());
		sb.append("%)");
		return (sb.toString());
	}
	/**
	 * This is the back-reference that Saving.addSplit sets, pointing from a split to the saving
	 * that owns it.
	 */
	public static final Attribute THE_SAVING = DEFINITION.getAttribute("theSaving");

	public Saving getTheSaving()
	{
		return (Saving) getValue(THE_SAVING, false);
	}
	public void setTheSaving(Saving theSaving)
	{
		setValue(THE_SAVING, theSaving, false);
	}
	public static SavingAttributes theSaving()
	{
		return ATTRIBUTES.theSaving();
	}
}
