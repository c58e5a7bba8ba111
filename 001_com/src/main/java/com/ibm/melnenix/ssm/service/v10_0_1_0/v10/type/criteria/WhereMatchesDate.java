/*
 * Date search term that keeps the inherited equality operator and attribute-type conversion
 * unchanged.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;

public class WhereMatchesDate extends TypedWhere<Date>
{
    public WhereMatchesDate() 
    {
        super();
    }
    
    /**
     * A null value here makes building the where expression fail.
     */
    @XmlElement
    public Date getValue()
    {
      return _value;
    }

    public void setValue( Date value )
    {
        _value = value;
    }
}
