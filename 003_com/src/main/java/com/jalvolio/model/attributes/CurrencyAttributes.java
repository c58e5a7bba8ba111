/*
 * Builds attribute paths over Currency: its record state, code, name, symbols, display format and
 * audit fields. Each accessor returns a new path with this object as its left side and the
 * attribute named in Currency.DEFINITION as its last step. displayFormat and createdBy return
 * typed helpers; the others end the chain.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.Currency;

/**
 * Attribute path helper of Currency: each method extends this path by one attribute of
 * Currency.DEFINITION, typed where the attribute refers to another business object.
 */
public class CurrencyAttributes extends AttributePath {
    /**
     * Root
     */
    public CurrencyAttributes() {
        // Root constructor, with no preceding path.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public CurrencyAttributes(AttributePath left, Attribute attribute) {
        // Called by CountryAttributes.currency() to continue a country path into its currency.
        super(left, attribute);
    }

    /**
     * @return Currency.recordState
     */
    public AttributePath recordState() {
        // recordState comes first here, but the order of the accessors has no effect on any path.
        return new AttributePath(this, Currency.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return Currency.currencyCode
     */
    public AttributePath currencyCode() {
        return new AttributePath(this, Currency.DEFINITION.getAttribute("currencyCode"));
    }

    /**
     * @return Currency.currencyName
     */
    public AttributePath currencyName() {
        return new AttributePath(this, Currency.DEFINITION.getAttribute("currencyName"));
    }

    /**
     * @return Currency.displayFormat
     */
    public CurrencyDisplayFormatAttributes displayFormat() {
        // Returns CurrencyDisplayFormatAttributes, so a currency path can reach the format's Java
        // and SQL patterns.
        return new CurrencyDisplayFormatAttributes(this, Currency.DEFINITION.getAttribute("displayFormat"));
    }

    /**
     * @return Currency.currencySymbol
     */
    public AttributePath currencySymbol() {
        // currencySymbol and symbol are two distinct keys in Currency.DEFINITION; each accessor
        // reaches only its own one.
        return new AttributePath(this, Currency.DEFINITION.getAttribute("currencySymbol"));
    }

    /**
     * @return Currency.symbol
     */
    public AttributePath symbol() {
        return new AttributePath(this, Currency.DEFINITION.getAttribute("symbol"));
    }

    /**
     * @return Currency.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, Currency.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return Currency.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, Currency.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return Currency.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        return new ApplicationUserAttributes(this, Currency.DEFINITION.getAttribute("createdBy"));
    }

}
