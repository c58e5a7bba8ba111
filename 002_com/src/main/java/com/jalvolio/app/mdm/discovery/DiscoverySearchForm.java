/*
 * Base for discovery search forms whose prompts are built from web service parameter descriptions.
 * addPrompt picks a control for each parameter, adds it to the form and remembers it by parameter.
 * The typed getters later read the user's input back through that map. Subclasses add their
 * prompts and then implement search(), which returns suppliers or throws DiscoveryException.
 */
package com.jalvolio.app.mdm.discovery;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectList;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DiscoverySearchForm
	extends PlainForm {

	/**
	 * Filled only by addPrompt. getValue returns null for any parameter that was never added.
	 */
	private Map<WebServiceParameter, FormControl> _controlsByParameter;
	
	protected DiscoverySearchForm() {
		_controlsByParameter = new HashMap<WebServiceParameter, FormControl>();
	}
	
	protected FormControl addPrompt(WebServiceParameter parameter) {
		Class type = parameter.getType();
		
		FormControl ctrl = null;
		
		// An explicit option list wins over the declared type. A String or enum parameter with
		// options still gets a select of those options.
		if(!parameter.getOptions().isEmpty()) {
			SelectControl select = new SelectControl(parameter.getLabel(), parameter.isRequired());
			select.setDisplayNullOption(false);
			
			for(WebServiceParameterOption option : parameter.getOptions()) {
				select.addOption(option.getCode(), option.getDisplay());
			}
			
			ctrl = select;
		} else if(type == String.class) {
			ctrl = new TextFieldControl(parameter.getLabel(), parameter.isRequired());
		} else if(type == Boolean.class) {
			ctrl = new CheckBoxControl(parameter.getLabel());
		} else if(type == Integer.class) {
			// The trailing arguments set integer type, a zero value and number formatting for the
			// control.
			ctrl = new NumberControl(parameter.getLabel(), parameter.isRequired(), SimpleType.INTEGER, 0, Format.NUMBER);
		} else if(type.isEnum()) {
			SelectControl select = new SelectControl(parameter.getLabel(), parameter.isRequired());
			select.setDisplayNullOption(false);
			
			Map<String, Object> constantsByDisplayValue = new HashMap<String, Object>();
			List<String> displayValues = new ArrayList<String>();
			// Options are keyed by toString(). Two constants with the same text collapse to the
			// last one in the map, but their label still appears twice in the list.
			for(Object value : parameter.getType().getEnumConstants()) {
				constantsByDisplayValue.put(value.toString(), value);
				displayValues.add(value.toString());
			}
			Collections.sort(displayValues);
			
			// Move the "Any..." choice to the top of the list
			for(String displayValue : displayValues) {
				if(displayValue.startsWith("Any")) {
					displayValues.remove(displayValue);
					displayValues.add(0, displayValue);
					break;
				}
			}

			for(String displayValue : displayValues) {
				Object value = constantsByDisplayValue.get(displayValue);
				select.addOption(value, new Message(displayValue));
			}
			
			ctrl = select;
		} else {
			// Any type other than String, Boolean, Integer or enum, without options, fails here
			// before the control is added or mapped.
			throw new RMRuntimeException();
		}
		
		addControl(ctrl);
		_controlsByParameter.put(parameter, ctrl);
		return ctrl;
	}

	protected Object getValue(WebServiceParameter parameter) {
		FormControl ctrl = _controlsByParameter.get(parameter);
		
		if(ctrl == null) {
			return null;
		} else {
			return ctrl.getValue();
		}
	}
	
	protected String getString(WebServiceParameter parameter) {
		return (String) getValue(parameter);
	}
	
	protected Integer getInteger(WebServiceParameter parameter) {
		return (Integer) getValue(parameter);
	}

	/**
	 * A Boolean is returned as is. Any other non-null value is true only if its text equals "true"
	 * ignoring case, so "TRUE" gives true and "yes" gives false. Null stays null.
	 */
	protected Boolean getBoolean(WebServiceParameter parameter) {
		Object value = getValue(parameter);
		
		if(value != null) {
			if(value instanceof Boolean) {
				return (Boolean) value;
			} else {
				if(value.toString().equalsIgnoreCase("true")) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return null;
		}
	}
	
	public abstract ObjectList<Supplier> search()
		throws DiscoveryException;
	
	
}
