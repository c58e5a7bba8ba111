/*
 * Boolean search term, tested for equality through the inherited operator after conversion by the
 * attribute type.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria;

import com.jalvolio.metadata.Attribute;

import javax.xml.bind.annotation.XmlElement;

public class WhereMatchesBoolean extends TypedWhere<Boolean>
{
    /**
     * There is only a no-argument constructor, so callers set the attribute and value through
     * setters.
     */
    public WhereMatchesBoolean() 
    {
        super();
    }
    
    @XmlElement
    public Boolean getValue()
    {
      return _value;
    }

    public void setValue( Boolean value )
    {
        _value = value;
    }
    
    /**
     * Converts the value using the attribute type.
     *
     * {@inheritDoc}
     */
    protected Object resolveValue( Attribute attribute )
    {
        return attribute.getType().toValue( _value );
    }
}
