/*
 * Wraps the engine's collection so that every read or write first goes through initialized(). That
 * method asks the persistence service to load the collection if it isn't loaded yet and remembers
 * that it has done so.
 */
package com.jalvolio.or;

import com.jalvolio.exception.RMRuntimeException;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The objects of a collection attribute as the persistence engine holds them, loaded through the
 * persistence service before they are first read (a lazily loaded collection is read in the
 * current session). Changes go to the engine's collection.
 */
public class PersistentSet<E> extends AbstractSet<E> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Set<E> _set;
    /**
     * Transient, so a deserialized set starts unmarked and checks its loading state again on first
     * use.
     */
    private transient boolean _initialized = false;

    public PersistentSet(Set<E> set) {
        _set = set;
    }

    /** The engine's collection. */
    public Set<E> getSet() {
        return _set;
    }

    private Set<E> initialized() {
        if (!_initialized) {
            if (!PersistenceService.isInitialized(_set)) {
                try {
                    PersistenceService.initialize(_set);
                } catch (PersistenceException e) {
                    // Set methods can't throw checked exceptions, so a load failure is wrapped in
                    // an unchecked RMRuntimeException.
                    throw new RMRuntimeException(e);
                }
            }
            // Set after the check even when the engine already had the collection loaded, so later
            // calls skip the service.
            _initialized = true;
        }
        return _set;
    }

    @Override
    public Iterator<E> iterator() {
        return initialized().iterator();
    }

    @Override
    public int size() {
        return initialized().size();
    }

    @Override
    public boolean contains(Object o) {
        return initialized().contains(o);
    }

    @Override
    public boolean add(E e) {
        return initialized().add(e);
    }

    @Override
    public boolean remove(Object o) {
        return initialized().remove(o);
    }

    @Override
    public void clear() {
        initialized().clear();
    }
}
