/*
 * Contract for components whose property values vary by user group. A component is keyed by its
 * component type plus its ref, reports configured and unconfigured values per
 * ConfigurableProperty, and saves itself into a group's configuration. ConfigurableComparator and
 * ConfigurableProperty.getProperty rely on getComponentType and getValue to label and sort
 * components, and the interface's Comparable contract gives implementations a natural order of
 * their own.
 */
package com.jalvolio.config;

import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.Group;

/**
 * A component whose properties can be configured per group. Each configurable is identified by its
 * component type and its ref; the values of its {@link ConfigurableProperty properties} are looked
 * up through the groups of the current user, falling back to the unconfigured value that the code
 * gave the component.
 */
public interface Configurable extends Comparable<Configurable> {

    /**
     * Returns the ref that identifies this component within its component type.
     */
    String getRef();

    /**
     * Changing the ref changes the identity of the component within its component type.
     */
    void setRef(String ref);

    /**
     * Returns the component type, such as "form", "control" or "table".
     */
    String getComponentType();

    /**
     * Returns the configured value of the property, or the unconfigured value when no group
     * configures it.
     */
    Object getValue(ConfigurableProperty property);

    /**
     * Returns the value of the property as the code set it, before any configuration.
     */
    Object getUnconfiguredValue(ConfigurableProperty property);

    void setValue(ConfigurableProperty property, Object value);

    /**
     * Returns true for components that the application defines, false for those added through
     * configuration.
     */
    boolean isBase();

    void setBase(boolean base);

    /**
     * Saves this component into the configuration of the given group.
     */
    void save(Group group) throws PersistenceException;

    String getCreatedByGroupRef();

    void setCreatedByGroupRef(String createdByGroupRef);
}
