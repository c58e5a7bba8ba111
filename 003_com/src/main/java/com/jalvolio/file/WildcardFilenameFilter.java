/*
 * Turns a shell-style wildcard into one case-insensitive regular expression at construction, then
 * matches whole names against it.
 */
package com.jalvolio.file;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts the file names that match a pattern in which "*" stands for any characters and "?" for
 * one character (case is ignored).
 */
public class WildcardFilenameFilter implements FilenameFilter
{
    private final Pattern _pattern;

    public WildcardFilenameFilter(String wildcard)
    {
        StringBuffer regex = new StringBuffer();
        for (char c : wildcard.toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                // Every other character is quoted, so dots or brackets in the wildcard match only
                // themselves.
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        _pattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
    }

    public boolean accept(File dir, String name)
    {
        // matches() needs the whole name to fit, and dir is ignored; for example, rep?.CSV accepts
        // rep1.csv but not rep12.csv.
        return _pattern.matcher(name).matches();
    }
}
