package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A data object that enables users with administrative authority to process metadata added through custom fields.
 * 
 * Attributes:
 * <p>
 * <dl>
 * <dt>name</dt>
 * <dd>A string containing the name of this custom attribute.</dd>
 * <dt>useInKey</dt>
 * <dd>A boolean value used to determine whether the attribute should be included in the key for the parent object or not.</dd>
 * <dt>value</dt>
 * <dd>The value of this custom attribute.</dd>
 * </dl>
 * </p>
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "customAttribute")
public class CustomAttribute
{
    private String _name;
    private Object _value;
    /**
     * Defaults to false, so an attribute is left out of the parent's key unless this is set; it
     * can still be set to null.
     */
    private Boolean _useInKey = false;

    public CustomAttribute()
    {
    }

    /**
     * Calls the default constructor first so the useInKey default is kept.
     */
    public CustomAttribute(
        String name,
        Object value)
    {
        this();

        _name = name;
        _value = value;

    }

    @XmlAttribute
    public String getName()
    {
        return _name;
    }

    public void setName(
        String name)
    {
        _name = name;
    }

    /**
     * Name and useInKey are written as XML attributes, while the value is written as a child
     * element.
     */
    @XmlAttribute(required = false)
    public Boolean getUseInKey()
    {
        return _useInKey;
    }

    public void setUseInKey(
        Boolean useInKey)
    {
        _useInKey = useInKey;
    }

    /**
     * The value is typed as Object, so its XML form depends on the runtime type that is stored.
     */
    @XmlElement
    public Object getValue()
    {
        return _value;
    }

    public void setValue(
        Object value)
    {
        _value = value;
    }
}
