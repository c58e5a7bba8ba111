/*
 * Shows read-only text in a form, where the default value doubles as the displayed value.
 * setControlValue ignores input and getControlValue returns the last value set, so the value lives
 * only in the superclass. In view mode the control shows a note label while there is text and a
 * 20-pixel strut otherwise. updateViewModeLabel keeps the label in step, reusing an existing label
 * and swapping component types only when the text appears or disappears.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.misc.NoteLabel;

import echopointng.Strut;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;

public class TextControl extends FormControl {
    
    public TextControl() {
        this(Message.BLANK);
    }

    public TextControl(String text) {
        this(new Message(text));
    }
    
    public TextControl(Message text) {
        super(ControlType.TEXT, new Column(), null, false);
        // Null text shows as blank, so an absent value displays nothing.
        setNullText(Message.BLANK);
        // Goes through the overridden setDefault, which also sets the value.
        setDefault(text);
    }

    @Override
    protected Component createViewModeComponent() {
        Object dflt = getDefault();
        Message msg = null;
        // A Message is used as is; any other default is wrapped by its toString text, so the
        // number 5 shows as "5".
        if (dflt != null) {
            if (dflt instanceof Message) {
                msg = (Message)dflt;            
            } else {
                msg = new Message(dflt.toString());
            }
        }
        if (msg != null) {
            return new NoteLabel(msg);
        }
        // A zero-width, 20-pixel-high placeholder keeps the row's height when there is no text.
        return new Strut(0, 20);
    }
    
    /**
     * @see com.jalvolio.ui.form.control.FormControl#getControlValue()
     * @return
     */
    @Override
    protected Object getControlValue() {
        // Returns whatever was last passed to setValue, since there is no input component to read.
        return super.getLastValueSet();
    }

    /**
     * @see com.jalvolio.ui.form.control.FormControl#setControlValue(java.lang.Object)
     * @param value
     */
    @Override
    protected void setControlValue(Object value) {
        //no-op:  be intentional about setting value!
    }

    /**
     * @see com.jalvolio.ui.form.control.FormControl#getWidth()
     * @return
     */
    @Override
    public Extent getWidth() {
        return null;
    }
    
    @Override
    protected void updateViewModeLabel() {
        //updates to value should be reflected in label for this control type
        Message msg = getText();
        // A blank message counts as no text and yields the strut.
        if (msg != null && !msg.equals(Message.BLANK)) {
            // A new label is created only when the current component is not already one; in both
            // cases its text is then set to the message.
            if (!(getViewModeComponent() instanceof NoteLabel)) {
                NoteLabel l = new NoteLabel(msg);
                setViewModeComponent(l);
            }
            ((NoteLabel)getViewModeComponent()).setText(msg);
        } else {
            if (!(getViewModeComponent() instanceof Strut)) {
                setViewModeComponent(new Strut(0, 20));
            }
        }
    }

    protected Message getText() {
        // Same conversion as createViewModeComponent, but applied to the last value set rather
        // than to the default.
        Object value = getLastValueSet();
        Message msg = null;
        if (value != null) {
            if (value instanceof Message) {
                msg = (Message)value;            
            } else {
                msg = new Message(value.toString());
            }
        }
        return msg;
    }
    
    /**
     * Ignored for TextControl
     * @see com.jalvolio.ui.form.control.FormControl#setWidth(nextapp.echo2.app.Extent)
     * @param width
     */
    @Override
    public void setWidth(Extent width) {
        //no-op
    }
    
    /**
     * Also sets the value, so the view mode label shows the default.
     * 
     * @see com.jalvolio.ui.form.control.FormControl#setDefault(java.lang.Object)
     */
    @Override
    public void setDefault(Object defaultValue) {
        super.setDefault(defaultValue);
        setValue(defaultValue);
    }
    
    @Override
    public void setMode(FormMode mode) {
        // Only configuration mode restores a non-null default as the value; other modes change
        // nothing, and the superclass setMode is not called.
        if (mode == FormMode.CONFIGURATION) {
            if (this.getDefault() != null) {
                setValue(getDefault());
            }
        } 
    }
    
    @Override
    public String toString() {
        Message label = getLabel();
        // Without a label the fixed name "Text" is returned.
        if (label == null) {
            return "Text"; //$NON-NLS-1$
        }
        return getLabel().getTranslatedText();
    }
    
}
