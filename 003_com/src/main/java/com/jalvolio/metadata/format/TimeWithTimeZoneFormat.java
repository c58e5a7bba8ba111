/*
 * Adds the current user's time zone to the time format, both for converting the value and as a
 * short suffix after it.
 */
package com.jalvolio.metadata.format;

import com.jalvolio.model.ApplicationUser;

import java.util.Date;
import java.util.TimeZone;

/**
 * The time of day in the user's time zone, followed by the zone's short name ("14:05:09 CET").
 */
class TimeWithTimeZoneFormat extends TimeFormat {

    private static final long serialVersionUID = 1L;

    TimeWithTimeZoneFormat() {
        super(270, "Time with time zone");
    }

    @Override
    protected TimeZone getTimeZone() {
        ApplicationUser user = (ApplicationUser) ApplicationUser.getInstance();
        // With no current user the zone is null, so the parent uses the JVM default and no suffix
        // is added.
        return user == null ? null : user.getJavaTimeZone();
    }

    @Override
    public String getFormattedValue(Object value) {
        String formatted = super.getFormattedValue(value);
        TimeZone zone = getTimeZone();
        if (formatted.length() > 0 && zone != null && value instanceof Date) {
            // The daylight flag picks the summer or standard abbreviation for that instant, e.g.
            // CEST instead of CET.
            formatted += " " + zone.getDisplayName(zone.inDaylightTime((Date) value), java.util.TimeZone.SHORT);
        }
        return formatted;
    }
}
