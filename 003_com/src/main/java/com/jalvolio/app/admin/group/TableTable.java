/*
 * Lists, for one group, the table registry entries of one business object definition and lets
 * their selection expression and name be edited. The entries come from two sources: those the
 * definition registers and those the group adds. The constructor gathers both into the
 * configurable objects handed to the base table. The other overrides tell the base class which
 * tracking records belong here, which prompts to show on revert, and which ref to stamp on cascade
 * and revert tracking. Keeping the definition lets every tracking query and record stay scoped to
 * its ref.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.TableRegistryEntry;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.misc.Spacer;
import com.jalvolio.ui.table.TableRow;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Row;

class TableTable extends ConfigurableTable {

    /**
     * Definition whose table entries are shown; its ref scopes the tracking query and the cascade
     * and revert records below.
     */
    private BusinessObjectDefinition<? extends Persistent>  _bod = null;

    TableTable(ConfigurableTreeNode root, Group group, BusinessObjectDefinition<? extends Persistent> bod) {

        super(root, group, Message.TABLE, "table", true);

        _bod = bod;

        // Only for the finance line-item definition is a red note row inserted at index 0, so it
        // sits above the table content.
        if (bod.getClassName().equals("com.jalvolio.model.finance.LineItem")) {

            BaseLabel label = new NoteLabel(MessageAdministration.THESE_CONFIGURATION_ARE_FOR_LEGACY_PURPOSE);
            label.setForeground(BaseColor.DEFAULT_RED);

            Row row = new Row();
            row.add(new Spacer(5));
            row.add(label);
            this.add(row, 0);
        }

        // The definition's own entries go in first, then the group's entries, and the rows follow
        // that order.
        ArrayList<Configurable> configurableObjects = new ArrayList<Configurable>();

        // add the table registry entries
        configurableObjects.addAll(bod.getTableRegistry());

        // add the table registry entries defined for this group
        configurableObjects.addAll(group.getTableRegistryEntries(bod));

        this.setConfigurableObjects(configurableObjects);
    }

    @Override
    protected Expression getTrackingExpression() {

        // Matches tracking rows of either component type whose property is one of the base class's
        // property names or whose category is one of its tracking categories.
        Expression trackingExpression = ConfigurationTracking.COMPONENT_TYPE.isContainedIn(getComponentTypeNamesForTracking()).and(ConfigurationTracking.PROP_NAME.isContainedIn(getPropertyNames())
                .or(ConfigurationTracking.CATEGORY.isContainedIn(this.getTrackingCategories())));

        // Narrows the match to the definition's ref or anything beneath it. With ref "Order", the
        // refs "Order" and "Order.lines" match but "OrderLine" does not, because the dot is
        // required after the prefix.
        if (_bod != null)
            trackingExpression = trackingExpression.and(ConfigurationTracking.REF.isEqualTo(_bod.getRef()).or(ConfigurationTracking.REF.startsWith(_bod.getRef() + ".")));

        return trackingExpression;
    }

    private List<String> getComponentTypeNamesForTracking() {

        List<String> componentTypes = new ArrayList<String>();
        componentTypes.add("tableRegistryEntry");
        componentTypes.add("table");

        return componentTypes;
    }

    @Override
    protected TableRow createRow(int row, Configurable configurable, List<ConfigurableProperty> properties) {
        TableRow tr = super.createRow(row, configurable, properties);

        return tr;
    }

    @Override
    protected List<ConfigurableProperty> getEditableProperties() {
        ArrayList<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();
        // Only these two properties are editable; the revert prompt below refers to the selection
        // expression.
        properties.add(TableRegistryEntry.SELECTION_EXPRESSION);
        properties.add(TableRegistryEntry.NAME);
        return properties;
    }

    @Override
    protected Message getRevertPrompt() {
        return Message.REVERT_SELECTION_CRITERIA_I_E_THE_WHEN_TO_USE_CRITERIA_ONLY;
    }

    @Override
    protected Message getRevertRecursivelyPrompt() {
        return Message.REVERT_ALL_TABLES_BACK_TO_THEIR_BASE_CONFIGURATION_DELETES_ANY_TABLES_YOU_HAVE_ADDED;
    }

    @Override
    protected String getComponentTypeNameForTracking() {
        return "table";
    }

    @Override
    protected String getFieldNameForTracking() {
        return MessageAdministration.TABLES.getUnTranslatedText();
    }

    @Override
    protected String getRefForCascadeTracking() {

        // Cascade tracking is keyed on the definition's ref when one is held, otherwise on
        // whatever the base class supplies.
        if (_bod != null)
            return _bod.getRef();
        else
            return super.getRefForCascadeTracking();
    }

    @Override
    protected ConfigurationTracking createTrackingForRevert(String trackingCategory) {

        ConfigurationTracking tracking = super.createTrackingForRevert(trackingCategory);

        // Stamps the revert record with the definition's ref so that the scoped tracking
        // expression above matches it.
        if (_bod != null)
            tracking.setRef(_bod.getRef());

        return tracking;
    }

}
