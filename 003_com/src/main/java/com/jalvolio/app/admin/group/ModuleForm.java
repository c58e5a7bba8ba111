/*
 * Admin form for configuring one module for a group. It always edits the module's label and short
 * label; for a CustomModule it also shows the HTML control and a delete button, and for a
 * ModuleWithSubModules it embeds a SubModuleTable. The form and the table share change detection,
 * tracking comments and tracking entries, and commitChanges widens business-object permissions for
 * checked submodules before the base commit. A system administrator editing a DefaultRole can add
 * a submodule in three steps: pick a business object, optionally enter a comment, then commit and
 * record an ADD tracking entry.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ConfigurationCommentPromptDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.module.CustomModule;
import com.jalvolio.ui.module.CustomSubModule;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.style.gladden.GladdenStyleSheet;
import com.jalvolio.ui.tree.AbstractTreeNode;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

class ModuleForm extends ConfigurableForm {
	/**
	 * Table of the module's submodules. It has one row per SubModuleNode child of the tree root,
	 * and the add button is created only for a system administrator editing a DefaultRole.
	 */
	private static final class SubModuleTable extends ConfigurableTable {
		private ModuleWithSubModules _module;

		private SubModuleTable(ConfigurableTreeNode root, Group group, ModuleWithSubModules module) {

			super(root, group, MessageReport.SUB_MODULE, null, false);
			_module = module;
			// Children that are not SubModuleNode are skipped, so a root without submodule nodes
			// yields an empty table.
			ArrayList configurableObjects = new ArrayList();
			for (AbstractTreeNode child : root.getChildren()) {
				if (child instanceof SubModuleNode) {
					configurableObjects.add((SubModule) child.getValue());
				}
			}
			setConfigurableObjects(configurableObjects);
			if (Application.getInstance().isSystemAdministrator() && group instanceof DefaultRole) {
				BaseButton add = new BaseButton(Message.ADD_SUB_MODULE.append("..."));

				add.setIconName("new");
				add.addActionListener(new BaseActionListener() {
					public void actionPerformed(ActionEvent e) {
						doAddSubModule();
					}
				});
				addDataAction(add);
			}
		}

		/**
		 * Left empty so this table gets no tracking action of its own.
		 */
		protected void addTrackingAction() {

			// Doesn't apply to submodules.
		}

		/**
		 * Shows the comment dialog only when shouldDisplayCommentPrompt is true; otherwise it
		 * completes at once with a null comment. Cancelling the comment dialog reopens the
		 * business-object picker instead of dropping the add. The method always returns false.
		 */
		private boolean promptCommentDialogForAddSubmodule(final BusinessObjectDefinition<? extends Persistent> bod) {
			if (ConfigurationCommentPromptDialog.shouldDisplayCommentPrompt()) {
      	ConfigurationCommentPromptDialog promptDialog = new ConfigurationCommentPromptDialog();
       	promptDialog.addListener(new DialogListener() {
      			public void dialogClosed(BaseDialog commentDialog) {
      				if (!commentDialog.isCanceled()) {
      					completeAddSubmodule(bod, promptDialog.getEnteredText());
      				} else {
      					doAddSubModule();
      				}
      			}
      	});
      	promptDialog.setVisible(true);      	
      } else {
      	completeAddSubmodule(bod, null);
      }
			return false;
		}
		
		/**
		 * The comment is stored before addSubModule runs because addSubModule reads it back
		 * through getConfigurationCommentForTracking when it builds the tracking entry.
		 */
		private void completeAddSubmodule(BusinessObjectDefinition<? extends Persistent> bod, String configurationComment) {
			setConfigurationCommentForTracking(configurationComment);
			addSubModule(bod);
		}
		
		/**
		 * Offers each top-level BusinessObjectDefinition that is table-registered or has registry
		 * entries for this group, and that no existing submodule already uses, compared by
		 * identity. For example, if types A and B qualify and a submodule already uses A, only B
		 * is listed.
		 */
		private void doAddSubModule() {

			final SelectControl select = new SelectControl(Message.BUSINESS_OBJECT, false);
			for (Type type : MetadataManager.getInstance().getTypes()) {
				boolean alreadyUsed = false;
				if (type instanceof BusinessObjectDefinition) {
					BusinessObjectDefinition bod = (BusinessObjectDefinition) type;
					if (bod.isTopLevel() && (bod.isTableRegistered() || !getGroup().getTableRegistryEntries(bod).isEmpty())) {
						for (SubModule subModule : _module.getSubModules()) {
							if (subModule.getBusinessObjectDefinition() == type) {
								alreadyUsed = true;
								break;
							}
						}
						if (!alreadyUsed) {
							select.addOption(type, type.getName());
						}
					}
				}
			}
			select.setMode(FormMode.EDIT);
			PromptDialog prompt = new PromptDialog(Message.CREATE_SUB_MODULE, select, Message.CREATE_A_NEW_SUB_MODULE_FOR_WHICH_BUSINESS_OBJECT,
					Buttons.OK_CANCEL);
			prompt.addListener(new DialogListener() {
				public void dialogClosed(BaseDialog d) {
					if (!d.isCanceled()) {
						SelectControl sc = (SelectControl) ((PromptDialog) d).getComponent();
						// If nothing was chosen the value is null, and the flow ends without any
						// message.
						if (sc.getValue() != null) {
							promptCommentDialogForAddSubmodule((BusinessObjectDefinition<? extends Persistent>) sc.getValue());
						}
					}
				}
			});
			prompt.setVisible(true);
		}

		@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
		private void addSubModule(BusinessObjectDefinition<? extends Persistent> bod) {
			// A new submodule starts allowed, not default, and labelled with the business object's
			// plural name.
			CustomSubModule subModule = new CustomSubModule(_module, bod, true);

			setValue(subModule, SubModule.ALLOWED, true);
			setValue(subModule, SubModule.LABEL, bod.getPlural());
			setValue(subModule, SubModule.DEFAULT, false);
			try {
				// Will be handled with tracking entry later.
				setShouldDisplayCommentPromptForTracking(false);

				commitAndRefresh();
			} catch (ValidationException e) {
				// On a validation or persistence failure the error is shown and the method returns
				// before any tracking entry is written.
				new ErrorDialog(e).setVisible(true);
				return;
			} catch (PersistenceException e) {
				new ErrorDialog(e).setVisible(true);
				return;
			}

			//Track Changes
			try { 
				// A tracking failure is only logged, so a committed submodule stays even when its
				// ADD entry is not saved.
				ConfigurationTracking configurationTracking = ConfigurationTracking.createTrackingForConfiguration(subModule, getGroup().getAdfGroup(), getConfigurationCommentForTracking());
				configurationTracking.setCategory(ConfigurationTracking.CATEGORY_ADD);
				configurationTracking.commit();
			} catch (Exception e) {
				s_log.error(e);
			}
		
		}

		/**
		 * ALLOWED and DEFAULT are always editable; PRIMARY is editable only when the application
		 * uses GladdenStyleSheet.
		 */
		protected List<ConfigurableProperty> getEditableProperties() {

			ArrayList properties = new ArrayList();

			properties.add(SubModule.ALLOWED);
			properties.add(SubModule.DEFAULT);
			if (Application.getInstance().getStyleSheet() instanceof GladdenStyleSheet) {
				properties.add(SubModule.PRIMARY);
			}
			return properties;
		}

		/**
		 * Reverts only this table's rows through doRevert, unlike the form's own revert, which is
		 * recursive.
		 */
		protected void doRevertPrompt() {
			MessageDialog dialog = new MessageDialog(Message.REVERT_MODULE,
					Message.THIS_WILL_REVERT_ALLOWED_AND_DEFAULT_SETTINGS_BACK_TO_THEIR_BASE_CONFIGURATION_OK_TO_PROCEED, Buttons.OK_CANCEL);

			dialog.addListener(new DialogListener() {
				public void dialogClosed(BaseDialog d) {
					if (!d.isCanceled()) {
						doRevert();
					}
				}
			});
			dialog.setVisible(true);
		}

		/**
		 * The overridden doRevertPrompt builds its own message, and these getters throw if
		 * anything asks them for one.
		 */
		protected Message getRevertPrompt() {
			throw new UnsupportedOperationException();
		}

		protected Message getRevertRecursivelyPrompt() {
			throw new UnsupportedOperationException();
		}
	}

	private static final Logger s_log = Logger.getLogger(ModuleForm.class.getName());
	private SubModuleTable _subModuleTable;

	/**
	 * The CustomModule HTML control is both added to the form and put into the control map under
	 * Module.HTML. Validation and persistence errors from the delete are shown in an error dialog.
	 * initOrigValuesMapForTracking runs last, after every control and the submodule table have
	 * been added.
	 */
	ModuleForm(ConfigurableTreeNode root, Group group, Module module) {
		super(root, group, module);
		if (module instanceof CustomModule) {
			addControl(getControl(module, Module.HTML));
			getControlsByProperty().put(Module.HTML, getControl(module, Module.HTML));
			BaseButton delete = new BaseButton(Message.DELETE);
			delete.setIconName("delete");
			delete.addActionListener(new com.jalvolio.ui.action.BaseActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						doDelete();
					} catch (ValidationException ex) {
						new ErrorDialog(ex).setVisible(true);

					} catch (PersistenceException ex) {
						new ErrorDialog(ex).setVisible(true);
					}
				}
			});
			addStandardDataAction(delete);
		}
		if (module instanceof ModuleWithSubModules) {
			_subModuleTable = new SubModuleTable(root, group, (ModuleWithSubModules) module);
			addConfigurableTable(_subModuleTable);
		}
		initOrigValuesMapForTracking();
	}

	@Override
  protected Expression getTrackingExpression() {
		// Matches entries of the module's component type or "subModule" whose ref equals the
		// module ref or starts with it plus a dot. With ref "m.x", the refs "m.x" and "m.x.sub"
		// match, but "m.xy" does not.
		return ConfigurationTracking.COMPONENT_TYPE.isContainedIn(getComponentTypes())
    .and(
    		ConfigurationTracking.REF.isEqualTo(getConfigurable().getRef()).or( 
    		ConfigurationTracking.REF.startsWith(getConfigurable().getRef()+".")));
  }

	/**
	 * Only the ALLOWED and DEFAULT property names are listed.
	 */
	public List<String> getTablePropertyNames() {
		List<String> propNames = new ArrayList<String>();
		propNames.add(Module.ALLOWED.getName());
		propNames.add(Module.DEFAULT.getName());
		return propNames;
	}
	
	public List<String> getComponentTypes() {
		List<String> componentTypes = new ArrayList<String>();
		componentTypes.add(getConfigurable().getComponentType());
		// "subModule" is included so that entries for submodules under this module's ref also pass
		// getTrackingExpression.
		componentTypes.add("subModule");
		return componentTypes;
	}

	
	@Override
  protected boolean isChangeFound() {
		boolean changesFoundFlag = false;
		if (_subModuleTable != null) {
			changesFoundFlag = _subModuleTable.isChangesFound();
		}
		return super.isChangeFound() || changesFoundFlag;
  }

	@Override
  protected List<ConfigurationTracking> getTrackingsForUpdateConfiguration() {
		List<ConfigurationTracking> configurationTrackingsList = super.getTrackingsForUpdateConfiguration();
  	if (_subModuleTable != null) {
  		// The table receives the form's comment first, so that its entries carry the same comment
  		// as the form's own entries.
  		_subModuleTable.setConfigurationCommentForTracking(getConfigurationCommentForTracking());
  		configurationTrackingsList.addAll(_subModuleTable.getTrackingsForUpdateConfiguration());
  	}
  	return configurationTrackingsList;
  }

	/**
	 * Before the base commit, reads each row's checkbox at table attribute index 1. A checked row
	 * with a business object sets that object to ALLOWED. If the object is not top-level, its
	 * insert, edit and delete actions are allowed as well. For the Invoice class, LineItem,
	 * SubLineItem and InvoiceAdditionalItem are allowed too. Unchecked rows change nothing here.
	 */
	public void commitChanges() throws PersistenceException {
		if (_subModuleTable != null) {
			int numRows = _subModuleTable.getRowCount();
			Attribute viewableAttribute = _subModuleTable.getAttribute(1);

			for (int i = 0; i < numRows; i++) {
				ConfigurableTableRow row = (ConfigurableTableRow) _subModuleTable.getRow(i);
				SubModule subModule = (SubModule) row.getConfigurable();
				boolean visible = (Boolean) ((CheckBoxControl) row.getControl(viewableAttribute)).getValue();
				BusinessObjectDefinition subModuleBod = subModule.getBusinessObjectDefinition();
				if (visible && subModuleBod != null) {
					setValue(subModuleBod, BusinessObjectDefinition.ALLOWED, true);
					if (subModuleBod.isTopLevel() == false) {
						setValue(subModuleBod.createInsertAction(), BusinessObjectDefinition.ALLOWED, true);
						setValue(subModuleBod.createEditAction(), BusinessObjectDefinition.ALLOWED, true);
						setValue(subModuleBod.createDeleteAction(), BusinessObjectDefinition.ALLOWED, true);
					}
					if (subModuleBod.getClassName().equals("com.jalvolio.model.finance.Invoice")) {

						setValue(BusinessObjectDefinition.getInstance("com.jalvolio.model.finance.LineItem"), BusinessObjectDefinition.ALLOWED, true);
						setValue(BusinessObjectDefinition.getInstance("com.jalvolio.model.finance.SubLineItem"), BusinessObjectDefinition.ALLOWED, true);
						setValue(BusinessObjectDefinition.getInstance("com.jalvolio.model.finance.InvoiceAdditionalItem"), BusinessObjectDefinition.ALLOWED, true);
					}
				}
			}
		}
		super.commitChanges();
	}

	/**
	 * The form edits only the label and the short label; submodule settings are edited in the
	 * table.
	 */
	protected List<ConfigurableProperty> getEditableProperties() {

		ArrayList<ConfigurableProperty> properties = new ArrayList<ConfigurableProperty>();

		properties.add(Module.LABEL);
		properties.add(Module.SHORT_LABEL);
		return properties;
	}

	/**
	 * Always throws UnsupportedOperationException.
	 */
	protected void setRef(Configurable configurable) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Asks for confirmation, then reverts the module and everything under it. A persistence error
	 * is shown in an error dialog.
	 */
	protected void doRevertPrompt() {
		MessageDialog dialog = new MessageDialog(Message.REVERT_MODULE, Message.THIS_WILL_REVERT_THIS_MODULE_BACK_TO_ITS_BASE_CONFIGURATION_OK_TO_PROCEED,
				Buttons.OK_CANCEL);

		dialog.addListener(new DialogListener() {
			public void dialogClosed(BaseDialog d) {
				if (!d.isCanceled()) {
					try {
						doRevertRecursively();
					} catch (PersistenceException e) {
						new ErrorDialog(e).setVisible(true);
						return;
					}
				}
			}
		});
		dialog.setVisible(true);
	}

	/**
	 * These getters throw because doRevertPrompt supplies its own message.
	 */
	protected Message getRevertPrompt() {
		throw new UnsupportedOperationException();
	}

	protected Message getRevertRecursivelyPrompt() {
		throw new UnsupportedOperationException();
	}
}
