/*
 * Edits a list of attributes as a one-column table in which each row holds a single Attribute
 * value. Adding opens a tree dialog over the business object's attributes and appends the chosen
 * attribute as a new row unless the dialog is cancelled. Editing is hidden and unsupported, so
 * rows are only added or removed.
 */
package com.jalvolio.config.component;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.form.control.PopupTreeDialog;
import com.jalvolio.ui.misc.CollectionEditor;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.AttributeTree;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRow;

import java.util.ArrayList;
import java.util.List;

public class AttributeListEditor extends CollectionEditor
  {
    private BusinessObjectDefinition<? extends Persistent> _bod;
    /**
     * Passed to the add dialog; only the constructor taking a boolean changes it, after the
     * delegated constructor has run.
     */
    private boolean _shouldSetTopLevelAttribute = true;

    public AttributeListEditor(BusinessObjectDefinition<? extends Persistent> bod, Message columnName)
      {
        // A null attribute list is handed to the superclass as the initial contents.
        this(bod, columnName,null);
      }
    
    public AttributeListEditor(BusinessObjectDefinition<? extends Persistent> bod, Message columnName, boolean shouldSetTopLevelAttribute)
      {
        this(bod, columnName,null);
        this._shouldSetTopLevelAttribute = shouldSetTopLevelAttribute;
      }

    public AttributeListEditor(BusinessObjectDefinition<? extends Persistent> bod, Message columnName, List<Attribute> attributes)
      {
        super(createColumns(columnName), attributes);
        _bod = bod;

        // The edit action is hidden because doEdit only throws.
        setEditVisible(false);
      }

    private static ArrayList<Message> createColumns(Message columnName)
      {
        ArrayList<Message> columnNames;
        
        columnNames = new ArrayList<Message>();
        columnNames.add(columnName);
        
        return columnNames;
      }
    
    @Override
    protected Object createElement(BaseTable table, int row)
      {
        TableRow itr = table.getRow(row);
        
        // The element is the value in column 0, the Attribute placed there by createRow or doAdd.
        return itr.getValue(0);
      }

    @Override
    protected TableRow createRow(BaseTable table, Object element)
      {
        Attribute attribute;
        BaseTableRow row;
        
        // Anything that is not an Attribute is rejected; a null element also fails, because
        // instanceof is false for null and the message then calls getClass on it.
        if (!(element instanceof Attribute))
          {
            throw new RMRuntimeException("Expecting a Attribute, got a " + element.getClass().getName() + ", instead!");
          }

        attribute = (Attribute)element;
        row = new BaseTableRow(table);
        
        row.addValue(attribute);
        
        return row;
      }

    @Override
    protected void doAdd(final BaseTable table)
      {
        final PopupTreeDialog popupTreeDialog;
        AttributeTree tree;
        
        // The tree uses a child factory in DEFAULT selection mode, and the dialog offers only a
        // Cancel button besides the tree.
        tree = new AttributeTree(_bod, ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.DEFAULT));
        popupTreeDialog = new PopupTreeDialog(Message.ADD_ATTRIBUTE, Buttons.CANCEL, tree,null,_shouldSetTopLevelAttribute);
        popupTreeDialog.addListener(new DialogListener()
          {

            public void dialogClosed(BaseDialog dialog)
              {
                // A row is added only when the dialog closed without cancelling, holding the value
                // the tree dialog reports as selected.
                if (!dialog.isCanceled())
                  {
                    Attribute attribute = (Attribute)((PopupTreeDialog)dialog).getValueSelected();
                    
                    BaseTableRow row = new BaseTableRow(table);
                    row.addValue(attribute);

                    table.addRow(row);
                  }
              }
          });

        popupTreeDialog.setVisible(true);
      }

    @Override
    protected void doEdit(final BaseTable table, final int selectedRow)
      {
        // Always throws; setEditVisible(false) in the constructor hides the action that would
        // reach it.
        throw new UnsupportedOperationException();
      }
  }
