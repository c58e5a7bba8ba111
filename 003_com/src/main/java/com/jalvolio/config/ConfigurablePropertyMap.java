/*
 * Holds a component's property values in two layers. Values the code sets live in a local map, and
 * every read goes through get, which first asks the current application's security manager for a
 * value configured under the component's ref and only then falls back to the local map. The typed
 * getters all read through get, so a non-null configured value always wins over a local one. The
 * typed setters all write through set, which only ever touches the local layer. The ref can be
 * changed after construction, and that changes which configured values are found.
 */
package com.jalvolio.config;

import com.jalvolio.i18n.Message;
import com.jalvolio.security.ApplicationSecurityManager;
import com.jalvolio.ui.app.Application;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The property values of one configurable component. The map keeps the unconfigured values, as
 * the code set them; reading a value first asks the security manager of the current application
 * for the value configured for the component's ref (personal, then group configuration), and
 * falls back to the unconfigured value.
 */
public class ConfigurablePropertyMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _ref;
    /**
     * Holds only values set in code; a property with no entry reads as null. Because set removes
     * the entry on null, this map never holds a null value.
     */
    private final Map<ConfigurableProperty, Object> _unconfiguredValues = new HashMap<ConfigurableProperty, Object>();

    /**
     * @param ref the ref of the component; null for a component that is not configured (yet)
     */
    public ConfigurablePropertyMap(String ref) {
        _ref = ref;
    }

    public String getRef() {
        return _ref;
    }

    public void setRef(String ref) {
        _ref = ref;
    }

    /**
     * Returns the configured value of the property, or its unconfigured value when none is
     * configured, when the component has no ref or when there is no current application.
     */
    public Object get(ConfigurableProperty property) {
        // A null here may mean nothing is configured or that no ref, application or security
        // manager exists; in every such case the local value is used.
        Object value = getConfigured(property);
        if (value == null) {
            value = getUnconfigured(property);
        }
        return value;
    }

    private Object getConfigured(ConfigurableProperty property) {
        // Without a ref there is no key to look up a configured value by, so the local map alone
        // decides.
        if (_ref == null) {
            return null;
        }
        // A null application or security manager ends the lookup with null instead of failing, so
        // local values still read in that case.
        Application app = Application.getInstance();
        if (app == null) {
            return null;
        }
        ApplicationSecurityManager securityManager = app.getSecurityManager();
        if (securityManager == null) {
            return null;
        }
        return securityManager.getProperty(_ref, property);
    }

    public Object getUnconfigured(ConfigurableProperty property) {
        return _unconfiguredValues.get(property);
    }

    /**
     * Sets the unconfigured value of the property; null removes it.
     */
    public void set(ConfigurableProperty property, Object value) {
        if (value == null) {
            _unconfiguredValues.remove(property);
        } else {
            _unconfiguredValues.put(property, value);
        }
    }

    public String getString(ConfigurableProperty property) {
        Object value = get(property);
        // Uses the toString of whatever type is stored; for example, an Integer 5 gives "5".
        return value == null ? null : value.toString();
    }

    public void setString(ConfigurableProperty property, String value) {
        set(property, value);
    }

    /**
     * Returns the value as a boolean; no value is false, and text counts as true only when it is
     * "true" (ignoring case).
     */
    public boolean getBoolean(ConfigurableProperty property) {
        Object value = get(property);
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        // The text is trimmed before parsing, so " TRUE " gives true, while "yes" or "1" give
        // false.
        return value != null && Boolean.parseBoolean(value.toString().trim());
    }

    public void setBoolean(ConfigurableProperty property, boolean value) {
        set(property, Boolean.valueOf(value));
    }

    /**
     * Returns the value as an int; no value is 0.
     */
    public int getInt(ConfigurableProperty property) {
        Object value = get(property);
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // A Double 2.9 takes the Number branch and gives 2. Text that is not a whole number, such
        // as "abc", makes parseInt throw NumberFormatException.
        return Integer.parseInt(value.toString().trim());
    }

    public void setInt(ConfigurableProperty property, int value) {
        set(property, Integer.valueOf(value));
    }

    /**
     * Returns the value as a Message; text is wrapped into a Message.
     */
    public Message getMessage(ConfigurableProperty property) {
        Object value = get(property);
        // A null value passes through the cast and returns null.
        if (value == null || value instanceof Message) {
            return (Message) value;
        }
        return new Message(value.toString());
    }

    public void setMessage(ConfigurableProperty property, Message value) {
        set(property, value);
    }

    @Override
    public String toString() {
        return "ConfigurablePropertyMap(" + _ref + ")";
    }
}
