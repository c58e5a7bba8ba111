/*
 * Gives JAXB one no-argument factory method for each key type in this package. Each method returns
 * a new empty key, which the unmarshaller then fills from the XML.
 */
package com.ibm.melnenix.ssm.service.v10.type.key;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB creates key instances through these factory methods when unmarshalling. A key type without
 * a method here cannot be created through this registry.
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * JAXB creates the registry itself through reflection, so this public no-argument constructor
     * has to stay.
     */
    public ObjectFactory() {}
    
    public SupplierKey createSupplierKey() {
        return new SupplierKey();
    }
    
    public GroupKey createGroupKey() {
        return new GroupKey();
    }
    
    public CategoryKey createCategoryKey() {
        return new CategoryKey();
    }
    
    public PhoneNumberKey createPhoneNumberKey() {
        return new PhoneNumberKey();
    }
    
    public RoleKey createRoleKey() {
        return new RoleKey();
    }
    
    public AddressKey createAddressKey() {
        return new AddressKey();
    }
    
    public OrganizationKey createOrganizationKey() {
        return new OrganizationKey();
    }
    
    public RequestKey createRequestKey() {
    	return new RequestKey();
    }
    
    public UserKey createUserKey() {
    	return new UserKey();
    }
    
    public IndustryCodeKey createIndustryCodeKey() {
    	return new IndustryCodeKey();
    }
    
    public DataSourceKey createDataSourceKey() {
        return new DataSourceKey();
    }
    
    public ContactKey createContactKey() {
        return new ContactKey();
    }
    
	/**
	 * Each call returns a fresh object, never a shared instance, so no two unmarshalled keys share
	 * state.
	 */
	public OAuthUserTokenKey createOAuthUserTokenKey() {
		return new OAuthUserTokenKey();
	}
}
