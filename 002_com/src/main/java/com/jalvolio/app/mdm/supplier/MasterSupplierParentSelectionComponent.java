/*
 * Builds a wizard page that lets the user choose how a master supplier gets its parent. The user
 * can pick from a table of non-duplicate master suppliers, pick from a drop-down of given parent
 * candidates, take a fuzzy-match suggestion near a target parent, or convert the supplier to top
 * level. The constructor decides which radio options appear, which option is preselected and which
 * control is shown, from the supplier's parent propagate option, the number of candidates and
 * whether a target parent exists. An action listener then swaps table visibility as the option
 * changes. Callers read getSelectedOptionValue and getSelected to learn the choice.
 */
package com.jalvolio.app.mdm.supplier;

import com.ibm.melnenix.ssm.indexserver.mdm.ClosestSupplierMatchSearchHelper;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.app.mdm.matching.MatchingCriteria;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseGroupBox;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.util.ResourcePath;

import echopointng.Separator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;

/**
 * This pane is being called from Master Wizard. It has different search option, which provide
 * actual page for the master wizard.
 */
public class MasterSupplierParentSelectionComponent extends Column {

    /**
     * Built only when manual options are shown and there is at most one parent candidate;
     * otherwise it stays null.
     */
    private BaseTable _supplierTable;
    /**
     * Created lazily the first time option 2 becomes current, either preselected by the
     * constructor or chosen through the listener.
     */
    private BaseTable _closestSupplierTable = null;

    // 1- select manually from list.
    // 2- select closest matches.
    // 3- Convert to Top level supplier.
    private Integer _selectedOption = null;
    private Message _promptMessage = null;
    private Supplier _masterSupplier = null;
    private Supplier _targetParentSupplier = null;
    /**
     * More than one candidate here replaces the supplier table with a drop-down for option 1.
     */
    private Set<Supplier> _masterParentSuppliers = null;
    /**
     * Set false when the drop-down takes the table's place, which both skips building the table
     * and enables the drop-down further down.
     */
    private boolean _showSupplierTable = true;
    /**
     * Only created in the drop-down case; getSelected checks it for null.
     */
    private SelectControl _parentSelectionCtrl ;

    /**
     * Example: with three candidates and no propagate option 3, the choices are 1 (drop-down) and
     * 3, with 1 preselected. With one candidate and a target parent, the choices are 1, 2 and 3,
     * with 2 preselected and the closest-match table shown at once.
     */
    public MasterSupplierParentSelectionComponent(Message promptMessage, Supplier masterSupplier, Supplier targetParentSupplier, Set<Supplier> masterParentSuppliers,
            boolean hasExternalSourceSuppliers) {
        _promptMessage = promptMessage;
        _masterSupplier = masterSupplier;
        _targetParentSupplier = targetParentSupplier;
        _masterParentSuppliers = masterParentSuppliers; 
        boolean showManualSelectionOptions;
        // Propagate option 3 hides every manual choice, so only the convert-to-top-level radio
        // remains and it is preselected.
        if (3 == _masterSupplier.getParentPropagateOption()) {
            showManualSelectionOptions = false;
        } else {
            showManualSelectionOptions = true;
        }

        ColumnLayoutData columnLayout = new ColumnLayoutData();
        columnLayout.setAlignment(BaseAlignment.WEST);
        columnLayout.setInsets(new Insets(5, 0, 0, 5));
        setLayoutData(columnLayout);

        BaseGroupBox optionsGroupBox = new BaseGroupBox(_promptMessage);
        optionsGroupBox.setLayoutData(columnLayout);
        add(optionsGroupBox);
        Message supplierLabel = Supplier.DEFINITION.getName();
        // The radio group has an empty caption because the surrounding group box already shows the
        // prompt.
        ButtonGroupControl optionsCtrl = new ButtonGroupControl(new Message(""), false, Integer.class, ButtonGroupControl.Style.RADIO);
        if (showManualSelectionOptions) {
            if ((_masterParentSuppliers!=null) && (_masterParentSuppliers.size()>1)){
                // Show drop down selection dialog
                optionsCtrl.addChoice(1, MessageVSM.SELECT_MASTER_PARENT_FROM_LIST.args(supplierLabel));
                _showSupplierTable = false;
                _selectedOption = 1;
            } else {
                optionsCtrl.addChoice(1, MessageVSM.SELECT_MASTER_PARENT_MANUALLY.args(supplierLabel));
                // Option 2 is offered only when a target parent exists, because the closest-match
                // search uses it as the matching source.
                if (_targetParentSupplier != null) {
                    optionsCtrl.addChoice(2, MessageVSM.SUGGEST_CLOSEST_MASTER_PARENT.args(supplierLabel));
                    _selectedOption = 2;
                } else
                    _selectedOption = 1;
            }
            // Keeps the visible table in step with the chosen option; option 3 hides both tables,
            // and either table may still be null here.
            optionsCtrl.addActionListener(new BaseActionListener() {

                public void actionPerformed(ActionEvent event) {
                    ButtonGroupControl optsCtrl = (ButtonGroupControl)event.getSource();
                    _selectedOption = (Integer)optsCtrl.getValue();

                    if (1 == _selectedOption.intValue()) {
                        if (_supplierTable != null) {
                            _supplierTable.setVisible(true);
                        }
                        if (_closestSupplierTable != null) {
                            _closestSupplierTable.setVisible(false);
                        }
                    } else if (2 == _selectedOption.intValue()) {
                        // When built here, the table is appended after everything already in the
                        // column, so it appears last.
                        if (_closestSupplierTable == null) {
                            _closestSupplierTable = new MasterSupplierParentClosestMatchesTable(
                                    _masterSupplier, _targetParentSupplier);
                            add(_closestSupplierTable);
                        }
                        _closestSupplierTable.setVisible(true);
                        if (_supplierTable != null) {
                            _supplierTable.setVisible(false);
                        }
                    } else {
                        if (_supplierTable != null) {
                            _supplierTable.setVisible(false);
                        }
                        if (_closestSupplierTable != null) {
                            _closestSupplierTable.setVisible(false);
                        }
                    }
                }
            });
            // The table is only constructed now; it is added to the column after the separator
            // further down, so it sits below the options and labels.
            if (_showSupplierTable){
                _supplierTable = new MasterSupplierParentSelectionTable();
                _supplierTable.setVisible(true);
            }
        } else {
            // With manual choices hidden, _selectedOption is still set, so getSelected never meets
            // a null option.
            _selectedOption = 3;
        }
        // Option 3 is added in every case, after any other choices, so it is always the last
        // radio.
        optionsCtrl.addChoice(3, MessageVSM.CONVERT_TO_TOPLEVEL_SUPPLIER.args(supplierLabel));
        // The value is set only after every choice exists, so the preselected option has a
        // matching radio.
        optionsCtrl.setValue(_selectedOption);
        optionsCtrl.setVerticalOrientation(1);
        optionsCtrl.setMode(FormMode.EDIT);
        optionsCtrl.setEnabled(true);
        optionsGroupBox.add(optionsCtrl);
        add(optionsGroupBox);
        BaseLabel label = new BaseLabel(MessageVSM.PARENT_MASTER_SUPPLIER_SELECT_STOP_MESSAGE);
        label.setLayoutData(columnLayout);
        label.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "tip"));
        // This red warning only appears when the caller reports suppliers from external sources.
        if (hasExternalSourceSuppliers) {
            BaseLabel info = new BaseLabel(MessageVSM.PARENT_SUPPLIER_SELECT_EXTERNAL_MESSAGE);
            info.setLayoutData(columnLayout);
            info.setForeground(Color.RED);
            add(info);
        }
        add(label);

        add(new Separator());
        if (showManualSelectionOptions) {
            if (_showSupplierTable)
                add(_supplierTable);
        }
        // The drop-down lists candidates by company name while holding the Supplier objects
        // themselves as values, which getSelected returns.
        if ((!_showSupplierTable) & (_masterParentSuppliers != null && _masterParentSuppliers.size()>1)  ) {
              _parentSelectionCtrl = new SelectControl();
            for (Supplier parentSupplier : _masterParentSuppliers) {
                _parentSelectionCtrl.addOption(parentSupplier, new Message(parentSupplier.getCompanyName()));
            }
            _parentSelectionCtrl.setMode(FormMode.EDIT);
            add(_parentSelectionCtrl);         
           
        }
        // Repeats the listener's option-2 branch for a preselected option 2, since no action event
        // fires for the initial value.
        if (2 == _selectedOption.intValue()) {
            if (_closestSupplierTable == null) {
                _closestSupplierTable = new MasterSupplierParentClosestMatchesTable(_masterSupplier, _targetParentSupplier);
                add(_closestSupplierTable);
            }
            _closestSupplierTable.setVisible(true);
            if (_supplierTable != null) {
                _supplierTable.setVisible(false);
            }
        }
    }

    public Message getTitle() {
        return (MessageVSM.CREATE_MASTER_WIZARD_PAGE4.args(Supplier.DEFINITION.getName()));
    }

    /**
     * @param promptMessage the prompt message
     */
    public void setPromptMessage(Message promptMessage) {
        this._promptMessage = promptMessage;
    }

    public Integer getSelectedOptionValue() {
        return _selectedOption;
    }

    /**
     * Returns the user's pick for the current option. For option 1 it is the table's selection, or
     * a one-element list holding the drop-down value. For option 2 it is the closest-match table's
     * selection. For option 3, or a drop-down with no value, it returns an empty list.
     */
    public List<Persistent> getSelected() {
        if (_selectedOption.intValue() == 1) {
            if (_supplierTable != null) {
                return _supplierTable.getSelectedObjects();
            } else if (_parentSelectionCtrl!=null && _parentSelectionCtrl.getValue()!=null){
                List<Persistent> retValue = new ArrayList<Persistent>();
                retValue.add((Persistent)_parentSelectionCtrl.getValue());
                return retValue;
            }
        } else if (_selectedOption.intValue() == 2) {
            // The table is non-null here because both paths that make option 2 current build it
            // first.
            return _closestSupplierTable.getSelectedObjects();
        }
        return new ArrayList<Persistent>();
    }

    /**
     * Shared base table: supplier and legal-address columns in popup list mode with search,
     * actions and options hidden, restricted to suppliers whose data source is named Master.
     */
    private class MasterSupplierSelectionTable extends BaseTable {

        private MasterSupplierSelectionTable() {
            super(Supplier.DEFINITION);

            addColumn(Supplier.COMPANY_NAME, true);
            addColumn(Supplier.LEGAL_NAME);
            addColumn(Supplier.VSM_ID);
            addColumn(Supplier.DUPLICATE_OF);

            addColumn(Supplier.legalAddress().street1());
            addColumn(Supplier.legalAddress().city());
            addColumn(Supplier.legalAddress().state(), false);
            addColumn(Supplier.legalAddress().country().countryCode(), Address.COUNTRY.getColumnLabel(), false);
            addColumn(Supplier.legalAddress().postalCode());
            addColumn(Supplier.legalAddress().country().region(), false);

            setMode(TableMode.POPUP_LIST);
            setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
            setSearchable(false);
            setSearchVisible(false);
            setActionBarVisible(false);
            setOptionsVisible(false);
            removeAllDataActions();

            Expression where;
            Expression rls = Supplier.DEFINITION.getRowLevelSecurity().getWhere();
            Expression dsExpr = Supplier.dataSource().name().isEqualTo("Master");
            where = rls;
            // With no row level security clause, the data-source filter stands alone; otherwise
            // the two are joined with and.
            if (where == null) {
                where = dsExpr;
            } else {
                where = where.and(dsExpr);
            }

            ObjectQuery<Supplier> masterSuppliers = Supplier.select().where(where);
            setRowLevelSecurity(masterSuppliers);

        }
    }

    /**
     * Parent candidates exclude suppliers that are marked as duplicates of another.
     */
    private class MasterSupplierParentSelectionTable extends MasterSupplierSelectionTable {

        private MasterSupplierParentSelectionTable() {
            super();
        }

        @Override
        public <E extends Persistent> void search(ObjectQuery<E> query) {
            Expression where = query.getWhere();
            // An existing where clause is extended with and; an empty query gets the duplicate
            // filter as its only clause.
            if (where != null) {
                query = query.and(Supplier.DUPLICATE_OF.isNull());
            } else {
                query = query.where(Supplier.DUPLICATE_OF.isNull());
            }
            super.search(query);
        }

    }

    /**
     * Ignores the table's own query results and fills rows from a fuzzy-match search around the
     * target parent, adding a score column.
     */
    private class MasterSupplierParentClosestMatchesTable extends MasterSupplierSelectionTable {

        /**
         * The target parent used as the matching source.
         */
        private Supplier _parentSupplier;
        /**
         * The master supplier being placed, kept out of the results.
         */
        private Supplier _supplier;

        private MasterSupplierParentClosestMatchesTable(Supplier supplier, Supplier parentSupplier) {
            super();
            setRef("Supplier.SupplierTable");
            addColumn(Supplier.SCORE);
            this._supplier = supplier;
            this._parentSupplier = parentSupplier;
            executeDefaultQuery();
        }

        @Override
        protected <E extends Persistent> void search(ObjectQuery<E> query, boolean forceRefresh) {
            String dsName = null;
            // Check if filter is on datasource, then use that filter in search
            Expression where = query.getWhere();
            if (where != null) {
                // Only top-level sub-expressions are scanned, and the first one whose left side is
                // the data-source name supplies the data source that narrows the match.
                for (Expression expr : where.getExpressions()) {
                    if (expr.getLeft().equals(Supplier.dataSource().name())) {
                        dsName = (String)expr.getRight();
                        break;
                    }
                }
            }

            // Result count, score threshold and boost attribute come from the gateway properties,
            // so matching is tuned outside this class.
            MatchingCriteria matchingCriteria = new MatchingCriteria();
            matchingCriteria.setSource(_parentSupplier);
            matchingCriteria.setMaxResults(GatewayProperties.getSupplierFuzzyMatchResultSampleSize());
            matchingCriteria.setMatchingScoreThreshold(GatewayProperties.getSupplierScoreThreshold());
            matchingCriteria.setBoostAttribute(GatewayProperties.getSupplierMatchingBoostAttribute());
            if (dsName != null) {
                matchingCriteria.addDataSource(dsName);
            }
            List<? extends Persistent> fuzzyMatchSuppliers = ClosestSupplierMatchSearchHelper.getInstance().search(matchingCriteria);

            // Only unique and not discontinued suppliers allowed
            if (fuzzyMatchSuppliers.size() > 0) {
                List<Supplier> suppliersList = new ArrayList<Supplier>();
                for (Persistent mSupplier : fuzzyMatchSuppliers) {
                    Supplier supplier = (Supplier)mSupplier;
                    // Duplicates and discontinued suppliers are dropped before the list reaches
                    // the table.
                    if (!supplier.isDuplicate() && !supplier.isDiscontinued()) {
                        suppliersList.add(supplier);
                    }
                }
                // Remove the supplier itself and the target parent from the list
                suppliersList.remove(_supplier);
                suppliersList.remove(_parentSupplier);
                // The original query is passed along with the filtered list, although the rows
                // come from the fuzzy search rather than from the query.
                setObjects(new DefaultObjectList(suppliersList), query);
            } else {
                // With no fuzzy matches, the table is given an empty list.
                setObjects(new DefaultObjectList(), query);
            }
        }

        /**
         * Search stays off whatever argument is given, including the base constructor's own call,
         * which already dispatches here.
         */
        @Override
        public void setSearchable(boolean searchable) {
            super.setSearchable(false);
        }

    }

}
