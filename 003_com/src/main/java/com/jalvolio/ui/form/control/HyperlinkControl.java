/*
 * Shows a form value as a hyperlink. The link starts disabled and is enabled once a non-null value
 * labels it, and it is also enabled in CONFIGURATION mode. Once a HyperlinkAction is set, values
 * no longer change the link text, and setObject passes the persistent object to the action
 * instead. Reading the value returns the last value set, not anything read from the widget.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.HyperlinkAction;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.Hyperlink;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;

public class HyperlinkControl extends FormControl {
	private Hyperlink _hyperlink;

    public HyperlinkControl(Message label, boolean required) {
        super(ControlType.HYPERLINK, new Hyperlink(Message.BLANK), label, required);
        _hyperlink = (Hyperlink) getControl();
        _hyperlink.setEnabled(false);
        setFont(BaseFont.DEFAULT_UNDERLINED);
    }
    
	@Override
	protected Object getControlValue() {
		return getLastValueSet();
	}

	@Override
	protected void setControlValue(Object value) {
		HyperlinkAction action = getHyperlinkAction();
		// Without an action the link text follows the value. With an action the value is stored
		// but the link text is left unchanged.
		if (action == null) {
			setHyperlinkValue(value);
		}

	}
	
	@Override
	public void setWidth(Extent width) {
		_hyperlink.setWidth(width);		
	}
	
	@Override
	public Extent getWidth() {
		return _hyperlink.getWidth();
	}
	
    @Override
    public void setMode(FormMode mode) {
    	super.setMode(mode);
    	
    	if (mode == FormMode.CONFIGURATION) {
    		_hyperlink.setEnabled(true);
    	}
    }
    
    /**
     * Set the action for the hyperlink child.
     * If this is set, the value of the control will not be used to label the hyperlink
     */
    @Override
    public void setHyperlinkAction(HyperlinkAction hyperlinkAction) {
    	// The action is kept in the superclass and also installed on the link widget.
    	// getHyperlinkAction then returns it, which switches off value-driven text.
    	super.setHyperlinkAction(hyperlinkAction);
    	_hyperlink.setAction(hyperlinkAction);
    }
	
    @Override
    protected Component createViewModeComponent() {
    	return getControl();
    }
    
    @Override
    public void setObject(Persistent object) {
    	HyperlinkAction action = getHyperlinkAction();
    	if (action != null) {
    		action.setObject(object, false, null);
    	}
    }
    
    @Override
    public void setValue(Object value) {
    	super.setValue(value);
		HyperlinkAction action = getHyperlinkAction();
		if (action == null) {
			setHyperlinkValue(value);
		}
    }

	/**
	 * Null shows the null text and disables the link. A Message is used as is, a String is
	 * wrapped, and any other object becomes a Message of its toString text.
	 */
	private void setHyperlinkValue(Object value) {
		Message text = null;
		boolean enabled = true;
        if (value == null) {
        	text = getNullText();
        	enabled = false;
        } else if (value instanceof Message) {
        	text = (Message) value;
        } else if (value instanceof String) {
        	text = new Message((String) value);
        } else {
        	text = new Message(value.toString());
        }
        _hyperlink.setText(text);
        _hyperlink.setEnabled(enabled);
	}
    
    /**
     * @see com.jalvolio.ui.form.control.FormControl#getLabelControl(boolean)
     */
   @Override
    public Component getLabelControl(boolean buildIfRequired) {
        // The label is built only on a request to build when none exists and a label is set; it is
        // then tied to the hyperlink through associateLabel. Later calls return the cached
        // _controlLabel.
        if (buildIfRequired && _controlLabel == null && getLabel() != null) {
            super.getLabelControl(true);
            associateLabel(getControlLabel());
        }
        return _controlLabel;
    }
	
}
