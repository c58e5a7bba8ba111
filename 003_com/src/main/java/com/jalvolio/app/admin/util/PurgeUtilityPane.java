/*
 * Builds an administration form that deletes records of a chosen purgeable business-object type
 * through a purge job. Picking a type shows an expression editor and a logically-deleted checkbox.
 * Search runs actionPerformed, which counts the matches and, if there are any, calls showResults
 * to build a read-only review table whose Purge Now action is _purge. showResults also saves the
 * filter and the checkbox value in _purgeWhere and _purgeIncludeLogicallyDeleted. processPurge
 * asks for confirmation before purgeRecords starts the job from those saved values, and Reset
 * returns the form to its state before a type was chosen.
 */
package com.jalvolio.app.admin.util;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.BusinessObjectDefinitionComparator;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.PlainForm;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.form.group.TableControlGroup;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.ExpressionEditor;
import com.jalvolio.ui.table.BaseTable;

import java.util.ArrayList;
import java.util.Collections;

import nextapp.echo2.app.event.ActionEvent;

/**
 * The pane itself listens to the Search button, so actionPerformed is the search handler.
 */
public class PurgeUtilityPane extends PlainForm implements BaseActionListener {
    private SelectControl _businessObject;
    private CollapsableControlGroup _expressionEditorGroup;
    private CollapsableControlGroup _showLogicallyDeletedEntities;
    private ExpressionEditor _expressionEditor;
    private BaseButton _purge;
    private BaseButton _searchForRecords;
    private TableControlGroup _myResultsGroup;
    /**
     * Its value is cast to Boolean for both the count query and the review query.
     */
    private CheckBoxControl _includeLogicallyDeletedRecoords;
    /**
     * These are set only by showResults and read by purgeRecords.
     */
    private Expression _purgeWhere;
    private Boolean _purgeIncludeLogicallyDeleted;

    PurgeUtilityPane() {
        this.setTitle(Message.PURGE_UTILITY, "purge24");
        this.addGroup(new Message("1. ").append(Message.SPECIFY_WHAT_KIND_OF_BUSINESS_OBJECT_TO_PURGE));
        _businessObject = new SelectControl(Message.BUSINESS_OBJECT, true);
        _businessObject.setMode(FormMode.EDIT);

        // Only types whose isPurgeable returns true are offered, sorted with
        // BusinessObjectDefinitionComparator.
        ArrayList<BusinessObjectDefinition<? extends Persistent>> businessObjectDefinitions = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
        final MetadataManager mm = MetadataManager.getInstance();
        for(Type type : mm.getTypes()) {
            if(type instanceof BusinessObjectDefinition) {
                BusinessObjectDefinition bod =(BusinessObjectDefinition)type;
                if (bod.isPurgeable()) {
                    businessObjectDefinitions.add(bod);
                }
            }
        }
        Collections.sort(businessObjectDefinitions, new BusinessObjectDefinitionComparator());

        for (BusinessObjectDefinition bod : businessObjectDefinitions) {
            this._businessObject.addOption(new SelectOption(bod, bod.getName()));
        }
        this._businessObject.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                doBusinessObjectSelected();
            }
        });
        this.addControl(_businessObject);
        _expressionEditorGroup = (CollapsableControlGroup) addGroup(Message.BLANK);
        _expressionEditorGroup.setVisible(false);
        this._searchForRecords = new BaseButton(Message.SEARCH_FOR_RECORDS);
        this._searchForRecords.setEnabled(false);
        this._searchForRecords.addActionListener(this);
        this.addStandardDataAction(this._searchForRecords);
        final BaseButton reset = new BaseButton(Message.RESET);
        this.addStandardDataAction(reset);
        // _purge and _includeLogicallyDeletedRecoords are assigned further down in this
        // constructor; the handler reads them only when clicked, by which time both are set.
        reset.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                _purge.setEnabled(false);
                _searchForRecords.setEnabled(false);
                _expressionEditorGroup.setVisible(false);
                _businessObject.setValue(null);
                _includeLogicallyDeletedRecoords.setValue(false);
                _showLogicallyDeletedEntities.setVisible(false);
                PurgeUtilityPane.this.remove(_myResultsGroup);
            }
        });
        this._purge = new BaseButton(Message.PURGE_NOW);
        this._purge.setEnabled(false);
        // The button is not added to the form here; showResults adds it to the review table's data
        // actions.
        _purge.addActionListener(new BaseActionListener() {
            public void actionPerformed(ActionEvent e) {
                processPurge();
            };
        });
        // Step 3 stays hidden until a type is chosen; the checkbox is added after this group is
        // created.
        _showLogicallyDeletedEntities = (CollapsableControlGroup) addGroup(Message.BLANK);
        _showLogicallyDeletedEntities.setVisible(false);
        this._includeLogicallyDeletedRecoords = new CheckBoxControl(MessageAdministration.SHOULD_INCLUDE_LOGICALLY_DELETED_RECORDS);
        this._includeLogicallyDeletedRecoords.setValue(false);
        this._includeLogicallyDeletedRecoords.setMode(FormMode.EDIT);
        this.addControl(_includeLogicallyDeletedRecoords);
    }

    /**
     * A null selection hides the steps and disables both buttons. A new type removes any earlier
     * review table, rebuilds the expression editor for that type, shows steps 2 and 3 and enables
     * Search.
     */
    protected void doBusinessObjectSelected() {
        final BusinessObjectDefinition<?> bod = (BusinessObjectDefinition<?>) _businessObject.getValue();
        this._expressionEditorGroup.removeAllControls();
        if (bod == null) {
            this._expressionEditorGroup.setVisible(false);
            this._purge.setEnabled(false);
            this._searchForRecords.setEnabled(false);
            this._showLogicallyDeletedEntities.setVisible(false); 
        } else {
            remove(_myResultsGroup);
            this._expressionEditorGroup.setVisible(true);
            this._expressionEditorGroup.setRestored();
            this._expressionEditorGroup.setTitle(new Message("2. ").append(Message.SPECIFY_WHICH_RECORDS_TO_PURGE));
            this._showLogicallyDeletedEntities.setVisible(true);
            this._showLogicallyDeletedEntities.setTitle(new Message("3. ").append(MessageAdministration.SHOULD_INCLUDE_LOGICALLY_DELETED_RECORDS));
            _expressionEditor =
                new ExpressionEditor(bod, ComponentFactory.getInstance().createAttributeTreeNodeChildFactory(AttributeSelectionMode.DEFAULT));
            // The editor starts with an EQUAL_TO comparison whose two sides are null, for the user
            // to fill in.
            _expressionEditor.setExpression(
                new Expression(null, Operator.EQUAL_TO, null), true);
            _expressionEditorGroup.addControl(_expressionEditor);
            this._searchForRecords.setEnabled(true);
        }
    }

	@Override
	public void actionPerformed(ActionEvent event) {
        final BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) _businessObject.getValue();
        final Expression where;
        // A ValidationException stops the search and is shown as SEARCH_ERROR followed by its
        // message, if it has one.
        try {
            where = _expressionEditor.getExpression();
        } catch (ValidationException e) {
            Message message = Message.SEARCH_ERROR.append(". ");
            if (e.getMessage() != null) {
                message = message.append(e.getMessage());
            }
            new MessageDialog(Message.SEARCH_ERROR, 
                    message, Buttons.OK).setVisible(true);
            return;
        }
        // A null expression is rejected with the prompt to specify which records to purge, so no
        // count or table is built.
        if (where == null) {
            new MessageDialog(Message.ERROR, Message.SPECIFY_WHICH_RECORDS_TO_PURGE, Buttons.OK)
                    .setVisible(true);
            return;
        }
        // Counts with the same filter and logical-delete setting the review table will use. The
        // first result is read through its string form, so a count of 12 becomes int 12.
        final AttributeQuery query = new AttributeQuery(bod, null, AttributeOperator.COUNT).where(where);
        query.setShowLogicalDeletes((Boolean) _includeLogicallyDeletedRecoords.getValue());
		final int count = Integer.parseInt(query.execute().get(0).toString());
        // With no matches, a message names the plural type, no table is built and Purge Now stays
        // disabled.
        if (count == 0) {
			new MessageDialog(Message.FOUND_COUNT_MATCHING_PLURAL.args(count, bod.getPlural()),
					Message.NO_MATCHING_IBJECT_WERE_FOUND.args(bod.getPlural()), Buttons.OK).setVisible(true);
            return;
        }
		showResults(bod, where);
	}
	
	protected void showResults(BusinessObjectDefinition<? extends Persistent> bod, Expression where) {
		final BaseTable myTable = bod.createDefaultTable();
        final ObjectQuery<Persistent> myQuery = (ObjectQuery<Persistent>) bod.select().where(where);
        // named, as the table lists its queries by name
        myQuery.setName(Message.REVIEW_OBJECT.args(bod.getPlural()));
        myQuery.setShowLogicalDeletes((Boolean) _includeLogicallyDeletedRecoords.getValue());
        // Captures exactly what the review table shows, for purgeRecords to use later.
        _purgeWhere = where;
        _purgeIncludeLogicallyDeleted = (Boolean) _includeLogicallyDeletedRecoords.getValue();
        // Drops the table's own queries and actions so it lists only this filter's rows, then
        // makes it read-only: no search, no selection, 50 rows per page, with only the Excel
        // download kept.
        myTable.removeAllQueries();
        myTable.removeAllDataActions();
        myTable.setRowLevelSecurity(myQuery);
        myTable.executeDefaultQuery();
        myTable.hideAdvancedSearchColumn();
        myTable.setAdvanceSearchLinkVisible(false);
        myTable.setQueriesVisible(false);
        myTable.setSearchVisible(false);
        myTable.setSelectable(false);
        myTable.setOptionsVisible(false);
        myTable.setPageSize(50);
        myTable.getDownloadTableToExcelAction().setVisible(true);
        // Search stays off until a type is chosen again; Purge Now becomes available only here.
        _searchForRecords.setEnabled(false);
        _purge.setEnabled(true);
        myTable.setSearchable(false);
        myTable.addDataAction(_purge);

        // A new results group is added on each search; the previous one is removed by Reset or by
        // a type selection.
        _myResultsGroup = new TableControlGroup(Message.REVIEW_OBJECT.args(bod.getPlural()), myTable);
        add(_myResultsGroup);
        _myResultsGroup.setVisible(true);
        _myResultsGroup.setRestored();
	}

    /**
     * The purge starts only if the warning about related entities is closed with OK; Cancel leaves
     * everything as it is.
     */
    protected void processPurge() {
        final MessageDialog msgDialog = new MessageDialog(
                Message.WARNING, Message.ALL_RELATED_ENTITIES_WILL_BE_PURGED_AS_WELL_DO_YOU_WANT_TO_CONTINUE, Buttons.OK_CANCEL);
        msgDialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    purgeRecords();
                }
            }
        });
        msgDialog.setVisible(true);
    }

    protected void purgeRecords() {
        // Disabling Purge Now means the confirmed purge cannot be started again from this table
        // until a new search enables the button.
        this._purge.setEnabled(false);
        Expression where;
        // The filter is the one the search accepted and the review table shows, so later edits do
        // not change what is purged.
        where = _purgeWhere;
        final BusinessObjectDefinition<?> bod = (BusinessObjectDefinition<?>) _businessObject.getValue();
        // The job is created through a new instance of the selected type and gets the saved flag
        // as text, "true" or "false".
        bod.newInstance().createPurgeJob(where, _purgeIncludeLogicallyDeleted.toString());
    }
}
