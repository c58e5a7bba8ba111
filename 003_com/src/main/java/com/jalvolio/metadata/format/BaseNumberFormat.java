/*
 * Turns typed numbers into Doubles and checks them. The grouping and decimal separators come from
 * a pattern that is either the override set on the instance or the shared default preference.
 * getUnformattedText strips grouping characters and rewrites the decimal separator as '.', so
 * Double.parseDouble can read the result.
 */
package com.jalvolio.metadata.format;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;
import com.jalvolio.util.Utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public abstract class BaseNumberFormat extends Format
  {
  private String _overridePattern;

  protected BaseNumberFormat (int id, String name)
    {
    super (id, name);
    }

  /**
   * The DecimalFormat gets the separators derived from getPattern, the same ones
   * getUnformattedText uses when reading text back.
   */
  protected DecimalFormat createFormat ()
    {
    DecimalFormatSymbols symbols = new DecimalFormatSymbols();
    symbols.setDigit('#');

    symbols.setGroupingSeparator(getGroupingSeparator());
    symbols.setDecimalSeparator(getDecimalSeparator());

    DecimalFormat format = new DecimalFormat();
    format.setDecimalFormatSymbols(symbols);

    return format;
    }

  @Override
  public Object getValue (String text)
    {
    text = getUnformattedText (text);

    if (text == null)
      return null;

    return Double.parseDouble(text);
    }

  protected String getUnformattedText (String text)
    {
    if(text == null || text.trim().length() == 0)
      return null;
    
    text = text.trim();
    
    int originalLength = text.length();
    
    // Grouping is removed before the decimal separator is rewritten. With pattern "#.###,##",
    // "1.234,5" becomes "1234,5" and then "1234.5"; the other order would give "1.234.5" and then
    // strip both dots to "12345".
    text = Utility.replaceString(text, getGroupingSeparator() + "", "");
    
    //when the grouping separator is a space but no plain space was found,
    //remove the other kinds of space characters
    if (ObjectUtil.equals(' ', getGroupingSeparator()) && originalLength == text.length())
      {
      text = Utility.replaceString(text, "\u00a0", "");//non-breaking space
      text = Utility.replaceString(text, "\u202f", "");//narrow non-breaking space
      text = Utility.replaceString(text, "\u2009", "");//thin space
      }
    
    //convert the configured decimal separator to a dot
    text = Utility.replaceString(text, getDecimalSeparator() + "", ".");

    return text;
    }

  @Override
  public void validateText (String text) throws ValidationException
    {
    // Any runtime failure while parsing, such as a NumberFormatException for "12a", is reported as
    // not a valid number.
    try
      {
      getValue (text);
      }
    catch (RuntimeException e)
      { throw new ValidationException(Message.NOT_A_VALID_NUMBER); }
    }

  public String getPattern ()
    {
    return !StringUtil.isEmptyString(_overridePattern) ? _overridePattern : 
        (String)NumberFormat.NUMBER_FORMAT_PREFERENCE_DEFAULT.getValue();
    }

  /**
   * Pattern "#.###,##" gives '.', "# ###,##" gives a space, and anything else, including no
   * pattern, gives ','.
   */
  protected char getGroupingSeparator ()
    {
    String preference = getPattern();

    if (preference == null)
      return ',';

    if (preference.startsWith("#.###"))
      return '.';

    if (preference.startsWith("# ###"))
      return ' ';

    return ',';
    }

  /**
   * The decimal separator is ',' only for a pattern ending in ",##"; otherwise it is '.'.
   */
  protected char getDecimalSeparator ()
    {
    String preference = getPattern();

    if (preference == null)
      return '.';

    if (preference.endsWith(",##"))
      return ',';

    return '.';
    }
  
  public void setOverridePattern(String overridePattern) 
    {
    this._overridePattern = overridePattern;
    }
  }
