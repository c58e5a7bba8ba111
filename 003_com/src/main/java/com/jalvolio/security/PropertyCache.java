/*
 * Caches one group's configured property values, loaded from persisted AdfConfiguredProperty
 * records into two maps keyed by "componentType.ref". Update records become ComponentProperties
 * overrides on existing components, and insert records become ConfigurableFactory entries that
 * createInstances later turns into new components. Edits made through setValue, unsetValue, revert
 * and delete do not touch those maps; they are recorded in a PendingChanges object that is created
 * on the first edit and, for groups that are not personal, registered with the security
 * transactional callback. commit hands that object its commit and then clears it. Values equal to
 * the default role's value, or to the unconfigured value on the default role itself, are recorded
 * as deletions rather than stored.
 */
package com.jalvolio.security;

import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.config.BooleanProperty;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.component.ColumnFactory;
import com.jalvolio.config.component.ConfigurableFactory;
import com.jalvolio.config.component.ExpressionProperty;
import com.jalvolio.config.component.FormControlFactory;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.ConfigurableObject;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.BaseTableColumn;
import com.jalvolio.util.ObjectUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serializable, but the per-thread pending changes field is transient, so after deserialization it
 * is null and getPendingChanges reports no pending changes until setPendingChanges creates a new
 * ThreadLocal.
 */
class PropertyCache implements Serializable {
	private static final Logger s_log = Logger.getLogger(PropertyCache.class.getName());
	private final Group _group;
	/**
	 * Overrides from update records, keyed by component type plus ref, e.g. "control.form1.name";
	 * at most one ComponentProperties per key.
	 */
	private final Map<String, ComponentProperties> _componentPropertiesByKey = new HashMap<String, ComponentProperties>();
	/**
	 * Not final because the constructor replaces it with the filtered copy returned by
	 * cleanFactories.
	 */
	private Map<String, ConfigurableFactory> _factoriesByKey = new HashMap<String, ConfigurableFactory>();
	/**
	 * Entries take the form "ref.propertyName" and mark boolean properties whose base value is
	 * true; getUnconfiguredValue and revert(String, ConfigurableProperty) both build keys this
	 * way.
	 */
	private final List<String> _keysWhoseBaseValueIsTrue;
	private transient ThreadLocal<PendingChanges> _pendingChangesByThread;
	/**
	 * Holds pending changes only when the group is a PersonalGroup; all other groups keep them per
	 * thread.
	 */
	private PendingChanges _pendingChanges;
	PropertyCache(Group group, Collection<AdfConfiguredProperty> properties, List<String> keysWhoseBaseValueIsTrue) {
		_group = group;
		_componentPropertiesByKey.clear();
		_factoriesByKey.clear();
		_keysWhoseBaseValueIsTrue = keysWhoseBaseValueIsTrue;
		// The default role is only fetched when this group is another group, and it is read below
		// only under this flag, so a null defaultRole is never dereferenced.
		boolean wereNotTheDefaultRole = !(group instanceof DefaultRole);
		DefaultRole defaultRole = null;
		if (!(group instanceof DefaultRole)) {
			defaultRole = DefaultRole.getInstance();
		}
		int ignoreCount = 0;
		for (AdfConfiguredProperty configured : properties) {
			String componentType = configured.getComponentType();
			// The remapped type also becomes part of the key, so an inserted form with ref
			// "orders" is stored under "formRegistryEntry.orders".
			if (configured.isInsert() && componentType.equals("form")) {
				componentType = "formRegistryEntry"; // Inserted forms are kept as registry entries
			}
			if ((configured.isInsert()) && (componentType.equals("businessObject") || componentType.equals("attribute")) && !(group instanceof DefaultRole)) {
				continue; // Ignore, as data model permissions can only be made on the default role.
			}
			String ref = configured.getRef();
			String name = configured.getName();
			ConfigurableProperty property = null;
			Object value;
			try {
				// A lookup failure skips the record; messages starting with "Unrecognized
				// preference" are logged only as a warning, everything else as an error.
				property = ConfigurableProperty.getProperty(componentType, name);
				value = null;
				// We will deserialize to a value just below
			}
			catch (Throwable t) {
				if (t.getMessage() != null && t.getMessage().startsWith("Unrecognized preference")) {
					s_log.warn(t);
					continue;
				}
				s_log.error(t);
				continue; // Skip bad data and carry on
			}
			try {
				// Preferences are converted by UserPreferences instead of by the property; a
				// conversion failure also just skips the record.
				if (componentType.equals("preferences")) {
					value = UserPreferences.getInstance().toValue(configured);
				} else {
					value = property.toValue(configured, null);
				}
			}
			catch (Throwable t) {
				s_log.error("Error deserializing property (" + configured + "): " + t);
				continue; // Skip bad data and carry on
			}
			String key = componentType + "." + ref;
			// Updates override an existing component and go to ComponentProperties; anything else
			// is treated as an insert and goes to a factory.
			if (configured.isUpdate() ) {
				// Unmodified updates are only copied for the primary, allowed, default,
				// required, allowAll, visible, manage and rowLevelSecurity properties,
				// for preferences, and for personal groups
				if (!configured.isModified()
						&& !name.equals("allowed")
						&& !name.equals("required") && !name.equals("allowAll") && !name.equals("visible")
						&& !name.equals("default") && !name.equals("rowLevelSecurity")
						&& !name.equals("primary")
						&& !(_group instanceof PersonalGroup) && !name.equals("manage")
						&& !componentType.equals("preferences")) {
					continue;   // Don't copy this property
				}
				// A role override equal to the default role's value adds nothing, so it is dropped
				// and counted for the debug message; e.g. visible=false on both roles is not
				// stored here.
				if (wereNotTheDefaultRole && ObjectUtil.equals(value, defaultRole.getValue(ref, property, false))) {
					ignoreCount++;
					continue;
				}
				// Several records for the same component accumulate into one ComponentProperties,
				// one property per record.
				ComponentProperties cp = getComponentPropertiesByKey(key);
				if (cp == null) {
					cp = new ComponentProperties(componentType, ref);
					putComponentPropertiesByKey(key, cp);
				}
				cp.setValue(property, value);
			} else {
				// Inserted properties of the same component likewise accumulate into a single
				// factory created on first use.
				ConfigurableFactory factory = getFactoryByKey(key);
				if (factory == null) {
					factory = ConfigurableFactory.getFactory(componentType, ref);
					putFactory(factory);
				}
				factory.setValue(property, value);
			}
		}

		// Filtering runs only after every record is loaded, so the property counts it tests cover
		// all properties of each key.
		_factoriesByKey = cleanFactories(_factoriesByKey);
		s_log.debug("Ignored " + ignoreCount + " properties set to the same as found on the default role");

	}


	/**
	 * Builds a new map without factories that are empty, "control." factories holding exactly one
	 * property, and any factory whose single property is named "allowed"; e.g. "column.grid1.a"
	 * holding only allowed is dropped.
	 */
	private static Map<String, ConfigurableFactory> cleanFactories(Map<String, ConfigurableFactory> factoriesByKey) {
		Map<String, ConfigurableFactory> newFactoriesByKey = new HashMap<String, ConfigurableFactory>();
		for (String key : factoriesByKey.keySet()) {
			ConfigurableFactory factory = factoriesByKey.get(key);
			if (factory.isEmpty() ||
					key.startsWith("control.") && factory.getPropertyCount() == 1
					|| factory.getPropertyCount() == 1 && factory.getValuesByProperty().keySet().iterator().next().getName().equals("allowed")) {
				continue; // Skip empty factories, controls with a single property,
				// or any other factory that has an allowed property as its only property
			}
			newFactoriesByKey.put(key, factory);
		}
		return newFactoriesByKey;
	}


	/**
	 * Matches factory keys against componentType + "." + refPrefix, with no separator added after
	 * refPrefix, so "column" with "grid1." selects "column.grid1.*". A factory that fails to build
	 * is logged and removed after the loop, so later calls skip it while the others are still
	 * returned.
	 */
	Collection<Object> createInstances(Configurable parent, String refPrefix, String componentType) {
		String prefix = componentType + ".";
		if (refPrefix != null) {
			prefix += refPrefix;
		}
		List<Object> instances = new ArrayList<Object>();
		List<String> badKeys = null;
		String createdByGroupRef = _group.getRef();
		for (String key : getFactoryKeys()) {
			if (key.startsWith(prefix)) {
				ConfigurableFactory factory = getFactoryByKey(key);
				try {
					Object instance = factory.newInstance(parent);
					// Components built for a personal group are flagged as personal, and every
					// Configurable records which group created it.
					if ((_group instanceof PersonalGroup) && instance instanceof ConfigurableObject) {
						((ConfigurableObject) instance).setPersonal(true);
					}
					if (instance instanceof Configurable) {
						((Configurable) instance).setCreatedByGroupRef(createdByGroupRef);
					}
					instances.add(instance);
				}
				catch (Throwable t) {
					s_log.error("Error deserializing component", t);
					if (badKeys == null) {
						badKeys = new ArrayList<String>();
					}
					badKeys.add(key);
				}
			}
		}
		if (badKeys != null) {
			for (String key : badKeys) {
				this.removeFactoryByKey(key);
			}
		}
		return instances;
	}

	/**
	 * Returns a copy so callers such as delete and revert can iterate while the map changes.
	 */
	synchronized Collection<ConfigurableFactory> getFactories() {
		return new ArrayList<ConfigurableFactory>(_factoriesByKey.values());
	}

	synchronized List<String> getFactoryKeys() {
		return new ArrayList<String>(_factoriesByKey.keySet());
	}

	private synchronized ConfigurableFactory getFactoryByKey(String key) {
		return _factoriesByKey.get(key);
	}

	private synchronized void putFactoryByKey(String key, ConfigurableFactory value) {
		_factoriesByKey.put(key, value);
	}

	private synchronized void removeFactoryByKey(String key) {
		_factoriesByKey.remove(key);
	}

	/**
	 * Returns the value of the property.
	 *
	 * @param returnUnconfiguredIfNotSet If true, returns the unconfigured value of the property if not set
	 * @return If the value is the text "none" (ignoring case), null is returned
	 */
	Object getValue(Configurable configurable, ConfigurableProperty property, boolean returnUnconfiguredIfNotSet) {
		// Looks up the override by the component's own type and ref, optionally falls back to the
		// unconfigured value, and maps "none" in any case to null.
		ComponentProperties cp = getComponentProperties(configurable.getComponentType(), configurable.getRef());
		Object value = null;
		if (cp != null) {
			value = cp.getValue(property);
		}
		if (value == null && returnUnconfiguredIfNotSet) {
			value = getUnconfiguredValue(configurable, property);
		}
		if (ObjectUtil.equalsIgnoreCase(value, "none")) {
			value = null; // I.e. - None was picked for an enum value...
		}
		return value;
	}

	/**
	 * Uses the property's component type to build the key; with only a ref there is no
	 * Configurable to ask for an unconfigured value, so requesting one throws.
	 */
	Object getValue(String ref, ConfigurableProperty property, boolean returnUnconfiguredIfNotSet) {
		if (returnUnconfiguredIfNotSet) {
			throw new RMRuntimeException(); // Not supported when only a ref is known
		}
		ComponentProperties cp = getComponentProperties(property.getComponentType(), ref);
		Object value = null;
		if (cp != null) {
			value = cp.getValue(property);
		}
		if (ObjectUtil.equalsIgnoreCase(value, "none")) {
			value = null; // I.e. - None was picked for an enum value...
		}
		return value;
	}

	Object getUnconfiguredValue(Configurable configurable, ConfigurableProperty property) {
		// A boolean listed in _keysWhoseBaseValueIsTrue reports true whatever the component itself
		// would return.
		if (property instanceof BooleanProperty) {
			String key = configurable.getRef() + "." + property.getName();
			if (_keysWhoseBaseValueIsTrue.contains(key)) {
				return true;
			}
		}
		return configurable.getUnconfiguredValue(property);
	}

	void setValue(Configurable configurable, ConfigurableProperty property, Object value, boolean insert) {
		boolean delete = false;
		// A null expression means: delete the override for the form control row-level security
		// query, keep null for the attribute definition's query, and use Expression.EVERYTHING for
		// every other expression property.
		if (value == null && property instanceof ExpressionProperty) {
			if (property == FormControl.ROW_LEVEL_SECURITY_QUERY) {
				delete = true;
			} else if (property != AttributeDefinition.ROW_LEVEL_SECURITY_QUERY){
				value = Expression.EVERYTHING;
			}
		}
		// For updates outside personal groups the new value is compared with the effective current
		// one: the default role uses its own value or the unconfigured value, other roles their
		// own, then the default role's, then the unconfigured value. An equal value records
		// nothing.
		if (!insert && !(_group instanceof PersonalGroup)) {
			Object currentValue = null;
			if (_group instanceof DefaultRole) {
				currentValue = getValue(configurable, property, true);  // Falls back to the unconfigured value
			} else {
				currentValue = getValue(configurable, property, false);   // Ascertain whether a value has been set
				if (currentValue == null) {
					currentValue = DefaultRole.getInstance().getValue(configurable, property, false);
					if (currentValue == null) {
						currentValue = getUnconfiguredValue(configurable, property);
					}
				}
			}
			if (ObjectUtil.equals(value, currentValue)) {
				return;  // No change in value
			}
			// Setting the default role back to the unconfigured value, or another role to the
			// default role's value, is recorded as a deletion so the inherited value applies
			// again.
			if (_group instanceof DefaultRole) {
				// Delete the property (thus setting it to the unconfigured value) if it is being set to the original value
				Object unconfiguredValue = getUnconfiguredValue(configurable, property);
				if (ObjectUtil.equals(value, unconfiguredValue)) {
					delete = true;
				}
			} else {
				Object defaultRoleValue = DefaultRole.getInstance().getValue(configurable, property, false);
				// Delete the property if it is the same as a value set on the default role
				if (defaultRoleValue != null  // null is the same as None
						 && ObjectUtil.equals(value, defaultRoleValue)) {
					delete = true;
				}
			}
		}
		// Inserts carry no base value; updates record the unconfigured value alongside the new
		// one.
		Object baseValue = null;
		if (!insert) {
			baseValue = getUnconfiguredValue(configurable, property); // Base value for an update
		}
		setValue(configurable.getRef(), property, baseValue, value, insert, delete);
	}

	/**
	 * Ref-only variant: the only comparison is against the default role's value, and the caller
	 * supplies the base value.
	 */
	void setValue(String ref, ConfigurableProperty property, Object baseValue, Object value, boolean insert) {
		boolean delete = false;
		if (!insert && !(_group instanceof PersonalGroup) && !(_group instanceof DefaultRole)) {
			Object defaultRoleValue = DefaultRole.getInstance().getValue(ref, property, false);
			if (ObjectUtil.equals(value, defaultRoleValue)) {
				delete = true;  // Delete the property
			}
		}

		setValue(ref, property, baseValue, value, insert, delete);
	}

	void unsetValue(String ref, ConfigurableProperty property, boolean insert) {
		// A null base and value with the delete flag records an unset of the property.
		setValue(ref, property, null, null, insert, true);  // Setting value null/null with delete is an unset
	}

	/**
	 * An insert that matches what the existing factory already holds is skipped. Otherwise the
	 * pending changes are created on first use, the group is registered with the transactional
	 * callback once per new PendingChanges unless it is personal, and the property is recorded
	 * there.
	 */
	private void setValue(String ref, ConfigurableProperty property, Object baseValue, Object value, boolean insert, boolean delete) {
		if (insert && !delete) {
			ConfigurableFactory factory = getFactory(property.getComponentType(), ref);
			if (factory != null) {
				Object factoryValue = factory.getValue(property);
				if (ObjectUtil.equals(value, factoryValue)) {
					return;
				}
			}
		}
		PendingChanges pendingChanges = getPendingChanges();
		if (pendingChanges == null) {
			pendingChanges = new PendingChanges(this);
			setPendingChanges(pendingChanges);
			if (!(_group instanceof PersonalGroup)) {
				notifyGroupHasChanges(_group);
			}
		}

		pendingChanges.setProperty(ref, property, baseValue, value, insert, delete);
	}

	/**
	 * A personal group shares one PendingChanges across threads; other groups see only the current
	 * thread's, and none before the ThreadLocal exists.
	 */
	private PendingChanges getPendingChanges() {
		if (_group instanceof PersonalGroup) {
			return _pendingChanges;
		} else {
			if (_pendingChangesByThread != null) {
				return _pendingChangesByThread.get();
			}
			return null;
		}
	}

	/**
	 * Synchronized so concurrent first edits create only one ThreadLocal; passing null clears the
	 * current holder.
	 */
	private synchronized void setPendingChanges(PendingChanges pendingChanges) {
		if (_group instanceof PersonalGroup) {
			_pendingChanges = pendingChanges;
		} else {
			if (_pendingChangesByThread == null) {
				_pendingChangesByThread = new ThreadLocal<PendingChanges>();
			}
			_pendingChangesByThread.set(pendingChanges);
		}
	}

	String getPendingChangesDescription() {
		PendingChanges pendingChanges = getPendingChanges();
		if (pendingChanges == null) {
			return "No pending changes";
		}
		return pendingChanges.toString();
	}

	private void deleteFactory(ConfigurableFactory factory) {
		PendingChanges pendingChanges = getPendingChanges();
		if (pendingChanges == null) {
			pendingChanges = new PendingChanges(this);
			setPendingChanges(pendingChanges);
			if (!(_group instanceof PersonalGroup)) {
				notifyGroupHasChanges(_group);
			}
		}

		pendingChanges.deleteFactory(factory);
	}

	private void notifyGroupHasChanges(Group g) {
		PersistenceService.getSecurityTransactionalCallback().addGroupWithPendingChanges(g);
	}

	/**
	 * Returns the committed changes, or null when there were none. They are cleared even if commit
	 * throws, so a failed batch is not committed again from this cache.
	 */
	PendingChanges commit() throws PersistenceException {
		PendingChanges pendingChanges = getPendingChanges();
		if (pendingChanges != null) {
			try {
				pendingChanges.commit();
			}
			finally {
				clearPendingChanges();
			}
		}
		return pendingChanges;
	}

	void clearPendingChanges() {
		setPendingChanges(null);
	}

	boolean hasPendingChanges() {
		return getPendingChanges() != null;
	}

	ConfigurableFactory getFactory(String componentType, String ref) {
		String key = componentType + "." + ref;
		return getFactoryByKey(key);
	}

	void removeFactory(String componentType, String ref) {
		String key = componentType + "." + ref;
		removeFactoryByKey(key);
	}

	void putFactory(ConfigurableFactory factory) {
		String key = factory.getComponentType() + "." + factory.getRef();
		putFactoryByKey(key, factory);
	}

	/**
	 * Unlike getFactories this returns the map's live values view, not a copy.
	 */
	synchronized Collection<ComponentProperties> getComponentProperties() {
		return _componentPropertiesByKey.values();
	}

	private synchronized ComponentProperties getComponentPropertiesByKey(String key) {
		return _componentPropertiesByKey.get(key);
	}

	private synchronized void putComponentPropertiesByKey(String key, ComponentProperties cp) {
		_componentPropertiesByKey.put(key, cp);
	}

	private synchronized void removeComponentPropertiesByKey(String key) {
		_componentPropertiesByKey.remove(key);
	}

	ComponentProperties getComponentProperties(String componentType, String ref) {
		String key = componentType + "." + ref;
		return getComponentPropertiesByKey(key);
	}

	void removeComponentProperties(String componentType, String ref) {
		String key = componentType + "." + ref;
		removeComponentPropertiesByKey(key);
	}

	void putComponentProperties(ComponentProperties cp) {
		String key = cp.getComponentType() + "." + cp.getRef();
		putComponentPropertiesByKey(key, cp);
	}

	long getGroupId() {
		return _group.getId();
	}

	Group getGroup() {
		return _group;
	}

	/**
	 * Clears every attribute setting that is, or runs through, the given definition: overrides on
	 * controls and attribute columns are set to null as updates, and FormControlFactory and
	 * ColumnFactory inserts as inserts. Both go to pending changes, so the maps being iterated are
	 * not modified here.
	 */
	void dereferenceAttribute(AttributeDefinition attribute) {
		for (ComponentProperties cp : getComponentProperties()) {
			if (cp.getComponentType().equals("control")
					|| cp.getComponentType().equals(BaseTableColumn.ATTRIBUTE.getComponentType())) {
				Map<ConfigurableProperty, Object> valuesByProperty = cp.getValuesByProperty();
				for (ConfigurableProperty property : valuesByProperty.keySet()) {
					if (property == FormControl.ATTRIBUTE || property == BaseTableColumn.ATTRIBUTE) {
						Attribute anAttribute = (Attribute)valuesByProperty.get(property);
						if (attributeIsOrReferences(anAttribute, attribute)) {
							setValue(cp.getRef(), property, null, null, false);
						}
					}
				}
			}
		}
		for (ConfigurableFactory factory : getFactories()) {
			if (factory instanceof FormControlFactory) {
				Attribute anAttribute = (Attribute)factory.getValue(FormControl.ATTRIBUTE);
				if (attributeIsOrReferences(anAttribute, attribute)) {
					setValue(factory.getRef(), FormControl.ATTRIBUTE, null, null, true);
				}
			}
			else if (factory instanceof ColumnFactory) {
				Attribute anAttribute = (Attribute)factory.getValue(BaseTableColumn.ATTRIBUTE);
				if (attributeIsOrReferences(anAttribute, attribute)) {
					setValue(factory.getRef(), BaseTableColumn.ATTRIBUTE, null, null, true);
				}
			}
		}
	}

	/**
	 * Matches by identity, or by membership in the attributes of an AttributePath; null never
	 * matches.
	 */
	private static boolean attributeIsOrReferences(Attribute attribute, AttributeDefinition references) {
		if (attribute == null) {
			return false;
		}
		if (attribute == references) {
			return true;
		}
		if (attribute instanceof AttributePath) {
			return ((AttributePath)attribute).getAttributes().contains(references);
		}
		return false;
	}

	/**
	 * Sets each property to its unconfigured value through setValue, so the usual comparisons
	 * decide whether a deletion is recorded.
	 */
	void revert(Configurable configurable, List<? extends ConfigurableProperty> properties) {
		for (ConfigurableProperty property : properties) {
			Object unconfiguredValue = getUnconfiguredValue(configurable, property);
			setValue(configurable, property, unconfiguredValue, false);
		}
	}

	void revert(String ref, ConfigurableProperty property) {
		PendingChanges pendingChanges = getPendingChanges();
		if (pendingChanges == null) {
			pendingChanges = new PendingChanges(this);
			setPendingChanges(pendingChanges);
			if (!(_group instanceof PersonalGroup)) {
				notifyGroupHasChanges(_group);
			}
		}

		// Same "ref.propertyName" form as the entries in _keysWhoseBaseValueIsTrue.
		String key = ref + "." + property.getName();

		// A boolean whose base value is true is reverted by recording true as both base and value,
		// because deleting it would leave the component's own unconfigured value; every other
		// property is recorded as deleted.
		if (property instanceof BooleanProperty && _keysWhoseBaseValueIsTrue.contains(key)) {
			pendingChanges.setProperty(ref, property, true, true, false, false);
		} else {
			pendingChanges.setProperty(ref, property, null, null, false, true);
		}
	}


	/**
	 * Reverts only children: components of the listed types whose ref starts with parentRef + ".";
	 * the parent itself is untouched. Overrides are reverted property by property, and matching
	 * inserted factories are deleted.
	 */
	void revert(String parentRef, String ... componentTypes) {
		String refPrefix = parentRef + ".";
		List<String> componentTypesList = new ArrayList<String>();
		for (String componentType : componentTypes) {
			componentTypesList.add(componentType);
		}
		for (ComponentProperties cp : getComponentProperties()) {
			if (cp.getRef().startsWith(refPrefix) && componentTypesList.contains(cp.getComponentType())) {
				for (ConfigurableProperty property : cp.getValuesByProperty().keySet()) {
					revert(cp.getRef(), property);
				}
			}
		}
		for (ConfigurableFactory factory : getFactories()) {
			if (factory.getRef().startsWith(refPrefix) && componentTypesList.contains(factory.getComponentType())) {
				deleteFactory(factory);
			}
		}
	}

	/**
	 * Matches by ref regardless of component type; with cascade, ref "f1" also removes "f1.a" but
	 * never "f10", because the dot is part of the prefix.
	 */
	void delete(String ref, boolean cascade) {
		String refPrefix = ref + ".";
		for (ConfigurableFactory factory : getFactories()) {
			//is it the passed in reference or a child reference? For us, the way to draw the line is that an X followed by a dot followed by ANYTHING is a child of X
			if (factory.getRef().equals(ref) || cascade && factory.getRef().startsWith(refPrefix)) {
				deleteFactory(factory);
			}
		}
	}

	/**
	 * The component itself must match both type and ref, while cascaded children match by ref
	 * prefix alone, of any type.
	 */
	void delete(Configurable configurable, boolean cascade) {
		String componentType = configurable.getComponentType();
		String ref = configurable.getRef();
		String refPrefix = ref + ".";
		for (ConfigurableFactory factory : getFactories()) {
			if ((factory.getComponentType().equals(componentType) && factory.getRef().equals(ref))
					|| (cascade && factory.getRef().startsWith(refPrefix))) {
				deleteFactory(factory);
			}
		}
	}

	/**
	 * Deletes the given type's factories below parentRef except those whose refs are listed in
	 * refsToKeep.
	 */
	void delete(String parentRef, String componentType, List<String> refsToKeep) {
		String refPrefix = parentRef + ".";
		for (ConfigurableFactory factory : getFactories()) {
			if (factory.getRef().startsWith(refPrefix) && factory.getComponentType().equals(componentType) && !refsToKeep.contains(factory.getRef())) {
				deleteFactory(factory);
			}
		}
	}



}
