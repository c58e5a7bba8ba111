/*
 * Wraps a single BaseCheckBox as a form control whose value is a Boolean. Setting accepts a
 * Boolean or the exact strings "true" and "false", and display shows a yes or no message. The
 * label supplies both the checkbox text and its render id.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

public class CheckBoxControl extends FormControl {
	private CheckBox _checkBox;
	private String _name;

	public CheckBoxControl() {
		this(null);
	}

	public CheckBoxControl(Message label) {
		this(label, null);
	}

	public CheckBoxControl(Message label, String name) {
		this(label, name, false);
	}

	public CheckBoxControl(Message label, String name, boolean required) {
		// A null label gives the checkbox empty text.
		super(ControlType.CHECKBOX, new BaseCheckBox(label == null ? "" : label.getTranslatedText()), label, required);
		_name = name;
		_checkBox = (CheckBox)getControl();

		RenderIdentifierUtil.setRenderId(_checkBox, label);
		// The 20-pixel height and 2-pixel top inset apply only when there is no request context or
		// the browser is not Internet Explorer.
		if (RequestContext.getInstance() == null || !RequestContext.getInstance().isInternetExplorer()) {
			_checkBox.setHeight(new Extent(20));
			setInsets(new Insets(0, 2, 0, 0));
		}

	}

	protected void setControlValue(Object value) {
		// Null clears the box. Any other value, such as "TRUE" or an Integer, throws, because the
		// string check is a case-sensitive equals.
		if (value != null) {
			if (value instanceof Boolean) {
				_checkBox.setSelected((Boolean)value);
			} else if (value.equals("true") || value.equals("false")) {
				if (value.equals("true")) {
					_checkBox.setSelected(Boolean.TRUE);
				} else {
					_checkBox.setSelected(Boolean.FALSE);
				}
			} else {
				throw new RMRuntimeException("CheckBoxControl(" + getLabel() + ") given something other than a Boolean: " + value + " (" + value.getClass().getName() + ")");
			}
		} else {
			_checkBox.setSelected( false );
		}
	}

	protected Object getControlValue() {
		// A new Boolean is made on each call, so callers must compare with equals and not ==.
		return new Boolean(_checkBox.isSelected());
	}

	public void setWidth(Extent width) {
		_checkBox.setWidth(width);
	}

	public Extent getWidth() {
		return _checkBox.getWidth();
	}

	public String getName() {
		return _name;
	}

	public Message getDisplayValue(Object value) {
		// Anything but Boolean true displays as no, including null and the string "true".
		if ((value != null) && (value instanceof Boolean) && ((Boolean)value)) {
			return Message.YES_BIG_Y;
		} else {
			return Message.NO_BIG_N;
		}
	}

    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    @Override protected void setAriaEditableProperties(boolean editable) {
    	// aria-disabled is the inverse of editable: a non-editable control gets the value "true".
    	String elementAttrValue = editable ? "false" : "true";
    	setAriaPropertiesToTargetComponents("aria-disabled", elementAttrValue);
    }
}
