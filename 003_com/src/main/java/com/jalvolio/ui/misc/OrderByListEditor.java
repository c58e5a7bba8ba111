package com.jalvolio.ui.misc;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.ControlGrid;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.expression.AttributeControl;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.table.TableRowInterval;

import java.util.ArrayList;
import java.util.List;

/**
 * CollectionEditor for editing lists of OrderBys.
 */
public class OrderByListEditor
    extends CollectionEditor
{
    private BusinessObjectDefinition<? extends Persistent> _bod;
    private List<OrderBy> _orderByList = new ArrayList<OrderBy>();

    /**
     * Creates a new OrderByListEditor.
     * <p>
     * @param bod BusinessObjectDefinition for attributes.
     *
     */
    public OrderByListEditor(final BusinessObjectDefinition<? extends Persistent> bod)
    {
        this(bod, null);
    }

    /**
     * Creates a new OrderByListEditor.
     * <p>
     * @param bod BusinessObjectDefinition for attributes.
     * @param orderByValues initial values.
     *
     */
    public OrderByListEditor(final BusinessObjectDefinition<? extends Persistent> bod, final List<OrderBy> orderByValues)
    {
        super(createColumns(), orderByValues);
        // The editor keeps the caller's list and mutates it on add and remove, so the caller sees
        // those changes; null is allowed and replaced on first add.
        _orderByList = orderByValues;
        _bod = bod;
    }

    /**
     * Column order is fixed: index 0 holds the Attribute and index 1 the SortDirection, and
     * createElement, createRow and doRemove read values by these indexes.
     */
    private static final List<Message> createColumns()
    {
        ArrayList<Message> columns = new ArrayList<Message>();
        columns.add(Message.ATTRIBUTE);
        columns.add(Message.DIRECTION);
        return columns;
    }

    protected Object createElement(BaseTable table,
                                   int row)
    {
        TableRow tableRow = table.getRow(row);
        return new OrderBy((Attribute) tableRow.getValue(0),
                           (SortDirection) tableRow.getValue(1));
    }

    protected TableRow createRow(BaseTable table,
                                 Object element)
    {
        if (element instanceof OrderBy == false)
        {
            // Any element that is not an OrderBy is rejected; a null element would throw
            // NullPointerException here while building the message.
            throw new RMRuntimeException("Expecting a OrderBy, got a " + element.getClass().getName() + ", instead!");
        }
        OrderBy ob = (OrderBy) element;

        BaseTableRow row = new BaseTableRow(table);
        row.addValue(ob.getAttribute());
        row.addValue(ob.getDirection());

        return row;
    }

    protected void doAdd(BaseTable table)
    {
        // Passing null seeds an empty attribute and ASCENDING direction.
        final OrderByControlGrid ctrl = new OrderByControlGrid(_bod, null);
        final OrderByPromptDialog prompt = new OrderByPromptDialog(Message.ADD_ORDERING, ctrl, Message.ADD_ORDERING, Buttons.OK_CANCEL);
        prompt.setWidth(400);
        prompt.setHeight(200);
        prompt.addListener(new DialogListener()
        {
            public void dialogClosed(BaseDialog dialog)
            {
                Attribute attribute = ctrl.getAttribute();
                // Cancel or no attribute leaves both list and table untouched; doOK already blocks
                // OK without an attribute.
                if (!dialog.isCanceled() && attribute != null)
                {
                    SortDirection direction = ctrl.getDirection();

                    OrderBy orderBy = new OrderBy(attribute, direction);

                    // modify orderby list/table row
                    if (_orderByList == null)
                    {
                        // Created lazily because the two-argument constructor may receive null.
                        _orderByList = new ArrayList<OrderBy>();
                    }
                    _orderByList.add(orderBy);
                    // List and table are appended together so row positions stay aligned with list
                    // order.
                    table.addRow(createRow(table, orderBy));
                }
            }
        });
        prompt.setVisible(true);
    }

    /**
     * Non-Static class of PromptDialog to handle with OK button.
     */
    private class OrderByPromptDialog
        extends PromptDialog
    {
        OrderByControlGrid _component;
        
        /* private Constructor*/
        private OrderByPromptDialog(Message title, OrderByControlGrid component, Message label, Buttons buttons)
        {
            super(title, component, label, buttons);
            _component = component;
        }

        /*
         * overrides doOK().
         */
        @Override
        public void doOK()
        {
            // get the attributes and OrderByList; attribute should be unique
            Attribute attribute = _component.getAttribute();
            // The user has not selected any attribute. show an error
            if (attribute == null)
            {
                // Returning without super.doOK keeps the dialog open so the user can correct the
                // choice.
                new MessageDialog(Message.ERROR, Message.PLEASE_SELECT_AN_ATTRIBUTE_TO_ORDER_BY, Buttons.OK).setVisible(true);
                return;
            }
            
            // Verify if the attribute exists in the _orderByList.
            // Take action based on returned result.
            // Yes - error message to user. No - call doOK()
            if(orderListContains(attribute))
            {
                (new MessageDialog(Message.DUPLICATE_ATTRIBUTE,
                                   Message.IS_ALREADY_SELECTED.args(attribute.toString()), Buttons.OK)).setVisible(true);
                return;
            }

            // if the selected attribute is not sortable, display an error message and do not
            // close the dialog.
            if (!attribute.isSortable())
            {
                (new MessageDialog(Message.ERROR, MessageAdministration.SELECTED_ATTRIBUTE_IS_NOT_SUPPORTED_FOR_SORTING, Buttons.OK)).setVisible(true);
                return;
            }
            
            // Reached only for a non-null, unused and sortable attribute.
            super.doOK();
        }
    }
    
    /*
     * Verify if the delAttribute exists in the _orderByList.
     * Yes - return true; No - return false;
     */
    private boolean orderListContains(Attribute delAttribute)
    {
        if(getOrderByForAttribute(delAttribute) != null)
        {
            return true;
        }
        return false;
    }
    
    protected void doRemove(BaseTable table,
                            List<TableRowInterval> selectionIntervals)
    {
        // foreach selection interval
        for (TableRowInterval interval : selectionIntervals)
        {
            int from = interval.getFirstRow();
            int to = interval.getLastRow();
            for (int i = from; i <= to; ++i)
            {
                TableRow row = table.getRow(i);
                // Column 0 holds the Attribute, which identifies the OrderBy because attributes
                // are unique in the list.
                Attribute attribute = (Attribute) row.getValue(0);

                // remove current OrderBy from the order-by list
                OrderBy orderBy = getOrderByForAttribute(attribute);
                // A null check is enough here: a match implies the list is non-null.
                if (orderBy != null)
                {
                    _orderByList.remove(orderBy);
                }
            }
        }

        // calling super.doRemove() to update the table.
        super.doRemove(table, selectionIntervals);
    }
    
    /*
     * Search for the existance of the passed in attribute in _orderByList
     * Yes - return the OrderBY object; No - return null.
     */
    private OrderBy getOrderByForAttribute(Attribute attribute)
    {
        if (_orderByList != null)
        {
            for (OrderBy orderBy : _orderByList)
            {
                // Matches by Attribute equality alone, ignoring direction.
                if (orderBy.getAttribute().equals(attribute))
                {
                    return orderBy;
                }
            }
        }
        return null;
    }
    
    /**
     * Editing uses a plain PromptDialog, so none of the duplicate or sortability checks in doOK
     * apply; the matching entry in _orderByList is replaced along with the table row.
     */
    protected void doEdit(BaseTable table,
                          int row)
    {
        // get current OrderBy from table
        OrderBy ob = (OrderBy) createElement(table, row);

        // create/show a prompt dialog w/ seeded values
        final OrderByControlGrid ctrl = new OrderByControlGrid(_bod, ob);
        PromptDialog prompt = new PromptDialog(Message.EDIT_ORDERING, ctrl, Message.EDIT_ORDERING, Buttons.OK_CANCEL);
        prompt.setWidth(400);
        prompt.setHeight(200);
        prompt.addListener(new DialogListener()
        {
            public void dialogClosed(BaseDialog dialog)
            {
                Attribute attribute = ctrl.getAttribute();
                if (!dialog.isCanceled() && attribute != null)
                {
                    SortDirection direction = ctrl.getDirection();
                    // Writes to the currently selected row, not the row argument; the two are
                    // expected to be the same.
                    table.setValueAt(table.getSelectedRow(), table.getAttribute(0), attribute);
                    table.setValueAt(table.getSelectedRow(), table.getAttribute(1), direction);
                    OrderBy old = getOrderByForAttribute(ob.getAttribute());
                    if (old != null)
                    {
                        _orderByList.set(_orderByList.indexOf(old), new OrderBy(attribute, direction));
                    }
                }
            }
        });
        prompt.setVisible(true);
    }

    /**
     * Component contining controls for editing a OrderBy.
     */
    private static final class OrderByControlGrid
        extends ControlGrid
    {
        private AttributeControl _attribute;
        private SelectControl _direction;

        /**
         * Constructs an instance of OrderByControlGrid.
         *
         * @param bod BusinessObjectDefinition for attributes.
         * @param ob OrderBy
         */
        private OrderByControlGrid(final BusinessObjectDefinition<? extends Persistent> bod,
                                   final OrderBy ob)
        {
            // One column, so the attribute and direction controls stack vertically.
            super(1, BaseAlignment.WEST);

            _attribute = new AttributeControl(bod, AttributeSelectionMode.NON_COLLECTIONS);
            _attribute.setRequired(true);
            _attribute.setMode(FormMode.EDIT);
            addControl(_attribute);

            _direction = new SelectControl(Message.DIRECTION, true);
            // No null option, so the direction always has a value once seeded.
            _direction.setDisplayNullOption(false);
            _direction.addOption(SortDirection.ASCENDING);
            _direction.addOption(SortDirection.DESCENDING);
            _direction.setMode(FormMode.EDIT);
            addControl(_direction);

            if (ob != null)
            {
                _attribute.setValue(ob.getAttribute());
                _direction.setValue(ob.getDirection());
            }
            else
            {
                // New orderings default to ascending.
                _direction.setValue(SortDirection.ASCENDING);
            }
        }

        private Attribute getAttribute()
        {
            return (Attribute) _attribute.getValue();
        }

        private SortDirection getDirection()
        {
            return (SortDirection) _direction.getValue();
        }
    }
}
