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

public abstract class BaseTable extends Column implements StyleSheetListener, MultiCurrencyAware, ViewModeListener, Configurable
{

    protected BaseTableModel _model;

    private BaseTableColumnModel _columnModel;

    private final BaseTableSelectionModel _selectionModel;

    private final ArrayList<BaseTableListener> _listeners;

    private boolean _showSearchFields;

    BusinessObjectDefinition<? extends Persistent> _bod;

    private final ArrayList<ObjectQuery<? extends Persistent>> _queries;

    private ObjectQuery<? extends Persistent> _defaultQuery;

    private ObjectQuery<? extends Persistent> _currentQuery;

    private ObjectQuery<? extends Persistent> _rowLevelSecurity;

    private Expression _originalExpression;

    public TableActionBar _actionBar;

    private final TablePagingBar _pagingBar;

    private BaseMenuBar _optionsMenuBar;

    BaseMenu _optionsMenu;

    private InternalTable _internalTable;

    private HashMap<String, BaseFont> _fontsByRowCol;

    private TableCellProvider _cellProvider;

    private List<OrderBy> _currentOrderBy;

    private final ArrayList<Attribute> _attributes;

    private PersistenceMode _persistenceMode = PersistenceMode.NONE;

    private RowSelectionAction _rowSelectionAction;

    private boolean _showFormWhenJustOneRow = false;

    private boolean _addNewRowsToTable = true;

    private TableMode _mode = TableMode.NORMAL;

    private final ArrayList<Attribute> _drillAttributes;

    private int _ignoreEventCounter = 0;

    private Map<Attribute, Object> _defaults;

    private ArrayList<Serializable> _lastIdentifiersDeleted;

    private ArrayList<Persistent> _lastObjectsDeleted;

    private int _preferredWidth = 800;

    private int _preferredHeight = 400;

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

    private final HashMap<Class<? extends DataAction>, DataAction> _dataActionsByClass;

    private BaseTableColumn _selectedColumn;

    private List<BaseTableColumn> _columns;

    private final List<BaseTableColumn> _columnsInDefaultOrder;

    private String _ref;

    private final ConfigurablePropertyMap _properties;

    private boolean _validated = false;

    private Component _titleComponent;

    private boolean _base = true;

    private final ArrayList<Attribute> _eagerAttributes;

    private Message _title;

    private boolean _multiCurrencyInitialized = false;

    private final SelectControl _currencyControl;

    private BaseButton _revertCurrency;

    private boolean _optionsVisible = true;
    
    private boolean _editAllApplicable = true;
	
    private boolean _queryActionApplicable= true;
    
    private boolean _downloadActionApplicable = true;

    private boolean _shouldDisplaySelectAllShowOptions = true;

    private ArrayList<Persistent> _pendingInserts = null;

    private ArrayList<Persistent> _pendingUpdates = null;

    private ArrayList<Persistent> _pendingDeletes = null;

    private RelatedTableTab _relatedTableTab = null;
    
    private AdvancedSearchColumn _advancedSearchColumn = null;
    
    private Boolean ignoreRLSWhileSearch = false;

    private Boolean _searchFromAvailableMinusAllowedObjects = false;

    private Boolean _searchFromAllowedObjectsOnly = false;

    private ObjectQuery<? extends Persistent> _origQuery;
    
    private Class _namedFormClass = null;

    private boolean _customizeActionApplicable = true;
    
    private static ArrayList<Attribute> _addedAttributesInTableAfterAdvancedSearch = new ArrayList<Attribute>();
    
    private ObjectQuery<? extends Persistent> _lastQuery; 

    private boolean _searchMode;

	private String _createdByGroupRef;
	
	private boolean _expands = false;

	private Message _defaultNullText;
	
	private Map<Attribute, Message> _nullTextByAttribute;

	private boolean _preserveSelectionsAcrossPages = false;

	private RowDisplayMode _rowDisplayMode = RowDisplayMode.SHOW_ALL;
	
	private AttributeList<AdfGroupObject> explicitlyAssignedObjects = null;
	
	private List explicitlyAvailableObjects = null;
	
	private List<Serializable> _selectedKeys = new ArrayList<Serializable>();

	private int _selectAllRowsThreshold = 1000;

	private Rectangle _pdfPaperSize = null;

	private RowDisplayMode _origRowDisplayMode;
	
	private static final Logger s_log = Logger.getLogger(BaseTable.class.getName());

	public static final DefaultPageSizePreference PREFERENCE_DEFAULT_PAGE_SIZE = new DefaultPageSizePreference();

	public static final String COMPONENT_TYPE = "table";

	public static final ConfigurableProperty COLUMN_ORDER = new StringProperty(COMPONENT_TYPE, "columnOrder");

	private static RowSelectionAction s_defaultRowSelectionAction = RowSelectionAction.POPUP_FORM;

	private static final Message s_defaultNullText = Message.NONE;

	private static final Map<Attribute, Message> s_nullTextByAttribute = new HashMap<Attribute, Message>();

	public BaseTable(BusinessObjectDefinition<? extends Persistent> bod) {
		this(bod, 0);
	}

	public BaseTable(int pageSize) {
		this(null, pageSize);
	}

	public BaseTable() {
		this(null, 0);
	}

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
		Row row = new Row();
		setTitle(row);
		_selectionModel.setSelectionMode(2);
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
			for (DataAction dataAction : _bod.getDataActions()) {
				_dataActionsByClass.put(((Object) dataAction).getClass(),dataAction);
				if (dataAction.isShownOnTable() && dataAction.isAllowed()) {
					addDataAction(dataAction);
				}
			}
			addDataAction(_bod.createInsertAction());
			addDataAction(_bod.createDeleteAction());
			addNonStandardDataActionsToRight();
			getRefreshTableAction();
			getDownloadTableToExcelAction();
			getDownloadTableToPDFAction();		
			setRowLevelSecurity(_bod.getRowLevelSecurity());
		}
		_model.addTableModelListener( new MyTableModelListener(this));
		_noRecordsFound = new NoteLabel(Message.NO_RECORDS_FOUND);
		_noRecordsFound.setFont(BaseFont.DEFAULT_ITALIC);
		ColumnLayoutData cld = new ColumnLayoutData();
		cld.setAlignment(BaseAlignment.CENTERED);
		cld.setInsets(new Insets(0, 2, 0, 0));
		_noRecordsFound.setLayoutData(cld);
		add(_noRecordsFound);
		setQuickSearchVisible(false);
	}

	protected void addNonStandardDataActionsToRight() {
	}

	protected boolean shouldRemoveRowsAfterDeleteOnForm() {
		return true;
	}

	protected boolean shouldRefreshTableOnFormClose() {
		return false;
	}

	public void setMaxPageLinks(int maxPageLinks) {
		_pagingBar.setMaxPageLinks(maxPageLinks);
	}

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

	public Collection<Persistent> getObjects(int firstRow, int lastRow) {
		ArrayList objects = new ArrayList();
		if (firstRow >= 0) {
			for (int i = firstRow; i <= lastRow; i++) {
				objects.add(getObject(i));
			}
		}
		return objects;
	}

	protected void setBusinessObjectName(Message name) {
		_businessObjectName = name;
		if (_insert != null) {
			_insert.setBusinessObjectName(name);
		}
	}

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
		_currencyControl.addActionListener(new BaseActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					convertToCurrency((Currency) _currencyControl.getValue());
					resetTableonPdfAction();
				}
			});
            _revertCurrency = new BaseButton(Message.REVERT);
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
    	getDownloadTableToPDFAction().resetTable(this);
    }   
    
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

	public TableRow getRow(int row) {
		TableRow tableRow = _model.getRow(row);
		if (tableRow != null) {
			tableRow.setTableMode(getMode());
		}
		return (tableRow);
	}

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
		List objects = getSelectedObjects();
		if (objects.isEmpty()) {
			return (null);
		} else if (objects.size() == 1) {
			return ((Persistent) objects.get(0));
		}
		throw new RMRuntimeException("Can't call getSelectedObject when more than one object is selected!");
	}

	public boolean setSelectionInterval(int from, int to) {
		updateSelectedKeys(from, to, true, true);
		return _selectionModel.setSelectionInterval(new TableRowInterval(from, to));
	}

	public boolean addSelectionInterval(int from, int to) {
		updateSelectedKeys(from, to, false, true);
		return _selectionModel.addSelectionInterval(new TableRowInterval(from, to));
	}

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
		updateSelectedKeys(row, row, true, true);
		return _selectionModel.selectRow(row);
	}

	public void selectObject(Persistent object) {
		int row = indexOfOnCurrentPage(object);
		if (row >= 0) {
			selectRow(row);
		}
	}

	public boolean clearSelection() {
		return clearSelection(true);
	}

	public boolean clearSelection(boolean acrossAllPages) {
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

}
