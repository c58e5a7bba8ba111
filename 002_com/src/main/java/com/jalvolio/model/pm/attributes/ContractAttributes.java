/*
 * Builds typed attribute paths rooted at Contract: each method returns a new path whose prefix is
 * the receiver and whose last step is one attribute fetched by name from Contract.DEFINITION.
 * References hand the chain to the target's helper: users to ApplicationUserAttributes,
 * organizations to OrganizationAttributes, requests to RequestAttributes, tasks to TaskAttributes,
 * and so on. A chain like owningOrganization().parent().name() therefore crosses into the
 * organization hierarchy. Scalar attributes such as dates, numbers and statuses end in plain
 * AttributePath objects; nothing is cached and the receiver is never changed.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.attributes.CurrencyAttributes;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.mdm.attributes.RequestAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.pm.Contract;

/**
 * Attribute path helper of Contract: each method extends this path by one attribute of
 * Contract.DEFINITION, typed where the attribute refers to another business object.
 */
public class ContractAttributes extends AttributePath {
    /**
     * Root
     */
    public ContractAttributes() {
        // Root from which contract chains start, e.g. new ContractAttributes().contractNumber().
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public ContractAttributes(AttributePath left, Attribute attribute) {
        // Lets another helper step into a contract; left becomes the prefix of every path this
        // instance builds.
        super(left, attribute);
    }

    /**
     * @return Contract.id
     */
    public AttributePath id() {
        // Every method follows this form; the string key must equal the attribute name in
        // Contract.DEFINITION, which the compiler cannot check.
        return new AttributePath(this, Contract.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Contract.contractNumber
     */
    public AttributePath contractNumber() {
        // contractNumber and contractTotal are leaf paths; a fresh AttributePath is built on every
        // call.
        return new AttributePath(this, Contract.DEFINITION.getAttribute("contractNumber"));
    }

    /**
     * @return Contract.contractTotal
     */
    public AttributePath contractTotal() {
        return new AttributePath(this, Contract.DEFINITION.getAttribute("contractTotal"));
    }

    /**
     * @return Contract.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // createdBy, primaryContact and primaryExternalUser all return ApplicationUserAttributes
        // and differ only in the looked-up name.
        return new ApplicationUserAttributes(this, Contract.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Contract.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Contract.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Contract.currency
     */
    public CurrencyAttributes currency() {
        // Typed as CurrencyAttributes so the chain can continue with the steps that helper offers.
        return new CurrencyAttributes(this, Contract.DEFINITION.getAttribute("currency"));
    }

    /**
     * @return Contract.ecmId
     */
    public AttributePath ecmId() {
        return new AttributePath(this, Contract.DEFINITION.getAttribute("ecmId"));
    }

    /**
     * @return Contract.effectiveEndDate
     */
    public AttributePath effectiveEndDate() {
        // The date attributes (effective start and end, execution, termination, creation,
        // modification) are all plain leaf paths.
        return new AttributePath(this, Contract.DEFINITION.getAttribute("effectiveEndDate"));
    }

    /**
     * @return Contract.effectiveStartDate
     */
    public AttributePath effectiveStartDate() {
        return new AttributePath(this, Contract.DEFINITION.getAttribute("effectiveStartDate"));
    }

    /**
     * @return Contract.executionDate
     */
    public AttributePath executionDate() {
        return new AttributePath(this, Contract.DEFINITION.getAttribute("executionDate"));
    }

    /**
     * @return Contract.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Contract.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Contract.name
     */
    public AttributePath name() {
        return new AttributePath(this, Contract.DEFINITION.getAttribute("name"));
    }

    /**
     * @return Contract.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        // ownerAccount uses ApplicationAccountAttributes from com.jalvolio.model.attributes, a
        // different package from the user helper.
        return new ApplicationAccountAttributes(this, Contract.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return Contract.region
     */
    public RegionAttributes region() {
        // region hands off to RegionAttributes, imported from the mdm attributes package.
        return new RegionAttributes(this, Contract.DEFINITION.getAttribute("region"));
    }

    /**
     * @return Contract.status
     */
    public AttributePath status() {
        // status, approvalStatus and subStatus are three separate attributes, each a leaf path.
        return new AttributePath(this, Contract.DEFINITION.getAttribute("status"));
    }

    /**
     * @return Contract.supplier
     */
    public SupplierAttributes supplier() {
        // Hands off to SupplierAttributes; later steps come from that helper, not from
        // Contract.DEFINITION.
        return new SupplierAttributes(this, Contract.DEFINITION.getAttribute("supplier"));
    }

    /**
     * @return Contract.terminationDate
     */
    public AttributePath terminationDate() {
        return new AttributePath(this, Contract.DEFINITION.getAttribute("terminationDate"));
    }

    /**
     * @return Contract.title
     */
    public AttributePath title() {
        return new AttributePath(this, Contract.DEFINITION.getAttribute("title"));
    }

    /**
     * @return Contract.type
     */
    public AttributePath type() {
        return new AttributePath(this, Contract.DEFINITION.getAttribute("type"));
    }

    /**
     * @return Contract.url
     */
    public AttributePath url() {
        // url is a plain path; no typed helper follows it.
        return new AttributePath(this, Contract.DEFINITION.getAttribute("url"));
    }

    /**
     * @return Contract.owningOrganization
     */
    public OrganizationAttributes owningOrganization() {
        // Example: new ContractAttributes().owningOrganization().topLevelOrg().name() has three
        // steps: owningOrganization from Contract.DEFINITION, then topLevelOrg and name from
        // Organization.DEFINITION.
        return new OrganizationAttributes(this, Contract.DEFINITION.getAttribute("owningOrganization"));
    }

    /**
     * @return Contract.primaryContact
     */
    public ApplicationUserAttributes primaryContact() {
        return new ApplicationUserAttributes(this, Contract.DEFINITION.getAttribute("primaryContact"));
    }

    /**
     * @return Contract.primaryExternalUser
     */
    public ApplicationUserAttributes primaryExternalUser() {
        // Returns the same helper type as primaryContact(), so both chains continue with user
        // steps.
        return new ApplicationUserAttributes(this, Contract.DEFINITION.getAttribute("primaryExternalUser"));
    }

    /**
     * @return Contract.approvalStatus
     */
    public AttributePath approvalStatus() {
        return new AttributePath(this, Contract.DEFINITION.getAttribute("approvalStatus"));
    }

    /**
     * @return Contract.subStatus
     */
    public AttributePath subStatus() {
        return new AttributePath(this, Contract.DEFINITION.getAttribute("subStatus"));
    }

    /**
     * @return Contract.contractCategory
     */
    public AttributePath contractCategory() {
        return new AttributePath(this, Contract.DEFINITION.getAttribute("contractCategory"));
    }

    /**
     * @return Contract.origin
     */
    public AttributePath origin() {
        return new AttributePath(this, Contract.DEFINITION.getAttribute("origin"));
    }

    /**
     * @return Contract.ecmTemplateId
     */
    public AttributePath ecmTemplateId() {
        // ecmTemplateId, like ecmId, is a plain leaf path under its own exact name.
        return new AttributePath(this, Contract.DEFINITION.getAttribute("ecmTemplateId"));
    }

    /**
     * @return Contract.timeZone
     */
    public AttributePath timeZone() {
        return new AttributePath(this, Contract.DEFINITION.getAttribute("timeZone"));
    }

    /**
     * @return Contract.primaryContactName
     */
    public AttributePath primaryContactName() {
        // primaryContactName is a plain attribute separate from primaryContact(), which returns a
        // user path.
        return new AttributePath(this, Contract.DEFINITION.getAttribute("primaryContactName"));
    }

    /**
     * @return Contract.requests
     */
    public RequestAttributes requests() {
        // requests and originatingRequest both return RequestAttributes; only the looked-up name
        // tells them apart.
        return new RequestAttributes(this, Contract.DEFINITION.getAttribute("requests"));
    }

    /**
     * @return Contract.tasks
     */
    public TaskAttributes tasks() {
        // TaskAttributes is in this same package, so it needs no import.
        return new TaskAttributes(this, Contract.DEFINITION.getAttribute("tasks"));
    }

    /**
     * @return Contract.templateName
     */
    public AttributePath templateName() {
        // templateName is a plain path with its own key, separate from ecmTemplateId.
        return new AttributePath(this, Contract.DEFINITION.getAttribute("templateName"));
    }

    /**
     * @return Contract.numberOfRequests
     */
    public AttributePath numberOfRequests() {
        // numberOfRequests and numberOfTasks are plain paths, separate from the requests() and
        // tasks() reference steps.
        return new AttributePath(this, Contract.DEFINITION.getAttribute("numberOfRequests"));
    }

    /**
     * @return Contract.numberOfTasks
     */
    public AttributePath numberOfTasks() {
        return new AttributePath(this, Contract.DEFINITION.getAttribute("numberOfTasks"));
    }

    /**
     * @return Contract.primaryOrganization
     */
    public OrganizationAttributes primaryOrganization() {
        // primaryOrganization and owningOrganization both lead into OrganizationAttributes under
        // different names.
        return new OrganizationAttributes(this, Contract.DEFINITION.getAttribute("primaryOrganization"));
    }

    /**
     * @return Contract.originatingRequest
     */
    public RequestAttributes originatingRequest() {
        return new RequestAttributes(this, Contract.DEFINITION.getAttribute("originatingRequest"));
    }

    /**
     * @return Contract.originatingTask
     */
    public TaskAttributes originatingTask() {
        // Same type as tasks(); the name originatingTask selects a different attribute.
        return new TaskAttributes(this, Contract.DEFINITION.getAttribute("originatingTask"));
    }

    /**
     * @return Contract.recordState
     */
    public AttributePath recordState() {
        // recordState ends the helper; like status and subStatus it is a plain leaf path.
        return new AttributePath(this, Contract.DEFINITION.getAttribute("recordState"));
    }

}
