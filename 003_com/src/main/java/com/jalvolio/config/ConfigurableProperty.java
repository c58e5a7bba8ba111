/*
 * Defines configurable properties and keeps a static registry of them, keyed by component type and
 * then by name, which every constructor adds to unless shouldRegister says otherwise. getProperty,
 * getProperties and getComponentTypes read that registry under a lock on the map. toValue turns
 * stored rows into values, toString turns values back into text, reconcileValue merges values from
 * several groups, and createControl builds the editor. Serialization writes a registered property
 * as a proxy of its type and name, which resolves back to the registered instance.
 */
package com.jalvolio.config;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.util.StringUtil;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A property of a {@link Configurable} component, such as the label of a form control or whether a
 * table is allowed. Each property is known by its component type and its name, and is registered
 * when it is created, so stored configuration (ADF_CONFIGURED_PROPERTY rows) can be turned back
 * into values with {@link #getProperty(String, String)} and {@link #toValue}.
 */
public class ConfigurableProperty implements Serializable, Comparable<ConfigurableProperty> {

    private static final long serialVersionUID = 1L;

    /**
     * Registered properties by component type, then by name, both in registration order.
     */
    private static final Map<String, Map<String, ConfigurableProperty>> s_propertiesByComponentType =
            new LinkedHashMap<String, Map<String, ConfigurableProperty>>();

    /**
     * Component type and name form both the registry key and the serialized identity, so they are
     * final.
     */
    private final String _componentType;
    private final String _name;
    /**
     * The label can be replaced later through setLabel, and since the registry holds this same
     * instance, every lookup sees the change.
     */
    private Message _label;
    private Message _description;
    private Message _group;
    private Object _defaultValue;
    private ControlType _controlType;
    private boolean _exportByReference = false;

    public ConfigurableProperty(String componentType, String name) {
        this(componentType, name, null);
    }

    public ConfigurableProperty(String componentType, String name, Message label) {
        this(componentType, name, label, ControlType.TEXT_FIELD);
    }

    public ConfigurableProperty(String componentType, String name, Message label, ControlType controlType) {
        _componentType = componentType;
        _name = name;
        _controlType = controlType;
        // Without an explicit label, the name is turned into one; for example "fieldsPerRow"
        // gives "Fields Per Row".
        if (label == null && name != null && name.length() > 0) {
            label = StringUtil.createLabel(new Message(name));
        }
        _label = label;
        // Registration runs inside this constructor, so a subclass instance is in the registry
        // before the subclass constructor body has run, and any override of shouldRegister is
        // called before subclass fields are initialised.
        if (shouldRegister()) {
            register(this);
        }
    }

    /**
     * Whether this property is put in the lookup used by {@link #getProperty(String, String)}.
     * Subclasses that are looked up elsewhere return false.
     */
    protected boolean shouldRegister() {
        // An override should return a constant, because it is called from the constructor before
        // subclass fields are set and again on serialization, and both calls must agree.
        return true;
    }

    private static void register(ConfigurableProperty property) {
        // Every read and write of the registry locks the map itself, so properties can be created
        // and looked up from several threads.
        synchronized (s_propertiesByComponentType) {
            Map<String, ConfigurableProperty> propertiesByName = s_propertiesByComponentType.get(property._componentType);
            if (propertiesByName == null) {
                propertiesByName = new LinkedHashMap<String, ConfigurableProperty>();
                s_propertiesByComponentType.put(property._componentType, propertiesByName);
            }
            // A later property with the same component type and name replaces the earlier one.
            propertiesByName.put(property._name, property);
        }
    }

    /**
     * Returns the property registered under the component type and name, or null when the
     * component type is known but has no property of that name. Preferences are looked up through
     * {@link UserPreferences}.
     *
     * @throws RMException when no property at all is registered for the component type
     */
    public static ConfigurableProperty getProperty(String componentType, String name) throws RMException {
        // The user preferences type never reaches the registry lookup, so it does not throw even
        // when nothing is registered under that type.
        if (UserPreferences.COMPONENT_TYPE.equals(componentType)) {
            return UserPreferences.getInstance().getPreference(name);
        }
        synchronized (s_propertiesByComponentType) {
            Map<String, ConfigurableProperty> propertiesByName = s_propertiesByComponentType.get(componentType);
            if (propertiesByName == null) {
                throw new RMException("Unrecognized component type \"" + componentType + "\" for property \"" + name + "\"!");
            }
            // A known type with an unknown name gives null, which callers such as readResolve must
            // handle.
            return propertiesByName.get(name);
        }
    }

    /**
     * Returns the properties registered for the component type, in registration order; an empty
     * list for an unknown type.
     */
    public static List<ConfigurableProperty> getProperties(String componentType) {
        synchronized (s_propertiesByComponentType) {
            Map<String, ConfigurableProperty> propertiesByName = s_propertiesByComponentType.get(componentType);
            if (propertiesByName == null) {
                return new ArrayList<ConfigurableProperty>();
            }
            // A copy is returned, so callers may change the list without touching the registry.
            return new ArrayList<ConfigurableProperty>(propertiesByName.values());
        }
    }

    /**
     * Returns every component type that has registered properties.
     */
    public static List<String> getComponentTypes() {
        synchronized (s_propertiesByComponentType) {
            // Types come back in the order in which their first property was registered.
            return new ArrayList<String>(s_propertiesByComponentType.keySet());
        }
    }

    public String getComponentType() {
        return _componentType;
    }

    public String getName() {
        return _name;
    }

    public Message getLabel() {
        return _label;
    }

    public void setLabel(Message label) {
        _label = label;
    }

    /**
     * Returns the description, or the label when none was set.
     */
    public Message getDescription() {
        return _description != null ? _description : _label;
    }

    protected void setDescription(Message description) {
        _description = description;
    }

    /**
     * Returns the group the property is shown under when edited; properties without one are
     * shown under the general group.
     */
    public Message getGroup() {
        return _group != null ? _group : Message.GENERAL;
    }

    public void setGroup(Message group) {
        _group = group;
    }

    public Object getDefault() {
        return _defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        _defaultValue = defaultValue;
    }

    public ControlType getControlType() {
        return _controlType;
    }

    protected void setControlType(ControlType controlType) {
        _controlType = controlType;
    }

    /**
     * Whether exports write this property by reference to other components (such as attribute
     * names) rather than as a plain value.
     */
    public boolean isExportByReference() {
        return _exportByReference;
    }

    public void setExportByReference(boolean exportByReference) {
        _exportByReference = exportByReference;
    }

    /**
     * Turns a stored configuration row into the value of this property. The base property keeps
     * the stored text.
     *
     * @param configured the stored row
     * @param currentValue the value the property has before this row is applied
     */
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        // No conversion takes place: the stored text itself becomes the value, and subclasses such
        // as BooleanProperty parse it instead.
        return configured.getValue();
    }

    /**
     * Turns a value of this property into the text that is stored; null stays null.
     */
    public String toString(Object value) {
        if (value == null) {
            return null;
        }
        return value.toString();
    }

    /**
     * Chooses between the value offered by one more group and the value reconciled so far from
     * the groups before it. The first group that gives a value wins.
     */
    public Object reconcileValue(Object offeredValue, Object currentValue) {
        if (currentValue == null) {
            // Groups offering null, "A" and "B" in that order reconcile to "A": null is replaced
            // by the first non-null value, which then stays.
            return offeredValue;
        }
        return currentValue;
    }

    /**
     * Creates the control used to edit this property of the configurable for the group. The form
     * that shows the control sets its value.
     */
    public FormControl createControl(Group group, Configurable configurable) {
        FormControl ctrl;
        // A null control type, or any type other than the two checked here, gets a single-line
        // text field.
        if (_controlType == ControlType.TEXT_AREA) {
            ctrl = new TextAreaControl(getLabel(), false);
        } else if (_controlType == ControlType.CHECKBOX) {
            ctrl = new CheckBoxControl(getLabel());
        } else {
            ctrl = new TextFieldControl(getLabel(), false);
        }
        // Help text is set only when a description was given explicitly; the label fallback of
        // getDescription is not used here.
        if (_description != null) {
            ctrl.setHelpText(_description);
        }
        return ctrl;
    }

    /**
     * Orders by component type, then by name.
     */
    public int compareTo(ConfigurableProperty that) {
        // String.valueOf turns a null type or name into the text "null", so such a property sorts
        // as if it were named "null" rather than throwing.
        int c = String.valueOf(_componentType).compareTo(String.valueOf(that._componentType));
        return c != 0 ? c : String.valueOf(getName()).compareTo(String.valueOf(that.getName()));
    }

    @Override
    public String toString() {
        // Gives "type.name", for example "form.label".
        return _componentType + "." + getName();
    }

    protected Object writeReplace() throws ObjectStreamException {
        // Only registered properties can be found again by name; the others are written whole.
        if (shouldRegister()) {
            // Being protected, this method also serializes subclasses such as BooleanProperty; the
            // proxy carries only type and name, so the receiving side must have created the same
            // property first or reading fails.
            return new ConfigurablePropertyProxy(_componentType, _name);
        }
        // Unregistered properties are serialized with all their fields, so each read yields a new
        // instance.
        return this;
    }

    /**
     * Serialized form of a registered property: on read, it resolves to the instance registered
     * under the same component type and name, so each property stays a single shared object.
     */
    private static final class ConfigurablePropertyProxy implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String _componentType;
        private final String _name;

        private ConfigurablePropertyProxy(String componentType, String name) {
            _componentType = componentType;
            _name = name;
        }

        private Object readResolve() throws ObjectStreamException {
            try {
                // Resolution goes through getProperty, so preference properties are found through
                // UserPreferences as well.
                ConfigurableProperty property = getProperty(_componentType, _name);
                if (property == null) {
                    // A missing name and an unknown component type both end as
                    // InvalidObjectException, the exception type readResolve may throw.
                    throw new java.io.InvalidObjectException("Unrecognized property " + _componentType + "." + _name);
                }
                // Returning the registered instance matters because ConfigurableProperty does not
                // override equals, so comparisons by reference hold after deserialization.
                return property;
            } catch (RMException e) {
                throw new java.io.InvalidObjectException(e.getMessage());
            }
        }
    }
}
