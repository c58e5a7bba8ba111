/*
 * Lets a business object be mapped to a database table by offering, in a select control, the name
 * of every table MetadataManager knows. The chosen name is stored as the property's string value.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.StringProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.TableDefinition;
import com.jalvolio.security.Group;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The database table a business object is stored in, chosen among the tables of the metadata.
 */
public class TableMappingProperty extends StringProperty {

    private static final long serialVersionUID = 1L;

    public TableMappingProperty() {
        super(BusinessObjectDefinition.COMPONENT_TYPE, "tableMapping", Message.MAPPING, ControlType.SELECT);
    }

    @Override
    public FormControl createControl(Group group, Configurable configurable) {
        SelectControl ctrl = new SelectControl(getLabel(), false);
        // Names are copied out and sorted, so the options appear in alphabetical order whatever
        // order the metadata returns the tables in; each name serves as both option value and
        // label.
        List<String> names = new ArrayList<String>();
        for (TableDefinition table : MetadataManager.getInstance().getTables()) {
            names.add(table.getName());
        }
        Collections.sort(names);
        for (String name : names) {
            ctrl.addOption(name, name);
        }
        return ctrl;
    }
}
