/*
 * Translates texts for one locale and, optionally, one customer account by looking them up in a
 * phrase map read lazily from the LanguagePhrase table. getInstance caches one manager per locale
 * and account id. getString reads the map through getPhrases, which calls loadPhrases on first use
 * or after refresh cleared it. loadPhrases resolves the enabled Language of the locale, selects
 * its ownerless phrases plus, for an account, that account's own, and lets the account's phrases
 * overwrite shared ones with the same source text.
 */
package com.jalvolio.i18n;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.expression.Expression;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Translates texts into one language for one customer. The translations are the language's
 * phrases: those without owner, overridden by the customer's own. A text without translation is
 * shown as it is. One instance per locale and customer is kept and reused.
 */
public class TextManager {

    private static final Logger s_log = Logger.getLogger(TextManager.class.getName());

    /**
     * Entries are never removed; refreshAll only clears their phrase maps, so the same manager
     * objects are reused for the life of the class.
     */
    private static final Map<String, TextManager> s_instances = new ConcurrentHashMap<String, TextManager>();

    private final Locale _locale;
    private final ApplicationAccount _account;

    /** English phrase to translation; null until first use and after refresh(). */
    private volatile Map<String, String> _phrases;

    protected TextManager(Locale locale, ApplicationAccount account) {
        // A null locale falls back to the JVM default, the same as in getInstance.
        _locale = locale == null ? Locale.getDefault() : locale;
        _account = account;
    }

    /**
     * The text manager of the locale, with the translations shared by all customers.
     */
    public static TextManager getInstance(Locale locale) {
        return getInstance(locale, null);
    }

    /**
     * The text manager of the locale for the customer (null: the translations of all customers).
     */
    public static TextManager getInstance(Locale locale, ApplicationAccount account) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // For locale de_CH and account id 42 the key is "de_CH|42"; without an account it is
        // "de_CH|", so the shared manager never collides with a customer's.
        String key = locale.toString() + "|" + (account == null ? "" : account.getId());
        TextManager manager = s_instances.get(key);
        if (manager == null) {
            manager = new TextManager(locale, account);
            // Two threads may both build a manager for the same key; putIfAbsent keeps the first
            // one stored and the other caller adopts it, so all callers share one instance and its
            // cached phrases.
            TextManager existing = ((ConcurrentHashMap<String, TextManager>) s_instances).putIfAbsent(key, manager);
            if (existing != null) {
                manager = existing;
            }
        }
        return manager;
    }

    /**
     * Drops the translations of all text managers, so that they are read again on next use.
     */
    public static void refreshAll() {
        for (TextManager manager : s_instances.values()) {
            manager.refresh();
        }
    }

    /**
     * All texts of the system that can be translated: the Message constants, the metadata labels,
     * the reference values and the report texts.
     */
    public static Set<String> getAllUnTranslatedMessages() {
        return new ResourceBundleUtil().getAllSystemMessages();
    }

    public Locale getLocale() {
        return _locale;
    }

    public ApplicationAccount getApplicationAccount() {
        return _account;
    }

    /**
     * The translation of the text, or the text itself when it has none.
     */
    public String getString(String text) {
        // Null and empty texts, and every text while ApplicationProperties.SHOULD_TRANSLATE is
        // off, pass through without loading the phrases.
        if (text == null || text.length() == 0 || !ApplicationProperties.SHOULD_TRANSLATE) {
            return text;
        }
        String translation = getPhrases().get(text);
        // An empty stored translation counts as none, so the source text is shown instead of a
        // blank.
        if (translation == null || translation.length() == 0) {
            return text;
        }
        return translation;
    }

    /**
     * The phrases translated in this text manager's language: English phrase to translation.
     */
    public Map<String, String> getAllTranslatedPhrases() {
        // The view wraps the map cached at this moment; a later refresh makes the next load build
        // a new map rather than change this one.
        return Collections.unmodifiableMap(getPhrases());
    }

    /**
     * Reads the translations again, after phrases were added or changed.
     */
    public void refresh() {
        // Only clears the reference; the next getString or getAllTranslatedPhrases reloads from
        // the database on the calling thread.
        _phrases = null;
    }

    private Map<String, String> getPhrases() {
        // The volatile field is read once into a local so a refresh between the check and the
        // return cannot make this return null; two threads may both load, and the map written last
        // stays cached.
        Map<String, String> phrases = _phrases;
        if (phrases == null) {
            phrases = loadPhrases();
            _phrases = phrases;
        }
        return phrases;
    }

    private Map<String, String> loadPhrases() {
        Map<String, String> phrases = new HashMap<String, String>();
        // A thread without a persistence service of its own (e.g. while a class initialises before
        // the request has set one) gets one for the read.
        boolean ownPersistenceService = PersistenceService.getInstance() == null;
        if (ownPersistenceService) {
            PersistenceService.setInstance(new PersistenceService());
        }
        try {
            Language language = findLanguage();
            if (language == null) {
                // A missing or disabled language gives an empty map, which getPhrases still
                // caches, so every text stays untranslated until refresh.
                return phrases;
            }
            Expression where = LanguagePhrase.LANGUAGE.isEqualTo(language);
            // With an account, the query takes the shared phrases and that account's own; without
            // one, only shared phrases, so one customer's phrases never reach another customer's
            // manager.
            if (_account != null) {
                where = where.and(LanguagePhrase.OWNER_ACCOUNT.isNull().or(LanguagePhrase.OWNER_ACCOUNT.isEqualTo(_account)));
            } else {
                where = where.and(LanguagePhrase.OWNER_ACCOUNT.isNull());
            }
            ObjectList<LanguagePhrase> list = LanguagePhrase.select().where(where).execute();
            // the customer's own phrases are put last, so they override the shared ones
            for (LanguagePhrase phrase : list) {
                if (phrase.getOwnerAccount() == null) {
                    put(phrases, phrase);
                }
            }
            for (LanguagePhrase phrase : list) {
                if (phrase.getOwnerAccount() != null) {
                    put(phrases, phrase);
                }
            }
        } catch (RuntimeException e) {
            // A failed read is logged, not thrown: the map keeps the phrases put before the
            // failure and is cached like a complete one.
            s_log.error("Could not read the translations for " + _locale, e);
        } finally {
            // Closes and clears only a service this method set up, so a caller's own persistence
            // service stays open.
            if (ownPersistenceService) {
                PersistenceService.closeInstance();
                PersistenceService.clearInstance();
            }
        }
        return phrases;
    }

    private static void put(Map<String, String> phrases, LanguagePhrase phrase) {
        // Rows with a null source or translation are skipped; a later row with the same source
        // text replaces an earlier one.
        if (phrase.getFromPhrase() != null && phrase.getToPhrase() != null) {
            phrases.put(phrase.getFromPhrase(), phrase.getToPhrase());
        }
    }

    /**
     * The enabled language of the locale: with its country first, else the language alone.
     */
    private Language findLanguage() {
        String country = _locale.getCountry();
        Language language = null;
        // For de_CH the language with codes de and CH is tried first, then de alone; a locale
        // without a country goes straight to the language-only lookup.
        if (country != null && country.length() > 0) {
            language = Language.findByCodes(_locale.getLanguage(), country);
        }
        if (language == null) {
            language = Language.findByCodes(_locale.getLanguage(), null);
        }
        // Only an explicit FALSE disables the language; a null enabled flag counts as enabled.
        if (language != null && Boolean.FALSE.equals(language.isEnabled())) {
            return null;
        }
        return language;
    }
}
