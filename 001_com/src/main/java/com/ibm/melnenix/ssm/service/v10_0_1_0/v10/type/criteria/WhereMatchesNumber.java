/*
 * Numeric search term, tested for equality after conversion by the attribute type.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;

public class WhereMatchesNumber extends TypedWhere<Number>
{
    public WhereMatchesNumber() 
    {
        super();
    }
    
    /**
     * The schema presents the value as xs:decimal, whatever Number subclass is held.
     */
    @XmlElement 
    @XmlSchemaType(name="decimal")
    public Number getValue()
    {
      return _value;
    }

    public void setValue( Number value )
    {
        _value = value;
    }
}
