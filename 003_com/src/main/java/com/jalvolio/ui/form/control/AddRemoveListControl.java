/*
 * Builds a dual-list picker: a pane holds a choose-from list box, a column of add and remove arrow
 * buttons, and a target list box, and the control moves selected entries between the two boxes.
 * setControlValue fills the target from a List value by matching each value against the subclass's
 * getChooseFromItems, then refills the choose-from box with the choices not already added.
 * getControlValue reads the target back and turns SelectOption entries into their codes. doAdd and
 * doRemove rebuild both models and then notify registered listeners. When
 * ApplicationProperties.shouldListenToList() is true, each arrow is enabled only while its source
 * list has a selection.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.PagedObjectList;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.AddArrowButton;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.RemoveArrowButton;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseGrid;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseListBox;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.ListBox;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;
import nextapp.echo2.app.list.DefaultListModel;
import nextapp.echo2.app.list.ListSelectionModel;

public abstract class AddRemoveListControl extends FormControl  {
    private ListBox _chooseFrom;
    private ListBox _list;
    /**
     * The full choice list, cached from getChooseFromItems. It is fetched again on every
     * setControlValue and loaded lazily by getItemToAdd, where a null result becomes an empty
     * list.
     */
    private List _chooseFromItems;
    /**
     * Created on the first addActionListener call and null until then, which fireActionPerformed
     * allows for.
     */
    private List<BaseActionListener> _listeners;
    /**
     * When true, getItemToAdd drops values that match no choice; when false, unmatched values are
     * shown as they are.
     */
    private boolean _strict = false;


    protected AddRemoveListControl(Message label, boolean required,
            int height) {
        this(label, required, height, label);
    }

    protected AddRemoveListControl(
            Message label, boolean required, int height,
            Message accessibleLabel) {
        super(ControlType.ADD_REMOVE_TABLES,
                new AddRemoveListPane(height),
                label,
                required);

        // The pane is built before this object exists, so the back link is set further down. Until
        // then its arrow buttons have no control to call.
        AddRemoveListPane pane = (AddRemoveListPane)getControl();
        // Both hooks run inside this constructor, so a subclass override runs before that
        // subclass's own field initializers have run.
        Component chooseFromSouth = getChooseFromSouthComponent();
        Component listEast = getListEastComponent();

        if (listEast == null) {
            listEast = new BaseLabel(Message.BLANK);
        }

        // As the fourth child of the pane's three-column grid, this component starts a new row
        // beneath the choose-from box.
        if (chooseFromSouth != null) {
            GridLayoutData gld = new GridLayoutData();
            gld.setInsets(new Insets(0, 5, 0, 0));
            gld.setAlignment(BaseAlignment.WEST);
            chooseFromSouth.setLayoutData(gld);
            pane.add(chooseFromSouth);
        }

        if (listEast != null) {
            RowLayoutData rld = new RowLayoutData();
            rld.setAlignment(BaseAlignment.EAST);
            rld.setInsets(new Insets(5, 0, 0, 0));
            listEast.setLayoutData(rld);
            // The parent is the Row that wraps the target list, so this component sits to the
            // right of it.
            pane._list.getParent().add(listEast);
        }

        pane.setAddRemoveListControl(this);
        // These fields are assigned only here, after super(...) returns; anything the superclass
        // calls during construction sees them as null.
        _chooseFrom = pane._chooseFrom;
        _list = pane._list;

        // The same label goes on both boxes. A null or BLANK label leaves both boxes without an
        // aria-label.
        if (accessibleLabel != null
                && !accessibleLabel.equals(Message.BLANK)) {
            applyAccessibleLabel(accessibleLabel);
        }
    }

    private void applyAccessibleLabel(Message label) {
        _chooseFrom.setElementAttribute("aria-label",
                label.getTranslatedText());
        _list.setElementAttribute("aria-label",
                label.getTranslatedText());
    }

    protected void setStrict(boolean strict) {
        _strict = strict;
    }

    protected Component getChooseFromSouthComponent() {
        return null;
    }

    protected Component getListEastComponent() {
        return null;
    }

    /**
     * Reads from the pane rather than the cached fields, so it also works before the constructor
     * has cached them.
     */
    protected ListBox getChooseFrom() {
        return ((AddRemoveListPane)getControl())._chooseFrom;
    }

    protected ListBox getList() {
        return ((AddRemoveListPane)getControl())._list;
    }

    protected void setAddEnabled(boolean enabled) {
        ((AddRemoveListPane)getControl())._add.setEnabled(enabled);
    }

    @Override
    protected Component createViewModeComponent() {
        return super.createViewModeComponent();
    }

    @Override
    protected void updateViewModeLabel() {
        super.updateViewModeLabel();
        // Rebuilds the target box from the last value set, using the same getItemToAdd matching as
        // setControlValue. Unlike setControlValue, it leaves the choose-from box unchanged.
        Object value = getLastValueSet();

        if (_list == null) {
            // The list widget has not been set up yet
            return;
        }

        DefaultListModel model = (DefaultListModel)_list.getModel();
        model.removeAll();

        if (value != null) {
            if (!(value instanceof List)) {
                throw new RMRuntimeException("Expected a List, got a " + getLastValueSet().getClass().getName());
            }

            List items = (List)value;

            for (Object item : items) {
                Object itemToAdd = getItemToAdd(item);

                // A null result means strict matching found no choice, so the value is skipped.
                if (itemToAdd != null) {
                    model.add(itemToAdd);
                }
            }
        }
    }

    @Override
    public void setMode(FormMode mode) {
        super.setMode(mode);
    }

    @Override
    public void setEditable(boolean editable) {
        // Disabling the pane also makes its selection handler ignore list events.
        super.setEditable(editable);
        ((AddRemoveListPane)getControl()).setEnabled(editable);
    }

    protected abstract List getChooseFromItems();

    /**
     * Rebuilds the choose-from box as the cached choices minus those already in the target,
     * keeping the cached order; it does nothing when no choices are loaded. Example: choices [A,
     * B, C] with target [B] leave [A, C].
     */
    private void resetChooseFromItems() {
        if (_chooseFromItems != null) {
            List currentChoices = new ArrayList();
            DefaultListModel listModel = (DefaultListModel)_list.getModel();

            for (Object item : _chooseFromItems) {
                if (!isAdded(listModel, item)) {
                    currentChoices.add(item);
                }
            }

            DefaultListModel chooseFromModel = (DefaultListModel)_chooseFrom.getModel();
            chooseFromModel.removeAll();

            for (Object choice : currentChoices) {
                chooseFromModel.add(choice);
            }
        }
    }

    /**
     * Compares with indexOf, so the equality of the list entries decides the match.
     */
    protected boolean isAdded(DefaultListModel listModel, Object chooseFromItem) {
        return listModel.indexOf(chooseFromItem) != -1;
    }

    @Override
    public void setControlValue(Object value) {
        // The value and, below, the fetched choice list are both rejected if they are a
        // PagedObjectList.
        if (value instanceof PagedObjectList) {
        	     throw new IllegalArgumentException("PagedList is not supported yet by AddRemoveListControl!");
        }

        DefaultListModel model = (DefaultListModel)_list.getModel();
        model.removeAll();

        // Choices are fetched again on every call, so a changed source shows up each time a value
        // is set.
        _chooseFromItems = getChooseFromItems();

        if (_chooseFromItems instanceof PagedObjectList) {
        	     throw new IllegalArgumentException("PagedList is not supported yet by AddRemoveListControl!");
        }
        
        if (value != null) {
            if (!(value instanceof List)) {
                throw new IllegalArgumentException();
            }

            List list = (List)value;

            for (Object item : list) {
                Object itemToAdd = getItemToAdd(item);

                if (itemToAdd != null) {
                    model.add(itemToAdd);
                }
            }
        }

        // Must run after the target is filled, since it leaves out exactly the entries now in the
        // target.
        resetChooseFromItems();
    }

    /**
     * Maps one value to the entry to show. Example: if a SelectOption with code 7 is among the
     * choices, the value 7 or "7" returns that option. With _strict set, a plain choice equal to
     * the value returns the value, and no match returns null. Without _strict, an unmatched value
     * comes back unchanged.
     */
    private Object getItemToAdd(Object item) {
        if (_chooseFromItems == null) {
            _chooseFromItems = getChooseFromItems();

            if (_chooseFromItems == null) {
                _chooseFromItems = new ArrayList();
            }
        }

        // SelectOption entries are matched by the string form of their code
        String stringItem = item.toString();

        for (Object chooseFromItem : _chooseFromItems) {
            if (chooseFromItem instanceof SelectOption) {
                if (((SelectOption)chooseFromItem).getCode().toString().equals(stringItem)) {
                    return chooseFromItem;
                }
            }
            else if (_strict && chooseFromItem.equals(item)) {
                return item;
            }
        }

        if (_strict) {
            // No match in the final lookup
            return null;
        }

        return item;
    }

    @Override
    protected Object getControlValue() {
        // Reverses getItemToAdd: a target holding the option for code 7 yields [7], and other
        // entries pass through. The result follows the order of the target box.
        List selectedItems = new ArrayList();
        DefaultListModel model = (DefaultListModel)_list.getModel();
        int numItems = model.size();

        for (int i = 0; i < numItems; ++i) {
            Object item = model.get(i);
            Object value = item;

            if (item instanceof SelectOption) {
                value = ((SelectOption)item).getCode();
            }

            selectedItems.add(value);
        }

        return selectedItems;
    }

    public void setWidth(Extent width) {
        // Ignored; the list boxes have fixed widths
    }    
    public Extent getWidth() {
        return null;
    }

    /**
     * Appends every selected choose-from entry to the target, in index order. The kept entries are
     * collected and the model is rebuilt afterwards, so nothing is removed while isSelectedIndex
     * is still reading the original indices. Example: [A, B, C] with B selected leaves [A, C] and
     * appends B to the target.
     */
    protected void doAdd() {
        DefaultListModel chooseFromModel = (DefaultListModel)_chooseFrom.getModel();
        DefaultListModel listModel = (DefaultListModel)_list.getModel();
        List newChooseFromItems = new ArrayList();
        int numItems = chooseFromModel.size();

        for (int i = 0; i < numItems; ++i) {
            if (_chooseFrom.isSelectedIndex(i)) {
                listModel.add(chooseFromModel.get(i));
            } else {
                newChooseFromItems.add(chooseFromModel.get(i));
            }
        }

        chooseFromModel.removeAll();

        for (Object item : newChooseFromItems) {
            chooseFromModel.add(item);
        }

        // Clears the selection so it does not point at entries that have moved.
        _chooseFrom.getSelectionModel().clearSelection();
        fireActionPerformed();
    }

    /**
     * Mirrors doAdd: selected target entries are appended to the end of the choose-from box, not
     * put back where they were before.
     */
    protected void doRemove() {
        DefaultListModel chooseFromModel = (DefaultListModel)_chooseFrom.getModel();
        DefaultListModel listModel = (DefaultListModel)_list.getModel();
        List newItems = new ArrayList();
        int numItems = listModel.size();

        for (int i = 0; i < numItems; ++i) {
            if (_list.isSelectedIndex(i)) {
                chooseFromModel.add(listModel.get(i));
            } else {
                newItems.add(listModel.get(i));
            }
        }

        listModel.removeAll();

        for (Object item : newItems) {
            listModel.add(item);
        }

        _list.getSelectionModel().clearSelection();
        fireActionPerformed();
    }

    /**
     * These identity defaults can be overridden by subclasses to convert between choose-from
     * objects and target objects.
     */
    protected Persistent toTableObject(Persistent chooseFromObject) {
        return chooseFromObject;
    }

    protected Persistent toChooseFromObject(Persistent tableObject) {
        return tableObject;
    }

    /**
     * A listener that is already registered is not added a second time.
     */
    public void addActionListener(BaseActionListener listener) {
        if (_listeners == null) {
            _listeners = new ArrayList();
        }

        if (!_listeners.contains(listener)) {
            _listeners.add(listener);
        }
    }

    public void removeActionListener(BaseActionListener listener) {
        if (_listeners != null) {
            _listeners.remove(listener);
        }
    }

    /**
     * Does nothing until a listener is registered. Each listener receives the same event, whose
     * source is this control.
     */
    protected void fireActionPerformed() {
        if (_listeners != null && !_listeners.isEmpty()) {
            ActionEvent e = new ActionEvent(this, "actionPerformed");

            for (BaseActionListener listener : _listeners) {
                listener.actionPerformed(e);
            }
        }
    }

    /**
     * A three-cell grid holding the choose-from box, the button column and a Row around the target
     * box. It forwards arrow clicks to the owning control and, in listen mode, switches the arrows
     * on and off from list selection events.
     */
    private static class AddRemoveListPane
            extends BaseGrid implements BaseActionListener {
        private Column _addRemoveCol;
        private ListBox _chooseFrom = new BaseListBox();
        private ListBox _list;
        private final BaseButton _add;
        private final BaseButton _remove;
        private AddRemoveListControl _listControl;

        private AddRemoveListPane(int height) {
            super(3);
            _chooseFrom.setFont(BaseFont.DEFAULT);
            _list = new BaseListBox();
            _list.setFont(BaseFont.DEFAULT);
            _chooseFrom.setSelectionMode(ListSelectionModel.MULTIPLE_SELECTION);
            _list.setSelectionMode(ListSelectionModel.MULTIPLE_SELECTION);
            setWidth(new Extent(99, Extent.PERCENT));
            // Column 1 is the narrow middle column that holds the arrow buttons.
            setColumnWidth(1, new Extent(30));
            _chooseFrom.setHeight(new Extent(height));
            _chooseFrom.setWidth(new Extent(300));

            add(_chooseFrom);
            _addRemoveCol = new Column();
            _add = new AddArrowButton();

            // Outside listen mode the arrows start enabled; in listen mode they are set by the
            // selection calls further down.
            if (!ApplicationProperties.shouldListenToList()) {
                _add.setEnabled(true);
            }

            // Clicks go through the pane's doAdd to _listControl, so setAddRemoveListControl must
            // have run before the first click.
            _add.addActionListener(new BaseActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doAdd();
                }
            });
            _addRemoveCol.add(_add);

            _remove = new RemoveArrowButton();

            if (!ApplicationProperties.shouldListenToList()) {
                _remove.setEnabled(true);
            }

            ColumnLayoutData cld = new ColumnLayoutData();
            cld.setInsets(new Insets(0, 10, 0, 0));
            _remove.setLayoutData(cld);
            _remove.addActionListener(new BaseActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doRemove();
                }
            });
            _addRemoveCol.add(_remove);
            GridLayoutData gld = new GridLayoutData();
            gld.setAlignment(BaseAlignment.CENTERED);
            gld.setInsets(new Insets(10, 0, 10, 0));
            _addRemoveCol.setLayoutData(gld);
            add(_addRemoveCol);
            _list.setHeight(new Extent(height));
            _list.setWidth(new Extent(300));
            Row row = new Row();
            RowLayoutData rld = new RowLayoutData();
            rld.setWidth(new Extent(99, Extent.PERCENT));
            _list.setLayoutData(rld);
            row.add(_list);
            add(row);

            // Both lists start with no selection, so these calls turn both arrows off while the
            // pane is enabled.
            if (ApplicationProperties.shouldListenToList()) {
                actionPerformed(new ActionEvent(_chooseFrom, "actionPerformed"));
                actionPerformed(new ActionEvent(_list, "actionPerformed"));
            }

            _chooseFrom.setEnabled(true);

            if (ApplicationProperties.shouldListenToList()) {
                _chooseFrom.addActionListener(this);
                _list.addActionListener(this);
            }
        }

        private void setAddRemoveListControl(AddRemoveListControl listControl) {
            _listControl = listControl;
        }

        private void doAdd() {
            _listControl.doAdd();
        }

        private void doRemove() {
            _listControl.doRemove();
        }

        /**
         * In listen mode, enabling the pane still leaves both arrows off; they come back only
         * through a selection event on their list.
         */
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);

            if (ApplicationProperties.shouldListenToList()) {
                _add.setEnabled(false);
                _remove.setEnabled(false);
            } else {
                _add.setEnabled(enabled);
                _remove.setEnabled(enabled);
            }
        }

        /**
         * Turns the add arrow on exactly when the choose-from box has a selection, and the remove
         * arrow exactly when the other box does; any source other than _chooseFrom counts as the
         * target.
         */
        public void actionPerformed(ActionEvent e) {
            if (!isEnabled()) {
                return;
            }

            ListBox list = (ListBox)e.getSource();

            if (list.getSelectionModel().isSelectionEmpty()) {
                if (list == _chooseFrom) {
                    _add.setEnabled(false);
                } else {
                    _remove.setEnabled(false);
                }
            } else {
                if (list == _chooseFrom) {
                    _add.setEnabled(true);
                } else {
                    _remove.setEnabled(true);
                }
            }
        }
    }
}
