package com.jalvolio.i18n;

import com.jalvolio.i18n.attributes.LanguageAttributes;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.personalization.general.DefaultLanguagePreference;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.StringUtil;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * <p>
 * The Language class represents a language identified by a language code and
 * an optional country code.
 */
public class Language extends Persistent {

    // -------------------------------------------------------------------------
    // Constants

    private static final Logger s_log = Logger.getLogger(Language.class.getName());

    // -------------------------------------------------------------------------
    // Preferences

    /** User Default Preference */
    public static final DefaultLanguagePreference PREFERENCE_DEFAULT = new DefaultLanguagePreference();

    // -------------------------------------------------------------------------
    // Metadata

    /** Metadata: Type instance for this persistent type */
    @SuppressWarnings("unchecked")
    public static final BusinessObjectDefinition<Language> DEFINITION =
            (BusinessObjectDefinition<Language>) MetadataManager.getInstance().getType(
                    Language.class.getName());

    /** Metadata for Language.id */
    public static final Attribute ID = DEFINITION.getAttribute("id");

    /** Metadata for Language.countryCode */
    public static final Attribute COUNTRY_CODE = DEFINITION.getAttribute("countryCode");

    /** Metadata for Language.enabled */
    public static final Attribute ENABLED = DEFINITION.getAttribute("enabled");

    /** Metadata for Language.languageCode */
    public static final Attribute LANGUAGE_CODE = DEFINITION.getAttribute("languageCode");

    /** Metadata for Language.name */
    public static final Attribute NAME = DEFINITION.getAttribute("name");

    // -------------------------------------------------------------------------
    // Instance Properties

    /** The unique identifier of the Language */
    private java.lang.Integer _id;

    protected Language() {
    }

    /**
     * Returns the unique identifier of this object.
     */
    public java.lang.Integer getId() {
        return _id;
    }

    /**
     * Sets the unique identifier of this object.
     */
    public void setId(java.lang.Integer id) {
        _id = id;
    }

    /**
     * The country code.
     */
    public java.lang.String getCountryCode() {
        return (java.lang.String) getValue(COUNTRY_CODE, false);
    }

    /**
     * The country code.
     */
    public void setCountryCode(java.lang.String value) {
        setValue(COUNTRY_CODE, value, false);
    }

    /**
     * Indicates if this language is currently enabled in the system.
     */
    public java.lang.Boolean isEnabled() {
        return (java.lang.Boolean) getValue(ENABLED, false);
    }

    /**
     * Indicates if this language is currently enabled in the system.
     */
    public void setEnabled(java.lang.Boolean value) {
        setValue(ENABLED, value, false);
    }

    /**
     * The language code.
     */
    public java.lang.String getLanguageCode() {
        return (java.lang.String) getValue(LANGUAGE_CODE, false);
    }

    /**
     * The language code.
     */
    public void setLanguageCode(java.lang.String value) {
        setValue(LANGUAGE_CODE, value, false);
    }

    /**
     * The name of the Language.
     */
    public java.lang.String getName() {
        return (java.lang.String) getValue(NAME, false);
    }

    /**
     * The name of the Language.
     */
    public void setName(java.lang.String value) {
        setValue(NAME, value, false);
    }

    // -------------------------------------------------------------------------
    // Static Methods

    /**
     * Locates the Language using its unique Id.
     *
     * @throws NoSuchObjectException
     */
    public static Language findByKey(Integer key) throws NoSuchObjectException {
        // Logically deleted rows are included, so a key still resolves after its language is
        // soft-deleted.
        ObjectQuery<Language> select = new ObjectQuery<Language>(DEFINITION);
        Expression predicate = ID.isEqualTo(key);
        select.setShowLogicalDeletes(true);
        List<Language> objects = select.where(predicate).execute();
        if (objects.size() == 0) {
            throw new NoSuchObjectException(Language.class, "[" + key + "]");
        }
        // A key is expected to be unique. Duplicates are treated as data corruption, not silently
        // resolved.
        if (objects.size() > 1) {
            throw new RuntimeException("More than one " + Language.class.getName()
                    + " found with key [" + key + "]" + "!");
        }
        return objects.get(0);
    }

    /**
     * Persistent class generate an invocation of select for a given type.
     */
    public static ObjectQuery<Language> select() {
        return new ObjectQuery<Language>(DEFINITION);
    }

    /**
     * Persistent class generates an invocation of select for a given
     * attribute.
     */
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }

    /**
     * These overrides only delegate, so identity comes entirely from Persistent.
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
        // The stored name is passed through Message, so it is shown translated into the current
        // language, not as raw text.
        return new Message(getName()).getTranslatedText();
    }

    /**
     * Generates a Locale object from the language and country code.
     */
    public Locale getLocale() {
        String languageCode = getLanguageCode();
        String countryCode = getCountryCode();

        return getLocale(languageCode, countryCode);
    }

    /**
     * Turns string like "en_US" into Locale object
     */
    public static Locale getLocaleFromString(String value) {
        // A null value leaves codes empty, and both codes fall back to "". Only the first two
        // underscore parts are used, so "en_US_x" becomes language "en", country "US".
        String[] codes = new String[0];
        if (value != null) {
            codes = value.split("\\_");
        }

        String languageCode = "";
        String countryCode = "";
        if (codes.length > 0) {
            languageCode = codes[0];
            if (codes.length > 1) {
                countryCode = codes[1];
            }
        }

        return getLocale(languageCode, countryCode);
    }

    /**
     * Prefers a JDK-provided locale instance over a new one. The order is an exact
     * language+country match without a variant, then the bare language, then a new Locale. An
     * unknown country therefore falls back to the bare language locale, when one exists, instead
     * of keeping the country.
     */
    public static Locale getLocale(String languageCode, String countryCode) {
        // A null country is treated as "no country", so step 1 can match a plain language locale
        // such as "en".
        if (countryCode == null) {
            countryCode = "";
        }

        // 1. Loop through all the locales and try to find user specific.
        // If you found one, return it
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getLanguage().equals(languageCode) && locale.getCountry().equals(countryCode)
                    && locale.getVariant().equals("")) {
                return locale;
            }
        }

        // 2. If you didn't find user specific locale then let's look for
        // standard locale like "en"
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getLanguage().equals(languageCode) && locale.getCountry().equals("")
                    && locale.getVariant().equals("")) {
                return locale;
            }
        }

        // 3. If we can't find proper locale we create one from language/country code
        return new Locale(languageCode, countryCode, "");
    }

    // -------------------------------------------------------------------------
    // Properties

    public static final Attribute FLAG_ICON = DEFINITION.getAttribute("flagIcon");

    /**
     * Returns the flag icon of this language.
     */
    public String getFlagIcon() {
        return (String) getValue(FLAG_ICON, false);
    }

    /**
     * Sets the flag icon of this language.
     */
    public void setFlagIcon(String flagIcon) {
        setValue(FLAG_ICON, flagIcon, false);
    }

    // -------------------------------------------------------------------------
    // Default attributes with attribute selector

    /**
     * Attribute selector for this type.
     */
    private static final LanguageAttributes ATTRIBUTES = new LanguageAttributes();

    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");

    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");

    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");

    /** Returns the creation date of this object. */
    public java.util.Date getCreationDate() {
        return (java.util.Date) getValue(CREATION_DATE, false);
    }

    /** Sets the creation date of this object. */
    public void setCreationDate(java.util.Date creationDate) {
        setValue(CREATION_DATE, creationDate, false);
    }

    /** Returns the modification date of this object. */
    public java.util.Date getModificationDate() {
        return (java.util.Date) getValue(MODIFICATION_DATE, false);
    }

    /** Sets the modification date of this object. */
    public void setModificationDate(java.util.Date modificationDate) {
        setValue(MODIFICATION_DATE, modificationDate, false);
    }

    /**
     * Returns the user that created this object.
     */
    public com.jalvolio.model.ApplicationUser getCreatedBy() {
        return ((com.jalvolio.model.ApplicationUser) getValue(CREATED_BY, false));
    }

    /**
     * Sets the user that created this object.
     */
    public void setCreatedBy(com.jalvolio.model.ApplicationUser createdBy) {
        setValue(CREATED_BY, createdBy, false);
    }

    /**
     * This method returns the attribute list for the attribute
     * "createdBy".
     */
    public static com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
        return (ATTRIBUTES.createdBy());
    }

    /**
     * A null country code drops the country filter, so any row with the language code can match.
     * If several match, the first result is returned.
     */
    public static Language findByCodes(String languageCode, String countryCode) {
        Expression where = LANGUAGE_CODE.isEqualTo(languageCode);
        if (countryCode != null) {
            where = where.and(COUNTRY_CODE.isEqualTo(countryCode));
        }

        ObjectList<Language> languages = select().where(where).execute();
        if (languages.isEmpty()) {
            s_log.warn("Could not locate language code = " + languageCode + ", country = "
                    + countryCode);
            return null;
        }

        // Duplicates only produce a warning here, unlike findByKey. Which row comes first depends
        // on the query's result order.
        if (languages.size() > 1) {
            s_log.warn("Found more than one language with code = " + languageCode + ", country = "
                    + countryCode);
        }

        return languages.get(0);
    }

    /**
     * Splits only at the first underscore. For example, "en_US" becomes language "en", country
     * "US", and "en" becomes language "en" with no country filter. Null or empty input returns
     * null without querying.
     */
    public static Language valueOf(String code) {
        if (StringUtil.isEmptyString(code)) {
            return null;
        }

        // A code like "en_US" is split into language and country parts
        String languageCode = code;
        String countryCode = null;

        int index = code.indexOf("_");
        if (index != -1) {
            languageCode = code.substring(0, index);
            countryCode = code.substring(index + 1);
        }

        return findByCodes(languageCode, countryCode);
    }

    // -------------------------------------------------------------------------
    // References for this object

    public static final Attribute PHRASES = DEFINITION.getAttribute("phrases");

    public int getPhraseCount() {
        return (getPhrases().size());
    }

    /**
     * The back-reference is set before the contains check, so the phrase points at this language
     * even if the set already holds it.
     */
    public void addPhrase(LanguagePhrase phrase) {
        phrase.setLanguage(this);
        if (!getPhrases().contains(phrase)) {
            getPhrases().add(phrase);
        }
    }

    public void removePhrase(LanguagePhrase phrase) {
        getPhrases().remove(phrase);
    }

    public void removeAllPhrases() {
        getPhrases().clear();
    }

    @SuppressWarnings("unchecked")
    public Set<LanguagePhrase> getPhrases() {
        return ((Set<LanguagePhrase>) getValue(PHRASES, false));
    }

    protected void setPhrases(Set<LanguagePhrase> phrases) {
        setValue(PHRASES, phrases, false);
    }

    /**
     * This method returns the attribute list for the attribute
     * "phrases".
     */
    public static com.jalvolio.i18n.attributes.LanguagePhraseAttributes phrases() {
        return (ATTRIBUTES.phrases());
    }

    /**
     * Phrases are scoped by owner account. With no current account, only phrases with no owner
     * match, so ownerless and account-owned phrases never mix.
     */
    public LanguagePhrase getOrCreateLanguagePhrase(String fromPhrase, String toPhrase) {
        ApplicationAccount appAccount = Application.getInstance().getApplicationAccount();
        ObjectQuery<LanguagePhrase> query =
                LanguagePhrase.select().where(
                        LanguagePhrase.LANGUAGE.isEqualTo(this).and(
                                LanguagePhrase.FROM_PHRASE.isEqualTo(fromPhrase)));
        if (appAccount != null) {
            query = query.and(LanguagePhrase.OWNER_ACCOUNT.isEqualTo(appAccount));
        } else {
            query = query.and(LanguagePhrase.OWNER_ACCOUNT.isNull());
        }
        ObjectList<LanguagePhrase> phrases = query.execute();

        LanguagePhrase phrase = null;
        // The new phrase is only built in memory and is not added to this language's phrase set.
        // toPhrase is used only on creation and never overwrites an existing phrase.
        if (phrases.isEmpty()) {
            // none found, so create a new one
            phrase = LanguagePhrase.DEFINITION.newInstance();

            phrase.setOwnerAccount(appAccount);
            phrase.setFromPhrase(fromPhrase);
            phrase.setToPhrase(toPhrase);
            phrase.setLanguage(this);
        } else {
            phrase = phrases.get(0);
        }

        return phrase;
    }

    /**
     * Returns null when no language matches the codes. The name is wrapped in Message, so it can
     * be translated for display.
     */
    public static Message getDisplayName(String languageCode, String countryCode) {
        Language language = Language.findByCodes(languageCode, countryCode);
        if (language != null)
            return new Message(language.getName());
        else
            return null;
    }
}
