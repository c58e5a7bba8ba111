/*
 * A button with no message text that starts with `aria-expanded` set to true; `setChangedProperty`
 * fires an "enabled" property change from false to true.
 */
package com.jalvolio.ui.form.group;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.button.BaseButton;

public class CollapseIcon extends BaseButton {
    public CollapseIcon() {
        super((Message)null);
        setElementAttribute("aria-expanded", "true");
    }
    
    public void setChangedProperty() {
    	firePropertyChange("enabled", false, true);
    }
}
