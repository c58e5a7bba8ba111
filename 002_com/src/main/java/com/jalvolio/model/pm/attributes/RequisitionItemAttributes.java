/*
 * Builds typed paths over the attributes of a RequisitionItem. The left side is either a root from
 * the no-argument constructor or a path handed in by another helper. Each accessor pairs that path
 * with an attribute looked up by name in RequisitionItem.DEFINITION and returns a new path without
 * changing the receiver. Reference attributes return the target's helper so the chain can
 * continue, and requisition() leads back into RequisitionAttributes.
 */
package com.jalvolio.model.pm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.CurrencyAttributes;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.pm.RequisitionItem;

/**
 * Attribute path helper of RequisitionItem: each method extends this path by one attribute of
 * RequisitionItem.DEFINITION, typed where the attribute refers to another business object.
 */
public class RequisitionItemAttributes extends AttributePath {
    /**
     * Root
     */
    public RequisitionItemAttributes() {
        // Root form, for paths that start at a RequisitionItem rather than reaching it through
        // RequisitionAttributes.items().
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public RequisitionItemAttributes(AttributePath left, Attribute attribute) {
        // Called from RequisitionAttributes.items() with that path as left, which is how a
        // Requisition path continues into item attributes.
        super(left, attribute);
    }

    /**
     * @return RequisitionItem.id
     */
    public AttributePath id() {
        return new AttributePath(this, RequisitionItem.DEFINITION.getAttribute("id"));
    }

    /**
     * @return RequisitionItem.category
     */
    public CategoryAttributes category() {
        // category() steps into CategoryAttributes for the linked category, while categoryName()
        // below is a plain value path that ends the chain.
        return new CategoryAttributes(this, RequisitionItem.DEFINITION.getAttribute("category"));
    }

    /**
     * @return RequisitionItem.categoryName
     */
    public AttributePath categoryName() {
        return new AttributePath(this, RequisitionItem.DEFINITION.getAttribute("categoryName"));
    }

    /**
     * @return RequisitionItem.contract
     */
    public ContractAttributes contract() {
        // ContractAttributes has no import, so it resolves to the class of that name in this
        // package.
        return new ContractAttributes(this, RequisitionItem.DEFINITION.getAttribute("contract"));
    }

    /**
     * @return RequisitionItem.contractNumber
     */
    public AttributePath contractNumber() {
        return new AttributePath(this, RequisitionItem.DEFINITION.getAttribute("contractNumber"));
    }

    /**
     * @return RequisitionItem.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // This file imports ApplicationUserAttributes from model.attributes, unlike
        // RequisitionAttributes, so createdBy() here offers that class's accessors.
        return new ApplicationUserAttributes(this, RequisitionItem.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return RequisitionItem.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, RequisitionItem.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return RequisitionItem.currency
     */
    public CurrencyAttributes currency() {
        // currency continues into CurrencyAttributes from model.attributes, letting a path reach
        // attributes of the item's currency.
        return new CurrencyAttributes(this, RequisitionItem.DEFINITION.getAttribute("currency"));
    }

    /**
     * @return RequisitionItem.description
     */
    public AttributePath description() {
        return new AttributePath(this, RequisitionItem.DEFINITION.getAttribute("description"));
    }

    /**
     * @return RequisitionItem.itemNumber
     */
    public AttributePath itemNumber() {
        return new AttributePath(this, RequisitionItem.DEFINITION.getAttribute("itemNumber"));
    }

    /**
     * @return RequisitionItem.leadTime
     */
    public AttributePath leadTime() {
        return new AttributePath(this, RequisitionItem.DEFINITION.getAttribute("leadTime"));
    }

    /**
     * @return RequisitionItem.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, RequisitionItem.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return RequisitionItem.name
     */
    public AttributePath name() {
        return new AttributePath(this, RequisitionItem.DEFINITION.getAttribute("name"));
    }

    /**
     * @return RequisitionItem.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        return new ApplicationAccountAttributes(this, RequisitionItem.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return RequisitionItem.price
     */
    public AttributePath price() {
        return new AttributePath(this, RequisitionItem.DEFINITION.getAttribute("price"));
    }

    /**
     * @return RequisitionItem.purchasable
     */
    public AttributePath purchasable() {
        return new AttributePath(this, RequisitionItem.DEFINITION.getAttribute("purchasable"));
    }

    /**
     * @return RequisitionItem.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, RequisitionItem.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return RequisitionItem.requisition
     */
    public RequisitionAttributes requisition() {
        // requisition() returns RequisitionAttributes, whose items() returns this type again, so
        // the two helpers can alternate without limit.
        return new RequisitionAttributes(this, RequisitionItem.DEFINITION.getAttribute("requisition"));
    }

    /**
     * @return RequisitionItem.status
     */
    public AttributePath status() {
        return new AttributePath(this, RequisitionItem.DEFINITION.getAttribute("status"));
    }

    /**
     * @return RequisitionItem.supplier
     */
    public SupplierAttributes supplier() {
        return new SupplierAttributes(this, RequisitionItem.DEFINITION.getAttribute("supplier"));
    }

    /**
     * @return RequisitionItem.supplierPartNumber
     */
    public AttributePath supplierPartNumber() {
        return new AttributePath(this, RequisitionItem.DEFINITION.getAttribute("supplierPartNumber"));
    }

    /**
     * @return RequisitionItem.supplierName
     */
    public AttributePath supplierName() {
        // As with category, supplier() above steps into SupplierAttributes, while supplierName and
        // supplierPartNumber are plain value paths.
        return new AttributePath(this, RequisitionItem.DEFINITION.getAttribute("supplierName"));
    }

    /**
     * @return RequisitionItem.type
     */
    public AttributePath type() {
        return new AttributePath(this, RequisitionItem.DEFINITION.getAttribute("type"));
    }

    /**
     * @return RequisitionItem.uom
     */
    public AttributePath uom() {
        // The name passed to getAttribute must match the attribute name in
        // RequisitionItem.DEFINITION exactly; the compiler does not check the literal.
        return new AttributePath(this, RequisitionItem.DEFINITION.getAttribute("uom"));
    }

}
