/*
 * Holds the settings that shape the editor (business object, attribute selection mode, runtime
 * parameters and a note) and, in doPopup, passes them with the current value to a new
 * ExpressionDialog. On OK the dialog's expression goes to notifyPopupClosed and becomes the value;
 * Cancel leaves it unchanged. The dialog is built at each popup, so a setter takes effect at the
 * next one.
 */
package com.jalvolio.ui.misc.expression;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.form.control.PopupControl;

import java.util.List;

/**
 * Form control whose value is an Expression on one business object. The field shows the
 * expression as text; its button opens an ExpressionDialog to edit it.
 */
public class ExpressionControl extends PopupControl
{
	/**
	 * Null when built with the short constructor until setBusinessObjectDefinition is called; it
	 * is passed to the dialog as it is.
	 */
	private BusinessObjectDefinition<? extends Persistent> _bod;
	/**
	 * Never null, as the constructor replaces null with DEFAULT.
	 */
	private AttributeSelectionMode _mode;
	private List<RuntimeParameter> _runtimeParameters;
	private Message _additionalText;

	public ExpressionControl(Message label, boolean required)
	{
		// No definition, the DEFAULT mode, and the list that RuntimeParameter.getRuntimeParameters
		// returns.
		this(label, required, null, AttributeSelectionMode.DEFAULT, RuntimeParameter.getRuntimeParameters());
	}

	public ExpressionControl(Message label, boolean required, BusinessObjectDefinition<? extends Persistent> bod,
			AttributeSelectionMode mode, List<RuntimeParameter> runtimeParameters)
	{
		super(ControlType.EXPRESSION_CONTROL, label, required);
		_bod = bod;
		_mode = mode != null ? mode : AttributeSelectionMode.DEFAULT;
		_runtimeParameters = runtimeParameters;
		// The label also becomes the dialog's title.
		setTitle(label);
	}

	public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
	{
		return _bod;
	}

	/**
	 * The business object whose attributes the expression is about.
	 */
	public void setBusinessObjectDefinition(BusinessObjectDefinition<? extends Persistent> bod)
	{
		_bod = bod;
	}

	/**
	 * The runtime parameters offered in the editor; null lists none.
	 */
	public void setRuntimeParameters(List<RuntimeParameter> runtimeParameters)
	{
		_runtimeParameters = runtimeParameters;
	}

	/**
	 * A note shown in the editor below the list of runtime parameters.
	 */
	public void setAdditionalText(Message additionalText)
	{
		_additionalText = additionalText;
	}

	@Override
	public void doPopup()
	{
		// Falls back to the EXPRESSION message when no title is set, as with a null label.
		Message title = getTitle() != null ? getTitle() : Message.EXPRESSION;
		// The value must be an Expression or null, or the cast fails.
		final ExpressionDialog dialog = new ExpressionDialog(title, _bod, (Expression) getValue(), _mode,
				_runtimeParameters, _additionalText);
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d)
			{
				if (!d.isCanceled())
				{
					try
					{
						notifyPopupClosed(dialog.getExpression());
					}
					catch (ValidationException e)
					{
						// doOK closes the dialog only once the expression is valid.
						throw new RMRuntimeException(e);
					}
				}
			}
		});
		dialog.setVisible(true);
	}
}
