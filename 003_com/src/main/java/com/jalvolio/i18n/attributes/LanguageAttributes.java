/*
 * Builds typed attribute paths over Language for queries: an instance is a root or extends a left
 * path, and each method appends one named attribute from Language.DEFINITION. Value attributes end
 * the chain as a plain AttributePath, while createdBy and phrases return the helper types of the
 * referenced objects so the chain can go on.
 */
package com.jalvolio.i18n.attributes;

import com.jalvolio.i18n.Language;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;

/**
 * Attribute path helper of Language: each method extends this path by one attribute of
 * Language.DEFINITION, typed where the attribute refers to another business object.
 */
public class LanguageAttributes extends AttributePath {
    public LanguageAttributes() {
        super();
    }

    /**
     * Used by helpers of other types, such as LanguagePhraseAttributes.language, to continue a
     * path into Language.
     */
    public LanguageAttributes(AttributePath left, Attribute attribute) {
        super(left, attribute);
    }

    /** @return Language.id */
    public AttributePath id() {
        // The attribute is looked up by its name string on every call, so a renamed attribute is
        // noticed only when the method runs, not at compile time.
        return new AttributePath(this, Language.DEFINITION.getAttribute("id"));
    }

    /** @return Language.name */
    public AttributePath name() {
        return new AttributePath(this, Language.DEFINITION.getAttribute("name"));
    }

    /** @return Language.languageCode */
    public AttributePath languageCode() {
        return new AttributePath(this, Language.DEFINITION.getAttribute("languageCode"));
    }

    /** @return Language.countryCode */
    public AttributePath countryCode() {
        return new AttributePath(this, Language.DEFINITION.getAttribute("countryCode"));
    }

    /** @return Language.enabled */
    public AttributePath enabled() {
        return new AttributePath(this, Language.DEFINITION.getAttribute("enabled"));
    }

    /** @return Language.flagIcon */
    public AttributePath flagIcon() {
        return new AttributePath(this, Language.DEFINITION.getAttribute("flagIcon"));
    }

    /** @return Language.createdBy */
    public com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
        return new com.jalvolio.model.attributes.ApplicationUserAttributes(this, Language.DEFINITION.getAttribute("createdBy"));
    }

    /** @return Language.phrases */
    public LanguagePhraseAttributes phrases() {
        // Follows the phrases attribute into LanguagePhraseAttributes, so a path like
        // phrases().toPhrase() reaches the translation of each phrase.
        return new LanguagePhraseAttributes(this, Language.DEFINITION.getAttribute("phrases"));
    }
}
