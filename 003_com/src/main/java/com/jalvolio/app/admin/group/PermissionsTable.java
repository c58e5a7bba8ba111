/*
 * Builds the permissions table for one business object's security node. The constructor walks the
 * node's children and keeps the data actions of the DataActionNode children as the table's rows.
 * Only DataAction.ALLOWED is offered as an editable column. The business object definition is kept
 * so the tracking query can narrow tracked changes to refs under that object. Both revert prompts
 * throw instead of returning a message.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.tree.AbstractTreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of the security form setting which data actions of a business object a group may use:
 * one row per data action node under the security node.
 */
class PermissionsTable extends ConfigurableTable {

    /**
     * Used only by getTrackingExpression to limit tracked changes to this object's data actions.
     */
    private final BusinessObjectDefinition<? extends Persistent> _bod;

    PermissionsTable(ConfigurableTreeNode root, Group group, BusinessObjectDefinition<? extends Persistent> bod) {
        // The component type "action" given here is repeated in getComponentTypeNameForTracking
        // and in the tracking expression; keep all three equal, or tracked changes stop matching
        // this table.
        super(root, group, Message.DATA_ACTION, "action", false);
        _bod = bod;
        List<Configurable> dataActions = new ArrayList<Configurable>();
        // A null root gives a table with no rows instead of failing, and children of other node
        // types are skipped.
        if (root != null) {
            for (AbstractTreeNode child : root.getChildren()) {
                if (child instanceof DataActionNode) {
                    DataAction dataAction = ((DataActionNode) child).getDataAction();
                    dataActions.add(dataAction);
                }
            }
        }
        // The rows are handed over once, after the loop, in the order of the node's children.
        setConfigurableObjects(dataActions);
    }

    /**
     * Returns a new list holding only DataAction.ALLOWED, so that flag is the single editable
     * column.
     */
    @Override
    protected List<ConfigurableProperty> getEditableProperties() {
        List<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();
        properties.add(DataAction.ALLOWED);
        return properties;
    }

    /**
     * The tracked changes of the business object's data actions.
     */
    @Override
    protected Expression getTrackingExpression() {
        // A change matches when its component type is "action", when its property name is one of
        // this table's properties or its category is one of the tracking categories, and when its
        // ref starts with the object's ref plus a dot. For the ref "order", a change to
        // "order.delete" matches, but one to "orders.delete" does not.
        return ConfigurationTracking.COMPONENT_TYPE.isEqualTo("action")
                .and(ConfigurationTracking.PROP_NAME.isContainedIn(getPropertyNames())
                        .or(ConfigurationTracking.CATEGORY.isContainedIn(getTrackingCategories())))
                .and(ConfigurationTracking.REF.startsWith(_bod.getRef() + "."));
    }

    /**
     * The table has no revert button (the security form reverts the whole business object), so
     * no revert prompt may be asked for.
     */
    @Override
    protected Message getRevertPrompt() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws for the same reason as getRevertPrompt.
     */
    @Override
    protected Message getRevertRecursivelyPrompt() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected String getComponentTypeNameForTracking() {
        return "action";
    }

    /**
     * Uses the untranslated text of the data action message, so the tracked field name does not
     * depend on the user's language.
     */
    @Override
    protected String getFieldNameForTracking() {
        return Message.DATA_ACTION.getUnTranslatedText();
    }
}
