/*
 * Holds one step parameter value in one of three forms and moves it between memory and a "value"
 * element of the process XML. set picks the form: a Persistent becomes its class name plus primary
 * key, and other Serializable values or null are kept as they are. createElement writes a type
 * attribute that names the form, and the Element constructor reads it back. get loads an object
 * again by key on each call, so it reflects the current row rather than the instance that was set.
 */
package com.jalvolio.bpm;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.or.Persistent;
import com.jalvolio.xml.Element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;

/**
 * A value kept in a business process definition (a parameter of a step): text as it is, an
 * object by its class and key (loaded again on get), any other value serialized. Written to and
 * read from the process XML.
 */
public class SerializableValue implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * These are the values of the type attribute. An element without a type attribute is read as a
     * string.
     */
    private static final String NULL = "null";
    private static final String STRING = "string";
    private static final String OBJECT = "object";
    private static final String SERIALIZED = "serialized";

    /**
     * Holds the text, the primary key of an object, or any other serializable value.
     */
    private Serializable _value;
    /**
     * Non-null exactly when _value holds an object key. This field alone decides whether get loads
     * an object or returns the value as it is.
     */
    private String _className;

    public SerializableValue()
    {
    }

    /**
     * Reads a value written by createElement.
     */
    public SerializableValue(Element element)
    {
        String kind = element.hasAttribute("type") ? element.getAttribute("type").getValue() : STRING;
        // Kinds are compared exactly. "null" and any unknown kind match no branch and leave both
        // fields null, so get returns null.
        if (OBJECT.equals(kind))
        {
            _className = element.getAttribute("className").getValue();
            // The key comes back as text, whatever type the primary key had when it was set.
            _value = element.getText();
        }
        else if (SERIALIZED.equals(kind))
        {
            _value = deserialize(element.getText());
        }
        else if (STRING.equals(kind))
        {
            _value = element.getText();
        }
    }

    /**
     * @return the value; an object is loaded again
     * @throws RMException when the object no longer exists
     */
    public Object get() throws RMException
    {
        if (_className != null)
        {
            BusinessObjectDefinition<? extends Persistent> bod
                = (BusinessObjectDefinition<? extends Persistent>) MetadataManager.getInstance().getType(_className);
            // The definition comes from the stored class name, and findByKey gets the key as
            // stored, which is text after a read from XML.
            return bod.findByKey(_value);
        }
        return _value;
    }

    public void set(Object value)
    {
        // Persistent is tested first, so a persistent object that is also Serializable is still
        // kept by its key.
        if (value instanceof Persistent)
        {
            _className = ((Persistent) value).getDefinition().getClassName();
            _value = ((Persistent) value).getPrimaryKey();
        }
        else if (value == null || value instanceof Serializable)
        {
            // The class name must be cleared when a value replaces an object, or get would look up
            // the new value as a key.
            _className = null;
            _value = (Serializable) value;
        }
        else
        {
            // Values that are neither persistent nor serializable are refused here, not later when
            // the XML is written.
            throw new RMRuntimeException("Cannot keep a value of " + value.getClass().getName() + " in a business process");
        }
    }

    public Element createElement()
    {
        Element element = new Element("value");
        if (_className != null)
        {
            element.setAttribute("type", OBJECT);
            element.setAttribute("className", _className);
            // The key is written with toString, so it is text on reading; a Long key 42, for
            // example, comes back as the string "42".
            element.setText(_value.toString());
        }
        else if (_value == null)
        {
            // A null value gets no text, only the type marker.
            element.setAttribute("type", NULL);
        }
        else if (_value instanceof String)
        {
            // Strings are written as plain text, so they stay readable in the XML.
            element.setAttribute("type", STRING);
            element.setText((String) _value);
        }
        else
        {
            // Anything else is Java-serialized and Base64-encoded into the element text.
            element.setAttribute("type", SERIALIZED);
            element.setText(serialize(_value));
        }
        return element;
    }

    /**
     * @return the text, key or value as text; "null" without a value
     */
    public String toString()
    {
        // For an object this is its key, not the loaded object.
        return String.valueOf(_value);
    }

    private static String serialize(Serializable value)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream before the bytes are taken.
            out.close();
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        }
        catch (IOException e)
        {
            throw new RMRuntimeException(e);
        }
    }

    private static Serializable deserialize(String text)
    {
        try
        {
            // Whitespace around the text, such as XML indentation, is trimmed before Base64
            // decoding.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text.trim())));
            // Only values of the platform and the JDK are read back:
            in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.**;com.jalvolio.**;!*"));
            // The filter is set before readObject, so every class in the stream is checked against
            // it. A rejected class throws InvalidClassException, an IOException, which is wrapped
            // below.
            try
            {
                return (Serializable) in.readObject();
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            throw new RMRuntimeException(e);
        }
        catch (ClassNotFoundException e)
        {
            throw new RMRuntimeException(e);
        }
    }
}
