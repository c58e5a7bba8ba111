/*
 * Builds the editor for a business-process step that assigns values to process variables, and
 * writes the edited assignments back to the step. The outer editor embeds a one-column table of
 * assignments. Adding or editing a row opens a prompt dialog whose content container offers a
 * target attribute, an operation (set, add, remove, remove all) and a source, either a literal
 * value or another variable. The dialog validates the choice before it closes. The table's
 * listener then builds or mutates a VariableAssignmentFromValue and refreshes its description. The
 * static helpers at the end detect attributes whose type is an association table, so the value
 * control and the type check use the attribute on the far side of the link.
 */
package com.jalvolio.ui.bpm.editor;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.bpm.step.NextStep;
import com.jalvolio.bpm.step.SetVariableStep;
import com.jalvolio.bpm.step.VariableAssignment;
import com.jalvolio.bpm.step.VariableAssignmentFromValue;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButtonGroup;
import com.jalvolio.ui.button.BaseRadioButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.ControlLabel;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.CollectionEditor;
import com.jalvolio.ui.misc.expression.AttributeControl;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.util.ComponentUtil;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * Shows the step's assignments in an embedded table and copies the edited list back to the step
 * when applyEditorChanges runs.
 */
public class SetVariableStepEditor extends StepEditor
{
   /**
    * Field initializers run after the StepEditor constructor returns and before this constructor's
    * body, so the factory can already call getStep(); an overriding factory runs before the
    * subclass's own fields are initialized.
    */
   private VariableAssignmentCollectionEditor _editor = createVariableAssignmentCollectionEditor();

   /**
    * Package-private entry point that uses the default SET_VARIABLES title.
    */
   SetVariableStepEditor(NextStep nextStep)
   {
      this(nextStep, MessageAdministration.SET_VARIABLES);
   }

   /**
    * Protected so subclasses can reuse the table layout under their own title.
    */
   protected SetVariableStepEditor(NextStep nextStep, Message title)
   {
      super(nextStep, title);
      ColumnLayoutData cld = new ColumnLayoutData();
      // Echo2 Insets take left, top, right, bottom, so this only adds 15 pixels above the table.
      cld.setInsets(new Insets(0, 15, 0, 0));
      _editor.setLayoutData(cld);
      add(_editor);
   }

   /**
    * Overridable hook used by the field initializer; it must return an editor bound to the step
    * that was passed to the constructor.
    */
   protected VariableAssignmentCollectionEditor createVariableAssignmentCollectionEditor()
   {
      return new VariableAssignmentCollectionEditor((SetVariableStep)getStep());
   }

   /**
    * Copies the table contents into the step and regenerates every assignment's description from
    * the process's effective definition.
    */
   protected void applyEditorChanges()
   {
      SetVariableStep step = (SetVariableStep)getStep();
      // Pending table edits are flushed first, so getValue returns the current elements.
      _editor.applyChanges();

      ArrayList<VariableAssignment> assignments = (ArrayList<VariableAssignment>)_editor.getValue();
      if (assignments == null)
      {
         // An empty table yields null here; the step then receives an empty list rather than null.
         assignments = new ArrayList();
      }
      else
      {
         BusinessProcess process = step.getBusinessProcess();
         BusinessObjectDefinition<? extends Persistent> bod = process.getEffectiveDefinition();

         for (VariableAssignment assignment : assignments)
         {
            // Descriptions are rebuilt for every element, including unchanged ones, so each
            // reflects the current effective definition.
            assignment.setDescription(assignment.createDescription(process, bod));
         }
      }

      step.setAssignments(assignments);
   }

   /**
    * Table editor for assignments. It keeps the process and its effective definition from
    * construction time; the dialogs use the process and the descriptions use both. The add and
    * edit dialog titles both default to UPDATE_VARIABLE.
    */
   static final class VariableAssignmentCollectionEditor extends CollectionEditor
   {
      private BusinessProcess _businessProcess;
      private BusinessObjectDefinition<? extends Persistent> _bod;
      private Message _addTitle;
      private Message _editTitle;

      private VariableAssignmentCollectionEditor(SetVariableStep step)
      {
         // The step's current assignments become the initial rows, each row built through
         // createRow.
         super(createColumns(), step.getAssignments());
         _businessProcess = step.getBusinessProcess();
         _bod = _businessProcess.getEffectiveDefinition();
         _addTitle = MessageAdministration.UPDATE_VARIABLE;
         _editTitle = MessageAdministration.UPDATE_VARIABLE;
      }

      /**
       * Only dialogs opened after this call use the new title.
       */
      void setAddTitle(Message addTitle)
      {
         _addTitle = addTitle;
      }

      void setEditTitle(Message editTitle)
      {
         _editTitle = editTitle;
      }

      /**
       * A single column header; each row adds exactly one value, and doEdit writes to column index
       * 0.
       */
      private static List<Message> createColumns()
      {
         ArrayList<Message> columns = new ArrayList<Message>();
         columns.add(Message.ASSIGNMENT);

         return columns;
      }

      /**
       * Returns the assignment object held by the row itself, not a copy, so edits to it change
       * the row's data.
       */
      protected Object createElement(BaseTable table, int row)
      {
         VariableAssignmentRow r = (VariableAssignmentRow)table.getRow(row);

         return (Object)(r.getAssignment());
      }

      /**
       * Only VariableAssignmentFromValue is supported; any other element, including null
       * (instanceof is false for null), throws UnsupportedOperationException.
       */
      protected TableRow createRow(BaseTable table, Object element)
      {
         if (!(element instanceof VariableAssignmentFromValue))
         {
            throw new UnsupportedOperationException();
         }

         return new VariableAssignmentRow(table, (VariableAssignment)element);
      }

      protected void doAdd(final BaseTable table)
      {
         // Blank template with no variable spec, operation SET and no value; the dialog therefore
         // opens with no target attribute and SET selected.
         VariableAssignment variableAssignment = new VariableAssignmentFromValue(null, VariableAssignment.Operation.SET, null);
         final VariableAssignmentPromptDialog prompt = new VariableAssignmentPromptDialog(_addTitle, _businessProcess, variableAssignment);
         // The row is created only when the dialog closes without being canceled; a cancel leaves
         // the table unchanged.
         prompt.addListener(new DialogListener()
         {
            public void dialogClosed(BaseDialog dialog)
            {
               if (!dialog.isCanceled())
               {
                  Attribute attribute = ((VariableAssignmentPromptDialog)dialog).getAttribute();
                  VariableAssignment.Operation operation = ((VariableAssignmentPromptDialog)dialog).getOperation();
                  // doOK calls super.doOK only after an attribute has been chosen, so the
                  // attribute's full name becomes the stored variable spec.
                  String variableSpec = attribute.getFullName();
                  java.io.Serializable value = ((VariableAssignmentPromptDialog)dialog).getValue();

                  VariableAssignment assignment = new VariableAssignmentFromValue(variableSpec, operation, value);
                  assignment.setDescription(assignment.createDescription(_businessProcess, _bod));
                  // Going through createRow keeps the same type rule as rows loaded from the step.
                  VariableAssignmentRow row = (VariableAssignmentRow)createRow(table, assignment);
                  table.addRow(row);
               }
            }
         });
         prompt.setVisible(true);
      }

      protected void doEdit(final BaseTable table, int selectedRow)
      {
         // The dialog is prefilled from the row's own assignment object.
         VariableAssignment variableAssignment = (VariableAssignment)createElement(table, selectedRow);
         VariableAssignmentPromptDialog prompt = new VariableAssignmentPromptDialog(_editTitle, _businessProcess, variableAssignment);
         prompt.addListener(new DialogListener()
         {
            public void dialogClosed(BaseDialog dialog)
            {
               if (!dialog.isCanceled())
               {
                  // The row is looked up again from the table's selection when the dialog closes,
                  // instead of using the selectedRow argument.
                  VariableAssignmentRow row = (VariableAssignmentRow)table.getRow(table.getSelectedRow());
                  Attribute attribute = ((VariableAssignmentPromptDialog)dialog).getAttribute();
                  String variableSpec = attribute.getFullName();
                  VariableAssignment.Operation operation = ((VariableAssignmentPromptDialog)dialog).getOperation();
                  java.io.Serializable value = ((VariableAssignmentPromptDialog)dialog).getValue();

                  // Updates the row's assignment in place instead of replacing the row; the cast
                  // to VariableAssignmentFromValue holds because createRow builds rows only for
                  // that type.
                  VariableAssignment assignment = row.getAssignment();
                  assignment.setVariableSpec(variableSpec);
                  assignment.setOperation(operation);
                  ((VariableAssignmentFromValue)assignment).setValue(value);
                  assignment.setDescription(assignment.createDescription(_businessProcess, _bod));
                  // Only the displayed text of column 0 is refreshed; the row object and its
                  // assignment stay the same.
                  table.setValueAt(table.getSelectedRow(), table.getAttribute(0), assignment.toString());
               }
            }
         });
         prompt.setVisible(true);

         // The container records a message when reading the stored value throws during
         // construction. That message is shown in its own dialog after the prompt has been opened.
         if (prompt.getError() != null)
         {
            new MessageDialog(Message.ERROR, prompt.getError(), Buttons.OK).setVisible(true);
         }
      }
   }

   /**
    * Table row that keeps its assignment and shows the assignment's toString in the single column.
    */
   private static final class VariableAssignmentRow extends BaseTableRow
   {
      private VariableAssignment _assignment;

      private VariableAssignmentRow(BaseTable table, VariableAssignment assignment)
      {
         super(table);
         _assignment = assignment;
         // Exactly one value per row, matching the single column from createColumns.
         addValue(assignment.toString());
      }

      private VariableAssignment getAssignment()
      {
         return _assignment;
      }
   }

   /**
    * Prompt of 500 by 250 pixels whose content is a VariableAssignmentContainer; each accessor
    * casts getComponent back to that container.
    */
   private static final class VariableAssignmentPromptDialog extends PromptDialog
   {
      private VariableAssignmentPromptDialog(Message title, BusinessProcess businessProcess, VariableAssignment variableAssignment)
      {
         super(title, new VariableAssignmentContainer(businessProcess, variableAssignment), title, Buttons.OK_CANCEL);
         setWidth(500);
         setHeight(250);
      }

      private Message getError()
      {
         return ((VariableAssignmentContainer)getComponent()).getError();
      }

      private Attribute getAttribute()
      {
         VariableAssignmentContainer grid = (VariableAssignmentContainer)getComponent();

         return grid.getAttribute();
      }

      private VariableAssignment.Operation getOperation()
      {
         VariableAssignmentContainer grid = (VariableAssignmentContainer)getComponent();

         return grid.getOperation();
      }

      /**
       * Converts the chosen source into the stored form. A selected variable attribute becomes its
       * full name, and a CurrencyAmount becomes its double value, for example an amount of 12.5 is
       * stored as 12.5. The container reverses the currency step when it loads a Double into a
       * CurrencyControl.
       */
      private java.io.Serializable getValue()
      {
         VariableAssignmentContainer grid = (VariableAssignmentContainer)getComponent();
         Object value = grid.getValue();
         if (value instanceof Attribute)
         {
            value = ((Attribute)value).getFullName();
         }

         if (value instanceof CurrencyAmount)
         {
            value = ((CurrencyAmount)value).doubleValue();
         }

         // Any other value is cast directly, so a value that is not Serializable fails here with
         // ClassCastException.
         return (java.io.Serializable)value;
      }

      /**
       * Validates in a fixed order. Each failure shows an error and returns without calling
       * super.doOK, so the caller's non-canceled path only sees accepted input.
       */
      public void doOK()
      {
         Attribute attribute = getAttribute();
         if (attribute == null)
         {
            new MessageDialog(Message.ERROR, Message.YOU_MUST_SPECIFY_A_VARIABLE_ATTRIBUTE, Buttons.OK).setVisible(true);
            return;
         }

         // SET on a collection-valued target is allowed only for a path whose left part is a
         // collection and whose right part is single-valued. A plain collection attribute is
         // rejected, and so is a path ending in a collection.
         if (attribute.isCollection() && getOperation() == VariableAssignment.Operation.SET)
         {
            if (!(attribute instanceof AttributePath))
            {
               new MessageDialog(Message.ERROR, Message.CAN_T_SET_BECAUSE_THE_LAST_ELEMENT_IS_A_COLLECTION_OBJECTS.args(attribute), Buttons.OK).setVisible(true);
               return;
            }

            AttributePath path = (AttributePath)attribute;
            if (path.getRight().isCollection())
            {
               new MessageDialog(Message.ERROR, Message.CAN_T_SET_BECAUSE_THE_LAST_ELEMENT_IS_A_COLLECTION_OBJECTS.args(attribute), Buttons.OK).setVisible(true);
               return;
            }

            Attribute left = path.getLeft();
            if (!left.isCollection())
            {
               new MessageDialog(Message.ERROR, Message.EXPECTING_OBJECTS_TO_BE_A_COLLECTION.args(left.getFullName()), Buttons.OK).setVisible(true);
               return;
            }
         }

         VariableAssignmentContainer grid = (VariableAssignmentContainer)getComponent();
         Object value = grid.getValue();
         // When the source is another variable, its type must be the identical Type object as the
         // target's; a literal value is not type-checked here.
         if (value != null && value instanceof Attribute)
         {
            Attribute valueAttribute = (Attribute)value;
            Type attributeType = attribute.getType();
            // For a target whose type is an association table, the source must match the type of
            // the link's other end.
            if (isAssociativeAttribute(attribute))
            {
               attributeType = getAssociativeAttribute(attribute).getType();
            }
            if (valueAttribute.getType() != attributeType)
            {
               new MessageDialog(Message.ERROR, Message.IS_NOT_A_VALID.args(valueAttribute.getFormLabel(), attributeType.getName()), Buttons.OK).setVisible(true);
               return;
            }
         }

         super.doOK();
      }
   }

   /**
    * Column of four rows: target attribute, operation radios, literal value, and variable source.
    * The last two share one radio group, and this class listens to both of those radio buttons.
    */
   private static final class VariableAssignmentContainer extends Column implements BaseActionListener
   {
      private BusinessProcess _businessProcess;
      private AttributeControl _attribute;
      private BaseRadioButton _operationSetRb;
      private BaseRadioButton _operationAddRb;
      private BaseRadioButton _operationRemoveRb;
      private BaseRadioButton _operationRemoveAllRb;
      private BaseRadioButton _valueRb;
      private FormControl _value;
      private BaseRadioButton _runtimeValueRb;
      private AttributeControl _runtimeValue;
      /**
       * Message from a failing read of the stored value during construction, or null.
       */
      private Message _error;

      private VariableAssignmentContainer(BusinessProcess businessProcess, VariableAssignment variableAssignment)
      {
         _businessProcess = businessProcess;
         BusinessObjectDefinition<? extends Persistent> bod = businessProcess.getEffectiveDefinition();
         // The target picker offers only attributes of the ATTRIBUTES_THAT_CAN_BE_SET selection
         // mode; each change rebuilds the value control through doAttributeChanged.
         _attribute = new AttributeControl(bod, ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.ATTRIBUTES_THAT_CAN_BE_SET));
         _attribute.setRequired(true);
         _attribute.setMode(FormMode.EDIT);
         _attribute.addActionListener(new BaseActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               doAttributeChanged();
            }
         });

         Row attributeRow = new Row();
         attributeRow.add(_attribute.getLabelControl());
         attributeRow.setAlignment(Alignment.ALIGN_LEFT);
         RowLayoutData rld = new RowLayoutData();
         rld.setInsets(new Insets(10, 0, 0, 0));
         // RequestContext.getInstance() may return null, so it is checked before asking about the
         // browser; only Internet Explorer gets a 100 percent width.
         if (RequestContext.getInstance() != null && RequestContext.getInstance().isInternetExplorer())
         {
            rld.setWidth(new Extent(100, Extent.PERCENT));
         }
         _attribute.setLayoutData(rld);
         attributeRow.add(_attribute);
         add(attributeRow);

         Row operationRow = new Row();
         operationRow.setAlignment(Alignment.ALIGN_LEFT);
         ControlLabel operationLabel = new ControlLabel(Message.OPERATION, BaseFont.DEFAULT, true);
         operationRow.add(operationLabel);
         BaseButtonGroup operationGroup = new BaseButtonGroup();

         // SET shares doAddSelected with ADD; both re-enable the value inputs after REMOVE_ALL has
         // disabled them.
         _operationSetRb = new BaseRadioButton(operationGroup, Message.SET, operationLabel);
         _operationSetRb.setDisabledForeground(BaseColor.DISABLED_FOREGROUND);
         operationRow.add(_operationSetRb);
         _operationSetRb.addActionListener(new BaseActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               doAddSelected();
            }
         });
         _operationAddRb =  new BaseRadioButton(operationGroup, Message.ADD, operationLabel);
         _operationAddRb.setDisabledForeground(BaseColor.DISABLED_FOREGROUND);
         rld = new RowLayoutData();
         rld.setInsets(new Insets(10, 0, 0, 0));
         _operationAddRb.setLayoutData(rld);
         operationRow.add(_operationAddRb);
         _operationAddRb.addActionListener(new BaseActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               doAddSelected();
            }
         });
         _operationRemoveRb = new BaseRadioButton(operationGroup, Message.REMOVE, operationLabel);
         _operationRemoveRb.setDisabledForeground(BaseColor.DISABLED_FOREGROUND);
         rld = new RowLayoutData();
         rld.setInsets(new Insets(10, 0, 0, 0));
         _operationRemoveRb.setLayoutData(rld);
         operationRow.add(_operationRemoveRb);
         _operationRemoveRb.addActionListener(new BaseActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               doRemoveSelected();
            }
         });
         _operationRemoveAllRb = new BaseRadioButton(operationGroup, Message.REMOVE_ALL, operationLabel);
         _operationRemoveAllRb.setDisabledForeground(BaseColor.DISABLED_FOREGROUND);
         rld = new RowLayoutData();
         rld.setInsets(new Insets(10, 0, 0, 0));
         _operationRemoveAllRb.setLayoutData(rld);
         operationRow.add(_operationRemoveAllRb);
         _operationRemoveAllRb.addActionListener(new BaseActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               doRemoveAllSelected();
            }
         });

         ColumnLayoutData cld = new ColumnLayoutData();
         cld.setInsets(new Insets(0, 10, 0, 0));
         operationRow.setLayoutData(cld);
         add(operationRow);

         // A second group, so the literal/variable choice is independent of the operation choice.
         BaseButtonGroup valueOrVariableRbGroup = new BaseButtonGroup();
         _valueRb = new BaseRadioButton(valueOrVariableRbGroup, Message.VALUE);
         _valueRb.setDisabledForeground(BaseColor.DISABLED_FOREGROUND);
         Row valueRow = new Row();
         valueRow.add(_valueRb);
         valueRow.setAlignment(Alignment.ALIGN_LEFT);
         // Plain text field used until a target is known; doAttributeChanged swaps in the
         // attribute's own default control.
         _value = new TextFieldControl(Message.VALUE, true);
         _value.setMode(FormMode.EDIT);
         _value.associateLabel(_valueRb, false);
         rld = new RowLayoutData();
         rld.setInsets(new Insets(10, 0, 0, 0));
         rld.setWidth(new Extent(130));
         _value.setLayoutData(rld);
         valueRow.add(_value);
         cld = new ColumnLayoutData();
         cld.setInsets(new Insets(0, 10, 0, 0));
         valueRow.setLayoutData(cld);
         add(valueRow);

         _runtimeValueRb = new BaseRadioButton(valueOrVariableRbGroup, Message.VARIABLE);
         _runtimeValueRb.setDisabledForeground(BaseColor.DISABLED_FOREGROUND);
         Row runtimeValueRow = new Row();
         runtimeValueRow.setAlignment(Alignment.ALIGN_LEFT);
         runtimeValueRow.add(_runtimeValueRb);
         // The variable source is limited to non-collection attributes, so a source always names a
         // single value.
         _runtimeValue = new AttributeControl(bod, ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.NON_COLLECTIONS));
         _runtimeValue.setLabel(Message.VARIABLE);
         _runtimeValue.setRequired(true);
         _runtimeValue.setMode(FormMode.EDIT);
         rld = new RowLayoutData();
         rld.setInsets(new Insets(10, 0, 0, 0));
         if (RequestContext.getInstance() != null && RequestContext.getInstance().isInternetExplorer())
         {
            rld.setWidth(new Extent(100, Extent.PERCENT));
         }
         _runtimeValue.setLayoutData(rld);
         runtimeValueRow.add(_runtimeValue);
         cld = new ColumnLayoutData();
         cld.setInsets(new Insets(0, 5, 0, 0));
         runtimeValueRow.setLayoutData(cld);
         add(runtimeValueRow);

         // A null or non-FromValue assignment throws before any field is filled.
         if (!(variableAssignment instanceof VariableAssignmentFromValue))
         {
            throw new UnsupportedOperationException();
         }

         if (variableAssignment != null)
         {
            Attribute attribute = null;
            if (variableAssignment.getVariableSpec() != null)
            {
               // The target is resolved and the value control rebuilt before the value is loaded,
               // so the stored value goes into the type-specific control.
               attribute = bod.getAttribute(variableAssignment.getVariableSpec());
               _attribute.setValue(attribute);
               doAttributeChanged();
            }

            // Runs after doAttributeChanged, which forces SET for a single-valued target; the
            // stored operation then decides the final selection.
            switch (variableAssignment.getOperation())
            {
               case SET:
                  _operationSetRb.setSelected(true);
                  break;
               case ADD:
                  _operationAddRb.setSelected(true);
                  break;
               case REMOVE:
                  _operationRemoveRb.setSelected(true);
                  break;
               case REMOVE_ALL:
                  _operationRemoveAllRb.setSelected(true);
                  break;
               default:
                  throw new RMRuntimeException();
            }

            Object value = null;
            // Any failure while reading the value is recorded in _error; the value stays null and
            // the literal branch below shows an empty control.
            try
            {
               value = ((VariableAssignmentFromValue)variableAssignment).getValue(_businessProcess);
            }
            catch (Throwable t)
            {
               _error = new Message(t.getMessage());
            }
            // A RuntimeParameter means the value refers to another variable. The variable radio is
            // selected and the attribute named by the parameter is looked up, and the literal side
            // is hidden and cleared.
            if (value != null && value instanceof RuntimeParameter)
            {
               _runtimeValueRb.setSelected(true);
               _runtimeValue.setVisible(true);
               _runtimeValue.setValue(_businessProcess.getEffectiveDefinition().getAttribute(((RuntimeParameter)value).getName()));

               _valueRb.setSelected(false);
               _value.setVisible(false);
               _value.setValue(null);
            }
            else
            {
               _runtimeValueRb.setSelected(false);
               _runtimeValue.setVisible(false);
               _runtimeValue.setValue(null);

               _valueRb.setSelected(true);
               _value.setVisible(true);
               if (attribute != null)
               {
                  // Only a CurrencyControl target gets the stored Double wrapped back into a
                  // CurrencyAmount, for example 12.5 is shown as an amount of 12.5.
                  if (_value instanceof CurrencyControl && value instanceof Double)
                  {
                     value = new CurrencyAmount((Double)value);
                  }
               }
               _value.setValue(value);
            }
         }

         // Attached only after the constructor has already set both radio buttons' state directly.
         _valueRb.addActionListener(this);
         _runtimeValueRb.addActionListener(this);
      }

      private Message getError()
      {
         return _error;
      }

      /**
       * Rebuilds the value control for the current target. For an association-table attribute it
       * uses the far-side attribute's control. It then enables the operations that fit the target,
       * and turns the value inputs off when REMOVE_ALL is selected. That last step also runs when
       * no target is chosen.
       */
      private void doAttributeChanged()
      {
         Attribute attribute = (Attribute)_attribute.getValue();
         if (attribute != null)
         {
            FormControl ctrl = null;
            if (isAssociativeAttribute(attribute))
            {
               ctrl = getAssociativeAttribute(attribute).createDefaultControl();
            }
            else
            {
               ctrl = attribute.createDefaultControl();
            }
            ctrl.setEditable(true);
            ctrl.setMode(FormMode.EDIT);
            ComponentUtil.replaceComponent(_value, ctrl);
            // The field must point at the new control, because getValue and the enabling methods
            // act on _value.
            _value = ctrl;

            // A collection target allows all four operations; a single-valued target allows only
            // SET and selects it.
            if (attribute.isCollection())
            {
               _operationSetRb.setEnabled(true);
               _operationAddRb.setEnabled(true);
               _operationRemoveRb.setEnabled(true);
               _operationRemoveAllRb.setEnabled(true);
            }
            else
            {
               _operationSetRb.setEnabled(true);
               _operationAddRb.setEnabled(false);
               _operationRemoveRb.setEnabled(false);
               _operationRemoveAllRb.setEnabled(false);
               _operationSetRb.setSelected(true);
            }
         }

         // REMOVE_ALL takes no operand, so both sources and their radios are disabled while it is
         // selected.
         boolean valuesEnabled = true;
         if (_operationRemoveAllRb.isSelected())
         {
            valuesEnabled = false;
         }

         _value.setEditable(valuesEnabled);
         _valueRb.setEnabled(valuesEnabled);
         _runtimeValue.setEditable(valuesEnabled);
         _runtimeValueRb.setEnabled(valuesEnabled);
      }

      /**
       * Handler for both SET and ADD; makes both sources usable again.
       */
      private void doAddSelected()
      {
         _value.setEditable(true);
         _valueRb.setEnabled(true);
         _runtimeValue.setEditable(true);
         _runtimeValueRb.setEnabled(true);
      }

      private void doRemoveSelected()
      {
         _value.setEditable(true);
         _valueRb.setEnabled(true);
         _runtimeValue.setEditable(true);
         _runtimeValueRb.setEnabled(true);
      }

      /**
       * Clears only the literal value; the variable source keeps its selection but becomes
       * read-only.
       */
      private void doRemoveAllSelected()
      {
         _value.setValue(null);
         _value.setEditable(false);
         _valueRb.setEnabled(false);
         _runtimeValue.setEditable(false);
         _runtimeValueRb.setEnabled(false);
      }

      private Attribute getAttribute()
      {
         return (Attribute)_attribute.getValue();
      }

      /**
       * Checks the radios in a fixed order; if none is selected it throws RMRuntimeException.
       */
      private VariableAssignment.Operation getOperation()
      {
         if (_operationSetRb.isSelected())
         {
            return VariableAssignment.Operation.SET;
         }
         else if (_operationAddRb.isSelected())
         {
            return VariableAssignment.Operation.ADD;
         }
         else if (_operationRemoveRb.isSelected())
         {
            return VariableAssignment.Operation.REMOVE;
         }
         else if (_operationRemoveAllRb.isSelected())
         {
            return VariableAssignment.Operation.REMOVE_ALL;
         }

         throw new RMRuntimeException();
      }

      /**
       * Returns the literal control's value or the chosen variable attribute, depending on which
       * source radio is selected; with neither selected it throws RMRuntimeException.
       */
      private Object getValue()
      {
         if (_valueRb.isSelected())
         {
            return _value.getValue();
         }
         else if (_runtimeValueRb.isSelected())
         {
            return _runtimeValue.getValue();
         }

         throw new RMRuntimeException();
      }

      /**
       * Only the two source radios are registered, so any source other than _valueRb is treated as
       * the variable radio. Switching hides and clears the other side, so switching back starts
       * from an empty input.
       */
      public void actionPerformed(ActionEvent e)
      {
         if (e.getSource() == _valueRb)
         {
            _runtimeValueRb.setSelected(false);
            _runtimeValue.setVisible(false);
            _runtimeValue.setValue(null);

            _valueRb.setSelected(true);
            _value.setVisible(true);
         }
         else
         {
            _runtimeValueRb.setSelected(true);
            _runtimeValue.setVisible(true);

            _valueRb.setSelected(false);
            _value.setVisible(false);
            _value.setValue(null);
         }
      }
   }

   /**
    * True when the attribute's type is a definition that isAssocitiveTable accepts, and one of
    * that definition's first two attributes has the declaring definition as its type. For a path,
    * the declaring definition is taken from its right part. For example, an attribute declared by
    * A whose type is a link with attributes (A, B) is associative.
    */
   private static boolean isAssociativeAttribute(Attribute attribute)
   {
      Type type = attribute.getType();
      BusinessObjectDefinition<? extends Persistent> declaredBy = attribute.getDeclaredBy();
      if (attribute instanceof AttributePath)
      {
         declaredBy = ((AttributePath)attribute).getRight().getDeclaredBy();
      }

      if (type instanceof BusinessObjectDefinition)
      {
         BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>)type;
         if (isAssocitiveTable(bod))
         {
            // isAssocitiveTable requires at least two attributes, so indexes 0 and 1 exist; the
            // first two attributes are treated as the link's ends.
            if (bod.getAttributes().get(0).getType() == declaredBy)
            {
               return true;
            }
            if (bod.getAttributes().get(1).getType() == declaredBy)
            {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Returns the link attribute that is not of the declaring type; for a link (A, B) reached from
    * A it returns the B attribute. A non-associative attribute throws RMRuntimeException, so
    * callers check isAssociativeAttribute first.
    */
   private static Attribute getAssociativeAttribute(Attribute attribute)
   {
      Type type = attribute.getType();
      BusinessObjectDefinition<? extends Persistent> declaredBy = attribute.getDeclaredBy();
      if (attribute instanceof AttributePath)
      {
         declaredBy = ((AttributePath)attribute).getRight().getDeclaredBy();
      }

      if (type instanceof BusinessObjectDefinition)
      {
         BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>)type;
         if (isAssocitiveTable(bod))
         {
            if (bod.getAttributes().get(0).getType() == declaredBy)
            {
               return bod.getAttributes().get(1);
            }
            if (bod.getAttributes().get(1).getType() == declaredBy)
            {
               return bod.getAttributes().get(0);
            }
         }
      }

      throw new RMRuntimeException();
   }

   // A definition is treated as an association table when it holds only two attributes,
   // or five or six of them including the creation and modification audit attributes.
   private static boolean isAssocitiveTable(BusinessObjectDefinition bod)
   {
      // A definition with exactly two attributes counts as a pure link.
      if (bod.getAttributes().size() == 2)
      {
         return true;
      }

      if ((bod.getAttributes().size() == 5 || bod.getAttributes().size() == 6) &&
          bod.getAttribute("createdBy") != null &&
          bod.getAttribute("creationDate") != null &&
          bod.getAttribute("modificationDate") != null)
      {
         return true;
      }

      return false;
   }
}
