/*
 * Defines the names of the four sources of allowed values and offers them in a select control.
 * QUERY and REFERENCE_CATEGORY match the names that ValidationQueryProperty and
 * ValidationReferenceCategoryProperty are created with. Report filters get their own
 * ReportFilterValidationTypeControl instead of the plain list.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.StringProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.report.filter.ReportFilter;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

/**
 * Where the allowed values of an attribute (or report filter) come from: a list of values
 * ("validationValues"), a query ("validationQuery"), a reference category
 * ("validationReferenceCategory") or an SQL ("validationSql").
 */
public class ValidationTypeProperty extends StringProperty {

    private static final long serialVersionUID = 1L;

    /**
     * These strings are the stored values; a stored value that matches none of them is offered by
     * no option.
     */
    public static final String VALUES = "validationValues";
    public static final String QUERY = "validationQuery";
    public static final String REFERENCE_CATEGORY = "validationReferenceCategory";
    public static final String SQL = "validationSql";

    public ValidationTypeProperty(String componentType) {
        super(componentType, "validationType", MessageAdministration.VALIDATION_TYPE, ControlType.SELECT);
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        // The report-filter check comes first, so a filter never gets the four fixed options
        // below.
        if (configurable instanceof ReportFilter) {
            return new ReportFilterValidationTypeControl((ReportFilter) configurable);
        }
        SelectControl ctrl = new SelectControl(getLabel(), false);
        ctrl.addOption(VALUES, Message.VALUES);
        ctrl.addOption(QUERY, MessageCommon.VALIDATION_QUERY);
        ctrl.addOption(REFERENCE_CATEGORY, MessageCommon.VALIDATION_REFERENCE_CATEGORY);
        ctrl.addOption(SQL, MessageCommon.VALIDATION_SQL);
        return ctrl;
    }
}
