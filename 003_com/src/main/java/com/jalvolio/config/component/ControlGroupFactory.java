/*
 * Turns the property values this factory holds for a control group into a live
 * CollapsableControlGroup. The title and controls per row are read first because the constructor
 * needs them, then the ref and every held value are copied onto the new group.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.group.CollapsableControlGroup;

import java.util.Map;

/**
 * Builds a group of controls that a group added to a form.
 */
class ControlGroupFactory extends ConfigurableFactory {

    private static final long serialVersionUID = 1L;

    /** Controls per row of a group that has no number of its own. */
    private static final int DEFAULT_CONTROLS_PER_ROW = 2;

    ControlGroupFactory(String ref) {
        super(CollapsableControlGroup.COMPONENT_TYPE, ref);
    }

    @Override
    protected Configurable createInstance(Object parent) {
        Message title = (Message) getValue(CollapsableControlGroup.TITLE);
        Integer controlsPerRow = (Integer) getValue(CollapsableControlGroup.CONTROLS_PER_ROW);
        // A parent that is not a BaseForm, including null, gives a group with no form; a missing
        // controls-per-row value falls back to 2.
        CollapsableControlGroup group = new CollapsableControlGroup(parent instanceof BaseForm ? (BaseForm) parent : null,
                title, controlsPerRow == null ? DEFAULT_CONTROLS_PER_ROW : controlsPerRow.intValue());
        group.setRef(getRef());
        for (Map.Entry<ConfigurableProperty, Object> entry : getValuesByProperty().entrySet()) {
            group.setValue(entry.getKey(), entry.getValue());
        }
        return group;
    }
}
