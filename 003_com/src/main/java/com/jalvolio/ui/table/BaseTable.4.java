package com.jalvolio.ui.table;

import com.jalvolio.config.Configurable;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.currency.MultiCurrencyAware;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.Currency;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceMode;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.AllPagesSelectionsDialog;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormCloseHandler;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.RowSelectionAction;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.module.table.TableSubModuleRoot;
import com.jalvolio.ui.style.StyleSheetListener;
import com.jalvolio.ui.util.ComponentUtil;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ViewModeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;

public abstract class BaseTable extends Column implements StyleSheetListener, MultiCurrencyAware, ViewModeListener, Configurable {

    private static final Logger s_log;

    private static RowSelectionAction s_defaultRowSelectionAction;

    protected BaseTableModel _model;

    private BaseTableColumnModel _columnModel;

    private final BaseTableSelectionModel _selectionModel;

    private final ArrayList<Attribute> _attributes = new ArrayList<Attribute>();

    private PersistenceMode _persistenceMode = PersistenceMode.NONE;

    private RowSelectionAction _rowSelectionAction;

    private TableMode _mode = TableMode.NORMAL;

    private final ArrayList<Attribute> _drillAttributes = new ArrayList<Attribute>();

    private ArrayList<Serializable> _lastIdentifiersDeleted;
    private ArrayList<Persistent> _lastObjectsDeleted;

    private Currency _convertToCurrency = null;
    private boolean _shouldOpenSubFormsInViewMode = false;

    private List<BaseTableColumn> _columns = new ArrayList<BaseTableColumn>();
    private final List<BaseTableColumn> _columnsInDefaultOrder = new ArrayList<BaseTableColumn>();
    private boolean _validated = false;

    private Class _namedFormClass = null;

    private boolean _preserveSelectionsAcrossPages = false;
    private List<Serializable> _selectedKeys = new ArrayList<Serializable>();

    /**
     * This helper class closes the popup dialog of a form opened from a popup list.
     * After a save it puts the saved object into the table and selects it.
     */
    private static class PopupListCreationFormListener implements FormCloseHandler, Serializable {
        private final BaseTable _table;
        private final FormDialog _dialog;

        private PopupListCreationFormListener(BaseTable table, FormDialog dialog) {
            _table = table;
            _dialog = dialog;
        }

        /**
         * Closes the popup dialog after form cancellation
         *
         * @param form the form that is closed
         */
        public void closeFormAfterCancel(BaseForm form) {
            _dialog.close();
        }

        /**
         * Closes the popup dialog after form save
         *
         * @param form the form that is closed
         */
        public void closeFormAfterSave(BaseForm form) {
            _dialog.close();

            // The table is updated only when it is still registered, or during unit tests. This
            // avoids touching a table whose dialog has already gone away.
            if (Mode.isUnitTest() || _table.isRegistered()) {
                // The table is cleared to a single row holding the saved object. That row is then
                // selected and activated at index 0, as if the user had picked it from the popup
                // list.
                _table.reset();
                _table.addObject(_dialog.getForm().getObject());
                _table.selectRow(0);
                _table.fireActionPerformed(0);
            }
        }

        /**
         * Closes the popup dialog after form deletion
         *
         * @param form the form that is closed
         */
        public void closeFormAfterDelete(BaseForm form) {
            _dialog.close();
        }
    }

    //--------------------------------------------------------------------------
    // CRUD
    //--------------------------------------------------------------------------

    /**
     * Creates a new business object
     *
     * @return the new business object
     */
    protected Persistent createNewObject() {
        return getBusinessObjectDefinition().newInstance();
    }

    /**
     * Called when the user activates a row
     *
     * @param row the row that had an action performed on it
     * @return data input form, null if form was not opened
     * @throws RMException on error
     */
    public BaseForm doActionPerformed(final int row) throws RMException {
        return doActionPerformed(row, null);
    }

    /**
     * Called when the user activates a row
     *
     * @param row       the row that had an action performed on it
     * @param attribute attribute of the column
     * @return data input form, null if form was not opened
     * @throws RMException on error
     */
    public BaseForm doActionPerformed(final int row, final Attribute attribute) throws RMException {
        BaseForm form = null;
        // A null attribute, passed by the single-argument overload, matches a drill attribute only
        // if null was added as one; otherwise the row selection action decides.
        if (_drillAttributes.contains(attribute)) {
            if (_mode == TableMode.POPUP_LIST) {
                new MessageDialog(Message.ERROR, Message.DRILLDOWN_IS_NOT_AVAILABLE_FROM_THIS_LIST, Buttons.OK).setVisible(true);
            } else {
                doDrill(row, attribute);
            }
        } else {
            // A per-table row selection action takes precedence over the class-wide default. If
            // both are null, the switch throws a NullPointerException.
            RowSelectionAction rowSelectionAction = _rowSelectionAction;
            if (rowSelectionAction == null) {
                rowSelectionAction = s_defaultRowSelectionAction;
            }
            switch (rowSelectionAction) {
                case DO_NOTHING:
                    break;
                case JUST_SELECT:
                    if (!isSelected(row)) {
                        selectRow(row);
                    }
                    break;
                case FIRE_ACTION_PERFORMED:
                    if (!isSelected(row)) {
                        selectRow(row);
                    }
                    fireActionPerformed(row);
                    break;
                // Any action not listed, such as the popup form actions, fires the action and then
                // opens a form for the row.
                default:
                    fireActionPerformed(row);
                    form = showForm(row);
                    break;
            }
        }
        return form;
    }

    /**
     * Drills to the business object contained by the given row's column.
     *
     * @param row       zero-based
     * @param attribute attribute to drill down
     */
    public void doDrill(int row, final Attribute attribute) {
        final Persistent target;
        if (getRow(row) instanceof ObjectTableRow) {
            // For object rows, the drill target is read straight from the business object, so the
            // attribute need not be a shown column. Other rows must have the attribute as a
            // column.
            target = (Persistent) getObject(row).getValue(attribute);
        } else {
            Object object = getValueAt(row, attribute);
            if (object instanceof Persistent) {
                target = (Persistent) object;
            } else {
                // A null target reaches the drill call below and raises a NullPointerException;
                // only NoSuchObjectException is caught and shown.
                target = null;
            }
        }

        try {
            Application.getInstance().drillTo(target.getDefinition(), target.getIdentifier(), false);
        } catch (NoSuchObjectException e) {
            new ErrorDialog(e).setVisible(true);
        }
    }

    /**
     * Provides a form for the given business object. An already open form for the object is brought to the top.
     *
     * @param row table row where we came from
     * @return data input form, null if form was not opened
     * @throws PersistenceException on error
     */
    protected BaseForm showForm(int row) throws PersistenceException {
        BaseForm form;
        Persistent object = getObjectForEditing(row);
        final FormDialog formDialog = Application.getInstance().getFormHandle(object);
        // An already open form for the object is raised rather than opened a second time, so one
        // object never has two editing dialogs.
        if (formDialog != null) {
            Application.getInstance().setWindowOnTop(formDialog);
            form = formDialog.getForm();
        } else {
            form = createForm(object);
            showForm(form, row);
        }
        return form;
    }

	/**
	 * Retrieves the selected business object instance for display or modification purposes.
	 *
	 * @param row zero-based
	 * @return selected business object
	 * @throws PersistenceException on error
	 */

	protected Persistent getObjectForEditing(int row) throws PersistenceException {
		Persistent object = getObject(row);
		boolean doRefetch = true;
		Component parent = getParentForm();
		// Tables embedded in an editing form hand out the in-memory object without a refetch, so
		// unsaved edits made in the parent form are kept. Every other case reloads the object from
		// persistence.
		if ((parent != null) && ((_mode == TableMode.FORM_INSERT_DELETE) ||
				(getMode() == TableMode.FORM_ADD_REMOVE) ||
				(_mode == TableMode.FORM_EDIT))) {
			if (parent instanceof BaseForm) {
				doRefetch = false;
			}
		}

		if (doRefetch) {
			object = object.refetch();
		}

        // Keep the table row's object in step with the object handed out for editing.
		TableRow itr = getRow(row);
		if (itr instanceof ObjectTableRow) {
			((ObjectTableRow)itr).setObject(object);
		}

		return object;
	}

    /**
     * Show the form generated by 'row'
     *
     * @param form the new form
     * @param row  original row
     */
    protected void showForm(BaseForm form, int row) {

        if (_mode == TableMode.POPUP_LIST) {
            // Popup dialog
            form.setMode(FormMode.POPUP_LIST_CREATION);
            BaseDialog thisDialog = getThisDialog();
            if (thisDialog == null) {
                throw new RMRuntimeException("Not inside a dialog!");
            }
            FormDialog dialog = new FormDialog(form, Buttons.NONE, false);
            dialog.setVisible(true);
            // The close handler is set after the dialog is shown, because the handler needs the
            // dialog instance to close it.
            form.setCloseHandler(new PopupListCreationFormListener(this, dialog));
        } else if (_mode == TableMode.EXPLORER) {
            showFormPopup(form, row, false);
        } else {
            RowSelectionAction rowSelectionAction = _rowSelectionAction;
            if (rowSelectionAction == null) {
                rowSelectionAction = s_defaultRowSelectionAction;
            }
            switch (rowSelectionAction) {
                case DO_NOTHING:
                    break;
                case POPUP_FORM:
                    showFormPopup(form, row, false);
                    break;
                case POPUP_FORM_MAXIMIZED:
                    showFormPopup(form, row, true);
                    break;
                // Actions such as JUST_SELECT are not valid here, because a form only gets built
                // for actions that open one.
                default:
                    throw new RMRuntimeException("Can't show a form with form mode: " + rowSelectionAction);
            }
        }
    }

    /**
     * Shows the form in a dialog popup.
     *
     * @param form      the form to show
     * @param row       the row number on the table for the object being worked on
     * @param maximized whether the popup dialog will be maximized
     */
    protected void showFormPopup(BaseForm form, int row, boolean maximized) {
        FormDialog dialog = new FormDialog(form, Buttons.NONE, false);
        if (maximized) {
            dialog.setMaximized(true);
        }
        dialog.setVisible(true);
        form.setCloseHandler(new PopupFormListener(this, dialog, row, null));
    }

    /**
     * Convenience function to search thru parents for a BaseDialog.
     *
     * @return the dialog, null if not found
     */
    private BaseDialog getThisDialog() {
        return ComponentUtil.getDialog(this);
    }

    /**
     * Confirm prior to the delete process.
     */
    public void doPromptDelete() {
        if (_preserveSelectionsAcrossPages) {
            doPromptDeleteCrossPage();
        } else {
            doPromptDeleteSinglePage();
        }
    }

    /**
     * Confirm prior to the delete process.
     */
    public void doPromptDeleteCrossPage() {
        // Both lists are fetched up front. When their sizes match, every selection is on the
        // current page, and the simpler confirmation text is used.
        final List allSelectedObjects = getSelectedObjects(true);
        final List currentPageObjects = getSelectedObjects(false);

        final Message dialogTitle = MessageCommon.DELETE_SELECTED_OBJECTS;
        final Message selectionsTitle = Message.SELECTED_OBJECTS.args(getBusinessObjectPlural());
        final AllPagesSelectionsDialog pDialog = new AllPagesSelectionsDialog(dialogTitle, selectionsTitle, allSelectedObjects, currentPageObjects, ButtonGroupControl.Style.CHECKBOX);

        Message instructions = null;
        if (allSelectedObjects.size() == currentPageObjects.size()) {
            instructions = MessageCommon.DELETE_SELECTED_OBJECTS_CONFIRM.append("\n").append(MessageCommon.YOU_CAN_CANCEL_ALL_OR_JUST_CLEAR_SPECIFIC_OBJECTS.args(getBusinessObjectPlural()));
        } else {
            instructions = MessageCommon.SELECTED_OBJECTS_ACROSS_PAGES.args(getBusinessObjectPlural()).append("\n").
                    append(MessageCommon.SELECTED_OBJECTS_PAGE_CHOOSE).append("\n").
                    append(MessageCommon.YOU_CAN_CANCEL_ALL_OR_JUST_CLEAR_SPECIFIC_OBJECTS);
        }

        pDialog.setInstructions(instructions);
        // All checkboxes start ticked, so confirming without changes deletes every selection;
        // unticked ones are removed from the selected keys.
        pDialog.setCheckboxesSelected(true);
        pDialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog dialog) {
                if (!dialog.isCanceled()) {
                    AllPagesSelectionsDialog apDlg = (AllPagesSelectionsDialog) dialog;
                    proceedPromptDelete(apDlg);
                }
            }
        });
        pDialog.setVisible(true);
    }

    /**
     * Drops the selections the user unchose, then deletes the remaining selected objects
     */
    private void proceedPromptDelete(AllPagesSelectionsDialog apDlg) {
        final List unChosen = apDlg.getUnchosenSelections();
        // Primary keys the user unticked are dropped from the cross-page key list before deleting.
        // If none remain, nothing is deleted.
        if (unChosen.size() > 0) {
            for (Object anUnChosen : unChosen) {
                Persistent p = (Persistent) anUnChosen;
                _selectedKeys.remove(p.getPrimaryKey());
            }

            // the keys got changed. so refresh
            refresh();
        }

        // proceed to delete, only if there is anything to delete
        if (_selectedKeys.size() > 0) {
            try {
                doDelete();
                if ((getMode() != TableMode.FORM_INSERT_DELETE) && (getMode() != TableMode.FORM_ADD_REMOVE) && (getMode() != TableMode.FORM_EDIT)) {
                    // The arguments 1, 0, -1 are passed as they stand; a full refresh follows in
                    // any case once the selection is cleared.
                    fireTableChanged(1, 0, -1);
                }
                clearSelection();
                refresh();
            } catch (ValidationException e) {
                new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
            } catch (PersistenceException e) {
                new ErrorDialog(e).setVisible(true);
            }
        }
    }

    /**
     * Confirm prior to the delete process.
     */
    public void doPromptDeleteSinglePage() {

        try {
            isSelectionOpen();
        } catch (ValidationException e) {
            new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
            return;
        }

        // Standalone tables ask for confirmation before deleting. Tables inside an editing form
        // delete at once, because the owning form commits or discards the changes later.
        if ((getMode() != TableMode.FORM_INSERT_DELETE) && (getMode() != TableMode.FORM_ADD_REMOVE) && (getMode() != TableMode.FORM_EDIT)) {
            MessageDialog dialog = new MessageDialog(MessageCommon.DELETE_SELECTED_OBJECTS, getDeletePrompt(), Buttons.YES_NO);
            dialog.addListener(new DialogListener() {
                public void dialogClosed(BaseDialog d) {
                    if (!d.isCanceled()) {
                        try {
                            doDelete();
                            fireTableChanged(1, 0, -1);
                        } catch (ValidationException e) {
                            new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
                        } catch (PersistenceException e) {
                            new ErrorDialog(e).setVisible(true);
                        }
                    }
                }
            });
            dialog.setVisible(true);
        } else {
            try {
                doDelete();
            } catch (ValidationException e) {
                new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
            } catch (PersistenceException e) {
                new ErrorDialog(e).setVisible(true);
            }
        }
    }

    /**
     * Overridable prompt for the delete process. Subclass can override for customization
     */
    protected Message getDeletePrompt() {
        return Message.ARE_YOU_SURE;
    }

    /**
     * Deletes selected business objects.
     *
     * @throws ValidationException on error
     * @throws PersistenceException on error
     */
    public void doDelete() throws ValidationException, PersistenceException {

        // An open-selection check that fails is reported in a dialog and the method returns
        // without deleting; it does not throw. Only validateDelete failures are thrown to the
        // caller.
        try {
            isSelectionOpen();
        } catch (ValidationException e) {
            new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
            return;
        }

        boolean inFormEditMode = false;

        _lastIdentifiersDeleted = new ArrayList<Serializable>();
        _lastObjectsDeleted = new ArrayList<Persistent>();
        // The selection intervals are captured before any object is deleted so that the same rows
        // can be removed afterwards, even though the deletes may change the selection.
        ArrayList intervals = _selectionModel.getSelectionIntervals();

        // Validate before we delete
        List validationReasons = new ArrayList();
        // Iterate and call validate delete
        List selectedObjects = getSelectedObjects(true);

        // Every selected object is validated before any is deleted, so a failure on one object
        // leaves all of them untouched. Reasons are gathered across all objects and thrown
        // together as one ValidationException.
        for (Object selectedObject : selectedObjects) {
            Persistent object = (Persistent) selectedObject;
            // Unsaved objects have nothing stored to delete, so they skip validation here and skip
            // deletion below. They are still recorded in _lastObjectsDeleted and still drop out of
            // the table when the rows are removed.
            if (object.isSaved()) {
                // Tables embedded in a form in view, insert-delete or add-remove mode only detach
                // rows, so the object's own delete validation does not apply to them.
                switch (getMode()) {
                    case FORM_VIEW:
                    case FORM_INSERT_DELETE:
                    case FORM_ADD_REMOVE:
                        break;
                    default:
                        try {
                            object.validateDelete();
                        } catch (ValidationException e) {
                            validationReasons.addAll(e.getReasons());
                        }
                        break;
                }
            }
        }
        if (!validationReasons.isEmpty()) {
            throw new ValidationException(validationReasons);
        }

        // Every selected object is recorded as deleted, but only saved objects are refreshed and
        // deleted, and only their primary keys are recorded in _lastIdentifiersDeleted.
        for (Object selectedObject : selectedObjects) {
            Persistent object = (Persistent) selectedObject;
            _lastObjectsDeleted.add(object);
            if (object.isSaved()) {
                // The object is refreshed before it is deleted so the delete runs against current
                // state rather than the copy held by the table.
                object.refresh();
                doDelete(object);
                _lastIdentifiersDeleted.add(object.getPrimaryKey());
            }
        }

        // if we are in inline form edit mode, we need to apply changes now.
        if (_mode == TableMode.FORM_EDIT) {
            applyChanges();
            inFormEditMode = true;
        }

        // Form modes leave the commit to the owning form; all other modes commit here.
        switch (getMode()) {
            case FORM_VIEW:
            case FORM_INSERT_DELETE:
            case FORM_ADD_REMOVE:
            case FORM_EDIT:
                break;
            default:
                PersistenceService.getInstance().commit();
                break;
        }

        // Remove the deleted rows instead of refreshing the table
        removeRows(intervals);

        // Applying changes may leave the table in another mode, so inline edit mode is restored
        // afterwards.
        if (inFormEditMode) {
            setMode(TableMode.FORM_EDIT);
        }

        // The owning form of a related-table tab is notified after every successful delete,
        // whatever the table mode.
        fireRelatedDataChanged();
    }

    private void fireRelatedDataChanged() {
        RelatedTableTab relatedTab = getRelatedTableTab();
        if (relatedTab != null) {
            BaseForm form = relatedTab.getForm();
            if (form != null) {
                form.fireRelatedDataChanged();
            }
        }
    }

    /**
     * Helper to delete each row of a table. Uses the business object
     * delete method unless we are a form table in which case we do nothing.
     *
     * @param object the object to delete
     * @throws ValidationException
     */
    protected void doDelete(Persistent object) throws ValidationException, PersistenceException {
        // Form-embedded tables in these modes only detach rows in the UI. FORM_EDIT is not listed,
        // so it does delete the business object.
        switch (getMode()) {
            case FORM_VIEW:
            case FORM_INSERT_DELETE:
            case FORM_ADD_REMOVE:
                break;
            default:
                object.delete();
                break;
        }
    }

    /**
     * Does this table have row(s) selected
     *
     * @return number of rows selected, zero for none
     */
    public int getSelectionCount() {
        return getSelectionCount(true);
    }

    /**
     * Does this table have row(s) selected
     *
     * @param acrossAllPages whether to include selections across all pages (for prior keys, anyway)
     * @return number of rows selected, zero for none
     */
    public int getSelectionCount(boolean acrossAllPages) {
        // Saved keys count only when they are kept across pages and at least one exists.
        // Otherwise, the count comes from the selection model for the current page.
        if (_preserveSelectionsAcrossPages && acrossAllPages && !_selectedKeys.isEmpty()) {
            return _selectedKeys.size();
        }
        return _selectionModel.getSelectionCount();
    }

    /**
     * Returns the selection model information.
     *
     * @return a list of (lowerIndex, upperIndex) pairs indicating the rows that have been selected. An empty array indicates that no rows are selected.
     */
    public List<TableRowInterval> getSelectionIntervals() {
        return _selectionModel.getSelectionIntervals();
    }

    /**
     * Indicates if a column is a clickable link.
     *
     * @param attribute attribute of the column.
     * @return clickable?
     */
    public boolean isHyperlink(Attribute attribute) {
        if (_mode == TableMode.POPUP_LIST && _drillAttributes.contains(attribute)) {
            return false;
        } else {
            // Model column indices are shifted by one when the selection column is visible. This
            // lookup therefore goes through getModelColumn, not getColumnIndex.
            return ((BaseTableColumn) _columnModel.getColumn(getModelColumn(attribute))).isHyperlink();
        }
    }

    /**
     * Indicates whether a column is searchable.
     *
     * @param attribute attribute of the column
     * @return is searchable?
     */
    public boolean isSearchable(Attribute attribute) {
        return ((BaseTableColumn) _columnModel.getColumn(getModelColumn(attribute))).isSearchable();
    }

    /**
     * Returns a column's alignment
     *
     * @param attribute attribute of the column
     * @return alignment value.
     */
    public BaseAlignment getAlignment(Attribute attribute) {
        return ((BaseTableColumn) _columnModel.getColumn(getModelColumn(attribute))).getAlignment();
    }

    /**
     * Returns the attribute column's column index. The column index does NOT include the hidden selection column.
     *
     * @param attribute attribute for column
     * @return column index
     * @throws com.jalvolio.exception.RMRuntimeException if attribute name doesn't exist as a column
     */
    public int getColumnIndex(Attribute attribute) {
        // The index is into _attributes and ignores the selection column. For example, the third
        // attribute gives 2 here, but 3 in the model when the selection column shows.
        int col = _attributes.indexOf(attribute);
        if (col == -1) {
            throw new RMRuntimeException("Attribute '" + attribute + "' not found in table!");
        }
        return col;
    }

    /**
     * Find and return column with the given attribute
     *
     * @param attribute attribute to match
     * @return the BaseTableColumn found with the given attribute, null if none
     */
    public BaseTableColumn getColumn(Attribute attribute) {
        for (BaseTableColumn column : _columns) {
            if (column.getAttribute().equals(attribute)) {
                return column;
            }
        }
        return null;
    }

    /**
     * Return the column at a given index within the table's column list.
     *
     * @param index column index to retrieve
     * @return column object
     */
    public BaseTableColumn getColumn(int index) {
        return _columns.get(index);
    }

    /**
     * Find & return column with the given column Name
     *
     * @param columnName name of the column
     * @return the BaseTableColumn found
     */
    public BaseTableColumn getColumn(String columnName) {
        List list = getColumns();
        // The name match ignores case. Unlike getColumn(Attribute), this throws instead of
        // returning null when nothing matches.
        for (BaseTableColumn column : (List<BaseTableColumn>) list) {
            if (column.getAttribute().getName().equalsIgnoreCase(columnName)) {
                return column;
            }
        }
        throw new RMRuntimeException("No column present with column name :" + columnName);
    }

    /**
     * Remove column from the table.
     *
     * @param attribute Attribute to remove from the Column list
     */
    public void removeColumn(Attribute attribute) {
        for (BaseTableColumn column : _columns) {
            if (column.getAttribute().equals(attribute)) {
                removeColumn(column);
                return;
            }
        }
    }

    /**
     * Remove column from the table.
     *
     * @param colIndex column index to remove
     */
    public void removeColumn(int colIndex) {
        // _columns.get throws IndexOutOfBoundsException for a bad index, so the null check only
        // covers a null element stored in the list.
        BaseTableColumn col = getColumn(colIndex);
        if (col != null) {
            removeColumn(col);
        }
    }

    /**
     * Remove column from the table. Once the table is validated, it is also removed from the default order
     * and the table is rebuilt if the column was shown.
     *
     * @param column Column instance to remove from the columns list
     */
    private void removeColumn(BaseTableColumn column) {
        _columns.remove(column);
        // Before validation, only the working list changes. After validation, the default order is
        // kept in step, and the table is rebuilt only when the column was actually on screen.
        if (_validated) {
            _columnsInDefaultOrder.remove(column);
            column.setBase(true);
            if (column.isAllowed() && column.isViewable()) {
                rebuild();
            }
        }
    }

    /**
     * Returns the number of visible columns
     *
     * @return the number of columns in this table. This number doesn't include the column for the selection icons.
     */
    public int getColumnCount() {
        return _columnModel.getColumnCount();
    }

    /**
     * Returns the column index in the model. It takes into account any visible selection column.
     *
     * @param attribute attribute of the column
     * @return the column index in the model
     */
    private int getModelColumn(Attribute attribute) {
        int col = _attributes.indexOf(attribute);
        if (col == -1) {
            throw new RMRuntimeException("Attribute '" + attribute + "' not found in table!");
        }
        if (_model.isRowSelectionColumnVisible()) {
            col++;
        }
        return col;
    }

    /**
     * Returns the value of the specified column at the specified row
     *
     * @param row       the row at which to return the value
     * @param attribute attribute of the column
     * @return the value of the specified column at the specified row
     */
    public Object getValueAt(int row, Attribute attribute) {
        return _model.getValueAt(getModelColumn(attribute), row);
    }

    /**
     * Sets the value of the specified object and column.
     *
     * @param row       the row at which to return the value
     * @param attribute attribute of the column
     * @param value     the value to store
     */
    public void setValueAt(int row, Attribute attribute, Object value) {
        if (value instanceof Message) {
            // Messages are stored as untranslated text, so the cell holds the message key rather
            // than text in one locale.
            value = ((Message) value).getUnTranslatedText();
        }
        _model.setValueAt(getModelColumn(attribute), row, value);
    }

    /**
     * Returns the formatted value of the specified column at the specified row
     *
     * @param row       the row at which to return the value
     * @param attribute attribute of the column
     * @return the formatted value including currency if it is a currency column
     */
    public String getFormattedValueAt(int row, Attribute attribute) {
        // With a conversion currency set, currency columns are formatted from the business object
        // itself, and a missing amount shows as zero in that currency. This path needs an object
        // row.
        if (attribute.isCurrency() && _convertToCurrency != null) {
            Persistent obj = getObject(row);
            CurrencyAmount curAmt = obj.getCurrencyAmount(attribute);

            if (curAmt == null) {
                return new CurrencyAmount(_convertToCurrency, 0).toString();
            }
            return curAmt.toCurrency(_convertToCurrency).toString();
        }
        return _model.getFormattedValueAt(getModelColumn(attribute), row);
    }

    /**
     * Get the currency to convert the amount to
     *
     * @return the currency to convert to
     */
    public Currency getConvertToCurrency() {
        return _convertToCurrency;
    }

    /**
     * Returns the BaseForm in use by the table
     *
     * @param object the Persistent the form will work with
     * @return the BaseForm in use by the table
     */
    protected BaseForm createDefaultForm(Persistent object) {
        if (_namedFormClass != null) {
            return getBusinessObjectDefinition().createNamedForm(object, _namedFormClass.getSimpleName());
        } else {
            return getBusinessObjectDefinition().createForm(object);
        }
    }

    /**
     * Method that creates the specific form for table
     *
     * @param object the Persistent the form will work with
     * @return the BaseForm instance
     */
    protected BaseForm createForm(Persistent object) {
        BaseForm form = createDefaultForm(object);
        if (_convertToCurrency != null) {
            form.convertToCurrency(_convertToCurrency);
        }
        if (_shouldOpenSubFormsInViewMode) {
            form.setShouldOpenSubFormsInViewMode(_shouldOpenSubFormsInViewMode);
        }
        Component parent = getParent();
        // The walk stops at the nearest enclosing BaseForm; the same lookup is used for dependency
        // and for inheriting the mode.
        while (parent != null && !(parent instanceof BaseForm)) {
            parent = parent.getParent();
        }
        if (((_mode == TableMode.FORM_VIEW) ||
                (_mode == TableMode.FORM_INSERT_DELETE) ||
                (_mode == TableMode.FORM_ADD_REMOVE) ||
                (_mode == TableMode.FORM_EDIT)) && parent instanceof BaseForm) {
            form.setDependent(true, (BaseForm) parent);
        }
        // A child form inherits any non-view mode from its parent form, so editing in the parent
        // carries over to forms opened from the table.
        if ((parent instanceof BaseForm) && ((BaseForm) parent).getMode() != FormMode.VIEW) {
            form.setMode(((BaseForm) parent).getMode());
        }

        // Only saved objects opened in view mode go to the recently-viewed list. A
        // RuntimeException from the module lookup is logged at debug level and does not stop the
        // form from opening.
        if ((form.getMode() == FormMode.VIEW) && object.isSaved()) {
            // only when in view mode (not in editing mode), we can add them to recently viewed
            try {
                if (Application.getInstance() instanceof ApplicationWithModules) {
                    SubModule subModule = ApplicationWithModules.getInstanceWithModules().getSubModuleFor(object.getDefinition(), true);
                    if (subModule != null) {
                        SubModuleTreeNode submoduleTreeNode = subModule.getSubModuleRoot();
                        if (submoduleTreeNode instanceof TableSubModuleRoot) {
                            TableSubModuleRoot root = (TableSubModuleRoot) submoduleTreeNode;
                            root.addToRecentlyViewed(object);
                        }
                    }
                }
            } catch (RMRuntimeException e) {
                s_log.debug(e.getMessage());
            }
        }
        return form;
    }

    public BaseForm getParentForm() {
        Component parent = getParent();
        while (parent != null) {
            if (parent instanceof BaseForm) {
                return (BaseForm) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Sets the persistence mode of the table.
     */
    public void setPersistenceMode(PersistenceMode persistenceMode) {
        _persistenceMode = persistenceMode;
    }
}
