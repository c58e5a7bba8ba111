/*
 * Supplies the gateway's own versions of UI components, forms, group actions and settings by
 * overriding factory methods of ComponentFactory. No fields are kept, and most methods build a new
 * object on each call. The product name is chosen from the running application's type, and the
 * attribute manager is chosen from the attribute definition passed in. The other methods return
 * fixed choices, such as the mail session name, the feature flags and which drill-to actions and
 * attribute properties get registered.
 */
package com.jalvolio.app.gateway;

import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.gateway.branding.BrandingFormHelper;
import com.jalvolio.app.mdm.group.AddUsersToGroupAction;
import com.jalvolio.app.mdm.group.CreateNewGroupForm;
import com.jalvolio.app.mdm.group.GroupForm;
import com.jalvolio.app.mdm.group.GroupTable;
import com.jalvolio.app.mdm.group.RemoveUsersFromGroupAction;
import com.jalvolio.app.mdm.user.GatewayAssociatedGroupsControl;
import com.jalvolio.app.pm.contract.ContractTermProperty;
import com.jalvolio.config.GatewayAppServerContextProperties;
import com.jalvolio.config.property.notification.ForgotUsernameNotificationProperty;
import com.jalvolio.config.property.notification.SSMForgotUsernameNotificationProperty;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributeManager;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.pm.Contract;
import com.jalvolio.personalization.Preference;
import com.jalvolio.security.Group;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.EditOptionsAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationContentPane;
import com.jalvolio.ui.dialog.preferences.mdm.PreferenceCategoryForm;
import com.jalvolio.ui.dialog.preferences.mdm.PreferencesForm;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.AttributeTreeNodeChildFactory;
import com.jalvolio.ui.misc.expression.GatewayAttributeTreeNodeChildFactory;
import com.jalvolio.ui.module.Module;

import java.util.List;

class GatewayComponentFactory extends ComponentFactory {

    @Override
    public String getProductName() {
        // Checks the runtime type of the application singleton. A PGMApplication gets the PGM
        // browser title, and any other application falls back to the inherited name.
        if (Application.getInstance() instanceof PGMApplication) {
            return GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_PGM;
        }
        return super.getProductName();
    }

    @Override
    public BrandingFormHelper createBrandingFormHelper() {
        return new BrandingFormHelper();
    }

    public ApplicationContentPane createApplicationContentPane(List<Module> modules) {
        return new GatewayApplicationContentPane(modules);
    }

    @Override
    public PreferencesForm createPreferencesForm() {
        return new PreferencesForm();
    }

    @Override
    public PreferenceCategoryForm createPreferenceCategoryForm(Module module, List<Preference> preferences) {
        // Passes null as the third constructor argument, so this form is never given that value
        // here.
        return new PreferenceCategoryForm(module, preferences, null);
    }
    
    @Override
    public CreateNewGroupForm createNewGroupForm(Group.GroupType groupType) {
    	return new CreateNewGroupForm(groupType);
    }
    
    @Override
    public GroupTable createGroupTable(Group.GroupType groupType) {
    	return new GroupTable(groupType);
    }
    
    @Override
    public GroupForm createGroupFrom(Group.GroupType groupType) {
    	return new GroupForm(groupType);
    }
    
    @Override
    public GatewayAssociatedGroupsControl createAssociatedGroupsControl(Group.GroupType groupType, ApplicationUser user) {
    	return new GatewayAssociatedGroupsControl(groupType, user);
    }
    
    @Override
    public AttributeManager createAttributeManager(AttributeDefinition attributeDefinition) {
    	// Uses reference identity (==), so only these five exact definition constants get a
    	// GatewayAttributeManager. For example, Region.NAME goes to the gateway manager. Any other
    	// definition, or null, goes to the superclass.
    	if (attributeDefinition == Category.NAME ||
    		attributeDefinition == Category.DESCRIPTION ||
    		attributeDefinition == Category.KEYWORDS ||
    		attributeDefinition == Region.NAME ||
    		attributeDefinition == Region.DESCRIPTION) {
    		
        	return new GatewayAttributeManager(attributeDefinition);    		
    	}
    	
    	return super.createAttributeManager(attributeDefinition);
    }

    @Override
    public AddUsersToGroupAction createAddUsersToGroupAction() {
    	// The action is made through the ApplicationUser definition's createDataAction rather than
    	// a constructor, so it is bound to user data. The remove action below is made the same
    	// way.
    	return ApplicationUser.DEFINITION.createDataAction(AddUsersToGroupAction.class);
    }
    
    @Override
    public RemoveUsersFromGroupAction createRemoveUsersFromGroupAction() {
    	return ApplicationUser.DEFINITION.createDataAction(RemoveUsersFromGroupAction.class);
    }

    @Override
    public void addDrillToActions() {
        // The first drill-to action is registered without a data definition. The insert action is
        // limited to Request.DEFINITION.
        addDrillToAction(EditOptionsAction.class);
        addDrillToAction(Request.DEFINITION, InsertAction.class);
    }

    public boolean allowGroupAuthorization() {
        // Fixed to false, so group authorization is turned off for this factory.
        return false;
    }

    public boolean allowGrantSysAdminRoleToOtherSystemAdmins() {
        // Fixed to true, so system admins may grant the sys-admin role to other system admins.
        return true;
    }

    @Override
    public AttributeTreeNodeChildFactory createAttributeTreeNodeChildFactory(AttributeSelectionMode mode) {
        return new GatewayAttributeTreeNodeChildFactory(mode);
    }

    public ForgotUsernameNotificationProperty getForgotUsernameNotificationProperty() {
        // Returns a new SSM variant on each call instead of a shared instance.
        return new SSMForgotUsernameNotificationProperty();
    }

    public String getJNDINameForMailSession() {
        // A fixed JNDI name that the mail session is looked up under.
        return "SSMSuiteMailSession";
    }

    public void registerAttributeProperties() {
        // Contract is the only definition that gets an extra attribute property here, namely the
        // contract term.
        registerAttributeProperty(Contract.DEFINITION, ContractTermProperty.class);
    }
    
	public boolean isTimeZoneFeatureEnabled() {
		// The time zone feature is always reported as disabled.
		return false;
	}
}
