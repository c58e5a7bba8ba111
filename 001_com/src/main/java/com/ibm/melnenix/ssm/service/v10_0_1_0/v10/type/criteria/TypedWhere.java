package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria;

import com.ibm.melnenix.ssm.service.v10_0_1_0.MessageWS;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.or.expression.Expression;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A search criterion defines a search term that must be matched for a 
 * record to be returned. Each defines a minimum of two values:
 * 
 * <ul>
 *   <li>
 *     The name of the attribute to match on.
 *   </li>
 *   <li>
 *     A value to match. Records are selected based on whether they contain
 *     a value for this attribute which matches this value.
 *   </li>
 * </ul>
 *
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlSeeAlso({ WhereContainsString.class, WhereMatchesBoolean.class, WhereMatchesBusinessObjectKey.class, WhereMatchesDate.class, WhereMatchesNumber.class, WhereMatchesString.class })
public abstract class TypedWhere<T>
{
    /**
     * The search match operator. Defines what comparison should be performed
     * between the record attribute value and this where value.
     */
    @XmlTransient
    protected enum Operator
    {
        // Defines whether the record attribute value equals this where value.
        equals,
        
        // Defines whether the record attribute value contains this where value.
        contains
    }
    
    // The name of the attribute to match on.
    private String _attribute;
    
    // The value to match.
    protected T _value;
    
    // No-argument constructor used when building instances from XML.
    public TypedWhere()
    {
        
    }
    
    public TypedWhere( String attribute, T value )
    {
        // The value is stored as given, with no conversion until createWhereExpression is called.
        this._value = value;
        _attribute = attribute;
    }
    
	/**
	 * Gets the name of the attribute whose value is to be matched.
	 *
	 * @return the name of the attribute whose value is to be matched.
	 */
    @XmlElement
	public String getAttribute()
	{
		return _attribute;
	} // getAttribute()

	/**
	 * Sets the name of the attribute whose value is to be matched.
	 *
	 * @param attribute the name of the attribute whose value is to be matched.
	 */
	public void setAttribute( String attribute )
	{
		_attribute = attribute;
	} // setAttribute()

    /**
     * Gets the value to match.
     *
     * @return the value to match.
     */
    @XmlTransient
    public abstract T getValue();
    	
    /**
     * Sets the value to match.
     *
     * @param value the value to match.
     */
    public abstract void setValue( T value );
    
    // Builds the query expression for this condition. Strings use contains only when getOperator
    // says so; every other attribute type uses equality whatever the operator.
    public Expression createWhereExpression( Attribute att ) throws RMException
    {
        Object value = getValue();
        // A null value is rejected with the attribute name in the message, rather than matching
        // nulls.
        if( value == null )
        {
         throw new RMException( MessageWS.NO_WHERE_CLAUSE_VALUE.args( new Object[] { getAttribute() } ) );   
        }
        
        // Conversion happens only after the null check, so subclasses can dereference _value
        // safely here.
        Object convertedValue = resolveValue( att );
        
        Expression subExpr = null;
                        
        // First, attempt to build an IS EQUALS to expression.
        if( Operator.equals.equals( getOperator() ) || att.getType() != SimpleType.STRING )
        {
            // A contains operator on a non-string attribute is silently turned into equality.
            subExpr = att.isEqualTo( convertedValue );
        }
        
        // Build a contains expression for string attributes.
        else
        {
            // The converted value may still be null, so it is passed as null instead of calling
            // toString.
            subExpr = att.contains( convertedValue == null ? null : convertedValue.toString() );
        }

        return subExpr;
    }
    
    /**
     * Converts the value to a value compatible with the attribute type.  This method is meant to be overridden by
     * subclasses.
     *
     * @param attribute the attribute.
     * @return the converted value.
     */
    protected Object resolveValue( Attribute attribute ) throws RMException
    {
      // The default converts the raw value through the attribute's simple type.
      return attribute.getType().toValue( _value );
    }
    
    /**
     * Gets the operator to use.  This method is meant to be overridden by subclasses.
     *
     * @return the operator.
     */
    protected Operator getOperator()
    {
        // Equality unless a subclass overrides this.
        return Operator.equals;
    }
}
