/*
 * Holds the link between one condition and one group as a persistent object with two reference
 * attributes, CONDITION and GROUP. Its static helpers build attribute paths that start at those
 * references, and they build queries over this definition. createElement writes the linked group
 * as an XML element that carries the group's ref.
 */
package com.jalvolio.model.metadata;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;
import com.jalvolio.model.metadata.attributes.EventConfigConditionAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.xml.Element;

/**
 * Links an event configuration condition to a group or role it applies to.
 */
public class EventConfigConditionGroup extends Persistent
{
	/** Business Object Definition */
	public final static BusinessObjectDefinition<EventConfigConditionGroup> DEFINITION = (BusinessObjectDefinition<EventConfigConditionGroup>) MetadataManager
			.getInstance()
			.getType(
					"com.jalvolio.model.metadata.EventConfigConditionGroup");

	/** Definition */
	public final static Attribute ID = DEFINITION.getAttribute("id");
	/** The condition */
	public final static Attribute CONDITION = DEFINITION.getAttribute("condition");
	/** The group or role */
	public final static Attribute GROUP = DEFINITION.getAttribute("group");

	/** Definition */
	private Long _id;

	/**
	 * Constructor
	 */
	protected EventConfigConditionGroup()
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

	/** The condition */
	public EventConfigCondition getCondition()
	{
		return (EventConfigCondition) getValue(CONDITION, false);
	}

	/** The condition */
	public void setCondition(EventConfigCondition condition)
	{
		setValue(CONDITION, condition, false);
	}

	/** The group or role */
	public AdfGroup getGroup()
	{
		return (AdfGroup) getValue(GROUP, false);
	}

	/** The group or role */
	public void setGroup(AdfGroup group)
	{
		setValue(GROUP, group, false);
	}

	/** Definition used to be able to find the conditions */
	public static EventConfigConditionAttributes condition()
	{
		// With a null left part, the path starts directly at this class's CONDITION attribute. A
		// new helper is built on every call, and it is typed so that a query can go on into the
		// condition's attributes.
		return new EventConfigConditionAttributes(null, CONDITION);
	}

	/** Definition used to be able to find the groups */
	public static AdfGroupAttributes group()
	{
		// Builds a root-level path at GROUP in the same way, typed so that a query can go on into
		// the group's attributes.
		return new AdfGroupAttributes(null, GROUP);
	}

	/** Used to query for instances of this Business Object Definition */
	public static ObjectQuery<EventConfigConditionGroup> select()
	{
		return new ObjectQuery<EventConfigConditionGroup>(DEFINITION);
	}

	/** Used to obtain a list of values for a given attribute */
	public static AttributeQuery select(Attribute attribute)
	{
		return new AttributeQuery(DEFINITION, attribute);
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
		// A link with no group set displays as an empty string instead of failing.
		return getGroup() == null ? "" : getGroup().toDisplay();
	}

	/**
	 * Returns an xml element naming the group by its ref
	 * @return element
	 */
	public Element createElement()
	{
		Element group = new Element("eventConfigConditionGroup");
		// Requires a group to be set, because getGroup() is dereferenced here without a null
		// check. The element's only attribute, "ref", holds the group's ref.
		group.setAttribute("ref", getGroup().getRef());
		return group;
	}
}
