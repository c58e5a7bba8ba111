package com.jalvolio.ui.table;

import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallback;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.Configurable;
import com.jalvolio.currency.MultiCurrencyAware;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.Currency;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceMode;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.personalization.general.DefaultPageSizePreference;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.form.RowSelectionAction;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.image.ViewIcon;
import com.jalvolio.ui.style.StyleSheetListener;
import com.jalvolio.ui.table.cell.TableCellProvider;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.ViewModeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.table.TableColumn;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public abstract class BaseTable extends Column implements StyleSheetListener, MultiCurrencyAware, ViewModeListener,
        Configurable {

    private static final Logger s_log;

    public static final DefaultPageSizePreference PREFERENCE_DEFAULT_PAGE_SIZE;

    private static RowSelectionAction s_defaultRowSelectionAction;

    protected BaseTableModel _model;

    private BaseTableColumnModel _columnModel;

    private final BaseTableSelectionModel _selectionModel;

    BusinessObjectDefinition<? extends Persistent> _bod;

    public TableActionBar _actionBar;

    private TableCellProvider _cellProvider;

    private final ArrayList<Attribute> _attributes = new ArrayList<Attribute>();

    private PersistenceMode _persistenceMode = PersistenceMode.NONE;

    private RowSelectionAction _rowSelectionAction;

    private boolean _showFormWhenJustOneRow = false;

    private boolean _addNewRowsToTable = true;

    private TableMode _mode = TableMode.NORMAL;

    private Map<Attribute, Object> _defaults;

    private int _preferredWidth = 800;

    private int _preferredHeight = 400;

    private Currency _convertToCurrency = null;

    private InsertAction _insert;

    private DeleteAction _delete;

    private boolean _searchable = true;

    private BaseImage _icon;

    private boolean _queriesVisible = true;

    private List<BaseTableColumn> _columns = new ArrayList<BaseTableColumn>();

    private Component _titleComponent;

    private Message _title;

    private final SelectControl _currencyControl = new SelectControl(Message.CURRENCY, false);

    private BaseButton _revertCurrency;

    private ArrayList<Persistent> _pendingInserts = null;
    private ArrayList<Persistent> _pendingUpdates = null;
    private ArrayList<Persistent> _pendingDeletes = null;


    protected PersistenceMode getPersistenceMode() {
        return _persistenceMode;
    }

    /**
     * Set the mode for this table
     * @param mode the mode
     */
    public void setMode(TableMode mode) {
        _mode = mode;
        switch (_mode) {
            case FORM_VIEW:
                setRowSelectionAction(RowSelectionAction.POPUP_FORM);
                hideSearchFields();
                setShowFormWhenJustOneRow(false);
                setSelectable(false);
                setActionBarVisible(true);
                if (_queriesVisible) {
                    _actionBar.setQueriesVisible(true);
                }
                _actionBar.setTableMode(mode);
                if (_insert != null) {
                    _insert.setText(Message.ADD.append("..."));
                    _insert.setDescription(Message.ADD_A_NEW_OBJECT.args(getBusinessObjectName()));
                }
                if (_delete != null) {
                    _delete.setText(Message.REMOVE);
                    _delete.setDescription(Message.REMOVE_THE_SELECTED_OBJECT.args(getBusinessObjectName()));
                }
                setAdvanceSearchLinkVisible(false);
                break;
            case FORM_INSERT_DELETE:
            case FORM_ADD_REMOVE:
                setRowSelectionAction(RowSelectionAction.POPUP_FORM);
                hideSearchFields();
                setShowFormWhenJustOneRow(false);
                setSelectable(true);
                setMultiSelectMode(true);
                setActionBarVisible(true);
                if (_queriesVisible) {
                    _actionBar.setQueriesVisible(true);
                }
                _actionBar.setTableMode(mode);
                if (_insert != null) {
                    _insert.setText(Message.ADD.append("..."));
                    _insert.setDescription(Message.ADD_A_NEW_OBJECT.args(getBusinessObjectName()));
                }
                if (_delete != null) {
                    _delete.setText(Message.REMOVE);
                    _delete.setDescription(Message.REMOVE_THE_SELECTED_OBJECT.args(getBusinessObjectName()));
                }
                removeNonStandardDataActions();
                setAdvanceSearchLinkVisible(false);
                break;
            case FORM_EDIT:
                setActionBarVisible(true);
                _actionBar.setTableMode(mode);
                if (_insert != null) {
                    _insert.setText(Message.ADD.append("..."));
                    _insert.setDescription(Message.ADD_A_NEW_OBJECT.args(getBusinessObjectName()));
                }
                if (_delete != null) {
                    _delete.setText(Message.REMOVE);
                    _delete.setDescription(Message.REMOVE_THE_SELECTED_OBJECT.args(getBusinessObjectName()));
                }
                setRowSelectionColumnVisible(true);
                setAdvanceSearchLinkVisible(false);
                break;
            case NORMAL:
                setRowSelectionAction(null);
                hideSearchFields();
                setMultiSelectMode(true);
                setSearchVisible(true);
                hideAdvancedSearchColumn();
                _actionBar.setTableMode(mode);
                break;
            case EXPLORER:
                // single-select table without search or queries
                setRowSelectionAction(RowSelectionAction.FIRE_ACTION_PERFORMED);
                hideSearchFields();
                setQueriesVisible(false);
                setQuickSearchVisible(false);
                setSearchVisible(false);
                setMultiSelectMode(false);
                _actionBar.setTableMode(mode);
                setAdvanceSearchLinkVisible(false);
                break;
            case POPUP_LIST:
                setRowSelectionAction(RowSelectionAction.FIRE_ACTION_PERFORMED);
                setSearchable(true);
                setSearchMode();
                setShowFormWhenJustOneRow(false);
                setMultiSelectMode(false);
                setPageSize(PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
                _actionBar.setTableMode(mode);
                setAdvanceSearchLinkVisible(false);
                break;
            case CONFIGURATION:
                setCellProvider(new ConfigurableTableCellProvider(this));
                setRowSelectionAction(RowSelectionAction.DO_NOTHING);
                setSelectable(false);
                setPagingBarVisible(false);
                setActionBarVisible(false);
                // Validate runs before the column count is read, so the sample rows get one
                // "Sample" value for each column.
                validate();
                // fill the table with sample rows
                int numSampleRows = 10;
                int numColumns = _columns.size();
                ArrayList rows = new ArrayList();
                for (int i=0; i<numSampleRows; i++) {
                    BaseTableRow row = new BaseTableRow(this);
                    for (int j = 0; j < numColumns; j++) {
                        row.addValue("Sample");
                    }
                    rows.add(row);
                }
                setRows(rows);
                setAdvanceSearchLinkVisible(false);
                break;
            case FORM_VIEW_DO_NOTHING: //do nothing
                break;
            default:
                throw new RMRuntimeException();
        }
        // Runs for every mode, including FORM_VIEW_DO_NOTHING, so the cell provider, rows and
        // options menu always match the new mode.
        _cellProvider.reset();
        setModeOnAllRows();
        reloadOptionsMenu();
    }


    public TableMode getMode() {
        return _mode;
    }


    /**
     * Also resets the show-form-on-one-row flag. FIRE_ACTION_PERFORMED and JUST_SELECT turn it
     * off, and every other action, including null, turns it on. Call setShowFormWhenJustOneRow
     * afterwards to override this, as setMode does.
     */
    public void setRowSelectionAction(RowSelectionAction rowSelectionAction) {
        _rowSelectionAction = rowSelectionAction;
        _columnModel.setRowSelectionAction(rowSelectionAction);
        if (_rowSelectionAction != null &&
                (_rowSelectionAction == RowSelectionAction.FIRE_ACTION_PERFORMED ||
                _rowSelectionAction == RowSelectionAction.JUST_SELECT)) {
            _showFormWhenJustOneRow = false;
        } else {
            _showFormWhenJustOneRow = true;
        }
    }


    public void setShowFormWhenJustOneRow(boolean showFormWhenJustOneRow) {
        _showFormWhenJustOneRow = showFormWhenJustOneRow;
    }

    public int getMinSelectedIndex() {
        return _selectionModel.getMinSelectedIndex();
    }


    public int getMaxSelectedIndex() {
        return _selectionModel.getMaxSelectedIndex();
    }


    public static void setDefaultRowSelectionAction(RowSelectionAction defaultRowSelectionAction) {
        s_defaultRowSelectionAction = defaultRowSelectionAction;
    }


    public static RowSelectionAction getDefaultRowSelectionAction() {
        return s_defaultRowSelectionAction;
    }


    public void setAddNewRowsToTable(boolean addNewRowsToTable) {
        _addNewRowsToTable = addNewRowsToTable;
    }


    /**
     * Return the column label to be used for the given attribute
     * @param attribute
     * @return column label
     */
    public String getColumnLabel(Attribute attribute) {
        if (_attributes.contains(attribute)) {
            int col = getModelColumn(attribute);
            TableColumn tc = _columnModel.getColumn(col);
            if (tc == null) {
                throw new RMRuntimeException();
            }
            return "" + tc.getHeaderValue();
        } else {
            return attribute.getColumnLabel().getUnTranslatedText();
        }
    }

    public void clearDefaults() {
        if (_defaults != null) {
            _defaults.clear();
        }
    }

    public Map<Attribute, Object> getDefaults() {
        return _defaults;
    }

    /**
     * The defaults map is created on the first call, so getDefaults returns null until a default
     * has been set.
     */
    public void setDefault(Attribute attribute, Object value) {
        if (_defaults == null) {
            _defaults = new HashMap<Attribute, Object>();
        }
        _defaults.put(attribute, value);
    }


    /**
     * Only reference attributes whose definition the application marks as drillable qualify.
     * Account references are excluded even then.
     */
    protected boolean isDrillable(Attribute attribute) {
        if (attribute.getType() instanceof BusinessObjectDefinition) {
            Application app = Application.getInstance();
            if (app.isDrillable((BusinessObjectDefinition) attribute.getType())) {
                if (attribute.getType() == ApplicationAccount.DEFINITION) {
                    return false; // account references are never drillable
                }
                return true;
            }
        }
        return false;
    }


    public void setRowSelectionColumnVisible(boolean rowSelectionColumnVisible) {
        _model.setRowSelectionColumnVisible(rowSelectionColumnVisible);
        _columnModel.setRowSelectionColumnVisible(rowSelectionColumnVisible);
    }


    public boolean isRowSelectionColumnVisible() {
        return _model.isRowSelectionColumnVisible();
    }


    /**
     * Scoping of the search in BaseTable
     * @param attribute
     * @param operator
     * @param value
     * @return a scoped Expression
     */
    public Expression getSearchExpression(Attribute attribute, Operator operator, Object value) throws RMException {
        if (attribute.getType().getJavaClass() == Date.class) {
            Date date = (Date)value;
            Date maxDate = DateUtil.addDayToDate(date, 1);
            return attribute.isGreaterThanOrEqualTo(date).and(attribute.isLessThan(maxDate));
        } else  if (operator == Operator.CONTAINS) {
            return attribute.contains(value.toString());
        } else if (operator == Operator.CONTAINS_IGNORE_CASE) {
            return attribute.containsIgnoreCase(value.toString());
        } else {
            return attribute.isEqualTo(value);
        }
    }

    public final int getPreferredWidth() {
        return _preferredWidth;
    }

    public final int getPreferredHeight() {
        return _preferredHeight;
    }

    protected void setPreferredWidth(int preferredWidth) {
        _preferredWidth = preferredWidth;
    }

    protected void setPreferredHeight(int preferredHeight) {
        _preferredHeight = preferredHeight;
    }

    /**
     * A repeat call with the same currency returns at once and does not reset the totals row. Null
     * clears the conversion and hides the revert button.
     */
    @Override
    public void convertToCurrency(Currency convertToCurrency) {
        if (ObjectUtil.equals(_convertToCurrency, convertToCurrency)) {
            return;
        }
        if (!ObjectUtil.equals(_currencyControl.getValue(), convertToCurrency)) {
            _currencyControl.setValue(convertToCurrency);
        }
        Currency curr = convertToCurrency;
        // For the base currency, the parent form's exchange-rate currency is used when it has one.
        // Otherwise the requested currency is kept.
        if (convertToCurrency != null && convertToCurrency.getCurrencyCode().equals(ApplicationProperties.getBaseCurrency())) {
            curr = getParentForm().getCurrencyForExchangeRate();
        }
        if (curr == null) {
            curr = convertToCurrency;
        }

        _convertToCurrency = convertToCurrency;

        if (convertToCurrency == null) {
            if (_revertCurrency != null) {
                _revertCurrency.setVisible(false);
            }
            _currencyControl.setValue(convertToCurrency);
        } else if (_revertCurrency != null) {
            _revertCurrency.setVisible(true);
        }
        // Totals depend on the conversion currency, so they are rebuilt after every real change.
        _model.resetTotalsRow();
    }

    @Override
    public void setCurrency(Currency currency) {
        //no op
    }

    /**
     * An unmapped attribute that names a search-by attribute is searched through that attribute
     * instead. A null attribute is passed straight to the cell provider.
     */
    public FormControl createSearchControl(Attribute attribute) {
        if (attribute == null) {
            return getCellProvider().createSearchControl(this, attribute);
        } else {
            if (!attribute.isMapped() && attribute.getSearchByAttribute() != null) {
                return getCellProvider().createSearchControl(this, attribute.getSearchByAttribute());
            } else {
                return getCellProvider().createSearchControl(this, attribute);
            }
        }
    }

    public DataAction getInsertDataAction() {
        return _insert;
    }

    public DataAction getDeleteDataAction() {
        return _delete;
    }

    /**
     * The link and search row visibility change before the flag is stored.
     */
    public void setSearchable(boolean searchable) {
        setAdvanceSearchLinkVisible(searchable);
        setSearchVisible(searchable);
        _searchable = searchable;
    }

    /**
     * Keeps the current page across the re-search. Page 0 is not restored, since a new search
     * already lands there.
     */
    public void refresh() {
        if (getCurrentQuery() == null) {
            s_log.warn("don't know how to refresh table when current query is null");
        } else {

            int page = getPage();
            search(getCurrentQuery(),true);
            if (page > 0) {
                setPage(page);
            }
        }
    }

    /**
     * With no explicit icon, the 24-pixel icon of the business object is used. This stays null
     * when neither an icon nor a definition is set.
     */
    public BaseImage getIcon() {
        if (_icon == null && _bod != null) {
            return BaseImage.getImage(ResourcePath.IMAGE_ICON, _bod.getIconPath()+"24");
        }
        return _icon;
    }

    protected void setIcon(BaseImage icon) {
        _icon = icon;
    }

    /**
     * Runs as one transaction that rolls back on any Throwable, so a failure in any step undoes
     * earlier saves. Steps must stay in this order: rows are validated before edits are copied
     * into objects, objects are saved before the commit.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    @RegistersTransactionalCallback
    public void saveChanges() throws ValidationException, PersistenceException {
        validateControls();
        applyChanges();
        saveOrUpdate();
        commitChanges();
    }

    /**
     * Each getter returns a new list, so callers may change it without touching the pending lists.
     * A null pending list gives an empty list.
     */
    public List<Persistent> getPendingInserts() {
            if (_pendingInserts ==null) {
                   return new ArrayList<Persistent>();
            } else {
                   return new ArrayList<Persistent>(_pendingInserts);
            }
    }

    public List<Persistent> getPendingUpdates() {
            if (_pendingUpdates ==null) {
                     return new ArrayList<Persistent>();
            } else {
                     return new ArrayList<Persistent>(_pendingUpdates);
            }
    }

    public List<Persistent> getPendingDeletes() {
            if (_pendingDeletes ==null) {
                     return new ArrayList<Persistent>();
            } else {
                     return new ArrayList<Persistent>(_pendingDeletes);
            }
    }


    /**
     * Collects the reasons from every row before throwing, so the user sees all failures at once
     * instead of only the first. Nothing is thrown when every row passes.
     */
    public void  validateControls() throws ValidationException {
        int numRows = getRowCount();
        ArrayList errors = new ArrayList();
        for (int i=0; i<numRows; i++) {
            TableRow row = getRow(i);
            try {
                row.validateControls();
            } catch (ValidationException e) {
                errors.addAll(e.getReasons());
            }
        }
        if (!errors.isEmpty()) {
            throw new ValidationException(errors);
        }
    }

    /**
     * When the table is paged, it first goes back to page 0 and loops over the total row count, so
     * rows on every page are applied, not just the visible ones. Unpaged tables use the plain row
     * count.
     */
    public void applyChanges() {
        if (getPageCount() > 0) {
            setPage(0);
            int numRows = getTotalRowCount();
            for (int i=0; i<numRows; i++) {
                TableRow row = getRow(i);
                row.applyChanges();
            }
        } else {
            int numRows = getRowCount();
            for (int i=0; i<numRows; i++) {
                TableRow row = getRow(i);
                row.applyChanges();
            }
        }
    }

    /**
     * Loops over the total row count, so rows on every page are saved. This relies on applyChanges
     * having run first, which saveChanges guarantees.
     */
    public void saveOrUpdate() throws PersistenceException {
        int numRows = getTotalRowCount();
        for (int i=0; i<numRows; i++) {
            TableRow row = getRow(i);
            row.saveOrUpdate();
        }
    }

    protected void commitChanges() throws PersistenceException {
        PersistenceService.getInstance().commit();
    }

    /**
     * An empty key list resets the table and skips the query.
     */
    public void showRecentlyViewed(List<Serializable> recentKeys) {
        hideSearchFields();
        if (recentKeys.isEmpty()) {
            reset();
        } else {
            ObjectQuery query = createRecentlyViewedQuery(recentKeys);
            setRowLevelSecurity(query);
            search(createRecentlyViewedQuery(recentKeys));
        }
        Message businessObjectPlural = getBusinessObjectPlural();
        if ( businessObjectPlural.equals("Business Processes") && this.toString().equals("WorkflowTable") )	{
        	setTitle(Message.RECENTLY_VIEWED_WORKFLOWS);
        } else {
        	setTitle(MessageCommon.RECENTLY_VIEWED.append("..."));
        }
    }

    public void setSearchTitle(Message title) {
        if (_actionBar != null) {
            _actionBar.setTitle(title);
        }
    }

    /**
     * Updates both the action bar and the table's own title row. The row holds the icon only when
     * there is one.
     */
    public void setTitle(Message title) {
        _title = title;
        if (_actionBar != null) {
            _actionBar.setTitle(title);
        }
        // set the table title as well
        Row row = new Row();
        BaseImage img = getIcon();
        if (img != null) {
            Icon icon = new ViewIcon(img, title, 24, 24);
            row.add(icon);
            icon.setFocusTraversalParticipant(false);
        }
        TableTitle tt = new TableTitle(title);
        row.add(tt);
        setTitle(row);
    }

    public void setTitleVisible(boolean titleVisible) {
        if (_titleComponent != null) {
            _titleComponent.setVisible(titleVisible);
        }
    }

    /**
     * Falls back to the plural business object name when no title was set and a definition exists.
     */
    public Message getTitle() {
        if (_title == null && _bod != null) {
            return getBusinessObjectPlural();
        }
        return _title;
    }

}
