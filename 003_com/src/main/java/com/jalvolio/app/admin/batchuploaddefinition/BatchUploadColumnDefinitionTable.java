/*
 * Edits the column definitions of a batch upload definition in a four-column table: label, usage,
 * attribute name and default value. A custom cell provider replaces the attribute-name cell. In
 * form-edit mode that cell is an AttributeControl built from the business object and processor
 * chosen on the owning form. In form-view mode it is a label showing the resolved attribute.
 * setBatchUploadDefinitionForm must be called before addRow or cell creation, because both read
 * the object class name from that form. A reorder button validates and applies pending edits, then
 * opens a dialog listing every row.
 */
package com.jalvolio.app.admin.batchuploaddefinition;

import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.batch.BatchProcessorManager;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.PopupCollectionDialog;
import com.jalvolio.ui.misc.ReorderColumnsEditor;
import com.jalvolio.ui.misc.expression.AttributeControl;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.InternalTable;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.table.cell.BaseLabelCell;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;

import java.util.ArrayList;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Table of column definitions used when editing a batch upload definition.
 */
public class BatchUploadColumnDefinitionTable extends BaseTable {
    /**
     * Owning form that supplies the object class name and processor class name. It stays null
     * until the setter is called, yet addRow and the attribute cells dereference it.
     */
    private BatchUploadDefinitionForm _batchUploadDefinitionForm;

   /**
    * Basic constructor.
    *
    */
   public BatchUploadColumnDefinitionTable()
   {
      super(BatchUploadColumnDefinition.DEFINITION);

      addColumn(BatchUploadColumnDefinition.COLUMN_LABEL);
      addColumn(BatchUploadColumnDefinition.COLUMN_USAGE);
      addColumn(BatchUploadColumnDefinition.ATTRIBUTE_NAME);
      addColumn(BatchUploadColumnDefinition.DEFAULT_VALUE);

      final BaseButton reorderColumns = new BaseButton(Message.REORDER_COLUMNS.append("..."));
      reorderColumns.setIconName("reorder-columns");
      reorderColumns.addActionListener(new BaseActionListener() {
         public void actionPerformed(final ActionEvent e) {
            doReorderColumns();
         }
      });
      addDataAction(reorderColumns);

      setCellProvider(new MyTableCellProvider(this));
   }

   /**
    * Reorder columns.
    */
   private void doReorderColumns() {
      try
      {
         // A validation failure is shown as a message and stops here, before applyChanges, so
         // invalid edits are never applied.
         validateControls();
      }
      catch (final ValidationException e)
      {
         new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
         return;
      }

      // Applying changes first means the row objects passed to the editor reflect what is
      // currently in the controls.
      applyChanges();

      final ArrayList<Message> columns = new ArrayList<Message>();
      final ArrayList<Object> values = new ArrayList<Object>();
      columns.add(MessageAdministration.COLUMN_DEFINITION);

      // Every row, counted by getTotalRowCount, contributes one value under the single
      // column-definition header.
      for (int i = 0; i < getTotalRowCount(); i++)
         {
            values.add(getObject(i));
         }

      final ReorderColumnsEditor editor = new ReorderColumnsEditor(columns, values, this);

      final PopupCollectionDialog dialog = new PopupCollectionDialog(
            Message.REORDER_BATCH_UPLOAD_COLUMNS, 500, 300, editor);
      dialog.setVisible(true);
    }

   @Override
   public void addRow(final TableRow row)
   {
      // a business object must be chosen before columns can be added
      if (_batchUploadDefinitionForm.getControl(BatchUploadDefinition.OBJECT_CLASS_NAME).getValue() == null)
      {
         new MessageDialog(Message.ERROR, Message.PLEASE_SELECT_THE_BUSINESS_OBJECT_TO_UPLOAD_DATA_FOR, Buttons.OK)
               .setVisible(true);
         return;
      }
      super.addRow(row);
   }

   /**
    * Custom cell provider that uses dynamic attribute controls to obtain a value for the ATTRIBUTE_NAME column.
    */
   private final class MyTableCellProvider extends DefaultTableCellProvider
   {
      private MyTableCellProvider(final BaseTable table) {
         super(table);
      }

      @Override
      public Component createTableCell(final BaseTable fieldTable, final int row, final Attribute column) {
         Component cell = null;
         if (column == BatchUploadColumnDefinition.ATTRIBUTE_NAME && fieldTable.getMode() == TableMode.FORM_EDIT)
         {
            // Each row caches its attribute control in its controls map, so the control is built
            // only on the first call for that row and reused afterwards.
            cell = (AttributeControl) ((ObjectTableRow) fieldTable.getRow(row)).getControlsByAttribute().get(
                  BatchUploadColumnDefinition.ATTRIBUTE_NAME);
            if (cell == null)
            {
               final BatchUploadDefinitionForm batchForm = ((BatchUploadColumnDefinitionTable) fieldTable)
                     .getBatchUploadDefinitionForm();
               final String objClassName = (String) batchForm.getControl(BatchUploadDefinition.OBJECT_CLASS_NAME)
                     .getValue();
               final String processorClassName = batchForm.getBatchDefinitionProcessorControlValue();

               // BATCH_UPLOAD is the fallback. If the processor lookup throws, an error dialog is
               // shown and null is returned. In that case updateMyTableCell is skipped and nothing
               // is cached, so the next call tries again.
               AttributeSelectionMode mode = AttributeSelectionMode.BATCH_UPLOAD;
               try
               {
                  // get an instance of the processor
                  final BatchProcessor processor = BatchProcessorManager.getInstance().getProcessor(processorClassName);
                  mode = processor.getAttributeSelectionMode();
               }
               catch (final RMException e)
               {
                  new ErrorDialog(e).setVisible(true);
                  return cell;
               }
               // A processor may return no selection mode, in which case the BATCH_UPLOAD default
               // is restored.
               if (mode == null)
               {
                  mode = AttributeSelectionMode.BATCH_UPLOAD;
               }

               // Use an attribute control for the batch attribute column
               cell = new AttributeControl(BusinessObjectDefinition.getInstance(objClassName), ComponentFactory
                     .getInstance().createAttributeTreeNodeChildFactory(mode));
               final Persistent object = fieldTable.getObject(row);
               // get the stored attribute name of the row's object
               Object attributeObject = object.getValue(column);
               // The row stores the attribute as a name. If resolving it throws, the error is
               // shown and the control is given the unresolved stored value instead.
               if (attributeObject != null)
               {
                  try
                  {
                     final BusinessObjectDefinition def = BusinessObjectDefinition.getInstance(objClassName);
                     // resolve the stored name to its attribute so the control can display it
                     attributeObject = def.getAttribute(attributeObject.toString());
                  }
                  catch (final Exception e)
                  {
                     new ErrorDialog(e).setVisible(true);
                  }
               }
               ((AttributeControl) cell).setValue(attributeObject);
               ((ObjectTableRow) fieldTable.getRow(row)).getControlsByAttribute().put(BatchUploadColumnDefinition.ATTRIBUTE_NAME, cell);
            }
         }
         else if (column == BatchUploadColumnDefinition.ATTRIBUTE_NAME && fieldTable.getMode() == TableMode.FORM_VIEW)
         {
            final String objClassName = (String) ((BatchUploadColumnDefinitionTable) fieldTable).getBatchUploadDefinitionForm()
                  .getControl(BatchUploadDefinition.OBJECT_CLASS_NAME).getValue();

            // Unlike edit mode, view mode builds a fresh label on every call and overwrites the
            // cached entry for the row.
            final Persistent object = fieldTable.getObject(row);
            // get the stored attribute name of the row's object
            Object attributeObject = object.getValue(column);
            // The label shows Message.NONE when the row has no stored attribute.
            cell = new BaseLabelCell(Message.NONE);
            if (attributeObject != null)
            {
               // resolve the stored name to its attribute so it can be displayed
               attributeObject = BusinessObjectDefinition.getInstance(objClassName).getAttribute(
                     attributeObject.toString());
               // An AttributePath is displayed by its full display name; any other resolved
               // attribute is shown through its toString text.
               if (attributeObject instanceof AttributePath)
               {
                  final AttributePath attr = (AttributePath) attributeObject;
                  ((BaseLabel) cell).setText(attr.getFullNameDisplay());
               }
               else
               {
                  ((BaseLabel) cell).setText(new Message(attributeObject.toString()));
               }
            }

            ((ObjectTableRow) fieldTable.getRow(row)).getControlsByAttribute().put(BatchUploadColumnDefinition.ATTRIBUTE_NAME, cell);
         }
         else
         {
            // Every column other than the attribute name, and any mode other than form edit or
            // view, uses the default cell.
            cell = super.createTableCell(fieldTable, row, column);
         }
         // The hook receives the cell from every branch; only the early return on a processor
         // error bypasses it.
         updateMyTableCell(cell, fieldTable, row, column);
         return cell;
      }
   }

   /**
    * Called with each created cell before it is returned, so subclasses can adjust it.
    */
   protected void updateMyTableCell(final Component cell, final BaseTable fieldTable, final int row, final Attribute column) {
      // hook for subclasses; does nothing by default
   }

	public void setBatchUploadDefinitionForm(final BatchUploadDefinitionForm batchUploadDefinitionForm) {
		_batchUploadDefinitionForm = batchUploadDefinitionForm;
	}

	public BatchUploadDefinitionForm getBatchUploadDefinitionForm() {
		return _batchUploadDefinitionForm;
	}

	@Override
	protected InternalTable rebuildInternalTable() {
		// Row selection and rollover highlighting are switched off each time the internal table is
		// rebuilt.
		final InternalTable internalTable = super.rebuildInternalTable();
		internalTable.setSelectionEnabled(false);
		internalTable.setRolloverEnabled(false);
		return internalTable;
	}
}
