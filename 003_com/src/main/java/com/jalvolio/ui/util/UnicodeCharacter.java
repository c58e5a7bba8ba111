/*
 * Decodes numeric character references once, in the constructor, and keeps only the result, which
 * toString returns.
 */
package com.jalvolio.ui.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text given as HTML numeric character references, such as "&#8364;" or "&#x20AC;" for the euro
 * sign; toString gives the characters. Anything else in the text is kept as it is.
 */
public class UnicodeCharacter {

    /**
     * Group 1 is the optional x for hex and group 2 the digits; the semicolon may be missing, so
     * "&#65" decodes like "&#65;".
     */
    private static final Pattern REFERENCE = Pattern.compile("&#([xX]?)([0-9a-fA-F]+);?");

    private final String _text;

    public UnicodeCharacter(String encoded) {
        Matcher m = REFERENCE.matcher(encoded);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            boolean hex = m.group(1).length() > 0;
            String digits = m.group(2);
            // A decimal reference that contains hex letters, such as "&#1a;", is copied back
            // unchanged.
            if (!hex && !digits.matches("[0-9]+")) {
                m.appendReplacement(sb, Matcher.quoteReplacement(m.group()));
                continue;
            }
            // For example, "&#65;" parses to 65 and becomes "A". Code points above 0xFFFF become
            // two chars, and too many digits or an out-of-range value throw.
            int codePoint = Integer.parseInt(digits, hex ? 16 : 10);
            m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(codePoint))));
        }
        m.appendTail(sb);
        _text = sb.toString();
    }

    @Override
    public String toString() {
        return _text;
    }
}
