/*
 * The base of metadata types: a Java class name plus a display name. When no display name is set,
 * it is derived from the class name on every call.
 */
package com.jalvolio.adf;

import java.io.Serializable;

/**
 * A type as a metadata file declares it: a Java class, with a display name.
 * <pre>  &lt;types className="java.lang.String"/&gt;</pre>
 */
public class Type implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _className;
    private String _name;

    public Type() {
    }

    public Type(String className) {
        _className = className;
    }

    public String getClassName() {
        return _className;
    }

    public void setClassName(String className) {
        _className = className;
    }

    /** The display name; by default the simple class name. */
    public String getName() {
        // An explicitly set name always wins over the derived one.
        if (_name != null) {
            return _name;
        }
        if (_className == null) {
            return null;
        }
        // The text after the last dot: "com.x.Order" gives "Order", and a name with no dot, such
        // as "int", is returned unchanged.
        int index = _className.lastIndexOf('.');
        return index == -1 ? _className : _className.substring(index + 1);
    }

    public void setName(String name) {
        _name = name;
    }

    @Override
    public String toString() {
        return _className;
    }
}
