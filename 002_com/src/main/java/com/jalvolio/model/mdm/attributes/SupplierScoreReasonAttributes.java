/*
 * Builds typed navigation paths over SupplierScoreReason's attributes. Every accessor creates a
 * new path that keeps the current object as its preceding part and adds the attribute named in
 * SupplierScoreReason.DEFINITION. Only createdBy, ownerAccount and supplier lead to other helpers,
 * so most chains end here in a plain AttributePath.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.SupplierScoreReason;

/**
 * Attribute path helper of SupplierScoreReason: each method extends this path by one attribute of
 * SupplierScoreReason.DEFINITION, typed where the attribute refers to another business object.
 */
public class SupplierScoreReasonAttributes extends AttributePath {
    /**
     * Root
     */
    public SupplierScoreReasonAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public SupplierScoreReasonAttributes(AttributePath left, Attribute attribute) {
        // Takes the path built so far and the attribute reached last; accessors on the new object
        // add their steps after that attribute.
        super(left, attribute);
    }

    /**
     * @return SupplierScoreReason.id
     */
    public AttributePath id() {
        return new AttributePath(this, SupplierScoreReason.DEFINITION.getAttribute("id"));
    }

    /**
     * @return SupplierScoreReason.asOfDate
     */
    public AttributePath asOfDate() {
        // asOfDate, creationDate and modificationDate are separate attributes fetched by separate
        // names, and all three end the typed chain.
        return new AttributePath(this, SupplierScoreReason.DEFINITION.getAttribute("asOfDate"));
    }

    /**
     * @return SupplierScoreReason.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, SupplierScoreReason.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return SupplierScoreReason.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, SupplierScoreReason.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return SupplierScoreReason.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, SupplierScoreReason.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return SupplierScoreReason.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        return new ApplicationAccountAttributes(this, SupplierScoreReason.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return SupplierScoreReason.productCode
     */
    public AttributePath productCode() {
        // productCode, reasonCode and rejectCode are scalar leaves, each found through its own
        // literal in DEFINITION on every call.
        return new AttributePath(this, SupplierScoreReason.DEFINITION.getAttribute("productCode"));
    }

    /**
     * @return SupplierScoreReason.reasonCode
     */
    public AttributePath reasonCode() {
        return new AttributePath(this, SupplierScoreReason.DEFINITION.getAttribute("reasonCode"));
    }

    /**
     * @return SupplierScoreReason.rejectCode
     */
    public AttributePath rejectCode() {
        return new AttributePath(this, SupplierScoreReason.DEFINITION.getAttribute("rejectCode"));
    }

    /**
     * @return SupplierScoreReason.riskLevel
     */
    public AttributePath riskLevel() {
        // riskLevel, riskPerc and score also return plain paths, so a path ending at any of them
        // cannot be extended with typed accessors.
        return new AttributePath(this, SupplierScoreReason.DEFINITION.getAttribute("riskLevel"));
    }

    /**
     * @return SupplierScoreReason.riskPerc
     */
    public AttributePath riskPerc() {
        return new AttributePath(this, SupplierScoreReason.DEFINITION.getAttribute("riskPerc"));
    }

    /**
     * @return SupplierScoreReason.score
     */
    public AttributePath score() {
        return new AttributePath(this, SupplierScoreReason.DEFINITION.getAttribute("score"));
    }

    /**
     * @return SupplierScoreReason.supplier
     */
    public SupplierAttributes supplier() {
        // The only step back to the supplier: new SupplierScoreReasonAttributes().supplier() gives
        // a one-step path typed as SupplierAttributes, whose accessors can add more steps.
        return new SupplierAttributes(this, SupplierScoreReason.DEFINITION.getAttribute("supplier"));
    }

}
