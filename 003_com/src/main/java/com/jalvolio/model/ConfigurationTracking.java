/*
 * Represents one persistent audit record of a configuration change: who made it, when, which
 * table, field or property, what kind of change and the old and new values as text. Every
 * attribute except the id goes through the inherited getValue/setValue, keyed by Attribute
 * constants looked up from the DEFINITION metadata. The static factories build and fill records
 * for property updates, group or role changes and changes to configurables, but none of them saves
 * anything; the caller must persist the record, for example with commit. The DEFINITION constant
 * must be initialised before any Attribute constant, which holds because Java runs static
 * initialisers in textual order.
 */
package com.jalvolio.model;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.PropertyManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.ConfigurationTrackingAttributes;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.FormRegistryEntry;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.StringUtil;

import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")
public class ConfigurationTracking extends Persistent
{
	private static Logger s_log = Logger.getLogger(ConfigurationTracking.class.getName());

	/**
	 * The category constants hold the untranslated message text, so the stored category does not
	 * depend on the user's language. Code that filters records by category should compare against
	 * these constants.
	 */
	public final static String CATEGORY_CREATE = Message.CREATE.getUnTranslatedText();
	public final static String CATEGORY_EDIT = Message.EDIT.getUnTranslatedText();
	public final static String CATEGORY_DELETE = Message.DELETE.getUnTranslatedText();
	public final static String CATEGORY_ADD = Message.ADD.getUnTranslatedText();
	public final static String CATEGORY_CASCADE = Message.CASCADE.getUnTranslatedText();
	/**
	 * Clones an object or a property.
	 */
	public final static String CATEGORY_CLONE = Message.CLONE.getUnTranslatedText();
	/**
	 * Reorders a set of related objects or properties.
	 */
	public final static String CATEGORY_REORDER = Message.REORDER.getUnTranslatedText();
	/**
	 * Reverts to the default value.
	 */
	public final static String CATEGORY_REVERT = Message.REVERT.getUnTranslatedText();
	/**
	 * Use this category, together with the CATEGORY_REVERT, when reverting an object
	 * and all its children.
	 */
	public final static String CATEGORY_REVERT_RECURSIVELY = Message.REVERT_RECURSIVELY.getUnTranslatedText();

	public final static String COMPONENT_TYPE_SECURITY = Message.SECURITY_LOWER_CASE.getUnTranslatedText();

	public static final String PROP_NAME_EXPLICITLY_ASSIGNED_OBJECTS = "explicitlyAssignedObjects";

	/**
	 * Every Attribute constant below reads from this definition during static initialisation, so
	 * it must stay declared above them.
	 */
	public static final BusinessObjectDefinition<ConfigurationTracking> DEFINITION =
		(BusinessObjectDefinition<ConfigurationTracking>) MetadataManager.getInstance()
			.getType("com.jalvolio.model.ConfigurationTracking");

	/**
	 * Shared helper used by user() to expose the attributes of the referenced user.
	 */
	private static final ConfigurationTrackingAttributes ATTRIBUTES = new ConfigurationTrackingAttributes();

	public static final Attribute ID = DEFINITION.getAttribute("id");
	/**
	 * The id is kept in a plain field instead of going through getValue/setValue like the other
	 * attributes.
	 */
	private Long _id;

	public Long getId()
	{
		return _id;
	}

	public void setId(Long id)
	{
		_id = id;
	}

	public static final Attribute CATEGORY = DEFINITION.getAttribute("category");
	public String getCategory()
	{
		return (String) getValue(CATEGORY, false);
	}
	public void setCategory(String category)
	{
		setValue(CATEGORY, category, false);
	}

	public static final Attribute DATE = DEFINITION.getAttribute("date");
	public Date getDate()
	{
		return (Date) getValue(DATE, false);
	}
	public void setDate(Date date)
	{
		setValue(DATE, date, false);
	}

	public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
	public String getDescription()
	{
		return (String) getValue(DESCRIPTION, false);
	}
	public void setDescription(String description)
	{
		setValue(DESCRIPTION, description, false);
	}

	/**
	 * Overload that takes a Message: a null Message clears the description, and otherwise the text
	 * form depends on the record's type.
	 */
	public void setDescription(Message description) {
		if (description == null) {
			setValue(DESCRIPTION, null, false);
		}
		
		else {
			
			// For comment-type records the untranslated text is stored, and any other type stores
			// description.toString(). This makes the result depend on setType having been called
			// first; a null type takes the toString branch.
			if (getType() != null && getType().equals(Message.COMMENT_SMALL.getUnTranslatedText())) {
				setValue(DESCRIPTION, description.getUnTranslatedText(), false);
			}
			else {
				setValue(DESCRIPTION, description.toString(), false);
			}
			
		}
	}
	
	public static final Attribute FIELD = DEFINITION.getAttribute("field");
	public String getField()
	{
		return (String) getValue(FIELD, false);
	}
	public void setField(String field)
	{
		setValue(FIELD, field, false);
	}

	public static final Attribute NEW_VALUE = DEFINITION.getAttribute("newValue");
	public String getNewValue()
	{
		return (String) getValue(NEW_VALUE, false);
	}
	public void setNewValue(String newValue)
	{
		// Caps the stored text at 999 characters. For a 1500-character value, the first 996
		// characters are kept and "..." is appended, giving 999 characters in total. Values of 999
		// characters or fewer are stored unchanged.
		if (newValue != null && newValue.length() > 999) {
			newValue = newValue.substring(0, 996) + "...";
		}
		
		setValue(NEW_VALUE, newValue, false);
	}

	public static final Attribute OLD_VALUE = DEFINITION.getAttribute("oldValue");
	public String getOldValue()
	{
		return (String) getValue(OLD_VALUE, false);
	}
	public void setOldValue(String oldValue)
	{
		// Same 999-character cap as setNewValue: 996 characters plus "..." when the value is
		// longer.
		if (oldValue != null && oldValue.length() > 999) {
			oldValue = oldValue.substring(0, 996) + "...";
		}
		
		setValue(OLD_VALUE, oldValue, false);
	}

	public static final Attribute TYPE = DEFINITION.getAttribute("type");
	public String getType()
	{
		return (String) getValue(TYPE, false);
	}
	public void setType(String type)
	{
		setValue(TYPE, type, false);
	}

	public static final Attribute USER = DEFINITION.getAttribute("user");
	public ApplicationUser getUser()
	{
		return (ApplicationUser) getValue(USER, false);
	}
	public void setUser(ApplicationUser user)
	{
		setValue(USER, user, false);
	}
	
	public static final Attribute PROP_NAME = DEFINITION.getAttribute("propName");
	
	public String getPropName() 
	{
		return (String) getValue(PROP_NAME, false);
	}
	public void setPropName(String propName) 
	{
		setValue(PROP_NAME, propName, false);
	}
	
	/**
	 * Looks up the live property definition by the stored property name instead of reading the
	 * PROPERTY_CATEGORY attribute. Records with no property name, or whose property is no longer
	 * registered, return the stored PROPERTY_CATEGORY attribute.
	 */
	public String getPropertyCategory() {
		final PropertyDefinition propDef = PropertyManager.
				getInstance().
				getProperty(this.getPropName());
		
		if (propDef == null) {
			return (String) getValue(PROPERTY_CATEGORY, false);
		}
		// When the live definition is found, its category wins, and any value stored through
		// setPropertyCategory is ignored for this record.
		return propDef.getCategory().toString();
	}

	public void setPropertyCategory(String propertyCategory) {
		this.setValue(PROPERTY_CATEGORY, propertyCategory, false);
	}
	
	/**
	 * Like getPropertyCategory, the group comes from the live property definition when one is
	 * found, and otherwise from the stored PROPERTY_GROUP attribute.
	 */
	public String getPropertyGroup() {
		final PropertyDefinition propDef = PropertyManager.
				getInstance().
				getProperty(this.getPropName());
		
		if (propDef == null) {
			return (String) getValue(PROPERTY_GROUP, false);
		}
		// As with the category, a found definition overrides the value stored by setPropertyGroup.
		return propDef.getGroup().toString();
	}

	public void setPropertyGroup(String propertyGroup) {
		this.setValue(PROPERTY_GROUP, propertyGroup, false);
	}
	
	public static ApplicationUserAttributes user()
	{
		return ATTRIBUTES.user();
	}

	/**
	 * Starts a query over all tracking records. Conditions are added with where() before
	 * execute().
	 */
	public static ObjectQuery<ConfigurationTracking> select()
	{
		return new ObjectQuery<ConfigurationTracking>(DEFINITION);
	}

	/**
	 * Queries a single attribute value.
	 */
	public static AttributeQuery select(Attribute attribute)
	{
		return new AttributeQuery(DEFINITION, attribute);
	}

	/**
	 * Looks up a record by id, including logically deleted records. It throws
	 * NoSuchObjectException when no row matches and a RuntimeException when the key matches more
	 * than one row.
	 */
	public static ConfigurationTracking findByKey(Long id) throws NoSuchObjectException
	{
		ObjectQuery<ConfigurationTracking> request = new ObjectQuery<ConfigurationTracking>(DEFINITION);
		Expression expression =  ID.isEqualTo(id);
		request.setShowLogicalDeletes(true);
		List objects = request.where(expression).execute();
		if (objects.size() == 0)
			throw new NoSuchObjectException(ConfigurationTracking.class, "["+id+"]");
		if (objects.size() > 1)
			throw new RuntimeException("More than one com.jalvolio.model.ConfigurationTracking found with key ["+id+"]"+"!");

		return (ConfigurationTracking) objects.get(0);
	}

	protected ConfigurationTracking()
	{
		super();
	}

	/**
	 * Saves or updates this record and then commits through the shared PersistenceService
	 * instance. Because that commit is not limited to this object, it also commits any other
	 * pending work held by the service.
	 */
	public void commit() throws PersistenceException
	{
		PersistenceService.getInstance().saveOrUpdate(this);
		PersistenceService.getInstance().commit();
	}

	/**
	 * Equality and hashing are left entirely to Persistent.
	 */
	public boolean equals(Object o)
	{
		return super.equals(o);
	}

	public int hashCode()
	{
		return super.hashCode();
	}

	public String toDisplay()
	{
		// Builds a debug string of every tracked attribute in a fixed order. The groupId and
		// propName entries can be null, and then appear as "null".
		StringBuffer sb = new StringBuffer();
		sb.append("ConfigurationTracking(");
		sb.append("id=" + getId());
		sb.append(",groupId=" + getGroupId());
		sb.append(",category=" + getCategory());
		sb.append(",date=" + getDate());
		sb.append(",description=" + getDescription());
		sb.append(",field=" + getField());
		sb.append(",key=" + getKey());
		sb.append(",newValue=" + getNewValue());
		sb.append(",oldValue=" + getOldValue());
		sb.append(",table=" + getTable());
		sb.append(",type=" + getType());
		sb.append(",propName=" + getPropName());
		sb.append(",ref=" + getRef());
		sb.append(",componentType=" + getComponentType());
		// These two calls go through the PropertyManager lookup by property name and use the
		// stored attributes when the property is not defined.
		sb.append(",propertyCategory=" + getPropertyCategory());
		sb.append(",propertyGroup=" + getPropertyGroup());
		sb.append(")");
		return sb.toString();
	}
	
	public static final Attribute REF = DEFINITION.getAttribute("ref");
	public String getRef()
	{
		return (String) getValue(REF, false);
	}
	public void setRef(String ref)
	{
		setValue(REF, ref, false);
	}
	
	public static final Attribute KEY = DEFINITION.getAttribute("key");
	public static final Attribute TABLE = DEFINITION.getAttribute("table");
	public String getKey()
	{
		return (String) getValue(KEY, false);
	}
	public void setKey(String key)
	{
		setValue(KEY, key, false);
	}
	public String getTable()
	{
		return (String) getValue(TABLE, false);
	}
	public void setTable(String table)
	{
		setValue(TABLE, table, false);
	}
	
	public static final Attribute COMPONENT_TYPE = DEFINITION.getAttribute("componentType");
	public String getComponentType()
	{
		return (String) getValue(COMPONENT_TYPE, false);
	}
	public void setComponentType(String componentType)
	{
		setValue(COMPONENT_TYPE, componentType, false);
	}
	
	/**
	 * Creates the tracking record for an update of a property value.
	 */
	public static ConfigurationTracking
		createTrackingForPropertyUpdate(PropertyDefinition property, String description, Object oldValue, Object newValue)
	{
		ConfigurationTracking tracking = DEFINITION.newInstance();
		tracking.setField(property.getLabel().toString());
		tracking.setPropName(property.getName());
		String tableName = Property.DEFINITION.getTableMapping().toUpperCase();
		
		tracking.setDate(new Date());
		tracking.setTable(tableName);
		tracking.setUser(Application.getInstance().getApplicationUser());
		tracking.setDescription(description);
		tracking.setCategory(CATEGORY_EDIT);
		tracking.setComponentType(Message.PROPERTY.getUnTranslatedText());
		//the new/old values will be translated values
		//where that applies
		oldValue = toStringForTracking(property, oldValue, newValue);
		newValue = toStringForTracking(property, newValue, newValue);
		tracking.setOldValue((String)oldValue);
		tracking.setNewValue((String)newValue);
		
		return tracking;
	}

	/**
	 * Converts a property value to the text stored in the tracking record.
	 */
	@SuppressWarnings("unchecked")
	private static String toStringForTracking(PropertyDefinition property, Object value, Object newValue) 
	{
		if (value == null) 
		{
			return Message.NONE.toString();
		}
		
		FormControl ctrl = property.getControl();
		
		if (ctrl == null)
		{
			return value.toString();
		}
		
		if (ctrl instanceof CheckBoxControl)
		{
			return StringUtil.createLabel(new Message(value.toString())).toString();
		}
		else if (ctrl instanceof PopupListControl)
		{
			if (value instanceof Persistent)
			{
				return value.toString();
			}
			else
			{
				if (((PopupListControl)ctrl).getBusinessObjectDefinition() != null)
				{
					try
					{
						BusinessObjectDefinition busDef = ((PopupListControl)ctrl).getBusinessObjectDefinition();
						// The raw value is treated as a key string of the popup's business object
						// type, and the display text of the found object is stored instead of the
						// key.
						return busDef.findByKey(value.toString()).toString();
					} 
					catch (NoSuchObjectException e)
					{
						// A key that no longer resolves is logged and recorded as the raw key
						// text, so creating the tracking record does not fail.
						s_log.error(MessageAdministration.OBJECT_DOES_NOT_EXIST, e);
						return value.toString();
					}
				}
				else
				{
					return value.toString();
				}
			}
		}
		else
		{
			// The conversion for all other controls is delegated to FieldTracking, using
			// Property.CURRENT_VALUE as the attribute the value belongs to.
			value = FieldTracking.getValueForTrackingUpdate(Property.CURRENT_VALUE, ctrl, value, newValue);
			if (value != null && value instanceof Date) 
			{
				value = DateUtil.formatDateWithTime((Date)value, false);
			}
			return value.toString();
		}
		
	}


	/**
	 * Fills the fields shared by every group or role record: date, table, user, description, ref,
	 * field (the group name), component type and group id. The category and the old and new values
	 * are left unset for the caller or for the update variant.
	 */
	public static ConfigurationTracking createTrackingForGroupOrRole(AdfGroup adfGroup, String configurationComment)
	{
		String tableName = AdfGroup.DEFINITION.getTableMapping().toUpperCase();
		ConfigurationTracking tracking = DEFINITION.newInstance();
		tracking.setDate(new Date());
		tracking.setTable(tableName);
		tracking.setUser(Application.getInstance().getApplicationUser());
		tracking.setDescription(configurationComment);
		tracking.setRef(adfGroup.getRef());
		tracking.setField(adfGroup.getName());
		String componentType = Message.GROUP.getUnTranslatedText();
		
		// The component type is the untranslated GROUP text by default and switches to ROLE only
		// when the group reports that it is a role.
		if (adfGroup.isRole())
		{
			componentType = Message.ROLE.getUnTranslatedText();
		}
		
		tracking.setComponentType(componentType);
		tracking.setGroupId(adfGroup.getId());
		
		return tracking;
	}

	
	/**
	 * Extends createTrackingForGroupOrRole with CATEGORY_EDIT, the changed property name and text
	 * forms of the old and new values. A null value leaves that field unset.
	 */
	public static ConfigurationTracking createTrackingForGroupOrRoleUpdate(AdfGroup adfGroup, String configurationComment, Object oldValue, Object newValue, String propName)
	{
		ConfigurationTracking tracking = createTrackingForGroupOrRole(adfGroup, configurationComment);
		tracking.setCategory(CATEGORY_EDIT);
		tracking.setPropName(propName);
		
		if(oldValue != null)
		{
			String oldValueString = oldValue.toString();
			// A list is stored without the surrounding brackets of its toString form, so [admin,
			// guest] is stored as "admin, guest". An empty list stores null rather than an empty
			// string.
			if(oldValue instanceof List)
			{
				if(!((List) oldValue).isEmpty()){
					oldValueString = ((List) oldValue).toString().substring(1,
						((List) oldValue).toString().length() - 1);
				}
				else{
					oldValueString = null;
				}
			}
			
			tracking.setOldValue(oldValueString);
		}
		
		if(newValue != null)
		{
			String newValueString = newValue.toString();
			if(newValue instanceof List)
			{
				if(!((List) newValue).isEmpty()){
					newValueString = ((List) newValue).toString().substring(1,
						((List) newValue).toString().length() - 1);
				}
				else{
					newValueString = null;
				}
			}
			
			tracking.setNewValue(newValueString);
		}
		
		return tracking;
	}
	
	
	/**
	 * Fills the fields shared by configuration records. The table comes from the
	 * AdfConfiguredProperty mapping, and the field, ref and component type come from the
	 * configurable. The category is left unset. The group id is read from adfGroup, so a group
	 * must be passed.
	 */
	public static ConfigurationTracking createTrackingForConfiguration(Configurable configurable, AdfGroup adfGroup, String configurationComment)
	{
		String tableName = AdfConfiguredProperty.DEFINITION.getTableMapping().toUpperCase();
		ConfigurationTracking tracking = DEFINITION.newInstance();
		tracking.setDate(new Date());
		tracking.setTable(tableName);
		tracking.setUser(Application.getInstance().getApplicationUser());
		tracking.setDescription(configurationComment);
		tracking.setRef(configurable.getRef());
		tracking.setField(configurable.toString());
		tracking.setComponentType(configurable.getComponentType());
		tracking.setGroupId(adfGroup.getId());
		
		return tracking;
	}


	/**
	 * Used for changes described only by category, such as create, delete or reorder. It sets no
	 * ref, property name or values; the field and component type are taken directly from the
	 * caller.
	 */
	public static ConfigurationTracking createTrackingByCategory(AdfGroup adfGroup, String category, 
			String componentType, String fieldName, String configurationComment) 
	{
		String tableName = AdfConfiguredProperty.DEFINITION.getTableMapping().toUpperCase();
		ConfigurationTracking tracking = DEFINITION.newInstance();
		
		tracking.setDate(new Date());
		tracking.setTable(tableName);
		tracking.setUser(Application.getInstance().getApplicationUser());
		tracking.setDescription(configurationComment);
		tracking.setField(fieldName);
		tracking.setComponentType(componentType);
		tracking.setCategory(category);
		tracking.setGroupId(adfGroup.getId());
		
		return tracking;
	}

	
	/**
	 * Same value handling as createTrackingForGroupOrRoleUpdate, built on
	 * createTrackingForConfiguration. The property name is taken from the ConfigurableProperty,
	 * which must not be null.
	 */
	public static ConfigurationTracking createTrackingForUpdateConfiguration(Configurable configurable, AdfGroup adfGroup, String configurationComment,
			Object oldValue, Object newValue, ConfigurableProperty configurableProperty)
	{
		ConfigurationTracking tracking = createTrackingForConfiguration(configurable, adfGroup, configurationComment);
		tracking.setCategory(CATEGORY_EDIT);
		tracking.setPropName(configurableProperty.getName());
		
		if(oldValue != null)
		{
			String oldValueString = oldValue.toString();
			// The same bracket stripping applies here: a non-empty list is stored as its
			// comma-separated elements, and an empty list as null.
			if(oldValue instanceof List)
			{
				if(!((List) oldValue).isEmpty()){
					oldValueString = ((List) oldValue).toString().substring(1,
						((List) oldValue).toString().length() - 1);
				}
				else{
					oldValueString = null;
				}
			}
			
			tracking.setOldValue(oldValueString);
		}
		
		if(newValue != null)
		{
			String newValueString = newValue.toString();
			if(newValue instanceof List)
			{
				if(!((List) newValue).isEmpty()){
					newValueString = ((List) newValue).toString().substring(1,
						((List) newValue).toString().length() - 1);
				}
				else{
					newValueString = null;
				}
			}
			
			tracking.setNewValue(newValueString);
		}
		
		return tracking;
	}
	
	@Override
	protected boolean shouldValidateAttributeSize(Attribute attribute)
	{
		String propName = getPropName();
		if (StringUtil.isEmptyString(propName))
		{
			// No property name: always validate.
			return true;
		}

		// Values of implementation properties are not size-checked.
		if ((attribute == NEW_VALUE) || (attribute == OLD_VALUE))
		{
			if ( (propName.equals(AttributeDefinition.GETTER_IMPL.getName())) ||
				 (propName.equals(AttributeDefinition.SETTER_IMPL.getName())) ||
				 (propName.equals(BusinessObjectDefinition.DISPLAY_IMPL.getName())) ||
				 (propName.equals(BusinessObjectDefinition.TREE_DISPLAY_IMPL.getName())) ||
				 (propName.equals(DataAction.IMPLEMENTATION.getName())) ||
				 (propName.equals(FormRegistryEntry.IMPLEMENTATION.getName())) ||
				 (propName.equals(FormControl.IMPLEMENTATION.getName())) ||
				 (propName.equals(FormControl.ON_CHANGE_IMPL.getName())) ||
				 (propName.equals(FormControl.ON_SET_IMPL.getName())) ||
				 (propName.equals(FormControl.ON_VALIDATE_IMPL.getName())) )
			return false;
		}

		return true;
	}
	
	/**
	 * Stored fallbacks for getPropertyCategory and getPropertyGroup, which are used only when no
	 * live property definition is found.
	 */
	public static final Attribute PROPERTY_CATEGORY = DEFINITION.getAttribute("propertyCategory");

	public static final Attribute PROPERTY_GROUP = DEFINITION.getAttribute("propertyGroup");

	/**
	 * Id of the group or role a record belongs to. Every factory except
	 * createTrackingForPropertyUpdate sets it from the AdfGroup it is given.
	 */
	public static final Attribute GROUP_ID = DEFINITION.getAttribute("groupId");
	public Long getGroupId()
	{
		return (Long) getValue(GROUP_ID, false);
	}
	public void setGroupId(Long groupId)
	{
		setValue(GROUP_ID, groupId, false);
	}

}
