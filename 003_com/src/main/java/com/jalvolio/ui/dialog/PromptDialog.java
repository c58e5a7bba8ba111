/*
 * Builds modal choice and input dialogs on top of BaseDialog in two shapes. One shape lists prompt
 * objects as radio buttons or checkboxes inside a labelled group box. Callers read the choice back
 * through getSelectedPrompt or getSelectedCheckboxPrompt. The other shape wraps a single edit-mode
 * control, either passed in or created by createControl from a ControlType, and callers read or
 * preset it through getEnteredText, getEnteredDate and setText. Every constructor makes the dialog
 * non-closable and non-maximizable, so it ends through its buttons, and doOK refuses to finish
 * while a required text field is empty.
 */
package com.jalvolio.ui.dialog;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.button.BaseButtonGroup;
import com.jalvolio.ui.button.BaseRadioButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.BaseGroupBox;
import com.jalvolio.ui.misc.BaseLabel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.Component;

public class PromptDialog extends BaseDialog {
    /**
     * Radio buttons in prompt order. Filled only in radio mode, and getSelectedPrompt scans them
     * in this order.
     */
    private List<BaseRadioButton> _buttons = new ArrayList<BaseRadioButton>();
    /**
     * Checkboxes in prompt order, filled only in checkbox mode.
     */
    private List<BaseCheckBox> _checkboxButtons = new ArrayList<BaseCheckBox>();
    /**
     * The single input control of the component-based constructors. It stays null for the
     * prompt-list constructors, which makes the entered-value getters and setText throw.
     */
    private Component _component;

    public PromptDialog(Message title, List prompts) {
        // Uses WHAT_WOULD_YOU_LIKE_TO_DO_NEXT as the group label and passes no default prompt.
        this(title, prompts, Message.WHAT_WOULD_YOU_LIKE_TO_DO_NEXT);
    }

    public PromptDialog(Message title, List prompts, Object defaultPrompt) {
        this(title, prompts, Message.WHAT_WOULD_YOU_LIKE_TO_DO_NEXT, defaultPrompt);
    }

    public PromptDialog(Message title, List prompts, Message groupLabel, Object defaultPrompt) {
        // Uses a single OK button.
        this(title, prompts, groupLabel, Buttons.OK, defaultPrompt);
    }

    public PromptDialog(Message title, List prompts, Message groupLabel, Buttons buttons) {

        // With no default prompt, the first radio button stays the selected one.
        this(title, prompts, groupLabel, buttons, null);
    }

    public PromptDialog(Message title, List prompts, Message groupLabel, Buttons buttons, Object defaultPrompt) {
        // Radio buttons are the default control type.
        this(title, prompts, groupLabel, buttons, defaultPrompt, ControlType.RADIO_BUTTON);
    }

    public PromptDialog(Message title, List prompts, Message groupLabel, Buttons buttons, Object defaultPrompt, ControlType controlType) {
        // Height grows with the number of prompts: 140 plus 15 per prompt, so four prompts give
        // 200, with a fixed width of 500.
        super(title, 500, (140 + (15 * prompts.size())), true, buttons);
        setMaximizable(false);
        BaseGroupBox groupBox = new BaseGroupBox(groupLabel);

        // A control type other than RADIO_BUTTON or CHECKBOX leaves the group box empty.
        if (controlType.equals(ControlType.RADIO_BUTTON)) {
            BaseButtonGroup group = new BaseButtonGroup();

            for (Object prompt : prompts) {
                BaseRadioButton rb = new BaseRadioButton(group, prompt);
                rb.setTextAlignment(BaseAlignment.WEST);
                rb.setAlignment(BaseAlignment.WEST);
                rb.setLineWrap(true);
                _buttons.add(rb);

                groupBox.add(rb);

                // The first button added is selected, so a choice exists before the user acts;
                // getSelectedPrompt throws when nothing is selected.
                if (groupBox.getComponentCount() == 1) {
                    rb.setSelected(true);
                }

                // A prompt equal to defaultPrompt is selected as well. Should two buttons end up
                // selected, getSelectedPrompt returns the earlier one in list order.
                if (defaultPrompt != null && prompt.equals(defaultPrompt)) {
                    rb.setSelected(true);
                }
            }

        } else if (controlType.equals(ControlType.CHECKBOX)) {
            // Checkboxes start unselected and are independent, so any subset, including none, can
            // be chosen.
            for (Object prompt : prompts) {
                BaseCheckBox rb = new BaseCheckBox(prompt);
                rb.setTextAlignment(BaseAlignment.WEST);
                rb.setAlignment(BaseAlignment.WEST);
                rb.setLineWrap(true);
                _checkboxButtons.add(rb);

                groupBox.add(rb);
            }
        }
        setContent(groupBox);
        setClosable(false);
    }

    /**
        Opens the editors in the edit mode by default
    **/

    public PromptDialog(
        Message title,
        ControlType type, Message label,
        Buttons buttons) {
        // Creates a non-required control of the given type, with no label or value, and wraps it
        // through the component constructor.
        this(
                title,
                createControl(type, false),
                label,
                buttons);
    }

    public PromptDialog(
            Message title,
            ControlType type,
            boolean isRequired,
            Message label,
            Buttons buttons) {

        this(
                title,
                createControl(type, isRequired),
                label,
                buttons);
    }
    public PromptDialog(
            Message title,
            ControlType type,
            boolean isRequired,
            Message label,
            Buttons buttons,
            Object val, String promptLabel) {

        // When promptLabel is not null it becomes the control's own label message; when val is not
        // null it presets the control's value.
        this(
                title,
                createControl(type, isRequired, promptLabel, val),
                label,
                buttons);
    }

    public PromptDialog(
            Message title,
            Component component,
            Message label,
            Buttons buttons) {
        // Fixed size of 500 by 200, unlike the prompt-list dialog, whose height depends on the
        // prompt count.
        super(title, 500, 200, true, buttons);
        BaseGroupBox groupBox = new BaseGroupBox(label);
        _component = component;
        // The passed control is forced enabled and visible whatever its prior state.
        _component.setEnabled(true);
        _component.setVisible(true);
        // A form control gets the group label attached as its label; any other component is added
        // as it is.
        if(component instanceof FormControl){
            ((FormControl)_component).associateLabel(new BaseLabel(label), true);
        }
        groupBox.add(_component);
        setContent(groupBox);
        setClosable(false);
        setMaximizable(false);
    }

    public Component getComponent(){

        return _component;
    }

    private static Component createControl(ControlType type, boolean isRequired) {
        return createControl(type, isRequired, null);
    }

    private static Component createControl(ControlType type, boolean isRequired, String label) {
        return createControl(type, isRequired, label, null);

    }

    /**
     * Maps a ControlType to a text field, text area, select or date control; any other type throws
     * UnsupportedOperationException. The control is put into EDIT mode so the user can type at
     * once, and a value is applied only when it is not null.
     */
    private static Component createControl(ControlType type, boolean isRequired, String label, Object value) {
        FormControl ctrl = null;
        Message labelMsg = null;

        if(label!=null){
            labelMsg = new Message(label);
        }

        if (type == ControlType.TEXT_FIELD) {
            ctrl = new TextFieldControl(labelMsg, isRequired);
        } else if (type == ControlType.TEXT_AREA) {
            ctrl = new TextAreaControl(labelMsg, isRequired);
        } else if (type == ControlType.SELECT) {
            ctrl = new SelectControl(labelMsg, isRequired);
        } else if (type == ControlType.DATE_CHOOSER) {
            ctrl = new DateControl(labelMsg, isRequired);
        } else {
            throw new UnsupportedOperationException("ControlType not supported: " + type);
        }

        ctrl.setMode(FormMode.EDIT);
        if(value!=null){
            ctrl.setValue(value);
        }
        return ctrl;

    }

    /**
     * Returns the value of the first selected radio button. Throws RMRuntimeException when none is
     * selected, which includes a dialog with no radio buttons.
     */
    public Object getSelectedPrompt() {
        for (BaseRadioButton rb : _buttons) {
            if (rb.isSelected()) {
                return rb.getValue();
            }
        }

        throw new RMRuntimeException();
    }

    /**
     * Collects the values of the checked boxes in prompt order, giving an empty list when none is
     * checked. Each value is cast to Message, so checkbox prompts must be Message objects.
     */
    public ArrayList<Message> getSelectedCheckboxPrompt() {
        ArrayList<Message> checkboxesSelected = new ArrayList<Message>();

        for (BaseCheckBox rb : _checkboxButtons) {
            if (rb.isSelected()) {
                checkboxesSelected.add((Message) rb.getValue());
            }
        }

        return checkboxesSelected;
    }


    /**
     * Returns the value of a text field, text area or select control as a string, or null when it
     * holds no value. Throws RMRuntimeException for any other component or when there is none.
     */
    public String getEnteredText(){
        if(_component!=null){
            if(_component instanceof TextFieldControl){
                Object value = ((TextFieldControl)_component).getValue();
                if (value == null) return null;
                return value.toString();
            }else if(_component instanceof TextAreaControl){
                Object value = ((TextAreaControl)_component).getValue();
                if (value == null) return null;
                return value.toString();
            } else if (_component instanceof SelectControl){
                Object value = ((SelectControl)_component).getValue();
                if (value == null) return null;
                return value.toString();
            }
        }
        throw new RMRuntimeException();
    }

    /**
     * Returns the date control's value only when it is a Date. An empty date control, a different
     * control or no control throws RMRuntimeException.
     */
    public Date getEnteredDate(){
        if(_component!=null){
            if(_component instanceof DateControl){
                Object value = ((DateControl)_component).getValue();
                if(value instanceof Date){
                    return (Date) value;
                }
            }
        }
        throw new RMRuntimeException();
    }

    /**
     * Presets the text of a text field or text area. Any other component, or none, throws
     * RMRuntimeException.
     */
    public void setText(Message text){
        if(_component!=null){
            if(_component instanceof TextFieldControl){
                ((TextFieldControl)_component).setValue(text);
                return;
            }else if(_component instanceof TextAreaControl){
                ((TextAreaControl)_component).setValue(text);
                return;
            }
        }
        throw new RMRuntimeException();

    }

    @Override
    public void doOK() {
        // Only a required TextFieldControl is checked here. If it holds no value, an error dialog
        // is shown and the method returns without calling super.doOK, so the prompt stays open.
        if(_component!=null){
            if(_component instanceof TextFieldControl){
                TextFieldControl control = (TextFieldControl)_component;
                if(control.isRequired()){
                    if(getEnteredText()==null){
                        new MessageDialog(Message.ERROR, Message.PLEASE_ENTER_A_VALUE, Buttons.OK).setVisible(true);
                        return;
                    }
                }
            }
        }
        super.doOK();
    }

    /**
     * Returns the internal list itself, so changes made by the caller affect getSelectedPrompt.
     */
    public List<BaseRadioButton> getRadioButtons() {
        return _buttons;
    }

    public List<BaseCheckBox> getCheckboxButtons() {
        return _checkboxButtons;
    }
}
