package com.jalvolio.ui.form.control;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PagedObjectList;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.AddArrowButton;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.RemoveArrowButton;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RowSelectionAction;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.BaseTableListener;
import com.jalvolio.ui.table.TableRowInterval;

import echopointng.ContainerEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;

/**
 * Base class for the creation of a control that will be added to a form
 * which will allow users to select one or more objects from a primary
 * choose from table which will move those objects to a secondary table
 * which represents the result set.
 * An example could be a list table in a secondary form that will allow
 * users to select one or more discount types and apply them to a particular
 * item.
 */
public abstract class AddRemoveControl extends FormControl {

    private BaseTable _chooseFrom;
    private BaseTable _table;
    private List _chooseFromObjects;
    private List _availableList;
    private List _assignedList;

    /**
     * Creates an instance of the add/remove form control that will allow users to select
     * an object from the choose from table and add objects to the target table.  The control
     * will display both tables in a panel with corresponding lables and allow users to move
     * objects between the tables.
     *
     * @param chooseFrom the choose from table represents the elements that are available to be moved to
     * the target table
     * @param table the target table is the result set table that holds result set objects
     * @param chooseFromLabel the choose from label
     * @param label the target table label
     * @param required whether the control is required
     */
    public AddRemoveControl(BaseTable chooseFrom, BaseTable table, Message chooseFromLabel, Message label, boolean required) {
        this(chooseFrom, table, chooseFromLabel, label, required, 400);
    }

    /**
     * Creates an instance of the add/remove form control that will allow users to select
     * an object from the choose from table and add objects to the target table.  The control
     * will display both tables in a panel with corresponding lables and allow users to move
     * objects between the tables.
     *
     * @param chooseFrom the choose from table represents the elements that are available to be moved to
     * the target table
     * @param table the target table is the result set table that holds result set objects
     * @param chooseFromLabel the choose from label
     * @param label the target table label
     * @param required whether the control is required
     * @param height the height of the two tables
     */
    public AddRemoveControl(BaseTable chooseFrom, BaseTable table, Message chooseFromLabel, Message label, boolean required, int height) {
        // The pane is built before this constructor stores the tables, so it keeps its own
        // references to the same two tables; the back reference set next is needed before either
        // arrow button can act.
        super(ControlType.ADD_REMOVE_TABLES, new AddRemovePane(chooseFrom, table, height), null, required);

        ((AddRemovePane) getControl()).setAddRemoveControl(this);

        _chooseFrom = chooseFrom;
        // Both tables are stripped of their data actions, searches, queries and options so that
        // only row selection remains; the two blocks must stay in step to keep the panes looking
        // alike.
        _chooseFrom.removeAllDataActions();
        _chooseFrom.setActionBarVisible(false);
        _chooseFrom.setQueriesVisible(false);
        _chooseFrom.setSearchVisible(false);
        _chooseFrom.setQuickSearchVisible(false);
        _chooseFrom.setAdvanceSearchLinkVisible(false);
        _chooseFrom.setTitle(chooseFromLabel);
        _chooseFrom.setAdvanceSearchLinkVisible(false);
        _chooseFrom.setOptionsVisible(false);

        _table = table;
        _table.removeAllDataActions();
        _table.setActionBarVisible(false);
        _table.setQueriesVisible(false);
        _table.setSearchVisible(false);
        _table.setQuickSearchVisible(false);
        _table.setAdvanceSearchLinkVisible(false);
        _table.setTitle(label);
        _table.setAdvanceSearchLinkVisible(false);
        _table.setOptionsVisible(false);

        // JUST_SELECT makes a row click only select, which is what the add and remove buttons
        // read.
        _chooseFrom.setRowSelectionAction(RowSelectionAction.JUST_SELECT);
        _table.setRowSelectionAction(RowSelectionAction.JUST_SELECT);
    }

    /**
     * Creates a new view mode component.
     *
     * @return returns the regular component resulting in the table
     */
    @Override
    protected Component createViewModeComponent() {
        return getControl();
    }


    /**
     * Override this method since the table control doesn't have labels
     * associated with it.  Normally, this method sets the label
     * to the values for the control.  Here, we will set the values
     * of the underlying table.
     */
    @Override
    protected void updateViewModeLabel() {
        // Guards against being called from the superclass constructor, before the table field has
        // been assigned.
        if (_table == null) {
            return;
        }

        if (getLastValueSet() == null) {
            _table.reset();
        }
        else if (getLastValueSet() instanceof ObjectList) {
            _table.setObjects((ObjectList) getLastValueSet());
        }
        else {
            // Any last value other than null or an ObjectList is rejected in view mode, unlike
            // setControlValue, which also accepts a Set or an ArrayList.
            throw new RMRuntimeException("Expected an ObjectList, got a " + getLastValueSet().getClass().getName());
        }
    }

    /**
     * @see com.jalvolio.ui.form.control.FormControl#setMode(com.jalvolio.ui.form.FormMode)
     */
    @Override
    public void setMode(FormMode mode) {
        super.setMode(mode);

        ((AddRemovePane) getControl()).setMode(mode);
    }

    @Override
    public void setEditable(boolean writeEnabled) {
        super.setEditable(writeEnabled);

        ((AddRemovePane) getControl()).setEnabled(writeEnabled);
    }

    /**
     * Returns the choose from control.
     *
     * @return the choose from
     */
    public BaseTable getChooseFrom() {
        return _chooseFrom;
    }

    public void setAssignedList(List list) {
        _assignedList = list;
    }

    public void setAvailableList(List list) {
        _availableList = list;
    }

    public List getAvailableList() {
        return _availableList;
    }

    public List getAssignedList() {
        return _assignedList;
    }
    
    public BaseTable getTable() {
        return _table;
    }

    protected abstract List getChooseFromObjects();

    /* Fills the choose from table with the choices not already in the table */
    private void resetChooseFromObjects() {
        // Nothing happens until setControlValue has loaded the choices, so the choose from table
        // keeps its current rows until then.
        if (_chooseFromObjects != null) {
            ArrayList currentChoices = new ArrayList();
            int numChooseFrom = _chooseFromObjects.size();
            for (int i = 0; i < numChooseFrom; i++) {
                Persistent object = (Persistent) _chooseFromObjects.get(i);
                // Each candidate is tested against the target table, so the cost grows with the
                // size of both lists; subclasses may override tableContains.
                if (!tableContains(object)) {
                    currentChoices.add(object);
                }
            }

            _chooseFrom.setObjects(new DefaultObjectList(currentChoices));
        }
    }

    /**
     * Tests to see if the given choose from object is in the table or not.
     * This method by default asks the table, but subclasses are
     * free to implement the determination as they see fit.  This
     * method will get called when the lists are reset, and can
     * thus get called multiple times through an object.
     *
     * @param chooseFromObject the choose from object to test
     * @return true if the table contains the given object, false otherwise
     */
    protected boolean tableContains(Persistent chooseFromObject) {
        return _table.contains(chooseFromObject);
    }
    /**
     * Accepts an ObjectList, a Set or an ArrayList as
     * input.
     *
     * @see com.jalvolio.ui.form.control.FormControl#setControlValue(java.lang.Object)
     */
    public void setControlValue(Object values) {

        // The PagedObjectList check must precede the ObjectList branch below, which would
        // otherwise accept it.
        if (values instanceof PagedObjectList) {
            throw new IllegalArgumentException("PagedList is not supported yet by AddRemoveControl!");
        }
        
        if (values == null) {
            _table.reset();
        }
        else if (values instanceof ObjectList) {
            _table.setObjects((ObjectList) values);
        }
        else if (values instanceof Set) {
            _table.setObjects(new DefaultObjectList(createPersistentObjectList((Set) values)));
        }
        else if (values instanceof ArrayList) {
            _table.setObjects(new DefaultObjectList(createPersistentObjectList((ArrayList) values)));
        }
        else {
            // Any other type, including a non-ArrayList List, is rejected.
            throw new IllegalArgumentException();
        }
        
        // The choices are fetched only after the target table is filled, so resetChooseFromObjects
        // excludes the rows just set.
        _chooseFromObjects = getChooseFromObjects();
        if(_chooseFromObjects instanceof PagedObjectList) {
            throw new IllegalArgumentException("PagedList is not supported yet by AddRemoveControl!");
        }
        resetChooseFromObjects();
            
    }

    /**
     * @param v the list of persistent objects
     * @return the input list
     */
    private static List<Persistent> createPersistentObjectList(ArrayList v) {
        // The ArrayList is returned as is, not copied, so the table list may share it with the
        // caller.
        return v;
    }

    /**
     * @param v the set of persistent objects
     * @return the given collection as a list
     */
    private static List<Persistent> createPersistentObjectList(Set v) {
        return new ArrayList<Persistent>(v);
    }
    
    /**
     * Returns as an ArrayList.
     *
     * @return the table values as an ArrayList
     */
    protected Object getControlValue() {
        
        ArrayList<Persistent> objects = new ArrayList<Persistent>();
        // The value is rebuilt from the table rows on each call, so it reflects every add and
        // remove made since the last set.
        int numObjects = _table.getRowCount();
        for (int i = 0; i < numObjects; i++) {
            objects.add(_table.getObject(i));
        }

        return objects;
    }

    /**
     * Does nothing.
     *
     * @param width never used
     */
    public void setWidth(Extent width) {
        return;
    }

    /**
     * Returns null, since setWidth() does nothing.
     *
     */
    public Extent getWidth() {
        return null;
    }

    /**
     * Adds the currently selected choose from items to the result set
     */
    public void doAddToControl() {
        doAdd();
    }

    /**
     * Removes the currently selected result set items from the result set
     */
    public void doRemoveFromControl() {
        doRemove();
    }

    /* Moves the selected items in the source table to the target table */
    protected void doAdd() {
        List<TableRowInterval> intervals = _chooseFrom.getSelectionIntervals();
        for (TableRowInterval interval : intervals) {
            int firstRow = interval.getFirstRow();
            int lastRow = interval.getLastRow();
            
            // Rows are walked from last to first within each interval; the rows themselves are
            // removed only after the loop through removeRows, so indexes stay valid while reading.
            for (int i = lastRow; i >= firstRow; i--) {
                if (_chooseFrom.isSelected(i)) {
                    Persistent object = _chooseFrom.getObject(i);
                    _table.addObject(toTableObject(object));

                    if (_availableList != null) {
                        // The available list is assumed to be a DefaultObjectList here, while
                        // doRemove adds to it directly as a List.
                        List list = ((DefaultObjectList) _availableList).getObjects();
                        list.remove(object);
                    }

                    if (_assignedList != null) {
                        // The assigned list holds identifier strings, not objects, so it is kept
                        // in step by identifier.
                        _assignedList.add(object.getIdentifier().toString());
                    }
                }
            }
        }
        _chooseFrom.removeRows(intervals);
    }

    /* Removes the selected items in the target table */
    protected void doRemove() {

        List<TableRowInterval> intervals = _table.getSelectionIntervals();
        ArrayList<Persistent> objectsToAddToChooseFromTable = new ArrayList<Persistent>();
        for (TableRowInterval interval : intervals) {
            int firstRow = interval.getFirstRow();
            int lastRow = interval.getLastRow();
            
            for (int i = firstRow; i <= lastRow; i++) {
                if (_table.isSelected(i)) {
                    Persistent object = _table.getObject(i);

                    if (_assignedList != null) {
                        // The identifier must be present in the assigned list; indexOf returns -1
                        // otherwise and remove(-1) throws.
                        _assignedList.remove(_assignedList.indexOf(_table.getObject(i).getIdentifier().toString()));
                    }

                    if (_availableList != null) {
                        _availableList.add(object);
                    }

                    objectsToAddToChooseFromTable.add(object);
                }
            }
        }
        // Rows are removed after all selected objects are collected, and only then are they
        // returned to the choose from table, so no index shifts during the scan.
        _table.removeRows(intervals);

        for (Persistent object : objectsToAddToChooseFromTable) {
            _chooseFrom.addObject(toChooseFromObject(object));
        }
    }

    /**
     * Returns the given choose from object as an object that can be 
     * displayed in the table.  Subclasses must override if the table
     * object is different from the choose from object.
     * 
     * @param chooseFromObject the choose from object to add
     * @return the table object from the choose from object
     */
    protected Persistent toTableObject(Persistent chooseFromObject) {
        return chooseFromObject;
    }
    
    /**
     * Returns the given object as a valid choose from table object.
     * Subclasses must override if the table object is different from
     * the choose from object.
     * 
     * @param tableObject the table object to returnt to the choose from table
     * @return the choose from object from the table object
     */
    protected Persistent toChooseFromObject(Persistent tableObject) {
        return tableObject;
    }
    
    /**
     * Not supported; always throws UnsupportedOperationException.
     *
     * @param l the action listener
     */
    public void addActionListener(BaseActionListener l) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     *
     * @param l the action listener
     */
    public void removeActionListener(BaseActionListener l) {
        throw new UnsupportedOperationException();
    }

    /* **********************************************************************
     *                       Add/Remove pane implementation                 */

    private static class AddRemovePane extends BaseGrid implements BaseTableListener {

        private Column _leftCol;
        private Column _addRemoveCol;
        private BaseTable _chooseFrom;
        private BaseTable _table;
        private BaseButton _add;
        private BaseButton _remove;
        private AddRemoveControl _ttc;

        private AddRemovePane(BaseTable chooseFrom, BaseTable table, int height) {
            // Three grid columns: choose from table, arrow buttons, target table.
            super(3);

            _chooseFrom = chooseFrom;
            _table = table;

            // 49 plus 49 percent on the sides with a fixed 30 pixel middle
            // column.
            setWidth(new Extent(100, Extent.PERCENT));
            setColumnWidth(0, new Extent(49, Extent.PERCENT));
            setColumnWidth(1, new Extent(30));
            setColumnWidth(2, new Extent(49, Extent.PERCENT));

            _leftCol = new Column();

            ContainerEx leftContainer = new ContainerEx();
            // A height of zero or less leaves the container unsized.
            if (height > 0) {
                leftContainer.setHeight(new Extent(height));
            }
            leftContainer.setScrollBarPolicy(4);
            leftContainer.setFocusTraversalParticipant(false);
            leftContainer.setBorder(new Border(1, BaseColor.TABLE_EXTERNAL_BORDER, Border.STYLE_SOLID));
            leftContainer.setInsets(new Insets(1, 0, 1, 0));
            leftContainer.setBackground((BaseColor) Application.getInstance().getStyledProperty(StyledProperty.EVEN_ROW));

            leftContainer.add(chooseFrom);
            _leftCol.add(leftContainer);
            GridLayoutData gld = new GridLayoutData();
            gld.setAlignment(BaseAlignment.NORTHWEST);
            _leftCol.setLayoutData(gld);

            add(_leftCol);
            // The choose from side and the buttons start hidden; setMode shows them for any mode
            // other than VIEW.
            _leftCol.setVisible(false);

            _addRemoveCol = new Column();

            _add = new AddArrowButton();
            _add.addActionListener(new BaseActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doAdd();
                }
            });
            _addRemoveCol.add(_add);

            _remove = new RemoveArrowButton();
            ColumnLayoutData cld = new ColumnLayoutData();
            cld.setInsets(new Insets(0, 10, 0, 0));
            _remove.setLayoutData(cld);
            _remove.addActionListener(new BaseActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doRemove();
                }
            });
            _addRemoveCol.add(_remove);

            gld = new GridLayoutData();
            gld.setAlignment(BaseAlignment.CENTERED);
            gld.setInsets(new Insets(10, 0, 10, 0));
            _addRemoveCol.setLayoutData(gld);

            add(_addRemoveCol);
            _addRemoveCol.setVisible(false);

            Column rightCol = new Column();
            ContainerEx rightContainer = new ContainerEx();
            if (height > 0) {
                rightContainer.setHeight(new Extent(height));
            }
            rightContainer.setScrollBarPolicy(4);
            rightContainer.setFocusTraversalParticipant(false);
            rightContainer.setBorder(new Border(1, BaseColor.TABLE_EXTERNAL_BORDER, Border.STYLE_SOLID));
            rightContainer.setBackground((BaseColor) Application.getInstance().getStyledProperty(StyledProperty.EVEN_ROW));
            rightContainer.setInsets(new Insets(1, 0, 1, 0));
            rightContainer.add(table);
            rightCol.add(rightContainer);
            gld = new GridLayoutData();
            gld.setAlignment(BaseAlignment.NORTHWEST);
            rightCol.setLayoutData(gld);

            add(rightCol);

            // Running the listener once per table sets the initial enabled state of both buttons
            // before any selection exists.
            selectionChanged(new BaseTableEvent(_chooseFrom));
            selectionChanged(new BaseTableEvent(_table));

            _chooseFrom.addListener(this);
            _table.addListener(this);
        }

        private void setMode(FormMode mode) {
            if (mode == FormMode.VIEW) {
                _leftCol.setVisible(false);
                _addRemoveCol.setVisible(false);
                _chooseFrom.setSelectable(false);
                _table.setSelectable(false);
            }
            else {
                _leftCol.setVisible(true);
                _addRemoveCol.setVisible(true);
                _chooseFrom.setSelectable(true);
                _table.setSelectable(true);
            }
        }

        private void setAddRemoveControl(AddRemoveControl ttc) {
            _ttc = ttc;
        }

        public void tableChanged(BaseTableEvent e) {
        }

        @Override
        public void tableStyleChanged(BaseTableEvent e) {
        }
        
        @Override
		public void newObjectCreated(Persistent object) {}

        public void selectionChanged(BaseTableEvent e) {
            // While the pane is disabled, selection changes leave both buttons as setEnabled left
            // them.
            if (isEnabled()) {
                BaseTable table = e.getTable();
                if (table.getSelectionCount() == 0) {
                    // Any table other than the choose from table is treated as the target table.
                    if (table == _chooseFrom) {
                        _add.setEnabled(false);
                    }
                    else {
                        _remove.setEnabled(false);
                    }
                }
                else {
                    if (table == _chooseFrom) {
                        _add.setEnabled(true);
                    }
                    else {
                        _remove.setEnabled(true);
                    }
                }
            }
        }

		@Override
		public void actionPerformed(BaseTableEvent e) {
		}

        /**
         * Relies on setAddRemoveControl having been called; the outer constructor does so right
         * after building the pane.
         */
        private void doAdd() {
            _ttc.doAdd();
        }

        private void doRemove() {
            _ttc.doRemove();
        }

        /**
         * Both buttons are disabled even when enabling; they come back on only at the next
         * selection change.
         */
        @Override
		public void setEnabled(boolean b) {
            super.setEnabled(b);
            _add.setEnabled(false);
            _remove.setEnabled(false);
        }
    }
    
    @Override
    protected void setAriaEditableProperties(boolean isDisabledProperty) {
    	// The ARIA value is the inverse of the flag: a disabled property yields "false".
    	String elementAttrValue = isDisabledProperty ? "false" : "true";
		setAriaPropertiesToTargetComponents("aria-disabled", elementAttrValue);
    }
}
