/*
 * Shows hierarchy records in a table with code, name and five level-name columns, bound to a data
 * source, and lets the user discontinue or activate the selected rows. When the object is
 * translatable, columns, search controls and search expressions use the user's language-suffixed
 * attributes, and searches also match the base attribute when the translation is null. After each
 * search, rows for which isDescendant reports true against an excluded hierarchy are removed. The
 * doPrompt methods open a single-page or cross-page confirmation dialog; on confirmation,
 * doDiscontinue or doActivate checks the selection, calls the subclass's discontinue or activate
 * on each saved selected object, then commits once.
 */
package com.jalvolio.app.mdm.hierarchy;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Hierarchy;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.AllPagesSelectionsDialog;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.form.control.FormControl;

import java.util.List;

public abstract class HierarchyTable extends com.jalvolio.app.hierarchy.HierarchyTable {
    
    protected static final int DISCONTINUE = 0;
    
    /**
     * When null, createLevelControl takes the data source from the row-level-security query's
     * where clause instead.
     */
    private DataSource _dataSource = null;

    /**
     * When set, search drops rows related to this hierarchy after the query has filled the table.
     */
    private Hierarchy _excludedHierarchy = null;
    private Attribute _popupControlAttribute = null;
    
    protected HierarchyTable(BusinessObjectDefinition<? extends Persistent> bod,
                             DataSource dataSource, String... types) {
        super(bod, types);
        _dataSource = dataSource;
    }

    protected HierarchyTable(BusinessObjectDefinition<? extends Persistent> bod,
                             boolean isTranslatable, DataSource dataSource, String... types) {
        super(bod, isTranslatable, types);
        _dataSource = dataSource;
    }
    
    /**
     * The suffixed attribute supplies the cell values, while the label comes from the base
     * attribute, so column headers read the same in every user language.
     */
    protected void setTableColumns(BusinessObjectDefinition<? extends Persistent> bod) {
        // add the columns to the table
        String userSuffix = "";
        if (_isTranslatableObject) {
            userSuffix = HierarchyTranslationManager.getInstance().getUserLanguageSuffix();
        }
        addColumn(bod.getAttribute("code"), true);
        addColumn(bod.getAttribute("name" + userSuffix), bod.getAttribute("name").getColumnLabel(), true);
        addColumn(bod.getAttribute("level1.name" + userSuffix), bod.getAttribute("level1").getColumnLabel());
        addColumn(bod.getAttribute("level2.name" + userSuffix), bod.getAttribute("level2").getColumnLabel());
        addColumn(bod.getAttribute("level3.name" + userSuffix), bod.getAttribute("level3").getColumnLabel());
        addColumn(bod.getAttribute("level4.name" + userSuffix), bod.getAttribute("level4").getColumnLabel());
        addColumn(bod.getAttribute("level5.name" + userSuffix), bod.getAttribute("level5").getColumnLabel());
    }

    /**
     * Builds the search controls.
     */
    protected void initSearchControls() {
        // The parent builds controls keyed by the base level-name attributes; the block below only
        // adds aliases for them.
        super.initSearchControls();
        
        if (_isTranslatableObject) {
            String userSuffix = HierarchyTranslationManager.getInstance().getUserLanguageSuffix();
            // Each suffixed level-name attribute is mapped to the same control object as its base
            // attribute, so a lookup by either attribute finds one shared control.
            if (userSuffix != null && userSuffix.length() > 0) {
                BusinessObjectDefinition<? extends Persistent> bod = getBusinessObjectDefinition();
                _searchControlsByAttribute.put(bod.getAttribute("level1.name" + userSuffix),
                     _searchControlsByAttribute.get(bod.getAttribute("level1.name")));
                _searchControlsByAttribute.put(bod.getAttribute("level2.name" + userSuffix),
                     _searchControlsByAttribute.get(bod.getAttribute("level2.name")));
                _searchControlsByAttribute.put(bod.getAttribute("level3.name" + userSuffix),
                     _searchControlsByAttribute.get(bod.getAttribute("level3.name")));
                _searchControlsByAttribute.put(bod.getAttribute("level4.name" + userSuffix),
                     _searchControlsByAttribute.get(bod.getAttribute("level4.name")));
                _searchControlsByAttribute.put(bod.getAttribute("level5.name" + userSuffix),
                     _searchControlsByAttribute.get(bod.getAttribute("level5.name")));
            }
        }
    }

    public DataSource getDataSource() {
         return _dataSource;
    }
    
    /**
     * Level controls are updated only when a non-null data source differs from the current one,
     * but the field is always overwritten, including with null.
     */
    public void setDataSource(DataSource dataSource) {
        if (dataSource != null && !dataSource.equals(_dataSource)) {
            if(_searchControlsByAttribute != null) {
              // The cast to this package's LevelControl relies on createLevelControl below having
              // built every control in the map.
              for (com.jalvolio.app.hierarchy.LevelControl levelControl : _searchControlsByAttribute.values()) {
                (( LevelControl)levelControl).setDataSource(dataSource);
              }
            }
        }
        _dataSource = dataSource;
    }

    /** 
     * Override so we can match translated content.
     */ 
    public Expression getSearchExpression(Attribute attribute, Operator operator, Object value) 
               throws RMException { 
        // The base expression is kept so rows that have no translation can still match.
        Expression searchExpression = super.getSearchExpression(attribute, operator, value); 

        String userSuffix = HierarchyTranslationManager.getInstance().getUserLanguageSuffix();
        // The translated variant applies only when a non-empty suffix exists and the definition
        // has the suffixed form of this attribute; otherwise the base expression is returned
        // unchanged.
        if (userSuffix != null && userSuffix.length() > 0
             && getBusinessObjectDefinition().isAttributeDefined(attribute.getFullName() + userSuffix)) { 
            
            Attribute translatedAttribute = getBusinessObjectDefinition().getAttribute(attribute.getFullName() + userSuffix); 
            // For attribute "name" and suffix S, the result matches rows where name+S matches the
            // value, or where name+S is null and name matches; a translated row whose base name
            // matches but whose translation does not is not returned.
            searchExpression = super.getSearchExpression(translatedAttribute, operator, value) 
                                    .or(translatedAttribute.isNull().and(searchExpression)); 
        } 

        return searchExpression; 
    }

    protected com.jalvolio.app.hierarchy.LevelControl createLevelControl(String[] types, FormControl parent) {
        DataSource dataSource = null;
        // With no explicit data source, the controls get whatever getDataSource can find in the
        // security query's where clause, which may be null.
        if (_dataSource == null) {
            dataSource = getDataSourceFromQuery(getRowLevelSecurity());
        } else {
            dataSource = _dataSource;
        }
        return new LevelControl(types, parent, dataSource);
    }

    public void setExcludedHierarchy(Hierarchy hierarchy) {
        _excludedHierarchy = hierarchy;
    }

    /**
     * Run a search
     */
    public <E extends Persistent> void search(ObjectQuery<E> query) {
        // Logically deleted rows are shown only when the row-level-security query allows them;
        // otherwise the query keeps its own setting.
        if (getRowLevelSecurity().getShowLogicalDeletes()) {
            query.setShowLogicalDeletes(true);
        }
        search(query, false);
        
        if (_excludedHierarchy != null) {
            int n = getRowCount();
            int checkedCount = 0;
            // After a pass, every surviving row was counted as kept and has shifted down to
            // indices 0 to checkedCount-1, so only rows beyond checkedCount are unchecked. The
            // loop repeats while getRowCount() is larger than checkedCount. Example: with 5 rows
            // where rows 3 and 1 are removed, the pass keeps rows 4, 2 and 0, so checkedCount is
            // 3. getRowCount() then returns 3 and the loop stops.
            while (n > 0 && n > checkedCount) { // changes after logic
                int lastCheckedCount = checkedCount;
                // The scan runs from the end downward, so removeRow(i) only shifts rows that have
                // already been examined.
                for (int i = n - 1; i >= lastCheckedCount; i--) {
                    // The cast requires every row object to be a Hierarchy.
                    Hierarchy cat = (Hierarchy) getObject(i);
                    if (cat.isDescendant(_excludedHierarchy)) {
                        removeRow(i);
                    } else {
                        checkedCount++;
                    }
                }
                n = getRowCount();
            }
        }
    }

    public DataSource getDataSourceFromQuery(ObjectQuery query) {
        DataSource dataSource = null;
        
        // A null query yields null rather than an exception.
        if (query != null) {
            dataSource = getDataSource(query.getWhere());
        }
        
        return dataSource;
    }

    protected DataSource getDataSource(Expression where) {
        if (where == null) {
            return null;
        }
        
        // For AND and OR nodes, the left subtree is searched first and the first data source found
        // wins, even under OR. Example: for "dataSource = 7 OR dataSource = 9", data source 7 is
        // returned.
        if (where.getOperator() == Operator.AND || where.getOperator() == Operator.OR) {
            DataSource ds = getDataSource((Expression)where.getLeft());
            if (ds != null) {
                return ds;
            }
            ds = getDataSource((Expression)where.getRight());
            if (ds != null) {
                return ds;
            }
            return null;
        }
        
        // This check assumes that no locations.dataSourceId was set using a binding or nested sub-query.
        Object attr = where.getLeft();
        // A leaf counts only when its left side equals the supplier data-source id path or the
        // DATA_SOURCE attribute. Any other comparison yields null.
        if (attr.equals(Supplier.dataSource().id()) || attr.equals(Supplier.DATA_SOURCE)) {
            // The value -1 means the right-hand side was neither a DataSource nor a Long, so no
            // lookup is made.
            long dsId = -1;
            // A DataSource operand is reloaded by its id rather than returned directly, so the
            // result always comes from findByKey.
            if (where.getRight() instanceof DataSource) {
                dsId = ((DataSource)where.getRight()).getId();
            } else if (where.getRight() instanceof Long) {
                dsId = ((Long)where.getRight()).longValue();
            }
            
            if (dsId != -1) {
                try {
                    return (DataSource) DataSource.findByKey(dsId);
                } catch (NoSuchObjectException e) {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public void setPopupControlAttribute(Attribute attribute)
    {
        _popupControlAttribute = attribute;
    }

    /**
     * The attribute for action attribute table cell controls.
     */
    public Attribute getPopupControlAttribute() {
        return _popupControlAttribute;
    }

    /**
     * Allow a user to discontinue the selected hierarchies.
     */
    public void doPromptDiscontinue() {
        // Cross-page mode confirms against selections from every page. Single-page mode asks a
        // plain yes/no question about the current selection.
        if (shouldPreserveSelectionsAcrossPages()) {
            doPromptDiscontinueCrossPage();
        } else {
            doPromptDiscontinueSinglePage();
        }
    }

    protected void doPromptDiscontinueSinglePage() {
        MessageDialog dialog = new MessageDialog(
                  MessageVSM.DISCONTINUE_SELECTED_OBJECTS.args(getBusinessObjectPlural()), 
                  Message.ARE_YOU_SURE, Buttons.YES_NO);
        // On Yes, the table is notified, the selection cleared and the view refreshed, in that
        // order, after doDiscontinue returns. Validation failures show their reason and
        // persistence failures open an error dialog; in both cases the selection is left as it
        // was.
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    try {
                        doDiscontinue();
                        fireTableChanged(0, 0, -1);
                        clearSelection();
                        refresh();
                    } catch (ValidationException ex) {
                        new MessageDialog(Message.ERROR, ex.getReason(), Buttons.OK).setVisible(true);
                    } catch (PersistenceException ex) {
                        new ErrorDialog(ex).setVisible(true);
                    }
                }
            }
        });
        dialog.setVisible(true);
    }

    /**
     * Open up a dialog allowing the user to discontinue all the selected objects,
     * even those not in the current page
     */
    public void doPromptDiscontinueCrossPage() {
        // Passing true gathers selections from all pages and false only from the current page;
        // comparing the two sizes decides which instructions are shown.
        List<Persistent> allSelectedObjects = getSelectedObjects(true);
        List<Persistent> currentPageObjects = getSelectedObjects(false);

        Message dialogTitle = MessageVSM.DISCONTINUE_SELECTED_OBJECTS.args(getBusinessObjectPlural());
        Message selectionsTitle = Message.SELECTED_OBJECTS.args(getBusinessObjectPlural());
        AllPagesSelectionsDialog pDialog = new AllPagesSelectionsDialog(dialogTitle, selectionsTitle,
                                                                        allSelectedObjects, currentPageObjects,
                                                                        ButtonGroupControl.Style.CHECKBOX);

        Message instructions;
        // Equal sizes mean every selection is on the visible page, so the text about choosing
        // across pages is left out.
        if (allSelectedObjects.size() == currentPageObjects.size()) {
            instructions = MessageVSM.DISCONTINUE_SELECTED_OBJECTS_CONFIRM.args(getBusinessObjectPlural())
                                         .append("\n\n")
                                         .append(MessageCommon.SELECTED_OBJECTS_UNCHECK.args(getBusinessObjectPlural()));
        } else {
            instructions = MessageVSM.DISCONTINUE_SELECTED_OBJECTS_CONFIRM.args(getBusinessObjectPlural())
                                         .append("\n\n")
                                         .append(MessageCommon.SELECTED_OBJECTS_ACROSS_PAGES.args(getBusinessObjectPlural()))
                                         .append("\n")
                                         .append(MessageCommon.SELECTED_OBJECTS_PAGE_CHOOSE)
                                         .append("\n")
                                         .append(MessageCommon.SELECTED_OBJECTS_UNCHECK);
        }

        pDialog.setInstructions(instructions);
        // Every listed object starts checked, so confirming without changes discontinues the whole
        // selection.
        pDialog.setCheckboxesSelected(true);
        pDialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog dialog) {
                if (!dialog.isCanceled()) {
                    AllPagesSelectionsDialog apDlg = (AllPagesSelectionsDialog) dialog;
                    proceedPromptDiscontinue(apDlg);
                }
            }
        });
        pDialog.setVisible(true);
    }

    /**
     * Discontinue the objects chosen in the AllPagesSelectionsDialog
     * 
     * @param apDlg the dialog holding the chosen selections
     */
    protected void proceedPromptDiscontinue(AllPagesSelectionsDialog apDlg) {
        // Objects the user unchecked are dropped from the table's selection before acting, because
        // doDiscontinue works from getSelectedObjects(true), not from the dialog.
        List<Persistent> unChosen = apDlg.getUnchosenSelections();
        if (unChosen.size() > 0) {
            for (Persistent p: unChosen) {
                removeSelection(p.getPrimaryKey());
            }
            refresh();
        }
        // If the user unchecked everything, no discontinue, commit or further refresh happens.
        if (getSelectedKeys().size() > 0) {
            try {
                doDiscontinue();
                fireTableChanged(0, 0, -1);
                clearSelection();
                refresh();
            } catch (ValidationException ex) {
                new MessageDialog(Message.ERROR, ex.getReason(), Buttons.OK).setVisible(true);
            } catch (PersistenceException ex) {
                new ErrorDialog(ex).setVisible(true);
            }
        }
    }

    /**
     * Discontinue all the hierarchies that are currently selected.
     * @throws PersistenceException 
     * @throws ValidationException 
     */
    public void doDiscontinue() throws ValidationException, PersistenceException {
        try {
            // isSelectionOpen signals a problem by throwing ValidationException. Here that is
            // shown to the user and the method returns normally without committing, so callers
            // still go on to clear the selection and refresh.
            this.isSelectionOpen();
        } catch (ValidationException ex) {
            new MessageDialog(Message.ERROR, ex.getReason(), Buttons.OK).setVisible(true);
            return;
        }
        List<Persistent> selectedObjects = getSelectedObjects(true);
        for (Persistent object : selectedObjects) {
            // Unsaved objects are skipped. Saved ones are reloaded first so discontinue acts on
            // current stored state rather than on the table's copy.
            if (object.isSaved()) {
                object.refresh();
                discontinue(object);
            }
        }
        // A single commit covers all objects. If it throws PersistenceException, the exception
        // reaches the caller's error dialog.
        PersistenceService.getInstance().commit();
    }
    
    /**
     * Called once per saved selected object inside doDiscontinue, before the shared commit;
     * implementations change the object but do not commit.
     */
    public abstract void discontinue(Persistent obj);

    public void doPromptActivate() {
        // Mirrors doPromptDiscontinue: the selection-preservation setting chooses between the
        // cross-page and single-page dialogs.
        if (shouldPreserveSelectionsAcrossPages()) {
            doPromptActivateCrossPage();
        } else {
            doPromptActivateSinglePage();
        }
    }
    
    protected void doPromptActivateSinglePage() {
        MessageDialog dialog = new MessageDialog(
                 MessageVSM.ACTIVATE_SELECTED_OBJECTS.args(getBusinessObjectPlural()), 
                 Message.ARE_YOU_SURE, Buttons.YES_NO);
        // On Yes, doActivate runs, then the selection is cleared and the table refreshed; unlike
        // the discontinue path, no fireTableChanged call is made.
        dialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog d) {
                if (!d.isCanceled()) {
                    try {
                        doActivate();
                        clearSelection();
                        refresh();
                    } catch (ValidationException ex) {
                        new MessageDialog(Message.ERROR, ex.getReason(), Buttons.OK).setVisible(true);
                    } catch (PersistenceException ex) {
                        new ErrorDialog(ex).setVisible(true);
                    }
                }
            }
        });
        dialog.setVisible(true);
    }

    /**
     * Open a dialog to activate all objects that have been selected, even 
     * those not in the current page
     */
    public void doPromptActivateCrossPage() {
        List<Persistent> allSelectedObjects = getSelectedObjects(true);
        List<Persistent> currentPageObjects = getSelectedObjects(false);

        Message dialogTitle = MessageVSM.ACTIVATE_SELECTED_OBJECTS.args(getBusinessObjectPlural());
        Message selectionsTitle = Message.SELECTED_OBJECTS.args(getBusinessObjectPlural());
        AllPagesSelectionsDialog pDialog = new AllPagesSelectionsDialog(dialogTitle, selectionsTitle,
                                                                        allSelectedObjects, currentPageObjects,
                                                                        ButtonGroupControl.Style.CHECKBOX);

        Message instructions;
        // Same choice as the discontinue dialog: equal sizes mean all selections are visible, so
        // only the uncheck hint is added.
        if (allSelectedObjects.size() == currentPageObjects.size()) {
            instructions = MessageVSM.ACTIVATE_SELECTED_OBJECTS_CONFIRM.args(getBusinessObjectPlural())
                                         .append("\n\n")
                                         .append(MessageCommon.SELECTED_OBJECTS_UNCHECK.args(getBusinessObjectPlural()));
        } else {
            instructions = MessageVSM.ACTIVATE_SELECTED_OBJECTS_CONFIRM.args(getBusinessObjectPlural())
                                         .append("\n\n")
                                         .append(MessageCommon.SELECTED_OBJECTS_ACROSS_PAGES.args(getBusinessObjectPlural()))
                                         .append("\n")
                                         .append(MessageCommon.SELECTED_OBJECTS_PAGE_CHOOSE)
                                         .append("\n")
                                         .append(MessageCommon.SELECTED_OBJECTS_UNCHECK);
        }

        pDialog.setInstructions(instructions);
        // Every object starts checked, so confirming without changes activates the entire
        // selection.
        pDialog.setCheckboxesSelected(true);
        pDialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog dialog) {
                if (!dialog.isCanceled()) {
                    AllPagesSelectionsDialog apDlg = (AllPagesSelectionsDialog) dialog;
                    proceedPromptActive(apDlg);
                }
            }
        });
        pDialog.setVisible(true);
    }

    /**
     * Activate the objects chosen in the AllPagesSelectionsDialog.
     * 
     * @param apDlg the dialog holding the chosen selections
     */
    protected void proceedPromptActive(AllPagesSelectionsDialog apDlg) {
        // Unchecked objects are removed from the selection first because doActivate reads the
        // table's selection across all pages, not the dialog.
        List<Persistent> unChosen = apDlg.getUnchosenSelections();
        if (unChosen.size() > 0) {
            for (Persistent p : unChosen) {
                removeSelection(p.getPrimaryKey());
            }
            refresh();
        }
        // Nothing is activated or committed when no selected keys remain.
        if (getSelectedKeys().size() > 0) {
            try {
                doActivate();
                clearSelection();
                refresh();
            } catch (ValidationException ex) {
                new MessageDialog(Message.ERROR, ex.getReason(), Buttons.OK).setVisible(true);
            } catch (PersistenceException ex) {
                new ErrorDialog(ex).setVisible(true);
            }
        }
    }

    /**
     * Activate all the hierarchies that are currently selected.
     * @throws PersistenceException 
     * @throws ValidationException 
     */
    public void doActivate() throws ValidationException, PersistenceException {
        try {
            // A failed selection check shows its reason and returns without activating or
            // committing; callers still clear the selection afterwards.
            this.isSelectionOpen();
        } catch (ValidationException ex) {
            new MessageDialog(Message.ERROR, ex.getReason(), Buttons.OK).setVisible(true);
            return;
        }
        List<Persistent> selectedObjects = getSelectedObjects(true);
        for (Persistent object : selectedObjects) {
            // Only saved objects are reloaded and passed to activate; the single commit below
            // covers all of them.
            if (object.isSaved()) {
                object.refresh();
                activate(object);
            }
        }
        PersistenceService.getInstance().commit();
    }

    /**
     * Called for each saved selected object during doActivate, before one shared commit;
     * implementations change the object but do not commit.
     */
    public abstract void activate(Persistent obj);

}
