/*
 * A popup control whose value is picked from a BaseTable shown in a PopupListDialog. The table is
 * either given or created lazily from the business object definition in getTable. Row level
 * security set on the control is pushed into the table when the table exists, and again in
 * doPopup. doPopup may also rerun the default query before opening the dialog. The dialog takes
 * its buttons, clear behaviour and multi-select mode from the control's flags, while getValueToSet
 * and validateValue(Object) are hooks for turning and checking what was picked.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A control whose value is picked from a table of objects shown in a popup list dialog. The table
 * is the one given, or the default table of the business object definition, made the first time
 * it is needed. The objects offered are limited by the control's row level security. Runtime
 * parameters added as options are offered beside the table.
 */
public class PopupListControl extends PopupControl implements MultipleOptionControl {

    /**
     * The source of the default table and the last fallback for row level security; it is taken
     * from the table when a table is given.
     */
    private final BusinessObjectDefinition<? extends Persistent> _bod;

    /**
     * Null until getTable creates it, when the control was built from a definition.
     */
    private BaseTable _table;

    /**
     * Set on the control itself; it takes priority over the table's and the definition's query.
     */
    private ObjectQuery<? extends Persistent> _rowLevelSecurity;

    /** Whether the table runs its default query each time the popup opens. */
    private final boolean _searchOnPopup;

    /**
     * By default a clear button is offered, clearing empties the table, and one object is picked
     * at a time.
     */
    private boolean _showClearButton = true;

    private boolean _clearTable = true;

    private boolean _multiSelectMode = false;

    /** The runtime parameters offered beside the table. */
    final List<RuntimeParameter> _runtimeParameters = new ArrayList<RuntimeParameter>();

    /**
     * A control picking from the default table of a business object definition, which runs its
     * default query each time the popup opens.
     */
    public PopupListControl(Message label, boolean required, BusinessObjectDefinition<? extends Persistent> bod) {
        super(ControlType.POPUP_LIST, label, required);
        _bod = bod;
        // With only a definition given, the popup always runs the table's default query when it
        // opens.
        _searchOnPopup = true;
    }

    /**
     * A control picking from the given table; the table shows what it was searched for.
     */
    public PopupListControl(Message label, boolean required, BaseTable table) {
        this(label, required, table, false);
    }

    /**
     * @param label         the label
     * @param required      whether a value is required
     * @param table         the table to pick from
     * @param searchOnPopup whether the table runs its default query each time the popup opens
     */
    public PopupListControl(Message label, boolean required, BaseTable table, boolean searchOnPopup) {
        super(ControlType.POPUP_LIST, label, required);
        // The table must not be null, since the definition is read from it.
        _bod = table.getBusinessObjectDefinition();
        _table = table;
        _searchOnPopup = searchOnPopup;
    }

    public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
        return _bod;
    }

    /**
     * @return the table the value is picked from
     */
    public BaseTable getTable() {
        if (_table == null) {
            // Created once from _bod and reused for every later popup.
            _table = _bod.createDefaultTable();
        }
        return _table;
    }

    /**
     * Limits the objects offered.
     */
    public void setRowLevelSecurity(ObjectQuery<? extends Persistent> rowLevelSecurity) {
        _rowLevelSecurity = rowLevelSecurity;
        // If the table is not made yet, the query is only stored, and doPopup applies it once the
        // table exists. A null query is stored but does not clear the table's own query.
        if (_table != null && rowLevelSecurity != null) {
            _table.setRowLevelSecurity(rowLevelSecurity);
        }
    }

    /**
     * @return the query limiting the objects offered: the one set on the control, else the one of
     *         its table, else the one of the business object definition
     */
    public ObjectQuery<? extends Persistent> getRowLevelSecurity() {
        if (_rowLevelSecurity != null) {
            return _rowLevelSecurity;
        }
        if (_table != null && _table.getRowLevelSecurity() != null) {
            return _table.getRowLevelSecurity();
        }
        return _bod == null ? null : _bod.getRowLevelSecurity();
    }

    public boolean isShowClearButton() {
        return _showClearButton;
    }

    /**
     * Sets whether the popup offers to clear the value.
     */
    public void setShowClearButton(boolean showClearButton) {
        _showClearButton = showClearButton;
    }

    /**
     * Sets whether clearing the value also empties the table (true) or only its selection.
     */
    public void setClearTable(boolean clearTable) {
        _clearTable = clearTable;
    }

    /**
     * Sets whether several objects can be picked; the value is then the list of them.
     */
    public void setMultiSelectMode(boolean multiSelectMode) {
        _multiSelectMode = multiSelectMode;
    }

    public boolean isMultiSelectMode() {
        return _multiSelectMode;
    }

    /**
     * Offers a runtime parameter beside the table.
     */
    public void addOption(Object option) {
        // Only runtime parameters are kept, and any other option is ignored. A parameter already
        // in the list, by equals, is not added twice.
        if (option instanceof RuntimeParameter && !_runtimeParameters.contains(option)) {
            _runtimeParameters.add((RuntimeParameter) option);
        }
    }

    /**
     * Opens the popup list over the table, limited by the row level security.
     */
    @Override
    public void doPopup() {
        BaseTable table = getTable();
        ObjectQuery<? extends Persistent> rowLevelSecurity = getRowLevelSecurity();
        // The identity check skips setting a query the table already holds, and a null query
        // leaves the table's own query in place.
        if (rowLevelSecurity != null && rowLevelSecurity != table.getRowLevelSecurity()) {
            table.setRowLevelSecurity(rowLevelSecurity);
        }
        if (_searchOnPopup) {
            // The default query runs only after the row level security above is applied to the
            // table.
            table.executeDefaultQuery();
        }
        PopupListDialog dialog = new PopupListDialog(getTitle(),
                _showClearButton ? Buttons.OK_CANCEL_CLEAR : Buttons.OK_CANCEL, table, this);
        dialog.setClearTable(_clearTable);
        dialog.setMultiSelectMode(_multiSelectMode);
        dialog.setVisible(true);
    }

    /**
     * Turns an object picked in the table into the value of the control; the object itself by
     * default.
     */
    public Object getValueToSet(Object selected) {
        return selected;
    }

    /**
     * Checks a value picked in the popup before the popup closes: a required control needs a
     * value, and a list of picked objects may not hold a missing one.
     */
    public void validateValue(Object value) throws ValidationException {
        // An empty collection counts as no value, so on a required control an empty list fails
        // just as null does.
        boolean empty = value == null || (value instanceof Collection && ((Collection<?>) value).isEmpty());
        if (empty && isRequired()) {
            throw new ValidationException(Message.OBJECT_IS_REQUIRED_FIELD.args(getLabel()));
        }
        if (value instanceof Collection) {
            // Each picked object is checked, so a list such as [a, null] fails with INVALID_OBJECT
            // even on an optional control.
            for (Object element : (Collection<?>) value) {
                if (element == null) {
                    throw new ValidationException(Message.INVALID_OBJECT.args(getLabel()));
                }
            }
        }
    }
}
