/*
 * Describes one utility for the utilities sub-module: it supplies the title shown, makes new
 * instances of the utility and holds its configurable properties in a map keyed by the ref.
 * Code-registered utilities take their class name as ref and are marked base; stored ones take the
 * implementation's class name and are not. Permission checks and saves both go through the ALLOWED
 * property of that map.
 */
package com.jalvolio.app.util;

import com.jalvolio.config.BooleanProperty;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.ConfigurablePropertyMap;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.Implementation;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.Group;
import com.jalvolio.util.ClassUtil;

/**
 * A utility available in a module: either a class registered by a registry or an implementation
 * stored in the database. Whether a group may use it is configured through ALLOWED, under the ref
 * of the utility (its class name).
 */
public class UtilityDefinition implements Configurable {

	public static final String COMPONENT_TYPE = "utility";

	public static final ConfigurableProperty ALLOWED = new BooleanProperty(COMPONENT_TYPE, "allowed", true, Message.VIEW);

	private final Message _title;
	private final Class<? extends Utility> _utilityClass;
	private final Implementation _implementation;
	private final ConfigurablePropertyMap _properties;
	/**
	 * _ref and the property map's ref must stay equal, which is why setRef updates both.
	 */
	private String _ref;
	private boolean _base;
	private String _createdByGroupRef;

	/**
	 * A utility registered in code.
	 */
	public UtilityDefinition(Message title, Class<? extends Utility> utilityClass) {
		_title = title;
		_utilityClass = utilityClass;
		_implementation = null;
		_ref = utilityClass.getName();
		_base = true;
		_properties = new ConfigurablePropertyMap(_ref);
	}

	/**
	 * A utility stored as an implementation.
	 */
	public UtilityDefinition(Implementation implementation) {
		_title = new Message(implementation.getName());
		_utilityClass = null;
		_implementation = implementation;
		_ref = implementation.getClassName();
		_base = false;
		_properties = new ConfigurablePropertyMap(_ref);
	}

	public Message getTitle() {
		return _title;
	}

	/**
	 * @return a new instance of the utility
	 * @throws RMException if the utility cannot be made
	 */
	public Utility newInstance() throws RMException {
		if (_implementation != null) {
			// A stored implementation takes precedence over a class. Its instance is cast to
			// Utility, so an implementation of another type fails here with a ClassCastException.
			return (Utility) _implementation.newInstance();
		}
		return ClassUtil.newInstance(_utilityClass);
	}

	/**
	 * @return whether the current user may use the utility
	 */
	public boolean isAllowed() {
		return _properties.getBoolean(ALLOWED);
	}

	public String getRef() {
		return _ref;
	}

	public void setRef(String ref) {
		_ref = ref;
		_properties.setRef(ref);
	}

	public String getComponentType() {
		return COMPONENT_TYPE;
	}

	public Object getValue(ConfigurableProperty property) {
		return _properties.get(property);
	}

	public Object getUnconfiguredValue(ConfigurableProperty property) {
		return _properties.getUnconfigured(property);
	}

	public void setValue(ConfigurableProperty property, Object value) {
		_properties.set(property, value);
	}

	public boolean isBase() {
		return _base;
	}

	public void setBase(boolean base) {
		_base = base;
	}

	/**
	 * Stores whether the group may use the utility, as the group's value of ALLOWED.
	 */
	public void save(Group group) throws PersistenceException {
		// The value written is this definition's current ALLOWED, as set through setValue, and
		// commit then persists the group. A failed commit throws PersistenceException after
		// setValue has already run on the group.
		group.setValue(this, ALLOWED, getValue(ALLOWED));
		group.commit();
	}

	public String getCreatedByGroupRef() {
		return _createdByGroupRef;
	}

	public void setCreatedByGroupRef(String createdByGroupRef) {
		_createdByGroupRef = createdByGroupRef;
	}

	/**
	 * Sorts by title.
	 */
	public int compareTo(Configurable that) {
		// Compares translated titles, so the order follows the current language, and two utilities
		// with the same title compare as equal.
		return toString().compareTo(that.toString());
	}

	@Override
	public String toString() {
		return _title.getTranslatedText();
	}
}
