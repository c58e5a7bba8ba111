/*
 * Provides a list control for editing a collection of validation values, each a code plus display
 * text, shown as a two-column table. The nested editor turns each ValidationValue into a table row
 * and back. Its add and edit actions open a prompt dialog holding a two-field grid. When that
 * dialog closes with OK, the entered pair is checked for forbidden characters before a row is
 * added or the selected row is updated; a rejected pair only shows an error dialog and leaves the
 * table as it was.
 */
package com.jalvolio.config.component;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.PseudoBusinessObjectDefinition;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.ControlGrid;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.ListControl;
import com.jalvolio.ui.form.control.TextFieldAttributeControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.CollectionEditor;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.TableRow;

import java.util.ArrayList;
import java.util.List;

public class ValidationValuesControl extends ListControl
{
	public ValidationValuesControl()
	{
		// The editor instance supplies the table columns and the add and edit dialogs; the null
		// text is what the control shows while no list is set.
		super(Message.VALUES, new ValidationValuesListEditor());
		setPopupWidth(500);
		setNullText(Message.N_A);
	}

	/**
	 * Stacks the code and display fields in a single west-aligned column; the dialog listeners
	 * read the two fields back through getValue and getDisplayValue after the prompt closes.
	 */
	private static final class ValidationValueControlGrid extends ControlGrid
	{
		private TextFieldControl _code;
		private TextFieldControl _display;

		private ValidationValueControlGrid(ValidationValue vv)
		{
			super(1, BaseAlignment.WEST);

			// The cast relies on the component factory returning the default child factory;
			// exposing runtime parameters as attributes lets the code field offer them in its
			// attribute picker.
			DefaultAttributeTreeNodeChildFactory childFactory = (DefaultAttributeTreeNodeChildFactory)ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.NON_COLLECTIONS);
			childFactory.setExposeRuntimeParametersAsAttributes(true);

			_code = new TextFieldAttributeControl(Message.CODE_VALUE, true, new PseudoBusinessObjectDefinition(), childFactory);
			((TextFieldAttributeControl)_code).setWrapAttributesWithBrackets(false);
			_code.setMode(FormMode.EDIT);

			_display = new TextFieldControl(Message.DISPLAY_VALUE, true);
			_display.setMode(FormMode.EDIT);

			addControl(_code);
			addControl(_display);

			// A null value leaves both fields empty; doAdd always passes a blank ValidationValue
			// rather than null.
			if (vv != null)
			{
				_code.setValue(vv.getValue());
				_display.setValue(vv.getDisplayValue());
			}
		}

		private String getValue()
		{
			// String concatenation turns whatever object the control holds into text.
			return "" + _code.getValue();
		}

		private String getDisplayValue()
		{
			return "" + _display.getValue();
		}
	}

	private static final class ValidationValuesListEditor extends CollectionEditor
	{
		private ValidationValuesListEditor()
		{
			super(createColumns(), null);
		}

		private static List<Message> createColumns()
		{
			ArrayList<Message> columns = new ArrayList<Message>();
			columns.add(Message.CODE_VALUE);
			columns.add(Message.DISPLAY_VALUE);
			return columns;
		}

		@Override
		protected TableRow createRow(BaseTable table, Object element)
		{
			// Rows can only be built from ValidationValue elements; any other element type throws
			// and names the class it got.
			if (!(element instanceof ValidationValue))
				throw new RMRuntimeException("Expecting a ValidationValue, got a " + element.getClass().getName() + ", instead!");

			// Cell order must match createColumns: code in column 0, display text in column 1,
			// which createElement and doEdit read back by index.
			ValidationValue vv = (ValidationValue)element;
			BaseTableRow row = new BaseTableRow(table);
			row.addValue(vv.getValue());
			row.addValue(vv.getDisplayValue());
			return row;
		}

		@Override
		protected Object createElement(BaseTable table, int row)
		{
			// Rebuilds a ValidationValue from the row's two cells as strings, wrapping the display
			// text in a Message; doEdit uses this to prefill its dialog.
			TableRow itr = table.getRow(row);
			return new ValidationValue("" + itr.getValue(0), new Message("" + itr.getValue(1)));
		}

		/**
		 * Returns true only when neither string contains a comma, semicolon or '='. Example: code
		 * "Y", display "Yes" passes; code "Y", display "Yes; sure" fails on the semicolon.
		 * parseValidationValues splits a stored token at its first '=', so an '=' in a code would
		 * move part of it into the display text.
		 */
		protected boolean isValidValueString(String value, String displayValue)
		{
			// commas, semi-colons or equal sign chars are not valid in the code or display value
			if ((value.indexOf(",") < 0) && (displayValue.indexOf(",") < 0) &&
					(value.indexOf(";") < 0) && (displayValue.indexOf(";") < 0) &&
					(value.indexOf("=") < 0) && (displayValue.indexOf("=") < 0))
				return true;

			return false;
		}

		@Override
		protected void doAdd(final BaseTable table)
		{
			// The prompt starts from a blank code and display text.
			ValidationValue vv = new ValidationValue("", Message.BLANK);

			final ValidationValueControlGrid ctrl = new ValidationValueControlGrid(vv);
			final PromptDialog prompt = new PromptDialog(Message.ADD_VALIDATION_VALUE, ctrl, Message.VALIDATION_VALUE, Buttons.OK_CANCEL);
			prompt.setWidth(400);
			prompt.setHeight(200);
			prompt.addListener(new DialogListener()
			{
				public void dialogClosed(BaseDialog dialog)
				{
					// A cancelled dialog changes nothing.
					if (!dialog.isCanceled())
					{
						String value = ctrl.getValue();
						String displayValue = ctrl.getDisplayValue();

						if (!isValidValueString(value, displayValue))
						{
							// Nothing is added for a rejected pair; the error dialog is the only
							// outcome.
							MessageDialog md = new MessageDialog(Message.ERROR, MessageAdministration.PLEASE_ENTER_A_DISPLAY_VALUE_WITHOUT_COMMAS, Buttons.OK);
							md.setVisible(true);
							return;
						}
						else
						{
							ValidationValue vv = new ValidationValue(value, new Message(displayValue));
							// The row goes through createRow so its column order matches rows
							// built from loaded values.
							table.addRow(createRow(table, vv));
						}
					}
				}
			});
			prompt.setVisible(true);
		}

		@Override
		protected void doEdit(final BaseTable table, int row)
		{
			// The prompt is prefilled from the clicked row's cells.
			ValidationValue vv = (ValidationValue)createElement(table, row);

			final ValidationValueControlGrid ctrl = new ValidationValueControlGrid(vv);
			final PromptDialog prompt = new PromptDialog(Message.EDIT_VALIDATION_VALUE, ctrl, Message.VALIDATION_VALUE, Buttons.OK_CANCEL);
			prompt.setWidth(400);
			prompt.setHeight(200);
			prompt.addListener(new DialogListener()
			{
				public void dialogClosed(BaseDialog dialog)
				{
					if (!dialog.isCanceled())
					{
						String value = ctrl.getValue();
						String displayValue = ctrl.getDisplayValue();

						if (!isValidValueString(value, displayValue))
						{
							MessageDialog md = new MessageDialog(Message.ERROR, MessageAdministration.PLEASE_ENTER_A_DISPLAY_VALUE_WITHOUT_COMMAS, Buttons.OK);
							md.setVisible(true);
							return;
						}
						else
						{
							// Writes the new code and display text into the table's selected row
							// through the attributes of columns 0 and 1.
							table.setValueAt(table.getSelectedRow(), table.getAttribute(0), value);
							table.setValueAt(table.getSelectedRow(), table.getAttribute(1), displayValue);
						}
					}
				}
			});
			prompt.setVisible(true);
		}
	}
}
