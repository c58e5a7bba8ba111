/*
 * Hands out new, empty instances of the service's transfer types, one no-argument method per type,
 * most of them just calling that type's default constructor. It draws on both the v10 type
 * packages and the shared type packages, and returns key-only types such as SupplierKey and
 * AddressKey next to full types such as Supplier. The factory keeps no fields, so its methods
 * share no state and can be called in any order.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type;

import com.ibm.melnenix.ssm.service.v10_0_1_0.type.Contact;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.OrganizationDetail;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.CountryKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.CurrencyKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.LanguageKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.key.StateKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.AddressKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.DataSourceKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.IndustryCodeKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.PhoneNumberKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public class TypeFactory {

  public InternalContact createInternalContact() {
    return new InternalContact();
  }
    
  public InternalUser createInternalUser() {
    return new InternalUser();
  }
  
  public LanguageKey createLanguage() {
    return new LanguageKey();
  }

  public OrganizationDetail createOrganizationDetail() {
	    return new OrganizationDetail();
  }
  
  public Organization createOrganization() {
	    return new Organization();
}
  /**
   * Returns the key type PhoneNumberKey, so callers get only the fields that key defines.
   */
  public PhoneNumberKey createSupplierPhoneNumber() {
    return new PhoneNumberKey();
  }

  /**
   * Returns the key type AddressKey; StreetAddress and POBoxAddress have their own methods below.
   */
  public AddressKey createAddress(){
    return new AddressKey();
  }
  public IndustryCodeKey createIndustryCode() {
    return new IndustryCodeKey();
  }

  /**
   * Builds the full Supplier, which extends the SupplierKey that createBaseSupplier returns.
   */
  public Supplier createSupplier() {
    return new Supplier();
  }

  public UnaffiliatedContact createUnaffiliatedContact() {
    return new UnaffiliatedContact();
  }
  
  public StateKey createStateKey() {
    return new StateKey();
  }
  
  public StreetAddress createStreetAddress() {
    return new StreetAddress();
  }
  
  public POBoxAddress createPOBoxAddress() {
    return new POBoxAddress();
  }

  public ExternalContact createExternalContact() {
    return new ExternalContact();
  }
  
  public Role createRole() {
    return new Role();
  }
  
  public CountryKey createCountry() {
    return new CountryKey();
  }
  
  public Contact createContact() {
    return new Contact();
  }
  
  public CurrencyKey createCurrency() {
    return new CurrencyKey();
  }
  
  public ExternalUser createExternalUser() {
    return new ExternalUser();
  }
  
  public SuiteApplication createSuiteApplication() {
    return new SuiteApplication();
  }
  public ApplicationUser createApplicationUser() {
    return null;
  }
  
  public AdfGroup createAdfGroup() {
    return new AdfGroup();
  }

  public SupplierKey createBaseSupplier() {
    return new SupplierKey();
  }
  
  public Category createCategory() {
    return new Category();
  }

  public Group createGroup() {
    return new Group();
  }
  
  public DataSourceKey createDataSource(){
	  return new DataSourceKey();
  }
}
