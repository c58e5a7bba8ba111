package com.jalvolio.model.metadata;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.metadata.attributes.AdfConfigurationVersionAttributes;
import com.jalvolio.model.metadata.attributes.AdfConfiguredPropertyBackupAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.io.Serializable;
import java.util.List;

/**
 * Backup of the ADF configured property values.
 *
 */
public class AdfConfiguredPropertyBackup extends Persistent {
  /**
   * The meta-model definition for the AdfConfiguredPropertyBackup type.
   */
  public static final BusinessObjectDefinition<AdfConfiguredPropertyBackup> DEFINITION = (BusinessObjectDefinition<AdfConfiguredPropertyBackup>) MetadataManager.getInstance().getType("com.jalvolio.model.metadata.AdfConfiguredPropertyBackup"); //$NON-NLS-1$

  /**
   * The meta-model attribute definition for the ID attribute.
   */
  public static final Attribute ID  = DEFINITION.getAttribute("id"); //$NON-NLS-1$

  /**
   * The meta-model attribute definition for the action attribute.
   */
  public static final Attribute ACTION  = DEFINITION.getAttribute("action"); //$NON-NLS-1$

  /**
   * The meta-model attribute definition for the baseValue attribute.
   */
  public static final Attribute BASE_VALUE  = DEFINITION.getAttribute("baseValue"); //$NON-NLS-1$

  /**
   * The meta-model attribute definition for the componentType attribute.
   */
  public static final Attribute COMPONENT_TYPE  = DEFINITION.getAttribute("componentType"); //$NON-NLS-1$

  /**
   * The meta-model attribute definition for the currentValue attribute.
   */
  public static final Attribute CURRENT_VALUE  = DEFINITION.getAttribute("currentValue"); //$NON-NLS-1$

  /**
   * The meta-model attribute definition for the data attribute.
   */
  public static final Attribute DATA  = DEFINITION.getAttribute("data"); //$NON-NLS-1$

  /**
   * The meta-model attribute definition for the groupID attribute.
   */
  public static final Attribute GROUP_ID  = DEFINITION.getAttribute("groupId"); //$NON-NLS-1$

  /**
   * The meta-model attribute definition for the name attribute.
   */
  public static final Attribute NAME  = DEFINITION.getAttribute("name"); //$NON-NLS-1$

  /**
   * The meta-model attribute definition for the ref attribute.
   */
  public static final Attribute REF  = DEFINITION.getAttribute("ref"); //$NON-NLS-1$

  /** Attribute ID. */
  private Long _id;

  /**
   * Default AdfConfiguredPropertyBackup - for framework use only.
   */
  protected AdfConfiguredPropertyBackup() {
  }

  /**
   * Constructor with given initial values.
   * @param property the configured property to copy from
   */
  public AdfConfiguredPropertyBackup(AdfConfiguredProperty property) {
    // Only the values are copied, not the id or version, so the backup is a new row. The version
    // has to be set separately.
    setAction(property.getAction());
    setComponentType(property.getComponentType());
    setName(property.getName());
    setBaseValue(property.getBaseValue());
    // The group is kept only as its id, so getGroup must be non-null here or this throws
    // NullPointerException.
    setGroupId(property.getGroup().getId());
    // setValue splits the value between currentValue and data using the same 4000-character rule
    // as the property.
    setValue(property.getValue());
    setRef(property.getRef());
  }

  /**
   * Return the unique identifier for this AdfConfiguredPropertyBackup.
   * @return the unique identifier for this AdfConfiguredPropertyBackup
   */
  public Long getId() {
    return _id;
  }

  /**
   * Set the unique identifier for this AdfConfiguredPropertyBackup to the given identifier.
   * @param id
   */
  public void setId(Long id) {
    _id = id;
  }

  /**
   * @return the action
   */
  public String getAction() {
    return (String) getValue(ACTION, false);
  }

  /**
   * @param action the action to set
   */
  public void setAction(String action) {
    setValue(ACTION, action, false);
  }

  /**
   * @return the baseValue
   */
  public String getBaseValue() {
    return (String) getValue(BASE_VALUE, false);
  }

  /**
   * @param baseValue the baseValue to set
   */
  public void setBaseValue(String baseValue) {
    setValue(BASE_VALUE, baseValue, false);
  }

  /**
   * @return the componentType
   */
  public String getComponentType() {
    return (String) getValue(COMPONENT_TYPE, false);
  }

  /**
   * @param componentType the componentType to set
   */
  public void setComponentType(String componentType) {
    setValue(COMPONENT_TYPE, componentType, false);
  }

  /**
   * @return the currentValue
   */
  public String getCurrentValue() {
    return (String) getValue(CURRENT_VALUE, false);
  }

  /**
   * @param currentValue the currentValue to set
   */
  public void setCurrentValue(String currentValue) {
    setValue(CURRENT_VALUE, currentValue, false);
  }

  /**
   * @return the data
   */
  public Serializable getData() {
    return (Serializable) getValue(DATA, false);
  }

  /**
   * @param data the data to set
   */
  public void setData(Serializable data) {
    setValue(DATA, data, false);
  }

  /**
   * @return the groupID
   */
  public Long getGroupId() {
    return (Long) getValue(GROUP_ID, false);
  }

  /**
   * @param groupId the groupId to set
   */
  public void setGroupId(Long groupId) {
    setValue(GROUP_ID, groupId, false);
  }

  /**
   * @return the name
   */
  public String getName() {
    return (String) getValue(NAME, false);
  }

  /**
   * @param name the name to set
   */
  public void setName(String name) {
    setValue(NAME, name, false);
  }

  /**
   * @return the ref
   */
  public String getRef() {
    return (String) getValue(REF, false);
  }

  /**
   * @param ref the ref to set
   */
  public void setRef(String ref) {
    setValue(REF, ref, false);
  }

  /**
   * Start building an ObjectQuery to retrieve all AdfConfiguredPropertyBackup objects.
   *
   * @return The new ObjectQuery object
   */
  public static ObjectQuery<AdfConfiguredPropertyBackup> select() {
    return new ObjectQuery<AdfConfiguredPropertyBackup>(DEFINITION);
  }

  /**
   * Start building an AttributeQuery to retrieve attributes from  AdfConfiguredPropertyBackup objects.
   *
   * @param attribute The attribute to retrieve
   * @return The new AttributeQuery object
   */
  public static AttributeQuery select(Attribute attribute) {
    return new AttributeQuery(DEFINITION, attribute);
  }

  /**
   * Return the AdfConfiguredPropertyBackup identified by the given key, or throw an exception if it doesn't exist.
   *
   * @param id the ID of the AdfConfiguredPropertyBackup
   * @return the AdfConfiguredPropertyBackup identified by the key
   */
  public static AdfConfiguredPropertyBackup findByKey(Long id) throws NoSuchObjectException {
    ObjectQuery<AdfConfiguredPropertyBackup> request = new ObjectQuery<AdfConfiguredPropertyBackup>(DEFINITION);
    Expression expression = ID.isEqualTo(id);
    // Logically deleted backups are included in the lookup.
    request.setShowLogicalDeletes(true);
    List<AdfConfiguredPropertyBackup> objects = request.where(expression).execute();
    // No match throws NoSuchObjectException, and more than one match throws a RuntimeException.
    if (objects.size() == 0) {
      throw new NoSuchObjectException(AdfConfiguredPropertyBackup.class, "[" + id + "]");
    }
    if (objects.size() > 1) {
      throw new RuntimeException("More than one com.jalvolio.model.metadata.AdfConfiguredPropertyBackup found with key [" + id + "]" + "!");
    }
    return objects.get(0);
  }

  /**
   * @see java.lang.Object#equals(Object)
   */
  public boolean equals(Object other) {
    return super.equals(other);
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    return super.hashCode();
  }

  /**
   * @see com.jalvolio.or.Persistent#toDisplay()
   */
  public String toDisplay() {
    StringBuffer text = new StringBuffer();
    text.append("AdfConfiguredPropertyBackup(");
    text.append("ID=" + getId());
    text.append(",action=" + getAction());
    text.append(",baseValue=" + getBaseValue());
    text.append(",componentType=" + getComponentType());
    text.append(",currentValue=" + getCurrentValue());
    // Data and currentValue are shown separately, so at most one of them is expected to be
    // non-null.
    text.append(",data=" + getData());
    text.append(",groupID=" + getGroupId());
    text.append(",name=" + getName());
    text.append(",ref=" + getRef());
    text.append(")");
    return text.toString();
  }

  /**
   * ATTRIBUTES is declared after DEFINITION, so static initialisation of the attributes holder
   * runs once DEFINITION exists.
   */
  private static final AdfConfiguredPropertyBackupAttributes ATTRIBUTES = new AdfConfiguredPropertyBackupAttributes();
  public static final Attribute VERSION = DEFINITION.getAttribute("version");

  public AdfConfigurationVersion getVersion() {
    return (AdfConfigurationVersion) getValue(VERSION, false);
  }

  public void setVersion(AdfConfigurationVersion value) {
    setValue(VERSION, value, false);
  }

  public static AdfConfigurationVersionAttributes version() {
    return ATTRIBUTES.version();
  }

  /**
   * Data takes precedence over currentValue, which relies on setValue clearing the unused column.
   * A non-null data value must be a String.
   */
  public String getValue() {
    Object data = getData();
    if( data != null ) {
      return (String) data;
    }
    return getCurrentValue();
  }

  /**
   * Stores values longer than 4000 characters in data, others in currentValue.
   * @param value
   */
  public void setValue(String value) {
    // A null value clears both columns, so getValue then returns null.
    if( value == null ) {
      setCurrentValue(null);
      setData(null);
    }
    else {
      // is it big?
      if( value.length() > 4000 ) {
        setCurrentValue(null);
        setData(value);
      }
      else {
        setCurrentValue(value);
        setData(null);
      }
    }
  }

  public AdfGroup getGroup() throws NoSuchObjectException {
    // Unboxing into a long throws NullPointerException when no group id is stored.
    long groupId = getGroupId();
    // This throws NoSuchObjectException if the group no longer exists. Logically deleted groups
    // may still match, depending on AdfGroup.findByKey.
    return AdfGroup.findByKey(groupId);
  }

}
