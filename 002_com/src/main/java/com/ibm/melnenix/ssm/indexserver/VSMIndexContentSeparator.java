/*
 * Holds the two fixed separator strings, one for label lists and one for value lists; getSeparator
 * returns the literal unchanged.
 */
package com.ibm.melnenix.ssm.indexserver;

/**
 * Separators between the entries of the "labels" and "contents" fields of an indexed document.
 * The n-th label names the n-th content value. Readers split the fields with String.split, so a
 * separator must hold no regular expression metacharacter. LABEL is the comma that
 * EnterpriseSolrSearchManager also uses to join the labels it keeps before translating them.
 */
public enum VSMIndexContentSeparator
{
    LABEL(","),
    /**
     * Two tildes, so a single "~" inside a value does not split it under String.split.
     */
    VALUE("~~");

    private final String _separator;

    private VSMIndexContentSeparator(String separator)
    {
        _separator = separator;
    }

    public String getSeparator()
    {
        return _separator;
    }
}
