/*
 * Builds a form whose single control is an EditAllRecordsTable over the source table's rows,
 * opened in edit mode and closed after a save or a cancel. The overrides work over the same rows
 * in index order. For each row they touch the controls of the edited attributes: they validate
 * them, copy their values into the row's object, save every object, and then refresh the source
 * table. Validation gathers the failures of all rows before throwing once, so the user sees every
 * bad value together.
 */
package com.jalvolio.ui.action;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableMode;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;

/**
 * The form of the edit-all action: a table with a row per object of the current page of a table
 * and a column per attribute chosen; saving writes the values of every row into its object and
 * saves the objects, then shows the table they came from again.
 */
public class EditAllRecordsForm extends PlainForm {

    /**
     * The table the rows came from; it supplies the title and is refreshed after commit.
     */
    private final BaseTable _table;

    /**
     * Holds one row per record, and row i always pairs with object i of the same table.
     */
    private final EditAllRecordsTable _editTable;

    public EditAllRecordsForm(BaseTable table) {
        super(table.getBusinessObjectDefinition());
        _table = table;
        _editTable = new EditAllRecordsTable(table);
        setTitle(MessageCommon.EDIT_ALL.append(": ").append(table.getBusinessObjectPlural()), "edit");
        addControl(_editTable);
        // Both a completed save and a cancel are set to close the form.
        setPostUpdateAction(PostUpdateAction.CLOSE);
        setPostCancelUpdateAction(PostCancelUpdateAction.CLOSE);
        setMode(FormMode.EDIT);
    }

    @Override
    public Message getTitle() {
        // Rebuilt on every call, so the title follows the table's plural name as it is now.
        return MessageCommon.EDIT_ALL.append(": ").append(_table.getBusinessObjectPlural());
    }

    /**
     * @return the attributes edited: the columns but the key, the dataset and the empty column
     */
    private List<Attribute> getEditedAttributes() {
        List<Attribute> attributes = new ArrayList<Attribute>();
        Attribute datasetAttribute = null;
        // Only a definition with a security manager yields a dataset attribute. Otherwise
        // datasetAttribute stays null, and attribute.equals(null) is false, so nothing is excluded
        // on that ground.
        if (_table.getBusinessObjectDefinition().getSecurityManager() != null) {
            datasetAttribute = _table.getBusinessObjectDefinition().getSecurityManager().getDatasetAttribute();
        }
        for (Attribute attribute : _editTable.getAttributes()) {
            // Example: columns "", "ID", "Name" and the dataset attribute leave only "Name". The
            // ID test ignores case, so "id" is dropped too.
            if (attribute.getName().length() > 0 && !attribute.getName().equalsIgnoreCase("ID")
                    && !attribute.equals(datasetAttribute)) {
                attributes.add(attribute);
            }
        }
        return attributes;
    }

    /**
     * Checks the value of every control of every row.
     */
    @Override
    public void validateControls() throws ValidationException {
        ArrayList<Message> reasons = new ArrayList<Message>();
        int numRows = _editTable.getRowCount();
        for (int i = 0; i < numRows; i++) {
            // The cast is needed because getControl is reached through ObjectTableRow.
            ObjectTableRow<?> row = (ObjectTableRow<?>) _editTable.getRow(i);
            // Each row is set to FORM_EDIT before its controls are read, in the same way as in
            // applyChanges.
            row.setTableMode(TableMode.FORM_EDIT);
            for (Attribute attribute : getEditedAttributes()) {
                Component c = row.getControl(attribute);
                // Cells without a FormControl are skipped and can never fail validation.
                if (c instanceof FormControl) {
                    try {
                        ((FormControl) c).validateValue();
                    } catch (ValidationException e) {
                        // Failures are collected instead of stopping at the first one; a single
                        // ValidationException carries the reasons of all rows.
                        reasons.addAll(e.getReasons());
                    }
                }
            }
        }
        if (!reasons.isEmpty()) {
            throw new ValidationException(reasons);
        }
    }

    /**
     * Writes the values of every row's controls into the row's object.
     */
    @Override
    public void applyChanges() throws ValidationException {
        int numRows = _editTable.getRowCount();
        for (int i = 0; i < numRows; i++) {
            // Object i belongs to row i of the edit table.
            Persistent object = _editTable.getObject(i);
            ObjectTableRow<?> row = (ObjectTableRow<?>) _editTable.getRow(i);
            row.setTableMode(TableMode.FORM_EDIT);
            for (Attribute attribute : getEditedAttributes()) {
                Component c = row.getControl(attribute);
                if (!(c instanceof FormControl)) {
                    continue;
                }
                Object value = ((FormControl) c).getValue();
                // Currency amounts go through setCurrencyAmount; every other value, null included,
                // goes through setValue.
                if (value instanceof CurrencyAmount) {
                    object.setCurrencyAmount(attribute, (CurrencyAmount) value);
                } else {
                    object.setValue(attribute, value);
                }
            }
        }
    }

    /**
     * Saves the objects of every row.
     */
    @Override
    protected void commitChanges(Persistent object) throws PersistenceException {
        int numRows = _editTable.getRowCount();
        for (int i = 0; i < numRows; i++) {
            // Objects are saved in row order; a PersistenceException from one save stops the loop
            // and propagates.
            saveOrUpdate(_editTable.getObject(i));
        }
    }

    /**
     * Shows the saved objects in the table they came from.
     */
    @Override
    public void afterCommit() {
        super.afterCommit();
        // The refresh runs after the base afterCommit, so the source table reloads once the
        // inherited commit steps are done.
        _table.refresh();
    }
}
