/*
 * Builds typed navigation paths over TrustedAttributeRule's attributes. Each accessor wraps the
 * current object as the preceding path and adds the attribute named in
 * TrustedAttributeRule.DEFINITION as the new step. Only createdBy leads to another helper, so
 * every other chain stops at a plain AttributePath.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.mdm.TrustedAttributeRule;

/**
 * Attribute path helper of TrustedAttributeRule: each method extends this path by one attribute of
 * TrustedAttributeRule.DEFINITION, typed where the attribute refers to another business object.
 */
public class TrustedAttributeRuleAttributes extends AttributePath {
    /**
     * Root
     */
    public TrustedAttributeRuleAttributes() {
        super();
    }

    /**
     * Attribute path
     * 
     * @param left the preceding path
     * @param attribute the attribute
     */
    public TrustedAttributeRuleAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /**
     * @return TrustedAttributeRule.id
     */
    public AttributePath id() {
        return new AttributePath(this, TrustedAttributeRule.DEFINITION.getAttribute("id"));
    }

    /**
     * @return TrustedAttributeRule.businessObjectType
     */
    public AttributePath businessObjectType() {
        return new AttributePath(this, TrustedAttributeRule.DEFINITION.getAttribute("businessObjectType"));
    }

    /**
     * @return TrustedAttributeRule.createdBy
     */
    public ApplicationUserAttributes createdBy() {
        // The one typed step: new TrustedAttributeRuleAttributes().createdBy() is a one-step path
        // whose ApplicationUserAttributes type lets user accessors add a second step.
        return new ApplicationUserAttributes(this, TrustedAttributeRule.DEFINITION.getAttribute("createdBy"));
    }

    /**
     * @return TrustedAttributeRule.creationDate
     */
    public AttributePath creationDate() {
        return new AttributePath(this, TrustedAttributeRule.DEFINITION.getAttribute("creationDate"));
    }

    /**
     * @return TrustedAttributeRule.dataSourceExpression
     */
    public AttributePath dataSourceExpression() {
        // dataSourceExpression ends the chain; like every accessor here, it looks its literal up
        // in DEFINITION on each call.
        return new AttributePath(this, TrustedAttributeRule.DEFINITION.getAttribute("dataSourceExpression"));
    }

    /**
     * @return TrustedAttributeRule.recordState
     */
    public AttributePath recordState() {
        return new AttributePath(this, TrustedAttributeRule.DEFINITION.getAttribute("recordState"));
    }

    /**
     * @return TrustedAttributeRule.trustedAttribute
     */
    public AttributePath trustedAttribute() {
        // trustedAttribute returns a plain AttributePath, so no typed accessor can follow it, the
        // same as businessObjectType.
        return new AttributePath(this, TrustedAttributeRule.DEFINITION.getAttribute("trustedAttribute"));
    }

}
