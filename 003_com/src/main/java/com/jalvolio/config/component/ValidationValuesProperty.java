/*
 * Defines the "validationValues" configuration property, whose stored string holds code=display
 * pairs. toValue parses that string into a list of ValidationValue objects, and createControl
 * supplies the list editor used to change it.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ListProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ValidationValuesProperty extends ListProperty
{
	public ValidationValuesProperty(String componentType)
	{
		super(componentType, "validationValues");
		setLabel(Message.VALUES);
	}

	public String toString(Object value)
	{
		return super.toString(value);
	}

	public Object toValue(AdfConfiguredProperty configured, Object currentValue)
	{
		String stringValue = configured.getValue();
		// A missing stored string gives null without parsing.
		if (stringValue == null)
			return null;

		return toValue(stringValue);
	}

	public Object toValue(String stringValue)
	{
		List<ValidationValue> list = parseValidationValues(null, stringValue);

		// An empty parse result is returned as null rather than as an empty list.
		if (list.isEmpty())
			return null;
		return list;
	}

	@Override
	public FormControl createControl(Group group, Configurable configurable)
	{
		return new ValidationValuesControl();
	}

	/**
	 * Splits the string into tokens with StringUtil.toList, then cuts each token at its first '='
	 * and trims both sides. Example: "Y = Yes" gives code "Y" and display "Yes"; "a=b=c" gives
	 * code "a" and display "b=c". A token without '=' throws, quoting both the token and the whole
	 * string. toValue passes a null type.
	 */
	public static ArrayList<ValidationValue> parseValidationValues(Type type, String s)
	{
		ArrayList<ValidationValue> validationValues = new ArrayList<ValidationValue>();
		for (String token : StringUtil.toList(s))
		{
			// Each token must be of the form code=display.
			String value = token;
			String displayValue = token;
			int index = token.indexOf("=");

			if (index != -1)
			{
				value = token.substring(0, index).trim();
				displayValue = token.substring(index+1).trim();
				validationValues.add(new ValidationValue(type, value, new Message(displayValue)));
			}
			else
				throw new RMRuntimeException("Could not find '=' within '" + token + "' (within '" + s + "')!");
		}

		return validationValues;
	}
}
