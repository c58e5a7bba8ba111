/*
 * Builds on the date-with-time display using the current application user's time zone, which
 * shifts both the date and the clock part, then appends the zone's short name. Unlike the
 * date-only zone format, it has no resolution case to skip.
 */
package com.jalvolio.metadata.format;

import com.jalvolio.model.ApplicationUser;

import java.util.Date;
import java.util.TimeZone;

public class DateWithTimeAndTimeZoneFormat extends DateWithTimeFormat
  {
  protected DateWithTimeAndTimeZoneFormat()
    {
    super(260, "Date and time with time zone");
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
    String formattedValue = super.getFormattedValue(value);
    // append the time zone name to the formatted date and time
    if (formattedValue == null || "".equals(formattedValue))
      {
      return formattedValue;
      }
    
    TimeZone timeZone = getTimeZone();
    // Runtime parameters and other non-Date values keep their text without a suffix.
    if (timeZone != null && value instanceof Date)
      formattedValue += " " + timeZone.getDisplayName(timeZone.inDaylightTime(((Date)value)), TimeZone.SHORT);
    
    return formattedValue;
    }

  }
