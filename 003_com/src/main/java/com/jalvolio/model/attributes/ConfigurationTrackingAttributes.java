/*
 * Builds attribute paths over ConfigurationTracking.DEFINITION. Each method returns a new path
 * with the current object as its left part and one attribute appended, found by its exact string
 * name. Only user() leaves this entity, handing the chain to ApplicationUserAttributes. For
 * example, new ConfigurationTrackingAttributes().user().username() yields root, then user, then
 * username.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.ConfigurationTracking;

public class ConfigurationTrackingAttributes extends AttributePath { 
	public ConfigurationTrackingAttributes() { 
		super(); 
	}
	/**
	 * Takes the parent path and the attribute that leads to a ConfigurationTracking, so this
	 * entity can appear mid-chain.
	 */
	public ConfigurationTrackingAttributes(AttributePath left, Attribute attr) { 
		super(left, attr); 
	}
	/**
	 * Like every plain accessor here, the result is typed only as AttributePath and cannot be
	 * navigated further with named methods.
	 */
	public AttributePath id() { 
		return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("id")); 
	}
	public AttributePath groupId() { 
		return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("groupId")); 
	}
	public AttributePath category() { 
		return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("category")); 
	}
	public AttributePath date() { 
		return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("date")); 
	}
	public AttributePath description() { 
		return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("description")); 
	}
	public AttributePath field() { 
		return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("field")); 
	}
	public AttributePath key() { 
		return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("key")); 
	}
	public AttributePath newValue() { 
		return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("newValue")); 
	}
	public AttributePath oldValue() { 
		return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("oldValue")); 
	}
	public AttributePath table() { 
		return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("table")); 
	}
	public AttributePath type() { 
		return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("type")); 
	}
	/**
	 * The only typed link in this class; from it, any ApplicationUserAttributes method, including
	 * self-typed ones like manager(), can be chained.
	 */
	public ApplicationUserAttributes user() { 
		return new ApplicationUserAttributes(this, ConfigurationTracking.DEFINITION.getAttribute("user")); 
	}
	public AttributePath propName() { 
		return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("propName")); 
	}
	public AttributePath ref() { 
		return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("ref")); 
	}
	public AttributePath componentType() { 
		return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("componentType")); 
	}
	public AttributePath propertyCategory() { 
		return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("propertyCategory")); 
	}
	public AttributePath propertyGroup() { 
		return new AttributePath(this, ConfigurationTracking.DEFINITION.getAttribute("propertyGroup")); 
	}
}
