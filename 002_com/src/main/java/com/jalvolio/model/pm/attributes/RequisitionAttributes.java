/*
 * Builds typed paths over the attributes of a Requisition. A root instance from the no-argument
 * constructor is where a path starts. Each accessor takes this path as the left side, adds the
 * attribute looked up by name in Requisition.DEFINITION, and returns a new object, leaving the
 * receiver unchanged. Attributes that point at other business objects return that object's helper,
 * so calls can chain, for example new RequisitionAttributes().supplier() followed by a
 * SupplierAttributes accessor. Plain values return a bare AttributePath, which ends the typed
 * chain, and the class declares no state of its own.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.FieldTrackingAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.RequestAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.pm.Requisition;

/**
 * Attribute path helper of Requisition: each method extends this path by one attribute of
 * Requisition.DEFINITION, typed where the attribute refers to another business object.
 */
public class RequisitionAttributes extends AttributePath {
    /**
     * Root
     */
    public RequisitionAttributes() {
        // Root form: no preceding path and no attribute are passed on, so a chain over Requisition
        // begins here and every accessor below can be called on it directly.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public RequisitionAttributes(AttributePath left, Attribute attribute) {
        // Lets other helpers continue a path into a Requisition.
        // RequisitionItemAttributes.requisition() passes itself as left together with its own
        // "requisition" attribute, and these accessors apply from then on.
        super(left, attribute);
    }

    /**
     * @return Requisition.id
     */
    public AttributePath id() {
        // Each call builds a new AttributePath, so two calls to id() on the same receiver give two
        // distinct objects with the same left and attribute; the receiver itself is never
        // modified.
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Requisition.actualCompletionDate
     */
    public AttributePath actualCompletionDate() {
        // The string literal is the only link to the definition, and the compiler cannot check it.
        // Renaming an attribute in Requisition.DEFINITION means changing the literal here as well.
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("actualCompletionDate"));
    }

    /**
     * @return Requisition.assignedUser
     */
    public ApplicationUserAttributes assignedUser() {
        // ApplicationUserAttributes here is the class imported from the mdm.attributes package, so
        // the accessors reachable after assignedUser() are the ones that class offers.
        return new ApplicationUserAttributes(this, Requisition.DEFINITION.getAttribute("assignedUser"));
    }

    /**
     * @return Requisition.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, Requisition.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Requisition.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Requisition.description
     */
    public AttributePath description() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("description"));
    }

    /**
     * @return Requisition.extDate1
     */
    public AttributePath extDate1() {
        // The numbered ext accessors, from extDate1 to extString5, all follow one pattern and
        // differ only in the name passed to getAttribute; each ends the typed chain with a plain
        // AttributePath.
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("extDate1"));
    }

    /**
     * @return Requisition.extDate2
     */
    public AttributePath extDate2() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("extDate2"));
    }

    /**
     * @return Requisition.extDate3
     */
    public AttributePath extDate3() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("extDate3"));
    }

    /**
     * @return Requisition.extDate4
     */
    public AttributePath extDate4() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("extDate4"));
    }

    /**
     * @return Requisition.extDate5
     */
    public AttributePath extDate5() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("extDate5"));
    }

    /**
     * @return Requisition.extId1
     */
    public AttributePath extId1() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("extId1"));
    }

    /**
     * @return Requisition.extId2
     */
    public AttributePath extId2() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("extId2"));
    }

    /**
     * @return Requisition.extId3
     */
    public AttributePath extId3() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("extId3"));
    }

    /**
     * @return Requisition.extName1
     */
    public AttributePath extName1() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("extName1"));
    }

    /**
     * @return Requisition.extName2
     */
    public AttributePath extName2() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("extName2"));
    }

    /**
     * @return Requisition.extName3
     */
    public AttributePath extName3() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("extName3"));
    }

    /**
     * @return Requisition.extNumber1
     */
    public AttributePath extNumber1() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("extNumber1"));
    }

    /**
     * @return Requisition.extNumber2
     */
    public AttributePath extNumber2() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("extNumber2"));
    }

    /**
     * @return Requisition.extNumber3
     */
    public AttributePath extNumber3() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("extNumber3"));
    }

    /**
     * @return Requisition.extNumber4
     */
    public AttributePath extNumber4() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("extNumber4"));
    }

    /**
     * @return Requisition.extNumber5
     */
    public AttributePath extNumber5() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("extNumber5"));
    }

    /**
     * @return Requisition.extString1
     */
    public AttributePath extString1() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("extString1"));
    }

    /**
     * @return Requisition.extString2
     */
    public AttributePath extString2() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("extString2"));
    }

    /**
     * @return Requisition.extString3
     */
    public AttributePath extString3() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("extString3"));
    }

    /**
     * @return Requisition.extString4
     */
    public AttributePath extString4() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("extString4"));
    }

    /**
     * @return Requisition.extString5
     */
    public AttributePath extString5() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("extString5"));
    }

    /**
     * @return Requisition.initialAssignmentDate
     */
    public AttributePath initialAssignmentDate() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("initialAssignmentDate"));
    }

    /**
     * @return Requisition.lastComment
     */
    public FieldTrackingAttributes lastComment() {
        // lastComment continues into FieldTrackingAttributes, so a path such as root.lastComment()
        // can be extended with that helper's accessors instead of ending here.
        return new FieldTrackingAttributes(this, Requisition.DEFINITION.getAttribute("lastComment"));
    }

    /**
     * @return Requisition.projectedCompletionDate
     */
    public AttributePath projectedCompletionDate() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("projectedCompletionDate"));
    }

    /**
     * @return Requisition.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Requisition.name
     */
    public AttributePath name() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("name"));
    }

    /**
     * @return Requisition.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        // ownerAccount is typed with ApplicationAccountAttributes from model.attributes, a
        // different package from the user helper used by createdBy and the relatedUser accessors.
        return new ApplicationAccountAttributes(this, Requisition.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return Requisition.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return Requisition.relatedUser1
     */
    public ApplicationUserAttributes relatedUser1() {
        // relatedUser1 to relatedUser5 share the ApplicationUserAttributes return type and differ
        // only in the attribute name, so each leads to the same set of further accessors.
        return new ApplicationUserAttributes(this, Requisition.DEFINITION.getAttribute("relatedUser1"));
    }

    /**
     * @return Requisition.relatedUser2
     */
    public ApplicationUserAttributes relatedUser2() {
        return new ApplicationUserAttributes(this, Requisition.DEFINITION.getAttribute("relatedUser2"));
    }

    /**
     * @return Requisition.relatedUser3
     */
    public ApplicationUserAttributes relatedUser3() {
        return new ApplicationUserAttributes(this, Requisition.DEFINITION.getAttribute("relatedUser3"));
    }

    /**
     * @return Requisition.relatedUser4
     */
    public ApplicationUserAttributes relatedUser4() {
        return new ApplicationUserAttributes(this, Requisition.DEFINITION.getAttribute("relatedUser4"));
    }

    /**
     * @return Requisition.relatedUser5
     */
    public ApplicationUserAttributes relatedUser5() {
        return new ApplicationUserAttributes(this, Requisition.DEFINITION.getAttribute("relatedUser5"));
    }

    /**
     * @return Requisition.startDate
     */
    public AttributePath startDate() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("startDate"));
    }

    /**
     * @return Requisition.status
     */
    public AttributePath status() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("status"));
    }

    /**
     * @return Requisition.type
     */
    public AttributePath type() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("type"));
    }

    /**
     * @return Requisition.contractId
     */
    public AttributePath contractId() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("contractId"));
    }

    /**
     * @return Requisition.category
     */
    public CategoryAttributes category() {
        // CategoryAttributes and SupplierAttributes come from the mdm.attributes package.
        // ProjectAttributes, TaskAttributes and RequisitionItemAttributes have no import and
        // therefore resolve to classes in this same package.
        return new CategoryAttributes(this, Requisition.DEFINITION.getAttribute("category"));
    }

    /**
     * @return Requisition.supplierName
     */
    public AttributePath supplierName() {
        // supplierName is a plain value path that ends the chain, separate from supplier() below,
        // which steps into the linked supplier's own attributes.
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("supplierName"));
    }

    /**
     * @return Requisition.supplier
     */
    public SupplierAttributes supplier() {
        return new SupplierAttributes(this, Requisition.DEFINITION.getAttribute("supplier"));
    }

    /**
     * @return Requisition.project
     */
    public ProjectAttributes project() {
        return new ProjectAttributes(this, Requisition.DEFINITION.getAttribute("project"));
    }

    /**
     * @return Requisition.task
     */
    public TaskAttributes task() {
        return new TaskAttributes(this, Requisition.DEFINITION.getAttribute("task"));
    }

    /**
     * @return Requisition.requestedDueDate
     */
    public AttributePath requestedDueDate() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("requestedDueDate"));
    }

    /**
     * @return Requisition.items
     */
    public RequisitionItemAttributes items() {
        // items() and RequisitionItemAttributes.requisition() point at each other's helper, so
        // paths like root.items().requisition().items() can be built to any depth; nothing here
        // limits the length.
        return new RequisitionItemAttributes(this, Requisition.DEFINITION.getAttribute("items"));
    }

    /**
     * @return Requisition.total
     */
    public AttributePath total() {
        return new AttributePath(this, Requisition.DEFINITION.getAttribute("total"));
    }

    /**
     * @return Requisition.request
     */
    public RequestAttributes request() {
        // request() and requests() both return RequestAttributes and differ only in the attribute
        // name passed, so the return type alone does not tell the two apart.
        return new RequestAttributes(this, Requisition.DEFINITION.getAttribute("request"));
    }

    /**
     * @return Requisition.requests
     */
    public RequestAttributes requests() {
        return new RequestAttributes(this, Requisition.DEFINITION.getAttribute("requests"));
    }

}
