/*
 * Stands in an expression for a business object known only by its type name and key. resolve finds
 * the type again in the metadata manager by the stored class name and loads the object through the
 * persistence service on every call. Serialization writes only the name and key, and readResolve
 * replaces the proxy with the loaded object when it is read back, so a stream never yields the
 * proxy itself.
 */
package com.jalvolio.or.expression;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * A business object known by its key only: the right side of an expression read from text, or a
 * serialized object. It resolves to the object, which is loaded when asked for; a serialized
 * proxy is read back as the object itself.
 */
public class PersistentProxy extends RuntimeParameter {

    private static final long serialVersionUID = 1L;

    private final String _className;
    private final Serializable _key;

    public PersistentProxy(BusinessObjectDefinition<? extends Persistent> bod, Serializable key) {
        // Passing false keeps proxies out of the shared parameter list whatever the registration
        // state; the name is the class name followed by the key in brackets.
        super(bod.getClassName() + "[" + key + "]", new Message(String.valueOf(key)), bod, false);
        _className = bod.getClassName();
        _key = key;
    }

    @SuppressWarnings("unchecked")
    public BusinessObjectDefinition<? extends Persistent> getDefinition() {
        // Only the class name is stored, so the definition is looked up again on each call.
        return (BusinessObjectDefinition<? extends Persistent>) MetadataManager.getInstance().getType(_className);
    }

    public Serializable getKey() {
        return _key;
    }

    /** Whether the proxy stands for no object (no key). */
    public boolean isNull() {
        return _key == null;
    }

    /**
     * The object of the key, loaded through the current persistence service; null for no key.
     */
    @Override
    public Object resolve() throws RMException {
        if (_key == null) {
            return null;
        }
        return PersistenceService.getInstance().load(getDefinition().getJavaClass(), _key);
    }

    /**
     * A proxy read back from a stream is the object it stands for.
     */
    @Override
    protected Object readResolve() throws ObjectStreamException {
        try {
            return resolve();
        } catch (RMException e) {
            // readResolve may only throw an ObjectStreamException, so the load failure is wrapped
            // with its cause kept.
            InvalidObjectException ioe = new InvalidObjectException("Could not load " + _className + " " + _key);
            ioe.initCause(e);
            throw ioe;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PersistentProxy)) {
            return false;
        }
        PersistentProxy other = (PersistentProxy) o;
        // Two proxies are equal when type name and key match, two null keys matching each other;
        // hashCode uses the same two fields, so equal proxies hash alike.
        return _className.equals(other._className) && (_key == null ? other._key == null : _key.equals(other._key));
    }

    @Override
    public int hashCode() {
        return _className.hashCode() * 31 + (_key == null ? 0 : _key.hashCode());
    }

    @Override
    public String toString() {
        return String.valueOf(_key);
    }
}
