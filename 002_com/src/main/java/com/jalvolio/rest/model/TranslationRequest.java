/*
 * Plain bean whose map starts empty; the setter replaces the whole map, with null if null is
 * passed.
 */
package com.jalvolio.rest.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Request body of the translation call: the language to translate to and the texts to translate, by key.
 */
public class TranslationRequest
{
    private String language;
    /**
     * Starting with an empty HashMap means a request whose setter is never called holds an empty
     * map rather than null.
     */
    private Map<String, String> translationMap = new HashMap<String, String>();

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public Map<String, String> getTranslationMap()
    {
        return translationMap;
    }

    public void setTranslationMap(Map<String, String> translationMap)
    {
        this.translationMap = translationMap;
    }
}
