package com.jalvolio.ui.module;

import com.jalvolio.config.BooleanProperty;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.ConfigurablePropertyMap;
import com.jalvolio.config.MessageProperty;
import com.jalvolio.config.RadioButtonProperty;
import com.jalvolio.config.component.HTMLProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.ActivityLogger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.personalization.Preference;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.personalization.general.DefaultModuleMostRecentPreference;
import com.jalvolio.personalization.general.DefaultModulePreference;
import com.jalvolio.security.Group;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.ui.tab.BaseTab;

/**
 * Modules are the main work areas of the application. They are configurable tabs
 * whose label, short label, HTML and access are held as configurable properties.
 */
public abstract class Module extends BaseTab implements Configurable
{
  public static final String COMPONENT_TYPE = "module";
  
  public static final Preference PREFERENCE_DEFAULT = new DefaultModulePreference();
  public static final Preference PREFERENCE_DEFAULT_MOST_RECENT = new DefaultModuleMostRecentPreference();
  
  // Properties
  public static ConfigurableProperty ALLOWED = new BooleanProperty(COMPONENT_TYPE, "allowed", true, Message.VIEW);
  public static ConfigurableProperty DEFAULT = new RadioButtonProperty(COMPONENT_TYPE, "default");
  public static ConfigurableProperty HTML = new HTMLProperty(COMPONENT_TYPE);
  public static ConfigurableProperty LABEL = new MessageProperty(COMPONENT_TYPE, "label");
  public static ConfigurableProperty SHORT_LABEL = new MessageProperty(COMPONENT_TYPE, "shortLabel", MessageAdministration.SHORT_LABEL);
  
  private String _ref;
  
  // Created lazily by setLabel/setShortLabel, which the super constructor may call
  private ConfigurablePropertyMap _properties;
  
  private boolean _base = true;
  
  private boolean _explicitlyAllowed = false;
  
  private String _createdByGroupRef;
  
  private String _accessKey;
  
  protected Module(Message name, Message shortLabel, String iconName)
  {
    super(name);
    
    // The untranslated text serves as the ref, so the ref does not change with the user's
    // language.
    _ref = name.getUnTranslatedText();
    // _properties is not null here only because the super constructor calls setLabel, which
    // creates the map, so this line depends on that call order.
    _properties.setRef(_ref);
    
    setDefault(false);
    setIconName(iconName);
    setStateful(false);
    // This runs after the label is set, so the tab label that the parent shows ends up as the
    // short label.
    setShortLabel(shortLabel);
  }
  
  private void setDefault(boolean isDefault)
  {
    _properties.setBoolean(DEFAULT, isDefault);
  }
  
  public boolean isDefault()
  {
    return _properties.getBoolean(DEFAULT);
  }
  
  public String getRef()
  {
    return _ref;
  }
  
  public void setRef(String ref)
  {
    _ref = ref;
    _properties.setRef(ref);
  }
  
  public boolean isAllowed()
  {
    // Explicitly allowed takes priority
    if (_explicitlyAllowed)
      return true;
    
    return _properties.getBoolean(ALLOWED);
  }
  
  protected void setAllowed(boolean allowed)
  {
    _properties.setBoolean(ALLOWED, allowed);
  }
  
  protected void setAllowed()
  {
    _explicitlyAllowed = true;
  }
  
  public String getComponentType()
  {
    return COMPONENT_TYPE;
  }
  
  public void setLabel(Message label)
  {
    // This check is needed because the super constructor may reach this method before the map
    // exists.
    if (_properties == null)
      _properties = new ConfigurablePropertyMap(null);
    
    _properties.set(LABEL, label);
    // A later setShortLabel also calls super.setLabel and replaces the tab label, so whichever
    // setter runs last wins.
    super.setLabel(label);
  }
  
  public Message getLabel()
  {
    return _properties.getMessage(LABEL);
  }
  
  public Object getValue(ConfigurableProperty property)
  {
    return _properties.get(property);
  }
  
  public Object getUnconfiguredValue(ConfigurableProperty property)
  {
    return _properties.getUnconfigured(property);
  }
  
  public void setValue(ConfigurableProperty property, Object value)
  {
    _properties.set(property, value);
  }
  
  public boolean isBase()
  {
    return _base;
  }
  
  public void setBase(boolean base)
  {
    _base = base;
  }
  
  /**
   * Retrieves the legacy module code.
   * @return String the legacy code
   */
  public abstract String getLegacyCode();
  
  /**
   * Carry out general logging for all modules
   */
  protected void logActivity()
  {
    ActivityLogger.log("Module selected: " + getLabel());
  }
   
  /**
   * Sort alphabetically
   */
  public int compareTo(Configurable that)
  {
    return this.toString().compareTo(that.toString());
  }
  
  public String toString()
  {
    return getLabel().getTranslatedText();
  }

  /**
   * Saves this module as the default when it becomes selected and the
   * "most recent" default preference is set.
   * @see BaseTab#setSelected(boolean)
   */
  public void setSelected(boolean selected)
  {
    boolean wasSelected = isSelected();
    super.setSelected(selected);
    
    // The default is saved only on a change from unselected to selected, so selecting an already
    // selected tab does not write the preference again.
    if (!wasSelected && (selected == true) && PREFERENCE_DEFAULT_MOST_RECENT.getBoolean())
      this.saveAsDefault();
  }
  
  public Message getShortLabel()
  {
    return _properties.getMessage(SHORT_LABEL);
  }
  
  public void setShortLabel(Message shortLabel)
  {
    if (_properties == null)
      _properties = new ConfigurablePropertyMap(null);
    
    _properties.set(SHORT_LABEL, shortLabel);
    super.setLabel(shortLabel);
  }
  
  public String getHTML()
  {
    return _properties.getString(HTML);
  }
  
  public void setHTML(String html)
  {
    _properties.setString(HTML, html);
  }
  
  /**
   * @see Configurable#save(Group)
   */
  public void save(Group group) throws PersistenceException
  {
    // Modules cannot be saved per group through this method, and every call throws.
    throw new UnsupportedOperationException();
  }
  
  /**
   * Saves the current module as the default.
   */
  public void saveAsDefault()
  {
    PersonalGroup personalGroup = PersonalGroup.getInstance();
    // The ref, not the label, is stored as the default, so the saved value does not depend on the
    // language.
    personalGroup.setValue(UserPreferences.getInstance(), PREFERENCE_DEFAULT, getRef());
    personalGroup.commit(false);
  }
  
  /**
   * @see Configurable#getCreatedByGroupRef()
   */
  public String getCreatedByGroupRef()
  {
    return _createdByGroupRef;
  }
  
  /**
   * @see Configurable#setCreatedByGroupRef(String)
   */
  public void setCreatedByGroupRef(String createdByGroupRef)
  {
    _createdByGroupRef = createdByGroupRef;
  }
  
  /**
   * Determines whether the "Create in Menubar" option should be shown for this module.
   * By default it is shown for all modules.
   * @param businessObjectDefinition the business object definition
   * @return boolean
   */
  public boolean shouldShowCreateInMenubar(BusinessObjectDefinition<? extends Persistent> businessObjectDefinition)
  {
    return true;
  }

  /**
   * @return the accessKey
   */
  public String getAccessKey()
  {
    return _accessKey;
  }

  /**
   * @param accessKey the accessKey to set
   */
  public void setAccessKey(final String accessKey)
  {
    this._accessKey = accessKey;
  }
}
