/*
 * Acts as a singleton front for the property definitions that PropertyDefinition keeps in its
 * static name map. Lookups lock that map, filter its values and sort the result by name. The
 * instance comes from the registry manager on first use, and its constructor calls loadDefinitions
 * so the map is filled before any lookup. After edits are committed, invokePostUpdateOnProps runs
 * each flagged definition's postUpdate and then passes the list to the registered listeners; a
 * failing property or listener is logged and does not stop the rest.
 */
package com.jalvolio.config;

import com.jalvolio.app.registry.RegistryManager;
import com.jalvolio.i18n.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the {@link PropertyDefinition property definitions} of the application by name, category
 * and group. One registry may supply a subclass that makes sure its own definitions are created;
 * the definitions themselves register by name when they are built.
 */
public class PropertyManager {

    private static final com.jalvolio.log.Logger s_log = com.jalvolio.log.Logger.getLogger(PropertyManager.class.getName());

    /**
     * Belongs to each instance and is guarded by locking on the list itself; adding the same
     * listener twice keeps one entry.
     */
    private final List<PostUpdateListener> _postUpdateListeners = new ArrayList<PostUpdateListener>();

    private static PropertyManager s_instance;

    protected PropertyManager() {
        // Runs during construction, so a subclass override is called before that subclass's own
        // field initializers have run and must not rely on them.
        loadDefinitions();
    }

    /**
     * Makes sure the definitions this manager knows of are built and registered. The base manager
     * loads the platform's definitions, declared as constants of PropertyDefinition.
     */
    protected void loadDefinitions() {
        // Reading a constant runs PropertyDefinition's static initializer, which builds and
        // registers every platform definition.
        PropertyDefinition.ADVERTISE_WEB_SERVICES.getName();
    }

    /**
     * Returns the property manager of the registries (the platform's when none supplies one).
     */
    public static synchronized PropertyManager getInstance() {
        // Synchronized, so concurrent first calls get the same instance; the registry's manager is
        // fetched once and cached from then on.
        if (s_instance == null) {
            s_instance = RegistryManager.getInstance().getPropertyManager();
        }
        return s_instance;
    }

    /**
     * Returns the definition with the given name, or null when none is registered under it.
     */
    public PropertyDefinition getProperty(String name) {
        if (name == null) {
            return null;
        }
        // Reads under the map's own lock, the same lock getProperties takes below.
        synchronized (PropertyDefinition.s_propertiesByName) {
            return PropertyDefinition.s_propertiesByName.get(name);
        }
    }

    /**
     * Returns all registered definitions, sorted by name.
     */
    public List<PropertyDefinition> getProperties() {
        return getProperties(null, null);
    }

    /**
     * Returns the definitions of the category and group, sorted by name; a null category or group
     * matches all.
     */
    public List<PropertyDefinition> getProperties(Message category, Message group) {
        List<PropertyDefinition> properties = new ArrayList<PropertyDefinition>();
        synchronized (PropertyDefinition.s_propertiesByName) {
            // Filtering runs under the lock, while the sort runs on the copy after the lock is
            // released.
            for (PropertyDefinition property : PropertyDefinition.s_propertiesByName.values()) {
                if (category != null && !sameText(category, property.getCategory())) {
                    continue;
                }
                if (group != null && !sameText(group, property.getGroup())) {
                    continue;
                }
                properties.add(property);
            }
        }
        // Sorts with String.compareTo, which is case-sensitive, so "Zeta" sorts before "alpha".
        Collections.sort(properties, new java.util.Comparator<PropertyDefinition>() {
            public int compare(PropertyDefinition a, PropertyDefinition b) {
                return a.getName().compareTo(b.getName());
            }
        });
        return properties;
    }

    /**
     * Returns the validators registered for the category and group.
     */
    public List<PropertyGroupValidator> getValidators(Message category, Message group) {
        return PropertyGroupValidator.getValidators(category, group);
    }

    /**
     * Called once the values of properties changed in the property pane were committed: each
     * property registered for post update ({@link PropertyDefinition#isRegisteredForPostUpdate()})
     * runs its {@link PropertyDefinition#postUpdate()}, then the post update listeners hear of the
     * whole list. A failure of one is logged and does not stop the others.
     */
    public void invokePostUpdateOnProps(List<PropertyDefinition> properties) {
        if (properties == null || properties.isEmpty()) {
            return;
        }
        List<PropertyDefinition> updated = new ArrayList<PropertyDefinition>();
        for (PropertyDefinition property : properties) {
            // Null entries and properties not flagged for post update are skipped and never reach
            // the listeners.
            if (property == null || !property.isRegisteredForPostUpdate()) {
                continue;
            }
            try {
                property.postUpdate();
            } catch (RuntimeException e) {
                s_log.error("Post update of property " + property.getName() + " failed", e);
            }
            // Added even when postUpdate threw, so listeners still hear of a property whose own
            // update failed.
            updated.add(property);
        }
        if (updated.isEmpty()) {
            return;
        }
        List<PostUpdateListener> listeners;
        synchronized (_postUpdateListeners) {
            // Listeners are copied under the lock and called outside it, so a listener can add or
            // remove listeners without a ConcurrentModificationException.
            listeners = new ArrayList<PostUpdateListener>(_postUpdateListeners);
        }
        for (PostUpdateListener listener : listeners) {
            try {
                // Each listener gets an unmodifiable view, so no listener can change the list that
                // the next one sees.
                listener.propertiesUpdated(Collections.unmodifiableList(updated));
            } catch (RuntimeException e) {
                // Only RuntimeException is caught here; an Error still propagates and skips the
                // remaining listeners.
                s_log.error("Post update listener " + listener + " failed", e);
            }
        }
    }

    public void addPostUpdateListener(PostUpdateListener listener) {
        synchronized (_postUpdateListeners) {
            // contains uses equals, so a listener added twice is kept once and called once.
            if (!_postUpdateListeners.contains(listener)) {
                _postUpdateListeners.add(listener);
            }
        }
    }

    public void removePostUpdateListener(PostUpdateListener listener) {
        synchronized (_postUpdateListeners) {
            _postUpdateListeners.remove(listener);
        }
    }

    /**
     * Hears of properties registered for post update after their new values were committed (for
     * example to pass the mail sender settings on to other services).
     */
    public interface PostUpdateListener {
        void propertiesUpdated(List<PropertyDefinition> properties);
    }

    /**
     * Messages are compared by their untranslated text, so a message rebuilt from that text
     * matches the original.
     */
    static boolean sameText(Message a, Message b) {
        if (a == null || b == null) {
            // Two nulls count as the same; a null and a message do not.
            return a == b;
        }
        String textA = a.getUnTranslatedText();
        String textB = b.getUnTranslatedText();
        // Two messages whose untranslated text is null also match each other.
        return textA == null ? textB == null : textA.equals(textB);
    }
}
