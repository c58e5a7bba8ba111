/*
 * Creates a new business object, after checking that the user may do so. actionPerformed shows an
 * error dialog and stops when the multi-customer rule or dataset security forbids creation.
 * Otherwise it inserts into the attached table or, with no table, finds, selects and inserts into
 * the submodule for the definition. isAllowed applies the same two checks, in the other order and
 * without dialogs, before deferring to DataAction. _isEnabled keeps an enabled state that
 * resetState puts back.
 */
package com.jalvolio.ui.action;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.Configuration;
import com.jalvolio.or.Persistent;
import com.jalvolio.security.DefaultDatasetSecurityManager;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Performs an insert function.
 * 
 */
public class InsertAction extends DataAction {

	/**
	 * Default state
	 */
	boolean _isEnabled = true;

	/**
	 * Text to be shown for tree submodule
	 */
	private Message _tsmLabel;
	
	/**
	 * Module
	 */
	private Module _module;
	
	/**
	 * Business object definition
	 */
	private BusinessObjectDefinition _bod;		
	
	/**
	 * Creates a new action that performs an insert function.
	 * @param insertable The insertable business object definition.
	 */
	public InsertAction(BusinessObjectDefinition<? extends Persistent> insertable ) {
		// Delegates with no module, no submodule label and the "new" icon, so a later
		// actionPerformed without a table looks up the submodule for the definition alone.
		this(null, insertable, Message.CREATE.append("..."), "new", null);
	}
	
	/**
	 * Creates a new action that performs an insert function.
	 * @param insertable The insertable business object definition.
	 */
	public InsertAction(Module module, BusinessObjectDefinition<? extends Persistent> insertable, Message bodName, String iconName, Message tsmLabel) {
		super(insertable, bodName, 
				Message.CREATE_A_NEW_OBJECTS.args(insertable.getName()), 
				BaseImage.getImage(ResourcePath.IMAGE_ICON, iconName), 
				true, false);
		// _bod holds the same definition given to the superclass; the multi-customer checks read
		// it, the security checks read getBusinessObjectDefinition().
		_bod = insertable;
		_module = module;
		_tsmLabel = tsmLabel;
		setStandard(true);
	}
	
	/**
	 * @see nextapp.echo2.app.event.ActionListener#actionPerformed(nextapp.echo2.app.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		long configId = Configuration.getInstance().getId();
		
		// Creation is refused only when all four hold: multi-customer mode is on, the
		// configuration id is not 1, the definition has no security manager, and it is segmented
		// by customer; for example configuration 2 with an unsecured, customer-segmented
		// definition shows the error naming the current customer's company.
		if (ApplicationProperties.MULTI_CUSTOMER_ENABLED && configId != 1 && _bod.getSecurityManager() == null && _bod.isSegmentedByCustomer()) {
			new MessageDialog(Message.ERROR, MessageAdministration.SORRY_YOU_CAN_NOT_CREATE_A_OBJECT_UNDER_OBJECT.args(getBusinessObjectDefinition().getPlural(), Application.getInstance().getCustomerAccount().getCompanyName()), Buttons.OK).setVisible(true);
			return;
		}

		boolean allowed = true;
				
		// With no application account, a definition that has a security manager blocks creation
		// unless that manager is an optional DefaultDatasetSecurityManager; with an account, or no
		// security manager, allowed stays true.
		if (Application.getInstance().getApplicationAccountId() == null) {
			if (getBusinessObjectDefinition().getSecurityManager() != null) {

				allowed = false;
				
				if (getBusinessObjectDefinition().getSecurityManager() instanceof DefaultDatasetSecurityManager) {
					
					DefaultDatasetSecurityManager securityManager = (DefaultDatasetSecurityManager) getBusinessObjectDefinition().getSecurityManager();
					
					if (securityManager.isOptional()) {
						allowed = true;
					}
				}
			}
		}
		
		if (!allowed) {
			new MessageDialog(Message.ERROR, MessageAdministration.SORRY_YOU_CAN_NOT_CREATE_OBJECTS.args(getBusinessObjectDefinition().getPlural(), ApplicationAccount.DEFINITION.getPlural()), Buttons.OK).setVisible(true);
			return;
		}
		
		// If in a table, insert
		if (getTable() != null) {
			// Inside a table the table performs the insert itself and no submodule is looked up.
			getTable().doInsert();
		} else {
			
			SubModule subModule = null;
			
			// With no module the submodule is found from the definition and label alone; otherwise
			// it is looked up within the given module.
			if (_module == null) {
				subModule = ApplicationWithModules.getInstanceWithModules().getSubModuleFor(_bod, _tsmLabel);
			} else {
				subModule = ApplicationWithModules.getInstanceWithModules().getSubModuleFor(_module, _bod, _tsmLabel);
			}
			
			// The submodule is selected before inserting, so the insert runs in the table now on
			// screen.
			ApplicationWithModules.getInstanceWithModules().selectSubModule(subModule);
			
			// Only a table submodule can insert; any other kind throws a runtime exception after
			// it has already been selected.
			if (subModule instanceof TableSubModule) {
				((TableSubModule) subModule).getTable().doInsert();
			} else {
				throw new RMRuntimeException();
			}
		}
	}
	
	/**
	 * In a table the label reads as "create a new <name>...", elsewhere just the name followed by
	 * "...".
	 */
	public void setBusinessObjectName(Message name) {
		if (getTable() != null) {
			setText(Message.CREATE_A_NEW_OBJECTS.args(name).append("..."));
		} else {
			setText(name.append("..."));
		}
	}	
	
	/**
	 * Reapplies the stored flag, true by default, replacing any state set directly through
	 * setEnabled.
	 */
	public void resetState() {
		setEnabled(_isEnabled);
	}
	
	public void setIsEnabled(boolean isEnabled) {
		_isEnabled = isEnabled;
	}
	
	public boolean getIsEnabled() {
		return _isEnabled;
	}
	
	public boolean isAllowed() {
		
		// Same rules as actionPerformed, but the account check comes first; an optional dataset
		// manager skips the multi-customer check and returns the superclass result straight away.
		if (Application.getInstance().getApplicationAccountId() == null) {
			BusinessObjectDefinition<? extends Persistent> bod = getBusinessObjectDefinition();
			
			if (bod.getSecurityManager() != null) {
				
				if (bod.getSecurityManager() instanceof DefaultDatasetSecurityManager) {
					DefaultDatasetSecurityManager securityManager = (DefaultDatasetSecurityManager) bod.getSecurityManager();
					
					if (securityManager.isOptional()) {
						return super.isAllowed();
					}
				}
				
				return false;
			}			
		}
		
		long configId = Configuration.getInstance().getId();
		
		if (ApplicationProperties.MULTI_CUSTOMER_ENABLED && configId != 1 && _bod.getSecurityManager() == null && _bod.isSegmentedByCustomer()) {
			return false;
		}
		
		
		return super.isAllowed();
	}	
	
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}	
}
