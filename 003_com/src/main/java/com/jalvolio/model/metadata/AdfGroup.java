package com.jalvolio.model.metadata;

import com.ibm.emptoris.tx.synchronization.BeforeCommitSynchronizationTask;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.AdfGroupObject;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationGroup;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.AdfGroupObjectAttributes;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationGroupAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.metadata.attributes.AdfConfiguredPropertyAttributes;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;
import com.jalvolio.model.metadata.attributes.AdfGroupHierarchyAttributes;
import com.jalvolio.model.metadata.attributes.AdfGroupSecurityAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.ObjectUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Persistent group or role, with its children, securities and configured properties.
 *
 */
public class AdfGroup extends Persistent implements Cloneable, BeforeCommitSynchronizationTask
{
  /**
   * Indicates the name of the root group
   */
  public static final String ROOT_NAME = "Root";

  /**
   * Indicates the REF of the default role
   */
  public static final String DEFAULT_ROLE_REF = "Roles." + ROOT_NAME + ".Default";

  /**
	 * Indicates the ref for the default group
	 */
	public static final String DEFAULT_GROUP_REF = "Default."+ROOT_NAME+".Default";
	
  
  /**
   * Indicates the REF of the administrator role
   */
  public static final String ADMIN_ROLE_REF = "Roles." + ROOT_NAME + ".Administrator";
  
  /**
   * Indicates the REF of the clarity user role
   */
  public static final String CLARITY_USER_REF = "Roles." + ROOT_NAME + ".Clarity User";

  /**
   * Indicates the REF of the system administrator role
   */
  public static final String SYSTEM_ADMINISTRATOR = "Roles." + ROOT_NAME + ".System Administrator";
  
  /**
   * Indicates the REF of the service provider role
   */
  public static final String SERVICE_PROVIDER = "Roles." + ROOT_NAME + ".Service Provider";
  
  /**
   * Indicates the REF of the service provider manager role
   */
  public static final String SERVICE_PROVIDER_MANAGER = "Roles." + ROOT_NAME + ".Service Provider Manager";
  
  /**
   * Indicates the REF of the web services access role
   */
  public static final String WEB_SERVICES_ACCESS_ROLE_REF = "Roles." + ROOT_NAME + ".Web Services Access";
  
  /**
   * Indicates the REF of the wireless store user role
   */
  public static final String WIRELESS_STORE_USER_ROLE_REF = "Roles." + ROOT_NAME + ".Wireless Store User";
  
  /**
   * Indicates the REF of the credit card processor role
   */
  public static final String CREDIT_CARD_PROCESSOR_ROLE_REF = "Roles." + ROOT_NAME + ".Credit Card Processor";

  /**
   * Indicates the managed object in the metadata repository
   */
  public static final BusinessObjectDefinition<AdfGroup> DEFINITION = (BusinessObjectDefinition<AdfGroup>) MetadataManager.getInstance().getType("com.jalvolio.model.metadata.AdfGroup");

  /**
   * Indicates the list of available attributes of the AdfGroup, to be used in queries
   */
  private static final AdfGroupAttributes ATTRIBUTES = new AdfGroupAttributes();
  
  public static final Attribute ID = DEFINITION.getAttribute("id");
  
  public static final Attribute CHILDREN = DEFINITION.getAttribute("children");
  
  public static final Attribute GROUP_HIERARCHIES = DEFINITION.getAttribute("groupHierarchies");
  
  public static final Attribute NAME = DEFINITION.getAttribute("name");
  
  public static final Attribute PARENT = DEFINITION.getAttribute("parent");
  
  public static final Attribute REF = DEFINITION.getAttribute("ref");
  
  public static final Attribute ROW_LEVEL_SECURITY_INFERRED = DEFINITION.getAttribute("rowLevelSecurityInferred");
  
  /**
   * Indicates the database unique identifier
   */
  private Long _id;
  
  /**
   * Held only in memory and never written through an attribute, so it is false on every freshly
   * loaded instance.
   */
  private boolean _personal = false;

  private Map<String, AdfConfiguredProperty> _propertiesByKey;

  /**
   * Default constructor.
   *
   * Constructs a AdfGroup
   */
  protected AdfGroup()
  {
    // Nothing to do.
  }
  
  protected AdfGroup(String name, String ref)
  {
    setName(name);
    setRef(ref);
  }

  /**
   * Retrieves the database unique identifier of AdfGroup
   *
   * @return the database unique identifier of AdfGroup
   */
  public Long getId()
  {
    return _id;
  }

  /**
   * Assigns the database unique identifier of AdfGroup to the given value
   *
   * @param id new database unique identifier of AdfGroup
   */
  public void setId(final Long id)
  {
    _id = id;
  }

  public int getChildrenCount()
  {
    return getChildren().size();
  }

  /**
   * Adds the given AdfGroup to the children of this AdfGroup
   */
  public void addChildren(AdfGroup child)
  {
    // The parent is set even when the child is already present, so calling this again is harmless.
    // The child's old parent still keeps it in its own children set.
    child.setParent(this);
    if(!getChildren().contains(child))
    {
      getChildren().add(child);
    }

  }
  
  /**
   * Removes the given AdfGroup from the children of this AdfGroup
   *
   * @param child AdfGroup to remove.
   */
  public void removeChildren(AdfGroup child)
  {
    getChildren().remove(child);
  }

  /**
   * Removes all the AdfGroups of this AdfGroup.
   */
  public void removeAllChildren()
  {
    getChildren().clear();
  }


  public Set<AdfGroup> getChildren()
  {
    return (Set<AdfGroup>) this.getValue(CHILDREN, false);
  }

  protected void setChildren(Set<AdfGroup> children)
  {
    this.setValue(CHILDREN, children, false);
  }

  public int getGroupHierarchyCount()
  {
    return getGroupHierarchies().size();
  }

  /**
   * Adds the given AdfGroupHierarchy to the groupHierarchies of this AdfGroup
   */
  public void addGroupHierarchy(AdfGroupHierarchy groupHierarchy)
  {
    groupHierarchy.setRootGroup(this);
    if(!getGroupHierarchies().contains(groupHierarchy))
    {
      getGroupHierarchies().add(groupHierarchy);
    }

  }
  
  /**
   * Removes the given AdfGroupHierarchy from the groupHierarchies of this AdfGroup
   *
   * @param groupHierarchy AdfGroupHierarchy to remove.
   */
  public void removeGroupHierarchy(AdfGroupHierarchy groupHierarchy)
  {
    getGroupHierarchies().remove(groupHierarchy);
  }

  /**
   * Removes all the AdfGroupHierarchies of this AdfGroup.
   */
  public void removeAllGroupHierarchies()
  {
    getGroupHierarchies().clear();
  }


  public Set<AdfGroupHierarchy> getGroupHierarchies()
  {
    return (Set<AdfGroupHierarchy>) this.getValue(GROUP_HIERARCHIES, false);
  }

  protected void setGroupHierarchies(Set<AdfGroupHierarchy> groupHierarchies)
  {
    this.setValue(GROUP_HIERARCHIES, groupHierarchies, false);
  }

  /**
   * Indicates the name of the AdfGroup
   */
  public String getName()
  {
    return (String) this.getValue(NAME, false);
  }

  /**
   * Indicates the name of the AdfGroup
   */
  public void setName(final String name)
  {
    this.setValue(NAME, name, false);
  }
  
  /**
   * Indicates the parent AdfGroup of this AdfGroup
   */
  public AdfGroup getParent()
  {
    return (AdfGroup) this.getValue(PARENT, false);
  }
  
  /**
   * Assigns the parent AdfGroup of this AdfGroup to the given value
   * 
   * @param value AdfGroup to assign
   */
  public void setParent(final AdfGroup value)
  {
    this.setValue(PARENT, value, false);
  }

  /**
   * The ref for this group
   */
  public String getRef()
  {
    return (String) this.getValue(REF, false);
  }

  /**
   * The ref for this group
   */
  public void setRef(final String ref)
  {
    this.setValue(REF, ref, false);
  }

  /**
   * The row level security inherits tells if this group is inheriting the row level security aspect from its parents
   */
  public Boolean isRowLevelSecurityInferred()
  {
    return (Boolean) getValue(ROW_LEVEL_SECURITY_INFERRED, false);
  }

  /**
   * The row level security inherits tells if this group is inheriting the row level security aspect from its parents
   */
  public void setRowLevelSecurityInferred(Boolean rowLevelSecurityInferred)
  {
    setValue(ROW_LEVEL_SECURITY_INFERRED, rowLevelSecurityInferred, false);
  }

  public static AdfGroupAttributes children()
  {
    return ATTRIBUTES.children();
  }
  
  public static AdfGroupHierarchyAttributes groupHierarchies()
  {
    return ATTRIBUTES.groupHierarchies();
  }
  
  public static AdfGroupAttributes parent()
  {
    return ATTRIBUTES.parent();
  }
  
  public static ObjectQuery<AdfGroup> select()
  {
    return new ObjectQuery<AdfGroup>(AdfGroup.DEFINITION);
  }
  
  public static AttributeQuery select(Attribute attribute)
  {
    return new AttributeQuery(AdfGroup.DEFINITION, attribute);
  }

  /**
   * Finds the object in the database and returns it.
   *
   * @param id_ unique identifier used by the persistence mechanism
   * to identify the object to retrieve.
   * @return a reference to an object, never <code>null</code>.
   * @see PersistenceService#load
   */
  public static AdfGroup findByKey(Long id_)
    throws NoSuchObjectException
  {
    try
    {
      return PersistenceService.getInstance().load(AdfGroup.class, id_);
    }
    catch (PersistenceException exception_)
    {
        // Every load failure is reported as a missing object keyed by the id, and the original
        // cause is dropped.
        throw new NoSuchObjectException(AdfGroup.class, "[" + id_ + "]");
    }
  }



  @Override
  public void commit()
  {
    try
    {
      // saveOrUpdate runs before commit so that a new group gets inserted and not just flushed.
      // Persistence failures are rethrown unchecked.
      PersistenceService.getInstance().saveOrUpdate(this);
      PersistenceService.getInstance().commit();
    }
    catch (PersistenceException except)
    {
      throw new RMRuntimeException(except);
    }
  }

  @Override
  public boolean equals(Object obj)
  {
    return super.equals(obj);
  }

  @Override
  public int hashCode()
  {
    return super.hashCode();
  }

  @Override
  public String toDisplay()
  {
    // A group named "Default" in any letter case shows a translated label, which differs for a
    // role and a group. Every other name is shown unchanged. A null name throws
    // NullPointerException here and in isDefault().
    String name = getName();
    if (name.equalsIgnoreCase("Default"))
    {
      if (isRole())
      {
        return MessageAdministration.DEFAULT_ROLE.getTranslatedText();        
      }
      else
      {
        return MessageAdministration.DEFAULT_GROUP.getTranslatedText();
      }
    }
    else
    {
      return name;
    }
  }

  public boolean isDefault()
  {
    return getName().equalsIgnoreCase("Default");
  }


  public static final Attribute CONFIGURED_PROPERTIES = DEFINITION.getAttribute("configuredProperties");

  public int getConfiguredPropertyCount()
  {
    return getConfiguredProperties().size();
  }

  /**
   * Adds the given AdfConfiguredProperty to the ConfiguredProperties of this AdfGroup
   */
  public void addConfiguredProperty(AdfConfiguredProperty configuredProperty)
  {
    configuredProperty.setGroup(this);
    if(!getConfiguredProperties().contains(configuredProperty))
    {
      getConfiguredProperties().add(configuredProperty);
    }
  }

  /**
   * Removes the given AdfConfiguredProperty from the ConfiguredProperties of this AdfGroup
   *
   * @param configuredProperty AdfConfiguredProperty to remove.
   */
  public void removeConfiguredProperty(AdfConfiguredProperty configuredProperty)
  {
    getConfiguredProperties().remove(configuredProperty);
  }

  /**
   * Removes all the AdfConfiguredProperties of this AdfGroup.
   */
  public void removeAllConfiguredProperties()
  {
    getConfiguredProperties().clear();
  }


  public Set<AdfConfiguredProperty> getConfiguredProperties()
  {
    return (Set<AdfConfiguredProperty>) this.getValue(CONFIGURED_PROPERTIES, false);
  }

  protected void setConfiguredProperties(Set<AdfConfiguredProperty> configuredProperties)
  {
    this.setValue(CONFIGURED_PROPERTIES, configuredProperties, false);
  }

  public static AdfConfiguredPropertyAttributes configuredProperties()
  {
    return ATTRIBUTES.configuredProperties();
  }

  /**
   * Sets a property value for this group, always setting it; make sure to persist the AdfGroup afterwards
   * @param configurable component whose property you are trying to set
   * @param configurableProp ConfigurableProperty being set
   * @return returns the configuredProperty so that it can be persisted
   */
  public AdfConfiguredProperty setProperty(Configurable configurable, ConfigurableProperty configurableProp, Object baseValue, Object currentValue, boolean insert)
  {
    return setProperty(configurable, configurableProp, baseValue, currentValue, insert, true);
  }

  /**
   * Sets a property value for this group; make sure to persist the AdfGroup afterwards
   * @param configurable component whose property you are trying to set
   * @param configurableProp ConfigurableProperty being set
   * @return returns the configuredProperty so that it can be persisted, or null if nothing was set
   */
  public AdfConfiguredProperty setProperty(Configurable configurable, ConfigurableProperty configurableProp, Object baseValue, Object currentValue, boolean insert, boolean force)
  {
    return setProperty(configurable, configurableProp, baseValue, currentValue, insert, force, false);
  }
  /**
   * Sets a property value for this group; make sure to persist the AdfGroup afterwards
   * @param configurable component whose property you are trying to set
   * @param configurableProp ConfigurableProperty being set
   * @param baseValue Value currently in the base file
   * @param currentValue Value being set
   * @param insert True if the value has been inserted
   * @param force Always set the property or the value is only set if it is different from the base value
   * @param isBaseChange indicates that the base value changed and must be stored on an existing property
   * @return the configured property, or null if nothing was set
   */
  public AdfConfiguredProperty setProperty(Configurable configurable, ConfigurableProperty configurableProp, Object baseValue, Object currentValue, boolean insert, boolean force, boolean isBaseChange)
  {
    // Returns null without creating a row only when no stored property exists, force is false and
    // the base and current values are equal. An existing property is always updated, even when the
    // new value matches the base value again.
    AdfConfiguredProperty configured = getProperty(configurable, configurableProp);
    if (configured == null && !force && ObjectUtil.equals(baseValue, currentValue))
    {
      return null;
    }

    String baseValueString = null;
    String currentValueString = null;
    if (currentValue != null)
    {
      currentValueString = configurableProp.toString(currentValue);
    }
    if (baseValue != null)
    {
      baseValueString = configurableProp.toString(baseValue);
    }
    
    // An existing property keeps its stored base value unless isBaseChange is true. Only then is
    // the base value overwritten, so a plain edit never replaces the base value recorded when the
    // property was first stored.
    if(configured != null)
    {
      configured.setValue(currentValueString);
      if(insert)
      {
        configured.setInsert();
      }
      else
      {
        configured.setUpdate();
      }
      if (isBaseChange)
      {
        configured.setBaseValue(baseValueString);
      }
    }
    else
    {
      // The ref is part of the lookup key in both getProperty overloads. A property stored without
      // a ref would be skipped by the first overload and keyed as "null.<name>" by the second, so
      // creation is refused.
      String ref = configurable.getRef();
      if (ref == null)
      {
        throw new RMRuntimeException("Can't set " + configurableProp + " to " + currentValue + " on " + configurable + " because its ref is null!");
      }
      configured = AdfConfiguredProperty.DEFINITION.newInstance();
      // A new inserted property records no base value. A new updated property records the base
      // value it departs from, so later calls can compare against it.
      if(insert)
      {
        configured.setInsert();
      }
      else
      {
        configured.setUpdate();
        configured.setBaseValue(baseValueString);
      }
      configured.setComponentType(configurableProp.getComponentType());
      configured.setGroup(this);
      configured.setName(configurableProp.getName());
      configured.setRef(ref);
      configured.setValue(currentValueString);
      // This sets the group again and adds the property to the set only if it is not already
      // there. The cached _propertiesByKey map is dropped so that getProperty(String, String)
      // rebuilds it with the new property.
      addConfiguredProperty(configured);
      _propertiesByKey = null;
    }
    // The modification date is stamped on every path that returns a property, including updates
    // whose value did not change.
    configured.setModificationDate(new Date());
    return configured;
  }

  /**
   * This scans the whole configured-property set on every call and matches on ref, component type
   * and name. Properties with a null ref are skipped. A null component type or name on a stored
   * property ends up as an RMRuntimeException through the catch below.
   */
  protected AdfConfiguredProperty getProperty(Configurable configurable, ConfigurableProperty configurableProp)
  {
    String componentType = configurableProp.getComponentType();
    String propertyName = configurableProp.getName();
    String ref = configurable.getRef();
    for (AdfConfiguredProperty configured : getConfiguredProperties())
    {
      String propRef = configured.getRef();
      if (propRef == null)
      {
        continue;
      }
      try
      {
        if (propRef.equals(ref) && configured.getComponentType().equals(componentType) && configured.getName().equals(propertyName))
        {
          return configured;
        }
      }
      catch (Throwable t)
      {
        throw new RMRuntimeException(t);
      }
    }
    return null;
  }

  public AdfConfiguredProperty getProperty(String ref, String propName)
  {
    // The map is built lazily from the current property set and is reset when it goes stale.
    // For example, a property with ref "Grid.Main" and name "width" is stored under
    // "Grid.Main.width". Two properties with the same ref and name but different component types
    // collide, and the later one wins.
    if (_propertiesByKey == null)
    {
      _propertiesByKey = new HashMap<String, AdfConfiguredProperty>();
      for (AdfConfiguredProperty configured : getConfiguredProperties())
      {
        String key = configured.getRef() + "." + configured.getName();
        _propertiesByKey.put(key, configured);
      }
    }
    return _propertiesByKey.get(ref + "." + propName);
  }

	/**
	 * Detaches this group from its parent and deletes its user groups, application groups and group securities.
	 */
	@Override
	protected void doPhysicalDelete() throws PersistenceException 
	{
    // This detaches the group from its parent's children first, so that deleting the row does not
    // leave the parent pointing at it.
    if(getParent() != null)
    {
      getParent().removeChildren(this);
    }

    // Dependent rows are matched by value rather than by association: user groups by this group's
    // ref, application groups and securities by its name. Any other group that shares the same
    // name loses those application groups and securities too.
    ObjectQuery<ApplicationUserGroup> query = ApplicationUserGroup.select().where(ApplicationUserGroup.GROUP_REF.isEqualTo(getRef()));
    for (ApplicationUserGroup appUserGroup : query.execute())
    {
      appUserGroup.delete();
    }
    ObjectQuery<ApplicationGroup> queryGroup = ApplicationGroup.select().where(ApplicationGroup.GROUP_NAME.isEqualTo(getName()));
    for (ApplicationGroup appGroup : queryGroup.execute())
    {
      appGroup.delete();
    }

    ObjectQuery<AdfGroupSecurity> queryGroupSecurity = AdfGroupSecurity.select().where(AdfGroupSecurity.allowedGroup().name().isEqualTo(getName()));
    for (AdfGroupSecurity groupSecuriy : queryGroupSecurity.execute())
    {
      groupSecuriy.delete();
    }
    
    // The dependents are deleted before the row itself. Moving this call earlier would run the ref
    // and name queries after the row is gone.
    super.doPhysicalDelete();
	}

  /**
   * Returns the group from the given ref within the hierarchy of this group
   * @param ref ref of the group you are looking for
   * @return group with the given ref or null if none was found
   */
  AdfGroup getGroup(String ref)
  {
      // Searches depth first, starting with this group. Logically deleted children are skipped
      // together with their whole subtree. A null ref throws NullPointerException.
      if (ref.equals(getRef()))
      {
          return this;
      }
      for (AdfGroup child : getChildren())
      {
        if (!child.isLogicallyDeleted())
        {
          AdfGroup group = child.getGroup(ref);
          if (group != null)
          {
              return group;
          }
        }
      }
      return null;
  }
  
  /**
   * Finds the AdfGroup for the current user, throws an exception if no group or more than one group is found
   * 
   * @return AdfGroup for the current logged in user
   * @throws RMRuntimeException if no single group matches the current user
   */
  public static AdfGroup findGroupForCurrentUser()
  {
    String currentUser = Application.getInstance().getUsername();
    // The user's group is found by matching the group ref to the login name. Zero matches or more
    // than one match both throw, so callers only ever get exactly one group.
    ObjectList<AdfGroup> list = AdfGroup.select().where(AdfGroup.REF.isEqualTo(currentUser)).execute();
    if (list.isEmpty())
    {
      throw new RMRuntimeException("No group found for groupName :" + currentUser + " and ref :" + currentUser);
    }
    else if (list.size() > 1)
    {
      throw new RMRuntimeException("More than one group found for groupName :" + currentUser + " and ref :" + currentUser);
    }
    else
    {
      return list.get(0);
    }
  }

  
  /**
   * Returns true if the ref for this group is one of the Role types
   * @return true if this is a role false if it is an ADF group
   */
  public boolean isRole()
  {
    // The role/group split rests only on the "Roles." prefix of the ref, as in DEFAULT_ROLE_REF.
    // For example, DEFAULT_GROUP_REF "Default.Root.Default" is a group. A null ref throws
    // NullPointerException.
    if(getRef().startsWith("Roles."))
    {
      return true;
    }
    return false;
  }

  /**
   * Returns true if this group is a group not a role
   * @return true if this is a group
   */
  public boolean isGroup()
  {
      return !isRole();
  }


  public static final Attribute APPLICATION_GROUP = DEFINITION.getAttribute("applicationGroup");

  public ApplicationGroup getApplicationGroup()
  {
    return (ApplicationGroup) this.getValue(APPLICATION_GROUP, false);
  }

  public void setApplicationGroup(ApplicationGroup applicationGroup)
  {
    this.setValue(APPLICATION_GROUP, applicationGroup, false);
  }

  public static ApplicationGroupAttributes applicationGroup()
  {
    return ATTRIBUTES.applicationGroup();
  }


  public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");



  public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");



  public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");


  public Date getCreationDate()
  {
    return (Date) this.getValue(CREATION_DATE, false);
  }

  public void setCreationDate(Date creationDate)
  {
    this.setValue(CREATION_DATE, creationDate, false);
  }

  public Date getModificationDate()
  {
    return (Date) this.getValue(MODIFICATION_DATE, false);
  }

  public void setModificationDate(Date modificationDate)
  {
    this.setValue(MODIFICATION_DATE, modificationDate, false);
  }

  public ApplicationUser getCreatedBy()
  {
    return (ApplicationUser) this.getValue(CREATED_BY, false);
  }

  public void setCreatedBy(ApplicationUser createdBy)
  {
    this.setValue(CREATED_BY, createdBy, false);
  }

  public static ApplicationUserAttributes createdBy()
  {
    return ATTRIBUTES.createdBy();
  }

  /**
   * Returns the first existing application group with this name. Otherwise it builds a new unsaved
   * one that the caller must persist. The new instance is not linked to this AdfGroup.
   */
  public ApplicationGroup createOrSelectAppGroup(String groupName)
  {
    ApplicationGroup appGroup = null;
    ObjectList<ApplicationGroup> appGroups = ApplicationGroup.select().where(ApplicationGroup.GROUP_NAME.isEqualTo(groupName)).execute();
     if (appGroups.isEmpty())
     {
       appGroup = ApplicationGroup.DEFINITION.newInstance();
       appGroup.setGroupName(groupName);
       appGroup.setApplicationAccount(getFirstApplicationAccount());
       appGroup.setCreationDate(new Date());
       appGroup.setModificationDate(new Date());
       appGroup.setRecordState(0d);
     }
     else
     {
       appGroup = appGroups.get(0);
     }
    return  appGroup;
  }

  private static ApplicationAccount getFirstApplicationAccount()
  {
    // Takes the internal account with the lowest id. get(0) fails when no internal account exists.
    return ApplicationAccount.select().where(ApplicationAccount.ORDER_CLASS.isEqualTo(ApplicationAccount.ORDER_CLASS_INTERNAL)).orderBy(ApplicationAccount.ID).execute().get(0);
  }

  
  public static final Attribute OBJECTS = DEFINITION.getAttribute("objects");
  
  public int getObjectCount()
  {
    return getObjects().size();
  }

  /**
   * Adds the given AdfGroupObject to the objects of this AdfGroup
   */
  public void addObject(AdfGroupObject object)
  {
    object.setGroup(this);
    if(!getObjects().contains(object))
    {
      getObjects().add(object);
    }
  }
  
  /**
   * Removes the given AdfGroupObject from the objects of this AdfGroup
   *
   * @param object AdfGroupObject to remove.
   */
  public void removeObject(AdfGroupObject object)
  {
    getObjects().remove(object);
  }

  /**
   * Removes all the AdfGroupObjects of this AdfGroup.
   */
  public void removeAllObjects()
  {
    getObjects().clear();
  }


  public Set<AdfGroupObject> getObjects()
  {
    return (Set<AdfGroupObject>)this.getValue(OBJECTS, false);
  }
  
  protected void setObjects(Set<AdfGroupObject> objects)
  {
    this.setValue(OBJECTS, objects, false);
  }

  public static AdfGroupObjectAttributes objects()
  {
    return ATTRIBUTES.objects();
  }

  public void setPersonal(boolean personal)
  {
    _personal = personal;
  }
  
  public boolean isPersonal()
  {
    return _personal;
  }

  @Override
  public void refresh() throws PersistenceException
  {
    // Drops the ref/name cache so that the next getProperty(String, String) rebuilds it from the
    // reloaded properties.
    _propertiesByKey = null;
    super.refresh();
  }

  /**
   * Refetches the database for this group.  Also refreshes all Configured Properties.
   * @throws PersistenceException
   */
  public synchronized void refreshGroupAndProperties() throws PersistenceException
  {
    // refetch() reloads the group only. Each configured property is refreshed one by one
    // afterwards because they are separate persistent objects. The _propertiesByKey cache is
    // cleared afterwards.
    refetch();
    for (AdfConfiguredProperty property : getConfiguredProperties())
    {
      property.refresh();
    }
    _propertiesByKey = null;
  }


  public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");


  public ApplicationAccount getOwnerAccount()
  {
    return (ApplicationAccount) this.getValue(OWNER_ACCOUNT, false);
  }

  public void setOwnerAccount(ApplicationAccount ownerAccount)
  {
    this.setValue(OWNER_ACCOUNT, ownerAccount, false);
  }

  public static ApplicationAccountAttributes ownerAccount()
  {
    return ATTRIBUTES.ownerAccount();
  }


  public static final Attribute SECURITIES = DEFINITION.getAttribute("securities");

  public int getSecurityCount()
  {
    return getSecurities().size();
  }

  /**
   * Adds the given AdfGroupSecurity to the securities of this AdfGroup
   */
  public void addSecurity(AdfGroupSecurity security)
  {
    security.setGroup(this);
    if(!getSecurities().contains(security))
    {
      getSecurities().add(security);
    }

  }

  /**
   * Removes the given AdfGroupSecurity from the securities of this AdfGroup
   *
   * @param security AdfGroupSecurity to remove.
   */
  public void removeSecurity(AdfGroupSecurity security)
  {
    getSecurities().remove(security);
  }

  /**
   * Removes all the AdfGroupSecuritys of this AdfGroup.
   */
  public void removeAllSecurities()
  {
    getSecurities().clear();
  }


  public Set<AdfGroupSecurity> getSecurities()
  {
    return (Set<AdfGroupSecurity>) this.getValue(SECURITIES, false);
  }

  protected void setSecurities(Set<AdfGroupSecurity> securities)
  {
    this.setValue(SECURITIES, securities, false);
  }

  public static AdfGroupSecurityAttributes securities()
  {
    return ATTRIBUTES.securities();
  }


  public static final Attribute APPLICATIONS = DEFINITION.getAttribute("applications");
  public String getApplications()
  {
    return (String) this.getValue(APPLICATIONS, false);
  }

  /**
   * Indicates that this group belongs to all applications
   * @return true if all applications
   */
  public boolean isGeneric()
  {
    // A null applications value means the group applies to every application. An empty string is
    // not treated as generic.
    return getApplications()==null;
  }

  public void setApplications(String applications)
  {
    this.setValue(APPLICATIONS, applications, false);
  }

  public static final Attribute MODIFIED_BY = DEFINITION.getAttribute("modifiedBy");


  public ApplicationUser getModifiedBy()
  {
    return (ApplicationUser) this.getValue(MODIFIED_BY, false);
  }

  public void setModifiedBy(ApplicationUser modifiedBy)
  {
    this.setValue(MODIFIED_BY, modifiedBy, false);
  }

  public static ApplicationUserAttributes modifiedBy()
  {
    return ATTRIBUTES.modifiedBy();
  }

  public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");


  public Double getRecordState()
  {
    return (Double) this.getValue(RECORD_STATE, false);
  }

  public void setRecordState(Double recordState)
  {
    this.setValue(RECORD_STATE, recordState, false);
  }


  public static final Attribute USER = DEFINITION.getAttribute("user");


  public ApplicationUser getUser()
  {
    return (ApplicationUser) this.getValue(USER, false);
  }

  public void setUser(ApplicationUser user)
  {
    this.setValue(USER, user, false);
  }

  public static ApplicationUserAttributes user()
  {
    return ATTRIBUTES.user();
  }

  @Override
  public void beforeCommit(boolean readOnly)
  {
    if(isSaving())
    {
      // saved groups must be reloaded by the security layer once the transaction commits
      PersistenceService.getSecurityTransactionalCallback().addGroupToReload(this);
    }
    // The reload is registered before the superclass step, so it is queued even if that step
    // fails.
    super.beforeCommit(readOnly);
  }

  public String getTranslatedName()
  {
    return new Message(getName()).getTranslatedText();
  }  
}
