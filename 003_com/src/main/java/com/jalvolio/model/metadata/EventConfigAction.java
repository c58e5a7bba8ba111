package com.jalvolio.model.metadata;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.metadata.attributes.EventConfigActionAttributes;
import com.jalvolio.model.metadata.attributes.EventConfigAttributes;
import com.jalvolio.model.metadata.attributes.EventConfigConditionAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.ComponentExpressionUtil;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.xml.Element;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Defines actions that will be performed when a particular EventConfig event is
 * triggered.
 */
@SuppressWarnings("serial")
public class EventConfigAction extends Persistent
{
	/** Business Object Definition */
	public final static BusinessObjectDefinition<EventConfigAction> DEFINITION = (BusinessObjectDefinition<EventConfigAction>) MetadataManager
			.getInstance()
			.getType(
					"com.jalvolio.model.metadata.EventConfigAction");

	//Attribute EnhanceTypeEntry object for usage in bridge methods
	private final static EventConfigActionAttributes ATTRIBUTES = new EventConfigActionAttributes();

	/** Definition */
	public final static Attribute ID = DEFINITION.getAttribute("id");
	/** Definition */
	public final static Attribute PROPERTY = DEFINITION.getAttribute("property");
	/** Definition */
	public final static Attribute VALUE = DEFINITION.getAttribute("value");
	/** Definition */
	public final static Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
	/** Definition */
	public final static Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
	/** Definition */
	public final static Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

	/** Definition */
	private Long _id;

	/**
	 * Constructor
	 */
	protected EventConfigAction()
	{
		// Do not allow use of constructor
	}

	/** Getter */
	public Long getId()
	{
		return _id;
	}

	/** Setter */
	public void setId(Long id)
	{
		_id = id;
	}

	/**
	 * Qualified name of property in group instance that property will be set
	 * for.
	 */
	public String getProperty()
	{
		return (String) getValue(PROPERTY, false);
	}

	/**
	 * Qualified name of property in group instance that property will be set
	 * for.
	 */
	public void setProperty(String property)
	{
		setValue(PROPERTY, property, false);
	}

	/** Value that will be assigned to property. */
	public String getValue()
	{
		return (String) getValue(VALUE, false);
	}

	/** Value that will be assigned to property. */
	public void setValue(String value)
	{
		setValue(VALUE, value, false);
	}

	/** Definition */
	public ApplicationUser getCreatedBy()
	{
		return (ApplicationUser) getValue(CREATED_BY, false);
	}

	/** Definition */
	public void setCreatedBy(ApplicationUser createdBy)
	{
		setValue(CREATED_BY, createdBy, false);
	}

	/** Definition */
	public Date getCreationDate()
	{
		return (Date) getValue(CREATION_DATE, false);
	}

	/** Definition */
	public void setCreationDate(Date creationDate)
	{
		setValue(CREATION_DATE, creationDate, false);
	}

	/** Definition */
	public Date getModificationDate()
	{
		return (Date) getValue(MODIFICATION_DATE, false);
	}

	/** Definition */
	public void setModificationDate(Date modificationDate)
	{
		setValue(MODIFICATION_DATE, modificationDate, false);
	}

	/** Definition used to be able to find ApplicationUser objects that relate to
	 * this object as a createdBy attribute. */
	public static ApplicationUserAttributes createdBy()
	{
		return ATTRIBUTES.createdBy();
	}

	/** Used to query for instances of this Business Object Definition */
	public static ObjectQuery<EventConfigAction> select()
	{
		return new ObjectQuery<EventConfigAction>(DEFINITION);
	}

	/** Used to obtain a list of values for a given attribute */
	public static AttributeQuery select(Attribute attribute)
	{
		return new AttributeQuery(DEFINITION, attribute);
	}

	/**
	 * Find instance based on key.
	 */
	public static EventConfigAction findByKey(Long id) throws NoSuchObjectException
	{
		ObjectQuery<EventConfigAction> request = new ObjectQuery<EventConfigAction>(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		// Logically deleted rows are included, so a key whose row was soft-deleted still resolves
		// instead of raising NoSuchObjectException.
		request.setShowLogicalDeletes(true);
		@SuppressWarnings("unchecked") List<EventConfigAction> objects = request.where(expression).execute();
		// Zero matches raise NoSuchObjectException; more than one match is a broken key invariant
		// and raises an unchecked RuntimeException rather than picking one.
		if (objects.size() == 0)
		{
			throw new NoSuchObjectException(EventConfigAction.class, "[" + id + "]");
		}
		else if (objects.size() > 1)
		{
			throw new RuntimeException("More than one " + EventConfigAction.class.getName()
					+ " found with key [" + id + "]" + "!");
		}
		return objects.get(0);
	}

	/**
	 * Saves this object's modifications and commits the current transaction.
	 * 
	 * @throws PersistenceException
	 *             thrown if the save fails for any reason
	 */
	public void commit() throws PersistenceException
	{
		// Order matters: the object is handed to the session before the commit, otherwise its
		// pending changes would not be part of the committed transaction.
		PersistenceService.getInstance().saveOrUpdate(this);
		PersistenceService.getInstance().commit();
	}

	/**
	 * Overidden equals
	 */
	public boolean equals(Object o)
	{
		return super.equals(o);
	}

	/**
	 * Overriden hashcode
	 */
	public int hashCode()
	{
		return super.hashCode();
	}

	/**
	 * Obtain displayable title for this object without a form.
	 */
	public String toDisplay()
	{
		return toDisplay(null);
	}

	public String toDisplay(BaseForm form)
	{
		// Validation-type events render only the raw value, with no target or property prefix, so
		// the rest of the formatting is skipped for them.
		if (getConfig() != null && getConfig().getEventType() != null && 
				getConfig().getEventType().equals(EventConfig.EVENT_TYPE_ON_VALIDATION))
		{
			return getValue();
		}
		
		StringBuffer sb = new StringBuffer();
		String targetRef = getTargetRef();
		// Looked up even without a form, because the property-type lookup further down uses this
		// result whether or not a form was given.
		Configurable configurable = getGroupOrField(form);
		
		//If we have a form, try to figure out a friendly name for the group or field reference
		if (targetRef != null)
		{
			if (form != null)
			{
				configurable = getGroupOrField(form);
				if (configurable instanceof CollapsableControlGroup)
				{
					sb.append(((CollapsableControlGroup)configurable).getTitle());
				}
				else if (configurable instanceof FormControl)
				{
					sb.append(((FormControl)configurable).getLabel());
				}
				else //otherwise, we have no choice, just use the targetRef but remove the leading bits
				{
					// Keeps only the text after the last dot, e.g. "a.b.status" gives "status"; a
					// ref with no dot is kept whole since lastIndexOf returns -1.
					sb.append(targetRef.substring(targetRef.lastIndexOf(".") + 1));
				}
			}
			else //otherwise, we have no choice, just use the targetRef but remove the leading bits
			{
				sb.append(targetRef.substring(targetRef.lastIndexOf(".") + 1));
			}
		}
		
		String value = getValue();
		
		//if the property is null, then this action takes an object value, it could potentially be a 
		//simple type (text, boolean, etc.) or it could be a BO.
		if (getProperty() != null)
		{
			sb.append("." + getProperty());
			
			//check if we need to generate a human readable value for a query
			if (targetRef != null && getProperty().equals(FormControl.ROW_LEVEL_SECURITY_QUERY.getName()) 
					&& (configurable instanceof FormControl))
			{
				Type targetType = ((FormControl)configurable).getAttribute().getType();
				if (targetType instanceof BusinessObjectDefinition<?>)
				{
					BusinessObjectDefinition<? extends Persistent> targetBOD = (BusinessObjectDefinition<?>) targetType;
					try
					{
						// Parsing uses the sorted global and form runtime parameters, so parameter
						// references in the XML can be resolved against the target control's form.
						value = Expression
								.fromXML(targetBOD,value, 
										getRuntimeParameters((FormControl)configurable)).toString();
					}
					// if exception, no big deal, just use the regular value
					catch (InvalidExpressionException e)
					{
					}
				}
			}
			// The type comes from the resolved configurable and property; with no form the
			// configurable may be null, and this relies on the helper coping with that.
			Type type = ComponentExpressionUtil.getType(configurable, getConfigurableProperty(configurable));
			// if this is a date and we can turn it into a string, use that instead
			if(value!=null && type.equals(SimpleType.DATE)){
				Object obj = type.toValue(value);
				if(obj!=null)
					value = obj.toString();
			}
				
			sb.append("="+value);
		}
		else
		{
			// Without a property the action assigns a whole object value, so only the value is
			// appended, directly after any target text and with no separator; a null value appends
			// "null".
			sb.append(value);
		}
				
		return sb.toString();
	}

	/** Definition */
	public final static Attribute CATEGORY = DEFINITION.getAttribute("category");
	/** Definition */
	public final static Attribute SUB_CATEGORY = DEFINITION.getAttribute("subCategory");

	public String getCategory()
	{
		return (String) getValue(CATEGORY, false);
	}

	/** Definition */
	public void setCategory(String category)
	{
		setValue(CATEGORY, category, false);
	}

	public String getSubCategory()
	{
		return (String) getValue(SUB_CATEGORY, false);
	}

	/** Definition */
	public void setSubCategory(String subCategory)
	{
		setValue(SUB_CATEGORY, subCategory, false);
	}
		
	/**
	 * Derive or locate the target object by navigating the configured target ref path
	 */
	public Configurable getGroupOrField(BaseForm baseForm)
	{
		// Resolution is delegated entirely to the helper using the stored target ref; the result
		// may be a group, a control or something else.
		return ComponentExpressionUtil.getGroupOrFieldByRef(baseForm, getTargetRef());
	}
	
	/**
	 * Derive or locate the configurable property by navigating the configured property name
	 */
	public ConfigurableProperty getConfigurableProperty(Configurable configurable)
	{
		// Null is returned when there is no configurable or no property name, so callers receive
		// null instead of a failed lookup.
		if (configurable == null)
		{
			return null;
		}
		if (getProperty() == null)
		{
			return null;
		}
		return ComponentExpressionUtil.getConfiguredPropertyByName(configurable, getProperty());
	}
	
	/** Definition */
	public final static Attribute CONFIG = DEFINITION.getAttribute("config");
	/** Definition */
	public final static Attribute CONDITION = DEFINITION.getAttribute("condition");
	/** Definition */
	public final static Attribute TARGET_REF = DEFINITION.getAttribute("targetRef");

	/** Definition 
	 * @associates <{com.jalvolio.model.metadata.EventConfig}> */
	public EventConfig getConfig()
	{
		return (EventConfig) getValue(CONFIG, false);
	}

	/** Definition 
	 * @associates <{com.jalvolio.model.metadata.EventConfig}> */
	public void setConfig(EventConfig config)
	{
		setValue(CONFIG, config, false);
	}

	/** Definition */
	public EventConfigCondition getCondition()
	{
		return (EventConfigCondition) getValue(CONDITION, false);
	}

	/** Definition */
	public void setCondition(EventConfigCondition condition)
	{
		setValue(CONDITION, condition, false);
	}

	/** Definition */
	public String getTargetRef()
	{
		return (String) getValue(TARGET_REF, false);
	}

	/** Definition */
	public void setTargetRef(String targetRef)
	{
		setValue(TARGET_REF, targetRef, false);
	}

	/** Definition used to be able to find EventConfig objects that relate to
	 * this object as a config attribute. */
	public static EventConfigAttributes config()
	{
		return ATTRIBUTES.config();
	}

	/** Definition used to be able to find EventConfigCondition objects that relate
	 * to this object as a condition attribute. */
	public static EventConfigConditionAttributes condition()
	{
		return ATTRIBUTES.condition();
	}

	/**
	 * Returns an action xml element describing this object
	 * @param eventConfigAction unused
	 * @return element
	 */
	public Element createElement(Element eventConfigAction)
	{
		// The parameter is ignored; a new detached "action" element is built from the current
		// attribute values each time.
		Element action = new Element("action");
		action.setAttribute(TARGET_REF.getName(), getTargetRef());
		action.setAttribute(PROPERTY.getName(), getProperty());
		action.setAttribute(CATEGORY.getName(), getCategory());
		action.setAttribute(SUB_CATEGORY.getName(), getSubCategory());
		action.setAttribute(VALUE.getName(), getValue());
		return action;
	}
	
	/**
	 * Helper method to grab the fields of the target control's form as runtime parameters.
	 */
	private List<RuntimeParameter> getFormControlsAsRuntimeParams(FormControl targetControl)
	{
		return targetControl.getForm().getFormControlsAsRuntimeParams();
	}
	
	/**
	 * Helper method to collect the global and form runtime parameters, sorted.
	 */
	private List<RuntimeParameter> getRuntimeParameters(FormControl targetControl)
	{
		// Global parameters are added first, then the form's controls, and the combined list is
		// sorted using RuntimeParameter's natural ordering.
		ArrayList<RuntimeParameter> runtimeParameters = new ArrayList<RuntimeParameter>();
		//add default ones if there are any saved
		runtimeParameters.addAll(RuntimeParameter.getRuntimeParameters());
		//add all those that are present on the form itself
		runtimeParameters.addAll(getFormControlsAsRuntimeParams(targetControl));
		Collections.sort(runtimeParameters);
		return runtimeParameters;
	}

}
