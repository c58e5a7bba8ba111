/*
 * Extends PersistenceException, so code that handles persistence failures catches this too. The
 * constructors taking a class or a business object build the message from its name and the key,
 * and keep both for getType and getKey. The other constructors leave the type and key null.
 */
package com.jalvolio.or;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;

/**
 * Thrown when no business object is found for a key.
 */
public class NoSuchObjectException extends PersistenceException {

    private static final long serialVersionUID = 1L;

    private Class<?> _type;
    private Object _key;

    public NoSuchObjectException() {
        super();
    }

    public NoSuchObjectException(Message reason) {
        super(reason);
    }

    public NoSuchObjectException(String reason) {
        super(reason);
    }

    public NoSuchObjectException(Throwable cause) {
        super(cause);
    }

    public NoSuchObjectException(Message reason, Throwable cause) {
        super(reason, cause);
    }

    /**
     * No object of the class was found for the key (as shown, e.g. "[42]").
     */
    public NoSuchObjectException(Class<?> type, Object key) {
        // A null class shows as "?" and a null key as "null" in the message.
        super(MessageCommon.NO_SUCH_OBJECT_FOUND.args(type == null ? "?" : type.getSimpleName(), String.valueOf(key)));
        _type = type;
        _key = key;
    }

    /**
     * No object of the business object was found for the key.
     */
    public NoSuchObjectException(com.jalvolio.metadata.BusinessObjectDefinition<?> bod, Object key) {
        super(MessageCommon.NO_SUCH_OBJECT_FOUND.args(bod == null ? "?" : bod.getName(), String.valueOf(key)));
        // The business object's Java class is stored as the type, so getType answers the same way
        // for both constructors.
        _type = (bod == null) ? null : bod.getJavaClass();
        _key = key;
    }

    public Class<?> getType() {
        return _type;
    }

    public Object getKey() {
        return _key;
    }
}
