/*
 * Builds typed attribute paths over ApplicationUser for query joins and conditions, adding
 * ApplicationUser-specific attributes on top of the base class that shares its simple name, which
 * is why the extends clause spells out the full package. Each method wraps this path plus one
 * attribute, looked up by name in ApplicationUser.DEFINITION, in a new path object. Methods that
 * return another typed attributes class let callers keep navigating. UserChildOrg.createdBy() and
 * UserChildOrg.user() both hand back an instance of this class.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.attributes.AdfGroupAttributes;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.suiteapplication.attributes.SuiteApplicationAttributes;

public class ApplicationUserAttributes extends com.jalvolio.model.attributes.ApplicationUserAttributes
{
  /**
   * Passes straight to the base no-argument constructor and adds no parent segment of its own.
   */
  public ApplicationUserAttributes()
  {
    super();
  }

  /**
   * This is the form that navigation methods use, the way ContactAttributes.countryObject() builds
   * a CountryAttributes: attributePath is the parent path and attribute is the link followed from
   * it.
   */
  public ApplicationUserAttributes(AttributePath attributePath, Attribute attribute)
  {
    super(attributePath, attribute);
  }

  /**
   * A new object is built and the name is looked up again on every call, rather than cached once
   * the way UserChildOrg keeps its Attribute constants in static fields.
   */
  public SuiteApplicationAttributes applications()
  {
    return new SuiteApplicationAttributes(this, ApplicationUser.DEFINITION.getAttribute("applications"));
  }

  public OrganizationAttributes organization()
  {
    return new OrganizationAttributes(this, ApplicationUser.DEFINITION.getAttribute("organization"));
  }

  public SupplierAttributes supplier()
  {
    return new SupplierAttributes(this, ApplicationUser.DEFINITION.getAttribute("supplier"));
  }

  public UserChildOrgAttributes userChildOrgs()
  {
    return new UserChildOrgAttributes(this, ApplicationUser.DEFINITION.getAttribute("userChildOrgs"));
  }

  /**
   * Scalar attributes such as type return a bare AttributePath, which carries none of this class's
   * ApplicationUser navigation methods.
   */
  public AttributePath type()
  {
    return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("type"));
  }

  public AttributePath uuId()
  {
    return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("uuId"));
  }

  public AttributePath ecmSystemUser()
  {
    return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("ecmSystemUser"));
  }

  public AttributePath externalSourceId()
  {
    return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("externalSourceId"));
  }

  public AttributePath externalSourceName()
  {
    return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("externalSourceName"));
  }

  /**
   * Builds a path to the stored hash attribute for use in a condition; it reads no value itself.
   */
  public AttributePath hashedPassword()
  {
    return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("hashedPassword"));
  }

  public AttributePath userIdentifier()
  {
    return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("userIdentifier"));
  }

  public UserCategoryAttributes userCategories()
  {
    return new UserCategoryAttributes(this, ApplicationUser.DEFINITION.getAttribute("userCategories"));
  }

  public AttributePath landingApplication()
  {
    return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("landingApplication"));
  }

  /**
   * Unlike userChildOrgs(), which returns UserChildOrgAttributes for deeper navigation, this
   * returns a bare AttributePath, so no typed steps into the linked entries follow from it;
   * linkedCategories() and assignedCategories() differ in the same way.
   */
  public AttributePath linkedChildOrgs()
  {
    return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("linkedChildOrgs"));
  }

  public AttributePath linkedCategories()
  {
    return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("linkedCategories"));
  }

  public CurrencyAttributes currencyPreference()
  {
    return new CurrencyAttributes(this, ApplicationUser.DEFINITION.getAttribute("currencyPreference"));
  }

  public AttributePath sendEmailForInboxItem()
  {
    return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("sendEmailForInboxItem"));
  }

  public AttributePath uploadStatus()
  {
    return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("uploadStatus"));
  }

  public AttributePath passwordSource()
  {
    return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("passwordSource"));
  }

  public AttributePath touAccepted()
  {
    return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("touAccepted"));
  }

  public AttributePath touAcceptedDate()
  {
    return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("touAcceptedDate"));
  }

  public CategoryAttributes assignedCategories()
  {
    return new CategoryAttributes(this, ApplicationUser.DEFINITION.getAttribute("assignedCategories"));
  }

  /**
   * assignedGroups() and assignedRoles() both return AdfGroupAttributes and differ only in the
   * attribute name looked up, so two separate links lead to the same target type.
   */
  public AdfGroupAttributes assignedGroups()
  {
    return new AdfGroupAttributes(this, ApplicationUser.DEFINITION.getAttribute("assignedGroups"));
  }

  public AdfGroupAttributes assignedRoles()
  {
    return new AdfGroupAttributes(this, ApplicationUser.DEFINITION.getAttribute("assignedRoles"));
  }
}
