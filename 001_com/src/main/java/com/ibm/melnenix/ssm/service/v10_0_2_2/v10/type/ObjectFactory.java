/*
 * JAXB registry that the binding runtime uses to create instances of this package's types, with
 * one no-argument factory method per type. Each method returns a new object with default field
 * values. The one-argument createCustomAttribute wraps an existing attribute in a JAXBElement, so
 * it can be marshalled as a global customAttribute element in the package namespace.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.BusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.TaskKey;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory
{
	private final static QName _CustomAttribute_QNAME =
		new QName ("http://type.v10_0_2_2.service.ssm.melnenix.ibm.com", "customAttribute");
	
	public ObjectFactory()
	{
		super();
	}
	
	public SuiteApplication createSuiteApplication()
	{
		return new SuiteApplication();
	}
	
	public Organization createOrganization()
	{
		return new Organization();
	}
	
	public Request createRequest()
	{
		return new Request();
	}
	
	/**
	 * Declared to return BusinessObjectKey while it builds a Milestone, so callers need a cast to
	 * reach Milestone's own properties. createTask does the same with TaskKey.
	 */
	public BusinessObjectKey createMilestone()
	{
		return new Milestone();
	}
	
	public Project createProject()
	{
		return new Project();
	}
	
	public TaskKey createTask()
	{
		return new Task();
	}
	
	public Supplier createSupplier()
	{
		return new Supplier();
	}
	
	public InternalUser createInternalUser()
	{
		return new InternalUser();
	}
	
	public CustomAttribute createCustomAttribute()
	{
		return new CustomAttribute();
	}
	
	public InternalContact createInternalContact()
	{
		return new InternalContact();
	}
	
	public RequestSupplierIdentifier createRequestSupplierIdentifier()
	{
		return new RequestSupplierIdentifier();
	}
	
	public POBoxAddress createPOBoxAddress()
	{
		return new POBoxAddress();
	}
	
	public UnaffiliatedContact createUnaffiliatedContact()
	{
		return new UnaffiliatedContact();
	}
	
	public StreetAddress createStreetAddress()
	{
		return new StreetAddress();
	}
	
	public ExternalContact createExternalContact()
	{
		return new ExternalContact();
	}
	
	public Role createRole()
	{
		return new Role();
	}
	
	public ExternalUser createExternalUser()
	{
		return new ExternalUser();
	}
	
	public PhoneNumber createPhoneNumber()
	{
		return new PhoneNumber();
	}
	
	public Category createCategory()
	{
		return new Category();
	}
	
	public Group createGroup()
	{
		return new Group();
	}
	
	public OAuthUserToken createOAuthUserToken()
	{
		return new OAuthUserToken();
	}
	
	@XmlElementDecl(
						namespace="http://type.v10_0_2_2.service.ssm.melnenix.ibm.com",
						name="customAttribute"
					)
	public JAXBElement<CustomAttribute> createCustomAttribute(CustomAttribute value)
	{
		// A null scope makes this a global element rather than one scoped to a containing class.
		// The value is wrapped as given, so a null value yields an element with no content.
		return new JAXBElement<CustomAttribute>(_CustomAttribute_QNAME,
												CustomAttribute.class,
												null, value);
	}
}
