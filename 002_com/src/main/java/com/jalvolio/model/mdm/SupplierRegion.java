package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.mdm.attributes.SupplierRegionAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.List;

/**
 * Link record joining one supplier to one region. It holds no data beyond the two references and
 * its id.
 */
public class SupplierRegion extends Persistent 
{
	/**
	 * Returns the definition of this type.
	 */
	public static final  BusinessObjectDefinition<SupplierRegion> DEFINITION = (BusinessObjectDefinition<SupplierRegion>) MetadataManager.getInstance().getType("com.jalvolio.model.mdm.SupplierRegion");
	/**
	 * Provides selection rules for related attributes.
	 */
	private static final  SupplierRegionAttributes ATTRIBUTES = new SupplierRegionAttributes();
	/**
	 * This type of objects attribute named "id"
	 */
	public static final Attribute ID = DEFINITION.getAttribute("id");
	/**
	 * This type of objects attribute named "region"
	 */
	public static final Attribute REGION = DEFINITION.getAttribute("region");
	/**
	 * This type of objects attribute named "supplier"
	 */
	public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");
	
	
	/**
	* Records database key identifier.
	*/
	private Long _id;

	/**
	* Protected constructor defined here to avoid direct instantiation.
	*/
	protected SupplierRegion()
	{
	}
	
	/**
	* Returns the unique key identifer for this object.
	* @return the Id.
	*/
	public Long getId()
	{
		return _id;
	}
	
	/**
	* Sets the unique key identifer for this object.
	*/
	public void setId(Long id)
	{
		_id = id;
	}


	public Region getRegion()
	{
		return (Region)getValue(REGION, false);
	}

	public void setRegion(Region region)
	{
		setValue(REGION, region, false);
	}

	public Supplier getSupplier()
	{
		return (Supplier)getValue(SUPPLIER, false);
	}

	public void setSupplier(Supplier supplier)
	{
		// Only the reference is set here. Nothing in this class updates the supplier's own region
		// collection.
		setValue(SUPPLIER, supplier, false);
	}

	/*
	 * Methods for handling relationships between objects.
	 */

	/**
	 * Returns regionAttributes, used in search
	 * @see SupplierRegionAttributes
	 */
	public static RegionAttributes region()
	{
		return ATTRIBUTES.region();

	}
	/**
	 * Returns supplierAttributes, used in search
	 * @see SupplierRegionAttributes
	 */
	public static SupplierAttributes supplier()
	{
		return ATTRIBUTES.supplier();

	}

	/**
	 * Creates an ObjectQuery to retrieve this type of object. This query
	 * will retrieve all objects of the specfied type and will populate
	 * all requested attributes.
	 *
	 * @return An object query preset to retrieve this type
	 * of object.
	 */
 	public static ObjectQuery <SupplierRegion> select()
	{
		return new ObjectQuery<SupplierRegion>(DEFINITION);
	}

	/**
	 * Creates an AttributeQuery to retrieve this type of object. This query
	 * will retrieve all objects of the specified type, but will only populate
	 * the requested attributes.
	 *
	 * @param attribute to project
     * @return An attribute query preset to retrieve only the requested
	 * attribute of this type of object.
	 */
 	public static AttributeQuery select(Attribute attribute)
	{
		return new AttributeQuery(DEFINITION, attribute);
	}


	/**
	 * Locates the instance object of this type with the specified key.
	 * This will retrieve the object all of its attributes and may impose
	 * high application server memory usage. If application performance
	 * or server memory usage are an issue, or if only specific attribute
	 * values are needed, you should make copies of this method that use
	 * projections to limit the amount of data being retrieved and/or join
	 * smartly to reduce the number of round trips to the database.
	 * @param id of object
	 * @return retrieved object
	 * @exception NoSuchObjectException
	 *            if an object with the given key cannot be found.
	 * @see #select
	 */
	public static SupplierRegion findByKey(Long id) throws NoSuchObjectException
	{
		// Logically deleted links are included, so an old key still resolves. Zero matches throws
		// NoSuchObjectException, and more than one throws a RuntimeException.
		ObjectQuery <SupplierRegion> request = new ObjectQuery<SupplierRegion>(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		request.setShowLogicalDeletes(true);
		List objects = request.where(expression).execute();
		if (objects.size()==0)
		{
			throw new NoSuchObjectException(SupplierRegion.class, "[" + id + "]");
		}
		if (objects.size()>1)
		{
			throw new java.lang.RuntimeException("More than one com.jalvolio.model.mdm.SupplierRegion found with key [" + id + "]" + "!");
		}
		return (SupplierRegion)objects.get(0);
	}
	
	/**
	 * Shows only the id, so displaying a link never loads its region or supplier.
	 */
	public String toDisplay() {
		StringBuffer sb = new StringBuffer();
		sb.append("SupplierRegion(");
		sb.append("id="+getId());
		sb.append(")");
		return sb.toString();
	}
	
	
	
}
