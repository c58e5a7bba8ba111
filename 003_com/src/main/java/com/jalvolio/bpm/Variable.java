/*
 * Holds one named, typed value of a business process and serves it to expressions as a runtime
 * parameter. get reads in a fixed order: a variable bound to a process asks the process for its
 * own name, else an unsaved object held aside is returned, else the stored SerializableValue. set
 * chooses between those last two stores. createElement and the Element constructor write and read
 * the stored value together with the name, label, type name, description and flags. The type is
 * kept both as a transient Type and as its class name, so getType can look it up again after
 * serialization.
 */
package com.jalvolio.bpm;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.xml.Element;

/**
 * A variable of a business process ("@name"): a value the steps read and write, which
 * expressions of the process use as a runtime parameter. Objects are kept by reference once they
 * are saved, so that the process data can be stored. Built-in variables are made by steps (the
 * source object, the object a step created, the results of a job ...).
 */
public class Variable extends RuntimeParameter
{
    private static final long serialVersionUID = 1L;

    private String _name;
    private Message _label;
    private Message _description;
    private transient Type _type;
    private String _typeName;
    private boolean _builtIn;
    private boolean _required;
    private SerializableValue _value = new SerializableValue();
    // An object not saved yet, which cannot be kept by reference:
    private transient Object _transientValue;
    // For a variable of an attribute path of another variable ("@source.field"):
    private transient BusinessProcess _process;

    public Variable(String name, Message label, Type type)
    {
        super(name, label, type, false);
        _name = name;
        _label = label;
        setType(type);
    }

    /**
     * A variable whose value is the value of an attribute path of another variable of the process,
     * named by the label ("@source.field").
     */
    public Variable(BusinessProcess process, Message label, Type type)
    {
        // The untranslated label text, e.g. "@source.field", becomes the name that get later
        // passes to the process.
        this(label.getUnTranslatedText(), label, type);
        _process = process;
    }

    /**
     * Reads a variable written by createElement.
     */
    public Variable(Element element)
    {
        // The name, label and type attributes must all be present; the type is looked up by the
        // class name that createElement wrote.
        this(element.getAttribute("name").getValue(), new Message(element.getAttribute("label").getValue()),
            MetadataManager.getInstance().getType(element.getAttribute("type").getValue()));
        if (element.hasAttribute("description"))
            _description = new Message(element.getAttribute("description").getValue());
        // A missing attribute, or one whose value is not "true", reads as false.
        _builtIn = element.hasAttribute("builtIn") && Boolean.valueOf(element.getAttribute("builtIn").getValue()).booleanValue();
        _required = element.hasAttribute("required") && Boolean.valueOf(element.getAttribute("required").getValue()).booleanValue();
        // Without a value child the variable keeps the empty value it was built with.
        if (element.hasChild("value"))
            _value = new SerializableValue(element.getChild("value"));
    }

    public Element createElement()
    {
        Element element = new Element("variable");
        element.setAttribute("name", _name);
        // A variable without a label writes its name as the label, so reading it back always
        // yields a label.
        element.setAttribute("label", _label == null ? _name : _label.getUnTranslatedText());
        element.setAttribute("type", _typeName);
        if (_description != null)
            element.setAttribute("description", _description.getUnTranslatedText());
        element.setAttribute("builtIn", String.valueOf(_builtIn));
        element.setAttribute("required", String.valueOf(_required));
        // While an unsaved object is held, no value child is written, so after reading back the
        // variable has the value last stored by reference, or none.
        if (_transientValue == null)
            element.addChild(_value.createElement());
        return element;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public Message getLabel()
    {
        return _label;
    }

    public void setLabel(Message label)
    {
        _label = label;
    }

    public Message getDescription()
    {
        return _description;
    }

    public void setDescription(Message description)
    {
        _description = description;
    }

    public Type getType()
    {
        // After deserialization _type is null; the first call looks it up by name and caches it.
        if (_type == null && _typeName != null)
            _type = MetadataManager.getInstance().getType(_typeName);
        return _type;
    }

    public void setType(Type type)
    {
        _type = type;
        _typeName = type == null ? null : type.getClassName();
    }

    public boolean isBuiltIn()
    {
        return _builtIn;
    }

    public void setBuiltIn(boolean builtIn)
    {
        _builtIn = builtIn;
    }

    public boolean isRequired()
    {
        return _required;
    }

    public void setRequired(boolean required)
    {
        _required = required;
    }

    /**
     * @return the value; an object kept by reference is loaded again
     */
    public Object get() throws RMException
    {
        // A path variable holds no value of its own and is always read through the process.
        if (_process != null)
            return _process.get(_name);
        if (_transientValue != null)
            return _transientValue;
        return _value.get();
    }

    public void set(Object value)
    {
        set(value, true);
    }

    /**
     * @param byReference false to keep an object that is not saved yet as it is (until it is set
     * again once saved)
     */
    public void set(Object value, boolean byReference)
    {
        // The value goes aside when the caller asks not to store by reference, or when it is a
        // Persistent not yet saved. For example, set(order) before saving holds order as it is,
        // while set(order) after saving stores it by reference.
        if (!byReference || (value instanceof Persistent && !((Persistent) value).isSaved()))
        {
            _transientValue = value;
            return;
        }
        // Cleared so that get no longer returns the earlier unsaved object.
        _transientValue = null;
        _value.set(value);
    }

    public Object resolve() throws RMException
    {
        return get();
    }

    public String toDebugString()
    {
        // Shows the held object when there is one, because get returns it in place of the stored
        // value.
        return _name + "=" + (_transientValue != null ? _transientValue : _value);
    }
}
