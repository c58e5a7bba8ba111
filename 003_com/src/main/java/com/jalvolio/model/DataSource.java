package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

/**
 * Model class for DataSource entity.
 */
public class DataSource extends Persistent
{

	/**
	 * Convenience constant for "dataSource" string.
	 */
	public static final String DATA_SOURCE_ATTRIBUTE_NAME = "dataSource";


	/**
	 * The value for the name field of one record in the database,
	 * representing the master data source. 
	 */
	public static final String MASTER_NAME = "Master";

	/**
	 * The value for the name field of one record in the database,
	 * representing manually entered data. 
	 */
	public static final String MANUALLY_ENTERED = "Manually Entered";

	// The definition to be used to access meta-data for the business object.
	public static final BusinessObjectDefinition<DataSource> DEFINITION =
		(BusinessObjectDefinition<DataSource>)MetadataManager.getInstance().getType("com.jalvolio.model.DataSource");
	
	// Attribute reference values.
	public static final Attribute ID = DEFINITION.getAttribute("id");
	/**
	 * Shared attribute references for this business object, resolved once from DEFINITION when the
	 * class loads.
	 */
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
	
	public static final Attribute NAME = DEFINITION.getAttribute("name");

	/**
	 * The constructor.  It has protected access; instances are created
	 * through the definition.
	 */
	protected DataSource()
	{
	}


	/**
	 * Accessor for the 'id' attribute.
	 */
	private Long _id;
	/**
	 * As in CustomerAccount, the id is held in a plain field, here a Long, rather than going
	 * through getValue/setValue.
	 */
	public Long getId() { return _id; }
	public void setId(Long value) {_id = value; }

	/**
	 * Accessor for the 'creationDate' attribute.
	 */
	public Date getCreationDate() { return (Date)getValue(CREATION_DATE, false); }
	public void setCreationDate(Date value) {setValue(CREATION_DATE, value, false); }

	/**
	 * Accessor for the 'modificationDate' attribute.
	 */
	public Date getModificationDate() { return (Date)getValue(MODIFICATION_DATE, false); }
	public void setModificationDate(Date value) {setValue(MODIFICATION_DATE, value, false); }

	/**
	 * Accessor for the 'name' attribute.
	 */
	public String getName() { return (String)getValue(NAME, false); }
	public void setName(String value) {setValue(NAME, value, false); }

	/**
	 * Select all objects of this type.  The returned ObjectQuery can be used
	 * to execute the query and set various options such as order, limit, offset, etc.
	 *
	 * @return An ObjectQuery instance which can be used to execute the query.
	 */
	public static ObjectQuery<DataSource> select()
	{
		return new ObjectQuery<DataSource>(DEFINITION);
	}

	/**
	 * Select a single attribute from all objects of this type.  The returned AttributeQuery
	 * can be used to execute the query and set various options such as order, limit, offset,
	 * etc.
	 *
	 * @return An AttributeQuery instance which can be used to execute the query.
	 */
	public static AttributeQuery select(Attribute attribute)
	{
		return new AttributeQuery(DEFINITION, attribute);
	}

	/**
	 * Find a data source using the given id.
	 * 
	 * @param id    the id of the object to be retrieved.
	 * @return the DataSource instance for the given id.
	 * @throws NoSuchObjectException if no object with the given id can be found.
	 */
	public static DataSource findByKey(Long id) throws NoSuchObjectException
	{
		ObjectQuery request = new ObjectQuery(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		// Logically deleted data sources are included, so a deleted record can still be found by
		// key.
		request.setShowLogicalDeletes(true);
		List objects = request.where(expression).execute();
		// No match throws NoSuchObjectException. More than one match throws an unchecked
		// RuntimeException.
		if(objects.size() == 0)
		{
			throw new NoSuchObjectException(DataSource.class, "[" + id + "]");
		}
		else if(objects.size() > 1)
		{
			throw new RuntimeException("More than one com.jalvolio.model.DataSource found with key [" + id + "]" + "!");
		}
		return (DataSource)objects.get(0);
	}

	/**
	 * Determine equality.
	 *
	 * @param o    the object against which to compare.
	 * @return true if the objects are the same; false, otherwise.
	 */
	public boolean equals(Object o)
	{
		return super.equals(o); 
	}

	/**
	 * Return the hash code.
	 *
	 * @return the hash code of this object.
	 */
	public int hashCode()
	{
		return super.hashCode();
	}

	/**
	 * Simply returns the name as the display string.
	 *
	 * @return the DataSource name.
	 */
	public String toDisplay()
	{
		return getName();
	}

	/**
	 * Indicates if this data source is the master data source.
	 * @return True if this data source is Master.
	 */
	public boolean isMaster()
	{
		// The comparison ignores case, so a record named "master" also counts as master. This
		// throws a NullPointerException if the name is null.
		return this.getName().equalsIgnoreCase(MASTER_NAME);
	}

	/**
	 * Retrieves the master data source.
	 * @return The data source record that is marked 'Master'
	 * as its name.
	 */
	public static DataSource getMaster()
	{
		// This query uses isEqualTo on MASTER_NAME, so whether case is ignored depends on the
		// query layer. That can differ from isMaster.
		List<DataSource> dataSources = 
			DataSource.select().where(DataSource.NAME.isEqualTo(DataSource.MASTER_NAME)).execute();

		// Callers must handle null when no master record exists.
		if(dataSources.isEmpty())
		{
			return null;
		}
		
		// If several records share the master name, the first one returned is used.
		return dataSources.get(0);
	}

	/**
	 * Attribute reference value for CreatedBy
	 */
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");


	/**
	 * Accessor for the 'createdBy' attribute.
	 */
	public ApplicationUser getCreatedBy() { return (ApplicationUser)getValue(CREATED_BY, false); }
	public void setCreatedBy(ApplicationUser value) {setValue(CREATED_BY, value, false); }

	/**
	 * Attribute reference value for OwnerAccount
	 */
	public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");


	/**
	 * Accessor for the 'ownerAccount' attribute.
	 */
	public ApplicationAccount getOwnerAccount() { return (ApplicationAccount)getValue(OWNER_ACCOUNT, false); }
	public void setOwnerAccount(ApplicationAccount value) {setValue(OWNER_ACCOUNT, value, false); }

	/**
	 * Shared attribute paths used by createdBy() and ownerAccount() to build query expressions on
	 * related objects.
	 */
	private static final com.jalvolio.model.attributes.DataSourceAttributes ATTRIBUTES = new com.jalvolio.model.attributes.DataSourceAttributes();

	public static com.jalvolio.model.attributes.ApplicationUserAttributes createdBy()
	{
		return ATTRIBUTES.createdBy();
	}

	public static com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount()
	{
		return ATTRIBUTES.ownerAccount();
	}
	/**
		 * Attribute reference value for RecordState
		 */
		public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");


	/**
		 * Accessor for the 'recordState' attribute.
		 */
		public Integer getRecordState() { return (Integer)getValue(RECORD_STATE, false); }
		public void setRecordState(Integer value) {setValue(RECORD_STATE, value, false); }



		/**
		 * Attribute reference value for IsInternal
		 */
		public static final Attribute IS_INTERNAL = DEFINITION.getAttribute("isInternal");


	/**
		 * Accessor for the 'isInternal' attribute; null is treated as false.
		 */
		public Boolean isIsInternal() 
		{
			// A stored null is reported as false, so callers never receive null from this
			// accessor.
			Boolean lValue = (Boolean)getValue(IS_INTERNAL, false);
			if(lValue == null)
			{
				lValue = false;
			}
			return(lValue); 
		}
		/**
		 * Setting null is allowed. It reads back as false.
		 */
		public void setIsInternal(Boolean value) {setValue(IS_INTERNAL, value, false); }



}
