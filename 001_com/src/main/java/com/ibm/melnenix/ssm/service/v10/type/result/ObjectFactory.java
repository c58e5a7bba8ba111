package com.ibm.melnenix.ssm.service.v10.type.result;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Wrapper class for the generic result adapters
 *
 */
@XmlRegistry
public class ObjectFactory {
	/**
	 * Default no-argument constructor
	 */
	public ObjectFactory() {
		
	}
	
	/**
	 * Creates the object necessary to support ApplicationUserResults
	 * @return A constructed ApplicationUserResults object
	 */
	public ApplicationUserResults createApplicationUserResults() {
		// JAXB calls these factory methods through the XmlRegistry annotation when it builds
		// result types; a new Results subclass needs a matching create method here.
		return new ApplicationUserResults();
	}
	
	/**
	 * Creates the object necessary to support SupplierResults
	 * @return A constructed SupplierResults object
	 */
	public SupplierResults createSupplierResults() {
		// Every factory method uses the no-argument constructor, so the list stays null until a
		// setter or unmarshalling fills it.
		return new SupplierResults();
	}
	
	/**
	 * Creates the object necessary to support CategoryResults
	 * @return A constructed CategoryResults object
	 */
	public CategoryResults createCategoryResults() {
		return new CategoryResults();
	}
	
	/**
	 * Creates the object necessary to support GroupResults
	 * @return A constructed GroupResults object
	 */
	public GroupResults createGroupResults() {
		return new GroupResults();
	}
	
	/**
	 * Creates the object necessary to support RequestResults
	 * @return A constructed RequestResults object
	 */
	public RequestResults createRequestResults() {
		return new RequestResults();
	}
	
	/**
	 * Creates the object necessary to support OrganizationResults
	 * @return A constructed OrganizationResults object
	 */
	public OrganizationResults createOrganizationResults() {
		return new OrganizationResults();
	}
	
	/**
	 * Creates the object necessary to support RoleResults
	 * @return A constructed RoleResults object
	 */
	public RoleResults createRoleResults() {
		return new RoleResults();
	}

	/**
	 * Create the object necessary to support OAuthUserTokenResults
	 * @return A constructed OAuthUserTokenResults object
	 */
	public OAuthUserTokenResults createOAuthUserTokenResults() {
		// Objects built here are not decrypted, because decryption runs only in the constructor
		// that takes AnyResults.
		return new OAuthUserTokenResults();
	}
}
