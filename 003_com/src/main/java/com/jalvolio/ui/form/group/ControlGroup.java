package com.jalvolio.ui.form.group;

import bsh.Interpreter;
import bsh.TargetError;

import com.jalvolio.config.component.eventconfig.EventConfigData;
import com.jalvolio.config.component.eventconfig.EventConfigUtil;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.AttributeValidationException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseColor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;

/**
 * Focuses on providing common function for the grid and panel control group types
 */
public abstract class ControlGroup extends Column {

	private BaseForm _form;
	private boolean _hideOnNew = false;
	private Persistent _object;
	private String _ref;
	private boolean _groupInitialized;

	protected ControlGroup(BaseForm form) {
		_form=form;
	}

	/**
	 * The view ref of this control group
	 * @param ref
	 */
	public void setRef(String ref) {
		_ref=ref;
	}

	public String getRef() {
		return _ref;
	}

	public void setHideOnNew(boolean hideOnNew) {
	        _hideOnNew = hideOnNew;
	}

	public boolean shouldHideOnNew() {
	        return _hideOnNew;
	}

	/**
	 * Get the edit mode.  If we are not part of a form then this method returns
	 * null.  Generally this means we are being used to render a persistent object.
	 */
	public FormMode getMode() {
                // Groups built without a form report a null mode rather than failing.
                if (_form == null) {
                    return null;
                }
                return getForm().getMode();
	}

	public void setObject(Persistent p) {
		_object=p;
	}

	public Persistent getObject() {
		return _object;
	}

	public BaseForm getForm() {
		return _form;
	}

	public void setMode(FormMode mode) {
		setMode(this, mode);
	}

	/**
	 * Recurses through nested containers but stops at a TableControlGroup, which is left to manage
	 * the modes of its own controls. A FormControl's children are not visited.
	 */
	private static void setMode(Component parent, FormMode mode) {
		if (parent instanceof TableControlGroup) {
			return;
		}
		
		for (Component child : parent.getComponents()) {
			if (child instanceof FormControl) {
				((FormControl)child).setMode(mode);
			} else {
				setMode(child, mode);
			}
		}
	}
	
	public void setHighlighted(boolean highlighted) {
		if (highlighted) {
			setBorder(new Border(new Extent(2), BaseColor.DEFAULT_RED, Border.STYLE_DASHED));
		} else {
			setBorder(null);
		}
	}

	/**
	 * Whether or not this control group is allowed by the policies planted into the
	 * session.  Note that the child controls set isAllowed themselves.
	 * @return true if allowed (default).
	 */
	public boolean isAllowed() {
		return true;
	}

	/**
	 * Mark that the next call to addControl starts a new row.
	 */
	public void startNewRow() {
		startNewRow(true);
	}

	abstract public void addControl(Component control);

	abstract public void removeControl(Component control);

	abstract public void startNewRow(boolean stretchPrevious);

	abstract public void setWidth(Extent width);

	public abstract void removeAllControls();

	abstract public Collection<FormControl> getControls();

	public String toString() {
		if (_ref != null) {
			// For a dotted ref such as "a.b.c" this returns "c".
			int index=_ref.lastIndexOf(".");

			if (index==-1) {
				return _ref;
			}
			else {
				return _ref.substring(index+1);
			}
		}
		else {
			return super.toString();
		}
	}
	
	public void validateControls() throws ValidationException {
		validateControls(false);
	}
	
	/**
	 * Validates all controls in the control group.
         *
         * @param skipRequiredFieldsValidation boolean if true it skips the validating Required Fields
         * 
	 * @throws ValidationException
	 */
	public void validateControls(boolean skipRequiredFieldsValidation) throws ValidationException {
		// All reasons are collected and thrown together in one ValidationException, so a single
		// failing control does not hide the others.
		ArrayList<Message> errors = new ArrayList<Message>();
		for (FormControl control : getControls()) {
			// add all reasons to the top level exception list to show everything at 
			// once as the user would have to go and redo them all anyway.

			validateFormControl(control, errors, skipRequiredFieldsValidation);
		}

		if (!errors.isEmpty()) {
			throw new ValidationException(errors);
		}
	}

	/**
	 * Only allowed, visible and editable controls are validated. A configured onValidation event
	 * replaces any onValidate script; the script runs only when no event config exists.
	 */
	private void validateFormControl(FormControl control, ArrayList<Message> errors,
		boolean skipRequiredFieldsValidation) {
		// only validate if the control is allowed
		if (control.isAllowed() && control.isVisible() && control.isEditable()) {
			try {
				control.validateValue(skipRequiredFieldsValidation);

				EventConfigData onValidationEventConfig = control.getOnValidationEventConfig();

				if (onValidationEventConfig != null) {
					EventConfigUtil.executeOnValidation(_form, control,
						onValidationEventConfig);
				} else {

					String onValidateImpl = control.getOnValidateImplementation();

					if (onValidateImpl != null) {
						validate(control, onValidateImpl);
					}
				}
			}
			catch(ValidationException e) {

				errors.addAll(e.getReasons());
			}
		}
	}

	/**
	 * Controls in skipFormCtrlValidation are skipped by equality. Required fields are always
	 * validated here.
	 */
	public void validateControls(List<FormControl> skipFormCtrlValidation)
		throws ValidationException {
		ArrayList<Message> errors = new ArrayList<Message>();

		for (FormControl control : getControls()) {
			if (!skipFormCtrlValidation.contains(control)) {
				validateFormControl(control, errors, false);
			}
		}

		if (!errors.isEmpty()) {
			throw new ValidationException(errors);
		}
	}

	/**
	 * Validate the given form control using the onValidate implementation
	 * @param ctrl
	 * @param onValidateImpl 
	 */
	protected void validate(FormControl ctrl, String onValidateImpl) throws ValidationException
	{
		// Runs the script with form, ctrl, value and object bound. A ValidationException thrown by
		// the script is passed through unchanged. Any other failure, including script errors,
		// becomes a validation message holding its text.
		try {
			Object value = ctrl.getValue();
			BaseForm form = getForm();
			// Uses the form directly, so this needs a group attached to a form.
			Persistent object = form.getObject();
			Interpreter i = new Interpreter();
			i.set("form", form);
			i.set("ctrl", ctrl);
			i.set("value", value);
			i.set("object", object);
			i.eval(onValidateImpl);
		}
		catch (Throwable t) {
			if(t instanceof TargetError) {
				TargetError te = (TargetError) t;
				
				if(te.getTarget() instanceof ValidationException) {
					throw (ValidationException) te.getTarget();
				}
			}		
			throw new ValidationException(new Message(t.toString()));
		}
	}
	
	/**
	 * Given a persistent object, apply the changes of this control group against it
         *
	 * @param object The persistent object to apply the changes against
	 * @throws ValidationException If any of the attributes fail validation
	 */
	public void applyChanges(Persistent object) throws ValidationException {

		ArrayList<Message> errors = new ArrayList<Message>();

		for (FormControl control : getControls()) {

			Attribute attribute = control.getAttribute();

			// Controls without an attribute, hidden controls and disallowed controls are never
			// written to the object.
			if (attribute == null) {
				continue;
			}

			if (!control.isVisible() || !control.isAllowed()) {
				continue;
			}

			Object value = null;

			try {
				value = control.getValue();
				
				// currency amounts and expressions are stored in their own way
				if (value instanceof CurrencyAmount) {
					object.setCurrencyAmount(attribute, (CurrencyAmount)value);
				} else if (value instanceof Expression) {
					object.setValue(attribute, ((Expression) control.getValue()).toXML());
				} else {
					object.setValue(attribute, value);
				}
			}
			catch(AttributeValidationException e) {
				errors.add(e.getReason());
				// The error is shown on the control and also added to the combined exception.
				control.setErrorMessage(e.getReason());
			}
		}

		if (!errors.isEmpty()) {

			throw new ValidationException(errors);
		}
	}
	
    public void saveOrUpdate(Persistent p) throws PersistenceException {   	
    }
    
    public abstract boolean isEmpty();

    public boolean isGroupInitialized() {
        return _groupInitialized;
    }

    public void setGroupInitialized(boolean groupInitialized) {
        _groupInitialized = groupInitialized;
    }
    
    public Boolean getStartNewRowAfter(FormControl c)
    {
    	return null;
    }
}
