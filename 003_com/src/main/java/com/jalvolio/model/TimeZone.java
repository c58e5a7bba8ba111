package com.jalvolio.model;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.personalization.general.TimeZonePreference;
import com.jalvolio.util.StringUtil;

import java.util.List;

/**
 * Model class for time zones.
 * Used for displaying regional timezones.
 */
@SuppressWarnings("serial")
public class TimeZone extends Persistent {

    // Preference for the time zone to display on the UI
    public static final TimeZonePreference TIME_ZONE_PREFERENCE = new TimeZonePreference();
    
    // Array of java timezone ids
    public static String[] javaTimeZoneIds = java.util.TimeZone.getAvailableIDs();
    
    // Business object definitions and attributes
    public static final BusinessObjectDefinition<TimeZone> DEFINITION = (BusinessObjectDefinition<TimeZone>) MetadataManager.getInstance().getType("com.jalvolio.model.TimeZone");
    /**
     * The attribute names must match those declared in the metadata for this type; a mismatch
     * surfaces when the class is first initialised, not at compile time.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute REGION = DEFINITION.getAttribute("region");
    public static final Attribute UTC_OFFSET = DEFINITION.getAttribute("utcOffset");
    
    protected TimeZone () {}
    
    //
    // >>> Primary Key
    //
    
    private Long _id;    
    
    public Long getId() {
        return _id;
    }
    
    public void setId(Long id) {
        _id = id;
    }
    
    //
    // <<< Primary Key
    //

    public String getName() {
        return (String) getValue(NAME, false);
    }
    
    public void setName(String name) {
        setValue(NAME, name, false);
    }

    public String getRegion() {
        return (String) getValue(REGION, false);
    }
    
    public void setRegion(String region) {
        setValue(REGION, region, false);
    }

    public Double getUtcOffset() {
        return (Double) getValue(UTC_OFFSET, false);
    }
    
    public void setUtcOffset(Double utcOffset) {
        setValue(UTC_OFFSET, utcOffset, false);
    }

    //
    // >>> Queries
    //
    
    /**
     * Get a query object for querying for all TimeZones.
     * 
     * @return an empty TimeZone query object
     */
    public static ObjectQuery<TimeZone> select() {
        return new ObjectQuery<TimeZone>(DEFINITION);
    }
 
    /**
     * Get a query object for selecting a single attribute
     * of all TimeZones.
     *     
     * @param selectedAttr
     *            the attribute to be selected
     * @return an AttributeQuery with the selected
     *         attribute 
     */
    public static AttributeQuery select(Attribute selectedAttr) {
        return new AttributeQuery(DEFINITION, selectedAttr);
    }
    
  
    /**
     * Retrieve an object based upon its primary key.
     *     
     * @param id the primary key of the object being retrieved
     * 
     * @return TimeZone the object matching the specified key
     * 
     * @throws NoSuchObjectException if no object exists with the specified key   
     */
    public static TimeZone findByKey(Long id) throws NoSuchObjectException {
        // Logical deletes are included, so a time zone that has been logically deleted is still
        // returned by its key.
        ObjectQuery<TimeZone> request =
            new ObjectQuery<TimeZone>(DEFINITION);

        // add the qualifier for the key
        Expression expression = ID.isEqualTo(id);

        // dont exclude the logical deletes
        request.setShowLogicalDeletes(true);

        // add the qualifier
        List objects = request.where(expression).execute();

        // no objects found
        if (objects.size() == 0) {
            // An empty result is reported as a checked exception; more than one row for a primary
            // key is treated as a data error and raised unchecked.
            throw new NoSuchObjectException(TimeZone.class, "[" + id + "]");

            // multiple objects found
        } else if (objects.size() > 1) {
            throw new RuntimeException("More than one " + TimeZone.class.getCanonicalName()
                    + " found with key [" + id + "]!");
        }

        // return the matching object
        return (TimeZone)objects.get(0);
    }
    //
    // <<< Queries
    //

    /**
     * Equality as defined by the persistent base class
     */
    @Override
    public boolean equals(Object o) {
        // default behavior
        return super.equals(o);
    }
    
    /**
     * Hash code as defined by the persistent base class
     */
    @Override
    public int hashCode() {
        // default behavior
        return super.hashCode();
    }

    /**
     * Return timezone name of the form [REGION]/[NAME] with spaces in the name
     * replaced by underscores, for example: America/New_York
     * 
     */
    @Override
    public String toDisplay() {
        StringBuffer sb = new StringBuffer();
        // Spaces in the name become underscores so the result reads like a Java zone id, e.g.
        // region "America" and name "New York" give "America/New_York". A null name throws here.
        sb.append(getRegion()).append('/').append(getName().replaceAll(" ", "_"));
        return sb.toString();
    }

 
    /**
     * Returns the TimeZone identified by the combination of region + name,
     * or null unless exactly one matches.
     * 
     * @param region
     * @param name
     * @return TimeZone
     */
    public static TimeZone findByRegionAndName(String region, String name) {
        TimeZone timeZone = null;
        // Both name and region must match; unlike findByKey, this query does not ask for logical
        // deletes to be shown.
        List<TimeZone> timeZones = TimeZone.select().where(NAME.isEqualTo(name)).and(REGION.isEqualTo(region)).execute();
        // Zero or several matches both yield null, so callers cannot tell a missing zone from an
        // ambiguous one.
        if (timeZones.size() == 1) {
            timeZone = timeZones.get(0);
        }
        return timeZone;
    }
    
    /**
     * Returns a TimeZone by its string representation of the form, [Region]/[TimeZone Name].
     *
     * @param timeZoneString the concatenation of Region and user friendly time zone name
     * (e.g. "America/New_York" represents a timezone in the region "America" and with time zone name "New York")
     * @return TimeZone
     */
    public static TimeZone valueOf(String timeZoneString) {
        if (StringUtil.isEmptyString(timeZoneString)) {
            return null;
        }

        // Only the first slash splits region from name, so "America/Argentina/Salta" gives region
        // "America" and name "Argentina/Salta".
        int slashNdx = timeZoneString.indexOf("/");
        // A leading slash (index 0), no slash (index -1) or a trailing slash all give null, so
        // neither part is ever empty.
        if (slashNdx > 0 && slashNdx != timeZoneString.length() - 1) {
            String timeZoneRegion = timeZoneString.substring(0, slashNdx);
            String timeZoneName = timeZoneString.substring(slashNdx + 1);

            // remove any parenthesized suffix from the name
            int parenNdx = timeZoneName.indexOf(" (");
            // A suffix such as " (GMT-5)" is dropped, so "America/New_York (GMT-5)" is looked up
            // as name "New York".
            if (parenNdx >= 0) {
                timeZoneName = timeZoneName.substring(0, parenNdx);
            }

            // Reverses toDisplay: underscores go back to spaces before the lookup.
            timeZoneName = timeZoneName.replaceAll("_", " ");

            // find timezone by region and name
            return findByRegionAndName(timeZoneRegion, timeZoneName);

        } else {
            return null;
        }
    }
    
    /**
     * Determines if the provided string representation is a valid time zone id.
     * String representation must match 1 of the java.util.TimeZone ids. Returns true if the 
     * provided string matches a timezone id, returns false otherwise.
     * 
     *  @param userTimeZoneId The time zone id to test
     *  @return Boolean
     */
    public static Boolean isValidJavaTimeZoneId(String userTimeZoneId){
        // loop through list of java timezone ids - return true if found
        for(String id : javaTimeZoneIds){
            // Exact, case-sensitive match against the ids the JVM reported when this class was
            // loaded; a null argument returns false.
            if(id.equals(userTimeZoneId)){
                return true;                    
            }
        }
        
        return false; // not found
    }
    
}
