/*
 * Maps one configuration property row to a Persistent object, keyed by the pair of a configuration
 * id and a property name. The static block resolves the Attribute handles from the type metadata
 * once, and most getters and setters read and write values through those handles. The two key
 * parts live in plain fields instead. Static helpers build ObjectQuery and AttributeQuery
 * instances on the same DEFINITION. findByKey uses them to fetch one row by key, and
 * validateUniqueness uses them to count clashing rows before a first save.
 */
package com.jalvolio.model;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.PropertyAttributes;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.Identity;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

/**
 * A configuration property.
 */
public class Property extends Persistent {
  /**
   * Metadata for the persistent type "com.jalvolio.model.Property"; each Attribute below is
   * looked up by name from it, so a name the metadata does not define leaves that constant as
   * whatever getAttribute returns for an unknown name.
   */
  public static final BusinessObjectDefinition<Property> DEFINITION;
  public static final Attribute CONFIGURATION_ID;
  public static final Attribute PROP_NAME;
  public static final Attribute CURRENT_VALUE;
  public static final Attribute DATE_CREATED;
  public static final Attribute DATE_UPDATED;
  public static final Attribute DEPRECATED;
  public static final Attribute DESCRIPTION;
  public static final Attribute EDITABLE;
  public static final Attribute MAX;
  public static final Attribute MIN;
  public static final Attribute ORIG_VALUE;
  public static final Attribute REQUIRED;
  public static final Attribute TYPE;

  static {
    DEFINITION = (BusinessObjectDefinition)MetadataManager.getInstance().getType("com.jalvolio.model.Property");
    CONFIGURATION_ID = DEFINITION.getAttribute("configurationId");
    PROP_NAME = DEFINITION.getAttribute("propName");
    CURRENT_VALUE = DEFINITION.getAttribute("currentValue");
    DATE_CREATED = DEFINITION.getAttribute("dateCreated");
    DATE_UPDATED = DEFINITION.getAttribute("dateUpdated");
    DEPRECATED = DEFINITION.getAttribute("deprecated");
    DESCRIPTION = DEFINITION.getAttribute("description");
    EDITABLE = DEFINITION.getAttribute("editable");
    MAX = DEFINITION.getAttribute("max");
    MIN = DEFINITION.getAttribute("min");
    ORIG_VALUE = DEFINITION.getAttribute("origValue");
    REQUIRED = DEFINITION.getAttribute("required");
    TYPE = DEFINITION.getAttribute("type");
  }

  /**
   * Unlike the other attributes, which go through getValue and setValue, the two key parts are
   * plain fields; together they form the key that findByKey and validateUniqueness match on.
   */
  private Long _configurationId;
  private String _propName;

  /**
   * Holds the composite key in Identity storage under the same two Attribute handles, so a key can
   * be built and passed around without a full Property.
   */
  public static final class PropertyId extends Identity {
    public Long getConfigurationId() {
      return getLong(CONFIGURATION_ID);
    }

    public void setConfigurationId(Long configurationId) {
      set(CONFIGURATION_ID, configurationId);
    }

    public String getPropName() {
      return getString(PROP_NAME);
    }

    public void setPropName(String propName) {
      set(PROP_NAME, propName);
    }
  }

  public Property() {
    // A new Property starts with type 0.0; the copy constructor also uses 0.0, there through
    // autoboxing of the double literal.
    setType(new Double(0.0));
  }

  public Property(Property that) {
    // setDefaults runs first so the copied values below overwrite whatever defaults it sets; min,
    // max, the date fields and createdBy are not copied, and type is set to 0.0 rather than taken
    // from that.
    setDefaults();

    setConfigurationId(that.getConfigurationId());
    setCurrentValue(that.getCurrentValue());
    setDeprecated(that.isDeprecated());
    setEditable(that.isEditable());
    setOrigValue(that.getOrigValue());
    setPropName(that.getPropName());
    setRequired(that.isRequired());
    setType(0.0);
    setDescription(that.getDescription());
  }

  public Long getConfigurationId() {
    return _configurationId;
  }

  public void setConfigurationId(Long configurationId) {
    _configurationId = configurationId;
  }

  public String getPropName() {
    return _propName;
  }

  public void setPropName(String propName) {
    _propName = propName;
  }

  /**
   * Each getter casts the stored value to the attribute's Java type, so a value of another type
   * stored under the attribute makes the cast throw ClassCastException.
   */
  public String getCurrentValue() {
    return (String)getValue(CURRENT_VALUE, false);
  }

  public void setCurrentValue(String currentValue) {
    setValue(CURRENT_VALUE, currentValue, false);
  }

  public Date getDateCreated() {
    return (Date)getValue(DATE_CREATED, false);
  }

  public void setDateCreated(Date dateCreated) {
    setValue(DATE_CREATED, dateCreated, false);
  }

  public Date getDateUpdated() {
    return (Date)getValue(DATE_UPDATED, false);
  }

  public void setDateUpdated(Date dateUpdated) {
    setValue(DATE_UPDATED, dateUpdated, false);
  }

  public Boolean isDeprecated() {
    return (Boolean)getValue(DEPRECATED, false);
  }

  public void setDeprecated(Boolean deprecated) {
    setValue(DEPRECATED, deprecated, false);
  }

  public String getDescription() {
    return (String)getValue(DESCRIPTION, false);
  }

  public void setDescription(String description) {
    setValue(DESCRIPTION, description, false);
  }

  public Boolean isEditable() {
    return (Boolean)getValue(EDITABLE, false);
  }

  public void setEditable(Boolean editable) {
    setValue(EDITABLE, editable, false);
  }

  public Double getMax() {
    return (Double)getValue(MAX, false);
  }

  public void setMax(Double max) {
    setValue(MAX, max, false);
  }

  public Double getMin() {
    return (Double)getValue(MIN, false);
  }

  public void setMin(Double min) {
    setValue(MIN, min, false);
  }

  public String getOrigValue() {
    return (String)getValue(ORIG_VALUE, false);
  }

  public void setOrigValue(String origValue) {
    setValue(ORIG_VALUE, origValue, false);
  }

  public Boolean isRequired() {
    return (Boolean)getValue(REQUIRED, false);
  }

  public void setRequired(Boolean required) {
    setValue(REQUIRED, required, false);
  }

  public Double getType() {
    return (Double)getValue(TYPE, false);
  }

  public void setType(Double type) {
    setValue(TYPE, type, false);
  }

  /**
   * Retrieves Property with the given key, if any.
   *
   * @param   configurationId
   * @param   propName
   * @return   the Property with the given key.
   * @throws  NoSuchObjectException
   *             if no objects exist with the given key value.
   */
  public static Property findByKey(Long configurationId, java.lang.String propName)
      throws NoSuchObjectException {
    ObjectQuery<Property> request = new ObjectQuery<Property>(DEFINITION);
    Expression expression = CONFIGURATION_ID.isEqualTo(configurationId);
    expression = expression.and(PROP_NAME.isEqualTo(propName));
    // The query is told to show logical deletes, so rows in that state also count as matches for
    // the key.
    request.setShowLogicalDeletes(true);

    List objects = request.where(expression).execute();
    // Exactly one match is expected: for key 7 and "timeout", no rows throws NoSuchObjectException
    // with the text "[7, timeout]", and two or more rows throw an unchecked RuntimeException
    // instead.
    if(objects.size() == 0) {
      throw new NoSuchObjectException(Property.class, "[" + configurationId + ", " + propName + "]");
    }
    else if(objects.size() > 1) {
      throw new RuntimeException("More than one " + Property.class.getName() + " found with key [" + configurationId + ", " + propName + "]" + "!");
    }
    else {
      return (Property)objects.get(0);
    }
  }

  /**
   * Both delegate to Persistent, so equality and hashing stay consistent with each other and with
   * the base class's notion of identity.
   */
  public boolean equals(Object o) {
    return super.equals(o);
  }

  public int hashCode() {
    return super.hashCode();
  }

  /**
    * Gets an ObjectQuery for this object.
    * @return an ObjectQuery for this object.
    */
  public static ObjectQuery<Property> select() {
    return new ObjectQuery<Property>(DEFINITION);
  }

  /**
    * Gets an AttributeQuery for this object.
    * @return an AttributeQuery for this object.
    */
  public static AttributeQuery select (Attribute attribute) {
    return new AttributeQuery(DEFINITION, attribute);
  }

  /**
    * Gets an ObjectQuery for all of the records of this type.
    * @return an ObjectQuery for all of the records of this type.
    */
  public static ObjectQuery<Property> selectAllProperties() {
    // Sorted by property name, and named with the ALL_PROPERTIES message through setName before it
    // is returned.
    ObjectQuery<Property> allProperties = select().orderBy(PROP_NAME);
    allProperties.setName(Message.ALL_PROPERTIES);
    return allProperties;
  }

  /**
   * createdBy() delegates to this single shared instance rather than building a new
   * PropertyAttributes on each call.
   */
  private static final PropertyAttributes ATTRIBUTES = new PropertyAttributes ();
  /**
   * Static initializers run in textual order, so this field and the two below are set after the
   * static block has assigned DEFINITION.
   */
  public static final Attribute CREATION_DATE = DEFINITION.getAttribute ("creationDate");
  public Date getCreationDate() {
    return (Date)getValue(CREATION_DATE, false);
  }
  public void setCreationDate(Date aCreationDate) {
    setValue(CREATION_DATE, aCreationDate, false);
  }
  public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute ("modificationDate");
  public Date getModificationDate() {
    return (Date)getValue(MODIFICATION_DATE, false);
  }
  public void setModificationDate(Date aModificationDate) {
    setValue(MODIFICATION_DATE, aModificationDate, false);
  }
  public static final Attribute CREATED_BY = DEFINITION.getAttribute ("createdBy");
  public ApplicationUser getCreatedBy() {
    return (ApplicationUser)getValue(CREATED_BY, false);
  }
  public void setCreatedBy(ApplicationUser aCreatedBy) {
    setValue(CREATED_BY, aCreatedBy, false);
  }
  public static ApplicationUserAttributes createdBy() {
    return ATTRIBUTES.createdBy();
  }

  /**
    * An English description of this object.
    * @return  An English description of this object.
    */
  public String toDisplay() {
    // Builds name=value, e.g. "timeout=30", or only the name when the current value is null; a
    // null property name is appended by StringBuffer as the text "null".
    StringBuffer sb = new StringBuffer();
    sb.append(getPropName());
    if (getCurrentValue() != null) {
      sb.append("=" + getCurrentValue());
    }
    return sb.toString();
  }

  public static AttributeQuery selectCount() {
    // A null attribute with the COUNT operator asks for a row count rather than a column;
    // validateUniqueness reads that count as the first element of the executed result.
    return new AttributeQuery(DEFINITION, null, AttributeOperator.COUNT);
  }

  public void validateUniqueness() throws ValidationException {
    // Only unsaved objects are checked, since a saved object's own row would match the query below
    // and make the count at least 1.
    if (!isSaved()) {
      // The configuration id must match exactly while the name comparison ignores case: with a
      // stored row (7, "Timeout"), a new (7, "timeout") yields count 1 and fails, while (8,
      // "timeout") yields 0 and passes.
      AttributeList list =
          selectCount()
          .where(CONFIGURATION_ID.isEqualTo(getConfigurationId())
              .and(PROP_NAME.isEqualToIgnoreCase(getPropName())))
          .execute();
      int count = (Integer)list.get(0);
      if (count > 0) {
        // The message gets the configuration id's form label as its first argument, and as its
        // second a string joining the id, the property name's form label, " = " and the name.
        throw new ValidationException(Message.ANOTHER_RECORD_WITH_SAME_VALUES_FOUND.args(CONFIGURATION_ID.getFormLabel(), ""+getConfigurationId()+" "+PROP_NAME.getFormLabel()+" = "+getPropName()));
      }
    }
  }
}
