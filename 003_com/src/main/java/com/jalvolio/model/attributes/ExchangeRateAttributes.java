/*
 * Builds attribute paths that start at ExchangeRate. Each accessor looks up one attribute in
 * ExchangeRate.DEFINITION by its literal name and wraps it with the receiver as the preceding
 * path. Only createdBy and ownerAccount return typed helpers that allow further typed steps, into
 * ApplicationUser and ApplicationAccount respectively. Every other accessor returns a plain
 * AttributePath. Each call does a new lookup and returns a new object.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.ExchangeRate;

/**
 * Attribute path helper of ExchangeRate: each method extends this path by one attribute of
 * ExchangeRate.DEFINITION, typed where the attribute refers to another business object.
 */
public class ExchangeRateAttributes extends AttributePath {
    /**
     * Root
     */
    public ExchangeRateAttributes() {
        // A root instance has no preceding path and is where chains over ExchangeRate attributes
        // begin.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public ExchangeRateAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return ExchangeRate.currencyDate
     */
    public AttributePath currencyDate() {
        // The name string must equal the attribute name in ExchangeRate.DEFINITION. Renaming the
        // model attribute without editing this literal is not caught by the compiler.
        return new AttributePath(this, ExchangeRate.DEFINITION.getAttribute("currencyDate"));
    }

    /**
     * @return ExchangeRate.currencyRate
     */
    public AttributePath currencyRate() {
        return new AttributePath(this, ExchangeRate.DEFINITION.getAttribute("currencyRate"));
    }

    /**
     * @return ExchangeRate.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, ExchangeRate.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return ExchangeRate.copyOfDate
     */
    public AttributePath copyOfDate() {
        return new AttributePath(this, ExchangeRate.DEFINITION.getAttribute("copyOfDate"));
    }

    /**
     * @return ExchangeRate.current
     */
    public AttributePath current() {
        return new AttributePath(this, ExchangeRate.DEFINITION.getAttribute("current"));
    }

    /**
     * @return ExchangeRate.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, ExchangeRate.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return ExchangeRate.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, ExchangeRate.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return ExchangeRate.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // Returns ApplicationUserAttributes so the chain can continue into the user this attribute
        // refers to.
        return new ApplicationUserAttributes(this, ExchangeRate.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return ExchangeRate.id
     */
    public AttributePath id() {
        return new AttributePath(this, ExchangeRate.DEFINITION.getAttribute("id"));
    }

    /**
     * @return ExchangeRate.ownerAccount
     */
    public ApplicationAccountAttributes ownerAccount() {
        // Returns ApplicationAccountAttributes. For example, new
        // ExchangeRateAttributes().ownerAccount() has the root as its left part and ownerAccount
        // as its step.
        return new ApplicationAccountAttributes(this, ExchangeRate.DEFINITION.getAttribute("ownerAccount"));
    }

    /**
     * @return ExchangeRate.baseCurrencyCode
     */
    public AttributePath baseCurrencyCode() {
        return new AttributePath(this, ExchangeRate.DEFINITION.getAttribute("baseCurrencyCode"));
    }

    /**
     * @return ExchangeRate.currencyCode
     */
    public AttributePath currencyCode() {
        return new AttributePath(this, ExchangeRate.DEFINITION.getAttribute("currencyCode"));
    }

}
