package com.jalvolio.model.org;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.attributes.CountryAttributes;
import com.jalvolio.model.mdm.attributes.StateAttributes;
import com.jalvolio.model.org.attributes.OrganizationDetailAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.StringUtil;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Persistent entity whose fields, apart from the id, live in the base class value store and are
 * read and written through Attribute handles resolved from the metadata definition at class load.
 */
public class OrganizationDetail extends Persistent
{
	/**
	 * Resolved once when the class loads; every Attribute constant below depends on it, so it must
	 * stay declared above them or they would read a null DEFINITION.
	 */
	public static final BusinessObjectDefinition<OrganizationDetail> DEFINITION = (BusinessObjectDefinition<OrganizationDetail>) MetadataManager.getInstance().getType("com.jalvolio.model.org.OrganizationDetail");



	/**
	 * Looked up by name on the definition; the string must match the metadata attribute name
	 * exactly.
	 */
	public static final Attribute UU_ID = DEFINITION.getAttribute("uuId");


	/**
	 * The organization's uuId.<p>
	 * @return the String associated with Organization.  May be null.
	 */
	public String getUuId()
	{
		return (String) getValue(UU_ID, false);
	}

	/**
	 * The organization's uuId.<p>
	 * @param uuId the String associated with Organization.
	 */
	public void setUuId(String uuId)
	{
		setValue(UU_ID, uuId, false);
	}




	public static final Attribute ADDITIONAL_CODE = DEFINITION.getAttribute("additionalCode");


	/**
	 * The assigned organization's additional code.<p>
	 * @return the String associated with Organization.  May be null.
	 */
	public String getAdditionalCode()
	{
		return (String) getValue(ADDITIONAL_CODE, false);
	}

	/**
	 * The assigned organization's additional code.<p>
	 * @param additionalCode the String associated with Organization.
	 */
	public void setAdditionalCode(String additionalCode)
	{
		setValue(ADDITIONAL_CODE, additionalCode, false);
	}




	public static final Attribute FAX = DEFINITION.getAttribute("fax");


	/**
	 * The organization's fax number.<p>
	 * @return the String associated with Organization.  May be null.
	 */
	public String getFax()
	{
		return (String) getValue(FAX, false);
	}

	/**
	 * @see #getFax
	 */
	public void setFax(String fax)
	{
		setValue(FAX, fax, false);
	}




	public static final Attribute PO_BOX_NUMBER = DEFINITION.getAttribute("poBoxNumber");


	/**
	 * The organization's address PO Box.<p>
	 * @return the String associated with Organization.  May be null.
	 */
	public String getPoBoxNumber()
	{
		return (String) getValue(PO_BOX_NUMBER, false);
	}

	/**
	 * The organization's address PO Box.<p>
	 * @param poBoxNumber the String associated with Organization.
	 */
	public void setPoBoxNumber(String poBoxNumber)
	{
		setValue(PO_BOX_NUMBER, poBoxNumber, false);
	}





	public static final Attribute PO_CITY = DEFINITION.getAttribute("poCity");


	/**
	 * The organization's address PO Box City.<p>
	 * @return the String associated with Organization.  May be null.
	 */
	public String getPoCity()
	{
		return (String) getValue(PO_CITY, false);
	}

	/**
	 * The organization's address PO Box City.<p>
	 * @param poCity the String associated with Organization.
	 */
	public void setPoCity(String poCity)
	{
		setValue(PO_CITY, poCity, false);
	}




	public static final Attribute PO_ZIP = DEFINITION.getAttribute("poZip");


	/**
	 * The organization's address PO Box Zip.<p>
	 * @return the String associated with Organization.  May be null.
	 */
	public String getPoZip()
	{
		return (String) getValue(PO_ZIP, false);
	}

	/**
	 * The organization's address PO Box Zip.<p>
	 * @param poZip the String associated with Organization.
	 */
	public void setPoZip(String poZip)
	{
		setValue(PO_ZIP, poZip, false);
	}




	public static final Attribute PHONE = DEFINITION.getAttribute("phone");


	/**
	 * The organization's phone number.<p>
	 * @return the String associated with Organization.  May be null.
	 */
	public String getPhone()
	{
		return (String) getValue(PHONE, false);
	}

	/**
	 * @see #getPhone
	 */
	public void setPhone(String phone)
	{
		setValue(PHONE, phone, false);
	}






	public static final Attribute ADDRESS_LINE1 = DEFINITION.getAttribute("addressLine1");



	/**
	 * The organization's address line 1.<p>
	 * @return the String associated with Organization.  May be null.
	 */
	public String getAddressLine1()
	{
		return (String) getValue(ADDRESS_LINE1, false);
	}

	/**
	 * @see #getAddressLine1
	 */
	public void setAddressLine1(String addressLine1)
	{
		setValue(ADDRESS_LINE1, addressLine1, false);
	}






	public static final Attribute ADDRESS_LINE2 = DEFINITION.getAttribute("addressLine2");



	/**
	 * The organization's address line 2.<p>
	 * @return the String associated with Organization.  May be null.
	 */
	public String getAddressLine2()
	{
		return (String) getValue(ADDRESS_LINE2, false);
	}

	/**
	 * @see #getAddressLine2
	 */
	public void setAddressLine2(String addressLine2)
	{
		setValue(ADDRESS_LINE2, addressLine2, false);
	}






	public static final Attribute CITY = DEFINITION.getAttribute("city");


	/**
	 * The organization's city.<p>
	 * @return the String associated with Organization.  May be null.
	 */
	public String getCity()
	{
		return (String) getValue(CITY, false);
	}

	/**
	 * @see #getCity
	 */
	public void setCity(String city)
	{
		setValue(CITY, city, false);
	}




	public static final Attribute STATE = DEFINITION.getAttribute("state");


	/**
	 * The organization's state.<p>
	 * @return the {@link State} associated with Organization.  May be null.
	 */
	public State getState()
	{
		return (State) getValue(STATE, false);
	}

	/**
	 * @see #getState
	 */
	public void setState(State state)
	{
		setValue(STATE, state, false);
	}




	public static final Attribute ZIP = DEFINITION.getAttribute("zip");


	/**
	 * The organization's Zip.<p>
	 * @return the String associated with Organization.  May be null.
	 */
	public String getZip()
	{
		return (String) getValue(ZIP, false);
	}

	/**
	 * @see #getZip
	 */
	public void setZip(String zip)
	{
		setValue(ZIP, zip, false);
	}



	// Relationship
	public static final Attribute COUNTRY = DEFINITION.getAttribute("country");


	/**
	 * The organization's country.<p>
	 * @return the {@link Country} associated with Organization.  May be null.
	 */
	public Country getCountry()
	{
		return (Country) getValue(COUNTRY, false);
	}

	/**
	 * @see #getCountry
	 */
	public void setCountry(Country country)
	{
		setValue(COUNTRY, country, false);
	}



	/**
	 * The raw ObjectQuery is built unchecked from DEFINITION; the declared return type supplies
	 * the element type.
	 */
	public static ObjectQuery<OrganizationDetail> select()
	{
		return new ObjectQuery(DEFINITION);
	}
	
	/**
	 * Query that returns values of the given attribute instead of whole OrganizationDetail
	 * objects.
	 */
	public static AttributeQuery select(Attribute attribute)
	{
		return new AttributeQuery(DEFINITION, attribute);
	}

	/*
	 * @see com.jalvolio.or.Persistent#commit()
	 */
	@Override
	public void commit() throws PersistenceException {
		// Registers this object with the persistence service before committing, so a new, unsaved
		// detail is inserted as well as an existing one updated.
		PersistenceService.getInstance().saveOrUpdate(this);
		PersistenceService.getInstance().commit();
	}

	/*
	 * @see com.jalvolio.or.Persistent#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	/*
	 * @see com.jalvolio.or.Persistent#hashCode()
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/*
	 * @see com.jalvolio.or.Persistent#toDisplay()
	 */
	@Override
	public String toDisplay() {
		// Diagnostic text listing the id and every attribute; null fields appear as "null" through
		// string concatenation.
		StringBuffer sb = new StringBuffer();
		sb.append("OrganizationDetail(");
		sb.append("id=" + this.getId());
		sb.append(",uuId=" + this.getUuId());
		sb.append(",scope=" + this.getScope());
		sb.append(",orgApps=" + this.getOrgApps());
		sb.append(",organizationModule=" + this.getOrganizationModule());
		sb.append(",additionalCode=" + this.getAdditionalCode());
		sb.append(",email=" + this.getEmail());
		sb.append(",fax=" + this.getFax());
		sb.append(",homePage=" + this.getHomePage());
		sb.append(",poBoxNumber=" + this.getPoBoxNumber());
		sb.append(",poCity=" + this.getPoCity());
		sb.append(",poZip=" + this.getPoZip());
		sb.append(",phone=" + this.getPhone());
		sb.append(",addressLine1=" + this.getAddressLine1());
		sb.append(",addressLine2=" + this.getAddressLine2());
		sb.append(",city=" + this.getCity());
		sb.append(",zip=" + this.getZip());
		sb.append(",ssoId=" + this.getSsoId());
		sb.append(",addressType=" + this.getAddressType());
		sb.append(")");
		return sb.toString();
	}

	/** Identifier */
	public static final Attribute ID = DEFINITION.getAttribute("id");
	
	/** Identifier */
	private Long _id;
	
	
	/**
	 * Getter the identifier for this object.
	 * 
	 * @return the id
	 */
	
	public Long getId()
	{		
		// The id is kept in a field rather than in the attribute store, so it is never read
		// through ID.
		return _id;
	}
			
	/**
	 * Setter the identifier for this object.
	 * 
	 * @param id the id to set
	 */
	
	public void setId( Long id )
	{		
		_id = id;
	}

	/**
	 * Find by the primary key.
	 * @param id the primary key
	 * @throws NoSuchObjectException
	 */
	public static OrganizationDetail findByKey(Long id)
			throws NoSuchObjectException
	{
		// Logically deleted rows are included, so a soft-deleted detail is still found by its key.
		ObjectQuery<OrganizationDetail> request = new ObjectQuery(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		request.setShowLogicalDeletes(true);
		List objects = request.where(expression).execute();
		
		// No match raises the checked NoSuchObjectException; more than one match for a primary key
		// is treated as a broken invariant and raises an unchecked exception.
		if ( objects.size() == 0 )
			throw new NoSuchObjectException(OrganizationDetail.class, "[" + id + "]");
		else if ( objects.size() > 1 )
			throw new RuntimeException("More than one "
									   + "com.jalvolio.model.org.OrganizationDetail"
									   + " found with key "
									   + "[" + id + "]"
									   + "!");
		
		return (OrganizationDetail) objects.get(0);
	}


	/** Attribute selectors backing the static factory methods. */
	private static final OrganizationDetailAttributes ATTRIBUTES = new OrganizationDetailAttributes();
	

	/**
	 * Selector for paths through the country relationship, for use in query expressions.
	 */
	public static CountryAttributes country()
	{
		return ATTRIBUTES.country();
	}
	
	public static StateAttributes state()
	{
		return ATTRIBUTES.state();
	}
	
	
	
	
	
	
	
	public static final Attribute EMAIL = DEFINITION.getAttribute("email");


	/**
	 * The organization's email.<p>
	 * @return the String associated with Organization.  May be null.
	 */
	public String getEmail()
	{
		return (String) getValue(EMAIL, false);
	}

	/**
	 * @see #getEmail
	 */
	public void setEmail(String email)
	{
		setValue(EMAIL, email, false);
	}





	public static final Attribute HOME_PAGE = DEFINITION.getAttribute("homePage");


	/**
	 * The organization's home page.<p>
	 * @return the String associated with Organization.  May be null.
	 */
	public String getHomePage()
	{
		return (String) getValue(HOME_PAGE, false);
	}

	/**
	 * @see #getHomePage
	 */
	public void setHomePage(String homePage)
	{
		setValue(HOME_PAGE, homePage, false);
	}

	//OrganizationModule
	public static final Attribute ORGANIZATION_MODULE = DEFINITION.getAttribute("organizationModule");

	/**
	 * The organizationModule.  
	 * 
	 *
	 */
	public String getOrganizationModule()
	{
	  return (String) getValue(ORGANIZATION_MODULE, false);
	}

	
	public void setOrganizationModule(String organizationModule)	
	{
	  setValue(ORGANIZATION_MODULE, organizationModule, false);	
	}
	
	
	//Applications
	public static final Attribute ORG_APPS = DEFINITION.getAttribute("orgApps");

	/**
	 * The supported applications.  
	 * 
	 *
	 */
	public String getOrgApps()
	{
	  return (String) getValue(ORG_APPS, false);
	}

	
	public void setOrgApps(String orgApps)	
	{
	  setValue(ORG_APPS, orgApps, false);	
	}


	
	
	
	
	
	
	
	
	
	
	/**
	 * Attribute resolved by name like the others; its values are stored and returned unchanged.
	 */
	public static final Attribute SSO_ID = DEFINITION.getAttribute("ssoId");

	public String getSsoId()
	{
	  return (String) getValue(SSO_ID, false);
	}

	
	public void setSsoId(String ssoId)	
	{
	  setValue(SSO_ID, ssoId, false);	
	}
	
	public static final Attribute SCOPE = DEFINITION.getAttribute("scope");

	public String getScope()
	{
	  return (String) getValue(SCOPE, false);
	}

	
	public void setScope(String scope)	
	{
	  setValue(SCOPE, scope, false);	
	}
	
	public static final Attribute ADDRESS_TYPE = DEFINITION.getAttribute("addressType");

	public String getAddressType()
	{
	  return (String) getValue(ADDRESS_TYPE, false);
	}

	
	public void setAddressType(String addressType)	
	{
	  setValue(ADDRESS_TYPE, addressType, false);	
	}
	
	
	/**
	 * Metadata handle for the derived set; the getter below does not read it but derives the set
	 * from orgApps.
	 */
	public static final Attribute ASSIGNED_ORGANIZATION_APPLICATIONS = DEFINITION.getAttribute("assignedOrganizationApplications");

	/**
	 * Splits the comma-separated orgApps on commas and trims each part; the LinkedHashSet keeps
	 * first-seen order and drops duplicates, so "A, B,A" gives [A, B].
	 */
	public Set<String> getAssignedOrganizationApplications()
	{
		List<String> modules = StringUtil.trimElements(StringUtil.toList(getOrgApps(), ","));
		return new LinkedHashSet<String>(modules);
	}

	/**
	 * Counts distinct trimmed entries, so repeated names in orgApps are counted once.
	 */
	public int getAssignedOrganizationApplicationCount()
	{
		return getAssignedOrganizationApplications().size();
	};
	

	/**
	 * Metadata handle for the derived set; the getter below derives the values from
	 * organizationModule.
	 */
	public static final Attribute ASSIGNED_ORGANIZATION_MODULES = DEFINITION.getAttribute("assignedOrganizationModules");
		
	

	public int getAssignedOrganizationModuleCount()
	{
		return getAssignedOrganizationModules().size();
	};
	
	/**
	 * Same parsing as the applications set, applied to organizationModule: "X ,Y" gives [X, Y].
	 */
	public Set<String> getAssignedOrganizationModules()
	{
		List<String> modules = StringUtil.trimElements(StringUtil.toList(this.getOrganizationModule(), ","));
		return new LinkedHashSet<String>(modules);
	}
	
	
}
