package com.jalvolio.ui.table;
import com.lowagie.text.Rectangle;
import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.config.Configurable;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.currency.MultiCurrencyAware;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.download.DownloadColumn;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.file.download.DownloadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.AdfGroupObject;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.Currency;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeListObject;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.DisplayValueCache;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.style.StyleSheetListener;
import com.jalvolio.ui.table.cell.TableCellProvider;
import com.jalvolio.ui.util.ComponentUtil;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ViewModeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;

public abstract class BaseTable extends Column implements StyleSheetListener, MultiCurrencyAware, ViewModeListener, Configurable {
    private static final Logger s_log;

    private static final Message s_defaultNullText;

    private      Boolean                                        ignoreRLSWhileSearch                 = false;
    private      Boolean                                        _searchFromAvailableMinusAllowedObjects = false;
    private      Boolean                                        _searchFromAllowedObjectsOnly           = false;
    private      AttributeList<AdfGroupObject>                  explicitlyAssignedObjects        = null;
    private      List                                           explicitlyAvailableObjects       = null;

    private static final Map<Attribute, Message>                s_nullTextByAttribute;

    protected               BaseTableModel                    _model;
    private                 BaseTableColumnModel              _columnModel;
    private final           BaseTableSelectionModel           _selectionModel;
    private                 InternalTable                     _internalTable;
    private                 TableCellProvider                 _cellProvider;
    private                 boolean                           _downloadActionApplicable       = true;
    private                 boolean                           _shouldDisplaySelectAllShowOptions = true;
    private                 String                            _createdByGroupRef;

    private boolean              _expands                        = false;
    private Message            _defaultNullText;
    private Map<Attribute, Message> _nullTextByAttribute          = null;

    private boolean                _preserveSelectionsAcrossPages = false;

    private RowDisplayMode         _rowDisplayMode                = RowDisplayMode.SHOW_ALL;

    private List<Serializable>     _selectedKeys                  = new ArrayList<Serializable>();
    private int                    _selectAllRowsThreshold        = 1000;

    private Rectangle              _pdfPaperSize                  = null;

    protected List<Attribute> getAttributesToDownloadForQuery(List<Attribute> attributes, DownloadData data) {
        return attributes;
    }

    protected Object getUnmappedAttributeValueForDownload(Persistent object, Attribute attr, Object defaultValue) {
        return defaultValue;
    }

    private void addDataFromAttributeQuery(DownloadData data) {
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
        if (expr != null) {
            query.setWhere(expr);
        }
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
            if(!(o instanceof AttributeListObject)) {
                dr.setKey(o);
                continue;
            }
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
        boolean isDownloadCurrencyCodes = false;
        for (int idx = 0; idx < data.getHeader().size(); idx++) {
            DownloadColumn column = (DownloadColumn) data.getHeader().get(idx);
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
            DownloadColumn column         = (DownloadColumn) data.getHeader().get(idx);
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

    public void addDefaultQueries() {}

    public Color getRowColor(int row) {
        return null;
    }

    public Message getNullText(int column) {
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
        if (_nullTextByAttribute == null) {
            _nullTextByAttribute = new HashMap<Attribute, Message>();
        }
        _nullTextByAttribute.put(attribute, message);
    }

    @Override
    public String getCreatedByGroupRef() {
        return _createdByGroupRef;
    }

    @Override
    public void setCreatedByGroupRef(String createdByGroupRef) {
        _createdByGroupRef = createdByGroupRef;
    }

    public boolean expands() {
        return _expands;
    }

    public void setExpands(boolean expands) {
        _expands = expands;
    }

    public boolean isLineWrap(Attribute attribute) {
        return !attribute.isCurrency();
    }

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

    public void setAllowedObjects(AttributeList<Object> value) {};
    public AttributeList<Object> getAllowedObjects() {
        return null;
    }

    public AttributeList<AdfGroupObject> getExplicitlyAssignedObjects() {
        return explicitlyAssignedObjects;
    }

    public List getExplicitlyAvailableObjects() {
        return explicitlyAvailableObjects;
    }

    public AttributeList<Object> getAvailableObjects() {
        return null;
    }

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
            _selectedKeys.remove(key);
        }
    }

    public void setRowDisplayMode(RowDisplayMode rowDisplayMode) {
        // The quick search reruns only when the mode actually changes.
        if (_rowDisplayMode != rowDisplayMode) {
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

        // The matching rows are counted first, using the current query's condition only. If the
        // count is above the threshold, a dialog is shown and the stored keys are left unchanged.
        // For example, with a threshold of 1000, a query matching 1001 rows shows the error.
        if (_preserveSelectionsAcrossPages && acrossAllPages && getCurrentQuery() != null) {
            // Make sure we do not retrieve selected keys for a high number of rows
            AttributeQuery queryCount = new AttributeQuery(getCurrentQuery().getFrom(), null, AttributeOperator.COUNT);
            queryCount.setWhere(getCurrentQuery().getWhere());
            Integer count = (Integer) queryCount.execute().get(0);

            if (count > _selectAllRowsThreshold) {
                new MessageDialog(Message.ERROR, Message.SELECTION_LIMIT_EXCEEDED.args("" + _selectAllRowsThreshold), Buttons.OK).setVisible(true);
                return;
            }

            AttributeQuery query = new AttributeQuery(getCurrentQuery().getFrom(), getCurrentQuery().getFrom().getKeyAttribute());
            query.setWhere(getCurrentQuery().getWhere());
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
        this._selectAllRowsThreshold = selectAllRowsThreshold;
    }
}
