/*
 * A JAXB object registry for this package: the @XmlRegistry class offers one create method per
 * bindable type, so a JAXB context built for the package can discover these classes through it.
 * Each method calls the type's no-argument constructor and returns a new, unpopulated object on
 * every call. The factory holds no state, so its methods can be called in any order and from any
 * instance.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * A factory for creating new product objects.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * A public no-argument constructor lets the registry be instantiated reflectively; with no
     * fields, every instance behaves the same.
     */
    public ObjectFactory() {
    }

    /**
     * The fully qualified names used throughout tie each method to the classes in this exact
     * package rather than to any same-named type elsewhere.
     */
    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Attachment
			createAttachment() {
		return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Attachment();
	}
    
    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.AttachmentDescriptor
			createAttachmentDescriptor() {
		return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.AttachmentDescriptor();
	}

    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category
            createCategory() {
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Category();
    }
    
    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.SuiteApplication
            createSuiteApplication() {
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.SuiteApplication();
    }

    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization
            createOrganization() {
        // The no-argument constructor leaves code and internal id unset, unlike
        // Organization(OrganizationKey), which copies both from a key.
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Organization();
    }
    
    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone
            createMilestone() {
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Milestone();
    }
    
    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.InternalUser
            createInternalUser() {
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.InternalUser();
    }

    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project
            createProject() {
        // The new Project has no currency, so getCurrencyCode returns null until setCurrencyCode
        // lazily creates a CurrencyKey.
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Project();
    }

    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.PhoneNumber
            createPhoneNumber() {
        // The primary flag of a fresh PhoneNumber is a primitive boolean and starts as false, not
        // null.
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.PhoneNumber();
    }

    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request
            createRequest() {
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Request();
    }
    
    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier
            createSupplier() {
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Supplier();
    }
    
    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task
            createTask() {
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Task();
    }

    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OrganizationAddress
            createOrganizationAddress() {
        // The returned address has both its organization key and its inherited address unset; the
        // persistent type annotation pairs this class with its own converter.
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OrganizationAddress();
    }

    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.SupplierAddress
            createSupplierAddress() {
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.SupplierAddress();
    }

    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.SupplierPhoneNumber
            createSupplierPhoneNumber() {
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.SupplierPhoneNumber();
    }
    
    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.CustomAttribute
            createCustomAttribute() {
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.CustomAttribute();
    }
    
    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.RequestSupplierIdentifier
            createRequestSupplierIdentifier() {
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.RequestSupplierIdentifier();
    }
    
    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.POBoxAddress
            createPOBoxAddress() {
        // The PO box number of a fresh POBoxAddress is null; when it is set, it is persisted under
        // the field name street1.
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.POBoxAddress();
    }
    
    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ExternalContact
            createExternalContact() {
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ExternalContact();
    }
    
    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.InternalContact
            createInternalContact() {
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.InternalContact();
    }
    
    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.UnaffiliatedContact
            createUnaffiliatedContact() {
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.UnaffiliatedContact();
    }
    
    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.StreetAddress
            createStreetAddress() {
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.StreetAddress();
    }
    
    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Role
            createRole() {
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Role();
    }
    
    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ExternalUser
            createExternalUser() {
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.ExternalUser();
    }

    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken
            createOAuthUserToken() {
        // The no-argument constructor is used here, so internal id, user, client id, component id
        // and hostname stay unset; the key-copying constructor is the way to prefill them.
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.OAuthUserToken();
    }

    public com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group
            createGroup() {
        // Like every other method here, this allocates a fresh Group; no instance is cached or
        // shared between calls.
        return new com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.Group();
    }
    
}
