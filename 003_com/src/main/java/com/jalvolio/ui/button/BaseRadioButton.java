package com.jalvolio.ui.button;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.RadioButton;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Radio button that carries an optional value and keeps aria-checked, role and label attributes in
 * line with its state.
 */
public class BaseRadioButton extends RadioButton {

    private Object _value;

    /**
     * Creates a new instance of BaseRadioButton.
     */
    public BaseRadioButton() {
        this(null, null, (Message) null);
    }

    public BaseRadioButton(Message altText) {
        this(null, null, (Message) null);

        if (altText != null) {
            setElementAttribute("aria-label", altText.getTranslatedText());
        }
    }

    public BaseRadioButton(BaseButtonGroup group) {
        this(group, null);
    }

    public BaseRadioButton(Message altText, BaseButtonGroup group) {
        this(group, null, (Message) null);

        if (altText != null) {
            setElementAttribute("aria-label", altText.getTranslatedText());
        }
    }

    /**
     * Creates a new instance of BaseRadioButton.
     *
     * @param group
     *            the button group to join, may be null
     * @param value
     *            the value held by this button
     */
    public BaseRadioButton(BaseButtonGroup group, Object value) {
        this(group, value, (Message) null);
    }

    /**
     * Creates a new instance of BaseRadioButton.
     *
     * @param group
     *            the button group to join, may be null
     * @param displayValue
     *            the displayed text
     * @param icon
     *            the icon
     */
    public BaseRadioButton(BaseButtonGroup group, Message displayValue, ImageReference icon) {

        super(displayValue != null ? displayValue.getTranslatedText() : null, icon);
        // aria-checked starts as "false" and is changed only through setSelected.
        setElementAttribute("aria-checked", "false");

        setStyleName("default");
        setLineWrap(false);

        if (group != null) {
            setGroup(group);
        }

        setElementAttribute("role", "radio");

        if (displayValue != null) {
            setElementAttribute("aria-label", displayValue.getTranslatedText());
        }
        // The render id comes from the display text, so buttons with the same text may get
        // matching ids.
        RenderIdentifierUtil.setRenderId(this, displayValue);
    }

    /**
     * Creates a new instance of BaseRadioButton.
     *
     * @param group
     *            the button group to join, may be null
     * @param value
     *            the value held by this button
     * @param displayValue
     *            the displayed text; if null, the text is taken from the value
     */
    public BaseRadioButton(BaseButtonGroup group, Object value, Message displayValue) {
        // getText is static because it must run before the super call; the text is the display
        // value, else the value's translated text or toString.
        super(getText(value, displayValue));
        setElementAttribute("aria-checked", "false");

        _value = value;

        setStyleName("default");
        setLineWrap(false);

        if (group != null) {
            setGroup(group);
        }

        setElementAttribute("role", "radio");

        if (getText(value, displayValue) != null) {
            setElementAttribute("aria-label", getText(value, displayValue));
        }
        RenderIdentifierUtil.setRenderId(this, displayValue);
    }

    /**
     * Creates a new instance of BaseRadioButton.
     *
     * @param group
     *            the button group to join, may be null
     * @param value
     *            the value held by this button
     * @param labeler
     *            the component that labels this button
     */
    public BaseRadioButton(BaseButtonGroup group, Object value, Component labeler) {

        this(group, value, (Message) null);
        // The label is made from the labeler's id followed by this button's own id, so a screen
        // reader reads both.
        setElementAttribute("aria-labelledby",
            RenderIdentifierUtil.getClientRenderId(labeler) + " " + RenderIdentifierUtil.getClientRenderId(this));
    }

    @Override
    public void setSelected(boolean newValue) {
        super.setSelected(newValue);
        setElementAttribute("aria-checked", (newValue ? "true"
                : "false"));
    }

    /**
     * Determines the text to display.
     *
     * @param value
     *            the value held by the button
     * @param displayValue
     *            the explicit display text, may be null
     *
     * @return the translated display text, else the value's text, or null
     */
    private static String getText(Object value, Message displayValue) {

        if (displayValue != null) {
            return displayValue.getTranslatedText();
        }

        if (value == null) {
            return null;
        }
        else if (value instanceof Message) {
            return ((Message) value).getTranslatedText();
        }
        else {
            return value.toString();
        }
    }

    /**
     * @see nextapp.echo2.app.RadioButton#fireActionPerformed(ActionEvent)
     */
    @Override
    public void fireActionPerformed(ActionEvent e) {
        super.fireActionPerformed(e);
        // Focus moves to the clicked button after the listeners have run.
        Application.getInstance().setFocusedComponent(this, true);
    }

    /**
     * @return the value
     */
    public Object getValue() {
        return _value;
    }
}
