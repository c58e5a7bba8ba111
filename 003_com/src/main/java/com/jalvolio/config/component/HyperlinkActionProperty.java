/*
 * Converts a form control's hyperlinkAction setting between stored XML and a HyperlinkAction, and
 * supplies the control that edits it. toValue parses the XML and builds the action from the
 * document's root element; toString writes the action back with toXML.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.HyperlinkAction;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.xml.XMLDocument;

/**
 * What a form control's link does when clicked (drill to an object, run a query or open an outside
 * page); stored as the link's XML.
 */
public class HyperlinkActionProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    public HyperlinkActionProperty() {
        super(FormControl.COMPONENT_TYPE, "hyperlinkAction", Message.HYPERLINK, ControlType.HYPERLINK);
    }

    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        String xml = configured.getValue();
        // Blank text means no link, so null is returned without parsing.
        if (xml == null || xml.trim().length() == 0) {
            return null;
        }
        try {
            return new HyperlinkAction(new XMLDocument(xml).getRoot());
        } catch (Exception e) {
            // Any failure while parsing or building the action becomes an RMRuntimeException that
            // carries the offending XML.
            throw new RMRuntimeException("Not a link: " + xml, e);
        }
    }

    @Override
    public String toString(Object value) {
        if (value instanceof HyperlinkAction) {
            // Other values are written with their own toString, and null stays null.
            return ((HyperlinkAction) value).toXML();
        }
        return value == null ? null : value.toString();
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        // The editing control gets the group and a BusinessObjectLookup made from the configurable
        // being edited.
        return new HyperlinkActionPropertyControl(group, BusinessObjectLookup.of(configurable));
    }
}
