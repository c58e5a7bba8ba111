/*
 * Presents a numbered four-step form for defining a bulk update: pick a business object type,
 * choose whether to exclude logically deleted objects, build a where expression, and set the
 * attribute values to write. Choosing a type rebuilds steps 2 to 4 with fresh editors. Preview
 * counts the matches and lists them in a table, and its run button, after a yes/no confirmation,
 * submits a BulkUpdateJob that notifies the current user. saveChanges creates or updates a
 * BulkUpdateQuery from the same controls. The editor fields stay null until
 * doBusinessObjectSelected has run with a type chosen, so preview, update and save depend on that
 * order.
 */
package com.jalvolio.app.admin.util.bulkupdate;

import com.jalvolio.app.admin.group.ConfigurableTreeNode;
import com.jalvolio.app.job.BulkUpdateJob;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.pdf.DownloadTableToPDFAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobNotification;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.BusinessObjectDefinitionComparator;
import com.jalvolio.metadata.ConfigurableObject;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.AttributeValue;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.security.Group;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DownloadTableToExcelAction;
import com.jalvolio.ui.action.SaveAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.MessageFieldControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.image.ActionIcon;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.AttributeTreeNodeChildFactory;
import com.jalvolio.ui.misc.expression.AttributeValueEditor;
import com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory;
import com.jalvolio.ui.misc.expression.ExpressionEditor;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Pane to add/update a BulkUpdate query.
 */
public class BulkUpdateUtilityPane extends PlainForm implements BaseActionListener {

	// Step 1
	private SelectControl _businessObject;

	// Step 2
	private CheckBoxControl _ignoreLogicalDelete;
	/**
	 * Holds the step 2 checkbox; it stays hidden until a type is chosen, and the checkbox inside
	 * it is recreated on each selection.
	 */
	private CollapsableControlGroup _logicalDeletedGroup;

	// Step 3
	private CollapsableControlGroup _expressionEditorGroup;
	/**
	 * A new editor replaces this one on each change of type; it is null before the first
	 * selection.
	 */
	private ExpressionEditor _expressionEditor;

	// Step 4
	private CollapsableControlGroup _attributeValueGroup;
	/**
	 * It is rebuilt on each change of type like the expression editor, so values entered for an
	 * earlier type are dropped.
	 */
	private AttributeValueEditor _attributeValues;

	// Last step
	private BaseButton _update;
	/**
	 * A new button is created on each preview, and this field holds only the latest one.
	 */
	private BaseButton _bulkUpdateButton;
	/**
	 * Created only when an existing query is edited; for a new query it stays null, hence the null
	 * checks before use.
	 */
	private SaveAction _save;
	/**
	 * Holds the query being edited; for a new form it is null until the first successful save.
	 */
	BulkUpdateQuery _query;
	private MessageFieldControl _nameControl;
	private ConfigurableTreeNode _root;
	private Group _group;
	/**
	 * Set through setDialog; doBusinessObjectSelected enables or disables its OK button according
	 * to whether a type is selected.
	 */
	private BaseDialog _dialog;

	public BulkUpdateUtilityPane(BulkUpdateQuery query, ConfigurableTreeNode root, Group group) {
		_root = root;
		_group = group;
		setPreferredWidth(800);
		setPreferredHeight(500);
		setTitle(Message.BULK_UPDATE_UTILITY, "bulk-update24");

		addGroup(new Message("1. ").append(Message.SPECIFY_WHAT_KIND_OF_BUSINESS_OBJECT_TO_UPDATE));
		_nameControl = new MessageFieldControl(Message.NAME, true);
		_nameControl.setMode(FormMode.EDIT);
		addControl(_nameControl);
		startNewRow();
		_businessObject = new SelectControl(Message.BUSINESS_OBJECT, true);
		_businessObject.setMode(FormMode.EDIT);
		// Only definitions that are bulk-updateable, allowed, updatable and top-level are offered
		// as choices.
		ArrayList<BusinessObjectDefinition<? extends Persistent>> businessObjectDefinitions = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
		for (Type type : MetadataManager.getInstance().getTypes()) {
			if (type instanceof BusinessObjectDefinition) {
				BusinessObjectDefinition bod = (BusinessObjectDefinition) type;
				if (bod.isBulkUpdateable() && bod.isAllowed() && bod.isUpdatable() && bod.isTopLevel()) {
					businessObjectDefinitions.add(bod);
				}
			}
		}
		Collections.sort(businessObjectDefinitions, new BusinessObjectDefinitionComparator());
		for (BusinessObjectDefinition bod : businessObjectDefinitions) {
			_businessObject.addOption(bod, bod.getName());
		}
		// Each change of selection rebuilds steps 2 to 4, discarding any conditions and values
		// already entered.
		_businessObject.addActionListener(new BaseActionListener() {

			public void actionPerformed(ActionEvent e) {
				doBusinessObjectSelected();
			}
		});
		addControl(_businessObject);

		// The groups start hidden with blank titles; doBusinessObjectSelected gives them numbered
		// titles once a type is chosen.
		_logicalDeletedGroup = (CollapsableControlGroup) addGroup(Message.BLANK);
		_logicalDeletedGroup.setVisible(false);

		_expressionEditorGroup = (CollapsableControlGroup) addGroup(Message.BLANK);
		_expressionEditorGroup.setVisible(false);

		_attributeValueGroup = (CollapsableControlGroup) addGroup(Message.BLANK);
		_attributeValueGroup.setVisible(false);

		// Preview stays disabled until a type is selected, which keeps actionPerformed from
		// running while the editors are still null.
		_update = new BaseButton(Message.PREVIEW);
		_update.setEnabled(false);
		_update.addActionListener(this);
		addStandardDataAction(_update);
		_query = query;
		// For an existing query, the type is set first and doBusinessObjectSelected is called
		// directly so the editors exist before the saved where and what are loaded; reversing the
		// order would dereference null editors.
		if (query != null) {
			_save = new SaveAction();
			_save.setEnabled(false);
			_save.setVisible(false);
			_save.setForm(this);
			_save.setText(MessageAdministration.SAVE_QUERY);
			addStandardDataAction(_save);

			BusinessObjectDefinition bod = (BusinessObjectDefinition) query.getType();
			_businessObject.setValue(bod);
			doBusinessObjectSelected();

			_expressionEditor.setExpression(query.getWhere(), true);
			_attributeValues.setExpression(query.getWhat(), true);
			// The type is locked while editing, because changing it would rebuild the editors and
			// lose the loaded query.
			_businessObject.setEditable(false);
			_nameControl.setValue(query.getName());

			// This must follow doBusinessObjectSelected, which recreates the checkbox with a
			// default of true.
			_ignoreLogicalDelete.setValue(query.getIgnoreLogicalDeletes());
		} else {
			// A new query's form closes on cancel, for both insert and update.
			setPostCancelInsertAction(BaseForm.PostCancelInsertAction.CLOSE);
			setPostCancelUpdateAction(BaseForm.PostCancelUpdateAction.CLOSE);
		}

	}

	/**
	 * Reads the selected type and empties all three step groups. With no type it hides steps 3 and
	 * 4 and disables preview, save and the dialog OK button. With a type it shows and titles the
	 * groups, then builds a checkbox defaulting to exclude, an expression editor using
	 * advanced-search attribute selection, and a value editor limited to non-collection
	 * attributes.
	 */
	protected void doBusinessObjectSelected() {
		BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) _businessObject.getValue();
		_logicalDeletedGroup.removeAllControls();
		_expressionEditorGroup.removeAllControls();
		_attributeValueGroup.removeAllControls();
		if (bod == null) {
			_expressionEditorGroup.setVisible(false);
			_attributeValueGroup.setVisible(false);
			_update.setEnabled(false);
			if (_save != null) {
				_save.setEnabled(false);
			}
			if (_dialog != null) {
				_dialog.setOkButtonEnabled(false);
			}
		} else {
			_logicalDeletedGroup.setVisible(true);
			_logicalDeletedGroup.setRestored();
			_logicalDeletedGroup.setTitle(new Message("2. ").append(Message.SPECIFY_IF_LOGICALLY_DELETED_OBJECTS_SHOULD_BE_IGNORED));

			_expressionEditorGroup.setVisible(true);
			_expressionEditorGroup.setRestored();
			_expressionEditorGroup.setTitle(new Message("3. ").append(Message.SPECIFY_WHICH_PLURAL_SHOULD_BE_UPDATED.args(bod.getPlural())));

			_attributeValueGroup.setVisible(true);
			_attributeValueGroup.setRestored();
			_attributeValueGroup.setTitle(new Message("4. ").append(Message.SPECIFY_WHAT_NAME_DATA_SHOULD_BE_UPDATED.args(bod.getName())));

			_ignoreLogicalDelete = new CheckBoxControl(Message.EXCLUDE_LOGICALLY_DELETED);
			_ignoreLogicalDelete.setDefault(new Boolean(true));
			_ignoreLogicalDelete.setValue(new Boolean(true));
			_ignoreLogicalDelete.setMode(FormMode.EDIT);
			_logicalDeletedGroup.addControl(_ignoreLogicalDelete);

			_expressionEditor = new ExpressionEditor(bod, ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.ADVANCED_SEARCH));
			// Seeds the editor with an EQUAL_TO expression whose two operands are null as its
			// starting condition.
			_expressionEditor.setExpression(new Expression(null, Operator.EQUAL_TO, null), true);
			_expressionEditorGroup.addControl(_expressionEditor);

			AttributeTreeNodeChildFactory factory = ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.BULK_UPDATE_NON_COLLECTIONS);
			// Primary keys are hidden only when the factory is a
			// DefaultAttributeTreeNodeChildFactory; any other factory is used as it comes.
			if (factory instanceof DefaultAttributeTreeNodeChildFactory) {
				((DefaultAttributeTreeNodeChildFactory) factory).setHidePrimaryKeys(true);
			}
			_attributeValues = new AttributeValueEditor(bod, factory);
			_attributeValueGroup.addControl(_attributeValues);

			_update.setEnabled(true);
			if (_save != null) {
				_save.setEnabled(true);
			}
			if (_dialog != null) {
				_dialog.setOkButtonEnabled(true);
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			Expression attributeValuesExpr = _attributeValues.getExpression();
			if (attributeValuesExpr == null) {
				// No what specified, nothing to do
				new MessageDialog(Message.ERROR, Message.YOU_MUST_SPECIFY_WHAT_ATTRIBUTE_VALUES_YOU_WANT_TO_UPDATE, Buttons.OK).setVisible(true);
				return;
			}
			BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) _businessObject.getValue();
			Expression where = _expressionEditor.getExpression();
			AttributeQuery query = new AttributeQuery(bod, null, AttributeOperator.COUNT).where(where);
			// The checkbox means exclude, so the show flag is its negation: the default checked
			// value gives setShowLogicalDeletes(false).
			query.setShowLogicalDeletes(!((Boolean) _ignoreLogicalDelete.getValue()).booleanValue());
			// The count comes back as the first result element and is parsed from its string form,
			// for example "42" becomes 42.
			int count = Integer.parseInt(query.execute().get(0).toString());
			if (count == 0) {
				new MessageDialog(Message.FOUND_COUNT_MATCHING_PLURAL.args(new Integer(count), bod.getPlural()), Message.NO_MATCHING_IBJECT_WERE_FOUND.args(bod.getPlural()), Buttons.OK).setVisible(true);
				return;
			}

			// The type's default table is stripped of its data actions, queries, search, selection
			// and options; only the Excel and PDF export actions and the run button are added
			// back.
			BaseTable previewBulkUpdateChangesTable = bod.createDefaultTable();
			previewBulkUpdateChangesTable.removeAllDataActions();
			previewBulkUpdateChangesTable.removeAllQueries();
			previewBulkUpdateChangesTable.setQueriesVisible(false);
			previewBulkUpdateChangesTable.setSearchVisible(false);
			previewBulkUpdateChangesTable.setSelectable(false);
			previewBulkUpdateChangesTable.setAdvanceSearchLinkVisible(false);
			previewBulkUpdateChangesTable.setOptionsVisible(false);
			previewBulkUpdateChangesTable.setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
			previewBulkUpdateChangesTable.addDataAction(new ActionIcon(new DownloadTableToExcelAction(previewBulkUpdateChangesTable)));
			previewBulkUpdateChangesTable.addDataAction(new ActionIcon(new DownloadTableToPDFAction(previewBulkUpdateChangesTable)));

			ObjectQuery<Persistent> previewBulkUpdateQuery = new ObjectQuery<Persistent>(bod);
			previewBulkUpdateQuery.setWhere(where);
			previewBulkUpdateQuery.setShowLogicalDeletes(!((Boolean) _ignoreLogicalDelete.getValue()).booleanValue());
			DefaultObjectList previewBulkUpdateQueryResults = new DefaultObjectList<Persistent>(previewBulkUpdateQuery.execute());
			previewBulkUpdateChangesTable.setObjects(previewBulkUpdateQueryResults);

			BaseDialog previewBulkUpdateDialog = new BaseDialog(previewBulkUpdateChangesTable.getTitle(), 800, 400, false, Buttons.CLOSE);
			previewBulkUpdateDialog.setContent(previewBulkUpdateChangesTable);

			// Final copies let the anonymous listener use the type and count; the confirmation
			// shows the count taken at preview time.
			_bulkUpdateButton = new BaseButton(MessageAdministration.RUN_BULK_UPDATE_NOW);
			_bulkUpdateButton.setEnabled(true);
			final BusinessObjectDefinition<? extends Persistent> bodToUpdate = bod;
			final int upadateCount = count;
			_bulkUpdateButton.addActionListener(new BaseActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					MessageDialog d = new MessageDialog(Message.FOUND_COUNT_MATCHING_PLURAL.args(new Integer(upadateCount),
							bodToUpdate.getPlural()), Message.COUNT_PLURAL_WILL_BE_UPDATED_PROCEED.args(
							new Integer(upadateCount), bodToUpdate.getPlural()), Buttons.YES_NO);
					d.addListener(new DialogListener() {
						public void dialogClosed(BaseDialog dialog) {
							// Only a non-cancelled close of the yes/no dialog starts the update.
							if (!dialog.isCanceled()) {
								doUpdate();
							}
						}
					});
					d.setVisible(true);

				}
			});
			previewBulkUpdateChangesTable.addDataAction(_bulkUpdateButton);
			previewBulkUpdateDialog.setVisible(true);
		} catch (ValidationException e2) {
			new ErrorDialog(e2).setVisible(true);
		}
	}

	/**
	 * Re-reads the selected type, the where expression, the attribute values and the checkbox when
	 * the user confirms, not the values captured at preview, then submits the job and tells the
	 * user that an email notification will follow. Validation failures are rethrown as
	 * RMRuntimeException.
	 */
	private void doUpdate() {
		BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) _businessObject.getValue();
		Expression where = null;
		Collection<AttributeValue> attributeValues;
		try {
			where = _expressionEditor.getExpression();
			attributeValues = null;
		} catch (ValidationException e) {
			throw new RMRuntimeException(e);
		}
		try {
			attributeValues = _attributeValues.getAttributeValues();
		} catch (ValidationException e) {
			throw new RMRuntimeException(e);
		}

		boolean showLogicalDeletes = !((Boolean) _ignoreLogicalDelete.getValue()).booleanValue();

		triggerBulkUpdateJob(bod, where, attributeValues, showLogicalDeletes);
		MessageDialog dialog = new MessageDialog(Message.BULK_UPDATE, Message.A_JOB_HAS_BEEN_SUBMITTED_FOR_BULK_UPDATE.append(Message.EMAIL_NOTIFICATION_WILL_BE_SENT_AFTER_THE_BULK_UPDATE_HAS_COMPLETED), Buttons.OK);
		dialog.setVisible(true);
	}

	@Override
	public void saveChanges() throws ValidationException, PersistenceException, RMException {
		Message name = (Message) _nameControl.getValue();

		if (name == null || name.trim().equals("")) {
			new MessageDialog(Message.ERROR, Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(Message.NAME), Buttons.OK).setVisible(true);
			return;
		}

		BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) _businessObject.getValue();

		Expression where = null;
		Expression what = null;
		try {
			where = _expressionEditor.getExpression();
		} catch (ValidationException e) {
			throw new RMRuntimeException(e);
		}
		try {
			what = _attributeValues.getExpression();
		} catch (ValidationException e) {
			new MessageDialog(Message.ERROR, Message.YOU_MUST_SPECIFY_WHAT_ATTRIBUTE_VALUES_YOU_WANT_TO_UPDATE, Buttons.OK).setVisible(true);
			return;
		}
		if (what == null) {
			new MessageDialog(Message.ERROR, Message.YOU_MUST_SPECIFY_WHAT_ATTRIBUTE_VALUES_YOU_WANT_TO_UPDATE, Buttons.OK).setVisible(true);
			return;
		}

		// A new query's ref is the type's ref, a dot and the next ref id; its type is written only
		// at creation, since the type cannot be changed when editing.
		boolean isNew = false;
		if (_query == null) {
			isNew = true;
			_query = new BulkUpdateQuery(bod.getRef() + "." + ConfigurableObject.getNextRefId());
			setValue(_group, _query, BulkUpdateQuery.TYPE, bod);
		}
		setValue(_group, _query, BulkUpdateQuery.NAME, name);
		setValue(_group, _query, BulkUpdateQuery.WHERE, where);
		setValue(_group, _query, BulkUpdateQuery.WHAT, what);
		setValue(_group, _query, BulkUpdateQuery.IGNORE_LOGICAL_DELETES, _ignoreLogicalDelete.getValue());
		// The values are written through the group and committed, then copied onto the in-memory
		// query so it matches what was committed.
		_group.commit();
		_query.setName(name);
		_query.setType(bod);
		_query.setWhere(where);
		_query.setWhat(what);
		_query.setIgnoreLogicalDeletes(((Boolean) _ignoreLogicalDelete.getValue()).booleanValue());
		// Only a newly created query is registered with addQuery and closes the form; an edited
		// one stays open, and both refresh the parent of the root node.
		if (isNew) {
			BulkUpdateQuery.addQuery(_query);
			close();
		}
		refresh();
	}

	/**
	 * Does nothing when no root node was given.
	 */
	protected void refresh() {
		if (_root != null) {
			_root.getParent().refresh();
		}
	}

	private static void setValue(Group group, Configurable configurable, ConfigurableProperty property, Object value) {
		group.setValue(configurable, property, value);
	}

	public BaseDialog getDialog() {
		return _dialog;
	}

	/**
	 * Retitles the dialog when it is attached; its OK button is updated only on later type
	 * selections.
	 */
	public void setDialog(BaseDialog dialog) {
		dialog.setTitle(Message.BULK_UPDATE_UTILITY);
		_dialog = dialog;
	}

	/**
	 * Creates a job named by the BulkUpdateJob class and passes parameters keyed by the
	 * untranslated names: the type's class name, the where expression as XML, the attribute
	 * values, and the flag as "true" or "false". The current application user is subscribed for
	 * notification, and a PersistenceException on submit is shown in an error dialog.
	 */
	private void triggerBulkUpdateJob(BusinessObjectDefinition bod, Expression where, Collection<AttributeValue> attributeValues, boolean showLogicalDeletes) {
		Job job = Job.createJob(BulkUpdateJob.class.getName());
		job.addParameter(BulkUpdateJob.BUSINESS_OBJECT_PARAM_NAME.getUnTranslatedText(), bod.getClassName());
		job.addParameter(BulkUpdateJob.WHERE_PARAM_NAME.getUnTranslatedText(), where.toXML());
		job.addAttributeValueParameter(BulkUpdateJob.ATRRIBUTE_VALUES_PARAM_NAME.getUnTranslatedText(), attributeValues);
		job.addParameter(BulkUpdateJob.SHOW_LOGICAL_DELETES_PARAM_NAME.getUnTranslatedText(), new Boolean(showLogicalDeletes).toString());

		JobNotification subscriber = JobNotification.DEFINITION.newInstance();
		subscriber.setUser(Application.getInstance().getApplicationUser());
		job.addSubscriber(subscriber);
		try {
			job.submit();
		} catch (PersistenceException e1) {
			new ErrorDialog(e1).setVisible(true);
		}
	}
}
