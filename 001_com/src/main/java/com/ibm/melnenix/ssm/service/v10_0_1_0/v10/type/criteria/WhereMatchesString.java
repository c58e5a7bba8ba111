/*
 * String search term tested for equality even on string attributes, because it keeps the inherited
 * equals operator rather than contains.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria;

import javax.xml.bind.annotation.XmlElement;

public class WhereMatchesString extends TypedWhere<String>
{
    public WhereMatchesString() 
    {
        super();
    }
    
    public WhereMatchesString( String attribute, String value )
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
}
