/*
 * Builds attribute paths over LanguagePhrase the same way: each method adds one attribute of
 * LanguagePhrase.DEFINITION to this path, and language and ownerAccount return the helpers of
 * Language and ApplicationAccount so paths can continue into them.
 */
package com.jalvolio.i18n.attributes;

import com.jalvolio.i18n.LanguagePhrase;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;

/**
 * Attribute path helper of LanguagePhrase: each method extends this path by one attribute of
 * LanguagePhrase.DEFINITION, typed where the attribute refers to another business object.
 */
public class LanguagePhraseAttributes extends AttributePath {
    public LanguagePhraseAttributes() {
        super();
    }

    /**
     * Lets a path from another helper, such as LanguageAttributes.phrases, continue here.
     */
    public LanguagePhraseAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /** @return LanguagePhrase.id */
    public AttributePath id() {
        return new AttributePath(this, LanguagePhrase.DEFINITION.getAttribute("id"));
    }

    /** @return LanguagePhrase.fromPhrase */
    public AttributePath fromPhrase() {
        return new AttributePath(this, LanguagePhrase.DEFINITION.getAttribute("fromPhrase"));
    }

    /** @return LanguagePhrase.toPhrase */
    public AttributePath toPhrase() {
        return new AttributePath(this, LanguagePhrase.DEFINITION.getAttribute("toPhrase"));
    }

    /** @return LanguagePhrase.language */
    public LanguageAttributes language() {
        // Leads back to LanguageAttributes, so a path may go from phrase to language to phrases
        // again; each step makes a new object.
        return new LanguageAttributes(this, LanguagePhrase.DEFINITION.getAttribute("language"));
    }

    /** @return LanguagePhrase.ownerAccount */
    public com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
        return new com.jalvolio.model.attributes.ApplicationAccountAttributes(this, LanguagePhrase.DEFINITION.getAttribute("ownerAccount"));
    }
}
