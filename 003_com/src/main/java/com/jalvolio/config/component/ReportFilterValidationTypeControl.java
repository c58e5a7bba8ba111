/*
 * Provides a pop-up control that edits how a report filter restricts the values a user may enter.
 * doPopup builds a fresh form from the filter's current settings. The form wraps one collapsible
 * group of controls, each tied to a radio button in a shared button group. When the dialog closes
 * with OK, the selected radio button decides the validation type. The filter then receives that
 * type's value and has the other three validation settings set to null. Date-range filters get
 * only the default choice and a list of relative date choices.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.report.ValidationType;
import com.jalvolio.report.filter.DateRangeReportFilter;
import com.jalvolio.report.filter.ReportFilter;
import com.jalvolio.security.Group;
import com.jalvolio.ui.button.BaseButtonGroup;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.AddRemoveListControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.FormControlRadioButton;
import com.jalvolio.ui.form.control.PopupControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.form.control.TextControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.RadioButton;

/**
 * This class represents the Popup control to select validation types for a report filter
 *
 */
public class ReportFilterValidationTypeControl extends PopupControl
{
	/**
	 * Filter that the popup reads from and writes back to. The close listener reads this field
	 * when the dialog closes, not when it opens.
	 */
	private ReportFilter _filter;


	/**
	 * Package-private, so only classes in this package can create the control for a filter.
	 */
	ReportFilterValidationTypeControl(ReportFilter filter)
	{
		super(ControlType.POPUP_FORM, Message.DEFAULT, false);
		_filter = filter;
	}

	/**
	 * Because the listener reads the field at close time, calling this while a dialog is open
	 * sends that dialog's result to the new filter, even though the form was filled from the old
	 * one.
	 */
	public void setFilter(ReportFilter filter)
	{
		_filter = filter;
	}

	@Override
	public void doPopup()
	{
		// A new form is built on every popup, so edits made in a canceled dialog are simply
		// discarded with it.
		ReportFilterValidationTypeForm form = new ReportFilterValidationTypeForm(_filter);
		FormDialog dialog = new FormDialog(form, Buttons.OK_CANCEL, true);
		dialog.addListener(new DialogListener()
		{
			@Override
			public void dialogClosed(BaseDialog closedDialog)
			{
				// Cancel leaves the filter exactly as it was.
				if (!closedDialog.isCanceled())
				{
					ReportFilterValidationTypeForm form = (ReportFilterValidationTypeForm)((FormDialog)closedDialog).getForm();

					ValidationType validationType = form.getValidationType();
					// Listeners are notified before the filter is changed, so anything they
					// trigger that reads the filter still sees its previous settings.
					notifyPopupClosed(validationType);
					_filter.setValidationType(validationType);

					// Only one validation source is kept at a time. For example, switching from
					// SQL to VALUES stores the chosen list and sets the SQL to null, so no stale
					// setting from an earlier type remains on the filter.
					switch(validationType)
					{
						case REFERENCE_CATEGORY:
							_filter.setValidationReferenceCategory(form.getValidationReferenceCategory());
							_filter.setValidationSQL(null);
							_filter.setValidationValues(null);
							_filter.setValidationExpression(null);
							break;
						case SQL:
							_filter.setValidationReferenceCategory(null);
							_filter.setValidationSQL(form.getValidationSQL());
							_filter.setValidationValues(null);
							_filter.setValidationExpression(null);
							break;
						case VALUES:
							_filter.setValidationReferenceCategory(null);
							_filter.setValidationSQL(null);
							_filter.setValidationValues(form.getValidationValues());
							_filter.setValidationExpression(null);
							break;
						case EXPRESSION:
							_filter.setValidationReferenceCategory(null);
							_filter.setValidationSQL(null);
							_filter.setValidationValues(null);
							_filter.setValidationExpression(form.getValidationExpression());
							break;
						// DEFAULT, and any other type, clears all four settings.
						default:
							_filter.setValidationReferenceCategory(null);
							_filter.setValidationSQL(null);
							_filter.setValidationValues(null);
							_filter.setValidationExpression(null);
					}
				}
			}
		});
		dialog.setTitle(MessageReport.EDIT_CHOICES);
		dialog.setVisible(true);
	}


	/**
	 * Only delegates to the superclass.
	 */
	@Override
	protected void setTextfieldValue(Object value)
	{
		super.setTextfieldValue(value);
	}


	/**
	 * Form that holds the validation group; its getters only forward to the group.
	 */
	private static final class ReportFilterValidationTypeForm extends PlainForm
	{
		private ValidationControlGroup _validationGroup;

		private ReportFilterValidationTypeForm(ReportFilter filter)
		{
			// A null group is passed to every createControl call in the validation group.
			Group group = null;
			ValidationType validationType = filter.getValidationType();
			String referenceCategory = filter.getValidationReferenceCategory();
			String sql = filter.getValidationSQL();
			List<ValidationValue> validationValues = filter.getValidationValues();
			Expression validationExpression = filter.getValidationExpression();
			_validationGroup = new ValidationControlGroup
				(
					group,
					filter,
					validationType,
					referenceCategory,
					sql,
					validationValues,
					validationExpression
				);
			addGroup(_validationGroup);
		}

		private List<ValidationValue> getValidationValues()
		{
			return _validationGroup.getValues();
		}

		private String getValidationSQL()
		{
			return _validationGroup.getSQL();
		}
		private String getValidationReferenceCategory()
		{
			return _validationGroup.getReferenceCategory();
		}

		private ValidationType getValidationType()
		{
			return _validationGroup.getValidationType();
		}

		private Expression getValidationExpression()
		{
			return _validationGroup.getExpression();
		}
	}

	/**
	 * Collapsible group whose controls each sit next to a radio button in _buttonGroup. Selecting
	 * one control's button deselects the others, which is how the validation type is chosen.
	 */
	private static final class ValidationControlGroup extends CollapsableControlGroup
	{
		private FormControl _default;
		private FormControl _referenceCategory;
		private FormControl _sql;
		private FormControl _values;
		private FormControl _expression;
		/**
		 * Shared by every control in the group; getValidationType reads the selection back from
		 * this group.
		 */
		private BaseButtonGroup _buttonGroup = new BaseButtonGroup();

		public ValidationControlGroup
			(
				Group group,
				Configurable configurable,
				ValidationType validationType,
				String referenceCategory,
				String sql,
				List<ValidationValue> values,
				Expression validationExpression
			)
		{
			super(Message.VALIDATION_VALUES, 1);

			// Holds no value of its own and serves only as the radio choice for DEFAULT. Its label
			// differs for date-range filters.
			_default = new TextControl("");
			if (configurable instanceof DateRangeReportFilter)
			{
				_default.setLabel(MessageCommon.ALL_DATE_CHOICES);
			}
			else
			{
				_default.setLabel(Message.DEFAULT);
			}
			_default.setButtonGroup(_buttonGroup);
			addControl(_default);

			// A date-range filter gets only the default choice and the date list.
			// _referenceCategory, _sql and _expression stay null, so their getters must only be
			// called for the type that was selected.
			if (configurable instanceof DateRangeReportFilter)
			{
				_values = new DateRangeAddRemoveListControl();
			}
			else
			{
				// The reference category and SQL controls are prefilled from the filter so that
				// reopening the popup shows the saved choice.
				_referenceCategory = AttributeDefinition.VALIDATION_REFERENCE_CATEGORY.createControl(group, configurable);
				_referenceCategory.setButtonGroup(_buttonGroup);
				_referenceCategory.setValue(referenceCategory);
				addControl(_referenceCategory);

				_sql = AttributeDefinition.VALIDATION_SQL.createControl(group, configurable);
				_sql.setButtonGroup(_buttonGroup);
				_sql.setValue(sql);
				addControl(_sql);

				// The expression choice appears only when the filter has an attribute whose type
				// is a BusinessObjectDefinition.
				if (configurable instanceof ReportFilter && ((ReportFilter)configurable).getAttribute() != null)
				{
					Type type = ((ReportFilter)configurable).getAttribute().getType();
					if (type instanceof BusinessObjectDefinition)
					{
						_expression = ReportFilter.VALIDATION_EXPRESSION.createControl(group, configurable);
						_expression.setButtonGroup(_buttonGroup);
						_expression.setValue(validationExpression);
						addControl(_expression);
					}
				}
				_values = AttributeDefinition.VALIDATION_VALUES.createControl(group, configurable);
			}
			_values.setButtonGroup(_buttonGroup);
			_values.setValue(values);
			addControl(_values);

			// Restores the filter's saved type as the selected radio button.
			switch(validationType)
			{
				case REFERENCE_CATEGORY:
					_referenceCategory.setSelected(true);
					break;
				case SQL:
					_sql.setSelected(true);
					break;
				case VALUES:
					_values.setSelected(true);
					break;
				case EXPRESSION:
					(_expression != null ? _expression : _default).setSelected(true);
					break;
				default:
					_default.setSelected(true);
			}

			// When SQL access is disabled, the SQL choice is shown but cannot be selected or
			// edited. The loop stops at the first button tied to the SQL control.
			if (!SystemProperties.SQL_ACCESS_ENABLED)
			{
				for(RadioButton button : _buttonGroup.getButtons())
				{
					if (button instanceof FormControlRadioButton && ((FormControlRadioButton)button).getControl() == _sql)
					{
						button.setEnabled(false);
						_sql.setEditable(false);
						break;
					}
				}
			}

		}

		/**
		 * Returns the type of the first selected button whose control matches one of the four
		 * source controls. If the default control is selected, or no button is selected, the
		 * result is DEFAULT.
		 */
		public ValidationType getValidationType()
		{
			for(RadioButton button : _buttonGroup.getButtons())
			{
				if (button.isSelected() && button instanceof FormControlRadioButton)
				{
					if (((FormControlRadioButton)button).getControl() == _sql)
					{
						return ValidationType.SQL;
					}
					else if (((FormControlRadioButton)button).getControl() == _referenceCategory)
					{
						return ValidationType.REFERENCE_CATEGORY;
					}
					else if (((FormControlRadioButton)button).getControl() == _values)
					{
						return ValidationType.VALUES;
					}
					else if (((FormControlRadioButton)button).getControl() == _expression)
					{
						return ValidationType.EXPRESSION;
					}
				}

			}

			return ValidationType.DEFAULT;
		}
		public String getReferenceCategory()
		{
			// The getters cast each control's value and are called only for the type just selected
			// in the dialog.
			return (String) _referenceCategory.getValue();
		}

		public String getSQL()
		{
			return (String) _sql.getValue();
		}

		public Expression getExpression()
		{
			return (Expression) _expression.getValue();
		}

		/**
		 * Unchecked because the control exposes its value as an Object.
		 */
		@SuppressWarnings("unchecked")
		public List<ValidationValue> getValues()
		{
			return (List<ValidationValue>) _values.getValue();
		}
	}


	/**
	 * List control for date-range filters that offers fixed relative date choices instead of free
	 * values.
	 */
	private static class DateRangeAddRemoveListControl extends AddRemoveListControl
	{
		public DateRangeAddRemoveListControl()
		{
			super(MessageCommon.SELECT_DATE_CHOICEs, false, 150);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected List getChooseFromItems()
		{
			// Builds the choice list in display order. It starts with "all dates", then the
			// relative periods, then 24 month-offset entries, and ends with "custom". Each entry
			// stores the runtime parameter's name as its value and the parameter's label for
			// display.
			List<ValidationValue> options = new ArrayList<ValidationValue>();

			options.add(new ValidationValue(Message.ALL_DATES.getUnTranslatedText(), Message.ALL_DATES));
			options.add(new ValidationValue(((RuntimeParameter)RuntimeParameter.LAST_7_DAYS).getName(), ((RuntimeParameter)RuntimeParameter.LAST_7_DAYS).getLabel()));
			options.add(new ValidationValue(((RuntimeParameter)RuntimeParameter.LAST_30_DAYS).getName(), ((RuntimeParameter)RuntimeParameter.LAST_30_DAYS).getLabel()));
			options.add(new ValidationValue(((RuntimeParameter)RuntimeParameter.LAST_90_DAYS).getName(), ((RuntimeParameter)RuntimeParameter.LAST_90_DAYS).getLabel()));
			options.add(new ValidationValue(RuntimeParameter.LAST_24_HOURS.getName(), RuntimeParameter.LAST_24_HOURS.getLabel()));
			options.add(new ValidationValue(((RuntimeParameter)RuntimeParameter.LAST_12_MONTHS).getName(), ((RuntimeParameter)RuntimeParameter.LAST_12_MONTHS).getLabel()));
			options.add(new ValidationValue(((RuntimeParameter)RuntimeParameter.LAST_MONTH).getName(), ((RuntimeParameter)RuntimeParameter.LAST_MONTH).getLabel()));
			options.add(new ValidationValue(((RuntimeParameter)RuntimeParameter.LAST_QUARTER).getName(), ((RuntimeParameter)RuntimeParameter.LAST_QUARTER).getLabel()));
			options.add(new ValidationValue(((RuntimeParameter)RuntimeParameter.LAST_YEAR).getName(), ((RuntimeParameter)RuntimeParameter.LAST_YEAR).getLabel()));
			options.add(new ValidationValue(((RuntimeParameter)RuntimeParameter.THIS_WEEK).getName(), ((RuntimeParameter)RuntimeParameter.THIS_WEEK).getLabel()));
			options.add(new ValidationValue(((RuntimeParameter)RuntimeParameter.THIS_MONTH).getName(), ((RuntimeParameter)RuntimeParameter.THIS_MONTH).getLabel()));
			options.add(new ValidationValue(((RuntimeParameter)RuntimeParameter.THIS_QUARTER).getName(), ((RuntimeParameter)RuntimeParameter.THIS_QUARTER).getLabel()));
			options.add(new ValidationValue(((RuntimeParameter)RuntimeParameter.THIS_YEAR).getName(), ((RuntimeParameter)RuntimeParameter.THIS_YEAR).getLabel()));
			options.add(new ValidationValue(RuntimeParameter.TODAY.getName(), RuntimeParameter.TODAY.getLabel()));
			options.add(new ValidationValue(RuntimeParameter.TOMORROW.getName(), RuntimeParameter.TOMORROW.getLabel()));
			options.add(new ValidationValue(((RuntimeParameter)RuntimeParameter.NEXT_30_DAYS).getName(), ((RuntimeParameter)RuntimeParameter.NEXT_30_DAYS).getLabel()));
			options.add(new ValidationValue(((RuntimeParameter)RuntimeParameter.NEXT_60_DAYS).getName(), ((RuntimeParameter)RuntimeParameter.NEXT_60_DAYS).getLabel()));
			options.add(new ValidationValue(((RuntimeParameter)RuntimeParameter.NEXT_90_DAYS).getName(), ((RuntimeParameter)RuntimeParameter.NEXT_90_DAYS).getLabel()));
			options.add(new ValidationValue(((RuntimeParameter)RuntimeParameter.NEXT_180_DAYS).getName(), ((RuntimeParameter)RuntimeParameter.NEXT_180_DAYS).getLabel()));
			options.add(new ValidationValue(RuntimeParameter.NEXT_24_HOURS.getName(), RuntimeParameter.NEXT_24_HOURS.getLabel()));
			options.add(new ValidationValue(((RuntimeParameter)RuntimeParameter.NEXT_YEAR).getName(), ((RuntimeParameter)RuntimeParameter.NEXT_YEAR).getLabel()));
			options.add(new ValidationValue(RuntimeParameter.YESTERDAY.getName(), RuntimeParameter.YESTERDAY.getLabel()));
			// Each offset uses its number as the stored value. For example, when months is 3, the
			// value is "3" and the display text is CURRENT_MONTH_0 filled with "3". The offsets
			// run from 0 to 23.
			int months = 0;
			for (months = 0; months < 24; months++)
			{
				Message displayValue = MessageCommon.CURRENT_MONTH_0.args(String.valueOf(months));
				options.add(new ValidationValue(String.valueOf(months), displayValue));
			}
			options.add(new ValidationValue(Message.CUSTOM.getUnTranslatedText(), Message.CUSTOM));

			// Each value is wrapped in a SelectOption whose display message is built from
			// value.toString(true).
			List<Object> optionsTranslated = new ArrayList<Object>();
			for (ValidationValue value : options)
			{
				optionsTranslated.add(new SelectOption(value, new Message(value.toString(true))));
			}
			return optionsTranslated;
		}
	}

}
