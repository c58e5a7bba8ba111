/*
 * Shows business objects as a paged, sortable, searchable grid with an action bar, a paging bar,
 * an options menu, totals and export. Data enters through search, which copies a query and merges
 * it with the row-level security filter, pending-delete exclusions and eager loading. It then runs
 * the query and hands the result to setObjects, which validates columns and fills the
 * BaseTableModel through setRows. Selection lives in the shared BaseTableSelectionModel and, when
 * selections are kept across pages, also as primary keys in _selectedKeys. TableMode decides which
 * actions are shown and whether deletes commit at once or are only recorded as pending changes by
 * MyTableModelListener for an owning form to save. Columns are fixed by the first validate call
 * and change only through addColumn, removeColumn or rebuild.
 */
package com.jalvolio.ui.table;
import com.lowagie.text.Rectangle;
import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.ConfigurablePropertyMap;
import com.jalvolio.config.StringProperty;
import com.jalvolio.currency.MultiCurrencyAware;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.pdf.DownloadTableToPDFAction;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.AdfGroupObject;
import com.jalvolio.model.Currency;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceMode;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.personalization.general.DefaultPageSizePreference;
import com.jalvolio.ui.action.AbstractAction;
import com.jalvolio.ui.action.AdvancedDownloadTableAction;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.DownloadTableToCSVAction;
import com.jalvolio.ui.action.DownloadTableToConfluenceAction;
import com.jalvolio.ui.action.DownloadTableToExcelAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.action.RefreshTableAction;
import com.jalvolio.ui.action.ShowPieChartAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.form.RowSelectionAction;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.menu.BaseMenu;
import com.jalvolio.ui.menu.BaseMenuBar;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.Line;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.style.StyleSheetListener;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.TableCellProvider;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.ViewModeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.AttributeValidationException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.util.ObjectUtil;
import java.util.Date;
import nextapp.echo2.app.list.ListSelectionModel;
import nextapp.echo2.app.text.TextComponent;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.or.QueryUtil;
import com.jalvolio.ui.action.Action;
import com.jalvolio.ui.form.BaseForm;
import java.util.Collections;
import java.util.Iterator;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.dialog.AllPagesSelectionsDialog;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.form.FormCloseHandler;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.control.ButtonGroupControl;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.module.SubModuleTreeNode;
import com.jalvolio.ui.module.table.TableSubModuleRoot;
import com.jalvolio.ui.util.ComponentUtil;
import com.jalvolio.util.Mode;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallback;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.image.ViewIcon;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ResourcePath;
import nextapp.echo2.app.table.TableColumn;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.jalvolio.or.CompositeKey;
import com.jalvolio.or.expression.ExpressionUtil;
import com.jalvolio.security.ApplicationSecurityManager;
import com.jalvolio.ui.action.EditQueryAction;
import com.jalvolio.ui.action.SaveQueryAction;
import com.jalvolio.ui.image.ActionIcon;
import com.jalvolio.util.StringUtil;
import com.jalvolio.exception.DownloadException;
import com.jalvolio.file.download.DownloadColumn;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.file.download.DownloadRow;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.AttributeListObject;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.DeleteQuery;
import com.jalvolio.or.DisplayValueCache;
import com.jalvolio.security.Group;
import com.jalvolio.ui.app.Headless;
import com.jalvolio.ui.report.table.AbstractReportTable;
import com.jalvolio.ui.report.table.TotalRow;
import com.jalvolio.ui.table.cell.TableHeaderCell;
import com.jalvolio.ui.table.sql.SQLTable;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.StringTokenizer;
import nextapp.echo2.app.Extent;
import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.or.AttributeQuery;
import nextapp.echo2.app.Color;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.or.ExchangeRateCache;
import com.jalvolio.or.PersistenceCurrencyException;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.table.cell.BaseLabelCell;
import java.math.BigDecimal;
import nextapp.echo2.app.event.TableModelEvent;
import nextapp.echo2.app.event.TableModelListener;
import nextapp.echo2.app.layout.TableLayoutData;

/**
 * A Column of stacked child components built around one internal grid. StyleSheetListener
 * re-renders the model when styles change, MultiCurrencyAware lets a currency selector convert
 * amount columns, and Configurable exposes the table's ref and properties so column order and
 * column visibility can be set by configuration.
 */
public abstract class BaseTable extends Column implements StyleSheetListener, MultiCurrencyAware, ViewModeListener, Configurable
{

    /**
     * The row store and pager for this table. It is protected so subclasses can read rows, and
     * setModel replaces it and rebinds the internal grid to the new model.
     */
    protected BaseTableModel _model;

    /**
     * Holds the visible BaseTableColumn objects in model order. Each validate pass appends one
     * entry per allowed, viewable attribute, and rebuild empties it before columns are validated
     * again.
     */
    private BaseTableColumnModel _columnModel;

    /**
     * Tracks selected row indices on the current page only. Selections on other pages are kept
     * separately as primary keys in _selectedKeys, and the two stay aligned through
     * updateSelectedKeys and updateSelectionModel.
     */
    private final BaseTableSelectionModel _selectionModel;

    /**
     * Receives table, selection, style and action events. addListener ignores a listener already
     * present, and every fire method loops over a copy of this list.
     */
    private final ArrayList<BaseTableListener> _listeners;

    /**
     * Set to true only by showSearchFields while the table is searchable; cleared by
     * hideSearchFields. fireTableChanged follows each change so the search row is redrawn.
     */
    private boolean _showSearchFields;

    /**
     * May be null for tables that are not backed by a business object definition. The constructor
     * then hides the action bar, the paging bar and the selection column, and isSelectionOpen
     * skips its check.
     */
    BusinessObjectDefinition<? extends Persistent> _bod;

    /**
     * Named queries offered on the action bar. addQuery ignores duplicate names, but setRows adds
     * a query it receives by identity, without that name check.
     */
    private final ArrayList<ObjectQuery<? extends Persistent>> _queries;

    /**
     * The first query added with its default flag set. getDefaultQuery returns it only when none
     * of the special search restrictions is switched on.
     */
    private ObjectQuery<? extends Persistent> _defaultQuery;

    /**
     * The query whose results are currently shown. setRows sets it, reset clears it, and refresh
     * and the downloads run it again.
     */
    private ObjectQuery<? extends Persistent> _currentQuery;

    /**
     * A query whose where clause is ANDed into every search, delete-all, select-all and download,
     * unless ignoreRLSWhileSearch is set. It is also registered as a selectable query.
     */
    private ObjectQuery<? extends Persistent> _rowLevelSecurity;

    /**
     * When set, search narrows the query it stores with setObjects by this expression; the query
     * actually executed is not affected.
     */
    private Expression _originalExpression;

    public TableActionBar _actionBar;

    private final TablePagingBar _pagingBar;

    private BaseMenuBar _optionsMenuBar;

    BaseMenu _optionsMenu;

    /**
     * Replaced, not reused, by rebuildInternalTable, so any code holding the old instance must
     * fetch it again through getInternalTable.
     */
    private InternalTable _internalTable;

    /**
     * Created lazily by setFont. Keys have the form "row,col", where col is an _attributes index,
     * so a key goes stale when columns are rebuilt.
     */
    private HashMap<String, BaseFont> _fontsByRowCol;

    private TableCellProvider _cellProvider;

    /**
     * Holds the sort shown in the column headers and reused by later searches. Null and empty both
     * mean no explicit sort.
     */
    private List<OrderBy> _currentOrderBy;

    /**
     * Attributes in model column order, without the selection column. validate fills it, rebuild
     * clears it, and getColumnIndex, getAttribute and row construction all index into it.
     */
    private final ArrayList<Attribute> _attributes;

    /**
     * With AUTO_CLOSE, paging, sorting that the model cannot do in memory, and searches while no
     * form dialogs are open all close the persistence instance first.
     */
    private PersistenceMode _persistenceMode = PersistenceMode.NONE;

    private RowSelectionAction _rowSelectionAction;

    /**
     * Checked by setRows: when true and exactly one row results, that row is activated as if
     * clicked. setRowSelectionAction overwrites it.
     */
    private boolean _showFormWhenJustOneRow = false;

    /**
     * Read by PopupFormListener after a save from a new-object form. When false, the saved object
     * is not appended to the table.
     */
    private boolean _addNewRowsToTable = true;

    private TableMode _mode = TableMode.NORMAL;

    /**
     * Attributes whose cells drill to the referenced object instead of performing the row
     * selection action. addColumn and validate fill it from isDrillable.
     */
    private final ArrayList<Attribute> _drillAttributes;

    /**
     * Non-zero while setRows replaces rows. fireTableChanged delivers nothing and skips header
     * updates while it is above zero; the other fire methods do not check it.
     */
    private int _ignoreEventCounter = 0;

    /**
     * Null until setDefault or setCustomDefault is first called. Applied to every object created
     * by doInsert, and those attributes are then locked on the form.
     */
    private Map<Attribute, Object> _defaults;

    /**
     * Primary keys of the objects in the latest delete, passed to listeners with the row-deleted
     * event. Replaced as a whole by each delete path.
     */
    private ArrayList<Serializable> _lastIdentifiersDeleted;

    /**
     * Objects of the latest delete, including unsaved ones. MyTableModelListener reads it to move
     * form-mode deletions into the pending lists.
     */
    private ArrayList<Persistent> _lastObjectsDeleted;

    private int _preferredWidth = 800;

    private int _preferredHeight = 400;

    /**
     * Null means amounts are shown in their own currencies. When set, currency cells, forms opened
     * from the table and the totals row use this currency.
     */
    private Currency _convertToCurrency = null;

    private Message _businessObjectName;

    private Message _businessObjectPlural;

    private InsertAction _insert;

    private DeleteAction _delete;

    AdvancedDownloadTableAction _advancedDownloadTableAction;
    
    private DownloadTableToExcelAction _downloadTableToExcelAction;

    private DownloadTableToPDFAction _downloadTableToPDFAction;
	
    private DownloadTableToCSVAction _downloadTableToCSVAction;

    private DownloadTableToConfluenceAction _downloadTableToConfluenceAction;

    private RefreshTableAction _refreshTableAction;

    private ShowPieChartAction _showPieChartAction;

    AbstractAction _queryAction;

    private boolean _searchable = true;

    private final BaseLabel _noRecordsFound;

    private BaseImage _icon;

    private boolean _shouldOpenSubFormsInViewMode = false;

    private boolean _queriesVisible = true;

    private boolean _sortable = true;

    /**
     * Lookup for getDataAction. It holds every data action of the definition, even those not shown
     * or not allowed, so actions can be found even when hidden.
     */
    private final HashMap<Class<? extends DataAction>, DataAction> _dataActionsByClass;

    private BaseTableColumn _selectedColumn;

    /**
     * The working column list in display order. It includes columns that are not viewable or not
     * allowed; only those that pass both tests reach _attributes and the models.
     */
    private List<BaseTableColumn> _columns;

    /**
     * Snapshot of the column order before configuration is applied. reorderColumns falls back to
     * it when no order is configured.
     */
    private final List<BaseTableColumn> _columnsInDefaultOrder;

    /**
     * Configuration key of the table, built in the constructor and passed to _properties. setRef
     * re-roots all column refs under a new value.
     */
    private String _ref;

    private final ConfigurablePropertyMap _properties;

    /**
     * Guards the one-time column setup in validate. After that, addColumn and removeColumn rebuild
     * the table instead of waiting for validation.
     */
    private boolean _validated = false;

    private Component _titleComponent;

    private boolean _base = true;

    /**
     * Attributes always loaded eagerly by searches. getEagerAttributes adds reference and currency
     * attributes of visible columns to these.
     */
    private final ArrayList<Attribute> _eagerAttributes;

    private Message _title;

    /**
     * Makes setMultiCurrencyAwareonTable run once, so the currency control and revert button are
     * not added to the action bar twice.
     */
    private boolean _multiCurrencyInitialized = false;

    /**
     * Currency selector placed on the action bar; its null option stands for no conversion.
     * convertToCurrency keeps its value in step with _convertToCurrency.
     */
    private final SelectControl _currencyControl;

    private BaseButton _revertCurrency;

    private boolean _optionsVisible = true;
    
    private boolean _editAllApplicable = true;
	
    private boolean _queryActionApplicable= true;
    
    private boolean _downloadActionApplicable = true;

    private boolean _shouldDisplaySelectAllShowOptions = true;

    /**
     * Objects added to the table while it is in a form mode. Null until the first insert event.
     * Later result lists are given them through addInsertedObjects, so they stay visible.
     */
    private ArrayList<Persistent> _pendingInserts = null;

    /**
     * Saved objects whose rows were updated in a form mode. Unsaved objects are never put here.
     */
    private ArrayList<Persistent> _pendingUpdates = null;

    /**
     * Objects removed in a form mode. search excludes them through createQuery, and they are taken
     * out again after a model refresh.
     */
    private ArrayList<Persistent> _pendingDeletes = null;

    private RelatedTableTab _relatedTableTab = null;
    
    /**
     * Created on first use by showAdvancedSearchColumn and then only shown or hidden. search adds
     * extra columns for it only while it is visible.
     */
    private AdvancedSearchColumn _advancedSearchColumn = null;
    
    /**
     * When true, search drops the row-level security filter and instead excludes the explicitly
     * assigned and explicitly available objects.
     */
    private Boolean ignoreRLSWhileSearch = false;

    private Boolean _searchFromAvailableMinusAllowedObjects = false;

    private Boolean _searchFromAllowedObjectsOnly = false;

    private ObjectQuery<? extends Persistent> _origQuery;
    
    private Class _namedFormClass = null;

    private boolean _customizeActionApplicable = true;
    
    /**
     * Attributes that search appended because an advanced search used them. toggleAdvancedSearch
     * removes them again when the advanced search closes.
     */
    private ArrayList<Attribute> _addedAttributesInTableAfterAdvancedSearch = new ArrayList<Attribute>();
    
    /**
     * The query in effect when the quick-search fields were opened, so that closing them can
     * restore it.
     */
    private ObjectQuery<? extends Persistent> _lastQuery; 

    /**
     * Set by setSearchMode and never cleared by this class. Once set, closing quick search or
     * advanced search resets the table instead of restoring a query.
     */
    private boolean _searchMode;

	private String _createdByGroupRef;
	
	private boolean _expands = false;

	private Message _defaultNullText;
	
	private Map<Attribute, Message> _nullTextByAttribute;

	/**
	 * When true, selections are remembered as primary keys in _selectedKeys across paging and
	 * searches. It cannot be combined with single-selection mode.
	 */
	private boolean _preserveSelectionsAcrossPages = false;

	/**
	 * Controls whether doQuickSearch restricts rows to the selected keys, to the unselected keys,
	 * or shows every row.
	 */
	private RowDisplayMode _rowDisplayMode = RowDisplayMode.SHOW_ALL;
	
	private AttributeList<AdfGroupObject> explicitlyAssignedObjects = null;
	
	private List explicitlyAvailableObjects = null;
	
	/**
	 * Primary keys selected across pages, in selection order. Used only while
	 * _preserveSelectionsAcrossPages is true; selectAllRows replaces the whole list.
	 */
	private List<Serializable> _selectedKeys = new ArrayList<Serializable>();

	/**
	 * Largest match count selectAllRows will load keys for. For example, with the default 1000, a
	 * query matching 1000 rows is selected but one matching 1001 is refused.
	 */
	private int _selectAllRowsThreshold = 1000;

	private Rectangle _pdfPaperSize = null;

	/**
	 * Row display mode saved when quick or advanced search opens, and restored when it closes if
	 * selections are kept across pages.
	 */
	private RowDisplayMode _origRowDisplayMode;
	
	private static final Logger s_log = Logger.getLogger(BaseTable.class.getName());

	/**
	 * Supplies the page size that setMode applies in POPUP_LIST mode.
	 */
	public static final DefaultPageSizePreference PREFERENCE_DEFAULT_PAGE_SIZE = new DefaultPageSizePreference();

	public static final String COMPONENT_TYPE = "table";

	/**
	 * Configured column order, read by reorderColumns under this table's ref.
	 */
	public static final ConfigurableProperty COLUMN_ORDER = new StringProperty(COMPONENT_TYPE, "columnOrder");

	/**
	 * Shared by every table. Used whenever a table's own row selection action is null, as after
	 * setMode(NORMAL).
	 */
	private static RowSelectionAction s_defaultRowSelectionAction = RowSelectionAction.POPUP_FORM;

	private static final Message s_defaultNullText = Message.NONE;

	/**
	 * Null texts shared by all tables per attribute. It is consulted after a table's own
	 * per-attribute text and before the table default.
	 */
	private static final Map<Attribute, Message> s_nullTextByAttribute = new HashMap<Attribute, Message>();

	public BaseTable(BusinessObjectDefinition<? extends Persistent> bod) {
		// Page size 0 is passed to the model unchanged, so the model decides what zero means.
		this(bod, 0);
	}

	public BaseTable(int pageSize) {
		this(null, pageSize);
	}

	public BaseTable() {
		this(null, 0);
	}

	/**
	 * The order of the body matters. Collections are created before any call that uses them, the
	 * ref is built before the property map, and the models exist before the bars and grid that
	 * take them. Data actions are registered before the model listener, and the no-records label
	 * is the last child added.
	 */
	public BaseTable(BusinessObjectDefinition<? extends Persistent> bod,	int pageSize) {
		_listeners = new ArrayList<BaseTableListener>();
		_queries = new ArrayList<ObjectQuery<? extends Persistent>>();
		_currentOrderBy = new ArrayList<OrderBy>();
		_attributes = new ArrayList<Attribute>();
		_drillAttributes = new ArrayList<Attribute>();
		_dataActionsByClass = new HashMap<Class<? extends DataAction>, DataAction>();
		_columns = new ArrayList<BaseTableColumn>();
		_columnsInDefaultOrder = new ArrayList<BaseTableColumn>();
		_eagerAttributes = new ArrayList<Attribute>();
		_currencyControl = new SelectControl(Message.CURRENCY, false);
		_bod = bod;
		// The ref is the definition's ref, a dot, then the simple class name. For example, a
		// definition with ref Order and a subclass OrderTable give Order.OrderTable. Without a
		// definition, the ref is the simple class name alone.
		StringBuffer ref = new StringBuffer();
		if (bod != null) {
			_businessObjectName = _bod.getName();
			_businessObjectPlural = _bod.getPlural();
			ref.append(getBusinessObjectDefinition().getRef());
			ref.append(".");
		} else {
			_businessObjectName = Message.UNDEFINED;
			_businessObjectPlural = Message.UNDEFINED;
		}
		ref.append(ClassUtil.getSimpleName(this));
		_ref = ref.toString();
		_properties = new ConfigurablePropertyMap(_ref);
		_selectionModel = new BaseTableSelectionModel();
		_model = new BaseTableModel(this, _selectionModel, pageSize);
		_columnModel = new BaseTableColumnModel(this);
		_cellProvider = new DefaultTableCellProvider(this);
		setStyleName("default");
		_actionBar = new TableActionBar(this);
		add(_actionBar);
		_pagingBar = new TablePagingBar(this);
		add(_pagingBar);
		// An empty Row serves as the title placeholder. setTitle inserts it at index 0, so the
		// children start with title, action bar, paging bar and grid.
		Row row = new Row();
		setTitle(row);
		_selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_SELECTION);
		// The grid's own selection handling starts disabled, here and again in
		// rebuildInternalTable.
		_internalTable = new InternalTable(this, _model, _columnModel, _selectionModel);
		_internalTable.setSelectionEnabled(false);
		add(_internalTable);
		add(new Line(1, BaseColor.TABLE_BORDER));
		if (_bod == null) {
			setActionBarVisible(false);
			setPagingBarVisible(false);
			setShowFormWhenJustOneRow(false);
			setRowSelectionColumnVisible(false);
		} else {
			// Every definition action goes into the class lookup, but only those shown on tables
			// and allowed are added to the bar. The bar entries are added through addDataAction,
			// which adds the same action to the lookup again.
			for (DataAction dataAction : _bod.getDataActions()) {
				_dataActionsByClass.put(dataAction.getClass(),dataAction);
				if (dataAction.isShownOnTable() && dataAction.isAllowed()) {
					addDataAction(dataAction);
				}
			}
			// Insert and delete are always offered to addDataAction, which records them as _insert
			// and _delete and leaves them off the bar when they are not allowed.
			addDataAction(_bod.createInsertAction());
			addDataAction(_bod.createDeleteAction());
			addNonStandardDataActionsToRight();
			// These getters are called for their side effect: the first call creates each action
			// and adds its icon to the action bar.
			getRefreshTableAction();
			getDownloadTableToExcelAction();
			getDownloadTableToPDFAction();		
			// Registers the definition's security query both as the filter and as a selectable
			// query on the action bar.
			setRowLevelSecurity(_bod.getRowLevelSecurity());
		}
		// Registered after the data actions, so model changes are turned into table events and
		// pending form changes from here on.
		_model.addTableModelListener( new MyTableModelListener(this));
		_noRecordsFound = new NoteLabel(Message.NO_RECORDS_FOUND);
		_noRecordsFound.setFont(BaseFont.DEFAULT_ITALIC);
		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setAlignment(BaseAlignment.CENTERED);
		cld.setInsets(new Insets(0, 2, 0, 0));
		_noRecordsFound.setLayoutData(cld);
		add(_noRecordsFound);
		// Called from the constructor, so a subclass override runs before the subclass's own field
		// initializers.
		setQuickSearchVisible(false);
	}

	/**
	 * Hook called from the constructor after insert and delete are added, so a subclass's extra
	 * actions land to their right. An override runs before the subclass's own fields are
	 * initialized.
	 */
	protected void addNonStandardDataActionsToRight() {
	}

	/**
	 * Read by PopupFormListener when a form closes after a delete. Returning false leaves the row
	 * in place.
	 */
	protected boolean shouldRemoveRowsAfterDeleteOnForm() {
		return true;
	}

	/**
	 * Read by PopupFormListener. Returning true makes a form close re-run the whole current query
	 * instead of updating one row.
	 */
	protected boolean shouldRefreshTableOnFormClose() {
		return false;
	}

	public void setMaxPageLinks(int maxPageLinks) {
		_pagingBar.setMaxPageLinks(maxPageLinks);
	}

	/**
	 * The grid is rebound to the new model. The listener registered in the constructor was added
	 * to the first model.
	 */
	protected void setModel(BaseTableModel model) {
		_model = model;
		_internalTable.setModel(model);
	}

	public BaseTableModel getModel() {
		return (_model);
	}

	protected void setColumnModel(BaseTableColumnModel columnModel) {
		_columnModel = columnModel;
		_internalTable.setColumnModel(columnModel);
	}

	/**
	 * Bounds are inclusive, and a negative first row gives an empty list. For example, (2, 4)
	 * returns the objects of rows 2, 3 and 4. Every row in range must be an ObjectTableRow, or
	 * getObject throws.
	 */
	public Collection<Persistent> getObjects(int firstRow, int lastRow) {
		ArrayList objects = new ArrayList();
		if (firstRow >= 0) {
			for (int i = firstRow; i <= lastRow; i++) {
				objects.add(getObject(i));
			}
		}
		return objects;
	}

	/**
	 * The insert action is kept in step because it uses the name for its own text.
	 */
	protected void setBusinessObjectName(Message name) {
		_businessObjectName = name;
		if (_insert != null) {
			_insert.setBusinessObjectName(name);
		}
	}

    /**
     * Runs only once and only when more than one currency is in use. It fills the selector with
     * all active currencies and adds the selector and the revert button to the action bar.
     */
    public void setMultiCurrencyAwareonTable() {
        if (!Currency.isSingleCurrency() && !_multiCurrencyInitialized) {
            _currencyControl.setVisible(true);
            _currencyControl.setDisplayNullOption(true);
            _currencyControl.setNullText(Message.CONVERT_TO);
            _currencyControl.setMode(FormMode.EDIT);
            for (Currency objCurrency : Currency.selectAllActiveCurrencies().execute()) {
                _currencyControl.addOption(objCurrency);
            }
            addDataAction(_currencyControl);
		// Picking a currency converts the table and then resets the PDF export's table, so later
		// PDF downloads use the converted amounts.
		_currencyControl.addActionListener(new BaseActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					convertToCurrency((Currency) _currencyControl.getValue());
					resetTableonPdfAction();
				}
			});
            _revertCurrency = new BaseButton(Message.REVERT);
            // The revert button clears the conversion. It stays hidden until convertToCurrency
            // sets a currency.
            _revertCurrency.addActionListener(new BaseActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					convertToCurrency(null);
				}
			});
            _revertCurrency.setVisible(false);
            addDataAction(_revertCurrency);
            _multiCurrencyInitialized = true;
        }
    }

    /**
     * Does nothing before setMultiCurrencyAwareonTable has created the button. Otherwise the
     * button is shown exactly while a conversion currency is set.
     */
    protected void updateRevertButton() {
        if (_revertCurrency == null) {
            return;
        }
        if (_convertToCurrency != null) {
            _revertCurrency.setVisible(true);
        } else {
            _revertCurrency.setVisible(false);
        }
    }

 protected void resetTableonPdfAction() {
    	// The getter creates the PDF action, and its icon, if it does not exist yet.
    	getDownloadTableToPDFAction().resetTable(this);
    }   
    
    /**
     * The action bar title changes only when no explicit title was set with setTitle(Message).
     */
    protected void setBusinessObjectPlural(Message plural) {
		_businessObjectPlural = plural;
		if (_title == null) {
			_actionBar.setTitle(plural);
		}
	}

	public Message getBusinessObjectName() {
		return (_businessObjectName);
	}

	public Message getBusinessObjectPlural() {
		return (_businessObjectPlural);
	}

	/**
	 * The previous title component is removed first, so there is never more than one. The new one
	 * is always placed at child index 0, left-aligned.
	 */
	public void setTitle(Component titleComponent) {
		if (_titleComponent != null) {
			remove(_titleComponent);
		}
		_titleComponent = titleComponent;
		ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.WEST);
		titleComponent.setLayoutData(cld);
		add(_titleComponent, 0);
	}

	public Component getTitleComponent() {
		return (_titleComponent);
	}

	public void setSortable(boolean sortable) {
		_sortable = sortable;
	}

	public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
		return (_bod);
	}

	public void setCellProvider(TableCellProvider cellProvider) {
		_cellProvider = cellProvider;
		_internalTable.setCellProvider(cellProvider);
	}

	public TableCellProvider getCellProvider() {
		return (_cellProvider);
	}

	/**
	 * Ignored when the table is not searchable. The table-changed event makes the grid redraw with
	 * the search row.
	 */
	public void showSearchFields() {
		if (_searchable) {
			_showSearchFields = true;
			fireTableChanged();
		}
	}

	public void hideSearchFields() {
		_showSearchFields = false;
		fireTableChanged();
	}

	public int getPageSize() {
		return (_model.getPageSize());
	}

	public int getPageCount() {
		return (_model.getPageCount());
	}

	public int getPage() {
		return (_model.getPage());
	}

	/**
	 * Persistence is closed before the model loads the page, and cross-page selections are
	 * reapplied afterwards. The other paging methods below follow the same order.
	 */
	public void setPage(int page) {
		if (_persistenceMode == PersistenceMode.AUTO_CLOSE) {
			PersistenceService.closeInstance();
		}
		_model.setPage(page);
		updateSelectionModel();
	}

	public void nextPage() {
		if (_persistenceMode == PersistenceMode.AUTO_CLOSE) {
			PersistenceService.closeInstance();
		}
		_model.nextPage();
		updateSelectionModel();
	}

	public void previousPage() {
		if (_persistenceMode == PersistenceMode.AUTO_CLOSE) {
			PersistenceService.closeInstance();
		}
		_model.previousPage();
		updateSelectionModel();
	}

	public void firstPage() {
		if (_persistenceMode == PersistenceMode.AUTO_CLOSE) {
			PersistenceService.closeInstance();
		}
		_model.firstPage();
		updateSelectionModel();
	}

	public void lastPage() {
		if (_persistenceMode == PersistenceMode.AUTO_CLOSE) {
			PersistenceService.closeInstance();
		}
		_model.lastPage();
		updateSelectionModel();
	}

	/**
	 * Each fetched row is stamped with the current table mode, so rows created before a setMode
	 * call still answer in the current mode.
	 */
	public TableRow getRow(int row) {
		TableRow tableRow = _model.getRow(row);
		if (tableRow != null) {
			tableRow.setTableMode(getMode());
		}
		return (tableRow);
	}

	/**
	 * Returns -1 for no selection and throws when more than one row is selected. For example, rows
	 * 2 to 2 give 2, while rows 2 to 3 throw.
	 */
	public int getSelectedRow() {
		int min = _selectionModel.getMinSelectedIndex();
		int max = _selectionModel.getMaxSelectedIndex();
		if (min == -1) {
			return (-1);
		} else if (min != max) {
			throw new RMRuntimeException("Can't call getSelectedRow when multiple rows are selected!");
		}
		return (min);
	}

	public List<Persistent> getSelectedObjects() {
		// by default we return the selected objects across all pages
		return getSelectedObjects(true);
	}

	public List<Persistent> getSelectedObjects(boolean acrossAllPages) {
		List objects = new ArrayList();
		if (_preserveSelectionsAcrossPages && acrossAllPages && !_selectedKeys.isEmpty()) {
			// selections are kept across pages, so load the object for every selected key
			Class c = getBusinessObjectDefinition().getJavaClass();
			for (Serializable key : _selectedKeys) {
				try {
					Persistent p = (Persistent) Application.getInstance().getPersistenceService().load(c, key);
					objects.add(p);
				} catch (PersistenceException e) {
					s_log.error(e);
				}
			}
		}
		else {
			// The loop runs from the lowest to the highest selected index and tests each row. For
			// example, with rows 1 and 4 selected, rows 2 and 3 are skipped and the objects of
			// rows 1 and 4 are returned.
			int minSelectedRow = getMinSelectedIndex();
			int maxSelectedRow = getMaxSelectedIndex();
			if (minSelectedRow >= 0) {
				for (int i = minSelectedRow; i <= maxSelectedRow; i++) {
					if (isSelected(i)) {
						objects.add(getObject(i));
					}
				}
			}
		}
		return objects;
	}

	public Persistent getSelectedObject() {
		// Uses selections across all pages. When keys are kept across pages, a single object
		// selected on another page still counts.
		List objects = getSelectedObjects();
		if (objects.isEmpty()) {
			return (null);
		} else if (objects.size() == 1) {
			return ((Persistent) objects.get(0));
		}
		throw new RMRuntimeException("Can't call getSelectedObject when more than one object is selected!");
	}

	public boolean setSelectionInterval(int from, int to) {
		// Keys are updated before the selection model changes, while indices still point at the
		// intended rows. Setting an interval replaces all stored keys.
		updateSelectedKeys(from, to, true, true);
		return _selectionModel.setSelectionInterval(new TableRowInterval(from, to));
	}

	public boolean addSelectionInterval(int from, int to) {
		updateSelectedKeys(from, to, false, true);
		return _selectionModel.addSelectionInterval(new TableRowInterval(from, to));
	}

	/**
	 * Does nothing unless keys are kept across pages. Every row in the inclusive range must be an
	 * ObjectTableRow. Adding skips keys already present, and removing drops one occurrence.
	 */
	private void updateSelectedKeys(int from, int to, boolean clearSelections, boolean selected) {
		if (_preserveSelectionsAcrossPages) {
			if (clearSelections) {
				_selectedKeys.clear();
			}
			for (int i = from; i <= to; i++) {
				Persistent obj = getObject(i);
				Serializable key = obj.getPrimaryKey();
				if (selected) {
					if (!_selectedKeys.contains(key)) {
						_selectedKeys.add(key);
					}
				}
				else {
					_selectedKeys.remove(key);
				}
			}
		}
	}

	public boolean removeSelectionInterval(int from, int to) {
		updateSelectedKeys(from, to, false, false);
		return _selectionModel.removeSelectionInterval(new TableRowInterval(from, to));
	}

	public boolean selectRow(int row) {
		// Selecting a single row clears all other stored keys first, so the one row becomes the
		// whole cross-page selection.
		updateSelectedKeys(row, row, true, true);
		return _selectionModel.selectRow(row);
	}

	public void selectObject(Persistent object) {
		// Looks only at the current page. An object that is not shown there is ignored without
		// error.
		int row = indexOfOnCurrentPage(object);
		if (row >= 0) {
			selectRow(row);
		}
	}

	public boolean clearSelection() {
		return clearSelection(true);
	}

	public boolean clearSelection(boolean acrossAllPages) {
		// With acrossAllPages false, only keys of rows selected on this page are dropped, so
		// selections on other pages survive. The page selection is always cleared.
		if (_preserveSelectionsAcrossPages) {
			if (acrossAllPages) {
				_selectedKeys.clear();
			}
			else {
				for (Persistent p : getSelectedObjects(false)) {
					_selectedKeys.remove(p.getPrimaryKey());
				}
			}
		}
		_selectionModel.clearSelection();
		return true;
	}

   public void addColumn(String attributeName, Message columnLabel,
                    Class columnClass, BaseAlignment alignment, boolean hyperlinkColumn) {
      // The column is built from a CustomAttribute named attributeName, with index 0 and the given
      // Java class. It goes through the same duplicate check as every other column.
      Attribute attribute = new CustomAttribute(getBusinessObjectDefinition(), attributeName);
      BaseTableColumn col = new BaseTableColumn(this, attribute, columnLabel, 0, alignment,
                            hyperlinkColumn, columnClass);
      addColumn(col); 
   }

   public void addRow(TableRow row) {
      // Passes -1 as the index; the model decides where such a row goes.
      addRow(row, -1);
   }

   /**
    * Adding any row hides the no-records label.
    */
   public void addRow(TableRow row, int index) {
      _model.addRow(row, index);
      _noRecordsFound.setVisible(false);
   }

   public void updateRow(TableRow row, int index) {
      _model.updateRow(row, index);
   }

   public void removeObject(Persistent object) {
      // Both lists are replaced, not appended to, so they only ever describe the most recent
      // removeObject call; an unsaved object is recorded in the objects list but contributes no
      // primary key.
      _lastIdentifiersDeleted = new ArrayList<Serializable>();
      _lastObjectsDeleted = new ArrayList<Persistent>();
      _lastObjectsDeleted.add(object);
      if (object.isSaved()) {
         _lastIdentifiersDeleted.add(object.getPrimaryKey());
      }
      // If the object is not on the current page, the index is -1 and that value is passed on to
      // removeRow unchanged.
      removeRow(getRow(object));
   }

   private int getRow(Persistent object) {
      return indexOfOnCurrentPage(object);
   }

   public void removeRow(int row) {
      ArrayList intervals = new ArrayList();
      intervals.add(new TableRowInterval(row, row));
      removeRows(intervals);
   }

   public void removeRows(List<TableRowInterval> intervals) {
      // Selected keys must be updated before the selection model drops the intervals, while the
      // row indices still point at the rows being removed.
      if (_preserveSelectionsAcrossPages) {
         for (TableRowInterval interval : intervals) {
            updateSelectedKeys(interval.getFirstRow(), interval.getLastRow(), false, false); 
         }
      }
      // Model rows are removed only when the selection model reports success, yet the no-records
      // label below is updated either way.
      if (_selectionModel.removeSelectionIntervals(intervals)) {
         _model.removeRows(intervals);
      }
      
      if (_model.getRowCount() == 0) {
         _noRecordsFound.setVisible(true);
      } else {
         if (_noRecordsFound.isVisible()) {
            _noRecordsFound.setVisible(false);
         }
      }   
   }

   public boolean isSelected(int row) {
      return _selectionModel.isSelectedIndex(row);
   }

   /**
    * Calls the two-argument form with no query, which clears the current query and the selected
    * query on the action bar.
    */
   public void setRows(List<? extends TableRow> rows) {
      setRows(rows, null);
   }

   @SuppressWarnings("unchecked")
   public void setRows(List<? extends TableRow> rows, ObjectQuery<? extends Persistent> query) {

      // Pending inserts are attached before reset() clears the model, and only when rows is an
      // ObjectTableRowList and the pending list is non-empty; other row lists ignore them.
      addInsertedObjects(rows);

      // Ignore events fired while the rows are being replaced.
      _ignoreEventCounter++;
      try {
         reset();

         // A new query object is added to the query list without addQuery's name check or action
         // bar entry.
         if (query != null && !_queries.contains(query)) {
            _queries.add(query);
         }
         _currentQuery = query;
         if (_currentQuery == null) {
            _actionBar.setSelectedQuery(null);
         } else {
            _actionBar.setSelectedQuery(_currentQuery.getName());
         }

         // The table sort follows the query's own ordering. A query without ordering clears the
         // sort, so headers show no sort marker.
         if (query != null && query.getOrderBy() != null) {
            _currentOrderBy = query.getOrderBy();
         } else {
            _currentOrderBy = new ArrayList<OrderBy>();
         }

         // Must run inside the counter increment so listeners that check _ignoreEventCounter skip
         // the intermediate events from reset() and the model reload; the finally block keeps the
         // counter balanced even if the model throws.
         _model.setRows((List)rows);

      } finally {
         _ignoreEventCounter--;
      }
      
      // Runs after the counter is decremented, so the selection update and table-changed event are
      // delivered normally once the rows are in place.
      updateSelectionModel();
      fireTableChanged();
      
      if (_showFormWhenJustOneRow) {
         // getRowCount excludes a visible totals row. For example, one data row plus totals still
         // counts as one and opens that row.
         if (getRowCount() == 1) {
            try {
               doActionPerformed(0);
            } catch (RMException e) {
               s_log.error(e);
            }
         }
      }
      
      // Counts the list passed in, before any paging.
      if (rows.size() == 0) {
         _noRecordsFound.setVisible(true);
      } else {
         _noRecordsFound.setVisible(false);
      }
      
      // in case the mode was set before the rows were set
      setModeOnAllRows();
      
   }

   private void addInsertedObjects(List<? extends TableRow> rows) {
      if (!(rows instanceof ObjectTableRowList)) {
         return;
      }

      ObjectTableRowList itrl = (ObjectTableRowList) rows;
      if (_pendingInserts == null || _pendingInserts.isEmpty()) {
         return;
      }

      itrl.setInsertedObjects(_pendingInserts);
   }

   /**
    * Clears the page selection, current query, sort and rows, but keeps the registered queries,
    * cross-page selected keys and pending form changes.
    */
   public void reset() {
      _selectionModel.clearSelection();

      _currentQuery = null;
      _currentOrderBy = new ArrayList<OrderBy>();

      _model.clear();

      _actionBar.setSelectedQuery(null);
      
      _noRecordsFound.setVisible(true);
      
      // The options menu is rebuilt, because its entries depend on whether a current query exists.
      reloadOptionsMenu();
   }

   /**
    * Get the number of rows on the current page of this table.
    * @return The number of rows on the current page.
    */   
   public int getRowCount() {
      // For example, a page of ten data rows with the totals row visible has eleven model rows,
      // and this returns 10.
      int rowCount = _model.getRowCount();
      if (_model.isTotalsRowVisibleRightNow()) {
         rowCount--;
      }
      return rowCount;
   }

   public boolean isLastAttribute(Attribute attribute) {
      // Throws if no attributes have been registered, because index size minus one is -1.
      return attribute.equals(_attributes.get(_attributes.size() - 1));
   }

   /**
    * Get the total number of rows on all pages of this table.
    * @return The total number of rows on all pages.
    */
   public int getTotalRowCount() {
      // Counts rows on all pages, as reported by the model. Unlike getRowCount, no totals-row
      // adjustment is made here.
      return _model.getTotalRowCount();
   }

   @Override
   public void styleSheetChanged() {
      // A style change is turned into a model change, so the grid redraws every cell with the new
      // styles.
      _model.fireTableChanged();
   }

   /**
    * A header click ends up here with the column's attribute. In normal modes it builds a
    * single-attribute sort; in configuration mode it selects the column.
    */
   public void sort(Attribute attribute) {
      
      // In configuration mode a header click selects the column for editing instead of sorting.
      if (_mode == TableMode.CONFIGURATION) {
         BaseTableColumn col = getColumns().get(getColumnIndex(attribute));
         selectColumn(col);
         fireTableChanged();
         return;
      }
      
      // Clicking the current first sort attribute flips ascending to descending; any other case,
      // including a second click on a descending column, sorts ascending.
      SortDirection direction = SortDirection.ASCENDING;
      // For example, with the table sorted by NAME ascending, clicking NAME sorts it descending. A
      // further click sorts it ascending again, and clicking DATE sorts by DATE ascending.
      if (ObjectUtil.equals(getFirstSortByAttribute(), attribute)) {
         if (getFirstSortByDirection() == SortDirection.ASCENDING) {
            direction = SortDirection.DESCENDING;
         }
      }

      ArrayList orderByValues = new ArrayList();
      orderByValues.add(new OrderBy(attribute, direction));
      sort(orderByValues);
   }

   public void sort(List<OrderBy> orderByValues) {
      if (!_sortable) {
         return;
      }
      
      // An empty or null request falls back to the current query's ordering; with no such ordering
      // the sort is cleared and the table refreshed.
      if (orderByValues == null || orderByValues.isEmpty()) {
         if (_currentQuery == null || _currentQuery.getOrderBy() == null) {
            _currentOrderBy = new ArrayList<OrderBy>();
            refresh();
            return;
         }
         
         orderByValues = _currentQuery.getOrderBy();
      }

      // With AUTO_CLOSE persistence, a sort the model cannot do in memory closes the persistence
      // instance before the model re-sorts.
      if (!_model.isSortableInMemory() && _persistenceMode == PersistenceMode.AUTO_CLOSE) {
         PersistenceService.closeInstance();
      }
      
      ArrayList realOrderByValues = new ArrayList();
      for (OrderBy orderBy : orderByValues) {
         // Each entry is re-created with the same attribute and direction. A column marked
         // unsortable keeps its attribute out of the model sort, even if the attribute itself is
         // sortable.
         Attribute sortByAttribute = orderBy.getAttribute();
         // A column's own sortable flag wins over the attribute's; the attribute's flag is used
         // only for attributes with no column.
         if ((getColumn(sortByAttribute) != null && getColumn(sortByAttribute).isSortable()) || 
             (getColumn(sortByAttribute) == null && sortByAttribute.isSortable())) {
            realOrderByValues.add(new OrderBy(sortByAttribute, orderBy.getDirection()));
         }
      }
      
      if (!realOrderByValues.isEmpty()) {
         // The full requested list is stored as the current order, even though only the sortable
         // entries reach the model; if none are sortable nothing changes.
         _currentOrderBy = orderByValues;
         _model.sort(realOrderByValues);
   
         updateSelectionModel();
         fireTableChanged();
      } 
   }   

   public BaseTableColumn getSelectedColumn() {
      return _selectedColumn;
   }

   public Attribute addColumn(Message label) {
      // The label's untranslated text becomes the attribute name, so two labels with the same text
      // map to the same custom attribute name.
      String attributeName = label.getUnTranslatedText();
      return addColumn(attributeName, label);
   }      

   public Attribute addColumn(String attributeName) {
      CustomAttribute attribute = new CustomAttribute(getBusinessObjectDefinition(), attributeName);
      addColumn(attribute);
      return attribute;
   }

   public CustomAttribute addColumn(String attributeName, Message label) {
      CustomAttribute attribute = new CustomAttribute(getBusinessObjectDefinition(), attributeName);
      attribute.setFormLabel(label);
      attribute.setColumnLabel(label);
      addColumn(attribute);
      return attribute;
   }

   public CustomAttribute addColumn(String attributeName, Message label, boolean hyperlinkColumn) {
      CustomAttribute attribute = new CustomAttribute(getBusinessObjectDefinition(), attributeName);
      attribute.setFormLabel(label);
      attribute.setColumnLabel(label);
      addColumn(attribute, hyperlinkColumn);
      return attribute;
   }

   public BaseTableColumn addColumn(Attribute attribute) {
      return addColumn(attribute, attribute.getColumnLabel());
   }

   public BaseTableColumn addColumn(Attribute attribute, Message label) {
      // Drillability decides the hyperlink flag. Reference attributes the application can drill to
      // become links and are recorded as drill attributes.
      boolean drillable = isDrillable(attribute);
      if (drillable) {
         _drillAttributes.add(attribute);
      }
      
      return addColumn(attribute, label, drillable);
   }

   public  CustomAttribute addColumn(String attributeName, boolean hyperlinkColumn) {
      CustomAttribute attribute = new CustomAttribute(getBusinessObjectDefinition(), attributeName);
      addColumn(attribute, hyperlinkColumn);
      return attribute;
   }

   public BaseTableColumn addColumn(Attribute attribute, boolean hyperlinkColumn) {
      return addColumn(attribute, attribute.getColumnLabel(), hyperlinkColumn);
   }

   public BaseTableColumn addColumn(Attribute attribute, Message columnLabel,
         boolean hyperlinkColumn) {
      Class columnClass = attribute.getType().getJavaClass();
      // The new column's index is the current visible column count. Its alignment and Java class
      // come from the attribute and its type.
      BaseTableColumn col = new BaseTableColumn(this, attribute, columnLabel,
            getColumnCount(), attribute.getPreferredAlignment(),
            hyperlinkColumn, columnClass);
      addColumn(col);
      return col;
   }

   private void addColumn(BaseTableColumn column) {
      // make sure we don't add more than one column for the same attribute
      Attribute attr = column.getAttribute();
      // Attributes are compared with equals, so a second column for an equal attribute is logged
      // and dropped rather than added.
      for (BaseTableColumn col : _columns) {
         if (col.getAttribute().equals(attr)) {
            s_log.error("Attribute \"" + attr + "\" has already been added to the table!");
            return;
         }
      }
      
      _columns.add(column);
      //  if adding a column after validate() has been called, just rebuild the table
      if (_validated) {
         _columnsInDefaultOrder.add(column);
         column.setBase(true);
         if (column.isAllowed() && column.isViewable()) {
            rebuild();
         }
      }   
   }

   public void setObjects(ObjectList<? extends Persistent> objects) {
      setObjects(objects, null);
   }

   public <E extends Persistent> void setObjects(ObjectList<E> objects, ObjectQuery<E> currentQuery) {
      // validate() runs first so _attributes is settled before the row list is built from it.
      validate();
      ObjectTableRowList rows = new ObjectTableRowList(this, _attributes, objects);
      setRows(rows, currentQuery);
   }

   public Persistent getObject(int row) {
      // Goes through getRow, so the row is stamped with the current mode before the object is
      // read.
      TableRow itr = getRow(row);
      if (itr instanceof ObjectTableRow) {
         ObjectTableRow tableRow = (ObjectTableRow) itr;
         return tableRow.getObject();
      } else {
         // Only ObjectTableRow rows carry a Persistent; any other row type is an error.
         throw new RMRuntimeException();
      }
   }   

   public void addObject(Persistent object) {
      // Rows for new objects come from createRow, so a subclass override of createRow also applies
      // here.
      addRow(createRow(object));
   }

   /**
    * Rows that are not ObjectTableRows are left unchanged. A failed refetch is rethrown unchecked.
    */
   public void refreshRow(int row) {
      TableRow itr = getRow(row);
      if (itr instanceof ObjectTableRow) {
         Persistent object = getObject(row);
         //  refetch the object from the DB unless the table is in a form mode
         TableMode mode = getMode();
         // Form modes keep the in-memory object, which may hold unsaved edits; other modes reload
         // it from the database before rebuilding the row.
         switch (mode) {
            case FORM_VIEW:
            case FORM_INSERT_DELETE:
            case FORM_ADD_REMOVE:
            case FORM_EDIT:
               break;
            default:
               try {
                  object = object.refetch();
               } catch (PersistenceException exception) {
                  throw new RMRuntimeException(exception);
               }
         }
         // The row is rebuilt from the object rather than updated in place, so every cell reflects
         // the object's current values.
         updateRow(createRow(object), row);
      }
   }

   /**
    * Subclass hook used by addObject and refreshRow. Rows for whole result lists are built by
    * ObjectTableRowList in setObjects instead.
    */
   protected ObjectTableRow<Persistent> createRow(Persistent object) {
      return new ObjectTableRow(this, _attributes, object);      
   }

   public boolean contains(Persistent object) {
      // Walks every row on all pages and compares by identity, not equals, unlike the current-page
      // lookups.
      int numRows = getTotalRowCount();
      for (int i = 0; i < numRows; i++) {
         if (getObject(i) == object) {
            return true;
         }
      }
      return false;
   }   

   /** Checks to see if the specified Persistent object is being shown on the current page. */
   public boolean containsOnCurrentPage(Persistent object) {
      int numRows = getRowCount();
      for (int i = 0; i < numRows; i++) {
         TableRow tr = getRow(i);
         if (tr instanceof ObjectTableRow) {
            //  An unsaved object is never reported as shown on the current page.
            if (object != null && !object.isSaved()) {
               return false;
            }
            // Objects are compared with ObjectUtil.equals, unlike contains, which uses identity.
            if (ObjectUtil.equals(((ObjectTableRow) tr).getObject(), object)) {
               return true;
            }            
         }
      }         
      return false;
   }

   /** Retrieves the index of the specified Persistent on the current page.  Returns -1 if not found. */
   public int indexOfOnCurrentPage(Persistent object) {
      int numRows = getRowCount();
      for (int i = 0; i < numRows; i++) {
         TableRow tr = getRow(i);
         if (tr instanceof ObjectTableRow) {
            if (ObjectUtil.equals(((ObjectTableRow) tr).getObject(), object)) {
               return i;
            }            
         }
      }         
      return -1;
   }

   /**
    * is called when the user initiates the quick search
    */
   public void doQuickSearch() {
      // The query starts from the definition's unfiltered select. Search controls are read in
      // column order, and columns with no attribute or no search control are skipped.
      ObjectQuery query = getBusinessObjectDefinition().select();
      Expression where = null;
      StringBuffer queryName = new StringBuffer();
      boolean isParentheses = false;
      for (BaseTableColumn col : getColumns()) {
         Attribute attribute = col.getAttribute();
         if (attribute != null) {
            // Unmapped attributes search through their search-by attribute when one is defined.
            if (!attribute.isMapped() && attribute.getSearchByAttribute() != null) {
               attribute = attribute.getSearchByAttribute();
            }
         }
         // The control is taken from the shown column, while the attribute may have been swapped
         // for its search-by attribute above.
         FormControl ctrl = col.getSearchControl();
         
         if (attribute == null || ctrl == null) {
            continue;
         }
         
         // validate the search value
         try {
            // On a validation failure, the first text component's raw text is shown in the
            // message; only when the control has no text component is the generic error dialog
            // shown. Either way the search stops.
            if (getBusinessObjectDefinition().shouldValidateSearchAttribute(attribute)) {
               ctrl.validateValue();
            }
         } catch (ValidationException e) {
            for (Component control : ctrl.getControl().getComponents()) {
               if (control instanceof TextComponent) {
                  new MessageDialog(
                        Message.ERROR,
                        Message.IS_NOT_A_VALID_SEARCH_EXPRESSION.args(
                              ((TextComponent) control).getText()),
                        Buttons.OK).setVisible(true);

                  return;
               }
            }
            new ErrorDialog(e).setVisible(true);
            return;
         }
         ctrl.clearErrorMessage();
         Object value = ctrl.getValue();
         
         boolean isEmpty = true;
         if (value != null) {
            // A value is treated as empty when its string form is blank, so whitespace-only input
            // adds no condition.
            isEmpty = (value.toString().trim().length() == 0);
         }
         if (!isEmpty) {
            if (ctrl instanceof CurrencyControl) {
               // Currency values are searched by their bare amount, without the currency.
               value = ((CurrencyAmount) value).getAmount();
            }
            // Select controls, dates and other types match by equality. Only string attributes
            // switch to case-insensitive containment below.
            Operator operator = Operator.EQUAL_TO;
            // Each condition after the first closes the previous group and opens a new one, giving
            // "a) AND (b"; the outer parentheses are added after the loop, so a single condition
            // gets none.
            if (queryName.length() > 0) {
               queryName.append(") ");
               queryName.append(MessageAdministration.AND.getTranslatedText());
               queryName.append(" (");
               isParentheses = true;
            }
            
            if (ctrl instanceof SelectControl) {
               queryName.append(attribute.getColumnLabel().getTranslatedText());
               queryName.append(" : ");
               queryName.append(((SelectControl) ctrl).getDisplayValue(value));
            } else if (attribute.getType() == SimpleType.STRING) {
               // String attributes match by case-insensitive containment, shown in the query name
               // as *value*.
               operator = Operator.CONTAINS_IGNORE_CASE;
               queryName.append(attribute.getColumnLabel().getTranslatedText());
               queryName.append(" : *");
               queryName.append(value);
               queryName.append("*");           
            } else if (value instanceof Date) {
               queryName.append(attribute.getColumnLabel().getTranslatedText());
               queryName.append(" : ");
               queryName.append(Format.DATE.getFormattedValue(value));
            } else {
               queryName.append(attribute.getColumnLabel().getTranslatedText());
               queryName.append(" : ");
               queryName.append(value);
            }
            Expression expr = null;
            try {
               // Date attributes ignore the operator chosen here and always get a one-day range
               // from getSearchExpression.
               expr = getSearchExpression(attribute, operator, value);
            } catch (RMException e) {
               new ErrorDialog(e).setVisible(true);
               return;
            }
            // A null expression from getSearchExpression for the first condition leaves where
            // null, so a later expression becomes the start of the clause.
            if (where == null) {
               where = expr;
            } else {
               if (expr != null) {
                  where = where.and(expr);
               }
            }
         }      
      }
      
      // For example, NAME containing ab and STATUS equal to Open give "(Name : *ab*) AND (Status :
      // Open)", with AND in the user's language. One condition gives "Name : *ab*" without
      // parentheses.
      if (isParentheses) {
         queryName.insert(0, "(");
         queryName.append(")");
      }
      
      // When filtering by selection state, an empty key list is given one key parsed from "-1" so
      // that isContainedIn/isNotContainedIn always get a non-empty list; SHOW_SELECTED with no
      // selections then matches only a row keyed "-1", and SHOW_UNSELECTED matches every row
      // except that one.
      if (_rowDisplayMode != RowDisplayMode.SHOW_ALL) {
         Expression selectionsExpression = null;
         List selectedKeys = new ArrayList(getSelectedKeys());
         if (selectedKeys.isEmpty()) {
            selectedKeys.add((Serializable) getBusinessObjectDefinition().getKeyAttribute().getType().toValue("-1"));
         }
         switch (_rowDisplayMode) {
            case SHOW_SELECTED:
               selectionsExpression = getBusinessObjectDefinition().getKeyAttribute().isContainedIn(selectedKeys);
               break;
            case SHOW_UNSELECTED:
               selectionsExpression = getBusinessObjectDefinition().getKeyAttribute().isNotContainedIn(selectedKeys);
               break;
            default:
               break;
         }
         if (selectionsExpression != null) {
            if (where == null) {
               where = selectionsExpression;
            } else {
               where = where.and(selectionsExpression);
            }
         }
      }
            
      if (where != null) {
         query.setWhere(where);
      }
      // The current table sort is carried into the new query, so a quick search keeps the column
      // ordering the user chose.
      if (getCurrentOrderBy() != null) {
         query.setOrderBy(getCurrentOrderBy());
      }
      
      // A blank query name means no search condition was entered, so the name is derived from the
      // table title or the business object plural.
      if (queryName.toString() == null || queryName.toString().trim().equals("")) {
         Message tableTitle = getTitle();
         if (tableTitle == null) {
            query.setName(Message.ALL_OBJECTS.args(getBusinessObjectPlural()));
         } else if (tableTitle.startsWith(Message.ALL_TEXT)) {
            query.setName(tableTitle);
         } else if (tableTitle.startsWith(Message.SEARCH)) {
            query.setName(Message.ALL_OBJECTS.args(getBusinessObjectPlural()));
         } else {
            query.setName(Message.ALL_OBJECTS.args(tableTitle));  
         }
      } else {
         // The built text becomes the query's name and is shown as the selected query.
         query.setName(new Message(queryName.toString()));
      }
      
      try {
         // search merges row-level security and eager loading. Validation failures during
         // execution open an error dialog instead of propagating.
         search(query);
      } catch (AttributeValidationException e) {
         new ErrorDialog(e).setVisible(true);
      }
      
   }

   public <E extends Persistent> void search(ObjectQuery<E> query) {
      // Searches with the second argument false.
      search(query, false); 
   }

    protected <E extends Persistent> void search(ObjectQuery<E> query, boolean forceRefresh) {
        // Works on a copy that excludes the pending deletes, so objects removed inside a form do
        // not come back when the form's table is searched again.
        ObjectQuery temp = createQuery(query, _pendingDeletes);
        if (_currentOrderBy != null && !_currentOrderBy.isEmpty()) {
            temp.setOrderBy(_currentOrderBy);
        }

        // The page size is set on the copy so the query fetches pages of the size the table shows.
        temp.setPageSize(getPageSize());
        
        //store the where expression of advanced search as there will be a row level security check.
        Expression advancedSearchWhereExpression = temp.getWhere(); 
        
        
        if(!isIgnoreRLSWhileSearch()) {
	        // Row-level security is merged only when the query being run is not the security query
	        // itself; otherwise its own filter would be ANDed onto itself. The security query's
	        // logical-delete and distinct flags override whatever the searched query had.
	        if (_rowLevelSecurity != null && query != _rowLevelSecurity && _rowLevelSecurity.getWhere() != null) {
	            Expression where = temp.getWhere();
	            
	            if (where != null) {
	                temp.setWhere(where.and(_rowLevelSecurity.getWhere()));
	            }
	            else {
	                temp.setWhere(_rowLevelSecurity.getWhere());
	            }
	            temp.setShowLogicalDeletes(_rowLevelSecurity.getShowLogicalDeletes());
	            temp.setDistinct(_rowLevelSecurity.isDistinct());
	        }
        }
        //if any one seleciton depending on ignore row level security then according to that change will be there.
        if(isIgnoreRLSWhileSearch()) {
        	// When security is ignored, exclusions replace the security filter. For example, with
        	// assigned objects A and available objects B, the where becomes key NOT IN A AND key
        	// NOT IN B, and then the user's condition is ANDed on.
        	Expression where = temp.getWhere();
        	if(getExplicitlyAssignedObjects()!=null && !getExplicitlyAssignedObjects().isEmpty()) {
				 where = QueryUtil.createNotInClause(_bod.getKeyAttribute(), getExplicitlyAssignedObjects());
			}
            if(getExplicitlyAvailableObjects()!=null && !getExplicitlyAvailableObjects().isEmpty()) {
				 Expression availableExclusion = QueryUtil.createNotInClause(_bod.getKeyAttribute(), getExplicitlyAvailableObjects());
				 where = (getExplicitlyAssignedObjects()!=null && !getExplicitlyAssignedObjects().isEmpty()) ? where.and(availableExclusion) : availableExclusion;
			}
            //add existing where expression
            if(advancedSearchWhereExpression!=null) {
            	where = where.and(advancedSearchWhereExpression);
            }
            // set the new where expression
            temp.setWhere(where);
           
        }
        
        // Only the query that setObjects records is narrowed by the original expression; temp was
        // already built, so this does not change what is executed.
        if (query != _rowLevelSecurity && _originalExpression != null) {
            //keep original query if there is one.
            query = query.where(_originalExpression);
        }
        //if any one seleciton depending on available minus allowed objects then according to that change will be there.
        if(shouldSearchFromAvailableMinusAllowedObjects() && advancedSearchWhereExpression!=null) {
        		// When this restriction applies, the where becomes the user's condition AND key IN
        		// available AND key NOT IN allowed. It replaces any where built above.
        		temp.setWhere(advancedSearchWhereExpression.and(QueryUtil.createInClause(_bod.getKeyAttribute(), getAvailableObjects())).and(QueryUtil.createNotInClause(_bod.getKeyAttribute(), getAllowedObjects())));      
        }
        
      //if any one seleciton depending on only allowed objects then according to that change will be there.
        if(shouldSearchFromOnlyAllowedObjects() && advancedSearchWhereExpression!=null) {
		    // When this restriction applies, the where becomes the user's condition AND key IN
		    // allowed, replacing any where built above.
		    temp.setWhere(advancedSearchWhereExpression.and(QueryUtil.createInClause(_bod.getKeyAttribute(), getAllowedObjects())));
	}
        
        // The security query's ordering is a fallback used only when neither the table's current
        // sort nor the query supplied one; it is copied to the caller's query so later re-runs
        // keep it.
        if ((temp.getOrderBy() == null || temp.getOrderBy().size() == 0)
            && (_rowLevelSecurity != null && _rowLevelSecurity.getOrderBy() != null)) {
                temp.setOrderBy(_rowLevelSecurity.getOrderBy());
                query.setOrderBy(_rowLevelSecurity.getOrderBy());
            }
        
        // Only base columns are loaded eagerly here; columns added after an advanced search are
        // excluded.
        for (Attribute attribute : getEagerAttributes(true)) {
            // Eager loading is set on the executed copy only. The caller's query keeps its own
            // eager settings.
            temp.setEager(attribute);
        }

        boolean refreshObjects = forceRefresh;
        // With no form dialogs open and AUTO_CLOSE persistence, the session is closed before
        // executing so results come back fresh; an explicit refresh would then be redundant, so it
        // is dropped.
        if (Application.getInstance().getOpenFormDialogs().isEmpty() &&
            _persistenceMode == PersistenceMode.AUTO_CLOSE) {
            PersistenceService.closeInstance();
            refreshObjects = false;
        }

        ObjectList objects = temp.execute();
        
        // Done only when forceRefresh was passed and the persistence instance was not closed
        // above, for example by refresh while a form dialog is open.
        if (refreshObjects) {
            objects.refresh();
        }

        //add a column for each attribute used by the advanced search that the table does not show yet
        if (advancedSearchWhereExpression != null && _advancedSearchColumn!=null && _advancedSearchColumn.isVisible()) {
        	
        		// Each referenced definition attribute not yet shown gets a column marked
        		// non-base. The attribute is also appended to _attributes, so it is shown without
        		// a full revalidation. rebuildRemoveColumns and toggleAdvancedSearch later remove
        		// these columns.
        		ArrayList attributesList = (ArrayList) advancedSearchWhereExpression.getReferencedAttributes();
            Iterator it = attributesList.iterator();
            while (it.hasNext()) {
                Attribute attribute = (Attribute)it.next();
                if (attribute instanceof AttributeDefinition && (!_attributes.contains(attribute))) {
                	BaseTableColumn newColumn = new BaseTableColumn(this, attribute, attribute.getColumnLabel(), -1, attribute.getPreferredAlignment(), false,attribute.getType().getJavaClass());
                	newColumn.setBase(false);
                	_addedAttributesInTableAfterAdvancedSearch.add(attribute);
					_attributes.add(attribute);
					addColumn(newColumn);
                }
            }
        }
        // The order actually executed, which may come from the row-level security fallback, is
        // recorded on the caller's query before it is stored with the results.
        query.setOrderBy(temp.getOrderBy());
        //keep the executed order by on the query
        setObjects(objects, query);
        //refresh options menu button
        reloadOptionsMenu();
    }

    /**
     * Registered attributes are loaded eagerly by every search and by the recently viewed query.
     */
    protected void setEager(Attribute attribute) {
        _eagerAttributes.add(attribute);
    }

    public Collection<Attribute> getEagerAttributes() {
        // Includes all qualifying columns, including those added by advanced search.
        return getEagerAttributes(false);
    }

    /**
     * Starts from attributes registered with setEager and adds, for each viewable and allowed
     * column, either the business-object reference itself or the currency attribute of a currency
     * column. When includeBaseColumnsOnly is true, columns with isBase false are skipped.
     * Duplicates are not removed.
     */
    public Collection<Attribute> getEagerAttributes(boolean includeBaseColumnsOnly) {
        // For example, a visible column for a reference to another definition adds that reference
        // attribute. A visible amount column adds its currency attribute when that is a definition
        // attribute.
        List eagerAttributes = new ArrayList(_eagerAttributes);
        for (BaseTableColumn column : _columns) {
            if (!includeBaseColumnsOnly || column.isBase()) {
                if (!column.isAllowed() || !column.isViewable()) {
                    continue;
                }
                Attribute attribute = column.getAttribute();
                if ( attribute instanceof AttributeDefinition &&
                    ((AttributeDefinition)attribute).getType() instanceof BusinessObjectDefinition) {
                    eagerAttributes.add((AttributeDefinition)attribute);
                } else if (attribute.isCurrency() && attribute.getCurrencyAttribute() != null && attribute.getCurrencyAttribute() instanceof AttributeDefinition) {
                        eagerAttributes.add(attribute.getCurrencyAttribute());
                }
            }
        }

        return eagerAttributes;
    }

    public void setPageSize(int pageSize) {
        // Only the model's page size changes; search reads it back through getPageSize for the
        // next query.
        _model.setPageSize(pageSize);
    }

    public ObjectQuery<? extends Persistent> getCurrentQuery() {
        return _currentQuery;
    }

    /**
     * The row-level security field is kept, so searches are still filtered even though its query
     * no longer appears in the list.
     */
    public void removeAllQueries() {
        _queries.clear();
        _currentQuery = null;
        _defaultQuery = null;
        _actionBar.removeAllQueries();
    }

    public void setRowLevelSecurity(ObjectQuery<? extends Persistent> rowLevelSecurity) {
        setRowLevelSecurity(rowLevelSecurity, true);
    }

    /**
     * With updateQueries, the old security query is removed from the query list and the action bar
     * by name, and the new one is registered as a selectable query. Without it, only the filter
     * reference changes.
     */
    public void setRowLevelSecurity(ObjectQuery<? extends Persistent> rowLevelSecurity, boolean updateQueries) {
        if (updateQueries && _rowLevelSecurity != null) {
            // The old security query is removed from the list by identity and from the action bar
            // by name.
            _queries.remove(_rowLevelSecurity);
            _actionBar.removeQuery(_rowLevelSecurity.getName());
        }
        _rowLevelSecurity = rowLevelSecurity;
        if (updateQueries && rowLevelSecurity != null) {
            addQuery(rowLevelSecurity);
        }
    }

    public ObjectQuery<? extends Persistent> getRowLevelSecurity() {
        return _rowLevelSecurity;
    }

    /**
     * Queries are de-duplicated by name: a second query with an existing name is silently ignored,
     * even if its criteria differ. Only the first query flagged as default becomes the default;
     * later default-flagged queries are kept but not promoted.
     */
    public void addQuery(ObjectQuery<? extends Persistent> query) {
        // Names are compared with equals on the Message objects.
        for (ObjectQuery aQuery :_queries) {
            if (aQuery.getName().equals(query.getName())) {
                // already added this query
                return;
            }
        }

        _queries.add(query);
        
        if (_defaultQuery == null && query.isDefault()) {
            // Unreachable, because the enclosing condition requires _defaultQuery to be null.
            if (_defaultQuery != null && _defaultQuery != _rowLevelSecurity) {
                throw new RMRuntimeException();
            }
            _defaultQuery = query;
        }

        // The action bar only gets the name; executeQuery later finds the query by that name.
        _actionBar.addQuery(query.getName());
    }

    /**
     * Removes only the first match from the list. The action bar entry and any current or default
     * reference to the query are left unchanged.
     */
    public void removeQuery(Message queryName) {
        for (ObjectQuery query : getQueries()) {
            if (query.getName().equals(queryName)) {
                _queries.remove(query);
                return;
            }
        }
    }

    public void executeQuery(Message queryName) {
        for (ObjectQuery query : getQueries()) {
            // Names are matched on untranslated text with whitespace trimmed, unlike removeQuery,
            // which compares Message objects directly.
            if (query.getName().getUnTranslatedText().trim().equals(queryName.getUnTranslatedText().trim())) {
                search(query);
                return;
            }
        }
        // Reaching here means no registered query has that name.
        throw new RMRuntimeException("Named query '" + queryName + "' not found!");
    }

    public void executeDefaultQuery() {
        // Goes through the full default-query resolution, so the special search restrictions take
        // effect here too.
        ObjectQuery query = getDefaultQuery();
        if (query == null) {
            reset();
        }
        else {
            search(query);
        }
    }

    /**
     * Every DataAction is indexed by its concrete class, so a later action of the same class
     * replaces the earlier one in the lookup. Only the first delete and insert actions are
     * remembered. A disallowed data action is recorded but neither bound to the table nor shown on
     * the action bar.
     */
    public void addDataAction(Action action) {
        if (action instanceof DataAction) {
            DataAction dataAction = (DataAction) action;
            _dataActionsByClass.put(dataAction.getClass(), dataAction);
            if (action instanceof DeleteAction && _delete == null) {
                _delete = (DeleteAction) action;
            } else if (action instanceof InsertAction && _insert == null) {
                _insert = (InsertAction) action;
            }

            if (!dataAction.isAllowed()) {
                return;
            }
            dataAction.setTable(this);
        }
        _actionBar.addDataAction(action);
    }

    /**
     * A freshly created insert action becomes _insert even when the action bar already holds an
     * equal one and this instance is therefore not added or bound.
     */
    public InsertAction addInsertAction() {
        // A freshly created action is compared with the ones already on the bar; hasDataAction
        // decides what counts as the same action.
        InsertAction insert = (InsertAction) getBusinessObjectDefinition().createInsertAction();
        if (!_actionBar.hasDataAction(insert)) {
            insert.setAllowed();
            addDataAction(insert);
        }
        _insert = insert;
        return insert;
    }

    public DeleteAction addDeleteAction() {
        // Same pattern as addInsertAction: a new delete action is added only when the bar has no
        // matching one, and it becomes _delete either way.
        DeleteAction delete = (DeleteAction) getBusinessObjectDefinition().createDeleteAction();
        if (!_actionBar.hasDataAction(delete)) {
            delete.setAllowed();
            addDataAction(delete);
        }
        _delete = delete;
        return delete;
    }

    /**
     * Non-action components, such as the currency selector and revert button, go straight to the
     * bar without registration or permission checks.
     */
    public void addDataAction(Component c) {
        _actionBar.addDataAction(c);
    }

    public DataAction getDataAction(Class<? extends DataAction> actionClass) {
        // An exact class match is tried first, then any registered subtype. Because HashMap
        // iteration order is unspecified, the result is not fixed when several subtypes are
        // registered.
        DataAction dataAction = _dataActionsByClass.get(actionClass);
        if (dataAction == null) {
            // a registry may have put a specialised action in place of this one (DataActionManager)
            for (DataAction registered : _dataActionsByClass.values()) {
                if (actionClass.isInstance(registered)) {
                    return registered;
                }
            }
            throw new RMRuntimeException("Unrecognized DataAction class: " + actionClass);
        }
        return dataAction;
    }

    public ArrayList<DataAction> getDataActions()
    {
        // Returns a new list, so callers can change it without affecting the registry.
        return new ArrayList(_dataActionsByClass.values());
    }

    public void setActionBarVisible(boolean visible) {
        if (visible) {
            // A re-added action bar always goes to index 0, ahead of the title component.
            int index = indexOf(_actionBar);
            if (index == -1) {
                add(_actionBar, 0);
            }
        }
        else {
            remove(_actionBar);
        }
    }

    /**
     * Empty here. The constructor and setMode(EXPLORER) call it, so a subclass override takes
     * effect in both places.
     */
    public void setQuickSearchVisible(boolean visible) {
    }

    public void setSearchVisible(boolean visible) {
        _actionBar.setSearchVisible(visible);
    }

    /**
     * The paging bar goes directly below the action bar when the action bar is shown, and at the
     * top otherwise.
     */
    public void setPagingBarVisible(boolean visible) {
        if (visible) {
            int index = indexOf(_pagingBar);
            if (index == -1) {
                if (indexOf(_actionBar) == -1) {
                    add(_pagingBar, 0);
                }
                else {
                    add(_pagingBar, 1);
                }
            }
        }
        else {
            remove(_pagingBar);
        }
    }

    public void removeAllDataActions() {
        // Each registered data action is detached as a listener, and the bar is emptied. The class
        // lookup keeps them, so getDataAction still finds them.
        for (DataAction action : getDataActions()) {
            removeListener(action);
        }
        _actionBar.removeAllDataActions();
    }

    protected void removeAction(Action action) {
        _actionBar.removeDataAction(action);
    }

    /*
     *  removeNonStandardDataActions()
     *  This method removes all Data Actions that are not standard.
     */
    public void removeNonStandardDataActions() {
        // Only the bar entries go. The lookup keeps these actions, so they can still be retrieved.
        for (DataAction dataAction : _dataActionsByClass.values()) {
            if (!dataAction.isStandard())
            {
                _actionBar.removeDataAction(dataAction);
            }
        }
    }

    public void setQueriesVisible(boolean queriesVisible) {
        // The flag is kept so that setMode can show queries again in the form modes only when they
        // were not turned off here.
        _queriesVisible = queriesVisible;
        _actionBar.setQueriesVisible(queriesVisible);
    }

    public Collection<ObjectQuery<? extends Persistent>> getQueries() {
        // Read-only view of the live list; it reflects later addQuery and removeQuery calls.
        return Collections.unmodifiableCollection(_queries);
    }

    public void sortQueries() {
        sortQueries(false);
    }

    /**
     * Sorting happens only when a subclass passes true, and then ObjectQuery's natural ordering is
     * used.
     */
    protected void sortQueries(boolean shouldSort) {
        if (shouldSort) {
            Collections.sort(_queries);
        }
    }

    /**
     * Resolution order: the three special selection modes each build a fresh "all objects" query;
     * otherwise the explicit default is used, then the first registered query, then the row-level
     * security query, and finally an unfiltered query. Every built query sorts by the first
     * attribute, so the table must have at least one attribute or get(0) throws.
     */
    public ObjectQuery<? extends Persistent> getDefaultQuery() {
    		//if any one seleciton depending on ignore row level security then according to that change will be there.
    		if(isIgnoreRLSWhileSearch()) {
            	ObjectQuery query = new ObjectQuery(_bod).orderBy(_attributes.get(0));
            	if(getExplicitlyAssignedObjects()!=null && !getExplicitlyAssignedObjects().isEmpty()) {
    				 query =  query.where(QueryUtil.createNotInClause(_bod.getKeyAttribute(), getExplicitlyAssignedObjects()));
    			}
            	query.setName(Message.ALL_OBJECTS.args(getBusinessObjectPlural()));
            	return query;  
            }
    		//if any one seleciton depending on available minus allowed objects then according to that change will be there.
            else if (shouldSearchFromAvailableMinusAllowedObjects()){
            	ObjectQuery query = new ObjectQuery(_bod).orderBy(_attributes.get(0));
				query = query.where(QueryUtil.createInClause(_bod.getKeyAttribute(), getAvailableObjects()));
				// The NOT IN clause is skipped when there is no allowed list, but the IN clause
				// above has no such guard for available objects.
				if(getAllowedObjects()!=null) {
					query = query.where(QueryUtil.createNotInClause(_bod.getKeyAttribute(), getAllowedObjects()));
				}
            query.setName(Message.ALL_OBJECTS.args(getBusinessObjectPlural()));
            return query;
            }
    		
    		//if any one seleciton depending on only allowed objects then according to that change will be there.
            else if (shouldSearchFromOnlyAllowedObjects()){
            	ObjectQuery query = new ObjectQuery(_bod).orderBy(_attributes.get(0));
                    	query = query.where(QueryUtil.createInClause(_bod.getKeyAttribute(), getAllowedObjects()));
            query.setName(Message.ALL_OBJECTS.args(getBusinessObjectPlural()));
            return query;
            }
    		
    		else if (_defaultQuery == null) {
                if (!_queries.isEmpty()) {
                    return _queries.get(0);
                }
                else if (_rowLevelSecurity != null) {
                    return _rowLevelSecurity;
                }
                ObjectQuery query = new ObjectQuery(_bod).orderBy(_attributes.get(0));
                query.setName(Message.ALL_OBJECTS.args(getBusinessObjectPlural()));
                return query;
            }
            else {
                return _defaultQuery;
            }
    }

    public void setFont(int row, Attribute attribute, BaseFont font) {
        // getColumnIndex throws when the attribute is not a table column, so fonts can only be set
        // on shown attributes.
        int col = getColumnIndex(attribute);
        if (_fontsByRowCol == null) {
            _fontsByRowCol = new HashMap();
        }
        // Fonts are keyed by "row,col". Row -1 acts as a whole-column style: getFont falls back to
        // "-1,col" when no cell-specific font is set, and then to TABLE_DATA.
        _fontsByRowCol.put(row + "," + col, font);
        fireTableStyleChanged();
    }

    public BaseFont getFont(int row, Attribute attribute) {
        // For example, setFont(-1, NAME, bold) and setFont(3, NAME, italic) give italic for row 3,
        // bold for row 5, and TABLE_DATA for any column without fonts.
        int col = getColumnIndex(attribute);

        BaseFont font = null;
        if (_fontsByRowCol != null) {
            font = _fontsByRowCol.get(row + "," + col);
            if (font == null) {
                font = _fontsByRowCol.get("-1," + col);
            }
        }
        if (font == null) {
            font = BaseFont.TABLE_DATA;
        }
        return font;
    }

    public void addListener(BaseTableListener listener) {
        // Adding the same listener twice has no effect. Removal uses equals and removes a single
        // entry.
        if (!_listeners.contains(listener)) {
            _listeners.add(listener);
        }
    }

    public void removeListener(BaseTableListener listener) {
        _listeners.remove(listener);
    }

    private void fireTableChanged() {
        // Type 3 with rows -1, -1 signals a whole-table change. Deletion events use type 1, and
        // fireActionPerformed uses type 100 for a single row.
        fireTableChanged(3, -1, -1);
    }

    private void fireRowsDeleted(int firstRow, int lastRow, ArrayList<Serializable> deletedIdentifiers, ArrayList<Persistent> deletedObjects) {
        // The row-deleted event carries the deleted keys and objects, so listeners learn which
        // records went away, not only which indices.
        BaseTableEvent e = new BaseTableEvent(this, -2, firstRow, lastRow, 1);
        e.setDeletedIdentifiers(deletedIdentifiers);
        e.setDeletedObjects(deletedObjects);
        fireTableChanged(e);
    }

    public void fireTableChanged(int type, int firstRow, int lastRow) {
        BaseTableEvent e = new BaseTableEvent(this, -2, firstRow, lastRow, type);
        fireTableChanged(e);
    }

    /**
     * While _ignoreEventCounter is non-zero, all table-change notifications and header updates are
     * suppressed. Listeners are copied first so a listener may add or remove listeners during
     * dispatch. Paging bars are refreshed directly instead of receiving the event.
     */
    private void fireTableChanged(BaseTableEvent e) {
        if (_ignoreEventCounter == 0) {
            if (!_listeners.isEmpty()) {
                ArrayList listeners = new ArrayList(_listeners);
                int numListeners = listeners.size();
                for (int i = 0; i < numListeners; i++) {
                    BaseTableListener l = (BaseTableListener) listeners.get(i);
                    if (l instanceof TablePagingBar) {
                        ((TablePagingBar) l).refresh();
                    }
                    else {
                        l.tableChanged(e);
                    }
                }
            }
            _internalTable.updateHeaderCells();
        }
    }

    /**
     * Not blocked by _ignoreEventCounter, unlike fireTableChanged, so creation is reported even
     * while rows are being replaced.
     */
    private void fireNewObjectCreated(Persistent object) {
        if (!_listeners.isEmpty()) {
            ArrayList listeners = new ArrayList(_listeners);
            int numListeners = listeners.size();
            for (int i = 0; i < numListeners; i++) {
                BaseTableListener l = (BaseTableListener) listeners.get(i);
                l.newObjectCreated(object);
            }
        }
    }

    /**
     * Package-private so classes in this package can report selection changes. Header cells are
     * updated even when there are no listeners.
     */
    void fireSelectionChanged() {
        if (!_listeners.isEmpty()) {
            ArrayList listeners = new ArrayList(_listeners);
            int numListeners = listeners.size();
            BaseTableEvent e = new BaseTableEvent(this);
            for (int i = 0; i < numListeners; i++) {
                BaseTableListener l = (BaseTableListener) listeners.get(i);
                l.selectionChanged(e);
            }
        }
        _internalTable.updateHeaderCells();
    }

    private void fireTableStyleChanged() {
        if (!_listeners.isEmpty()) {
            ArrayList listeners = new ArrayList(_listeners);
            int numListeners = listeners.size();
            BaseTableEvent e = new BaseTableEvent(this);
            for (int i = 0; i < numListeners; i++) {
                BaseTableListener l = (BaseTableListener) listeners.get(i);
                l.tableStyleChanged(e);
            }
        }
    }

    private void fireActionPerformed(int row) {
        if (!_listeners.isEmpty()) {
            ArrayList listeners = new ArrayList(_listeners);
            int numListeners = listeners.size();
            BaseTableEvent e = new BaseTableEvent(this, -2, row, row, 100);
            for (int i = 0; i < numListeners; i++) {
                BaseTableListener l = (BaseTableListener) listeners.get(i);
                l.actionPerformed(e);
            }
        }
    }

    /**
     * The index counts only model attributes and excludes the selection column; getModelColumn
     * adds one when that column shows.
     */
    public Attribute getAttribute(int col) {
        return _attributes.get(col);
    }

    public ArrayList<Attribute> getAttributes() {
        // Returns the live list, so changes by callers change the table's columns.
        return _attributes;
    }

    protected void setModified(int row) {
        _model.setModified(row);
    }

    /**
     * Switching to single-select also turns off
     * preserving selections across pages.
     */
    public void setMultiSelectMode(boolean multiSelectMode) {
        if (multiSelectMode) {
            _selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_SELECTION);
        }
        else {
            _selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setPreserveSelectionsAcrossPages(false);
        }
    }

    public boolean isMultiSelectMode() {
        // Compares the raw selection mode value with 2.
        if (_selectionModel.getSelectionMode() == 2) {
            return true;
        }
        return false;
    }

    /**
     * In FORM_EDIT mode, pending edits are applied before the new object is appended as an inline
     * row, and no form is returned. Otherwise an edit form opens, with attributes that have
     * defaults locked so the preset values cannot be changed.
     */
    public BaseForm doInsert() {
        Persistent newObject = createNewObject();
        // Defaults are applied before either branch, so inline rows and forms both start with
        // them.
        setDefaults(newObject);

        if (_mode == TableMode.FORM_EDIT) {
            // Pending edits on existing rows are written to their objects before the new row is
            // added.
            applyChanges();

            TableRow row = null;
            if (getBusinessObjectDefinition() != null) {
                row = new ObjectTableRow(this, getAttributes(), newObject);
            }
            else {
                row = new BaseTableRow(this);
            }
            addRow(row);

            return null;
        }

        BaseForm form = createForm(newObject);

        form.setMode(FormMode.EDIT);
        showForm(form, -1);
        // Each default attribute is locked after the form is shown.
        if (_defaults != null) {
            for (Attribute attribute : _defaults.keySet()) {
                form.setEditable(attribute, false);
            }
        }
        return form;
    }

    /**
     * Custom attributes are set by name through setCustomValue; all others through setValue.
     */
    protected void setDefaults(Persistent newObject) {
        if (_defaults != null) {
            for (Attribute attribute : _defaults.keySet()) {
                Object value = _defaults.get(attribute);

                if (attribute instanceof CustomAttribute) {
                    newObject.setCustomValue(attribute.getName(), value);
                }
                else {
                    newObject.setValue(attribute, value);
                }
            }
        }
    }

    /**
     * Shows the given object in an edit form. It skips the defaults and the inline FORM_EDIT
     * handling of the no-argument doInsert.
     */
    public BaseForm doInsert(Persistent newObject) {
        BaseForm form = createForm(newObject);

        form.setMode(FormMode.EDIT);
        showForm(form, -1);

        return form;
    }

    /**
     * This helper class closes the popup dialog of a form opened from a popup list.
     * After a save it puts the saved object into the table and selects it.
     */
    private static class PopupListCreationFormListener implements FormCloseHandler, Serializable {
        private final BaseTable _table;
        private final FormDialog _dialog;

        private PopupListCreationFormListener(BaseTable table, FormDialog dialog) {
            _table = table;
            _dialog = dialog;
        }

        /**
         * Closes the popup dialog after form cancellation
         *
         * @param form the form that is closed
         */
        public void closeFormAfterCancel(BaseForm form) {
            _dialog.close();
        }

        /**
         * Closes the popup dialog after form save
         *
         * @param form the form that is closed
         */
        public void closeFormAfterSave(BaseForm form) {
            _dialog.close();

            // The table is updated only when it is still registered, or during unit tests. This
            // avoids touching a table whose dialog has already gone away.
            if (Mode.isUnitTest() || _table.isRegistered()) {
                // The table is cleared to a single row holding the saved object. That row is then
                // selected and activated at index 0, as if the user had picked it from the popup
                // list.
                _table.reset();
                _table.addObject(_dialog.getForm().getObject());
                _table.selectRow(0);
                _table.fireActionPerformed(0);
            }
        }

        /**
         * Closes the popup dialog after form deletion
         *
         * @param form the form that is closed
         */
        public void closeFormAfterDelete(BaseForm form) {
            _dialog.close();
        }
    }

    /**
     * Creates a new business object
     *
     * @return the new business object
     */
    protected Persistent createNewObject() {
        // Subclasses can override this to prepare the new object before doInsert applies defaults.
        return getBusinessObjectDefinition().newInstance();
    }

    /**
     * Called when the user activates a row
     *
     * @param row the row that had an action performed on it
     * @return data input form, null if form was not opened
     * @throws RMException on error
     */
    public BaseForm doActionPerformed(final int row) throws RMException {
        // Passes a null attribute, so unless null is a drill attribute the row selection action
        // decides what happens.
        return doActionPerformed(row, null);
    }

    /**
     * Called when the user activates a row
     *
     * @param row       the row that had an action performed on it
     * @param attribute attribute of the column
     * @return data input form, null if form was not opened
     * @throws RMException on error
     */
    public BaseForm doActionPerformed(final int row, final Attribute attribute) throws RMException {
        BaseForm form = null;
        // A null attribute, passed by the single-argument overload, matches a drill attribute only
        // if null was added as one; otherwise the row selection action decides.
        if (_drillAttributes.contains(attribute)) {
            if (_mode == TableMode.POPUP_LIST) {
                new MessageDialog(Message.ERROR, Message.DRILLDOWN_IS_NOT_AVAILABLE_FROM_THIS_LIST, Buttons.OK).setVisible(true);
            } else {
                doDrill(row, attribute);
            }
        } else {
            // A per-table row selection action takes precedence over the class-wide default. If
            // both are null, the switch throws a NullPointerException.
            RowSelectionAction rowSelectionAction = _rowSelectionAction;
            if (rowSelectionAction == null) {
                rowSelectionAction = s_defaultRowSelectionAction;
            }
            // For example, JUST_SELECT only selects the row, FIRE_ACTION_PERFORMED selects it and
            // notifies listeners, and POPUP_FORM notifies listeners and then opens the form.
            switch (rowSelectionAction) {
                case DO_NOTHING:
                    break;
                case JUST_SELECT:
                    if (!isSelected(row)) {
                        selectRow(row);
                    }
                    break;
                case FIRE_ACTION_PERFORMED:
                    if (!isSelected(row)) {
                        selectRow(row);
                    }
                    fireActionPerformed(row);
                    break;
                // Any action not listed, such as the popup form actions, fires the action and then
                // opens a form for the row.
                default:
                    fireActionPerformed(row);
                    form = showForm(row);
                    break;
            }
        }
        return form;
    }

    /**
     * Drills to the business object contained by the given row's column.
     *
     * @param row       zero-based
     * @param attribute attribute to drill down
     */
    public void doDrill(int row, final Attribute attribute) {
        final Persistent target;
        if (getRow(row) instanceof ObjectTableRow) {
            // For object rows, the drill target is read straight from the business object, so the
            // attribute need not be a shown column. Other rows must have the attribute as a
            // column.
            target = (Persistent) getObject(row).getValue(attribute);
        } else {
            Object object = getValueAt(row, attribute);
            if (object instanceof Persistent) {
                target = (Persistent) object;
            } else {
                // A null target reaches the drill call below and raises a NullPointerException;
                // only NoSuchObjectException is caught and shown.
                target = null;
            }
        }

        try {
            // The target's definition and identifier are passed to the application, which decides
            // where to drill.
            Application.getInstance().drillTo(target.getDefinition(), target.getIdentifier(), false);
        } catch (NoSuchObjectException e) {
            new ErrorDialog(e).setVisible(true);
        }
    }

    /**
     * Provides a form for the given business object. An already open form for the object is brought to the top.
     *
     * @param row table row where we came from
     * @return data input form, null if form was not opened
     * @throws PersistenceException on error
     */
    protected BaseForm showForm(int row) throws PersistenceException {
        BaseForm form;
        // The object may be refetched, and the table row is given the refetched instance before
        // the form is opened.
        Persistent object = getObjectForEditing(row);
        final FormDialog formDialog = Application.getInstance().getFormHandle(object);
        // An already open form for the object is raised rather than opened a second time, so one
        // object never has two editing dialogs.
        if (formDialog != null) {
            Application.getInstance().setWindowOnTop(formDialog);
            form = formDialog.getForm();
        } else {
            form = createForm(object);
            showForm(form, row);
        }
        return form;
    }

	protected Persistent getObjectForEditing(int row) throws PersistenceException {
		Persistent object = getObject(row);
		boolean doRefetch = true;
		Component parent = getParentForm();
		// Tables embedded in an editing form hand out the in-memory object without a refetch, so
		// unsaved edits made in the parent form are kept. Every other case reloads the object from
		// persistence.
		if ((parent != null) && ((_mode == TableMode.FORM_INSERT_DELETE) ||
				(getMode() == TableMode.FORM_ADD_REMOVE) ||
				(_mode == TableMode.FORM_EDIT))) {
			if (parent instanceof BaseForm) {
				doRefetch = false;
			}
		}

		if (doRefetch) {
			// A failed refetch propagates as PersistenceException to showForm and
			// doActionPerformed.
			object = object.refetch();
		}

        // Keep the table row's object in step with the object handed out for editing.
		TableRow itr = getRow(row);
		if (itr instanceof ObjectTableRow) {
			((ObjectTableRow)itr).setObject(object);
		}

		return object;
	}

    /**
     * Show the form generated by 'row'
     *
     * @param form the new form
     * @param row  original row
     */
    protected void showForm(BaseForm form, int row) {

        // In POPUP_LIST mode a form can only be created inside an enclosing dialog. The new form
        // dialog is shown, and its close handler fills and selects the list.
        if (_mode == TableMode.POPUP_LIST) {
            // Popup dialog
            form.setMode(FormMode.POPUP_LIST_CREATION);
            BaseDialog thisDialog = getThisDialog();
            if (thisDialog == null) {
                throw new RMRuntimeException("Not inside a dialog!");
            }
            FormDialog dialog = new FormDialog(form, Buttons.NONE, false);
            dialog.setVisible(true);
            // The close handler is set after the dialog is shown, because the handler needs the
            // dialog instance to close it.
            form.setCloseHandler(new PopupListCreationFormListener(this, dialog));
        } else if (_mode == TableMode.EXPLORER) {
            // EXPLORER mode always opens a normal-sized popup, whatever row selection action is
            // set.
            showFormPopup(form, row, false);
        } else {
            RowSelectionAction rowSelectionAction = _rowSelectionAction;
            if (rowSelectionAction == null) {
                rowSelectionAction = s_defaultRowSelectionAction;
            }
            switch (rowSelectionAction) {
                case DO_NOTHING:
                    break;
                case POPUP_FORM:
                    showFormPopup(form, row, false);
                    break;
                case POPUP_FORM_MAXIMIZED:
                    showFormPopup(form, row, true);
                    break;
                // Actions such as JUST_SELECT are not valid here, because a form only gets built
                // for actions that open one.
                default:
                    throw new RMRuntimeException("Can't show a form with form mode: " + rowSelectionAction);
            }
        }
    }

    /**
     * Shows the form in a dialog popup.
     *
     * @param form      the form to show
     * @param row       the row number on the table for the object being worked on
     * @param maximized whether the popup dialog will be maximized
     */
    protected void showFormPopup(BaseForm form, int row, boolean maximized) {
        // The close handler keeps the row index. Row -1 means a new object, and after a save
        // PopupFormListener adds it to the table instead of refreshing an existing row.
        FormDialog dialog = new FormDialog(form, Buttons.NONE, false);
        if (maximized) {
            dialog.setMaximized(true);
        }
        dialog.setVisible(true);
        form.setCloseHandler(new PopupFormListener(this, dialog, row));
    }

    /**
     * Convenience function to search thru parents for a BaseDialog.
     *
     * @return the dialog, null if not found
     */
    private BaseDialog getThisDialog() {
        // Walks up the component tree. A null result means the table is not inside a dialog.
        return ComponentUtil.getDialog(this);
    }

    /**
     * Confirm prior to the delete process.
     */
    public void doPromptDelete() {
        // Cross-page selections need the dialog that lists every selected object. Otherwise the
        // simpler confirmation covers the current page.
        if (_preserveSelectionsAcrossPages) {
            doPromptDeleteCrossPage();
        } else {
            doPromptDeleteSinglePage();
        }
    }

    /**
     * Confirm prior to the delete process.
     */
    public void doPromptDeleteCrossPage() {
        // Both lists are fetched up front. When their sizes match, every selection is on the
        // current page, and the simpler confirmation text is used.
        final List allSelectedObjects = getSelectedObjects(true);
        final List currentPageObjects = getSelectedObjects(false);

        // The dialog is given both lists so it can show the current page and other pages
        // separately.
        final Message dialogTitle = MessageCommon.DELETE_SELECTED_OBJECTS;
        final Message selectionsTitle = Message.SELECTED_OBJECTS.args(getBusinessObjectPlural());
        final AllPagesSelectionsDialog pDialog = new AllPagesSelectionsDialog(dialogTitle, selectionsTitle, allSelectedObjects, currentPageObjects, ButtonGroupControl.Style.CHECKBOX);

        Message instructions = null;
        if (allSelectedObjects.size() == currentPageObjects.size()) {
            instructions = MessageCommon.DELETE_SELECTED_OBJECTS_CONFIRM.append("\n").append(MessageCommon.YOU_CAN_CANCEL_ALL_OR_JUST_CLEAR_SPECIFIC_OBJECTS.args(getBusinessObjectPlural()));
        } else {
            instructions = MessageCommon.SELECTED_OBJECTS_ACROSS_PAGES.args(getBusinessObjectPlural()).append("\n").
                    append(MessageCommon.SELECTED_OBJECTS_PAGE_CHOOSE).append("\n").
                    append(MessageCommon.YOU_CAN_CANCEL_ALL_OR_JUST_CLEAR_SPECIFIC_OBJECTS);
        }

        pDialog.setInstructions(instructions);
        // All checkboxes start ticked, so confirming without changes deletes every selection;
        // unticked ones are removed from the selected keys.
        pDialog.setCheckboxesSelected(true);
        pDialog.addListener(new DialogListener() {
            public void dialogClosed(BaseDialog dialog) {
                if (!dialog.isCanceled()) {
                    AllPagesSelectionsDialog apDlg = (AllPagesSelectionsDialog) dialog;
                    // A cancelled dialog deletes nothing, and the selected keys stay as they were.
                    proceedPromptDelete(apDlg);
                }
            }
        });
        pDialog.setVisible(true);
    }

    /**
     * Drops the selections the user unchose, then deletes the remaining selected objects
     */
    private void proceedPromptDelete(AllPagesSelectionsDialog apDlg) {
        final List unChosen = apDlg.getUnchosenSelections();
        // Primary keys the user unticked are dropped from the cross-page key list before deleting.
        // If none remain, nothing is deleted.
        if (unChosen.size() > 0) {
            for (Object anUnChosen : unChosen) {
                Persistent p = (Persistent) anUnChosen;
                _selectedKeys.remove(p.getPrimaryKey());
            }

            // the keys got changed. so refresh
            refresh();
        }

        // proceed to delete, only if there is anything to delete
        if (_selectedKeys.size() > 0) {
            try {
                doDelete();
                if ((getMode() != TableMode.FORM_INSERT_DELETE) && (getMode() != TableMode.FORM_ADD_REMOVE) && (getMode() != TableMode.FORM_EDIT)) {
                    // The arguments 1, 0, -1 are passed as they stand; a full refresh follows in
                    // any case once the selection is cleared.
                    fireTableChanged(1, 0, -1);
                }
                clearSelection();
                refresh();
            } catch (ValidationException e) {
                new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
            } catch (PersistenceException e) {
                new ErrorDialog(e).setVisible(true);
            }
        }
    }

    /**
     * Confirm prior to the delete process.
     */
    public void doPromptDeleteSinglePage() {

        try {
            // Open forms are checked across all pages. A selected object with an open form stops
            // the delete before any confirmation is shown.
            isSelectionOpen();
        } catch (ValidationException e) {
            new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
            return;
        }

        // Standalone tables ask for confirmation before deleting. Tables inside an editing form
        // delete at once, because the owning form commits or discards the changes later.
        if ((getMode() != TableMode.FORM_INSERT_DELETE) && (getMode() != TableMode.FORM_ADD_REMOVE) && (getMode() != TableMode.FORM_EDIT)) {
            // getDeletePrompt supplies the question, so subclasses can word it for their objects.
            MessageDialog dialog = new MessageDialog(MessageCommon.DELETE_SELECTED_OBJECTS, getDeletePrompt(), Buttons.YES_NO);
            dialog.addListener(new DialogListener() {
                public void dialogClosed(BaseDialog d) {
                    if (!d.isCanceled()) {
                        try {
                            doDelete();
                            // The event type 1 is fired only after a confirmed delete succeeds.
                            fireTableChanged(1, 0, -1);
                        } catch (ValidationException e) {
                            new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
                        } catch (PersistenceException e) {
                            new ErrorDialog(e).setVisible(true);
                        }
                    }
                }
            });
            dialog.setVisible(true);
        } else {
            try {
                doDelete();
            } catch (ValidationException e) {
                new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
            } catch (PersistenceException e) {
                new ErrorDialog(e).setVisible(true);
            }
        }
    }

    /**
     * Overridable prompt for the delete process. Subclass can override for customization
     */
    protected Message getDeletePrompt() {
        // Default confirmation text, used only by the single-page delete prompt.
        return Message.ARE_YOU_SURE;
    }

    /**
     * Deletes selected business objects.
     *
     * @throws ValidationException on error
     * @throws PersistenceException on error
     */
    public void doDelete() throws ValidationException, PersistenceException {

        // An open-selection check that fails is reported in a dialog and the method returns
        // without deleting; it does not throw. Only validateDelete failures are thrown to the
        // caller.
        try {
            isSelectionOpen();
        } catch (ValidationException e) {
            new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK).setVisible(true);
            return;
        }

        boolean inFormEditMode = false;

        _lastIdentifiersDeleted = new ArrayList<Serializable>();
        _lastObjectsDeleted = new ArrayList<Persistent>();
        // The selection intervals are captured before any object is deleted so that the same rows
        // can be removed afterwards, even though the deletes may change the selection.
        ArrayList intervals = _selectionModel.getSelectionIntervals();

        // Validate before we delete
        List validationReasons = new ArrayList();
        // Iterate and call validate delete
        List selectedObjects = getSelectedObjects(true);

        // Every selected object is validated before any is deleted, so a failure on one object
        // leaves all of them untouched. Reasons are gathered across all objects and thrown
        // together as one ValidationException.
        for (Object selectedObject : selectedObjects) {
            Persistent object = (Persistent) selectedObject;
            // Unsaved objects have nothing stored to delete, so they skip validation here and skip
            // deletion below. They are still recorded in _lastObjectsDeleted and still drop out of
            // the table when the rows are removed.
            if (object.isSaved()) {
                // Tables embedded in a form in view, insert-delete or add-remove mode only detach
                // rows, so the object's own delete validation does not apply to them.
                switch (getMode()) {
                    case FORM_VIEW:
                    case FORM_INSERT_DELETE:
                    case FORM_ADD_REMOVE:
                        break;
                    default:
                        try {
                            object.validateDelete();
                        } catch (ValidationException e) {
                            validationReasons.addAll(e.getReasons());
                        }
                        break;
                }
            }
        }
        if (!validationReasons.isEmpty()) {
            throw new ValidationException(validationReasons);
        }

        // Every selected object is recorded as deleted, but only saved objects are refreshed and
        // deleted, and only their primary keys are recorded in _lastIdentifiersDeleted.
        for (Object selectedObject : selectedObjects) {
            Persistent object = (Persistent) selectedObject;
            _lastObjectsDeleted.add(object);
            if (object.isSaved()) {
                // The object is refreshed before it is deleted so the delete runs against current
                // state rather than the copy held by the table.
                object.refresh();
                doDelete(object);
                _lastIdentifiersDeleted.add(object.getPrimaryKey());
            }
        }

        // if we are in inline form edit mode, we need to apply changes now.
        if (_mode == TableMode.FORM_EDIT) {
            applyChanges();
            inFormEditMode = true;
        }

        // Form modes leave the commit to the owning form; all other modes commit here.
        switch (getMode()) {
            case FORM_VIEW:
            case FORM_INSERT_DELETE:
            case FORM_ADD_REMOVE:
            case FORM_EDIT:
                break;
            default:
                PersistenceService.getInstance().commit();
                break;
        }

        // Remove the deleted rows instead of refreshing the table
        removeRows(intervals);

        // Applying changes may leave the table in another mode, so inline edit mode is restored
        // afterwards.
        if (inFormEditMode) {
            setMode(TableMode.FORM_EDIT);
        }

        // The owning form of a related-table tab is notified after every successful delete,
        // whatever the table mode.
        fireRelatedDataChanged();
    }

    /**
     * Does nothing when the table is not in a related-table tab or the tab has no form.
     */
    private void fireRelatedDataChanged() {
        RelatedTableTab relatedTab = getRelatedTableTab();
        if (relatedTab != null) {
            BaseForm form = relatedTab.getForm();
            if (form != null) {
                form.fireRelatedDataChanged();
            }
        }
    }

    /**
     * Helper to delete each row of a table. Uses the business object
     * delete method unless we are a form table in which case we do nothing.
     *
     * @param object the object to delete
     * @throws ValidationException
     */
    protected void doDelete(Persistent object) throws ValidationException, PersistenceException {
        // Form-embedded tables in these modes only detach rows in the UI. FORM_EDIT is not listed,
        // so it does delete the business object.
        switch (getMode()) {
            case FORM_VIEW:
            case FORM_INSERT_DELETE:
            case FORM_ADD_REMOVE:
                break;
            default:
                object.delete();
                break;
        }
    }

    /**
     * Does this table have row(s) selected
     *
     * @return number of rows selected, zero for none
     */
    public int getSelectionCount() {
        // Counts across pages when keys are kept, so a selection on another page still counts.
        return getSelectionCount(true);
    }

    /**
     * Does this table have row(s) selected
     *
     * @param acrossAllPages whether to include selections across all pages (for prior keys, anyway)
     * @return number of rows selected, zero for none
     */
    public int getSelectionCount(boolean acrossAllPages) {
        // Saved keys count only when they are kept across pages and at least one exists.
        // Otherwise, the count comes from the selection model for the current page.
        if (_preserveSelectionsAcrossPages && acrossAllPages && !_selectedKeys.isEmpty()) {
            return _selectedKeys.size();
        }
        return _selectionModel.getSelectionCount();
    }

    /**
     * Returns the selection model information.
     *
     * @return a list of (lowerIndex, upperIndex) pairs indicating the rows that have been selected. An empty array indicates that no rows are selected.
     */
    public List<TableRowInterval> getSelectionIntervals() {
        // Indices are current-page row numbers from the selection model.
        return _selectionModel.getSelectionIntervals();
    }

    /**
     * Indicates if a column is a clickable link.
     *
     * @param attribute attribute of the column.
     * @return clickable?
     */
    public boolean isHyperlink(Attribute attribute) {
        if (_mode == TableMode.POPUP_LIST && _drillAttributes.contains(attribute)) {
            return false;
        } else {
            // Model column indices are shifted by one when the selection column is visible. This
            // lookup therefore goes through getModelColumn, not getColumnIndex.
            return ((BaseTableColumn) _columnModel.getColumn(getModelColumn(attribute))).isHyperlink();
        }
    }

    /**
     * Indicates whether a column is searchable.
     *
     * @param attribute attribute of the column
     * @return is searchable?
     */
    public boolean isSearchable(Attribute attribute) {
        // Uses the model column, so the selection column offset is applied before the column model
        // is read.
        return ((BaseTableColumn) _columnModel.getColumn(getModelColumn(attribute))).isSearchable();
    }

    /**
     * Returns a column's alignment
     *
     * @param attribute attribute of the column
     * @return alignment value.
     */
    public BaseAlignment getAlignment(Attribute attribute) {
        // Same lookup as isSearchable: the attribute index, shifted past a visible selection
        // column, indexes the column model.
        return ((BaseTableColumn) _columnModel.getColumn(getModelColumn(attribute))).getAlignment();
    }

    /**
     * Returns the attribute column's column index. The column index does NOT include the hidden selection column.
     *
     * @param attribute attribute for column
     * @return column index
     * @throws com.jalvolio.exception.RMRuntimeException if attribute name doesn't exist as a column
     */
    public int getColumnIndex(Attribute attribute) {
        // The index is into _attributes and ignores the selection column. For example, the third
        // attribute gives 2 here, but 3 in the model when the selection column shows.
        int col = _attributes.indexOf(attribute);
        if (col == -1) {
            throw new RMRuntimeException("Attribute '" + attribute + "' not found in table!");
        }
        return col;
    }

    /**
     * Find and return column with the given attribute
     *
     * @param attribute attribute to match
     * @return the BaseTableColumn found with the given attribute, null if none
     */
    public BaseTableColumn getColumn(Attribute attribute) {
        // Searches the working column list, which includes columns not allowed or not viewable. A
        // non-null result does not mean the column is shown.
        for (BaseTableColumn column : _columns) {
            if (column.getAttribute().equals(attribute)) {
                return column;
            }
        }
        return null;
    }

    /**
     * Return the column at a given index within the table's column list.
     *
     * @param index column index to retrieve
     * @return column object
     */
    public BaseTableColumn getColumn(int index) {
        // Indexes _columns, which also holds hidden columns. The same attribute can have a
        // different index here than from getColumnIndex.
        return _columns.get(index);
    }

    /**
     * Find & return column with the given column Name
     *
     * @param columnName name of the column
     * @return the BaseTableColumn found
     */
    public BaseTableColumn getColumn(String columnName) {
        List list = getColumns();
        // The name match ignores case. Unlike getColumn(Attribute), this throws instead of
        // returning null when nothing matches.
        for (BaseTableColumn column : (List<BaseTableColumn>) list) {
            if (column.getAttribute().getName().equalsIgnoreCase(columnName)) {
                return column;
            }
        }
        throw new RMRuntimeException("No column present with column name :" + columnName);
    }

    /**
     * Remove column from the table.
     *
     * @param attribute Attribute to remove from the Column list
     */
    public void removeColumn(Attribute attribute) {
        // Removes only the first column for the attribute; addColumn already prevents a second
        // one.
        for (BaseTableColumn column : _columns) {
            if (column.getAttribute().equals(attribute)) {
                removeColumn(column);
                return;
            }
        }
    }

    /**
     * Remove column from the table.
     *
     * @param colIndex column index to remove
     */
    public void removeColumn(int colIndex) {
        // _columns.get throws IndexOutOfBoundsException for a bad index, so the null check only
        // covers a null element stored in the list.
        BaseTableColumn col = getColumn(colIndex);
        if (col != null) {
            removeColumn(col);
        }
    }

    /**
     * Remove column from the table. Once the table is validated, it is also removed from the default order
     * and the table is rebuilt if the column was shown.
     *
     * @param column Column instance to remove from the columns list
     */
    private void removeColumn(BaseTableColumn column) {
        _columns.remove(column);
        // Before validation, only the working list changes. After validation, the default order is
        // kept in step, and the table is rebuilt only when the column was actually on screen.
        if (_validated) {
            _columnsInDefaultOrder.remove(column);
            column.setBase(true);
            if (column.isAllowed() && column.isViewable()) {
                rebuild();
            }
        }
    }

    /**
     * Returns the number of visible columns
     *
     * @return the number of columns in this table. This number doesn't include the column for the selection icons.
     */
    public int getColumnCount() {
        return _columnModel.getColumnCount();
    }

    /**
     * Returns the column index in the model. It takes into account any visible selection column.
     *
     * @param attribute attribute of the column
     * @return the column index in the model
     */
    private int getModelColumn(Attribute attribute) {
        // For example, with attributes A, B and C and the selection column shown, C gives model
        // column 3; without it, C gives 2.
        int col = _attributes.indexOf(attribute);
        if (col == -1) {
            throw new RMRuntimeException("Attribute '" + attribute + "' not found in table!");
        }
        if (_model.isRowSelectionColumnVisible()) {
            col++;
        }
        return col;
    }

    /**
     * Returns the value of the specified column at the specified row
     *
     * @param row       the row at which to return the value
     * @param attribute attribute of the column
     * @return the value of the specified column at the specified row
     */
    public Object getValueAt(int row, Attribute attribute) {
        // The model is indexed column first, then row.
        return _model.getValueAt(getModelColumn(attribute), row);
    }

    /**
     * Sets the value of the specified object and column.
     *
     * @param row       the row at which to return the value
     * @param attribute attribute of the column
     * @param value     the value to store
     */
    public void setValueAt(int row, Attribute attribute, Object value) {
        if (value instanceof Message) {
            // Messages are stored as untranslated text, so the cell holds the message key rather
            // than text in one locale.
            value = ((Message) value).getUnTranslatedText();
        }
        _model.setValueAt(getModelColumn(attribute), row, value);
    }

    /**
     * Returns the formatted value of the specified column at the specified row
     *
     * @param row       the row at which to return the value
     * @param attribute attribute of the column
     * @return the formatted value including currency if it is a currency column
     */
    public String getFormattedValueAt(int row, Attribute attribute) {
        // With a conversion currency set, currency columns are formatted from the business object
        // itself, and a missing amount shows as zero in that currency. This path needs an object
        // row.
        if (attribute.isCurrency() && _convertToCurrency != null) {
            Persistent obj = getObject(row);
            CurrencyAmount curAmt = obj.getCurrencyAmount(attribute);

            if (curAmt == null) {
                return new CurrencyAmount(_convertToCurrency, 0).toString();
            }
            return curAmt.toCurrency(_convertToCurrency).toString();
        }
        return _model.getFormattedValueAt(getModelColumn(attribute), row);
    }

    /**
     * Get the currency to convert the amount to
     *
     * @return the currency to convert to
     */
    public Currency getConvertToCurrency() {
        return _convertToCurrency;
    }

    /**
     * Returns the BaseForm in use by the table
     *
     * @param object the Persistent the form will work with
     * @return the BaseForm in use by the table
     */
    protected BaseForm createDefaultForm(Persistent object) {
        // A named form is looked up by the simple name of the configured class, not by the class
        // itself.
        if (_namedFormClass != null) {
            return getBusinessObjectDefinition().createNamedForm(object, _namedFormClass.getSimpleName());
        } else {
            return getBusinessObjectDefinition().createForm(object);
        }
    }

    /**
     * Method that creates the specific form for table
     *
     * @param object the Persistent the form will work with
     * @return the BaseForm instance
     */
    protected BaseForm createForm(Persistent object) {
        BaseForm form = createDefaultForm(object);
        if (_convertToCurrency != null) {
            form.convertToCurrency(_convertToCurrency);
        }
        if (_shouldOpenSubFormsInViewMode) {
            form.setShouldOpenSubFormsInViewMode(_shouldOpenSubFormsInViewMode);
        }
        Component parent = getParent();
        // The walk stops at the nearest enclosing BaseForm; the same lookup is used for dependency
        // and for inheriting the mode.
        while (parent != null && !(parent instanceof BaseForm)) {
            parent = parent.getParent();
        }
        if (((_mode == TableMode.FORM_VIEW) ||
                (_mode == TableMode.FORM_INSERT_DELETE) ||
                (_mode == TableMode.FORM_ADD_REMOVE) ||
                (_mode == TableMode.FORM_EDIT)) && parent instanceof BaseForm) {
            form.setDependent(true, (BaseForm) parent);
        }
        // A child form inherits any non-view mode from its parent form, so editing in the parent
        // carries over to forms opened from the table.
        if ((parent instanceof BaseForm) && ((BaseForm) parent).getMode() != FormMode.VIEW) {
            form.setMode(((BaseForm) parent).getMode());
        }

        // Only saved objects opened in view mode go to the recently-viewed list. A
        // RuntimeException from the module lookup is logged at debug level and does not stop the
        // form from opening.
        if ((form.getMode() == FormMode.VIEW) && object.isSaved()) {
            // only when in view mode (not in editing mode), we can add them to recently viewed
            try {
                if (Application.getInstance() instanceof ApplicationWithModules) {
                    SubModule subModule = ApplicationWithModules.getInstanceWithModules().getSubModuleFor(object.getDefinition(), true);
                    if (subModule != null) {
                        SubModuleTreeNode submoduleTreeNode = subModule.getSubModuleRoot();
                        if (submoduleTreeNode instanceof TableSubModuleRoot) {
                            TableSubModuleRoot root = (TableSubModuleRoot) submoduleTreeNode;
                            root.addToRecentlyViewed(object);
                        }
                    }
                }
            } catch (RMRuntimeException e) {
                s_log.debug(e.getMessage());
            }
        }
        return form;
    }

    public BaseForm getParentForm() {
        // Returns the nearest enclosing BaseForm, or null when the table is not inside a form.
        Component parent = getParent();
        while (parent != null) {
            if (parent instanceof BaseForm) {
                return (BaseForm) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Sets the persistence mode of the table.
     */
    public void setPersistenceMode(PersistenceMode persistenceMode) {
        // Only AUTO_CLOSE changes behaviour in the shown code. Other modes leave the persistence
        // instance open across paging, sorting and searching.
        _persistenceMode = persistenceMode;
    }

    protected PersistenceMode getPersistenceMode() {
        return _persistenceMode;
    }

    /**
     * Set the mode for this table
     * @param mode the mode
     */
    public void setMode(TableMode mode) {
        // The mode is stored first, so calls below that read getMode already see the new value.
        _mode = mode;
        switch (_mode) {
            case FORM_VIEW:
                // FORM_VIEW shows a read-only related list. Rows open forms, no selection column
                // is shown, and insert and delete are relabelled Add and Remove.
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
                // These modes allow multiple selection for removing rows. Non-standard data
                // actions are taken off the bar, so only the standard ones remain.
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
                // FORM_EDIT keeps the current row selection action and shows the selection column,
                // so rows can be chosen for removal while cells are edited inline.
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
                // A null action makes doActionPerformed use the shared default. It also turns on
                // showing the form for a single result. For example, a search in NORMAL mode that
                // returns one row opens that row's form under the POPUP_FORM default.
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
                // Popup lists open directly in search mode, so the quick search fields are already
                // showing, and page size comes from the user preference.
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
                // Any mode not listed above is rejected.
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
        // The column model also gets the action, so it can render rows to match it.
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
        // Changes behaviour for every table whose own action is null, not only new ones.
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
            // Shown attributes return the column header as text. String concatenation turns a null
            // header into "null". Other attributes return their untranslated column label.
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
        // Only reference attributes qualify, and only when the application can drill to the
        // referenced definition.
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
        // Model and column model must both change together, because model column indices shift by
        // one when this column shows.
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
        // Dates become a range from the value up to, but not including, one day later, whatever
        // operator was passed. CONTAINS and CONTAINS_IGNORE_CASE use the value's string form, and
        // any other operator tests equality.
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

    /**
     * Default preferred size is 800 by 400; subclasses change it through the protected setters.
     */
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
        // Compared with ObjectUtil.equals, so null and null count as equal and return at once.
        if (ObjectUtil.equals(_convertToCurrency, convertToCurrency)) {
            return;
        }
        // The selector is updated only when it differs, so a change made from the selector itself
        // is not applied again.
        if (!ObjectUtil.equals(_currencyControl.getValue(), convertToCurrency)) {
            _currencyControl.setValue(convertToCurrency);
        }
        Currency curr = convertToCurrency;
        // For the base currency, the parent form's exchange-rate currency is used when it has one.
        // Otherwise the requested currency is kept.
        if (convertToCurrency != null && convertToCurrency.getCurrencyCode().equals(ApplicationProperties.getBaseCurrency())
                && getParentForm() != null) {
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
        // Making a table unsearchable hides the advanced search link and search row, and
        // showSearchFields then ignores requests.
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
            // forceRefresh true reloads objects from the database unless search closed the
            // persistence instance first.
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
        // The icon path is the definition's icon path with "24" appended.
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
        // validateControls checks only rows on the current page, while applyChanges and
        // saveOrUpdate walk every page.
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
        // The loop uses getRowCount, so only rows on the current page are validated.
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
            // Going to page 0 first means the visible page changes to the first page as a side
            // effect.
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
        // Commits whatever the persistence service holds, not only this table's changes.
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
            // The recently viewed query becomes the security filter and is registered under the
            // RECENTLY_VIEWED name. A second copy of the query is then searched.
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
        // Changes only the action bar title; the table title and _title stay as they are.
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
        // Does nothing before a title component exists.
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

    protected ObjectQuery<? extends Persistent> createRecentlyViewedQuery(List<Serializable> recentKeys) {
        BusinessObjectDefinition bod = getBusinessObjectDefinition();
        List keyAttributes = bod.getKeyAttributes();
        // The query starts from the definition's row-level security query, so recently viewed
        // objects stay within what that filter allows.
        ObjectQuery q = bod.getRowLevelSecurity();
        
        // With a single key attribute, the keys are matched with a single contained-in test.
        // Composite keys instead build an OR of per-key AND terms.
        if (keyAttributes.size() == 1) {
            q = q.where(bod.getKeyAttribute().isContainedIn(recentKeys));
            // Business processes are further narrowed by TYPE, depending on which subclass this
            // table is, so that each table lists only its own kind. Any other subclass gets no
            // TYPE filter.
            if (bod == com.jalvolio.bpm.BusinessProcess.DEFINITION) {
                if (this instanceof com.jalvolio.app.admin.bpm.WorkflowTable) {
                    q = q.and(com.jalvolio.bpm.BusinessProcess.TYPE.isEqualTo("workflow").or(com.jalvolio.bpm.BusinessProcess.TYPE.isEqualTo("workdef")));
                } else if (this instanceof com.jalvolio.app.admin.bpm.BusinessProcessTable) {
                    q = q.and(com.jalvolio.bpm.BusinessProcess.TYPE.isEqualTo("process").or(com.jalvolio.bpm.BusinessProcess.TYPE.isEqualTo("procdef")));
                }
            }
        } else {
            // For example, key attributes X and Y with keys (1, a) and (2, b) give (X = 1 AND Y =
            // a) OR (X = 2 AND Y = b).
            int numAttributes = keyAttributes.size();
            Expression where = null;
            for (final Serializable key : recentKeys) {
                if (! (key instanceof CompositeKey)) {
                    // Every key must be a CompositeKey when the definition has more than one key
                    // attribute; any other key type fails here.
                    throw new RMRuntimeException("Expecting composite keys but found " + key.getClass().getName() + ", instead!");
                }
                final CompositeKey compositeKey = (CompositeKey) key;
                
                Expression subExpr = null;
                for (int i=0; i<numAttributes; i++) {
                    Attribute keyAttr = (Attribute) keyAttributes.get(i);
                    // The composite key's values are read by position, so their order must follow
                    // the order of the definition's key attributes.
                    Expression keyExpr = keyAttr.isEqualTo(compositeKey.getValue(i));
                    if (subExpr == null) {
                        subExpr = keyExpr;
                    } else {
                        subExpr = subExpr.and(keyExpr);
                    }
                }
                if (where == null) {
                    where = subExpr;
                } else {
                    where = where.or(subExpr);
                }
            }
            
            // If recentKeys is empty, where stays null here.
            q = q.where(where);
        }
        q.setName(MessageCommon.RECENTLY_VIEWED);
        // Eager attributes are added so the recently viewed rows load their references and
        // currencies like a normal search.
        for (Attribute attr : getEagerAttributes()) q.setEager(attr);
        return q;
    }

    public void setRolloverEnabled(boolean rolloverEnabled) {
    	_internalTable.setRolloverEnabled(rolloverEnabled);
    }

    public void setSelectable(boolean selectable) {
    	// Selectability is the selection column together with row rollover highlighting.
    	setRowSelectionColumnVisible(selectable);
    	setRolloverEnabled(selectable);
    }

    public void setShouldOpenSubFormsInViewMode(boolean shouldOpenSubFormsInViewMode) {
        _shouldOpenSubFormsInViewMode = shouldOpenSubFormsInViewMode;
    }

    public Component getControl(int row, Attribute attribute) {
    	// Returns the component the row built for the attribute's cell.
    	return getRow(row).getControl(attribute);
    }

    /**
     * Creates a new query based on the specified source query, minus the 
     * specified objects.
     */
    public static <E extends Persistent> ObjectQuery<E> createQuery(ObjectQuery<E> query, ArrayList objectsRemoved) {
        // The where clause is built on a copy, so the source query's where is not changed by this
        // method.
        ObjectQuery<E> q = new ObjectQuery<E>(query);
        
        // Exclude any objects which have previously been removed
        Expression exclusionExpr = 
        		ExpressionUtil.createExcludesExpression(objectsRemoved);

        // When nothing is excluded, the copy keeps the source's where clause unchanged.
        if (exclusionExpr != null) {
            Expression where = q.getWhere();
            if (where == null) {
                where = exclusionExpr;
            } else {
                where = where.and(exclusionExpr);
            }
            q.setWhere(where);
        }
        
        // The ordering is copied explicitly from the source query onto the copy.
        q.setOrderBy(query.getOrderBy());
        return q;
    }

    public void setSearchable(Attribute attribute, boolean searchable) {
        // Changes the attribute itself, not a column, so the flag follows the attribute wherever
        // it is used.
        attribute.setSearchable(searchable);
    }

    public void setRef(String ref) {
        _ref = ref;
        _properties.setRef(ref);
        for (BaseTableColumn column : _columns) {
            String colRef = column.getRef();
            // Only the last dot-separated segment of each column ref is kept and re-rooted under
            // the new ref. For example, "a.b.col" with ref "x" becomes "x.col". A ref with no dot
            // is kept whole.
            int index = colRef.lastIndexOf(".");
            String newColRef = ref + "." + colRef.substring(index + 1);
            column.setRef(newColRef);
        }        
    }

    public String getRef() {
        return _ref;
    }

    public String getComponentType() {
        // The same string as COMPONENT_TYPE, which also prefixes the COLUMN_ORDER property.
        return "table";
    }

    /**
     * Configured values are not exposed through this method; callers asking for one get an
     * UnsupportedOperationException.
     */
    public Object getValue(ConfigurableProperty property) {
        throw new UnsupportedOperationException();
    }

    public Object getUnconfiguredValue(ConfigurableProperty property) {
        // Reads the stored value without applying configuration overrides.
        return _properties.getUnconfigured(property);
    }

    public void setValue(ConfigurableProperty property, Object value) {
        // Stores the value in the table's property map, keyed under the table's ref.
        _properties.set(property, value);
    }

    public boolean isBase() {
        // Read and written only through these accessors in this class.
        return _base;
    }

    public void setBase(boolean base) {
        _base = base;
    }

    public List<BaseTableColumn> getColumns() {
        // Returns the live list, so callers share the table's column order.
        return _columns;
    }

    public void selectColumn(BaseTableColumn selectedColumn) {
        // Only the configuration cell provider reads the selected column, to highlight it.
        _selectedColumn = selectedColumn;
        
        // Force re-render if swapping columns
        _model.fireTableChanged();
    }

    public void clearSelectedColumn() {
        _selectedColumn = null;

        // Force re-render
        _model.fireTableChanged();
    }

    /**
     * Subclass hook. By default, unsaved objects qualify.
     */
    protected boolean shouldbeRemoved(Persistent object) {
    	return !object.isSaved();
    }

    private String getColumnOrder() {
        // The property is looked up under the table's current ref.
        return _properties.getString(COLUMN_ORDER);
    }

    /**
     * Validate the table and its columns -- fill in all the
     * remaining properties not assigned explicitly.
     */
    public void validate() {
        // Adds custom columns from the row-level security ref as well.
        validate(true);
    }

    public void validate(boolean shouldAddCustomColumns) {        
        // Column setup runs only once per table. Later calls skip straight to the superclass
        // validation, so columns added after the first call are never picked up here.
        if (!_validated) {
            addDatasetColumnIfViewingAllDatasets();
            
            // Each existing column's ref is re-rooted under the row-level security ref, keeping
            // only its last segment. For example, "old.table.name" becomes "<rlsRef>.name".
            if (getRowLevelSecurity() != null && getRowLevelSecurity().getRef() != null) {
                String refPrefix = getRowLevelSecurity().getRef() + ".";
                for (BaseTableColumn column : _columns) {
                    Message label = column.getColumnLabel();
                    column.setColumnLabel(label);
                    boolean allowed = column.isAllowed();
                    column.setAllowed(allowed);
                    column.setSearchable(column.isSearchable());
                    column.setSortable(column.isSortable());

                    Attribute attribute = column.getAttribute();
                    column.setAttribute(attribute);
                    String lastRefElement = column.getRef().substring(column.getRef().lastIndexOf(".") + 1);
                    column.setRef(refPrefix + lastRefElement);
                }
            }
            
            // The security manager builds column instances configured under "<ref>.column". Each
            // one passes its permission check before it is added to the working list.
            ApplicationSecurityManager securityMgr = Application.getInstance().getSecurityManager();
            String refPrefix = getRef() + ".";
            for (Object column : securityMgr.createInstances(this, refPrefix, "column")) {
                BaseTableColumn btc = (BaseTableColumn) column;
                // Columns that are not allowed are dropped here entirely, not just hidden.
                if (! btc.isAllowed()) {
                    continue;
                }
                
                // A column that is not already a hyperlink becomes one when its attribute is
                // drillable, and the attribute is recorded for drilling. A column that is already
                // a hyperlink is not added to the drill attributes.
                if (! btc.isHyperlink() && btc.getAttribute() != null) {
                    boolean drillable = isDrillable(btc.getAttribute());
                    btc.setHyperlink(drillable);
                    if (drillable) {
                        _drillAttributes.add(btc.getAttribute());
                    }
                }
                
                _columns.add(btc);
            }

            if (shouldAddCustomColumns && getRowLevelSecurity() != null) {
                String refToUse = getRowLevelSecurity().getRef();
                // Outside configuration mode, or when there is no current ref, a non-empty
                // original ref takes precedence. In configuration mode the current ref is used.
                if (getMode() != TableMode.CONFIGURATION || refToUse == null) {
                    String origRef = getRowLevelSecurity().getOrigRef();
                    if (! StringUtil.isEmptyString(origRef)) {
                        refToUse = origRef;
                    }
                }
                if (refToUse != null) {
                    refPrefix = refToUse + ".";
                    for (Object column : securityMgr.createInstances(this, refPrefix, "column")) {
                        _columns.add((BaseTableColumn) column);
                    }
                }
            }
            
            // Reordering has to happen before model indexes are assigned below, because each index
            // is taken from the running column count. The order set here is therefore the model
            // order.
            reorderColumns();
            
            for (BaseTableColumn column : _columns) {
                if (column.isAllowed() && column.isViewable()) {
                    // Each attribute is added to the model only once. A later column for an
                    // attribute already present is left out of both models, and its model index is
                    // never set.
                    if (!_attributes.contains(column.getAttribute())) {
	                    // The index is read before the attribute is appended, so the first column
	                    // gets the current count and later columns follow in sequence.
	                    column.setModelIndex(getColumnCount());
	                    _attributes.add(column.getAttribute());
	                    _model.addColumn(column.getColumnLabel(), column.getColumnClass());
	                    _columnModel.addColumn(column);
                    }
                }
            }
                                
            _validated = true;
        }

        // The superclass validate runs on every call, even after columns are set up.
        super.validate();
    }

    protected void addDatasetColumnIfViewingAllDatasets() {
        // A null account id is what triggers adding a dataset column labelled Customer, provided
        // the definition supplies a dataset attribute and is not the application account
        // definition itself.
        if (Application.getInstance().getApplicationAccountId() == null && 
                _bod != null && _bod.getSecurityManager() != null) {
            Attribute datasetAttribute = _bod.getSecurityManager().getDatasetAttribute();
            if (datasetAttribute != null && ! getColumns().contains(Message.CUSTOMER) && 
                    getBusinessObjectDefinition() != ApplicationAccount.DEFINITION) {
                addColumn(datasetAttribute, Message.CUSTOMER);
            }
        }
    }

    /**
     * Returns the current grid, which rebuildInternalTable may have replaced.
     */
    protected InternalTable getInternalTable() {
    	return _internalTable;
    }

    private void reorderColumns() {
        String columnOrder = getColumnOrder();

        // The default order is captured once, from the columns present on the first call. Later
        // calls only add or remove columns against that snapshot, so columns already known keep
        // their first-seen position.
        if (_columnsInDefaultOrder.isEmpty()) {
            for (BaseTableColumn column : _columns) {
                _columnsInDefaultOrder.add(column);
            }
        }
        // A configured order is applied in three passes: the Customer column first, then columns
        // in the listed suffix order, then every unlisted column in its existing order. For
        // example, with order "b,a" and columns x, a, b, the result is b, a, x.
        if (columnOrder != null && columnOrder.length() > 0) {
            ArrayList reorderedColumns = new ArrayList();
            //Keep the Customer columns first column always
            for (BaseTableColumn column : _columns) {
                if (column.getHeaderValue().toString().equalsIgnoreCase("Customer")) {
                    reorderedColumns.add(column);
                    // The break right after the removal is required: continuing to iterate the
                    // list just modified would throw a ConcurrentModificationException. Only the
                    // first column whose header reads "Customer", ignoring case, is moved to the
                    // front.
                    _columns.remove(column);
                    break;
                }
            }
            for (String refSuffix : StringUtil.toList(columnOrder)) {
                // The leading dot makes a suffix match only a whole last ref segment. For example,
                // "name" matches "table.name" but not "table.username".
                refSuffix = "." + refSuffix;
                for (BaseTableColumn column : _columns) {
                    if (column.getRef().endsWith(refSuffix)) {
                        reorderedColumns.add(column);
                        // The break keeps iteration from continuing over the modified list, and it
                        // means each suffix claims at most one column, the first whose ref ends
                        // with it. Suffixes that match nothing are skipped, and a column listed
                        // twice is placed only once because it has already been removed.
                        _columns.remove(column);
                        break;
                    }
                }
            }
            for (BaseTableColumn column : _columns) {
                reorderedColumns.add(column);
            }
            _columns = reorderedColumns;
            return;
        }
        // With no configured order, columns are matched by translated label text. Two columns with
        // the same label collapse to a single map entry, so only one of them is tracked for
        // additions and removals.
        HashMap currentColumnsByHeader = new HashMap();
        for (BaseTableColumn column : _columnsInDefaultOrder) {
            currentColumnsByHeader.put(column.getColumnLabel().getTranslatedText(), column);
        }
        HashMap newColumnsByHeader = new HashMap();
        for (BaseTableColumn column : _columns) {
            newColumnsByHeader.put(column.getColumnLabel().getTranslatedText(), column);
        }
        for (BaseTableColumn column : _columns) {
            if (!currentColumnsByHeader.containsKey(column.getColumnLabel().getTranslatedText())) {
                _columnsInDefaultOrder.add(column);
            }
        }
        for (BaseTableColumn column : (Collection<BaseTableColumn>) currentColumnsByHeader.values()) {
            if (!newColumnsByHeader.containsKey(column.getColumnLabel().getTranslatedText())) {
                _columnsInDefaultOrder.remove(column);
            }
        }
        // The Customer column, if any, is placed first and every other column follows in default
        // order. Any further column also labelled "Customer" is never re-added here.
        _columns = new ArrayList();

        for ( BaseTableColumn column : _columnsInDefaultOrder ) {
            if (column.getHeaderValue().toString().equalsIgnoreCase("Customer")) {
                _columns.add( column );
                break;
            }
        }
        
        for (BaseTableColumn column : _columnsInDefaultOrder) {
            if (!column.getHeaderValue().toString().equalsIgnoreCase("Customer")) {
                _columns.add(column);
            }
        }
    }

    public void refreshSelectedRows() {
        // The intervals are read once, before any row is refreshed.
        List list = getSelectionIntervals();
        for (TableRowInterval interval : (List<TableRowInterval>) list) {
            int firstRow = interval.getFirstRow();
            int lastRow = interval.getLastRow();
            // Interval bounds are inclusive, and each row is checked again so that only rows that
            // are actually selected get refreshed.
            for (int i=firstRow; i<=lastRow; i++) {
                if (isSelected(i)) {
                    refreshRow(i);
                }
            }
        }        
    }

    /**
     * Subclass hook; the base table never asks for hyperlink controls.
     */
    public boolean shouldControlBeHyperLink() {
        return false;
    }

    /**
     * The default is keyed by a new CustomAttribute with this name, so setDefaults applies it
     * through setCustomValue.
     */
    public void setCustomDefault(String name, Object value) {
        if (_defaults == null) {
            _defaults = new HashMap <Attribute,Object>();
        }
        CustomAttribute attribute = new CustomAttribute(getBusinessObjectDefinition(), name);
        _defaults.put(attribute, value);
    }

    public AdvancedDownloadTableAction getAdvancedDownloadTableAction() {
        // Created lazily. Unlike the single-format download getters below, it adds no icon to the
        // action bar.
        if (_advancedDownloadTableAction == null) {
            _advancedDownloadTableAction = new AdvancedDownloadTableAction(this); 
        }
        return _advancedDownloadTableAction;
    }

    /**
     * Returns the DownloadTableToExcelAction for this table, creating it if needed
     * @return the download to Excel action
     */
    public DownloadTableToExcelAction getDownloadTableToExcelAction() {
        if (_downloadTableToExcelAction == null) {
            _downloadTableToExcelAction = new DownloadTableToExcelAction(this); 
            // The icon is added only when the action is first created, so repeated getter calls
            // never add duplicate icons. The same holds for the getters below.
            addDataAction(new ActionIcon(_downloadTableToExcelAction));
        }
        return _downloadTableToExcelAction;
    }

    public DownloadTableToPDFAction getDownloadTableToPDFAction() {
        if (_downloadTableToPDFAction == null) {
            _downloadTableToPDFAction = new DownloadTableToPDFAction(this);
            addDataAction(new ActionIcon(_downloadTableToPDFAction));
        }
        return _downloadTableToPDFAction;
    }

    public DownloadTableToCSVAction getDownloadTableToCSVAction() {
        if (_downloadTableToCSVAction == null) {
            _downloadTableToCSVAction = new DownloadTableToCSVAction(this);
            addDataAction(new ActionIcon(_downloadTableToCSVAction));
        }
        return _downloadTableToCSVAction;
    }

    public DownloadTableToConfluenceAction getDownloadTableToConfluenceAction() {
        if (_downloadTableToConfluenceAction == null) {
            _downloadTableToConfluenceAction = new DownloadTableToConfluenceAction(this);
            addDataAction(new ActionIcon(_downloadTableToConfluenceAction));
        }
        return _downloadTableToConfluenceAction;
    }

    /**
     * Protected, unlike the download getters, but it still adds its icon on first creation; the
     * constructor calls it once.
     */
    protected RefreshTableAction getRefreshTableAction() {
        if (_refreshTableAction == null) {
            _refreshTableAction = new RefreshTableAction(this);
            addDataAction(new ActionIcon(_refreshTableAction));
        }
        return _refreshTableAction;
    }

    public ShowPieChartAction getShowPieChartAction() {
        if (_showPieChartAction == null) {
            _showPieChartAction = new ShowPieChartAction(this);
            addDataAction(new ActionIcon(_showPieChartAction));            
        }
        return _showPieChartAction;
    }

    void initQueryAction() {
    	// A query action exists only in normal mode when one applies. A personal current query is
    	// edited, any other is saved, and otherwise the action is cleared to null.
    	if (_mode == TableMode.NORMAL && _queryActionApplicable) {
	    	// In NORMAL mode with the query action applicable, a current query must already exist,
	    	// because its personal flag is read.
	    	if (getCurrentQuery().isPersonal()) {
	    		_queryAction = new EditQueryAction(this);
	    	} else {
	    		_queryAction = new SaveQueryAction(this);
	    	}
    	} else {
    		_queryAction=null;
    	}
    }

    public void setSearchMode() {
        // Search mode is set before toggling, so turning quick search off later resets the table
        // instead of restoring the previous query.
        _searchMode = true;
        if(!isSearchFieldsShowing()) {
        	toggleQuickSearch();
        }
        // The bar's search links are updated on every call, even when quick search was already
        // open.
        _actionBar.updateSearchLinks();
    }

    boolean isSearchMode() {
        return _searchMode;
    }

    public void toggleQuickSearch() {
        // Hiding the fields in search mode resets the table. Otherwise it re-runs the query saved
        // when the fields were shown, restoring that row display mode if selections are preserved,
        // or runs the default query when none was saved. The saved query is cleared in either
        // case.
        if(isSearchFieldsShowing()) {
        	hideSearchFields();
        	_actionBar.getSearchDescription().setVisible(false);
        	if(_searchMode) {
        		reset();
        		_lastQuery = null;
        	} else {
                    if(_lastQuery != null) {
                        if (_preserveSelectionsAcrossPages) {
                            setRowDisplayMode(_origRowDisplayMode);
                        }
                        search(_lastQuery);
                        _lastQuery = null;
                    } else {
                    	executeDefaultQuery();
                    }
        	}
        } else {
            showSearchFields();
            _actionBar.getSearchDescription().setVisible(true);
            // The query and row display mode in effect are remembered here, so that hiding the
            // fields can bring them back.
            _lastQuery = getCurrentQuery();
            _origRowDisplayMode = getRowDisplayMode();
        }
        _actionBar.updateSearchLinks();
    }

    public void toggleAdvancedSearch() {
        // The column is hidden before it is cleared, so clearing never shows on screen.
        if (_advancedSearchColumn != null && _advancedSearchColumn.isVisible()) { 
            hideAdvancedSearchColumn();
            _advancedSearchColumn.clear();
            // Closing advanced search restores the query saved when the column was opened, then
            // re-runs it or resets the table depending on the search restrictions and the mode.
            _currentQuery = _origQuery;

            // With none of the special restrictions, a stored query is re-run, outside search
            // mode, and an empty state resets the table. With a restriction, the default query is
            // used, which builds the restricted query.
            if (! isIgnoreRLSWhileSearch() && ! shouldSearchFromAvailableMinusAllowedObjects()
                    && ! shouldSearchFromOnlyAllowedObjects()) {
                if (_currentQuery != null && !_searchMode) {
                    if (_preserveSelectionsAcrossPages) {
                        setRowDisplayMode(_origRowDisplayMode);
                        search(_currentQuery);
                    } else {
                        executeQuery(_currentQuery.getName());
                    }
                } else {
                    reset();
                }
            } else {
                executeDefaultQuery();
            }
            
            // Columns added during advanced search are removed from both the attribute list and
            // the table. The list belongs to this table instance.
            for(Attribute attribute:_addedAttributesInTableAfterAdvancedSearch ) {
	        	// Each attribute goes from _attributes first, and removeColumn then rebuilds the
	        	// table if the column was shown.
	        	_attributes.remove(attribute);
	        	removeColumn(attribute);
            }        
            
            _addedAttributesInTableAfterAdvancedSearch.clear();

        } else {
            showAdvancedSearchColumn();
            // Opening advanced search always hides the quick search fields, so the two are never
            // shown together.
            hideSearchFields();
        }
        _actionBar.updateSearchLinks();
    }

    private void showAdvancedSearchColumn() {
        if (_advancedSearchColumn == null) {
            if (_currentQuery == null) {
                // Without a current query, a default is built that selects all objects ordered by
                // the first attribute, so at least one attribute must already exist.
                _currentQuery = new ObjectQuery(_bod).orderBy(_attributes.get(0));
                _currentQuery.setName(Message.ALL_OBJECTS.args(getBusinessObjectPlural()));
            }
            _origQuery = _currentQuery;
            _advancedSearchColumn = new AdvancedSearchColumn(this);
            ColumnLayoutData cld = new ColumnLayoutData();
            cld.setInsets(new Insets(0,5,0,5));
            _advancedSearchColumn.setLayoutData(cld);
            // The advanced search column is inserted at child index 2 of this Column, and only on
            // the first call.
            add(_advancedSearchColumn,2); 
        }
        // When selections are preserved, the query and display mode are captured again on every
        // opening, not just the first, so closing restores the latest state.
        if (_preserveSelectionsAcrossPages) {
            _origQuery = _currentQuery;
            _origRowDisplayMode = getRowDisplayMode();
        }
        _advancedSearchColumn.setVisible(true);
    }

    boolean isSearchable() {
        // Package-private read of the flag used by the action bar and paging bar in this package.
        return _searchable;
    }

    public boolean isAdvancedSearchShowing() {
        // False both before the column is first created and while it is hidden.
        return (_advancedSearchColumn != null && _advancedSearchColumn.isVisible());
    }

    public boolean isSearchFieldsShowing() {
        return _showSearchFields;
    }

    public void hideAdvancedSearchColumn() {
        // Hiding keeps the column and its contents. Only toggleAdvancedSearch clears it.
        if (_advancedSearchColumn != null) {
            _advancedSearchColumn.setVisible(false);
        }
    }

    void setAdvancedSearchText(Message label) {
        _actionBar.setAdvancedSearchText(label);
    }

    public void setAdvanceSearchLinkVisible(boolean visible) {
        _actionBar.setAdvancedSearchVisible(visible);
    }

    public void executeAdvancedSearch(Expression where) {
        // A null expression searches every object without a where clause. Otherwise the
        // expression's text is used as the query name.
        if (where == null) {
            search(_bod.select());
        } else {
            ObjectQuery<? extends Persistent> oq = _bod.select().where(where);
            oq.setName(new Message(where.toString()));
        	search(oq);
        }
    }

    public void setOriginalExpression(Expression originalExpression) {
    	// Read by search, which narrows the query it stores for the table.
    	_originalExpression = originalExpression;
    }

    public boolean isAllDataFetched() {
        return _model.isAllDataFetched();
    }

  public void setTotalsVisible(boolean totalsVisible) {
    _model.setTotalsVisble(totalsVisible);
  }

  public boolean isTotalRow(int row) {
    return _model.isTotalRow(row);
  }

  public boolean totalsVisibleRightNow() {
    return _model.isTotalsRowVisibleRightNow();
  }

  public void setOptionsVisible(boolean visible) {
    // Hiding removes the menu bar at once. Showing makes the paging bar visible and builds a fresh
    // menu.
    _optionsVisible = visible;

    if (!visible) {
      _pagingBar.removeOptionsMenuBar();
    } else {
      setPagingBarVisible(true);
      reloadOptionsMenu();
    }
  }

  /**
   * Options menu should not appear when the table is in FORM_ADD_REMOVE and FORM_INSERT_DELETE modes.
   */
  protected boolean shouldDisplayOptionsMenu() {
    // In the two form modes listed, the flag is turned off for good. Moving to another mode
    // afterwards still shows no options menu until setOptionsVisible(true) is called.
    if (getMode().equals(TableMode.FORM_ADD_REMOVE) || getMode().equals(TableMode.FORM_INSERT_DELETE)) {
      _optionsVisible = false;
    }
    return _optionsVisible;
  }

  public void reloadOptionsMenu() {
    // Each reload builds a new OptionsMenuBar, so its entries reflect the table's current mode,
    // query and flags.
    if (shouldDisplayOptionsMenu()) {
      _pagingBar.removeOptionsMenuBar();
      _optionsMenuBar = new OptionsMenuBar(this);
      _pagingBar.reloadOptionsMenuBar();
    }
  }

  /** Sets the options menu bar and hands it to the paging bar */
  void setOptionsMenu(OptionsMenuBar optionsMenuBar) {
    _optionsMenuBar = optionsMenuBar;
    _pagingBar.setOptionsMenuBar(optionsMenuBar);
  }

  /** Add an action to the options menu */
  public void addOptionMenuAction(Action action) {
    // _optionsMenu is package-private and not assigned in this class, so it must be set before
    // this is called.
    _optionsMenu.addMenuItem(action);
  }

  /**
   * Returns whether this instance of the table is applicable to be associated with the "Edit All"
   * action
   *
   * @return true if this instance is associated with the "Edit All" action, otherwise false
   */
  public boolean isEditAllApplicable() {
    return _editAllApplicable;
  }

  /**
   * Sets whether this instance of the table is applicable to be associated with the "Edit All" action
   *
   * @param isApplicable true if the table is applicable to be associated with "Edit All", otherwise false
   */
  public void setEditAllApplicable(boolean isApplicable) {
    _editAllApplicable = isApplicable;
  }

  /**
   * Determine whether the associated business object has any attributes with an edit-all setting of 1.
   *
   * @return true if such an attribute exists, otherwise false
   */
  boolean hasEditableAttributes() {
    // Checks every attribute of the definition, whether or not it is shown as a column.
    ArrayList attributes = getBusinessObjectDefinition().getAttributes();
    for (Attribute attribute : (ArrayList<Attribute>) attributes) {
      if (attribute.getEditAllSetting() == 1) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the options menu bar of the table
   *
   * @return the <code>BaseMenuBar</code> representing the table's options menu bar
   */
  public BaseMenuBar getOptionsMenuBar() {
    return _optionsMenuBar;
  }

  public BaseMenu getOptionsMenu() {
    return _optionsMenu;
  }

  public Map<String, Number> getAggregateValues(Attribute groupBy, Attribute aggregate,
                                                AttributeOperator operator) throws RMException {
    // Aggregation is done by the model, grouped by the first attribute.
    return _model.getAggregateValues(groupBy, aggregate, operator);
  }

  /** Rebuild the table. */
  public void rebuild() {
    // The order matters. Non-base columns go first, both models and the cell provider are cleared,
    // and the old grid stops listening before a new one is built. validate then runs the full
    // column setup again, since _validated is false.
    _validated = false;
    rebuildRemoveColumns();
    _attributes.clear();
    _model.removeAllColumns();
    _columnModel.removeAllColumns();
    _cellProvider.reset();
    _model.removeTableModelListener(_internalTable);
    rebuildInternalTable();
    validate();
  }

  protected void rebuildRemoveColumns() {
    // Stepping the index and the bound back after each removal re-examines the column that shifted
    // into slot i. For example, with non-base columns at 1 and 2, both are removed.
    int numColumns = _columns.size();
    for (int i = 0; i < numColumns; i++) {
      BaseTableColumn column = _columns.get(i);
      if (!column.isBase()) {
        _columns.remove(i);
        i--;
        numColumns--;
      }
    }
  }

  protected void clearColumns() {
    // Only the working list is cleared. The models and default order stay until the next rebuild.
    _columns.clear();
  }

  /**
   * Returns the first attribute being sorted by, if any.
   *
   * @return the attribute being sorted upon
   */
  private Attribute getFirstSortByAttribute() {
    // Returns null for a null or empty sort, so a header click then starts a new ascending sort.
    if ((_currentOrderBy == null) || _currentOrderBy.isEmpty()) {
      return null;
    }
    return _currentOrderBy.get(0).getAttribute();
  }

  /**
   * Returns the first sort direction, if any, for this table
   *
   * @return first sort direction in the order by clause
   */
  private SortDirection getFirstSortByDirection() {
    if ((_currentOrderBy == null) || _currentOrderBy.isEmpty()) {
      return null;
    }
    return _currentOrderBy.get(0).getDirection();
  }

  /**
   * Returns the list of fields to order by
   *
   * @return a list that specifies the fields and directions to order by
   */
  public List<OrderBy> getCurrentOrderBy() {
    return _currentOrderBy;
  }

  /**
   * Sets the list of fields to order by
   *
   * @param currentOrderBy a <code>List</code> that specifies the fields and directions that will be
   * used to order the query
   */
  public void setCurrentOrderBy(List<OrderBy> currentOrderBy) {
    // Only the header sort markers are updated; rows are not re-sorted.
    _currentOrderBy = currentOrderBy;
    _internalTable.updateHeaderCells();
  }

  /**
   * Go through all the rows and set the mode to the current mode.
   */
  private void setModeOnAllRows() {
    // Uses getRowCount, so a visible totals row is not stamped.
    int numRows = getRowCount();
    for (int i = 0; i < numRows; i++) {
      TableRow row = getRow(i);
      row.setTableMode(_mode);
    }
  }

  /**
   * Sets the <code>RelatedTableTab</code> to which this table belongs
   *
   * @param tab the parent related table tab
   */
  public void setRelatedTableTab(RelatedTableTab tab) {
    _relatedTableTab = tab;
  }

  /**
   * Returns this table's parent <code>RelatedTableTab</code> (if any).
   *
   * @return a <code>RelatedTableTab</code> instance
   */
  public RelatedTableTab getRelatedTableTab() {
    return _relatedTableTab;
  }

  /**
   * Deletes all objects matching the current query's where clause within the row-level security
   * filter, then refreshes the table.
   */
  public void doDeleteAll() throws PersistenceException {
    // Runs one bulk DeleteQuery over the query's definition rather than deleting each object, so
    // validateDelete is not called here, and nothing is committed by this method.
    ObjectQuery query = getCurrentQuery();
    if (query == null) {
      throw new PersistenceException(Message.NO_QUERY_SET_ON_TABLE);
    }
    Expression where = getWhereWithRowLevelSecurity(query);
    DeleteQuery delete = new DeleteQuery(query.getFrom(), where);
    delete.execute();
    refresh();
  }

  private Expression getWhereWithRowLevelSecurity(ObjectQuery<? extends Persistent> query) {
    // For example, a query where STATUS = X with a security filter OWNER = me gives STATUS = X AND
    // OWNER = me. A query that is itself the security query keeps its where alone.
    Expression where = query.getWhere();
    if (!isIgnoreRLSWhileSearch() && _rowLevelSecurity != null && query != _rowLevelSecurity && _rowLevelSecurity.getWhere() != null) {
      where = (where == null) ? _rowLevelSecurity.getWhere() : where.and(_rowLevelSecurity.getWhere());
    }
    return where;
  }

  /**
   * Determines whether there are currently open forms for objects that are selected for deletion.
   * Applicable only to form tables.
   */
  protected void isSelectionOpen() throws ValidationException {
    isSelectionOpen(true);
  }

  /**
   * Determines whether there are currently open forms for objects that are selected for deletion.
   * Applicable only to form tables.
   *
   * @param acrossAllPages whether the selection on all pages is checked
   */
  protected void isSelectionOpen(boolean acrossAllPages) throws ValidationException {
    if (_bod == null) {
      // In a pure table, there is no form open count.
      return;
    }
    List selectedObjects;
    // Every selected object is checked for an open form. The first one found throws, naming its
    // definition.
    selectedObjects = getSelectedObjects(acrossAllPages);
    for (Persistent objectToDelete : (List<Persistent>) selectedObjects) {
      if (Application.getInstance().getFormHandle(objectToDelete) != null) {
        throw new ValidationException(Message.OBJECT_IS_OPEN.args(objectToDelete.getDefinition().getName()));
      }
    }
  }

  List<TableHeaderCell> getHeaderCells() {
    // The header cells belong to the current grid and change when it is rebuilt.
    return _internalTable.getHeaderCells();
  }

  @Override
  public int compareTo(Configurable that) {
    // Tables of the same class compare as equal.
    return this.toString().compareTo(that.toString());
  }

  @Override
  public String toString() {
    return ClassUtil.getSimpleName(this);
  }

  /**
   * Determines if this table instance will have "Query" as one of it's menu item.
   *
   * @return true if table contains "Query" menu item, otherwise false.
   */
  public boolean isQueryActionApplicable() {
    return _queryActionApplicable;
  }

  /**
   * Sets whether this table instance is applicable to be associated with the "Query" action, and
   * reloads the options menu.
   *
   * @param queryActionApplicable true if the "Query" action applies, otherwise false
   */
  public void setQueryActionApplicable(boolean queryActionApplicable) {
    _queryActionApplicable = queryActionApplicable;
    reloadOptionsMenu();
  }

  public TablePagingBar getPagingBar() {
    return _pagingBar;
  }

  public void setWidth(Extent width) {
    // Sets the width of the inner grid only, not of the whole column.
    _internalTable.setWidth(width);
  }

  /**
   * Returns Named Form associated with the table's Business Object
   *
   * @return the named form class, or null if none is set
   */
  public Class getNamedFormClass() {
    return _namedFormClass;
  }

  /** Stores the named form for the table's business object */
  public void setNamedFormClass(Class namedFormClass) {
    // createDefaultForm uses only the class's simple name to find the form.
    _namedFormClass = namedFormClass;
  }

  /**
   * Removes the insert action from the table's action bar, if present
   */
  public void removeInsertAction() {
    // A new action is built only to be compared. _insert stays set even when the bar entry is
    // removed.
    InsertAction insert =
        (InsertAction) (getBusinessObjectDefinition()).createInsertAction();
    if (_actionBar.hasDataAction(insert)) {
      _actionBar.removeDataAction(insert);
    }
  }

  /**
   * Removes the delete action from the table's action bar, if present
   */
  public void removeDeleteAction() {
    DeleteAction delete =
        (DeleteAction) (getBusinessObjectDefinition()).createDeleteAction();
    if (_actionBar.hasDataAction(delete)) {
      _actionBar.removeDataAction(delete);
    }
  }

  /**
   * Returns the download limit for the table's business object
   *
   * @return the download limit, or 0 if there is none
   */
  public int getDownloadLimit() {
    // Is this BOD based?
    if (getBusinessObjectDefinition() != null) {
      return getBusinessObjectDefinition().getDownloadLimit();
    }

    // Is this a SQL table?
    else if (this instanceof SQLTable) {
      return ApplicationProperties.SQL_QUERY_DOWNLOAD_LIMIT;
    }

    // Default.
    return 0;
  }

  /**
   * Turn on/off the header for the internal table.
   *
   * @param visible boolean
   */
  public void setHeaderVisible(boolean visible) {
    // Hides or shows only the grid header; the title and bars are not affected.
    _internalTable.setHeaderVisible(visible);
  }

  /**
   * Default save method for tables which simply throws exception
   *
   * @param group  The persistence group
   */
  @Override
  public void save(Group group) throws PersistenceException {
    // Tables cannot be saved as configurable groups.
    throw new UnsupportedOperationException();
  }

  /**
   * Returns InputStream of serialized table
   *
   * @return the serialized rows of the table
   */
  public InputStream serialize() {
    // Gathers rows from every page and serializes the list as one stream.
    int numRows = getTotalRowCount();
    List rows = new ArrayList<>();
    for (int i = 0; i < numRows; i++) {
      rows.add(getRow(i));
    }
    return ObjectUtil.serialize(rows);
  }

  /**
   * Determines whether or not the instance of the <code>BaseTable</code> is applicable to render
   * Customize action in Options menu
   *
   * @return true if the Customize action applies, otherwise false
   */
  public boolean isCustomizeActionApplicable() {
    return _customizeActionApplicable;
  }

  /**
   * Sets whether the <code>BaseTable</code> is applicable to render Customize in Options menu
   *
   * @param customizeActionApplicable
   */
  public void setCustomizeActionApplicable(boolean customizeActionApplicable) {
    _customizeActionApplicable = customizeActionApplicable;
  }

  /**
   * Determines if a specified attribute should be totaled on the totals row
   *
   * @param attribute the attribute to check
   * @return true if the attribute is numeric or currency, and mapped or custom
   */
  public boolean shouldTotal(Attribute attribute) {
    // For example, a mapped numeric attribute is totalled, while an unmapped non-custom currency
    // attribute is not.
    return ((attribute.isNumeric() || attribute.isCurrency()) &&
        (attribute.isMapped() || attribute.isCustom()));
  }

  /**
   * Determines the base download filename for this Table. To use a custom filename for a Table, the
   * inheriting class should override this method and specify a custom filename.
   *
   * @return The base download filename.
   */
  public String getBaseDownloadFilename() {
    // Get the base download title for the table.
    Message title = getTitle();
    // getTitle already falls back to the plural name when a definition exists, so the query name
    // is used only for tables without a definition.
    if ((title == null) && (getCurrentQuery() != null)) {
      title = getCurrentQuery().getName();
    }
    if (title == null) {
      title = getBusinessObjectPlural();
    }
    if (title == null) {
      title = Message.UNDEFINED;
    }

    // Format the file's base name, including today's date.
    String date = Format.DATE_WITH_TIME.getFormattedValue(new java.util.Date());
    return MessageCommon.TITLE_AS_OF_DATE.args(title, date).getTranslatedText();
  }

  /**
   * Gather table data for downloading and exporting.
   *
   * @param optimized Whether or not the query optimization should be attempted.
   * @return The table's download data.
   * @throws DownloadException
   */
  public DownloadData getDownloadData(boolean optimized) throws DownloadException {

    // Create the columns for the download.
    List columns = new ArrayList<>();
    // An optimized download of a partly loaded table skips unmapped columns, since the attribute
    // query cannot fetch them.
    boolean allDataFetched = isAllDataFetched();
    for (Attribute attribute : getAttributes()) {
      // If this is an optimized download and not all data is fetched, skip unmapped attributes.
      if (optimized && !allDataFetched && !attribute.isMapped()) {
        continue;
      }

      String label = null;
      try {
        // Any failure reading the header falls back to the attribute's translated label, so a
        // column is never left without a label.
        label = getColumnLabel(attribute);
      } catch (Throwable t) {
        label = attribute.getColumnLabel().getTranslatedText();
      }

      columns.add(new DownloadColumn(label, attribute.getFormat(), attribute));
    }

    // Get the download data for the columns.
    return getDownloadData(columns);
  }

  /**
   * Gather table data for downloading and exporting.
   *
   * @param columns The columns to include in the download.
   * @return The table's download data.
   * @throws DownloadException
   */
  public DownloadData getDownloadData(List<DownloadColumn> columns) throws DownloadException {

    // When every row is already in the model, the model is exported. Otherwise the current query
    // runs again on the database.
    boolean allDataFetched = isAllDataFetched();

    DownloadData data = new DownloadData(getBusinessObjectDefinition());

    data.setExpands(expands());

    // Add the columns to the download data.
    for (DownloadColumn column : columns) {
      data.addColumn(column);
    }

    // Add the table data to the download data.
    if (allDataFetched) {
      if (getPage() != 0) {
        // Go to the first page.
        setPage(0);
      }
      addDataFromTable(data);
    } else {
      addDataFromQuery(data);
    }

    // Report tables can be exported in capitals when the application property asks for it.
    if ((this instanceof AbstractReportTable) && (ApplicationProperties.shouldRenderReportsInAllCaps())) {
      data.setConvertToUpperCase(true);
    }

    // Pass along any paper size information.
    data.setPdfPaperSize(_pdfPaperSize);
    return data;
  }

  /**
   * Add the table data to the data for export.
   *
   * @param data the <code>DownloadData</code> to populate with the table's data
   */
  protected void addDataFromTable(DownloadData data) {
    // Walks every row on all pages, including a totals row when present.
    int numRows = getTotalRowCount();

    // Initialize the cache for downloading display values.
    DisplayValueCache displayValueCache = new DisplayValueCache();
    List currencyAmountAttributes = new ArrayList<>();
    Map currencyAttributes = new LinkedHashMap<>();
    // Amount headers may be relabelled before rows are read, and the currency collections are
    // filled for the code lookup below.
    boolean supportsDownloadCurrencies = preProcessCurrencyAttributes(data, currencyAmountAttributes,
                                                                      currencyAttributes, new ArrayList<>());

    data.setSupportsCurrency(supportsDownloadCurrencies);

    // Add the table's data to the download data.
    for (int row = 0; row < numRows; row++) {
      DownloadRow dr = new DownloadRow();

      // Capture the display currency information.  Start with a unique LinkedHashMap and then copy
      // to an array.
      LinkedHashMap currencyCodes = new LinkedHashMap();

      TableRow itr = getRow(row);
      Persistent object = null;
      if (itr instanceof ObjectTableRow) {
        object = ((ObjectTableRow) itr).getObject();
        if (!(object instanceof AttributeListObject)) {
          dr.setKey(((ObjectTableRow) itr).getObject().getPrimaryKey());
        }
      }
      for (DownloadColumn column : data.getHeader()) {
        Attribute attribute = column.getAttribute();

        Object value = null;

        // Populate value using the row's object, or the table value if there is none.
        if ((attribute != null) && !attribute.isCollection()) {
          if (object != null) {
            // A totals row puts its description in the first model column instead of an object
            // value.
            if (itr instanceof TotalRow && getModelColumn(attribute) == 0) {
              value = ((TotalRow) itr).getTotalDescription();
            } else {
              if (attribute.isCurrency()) {
                value = object.getCurrencyAmount(attribute);
              } else {
                value = object.getValue(attribute);
              }
            }
          } else {
            value = getValueAt(row, attribute);
          }

          // transform the code -> display text if necessary

          if ((attribute.getValidationReferenceCategory() != null) &&
              !column.isUseReferenceCode()) {
            // Codes are turned into display text unless the column asks for the raw reference
            // code.
            value = getDownloadDisplayValue(attribute, value, displayValueCache);
          } else if ((attribute.getValidationReferenceCategory() == null) &&
              !attribute.isCurrency() &&
              (attribute.getDefaultControlType() == ControlType.SELECT) &&
              !(attribute.getType() instanceof BusinessObjectDefinition)) {
            value = getDownloadDisplayValue(attribute, value, displayValueCache);
          }
        }
        // Expand recursive attributes into one value per level, padded to 10 levels.
        if (expands() && attribute != null &&
            attribute.getType() instanceof BusinessObjectDefinition &&
            ((BusinessObjectDefinition) attribute.getType()).expands()) {
          // For example, "Parent (1.2.3)" becomes tokens 1, 2 and 3 followed by seven nulls. The
          // text after the last "(" is used with its final character dropped, and more than ten
          // tokens are all added.
          int i = 0;
          if (value != null) {
            String stringValue = value.toString();
            // use the text within the last parentheses, if any
            if (stringValue.indexOf("(") > 0) {
              stringValue = stringValue.substring(stringValue.lastIndexOf("(") + 1, stringValue.length() - 1);
            }
            StringTokenizer tokenizer = new StringTokenizer(stringValue, ".");
            while (tokenizer.hasMoreTokens()) {
              dr.addValue(tokenizer.nextToken());
              ++i;
            }
          }
          for (; i < 10; i++) {
            dr.addValue(null);
          }
        } else {
          dr.addValue(value);
        }

        // Capture the display currency information.
        if (supportsDownloadCurrencies && attribute != null && attribute.isCurrency() &&
            (attribute.getCurrencyAttribute() != null) &&
            !currencyCodes.containsKey(attribute.getCurrencyAttribute()) &&
            !currencyAttributes.containsKey(attribute.getCurrencyAttribute())) {
          // One code is captured per currency attribute, from the first amount using it. Currency
          // attributes that already have their own column are left out.
          currencyCodes.put(attribute.getCurrencyAttribute(),
                            (value instanceof CurrencyAmount) ? ((CurrencyAmount) value).getCurrency().getCurrencyCode() : null);
        }
      }
      dr.setCurrencyCodes(new ArrayList<>(currencyCodes.values()));
      data.addRow(dr);
      if (supportsDownloadCurrencies && (data.getCurrencyColumns() == null)) {
        // The currency column list comes from the first row, and later rows must produce codes in
        // the same order.
        data.setCurrencyColumns(new ArrayList<>(currencyCodes.keySet()));
      }
    }
    // Fill in the values of unmapped and collection attributes.
    addUnmappedOrCollectionAttributes(data, displayValueCache);
  }

  /**
   * Add the table data to the data for export by getting the data from the query.
   *
   * @param data
   * @throws DownloadException
   */
  protected void addDataFromQuery(DownloadData data) throws DownloadException {

    // Initialize the cache for downloading display values.
    DisplayValueCache displayValueCache = new DisplayValueCache();
    ObjectQuery query = getCurrentQuery();
    // Without a current query there is nothing to run, so the download is refused.
    if (query == null) {
      throw new DownloadException(Message.SORRY_THIS_FEATURE_IS_UNAVAILABLE_FROM_THIS_VIEW);
    } else {
      addDataFromAttributeQuery(data);
    }
    addUnmappedOrCollectionAttributes(data, displayValueCache);
  }

  private void addUnmappedOrCollectionAttributes(DownloadData data, DisplayValueCache displayValueCache) {
    // if there are unmapped attributes or collections, then fetch the downloaded objects in batches
    // to get the unmapped values before releasing the objects
    if (data.isAnyUnmappedOrCollectionAttributes()) {
      List batch = new ArrayList<>();
      // Rows are processed in batches of 50, so each key lookup stays bounded. A final partial
      // batch is handled after the loop.
      int batchSize = 50;

      Iterator iter = data.iterator(false);
      int rowsProcessed = 0;
      while (iter.hasNext()) {
        DownloadRow dr = (DownloadRow) iter.next();
        batch.add(dr);
        if ((batch.size() % batchSize) == 0) {
          addUnmappedAndCollectionAttributeData(data.getHeader(), batch, displayValueCache);
          batch.clear();
        }
        ++rowsProcessed;
        // Progress is logged every 100 rows when debug logging is on.
        if (((rowsProcessed % 100) == 0) && s_log.isDebugEnabled()) {
          s_log.debug("Processed " + rowsProcessed + " rows");
        }
      }
      if (!batch.isEmpty()) {
        addUnmappedAndCollectionAttributeData(data.getHeader(), batch, displayValueCache);
      }
    }
  }

  /**
   * Returns the value of a collection attribute for download; subclasses may override.
   *
   * @param object
   * @param column
   * @param attribute
   * @return the attribute's value on the object
   */
  protected Object processDownloadCollectionValue(Persistent object, DownloadColumn column,
                                                  Attribute attribute) {
    return object.getValue(attribute);
  }

  private void addUnmappedAndCollectionAttributeData(List<DownloadColumn> columns,
                                                     List<DownloadRow> rows, DisplayValueCache displayValueCache) {

    // In a headless application the persistence instance is closed after each batch. Otherwise
    // each loaded object is evicted one by one.
    boolean closePersistenceService = false;
    boolean evictObject = true;
    if (Application.getInstance() instanceof Headless) {
      closePersistenceService = true;
      evictObject = false; // no need when closing the PersistenceService after each batch
    }

    // maintain a list of keys, and the mapping of a key to a DownloadRow
    List keys = new ArrayList<>();
    Map rowsByKey = new HashMap<>();
    // Rows without a key, such as totals rows, are skipped.
    for (DownloadRow row : rows) {
      Object key = row.getKey();
      if (key != null) {
        keys.add(key);
        rowsByKey.put(key, row);
      }
    }
    if (keys.isEmpty()) {
      return;
    }

    // perform a fetch of the objects
    BusinessObjectDefinition bod = getBusinessObjectDefinition();
    ObjectQuery query = bod.select().where(bod.getKeyAttribute().isContainedIn(keys));
    // Logically deleted objects are included, so rows already in the download still find their
    // objects.
    query.setShowLogicalDeletes(true);
    ObjectList<Persistent> list = query.execute();
    for (Persistent object : list) {
      // find the DownloadRow
      DownloadRow row = (DownloadRow) rowsByKey.get(object.getPrimaryKey());
      // process the object: ensure collections are processed, the non-table-mapped attributes are fetched
      Map collectionsByAttribute = new HashMap();
      int colIndex = 0;
      // order of the columns in the DownloadRow must be the same as the order in the columns list
      for (DownloadColumn column : columns) {
        Attribute attribute = column.getAttribute();
        if (attribute != null) {
          // expand/explode the collection
          if (attribute.isCollection()) {
            // Each collection attribute is read once per object, even when several columns show
            // it.
            if (!collectionsByAttribute.containsKey(attribute)) {
              Object value = processDownloadCollectionValue(object, column, attribute);

              // if the value is not a collection, set it directly
              if (!(value instanceof Collection)) {
                // A value that is not a collection goes into the first column for the attribute;
                // empty collections are kept as null.
                row.setValue(colIndex, value);
              } else {

                // if the collection is empty, set it to null
                if (((Collection) value).isEmpty()) {
                  value = null;
                }

                collectionsByAttribute.put(attribute, (Collection) value);
              }
            }
          }
          // set value if the attribute is not mapped
          else {
            if (!attribute.isMapped()) {
              Object value = object.getValue(attribute);
              if (attribute.isCurrency()) {
                // Amount columns use the currency amount in place of the plain value just read.
                value = object.getCurrencyAmount(attribute);
              }

              if ((attribute.getDefaultControlType() != null) &&
                  (attribute.getDefaultControlType() == ControlType.SELECT) &&
                  !(attribute.getType() instanceof BusinessObjectDefinition) &&
                  (attribute.getValidationReferenceCategory() != null) &&
                  !column.isUseReferenceCode()) {
                value = getDownloadDisplayValue(attribute, value, displayValueCache);
              }

              // Subclasses may replace the value through getUnmappedAttributeValueForDownload.
              value = getUnmappedAttributeValueForDownload(object, attribute, value);
              row.setValue(colIndex, value);
            }
          }
        }
        ++colIndex;
      }
      // spread each collection's elements across the columns of its attribute
      if (!collectionsByAttribute.isEmpty()) {
        for (Attribute attribute : (Set<Attribute>) collectionsByAttribute.keySet()) {
          // Elements fill the attribute's columns in order and stop when they run out. For
          // example, two elements over three columns fill the first two, and the third keeps its
          // earlier value.
          Collection collection = (Collection) collectionsByAttribute.get(attribute);
          if ((collection != null) && !collection.isEmpty()) {
            Object[] array = collection.toArray();
            int numElements = array.length;
            int arrayIndex = 0;
            colIndex = 0;
            for (DownloadColumn column : columns) {
              Attribute colAttr = column.getAttribute();
              if ((colAttr != null) && colAttr.equals(attribute)) {
                Object value = array[arrayIndex];
                row.setValue(colIndex, value);
                if (++arrayIndex == numElements) {
                  break;
                }
              }
              ++colIndex;
            }
          }
        }
      }
      // evict the loaded object
      if (evictObject) {
        object.evict();
      }
    }
    // if the objects were not evicted, access all Persistent values in the rows and then close
    // the persistence service
    if (closePersistenceService) {
      // Every Persistent value in the batch has toString called while the persistence instance is
      // still open, then the instance is closed.
      for (DownloadRow row : rows) {
        for (Object value : row.getValues()) {
          if (value instanceof Persistent) {
            value.toString();
          }
        }
      }
      PersistenceService.closeInstance();
    }
  }

    protected List<Attribute> getAttributesToDownloadForQuery(List<Attribute> attributes, DownloadData data) {
        // Subclass hook. By default the fetched attribute list is used unchanged.
        return attributes;
    }

    protected Object getUnmappedAttributeValueForDownload(Persistent object, Attribute attr, Object defaultValue) {
        // Subclass hook. By default the value read from the object is returned.
        return defaultValue;
    }

    private void addDataFromAttributeQuery(DownloadData data) {
        // Starts from the current query's where, or from nothing when there is no current query.
        Expression expr = null;

        ObjectQuery currentQuery = getCurrentQuery();
        if (currentQuery != null) {
            expr = currentQuery.getWhere();
        }

        ObjectQuery rls = getRowLevelSecurity();
        // The row-level security filter is merged in only when it is a different query object from
        // the current one, so its condition is not ANDed in twice. When only one side has a
        // condition, that condition is used alone.
        if (rls != null && rls != currentQuery) {
            if (rls.getWhere() != null) {
                if (expr == null) {
                    expr = rls.getWhere();
                } else {
                    // The security condition goes first and the user's condition second. Both must
                    // hold for a row to be downloaded.
                    expr = rls.getWhere().and(expr);
                }
            }
        }

        List attributes = new ArrayList();
        Attribute keyAttribute = getBusinessObjectDefinition().getKeyAttribute();
        // The key attribute is always the first fetched attribute, whatever the header holds. It
        // is what gives each DownloadRow its key.
        attributes.add(keyAttribute);

        List              columns       = data.getHeader();
        List              columnsNotFetched   = new ArrayList();
        for (DownloadColumn column : (List<DownloadColumn>) columns) {
            Attribute attribute = column.getAttribute();
            // Columns without an attribute, with an unmapped attribute, or with a collection
            // attribute cannot be fetched by the attribute query. They are recorded here so they
            // get a null value in each row and keep their header position.
            if (attribute == null || !attribute.isMapped() || attribute.isCollection()) {
                columnsNotFetched.add(column);
            } else {
                attributes.add(attribute);
            }
        }

        // Subclasses may change the fetched attribute list. Values are still read per column
        // attribute, so a column whose attribute is removed here reads whatever the result object
        // returns for it.
        attributes = getAttributesToDownloadForQuery(attributes, data);
        AttributeQuery query = new AttributeQuery(getBusinessObjectDefinition(), attributes);
        // Without any condition, the attribute query has no where and fetches every row of the
        // definition.
        if (expr != null) {
            query.setWhere(expr);
        }
        // The security query's logical-delete and distinct settings apply to the download,
        // matching search.
        if (rls != null) {
            query.setShowLogicalDeletes(rls.getShowLogicalDeletes());
            query.setDistinct(rls.isDistinct());
        }
        if (getCurrentOrderBy() != null && getCurrentOrderBy().size() > 0) {
            query.setOrderBy(getCurrentOrderBy());
        }
        // Amounts are kept in their stored currency, so the currency code written beside each
        // amount matches the amount.
        query.setConvertToBaseCurrencyIfNecessary(false);
        AttributeList list    = query.execute();
        int           numRows = list.size();

        int               rowsProcessed                 = 0;
        DisplayValueCache displayValueCache             = new DisplayValueCache();
        List              currencyAmountAttributes      = new ArrayList();
        Map               currencyAttributes            = new LinkedHashMap();
        // This may replace header columns with relabelled copies. It runs before any row is built,
        // so rows and headers use the same column order.
        boolean           supportsDownloadCurrencies    = preProcessCurrencyAttributes(data, currencyAmountAttributes, currencyAttributes, columnsNotFetched);
        data.setSupportsCurrency(supportsDownloadCurrencies);

        for(Object o : list) {
            DownloadRow dr = new DownloadRow();
            // Results that are not AttributeListObject instances are skipped, and the DownloadRow
            // built for them is not added.
            if(!(o instanceof AttributeListObject)) {
                dr.setKey(o);
                continue;
            }
            // Each row's key is the key attribute's value, which addUnmappedOrCollectionAttributes
            // later uses to load objects.
            AttributeListObject alo   = (AttributeListObject) o;
            dr.setKey(alo.getValue(keyAttribute));
            Map               currencyCodes = new LinkedHashMap();
            for (DownloadColumn column : (List<DownloadColumn>) columns) {
                Object value = null;
                // The membership test uses the column instances gathered before the header was
                // rewritten. A column replaced in the header by a relabelled copy is therefore
                // still fetched here.
                if (!columnsNotFetched.contains(column)) {
                    Attribute attribute = column.getAttribute();
                    value = getDownloadValue(attribute, alo, displayValueCache);
                    // Each distinct currency attribute gets one code per row, taken from the first
                    // amount that uses it. It is skipped when that currency attribute already has
                    // its own downloaded column. A non-CurrencyAmount value yields a null code.
                    if (supportsDownloadCurrencies && attribute.isCurrency() && attribute.getCurrencyAttribute() != null && !currencyCodes.containsKey(attribute.getCurrencyAttribute()) && !currencyAttributes.containsKey(attribute.getCurrencyAttribute())) {
                        currencyCodes.put(attribute.getCurrencyAttribute(), (value instanceof CurrencyAmount) ? ((CurrencyAmount) value).getCurrency().getCurrencyCode() : null);
                    } else if (attribute.getValidationReferenceCategory() != null && column.isUseReferenceCode()) {
                        value = alo.getValue(attribute);
                    }
                }
                dr.addValue(value);
            }

            // Codes are kept in LinkedHashMap insertion order, so they line up with the currency
            // column list taken from the first row.
            dr.setCurrencyCodes(new ArrayList(currencyCodes.values()));
            data.addRow(dr);

            // The currency column list is set once, from the first row processed. Later rows are
            // expected to produce their codes in the same order.
            if (supportsDownloadCurrencies && data.getCurrencyColumns() == null) {
                data.setCurrencyColumns(new ArrayList(currencyCodes.keySet()));
            }

            rowsProcessed++;
            // The progress log is written every 1000 rows. For example, 2500 rows log at 1000 and
            // 2000, and then the final line after the loop.
            if(rowsProcessed % 1000 == 0) {
                s_log.debug("Processed " + rowsProcessed + " of " + numRows + " rows");
            }
        }
        s_log.debug("Processed " + rowsProcessed + " of " + numRows + " rows");
    }

    /**
     * Returns true if any header column asks for currency codes. Amount column indexes and
     * currency columns are gathered into the caller's collections. Both collections are emptied
     * when no column asks for codes, so the caller adds no code columns.
     */
    private boolean preProcessCurrencyAttributes(DownloadData data, List<Integer> currencyAmountAttributes, Map<Attribute, DownloadColumn> currencyAttributes, List<DownloadColumn> columnsNotFetched) {
        // For example, a header with one amount column asking for codes sets the flag, and every
        // amount column with a currency attribute is recorded by index.
        boolean isDownloadCurrencyCodes = false;
        for (int idx = 0; idx < data.getHeader().size(); idx++) {
            DownloadColumn column = data.getHeader().get(idx);
            // This flag becomes true as soon as one column asks for codes and never turns back to
            // false.
            isDownloadCurrencyCodes = column.isDownloadCurrencyCodes() ? true : isDownloadCurrencyCodes;

            if (!columnsNotFetched.contains(column)) {
                Attribute attribute = column.getAttribute();
                if (attribute == null || attribute.isCollection()) {
                    //does nothing
                } else if (attribute.getLastDeclaredBy() instanceof BusinessObjectDefinition && ObjectUtil.equals(attribute.getLastDeclaredBy(), Currency.DEFINITION)) {
                    currencyAttributes.put(attribute.getRootAttribute(), column);
                } else if (attribute.isCurrency() && attribute.getCurrencyAttribute() != null) {
                    currencyAmountAttributes.add(idx);
                }
            }
        }

        // Amount headers are relabelled even when codes are not downloaded. A header column is
        // replaced only when its label actually changes.
        for (Integer idx : currencyAmountAttributes) {
            DownloadColumn column         = data.getHeader().get(idx);
            DownloadColumn currencyColumn = currencyAttributes.get(column.getAttribute().getCurrencyAttribute());
            String currencyLabel = com.jalvolio.or.Persistent.getCurrencyAmountLabel(column.getLabel(), currencyColumn == null ? null : currencyColumn.getLabel(), isDownloadCurrencyCodes ? column.getAttribute() : null);
            if (!ObjectUtil.equals(currencyLabel, column.getLabel())) {
                data.getHeader().set(idx, new DownloadColumn(currencyLabel, column.getFormat(), column.getAttribute(), column.isUseReferenceCode(), column.isDownloadCurrencyCodes()));
            }
        }
        if (!isDownloadCurrencyCodes) {
            currencyAmountAttributes.clear();
            currencyAttributes.clear();
        }

        return isDownloadCurrencyCodes;
    }

    public BatchUploadDefinition createDefaultBatchUploadDefinition(BatchProcessor processor) {
        // The definition class comes from the definition metadata, so a configured subclass is
        // instantiated.
        BatchUploadDefinition batchDefn = null;
        try {
            // A creation failure is rethrown unchecked, so callers do not have to declare
            // RMException.
            batchDefn = (BatchUploadDefinition) ClassUtil.newInstance(BatchUploadDefinition.DEFINITION.getJavaClass());
        } catch (RMException e) {
            throw new RMRuntimeException(e);
        }
        if (getBusinessObjectDefinition() != null) {
            batchDefn.setObjectClassName(getBusinessObjectDefinition().getClassName());
        }
        // The definition takes its name and type from the processor. The processor's default
        // columns are added in the order it returns them.
        batchDefn.setDefinitionName(processor.getName().getTranslatedText());
        batchDefn.setDefinitionType(processor.getClass().getName());
        for (BatchUploadColumnDefinition column : processor.getDefaultColumns()) {
            batchDefn.addColumnDefinition(column);
        }
        return batchDefn;
    }

    /**
     * Subclass hook; the base table adds no queries.
     */
    public void addDefaultQueries() {}

    /**
     * Subclass hook; null leaves the row in the default colour.
     */
    public Color getRowColor(int row) {
        return null;
    }

    public Message getNullText(int column) {
        // The column index is converted to an attribute with getAttribute, so it counts model
        // attributes without the selection column.
        return getNullText(getAttribute(column));
    }

    /**
     * Lookup order is this table's per-attribute text, then the shared static per-attribute text,
     * then this table's default, then the shared static default. A null attribute skips both
     * per-attribute lookups.
     */
    public Message getNullText(Attribute attribute) {

        Message nullText = null;
        if (attribute != null) {
            if (_nullTextByAttribute != null) {
                nullText = _nullTextByAttribute.get(attribute);
            }

            if (nullText == null) {
                nullText = s_nullTextByAttribute.get(attribute);
            }
        }
        if (nullText == null) {
            nullText = _defaultNullText;
        }
        if (nullText == null) {
            nullText = s_defaultNullText;
        }
        return nullText;
    }

    public void setDefaultNullText(Message defaultNullText) {
        // Used by getNullText before the shared static default.
        _defaultNullText = defaultNullText;
    }

    /**
     * The message is applied to every attribute that already has a per-table override, and then
     * becomes the table default. Attributes that only have a static entry keep it, because that
     * entry is checked before the table default.
     */
    public void setNullText(Message message) {
        if (_nullTextByAttribute != null) {
            for (Iterator iter = _nullTextByAttribute.keySet().iterator(); iter.hasNext();) {
                Attribute element = (Attribute) iter.next();
                setNullText(element, message);
            }
        }

        setDefaultNullText(message);
    }

    public Rectangle getPdfPaperSize() {
        // Passed to DownloadData, so PDF exports use the size; null leaves the choice to the
        // exporter.
        return _pdfPaperSize;
    }

    public void setPdfPaperSize(Rectangle _pdfPaperSize) {
        this._pdfPaperSize = _pdfPaperSize;
    }

    /**
     * This static map is shared by every table. An entry set here applies to all tables that have
     * no override of their own for that attribute.
     */
    public static void setDefaultNullText(Attribute attribute, Message message) {
        s_nullTextByAttribute.put(attribute, message);
    }

    public void setNullText(Attribute attribute, Message message) {
        // The per-table map is created on the first call. This entry overrides the shared static
        // text for this table only.
        if (_nullTextByAttribute == null) {
            _nullTextByAttribute = new HashMap<Attribute, Message>();
        }
        _nullTextByAttribute.put(attribute, message);
    }

    @Override
    public String getCreatedByGroupRef() {
        // Part of Configurable; the value is stored only here.
        return _createdByGroupRef;
    }

    @Override
    public void setCreatedByGroupRef(String createdByGroupRef) {
        _createdByGroupRef = createdByGroupRef;
    }

    public boolean expands() {
        // When true, downloads split values of expanding reference attributes into up to ten
        // columns.
        return _expands;
    }

    public void setExpands(boolean expands) {
        _expands = expands;
    }

    public boolean isLineWrap(Attribute attribute) {
        // Currency cells do not wrap; all others do.
        return !attribute.isCurrency();
    }

    /**
     * Boxed Boolean flags used directly in conditions. They are false by default and switched by
     * the setters.
     */
    public Boolean shouldSearchFromAvailableMinusAllowedObjects(){
        return _searchFromAvailableMinusAllowedObjects;
    }

    public void setSearchFromAvailableMinusAllowedObjects(
            Boolean searchFromAvailableMinusAllowedObjects) {
        _searchFromAvailableMinusAllowedObjects = searchFromAvailableMinusAllowedObjects;
    }

    public Boolean shouldSearchFromOnlyAllowedObjects(){
        return _searchFromAllowedObjectsOnly;
    }

    public void setSearchFromAllowedObjectsOnly(
            Boolean searchFromAllowedObjectsOnly) {
        this._searchFromAllowedObjectsOnly = searchFromAllowedObjectsOnly;
    }

    public Boolean isIgnoreRLSWhileSearch() {
        return ignoreRLSWhileSearch;
    }

    public void setIgnoreRLSWhileSearch(Boolean ignoreRLSWhileSearch) {
        this.ignoreRLSWhileSearch = ignoreRLSWhileSearch;
    }

    /**
     * Empty here; subclasses that keep allowed objects override both accessors.
     */
    public void setAllowedObjects(AttributeList<Object> value) {};

    public AttributeList<Object> getAllowedObjects() {
        // The base table has no allowed objects. Subclasses that switch on the allowed-object
        // searches must override this.
        return null;
    }

    public AttributeList<AdfGroupObject> getExplicitlyAssignedObjects() {
        return explicitlyAssignedObjects;
    }

    public List getExplicitlyAvailableObjects() {
        // Returned as stored; the ignore-RLS search excludes these keys.
        return explicitlyAvailableObjects;
    }

    public AttributeList<Object> getAvailableObjects() {
        // The base table has no available objects. The available-minus-allowed search needs a
        // subclass that overrides this.
        return null;
    }

    /**
     * Empty here; subclasses that keep available objects override it with getAvailableObjects.
     */
    public void setAvailableObjects(AttributeList<Object> value) {
    }

    public void setExplicitlyAssignedObjects(
            AttributeList<AdfGroupObject> explicitlyAssignedObjects) {
        this.explicitlyAssignedObjects = explicitlyAssignedObjects;
    }

    public void setExplicitlyAvailableObjects(List explicitlyAvailableObjects) {
        this.explicitlyAvailableObjects = explicitlyAvailableObjects;
    }

    public boolean isDownloadActionApplicable() {
        return _downloadActionApplicable;
    }

    public void setDownloadActionApplicable(boolean downloadActionApplicable) {
        _downloadActionApplicable = downloadActionApplicable;
        // The options menu is rebuilt so the download action appears or disappears at once.
        reloadOptionsMenu();
    }

    /**
     * Returned for subclasses that need the new instance right away.
     */
    protected InternalTable rebuildInternalTable() {
        // The new internal table takes the place of the old one in the component tree before the
        // field is reassigned. The models and the cell provider are set again on the new instance,
        // and its own selection handling starts disabled.
        InternalTable newInternalTable = new InternalTable(this, _model, _columnModel, _selectionModel);
        ComponentUtil.replaceComponent(_internalTable, newInternalTable);
        _internalTable = newInternalTable;
        _internalTable.setModel(_model);
        _internalTable.setColumnModel(_columnModel);
        _internalTable.setCellProvider(_cellProvider);
        _internalTable.setSelectionEnabled(false);
        return _internalTable;
    }

    public Object getDownloadValue(Attribute attribute, AttributeListObject attributeListObject, DisplayValueCache displayValueCache) {

        // A currency attribute's plain value is read first and then replaced by its currency
        // amount. A select control that is not a business-object reference is turned into its
        // display message through the cache.
        Object value = attributeListObject.getValue(attribute);

        // Currency values are fetched through AttributeListObject.getCurrencyAmount rather than getValue
        if (attribute.isCurrency()) {
            value = attributeListObject.getCurrencyAmount(attribute);
        } else if (attribute.getDefaultControlType() == ControlType.SELECT && !(attribute.getType() instanceof BusinessObjectDefinition)) {
            value = getDownloadDisplayValue(attribute, value, displayValueCache);
        }
        return value;
    }

    protected Message getDownloadDisplayValue(Attribute attribute, Object codeValue, DisplayValueCache displayValueCache) {
        // Goes through the per-download cache, so each distinct code is looked up once.
        return displayValueCache.getDisplayValue(attribute, codeValue);
    }

    private void updateSelectionModel() {
        // Only rows backed by an ObjectTableRow are checked, because they are the only rows with a
        // primary key to match. Rows whose keys are not in _selectedKeys are left as they are, not
        // deselected.
        if (_preserveSelectionsAcrossPages) {
            // loop through all the objects in the current page
            for (int i = 0; i < getRowCount(); i++) {
                // If we are working with an ObjectTableRow and it is contained in
                // _selectedKeys, it should be selected in _selectionModel
                if (getRow(i) instanceof ObjectTableRow) {
                    Persistent obj = getObject(i);
                    Serializable key = obj.getPrimaryKey();
                    if (_selectedKeys.contains(key)) {
                        _selectionModel.selectRow(i);
                    }
                }
            }
        }
    }

    public List<Serializable> getSelectedKeys() {
        // A new list is always returned, so callers can change it without affecting the table's
        // stored selection.
        List selectedKeys = new ArrayList<Serializable>();
        if (_preserveSelectionsAcrossPages) {
            if (_selectedKeys != null) {
                for (Serializable selectedKey : _selectedKeys) {
                    selectedKeys.add(selectedKey);
                }
            }
        } else {
            // Without preserved selections, the keys come from the objects selected on the current
            // page.
            for (Persistent object : getSelectedObjects()) {
                selectedKeys.add(object.getPrimaryKey());
            }
        }
        return selectedKeys;
    }

    protected void setPreserveSelectionsAcrossPages(boolean preserveSelectionsAcrossPages) {
        // selection mode 0 is single selection
        if (preserveSelectionsAcrossPages && _selectionModel.getSelectionMode() == 0) {
            throw new RMRuntimeException("Table cannot be set to preserve selections across pages in single select mode.");
        } else {
            _preserveSelectionsAcrossPages = preserveSelectionsAcrossPages;
        }
    }

    public boolean shouldPreserveSelectionsAcrossPages() {
        return _preserveSelectionsAcrossPages;
    }

    public void setShouldDisplaySelectAllShowOptions(Boolean shouldDisplaySelectAllShowOptions) {
        // A null argument throws on unboxing here.
        if (shouldDisplaySelectAllShowOptions && _selectionModel.getSelectionMode() == 0) {
            throw new RMRuntimeException("Table cannot be set to display select all show options in single select mode.");
        } else {
            _shouldDisplaySelectAllShowOptions = shouldDisplaySelectAllShowOptions;
        }
    }

    public boolean shouldDisplaySelectAllShowOptions() {
        return _shouldDisplaySelectAllShowOptions;
    }

    protected void addSelection(Serializable key) {
        if (shouldPreserveSelectionsAcrossPages()) {
            // Keys are only tracked in preserve mode. Adding the same key twice keeps both
            // entries, and remove deletes only the first one.
            _selectedKeys.add(key);
        }
    }

    protected void removeSelection(Serializable key) {
        if (shouldPreserveSelectionsAcrossPages()) {
            // Only the first matching key is removed.
            _selectedKeys.remove(key);
        }
    }

    public void setRowDisplayMode(RowDisplayMode rowDisplayMode) {
        // The quick search reruns only when the mode actually changes.
        if (_rowDisplayMode != rowDisplayMode) {
            // The new mode is stored before the search, because doQuickSearch reads it to build
            // its key filter.
            _rowDisplayMode = rowDisplayMode;
            doQuickSearch();
        }
    }

    public RowDisplayMode getRowDisplayMode() {
        return _rowDisplayMode;
    }

    public void selectAllRows(boolean acrossAllPages) {
        if (getRowCount() > 0) {
            // The visible page is always selected first. The cross-page step below may still stop
            // at the threshold, and the page selection stays in place when it does.
            setSelectionInterval(0, getRowCount() - 1);
        }

        // The matching rows are counted first, using the current query's condition and row-level security. If the
        // count is above the threshold, a dialog is shown and the stored keys are left unchanged.
        // For example, with a threshold of 1000, a query matching 1001 rows shows the error.
        if (_preserveSelectionsAcrossPages && acrossAllPages && getCurrentQuery() != null) {
            // Make sure we do not retrieve selected keys for a high number of rows
            AttributeQuery queryCount = new AttributeQuery(getCurrentQuery().getFrom(), null, AttributeOperator.COUNT);
            queryCount.setWhere(getWhereWithRowLevelSecurity(getCurrentQuery()));
            // The count query returns one row holding the number of matches.
            Integer count = (Integer) queryCount.execute().get(0);

            if (count > _selectAllRowsThreshold) {
                new MessageDialog(Message.ERROR, Message.SELECTION_LIMIT_EXCEEDED.args("" + _selectAllRowsThreshold), Buttons.OK).setVisible(true);
                return;
            }

            // Only the key attribute is fetched, with the same where as the count.
            AttributeQuery query = new AttributeQuery(getCurrentQuery().getFrom(), getCurrentQuery().getFrom().getKeyAttribute());
            query.setWhere(getWhereWithRowLevelSecurity(getCurrentQuery()));
            // The stored keys are replaced by all matching keys, not merged with the keys already
            // stored.
            _selectedKeys = query.execute();
        }
    }

    protected void setSelectedIndices(int[] selectedIndices) {
        // The existing selection is cleared before the given indices are applied. Each index is
        // added as a one-row interval, and then a single change event is fired.
        clearSelection(true);
        for (int i = 0; i < selectedIndices.length; i++) {
            addSelectionInterval(selectedIndices[i], selectedIndices[i]);
        }
        firePropertyChange("selection", null, selectedIndices);
    }

    public void setSelectAllRowsThreshold(int selectAllRowsThreshold) {
        // Changes the threshold for later selectAllRows calls.
        this._selectAllRowsThreshold = selectAllRowsThreshold;
    }

	protected TableRow createTotalsRow() {
		// The start time is taken for the debug log written at the end of the method.
		long t0 = System.currentTimeMillis();
		ExchangeRateCache exchangeRateCache = new ExchangeRateCache();
		Currency currency = Currency.getInstance();
		BaseTableRow row = new BaseTableRow(this);
		int totalRows = getTotalRowCount();

		// For example, a column count of six with the selection column visible gives five cells,
		// all blank except the first, which is filled before totals are computed.
		int numColumns = getColumnCount();
		if (isRowSelectionColumnVisible()) {
			numColumns--;
		}

		for (int i = 0; i < numColumns; i++) {
			if (i == 0) {
				row.addValue(MessageReport.TOTALS);
				continue;
			}

			row.addValue("");
		}

		// Column 0 holds the totals label, so totalling starts at column 1. The loop bound
		// excludes the row selection column, which was subtracted from the column count above.
		for (int col = 1; col < numColumns; col++) {
			// loop through the columns and total the columns that have totalable attributes
			Attribute attribute = getAttribute(col);

			// Only mapped or custom numeric and currency attributes are totalled; other cells stay
			// blank.
			if (shouldTotal(attribute)) {
				if (attribute.isCurrency()) {
					double convertedTotal = 0.0;
					double unconvertedTotal = 0.0;
					Currency currentCurrency = null;
					int currencyCount = 0;
					// Without a query, or for an unmapped attribute, currency totals are summed in
					// memory over the loaded rows. Otherwise the model computes them through
					// selectTotal.
					if (getCurrentQuery() == null || !attribute.isMapped()) {
						boolean missingExchangeRate = false;
						// Currency totals walk every model row on all pages.
						for (int row1 = 0; row1 < totalRows; row1++) {
							// Rows that are themselves totals are skipped so that they are not
							// counted twice.
							if (_model._rows.get(row1) instanceof TotalRow)
								continue;

							// add the cell
							CurrencyAmount currencyAmount = _model.getCurrencyAmount(row1, attribute, col);
							if (currencyAmount != null) {
								Currency theCurrency = currencyAmount.getCurrency();
								Number amt = currencyAmount.getAmount();
								if (amt == null) {
									amt = 0D;
								}
								// An amount with no currency is treated as the default currency
								// instance. It does not count toward currencyCount, so it cannot
								// by itself make the column look single-currency.
								if (theCurrency == null) {
									theCurrency = currency;
								} else if (currentCurrency != theCurrency) {
									// A change of currency from one row to the next bumps the
									// count. For example, A, A, B gives 2, and A, B, A gives 3, so
									// only a column in one currency counts as single-currency.
									currentCurrency = theCurrency;
									currencyCount++;
								}

								unconvertedTotal += (Double) SimpleType.DOUBLE.toValue(amt);
								// Amounts already in the base currency are added as they stand.
								// Any other currency is multiplied by the rate for the amount's
								// own date.
								if (!theCurrency.getCurrencyCode().equals(ApplicationProperties.getBaseCurrency())) {
									Date date = currencyAmount.getDate();
									try {
										// Rates are cached per currency and date for the whole
										// totals calculation.
										double rate = exchangeRateCache.getRate(theCurrency.getCurrencyCode(), date);
										amt = amt.doubleValue() * rate;
									} catch (PersistenceCurrencyException e1) {
										s_log.error(e1);
										missingExchangeRate = true;
										// One missing rate stops the whole column, and the cell
										// shows the insufficient exchange rate message instead of
										// a partial total.
										break;
									}
								}

								convertedTotal += (Double) SimpleType.DOUBLE.toValue(amt);
							}

						}
						if (missingExchangeRate) {
							row.setValue(col, Message.INSUFFICIENT_EXCHANGE_RATE_DATA_TO_PERFORM_THIS_CONVERSION);
						} else if (currencyCount == 1 && currentCurrency != null) {
							row.setValue(col, new CurrencyAmount(currentCurrency, unconvertedTotal));
						} else {
							row.setValue(col, new CurrencyAmount(currency, convertedTotal));
						}
					} else { 
						try {
							// The model totals the mapped currency column, so rows not yet loaded
							// are included.
							row.setValue(col, _model.selectTotal(attribute, true, false));
						} catch (PersistenceCurrencyException e1) {
							s_log.error(e1);
							row.setValue(col, Message.INSUFFICIENT_EXCHANGE_RATE_DATA_TO_PERFORM_THIS_CONVERSION);
						}
					}

				} else if (attribute.isNumeric()) {
					BigDecimal total = new BigDecimal(0);
					// Mapped numeric attributes on a queried table are totalled by the model.
					// Client-side totalling happens only when all data has been fetched, so a
					// partly loaded table leaves the cell blank.
					if (getCurrentQuery() != null && attribute.isMapped()) {
						try {
							// Numeric totals on a queried table are computed by the model, for
							// rows that are not loaded as well.
							row.setValue(col, _model.selectTotal(attribute, false, true));
						} catch (PersistenceCurrencyException e) {
							s_log.error(e);
							row.setValue(col, Message.INSUFFICIENT_EXCHANGE_RATE_DATA_TO_PERFORM_THIS_CONVERSION);
						}
					} else if (isAllDataFetched()) { // client-side totalling
						// columns

						try {
							// loop through the rows, adding the amounts of this column
							for (int row1 = 0; row1 < totalRows; row1++) {
								if (_model._rows.get(row1) instanceof TotalRow)
									continue;
								// get the amount
								Object amount = null;
								// Cells are read straight from the model's row list. For example,
								// "1.5", a blank cell and "2" total 3.5.
								amount = _model._rows.get(row1).getValue(col);
								// Blank or whitespace-only cells are skipped. Any other value must
								// parse as a BigDecimal from its string form.
								if (amount != null && amount.toString().trim().length() > 0) {
									// add to the total if it's not blank
									total = total.add(new BigDecimal(amount.toString()));
								}
							}
						} catch (Throwable t) {
							// A value that cannot be parsed resets the column total to zero rather
							// than leaving it partial.
							s_log.error(t);

							// reset the total on failure
							total = new BigDecimal(0);
						}

						row.setValue(col, total);
					}
				}
			}
		}
		long t1 = System.currentTimeMillis();
		if (s_log.isDebugEnabled()) {
			// The elapsed time is logged only when debug logging is on.
			s_log.debug("Took " + (t1 - t0) + "ms to calculate totals");
		}

		return row;
	}

	/**
	 * 
	 * @param row The row index of the selection checkbox.
	 * @return The Aria-label for the selection checkbox for row at index <code>row</code>, or null if no label is to be defined.
	 */
	public String getRowSelectionAriaLabel(int row){
		// Subclass hook; null leaves the row's selection checkbox without a label.
		return null;
	}

	/**
	 * Renders sample cells, highlighting the selected column and hyperlink columns.
	 */
	private static final class ConfigurableTableCellProvider extends DefaultTableCellProvider {

		private ConfigurableTableCellProvider(BaseTable table) {
			// Used only in CONFIGURATION mode, where every cell shows the sample label.
			super(table);
		}

		@Override
		public Component createTableCell(BaseTable table, int row, Attribute attribute) {
			// The column to highlight is found by comparing its position in getColumns with the
			// attribute's position in _attributes.
			BaseLabelCell label = new BaseLabelCell(Message.SAMPLE);
			TableLayoutData layoutData = new TableLayoutData();
			layoutData.setAlignment(attribute.getPreferredAlignment());
			layoutData.setInsets(new Insets(5, 0, 5, 0));
			label.setLayoutData(layoutData);
			if (table._selectedColumn != null) {
				int index = table.getColumnIndex(attribute);
				if (table.getColumns().indexOf(table._selectedColumn) == index) {
					layoutData.setBackground(BaseColor.DEFAULT_LIGHT_GRAY);
					label.setForeground(BaseColor.DEFAULT_WHITE);
				}
			}
			// Hyperlink columns are coloured so the configuration view shows which cells would be
			// links.
			if (table.isHyperlink(attribute)) {
				label.setForeground(BaseColor.HYPERLINK);
			}
			return label;
		}
	}

	/**
	 * Records the pending inserts, updates and deletes while the table is in one of the
	 * form modes, and passes model changes on to the table listeners.
	 */
	private static final class MyTableModelListener implements TableModelListener {

		private final BaseTable _table;
		/**
		 * Set only while pending deletes are reapplied, so the removals that causes are neither
		 * recorded nor reported.
		 */
		private boolean _ignoreTableChanged = false;

		private MyTableModelListener(BaseTable table) {
			_table = table;
		}

		@Override
		public void tableChanged(TableModelEvent e) {

			// This is set while pending deletes are reapplied after a refresh, so that the row
			// removals it causes are neither recorded again nor passed on to listeners.
			if (_ignoreTableChanged) {
				return;
			}

			// Model change types map directly to the table event types. A code outside 1 to 4 is
			// rejected with an exception.
			int type = BaseTableEvent.UPDATE;
			// Each model change is recorded as pending form data first, and then passed on to the
			// table's listeners.
			switch (e.getType()) {

				case TableModelEvent.DELETE :
					type = BaseTableEvent.DELETE;
					rowsDeleted();
					break;
				case TableModelEvent.INSERT :
					type = BaseTableEvent.INSERT;
					rowsInserted(e);
					break;
				case TableModelEvent.UPDATE :
					type = BaseTableEvent.UPDATE;
					rowsUpdated(e);
					break;
				case TableModelEvent.STRUCTURE_CHANGED :
					type = BaseTableEvent.STRUCTURE_CHANGED;
					break;
				default :
					// unknown change type
					throw new RMRuntimeException();
			}

			// alert listeners of the table update
			if (e.getType() == TableModelEvent.DELETE) {
				// Deletes pass on the table's last-deleted keys and objects; every other type
				// becomes a plain table-changed event.
				_table.fireRowsDeleted(e.getFirstRow(), e.getLastRow(), _table._lastIdentifiersDeleted, _table._lastObjectsDeleted);
			} else {
				_table.fireTableChanged(type, e.getFirstRow(), e.getLastRow());
			}
		}

		private void rowsDeleted() {
			// Deletions become pending deletes only in the form modes; other modes delete directly
			// and record nothing.
			switch (_table.getMode()) {

				case FORM_VIEW :
				case FORM_INSERT_DELETE :
				case FORM_ADD_REMOVE :
				case FORM_EDIT :
					// remove deleted objects from pendingInserts, otherwise record them as pending deletes
					if (_table._lastObjectsDeleted != null) {
						for (Persistent object : _table._lastObjectsDeleted) {
							// An object that was inserted and then deleted in the same form
							// session is dropped from the pending inserts, so it never reaches the
							// database and is not recorded as a delete.
							if (_table._pendingInserts != null && _table._pendingInserts.contains(object)) {
								_table._pendingInserts.remove(object);
								// really this newly added object is gone, and never gets added to the database
								continue;
							}
							if (_table._pendingDeletes == null) {
								_table._pendingDeletes = new ArrayList<Persistent>();
							}
							// Duplicates are skipped, so deleting the same object twice records it
							// once.
							if (!_table._pendingDeletes.contains(object)) {
								_table._pendingDeletes.add(object);
							}
						}
					}
					break;
				default :
					break;
			}
		}

		private void rowsUpdated(TableModelEvent e) {

			switch (_table.getMode()) {

				case FORM_VIEW :
				case FORM_INSERT_DELETE :
				case FORM_ADD_REMOVE :
				case FORM_EDIT :

					// check if refresh
					if (e.getFirstRow() == -1) {
						if (_table._pendingDeletes == null) {
							break;
						}
						_ignoreTableChanged = true;
						try {
							for (Persistent object : _table._pendingDeletes) {
								removeObjectFromModel(object);
							}
						} finally {
							_ignoreTableChanged = false;
						}
						break;
					}

					Collection<Persistent> objects = _table.getObjects(e.getFirstRow(), e.getLastRow());
					for (Persistent object : objects) {
						// Unsaved objects are already covered by the pending inserts, so only
						// saved objects are recorded as updates.
						if (!object.isSaved()) {
							continue;
						}
						// it is updated
						if (_table._pendingUpdates == null) {
							_table._pendingUpdates = new ArrayList<Persistent>();
						}
						if (!_table._pendingUpdates.contains(object)) {
							_table._pendingUpdates.add(object);
						}
					}
					break;
				default :
					break;
			}
		}

		private void rowsInserted(TableModelEvent e) {

			switch (_table.getMode()) {

				case FORM_VIEW :
				case FORM_INSERT_DELETE :
				case FORM_ADD_REMOVE :
				case FORM_EDIT :
					// Only form modes record inserts; in other modes new rows need no later save
					// by a parent form.
					if (_table._pendingInserts == null) {
						_table._pendingInserts = new ArrayList<Persistent>();
					}
					// No duplicate check is made here, unlike for updates and deletes.
					_table._pendingInserts.addAll(_table.getObjects(e.getFirstRow(), e.getLastRow()));
					break;
				default :
					break;
			}
		}

		private void removeObjectFromModel(Persistent object) {
			// Reads the model directly, without the table's totals-row or mode handling.
			int numRows = _table._model.getRowCount();
			for (int i = 0; i < numRows; i++) {
				TableRow row = _table._model.getRow(i);
				if (row instanceof ObjectTableRow) {
					Persistent anObject = ((ObjectTableRow) row).getObject();
					// This removes every row holding an equal object. The index and bound are
					// stepped back so that the row shifted into position i is still examined.
					if (anObject.equals(object)) {
						_table._model.removeRow(i);
						numRows--;
						i--;
					}
				}
			}
		}

	}

	/**
	 * Handles a popup form opened from a table row, or for a new object when the row is -1. When
	 * the form closes, it refreshes, removes or adds the matching table row and notifies the
	 * owning related-table form.
	 */
	private static class PopupFormListener implements FormCloseHandler, Serializable {

		private final BaseTable _table;
		private final FormDialog _dialog;
		private final int _row;
		/**
		 * Keeps the saved object from being added twice if the save handler runs more than once.
		 */
		private boolean _added = false;

		/**
		 * @param row The row the event originates from, set to -1 when the form is being used to create one row.
		 */
		private PopupFormListener(BaseTable table, FormDialog dialog, int row) {
			super();
			_table = table;
			_dialog = dialog;
			_row = row;
		}

		@Override
		public void closeFormAfterCancel(BaseForm form) {

			_dialog.close();
			// A table no longer in the component tree is left untouched after a cancel.
			if (_table.isRegistered()) {

				// Refresh the whole table if required, otherwise only the applicable row
				if (_table.shouldRefreshTableOnFormClose()) {
					_table.refresh();
					return;
				}

				BusinessObjectDefinition bod = _table.getBusinessObjectDefinition();

				// Only allow us to process rows when the object is saved else we want to refresh
				if (_table.getCurrentQuery() != null && _row >= 0 && _table.getObject(_row).isSaved()) {
					processRow(bod);
				} else {
					// Saved=false, the row could have already existed
					if (_row >= 0) {
						_table.refreshRow(_row);
					}
				}
			}
		}

		@Override
		@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
		public void closeFormAfterSave(BaseForm form) {
			_dialog.close();

			// The table is also updated during unit tests and service requests, even when it is
			// not registered in the component tree.
			if (Mode.isUnitTest() || _table.isRegistered() || ServiceRequestContext.isServiceRequest()) {

				BusinessObjectDefinition bod = _table.getBusinessObjectDefinition();

				// Only allow us to process rows when the object is saved else we want to refresh
				if (_table.getCurrentQuery() != null && _row >= 0 && _table.getObject(_row).isSaved()) {
					processRow(bod);
				} else {
					// Saved=false, the row could have already existed
					if (_row >= 0) {
						_table.refreshRow(_row);
					} else {
						// add the newly saved object to the table
						if (_table._addNewRowsToTable && !_added) {
							Persistent objectToAdd = _dialog.getForm().getObject();
							if (objectToAdd != null) {
								// check if the tab is a relatedTableTab so
								// we can check if the record is already on it.
								RelatedTableTab relatedTableTab = null;
								if (_table.getRelatedTableTab() instanceof RelatedTableTab) {
									relatedTableTab = _table.getRelatedTableTab();
								}
								// Inside a related table tab, the object is added only if it is
								// not already on the current page. Outside such a tab it is always
								// added.
								if (relatedTableTab == null || !_table.containsOnCurrentPage(objectToAdd)) {
									_table.addObject(objectToAdd);
									_added = true;
								}
							}
						}
					}
				}
			}

			if (_row < 0) {
				// a new object was created on the form
				_table.fireNewObjectCreated(_dialog.getForm().getObject());
			}

			// The owning form of a related-table tab is notified after every save.
			_table.fireRelatedDataChanged();
		}

		private void processRow(BusinessObjectDefinition<? extends Persistent> bod) {
			Expression pkExpression = createPkExpression();
			if (pkExpression != null) {
				if (_table.getCurrentQuery().getWhere() != null) {
					// If the query contains an IN operator, then the result set should be refreshed.
					if (_table.getCurrentQuery().getWhere().getOperator() == Operator.IN) {
						_table.refresh();
						return;
					}

					// Is it possible that we'll need to refresh the table?
					if (_table.shouldRefreshTableOnFormClose()) {
						_table.refresh();
						return;
					}

					// This reruns the table's own filter limited to this row's key. An empty
					// result means the saved object no longer matches, so its row is removed
					// rather than refreshed.
					ObjectQuery query = new ObjectQuery(bod).where(_table.getCurrentQuery().getWhere().and(pkExpression));
					// The check query keeps the current query's logical-delete setting, so a
					// logically deleted object is judged the same way as in the table.
					query.setShowLogicalDeletes(_table.getCurrentQuery().getShowLogicalDeletes());
					ObjectList list = query.execute();
					int size = list.size();
					if (size == 0) {
						_table.removeRow(_row);
					} else {
						_table.refreshRow(_row);
					}
				} else {
					if (_row >= 0) {
						_table.refreshRow(_row);
					}
				}
			} else {
				// No PK field try refreshing the one row
				if (_row >= 0) {
					_table.refreshRow(_row);
				}
			}
		}

		@Override
		public void closeFormAfterDelete(BaseForm form) {
			_dialog.close();
			// The delete lists are rebuilt on each delete form close, and the listener reads them
			// when the row removal fires. An unsaved object contributes no identifier, so the
			// identifier list can be shorter than the object list.
			_table._lastIdentifiersDeleted = new ArrayList<Serializable>();
			_table._lastObjectsDeleted = new ArrayList<Persistent>();
			_table._lastObjectsDeleted.add(form.getObject());

			if (form.getObject().isSaved()) {
				_table._lastIdentifiersDeleted.add(form.getObject().getPrimaryKey());
			}

			// An unregistered table does not remove rows, but related data is still reported
			// below.
			if (_table.isRegistered()) {
				// When the form is deleted, we only want to change the applicable row
				if (_row >= 0 && _table.shouldRemoveRowsAfterDeleteOnForm()) {
					// The deleted row's selection is cleared before the row is removed.
					_table.removeSelectionInterval(_row, _row);
					_table.removeRow(_row);
				}
			}
			_table.fireRelatedDataChanged();
		}

		/**
		 * Returns null when the business object has no key attribute. Callers then fall back to
		 * refreshing the single row.
		 */
		private Expression createPkExpression() {
			try {
				// The key value is read from the row's object, so _row must be a valid object row.
				Attribute att = _table.getBusinessObjectDefinition().getKeyAttribute();
				Object value = _table.getObject(_row).getValue(att);
				return new Expression(att, Operator.EQUAL_TO, value);
			} catch (UnsupportedOperationException e) {
				// There is no key attribute for the table
			}
			return null;
		}

	}
}
