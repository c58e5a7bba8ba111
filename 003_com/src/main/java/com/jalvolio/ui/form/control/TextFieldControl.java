/*
 * Binds a form control to an Echo2 text component, a single-line field by default or a text area,
 * trimming text in both directions and upper-casing it when the control is in upper-case mode.
 * Every constructor funnels into the seven-argument one. That constructor stores the component,
 * sets its render id from the label, and applies disabled styling, full width and the optional
 * maximum length. setLines swaps the component between field and text area and keeps its maximum
 * length. An optional single keystroke listener is fed by an EchoPointNG key-stroke listener
 * registered for a wide set of key combinations.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseTextArea;
import com.jalvolio.ui.misc.BaseTextField;
import com.jalvolio.ui.util.ComponentUtil;
import com.jalvolio.ui.util.RenderIdentifierUtil;

import echopointng.KeyStrokeListener;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.TextArea;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.text.StringDocument;
import nextapp.echo2.app.text.TextComponent;

public class TextFieldControl extends FormControl {
    
    /**
     * Holds at most one listener; addKeystrokeListener rejects a second one while this is set.
     */
    private KeystrokeListener _keystrokeListener;
    
    /**
     * Protected so subclasses can reach it directly; it is either the control itself or a
     * component inside it.
     */
    protected TextComponent _textComponent;
    
    /**
     * Nothing in this class clears the flag, so keystroke handling stays enabled.
     */
    private boolean _keyStrokeListeningEnabled = true;
    
    public TextFieldControl() {
        this(null, false, -1);
    }
    
    public TextFieldControl(Message label) {
        this(label, false, -1);
    }
    public TextFieldControl(Message label, boolean required) {
        this(label, required, -1);
    }
    
    public TextFieldControl(Message label, boolean required, int maxLength) {
        this(new BaseTextField(), label, required, maxLength);
    }
    
    protected TextFieldControl(TextComponent tc, Message label, boolean required, int maxLength) {
        // The text component also serves as the control here, so both arguments are the same
        // object.
        this(ControlType.TEXT_FIELD, tc, tc, label, required, maxLength, null);
    }
    
    protected TextFieldControl(ControlType controlType, TextComponent tc, Message label, boolean required, int maxLength) {
        this(controlType, tc, tc, label, required, maxLength, null);
    }
    
    protected TextFieldControl(Component control, TextComponent tc, Message label, boolean required, int maxLength) {
        // Used when the displayed control wraps the text component, so styling and values go to tc
        // while the form lays out control.
        this(ControlType.TEXT_FIELD, control, tc, label, required, maxLength, null);
    }
    
    protected TextFieldControl(Component control, TextComponent tc, Message label, boolean required, int maxLength, BaseAlignment viewModeLabelAlignment) {
        this(ControlType.TEXT_FIELD, control, tc, label, required, maxLength, viewModeLabelAlignment);
    }
    
    protected TextFieldControl(ControlType controlType, Component control, TextComponent tc, Message label, boolean required, int maxLength, BaseAlignment viewModeLabelAlignment) {
        super(controlType, control, label, required, viewModeLabelAlignment);
        _textComponent = tc;
        // The render id is derived from the label before any styling is applied.
        RenderIdentifierUtil.setRenderId(tc, label);
        initTextComponent(maxLength);
    }

    private void initTextComponent(int size) {
        // Text areas keep their own height; every other text component gets a fixed 14-pixel
        // height.
        if (!(_textComponent instanceof TextArea)) {
            _textComponent.setHeight(new Extent(14));
        }
        // styling for the disabled state
        _textComponent.setDisabledForeground(BaseColor.DISABLED_FOREGROUND);
        _textComponent.setDisabledBackground(BaseColor.DISABLED_BACKGROUND);
        _textComponent.setDisabledBorder(new Border(1, BaseColor.DISABLED_BORDER, Border.STYLE_SOLID));
        // Zero or negative sizes leave the maximum length unset, which is how the -1 passed by the
        // shorter constructors means no limit.
        if (size > 0) {
            _textComponent.setMaximumLength(size);
        }
        //allow text field to grow to length of parent container
        _textComponent.setWidth(new Extent(100, Extent.PERCENT));
    }
    
    public void setTextFieldAlignment(BaseAlignment alignment) {
        _textComponent.setAlignment(alignment);
    }

    /**
     * @see com.jalvolio.ui.form.control.FormControl#setControlValue(java.lang.Object)
     * @param value
     */
    @Override
    protected void setControlValue(Object value) {
        if (value == null) {
            // Null is shown as empty text.
            _textComponent.setText(""); //$NON-NLS-1$
        } else {
            // Text is trimmed before display, so " ab " shows as "ab", or as "AB" in upper-case
            // mode.
            if (isUpperCase()) {
                _textComponent.setText(value.toString().trim().toUpperCase());
            } else {
                _textComponent.setText(value.toString().trim());
            }
        }
    }

    /**
     * @see com.jalvolio.ui.form.control.FormControl#getControlValue()
     * @return
     */
    @Override
    protected Object getControlValue() {
        // Blank or whitespace-only text reads back as null, so a null that was set comes back as
        // null rather than as an empty string.
        String value = _textComponent.getText().trim();
        if (value.length() == 0) {
            return null;
        } else {
            if (isUpperCase()) {
                return value.toUpperCase();
            }
        }
        return value;
    }

    /**
     * Intentionally kept as no-op.
     * @see com.jalvolio.ui.form.control.FormControl#setWidth(nextapp.echo2.app.Extent)
     * @param width
     */
    @Override
    public void setWidth(Extent width) {
        //no-op for normal text field controls
    }

    /**
     * @see com.jalvolio.ui.form.control.FormControl#getWidth()
     * @return
     */
    @Override
    public Extent getWidth() {
        return _textComponent.getWidth();
    }

    public void addKeystrokeListener(KeystrokeListener listener) {
        // While listening is disabled, the call does nothing and does not throw.
        if (_keyStrokeListeningEnabled) {
            if (_keystrokeListener != null) {
                // A second registration is refused with an exception that names the existing
                // listener.
                throw new RMRuntimeException("This control only supports zero or one KeystrokeListener and it already has one (" + _keystrokeListener + ")");
            }
            _keystrokeListener = listener;
            if (_keyStrokeListeningEnabled) {
                // Each matched key stroke is forwarded to fireKeyTyped, which looks up the
                // listener when it fires, so after removeKeystrokeListener the events are dropped
                // while the key-stroke component stays attached.
                BaseActionListener al = new BaseActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        fireKeyTyped();
                    }
                };
                KeyStrokeListener ks = createKSL();
                ks.addActionListener(al);
                // The key-stroke component is added as a child of this control, which is also set
                // as its target.
                add(ks);
            }
        }
    }
    
    public void removeKeystrokeListener(KeystrokeListener listener) {
        // Clears the listener only when the same instance is passed; any other argument is
        // ignored.
        if (_keystrokeListener == listener) {
            _keystrokeListener = null;
        }
    }
    /**
     * fire the attached keystroke listener
     */
    private void fireKeyTyped() {
        if (_keyStrokeListeningEnabled && _keystrokeListener != null) {
            _keystrokeListener.keyTyped(this);
        }
    }
    
    private KeyStrokeListener createKSL() {
        KeyStrokeListener ks = new KeyStrokeListener();
        ks.setTarget(this);
        
        // add alpha key combinations
        for (int x = (int)'A'; x <= (int)'Z'; x++) {
            addKeyCombinations(ks, x);
        }
        
        // add the function keys (F1 to F19)
        for (int x = 112; x <= 130; x++) {
            addKeyCombinations(ks, x);
        }
        
        // add the number key combinations
        for (int x = (int)'0'; x <= (int)'9'; x++) {
            addKeyCombinations(ks, x);
        }
        
        // add the num lock key
        ks.addKeyCombination(144);
        
        // add some ALONE key combinations: escape, alt, control, shift
        ks.addKeyCombination(27);
        ks.addKeyCombination(18);
        ks.addKeyCombination(17);
        ks.addKeyCombination(16);
        
        // tab, backspace, back quote, back slash
        ks.addKeyCombination(9);
        ks.addKeyCombination(8);
        ks.addKeyCombination(192);
        ks.addKeyCombination(220);
        
        // space, end, home, page up, page down, insert, delete
        ks.addKeyCombination(32);
        ks.addKeyCombination(35);
        ks.addKeyCombination(36);
        ks.addKeyCombination(33);
        ks.addKeyCombination(34);
        ks.addKeyCombination(45);
        ks.addKeyCombination(46);
        
        // arrow keys: up, down, left, right
        ks.addKeyCombination(38);
        ks.addKeyCombination(40);
        
        ks.addKeyCombination(37);
        ks.addKeyCombination(39);
        
        return ks;
    }

    /**
     * Registers seven combinations for one key: the bare key under its mnemonic name, plus SHIFT,
     * ALT, CTRL, SHIFT+CTRL, ALT+SHIFT+CTRL and ALT+CTRL. The modifiers are bit flags OR-ed into
     * the key code, so SHIFT|CTRL with 'A' gives 16384 + 8192 + 65 = 24641.
     */
    private void addKeyCombinations(KeyStrokeListener ks, int keyCombo) {
        // add the key combination
        String keyName = KeyStrokeListener.getMnemonic(keyCombo);
        
        final int ALT = 4096;
        final int SHIFT = 16384;
        final int CTRL = 8192;
        
        ks.addKeyCombination(keyCombo, keyName);
        ks.addKeyCombination(SHIFT | keyCombo);
        ks.addKeyCombination(ALT | keyCombo);
        ks.addKeyCombination(CTRL | keyCombo);
        ks.addKeyCombination(SHIFT | CTRL | keyCombo);
        ks.addKeyCombination(ALT | SHIFT | CTRL | keyCombo);
        ks.addKeyCombination(ALT | CTRL | keyCombo);
    }

    public void setLines(int numLines) {
        // A single line converts only a text area, replacing it with a new text field that keeps
        // the area's maximum length; a text field is left unchanged.
        if (numLines == 1) {
            if (_textComponent instanceof TextArea) {
                int size = ((TextArea)_textComponent).getMaximumLength();
                _textComponent = new BaseTextField();
                initTextComponent(size);
                // setControl makes the new component the one the form displays.
                setControl(_textComponent);
            }
        } else {
            // For more than one line, an existing text area just gets a height of numLines em; a
            // text field is replaced by a new text area built with that line count and keeps its
            // maximum length.
            if (_textComponent instanceof TextArea) {
                ((TextArea)_textComponent).setHeight(new Extent(numLines, Extent.EM));
            } else {
                int size = ((TextField)_textComponent).getMaximumLength();
                TextArea textArea = new BaseTextArea(new StringDocument(), "", 22, numLines);
                _textComponent = textArea;
                initTextComponent(size);
                setControl(textArea);
            }
        }
    }
    
    public TextComponent getTextComponent() {
        return _textComponent;
    }
    
    protected void setTextComponent(TextComponent textComponent) {
        // The component is swapped in the tree only when the old one is attached; otherwise only
        // the reference changes.
        if (_textComponent != null && _textComponent.getParent() != null) {
            ComponentUtil.replaceComponent(_textComponent, textComponent);
        }
        _textComponent = textComponent;
    }

    public void setMaxLength(int size) {
        // Skipped when there is no text component yet.
        if (_textComponent != null) {
            _textComponent.setMaximumLength(size);
        }
    }

    

    /**
     * @see com.jalvolio.ui.form.control.FormControl#validateValue(boolean)
     * @throws ValidationException
     */
    @Override
    public void validateValue(boolean skipRequiredFieldsValidation) throws ValidationException {
        // Superclass validation runs first, and its exception propagates before the length check.
        super.validateValue(skipRequiredFieldsValidation);
        String value = _textComponent.getText().trim();
        if (value != null && value.toString().trim().length() > 0) {
            // Length is counted on trimmed text, so with a minimum of 5 the text "  abc " counts
            // as 3 characters and fails; empty text skips this check entirely.
            if (getMinLength() != null && value.toString().trim().length() < getMinLength().intValue()) {
                throw new ValidationException(MessageCommon._0_MUST_BE_1_CHARACTERS_LONG.args(getLabel(), getMinLength()));
            }
        }
    }

    /**
     * @see com.jalvolio.ui.form.control.FormControl#getTargetControls()
     * @return
     */
    @Override
    protected Component[] getTargetControls() {
        // The text component, not any control wrapping it, is the target.
        return new Component[] {getTextComponent()};
    }
}
