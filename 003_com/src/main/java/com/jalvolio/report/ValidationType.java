package com.jalvolio.report;

/**
 * Where the allowed values of a report filter come from.
 */
public enum ValidationType
{
    /** the attribute's own validation */
    DEFAULT,
    /** a list of values given with the filter */
    VALUES,
    /** the rows of an SQL query */
    SQL,
    /** the references of a reference category */
    REFERENCE_CATEGORY,
    /** the objects an expression selects */
    EXPRESSION
}
