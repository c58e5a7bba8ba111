/*
 * Models an event configuration condition as a persistent object that owns two sets, its groups
 * and its actions, both held through the attribute constants. The add methods link each child back
 * to this condition before putting it in the set, so both sides of the relation agree. Static
 * helpers build queries and attribute paths, and findByKey looks up exactly one instance.
 * createElement writes only the condition expression, and the caller appends the group elements.
 */
package com.jalvolio.model.metadata;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.metadata.attributes.EventConfigConditionAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.xml.Element;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * The condition under which actions of an event configuration run: an expression over the
 * form's controls, and the groups whose members it applies to (all users when there are none).
 */
public class EventConfigCondition extends Persistent
{
	/** Business Object Definition */
	public final static BusinessObjectDefinition<EventConfigCondition> DEFINITION = (BusinessObjectDefinition<EventConfigCondition>) MetadataManager
			.getInstance()
			.getType(
					"com.jalvolio.model.metadata.EventConfigCondition");

	/**
	 * A shared root path instance of the attributes helper. createdBy() delegates to it, so every
	 * call starts from the same root.
	 */
	private final static EventConfigConditionAttributes ATTRIBUTES = new EventConfigConditionAttributes();

	/** Definition */
	public final static Attribute ID = DEFINITION.getAttribute("id");
	/** The condition expression (XML) */
	public final static Attribute CONDITION = DEFINITION.getAttribute("condition");
	/** The groups the condition applies to */
	public final static Attribute GROUPS = DEFINITION.getAttribute("groups");
	/** The actions run when the condition holds */
	public final static Attribute ACTIONS = DEFINITION.getAttribute("actions");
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
	protected EventConfigCondition()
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

	/** The condition expression (XML) */
	public String getCondition()
	{
		return (String) getValue(CONDITION, false);
	}

	/** The condition expression (XML) */
	public void setCondition(String condition)
	{
		setValue(CONDITION, condition, false);
	}

	/** The groups the condition applies to */
	@SuppressWarnings("unchecked")
	public Set<EventConfigConditionGroup> getGroups()
	{
		// Returns the set held in the object itself, not a copy, so the add and remove methods
		// below change this object's state through it.
		return (Set<EventConfigConditionGroup>) getValue(GROUPS, false);
	}

	public int getGroupCount()
	{
		// Counts the entries of the set returned by getGroups(), which is the same set the add and
		// remove methods change.
		return getGroups().size();
	}

	/**
	 * Adds a group, linking it back to this condition.
	 */
	public void addGroup(EventConfigConditionGroup group)
	{
		// The back-link is set before the membership check, so even a group that is already in the
		// set gets its condition reset to this object.
		group.setCondition(this);
		// contains relies on equals and hashCode, which delegate to Persistent. A group equal to
		// one already present under that equality is therefore not added a second time.
		if (!getGroups().contains(group))
		{
			getGroups().add(group);
		}
	}

	public void removeGroup(EventConfigConditionGroup group)
	{
		// Only takes the group out of the set; the condition link stored in the group itself is
		// left as it was.
		getGroups().remove(group);
	}

	public void removeAllGroups()
	{
		getGroups().clear();
	}

	/** The actions run when the condition holds */
	@SuppressWarnings("unchecked")
	public Set<EventConfigAction> getActions()
	{
		return (Set<EventConfigAction>) getValue(ACTIONS, false);
	}

	/**
	 * Adds an action, linking it back to this condition.
	 */
	public void addAction(EventConfigAction action)
	{
		// Same order as addGroup: the action is linked back to this condition first, and it is
		// added to the set only if no equal action is already present.
		action.setCondition(this);
		if (!getActions().contains(action))
		{
			getActions().add(action);
		}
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
		// The returned path starts at the shared ATTRIBUTES root and is typed as
		// ApplicationUserAttributes, so a query can continue into the creating user's attributes.
		return ATTRIBUTES.createdBy();
	}

	/** Used to query for instances of this Business Object Definition */
	public static ObjectQuery<EventConfigCondition> select()
	{
		return new ObjectQuery<EventConfigCondition>(DEFINITION);
	}

	/** Used to obtain a list of values for a given attribute */
	public static AttributeQuery select(Attribute attribute)
	{
		return new AttributeQuery(DEFINITION, attribute);
	}

	/**
	 * Find instance based on key.
	 */
	public static EventConfigCondition findByKey(Long id) throws NoSuchObjectException
	{
		ObjectQuery<EventConfigCondition> request = new ObjectQuery<EventConfigCondition>(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		// Includes logically deleted rows, so a condition marked as deleted can still be found by
		// its key.
		request.setShowLogicalDeletes(true);
		List<EventConfigCondition> objects = request.where(expression).execute();
		// No match throws NoSuchObjectException, and more than one match throws a
		// RuntimeException. For example, a missing id 42 gives the message "[42]". Only exactly
		// one result reaches the return.
		if (objects.size() == 0)
		{
			throw new NoSuchObjectException(EventConfigCondition.class, "[" + id + "]");
		}
		else if (objects.size() > 1)
		{
			throw new RuntimeException("More than one " + EventConfigCondition.class.getName()
					+ " found with key [" + id + "]" + "!");
		}
		return objects.get(0);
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
	 * Obtain displayable title for this object.
	 */
	public String toDisplay()
	{
		// Maps a null expression to an empty string, so callers always get a non-null title.
		return getCondition() == null ? "" : getCondition();
	}

	/**
	 * Returns a condition xml element describing this object (the groups are added by the
	 * caller)
	 * @return element
	 */
	public Element createElement()
	{
		Element condition = new Element("condition");
		// The attribute name is taken from the CONDITION metadata attribute, and its value is the
		// raw expression string. Groups are not written here.
		condition.setAttribute(CONDITION.getName(), getCondition());
		return condition;
	}
}
