/*
 * String search term tested with contains on string attributes; on attributes of any other type,
 * the inherited builder still tests for equality.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria;

import com.jalvolio.metadata.Attribute;

import javax.xml.bind.annotation.XmlElement;

public class WhereContainsString extends TypedWhere<String>
{
    public WhereContainsString() 
    {
        super();
    }
    
    public WhereContainsString( String attribute, String value )
    {
        super( attribute, value );
    }
    
    @XmlElement
    public String getValue()
    {
      return _value;
    }

    public void setValue( String value )
    {
        _value = value;
    }

    /**
     * Uses the contains operator.
     *
     * {@inheritDoc}
     */
    protected Operator getOperator()
    {
        // Makes the inherited builder choose a contains test over equality.
        return Operator.contains;
    }
    
    /**
     * Converts the value using the attribute type.
     *
     * {@inheritDoc}
     */
    protected Object resolveValue( Attribute attribute )
    {
        // The converted value is turned back into text by toString before the contains test.
        return attribute.getType().toValue( _value );
    }
}
