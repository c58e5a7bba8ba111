/*
 * A text field control backed by a full-width, 75-pixel-high text area, which can be converted
 * into a single-line text field with the same label, required flag and size.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.misc.BaseTextArea;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.TextArea;
import nextapp.echo2.app.text.StringDocument;

public class TextAreaControl extends TextFieldControl {
    
    /**
     * Kept so createTextFieldControl can pass the same size on; -1 means no limit, because the
     * superclass sets a maximum length only for positive sizes.
     */
    private int _size;

    public TextAreaControl() {
        this(null, false);
    }

    public TextAreaControl(Message label, boolean required) {
        this(label, required, -1);
    }
    
    public TextAreaControl(Message label, boolean required, int size) {
        super(ControlType.TEXT_AREA, new BaseTextArea(new StringDocument()), label, required, size);
        _size = size;
        TextArea ta = (TextArea) getControl();
        ta.setWidth(new Extent(100, Extent.PERCENT));
        ta.setHeight(new Extent(75));
        if (label != null) {
            // Gives the area an accessible name from the translated label when a label is given.
            ta.setElementAttribute("aria-label", label.getTranslatedText());
        }
    }
    
    @Override
    public ControlType getControlType() {
        return ControlType.TEXT_AREA;
    }
    
    public TextFieldControl createTextFieldControl() {
        return new TextFieldControl(getLabel(), isRequired(), _size);
    }
    
    @Override
    public void setWidth(Extent width) {
        // Unlike the no-op in the superclass, the width is applied directly to the text area.
        _textComponent.setWidth(width);
    }
    
    public void setHeight(Extent height) {
        _textComponent.setHeight(height);
    }

}
