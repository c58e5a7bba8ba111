package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;

import javax.xml.bind.annotation.XmlElement;

/**
 * Matches a business object key, resolved before comparison.
 */
public class WhereMatchesBusinessObjectKey extends TypedWhere<BusinessObjectKey>
{
    public WhereMatchesBusinessObjectKey() 
    {
        super();
    }
    
    public WhereMatchesBusinessObjectKey( String attribute, BusinessObjectKey value )
    {
        super( attribute, value );
    }
	
    /**
     * Gets the value to match.
     *
     * @return the value to match.
     */
    @XmlElement
    public BusinessObjectKey getValue()
    {
    	return _value;
    }
	
    /**
     * Sets the value to match.
     *
     * @param value the value to match.
     */
    public void setValue( BusinessObjectKey value )
    {
    	_value = value;
    }
    
    /**
     * Resolves the business key and converts the result using the attribute type.
     *
     * {@inheritDoc}
     */
    protected Object resolveValue( Attribute attribute ) throws RMException
    {
        // Runs after the null check in createWhereExpression, so _value is never null here;
        // resolve may throw RMException, which is passed on.
        return attribute.getType().toValue( _value.resolve() );
    }

}
