/*
 * Modal dialog that edits five flags on every attribute definition of a business object in a
 * single table. doOK saves the table's changes. On a validation or persistence error it shows the
 * error and stays open; otherwise it closes and refreshes the root node passed in, if there is
 * one. The nested table supplies the editable properties and the tracking expression, which
 * matches tracking rows for those properties on this object's attributes.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog setting the flags of all the attributes of a business object at once (required,
 * searchable, sortable, unique, upper case), for the default role. Saving refreshes the tree
 * node the attribute table belongs to.
 */
class BulkConfigurationDialog extends BaseDialog {

    private final ConfigurableTreeNode _root;
    private final BulkConfigurationTable _table;

    BulkConfigurationDialog(ConfigurableTreeNode root, Group group, BusinessObjectDefinition<? extends Persistent> bod) {
        super(MessageAdministration.BULK_CONFIGURATION, 800, 500, true, Buttons.OK_CANCEL);
        _root = root;
        _table = new BulkConfigurationTable(group, bod);
        setContent(_table);
        // the flags are set on the rows; none is selected
        setEnforceRowSelection(false);
    }

    @Override
    public void doOK() {
        try {
            // Saving comes before super.doOK, so a failed save leaves the dialog open with the
            // edits still in the table.
            _table.saveChanges();
        } catch (ValidationException e) {
            new ErrorDialog(e).setVisible(true);
            return;
        } catch (PersistenceException e) {
            new ErrorDialog(e).setVisible(true);
            return;
        }
        super.doOK();
        // A null root is accepted; then no node is refreshed.
        if (_root != null) {
            _root.refresh();
        }
    }

    /**
     * The attributes of the business object with the flags set in bulk.
     */
    private static final class BulkConfigurationTable extends ConfigurableTable {

        private final BusinessObjectDefinition<? extends Persistent> _bod;

        private BulkConfigurationTable(Group group, BusinessObjectDefinition<? extends Persistent> bod) {
            super(group, Message.ATTRIBUTE, MessageAdministration.BULK_CONFIGURATION);
            _bod = bod;
            setPageSize(0);
            List<Configurable> attributes = new ArrayList<Configurable>();
            // Only AttributeDefinition instances are Configurable and can be listed; other kinds
            // of Attribute are skipped.
            for (Attribute attribute : bod.getAttributes()) {
                if (attribute instanceof AttributeDefinition) {
                    attributes.add((AttributeDefinition) attribute);
                }
            }
            setConfigurableObjects(attributes);
        }

        @Override
        protected List<ConfigurableProperty> getEditableProperties() {
            List<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();
            properties.add(AttributeDefinition.REQUIRED);
            properties.add(AttributeDefinition.SEARCHABLE);
            properties.add(AttributeDefinition.SORTABLE);
            properties.add(AttributeDefinition.UNIQUE);
            properties.add(AttributeDefinition.UPPER_CASE);
            return properties;
        }

        @Override
        protected Expression getTrackingExpression() {
            // A tracking row matches when it is an attribute row, its property is one of the
            // editable names, and its ref lies under the object; with ref Ab, Ab.x matches but
            // Abc.x does not.
            return ConfigurationTracking.COMPONENT_TYPE.isEqualTo("attribute")
                    .and(ConfigurationTracking.PROP_NAME.isContainedIn(getPropertyNames()))
                    .and(ConfigurationTracking.REF.startsWith(_bod.getRef() + "."));
        }

        @Override
        protected String getComponentTypeNameForTracking() {
            // Must agree with the component type used in getTrackingExpression and in
            // AttributesNode.isChildProperty.
            return "attribute";
        }

        @Override
        protected String getFieldNameForTracking() {
            // The untranslated text is used, so the tracked field name does not depend on the
            // user's language.
            return Message.ATTRIBUTES.getUnTranslatedText();
        }

        /**
         * The table has no tree node of its own: the dialog refreshes the attribute table's node
         * once it is closed.
         */
        @Override
        public void refresh() {
        }

        /**
         * The dialog offers no revert, so no revert prompt may be asked for.
         */
        @Override
        protected Message getRevertPrompt() {
            throw new UnsupportedOperationException();
        }

        @Override
        protected Message getRevertRecursivelyPrompt() {
            throw new UnsupportedOperationException();
        }
    }
}
