/*
 * Resolves the business object definition behind a configurable, for property controls such as
 * AttributeProperty's that offer that object's attributes. of tests the known kinds of
 * configurable in turn and asks the first match for its definition, falling back to fromRef.
 * typeOf gives the definition an attribute points to, and fromRef derives one from a ref.
 */
package com.jalvolio.config.component;

import com.jalvolio.config.Configurable;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.FormRegistryEntry;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableColumn;

/**
 * Finds the business object definition whose attributes the properties of a configurable refer
 * to, such as the objects a query selects or the form a control is on.
 */
final class BusinessObjectLookup {

    /**
     * Only static helpers, so instances are never made.
     */
    private BusinessObjectLookup() {
    }

    /**
     * Returns the business object definition of the configurable, or null when it has none.
     */
    static BusinessObjectDefinition<? extends Persistent> of(Configurable configurable) {
        // Null in gives null out, and fromRef is not tried.
        if (configurable == null) {
            return null;
        } else if (configurable instanceof BusinessObjectDefinition) {
            return (BusinessObjectDefinition<? extends Persistent>) configurable;
        } else if (configurable instanceof ObjectQuery) {
            return ((ObjectQuery<? extends Persistent>) configurable).getFrom();
        } else if (configurable instanceof ReportDefinition) {
            return ((ReportDefinition) configurable).getFrom();
        } else if (configurable instanceof DataAction) {
            return ((DataAction) configurable).getBusinessObjectDefinition();
        } else if (configurable instanceof FormRegistryEntry) {
            return ((FormRegistryEntry) configurable).getBusinessObjectDefinition();
        } else if (configurable instanceof BaseForm) {
            return ((BaseForm) configurable).getBusinessObjectDefinition();
        } else if (configurable instanceof BaseTable) {
            return ((BaseTable) configurable).getBusinessObjectDefinition();
        } else if (configurable instanceof AttributeDefinition) {
            // For an attribute, this is the business object that declares it.
            return ((AttributeDefinition) configurable).getDeclaredBy();
        } else if (configurable instanceof FormControl) {
            BaseForm form = ((FormControl) configurable).getForm();
            if (form != null) {
                return form.getBusinessObjectDefinition();
            }
        } else if (configurable instanceof BaseTableColumn) {
            BaseTable table = ((BaseTableColumn) configurable).getTable();
            if (table != null) {
                return table.getBusinessObjectDefinition();
            }
        }
        // Reached for kinds not listed above and for a control or column that is not yet placed;
        // the ref decides.
        return fromRef(configurable.getRef());
    }

    /**
     * Returns the business object definition an attribute refers to (its type), or null when the
     * attribute is of a simple type.
     */
    static BusinessObjectDefinition<? extends Persistent> typeOf(Attribute attribute) {
        // A null attribute, a null type or a simple type all fail the instanceof test and give
        // null.
        if (attribute != null && attribute.getType() instanceof BusinessObjectDefinition) {
            return (BusinessObjectDefinition<? extends Persistent>) attribute.getType();
        }
        return null;
    }

    /**
     * Returns the business object definition whose ref starts the given ref, or null.
     */
    static BusinessObjectDefinition<? extends Persistent> fromRef(String ref) {
        if (ref == null) {
            return null;
        }
        // extractBusinessObjectDefinition reports a ref without a business object by throwing;
        // every RuntimeException becomes null, so this never throws one for a non-null ref.
        try {
            return AdfConfiguredProperty.extractBusinessObjectDefinition(ref);
        } catch (RuntimeException e) {
            // The ref names no business object, as for application-wide components.
            return null;
        }
    }
}
