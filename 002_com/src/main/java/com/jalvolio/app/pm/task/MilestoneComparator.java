/*
 * Sorts milestones by scheduled end date and then by name, ignoring case, with null dates and null
 * names placed after set ones.
 */
package com.jalvolio.app.pm.task;

import com.jalvolio.model.pm.Milestone;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders milestones by their scheduled end date, earliest first (milestones without one last),
 * then by name.
 */
public class MilestoneComparator implements Comparator<Milestone>, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public int compare(Milestone m1, Milestone m2) {
        int c = compareDates(m1.getScheduledEndDate(), m2.getScheduledEndDate());
        if (c != 0) {
            return c;
        }
        String n1 = m1.getName();
        String n2 = m2.getName();
        if (n1 == null || n2 == null) {
            // A null name sorts after a set one: n1 null with n2 set gives 1, and both null give
            // 0.
            return (n1 == null) ? (n2 == null ? 0 : 1) : -1;
        }
        // With equal dates, the names "alpha" and "Beta" give a negative result, so "alpha" comes
        // first.
        return n1.compareToIgnoreCase(n2);
    }

    private static int compareDates(Date d1, Date d2) {
        if (d1 == null || d2 == null) {
            // A milestone without an end date goes after one that has a date, whatever their
            // names.
            return (d1 == null) ? (d2 == null ? 0 : 1) : -1;
        }
        return d1.compareTo(d2);
    }
}
