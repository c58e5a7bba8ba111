package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.CountryAttributes;
import com.jalvolio.model.attributes.DataSourceAttributes;
import com.jalvolio.model.attributes.RegionAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.List;
import java.util.Set;

public class Region extends Persistent implements Hierarchy {

	//fields for persistence
	public static final String TYPE_REGION = "region";
	/**
	 * Every attribute constant below is looked up through DEFINITION, so this field must stay
	 * declared first; static fields initialise in source order, and any constant moved above it
	 * would see a null DEFINITION.
	 */
	public static final BusinessObjectDefinition<Region> DEFINITION = (BusinessObjectDefinition<Region>)MetadataManager.getInstance().getType("com.jalvolio.model.Region");
	private static final RegionAttributes ATTRIBUTES = new RegionAttributes();
	public static final Attribute ID = DEFINITION.getAttribute("id");
	public static final Attribute CHILDREN = DEFINITION.getAttribute("children");
	public static final Attribute CODE = DEFINITION.getAttribute("code");
	public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
	public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	public static final Attribute DATA_SOURCE = DEFINITION.getAttribute("dataSource");
	public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
	public static final Attribute DUPLICATE_OF = DEFINITION.getAttribute("duplicateOf");
	public static final Attribute DUPLICATES = DEFINITION.getAttribute("duplicates");
	public static final Attribute LEVEL = DEFINITION.getAttribute("level");
	public static final Attribute LEVEL1 = DEFINITION.getAttribute("level1");
	public static final Attribute LEVEL2 = DEFINITION.getAttribute("level2");
	public static final Attribute LEVEL3 = DEFINITION.getAttribute("level3");
	public static final Attribute LEVEL4 = DEFINITION.getAttribute("level4");
	public static final Attribute LEVEL5 = DEFINITION.getAttribute("level5");
	public static final Attribute LEVEL6 = DEFINITION.getAttribute("level6");
	public static final Attribute LEVEL7 = DEFINITION.getAttribute("level7");
	public static final Attribute LEVEL8 = DEFINITION.getAttribute("level8");
	public static final Attribute LEVEL9 = DEFINITION.getAttribute("level9");
	public static final Attribute LEVEL10 = DEFINITION.getAttribute("level10");
	public static final Attribute MASTER_RECORD = DEFINITION.getAttribute("masterRecord");
	public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
	public static final Attribute NAME = DEFINITION.getAttribute("name");
	public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
	public static final Attribute PARENT = DEFINITION.getAttribute("parent");
	public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
	public static final Attribute SOURCE_RECORDS = DEFINITION.getAttribute("sourceRecords");
	public static final Attribute STATUS = DEFINITION.getAttribute("status");
	public static final Attribute TYPE = DEFINITION.getAttribute("type");
	private java.lang.Long _id;
	
	//magic methods below
	public Long getId() {
		return _id;
	}

	public void setId(Long id) {
		_id = id;
	}

	/**
	 * Returns the number of Children instances the Region object has
	 * 
	 * @return
	 */
	public int getChildrenCount() {
		// Counts the same set that getChildren returns, so a child added twice still counts once.
		return getChildren().size();
	}

	/**
	 * Adds a Children instance to the Region object list
	 * 
	 * @param children
	 */
	public void addChildren(Region children) {
		children.setParent(this);		
		if(!getChildren().contains(children)) {
			getChildren().add(children);
		}
	}

	/**
	 * Removes a Children instance from the Region object list
	 * @param children
	 */
	public void removeChildren(Region children) {
		// Only drops the child from this set; the child's parent value stays as it was.
		getChildren().remove(children);
	}

	/**
	 * Clears all the Children instances from the Region object
	 */
	public void removeAllChildren() {
		// Empties the set without touching each child's parent value.
		getChildren().clear();
	}

	/**
	 * @return Returns the children.
	 */
	@Override
	public Set<Region> getChildren() {
		// Returns the stored set itself, so add and remove calls on the result change this
		// region's children directly.
		return (Set<Region>)getValue(CHILDREN,false);
	}

	/**
	 * @param children The children to set.
	 */
	protected void setChildren(final Set<Region> children) {
		setValue(CHILDREN , children,false);
	}

	/**
	 * @return Returns the code.
	 */
	public String getCode() {
		return (String)getValue(CODE,false);
	}

	/**
	 * @param code The code to set.
	 */
	public void setCode(final String code) {
		setValue(CODE , code,false);
	}

	/**
	 * @return Returns the createdBy.
	 */
	public ApplicationUser getCreatedBy() {
		return (ApplicationUser)getValue(CREATED_BY,false);
	}

	/**
	 * @param createdBy The createdBy to set.
	 */
	public void setCreatedBy(final ApplicationUser createdBy) {
		setValue(CREATED_BY , createdBy,false);
	}

	/**
	 * @return Returns the creationDate.
	 */
	public java.util.Date getCreationDate() {
		return (java.util.Date)getValue(CREATION_DATE,false);
	}

	/**
	 * @param creationDate The creationDate to set.
	 */
	public void setCreationDate(final java.util.Date creationDate) {
		setValue(CREATION_DATE , creationDate,false);
	}

	/**
	 * @return Returns the dataSource.
	 */
	public DataSource getDataSource() {
		return (DataSource)getValue(DATA_SOURCE,false);
	}

	/**
	 * @param dataSource The dataSource to set.
	 */
	public void setDataSource(final DataSource dataSource) {
		setValue(DATA_SOURCE , dataSource,false);
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return (String)getValue(DESCRIPTION,false);
	}

	/**
	 * @param description The description to set.
	 */
	public void setDescription(final String description) {
		setValue(DESCRIPTION , description,false);
	}

	/**
	 * @return Returns the duplicateOf.
	 */
	public Region getDuplicateOf() {
		return (Region)getValue(DUPLICATE_OF,false);
	}

	/**
	 * @param duplicateOf The duplicateOf to set.
	 */
	public void setDuplicateOf(final Region duplicateOf) {
		setValue(DUPLICATE_OF , duplicateOf,false);
	}

	/**
	 * Returns the number of Duplicates instances the Region object has
	 * 
	 * @return
	 */
	public int getDuplicateCount() {
		return getDuplicates().size();
	}

	/**
	 * Adds a Duplicates instance to the Region object list
	 * 
	 * @param duplicate
	 */
	public void addDuplicate(Region duplicate) {
		duplicate.setDuplicateOf(this);		
		if(!getDuplicates().contains(duplicate)) {
			getDuplicates().add(duplicate);
		}
	}

	/**
	 * Removes a Duplicates instance from the Region object list
	 * @param duplicate
	 */
	public void removeDuplicate(Region duplicate) {
		// The removed duplicate keeps its duplicateOf value.
		getDuplicates().remove(duplicate);
	}

	/**
	 * Clears all the Duplicates instances from the Region object
	 */
	public void removeAllDuplicates() {
		getDuplicates().clear();
	}

	/**
	 * @return Returns the duplicates.
	 */
	public Set<Region> getDuplicates() {
		return (Set<Region>)getValue(DUPLICATES,false);
	}

	/**
	 * @param duplicates The duplicates to set.
	 */
	protected void setDuplicates(final Set<Region> duplicates) {
		setValue(DUPLICATES , duplicates,false);
	}

	/**
	 * @return Returns the level.
	 */
	public Integer getLevel() {
		return (Integer)getValue(LEVEL,false);
	}

	/**
	 * @param level The level to set.
	 */
	public void setLevel(final Integer level) {
		setValue(LEVEL , level,false);
	}

	/**
	 * @return Returns the level1.
	 */
	public Region getLevel1() {
		return (Region)getValue(LEVEL1,false);
	}

	/**
	 * @param level1 The level1 to set.
	 */
	public void setLevel1(final Region level1) {
		setValue(LEVEL1 , level1,false);
	}

	/**
	 * @return Returns the level2.
	 */
	public Region getLevel2() {
		return (Region)getValue(LEVEL2,false);
	}

	/**
	 * @param level2 The level2 to set.
	 */
	public void setLevel2(final Region level2) {
		setValue(LEVEL2 , level2,false);
	}

	/**
	 * @return Returns the level3.
	 */
	public Region getLevel3() {
		return (Region)getValue(LEVEL3,false);
	}

	/**
	 * @param level3 The level3 to set.
	 */
	public void setLevel3(final Region level3) {
		setValue(LEVEL3 , level3,false);
	}

	/**
	 * @return Returns the level4.
	 */
	public Region getLevel4() {
		return (Region)getValue(LEVEL4,false);
	}

	/**
	 * @param level4 The level4 to set.
	 */
	public void setLevel4(final Region level4) {
		setValue(LEVEL4 , level4,false);
	}

	/**
	 * @return Returns the level5.
	 */
	public Region getLevel5() {
		return (Region)getValue(LEVEL5,false);
	}

	/**
	 * @param level5 The level5 to set.
	 */
	public void setLevel5(final Region level5) {
		setValue(LEVEL5 , level5,false);
	}

	/**
	 * @return Returns the level6.
	 */
	public Region getLevel6() {
		return (Region)getValue(LEVEL6,false);
	}

	/**
	 * @param level6 The level6 to set.
	 */
	public void setLevel6(final Region level6) {
		setValue(LEVEL6 , level6,false);
	}

	/**
	 * @return Returns the level7.
	 */
	public Region getLevel7() {
		return (Region)getValue(LEVEL7,false);
	}

	/**
	 * @param level7 The level7 to set.
	 */
	public void setLevel7(final Region level7) {
		setValue(LEVEL7 , level7,false);
	}

	/**
	 * @return Returns the level8.
	 */
	public Region getLevel8() {
		return (Region)getValue(LEVEL8,false);
	}

	/**
	 * @param level8 The level8 to set.
	 */
	public void setLevel8(final Region level8) {
		setValue(LEVEL8 , level8,false);
	}

	/**
	 * @return Returns the level9.
	 */
	public Region getLevel9() {
		return (Region)getValue(LEVEL9,false);
	}

	/**
	 * @param level9 The level9 to set.
	 */
	public void setLevel9(final Region level9) {
		setValue(LEVEL9 , level9,false);
	}

	/**
	 * @return Returns the level10.
	 */
	public Region getLevel10() {
		return (Region)getValue(LEVEL10,false);
	}

	/**
	 * @param level10 The level10 to set.
	 */
	public void setLevel10(final Region level10) {
		setValue(LEVEL10 , level10,false);
	}

	/**
	 * @return Returns the masterRecord.
	 */
	public Region getMasterRecord() {
		return (Region)getValue(MASTER_RECORD,false);
	}

	/**
	 * @param masterRecord The masterRecord to set.
	 */
	public void setMasterRecord(final Region masterRecord) {
		setValue(MASTER_RECORD , masterRecord,false);
	}

	/**
	 * @return Returns the modificationDate.
	 */
	public java.util.Date getModificationDate() {
		return (java.util.Date)getValue(MODIFICATION_DATE,false);
	}

	/**
	 * @param modificationDate The modificationDate to set.
	 */
	public void setModificationDate(final java.util.Date modificationDate) {
		setValue(MODIFICATION_DATE , modificationDate,false);
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return (String)getValue(NAME,false);
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(final String name) {
		setValue(NAME , name,false);
	}

	/**
	 * @return Returns the ownerAccount.
	 */
	public ApplicationAccount getOwnerAccount() {
		return (ApplicationAccount)getValue(OWNER_ACCOUNT,false);
	}

	/**
	 * @param ownerAccount The ownerAccount to set.
	 */
	public void setOwnerAccount(final ApplicationAccount ownerAccount) {
		setValue(OWNER_ACCOUNT , ownerAccount,false);
	}

	/**
	 * @return Returns the parent.
	 */
	public Region getParent() {
		return (Region)getValue(PARENT,false);
	}

	/**
	 * @param parent The parent to set.
	 */
	public void setParent(final Region parent) {
		setValue(PARENT , parent,false);
	}

	/**
	 * @return Returns the recordState.
	 */
	public Integer getRecordState() {
		return (Integer)getValue(RECORD_STATE,false);
	}

	/**
	 * @param recordState The recordState to set.
	 */
	public void setRecordState(final Integer recordState) {
		setValue(RECORD_STATE , recordState,false);
	}

	/**
	 * Returns the number of SourceRecords instances the Region object has
	 * 
	 * @return
	 */
	public int getSourceRecordCount() {
		return getSourceRecords().size();
	}

	/**
	 * Adds a SourceRecords instance to the Region object list
	 * 
	 * @param sourceRecord
	 */
	public void addSourceRecord(Region sourceRecord) {
		sourceRecord.setMasterRecord(this);		
		if(!getSourceRecords().contains(sourceRecord)) {
			getSourceRecords().add(sourceRecord);
		}
	}

	/**
	 * Removes a SourceRecords instance from the Region object list
	 * @param sourceRecord
	 */
	public void removeSourceRecord(Region sourceRecord) {
		// The removed record keeps its masterRecord value.
		getSourceRecords().remove(sourceRecord);
	}

	/**
	 * Clears all the SourceRecords instances from the Region object
	 */
	public void removeAllSourceRecords() {
		getSourceRecords().clear();
	}

	/**
	 * @return Returns the sourceRecords.
	 */
	public Set<Region> getSourceRecords() {
		return (Set<Region>)getValue(SOURCE_RECORDS,false);
	}

	/**
	 * @param sourceRecords The sourceRecords to set.
	 */
	protected void setSourceRecords(final Set<Region> sourceRecords) {
		setValue(SOURCE_RECORDS , sourceRecords,false);
	}

	/**
	 * @return Returns the status.
	 */
	public String getStatus() {
		return (String)getValue(STATUS,false);
	}

	/**
	 * @param status The status to set.
	 */
	public void setStatus(final String status) {
		setValue(STATUS , status,false);
	}

	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return (String)getValue(TYPE,false);
	}

	/**
	 * @param type The type to set.
	 */
	public void setType(final String type) {
		setValue(TYPE , type,false);
	}

	/*
	 * Factory methods.
	 */
	public static RegionAttributes children() {
		return ATTRIBUTES.children();
	}

	public static ApplicationUserAttributes createdBy() {
		return ATTRIBUTES.createdBy();
	}

	public static DataSourceAttributes dataSource() {
		return ATTRIBUTES.dataSource();
	}

	public static RegionAttributes duplicateOf() {
		return ATTRIBUTES.duplicateOf();
	}

	public static RegionAttributes duplicates() {
		return ATTRIBUTES.duplicates();
	}

	public static RegionAttributes level1() {
		return ATTRIBUTES.level1();
	}

	public static RegionAttributes level2() {
		return ATTRIBUTES.level2();
	}

	public static RegionAttributes level3() {
		return ATTRIBUTES.level3();
	}

	public static RegionAttributes level4() {
		return ATTRIBUTES.level4();
	}

	public static RegionAttributes level5() {
		return ATTRIBUTES.level5();
	}

	public static RegionAttributes level6() {
		return ATTRIBUTES.level6();
	}

	public static RegionAttributes level7() {
		return ATTRIBUTES.level7();
	}

	public static RegionAttributes level8() {
		return ATTRIBUTES.level8();
	}

	public static RegionAttributes level9() {
		return ATTRIBUTES.level9();
	}

	public static RegionAttributes level10() {
		return ATTRIBUTES.level10();
	}

	public static RegionAttributes masterRecord() {
		return ATTRIBUTES.masterRecord();
	}

	public static ApplicationAccountAttributes ownerAccount() {
		return ATTRIBUTES.ownerAccount();
	}

	public static RegionAttributes parent() {
		return ATTRIBUTES.parent();
	}

	public static RegionAttributes sourceRecords() {
		return ATTRIBUTES.sourceRecords();
	}

	/*
	 * Select methods
	 */
	public static ObjectQuery<Region> select() {
		return new ObjectQuery<Region>(DEFINITION);
	}

	public static AttributeQuery select(final Attribute attribute) {
		return new AttributeQuery(DEFINITION,attribute);
	}

	/**
	 * Returns the unique instance of a Region object mapped in the database with the
	 * given key.
	 *
	 * @param id
	 * @return
	 * @throws NoSuchObjectException
	 */
	public static Region findByKey(java.lang.Long id) throws NoSuchObjectException {
		ObjectQuery<Region> request = new ObjectQuery<Region>(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		request.setShowLogicalDeletes(true);		
		List objects = request.where(expression).execute();
		if(objects.size() == 0) {
			throw new NoSuchObjectException(Region.class, "[" + id + "]");
		} else if(objects.size() > 1) {
			throw new RuntimeException("More than one com.jalvolio.model.Region found with key [" + id + "]!");
		}

		return (Region)objects.get(0);
	}

	/**
	 * @see com.jalvolio.or.Persistent#equals(Object)
	 */
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

	/**
	 * @see com.jalvolio.or.Persistent#hashCode()
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public String toDisplay() {

		StringBuffer sb = new StringBuffer();

		if( getName() == null ) {
			sb.append( getCode()  );
		} else {
			sb.append( getName() );
			sb.append(" (" );
			sb.append( getCode() );
			sb.append( ")" );
		}
		return sb.toString();
	}

	/*
	 * Utility methods below.
	 */

	//fields for persistence
	public static final Attribute ENDING_IP = DEFINITION.getAttribute("endingIp");
	public static final Attribute LATITUDE = DEFINITION.getAttribute("latitude");
	public static final Attribute LONGITUDE = DEFINITION.getAttribute("longitude");
	public static final Attribute TIME_ZONE = DEFINITION.getAttribute("timeZone");
	public static final Attribute STARTING_IP = DEFINITION.getAttribute("startingIp");

	/**
	 * @return Returns the endingIp.
	 */
	public String getEndingIp() {
		return (String)getValue(ENDING_IP,false);
	}

	/**
	 * @param endingIp The endingIp to set.
	 */
	public void setEndingIp(final String endingIp) {
		setValue(ENDING_IP , endingIp,false);
	}

	/**
	 * @return Returns the latitude.
	 */
	public Double getLatitude() {
		return (Double)getValue(LATITUDE,false);
	}

	/**
	 * @param latitude The latitude to set.
	 */
	public void setLatitude(final Double latitude) {
		setValue(LATITUDE , latitude,false);
	}

	/**
	 * @return Returns the longitude.
	 */
	public Double getLongitude() {
		return (Double)getValue(LONGITUDE,false);
	}

	/**
	 * @param longitude The longitude to set.
	 */
	public void setLongitude(final Double longitude) {
		setValue(LONGITUDE , longitude,false);
	}

	/**
	 * @return Returns the timeZone.
	 */
	public String getTimeZone() {
		return (String)getValue(TIME_ZONE,false);
	}

	/**
	 * @param timeZone The timeZone to set.
	 */
	public void setTimeZone(final String timeZone) {
		setValue(TIME_ZONE , timeZone,false);
	}

	/**
	 * @return Returns the startingIp.
	 */
	public String getStartingIp() {
		return (String)getValue(STARTING_IP,false);
	}

	/**
	 * @param startingIp The startingIp to set.
	 */
	public void setStartingIp(final String startingIp) {
		setValue(STARTING_IP , startingIp,false);
	}
	
	protected Region(){}


	@Override
	public void updateParentInfo() {
		Region p = getParent();
		// A region with no parent is a root: its level is 1 and it has no ancestor links.
		if (p == null) {
			//then we're a root level region
			setLevel(1);
			setLevel1(null);
			setLevel2(null);
			setLevel3(null);
			setLevel4(null);
			setLevel5(null);
			setLevel6(null);
			setLevel7(null);
			setLevel8(null);
			setLevel9(null);
			setLevel10(null);
		} else {
			//otherwise, set other level
			setLevel(p.getLevel()+1);
			setLevel1(p.getLevel1());
			setLevel2(p.getLevel2());
			setLevel3(p.getLevel3());
			setLevel4(p.getLevel4());
			setLevel5(p.getLevel5());
			setLevel6(p.getLevel6());
			setLevel7(p.getLevel7());
			setLevel8(p.getLevel8());
			setLevel9(p.getLevel9());
			setLevel10(p.getLevel10());
			setValue("level" + p.getLevel(), p);
		}
		
		//loop through and update down the hierarchy
		for (Region c : getChildren()) {
			c.updateParentInfo();
		}
		
	}


	//fields for persistence
	public static final Attribute VSM_ID = DEFINITION.getAttribute("vsmId");
	
	/**
	 * @return Returns the vsmId.
	 */
	public String getVsmId() {
	  return (String)getValue(VSM_ID,false);
	}

	/**
	 * @param vsmId The vsmId to set.
	 */
	public void setVsmId(final String vsmId) {
	  setValue(VSM_ID , vsmId,false);
	}

	@Override
	public boolean isDescendant(Hierarchy checkParent) {
		if (checkParent == null)
			return false;
		
		Region p = (Region) checkParent;
		
		if (p.equals(this))
			return true;
		
		for (Region n : p.getChildren()) {
			if (isDescendant(n)) 
				return true;
		}
		
		return false;
	}
	
	//fields for persistence
	public static final Attribute COUNTRIES = DEFINITION.getAttribute("countries");
	

	/**
	 * @return Returns the number of countries.
	 */
	public int getCountryCount() {
	  return getCountries().size();
	}

	/**
	 * @param country Adds a Countries instance to the Region object 
	 */
	public void addCountry(final Country country) {
	  country.setRegion(this);    
	  if(!getCountries().contains(country)) {
	    getCountries().add(country);
	  }
	}

	/**
	 * Removes a Countries instance from the Region object list
	 * @param country
	 */
	public void removeCountry(final Country country) {
	  // Leaves the country's region value unchanged.
	  getCountries().remove(country);
	}

	/**
	 * Clears all the Countries instances from the Region object
	 */
	public void removeAllCountries() {
	  getCountries().clear();
	}

	/**
	 * @return Returns the countries.
	 */
	public Set<Country> getCountries() {
	  return (Set<Country>)getValue(COUNTRIES,false);
	}

	/**
	 * @param countries The countries to set.
	 */
	protected void setCountries(final Set<Country> countries) {
	  setValue(COUNTRIES , countries,false);
	}

	/**
	 * @return Returns the countries.
	 */
	public static CountryAttributes countries() {
	  return ATTRIBUTES.countries();
	}

	//fields for persistence
	public static final Attribute MODIFIED_BY = DEFINITION.getAttribute("modifiedBy");
	
	/**
	 * @return Returns the modifiedBy.
	 */
	public ApplicationUser getModifiedBy() {
		return (ApplicationUser)getValue(MODIFIED_BY,false);
	}

	/**
	 * @param modifiedBy The modifiedBy to set.
	 */
	public void setModifiedBy(final ApplicationUser modifiedBy) {
		setValue(MODIFIED_BY , modifiedBy,false);
	}

	/**
	 * @return Returns the modifiedBy.
	 */
	public static ApplicationUserAttributes modifiedBy() {
		return ATTRIBUTES.modifiedBy();
	}

	
	
}
