/*
 * Narrows the general job form to the cache refresh job of a report by hiding the controls that do
 * not apply to it.
 */
package com.jalvolio.ui.module.report;

import com.jalvolio.app.admin.job.JobForm;

/**
 * Form of the job that refreshes the cached results of a report on a schedule (the report's
 * properties, "Cache" tab). The job always runs ReportCacheJob for its report and always repeats,
 * so only its schedule is edited: the input parameters and the recurring choice are not shown.
 */
public class ReportCacheJobForm extends JobForm {

    public ReportCacheJobForm() {
        super();
        setRecurringCtrlVisible(false);
    }

    /**
     * The parameters (the report) are set when the job is made and kept as they are.
     */
    @Override
    protected void initParametersGroup() {
        // The superclass makes the group first and it is only hidden afterwards, so its controls
        // still exist and still hold the job's parameters.
        super.initParametersGroup();
        _parametersGroup.setVisible(false);
    }
}
