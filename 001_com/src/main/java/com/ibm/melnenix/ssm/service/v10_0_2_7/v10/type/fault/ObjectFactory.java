package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.fault;

import javax.xml.bind.annotation.XmlRegistry;

/**
 *
 *         ObjectFactory allows for programmatic construction of new contents of this package
 */
@XmlRegistry
public class ObjectFactory
{
    /**
     * Default constructor for ObjectFactory
     */
    public ObjectFactory() {

    }

    /**
     * Create an instance of SSMReason
     * 
     * @return SSMReason
     */
    public SSMReason createSSMReason() {
        // JAXB calls this factory whenever it needs a fresh SSMReason while reading fault details.
        return new SSMReason();
    }
}
