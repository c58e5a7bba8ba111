/*
 * Combines two form controls in one column so a single row can switch between them. Most calls go
 * to whichever child is currently the only visible one. Visibility is read afresh on each call
 * through getActiveControl, so changing a child's visibility changes which control receives
 * values, validation, listeners and attribute settings. Label, error message, format, editable,
 * allowed and required settings are kept on the wrapper's own FormControl state instead. Mode is
 * kept on both: the constructor copies the active child's mode, and setMode sets the wrapper and
 * then the active child.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.HyperlinkAction;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseTextField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;

/**
 * FormControl used to handle cases in which two controls comprise
 * the input control for a row.  This is used to handle cases of having
 * two drop downs, for example, with the second one DisplayWhen to depend on 
 * the first one, for the specific instance in question.
 * 
 * Delegates calls to encapsulated controls and chooses active control
 * based on which one is visible and which is not when getting a value,
 * validating, and the like.
 */
public class MultiControl extends FormControl {
    /**
     * First of the two alternatives; only the visibility of the two children decides which one is
     * active.
     */
    private FormControl _ctrl1;
    private FormControl _ctrl2;

    public MultiControl(Message label, boolean required, FormControl ctrl1, FormControl ctrl2) {
        // An empty Column serves as the wrapper's own control so both children can sit inside it.
        super(ControlType.CUSTOM, new Column(), label, required);
        _ctrl1 = ctrl1;
        _ctrl2 = ctrl2;
        getActiveControl();
        // Expects exactly one child to be visible at construction, because the wrapper's mode is
        // copied from the active control.
        super.setMode(getActiveControl().getMode());

        Column col = (Column) getControl();

        // Both children are added in order, and the hidden one stays in the column so it can
        // become active later when visibility changes.
        col.add(_ctrl1);
        col.add(_ctrl2);
    }
    
    /**
     * returns the array of components that are within the custom component
     * to which the control listeners may need to be added.
     * Use to add control listeners so they are properly configured for
     * capturing focus events.
     * @return Component[]
     */
    protected Component[] getTargetControls() {
        List<Component> targetComponentList = new ArrayList<Component>();

        // Collects target components from both children, first then second, whether visible or
        // not, so listeners and ARIA attributes reach both. A null child or a null array is
        // skipped, and with no targets an empty array is returned.
        if (_ctrl1 != null && _ctrl1.getTargetControls() != null) {
            targetComponentList.addAll(Arrays.asList(_ctrl1.getTargetControls()));
        }
        if (_ctrl2 != null && _ctrl2.getTargetControls() != null) {
            targetComponentList.addAll(Arrays.asList(_ctrl2.getTargetControls()));
        }
        return targetComponentList.toArray(new Component[] {
        });
    }

    /**
     * Gets value currently assigned to the control.
     * @return Object control's value.
     */
    protected Object getControlValue() {
        // Only the active child's value is read; the hidden child's value is neither read nor
        // changed.
        return getActiveControl().getControlValue();
    }

    public Extent getWidth() {
        // Width reads and writes follow the active child, so the reported width can change when
        // visibility switches.
        return getActiveControl().getWidth();
    }

    /**
     * Sets value to component.
     * @param value
     */
    protected void setControlValue(Object value) {
        getActiveControl().setControlValue(value);
    }

    /**
     * Picks the control that is the only visible one of the two and uses it
     * as the delegate for things.
     * 
     * @return the only visible control, or null if both or neither are visible
     */
    private FormControl getActiveControl() {
        // A null child also makes this return null, even when the other child is visible.
        if (_ctrl1 != null && _ctrl1.isVisible() && _ctrl2 != null && !_ctrl2.isVisible()) {
            return _ctrl1;
        } else if (_ctrl1 != null && !_ctrl1.isVisible() && _ctrl2 != null && _ctrl2.isVisible()) {
            return _ctrl2;
        }

        return null;
    }

    public void setWidth(Extent width) {
        getActiveControl().setWidth(width);
    }

    public void addActionListener(BaseActionListener l) {
        // Listeners are attached only to the child active at this moment; they stay on it if the
        // other child later becomes active.
        getActiveControl().addActionListener(l);
    }

    public void clearErrorMessage() {
        // Error messages stay on the wrapper rather than on either child.
        super.clearErrorMessage();
    }

    protected Component createViewModeComponent() {
        return super.createViewModeComponent();
    }

    public void doActionPerformed() {
        // The action fires on the active child only.
        getActiveControl().doActionPerformed();
    }

    public Attribute getAttribute() {
        return getActiveControl().getAttribute();
    }

    public String getComponentType() {
        return super.getComponentType();
    }

    public Component getControl() {
        return super.getControl();
    }

    public ControlType getControlType() {
        return super.getControlType();
    }

    public Object getDefault() {
        // Default, display value and numeric value all come from the active child.
        return getActiveControl().getDefault();
    }

    public Message getDisplayValue(Object value) {
        return getActiveControl().getDisplayValue(value);
    }

    public double getDouble() {
        return getActiveControl().getDouble();
    }

    public Format getFormat() {
        return super.getFormat();
    }

    public String getHtml() {
        return super.getHtml();
    }

    public HyperlinkAction getHyperlinkAction() {
        return super.getHyperlinkAction();
    }

    public String getImplementation() {
        return super.getImplementation();
    }

    public Message getLabel() {
        return super.getLabel();
    }

    public Component getLabelControl() {
        return super.getLabelControl();
    }

    protected Object getLastValueSet() {
        return super.getLastValueSet();
    }

    public FormMode getMode() {
        // Mode is read from the active child, not from the wrapper, so it follows whichever
        // control is visible.
        return getActiveControl().getMode();
    }

    public String getName() {
        return getActiveControl().getName();
    }

    protected Message getNullText() {
        return getActiveControl().getNullText();
    }

    public String getRef() {
        return getActiveControl().getRef();
    } 

    public Message getHelpText() {
        return getActiveControl().getHelpText();
    }

    public Component getTrailer() {
        Component trailerComponent = null;
        // Unlike most delegates, this checks for an active control first and returns null when
        // there is none.
        if (getActiveControl() != null)
        {
            trailerComponent = getActiveControl().getTrailer();
        }
        return trailerComponent;
    }

    public Object getUnconfiguredValue(ConfigurableProperty property) {
        return getActiveControl().getUnconfiguredValue(property);
    }

    public Object getUserData() { 
        return getActiveControl().getUserData();
    }

    public Object getValue(ConfigurableProperty property) {
        // Returns null when it is not the case that exactly one child is visible.
        FormControl control = getActiveControl();

        if (control != null) {
            return control.getValue(property);
        }
        return null;
    }

    public Component getViewModeComponent() {
        return super.getViewModeComponent();
    }

    public boolean isAllowed() {
        return true; // always allowed
    }

    public boolean isBase() {
        return getActiveControl().isBase();
    }

    public boolean isRequired() { 
        // Reported from the active child, not from the flag that setRequired stores on the
        // wrapper.
        return getActiveControl().isRequired();
    }

    public void removeActionListener(BaseActionListener l) {
        getActiveControl().removeActionListener(l);
    }

    public void setAllowed(boolean allowed) {
        super.setAllowed(allowed);
    }

    public void setAttribute(Attribute attribute) {
        // The attribute goes only to the currently active child; the hidden one keeps whatever it
        // had.
        getActiveControl().setAttribute(attribute);
    }

    public void setBase(boolean base) {
        getActiveControl().setBase(base);
    }

    public void setControl(Component control) {
        // Replaces the active child's inner component; the wrapper's own column is not touched.
        getActiveControl().setControl(control);
    }

    public void setDefault(Object defaultValue) {
        getActiveControl().setDefault(defaultValue);
    }

    public void setEditable(boolean enabled) {
        super.setEditable(enabled);
    }

    public void setErrorMessage(Message errorMessage) {
        super.setErrorMessage(errorMessage);
    }

    public void setFont(BaseFont font) {
        // Font and label styling go to the active child only, so they must be set again if the
        // other child becomes active.
        getActiveControl().setFont(font);
    }

    public void setFormat(Format format) {
        getActiveControl().setFormat(format);
    }

    public void setFullWidth(boolean fullWidth) {
        getActiveControl().setFullWidth(fullWidth);
    }

    public void setHtml(String html) {
        getActiveControl().setHtml(html);
    }

    public void setHyperlinkAction(HyperlinkAction hyperlinkAction) {
        getActiveControl().setHyperlinkAction(hyperlinkAction);
    }

    public void setImplementation(String impl) {
        getActiveControl().setImplementation(impl);
    }

    public void setOnChangeImplementation(String onChangeImpl) {
        getActiveControl().setOnChangeImplementation(onChangeImpl);
    }

    public void setLabel(Message label) {
        super.setLabel(label);
    }

    public void setLabelFont(BaseFont labelFont) {
        getActiveControl().setLabelFont(labelFont);
    }

    public void setLabelLineWrap(boolean lineWrap) {
        getActiveControl().setLabelLineWrap(lineWrap);
    }

    public void setLabelVisible(boolean visible) {
        getActiveControl().setLabelVisible(visible);
    }

    protected void setLastValueSet(Object lastValueSet) {
        getActiveControl().setLastValueSet(lastValueSet);
    }

    public void setMode(FormMode mode) {
        // Sets the wrapper's mode first and then the active child's, keeping the two in step; the
        // hidden child's mode is left as it was.
        super.setMode(mode);
        getActiveControl().setMode(mode);
    }

    public void setName(String name) {
        getActiveControl().setName(name);
    }

    public void setNullText(Message nullText) {
        getActiveControl().setNullText(nullText);
    }

    protected void setNullTextFont(BaseFont nullTextFont) {
        getActiveControl().setNullTextFont(nullTextFont);
    }

    public void setObject(Persistent object) {
        // The persistent object is bound only to the active child.
        getActiveControl().setObject(object);
    }

    public void setRef(String ref) {
        getActiveControl().setRef(ref);
    }

    public void setRequired(boolean required) {
        super.setRequired(required);
    }

    public void setHelpText(Message toolTipText) {
        getActiveControl().setHelpText(toolTipText);
    }

    public void setTrailer(Component trailer) {
        // Both trailer setters reach the active child only.
        getActiveControl().setTrailer(trailer);
    }

    public void setTrailer(Message trailer) {
        getActiveControl().setTrailer(trailer);
    }

    public void setUserData(Object userData) {
        getActiveControl().setUserData(userData);
    }

    public void setValue(ConfigurableProperty property, Object value) {
        FormControl control = getActiveControl();
        // When no single child is visible, the call does nothing.
        if (control != null) {
            control.setValue(property, value);
        }
    }

    public void setViewModeComponent(Component viewModeComponent) {
        // The view-mode component and its alignment go to the active child.
        getActiveControl().setViewModeComponent(viewModeComponent);
    }

    public void setViewModeComponentAlignment(BaseAlignment viewModeComponentAlignment) {
        getActiveControl().setViewModeComponentAlignment(viewModeComponentAlignment);
    }

    public void setVisible(boolean visible) {
        // The wrapper itself is hidden or shown; the children keep their own visibility, so
        // the active control stays available to later delegating calls.
        super.setVisible(visible);
    }

    public void setWidth(int width) {
        getActiveControl().setWidth(width);
    }

    public String toString() {
        // The text comes from the active child's own toString.
        return getActiveControl().toString();
    }

    protected void updateViewModeLabel() {
        super.updateViewModeLabel();
    }

    public void validateValue() throws ValidationException {
        // Validation runs on the active child only; the hidden child is not validated here.
        getActiveControl().validateValue();
    }

    public void validateValue(boolean skipRequiredFieldsValidation) throws ValidationException {
        getActiveControl().validateValue(skipRequiredFieldsValidation);
    }
    
    /* (non-Javadoc)
     * @see com.jalvolio.ui.form.control.FormControl#setAriaEditableProperties(boolean)
     */
    protected void setAriaEditableProperties(boolean editable) {

        // The flag is inverted into the attribute text: editable true writes "false", and editable
        // false writes "true".
        final String elementAttrValue = editable ? Boolean.FALSE.toString() : Boolean.TRUE.toString();

        Component[] targetComponents = getTargetControls();

        for (Component targetComponent : targetComponents) {

            if (targetComponent != null) {
                // Text fields get both aria-readonly and aria-disabled, while other targets, such
                // as a popup button, get only aria-disabled; null entries are skipped.
                if (targetComponent instanceof BaseTextField) {
                    targetComponent.setElementAttribute("aria-readonly", elementAttrValue);
                    targetComponent.setElementAttribute("aria-disabled", elementAttrValue);
                } else {
                    targetComponent.setElementAttribute("aria-disabled", elementAttrValue);
                }
            }
        }
    }
}
