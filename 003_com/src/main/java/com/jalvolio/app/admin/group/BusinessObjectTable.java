/*
 * Shows and edits a group's view, insert, update and delete permissions for every business object
 * listed under a tree root, with one BusinessObjectTableRow per definition. Rows come from the
 * root's BusinessObjectNode children, and the four editable properties come from
 * getEditableProperties. Committing runs the inherited save first and then, for each row that is
 * no longer viewable, switches off every SubModule built on that definition and commits the group
 * again. Reverting a row also reverts the ALLOWED flag of its insert, edit and delete actions.
 * Tracking entries record the action, or the object itself, together with a readable label.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.tree.AbstractTreeNode;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

class BusinessObjectTable extends ConfigurableTable {
	private BusinessObjectsNode _businessObjectsNode;
	/**
	 * True only when multi-customer mode is on and the current user is not a system administrator;
	 * it is passed to every row.
	 */
	private boolean _checkAllowed;
	
	BusinessObjectTable(ConfigurableTreeNode root, Group group, BusinessObjectsNode businessObjectsNode) {
		super(root, group, Message.BUSINESS_OBJECT, "businessobject", true);
		
		_businessObjectsNode = businessObjectsNode;
		_checkAllowed = ApplicationProperties.MULTI_CUSTOMER_ENABLED && !Application.getInstance().isSystemAdministrator();
		ArrayList<Configurable> configurableObjects = new ArrayList<Configurable>();
		// Only BusinessObjectNode children contribute rows; the node value is the definition that
		// createRow later casts back.
		for(AbstractTreeNode child: root.getChildren()) {
			if(child instanceof BusinessObjectNode) {
				configurableObjects.add((Configurable) child.getValue());
			}
		}
		setConfigurableObjects(configurableObjects);
		
		// The add button appears only for a system administrator editing a DefaultRole group.
		if(Application.getInstance().isSystemAdministrator() && group instanceof DefaultRole) {
			BaseButton add = new BaseButton(Message.ADD_BUSINESS_OBJECT.append("..."));
			add.setIconName("new");
			add.addActionListener(new BaseActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doAddBusinessObject();
				}
			});
			addDataAction(add);
		}
	}
	
	@Override
	protected Expression getTrackingExpression() {
		// Matches entries whose property name is one of this table's properties and whose
		// component type is businessObject or action, or else any businessObject entry whose
		// category is one of the tracking categories.
		return ConfigurationTracking.PROP_NAME.isContainedIn(getPropertyNames()).and(ConfigurationTracking.COMPONENT_TYPE.isContainedIn(getComponentTypes())).or(
			ConfigurationTracking.COMPONENT_TYPE.isEqualTo("businessObject").and(ConfigurationTracking.CATEGORY.isContainedIn(getTrackingCategories())));
	}
	
	private List<String> getComponentTypes() {
		List<String> componentTypes = new ArrayList<String>();
		componentTypes.add("businessObject");
		componentTypes.add("action");
		return componentTypes;
	}
	
	private void doAddBusinessObject() {
		AddBusinessObjectDialog dialog = new AddBusinessObjectDialog(getRoot(), getGroup());
		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				// The tree is refreshed only when the dialog was confirmed; cancelling leaves the
				// node unchanged.
				if(!d.isCanceled()) {
					_businessObjectsNode.refresh();
				}
			}
		});
		dialog.setVisible(true);
	}
	
	@Override
	protected ConfigurableTableRow createRow(int row, Configurable configurable, List<ConfigurableProperty> properties) {
		return new BusinessObjectTableRow(this, getGroup(), (BusinessObjectDefinition<? extends Persistent>) configurable, properties, row, _checkAllowed);
	}
	
	@Override
	protected void commitChanges() throws PersistenceException {
		// The inherited save runs first so that each row's viewable state reflects the committed
		// settings before SubModules are adjusted.
		super.commitChanges();
		// Disallow SubModules whose BOs cannot be viewed
		int numRows = getRowCount();
		ArrayList<SubModule> allSubModules = null;
		boolean commitNeeded = false;
		for(int i = 0; i < numRows; i++) {
			BusinessObjectTableRow row = (BusinessObjectTableRow) getRow(i);
			if(!row.isViewable()) {
				// The full SubModule list is built at most once per commit, and only if at least
				// one row is not viewable.
				if(allSubModules == null) {
					allSubModules = new ArrayList<SubModule>();
					for(Module module: ApplicationWithModules.getInstanceWithModules().getAllModules()) {
						if(module instanceof ModuleWithSubModules) {
							allSubModules.addAll(((ModuleWithSubModules) module).createSubModules(true, false));
						}
					}
				}
				BusinessObjectDefinition<? extends Persistent> configurable = (BusinessObjectDefinition<? extends Persistent>) row.getConfigurable();
				ArrayList<SubModule> subModules = getSubModulesForBusinessObject(allSubModules, configurable);
				if(subModules != null) {
					for(SubModule subModule: subModules) {
						setValue(subModule, SubModule.ALLOWED, Boolean.valueOf(false));
						commitNeeded = true;
					}
				}
			}
		}
		// The second group commit happens only if some SubModule was actually disallowed.
		if(commitNeeded) {
			getGroup().commit();
		}
	}
	
	/**
	 * Matches by reference identity on the definition and returns null rather than an empty list
	 * when nothing matches, which is why the caller checks for null.
	 */
	private static ArrayList<SubModule> getSubModulesForBusinessObject(List<SubModule> allSubModules, BusinessObjectDefinition<? extends Persistent> bod) {
		ArrayList<SubModule> subModules = null;
		for(SubModule subModule: allSubModules) {
			if(subModule.getBusinessObjectDefinition() == bod) {
				if(subModules == null) {
					subModules = new ArrayList<SubModule>();
				}
				subModules.add(subModule);
			}
		}
		return subModules;
	}
	
	@Override
	protected List<ConfigurableProperty> getEditableProperties() {
		ArrayList<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();
		properties.add(BusinessObjectDefinition.ALLOWED);
		properties.add(BusinessObjectDefinition.INSERTABLE);
		properties.add(BusinessObjectDefinition.UPDATABLE);
		properties.add(BusinessObjectDefinition.DELETABLE);
		return properties;
	}
	
	@Override
	protected ConfigurationTracking createTrackingForUpdateConfiguration(ConfigurableTableRow ctr, AdfGroup adfGroup, Object oldValue, Object newValue, ConfigurableProperty configurableProperty) {
		// The label defaults to the definition's toString. For UPDATABLE, the edit action is
		// created, its untranslated text becomes the label, and the tracking entry is recorded
		// against that action instead of the definition. ALLOWED keeps the definition as the
		// target but is labelled with the VIEW message.
		BusinessObjectDefinition bod = (BusinessObjectDefinition) ctr.getConfigurable();
		DataAction dataAction = null;
		String label = bod.toString();
		if(configurableProperty.equals(BusinessObjectDefinition.INSERTABLE)) {
			dataAction = bod.createInsertAction();
			label = dataAction.getText().getUnTranslatedText();
		} else if(configurableProperty.equals(BusinessObjectDefinition.UPDATABLE)) {
			dataAction = bod.createEditAction();
			label = dataAction.getText().getUnTranslatedText();
		} else if(configurableProperty.equals(BusinessObjectDefinition.DELETABLE)) {
			dataAction = bod.createDeleteAction();
			label = dataAction.getText().getUnTranslatedText();
		} else if(configurableProperty.equals(BusinessObjectDefinition.ALLOWED)) {
			label = Message.VIEW.getUnTranslatedText();
		}
		
		// Build the tracking entry for the action or the business object itself
		Configurable configurable = null;
		if(dataAction != null) {
			configurable = dataAction;
		} else {
			configurable = bod;
		}
		ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForUpdateConfiguration(configurable, adfGroup, getConfigurationCommentForTracking(), oldValue, newValue, configurableProperty);
		configurationTracking.setField(label);
		return configurationTracking;
	}
	
	@Override
	protected Message getRevertPrompt() {
		return Message.REVERT_SETTINGS_ON_THIS_SCREEN_ONLY;
	}
	
	@Override
	protected Message getRevertRecursivelyPrompt() {
		return Message.REVERT_ALL_BUSINESS_OBJECTS_BACK_TO_THEIR_BASE_CONFIGURATION;
	}
	
	@Override
	protected void doRevert(Group group, ConfigurableTableRow row) {
		super.doRevert(group, row);
		// Insert, edit and delete permissions are also held as ALLOWED on the corresponding
		// actions, so those are reverted too and committed together after the inherited revert.
		BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) row.getConfigurable();
		group.revert(bod.createInsertAction(), DataAction.ALLOWED);
		group.revert(bod.createEditAction(), DataAction.ALLOWED);
		group.revert(bod.createDeleteAction(), DataAction.ALLOWED);
		group.commit();
	}
	
	@Override
	protected String getComponentTypeNameForTracking() {
		return "businessObject";
	}
	
	@Override
	protected String getFieldNameForTracking() {
		return Message.BUSINESS_OBJECTS.getUnTranslatedText();
	}
}
