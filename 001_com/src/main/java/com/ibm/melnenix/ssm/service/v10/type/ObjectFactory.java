/*
 * JAXB registry for this package. It has one no-argument factory method per bound type, which a
 * JAXB context can use to create instances. It also has one element factory that wraps a
 * CustomAttribute in a JAXBElement, so the attribute can be marshalled as a standalone
 * customAttribute element in the service namespace.
 */
package com.ibm.melnenix.ssm.service.v10.type;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
	private final static QName _CustomAttribute_QNAME = new QName(
			"http://type.v10_0_2_0.service.ssm.melnenix.ibm.com",
			"customAttribute");

	public ObjectFactory() {
	}

	public SuiteApplication createSuiteApplication() {
		return new SuiteApplication();
	}

	public Organization createOrganization() {
		return new Organization();
	}

	public Request createRequest() {
		return new Request();
	}

	public Supplier createSupplier() {
		return new Supplier();
	}

	public InternalUser createInternalUser() {
		return new InternalUser();
	}

	public CustomAttribute createCustomAttribute() {
		return new CustomAttribute();
	}

	public InternalContact createInternalContact() {
		return new InternalContact();
	}

	public RequestSupplierIdentifier createRequestSupplierIdentifier() {
		return new RequestSupplierIdentifier();
	}

	public POBoxAddress createPOBoxAddress() {
		return new POBoxAddress();
	}

	public UnaffiliatedContact createUnaffiliatedContact() {
		return new UnaffiliatedContact();
	}

	public StreetAddress createStreetAddress() {
		return new StreetAddress();
	}

	public ExternalContact createExternalContact() {
		return new ExternalContact();
	}

	public Role createRole() {
		return new Role();
	}

	public ExternalUser createExternalUser() {
		return new ExternalUser();
	}

	public PhoneNumber createPhoneNumber() {
		return new PhoneNumber();
	}

	public Category createCategory() {
		return new Category();
	}

	public Group createGroup() {
		return new Group();
	}

	public OAuthUserToken createOAuthUserToken() {
		return new OAuthUserToken();
	}

	/**
	 * Passing null as the scope makes JAXBElement use its global scope, so the element is treated
	 * as a top-level declaration. The given value is wrapped as is, not copied.
	 */
	@XmlElementDecl(namespace = "http://type.v10_0_2_0.service.ssm.melnenix.ibm.com", name = "customAttribute")
	public JAXBElement<CustomAttribute> createCustomAttribute(
			CustomAttribute value) {
		return new JAXBElement<CustomAttribute>(_CustomAttribute_QNAME,
				CustomAttribute.class, null, value);
	}
}
