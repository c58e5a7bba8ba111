/*
 * Wraps a user-visible text that is translated at display time by handing it to Message, so both
 * go through one translation path. The plain constructor stores the text and turns null into an
 * empty string. Subclasses use the protected constructor and supply their text by overriding
 * getUnTranslatedText. Equality and hashing go by the untranslated text and the exact class.
 */
package com.jalvolio.i18n;

import java.io.Serializable;

/**
 * A text shown to the user in the user's language: the text as written, translated when it is
 * shown. {@link Message} is the kind with arguments and constants; a plain I18nText holds a text
 * read at run time (e.g. the display value of a select option).
 */
public class I18nText implements Serializable
{
    private static final long serialVersionUID = -2379153706468470384L;

    /**
     * Set once by the constructor; it is null only for subclasses built through the protected
     * constructor.
     */
    private final String _untranslatedText;

    /**
     * @param text the text as written, in the application's base language
     */
    public I18nText(String text)
    {
        // A null text is stored as an empty string, so getUnTranslatedText of a plain I18nText
        // never returns null.
        _untranslatedText = (text == null) ? "" : text;
    }

    /**
     * For subclasses that keep the text themselves.
     */
    protected I18nText()
    {
        // Leaves the stored text null, so the methods here see a text only through a subclass's
        // override of getUnTranslatedText.
        _untranslatedText = null;
    }

    /**
     * @return the text as written
     */
    public String getUnTranslatedText()
    {
        return _untranslatedText;
    }

    /**
     * @return the text in the current user's language
     */
    public String getTranslatedText()
    {
        // The Message made here has no arguments, so any {0} in a text read at run time is shown
        // as written.
        return new Message(getUnTranslatedText()).getTranslatedText();
    }

    /**
     * @return the translated text
     */
    @Override
    public String toString()
    {
        return getTranslatedText();
    }

    @Override
    public boolean equals(Object obj)
    {
        // The classes must match exactly, so an I18nText never equals a Message with the same
        // text, and a Message never equals an I18nText.
        return (obj instanceof I18nText) && (obj.getClass() == getClass())
            && String.valueOf(getUnTranslatedText()).equals(((I18nText) obj).getUnTranslatedText());
    }

    @Override
    public int hashCode()
    {
        // String.valueOf keeps a null text from throwing here.
        return String.valueOf(getUnTranslatedText()).hashCode();
    }
}
