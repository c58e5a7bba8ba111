/*
 * A string property named "html", edited in a text area under the RAW_HTML label. It belongs to
 * the component type the caller names, or to form controls when none is given.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.StringProperty;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.form.control.FormControl;

/**
 * The HTML content a control or a module shows, edited in a text area.
 */
public class HTMLProperty extends StringProperty {

    private static final long serialVersionUID = 1L;

    /**
     * The HTML of a form control.
     */
    public HTMLProperty() {
        this(FormControl.COMPONENT_TYPE);
    }

    public HTMLProperty(String componentType) {
        super(componentType, "html", MessageAdministration.RAW_HTML, ControlType.TEXT_AREA);
    }
}
