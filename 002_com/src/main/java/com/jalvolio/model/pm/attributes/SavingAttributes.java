/*
 * Builds typed paths over the attributes of a Saving. A path starts from a root or from a path
 * passed in by SavingsSplitAttributes.theSaving(). Each accessor adds one attribute found by name
 * in Saving.DEFINITION and returns a new object, leaving the receiver as it was. Reference
 * attributes return the matching helper from this package or from the mdm, org and model
 * attributes packages. Amounts, dates, text and status return plain AttributePath values that end
 * the typed chain.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.CurrencyAttributes;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.org.attributes.OrganizationAttributes;
import com.jalvolio.model.pm.Saving;

/**
 * Attribute path helper of Saving: each method extends this path by one attribute of
 * Saving.DEFINITION, typed where the attribute refers to another business object.
 */
public class SavingAttributes extends AttributePath {
    /**
     * Root
     */
    public SavingAttributes() {
        // Root form: a chain over Saving attributes starts here when no earlier path leads to it.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public SavingAttributes(AttributePath left, Attribute attribute) {
        // SavingsSplitAttributes.theSaving() uses this with its own path as left, and splits()
        // here uses the matching constructor of SavingsSplitAttributes, so the two helpers lead
        // into each other.
        super(left, attribute);
    }

    /**
     * @return Saving.id
     */
    public AttributePath id() {
        return new AttributePath(this, Saving.DEFINITION.getAttribute("id"));
    }

    /**
     * @return Saving.annualizedSaving
     */
    public AttributePath annualizedSaving() {
        // annualizedSaving, annualizedSpend, baselineSpend, nonCashSaving and projectedSaving are
        // all plain value paths; this class only names them and computes nothing from them.
        return new AttributePath(this, Saving.DEFINITION.getAttribute("annualizedSaving"));
    }

    /**
     * @return Saving.annualizedSpend
     */
    public AttributePath annualizedSpend() {
        return new AttributePath(this, Saving.DEFINITION.getAttribute("annualizedSpend"));
    }

    /**
     * @return Saving.baselineSpend
     */
    public AttributePath baselineSpend() {
        return new AttributePath(this, Saving.DEFINITION.getAttribute("baselineSpend"));
    }

    /**
     * @return Saving.businessUnit
     */
    public OrganizationAttributes businessUnit() {
        // businessUnit continues into OrganizationAttributes from the org.attributes package, the
        // same type SavingsSplitAttributes.businessUnit() returns.
        return new OrganizationAttributes(this, Saving.DEFINITION.getAttribute("businessUnit"));
    }

    /**
     * @return Saving.category
     */
    public CategoryAttributes category() {
        return new CategoryAttributes(this, Saving.DEFINITION.getAttribute("category"));
    }

    /**
     * @return Saving.contract
     */
    public ContractAttributes contract() {
        // ContractAttributes, PartyAttributes, ProjectAttributes, SavingsSplitAttributes and
        // TaskAttributes are not imported, so they resolve to classes in this package.
        return new ContractAttributes(this, Saving.DEFINITION.getAttribute("contract"));
    }

    /**
     * @return Saving.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Saving.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Saving.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // createdBy and approver both return ApplicationUserAttributes from model.attributes, so
        // they offer the same further accessors and differ only in the attribute name.
        return new ApplicationUserAttributes(this, Saving.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return Saving.currency
     */
    public CurrencyAttributes currency() {
        return new CurrencyAttributes(this, Saving.DEFINITION.getAttribute("currency"));
    }

    /**
     * @return Saving.description
     */
    public AttributePath description() {
        return new AttributePath(this, Saving.DEFINITION.getAttribute("description"));
    }

    /**
     * @return Saving.justification
     */
    public AttributePath justification() {
        return new AttributePath(this, Saving.DEFINITION.getAttribute("justification"));
    }

    /**
     * @return Saving.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Saving.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Saving.nonCashSaving
     */
    public AttributePath nonCashSaving() {
        return new AttributePath(this, Saving.DEFINITION.getAttribute("nonCashSaving"));
    }

    /**
     * @return Saving.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        return new ApplicationAccountAttributes(this, Saving.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return Saving.parties
     */
    public PartyAttributes parties() {
        // parties continues into PartyAttributes, so that helper's accessors can follow on a
        // Saving path.
        return new PartyAttributes(this, Saving.DEFINITION.getAttribute("parties"));
    }

    /**
     * @return Saving.productName
     */
    public AttributePath productName() {
        return new AttributePath(this, Saving.DEFINITION.getAttribute("productName"));
    }

    /**
     * @return Saving.project
     */
    public ProjectAttributes project() {
        return new ProjectAttributes(this, Saving.DEFINITION.getAttribute("project"));
    }

    /**
     * @return Saving.projectedSaving
     */
    public AttributePath projectedSaving() {
        return new AttributePath(this, Saving.DEFINITION.getAttribute("projectedSaving"));
    }

    /**
     * @return Saving.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, Saving.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return Saving.region
     */
    public RegionAttributes region() {
        // region returns RegionAttributes from mdm.attributes, matching the type of
        // SavingsSplitAttributes.region().
        return new RegionAttributes(this, Saving.DEFINITION.getAttribute("region"));
    }

    /**
     * @return Saving.splits
     */
    public SavingsSplitAttributes splits() {
        // splits() leads to SavingsSplitAttributes, whose theSaving() returns this type, so
        // root.splits().theSaving().splits() is a valid chain and no depth limit applies here.
        return new SavingsSplitAttributes(this, Saving.DEFINITION.getAttribute("splits"));
    }

    /**
     * @return Saving.status
     */
    public AttributePath status() {
        return new AttributePath(this, Saving.DEFINITION.getAttribute("status"));
    }

    /**
     * @return Saving.supplier
     */
    public SupplierAttributes supplier() {
        return new SupplierAttributes(this, Saving.DEFINITION.getAttribute("supplier"));
    }

    /**
     * @return Saving.task
     */
    public TaskAttributes task() {
        return new TaskAttributes(this, Saving.DEFINITION.getAttribute("task"));
    }

    /**
     * @return Saving.title
     */
    public AttributePath title() {
        return new AttributePath(this, Saving.DEFINITION.getAttribute("title"));
    }

    /**
     * @return Saving.type
     */
    public AttributePath type() {
        return new AttributePath(this, Saving.DEFINITION.getAttribute("type"));
    }

    /**
     * @return Saving.approver
     */
    public ApplicationUserAttributes approver() {
        // The literal must match the name in Saving.DEFINITION; renaming the attribute there
        // requires changing it here too.
        return new ApplicationUserAttributes(this, Saving.DEFINITION.getAttribute("approver"));
    }

}
