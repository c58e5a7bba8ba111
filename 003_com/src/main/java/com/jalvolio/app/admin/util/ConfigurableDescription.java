/*
 * Gathers everything read from an import file for one configurable component into a single holder.
 * The ref also goes to the base class as the name. The subcomponents, updates, restore and remove
 * maps and event descriptions are stored by reference exactly as passed, with no copies or null
 * checks. Changes made to them later by the caller, or through the getters, are therefore seen by
 * everyone holding the same description.
 */
package com.jalvolio.app.admin.util;

import java.util.List;
import java.util.Map;

import com.jalvolio.or.Persistent;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.config.Configurable;

/**
 * Description of a configurable component (business object, form, table, query, ...) read
 * from an import file: its ref, the configurable tree found under it, the property updates to
 * apply, the business objects whose configuration must be restored or removed, and the event
 * configurations that go with it.
 */
public class ConfigurableDescription
extends ComponentDescription {

    /**
     * The same string that getName returns, kept separately under its own accessor.
     */
    private final String _ref;
    private final List<Configurable> _subcomponents;
    private final List<AdfConfiguredProperty> _updates;
    /**
     * Both maps are keyed by ref and hold business object definitions of any persistent type.
     */
    private final Map<String, BusinessObjectDefinition<? extends Persistent>> _componentsToRestore;
    private final Map<String, BusinessObjectDefinition<? extends Persistent>> _componentsToRemove;
    /**
     * Typed as the base ComponentDescription, so its entries can be of any subclass.
     */
    private final List<ComponentDescription> _eventConfigDescriptions;

    /**
     * Creates a description; the ref also serves as the component's name.
     * @param ref                       ref of the configurable
     * @param type                      type name of the configurable
     * @param isNew                     whether it is new to this system
     * @param subcomponents             configurables found under the component
     * @param updates                   property updates to apply
     * @param componentsToRestore       business objects whose configuration is restored, by ref
     * @param componentsToRemove        business objects whose configuration is removed, by ref
     * @param eventConfigDescriptions   event configurations imported along with the component
     * @param isImplPropFound           whether a script property was skipped
     */
    public ConfigurableDescription(String ref, String type, boolean isNew,
                                   List<Configurable> subcomponents,
                                   List<AdfConfiguredProperty> updates,
                                   Map<String, BusinessObjectDefinition<? extends Persistent>> componentsToRestore,
                                   Map<String, BusinessObjectDefinition<? extends Persistent>> componentsToRemove,
                                   List<ComponentDescription> eventConfigDescriptions,
                                   boolean isImplPropFound) {
        // The ref is passed as the name, so the import table shows the ref.
        super(ref, type, isNew, isImplPropFound);
        _ref = ref;
        _subcomponents = subcomponents;
        _updates = updates;
        _componentsToRestore = componentsToRestore;
        _componentsToRemove = componentsToRemove;
        // A null list or map passed in is stored as null and returned as null by its getter.
        _eventConfigDescriptions = eventConfigDescriptions;
    }

    /** @return the ref of the configurable */
    public String getRef() {
        return _ref;
    }

    /** @return the configurables found under the component (the list itself) */
    public List<Configurable> getSubcomponents() {
        return _subcomponents;
    }

    /** @return the property updates to apply (the list itself) */
    public List<AdfConfiguredProperty> getUpdates() {
        return _updates;
    }

    /** @return business objects whose configuration is restored, keyed by ref */
    public Map<String, BusinessObjectDefinition<? extends Persistent>> getComponentsToRestore() {
        return _componentsToRestore;
    }

    /** @return business objects whose configuration is removed, keyed by ref */
    public Map<String, BusinessObjectDefinition<? extends Persistent>> getComponentsToRemove() {
        return _componentsToRemove;
    }

    /** @return event configuration descriptions imported with the component */
    public List<ComponentDescription> getEventConfigDescriptions() {
        return _eventConfigDescriptions;
    }
}
