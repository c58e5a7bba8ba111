package com.jalvolio.ui.report;

/**
 * The ways a report is run and shown.
 */
public enum ReportMode {
    /** Run by the user from the reports module or a form. */
    NORMAL,
    /** Shown in a dashlet of a dashboard. */
    DASHLET,
    /** Run while the report is being defined, to test it. */
    TEST,
    /** Run by a job, without a user. */
    JOB,
    /** Run from a utility. */
    UTILITY,
    /** Shown as the drilldown of a composite report. */
    COMPOSITE_DRILLDOWN
}
