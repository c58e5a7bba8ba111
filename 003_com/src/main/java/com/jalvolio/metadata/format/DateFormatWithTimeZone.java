/*
 * Displays and parses dates in the current application user's time zone. After a date formatted
 * without a resolution, it appends the zone's short name, picking the daylight or standard name by
 * whether that instant falls in daylight time.
 */
package com.jalvolio.metadata.format;

import com.jalvolio.model.ApplicationUser;

import java.util.Date;
import java.util.TimeZone;

public class DateFormatWithTimeZone extends DateFormat
  {
  DateFormatWithTimeZone()
    {
    this(250, "Date With Time Zone");
    }

  protected DateFormatWithTimeZone(int id, String name)
    {
    super(id, name);
    }

  @Override
  protected TimeZone getTimeZone ()
    {
    ApplicationUser user = (ApplicationUser) ApplicationUser.getInstance();
    return user.getJavaTimeZone();
    }

  @Override
  public String getFormattedValue (Object value)
    {
    String formattedValue = super.getFormattedValue (value);
    // Dates shaped by a resolution get no zone suffix, and an empty result stays empty.
    if (_dateResolution == null)
      {
        // append the time zone name to the formatted date
        if ((formattedValue == null) || ("".equals(formattedValue)))
          {
            return formattedValue;
          }
        
        TimeZone timeZone = getTimeZone();
        if (null != timeZone && value instanceof Date)
          formattedValue += " " + timeZone.getDisplayName(timeZone.inDaylightTime(((Date)value)), TimeZone.SHORT);
      }
    
    return formattedValue;
  }
}
