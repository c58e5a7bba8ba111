/*
 * Lists a business object's attribute definitions as configurable rows for a group or role, where
 * the allowed and editable flags can be changed, settings reverted, attributes created and bulk
 * configuration started. init fills the rows from the business object definition and adds the
 * create and bulk actions as permitted. The tracking query and revert tracking entries are scoped
 * to the business object's ref. doRevert deletes configured properties that are not updates on
 * non-base attribute rows, removes them from the group and the definition, and sets a flag.
 * afterCompletion then reloads the group and refreshes the tree only while that flag is set.
 */
package com.jalvolio.app.admin.group;

import com.ibm.emptoris.tx.synchronization.AfterCompletionSynchronizationTask;
import com.jalvolio.app.security.role.DefaultRole;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ConfigurationTracking;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.security.Group;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.util.ResourcePath;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.event.ActionEvent;

import org.springframework.transaction.annotation.Transactional;

class AttributeTable extends ConfigurableTable implements AfterCompletionSynchronizationTask {
	/**
	 * Constructor used with a tree root; it always adds the data actions.
	 */
	AttributeTable(ConfigurableTreeNode root, Group group, BusinessObjectDefinition<? extends Persistent> bod) {
		super(root, group, Message.ATTRIBUTE, "attribute", true);
		init(bod, true);
	}

	/**
	 * Variant without a root, whose caller decides whether the create and bulk actions are added.
	 */
	AttributeTable(Group group, BusinessObjectDefinition<? extends Persistent> bod, boolean addDataActions) {
		super(group, Message.ATTRIBUTE, Message.ATTRIBUTES);
		init(bod, addDataActions);
	}

	private void init(BusinessObjectDefinition<? extends Persistent> bod, boolean addDataActions) {
		// Stored first because the tracking, revert and delete methods all read _bod.
		this._bod = bod;

		setPageSize(20);
		setPagingBarVisible(true);
		setOptionsVisible(false);

		ArrayList configurableObjects = new ArrayList();
		// Only AttributeDefinition instances become rows; other Attribute kinds are skipped.
		for (Attribute attribute : bod.getAttributes()) {
			// invoice additional item attributes are only listed when they are collections
			if (((attribute instanceof AttributeDefinition)) && ((!attribute.getType().getClassName().equals("com.jalvolio.model.finance.InvoiceAdditionalItem")) || (attribute.isCollection()))) {
				configurableObjects.add((AttributeDefinition) attribute);
			}
		}
		setConfigurableObjects(configurableObjects);

		if (addDataActions) {
			// The create action is offered only to system administrators on a DefaultRole; bulk
			// configuration is always added and checks the role when it is used.
			if ((Application.getInstance().isSystemAdministrator()) && ((getGroup() instanceof DefaultRole))) {
				addDataAction(new NewAttributeAction());
			}
			addDataAction(new BulkConfigurationAction());
		}
	}

	protected Expression getTrackingExpression() {
		// Matches attribute tracking entries whose property name is one of this table's or whose
		// category is a tracking category. When a business object is set, it narrows them to its
		// ref or any ref below it. Example: ref Order matches Order and Order.total but not
		// OrderLine, because of the "." suffix.
		Expression trackingExpression = ConfigurationTracking.COMPONENT_TYPE.isEqualTo("attribute");
		trackingExpression = trackingExpression.and(ConfigurationTracking.PROP_NAME.isContainedIn(getPropertyNames()).or(ConfigurationTracking.CATEGORY.isContainedIn(getTrackingCategories())));
		if (this._bod != null) {
			trackingExpression = trackingExpression.and(ConfigurationTracking.REF.isEqualTo(this._bod.getRef()).or(ConfigurationTracking.REF.startsWith(this._bod.getRef() + ".")));
		}
		return trackingExpression;
	}

	private void doBulkConfiguration() {
		// Bulk configuration runs only from a default role; any other group gets an explanatory
		// message.
		if ((getGroup().isRole()) && (getGroup().isDefault())) {
			BulkConfigurationDialog dialog = new BulkConfigurationDialog(getRoot(), getGroup(), this._bod);
			dialog.setVisible(true);
		} else {
			new MessageDialog(Message.ADD_ATTRIBUTE, Message.ATTRIBUTES_CAN_ONLY_BE_ADDED_FROM_THE_DEFAULT_ROLE, Buttons.OK).setVisible(true);
		}
	}

	private void doAddAttribute() {
		// Creating an attribute needs both a default role and a system administrator, and each
		// failed check shows its own message.
		if ((getGroup().isRole()) && (getGroup().isDefault())) {
			if (!Application.getInstance().isSystemAdministrator()) {
				new MessageDialog(Message.ADD_ATTRIBUTE, Message.ATTRIBUTES_CAN_ONLY_BE_ADDED_BY_SYSTEM_ADMINISTRATORS, Buttons.OK).setVisible(true);
			} else {
				// Defaults for a blank new attribute, an unmapped string of size 255 with no name,
				// ref or label, which is then handed to an AttributeForm in an OK/Cancel dialog.
				Type type = SimpleType.STRING;

				String validationSQL = null;

				String validationReferenceCategory = null;

				String getterImpl = null;

				String setterImpl = null;

				ControlType controlType = ControlType.DEFAULT;

				String defaultValue = null;

				boolean required = false;

				boolean unique = false;

				Message description = null;

				int precision = 0;

				int size = 255;

				boolean sortable = false;

				int editAllSetting = 2;

				boolean editable = false;

				List validationValues = null;

				Message label = null;

				Message columnLabel = null;

				Format format = Format.NONE;
				String name = null;

				String ref = null;

				MappingType mappingType = MappingType.UNMAPPED;

				String mapping = null;

				boolean searchable = false;

				AttributeDefinition attr = new AttributeDefinition(this._bod, columnLabel, controlType, defaultValue, description, editAllSetting, editable, label, format, getterImpl, mappingType,
						mapping, name, required, searchable, setterImpl, size, sortable, precision, type, unique, validationReferenceCategory, validationSQL, validationValues);

				attr.setRef(ref);
				AttributeForm form = new AttributeForm(getRoot(), getGroup(), attr, true);
				FormDialog dialog = new FormDialog(form, Buttons.OK_CANCEL, true);
				dialog.setVisible(true);
			}
		} else {
			new MessageDialog(Message.ADD_ATTRIBUTE, Message.ATTRIBUTES_CAN_ONLY_BE_ADDED_FROM_THE_DEFAULT_ROLE, Buttons.OK).setVisible(true);
		}
	}

	/**
	 * Only the allowed and editable properties can be changed per row in this table.
	 */
	protected List<ConfigurableProperty> getEditableProperties() {
		ArrayList properties = new ArrayList();
		properties.add(AttributeDefinition.ALLOWED);
		properties.add(AttributeDefinition.EDITABLE);
		return properties;
	}

	protected Message getRevertPrompt() {
		return Message.REVERT_SETTINGS_ON_THIS_SCREEN_ONLY;
	}

	protected Message getRevertRecursivelyPrompt() {
		return Message.REVERT_ALL_ATTRIBUTES_BACK_TO_THEIR_BASE_CONFIGURATION;
	}

	public void refreshAfterDelete(String attributeName) {
		// Removes the named attribute from the in-memory definition when it is present; unknown
		// names are ignored.
		if (this._bod.isAttributeDefined(attributeName)) {
			Attribute attributeToBeDeleted = this._bod.getAttribute(attributeName);
			this._bod.removeAttribute((AttributeDefinition) attributeToBeDeleted);
		}
	}

	protected boolean isChildProperty(AdfConfiguredProperty property, String configurableRef) {
		// A property belongs to a row only when it is an attribute property whose ref equals the
		// row's ref exactly; a longer ref below it does not match.
		if ((property.getComponentType().equals("attribute")) && (property.getRef().equals(configurableRef))) {
			return true;
		}
		return false;
	}

	@Transactional(rollbackFor = { Throwable.class })
	protected void doRevert() {
		// The base revert runs first; then, for non-base rows only, configured properties that are
		// not updates are collected.
		super.doRevert();
		AdfGroup group = getGroup().getAdfGroup();

		int numRows = getRowCount();
		// Properties are collected during the scan and deleted afterwards, which keeps the
		// removals out of the loop over the group's properties.
		ArrayList<AdfConfiguredProperty> propsToDelete = new ArrayList<>();
		for (int i = 0; i < numRows; i++) {
			TableRow row = getRow(i);
			if ((row instanceof ConfigurableTableRow)) {
				ConfigurableTableRow ctr = (ConfigurableTableRow) row;

				if (!ctr.getConfigurable().isBase()) {
					Configurable configurable = ctr.getConfigurable();
					for (AdfConfiguredProperty property : group.getConfiguredProperties()) {
						if ((isChildProperty(property, configurable.getRef())) && (!property.isUpdate())) {
							propsToDelete.add(property);
						}
					}
				}
			}
		}
		try {
			for (AdfConfiguredProperty property : propsToDelete) {
				// The attribute name is the last dotted segment of the ref, so Order.total gives
				// total; a ref with no dot gives the whole ref.
				String attributeName = property.getRef().substring(property.getRef().lastIndexOf(".") + 1);
				property.delete();
				group.removeConfiguredProperty(property);
				refreshAfterDelete(attributeName);
			}
		} catch (PersistenceException e) {
			// On failure the error is shown and the reload flag is not set by this call.
			new ErrorDialog(e).setVisible(true);
			return;
		}
		// The group reload is left to afterCompletion rather than done here.
		this.needsGroupReload = true;
	}

	public void afterCompletion(int status) {
		// The finally block clears the flag even when reload or refresh throws, so a failure does
		// not trigger repeated reloads on later completions; the status value is not consulted.
		if (this.needsGroupReload) {
			try {
				getGroup().reload();
				getRoot().refresh();
			} finally {
				this.needsGroupReload = false;
			}
		}
	}

	protected ConfigurationTracking createTrackingForRevert(String trackingCategory) {
		// Revert tracking entries carry the business object ref when one is set, matching the
		// scope of getTrackingExpression.
		ConfigurationTracking tracking = super.createTrackingForRevert(trackingCategory);
		if (this._bod != null) {
			tracking.setRef(this._bod.getRef());
		}

		return tracking;
	}

	protected String getComponentTypeNameForTracking() {
		return "attribute";
	}

	protected String getFieldNameForTracking() {
		return Message.ATTRIBUTES.getUnTranslatedText();
	}

	protected String getRefForCascadeTracking() {
		// Cascade tracking uses the business object ref and falls back to the parent's ref when
		// none is set.
		if (this._bod != null) {
			return this._bod.getRef();
		}

		return super.getRefForCascadeTracking();
	}

	private BusinessObjectDefinition<? extends Persistent> _bod;
	private boolean needsGroupReload = false;

	/**
	 * Action that opens the blank-attribute dialog through doAddAttribute.
	 */
	private class NewAttributeAction extends AbstractAction {
		private NewAttributeAction() {
			super(Message.CREATE_ATTRIBUTE.append(Message.THREE_DOTS), Message.CREATE_A_NEW_ATTRIBUTE, BaseImage.getImage(ResourcePath.IMAGE_ICON, "new"));
		}

		public void actionPerformed(ActionEvent e) {
			AttributeTable.this.doAddAttribute();
		}
	}

	/**
	 * Action that starts bulk configuration; its role check happens in doBulkConfiguration.
	 */
	private class BulkConfigurationAction extends AbstractAction {
		private BulkConfigurationAction() {
			super(MessageAdministration.BULK_CONFIGURATION.append(Message.THREE_DOTS), Message.CREATE_A_NEW_ATTRIBUTE, BaseImage.getImage(ResourcePath.IMAGE_ICON, "new"));
		}

		public void actionPerformed(ActionEvent e) {
			AttributeTable.this.doBulkConfiguration();
		}
	}
}
