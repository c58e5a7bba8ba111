package com.ibm.melnenix.ssm.service.type;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for web service types.
 * <p>
 */
@XmlRegistry
public class ObjectFactory
{
	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes.
	 */
	public ObjectFactory()
	{
		super();
	}
	
	//public methods
	public Contact createContact()
	{
		return new Contact();
	}

	public OrganizationAddress	createOrganizationAddress(){
		return new OrganizationAddress();
		}
	
	public OrganizationDetail createOrganizationDetail()
	{
		return new OrganizationDetail();
	}
	


}
