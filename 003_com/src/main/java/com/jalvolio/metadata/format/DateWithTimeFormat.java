/*
 * Prints a date followed by a zero-padded 24-hour "HH:mm:ss" time. The date part comes from the
 * parent formatter and the clock fields from a Calendar set to the same time zone, so both parts
 * agree.
 */
package com.jalvolio.metadata.format;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;

import java.util.Calendar;
import java.util.Date;

class DateWithTimeFormat extends DateFormat
  {
  protected DateWithTimeFormat ()
    {
    this(30, "Date with time");
    }

  protected DateWithTimeFormat (int id, String name)
    {
    super (id, name);
    }

  @Override
  public String getFormattedValue (Persistent object, Attribute attribute)
    {
    return getFormattedValue(object.getValue(attribute));
    }

  @Override
  public String getFormattedValue (Object value)
    {
    String dateComponent = super.getFormattedValue(value);
    
    // An empty date part, from null or empty input, ends here, and the RuntimeParameter check must
    // run before the cast to Date below.
    if(dateComponent.equals(""))
      return "";

    // runtime parameters are shown by their name
    if (value instanceof RuntimeParameter)
      return ((RuntimeParameter)value).getName(); 

    Calendar cal = Calendar.getInstance();
    setTimeZoneIntoCalendar(cal);
    cal.setTime((Date)value);
    
    StringBuffer sb = new StringBuffer();
    sb.append(dateComponent);
    
    sb.append(" ");
    // Each field is padded to two digits, so 9:05:30 becomes " 09:05:30" after the date.
    if (cal.get(Calendar.HOUR_OF_DAY) < 10)
      sb.append("0");
    sb.append(cal.get(Calendar.HOUR_OF_DAY));
      
    sb.append(":");
    if (cal.get(Calendar.MINUTE) < 10)
      sb.append("0");
    sb.append(cal.get(Calendar.MINUTE));
    
    sb.append(":");
    if (cal.get(Calendar.SECOND) < 10)
      sb.append("0");
    sb.append(cal.get(Calendar.SECOND));
    
    return sb.toString();
    }

  @Override
  public void validateText (String text) throws ValidationException
    {
    // Validation applies the date-only rules; SimpleDateFormat.parse(String) stops after the date,
    // so a trailing time is not checked.
    super.validateText (text);
    }
  }
