/*
 * Builds a CustomModule from a module's stored values. It passes the label, short label and HTML
 * to the constructor, then sets the ref and copies every stored value onto the module.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.module.CustomModule;
import com.jalvolio.ui.module.Module;

import java.util.Map;

/**
 * Builds a module (a tab of the application) that a group added, showing its configured HTML.
 */
class ModuleFactory extends ConfigurableFactory {

    private static final long serialVersionUID = 1L;

    ModuleFactory(String ref) {
        super(Module.COMPONENT_TYPE, ref);
    }

    @Override
    protected Configurable createInstance(Object parent) {
        Message label = (Message) getValue(Module.LABEL);
        Message shortLabel = (Message) getValue(Module.SHORT_LABEL);
        // Without a short label, the full label serves as both.
        if (shortLabel == null) {
            shortLabel = label;
        }
        CustomModule module = new CustomModule(label, shortLabel, (String) getValue(Module.HTML));
        module.setRef(getRef());
        // Stored values are copied after construction and after the ref is set, each one through
        // setValue.
        for (Map.Entry<ConfigurableProperty, Object> entry : getValuesByProperty().entrySet()) {
            module.setValue(entry.getKey(), entry.getValue());
        }
        return module;
    }
}
