/*
 * Persistent record with a name and a short name, a Country, a creator, creation and modification
 * dates, a Double recordState and a set of City objects. Attribute handles come from the metadata
 * definition at class load, and every property except the id is read and written through
 * Persistent's getValue and setValue. setShortName also fills the name when none is set, and
 * addCity points each added city's back reference at this object. Static queries build fresh
 * ObjectQuery or AttributeQuery instances over the definition, and findByKey returns exactly one
 * match.
 */
package com.jalvolio.model;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.CityAttributes;
import com.jalvolio.model.attributes.CountryAttributes;
import com.jalvolio.model.attributes.StateAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;
import java.util.Set;

@SuppressWarnings("serial")
public class State extends Persistent
{
  /**
   * Declared first because every Attribute constant, including those placed further down among the
   * methods, calls DEFINITION.getAttribute during static initialisation, which runs in textual
   * order.
   */
  public static final BusinessObjectDefinition<State> DEFINITION = (BusinessObjectDefinition<State>)
      MetadataManager.getInstance().getType(State.class.getName());

  private static final StateAttributes ATTRIBUTES = new StateAttributes();

  //==========
  // Attributes
  //==========

  public static final Attribute ID = DEFINITION.getAttribute("id");

  public static final Attribute NAME = DEFINITION.getAttribute("name");

  public static final Attribute SHORT_NAME = DEFINITION.getAttribute("shortName");

  /**
   * The id is a plain field, outside getValue and setValue.
   */
  private Long _id;

  protected State()
  {
  }

  public Long getId()
  {
    return _id;
  }

  public void setId(Long id)
  {
    _id = id;
  }

  public String getName()
  {
    return (String) getValue(NAME, false);
  }

  /**
   * Changes State's name.
   *
   * @param name State's new name.
   */
  public void setName(String name)
  {
    setValue(NAME, name, false);
  }

  public String getShortName()
  {
    return (String) getValue(SHORT_NAME, false);
  }

  /**
   * Changes State's short name. If State's name has not been set yet,
   * it is set to the short name too.
   *
   * @param shortName State's new short name.
   */
  public void setShortName(String shortName)
  {
    // The short name is stored first, and the name is filled only while getName() is null: on a
    // new State, setShortName("NY") sets the name to "NY", and a later setShortName("NJ") leaves
    // the name at "NY".
    setValue(SHORT_NAME, shortName, false);

    if (getName() == null)
    {
      setName(shortName);
    }
  }
  
  //==========
  // Queries
  //==========

  public static ObjectQuery<State> select()
  {
    return new ObjectQuery<State>(DEFINITION);
  }

  /**
   * Same query as select(), but named with the ALL_OBJECTS message built from the definition's
   * plural label.
   */
  public static ObjectQuery<State> selectAllStates()
  {
    ObjectQuery<State> selectAllQuery = State.select();
    selectAllQuery.setName(Message.ALL_OBJECTS.args(DEFINITION.getPlural()));
    return selectAllQuery;
  }

  public static AttributeQuery select(Attribute attribute)
  {
    return new AttributeQuery(DEFINITION, attribute);
  }

  public static State findByKey(Long id) throws NoSuchObjectException
  {
    ObjectQuery<State> request = new ObjectQuery<State>(DEFINITION);
    Expression namePred = ID.isEqualTo(id);
    // Turned on before execution, so this lookup runs with the flag that plain select() queries
    // leave unset.
    request.setShowLogicalDeletes(true);
    List<State> objects = request.where(namePred).execute();

    // With id 5 and no match the NoSuchObjectException carries "[5]"; more than one match raises
    // an unchecked RuntimeException instead of choosing one.
    if (objects.isEmpty())
    {
      throw new NoSuchObjectException(State.class, "[" + id + "]");
    }
    else if (objects.size() > 1)
    {
      throw new RuntimeException("More than one " + State.class.getName() +
              " found with key [" + id + "]" + "!");
    }

    return objects.get(0);
  }

  //==========
  // Object overrides
  //==========

  @Override
  public boolean equals(Object o)
  {
    return super.equals(o);
  }

  @Override
  public int hashCode()
  {
    return super.hashCode();
  }

  @Override
  public String toDisplay()
  {
    // The display text is only the name, so it is null whenever the stored name is null.
    return getName();
  }

  /**
   * Still initialised after DEFINITION despite sitting among the methods, because static fields
   * initialise in textual order.
   */
  public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

  public ApplicationUser getCreatedBy()
  {
    return (ApplicationUser) getValue(CREATED_BY, false);
  }

  public void setCreatedBy(ApplicationUser createdBy)
  {
    setValue(CREATED_BY, createdBy, false);
  }

  public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

  public Date getCreationDate()
  {
    return (Date) getValue(CREATION_DATE, false);
  }

  public void setCreationDate(Date creationDate)
  {
    setValue(CREATION_DATE, creationDate, false);
  }

  public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

  public Date getModificationDate()
  {
    return (Date) getValue(MODIFICATION_DATE, false);
  }

  public void setModificationDate(Date modificationDate)
  {
    setValue(MODIFICATION_DATE, modificationDate, false);
  }
  
  public static final Attribute COUNTRY = DEFINITION.getAttribute("country");

  public Country getCountry()
  {
    return (Country) getValue(COUNTRY, false);
  }

  public void setCountry(Country country)
  {
    setValue(COUNTRY, country, false);
  }
  
  public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");

  public Double getRecordState()
  {
    return (Double) getValue(RECORD_STATE, false);
  }

  public void setRecordState(Double recordState)
  {
    setValue(RECORD_STATE, recordState, false);
  }
  
  public static final Attribute CITIES = DEFINITION.getAttribute("cities");

  /**
   * Assumes getCities() returns a non-null set; the count is that set's size.
   */
  public int getCityCount()
  {
    return getCities().size();
  }

  public void addCity(City city)
  {
    // The back reference is set before the membership check, so adding the same city twice points
    // it at this State both times but leaves it in the set once, as decided by the set's own
    // contains.
    city.setState(this);
    if (!getCities().contains(city))
    {
      getCities().add(city);
    }
  }

  /**
   * Only the set changes; the removed city's own state reference stays as it was, and
   * removeAllCities leaves every city's reference the same way.
   */
  public void removeCity(City city)
  {
    getCities().remove(city);
  }

  public void removeAllCities()
  {
    getCities().clear();
  }

  /**
   * Unchecked cast: the elements are not verified as City until they are read.
   */
  @SuppressWarnings("unchecked")
  public Set<City> getCities()
  {
    return (Set<City>) getValue(CITIES, false);
  }

  /**
   * Protected, so code outside the package and subclasses changes membership through addCity,
   * removeCity and removeAllCities rather than replacing the whole set.
   */
  protected void setCities(Set<City> city)
  {
    setValue(CITIES, city, false);
  }

  //==========
  // Attributes
  //==========

  public static ApplicationUserAttributes createdBy()
  {
    return ATTRIBUTES.createdBy();
  }
  
  public static CountryAttributes country()
  {
    return ATTRIBUTES.country();
  }

  //==========
  // Navigation
  //==========

  public static CityAttributes cities()
  {
    return ATTRIBUTES.cities();
  }  
}
