/*
 * Represents a city as a persistent object with a name, a set of postal codes, a state, a country,
 * audit dates, a creating user and a numeric record state. Attribute handles are resolved by name
 * from the metadata definition when the class loads, and the accessors read and write through the
 * inherited getValue and setValue. The postal-code helpers all work on the live set returned by
 * getPostalcodes, so changes made through them alter the value held by this object. Static methods
 * build object or attribute queries, a named query over all cities, and a key lookup that raises
 * an exception unless exactly one row matches.
 */
package com.jalvolio.model;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.CityAttributes;
import com.jalvolio.model.attributes.CountryAttributes;
import com.jalvolio.model.attributes.PostalCodeAttributes;
import com.jalvolio.model.attributes.StateAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class City extends Persistent {

    /**
     * DEFINITION has to be initialised before every Attribute constant, because each one is
     * derived from it during class initialisation in textual order.
     */
    public static final BusinessObjectDefinition<City> DEFINITION = (BusinessObjectDefinition<City>) MetadataManager.getInstance().getType(
            "com.jalvolio.model.City");

    private static final CityAttributes ATTRIBUTES = new CityAttributes();

    public static final Attribute ID = DEFINITION.getAttribute("id");

    public static final Attribute NAME = DEFINITION.getAttribute("name");

    public static final Attribute POSTALCODES = DEFINITION.getAttribute("postalcodes");

    public static final Attribute STATE = DEFINITION.getAttribute("state");

    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

    /**
     * The id is kept in a plain field, unlike the other attributes, which are stored through
     * setValue.
     */
    private Long _id;

    // Class can not be instantiated directly.
    protected City() {
        super();
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        _id = id;
    }

    public String getName() {
        return (String) getValue(NAME, false);
    }

    public void setName(String name) {
        setValue(NAME, name, false);
    }

    /**
     * Counts by taking the size of the current postal-code set, so the count follows any add or
     * remove immediately.
     */
    public int getPostalcodeCount() {
        return getPostalcodes().size();
    }

    /**
     * Keeps both sides of the relation: the postal code is pointed at this city first, and then it
     * joins the set.
     */
    public void addPostalcode(PostalCode postalcode) {
        postalcode.setCity(this);
        // The contains check skips a second add of a postal code that is already present. Its city
        // reference is still reassigned on every call.
        if (!getPostalcodes().contains(postalcode)) {
            getPostalcodes().add(postalcode);
        }
    }

    /**
     * Only drops the postal code from this city's set. The postal code's own city reference is
     * left as it was.
     */
    public void removePostalcode(PostalCode postalcode) {
        getPostalcodes().remove(postalcode);
    }

    /**
     * Clears the live set in place and does not touch each postal code's city reference.
     */
    public void removeAllPostalcodes() {
        getPostalcodes().clear();
    }

    /**
     * Returns the set held for the attribute, not a copy made here, which is why the add and
     * remove helpers can change it directly.
     */
    public Set<PostalCode> getPostalcodes() {
        return (Set<PostalCode>) getValue(POSTALCODES, false);
    }

    /**
     * Protected, so outside callers change the collection through the add and remove helpers
     * instead of replacing it.
     */
    protected void setPostalcodes(Set<PostalCode> postalcodes) {
        setValue(POSTALCODES, postalcodes, false);
    }

    public State getState() {
        return (State) getValue(STATE, false);
    }

    public void setState(State state) {
        setValue(STATE, state, false);
    }

    public Date getCreationDate() {
        return (Date) getValue(CREATION_DATE, false);
    }

    public void setCreationDate(Date creationDate) {
        setValue(CREATION_DATE, creationDate, false);
    }

    public Date getModificationDate() {
        return (Date) getValue(MODIFICATION_DATE, false);
    }

    public void setModificationDate(Date modificationDate) {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }

    public ApplicationUser getCreatedBy() {
        return (ApplicationUser) getValue(CREATED_BY, false);
    }

    public void setCreatedBy(ApplicationUser createdBy) {
        setValue(CREATED_BY, createdBy, false);
    }

    public Double getRecordState() {
        return (Double) getValue(RECORD_STATE, false);
    }

    public void setRecordState(Double recordState) {
        setValue(RECORD_STATE, recordState, false);
    }

    public static PostalCodeAttributes postalcodes() {
        return ATTRIBUTES.postalcodes();
    }

    public static StateAttributes state() {
        return ATTRIBUTES.state();
    }

    public static ApplicationUserAttributes createdBy() {
        return ATTRIBUTES.createdBy();
    }

    public static ObjectQuery<City> select() {
        return new ObjectQuery<City>(DEFINITION);
    }

    /**
     * Builds the same query as select() and only adds a display name for it.
     */
    public static ObjectQuery<City> selectAllCities() {
        ObjectQuery<City> selectAllQuery = City.select();
        // The name comes from the ALL_OBJECTS message filled with the type's plural label taken
        // from the metadata definition.
        selectAllQuery.setName(Message.ALL_OBJECTS.args(City.DEFINITION.getPlural()));
        return selectAllQuery;
    }

    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * Resolves one city by id and throws unless the query returns exactly one row.
     */
    public static City findByKey(Long id) throws NoSuchObjectException {
        ObjectQuery<City> request = new ObjectQuery<City>(DEFINITION);
        Expression expr = ID.isEqualTo(id);
        // Logical-delete visibility is turned on for this lookup, so it can return rows that other
        // queries would leave out.
        request.setShowLogicalDeletes(true);
        List objects = request.where(expr).execute();
        // With no match the caller gets NoSuchObjectException carrying the id, for example "[7]".
        if (objects.size() == 0) {
            throw new NoSuchObjectException(City.class, "[" + id + "]");
        }
        // More than one row for a key is rejected with an unchecked exception rather than
        // returning any of the rows.
        if (objects.size() > 1) {
            throw new RuntimeException("More than one com.jalvolio.model.City found with key [" + id + "]" + "!");
        }
        return (City) objects.get(0);
    }

    public boolean equals(Object object) {
        return super.equals(object);
    }

    public int hashCode() {
        return super.hashCode();
    }

    /**
     * The display text is the bare name, so a city with no name set displays as null.
     */
    public String toDisplay() {
        return getName();
    }

/**
 * COUNTRY is initialised after DEFINITION in textual order, so the handle is ready before any
 * accessor can run.
 */
public final static Attribute COUNTRY = DEFINITION.getAttribute("country");

public Country getCountry() {
    return (Country) getValue(COUNTRY, false);
}

public void setCountry(Country country) {
    setValue(COUNTRY, country, false);
}

public static CountryAttributes country() {
    return ATTRIBUTES.country();
}

}
