/*
 * Builds a side-by-side comparison dialog for merging persistent records, here used with
 * suppliers: one row per attribute from the definition's default form, a label column, an optional
 * editable target column and one column per source record. Clicking a source cell copies that
 * value into the row's target control. The header of a trailing empty column lets the user pick
 * another record, which rebuilds the whole table through the dialog's refresh. On OK a
 * confirmation prompt runs first, and only if it is accepted are the target controls' values
 * written to the target, committed and passed to data source processing. Without a target the
 * dialog offers only Cancel and shows drill links that close the dialog.
 */
package com.jalvolio.app.mdm.supplier;

import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.DrillTarget;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.table.cell.TableCell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public class MergeObjectsDialog extends BaseDialog {

    /**
     * The record that receives the merged values; it stays null when the dialog is opened without
     * one, and every table rebuild reuses it together with the same target column name.
     */
    private Persistent _target;
    private Message _targetColumnName;
    private MergeObjectsTable _table;
    
    /**
     * Target mode: OK is relabelled as the merge action, target values start in editable controls
     * and source values become hyperlinks that copy into them.
     */
    public MergeObjectsDialog(Message title, Persistent target, List <? extends Persistent> sources, Message targetColumnName) {
        super(title,850,550,true,Buttons.OK_CANCEL);
        _target = target;
        _targetColumnName = targetColumnName;
        setOkButtonLabel(Message.MERGE);
        refresh(sources);
    }
    
    /**
     * Compare-only mode: there is no target and no OK button, and the sources list must not be
     * empty because the table takes the definition from its first entry.
     */
    public MergeObjectsDialog(Message title, List <? extends Persistent> sources, Message targetColumnName) {
        super(title,850,550,true,Buttons.CANCEL);
        _targetColumnName = targetColumnName;
        refresh(sources);
    }
    
    /**
     * Called on construction and again by the table whenever a source is added or replaced; it
     * discards the old table and its controls, so the target column is rebuilt from the target
     * record's stored values and edits not yet merged are not carried over.
     */
    private void refresh(List <? extends Persistent> sources) {
        _table = new MergeObjectsTable(this, _target,sources,_targetColumnName);
        setContent(_table);
    }
    
    @Override
    public void doOK() {
        // The merge is deferred until the user confirms in this second dialog; closing it with
        // Cancel leaves the target untouched.
        MessageDialog dialog = new MessageDialog(
            MessageVSM.MERGE_OBJECTS.args(new Object[] {Supplier.DEFINITION.getPlural()}),
            MessageVSM.MERGE_THE_SELECTED_SUPPLIERS_INTO_A_SINGLE_RECORD_PROMPT.args(new Object[] {Supplier.DEFINITION.getName()}),
            Buttons.OK_CANCEL);
        dialog.addListener(new DialogListener() {
            @Override
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    doMerge();                    
                }
            }
        });
        dialog.setVisible(true);
    }
    
    /**
     * Column 1 of every row holds the target column's component, so its value is written back for
     * each attribute; read-only rows such as data source and key attributes hold plain text cells
     * there and are skipped by the instanceof check.
     */
    private void doMerge() {
        int numRows = _table.getRowCount();
        for (int i = 0; i < numRows; i++) {
            AttributeTableRow row = (AttributeTableRow)_table.getRow(i);
            if (row._controls.get(1) instanceof FormControl) {
                Object value = ((FormControl)row._controls.get(1)).getValue();
                // Currency controls hold a CurrencyAmount, but the attribute is set from its bare
                // amount, the reverse of the wrapping done when the row and the hyperlinks fill
                // the control.
                if (value instanceof CurrencyAmount) {
                    _target.setValue(row.getAttribute(), ((CurrencyAmount)value).getAmount());
                } else {
                    _target.setValue(row.getAttribute(), value);
                }
            }
        }
        // The target is committed before it is handed to data source processing; a persistence
        // failure shows the error and returns early, leaving this dialog open so the user can
        // retry or cancel.
        try {
            _target.commit();
            //process target using data source rules to finish merge
            DataSourceProcessorManager.getInstance().process((Supplier)_target);
        } catch (PersistenceException e) {
            new ErrorDialog(e).setVisible(true);
            return;
        }
        // Reached only after both the commit and the processing succeed.
        super.doOK(false);
    }
    
    /**
     * Columns are laid out as the label column at index 0, the target column at index 1 when a
     * target exists, then one column per entry of _sources; AttributeTableRow builds its controls
     * in the same order, which getControl and the header provider's index arithmetic depend on.
     */
    private static final class MergeObjectsTable extends BaseTable {
        
        private MergeObjectsDialog _dialog;
        private List<Persistent> _sources;
        private Attribute _targetColumnAttribute;
        
        private MergeObjectsTable(MergeObjectsDialog dialog, Persistent target, List<? extends Persistent> sources, Message targetColumnName) {
            _dialog = dialog;
            // Copied so the trailing null placeholder and later additions do not change the
            // caller's list.
            _sources = new ArrayList<Persistent>(sources);
            if (target != null) {
                //add an empty source column used to pick another object;
                //a new merge (i.e. target == null) doesn't get one
                _sources.add(null);
            }
            setRolloverEnabled(false);
            setSelectable(false);
            BusinessObjectDefinition <? extends Persistent> bod = null;
            if (target == null) {
                bod = sources.get(0).getDefinition();
            } else {
                bod = target.getDefinition();
            }
            // The starting index is one more than the number of source entries. Example with a
            // target and two sources: _sources holds three entries, the last null, columns run 0
            // to 4 and the index is 4, so only the last, empty column gets the chooser header.
            // Without a target and two sources, columns run 0 to 2 and every header stays plain.
            setCellProvider(new MyTableCellProvider(this, bod, _sources.size() + 1));
            addColumn(Message.ATTRIBUTE);
            if (target != null) {
                _targetColumnAttribute = addColumn(targetColumnName);
            }
            BaseForm form = bod.createDefaultForm();
            List <Attribute> sourceColumnAttributes = new ArrayList <Attribute> ();
            int numSources = _sources.size();
            for (int i = 0; i < numSources; i++) {
                // Source headers keep these plain labels unless the cell provider replaces them
                // with a chooser.
                Attribute sourceColumnAttribute = addColumn("Source " + i,true);
                sourceColumnAttributes.add(sourceColumnAttribute);
            }
            List <AttributeTableRow> rows = new ArrayList <AttributeTableRow> ();
            List <Attribute> primaryAttributes = new ArrayList <Attribute> ();
            for (ControlGroup group : form.getControlGroups()) {
                for (FormControl ctrl : group.getControls()) {
                    //don't display links to master and duplicate records
                    //they are meaningless in the merge screen
                    Attribute ctrlAttribute = ctrl.getAttribute();
                    // Controls without an attribute are skipped too, since each row reads its
                    // values from every record by attribute.
                    if (ctrlAttribute != null
                        && !ctrlAttribute.getName().equals("masterRecord")
                        && !ctrlAttribute.getName().equals("duplicateOf")) {
                        primaryAttributes.add(ctrlAttribute);
                    }
                }
            }
            int row = 0;
            for (Attribute attribute : primaryAttributes) {
                // The row index is passed on because, without a target, only row 0 gets clickable
                // cells.
                rows.add(new AttributeTableRow(this,row,target,_sources,sourceColumnAttributes,attribute));
                row++;
            }
            setRows(rows);
        }
        
        /**
         * Returns the component the row built for that column, relying on the row's control list
         * matching the column order.
         */
        @Override
        public Component getControl(int row, Attribute attribute) {
            int index = getColumnIndex(attribute);
            return ((AttributeTableRow)getRow(row)).getControl(index);
        }
        
        /**
         * Copies the clicked cell's table value into the target column's table value and returns
         * null, so no form is opened.
         */
        @Override
        public BaseForm doActionPerformed(int row, Attribute attribute) throws RMException {
            Object sourceValue = getValueAt(row,attribute);
            setValueAt(row,_targetColumnAttribute,sourceValue);
            return null;
        }
        
        private Persistent getSource(int index) {
            return _sources.get(index);
        }
        
        private void addSource(Persistent newSource) {
            // Removing the null placeholder before appending keeps the new record ahead of the
            // empty column; the rebuilt table adds a fresh placeholder at the end because the
            // dialog still has a target.
            _sources.remove(null);
            _sources.add(newSource);
            _dialog.refresh(_sources);
        }
        
        private void updateSource(Persistent oldSource, Persistent newSource) {
            // The old source is located by equality, and its replacement keeps the same column
            // position before the table is rebuilt.
            int index = _sources.indexOf(oldSource);
            _sources.set(index, newSource);
            _dialog.refresh(_sources);
        }
    }
    
    /**
     * Holds one attribute's values for the target and every source, and keeps a parallel list of
     * the components shown in each column.
     */
    private static final class AttributeTableRow extends BaseTableRow {
        
        private Attribute _attribute;
        /**
         * Index 0 is the bold label cell, index 1 the target component when a target exists, and
         * the remaining entries follow the order of the sources list.
         */
        private List <Component> _controls;
        
        private AttributeTableRow(BaseTable table, int row, Persistent target, List<Persistent> sources, List <Attribute> sourceColumnAttributes, Attribute attribute) {
            super(table);
            _controls = new ArrayList<Component> ();
            _attribute = attribute;
            addValue(attribute.getFormLabel());
            TableCell cell = new TableCell(attribute.getFormLabel(),row,BaseAlignment.WEST,true);
            cell.setFont(BaseFont.DEFAULT_BOLD);
            _controls.add(cell);
            
            boolean readOnly = false;
            // Without a target the first row stays clickable and all later rows are plain text;
            // with a target, data source and key attributes can be neither edited nor copied.
            if (target == null) {
                if (row > 0) {
                    //new merge, so only row 0 can be editable
                    readOnly = true;
                }
            } else {
                if (attribute.getName().equalsIgnoreCase("dataSource") ||
                    attribute.isPartOfKey()) {
                    readOnly = true;
                }
            }
            if (target != null) {
                addValue(target.getValue(attribute));
                if (readOnly) {
                    String displayValue = target.getFormattedValue(attribute);
                    // An empty data source is shown as manually entered; source cells apply the
                    // same substitution.
                    if ((displayValue == null || displayValue.equals(""))
                        && attribute.getName().equalsIgnoreCase("dataSource")) {
                        displayValue = MessageVSM.MANUALLY_ENTERED.getTranslatedText();
                    }
                    _controls.add(new TableCell(displayValue,row,BaseAlignment.WEST,true));
                } else {
                    FormControl ctrl = attribute.createDefaultControl();
                    Object value = null;
                    // Currency attributes are loaded as a CurrencyAmount for the currency control;
                    // doMerge unwraps it again.
                    if (ctrl instanceof CurrencyControl) {
                        value = target.getCurrencyAmount(attribute);
                    } else {
                        value = target.getValue(attribute);
                    }
                    ctrl.setValue(value);
                    ctrl.setMode(FormMode.EDIT);
                    _controls.add(ctrl);
                }
            }
            int numSources = sources.size();
            for (int i = 0; i < numSources; i++) {
                Persistent source = sources.get(i);
                Object value = null;
                String displayValue = "";
                // The null placeholder column yields a null value and an empty display text.
                if (source != null) {
                    value = source.getValue(attribute);
                    displayValue = source.getFormattedValue(attribute);
                }
                addValue(value);
                if (readOnly) {
                    if ((displayValue == null || displayValue.equals(""))
                        && attribute.getName().equalsIgnoreCase("dataSource")) {
                        displayValue = MessageVSM.MANUALLY_ENTERED.getTranslatedText();
                    }
                    _controls.add(new TableCell(displayValue,row,BaseAlignment.WEST,true));
                } else {
                    Component link = null;
                    // Without a target each clickable cell drills into its source record, and its
                    // listener walks up the component tree to the nearest enclosing dialog and
                    // closes it.
                    if (target == null) {
                        DrillTarget drillTarget = new DrillTarget();
                        drillTarget.setTarget(source);
                        drillTarget.setText(displayValue);
                        drillTarget.setLineWrap(true);
                        link = drillTarget;
                        drillTarget.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                Component parent = ((Component)e.getSource()).getParent(); 
                                while (parent != null) {
                                    if (parent instanceof BaseDialog) {
                                        ((BaseDialog)parent).close();
                                        break;
                                    }
                                    parent = parent.getParent();
                                }
                            }
                        });
                    } else {
                        // Each hyperlink carries the source's raw value and copies it into this
                        // row's target control when clicked.
                        link = new MyHyperlink(this,row,sourceColumnAttributes.get(i),value,displayValue,sourceColumnAttributes.get(i).getPreferredAlignment(),true);
                    }
                    _controls.add(link);
                }
            }
        }
        
        private Attribute getAttribute() {
            return _attribute;
        }
        
        private Component getControl(int index) {
            return _controls.get(index);
        }
    }
    
    /**
     * Copies a source value into the target control of its own row, which is index 1 of the row's
     * controls; only the control changes, and the record itself is updated when doMerge runs. For
     * currency controls the value is wrapped in a CurrencyAmount, so such attributes are expected
     * to hold Number values.
     */
    private static final class MyHyperlink extends HyperlinkTableCell {
        
        private AttributeTableRow _atr;
        private Object _value;
        
        private MyHyperlink(AttributeTableRow atr, int row, Attribute attribute, Object value, String displayValue, BaseAlignment alignment, boolean lineWrap) {
            super(row,attribute,displayValue,alignment,lineWrap);
            _atr = atr;
            _value = value;
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
             Component control = _atr._controls.get(1);
             if (control instanceof FormControl) {
                 //a currency control is given its value as a currency amount
                 if (control instanceof CurrencyControl) {
                     ((CurrencyControl)control).setValue(new CurrencyAmount((Number)_value));
                 } else {
                     ((FormControl)control).setValue(_value);   
                 }
             }
        }
    }
    
    /**
     * Replaces the headers of source columns from the starting index onward with a record chooser;
     * earlier columns keep the default header.
     */
    private static final class MyTableCellProvider extends DefaultTableCellProvider {
        
        private BusinessObjectDefinition <? extends Persistent> _bod;
        private int _startingIndex;
        
        private MyTableCellProvider(BaseTable table, BusinessObjectDefinition <? extends Persistent> bod, int startingIndex) {
            super(table);
            _bod = bod;
            _startingIndex = startingIndex;
        }
        
        @Override
        public Component createHeaderCell(BaseTable table, Attribute attribute) {
            int index = table.getColumnIndex(attribute);
            if (index < _startingIndex) {
                return super.createHeaderCell(table,attribute);
            }
            //skip the "Attribute" column used to display field labels and the target column
            index = index - 2;
            // Only with a target can a column reach the starting index, so the subtraction always
            // lands on a valid _sources entry.
            MergeObjectsTable mot = (MergeObjectsTable)table;
            Persistent source = mot.getSource(index);
            return new MyPopupListControl(mot,_bod,source);
        }
    }
    
    /**
     * Header chooser for a source column: picking a record adds it when this column is the empty
     * placeholder, and replaces the column's record otherwise.
     */
    private static final class MyPopupListControl extends PopupListControl implements BaseActionListener {
        
        private MergeObjectsTable _table;
        private Persistent _source;
        
        private MyPopupListControl(MergeObjectsTable table, BusinessObjectDefinition <? extends Persistent> bod, Persistent source) {
            super(null,false,bod);
            _table = table;
            _source = source;
            setClearTable(false);
            addActionListener(this);
            setMode(FormMode.EDIT);
            setNullText(MessageVSM.ADD_ANOTHER_OBJECT.args(new Object[] {bod.getName()}));
            setValue(null);
            // Records already shown in any source column are excluded from the choices by
            // narrowing the definition's row-level security query to keys outside this list; the
            // null placeholder contributes no key.
            List<Serializable> primaryKeys =  new ArrayList <Serializable>();
            for (Persistent aSource : _table._sources) {
                if (aSource != null) {
                    primaryKeys.add(aSource.getPrimaryKey());
                }
            }
            ObjectQuery <? extends Persistent> rls = bod.getRowLevelSecurity().where(bod.getKeyAttribute().isNotContainedIn(primaryKeys));
            setRowLevelSecurity(rls);
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            // Either path rebuilds the whole table, so this control is discarded right after the
            // call.
            Persistent newSource = (Persistent)getValue();
            if (_source == null) {
                _table.addSource(newSource);
            } else {
                _table.updateSource(_source,newSource);
            }
        }
    }
}
