/*
 * Persistent record of one phrase translation. Its values are read and written through the
 * metadata attributes of DEFINITION rather than through fields; only the id is a plain field. The
 * static select methods start queries on it, and findPhraseTranslation uses them to find a
 * customer's own wording for a Message's English pattern in one language. DEFINITION is looked up
 * from MetadataManager when the class loads, and the Attribute constants after it rely on it being
 * set first.
 */
package com.jalvolio.i18n;

import com.jalvolio.i18n.attributes.LanguagePhraseAttributes;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

/**
 * <p>
 * The translation of one phrase into a language: the English text (from phrase) and its
 * translation (to phrase). A phrase with an owner account applies to that customer only and
 * overrides the phrase without owner.
 */
public class LanguagePhrase extends Persistent {

    // -------------------------------------------------------------------------
    // Metadata

    /** Metadata: Type instance for this persistent type */
    @SuppressWarnings("unchecked")
    public static final BusinessObjectDefinition<LanguagePhrase> DEFINITION =
            (BusinessObjectDefinition<LanguagePhrase>) MetadataManager.getInstance().getType(
                    LanguagePhrase.class.getName());

    /** Metadata for LanguagePhrase.id */
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /** Metadata for LanguagePhrase.fromPhrase */
    public static final Attribute FROM_PHRASE = DEFINITION.getAttribute("fromPhrase");

    /** Metadata for LanguagePhrase.toPhrase */
    public static final Attribute TO_PHRASE = DEFINITION.getAttribute("toPhrase");

    /** Metadata for LanguagePhrase.language */
    public static final Attribute LANGUAGE = DEFINITION.getAttribute("language");

    /** Metadata for LanguagePhrase.ownerAccount */
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");

    /** Attribute selector for this type. */
    private static final LanguagePhraseAttributes ATTRIBUTES = new LanguagePhraseAttributes();

    // -------------------------------------------------------------------------
    // Instance Properties

    /** The unique identifier of the LanguagePhrase */
    private java.lang.Integer _id;

    /**
     * Protected, so only code in this package or a subclass can create one with new.
     */
    protected LanguagePhrase() {
    }

    /**
     * The id lives in a plain field, unlike the other values, which go through getValue and
     * setValue with their Attribute constants.
     */
    public java.lang.Integer getId() {
        return _id;
    }

    public void setId(java.lang.Integer id) {
        _id = id;
    }

    /** The English phrase. */
    public String getFromPhrase() {
        // findPhraseTranslation matches this value against a Message's text with its placeholders
        // still in, such as "Delete {0}".
        return (String) getValue(FROM_PHRASE, false);
    }

    public void setFromPhrase(String value) {
        // Stored through the FROM_PHRASE attribute; this and the other setters write the value of
        // one named attribute.
        setValue(FROM_PHRASE, value, false);
    }

    /** The translated phrase. */
    public String getToPhrase() {
        // findPhraseTranslation returns this value when it is neither null nor blank.
        return (String) getValue(TO_PHRASE, false);
    }

    public void setToPhrase(String value) {
        setValue(TO_PHRASE, value, false);
    }

    public Language getLanguage() {
        // Cast from the value of the LANGUAGE attribute.
        return (Language) getValue(LANGUAGE, false);
    }

    public void setLanguage(Language value) {
        setValue(LANGUAGE, value, false);
    }

    /** The customer this phrase belongs to, or null for the phrase of all customers. */
    public ApplicationAccount getOwnerAccount() {
        // Cast from the value of the OWNER_ACCOUNT attribute.
        return (ApplicationAccount) getValue(OWNER_ACCOUNT, false);
    }

    public void setOwnerAccount(ApplicationAccount value) {
        setValue(OWNER_ACCOUNT, value, false);
    }

    // -------------------------------------------------------------------------
    // Static Methods

    public static ObjectQuery<LanguagePhrase> select() {
        // Starts a query over all phrases; findPhraseTranslation narrows it with a where
        // expression before running it.
        return new ObjectQuery<LanguagePhrase>(DEFINITION);
    }

    public static AttributeQuery select(Attribute attribute) {
        // Selects the values of one attribute instead of whole phrases.
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * This method returns the attribute list for the attribute "ownerAccount".
     */
    public static com.jalvolio.model.attributes.ApplicationAccountAttributes ownerAccount() {
        // Delegates to the shared ATTRIBUTES path, so a query condition can reach into the owner
        // account's own attributes.
        return ATTRIBUTES.ownerAccount();
    }

    /**
     * This method returns the attribute list for the attribute "language".
     */
    public static com.jalvolio.i18n.attributes.LanguageAttributes language() {
        // Same as ownerAccount, but for the language the phrase translates into.
        return ATTRIBUTES.language();
    }

    /**
     * Returns the customer's own translation of the message's text into the language, or null
     * when the customer has none (the caller then translates as usual). The phrase returned is a
     * pattern with {0}, {1}... for the message's arguments.
     */
    public static String findPhraseTranslation(Message message, Language language, ApplicationAccount account) {
        // Any null input means no lookup and a null result, so the caller's usual translation
        // applies.
        if (message == null || language == null || account == null) {
            return null;
        }
        // All three conditions must hold: the same language, the same English pattern
        // (message.getText(), with the arguments not filled in), and exactly this owner account.
        // Phrases without an owner are not matched here.
        Expression where = LANGUAGE.isEqualTo(language).and(FROM_PHRASE.isEqualTo(message.getText()))
                .and(OWNER_ACCOUNT.isEqualTo(account));
        // Runs the query at once; the loop below works on the phrases it returned.
        ObjectList<LanguagePhrase> phrases = select().where(where).execute();
        // The first phrase with a non-blank translation wins, in the order the query returns the
        // phrases. Phrases whose translation is null or only spaces are skipped.
        for (LanguagePhrase phrase : phrases) {
            if (phrase.getToPhrase() != null && phrase.getToPhrase().trim().length() > 0) {
                // The translation is returned untrimmed; the trim only decides whether it counts.
                return phrase.getToPhrase();
            }
        }
        // No match, or only blank matches, gives null.
        return null;
    }

    /**
     * Equality and hashing are left to Persistent; these overrides only call it.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toDisplay() {
        // Shows the English phrase as stored.
        return getFromPhrase();
    }
}
