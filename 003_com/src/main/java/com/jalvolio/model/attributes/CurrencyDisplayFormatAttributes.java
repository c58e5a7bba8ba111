/*
 * Builds attribute paths over CurrencyDisplayFormat: its Java and SQL format strings, its
 * numeric-character setting, its currency count and its audit fields. Each accessor returns a new
 * path with this object as its left side and the attribute named in
 * CurrencyDisplayFormat.DEFINITION as its last step. It is usually reached through
 * CurrencyAttributes.displayFormat(). Only createdBy continues the chain.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.CurrencyDisplayFormat;

/**
 * Attribute path helper of CurrencyDisplayFormat: each method extends this path by one attribute of
 * CurrencyDisplayFormat.DEFINITION, typed where the attribute refers to another business object.
 */
public class CurrencyDisplayFormatAttributes extends AttributePath {
    /**
     * Root
     */
    public CurrencyDisplayFormatAttributes() {
        // Root constructor: paths that start at CurrencyDisplayFormat itself begin here.
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public CurrencyDisplayFormatAttributes(AttributePath left, Attribute attribute) {
        // Called by CurrencyAttributes.displayFormat(), which passes the currency path as left.
        super(left, attribute);
    }

    /**
     * @return CurrencyDisplayFormat.javaDisplayFormat
     */
    public AttributePath javaDisplayFormat() {
        // javaDisplayFormat and sqlDisplayFormat are separate attributes; each path reaches only
        // its own value.
        return new AttributePath(this, CurrencyDisplayFormat.DEFINITION.getAttribute("javaDisplayFormat"));
    }

    /**
     * @return CurrencyDisplayFormat.sqlDisplayFormat
     */
    public AttributePath sqlDisplayFormat() {
        return new AttributePath(this, CurrencyDisplayFormat.DEFINITION.getAttribute("sqlDisplayFormat"));
    }

    /**
     * @return CurrencyDisplayFormat.sqlNLSNumericCharacters
     */
    public AttributePath sqlNLSNumericCharacters() {
        // The key "sqlNLSNumericCharacters" is mixed-case and must be spelled exactly as in the
        // definition.
        return new AttributePath(this, CurrencyDisplayFormat.DEFINITION.getAttribute("sqlNLSNumericCharacters"));
    }

    /**
     * @return CurrencyDisplayFormat.numCurrencies
     */
    public AttributePath numCurrencies() {
        // numCurrencies is a terminal path to a stored value.
        return new AttributePath(this, CurrencyDisplayFormat.DEFINITION.getAttribute("numCurrencies"));
    }

    /**
     * @return CurrencyDisplayFormat.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, CurrencyDisplayFormat.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return CurrencyDisplayFormat.modificationDate
     */
    public AttributePath modificationDate() {
        return new AttributePath(this, CurrencyDisplayFormat.DEFINITION.getAttribute("modificationDate"));
    }

    /**
     * @return CurrencyDisplayFormat.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // createdBy is the only typed step here; it continues into ApplicationUserAttributes.
        return new ApplicationUserAttributes(this, CurrencyDisplayFormat.DEFINITION.getAttribute("createdBy"));
    }

}
