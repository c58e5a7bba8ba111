package com.jalvolio.util;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.xml.XMLDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.CharacterIterator;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * String utilities.
 */
public class StringUtil
{
     private static final Logger s_log = Logger.getLogger(StringUtil.class.getName());
     private static Map<Integer, Integer> unicodeToAsciiMap = new HashMap<Integer, Integer>();

    @SuppressWarnings("unused")
    private StringUtil()
    {
        // This class is for static methods
    }

    /**
     * Replaces any occurrence of "replace" with "with" in the "string" string passed in. This method is case sensitive.
     *
     * @param string String to perform the replace on
     * @param replace String to replace
     * @param with String to replace with
     * @return Such way as to preserve the original string when a replace cannot take place; else return the replaced string.
     */
    public static String replace(String string, String replace, String with)
    {
        return replace(string, replace, with, false);
    }

    /**
     * Replaces any occurrence of "replace" with "with". Can also apply case-insensitivity
     *
     * @param string String to perform the replace on
     * @param replace String to replace
     * @param with String to replace with
     * @param ignorecase Ignore case when applying replace
     * @return Such way as to preserve the original string when a replace cannot take place; else return the replaced string.
     */
    public static String replace(String string, String replace, String with, boolean ignorecase)
    {
        // An empty search string would match at every index and loop forever, so it returns the
        // input unchanged, as it does for any null argument.
        if( string == null || replace == null || replace.length() == 0 || with == null )
            return string;

        String searchString = string;
        if(ignorecase)
        {
            searchString = searchString.toLowerCase();
            replace      = replace.toLowerCase();
        }

        StringBuffer sb      = new StringBuffer();
        int l                = replace.length();
        int startWith        = 0;
        // Indexes found in the lower-cased copy are applied to the original string, so with
        // ignorecase the original casing outside the matches is kept. This relies on toLowerCase
        // keeping the length unchanged.
        int index            = searchString.indexOf(replace);

        while( index >= 0 )
        {
            sb.append(string.substring(startWith, index));
            sb.append(with);
            // Searching resumes after the match, so matches never overlap: replacing "aa" in "aaa"
            // gives one replacement plus the trailing "a".
            startWith = index + l;
            index     = searchString.indexOf(replace, startWith);
        }

        // Appends the tail after the last match, or the whole string when nothing matched.
        sb.append(string.substring(startWith));

        return sb.toString();
    }

    /** Remove a trailing '/' from URI string */
    public static String stripTrailingSlash(String uri)
    {
        // Recursion removes every trailing slash, not just one: "a//" becomes "a", and "//"
        // becomes "".
        if ( uri.equals("/") )
            return "";
        else if ( uri.endsWith("/") )
            return stripTrailingSlash(uri.substring(0, uri.length()-1));
        else
            return uri;
    }

    /**
     * Simple http/https uri cleaning
     *
     * @param uri
     */
    public static String cleanUri(String uri)
    {
        // A null uri is treated as empty and yields "".
        int len = uri == null ? 0 : uri.length();

        StringBuilder sb = new StringBuilder();
        for (int i=0; i<len; i++)
        {
            char c = uri.charAt(i);

            // Copying stops at the first character outside letters, digits and "/:_-.", so
            // everything from a query or fragment marker onward is dropped rather than skipped.
            if (c == '/' || c == ':' || c == '_' || c == '-' || c == '.' || Character.isLetterOrDigit(c))
                ;
            else
                break;

            sb.append(c);
        }

        return stripTrailingSlash(sb.toString());
    }

    /** Create a label from the passed in message.
      *
        @param msg The message.

        @return The label.
      */
    public static Message createLabel(Message msg)
    {
        String s = msg.getUnTranslatedText();
        // Any underscore selects the underscore convention; otherwise the text is split at
        // lower-to-upper case boundaries.
        if (s.indexOf("_") == -1)
        {
            // You had best be in a language that doesn't capitalize everything,
            // or I am going to screw it up.

            return createLabelFromMixedCase(msg);
        }
        else
        {
            return createLabelFromUnderscoreConvention(msg);
        }
    }

    /**
	 * Create label from the passed in string where the string is made up of
	 * words in a mixed case. This method will capitalize the first letter and
	 * insert spaces in between the words. For example "AIdHilBubalaBual"
	 * becomes "Aid Hil Bubala Bual".
	 *
     * @param msg The message to be converted.
     *
     * @return Mixed case string with spaces in between each word.
     */
    private static Message createLabelFromMixedCase(Message msg)
    {
        String s = msg.getUnTranslatedText();
        int length = s.length();
        StringBuffer identifier = new StringBuffer();
        boolean lastWasLower = false;
        for (int i = 0; i < length; ++i)
        {
            char c = s.charAt(i);
            if (i == 0)
            {
                c = Character.toUpperCase(c);
            }
            else if (lastWasLower && Character.isUpperCase(c))
            {
                identifier.append(" ");
                lastWasLower = false;
            }
            else
            {
                lastWasLower = Character.isLowerCase(c);
                // Every later character is lower-cased, so words after the first keep only their
                // leading capital.
                c = Character.toLowerCase(c);
            }
            identifier.append(c);
        }
        return new Message(identifier.toString());
    }

    /**
	 * Create label from the passed in string where the string is made up of
	 * words in a mixed case. This method will capitalize the first letter and
	 * change words with the occurrence of an underscore  i.e the first letter
	 * of each word after an underscore will be CapitleLetter.
	 *
	 * For example:
	 * this_is_a_dream becomes, This Is A Dream.
	 * This_Is_A_Dream becomes, This Is A Dream.
	 *
     * @param msg The message to be converted.
     *
     * @return Mixed case string with spaces in between each word.
     */
    private static Message createLabelFromUnderscoreConvention(Message msg)
    {
        String s = msg.getUnTranslatedText();
        int length = s.length();
        StringBuffer identifier = new StringBuffer();
        boolean nextShouldBeUpper = true;
        boolean lastWasLower = false;
        for (int i = 0; i < length; ++i)
        {
            char c = s.charAt(i);
            if (c == '_')
            {
                nextShouldBeUpper = true;
            }
            else
            {
                // A lower-to-upper change inside a word also starts a new word, so "fooBar_baz"
                // becomes "Foo Bar Baz".
                if (lastWasLower && Character.isUpperCase(c)) nextShouldBeUpper = true;
                lastWasLower = Character.isLowerCase(c);
                if (nextShouldBeUpper)
                {
                    // Leading or repeated underscores add no extra spaces, because a space is only
                    // added once the output is non-empty.
                    if (identifier.length() > 0)
                    {
                        identifier.append(' ');
                    }
                    c = Character.toUpperCase(c);
                    nextShouldBeUpper = false;
                }
                else
                {
                    c = Character.toLowerCase(c);
                }
                identifier.append(c);
            }
        }


        return new Message(identifier.toString());
    }
    
    /**
	 * Create "%" separated string from the passed in string where the string is made up of
	 * words in a mixed case.This method will insert % in front of every capital letter after the first character
	 * and upper case all letters.
	 * For example "AIdHilBubalaBual" becomes "A%ID%HIL%BUBALA%BUAL".
	 *
     * @param msg The message to be converted.
     *
     * @return Upper case string with % in between each word.
     */
    public static Message createStringWithPercentConvention(Message msg)
    {
        String s = msg.getUnTranslatedText();
        int length = s.length();
        StringBuffer identifier = new StringBuffer();
        for (int i = 0; i < length; ++i) 
        {
            char c = s.charAt(i);
            // A "%" separates each later capital; the first character never gets one, and all
            // output is upper-cased.
            if (i > 0 && Character.isUpperCase(c)) 
            {
                if (identifier.length() > 0) 
                {
                    identifier.append('%');
                }
                c = Character.toUpperCase(c);
            }
            else
            {
                c = Character.toUpperCase(c);
            }
            identifier.append(c);
        }
        return new Message(identifier.toString());
    }

    /** Creates a Java identifier from the given string. The string capitalization convention
     * is preserved. The keywords "interface", "class" and "default" are prefixed with "the".
      *
        @param s A name string. <BR>
        @param firstLetterCapitalized A boolean; <TT>true</TT> if the first letter of the desired 
                       String should be capitalized and <TT>false</TT> otherwise.

        @return A string suitable for use as a Java identifier.
      */
    public static String createJavaIdentifier(String s, boolean firstLetterCapitalized)
    {
    	
        // These three reserved words are checked before cleaning; matching ignores case and
        // returns a fixed identifier.
        if( s.equalsIgnoreCase("interface") )
        {
            if( firstLetterCapitalized )
            {
                return "TheInterface";
            }
            else
            {
                return "theInterface";
            }
        }
        
        if( s.equalsIgnoreCase("class") )
        {
            if( firstLetterCapitalized )
            {
                return "TheClass";
            }
            else
            {
                return "theClass";
            }            
        }
        
        if( s.equalsIgnoreCase("default") )
        {
            if( firstLetterCapitalized )
            {
                return "TheDefault";
            }
            else
            {
                return "theDefault";
            }
        }
        
        // Drops characters that cannot begin or continue a Java identifier. An input with nothing
        // usable gives "", and the later substring(0, 1) then throws
        // StringIndexOutOfBoundsException.
        s = createJavaIdentifier(s);

        // If there are no underscores, and the string is all upper case, lower case all letters except the first.
        // Otherwise, don't change the capitalization.

        int length = s.length();

        if( s.indexOf("_") == -1 )
        {
            boolean allUpperCase = true;
            for( int i = 0; i < length; ++i )
            {
                // The test is strict, so a digit in the string counts as not all upper case and
                // keeps its capitalization.
                if( !Character.isUpperCase(s.charAt(i)) )
                {
                    allUpperCase = false;
                    break;
                }
            }

            if( allUpperCase )
            {
                if( firstLetterCapitalized )
                {
                    return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
                }
                else
                {
                    return s.toLowerCase();
                }
            }
            else
            {
                if( firstLetterCapitalized )
                {
                    return s.substring(0, 1).toUpperCase() + s.substring(1);
                }
                else
                {
                    return s.substring(0, 1).toLowerCase() + s.substring(1);
                }
            }
        }

        // If the second character is an underscore, remove it. We don't like it
        // when the identifier starts with two letters separated by an underscore.

        if( length > 2 && s.charAt(0) != '_' && s.charAt(1) == '_' )
        {
            s      = s.charAt(0) + s.substring(2);
            length = s.length();
        }

        StringBuffer identifier = new StringBuffer();
        boolean nextShouldBeUpper = false;
        if( firstLetterCapitalized ) nextShouldBeUpper = true;
        // Underscores are removed, the letter after each one is upper-cased and all others are
        // lower-cased: "FOO_BAR" gives "fooBar" or "FooBar".
        for( int i = 0; i < length; ++i )
        {
            char c = s.charAt(i);

            if( c == '_' )
            {
                nextShouldBeUpper = true;
            }
            else
            {
                if( nextShouldBeUpper )
                {
                    c                 = Character.toUpperCase(c);
                    nextShouldBeUpper = false;
                }
                else
                {
                    c = Character.toLowerCase(c);
                }
                identifier.append(c);
            }
        }

        return identifier.toString();
    }

    /** Creates a valid Java identifier from a given string.
      *
        @param s The original java identifier string.

        @return A valid Java identifier that represents the original identifier.
        * Characters that cannot start or be part of a Java identifier are dropped.
      */
    private static String createJavaIdentifier(String s)
    {
        StringBuffer identifier = new StringBuffer();

        int length = s.length();

        for( int i = 0; i < length; ++i )
        {
            char c = s.charAt(i);
            // Leading characters are skipped until one can start an identifier; after that,
            // characters valid only at the start are still accepted.
            if( identifier.length() == 0 )
            {
                if( Character.isJavaIdentifierStart(c) )
                {
                    identifier.append(c);
                }
            }
            else
            {
                if( Character.isJavaIdentifierPart(c) )
                {
                    identifier.append(c);
                }
            }
        }

        return identifier.toString();
    }


    /** Creates a valid Java identifier for a localized message.
      *
        @param s The string that of the localized message.

        @return A valid Java identifier for a localized message.
      */
    public static String createMessageIdentifier(String s)
    {
        return createMessageIdentifier(s, false);
    }

    /** Creates a valid Java identifier (based on Java language specification)
      * for a localized message.
      *
        @param s The string that of the localized message.
        @param keepCase boolean: <TT>true</TT> if capitalization is to be kept on 
                                 for all characters and <TT>false</TT> otherwise.

        @return String suitable for use as a value in a public static String.
      */
    public static String createMessageIdentifier(String s, boolean keepCase)
    {
        // Handles special characters embedded within messages. Note that this method is
        // stricter than the method for creating normal Java identifiers.

        StringBuffer identifier = new StringBuffer();

        int length = s.length();

        for( int i = 0; i < length; ++i )
        {
            char c = s.charAt(i);
            if( c == ' ' )
            {
                c = '_'; // Replace spaces with '_'.
            }
            else if( !keepCase )
            {
                c = Character.toUpperCase(c);
            }

            // Digits are always kept, even as the first character, so the result can start with a
            // digit unlike createJavaIdentifier.
            if( Character.isDigit(c) )
            {
                identifier.append(c);           
            }
            else if( identifier.length() == 0 )
            {
                if( Character.isJavaIdentifierStart(c) )
                {
                    identifier.append(c);
                }
            }
            else if( Character.isJavaIdentifierPart(c) )
            {
                identifier.append(c);
            }
            else
            {
                // Any other disallowed character becomes "_" followed by the character itself,
                // except for the listed ones, which are dropped after the underscore.
                identifier.append("_");
                if ((c == '_') || (c == '\n') || (c == '\r')|| (c == '=')|| (c == ':')|| (c == '(')|| (c == ')')|| (c == '[')|| (c == ']') || (c == '{')|| (c == '}'))
            	{
            		continue;
            	}
                identifier.append(c);
            }
        }

        return identifier.toString();
    }

    /** Removes anchor tag that may have been attached to a String. Used when creating special variable content.
     *  NOTE: may contain bad logic but is okay for intended scope.
      *
        @param str String to remove anchor tag from.

        @return String sans anchor tag.
      */
    public static String removeAnchorTag(String str)
    {
        int i = str.indexOf("<A");

        if( i < 0 )
        {
            return str;
        }

        int j = str.indexOf("</A>");

        if( j < 0 )
        {
            return str;
        }

        StringBuffer sb = new StringBuffer();

        // Scans backward from just before "</A>" to the first ">", which ends the opening tag, so
        // only the link text is kept. Text outside the anchor is discarded.
        for( int k = j - 1; k >= i + 3; --k )
        {
            if( str.charAt(k) == '>' )
            {
                break;
            }

            sb.append("" + str.charAt(k));
        }

        // Characters were collected in reverse order, so they are reversed back.
        return sb.reverse().toString();
    }

    /**
     * Tell if two strings are different
     *
     * @param s1
     * @param s2
     * @return <tt>true</tt> if different
     */
    public static boolean stringsDifferent(String s1, String s2)
    {
        if (s1 == null && s2 == null)
            return false; //Both are null
        else if (s1 != null && s2 != null)
            return !s1.equals(s2);
        else
            return true; //One is null and one is not null
    }

    /**
     * Get a CSV string from a list of strings, skipping empty elements
     *
     * @param list
     * @return CSV escaped string
     */
    public static String getCsvEscapedStringFromList(List<String> list)
    {
        StringBuilder ret = new StringBuilder();

        int size = list == null ? 0 : list.size();
        for (int i=0; i<size; i++)
        {
            String element = list.get(i);

            // Null and whitespace-only elements are skipped entirely, so they leave no empty field
            // in the output.
            if (!isEmptyString(element))
            {
                if (ret.length() > 0)
                    ret.append(",");

                ret.append(StringEscapeUtils.escapeCsv(element));
            }
        }

        return ret.toString();
    }

    /**
     * Get a list of strings from CSV
     *
     * @param input
     * @return list
     */
    public static List<String> getListFromCsvEscapedString(String input)
    {
        List<String> ret = new ArrayList<String>();

        int len = input == null ? 0 : input.length();
        StringBuilder token = new StringBuilder();

        int quotes = 0;

        for (int i=0; i<len; i++)
        {
            char c = input.charAt(i);

            if (c == '"')
                quotes ++;

            // Commas are separators only when an even number of quotes has been seen so far, so
            // commas inside quoted fields stay in the field.
            if (c == ',' && (quotes % 2) == 0)
            {
                ret.add(StringEscapeUtils.unescapeCsv(token.toString()));
                token.setLength(0);
            }
            else
            {
                token.append(c);
            }
        }

        // A trailing empty field is not added: "a," gives just ["a"]. A null or empty input gives
        // an empty list.
        if (token.length() > 0)
            ret.add(StringEscapeUtils.unescapeCsv(token.toString()));

        return ret;
    }

    /**
     * Trim all elements in list
     *
     * @return the list
     */
    public static List<String> trimElements(List<String> list)
    {
        int count = list == null ? 0 : list.size();

        for (int i=0; i<count; i++)
        {
            String element = list.get(i);

            if (element != null)
                list.set(i, element.trim());
        }

        return list;
    }

    /**
     * Return a string of the list in comma separated format.
     *
     * @param list
     * @return the list in comma separated format
     */
    public static String getStringCSVFromList(List list)
    {
        return getStringCSVFromList(list, false);
    }

    /**
     * Return a string of the list in comma separated format.
     *
     * @param list
     * @param shouldTranslateStrings boolean if true, translate the strings
     * @return the list in comma separated format
     */
    public static String getStringCSVFromList(List list, boolean shouldTranslateStrings)
    {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < list.size(); i++)
        {
            if (i > 0)
                sb.append(", ");

            if(shouldTranslateStrings)
            {
                sb.append(new Message((list.get(i)).toString()).getTranslatedText());
            }
            else
            {
                sb.append(list.get(i));
            }
        }

        return sb.toString();
    }

    /** Takes an integer and formats it according to Format.NUMBER
      *
        @param number Integer to be formatted
        @return The formated integer
      */
    public static String formatNumber(int number)
    {
    	return Format.NUMBER.getFormattedValue(Integer.valueOf(number));
    }
    
    /**
     * Read a string in the form of "one,two three;four" and parse the elements into a list
     *
     * @param s
     * @return The list
     */
    public static List<String> toList(String s)
    {
        return toList(s, ",;");
    }

    /** Parse the passed in string into a list of strings.
     *
     * @param s The passed in string (ie, "one,two; three:four").
     *
     * @param delimiters The delimiters.
     *
     * @return The list of strings.
     */
    public static List<String> toList(String s, String delimiters)
    {
        List<String> list = new ArrayList<String>();

        if ((s != null) && (s.trim().length() > 0))
        {
            // StringTokenizer merges consecutive delimiters, so empty tokens never appear.
            StringTokenizer tokenizer = new StringTokenizer(s.trim(), delimiters);

            while (tokenizer.hasMoreTokens())
            {
                String token = tokenizer.nextToken().trim();
                // "&comma;" is turned back into a literal comma after splitting, so a comma can be
                // carried inside a token.
                token = StringUtil.replace(token,"&comma;",",");
                list.add(token);
            }
        }

        return list;
    }

    /**
     * Get a list formatted for display.
     *
     * @param list
     * @return the list in display format
     */
    public static String formatMessage (List<String> list)
    {
        StringBuilder builder = new StringBuilder();
        for (int i=0;i<list.size();i++) {
            String accountNumber = list.get(i);
            builder.append(accountNumber);
            // Example [a, b, c] gives "a, b and c"; a single element gets no separator.
            if (i < list.size() - 2) {
                builder.append(", ");
            } else if (i < list.size() - 1) {
            	builder.append(" and ");
            }
        }
        return builder.toString();
    }


    /**
     * Return the plural form of the message.
     *
     * @param msg
     * @return plural message
     */
    public static Message getPlural(Message msg)
    {
        String s = msg.getUnTranslatedText();

        // Words already ending in "s" are returned unchanged, so applying this twice has no
        // further effect.
        if (s.endsWith("s"))
        {
            // Do nothing.
            return msg;
        }
        else if (s.endsWith("ay") || s.endsWith("ey") || s.endsWith("oy") || s.endsWith("uy"))
        {
            return new Message(s + "s");
        }
        else if (s.endsWith("y"))
        {
            return new Message(s.substring(0,s.length()-1) + "ies");
        }
        else
        {
            return new Message(s + "s");
        }
    }

    /**
     * Return a plural string.
     *
     * @param s
     * @return plural string
     */
    public static String getPlural(String s)
    {
        if (s.endsWith("s"))
        {
            // Do nothing.
            return s;
        }
        else if (s.endsWith("ay") || s.endsWith("ey") || s.endsWith("oy") || s.endsWith("uy"))
        {
            return s + "s";
        }
        else if (s.endsWith("y"))
        {
            return s.substring(0,s.length()-1) + "ies";
        }
        else
        {
            return s + "s";
        }
    }

    /**
     * Return a singular string.
     *
     * @param s
     * @return singular string
     */
    public static String getSingular(String s)
    {
        // Reverses getPlural only roughly: "days" becomes "day", but "series" becomes "sery".
        if (s.endsWith("ies"))
        {
            return s.substring(0,s.length()-3) + "y";
        }
        else if (s.endsWith("s"))
        {
            return s.substring(0,s.length()-1);
        }
        else
        {
            return s;
        }
    }

    /**
     * Given a string, strip all special characters and replace with '-'
     *
     * @param input
     * @return new string
     */
    public static String removeSpecialChars(String input)
    {
        input = replace(input, "*", "-");
        input = replace(input, "/", "-");
        input = replace(input, "\\", "-");
        input = replace(input, "?", "-");
        input = replace(input, ">", "-");
        input = replace(input, "<", "-");
        input = replace(input, ":", "-");
        input = replace(input, "|", "-");
        input = replace(input, "\"", "-");

        return input;
    }
    
    /**
     * Given a string, strip all special characters and return 
     * the same value after removing the special characters.
     *
     * @param value
     * @return alphanumeric string
     */
    public static String removeSpecialCharacters(String value)
    {
        int len = value.length();
        char[] c = new char[len];
        int i = 0;
        if (len < 1)
            return value;
        for (int j=0; j<len;j++)
        {
            if (Character.isLetter(value.charAt(j)) || Character.isDigit(value.charAt(j)))
            {
                c[i] = value.charAt(j);
                i++;
            }
        }
        return new String(c).trim();
    }

    private static boolean isValidDomain(String domain)
    {
        // Check if domain part of email address has length of more than 255
        if (domain.length() > 255)
        {
            return false;
        }

        // Check if domain part of email address continuously has more than 63 characters without a period
        String[] labels = domain.split("\\.");

        for (String label : labels)
        {
            if (label.length() > 63)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Requires a top-level label of 2 to 63 letters. Pattern.CASE_INSENSITIVE allows lower case
     * despite the A-Z classes.
     */
    public static final String EMAIL_REGEX = "^[A-Z0-9!#$%&'*+./=?^_`{|}~-]+@(?:[A-Z0-9-]+\\.)+[A-Z]{2,63}$";
    public static final Pattern emailPattern = Pattern.compile(EMAIL_REGEX, Pattern.CASE_INSENSITIVE);

    /**
     * Check if emailAddress is valid by passing it to emailPattern.
     * 
     * @param emailAddress
     * @return boolean true if valid, false if invalid email address
     */
    public static boolean isValidEmailAddress(String emailAddress)
    {

        if (emailAddress == null || emailAddress.length() == 0)
        {
            return false;
        }

        emailAddress = emailAddress.trim();// Removing any spaces from start
        // and end in emailAddress

        if (emailAddress.indexOf(",") > 0 || emailAddress.indexOf(";") >= 0)
        {
            return false;
        }

        Matcher m = emailPattern.matcher(emailAddress);
        boolean matchFound = m.matches();

        if (matchFound)
        {
            // The regex allows only one "@", so everything after it is the domain.
            int atSignIndex = emailAddress.indexOf('@');
            String domain = emailAddress.substring(atSignIndex + 1);

            return isValidDomain(domain);
        }
        else
        {
            return false;
        }
    }

    /** Tells if a string represents an alphanumeric string.
     *
     * @param str   The string to be tested.
     *
     * @return boolean to indicate whether it is alphanumeric or not.
     */
    public static boolean isAlphaNumeric(String str, char byPassCharsArray[])
    {
        boolean result = true;

        // now check each character of the string
        for(int i=0;i<str.length();i++)
        {
            if(!Character.isLetterOrDigit(str.charAt(i)))
            {
                // With no bypass characters, any non letter-or-digit fails the check. An empty
                // string returns true.
                if(byPassCharsArray.length == 0) // if there are no byPass chars then string will not be alphanumeric
                {
                    result = false;
                    break;
                }
                else
                {
                    if(!isByPassChar(str.charAt(i),byPassCharsArray)) // check whether currently scanned char is one of byPassChars of not
                                                                        // if 'yes' then nothing to do here else mark alphanumeric to false
                    {
                        result = false;
                        break;
                    }
                }
            }
        }

        return result;
    }

     /** Tells if a string represents a numeric string.
     *
     * @param str   The string to be tested.
     *
     * @return boolean to indicate whether it is numeric or not.
     */
    public static boolean isNumeric(String str)
    {
        boolean result = true;

        // now check each character of the string
        for(int i=0;i<str.length();i++)
        {
            if(!Character.isDigit(str.charAt(i)))
            {
                result = false;
                break;
            }
        }

        return result;
    }

    // parameters: character to test against, array of characters
    // returns boolean value to indicate whether character is one of the byPassChars
    private static boolean isByPassChar(char c, char byPassCharsArray[])
    {
        boolean result = false;

        for(int j=0;j<byPassCharsArray.length;j++)
        {
            if(c == byPassCharsArray[j])
            {
                result = true;
                break;
            }
        }

        return result;
    }

     /* For nullable strings, this method will convert the null to an empty string.
	  For string that is not null, it will trim the whitespaces.  
	  The string end up to be either empty or trimmed value when this method call returns.*/
   public static String setNullAsEmpty(String val)
   {
	 if(val==null)
	 {
		 return "";
	 }
	 else
	 {
		 return val.trim();
	 }
   }

    /**
     * Finds the distinct "[parameter]" names in the string, ignoring case.
     *
     * Parameters can just be alphanumerics, "_", "." and spaces, optionally starting with "@".
     *
     * @param s
     */
    public static List<String> parseParameters(String s)
    {
        List<String> parameters   = new ArrayList<String>();
        List<String> lcParameters = new ArrayList<String>();

        if( s != null )
        {
            int endAt;
            // Each search resumes at endAt, which is either the closing "]" or just after an
            // invalid "[", so a nested "[" is rescanned: in "[a [b]]" the result is "b".
            for( int startWith = s.indexOf("["); startWith != -1; startWith = s.indexOf("[", endAt) )
            {
                endAt = s.indexOf("]", startWith);
                // An unclosed "[" ends the scan; parameters found before it are still returned.
                if( endAt == -1 )
                {
                    return parameters;
                }

                boolean validParameter = true;
                String parameter  = s.substring(startWith+1, endAt);
                int promptLength  = parameter.length();
                if( promptLength > 0 )
                {
                    for( int i = 0; i < promptLength; ++i )
                    {
                        char c = parameter.charAt(i);
                        // "@" is allowed only as the first character; it marks a runtime parameter
                        // in replaceParameters.
                        if( (i == 0 && c == '@') ||
                            Character.isLetter(c) ||
                            Character.isDigit(c)  ||
                            (c == '_') ||
                            (c == '.') ||
                            (c == ' ') ){
                            continue;
                        }else{
                            validParameter = false;
                            endAt = startWith + 1;
                            break;
                        }
                    }
                }

                if( validParameter )
                {
                    // Duplicates are compared ignoring case and the first spelling is kept. "[]"
                    // yields an empty parameter name.
                    if( !lcParameters.contains(parameter.toLowerCase()) )
                    {
                        parameters.add(parameter);
                        lcParameters.add(parameter.toLowerCase());
                    }
                }
            }
        }
        return parameters;
    }


    /**
     * @throws RMException
     */
    public static String replaceParameters(String s, Persistent object)
        throws RMException
    {
        return replaceParameters(s, object, false, false, null, false);
    }

    /**
     * @throws RMException
     */
    public static String replaceParameters(String s, Persistent object, boolean urlStyle, boolean useDisplayValues)
        throws RMException
    {
        return replaceParameters(s, object, urlStyle, useDisplayValues, null, false);
    }

    public static String replaceParameters(String s, Persistent object, boolean urlStyle, boolean useDisplayValues, String nullText, boolean lenient)
        throws RMException
    {
        // Parameters are distinct ignoring case, but replace is case sensitive, so only
        // occurrences spelled like the first one are replaced.
        for( String parameter : parseParameters(s) )
        {
            try
            {
                String text = "";
                if( parameter.startsWith("@") )
                {
                    // Runtime parameters always resolve through RuntimeParameter, even when
                    // useDisplayValues is set.
                    text = RuntimeParameter.resolve(parameter).toString();
                }
                else
                {
                    Object value = null;
                    if(useDisplayValues)
                    {
                        Attribute attr = object.getDefinition().getAttribute(parameter);
                        value = object.getFormattedValue(attr);
                    }
                    else
                    {
                        value = object.getValue(parameter);
                    }
                    
                    if( value != null ){
                        text = value.toString();
                    }else if( nullText != null ){
                        // With nullText null, a null value becomes "", so the placeholder is
                        // removed.
                        text = nullText;
                    }
                }

                if( urlStyle )
                {
                    try
                    {
                        // URL-encoding is applied after the null handling, so nullText is encoded
                        // as well.
                        text = URLEncoder.encode(text, "UTF-8");
                    }
                    catch( UnsupportedEncodingException e )
                    {
                        throw new RMRuntimeException(e);
                    }
                }
                s = replace(s, "[" + parameter + "]", text);
            }
            catch( RMRuntimeException e )
            {
                // In lenient mode a failing parameter is left in place and the loop continues;
                // RMException itself is never caught here.
                if( !lenient )
                {
                    throw e;
                }
            }
        }
        return s;
    }

    /**
     * @throws RMException
     */
    public static String replaceRuntimeParameters(String s)
        throws RMException
    {
        for( String paramName : parseParameters(s) )
        {
            if( paramName.startsWith("@") )
            {
                Object value = RuntimeParameter.resolve(paramName);
                if( value == null ){
                    value = "";
                }else if( value instanceof Date ){
                    // Dates are written as yyyy-MM-dd; other values use toString.
                    value = new SimpleDateFormat("yyyy-MM-dd").format((Date)value);
                }
                s = replace(s, "[" + paramName + "]", value.toString());
            }
        }
        return s;
    }


    /**
      * Takes a string and tries to convert it to a number. It takes in only the first encountered decimal point
      *
      * @return The parsed number, or null if it could't be parsed.
      */
    public static Double parseDouble(String str)
    {
        return parseDouble(str, null);
    }

    /**
      * Takes a string and tries to convert it to a number. It takes in only the first encountered decimal point
      *
        @return The parsed number or the default value provided if it could't be parsed.
      */
    public static Double parseDouble(String str, Double defaultValue)
    {
        if( str == null )
        {
            return defaultValue;
        }
        else
        {
            str = str.trim();
            int length = str.length();

            if( length == 0 )
            {
                return defaultValue;
            }

            try
            {
                return Double.parseDouble(str);
            }
            catch( Throwable t )
            {
                StringBuffer sb  = new StringBuffer();
                boolean encounteredDecimal = false;
                // Fallback keeps the longest prefix of digits and at most one point: "12.5kg"
                // gives 12.5 and "1.2.3" gives 1.2. A leading sign or space stops the scan.
                for( int i = 0; i < length; ++i )
                {
                    char c = str.charAt(i);

                    if( c == '.' )
                    {
                        if( encounteredDecimal )
                        {
                            break; // bail at this point;
                        }
                        else
                        {
                            sb.append(c);
                            encounteredDecimal = true;
                        }
                    }
                    else if( Character.isDigit(c) )
                    {
                        sb.append(c);
                    }
                    else
                    {
                        break; // bail
                    }
                }

                if( sb.length() > 0 )
                {
                    String stringValue = sb.toString();
                    // A bare "." would be left empty after removing the point, and parseDouble
                    // would then throw NumberFormatException.
                    if( stringValue.endsWith(".") )
                    {
                        // Ensure we don't get set right at a decimal point "1."
                        stringValue = stringValue.substring(0, stringValue.length() - 1);
                    }

                    return Double.parseDouble(stringValue);
                }
                else
                {
                    s_log.warn("Unable to parse \"" + str + "\" as a number");
                    return defaultValue;
                }
            }
        }
    }

    /**
      * Utility method for parsing a string into an integer rounding the value down.
      *
        @param o The object to be parsed as an integer.
      */
    public static int parseInt(Object o)
    {
        if (o == null)
        {
            return 0;
        }
        else if (o instanceof Number)
        {
            return ((Number)o).intValue();
        }
        else
        {
            // BigDecimal.intValue truncates toward zero, so "-2.7" gives -2, and large values
            // wrap. Non-numeric text throws NumberFormatException.
            return new BigDecimal(o.toString()).intValue();
        }
    }
    
    /**
     * Truncate string to maxLength.
     *
     * @param string
     * @param maxLength
     * @return string
     */
    public static String truncate(String string, int maxLength)
    {
        if (string != null && string.length() > maxLength)
        {
            return string.substring(0, maxLength);
        }
        return string;
    }
    
    /**
     * Truncate string to be of Attribute's size.
     *
     * @param string
     * @param attribute
     * @return string
     */
    public static String truncate(String string, Attribute attribute)
    {
        return truncate(string, attribute.getSize());
    }
    /**
     * Check that the sub-user name or account-user name has no invalid characters.
     * 
     * @param text name
     * @return a csv formatted string that contains invalid characters in name.
     * 		   Return value "" when name has no invalid characters or null when name is empty or null.			  
     */
    public static String isValidName(String text)
    {
        StringBuffer msg = new StringBuffer();
        StringBuffer invalidChars = new StringBuffer();
        List<Character> notAllowedChars = Arrays.asList('.');

        if (text == null || text.length() == 0)
        {
            return null;
        }

        for (int i = 0; i < text.length(); i++)
        {

            char ch = text.charAt(i);
            if( notAllowedChars.contains(ch) )
            {
                invalidChars.append(ch);
            }

        }

        if (invalidChars != null && invalidChars.length() != 0)
        {
            
            int i;
            // Joins the invalid characters with ", ", one entry per occurrence, so repeats appear
            // more than once.
            for (i = 0; i < invalidChars.length() - 1; i++)
            {
                msg.append(invalidChars.charAt(i));
                msg.append(", ");
            }
            
            msg.append(invalidChars.charAt(i));
        }
        
        return msg.toString();
    }
    
    /**
     * Check that the code value has no invalid characters.
     * 
     * @param text code value
     * @return a csv formatted string that contains invalid characters in code value.
     * 		   Return empty string when code value has no invalid characters or null when code value is empty or null.			  
     */
    public static String isValidCodeValue(String text)
    {
        if (text == null || text.length() == 0)
        {
        	return null;
        }
        
        StringBuffer msg = new StringBuffer();
        StringBuffer invalidChars = new StringBuffer();
        
        //Trim text of leading and trailing spaces,also convert consecutive spaces to single space
        text = text.trim().replaceAll("\\s+", " ");
        
        boolean whiteSpaceFound = false;
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);

            if( Character.isLetterOrDigit(ch) || ch=='_' ) continue;
            if( ch==' ' )
            {
            	whiteSpaceFound = true;
            }
            else
            {
            	invalidChars.append(ch);
            }

        }
        
        if (invalidChars == null || invalidChars.length() == 0)
        {
            if(whiteSpaceFound) msg.append("blank space(s)");
        }
        else
        {
        	
            int i;
            for (i = 0; i < invalidChars.length() - 1; i++)
            {
                msg.append(invalidChars.charAt(i));
                msg.append(", ");
            }
            
            msg.append(invalidChars.charAt(i));
            if(whiteSpaceFound) msg.append(" and blank space(s)");
        }
        
        return msg.toString();
    }
    
    /**
     * Given a string like [blah] or [[blah]] this method strips the brackets.
     * A string without surrounding brackets is returned unchanged.
     * 
     * @param text
     * @return the string without the surrounding brackets
     */
    public static String removeExtraBrackets(String text)
    {
    	int i = 0;
    	if(text.startsWith("[[") && text.endsWith("]]")){    		
    		i = 2;
    	}
    	else if(text.startsWith("[") && text.endsWith("]")){
    		i = 1;
    	}
    	
    	// Only matching pairs are stripped: "[[x]" loses one bracket from each end. A lone "[" or
    	// "]" passes both tests and makes substring throw.
    	String str = text.substring(i, text.length()-i);

    	return str;
    } 
    
    /**	    
	 * Converts null to the string "None" and all else to obj.toString() 
	 *
     * @return obj.toString() if obj is not null otherwise "None"
     */
    public static String getString(Object obj)
    {
        if( obj == null )
            return "None";
        else
           	return obj.toString();
    }
    
    /**
    * The forXML method escapes some of reserved xml character with entity notation
    *
    * <UL>
    *   <LI> '&lt;' with {@code &lt;}
    *   <LI> '&gt;' with {@code &gt;}
    *   <LI> '"' with {@code &quot;}
    *   <LI> '\'' with {@code &#39;}
    *   <LI> '&amp;' with {@code &amp;}
    *   <LI> '\n' with {@code &#xA;}
    * </UL>
    * 
    * @param s  The string to escape.
    */
    public static String forXML(String s)
    {
        if( s == null )  return null;

        StringBuilder sb = new StringBuilder();
        StringCharacterIterator iterator =
                            new StringCharacterIterator(s);

        for (char c = iterator.current(); 
						 c != CharacterIterator.DONE;
                         c = iterator.next())
        {
            if (c == '<')
            {
                sb.append("&lt;");
            }
            else if (c == '>')
            {
                sb.append("&gt;");
            }
            else if (c == '"')
            {
                sb.append("&quot;");
            }
            else if (c == '\'')
            {
                sb.append("&#39;");
            }
            else if (c == '&')
            {
                // Each character is escaped once in a single pass, so existing entities are
                // escaped again: "&lt;" becomes "&amp;lt;".
                sb.append("&amp;");
            }
            else if(c=='\n')
            {
                sb.append("&#xA;");
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Unlike the forXML() method, forXMLwithFormatting() preserves b, em, i, small, strong, sub, sup, ins,
     * del and mark tags.
     *
     * @param s  The string to escape.
     */
    public static String forXMLwithFormatting(String s)
    {
        if( s == null )  return null;

        StringBuilder sb = new StringBuilder();
        int len = s.length();
        for (int i=0; i<len; i++)
        {
            char c = s.charAt(i);

            if (c == '<')
            {
                int gt = s.indexOf('>', i);
                if (gt != -1)
                {
                    int j = i + 1;

                    // If "<" is the last character, indexOf finds no ">" and this point is never
                    // reached, so charAt(j) stays within bounds.
                    boolean endTag = (s.charAt(j) == '/');
                    if (endTag)
                        j ++;

                    String instr = s.substring(j, gt);

                    // Only exact bare tags are kept; tags with attributes or spaces, such as "<b
                    // class=x>", are escaped.
                    if ("b".equalsIgnoreCase(instr) ||
                        "em".equalsIgnoreCase(instr) ||
                        "i".equalsIgnoreCase(instr) ||
                        "small".equalsIgnoreCase(instr) ||
                        "strong".equalsIgnoreCase(instr) ||
                        "sub".equalsIgnoreCase(instr) ||
                        "sup".equalsIgnoreCase(instr) ||
                        "ins".equalsIgnoreCase(instr) ||
                        "del".equalsIgnoreCase(instr) ||
                        "mark".equalsIgnoreCase(instr))
                    {
                        sb.append('<');
                        if (endTag)
                            sb.append('/');
                        sb.append(instr.toLowerCase());
                        sb.append('>');

                        // Jumps to the ">" so the loop continues after the tag.
                        i = gt;
                        continue;
                    }
                }
                sb.append("&lt;");
            }
            else if (c == '>')
            {
                sb.append("&gt;");
            }
            else if (c == '"')
            {
                sb.append("&quot;");
            }
            else if (c == '\'')
            {
                sb.append("&#39;");
            }
            else if (c == '&')
            {
                sb.append("&amp;");
            }
            else if(c=='\n')
            {
                sb.append("&#xA;");
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * replace all spaces in the input string to _
     * replace all chars other then alphanumerics or . with nothing
     * @param s
     * @return string which is safe for file name saving
     */
    public static String createFileFriendlyName(String s)
    {
        StringBuffer sb = new StringBuffer();

        for (char c : s.toCharArray())
        {
            if (c == ' ')
                sb.append("_");
            else if (Character.isLetterOrDigit(c) || c == '.')
                sb.append(c);
        }

        return sb.toString();
    }

    /**
     * Test a string for being: <ul><li>null or empty ("") string</li><li>a
     * string which is just whitespace (such as " ")</li></ul>
     * @param s - String to test
     * @return boolean result of testing for the above
     */
    public static boolean isEmptyString(String s)
    {
        // True for null, "" and whitespace-only strings.
        return !(s != null && !"".equals(s.trim()));
    }

    public static String getOnlyNumerics(String str) {

    	if (str == null) {
    		return null;
    	}

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < str.length(); i++) {

            char c = str.charAt(i);

            if (Character.isDigit(c)) {
                sb.append(c);
            }

        }
        return sb.toString();
    }
    
    /**
     * Test a string for being valid hexadecimal
     * @param hexDigit - String to test
     * @return boolean result of testing for the hex
     */
	public static boolean isHexDigit(String hexDigit) {
		char[] hexDigitArray = hexDigit.toCharArray();
		int hexDigitLength = hexDigitArray.length;
		boolean isNotHex = false;

		for (int i = 0; i < hexDigitLength; i++) {
			// Character.digit with radix 16 accepts Unicode digits as well as a-f and A-F. An
			// empty string returns true.
			isNotHex = Character.digit(hexDigitArray[i], 16) == -1;
			if (isNotHex) {
				return false;
			}
		}
		return true;
	}
    /**
     * Searches for String in another String as whole value without case difference
     * 
     * @param fullString 
     * @param value String that needs to be searched
     * @return boolean result of searching for the String in another String
     */
    public static boolean containsValue(String fullString, String value)
    {
		if (value == null) 
		{
			return false;
		}

		// Matches whole space-separated words only, so "ab" is not found in "abc d".
		StringTokenizer tokenizer = new StringTokenizer(fullString, " ");

		while (tokenizer.hasMoreTokens())
			if (value.equalsIgnoreCase(tokenizer.nextToken()))
				return true;

		return false;
	}
    
    /**
     * Construct the Map of key/value pairs where the key is the xml filename
     * and value is the XMLDocument corresponding to each filename.
     * This works for both zip and non-zip XML files.
     * @param filePath
     * @param filesToBeUploaded
     * @return map of xml file names to documents
     * @throws Exception
     */
    public static Map<String, XMLDocument> getDocs(String filePath, Collection<FileInfo> filesToBeUploaded) throws Exception
    {
        Map<String, XMLDocument> docs = new HashMap<String, XMLDocument>();
        for (FileInfo fi : filesToBeUploaded)
        {
            InputStream is = FileManager.getInputStream(filePath, fi.getName());
            //If zip then unwrap to get the xml file
            if (fi.getName().toLowerCase().endsWith(".car"))
            {
                ZipInputStream zipStream = new ZipInputStream(is);
                ZipEntry entry = zipStream.getNextEntry();
                while (entry != null) 
                {
                    if (!entry.isDirectory() && entry.getName().toLowerCase().endsWith(".xml"))
                    {
                        // The entry size can be -1 when unknown; then the entry is read until its
                        // end.
                        int size = (int)entry.getSize();
                        size = size < 0 ? Integer.MAX_VALUE : size;
                        ByteArrayOutputStream entryData = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        int totalReadBytesNum = 0;
                        while (size-totalReadBytesNum > 0){
                            int actuallyRead = zipStream.read(buffer, 0, Math.min(buffer.length, size-totalReadBytesNum));
                            if (actuallyRead == -1){
                                break;
                            }
                            entryData.write(buffer, 0, actuallyRead);
                            totalReadBytesNum += actuallyRead;
                        }
                        // Entries with the same name from different archives overwrite each other,
                        // keyed by the path inside the archive.
                        docs.put(entry.getName(), new XMLDocument(new ByteArrayInputStream(entryData.toByteArray())));
                        entry = zipStream.getNextEntry();
                    }
                    else
                    {
                        entry = zipStream.getNextEntry();
                    }
                }
                zipStream.close();
            }
            else if (fi.getName().toLowerCase().endsWith(".xml"))
            {
                // The stream goes to XMLDocument unclosed here.
                docs.put(fi.getName(), new XMLDocument(is));
            }
        }
        
        return docs;
    }

    /**
     * Do a Mod10 Luhn Algorithm check. Only numbers allowed.
     *
     * @param number string
     * @return true or false if valid or not
     */
    public static boolean isValidCC(String number)
    {
        int[][] sumTable =
        {
            {0,1,2,3,4,5,6,7,8,9},
            {0,2,4,6,8,1,3,5,7,9}
        };
        int sum = 0, flip = 0;

        // An empty string leaves sum at 0, so it passes the check.
        for (int i = number.length() - 1; i >= 0; i--)
        {
            if(!Character.isDigit(number.charAt(i)))
                return false;

            // Luhn sum walking from the rightmost digit: flip&1 picks row 0 for odd positions from
            // the right and row 1 (doubled, digits summed) for even ones. Example "79927398713"
            // sums to 70, so it is valid.
            sum += sumTable[flip++ & 0x1][Character.digit(number.charAt(i), 10)];
        }

        return sum % 10 == 0;
    }

    /**
     * Generates check digit, given a valid number
     *
     * @param number string
     * @return String
     */
    public static String generateCheckDigit(String number)
    {
        // Rows are swapped relative to isValidCC because the check digit will be appended on the
        // right, so the current last digit becomes the second from the right and must be doubled.
        int[][] sumTable =
        {
            {0,2,4,6,8,1,3,5,7,9},
            {0,1,2,3,4,5,6,7,8,9}
        };
        
        int sum = 0, flip = 0;

        // Characters are not checked here; Character.digit returns -1 for a non-digit, which
        // indexes outside the table and throws ArrayIndexOutOfBoundsException.
        for (int i = number.length() - 1; i >= 0; i--)
            sum += sumTable[flip++ & 0x1][Character.digit(number.charAt(i), 10)];
        
        int modulusResult = sum % 10;
        // Returns the digit that brings the total to a multiple of 10. Example: sum 67 gives 67 %
        // 10 = 7 and a check digit of 3; a sum already divisible by 10 gives 0, never 10.
        int checkDigit = (modulusResult==0)?modulusResult:(10-modulusResult);
        
        return checkDigit + "";
    }

    /**
     * Removes unicode control characters and handles some apostrophs
     * @param inString to modify
     * @return String with apostrophs mapped to ascii
     */
    public static String removeUnicodeControlCharacters(String inString)
    {
        if(inString == null)
        {
            return null;
        }

        StringBuilder newString = new StringBuilder();

        for (int i = 0; i < inString.length(); i++)
        {
            char ch = inString.charAt(i);

            // Drops characters below 31, including tab, newline and carriage return; 31 itself is
            // kept.
            if(ch >= 31)
            {
                // Characters 8192 to 8223 are dropped unless they appear in the map; dashes,
                // quotes and low quotes become ASCII.
                if(ch >=8192 && ch <= 8223)
                {
                    Integer ascii = unicodeToAsciiMap.get((int)ch);
                    if(ascii != null)
                    {
                        char asciiChar = (char)(ascii.intValue());
                        newString.append(asciiChar);
                    }
                }
                else
                {
                    newString.append(ch);
                }
            }
        }

        return newString.toString();
    }

    static{
        unicodeToAsciiMap.put(8208, 45);
        unicodeToAsciiMap.put(8209, 45);
        unicodeToAsciiMap.put(8210, 45);
        unicodeToAsciiMap.put(8211, 45);
        unicodeToAsciiMap.put(8212, 45);
        unicodeToAsciiMap.put(8213, 45);
        unicodeToAsciiMap.put(8215, 95);
        unicodeToAsciiMap.put(8216, 39);
        unicodeToAsciiMap.put(8217, 39);
        unicodeToAsciiMap.put(8218, 44);
        unicodeToAsciiMap.put(8219, 39);
        unicodeToAsciiMap.put(8219, 39);
        unicodeToAsciiMap.put(8220, 34);
        unicodeToAsciiMap.put(8221, 34);
        unicodeToAsciiMap.put(8222, 44);
        unicodeToAsciiMap.put(8223, 34);
    }

    /**
     * Removes the port substring from a url string
     * @param urlString
     * @param portToRemove
     * @return string without the port substring
     */
    public static String removePort(String urlString, String portToRemove) throws MalformedURLException
    {
        URL url = new URL(urlString);
        String port = Integer.toString(url.getPort());
        String content = url.getPath();
        String host = url.getHost();
        String protocol = url.getProtocol();

        // url.getPort is -1 when no port is given, so the default-port form is returned. The query
        // and fragment are never included in the result.
        if(port.equals(portToRemove) || port==null || url.getPort() == -1)
        {
            return protocol+"://"+host+content;
        }
        else
        {
            return protocol+"://"+host+":"+port+content;
        }
    }

    /** Validates string against CR and LF
    *
      @param string
    */
    public static void validateForCRLF(String string) throws ValidationException
    {
    	if (string != null) 
    	{
    		if (string.indexOf('\r') != -1
    				|| string.indexOf('\n') != -1) 
    		{
    			// The message includes the rejected string.
    			throw new ValidationException(MessageAdministration.CRLF_ERROR.args(string));
    		}
    	}
    }
}
