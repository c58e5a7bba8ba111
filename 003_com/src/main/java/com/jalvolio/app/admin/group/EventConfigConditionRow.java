/*
 * Edits one event-config condition as a table row with three columns: roles and groups at index 0,
 * a condition expression at 1 and an action at 2. createControl builds an edit-mode control for
 * each column from the row's current values, and records the condition groups it loads.
 * applyChanges writes the edited values back into the EventConfigCondition, creating one if
 * needed, and rebuilds its group links. It queues an emptied condition on the table for deletion,
 * then links the action or actions to whatever condition is left. For validation events the action
 * column holds a message text kept in a single EventConfigAction; for other events it holds a list
 * of actions.
 */
package com.jalvolio.app.admin.group;

import com.jalvolio.config.component.EventConfigActionControl;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.EventConfig;
import com.jalvolio.model.metadata.EventConfigAction;
import com.jalvolio.model.metadata.EventConfigCondition;
import com.jalvolio.model.metadata.EventConfigConditionGroup;
import com.jalvolio.or.PersistentSet;
import com.jalvolio.or.expression.ComponentExpression;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.misc.expression.ComponentExpressionControl;
import com.jalvolio.ui.table.EditableTableRow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.Component;

class EventConfigConditionRow extends EditableTableRow {

	private BaseForm _baseForm;
	private ConfigurableForm _form;
	private FormControl _ctrl;

	private Group _group;
	private EventConfigAction _validationAction;
	private EventConfigCondition _condition;
	private String _eventType;
	/**
	 * Condition groups read from the role column when its control was built; applyChanges re-adds
	 * these rather than creating new links. Stays null if that value held no groups.
	 */
	private ArrayList<EventConfigConditionGroup> _conditionGroups;

	EventConfigConditionRow(BaseForm baseForm, ConfigurableForm form, Group group, FormControl ctrl, EventConfigConditionTable table,
	                        EventConfigCondition condition, String eventType) {
		// Passes no validation action; for validation events applyChanges creates one when it
		// first runs.
		this(baseForm, form, group, ctrl, table, condition, null, eventType);
	}

	EventConfigConditionRow(BaseForm baseForm, ConfigurableForm form, Group group, FormControl ctrl, EventConfigConditionTable table,
	                        EventConfigCondition condition, EventConfigAction validationAction, String eventType) {
		super(table, 0);

		_baseForm = baseForm;
		_form = form;
		_ctrl = ctrl;

		_group = group;
		_condition = condition;
		_eventType = eventType;
		_validationAction = validationAction;
	}

	/**
	 * Picks the control by attribute name. "role" is matched case-sensitively and the other two
	 * names ignore case; any other name throws. Every returned control is put in edit mode.
	 */
	public Component createControl(Attribute attribute) {

		FormControl ctrl = null;

		if (attribute.getName().equals("role")) {

			ctrl = new RolesGroupPopupControl(MessageAdministration.GROUPS_N_ROLES, false, MessageAdministration.GROUPS_N_ROLES);
			Object value = getValue(getRoleAttributeIndex());
			ArrayList<AdfGroup> groups = new ArrayList<AdfGroup>();
			// Only a PersistentSet value is read; each element's group is resolved through
			// GroupManager by its ref. Any other value leaves the selection empty.
			if ((value != null) && (value instanceof PersistentSet)) {
				for (Iterator it = ((PersistentSet) value).iterator(); it.hasNext(); ) {
					EventConfigConditionGroup conditionGroup = (EventConfigConditionGroup) it.next();
					if (_conditionGroups == null) {
						_conditionGroups = new ArrayList<EventConfigConditionGroup>();
					}
					_conditionGroups.add(conditionGroup);
					groups.add(GroupManager.getInstance().getGroupOrRole(conditionGroup.getGroup().getRef()));
				}
			}

			// An empty selection is stored as null, and applyChanges treats a null role value as
			// "no groups".
			if (!(groups.isEmpty())) {
				ctrl.setValue(groups);
			}
			else {
				ctrl.setValue(null);
			}
		}
		else if (attribute.getName().equalsIgnoreCase("condition")) {

			ctrl = new ComponentExpressionControl(_baseForm, _group);
			EventConfigCondition condition = (EventConfigCondition) getValue(getConditionAttributeIndex());
			if (condition != null) {
				String xml = condition.getCondition();
				ComponentExpression expr = null;
				try {
					// A parse failure of the stored XML is rethrown unchecked, so the row cannot
					// be shown with a broken expression.
					expr = ComponentExpression.fromXML(_baseForm, xml);
				} catch (Exception e) {
					throw new RMRuntimeException(e);
				}
				ctrl.setValue(expr);
			}
			else {
				ctrl.setValue(null);
			}

			// Validation events require a condition.
			if (_eventType.equals(EventConfig.EVENT_TYPE_ON_VALIDATION)) {
				ctrl.setRequired(true);
			}

		}
		else if (attribute.getName().equalsIgnoreCase("action")) {

			Object value = getValue(getActionAttributeIndex());

			// Validation events edit a plain message of at most 1000 characters; other events edit
			// the list of actions.
			if (_eventType.equals(EventConfig.EVENT_TYPE_ON_VALIDATION)) {
				ctrl = new TextAreaControl();
				((TextAreaControl) ctrl).setMaxLength(1000);
				((TextAreaControl) ctrl).setLabel(MessageAdministration.VALIDATION_MESSAGE);
			}
			else {
				ctrl = new EventConfigActionControl(MessageAdministration.ACTION, false, _baseForm, _form, _group, _ctrl, _eventType);
			}

			ctrl.setValue(value);
			ctrl.setRequired(true);

		}
		else {
			throw new RMRuntimeException("Invalid column index");
		}

		ctrl.setMode(FormMode.EDIT);

		return (Component) ctrl;
	}

	/**
	 * Sets the condition expression first, then the groups, and only then checks whether the
	 * condition is empty. That check needs the results of both earlier steps.
	 */
	public void applyChanges() {
		super.applyChanges();

		ComponentExpressionControl exprCtrl = (ComponentExpressionControl) getControl(getTable().getAttribute(getConditionAttributeIndex()));
		ComponentExpression expr = (ComponentExpression) exprCtrl.getValue();
		if (expr != null) {
			// A new condition is created only when an expression was entered.
			if (_condition == null) {
				_condition = EventConfigCondition.DEFINITION.newInstance();
			}
			_condition.setCondition(expr.toXML());
		}
		else if (_condition != null) {
			_condition.setCondition(null);
		}

		RolesGroupPopupControl roleControl = (RolesGroupPopupControl) getControl(getTable().getAttribute(getRoleAttributeIndex()));
		if (roleControl.getValue() != null) {
			boolean isNew = false;
			// isNew skips the reuse search below, because a fresh condition has no earlier links.
			// An existing condition is cleared first and then only the selected groups are
			// re-added.
			if (_condition == null) {
				_condition = EventConfigCondition.DEFINITION.newInstance();
				isNew = true;
			}
			else {
				_condition.removeAllGroups();
			}

			ArrayList<Group> selectedGroups = (ArrayList<Group>) roleControl.getValue();
			EventConfigConditionGroup conditionGroup;
			for (Group selectedGroup : selectedGroups) {
				boolean found = false;
				// Reuse an existing condition group for this group, if there is one
				if (!isNew && _conditionGroups != null && !_conditionGroups.isEmpty()) {
					for (Iterator it = _conditionGroups.iterator(); it.hasNext(); ) {
						conditionGroup = (EventConfigConditionGroup) it.next();
						// Compares by reference. For example, if A and B are selected and a link
						// for A's AdfGroup was loaded, that link is re-added and B gets a new link
						// pointing at this condition.
						if (conditionGroup.getGroup() == selectedGroup.getAdfGroup()) {
							found = true;
							_condition.addGroup(conditionGroup);
							break;
						}
					}
				}
				if (!found) {
					EventConfigConditionGroup newConditionGroup = EventConfigConditionGroup.DEFINITION.newInstance();
					newConditionGroup.setCondition(_condition);
					newConditionGroup.setGroup(selectedGroup.getAdfGroup());
					_condition.addGroup(newConditionGroup);
				}
			}
		}
		else if (_condition != null) {
			_condition.removeAllGroups();
		}

		// With no expression and no groups the condition is queued for deletion and dropped, so
		// the actions below are linked to null.
		if ((expr == null) && (_condition != null) && (_condition.getGroupCount() == 0)) {
			((EventConfigConditionTable) getTable()).addPendingDeleteConditions(_condition);
			_condition = null;
		}

		if (_eventType.equals(EventConfig.EVENT_TYPE_ON_VALIDATION)) {
			// For validation events the column value is the message text, copied into the single
			// validation action.
			String value = getValue(getActionAttributeIndex()).toString();
			if (_validationAction == null) {
				_validationAction = EventConfigAction.DEFINITION.newInstance();
			}

			_validationAction.setValue(value);
			_validationAction.setCondition(_condition);
		}
		else {
			// For other events every action in the list is pointed at the current condition, which
			// may be null.
			List<EventConfigAction> actions = (List<EventConfigAction>) getValue(getActionAttributeIndex());
			for (EventConfigAction action : actions) {
				action.setCondition(_condition);
			}
		}
	}

	public EventConfigCondition getCondition() {
		return _condition;
	}

	public void setCondition(EventConfigCondition condition) {
		_condition = condition;
	}

	EventConfigAction getValidationAction() {
		return _validationAction;
	}

	/**
	 * Fixed column positions that must match the table's attribute order: role 0, condition 1,
	 * action 2.
	 */
	private Integer getRoleAttributeIndex() {
		return Integer.valueOf(0);
	}

	Integer getConditionAttributeIndex() {
		return 1;
	}

	Integer getActionAttributeIndex() {
		return 2;
	}

}
