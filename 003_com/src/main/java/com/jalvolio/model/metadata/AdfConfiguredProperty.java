package com.jalvolio.model.metadata;

import com.ibm.emptoris.tx.synchronization.BeforeCommitSynchronizationTask;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.metadata.attributes.AdfConfiguredPropertyAttributes;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.util.ObjectUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * A configured ADF property value belonging to a group.
 */
public class AdfConfiguredProperty extends Persistent implements BeforeCommitSynchronizationTask {
  /** The database action insert. */
  private static final String ACTION_INSERT = "I"; //$NON-NLS-1$

  /** The database action update. */
  private static final String ACTION_UPDATE = "U"; //$NON-NLS-1$

  /**
   * The meta-model definition for the AdfConfiguredProperty type.
   */
  public static final BusinessObjectDefinition<AdfConfiguredProperty> DEFINITION = (BusinessObjectDefinition<AdfConfiguredProperty>) MetadataManager.getInstance().getType("com.jalvolio.model.metadata.AdfConfiguredProperty"); //$NON-NLS-1$

  /**
   * Static accessor for all attributes of the AdfConfiguredProperty type.
   */
  private static final AdfConfiguredPropertyAttributes ATTRIBUTES = new AdfConfiguredPropertyAttributes();

  /**
   * The meta-model attribute definition for the ID attribute.
   */
  public static final Attribute ID  = DEFINITION.getAttribute("id"); //$NON-NLS-1$

  /**
   * The meta-model attribute definition for the action attribute.
   */
  public static final Attribute ACTION  = DEFINITION.getAttribute("action"); //$NON-NLS-1$

  /**
   * The meta-model attribute definition for the componentType attribute.
   */
  public static final Attribute COMPONENT_TYPE  = DEFINITION.getAttribute("componentType"); //$NON-NLS-1$

  /**
   * The meta-model attribute definition for the ref attribute.
   */
  public static final Attribute REF  = DEFINITION.getAttribute("ref"); //$NON-NLS-1$

  /** Attribute ID. */
  private Long _id;

  /**
   * Default AdfConfiguredProperty - for framework use only.
   */
  protected AdfConfiguredProperty() {
  }

  /**
   * Constructor with given initial values.
   * @param other the other configured property to copy from
   */
  public AdfConfiguredProperty(AdfConfiguredProperty other) {
    // This copies the id, so the new object carries the same identifier as the source. The group
    // is not copied and setDefaults is not called, unlike the backup constructor.
    setAction(other.getAction());
    setComponentType(other.getComponentType());
    setId(other.getId());
    setName(other.getName());
    setBaseValue(other.getBaseValue());
    setValue(other.getValue());
    setRef(other.getRef());
  }

  /**
   * Constructor with given initial values.
   * @param other the other backup configured property to copy from
   * @throws NoSuchObjectException if the backup's group cannot be found
   */
  public AdfConfiguredProperty(AdfConfiguredPropertyBackup other) throws NoSuchObjectException {
    // Defaults are applied first so that the copied values below overwrite them. The id is not
    // copied, so the property gets a fresh identity.
    setDefaults();
    setAction(other.getAction());
    setComponentType(other.getComponentType());
    setName(other.getName());
    setBaseValue(other.getBaseValue());
    // The group is looked up by the backup's stored group id, which throws NoSuchObjectException
    // if no such group exists.
    setGroup(other.getGroup());
    // Going through setValue re-splits the value between currentValue and data using the
    // 4000-character rule.
    setValue(other.getValue());
    setRef(other.getRef());
  }

  /**
   * Return the unique identifier for this AdfConfiguredProperty.
   * @return the unique identifier for this AdfConfiguredProperty
   */
  public Long getId() {
    return _id;
  }

  /**
   * Set the unique identifier for this AdfConfiguredProperty to the given identifier.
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
   * Start building an ObjectQuery to retrieve all AdfConfiguredProperty objects.
   *
   * @return The new ObjectQuery object
   */
  public static ObjectQuery<AdfConfiguredProperty> select() {
    return new ObjectQuery<AdfConfiguredProperty>(DEFINITION);
  }

  /**
   * Start building an AttributeQuery to retrieve attributes from  AdfConfiguredProperty objects.
   *
   * @param attribute The attribute to retrieve
   * @return The new AttributeQuery object
   */
  public static AttributeQuery select(Attribute attribute) {
    return new AttributeQuery(DEFINITION, attribute);
  }

  /**
   * Return the AdfConfiguredProperty identified by the given key, or throw an exception if it doesn't exist.
   *
   * @param id the ID of the AdfConfiguredProperty
   * @return the AdfConfiguredProperty identified by the key
   */
  public static AdfConfiguredProperty findByKey(Long id) throws NoSuchObjectException {
    ObjectQuery<AdfConfiguredProperty> request = new ObjectQuery<AdfConfiguredProperty>(DEFINITION);
    Expression expression = ID.isEqualTo(id);
    // Logically deleted rows are included, so a deleted property can still be found by its key.
    request.setShowLogicalDeletes(true);
    List<AdfConfiguredProperty> objects = request.where(expression).execute();
    // No match throws NoSuchObjectException, and more than one match throws a RuntimeException
    // rather than picking one.
    if (objects.size() == 0) {
      throw new NoSuchObjectException(AdfConfiguredProperty.class, "[" + id + "]");
    }
    if (objects.size() > 1) {
      throw new RuntimeException("More than one com.jalvolio.model.metadata.AdfConfiguredProperty found with key [" + id + "]" + "!");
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
    text.append("[");
    text.append(getComponentType());
    text.append("] ");
    text.append(getRef());
    text.append(".");
    text.append(getName());
    text.append(" = ");
    // getValue is used here so that values stored in data are displayed too.
    text.append(getValue());
    // The base value is concatenated with "" so that a null base value prints as "null".
    if( isModified() ) {
      text.append(" (modified from ");
      text.append(getBaseValue() + "");
      text.append(")");
    }
    return text.toString();
  }

  /**
   * GROUP is defined after DEFINITION, as static initialisation order requires.
   */
  public static final Attribute GROUP = DEFINITION.getAttribute("group");

  /**
   * @return the current value of the group attribute
   */
  public AdfGroup getGroup() {
    return (AdfGroup) getValue(GROUP, false);
  }

  /**
   * @param value the value to set in the group attribute
   */
  public void setGroup(AdfGroup value) {
    setValue(GROUP, value, false);
  }

  /**
   * Static accessor for the attributes of the group.
   */
  public static AdfGroupAttributes group() {
    return ATTRIBUTES.group();
  }

  /**
   * Determine whether this action is an insertion.
   * @return true if the action is an insertion.
   */
  public boolean isInsert() {
    // getAction must be non-null here, or this throws NullPointerException. Actions other than "I"
    // and "U" make both isInsert and isUpdate false.
    return getAction().equals(ACTION_INSERT);
  }

  /**
   * Determine whether this action is an update.
   * @return true if the action is an update.
   */
  public boolean isUpdate() {
    // As with isInsert, a null action throws NullPointerException rather than returning false.
    return getAction().equals(ACTION_UPDATE);
  }

  /**
   * Set this action to be an insertion.
   */
  public void setInsert() {
    setAction(ACTION_INSERT);
  }

  /**
   * Set this action to be an update.
   */
  public void setUpdate() {
    setAction(ACTION_UPDATE);
  }

  private BusinessObjectDefinition<? extends Persistent> _bod = null;

  /**
   * Returns the override definition if one is set, otherwise the one resolved from the ref.
   * @return the business object definition
   */
  public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
    // A non-null override set through setBusinessObjectDefinition always wins. Otherwise the
    // definition is resolved from ref on every call and never cached in _bod.
    BusinessObjectDefinition<? extends Persistent> bod = _bod;
    if( bod == null ) {
      bod = extractBusinessObjectDefinition(getRef());
    }
    return bod;
  }

  /**
   * Set the override to be used by getBusinessObjectDefinition
   * @param bod
   */
  public void setBusinessObjectDefinition(BusinessObjectDefinition<? extends Persistent> bod) {
    _bod = bod;
  }

  /**
   * Resolves the business object definition named by the given ref.
   * @param ref
   * @return the business object definition
   */
  public static BusinessObjectDefinition<? extends Persistent> extractBusinessObjectDefinition(String ref) {
    // This delegates with lookFirst set to false.
    return extractBusinessObjectDefinition(ref, false);
  }

  /**
   * Resolves the business object definition named by the given ref.
   * @param ref
   * @param lookFirst
   * @return the business object definition
   */
  public static BusinessObjectDefinition<? extends Persistent> extractBusinessObjectDefinition(String ref, boolean lookFirst) {
    return BusinessObjectDefinition.extractBusinessObjectDefinition(ref, lookFirst);
  }

  /**
   * The meta-model attribute definition for the baseValue attribute.
   */
  public static final Attribute BASE_VALUE  = DEFINITION.getAttribute("baseValue"); //$NON-NLS-1$
  public static final Attribute CURRENT_VALUE  = DEFINITION.getAttribute("currentValue"); //$NON-NLS-1$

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
   * The meta-model attribute definition for the name attribute.
   */
  public static final Attribute NAME  = DEFINITION.getAttribute("name"); //$NON-NLS-1$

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

  public boolean isModified() {
    // An insert counts as modified whatever its values are. Otherwise the value is compared with
    // baseValue through ObjectUtil.equals, so two nulls count as unchanged.
    if( isInsert() ) {
      return true;
    }
    return !ObjectUtil.equals(getBaseValue(), getValue());
  }

  /**
   * Find all the configured properties of a group with the given component type, keyed by name.
   * @param groupId
   * @param componentType
   * @return
   */
  public static HashMap<String, AdfConfiguredProperty> findADFConfiguredProperties(Long groupId, String componentType) {
    // The result is keyed by name, so if several properties share a name, the last one returned by
    // the query replaces the earlier ones. An empty result gives an empty map.
    ObjectList<AdfConfiguredProperty> list = AdfConfiguredProperty.select().where(AdfConfiguredProperty.group().id().isEqualTo(groupId).and(AdfConfiguredProperty.COMPONENT_TYPE.isEqualTo(componentType))).execute();
    HashMap<String, AdfConfiguredProperty> mapList = new HashMap<String, AdfConfiguredProperty>();
    for (AdfConfiguredProperty property : list) {
      mapList.put(property.getName(), property);
    }
    return mapList;
  }

  /**
   * The meta-model attribute definition for the creationDate attribute.
   */
  public static final Attribute CREATION_DATE  = DEFINITION.getAttribute("creationDate"); //$NON-NLS-1$

  /**
   * @return the creationDate
   */
  public Date getCreationDate() {
    return (Date) getValue(CREATION_DATE, false);
  }

  /**
   * @param creationDate the creationDate to set
   */
  public void setCreationDate(Date creationDate) {
    setValue(CREATION_DATE, creationDate, false);
  }

  /**
   * The meta-model attribute definition for the modificationDate attribute.
   */
  public static final Attribute MODIFICATION_DATE  = DEFINITION.getAttribute("modificationDate"); //$NON-NLS-1$

  /**
   * @return the modificationDate
   */
  public Date getModificationDate() {
    return (Date) getValue(MODIFICATION_DATE, false);
  }

  /**
   * @param modificationDate the modificationDate to set
   */
  public void setModificationDate(Date modificationDate) {
    setValue(MODIFICATION_DATE, modificationDate, false);
  }

  /**
   * The meta-model attribute definition for the createdBy attribute.
   */
  public static final Attribute CREATED_BY  = DEFINITION.getAttribute("createdBy"); //$NON-NLS-1$

  /**
   * @return the createdBy
   */
  public ApplicationUser getCreatedBy() {
    return (ApplicationUser) getValue(CREATED_BY, false);
  }

  /**
   * @param createdBy the createdBy to set
   */
  public void setCreatedBy(ApplicationUser createdBy) {
    setValue(CREATED_BY, createdBy, false);
  }

  /**
   * Static accessor for the attributes of the creating user.
   */
  public static ApplicationUserAttributes createdBy() {
    return ATTRIBUTES.createdBy();
  }

  /**
   * Value is data if set, else currentValue.
   * @return
   */
  public String getValue() {
    // Data takes precedence over currentValue, which relies on setValue leaving at most one of the
    // two columns non-null. A non-null data value must be a String or the cast fails.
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

  /**
   * The meta-model attribute definition for the data attribute.
   */
  public static final Attribute DATA  = DEFINITION.getAttribute("data"); //$NON-NLS-1$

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
   * Handle an insertion.
   * @throws RMException if there are problems.
   */
  protected void onInsert() throws RMException {
    // do nothing by default
  }

  /**
   * Handle an update.
   * @throws RMException if there are problems.
   */
  protected void onUpdate() throws RMException {
    // do nothing by default
  }

  public void beforeCommit(boolean readOnly) {
    // Only a property being saved queues its group for reload, so read-only commits add nothing.
    // The group is queued before the superclass hook runs.
    if( isSaving() ) {
      // ensure we reload the group having saved a property
      PersistenceService.getSecurityTransactionalCallback().addGroupToReload(getGroup());
    }
    super.beforeCommit(readOnly);
  }

}
