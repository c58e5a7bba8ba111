/*
 * Collects the property values for one added component, identified by component type and ref, and
 * then builds it. Values arrive through setProperty, which takes one stored AdfConfiguredProperty
 * row and converts it with the property's toValue and the value already held. newInstanceFromXML
 * turns each XML attribute and child element into such a row in memory and feeds it to
 * setProperty. newInstance calls the subclass's createInstance, marks the result as not base and
 * fills in the ref when it is missing. getFactory maps type names to subclasses; the types in the
 * reflection table use ReflectionFactory.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.Persistent;
import com.jalvolio.xml.Attribute;
import com.jalvolio.xml.Element;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a configurable component that a group added (rather than one the application defines)
 * from the property values configured for it: the stored rows of the component's ref, or an
 * imported XML element. Each component type has its own factory, found with
 * {@link #getFactory(String, String)}.
 */
public abstract class ConfigurableFactory implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Used only for the debug message when an imported ref names no business object.
     */
    private static final Logger s_log = Logger.getLogger(ConfigurableFactory.class.getName());

    /**
     * Component types whose added components are plain classes built by reflection: the class
     * has a public constructor taking the ref, and gets its values set one by one.
     */
    private static final Map<String, String> s_classNamesByComponentType = new LinkedHashMap<String, String>();

    static {
        // The classes are loaded by name only when a component is built, so a wrong name fails in
        // ReflectionFactory.createInstance rather than here.
        s_classNamesByComponentType.put("bookmark", "com.jalvolio.ui.misc.bookmark.Bookmark");
        s_classNamesByComponentType.put("subModule", "com.jalvolio.ui.module.CustomSubModule");
        s_classNamesByComponentType.put("formRegistryEntry", "com.jalvolio.ui.app.CustomFormRegistryEntry");
        s_classNamesByComponentType.put("tableRegistryEntry", "com.jalvolio.ui.app.TableRegistryEntry");
        s_classNamesByComponentType.put("bulkUpdateQuery", "com.jalvolio.app.admin.util.bulkupdate.BulkUpdateQuery");
    }

    private final String _componentType;
    private final String _ref;
    /**
     * Keeps the order in which properties were first set; setting the same property again replaces
     * its value but keeps its place.
     */
    private final Map<ConfigurableProperty, Object> _valuesByProperty = new LinkedHashMap<ConfigurableProperty, Object>();
    /**
     * False until someone sets it; it is only stored and returned here.
     */
    private boolean _generateNewRef = false;

    protected ConfigurableFactory(String componentType, String ref) {
        _componentType = componentType;
        _ref = ref;
    }

    /**
     * Returns a new, empty factory for components of the type with the given ref.
     *
     * @throws RMRuntimeException when components of the type cannot be added by groups
     */
    public static ConfigurableFactory getFactory(String componentType, String ref) {
        // Exact, case-sensitive names; the explicit types are tested before the reflection table,
        // so a table entry with one of these names would never be used.
        if ("attribute".equals(componentType)) {
            return new AttributeFactory(ref);
        } else if ("report".equals(componentType)) {
            return new ReportFactory(ref);
        } else if ("control".equals(componentType)) {
            return new FormControlFactory(ref);
        } else if ("column".equals(componentType)) {
            return new ColumnFactory(ref);
        } else if ("action".equals(componentType)) {
            return new DataActionFactory(ref);
        } else if ("query".equals(componentType)) {
            return new ObjectQueryFactory(ref);
        } else if ("filter".equals(componentType)) {
            return new ReportFilterFactory(ref);
        } else if ("businessObject".equals(componentType)) {
            return new BusinessObjectFactory(ref);
        } else if ("folder".equals(componentType)) {
            return new FolderFactory(ref);
        } else if ("module".equals(componentType)) {
            return new ModuleFactory(ref);
        } else if ("controlGroup".equals(componentType)) {
            return new ControlGroupFactory(ref);
        } else if (s_classNamesByComponentType.containsKey(componentType)) {
            return new ReflectionFactory(componentType, ref, s_classNamesByComponentType.get(componentType));
        }
        // A null type also ends here: equals on a literal and containsKey(null) on this map are
        // both false.
        throw new RMRuntimeException("Components of type \"" + componentType + "\" cannot be added (ref " + ref + ")");
    }

    public String getComponentType() {
        return _componentType;
    }

    public String getRef() {
        return _ref;
    }

    public Object getValue(ConfigurableProperty property) {
        // Null both for a property never set and for one set to null; getValuesByProperty tells
        // the two apart.
        return _valuesByProperty.get(property);
    }

    public void setValue(ConfigurableProperty property, Object value) {
        _valuesByProperty.put(property, value);
    }

    public void removeProperty(ConfigurableProperty property) {
        _valuesByProperty.remove(property);
    }

    /**
     * Returns the values set so far, in the order they were set.
     */
    public Map<ConfigurableProperty, Object> getValuesByProperty() {
        // A copy wrapped as unmodifiable, so callers cannot write through it and later setValue
        // calls do not change a map already handed out.
        return Collections.unmodifiableMap(new LinkedHashMap<ConfigurableProperty, Object>(_valuesByProperty));
    }

    public int getPropertyCount() {
        return _valuesByProperty.size();
    }

    public boolean isEmpty() {
        return _valuesByProperty.isEmpty();
    }

    /**
     * Sets the value of a stored configuration row, turned into the value of its property.
     *
     * @throws RMRuntimeException when the row names no property of the component type
     */
    public void setProperty(AdfConfiguredProperty configured) {
        ConfigurableProperty property;
        try {
            // A checked RMException and a null result both become unchecked failures; the null
            // case names the property, type and ref.
            property = ConfigurableProperty.getProperty(_componentType, configured.getName());
        } catch (RMException e) {
            throw new RMRuntimeException(e);
        }
        if (property == null) {
            throw new RMRuntimeException("Unrecognized property \"" + configured.getName() + "\" of " + _componentType + " " + _ref);
        }
        // The value already held is passed to toValue; AttributeGroupProperty returns it
        // unchanged, so its rows never replace it.
        setValue(property, property.toValue(configured, getValue(property)));
    }

    /**
     * Whether imported components get a ref of their own instead of the one in the file.
     */
    public boolean shouldGenerateNewRef() {
        return _generateNewRef;
    }

    public void setGenerateNewRef(boolean generateNewRef) {
        _generateNewRef = generateNewRef;
    }

    /**
     * Builds the component from the values set so far. The component is one that a group added,
     * so it is not a base component.
     *
     * @param parent the component the new one belongs to (such as the form of a control), or null
     */
    public Configurable newInstance(Object parent) {
        // A subclass may return null; then nothing is marked and null is returned.
        Configurable configurable = createInstance(parent);
        if (configurable != null) {
            configurable.setBase(false);
            // Only fills in the ref when createInstance did not set one; ColumnFactory sets it
            // itself.
            if (configurable.getRef() == null) {
                configurable.setRef(_ref);
            }
        }
        return configurable;
    }

    /**
     * Builds the component from the values set so far.
     */
    protected abstract Configurable createInstance(Object parent);

    /**
     * Builds the component from its exported XML element: each attribute and each child element
     * named like a property of the component type gives that property's value.
     */
    public Configurable newInstanceFromXML(Object parent, Element root) {
        // Resolved once, before any value, so every row made from this element refers to the same
        // business object.
        BusinessObjectDefinition<? extends Persistent> bod = getBusinessObjectDefinition(parent, root);
        for (Attribute attribute : root.getAttributes()) {
            String name = attribute.getName();
            // These describe the element itself rather than property values: the ref comes from
            // the factory, and newInstance sets base.
            if ("ref".equals(name) || "componentType".equals(name) || "base".equals(name)) {
                continue;
            }
            setFromXML(name, attribute.getValue(), bod);
        }
        for (Element child : root.getChildren()) {
            ConfigurableProperty property = findProperty(child.getName());
            if (property == null) {
                continue;
            }
            String text;
            // Implementation properties and childless elements without attributes give their plain
            // text, such as "Name" from <label>Name</label>; any other child is passed as its own
            // XML for the property's toValue to parse.
            if (property instanceof ImplementationProperty || (!child.hasChildren() && child.getAttributes().isEmpty())) {
                text = child.getText();
            } else if (property instanceof ExpressionProperty && child.hasChild("e")) {
                // An expression exported with its references: the expression is its "e" child.
                text = child.getChild("e").toXML(0);
            } else {
                text = child.toXML(0);
            }
            setFromXML(child.getName(), text, bod);
        }
        // Attributes are converted before child elements, so a child named like an attribute is
        // applied second and receives the attribute's value as its current value.
        return newInstance(parent);
    }

    private void setFromXML(String name, String text, BusinessObjectDefinition<? extends Persistent> bod) {
        // findProperty turns an RMException into null, so any name that getProperty rejects is
        // skipped quietly here, whereas setProperty throws for it.
        if (findProperty(name) == null) {
            // Names that are no property, such as the display name of the component, are skipped.
            return;
        }
        // The row is built in memory and marked as an insert, then goes through the same
        // setProperty path as stored rows; nothing here saves it.
        AdfConfiguredProperty configured = AdfConfiguredProperty.DEFINITION.newInstance();
        configured.setInsert();
        configured.setComponentType(_componentType);
        configured.setRef(_ref);
        configured.setName(name);
        configured.setValue(text);
        if (bod != null) {
            // Properties such as AttributeProperty read the row's business object in toValue to
            // find attributes, so it is set whenever one was found.
            configured.setBusinessObjectDefinition(bod);
        }
        setProperty(configured);
    }

    private ConfigurableProperty findProperty(String name) {
        try {
            return ConfigurableProperty.getProperty(_componentType, name);
        } catch (RMException e) {
            return null;
        }
    }

    /**
     * The business object definition that property values of an imported component refer to
     * (such as the attributes of a list): the parent when it is one, else the one named by the
     * component's ref; null when there is none.
     */
    protected BusinessObjectDefinition getBusinessObjectDefinition(Object parent, Element root) {
        // A business-object parent takes precedence over any ref.
        if (parent instanceof BusinessObjectDefinition) {
            return (BusinessObjectDefinition) parent;
        }
        // The element's own ref is used before the factory's ref.
        String ref = root.hasAttribute("ref") ? root.getAttribute("ref").getValue() : _ref;
        if (ref == null) {
            return null;
        }
        try {
            return AdfConfiguredProperty.extractBusinessObjectDefinition(ref);
        } catch (RuntimeException e) {
            // The ref does not start with the ref of a business object definition.
            s_log.debug("No business object definition for ref " + ref);
            return null;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + _componentType + " " + _ref + ": " + _valuesByProperty + ")";
    }

    /**
     * Builds components of plain classes: the class is made with its constructor taking the ref,
     * then gets the values.
     */
    private static final class ReflectionFactory extends ConfigurableFactory {

        private static final long serialVersionUID = 1L;

        private final String _className;

        private ReflectionFactory(String componentType, String ref, String className) {
            super(componentType, ref);
            _className = className;
        }

        @Override
        protected Configurable createInstance(Object parent) {
            Configurable configurable;
            try {
                Class<?> c = Class.forName(_className);
                // Needs a public constructor taking exactly one String; a missing constructor or
                // any failure inside it becomes an RMRuntimeException naming the type, ref and
                // class.
                Constructor<?> constructor = c.getConstructor(String.class);
                configurable = (Configurable) constructor.newInstance(getRef());
            } catch (Exception e) {
                throw new RMRuntimeException("Could not create " + getComponentType() + " " + getRef() + " as " + _className, e);
            }
            Method[] methods = configurable.getClass().getMethods();
            for (Map.Entry<ConfigurableProperty, Object> entry : getValuesByProperty().entrySet()) {
                Object value = entry.getValue();
                // Every value, null included, goes through setValue first; only non-null values
                // are also offered to a setter.
                configurable.setValue(entry.getKey(), value);
                if (value == null) {
                    continue;
                }
                // and through the component's setter of the value, where it has one (a bookmark's
                // link text is also the text it shows)
                String name = entry.getKey().getName();
                // The first letter of the property name is upper-cased, so a property "title"
                // looks for "setTitle".
                String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                for (Method setter : methods) {
                    // isInstance is false for primitive parameter types, so a setter taking an int
                    // is never called with an Integer; every matching overload is invoked.
                    if (setter.getName().equals(setterName) && setter.getParameterTypes().length == 1
                            && setter.getParameterTypes()[0].isInstance(value)) {
                        try {
                            setter.invoke(configurable, value);
                        } catch (Exception e) {
                            // A failing setter aborts the whole build, with the property name and
                            // ref in the message.
                            throw new RMRuntimeException("Could not set " + name + " of " + getRef(), e);
                        }
                    }
                }
            }
            return configurable;
        }
    }
}
