/*
 * Builds a wizard that creates one master supplier from a list of source supplier records, then
 * links those sources to it. The constructor sorts the sources, gives each data source a gray
 * shade, and takes out the record returned by getLastUpdatedSourceRecord as the target source. It
 * then adds the pages: an optional attribute comparison table, the master edit form, a
 * closest-match check and an optional parent selection page. Each Next copies the comparison
 * table's edits into the master, and Finish saves the master, moves the sources' users, addresses
 * and phones to it, and propagates parent changes. The pages all read and write the dialog's
 * shared fields (the master, the source list, the table and the chosen parent option).
 */
package com.jalvolio.app.mdm.supplier;

import com.ibm.melnenix.ssm.indexserver.EnterpriseSolrSearchServer;
import com.ibm.melnenix.ssm.indexserver.mdm.ClosestSupplierMatchSearchHelper;
import com.jalvolio.app.mdm.integration.DataSourceProcessorManager;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.dialog.WizardDialog;
import com.jalvolio.ui.dialog.WizardPage;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.DrillTarget;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.group.ControlGroup;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.table.cell.TableCell;
import com.jalvolio.ui.table.cell.TableHeaderCell;
import com.jalvolio.util.ResourcePath;

import echopointng.Separator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.TableLayoutData;

import org.springframework.transaction.annotation.Transactional;

public class MasterSupplierCreateWizardDialog extends WizardDialog {
    /**
     * The unsaved master being built. Comparison table edits, the edit form and the parent page
     * all write into this same object, and doCreateMasterSupplier saves it through the form.
     */
    private final Supplier _toBeMasteredSupplier;

    /**
     * Rebuilt every time the comparison page content is created or refreshed. It stays null when
     * that page is not shown, which is why populateChangesToMasterSupplier returns early in that
     * case.
     */
    private SupplierObjectsTable _table;
    /**
     * This is the caller's own list, not a copy. The constructor sorts it and removes the target
     * from it, and addSource, updateSource and doCreateMasterSupplier change it later, so the
     * caller sees each of these changes. Null entries act as empty source slots.
     */
    private final List<Supplier> _sourceSuppliers;
    private final boolean _showSourceSupplierSelection;
    private SupplierForm _masterForm;
    /**
     * Holds the result of the most recent closest-match search. doNext reads it to keep Next
     * disabled until the user ticks the confirmation checkbox.
     */
    private boolean _foundClosestMatches = false;

    /**
     * Kept out of _sourceSuppliers while the wizard runs. It is put back at the end of the list on
     * finish, where it becomes the primary supplier for its data source.
     */
    private final Supplier _targetSourceSupplier;

    /**
     * Null when the three-argument constructor is used. In that case nothing is refreshed after a
     * successful finish.
     */
    private BaseTable _suppliersTable = null;
    /**
     * Set only by the parent page: the selected supplier for options 1 and 2, and null for option
     * 3. It is applied to the master only when that page was added.
     */
    private Supplier _newMasterParent = null;
    /**
     * Starts as the option computed in the constructor and is overwritten by the parent page's
     * selection. It is copied onto the master when saving. The parent page is added only when the
     * starting value is not 0.
     */
    private int _masterParentPropageOption;
    private boolean _showParentSelectionPage = false;
    private Set<Supplier> _masterParentSuppliers = null;
    /**
     * Attribute names that get no row in the comparison table. They are matched by name with
     * contains, so each entry must equal Attribute.getName exactly.
     */
    private static List<String> _excludeAttributes;
    /**
     * Maps each distinct data source to one gray shade. Header cells use these shades so that
     * columns from the same data source look alike.
     */
    private Map<DataSource, Color> _dataSourcesColorMap = null;
    /**
     * Base gray level. Shades step up from it in increments of 15, and headers for suppliers
     * without a data source use it unchanged.
     */
    private final int _dataSourceGrayStart = 150;

    static {
        _excludeAttributes = new ArrayList<String>(Arrays.asList(new String[]{
                Supplier.MASTER_RECORD.getName(),
                Supplier.DUPLICATE_OF.getName(),
                Supplier.PRIMARY_PHONE_NUMBER.getName(),
                Supplier.PRIMARY_FAX_NUMBER.getName(),
                Supplier.LEGAL_ADDRESS.getName(),
                Supplier.POBOX_ADDRESS.getName(),
                Supplier.PARENT.getName(),
                Supplier.LINKING_STATUS.getName(),
                Supplier.ASSIGNED_USER.getName(),
                Supplier.PRIMARY_SOURCE.getName(),
                Supplier.ID.getName(),
                Supplier.STATUS.getName(),
                Supplier.DATA_SOURCE_APP_ID.getName(),
                Supplier.EXT_ID1.getName(),
                Supplier.EXT_ID2.getName()
        }));
    }

    /**
     * Passes a null suppliers table, so the caller's list view is neither cleared nor refreshed
     * after the master is created.
     */
    public MasterSupplierCreateWizardDialog(Supplier masterSupplier, List<Supplier> sources, boolean showSourceSupplierSelection) {
        this(null, masterSupplier, sources, showSourceSupplierSelection);
    }

    public MasterSupplierCreateWizardDialog(BaseTable suppliersTable, Supplier toBeMasteredSupplier, List<Supplier> sources, boolean showSourceSupplierSelection) {
        super(MessageVSM.CREATE_MASTER, 850, 580);

        _suppliersTable = suppliersTable;
        _toBeMasteredSupplier = toBeMasteredSupplier;
        _sourceSuppliers = sources;
        _showSourceSupplierSelection = showSourceSupplierSelection;
        Comparator<Supplier> suppliersComparator = new SuppliersDataSourcesComparator();
        // Sorting happens before the colors are assigned, so shades follow the sorted data source
        // order. Collections.sort needs a modifiable list, and a fixed or unmodifiable list throws
        // here.
        Collections.sort(sources,suppliersComparator);
        createDataSourcesColorMap(sources);
        // Runs before the target is removed, so the default option and the master parent set are
        // computed from every source that was passed in.
        _toBeMasteredSupplier.setDefaultParentPropagationOption(_sourceSuppliers);
        _masterParentPropageOption = _toBeMasteredSupplier.getParentPropagateOption();
        _masterParentSuppliers = _toBeMasteredSupplier.getMasterParentSuppliers();
        _targetSourceSupplier = _toBeMasteredSupplier.getLastUpdatedSourceRecord();
        // Removing the target means the comparison table shows it only through the master column,
        // not as a source column of its own.
        sources.remove(_targetSourceSupplier);
        if (_showSourceSupplierSelection) {
            addPage(new DataSourceSuppliersPage());
        }
        addPage(new MasterSupplierEditPage());
        addPage(new ClosestMasterSuppliersPage());
        // An option of 0 means no parent page. The prompt depends on what is left after the target
        // is removed. For example, if only one source was passed and it was the target, the list
        // is now empty and the first prompt is used.
        if (_toBeMasteredSupplier.getParentPropagateOption() != 0) {
            MasterParentSupplierSelectionPage masterParentSelectionPage = new MasterParentSupplierSelectionPage();
            if (_sourceSuppliers.size() == 0) {
                masterParentSelectionPage.setPromptMessage(MessageVSM.PARENT_MASTER_SUPPLIER_SELECT_PROMPT.args(new Object[]{Supplier.DEFINITION.getName()}));
            } else {
                masterParentSelectionPage.setPromptMessage(MessageVSM.PARENT_MASTER_SUPPLIER_SELECT_PROMPT_1.args(new Object[]{Supplier.DEFINITION.getName()}));
            }
            addPage(masterParentSelectionPage);
            _showParentSelectionPage = true;
        }
    }

    /**
     * Each new data source advances idx and gets 150 + 15 × idx. Traced: 165, 180, 195, 210, 225.
     * The sixth would reach 240, which is above 230, so idx resets to 1 and it shares 165 with the
     * first. A null data source is also a valid HashMap key and gets its own shade here.
     */
    private void createDataSourcesColorMap(List<Supplier> suppliers){
        _dataSourcesColorMap = new HashMap<DataSource, Color>();
        int idx = 0;
        DataSource ds;
        int grayLevel;
        for (Supplier sup : suppliers){
            ds = sup.getDataSource();
            if (_dataSourcesColorMap.get(ds) == null){
                idx++;
                grayLevel = _dataSourceGrayStart+15*idx;
                if (grayLevel > 230){
                    idx = 1;
                    grayLevel = _dataSourceGrayStart+15*(idx);
                }
                _dataSourcesColorMap.put(ds, new Color(grayLevel, grayLevel, grayLevel));
            }
        }
    }

    /**
     * Builds the form once, in edit mode and bound to the master. Removing the data actions leaves
     * only the wizard buttons to save or cancel.
     */
    private void createMasterSupplierForm() {
        _masterForm = (SupplierForm) Supplier.DEFINITION.createDefaultForm();
        _masterForm.setCreateMasterAction(true);
        _masterForm.removeAllDataActions();
        _masterForm.setPlain();
        _masterForm.setMode(FormMode.EDIT);
        _masterForm.setObject(_toBeMasteredSupplier);
    }

    /**
     * Saves the master and links every source to it. Any exception is shown in an error dialog
     * instead of being thrown, and the transaction of doFinish is marked for rollback, so nothing
     * saved before the failure is kept.
     */
    private void doCreateMasterSupplier() {
        try {
            // The form is saved first so the master exists before sources, users, addresses and
            // phones point to it.
            _masterForm.saveChanges();
            Supplier masterSupplier = _masterForm.getObject();
            masterSupplier.setNewMasterCreate(true);
            // Only applied when the parent page exists. Otherwise the master keeps whatever parent
            // it already had.
            if (_showParentSelectionPage) {
                masterSupplier.setParent(_newMasterParent);
            }
            masterSupplier.setParentPropagateOption(_masterParentPropageOption);
            // List.remove(Object) drops only the first null placeholder, so no empty slot reaches
            // the linking loop.
            _sourceSuppliers.remove(null);

            // The target is appended to the end and flagged. That way the loop below links it
            // exactly like the other sources.
            if (_targetSourceSupplier != null) {
                _targetSourceSupplier.setIsSourceForMaster(true);
                _sourceSuppliers.add(_targetSourceSupplier);
            }

            if (_sourceSuppliers.size() > 0) {
                // Tracks data sources that already have a primary supplier. Seeding it with the
                // target's data source makes the target primary there, so the loop never calls
                // setPrimarySource for other sources of that data source. Example: the target T
                // and source A are in data source X, and B is in Y. A gets add false and stays
                // non-primary, while B is the first in Y and becomes primary.
                final Set<DataSource> processedPrimarySources = new HashSet<DataSource>();
                if (_targetSourceSupplier != null) {
                    processedPrimarySources.add(_targetSourceSupplier.getDataSource());
                    masterSupplier.addPrimaryDataSourceSupplier(_targetSourceSupplier.getDataSource(), _targetSourceSupplier);
                }

                for (Supplier source : _sourceSuppliers) {
                    source.setMasterRecord(masterSupplier);
                    source.setLinkingStatus("Mastered");
                    if (processedPrimarySources.add(source.getDataSource())) {
                        source.setPrimarySource(true);
                    }

                    // Finds every application user tied to this source. Each one is reassigned to
                    // the master, saved individually, and added to the master's contact list.
                    final ObjectQuery<com.jalvolio.model.ApplicationUser> query = ApplicationUser.select().where(ApplicationUser.SUPPLIER.isEqualTo(source));
                    for (com.jalvolio.model.ApplicationUser contact : query.execute()) {
                        ((ApplicationUser) contact).setSupplier(masterSupplier);
                        PersistenceService.getInstance().saveOrUpdate(contact);
                        masterSupplier.addContactOrUser((ApplicationUser) contact);
                    }

                    SupplierManager.getInstance().copySourceAddressesToMasterAndAttachMasterReferenceToSourceAddress(source, masterSupplier);
                    // Only when more than one source is linked, counting the target. A single
                    // source keeps its primary addresses, and the same size test governs phones
                    // below.
                    if (_sourceSuppliers.size() > 1) {
                        SupplierManager.getInstance().movePrimaryAddressesToAdditionalAddresses(source);
                    }
                    SupplierManager.getInstance().copySourcePhoneNumbersToMasterAndAttachMasterReferenceToPhoneNumbers(source, masterSupplier);
                    if (_sourceSuppliers.size() > 1) {
                        SupplierManager.getInstance().movePrimaryPhonesToAdditionalPhones(source);
                    }
                    SupplierManager.getInstance().propagateCompanyName(masterSupplier,source);
                    PersistenceService.getInstance().saveOrUpdate(source);
                }
            }

            // Called even when no sources remain, after every source has already been saved with
            // its master link.
            SupplierManager.getInstance().propagateParentChanges(masterSupplier, _sourceSuppliers);
            // The force flag is set before the save and flush. The processor manager then works on
            // the persisted master.
            masterSupplier.setForceUpdateSourceRecord(true);
            masterSupplier.saveOrUpdateAndFlush();
            DataSourceProcessorManager.getInstance().process(masterSupplier);
            // Only the target source is checked for a qualified source supplier to link.
            final Supplier qualifiedSourceSupplier = _targetSourceSupplier != null ? _targetSourceSupplier.getQualifiedSourceSupplier() : null;
            if (qualifiedSourceSupplier != null) {
                SupplierManager.getInstance().linkQualifiedSourceSupplierToMaster(masterSupplier, qualifiedSourceSupplier);
            }
            new MessageDialog(MessageVSM.MASTER_CREATED,
                    MessageVSM.ONE_MASTER_RECORD_HAS_BEEN_CREATED_AND_IS_NOW_LINKED_TO_THE_SUPPLIER_S,
                    Buttons.OK).setVisible(true);
            // The caller's list is cleared and reloaded only after every step above succeeds. The
            // refresh of _toBeMasteredSupplier follows the same rule.
            if (_suppliersTable != null) {
                _suppliersTable.clearSelection(true);
                _suppliersTable.refresh();
            }
            _toBeMasteredSupplier.refresh();
        } catch (Exception e) {
            // Marking the transaction for rollback undoes the partial writes above, and the dialog
            // shows the error instead of throwing it.
            PersistenceService.getInstance().setRollbackOnly();
            new ErrorDialog(e).setVisible(true);
        }
    }

    /**
     * Copies column 1 (the master column) of each row into the master. Only FormControl cells are
     * editable, so read-only TableCell rows are skipped. Currency controls hold a CurrencyAmount,
     * but the supplier receives only its numeric amount.
     */
    private void populateChangesToMasterSupplier() {
        if (!_showSourceSupplierSelection) {
            return;
        }
        int numRows = _table.getRowCount();
        for (int i = 0; i < numRows; i++) {
            SupplierAttributeTableRow row = (SupplierAttributeTableRow) _table.getRow(i);
            if (row.getControl(1) instanceof FormControl) {
                Object value = ((FormControl) row.getControl(1)).getValue();
                if (value instanceof CurrencyAmount) {
                    _toBeMasteredSupplier.setValue(row.getAttribute(), ((CurrencyAmount)value).getAmount());
                } else {
                    _toBeMasteredSupplier.setValue(row.getAttribute(), value);
                }
            }
        }
    }

    /**
     * Edits are copied before the page changes so the next page sees them. After moving, landing
     * on the closest-match page with matches found disables Next until the user confirms.
     */
    protected void doNext() {
        populateChangesToMasterSupplier();
        super.doNext();
        if (getCurrentPage() instanceof ClosestMasterSuppliersPage && _foundClosestMatches){
            getNext().setEnabled(false);
        }
    }

    @Transactional(
            rollbackFor = Throwable.class
    )
    protected void doFinish() {
        doCreateMasterSupplier();
    }

    /**
     * Fills an empty slot if there is one, appends the chosen supplier, and redraws the page with
     * a new source column.
     */
    private void addSource(Supplier newSource) {
        _sourceSuppliers.remove(null);
        _sourceSuppliers.add(newSource);
        doRefresh();
    }

    /**
     * Repeats DataSourceSuppliersPage.createContent, but stores the result as the current page's
     * cached content. Without that step, refresh would redraw the old table.
     */
    private void doRefresh(){
        _table = new SupplierObjectsTable(_toBeMasteredSupplier, _sourceSuppliers, MessageVSM.MASTER_DATA_SOURCE);
        Map contentByPage = getContentByPage();
        Column c = new Column();
        Row buttonRow = new Row();
        SupplierSelectPopupListControl addSupplierButton = new SupplierSelectPopupListControl(_table, _table.getBod(), null);
        buttonRow.add(addSupplierButton);
        c.add(buttonRow);
        c.add(_table);
        contentByPage.put(getCurrentPage(), c);
        refresh();
    }

    /**
     * oldSource must be in the list. indexOf returns -1 otherwise, and set then throws
     * IndexOutOfBoundsException.
     */
    private void updateSource(Supplier oldSource, Supplier newSource) {
        int index = _sourceSuppliers.indexOf(oldSource);
        _sourceSuppliers.set(index, newSource);
    }

    /**
     * Columns are the attribute label, then the master column when a target is given, then one
     * column per entry of _sourceSuppliers. Each row's controls line up with these column indexes.
     */
    private final class SupplierObjectsTable extends BaseTable {
        private Attribute _targetColumnAttribute;
        private BusinessObjectDefinition<? extends Persistent> _bod = null;

        public SupplierObjectsTable(final Supplier target, final List<? extends Supplier> sources, final Message targetColumnName) {
            setRolloverEnabled(false);
            setSelectable(false);
            final BusinessObjectDefinition<? extends Persistent> bod;
            // Without a target the definition comes from the first source. That case needs at
            // least one source, or get(0) throws.
            if (target == null) {
                bod = sources.get(0).getDefinition();
            } else {
                bod = target.getDefinition();
            }
            _bod = bod;

            this.setCellProvider(new SupplierAttributeTableCellProvider(this));

            final Message attributeColumnName = Message.ATTRIBUTE;
            addColumn(attributeColumnName);

            if (target != null) {
                _targetColumnAttribute = addColumn(targetColumnName);
            }

            final BaseForm form = bod.createDefaultForm();
            final List<Attribute> sourceColumnAttributes = new ArrayList<Attribute>();

            final int numSources = _sourceSuppliers.size();
            for (int i = 0; i < numSources; i++) {
                final Supplier supplier = _sourceSuppliers.get(i);
                final String header;
                if (supplier == null) {
                    // Empty slots get a zero-based header, while filled ones use i + 1. For
                    // example, a supplier at index 0 from a data source named X is headed "1. X".
                    header = "Source " + i;
                } else {
                    String dsName = MessageVSM.MANUALLY_ENTERED.getTranslatedText();
                    if(supplier.getDataSource() != null) {
                        dsName = supplier.getDataSource().getName();
                    }
                    header = (i + 1) + ". " + dsName;
                }
                Attribute sourceColumnAttribute = addColumn(header, false);
                sourceColumnAttributes.add(sourceColumnAttribute);
            }

            List<SupplierAttributeTableRow> rows = new ArrayList<SupplierAttributeTableRow>();
            List<Attribute> primaryAttributes = new ArrayList<Attribute>();
            // Rows follow the default form's control order, group by group. Controls without an
            // attribute and attributes named in _excludeAttributes are skipped.
            for (ControlGroup group : form.getControlGroups()) {
                java.util.Collection<FormControl> controls = group.getControls();
                for (FormControl ctrl : controls) {
                    com.jalvolio.metadata.Attribute attribute1 = ctrl.getAttribute();
                    if (attribute1 != null && !_excludeAttributes.contains(attribute1.getName())) {
                        primaryAttributes.add(attribute1);
                    }
                }
            }
            int row = 0;
            for (Attribute attribute1 : primaryAttributes) {
                rows.add(new SupplierAttributeTableRow(this, row, target, _sourceSuppliers, sourceColumnAttributes, attribute1));
                row++;
            }
            this.setRows(rows);
        }

        public BusinessObjectDefinition<? extends Persistent> getBod() {
            return _bod;
        }

        /**
         * Maps the column attribute to its index and returns that row's control at the same
         * position.
         */
        public Component getControl(final int row, final Attribute attribute) {
            final int index = getColumnIndex(attribute);
            return ((SupplierAttributeTableRow) getRow(row)).getControl(index);
        }

        /**
         * Copies the value stored at the given row and column into the master column. It always
         * returns null.
         */
        public BaseForm doActionPerformed(final int row, final Attribute attribute) throws RMException {
            final Object sourceValue = getValueAt(row, attribute);
            setValueAt(row, _targetColumnAttribute, sourceValue);
            return null;
        }

        private final class SupplierAttributeTableCellProvider extends DefaultTableCellProvider {

            private SupplierAttributeTableCellProvider(BaseTable table) {
                super(table);
            }

            /**
             * Columns 0 and 1 are the label and master columns. Column n ≥ 2 belongs to source n −
             * 2, so this mapping assumes the master column is present. A source without a data
             * source gets the base gray.
             */
            public Component createHeaderCell(final BaseTable table, final Attribute attribute) {
                int index = table.getColumnIndex(attribute);
                if (index < 2) {
                    return super.createHeaderCell(table, attribute);
                } else {
                    Supplier sup = _sourceSuppliers.get(index-2);
                    DataSource ds = sup.getDataSource();
                    TableHeaderCell headerCell = (TableHeaderCell) super.createHeaderCell(table, attribute);
                    Color bg = new Color(_dataSourceGrayStart,_dataSourceGrayStart,_dataSourceGrayStart);
                    if (ds != null){
                        bg = _dataSourcesColorMap.get(ds);
                    }
                    TableLayoutData tld = new TableLayoutData();
                    tld.setBackground(bg);
                    headerCell.setLayoutData(tld);
                    ColumnLayoutData cld = new ColumnLayoutData();
                    cld.setBackground(bg);
                    // The shade is set on the cell and on its first Row child, so the inner row is
                    // painted as well as the cell behind it.
                    Component[] cs = headerCell.getComponents();
                    for (int i = 0; i < cs.length; i++) {
                        if (cs[i] instanceof Row){
                            cs[i].setLayoutData(cld);
                            break;
                        }
                    }
                    return headerCell;
                }
            }
        }
    }

    /**
     * _controls holds one component per column: the label cell, the master cell when present, then
     * one per source. addValue keeps the raw values in the same order.
     */
    private final class SupplierAttributeTableRow extends BaseTableRow {
        private final Attribute _attribute;
        private final List<Component> _controls = new ArrayList<Component>();

        SupplierAttributeTableRow(final BaseTable table, final int row, final Supplier target, final List<Supplier> sources, final List<Attribute> sourceColumnAttributes, final Attribute attribute) {
            super(table);

            _attribute = attribute;
            this.addValue(attribute.getFormLabel());

            final TableCell cell;
            final Message label;
            // Nested phone and PO box attributes would otherwise show generic labels, so these
            // rows get more specific ones.
            if (Supplier.primaryPhoneNumber().number().equals(attribute)) {
                label = Supplier.PRIMARY_PHONE_NUMBER.getFormLabel();
            } else if (Supplier.primaryFaxNumber().number().equals(attribute)) {
                label = Supplier.PRIMARY_FAX_NUMBER.getFormLabel();
            } else if (Supplier.poboxAddress().street1().equals(attribute)) {
                label = MessageVSM.PO_BOX_NUMBER;
            } else if (Supplier.poboxAddress().city().equals(attribute)) {
                label = MessageVSM.PO_CITY;
            } else if (Supplier.poboxAddress().postalCode().equals(attribute)) {
                label = MessageVSM.PO_ZIP;
            } else {
                label = attribute.getFormLabel();
            }
            cell = new TableCell(label, row, BaseAlignment.WEST, true);
            cell.setFont(BaseFont.DEFAULT_BOLD);
            _controls.add(cell);

            // With a master column, the dataSource and key attributes are read-only. Without one,
            // every row after the first is read-only, so only the first row gets drill links.
            boolean readOnly = false;
            if (target == null) {
                if (row > 0) {
                    readOnly = true;
                }
            } else if (attribute.getName().equalsIgnoreCase("dataSource") || attribute.isPartOfKey()) {
                readOnly = true;
            }

            if (target != null) {
                this.addValue(target.getValue(attribute));

                if (readOnly) {
                    String displayValue = target.getFormattedValue(attribute);
                    // An empty data source means the record was entered by hand, so the translated
                    // "manually entered" text is shown instead of a blank.
                    if ((displayValue == null || displayValue.equals("")) && attribute.getName().equalsIgnoreCase("dataSource")) {
                        displayValue = MessageVSM.MANUALLY_ENTERED.getTranslatedText();
                    }
                    _controls.add(new TableCell(displayValue, row, BaseAlignment.WEST, true));
                } else {
                    FormControl ctrl = attribute.createDefaultControl();
                    Object value = null;
                    // Currency controls need a CurrencyAmount, which carries the currency, not
                    // just the bare number.
                    if (ctrl instanceof CurrencyControl) {
                        value = target.getCurrencyAmount(attribute);
                    } else {
                        value = target.getValue(attribute);
                    }
                    ctrl.setValue(value);
                    ctrl.setMode(FormMode.EDIT);
                    _controls.add(ctrl);
                }
            }

            final int numSources = sources.size();
            for (int i = 0; i < numSources; i++) {
                final Persistent source = sources.get(i);
                Object value = null;
                String displayValue = "";
                if (source != null) {
                    value = source.getValue(attribute);
                    // Fiscal year end uses its attribute's display value, not the source's
                    // formatted value.
                    if (Supplier.FISCAL_YEAR_END.equals(attribute)) {
                        displayValue = Supplier.FISCAL_YEAR_END.getDisplayValue(value).getTranslatedText();
                    } else {
                        displayValue = source.getFormattedValue(attribute);
                    }
                }
                this.addValue(value);

                if (readOnly) {
                    if ((displayValue == null || displayValue.equals("")) && attribute.getName().equalsIgnoreCase("dataSource")) {
                        displayValue = MessageVSM.MANUALLY_ENTERED.getTranslatedText();
                    }
                    _controls.add(new TableCell(displayValue, row, BaseAlignment.WEST, true));
                } else {
                    Component link = null;
                    // Without a master column, each cell drills into its source record. With one,
                    // the link copies the source value into the master cell.
                    if (target == null) {
                        DrillTarget drillTarget = new DrillTarget();
                        drillTarget.setTarget(source);
                        drillTarget.setText(displayValue);
                        drillTarget.setLineWrap(true);
                        link = drillTarget;
                        // Drilling into a source record closes the enclosing dialog
                        drillTarget.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                // Walks up the component tree to the nearest enclosing BaseDialog
                                // and closes it, so the drilled record is not covered by the
                                // wizard.
                                for (Component parent = ((Component) e.getSource()).getParent(); parent != null; parent = parent.getParent()) {
                                    if (parent instanceof BaseDialog) {
                                        ((BaseDialog) parent).close();
                                        break;
                                    }
                                }
                            }
                        });
                    } else {
                        link = new SupplierAttributeSelectHyperlink(this, row, sourceColumnAttributes.get(i), value, displayValue, sourceColumnAttributes.get(i).getPreferredAlignment(), true);
                    }
                    _controls.add(link);
                }
            }
        }

        public Attribute getAttribute() {
            return _attribute;
        }

        public Component getControl(final int index) {
            return _controls.get(index);
        }

        /**
         * Each instance keeps its row and the raw source value. A click can then write the value
         * back into that row's master control.
         */
        private final class SupplierAttributeSelectHyperlink extends HyperlinkTableCell {
            private final SupplierAttributeTableRow _atr;
            private final Object _value;

            private SupplierAttributeSelectHyperlink(SupplierAttributeTableRow row, int row1, Attribute attribute, Object value, String displayValue, BaseAlignment alignment, boolean lineWrap) {
                super(row1, attribute, displayValue, alignment, lineWrap);
                _atr = row;
                _value = value;
            }

            public void actionPerformed(ActionEvent e) {
                // Copies the source value into the editable master column
                final Component control = _atr._controls.get(1);
                // Index 1 is the master cell. It is a FormControl only when editable, so clicks on
                // read-only rows do nothing. A currency control's value is wrapped into a
                // CurrencyAmount from the number.
                if (control instanceof FormControl) {
                    if (control instanceof CurrencyControl) {
                        ((CurrencyControl)control).setValue(new CurrencyAmount((Number)_value));
                    } else {
                        ((FormControl) control).setValue(_value);
                    }
                }
            }
        }
    }

    /**
     * Popup used to pick a supplier to add as a source. A null _source adds a new column, and a
     * non-null one replaces that source.
     */
    private final class SupplierSelectPopupListControl extends PopupListControl implements BaseActionListener {
        private final Supplier _source;

        private SupplierSelectPopupListControl(final SupplierObjectsTable table, final BusinessObjectDefinition<? extends Persistent> bod, final Supplier source) {
            super(null, false, (BusinessObjectDefinition) bod);
            final SupplierTable supTable = (SupplierTable) super.getTable();
            supTable.removeInsertAction();
            // This assigns the dialog's _table field, because this class has no _table of its own.
            _table = table;
            _source = source;
            this.setClearTable(false);
            this.addActionListener(this);
            this.setMode(FormMode.EDIT);
            this.setNullText(MessageVSM.ADD_ANOTHER_OBJECT.args(new Object[]{bod.getName()}));
            // A null value makes the popup show the "add another" prompt text.
            this.setValue(null);

            final List<Serializable> primaryKeys = new ArrayList<Serializable>();
            final Iterator<Supplier> it = _sourceSuppliers.iterator();
            Supplier aSource;
            while (it.hasNext()) {
                aSource = it.next();
                if (aSource != null) {
                    primaryKeys.add(aSource.getPrimaryKey());
                }
            }
            ObjectQuery<? extends Persistent> rls = bod.getRowLevelSecurity();
            // Suppliers already listed are excluded by primary key. Empty slots are skipped, so a
            // null key is never added.
            rls = rls.where(bod.getKeyAttribute().isNotContainedIn(primaryKeys));
            final Expression unmapped = Supplier.MASTER_RECORD.isNull();
            // Candidates must be unlinked to any master, outside the data source named "Master",
            // not duplicates, and in record state 0.
            final Expression notMasterData = Supplier.DATA_SOURCE.isNull().or(Supplier.dataSource().name().isNotEqualTo("Master"));
            final Expression notDuplicate = Supplier.DUPLICATE_OF.isNull();
            final Expression notDeleted = Supplier.RECORD_STATE.isEqualTo(0);
            rls = rls.and(unmapped.and(notMasterData).and(notDuplicate).and(notDeleted));
            setRowLevelSecurity(rls);
        }

        public void actionPerformed(final ActionEvent e) {
            final Supplier newSource = (Supplier) getValue();
            if (_source == null) {
                addSource(newSource);
            } else {
                updateSource(_source, newSource);
            }
        }
    }

    /**
     * First page. It shows the comparison table, lets the user add sources, and copies edits into
     * the master on validation.
     */
    private final class DataSourceSuppliersPage implements WizardPage {
        public Message getTitle() {
            return MessageVSM.CREATE_MASTER_WIZARD_PAGE1.args(new Object[]{Supplier.DEFINITION.getName()});
        }

        public Map<String, Object> getValues() {
            return null;
        }

        public Component createContent(WizardDialog dialog, Map<String, Object> values) {
            _table = new SupplierObjectsTable(_toBeMasteredSupplier, _sourceSuppliers, MessageVSM.MASTER_DATA_SOURCE);
            Column c = new Column();
            Row buttonRow = new Row();
            SupplierSelectPopupListControl addSupplierButton = new SupplierSelectPopupListControl(_table, _table.getBod(), null);
            buttonRow.add(addSupplierButton);
            c.add(buttonRow);
            c.add(_table);
            return c;
        }

        public void validateContent(Component content) throws ValidationException {
            populateChangesToMasterSupplier();
        }
    }

    private final class MasterSupplierEditPage implements WizardPage {
        public Message getTitle() {
            return MessageVSM.CREATE_MASTER_WIZARD_PAGE2.args(new Object[]{Supplier.DEFINITION.getName()});
        }

        public Map<String, Object> getValues() {
            return null;
        }

        /**
         * The form is created once and reused, so edits survive going back and forward between
         * pages.
         */
        public Component createContent(WizardDialog dialog, Map<String, Object> values) {
            if (_masterForm == null) {
                createMasterSupplierForm();
            }
            return _masterForm;
        }

        /**
         * Required fields are checked first. Only if that passes are the form's values applied to
         * the master.
         */
        public void validateContent(Component content) throws ValidationException {
            _masterForm.validateRequiredFields();
            _masterForm.applyChanges(_toBeMasteredSupplier);
        }
    }

    private final class ClosestMasterSuppliersPage implements WizardPage {

        private BaseCheckBox _confirmCheckBox;

        public Message getTitle() {
            return MessageVSM.CREATE_MASTER_WIZARD_PAGE3.args(new Object[]{Supplier.DEFINITION.getName()});
        }

        public Component createContent(WizardDialog dialog, Map<String, Object> values) {
            // The search runs every time the page content is built, so it reflects the master's
            // current values. The flag is reset to match the result.
            List<Supplier> closestMatchSuppliers = ClosestSupplierMatchSearchHelper.getInstance().searchMaster(_toBeMasteredSupplier);
            int size = closestMatchSuppliers.size();
            if (size > 0){
                _foundClosestMatches = true;
            } else {
                _foundClosestMatches = false;
            }
            Column content = new Column();
            ColumnLayoutData columnLlayout = new ColumnLayoutData();
            columnLlayout.setAlignment(BaseAlignment.WEST);
            columnLlayout.setInsets(new Insets(5, 0, 0, 5));
            content.setLayoutData(columnLlayout);

            // When the supplier search index is disabled, a red warning is shown, since the match
            // count may not be reliable.
            if (!EnterpriseSolrSearchServer.getInstance().isSearchIndexEnabled(Supplier.DEFINITION)){
                BaseLabel info = new BaseLabel(MessageVSM.CLOSEST_MATCHES_SUPPLIER_INDEX_DISABLED_WARNING);
                info.setLayoutData(columnLlayout);
                info.setForeground(Color.RED);
                info.setIcon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "warning"));
                content.add(info);
                content.add(new Separator());
            }
            BaseLabel label = new BaseLabel(MessageVSM.FOUND_CLOSEST_MATCHES_MESSAGE.args(new Object[]{size, _toBeMasteredSupplier.getCompanyName()}));
            label.setFont(BaseFont.DEFAULT_BOLD);
            label.setLayoutData(columnLlayout);

            content.add(label);
            // The confirmation checkbox and the match table appear only when matches were found.
            // Ticking the checkbox re-enables Next.
            if (_foundClosestMatches){
                _confirmCheckBox = new BaseCheckBox(MessageVSM.ADD_NEW_SUPPLIER_ANYWAY.args(new Object[]{Supplier.DEFINITION.getName()}), MessageVSM.ADD_NEW_SUPPLIER_ANYWAY.args(new Object[]{Supplier.DEFINITION.getName()}));
                _confirmCheckBox.setFont(BaseFont.DEFAULT_BOLD);
                _confirmCheckBox.setLayoutData(columnLlayout);
                _confirmCheckBox.addActionListener(new BaseActionListener() {
                    public void actionPerformed(ActionEvent paramActionEvent) {
                        enableDisableFinishButton();
                    }
                });
                content.add(_confirmCheckBox);
                SupplierClosestMatchesTable supplierClosestMatchesTable = new SupplierClosestMatchesTable(closestMatchSuppliers);
                content.add(supplierClosestMatchesTable);
            }

            return content;
        }

        public void validateContent(Component content) throws ValidationException {
        }

        public Map<String, Object> getValues() {
            return null;
        }

        /**
         * Only called from the checkbox listener, so the checkbox always exists here. It enables
         * Next exactly while the box is ticked.
         */
        public void enableDisableFinishButton(){
            if (_confirmCheckBox.isSelected()){
                getNext().setEnabled(true);
            } else {
                getNext().setEnabled(false);
            }
        }
    }

    /**
     * Read-only list of the matching suppliers with a score column. Search, actions, options and
     * row selection are all turned off before reset.
     */
    private class SupplierClosestMatchesTable extends SupplierTable{

        private SupplierClosestMatchesTable(List<Supplier> fuzzyMatchSuppliers) {

            this.setRef("Supplier.SupplierTable");
            addColumn(Supplier.SCORE);

            this.setSearchable(false);
            this.setActionBarVisible(false);
            this.setOptionsVisible(false);
            this.removeAllDataActions();
            this.setRowSelectionColumnVisible(false);
            this.reset();

            this.setObjects(new DefaultObjectList(fuzzyMatchSuppliers));
        }
    }

    private class MasterParentSupplierSelectionPage implements WizardPage {
        private Message _promptMessage = null;
        private MasterSupplierParentSelectionComponent _masterSupplierParentSelection;

        public MasterParentSupplierSelectionPage() {
        }


        public Message getTitle() {
            return MessageVSM.CREATE_MASTER_WIZARD_PAGE4.args(new Object[]{Supplier.DEFINITION.getName()});
        }

        public void setPromptMessage(Message promptMessage) {
            _promptMessage = promptMessage;
        }

        public Map<String, Object> getValues() {
            return null;
        }

        public Component createContent(WizardDialog dialog, Map<String, Object> values) {
            // The suggested parent is the target's parent, or the first source's parent when there
            // is no target.
            Supplier parent = null;
            if (_targetSourceSupplier != null) {
                parent = _targetSourceSupplier.getParent();
            } else {
                parent = _sourceSuppliers.get(0).getParent();
            }

            boolean hasExternalDsSuppliers = false;
            // Stops at the first external source. If none is found, the target's own flag decides.
            for (Supplier s : _sourceSuppliers) {
                if (s.isExternalSupplier()) {
                    hasExternalDsSuppliers = true;
                    break;
                }
            }
            if (!hasExternalDsSuppliers) {
                hasExternalDsSuppliers = _targetSourceSupplier.isExternalSupplier();
            }
            // The current option is copied onto the target so the component opens with that choice
            // preselected.
            _targetSourceSupplier.setParentPropagateOption(_masterParentPropageOption);
            _masterSupplierParentSelection = new MasterSupplierParentSelectionComponent(_promptMessage, _targetSourceSupplier, parent, _masterParentSuppliers, hasExternalDsSuppliers);
            return _masterSupplierParentSelection;
        }

        public void validateContent(Component component) throws ValidationException {
            // Options 1 and 2 need a selected parent, and only the first selection is used. A
            // parent that is a descendant of the master is rejected. Option 3 clears the parent,
            // and any other value leaves _newMasterParent unchanged.
            _masterParentPropageOption = _masterSupplierParentSelection.getSelectedOptionValue();

            switch (_masterParentPropageOption) {
                case 1:
                case 2:
                    List<Persistent> selectedObjects = _masterSupplierParentSelection.getSelected();
                    Supplier parent = null;
                    if (selectedObjects.isEmpty()) {
                        throw new ValidationException(MessageVSM.ERROR_NO_MASTER_SUPPLIER_PARENT_SELECTED.args(new Object[]{Supplier.DEFINITION.getName()}));
                    } else {
                        parent = (Supplier) selectedObjects.get(0);
                        if (parent.isDescendant(_toBeMasteredSupplier)) {
                            throw new ValidationException(MessageVSM.ERROR_CHILD_OBJECT_AS_PARENT.args(new Object[]{Supplier.DEFINITION.getName()}));
                        }
                        _newMasterParent = parent;
                    }
                    break;
                case 3:
                    _newMasterParent = null;
                    break;

            }
        }
    }

    /**
     * Orders suppliers by lower-cased data source name, then by company name, which is
     * case-sensitive. A missing data source compares as "aaaa". For example, "b" against a missing
     * one gives a positive result, mapped to 1, so the supplier without a data source sorts first.
     * Different names are mapped to −1 or 1, but the company name result is returned as is.
     */
    private final class SuppliersDataSourcesComparator implements Comparator<Supplier> {
        public int compare(Supplier o1, Supplier o2) {
            String dsName1 = "aaaa";
            if (o1.getDataSource() != null){
                dsName1 = o1.getDataSource().getName().toLowerCase();
            }
            String dsName2 = "aaaa";
            if (o2.getDataSource() != null){
                dsName2 = o2.getDataSource().getName().toLowerCase();
            }
            int comp = dsName1.compareTo(dsName2);
            if (comp == 0){
                comp = o1.getCompanyName().compareTo(o2.getCompanyName());
            } else
            if (comp >0){
                comp = 1;
            } else {
                comp = -1;
            }
            return comp;
        }
    }
}
