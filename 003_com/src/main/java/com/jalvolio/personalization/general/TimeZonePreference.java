/*
 * Stores the user's time zone in its display form and reads it back through TimeZone.valueOf. The
 * form lists all time zones sorted by region, each shown in that same display form.
 */
package com.jalvolio.personalization.general;

import com.jalvolio.config.Configurable;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.TimeZone;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.SortDirection;
import com.jalvolio.personalization.Preference;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

/**
 * The time zone a user sees dates in; stored as "Region/Name" (see TimeZone.toDisplay).
 */
public class TimeZonePreference extends Preference
{
    public TimeZonePreference()
    {
        super(Message.GENERAL, Message.DEFAULTS, Message.TIME_ZONE, null);
    }

    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue)
    {
        // The stored display text is turned back into a TimeZone; toString below writes the same
        // form, so values round-trip.
        return TimeZone.valueOf(configured.getValue());
    }

    @Override
    public String toString(Object value)
    {
        return value == null ? null : ((TimeZone) value).toDisplay();
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable)
    {
        SelectControl select = new SelectControl(getLabel(), false);
        // Options are keyed by the TimeZone object itself, with its display form as the label
        // shown.
        for (TimeZone timeZone : TimeZone.select().orderBy(TimeZone.REGION, SortDirection.ASCENDING).execute()) {
            select.addOption(timeZone, new Message(timeZone.toDisplay()));
        }
        // the configured time zone is looked up again, so that it is the very object of its option
        select.setValue(TimeZone.valueOf(toString(configurable.getValue(this))));
        return select;
    }
}
