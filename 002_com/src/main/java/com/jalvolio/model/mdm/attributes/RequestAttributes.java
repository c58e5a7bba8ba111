/*
 * Builds typed attribute paths for Request records, used to name a request's fields and to follow
 * its references to related records. Each accessor looks its attribute up by name in
 * Request.DEFINITION and wraps it with the current object as the left side, so the path grows one
 * step per call. Accessors for references return the related type's attribute class so the chain
 * can go on, while scalar fields return a plain AttributePath that ends it. The class keeps no
 * state beyond what AttributePath holds, and every call builds a new path object.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.attributes.ContractAttributes;
import com.jalvolio.model.pm.attributes.ProjectAttributes;
import com.jalvolio.model.pm.attributes.RequestSupplierAttributes;
import com.jalvolio.model.pm.attributes.RequisitionAttributes;
import com.jalvolio.model.pm.attributes.TaskAttributes;

/**
 * Each accessor's string must match an attribute name in Request.DEFINITION, and the lookup runs
 * on every call rather than being cached in a field.
 */
public class RequestAttributes extends AttributePath {
  /**
   * Passes nothing to AttributePath; accessors called on an instance made this way use it as the
   * left side of a one-step path.
   */
  public RequestAttributes() {}
  /**
   * Used when a path built elsewhere reaches a Request: left is the path so far and right is the
   * attribute that led here, and the accessors below then extend from that point.
   */
  public RequestAttributes(AttributePath left, Attribute right) { super(left, right); }

  /**
   * Scalar field: a plain AttributePath, so nothing can be chained after it.
   */
  public AttributePath id() { return new AttributePath(this, Request.DEFINITION.getAttribute("id")); }

  public AttributePath actualCompletionDate() { return new AttributePath(this, Request.DEFINITION.getAttribute("actualCompletionDate")); }
  /**
   * Reference to a user: returns ApplicationUserAttributes so the caller can go on. For example,
   * new RequestAttributes().assignedUser() gives a path whose left is that object and whose right
   * is the assignedUser attribute, and a user accessor called on it adds one more step.
   */
  public ApplicationUserAttributes assignedUser() { return new ApplicationUserAttributes(this, Request.DEFINITION.getAttribute("assignedUser")); }
  public CategoryAttributes category() { return new CategoryAttributes(this, Request.DEFINITION.getAttribute("category")); }
  /**
   * Contract is typed with the pm package's ContractAttributes; contractDescription and
   * contractStatus below are separate scalar attributes of the request, not steps through
   * contract().
   */
  public ContractAttributes contract() { return new ContractAttributes(this, Request.DEFINITION.getAttribute("contract")); }
  public AttributePath contractDescription() { return new AttributePath(this, Request.DEFINITION.getAttribute("contractDescription")); }
  public AttributePath contractStatus() { return new AttributePath(this, Request.DEFINITION.getAttribute("contractStatus")); }
  public ApplicationUserAttributes createdBy() { return new ApplicationUserAttributes(this, Request.DEFINITION.getAttribute("createdBy")); }
  public AttributePath creationDate() { return new AttributePath(this, Request.DEFINITION.getAttribute("creationDate")); }
  public AttributePath description() { return new AttributePath(this, Request.DEFINITION.getAttribute("description")); }
  /**
   * Extension slots, all scalar: five dates, three ids, three names, five numbers and five
   * strings, each a distinct attribute name in Request.DEFINITION.
   */
  public AttributePath extDate1() { return new AttributePath(this, Request.DEFINITION.getAttribute("extDate1")); }
  public AttributePath extDate2() { return new AttributePath(this, Request.DEFINITION.getAttribute("extDate2")); }
  public AttributePath extDate3() { return new AttributePath(this, Request.DEFINITION.getAttribute("extDate3")); }
  public AttributePath extDate4() { return new AttributePath(this, Request.DEFINITION.getAttribute("extDate4")); }
  public AttributePath extDate5() { return new AttributePath(this, Request.DEFINITION.getAttribute("extDate5")); }
  public AttributePath extId1() { return new AttributePath(this, Request.DEFINITION.getAttribute("extId1")); }
  public AttributePath extId2() { return new AttributePath(this, Request.DEFINITION.getAttribute("extId2")); }
  public AttributePath extId3() { return new AttributePath(this, Request.DEFINITION.getAttribute("extId3")); }
  public AttributePath extName1() { return new AttributePath(this, Request.DEFINITION.getAttribute("extName1")); }
  public AttributePath extName2() { return new AttributePath(this, Request.DEFINITION.getAttribute("extName2")); }
  public AttributePath extName3() { return new AttributePath(this, Request.DEFINITION.getAttribute("extName3")); }
  public AttributePath extNumber1() { return new AttributePath(this, Request.DEFINITION.getAttribute("extNumber1")); }
  public AttributePath extNumber2() { return new AttributePath(this, Request.DEFINITION.getAttribute("extNumber2")); }
  public AttributePath extNumber3() { return new AttributePath(this, Request.DEFINITION.getAttribute("extNumber3")); }
  public AttributePath extNumber4() { return new AttributePath(this, Request.DEFINITION.getAttribute("extNumber4")); }
  public AttributePath extNumber5() { return new AttributePath(this, Request.DEFINITION.getAttribute("extNumber5")); }
  public AttributePath extString1() { return new AttributePath(this, Request.DEFINITION.getAttribute("extString1")); }
  public AttributePath extString2() { return new AttributePath(this, Request.DEFINITION.getAttribute("extString2")); }
  public AttributePath extString3() { return new AttributePath(this, Request.DEFINITION.getAttribute("extString3")); }
  public AttributePath extString4() { return new AttributePath(this, Request.DEFINITION.getAttribute("extString4")); }
  public AttributePath extString5() { return new AttributePath(this, Request.DEFINITION.getAttribute("extString5")); }
  public AttributePath initialAssignmentDate() { return new AttributePath(this, Request.DEFINITION.getAttribute("initialAssignmentDate")); }
  /**
   * Uses the fully qualified FieldTrackingAttributes from com.jalvolio.model.attributes, which is
   * not imported above, so the chain continues with that class's accessors.
   */
  public com.jalvolio.model.attributes.FieldTrackingAttributes lastComment() { return new com.jalvolio.model.attributes.FieldTrackingAttributes(this, Request.DEFINITION.getAttribute("lastComment")); }
  public AttributePath modificationDate() { return new AttributePath(this, Request.DEFINITION.getAttribute("modificationDate")); }
  public AttributePath name() { return new AttributePath(this, Request.DEFINITION.getAttribute("name")); }
  /**
   * ownerAccount goes through ApplicationAccountAttributes, imported from
   * com.jalvolio.model.attributes rather than from this package.
   */
  public ApplicationAccountAttributes ownerAccount() { return new ApplicationAccountAttributes(this, Request.DEFINITION.getAttribute("ownerAccount")); }
  public ProjectAttributes project() { return new ProjectAttributes(this, Request.DEFINITION.getAttribute("project")); }
  public AttributePath projectedCompletionDate() { return new AttributePath(this, Request.DEFINITION.getAttribute("projectedCompletionDate")); }
  public AttributePath recordState() { return new AttributePath(this, Request.DEFINITION.getAttribute("recordState")); }
  /**
   * Five related-user slots, each typed like assignedUser and createdBy, so they chain into user
   * attributes the same way.
   */
  public ApplicationUserAttributes relatedUser1() { return new ApplicationUserAttributes(this, Request.DEFINITION.getAttribute("relatedUser1")); }
  public ApplicationUserAttributes relatedUser2() { return new ApplicationUserAttributes(this, Request.DEFINITION.getAttribute("relatedUser2")); }
  public ApplicationUserAttributes relatedUser3() { return new ApplicationUserAttributes(this, Request.DEFINITION.getAttribute("relatedUser3")); }
  public ApplicationUserAttributes relatedUser4() { return new ApplicationUserAttributes(this, Request.DEFINITION.getAttribute("relatedUser4")); }
  public ApplicationUserAttributes relatedUser5() { return new ApplicationUserAttributes(this, Request.DEFINITION.getAttribute("relatedUser5")); }
  /**
   * requestSuppliers is typed with RequestSupplierAttributes from the pm package, and its path
   * step uses the attribute named requestSuppliers.
   */
  public RequestSupplierAttributes requestSuppliers() { return new RequestSupplierAttributes(this, Request.DEFINITION.getAttribute("requestSuppliers")); }
  public AttributePath requestedDueDate() { return new AttributePath(this, Request.DEFINITION.getAttribute("requestedDueDate")); }
  /**
   * requisition and requisitions look up two different attribute names but return the same
   * RequisitionAttributes type, so the same accessors follow either one; task and tasks below pair
   * up the same way.
   */
  public RequisitionAttributes requisition() { return new RequisitionAttributes(this, Request.DEFINITION.getAttribute("requisition")); }
  public RequisitionAttributes requisitions() { return new RequisitionAttributes(this, Request.DEFINITION.getAttribute("requisitions")); }
  public AttributePath sourcingEventCode() { return new AttributePath(this, Request.DEFINITION.getAttribute("sourcingEventCode")); }
  public AttributePath startDate() { return new AttributePath(this, Request.DEFINITION.getAttribute("startDate")); }
  public AttributePath status() { return new AttributePath(this, Request.DEFINITION.getAttribute("status")); }
  /**
   * supplierName is a plain scalar path on the request itself, while supplier() returns
   * SupplierAttributes to reach fields of the linked supplier.
   */
  public AttributePath supplierName() { return new AttributePath(this, Request.DEFINITION.getAttribute("supplierName")); }
  public SupplierAttributes supplier() { return new SupplierAttributes(this, Request.DEFINITION.getAttribute("supplier")); }
  public TaskAttributes task() { return new TaskAttributes(this, Request.DEFINITION.getAttribute("task")); }
  public TaskAttributes tasks() { return new TaskAttributes(this, Request.DEFINITION.getAttribute("tasks")); }
  public AttributePath type() { return new AttributePath(this, Request.DEFINITION.getAttribute("type")); }
  /**
   * currency is a reference and returns CurrencyAttributes; the link fields and submitted that
   * follow are scalar.
   */
  public CurrencyAttributes currency() { return new CurrencyAttributes(this, Request.DEFINITION.getAttribute("currency")); }
  public AttributePath contractLink() { return new AttributePath(this, Request.DEFINITION.getAttribute("contractLink")); }
  public AttributePath sourcingLink() { return new AttributePath(this, Request.DEFINITION.getAttribute("sourcingLink")); }
  public AttributePath submitted() { return new AttributePath(this, Request.DEFINITION.getAttribute("submitted")); }

}
