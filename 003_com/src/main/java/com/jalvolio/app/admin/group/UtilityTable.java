/*
 * Shows each registered utility once, with its allowed flag editable, as part of a group's
 * configuration. In multi-customer mode the administration module's base utilities are dropped for
 * some groups. Tracking rows are matched on the "utility" component type with no ref scoping.
 * Revert prompts are not offered.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.util.UtilityDefinition;
import com.jalvolio.app.util.UtilityManager;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;

import java.util.ArrayList;
import java.util.List;

class UtilityTable extends ConfigurableTable {

    protected UtilityTable(ConfigurableTreeNode root, Group group) {

        super(root, group, Message.UTILITY, "utility", true, false);

        ArrayList<Configurable> configurableObjects = new ArrayList<Configurable>();

        ArrayList<String> configurableObjectsRef = new ArrayList<String>();
        List<UtilityDefinition> utility = UtilityManager.getInstance().getAllUtilities();
        // Base administration utilities are skipped when multi-customer mode is on and the group
        // either is not a role, or is a role whose getAdfGroup() has an application account. A
        // role without an application account keeps them.
        if ( ApplicationProperties.MULTI_CUSTOMER_ENABLED && (group.isRole() == false || group.getAdfGroup().getApplicationAccount() != null) )
        {
            // leave out the base utilities of the administration module
            utility.removeAll(UtilityManager.getInstance().getBaseUtilityDefinitions(new AdministrationModule()));
        }
        for (UtilityDefinition utilities : utility) {

            // Deduplicates by ref, and the first utility seen for each ref is the one kept.
            if ( !configurableObjectsRef.contains(utilities.getRef()) )
            {
                configurableObjectsRef.add(utilities.getRef());
                configurableObjects.add(utilities);
            }
        }
        this.setConfigurableObjects(configurableObjects);
    }

    @Override
    protected Expression getTrackingExpression() {
        // Unlike table tracking, this applies no ref filter: any utility row whose property or
        // category matches is included.
        return ConfigurationTracking.COMPONENT_TYPE.isEqualTo("utility").and(ConfigurationTracking.PROP_NAME.isContainedIn(getPropertyNames())
                .or(ConfigurationTracking.CATEGORY.isContainedIn(this.getTrackingCategories())));
    }

    @Override
    protected List<ConfigurableProperty> getEditableProperties() {
        ArrayList<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();
        properties.add(UtilityDefinition.ALLOWED);

        return properties;
    }

    @Override
    protected Message getRevertPrompt() {
        // A caller asking for either revert prompt gets UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    protected Message getRevertRecursivelyPrompt() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected String getComponentTypeNameForTracking() {
        return "utility";
    }

    @Override
    protected String getFieldNameForTracking() {
        return Message.UTILITIES.getUnTranslatedText();
    }
}
