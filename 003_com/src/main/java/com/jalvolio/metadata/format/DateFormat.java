/*
 * Formats Date values as text and parses text back to Dates, using application-style patterns such
 * as "MM/DD/YYYY" that are turned into SimpleDateFormat patterns. Display uses the override
 * pattern when set, else the shared default preference, unless a DateResolution is present, which
 * then formats the date itself. Parsing always uses the default preference, strictly. getTimeZone
 * returns null here, leaving the JVM default zone; subclasses override it to format, parse and
 * fill calendars in another zone.
 */
package com.jalvolio.metadata.format;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.personalization.general.DefaultDateFormatPreference;
import com.jalvolio.report.DateResolution;
import com.jalvolio.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DateFormat extends Format
  {
  private static final Logger s_log = Logger.getLogger(DateFormat.class.getName());
  public final static String DEFAULT = "MM/DD/YYYY";
  
  protected DateResolution _dateResolution;
  private String _overridePattern = null;
  
  /**
   * These are the application-style patterns offered as choices; getValidValues hands out this
   * list itself, not a copy.
   */
  private final static List<String> s_validValues = new ArrayList<String>();
  static
    {
    s_validValues.add(DEFAULT);
    s_validValues.add("DD/MM/YYYY");
    s_validValues.add("MM-DD-YYYY");
    s_validValues.add("DD.MM.YYYY");
    s_validValues.add("YYYY/MM/DD");
    s_validValues.add("YYYY-MM-DD");
    }

  public static final DefaultDateFormatPreference DATE_FORMAT_PREFERENCE_DEFAULT = new DefaultDateFormatPreference();
  
  DateFormat()
    {
    this(20, "Date");
    }

  protected DateFormat(int id, String name)
    {
    super(id, name);
    }
  
  DateFormat(DateResolution dateResolution)
    {
    this(dateResolution, "Date");
    }

  DateFormat(DateResolution dateResolution, String name)
    {
    super(getId(dateResolution), name);
    _dateResolution = dateResolution;
    }
  
  /**
   * The pattern is kept as the override used for display; the id and name are the same for every
   * instance built this way.
   */
  DateFormat(String pattern)
    {
    super(-9999, "INTERNAL_DOWNLOAD_CUSTOM_DATE_FORMAT");
    _overridePattern = pattern;
    }
  
  /**
   * Maps each supported resolution to its format id, for example MONTH to 22; any other resolution
   * throws.
   */
  private static int getId (DateResolution dateResolution)
    {
    switch (dateResolution)
      {
      case DAY:
        return 28;
      case MONTH:
        return 22;
      case QUARTER:
        return 24;
      case YEAR:
        return 26;
      default:
        throw new RMRuntimeException();
      }
    }

  @Override
  public String getFormattedValue (Persistent object, Attribute attribute)
    {
    return getFormattedValue(object.getValue(attribute));
    }

  @Override
  public String getFormattedValue (Object value)
    { 
    if (value == null || value.equals(""))
      return "";
    
    // runtime parameters are shown by their name
    if (value instanceof RuntimeParameter)
      return ((RuntimeParameter)value).getName();
    
    // Without a resolution, the date is written with the override pattern or the default
    // preference, in the zone from getTimeZone. With a resolution, the resolution produces a
    // message whose translated text is returned.
    if (value instanceof Date)
      {
      TimeZone timeZone = getTimeZone();

      if (_dateResolution == null) 
        {
        SimpleDateFormat format = StringUtil.isEmptyString(_overridePattern) ? 
            createSimpleDateFormat() : createSimpleDateFormat(_overridePattern);
        if (timeZone != null)
          format.setTimeZone(timeZone);

        return format.format((Date)value);
        }
      
      return _dateResolution.getFormattedValue((Date) value, timeZone).getTranslatedText();
      }
      
    // Any other non-empty value type, such as a String with content, is rejected.
    throw new IllegalArgumentException("DateFormat expecting a java.util.Date, received a " + value.getClass().getName());
    }

  public String getPattern ()
    {
    return StringUtil.isEmptyString(_overridePattern) ?
            (String)DATE_FORMAT_PREFERENCE_DEFAULT.getValue() : _overridePattern;
    }
  
  public static SimpleDateFormat createSimpleDateFormat ()
    {
    String preference = (String)DATE_FORMAT_PREFERENCE_DEFAULT.getValue();
    
//  create Java-friendly format.
    return createSimpleDateFormat(preference);
    }

  public static SimpleDateFormat createSimpleDateFormat(String format)
    {
    return createSimpleDateFormat(format, true);
    }
  
  /**
   * Create SimpleDateFormat based on the format.
   * @param format if null default is used. 
   * @param lenient if true, SimpleDateFormat is lenient
   */
  public static SimpleDateFormat createSimpleDateFormat(String format, boolean lenient)  
    {
    // A null pattern falls back to DEFAULT. A pattern SimpleDateFormat refuses is logged and
    // replaced by the converted DEFAULT, and that fallback keeps SimpleDateFormat's own lenient
    // setting rather than the requested one.
    if (format == null)
      format = DEFAULT;

    format = convertAppDatetimeFormatToJavaFormat(format);
    try 
      {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setLenient(lenient);
        return sdf;
      } 
    catch(IllegalArgumentException e) 
      {
      s_log.error("Invalid date format: " + format);
      return new SimpleDateFormat(convertAppDatetimeFormatToJavaFormat(DEFAULT));
      }
    }

  /**
   * Application patterns are upper case; the text is lower-cased, "hh" becomes 24-hour "HH", and
   * the first "mm" becomes month "MM" unless a ':' precedes it. "MM/DD/YYYY" gives "MM/dd/yyyy",
   * and "DD.MM.YYYY hh:mm" gives "dd.MM.yyyy HH:mm", where the "mm" after ':' stays minutes.
   */
  private static String convertAppDatetimeFormatToJavaFormat(String format)
    {
    format = format.toLowerCase();
    format = StringUtil.replace(format, "hh", "HH"); //so we discriminate between hour from two different conventions
    int indexMM = format.indexOf("mm");
    if (indexMM ==0 ||(indexMM > 0 && ':' != format.charAt(indexMM-1))) //replace month with MM (hopefully not minute)
        format = format.replaceFirst("mm", "MM");
    return format;
    }

  @Override
  public Object getValue (String text)
    {
    // Callers of getValue get an unchecked RMRuntimeException for bad text, while validateText
    // passes the ValidationException through.
    try
      { return getDate(text); }
    catch (ValidationException e)
      { 
      throw new RMRuntimeException(e); 
      }
    }

  private Date getDate(String text) throws ValidationException
    {
    if(text == null || text.trim().length() == 0)
      return null;
    
    // Parsing uses the default preference pattern, not the override pattern.
    SimpleDateFormat sdf = createSimpleDateFormat();
    // set lenient to false; otherwise SimpleDateFormat will try to recover invalid dates
    // e.g. 02/31/2006 will be interpreted as 03/03/2006 rather than throwing an exception
    sdf.setLenient(false);
    TimeZone timeZone = getTimeZone();
    if (timeZone != null)
      sdf.setTimeZone(timeZone);
    
    Date date;
    try
      {
      date = sdf.parse(text);
      }
    catch (ParseException e)
      {
      String format = (String) DATE_FORMAT_PREFERENCE_DEFAULT.getValue(); 
      throw new ValidationException (Message.PLEASE_ENTER_IN_FORMAT_MM_DD_YYYY.args(format));
      }

    // The parsed Date is read back in the same zone so the year matches what was typed.
    Calendar cal = Calendar.getInstance();
    setTimeZoneIntoCalendar (cal);
    cal.setTime(date);

    int year = cal.get(Calendar.YEAR);
    // A year such as 1899 gets the same format message as unparseable text; years after 9999 get
    // the out-of-range message.
    if (year - 1900 < 0)
      {
      String format = (String) DATE_FORMAT_PREFERENCE_DEFAULT.getValue(); 
      throw new ValidationException (Message.PLEASE_ENTER_IN_FORMAT_MM_DD_YYYY.args(format));
      }
    
    if (year > 9999)
      throw new ValidationException (MessageCommon.YEAR_OUT_OF_RANGE);
    
    return date;
    }

  @Override
  public void validateText (String text) throws ValidationException
    {
    getDate(text);//for side effect of throwing exception if invalid date
    }

  public DateResolution getDateResolution ()
    {
    return _dateResolution;
    }

  public static List<String> getValidValues()
    {
    return s_validValues;
    }
  
  /**
   * Null means no zone is set on formats or calendars, so the JVM default applies.
   */
  protected TimeZone getTimeZone ()
    {
    return null;
    }
  
  protected void setTimeZoneIntoCalendar (Calendar cal)
    {
    TimeZone timeZone = getTimeZone();
    if (null != timeZone)
      cal.setTimeZone(timeZone);
    }

  /**
   * The pattern is converted here, so getPattern returns the Java form; it is converted again when
   * the override is used, which leaves the listed patterns unchanged.
   */
  public static DateFormat createFormat(String datetimePattern)
    {
    return new DateFormat(convertAppDatetimeFormatToJavaFormat(datetimePattern));
    }
  }
