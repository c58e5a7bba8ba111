/*
 * A popup list whose choices are limited by a query filter, rebuilt each time the data source is
 * set.
 */
package com.jalvolio.app.mdm.hierarchy;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.control.PopupListControl;

/**
 * Popup list of the records of a hierarchy (categories, regions) that can be picked as parent or
 * master record: the records of one data source (of any when it is null, as for a new category,
 * whose source is chosen on the form) that are not discontinued, within the row level security of
 * the hierarchy.
 */
public class HierarchyPopupListControl extends PopupListControl {

    private static final long serialVersionUID = 1L;

    /**
     * The recordState value that is excluded from the choices.
     */
    private static final int RECORD_STATE_DISCONTINUED = 2;

    private final BusinessObjectDefinition<? extends Persistent> _bod;
    private DataSource _dataSource;

    public HierarchyPopupListControl(Message label, boolean required, BusinessObjectDefinition<? extends Persistent> bod,
        DataSource dataSource) {
        super(label, required, bod);
        _bod = bod;
        // Runs after _bod is set, because setDataSource reads it.
        setDataSource(dataSource);
    }

    public DataSource getDataSource() {
        return _dataSource;
    }

    /**
     * Limits the records offered to those of the data source (null: no limit).
     */
    public void setDataSource(DataSource dataSource) {
        _dataSource = dataSource;
        // Attributes are looked up by name. A definition that lacks one of them simply skips that
        // condition.
        Attribute dataSourceAttribute = _bod.getAttribute("dataSource");
        Attribute recordState = _bod.getAttribute("recordState");
        // Starts every time from the definition's own row level security, or from selecting all
        // records when there is none. A new data source therefore replaces the old limit instead
        // of adding to it.
        ObjectQuery<? extends Persistent> rls = _bod.getRowLevelSecurity();
        if (rls == null) {
            rls = _bod.select();
        }
        if (dataSourceAttribute != null && dataSource != null) {
            rls = rls.and(dataSourceAttribute.isEqualTo(dataSource));
        }
        if (recordState != null) {
            rls = rls.and(recordState.isNotEqualTo(RECORD_STATE_DISCONTINUED));
        }
        setRowLevelSecurity(rls);
    }
}
