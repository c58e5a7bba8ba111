package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.fault;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * The <code>ObjectFactory</code> is used by JAXB for generating the WSDL.  All public facing classes in this package
 * should have a corresponding create method in this class.
 * 
 *
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * JAXB finds SSMReason through this factory method, so removing it drops the type from the
     * generated schema.
     */
    public SSMReason createSSMReason()
    {
        return new SSMReason();
    }
}
