/*
 * Lays out a disabled text field and a "..." button in a row inside a column, and leaves the
 * actual popup to subclasses through doPopup, which the button triggers. The chosen value is kept
 * in a field separate from the displayed text: setControlValue stores it and then renders a
 * display string, and getControlValue returns the stored object. notifyPopupClosed is the way a
 * popup hands back its result: it sets the value, runs the action, and returns focus to the
 * button. Label and ARIA attributes are kept in step so the button is labelled by the label, the
 * text field and itself.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.RowLayoutData;
import nextapp.echo2.app.text.TextComponent;

/**
 * Base class for specialized text component that presents a popup object
 * selector dialog, and transfers selected values to its attribute.
 */
public abstract class PopupControl extends TextFieldControl {
    private ControlType _controlType;
    /**
     * Holds the selected object itself; the text field only shows its display form.
     */
    private Object _value;
    private BaseButton _popupButton;

    private Message _title = Message.PLEASE_SELECT;

    protected PopupControl(ControlType controlType, Message label, boolean required) {
        this(controlType, new BaseTextField(), label, required);
    }

    protected PopupControl(ControlType controlType, TextComponent tc, Message label, boolean required) {
        super(controlType, new Column(), tc, label, required, -1, null);

        // Reassigned to the text component the superclass holds, so the rest of the setup acts on
        // that instance.
        tc = getTextComponent();
        // Disabled so the value can only change through the popup.
        tc.setEnabled(false);

        tc.setWidth(new Extent(100, Extent.PERCENT));
        tc.setHeight(new Extent(16));

        _controlType = controlType;
        Column col = (Column) getControl();
        Row row = new Row();

        RowLayoutData rld = new RowLayoutData();
        rld.setWidth(new Extent(100, Extent.PERCENT));
        tc.setLayoutData(rld);

        row.add(tc);
        row.add(getTextComponent());

        _popupButton = new BaseButton(new Message("..."));
        _popupButton.setElementAttribute("aria-haspopup", Boolean.TRUE.toString());

        if (label != null) {
            // The button's render id is derived from the label plus a suffix, and only when a
            // label is present.
            RenderIdentifierUtil.setRenderId(_popupButton, label.append(Message.POP));
        }

        _popupButton.setHeight(new Extent(13));
        _popupButton.setWidth(new Extent(10));
        _popupButton.addActionListener(new BaseActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doPopup();
                }
            });

        row.add(_popupButton);

        col.add(row);
        setWidth(new Extent(100, Extent.PERCENT));
        // A null value shows the NONE message until setNullText is called again.
        setNullText(Message.NONE);
    }
    
    protected String getLabelWithTrailingForControlLabel() {
        // Passes the parent's label and a blank second argument through a shared message pattern;
        // getLabelWithTrailingForViewComponent returns the parent's text without this step.
        return MessageCommon.OBJECT_0_SEMICOLON_OBJECT_1.args(super.getLabelWithTrailingForControlLabel(), Message.BLANK).getTranslatedText();
    }
    
    protected String getLabelWithTrailingForViewComponent() {
        return super.getLabelWithTrailingForControlLabel();
    }

    protected Component[] getTargetControls() {
        return new Component[] { getTextComponent(), _popupButton };
    }

    public Component getLabelControl(boolean buildIfRequired) {
        // The label is built once, on the first call that asks for it while a label exists; later
        // calls return the cached control.
        if (buildIfRequired && _controlLabel == null && getLabel() != null) {
            _controlLabel = super.getLabelControl(true);

            if (getTextComponent() != null && _popupButton != null) {
                //set label by for button
                final String controlLabelRenderId = (String) getTextComponent().getElementAttributes().get("aria-labelledby");
                // Reads the label id that the text field carries after the label is built, and
                // reuses it for the button.
                setLabelledByForButton(controlLabelRenderId);
            }
        }

        return _controlLabel;
    }

    /*
     * sets the aria-labelledby for the button
     * by concatenating the given label render id with the client render ids
     * of the textbox and the button
     */
    private void setLabelledByForButton(final String controlLabelRenderId) {
        // For label id L, text field id T and button id B, the value is "L T B" with single spaces
        // between.
        final String labelledByValues = controlLabelRenderId + " " + RenderIdentifierUtil.getClientRenderId(getTextComponent())
                                            + " " + RenderIdentifierUtil.getClientRenderId(getButton());
        _popupButton.setElementAttribute("aria-labelledby", labelledByValues);
    }

    public ControlType getControlType() {
        return _controlType;
    }

    public BaseButton getButton() {
        return _popupButton;
    }

    protected Message getTitle() {
        return _title;
    }

    protected void setTitle(Message title) {
        _title = title;
    }

    protected void setControlValue(Object value) {
        _value = value;
        setTextfieldValue(value);
    }

    /**
     * Set the value in the textfield that the user will see.
     * @param value
     */
    protected void setTextfieldValue(Object value) {
        Message msg = null;
        // Null shows the null text, a Message is shown as given, an Expression uses its display
        // form, and anything else uses toString; the result is translated before display.
        if (value == null) {
            msg = getNullText();
        } else if (value instanceof Message) {
            msg = (Message) value;
        } else if (value instanceof Expression) {
            msg = new Message(((Expression) value).toDisplay(false, true));
        } else {
            msg = new Message(value.toString());
        }
        getTextComponent().setText(msg.getTranslatedText());
    }

    protected Object getControlValue() {
        return _value;
    }

    public void setWidth(Extent width) {
        // Inside a Grid, the grid's width is set instead of the field's, while getWidth still
        // reads the field's own width.
        if (getTextComponent().getParent() != null && getTextComponent().getParent() instanceof Grid) {
            ((Grid) getTextComponent().getParent()).setWidth(width);
        } else {
            getTextComponent().setWidth(width);
        }
    }

    public Extent getWidth() {
        return getTextComponent().getWidth();
    }

    public abstract void doPopup();

    public void notifyPopupClosed(Object newValue) {
        // The value is set before listeners run, and doActionPerformed then returns focus to the
        // popup button.
        setValue(newValue);
        doActionPerformed();
    }

    /**
     * Return the client render id of the text component.
     * @return the client render id
     */
	public String getFormControlRenderId() {

        return RenderIdentifierUtil.getClientRenderId(getTextComponent());
    }
    
    protected void setAriaEditableProperties(boolean editable) {
        
        // Editable true writes "false" and editable false writes "true".
        final String elementAttrValue = editable ? Boolean.FALSE.toString() : Boolean.TRUE.toString();
        
        //textfield
        this.getTextComponent().setElementAttribute("aria-readonly", elementAttrValue);
        
        //textfield and button
        setAriaPropertiesToTargetComponents("aria-disabled", elementAttrValue);
    }
    
    public void setElementAttribute(String name, String value) {
        // aria-labelledby is applied to the text field and, extended with both render ids, to the
        // button; any other attribute is handled by the parent.
        if (name.equals("aria-labelledby")) {
            getTextComponent().setElementAttribute("aria-labelledby", value);
            setLabelledByForButton(value);
        } else {
            super.setElementAttribute(name, value);
        }
    }
    
    public void doActionPerformed() {
        super.doActionPerformed();
        // Focus moves back to the button after the inherited action has run.
        setFocusOnPopupButton();
    }
    
    /**
     * This method sets focus on popup button.
     */
    public void setFocusOnPopupButton() {
        Application.getInstance().setFocusedComponent(_popupButton, true);
    }
}
