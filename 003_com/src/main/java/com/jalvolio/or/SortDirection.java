/*
 * Pairs each direction with its SQL keyword. toString returns that keyword rather than the
 * constant name, and decode reads either form back.
 */
package com.jalvolio.or;

/**
 * The direction of a sort.
 */
public enum SortDirection {

    ASCENDING("ASC"),
    DESCENDING("DESC");

    private final String _sql;

    private SortDirection(String sql) {
        _sql = sql;
    }

    /** The keyword of this direction in SQL and HQL. */
    public String getSQL() {
        return _sql;
    }

    public SortDirection reverse() {
        return this == ASCENDING ? DESCENDING : ASCENDING;
    }

    /** Reads "ASC"/"DESC" or the constant name, ignoring case; null or unknown gives ASCENDING. */
    public static SortDirection decode(String value) {
        if (value != null) {
            String v = value.trim();
            // Example: " desc " is trimmed and matches DESC, and "Descending" matches the constant
            // name; anything else, including "ASC", gives ASCENDING.
            if (v.equalsIgnoreCase("DESC") || v.equalsIgnoreCase(DESCENDING.name())) {
                return DESCENDING;
            }
        }
        return ASCENDING;
    }

    @Override
    public String toString() {
        return _sql;
    }
}
