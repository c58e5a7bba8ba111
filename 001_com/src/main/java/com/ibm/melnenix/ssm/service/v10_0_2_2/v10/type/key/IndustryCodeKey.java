/*
 * Identifies an industry code by its code string alone, bound to XML through the annotated getter.
 * validate requires the code to be set, and getKeyIdentifier turns it into a one-attribute
 * identifier. getBusinessObjectCriteria wraps the key in an IndustryCodeCriteria for lookup.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key;

import com.ibm.melnenix.ssm.service.common.MessageWS;
import com.ibm.melnenix.ssm.service.v10_0_2_2.PersistentType;
import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.IndustryCodeCriteria;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.IndustryCode;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This bean represents a key that uniquely identify a IndustryCode.
 */
@XmlAccessorType(XmlAccessType.NONE)
@PersistentType(definitionClass = IndustryCode.class)
@XmlRootElement(name = "industryCodeKey")
public class IndustryCodeKey extends BusinessObjectKey
{
    /* Attribute Section */
    private String _code;
    
    /* Public Constructor */
    public IndustryCodeKey(  )
    {
        // ObjectFactory.createIndustryCodeKey uses this constructor, and the code is filled
        // afterwards through setCode.
        super(  );
    }
    
    /* Attribute Access Method Section */
    /**
     * The industry code.
     */
    @XmlElement
    public String getCode(  )
    {
        return _code;
    }
    
    public void setCode( String code )
    {
        this._code = code;
    }
    
    /* Method Section */
    public IndustryCodeCriteria getBusinessObjectCriteria(  ) throws RMException
    {
        return new IndustryCodeCriteria( this );
    }
    
    public void validate(  ) throws RMException
    {
        // Only null is rejected, so an empty code passes. The message gets the CODE attribute name
        // and the IndustryCode definition name.
        if( _code == null )
        {
            throw new RMException( MessageWS.VALIDATION_KEY_ATTRIBUTE_UNDEFINED
                                  .args( new Object[] { IndustryCode.CODE.getName(  ),
                                                        IndustryCode.DEFINITION.getSimpleName(  ) 
                                                      } ) );
        }
    }
    
    public String getKeyIdentifier(  )
    {
        // There is no internal id branch: the code is the sole part of the identifier.
        return buildIdentifier( buildAttributeIdentifier( IndustryCode.CODE, _code, new StringBuilder(  ) ) );
    }
}
