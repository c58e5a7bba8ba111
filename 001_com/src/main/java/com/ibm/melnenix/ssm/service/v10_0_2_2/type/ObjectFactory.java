package com.ibm.melnenix.ssm.service.v10_0_2_2.type;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for the Java representation 
 * of the XML content types in this package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Default Constructor for the ObjectFactory class
     */
    public ObjectFactory() {

    }
    
    /**
     * Create a new instance of the Contact class
     * 
     * @return Contact instance
     */
    public Contact createContact() {
        // JAXB calls these factory methods for the types of this package, so each has to return a
        // new, empty instance.
        return new Contact();
    }

    /**
     * Create a new instance of the OrganizationAddress class
     * 
     * @return OrganizationAddress instance
     */
    public OrganizationAddress createOrganizationAddress() {
        return new OrganizationAddress();
    }
    
    /**
     * Create a new instance of the OrganizationDetail class
     * 
     * @return OrganizationDetail instance
     */
    public OrganizationDetail createOrganizationDetail() {
        return new OrganizationDetail();
    }

}
