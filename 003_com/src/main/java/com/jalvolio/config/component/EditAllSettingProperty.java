/*
 * A BooleanProperty labelled with the edit all setting message; the component type and name are
 * chosen by the caller, so the same setting can sit on different components.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.BooleanProperty;
import com.jalvolio.i18n.MessageCommon;

/**
 * Whether an attribute is offered in the edit all (mass update) of its objects. The attribute
 * form turns it into the attribute's edit all setting.
 */
public class EditAllSettingProperty extends BooleanProperty {

    private static final long serialVersionUID = 1L;

    public EditAllSettingProperty(String componentType, String name) {
        super(componentType, name, true, MessageCommon.EDIT_ALL_SETTING);
    }
}
