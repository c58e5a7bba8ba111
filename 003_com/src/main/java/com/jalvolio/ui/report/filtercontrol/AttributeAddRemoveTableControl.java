/*
 * A multi-value report prompt over business objects. The objects are chosen from a searchable
 * table into a list of values. createChooseFromQuery decides which objects the table offers: first
 * the popup list control's row level security, then that of the attribute's business object
 * definition.
 */
package com.jalvolio.ui.report.filtercontrol;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.report.filter.ReportFilter;
import com.jalvolio.ui.form.control.HighVolumeAddRemoveControl;
import com.jalvolio.ui.form.control.PopupListControl;

/**
 * Multi-value prompt over objects: the objects are chosen from a searchable table (the objects the
 * prompt's popup list would offer) into the list of values.
 */
class AttributeAddRemoveTableControl extends HighVolumeAddRemoveControl {

    private final ReportFilter _filter;
    private final PopupListControl _popup;

    AttributeAddRemoveTableControl(ReportFilter filter, PopupListControl popup) {
        super(filter.getLabel(), filter.isRequired());
        _filter = filter;
        _popup = popup;
    }

    /**
     * @return the objects the popup list offers: its row level security, else that of the
     *         attribute's business object
     */
    @Override
    protected ObjectQuery<? extends Persistent> createChooseFromQuery() {
        // The popup's own query comes first, so the table offers what the popup list would. The
        // attribute's definition is consulted only when the popup has no query and the attribute's
        // type is a BusinessObjectDefinition.
        ObjectQuery<? extends Persistent> query = _popup.getRowLevelSecurity();
        if (query == null && _filter.getAttribute() != null
                && _filter.getAttribute().getType() instanceof BusinessObjectDefinition) {
            query = ((BusinessObjectDefinition<? extends Persistent>) _filter.getAttribute().getType()).getRowLevelSecurity();
        }
        // Null is returned when neither source applies, for example a popup without a query over
        // an attribute whose type is not a business object.
        return query;
    }
}
