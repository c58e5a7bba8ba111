/*
 * Turns the stored comma-joined attribute names into a list of the business object's Attribute
 * objects and back, and makes the UniqueAttributesControl they are chosen with. Reading needs the
 * business object that the configured property carries, since the names are resolved against it.
 * Writing uses each attribute's full name.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The attributes whose values together identify an object of a business object, so no two objects may share them; stored as their full names joined by commas.
 */
public class UniqueAttributesProperty extends ConfigurableProperty {

    private static final long serialVersionUID = 1L;

    public UniqueAttributesProperty() {
        super(BusinessObjectDefinition.COMPONENT_TYPE, "uniqueAttributes", Message.UNIQUE_ATTRIBUTES, ControlType.LIST);
    }

    /**
     * Names the business object does not have are left out.
     */
    @Override
    public Object toValue(AdfConfiguredProperty configured, Object currentValue) {
        String value = configured.getValue();
        BusinessObjectDefinition<? extends Persistent> bod = configured.getBusinessObjectDefinition();
        // Without stored text, or without a business object to resolve it against, the result is
        // null.
        if (value == null || bod == null) {
            return null;
        }
        List<Attribute> attributes = new ArrayList<Attribute>();
        // Names are split on commas and looked up one at a time; for example "code,missing" on an
        // object that has only code gives a list holding just code, and text that names no
        // attribute gives an empty list rather than null.
        for (String name : StringUtil.toList(value, ",")) {
            Attribute attribute = bod.getAttribute(name);
            if (attribute != null) {
                attributes.add(attribute);
            }
        }
        return attributes;
    }

    @Override
    public String toString(Object value) {
        if (!(value instanceof Collection)) {
            return value == null ? null : value.toString();
        }
        StringBuilder sb = new StringBuilder();
        for (Object attribute : (Collection<?>) value) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            // Full names are written, and elements that are not attributes are written as their
            // String.valueOf text.
            sb.append(attribute instanceof Attribute ? ((Attribute) attribute).getFullName() : String.valueOf(attribute));
        }
        return sb.toString();
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        return new UniqueAttributesControl(BusinessObjectLookup.of(configurable));
    }
}
