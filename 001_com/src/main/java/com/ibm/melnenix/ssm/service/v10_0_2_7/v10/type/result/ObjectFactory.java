/*
 * Registry JAXB consults to instantiate the result holders; each method returns a fresh instance
 * through the no-argument constructor, so its list is null and its count zero until unmarshalling
 * fills them.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.result;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

  /**
   * Uses the no-argument constructor, so unlike the AnyResults path no token decryption happens
   * here.
   */
  public OAuthUserTokenResults createOAuthUserTokenResults() {
    return new OAuthUserTokenResults();
  }

  public ProjectResults createProjectResults() {
    return new ProjectResults();
  }

  public ApplicationUserResults createApplicationUserResults() {
    return new ApplicationUserResults();
  }

  public CategoryResults createCategoryResults() {
    return new CategoryResults();
  }

  public GroupResults createGroupResults() {
    return new GroupResults();
  }

  public OrganizationAddressResults createOrganizationAddressResults() {
    return new OrganizationAddressResults();
  }

  public TaskResults createTaskResults() {
    return new TaskResults();
  }

  public SupplierAddressResults createSupplierAddressResults() {
    return new SupplierAddressResults();
  }

  public SupplierPhoneNumberResults createSupplierPhoneNumberResults() {
    return new SupplierPhoneNumberResults();
  }

  public SupplierResults createSupplierResults() {
    return new SupplierResults();
  }

  public RequestResults createRequestResults() {
    return new RequestResults();
  }

  public MilestoneResults createMilestoneResults() {
    return new MilestoneResults();
  }

  public OrganizationResults createOrganizationResults() {
    return new OrganizationResults();
  }

  /**
   * The factory methods are independent; call order does not matter and every call yields a new
   * object.
   */
  public RoleResults createRoleResults() {
    return new RoleResults();
  }
}
