package com.jalvolio.ui.table;

import com.jalvolio.exception.CurrencyException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.table.cell.RowSelectionCell;
import com.jalvolio.ui.table.cell.SelectAllHeaderCell;
import com.jalvolio.ui.table.cell.TableCellProvider;
import com.jalvolio.ui.table.cell.TableCellRendererAdapter;
import com.jalvolio.ui.table.cell.TableHeaderCell;
import com.jalvolio.ui.table.cell.TableHeaderCellRendererAdapter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.TableModelEvent;
import nextapp.echo2.app.event.TableModelListener;
import nextapp.echo2.app.list.ListSelectionModel;
import nextapp.echo2.app.table.TableCellRenderer;
import nextapp.echo2.app.table.TableColumnModel;
import nextapp.echo2.app.table.TableModel;

/**
 * An Echo2 table that rebuilds every cell only when rows or structure change; an update to a
 * bounded row range replaces just those cell components.
 */
public class InternalTable extends Table implements TableModelListener {
    private BaseTable _table;
    private TableCellRenderer _defaultRenderer;
    /**
     * Starts true so the first render builds every component.
     */
    private boolean _fullRefreshNeeded = true;

    InternalTable(BaseTable table, TableModel model, TableColumnModel columnModel, ListSelectionModel selectionModel) {
        super(model, columnModel);

        _table = table;
        _defaultRenderer = new TableCellRendererAdapter(table, table.getCellProvider());
        setStyleName("default");
        
        // Label for screen readers
        setElementAttribute("aria-label", Message.TABLE.getTranslatedText());

        setSelectionModel(selectionModel);
        setHeaderVisible(true);
        setDefaultHeaderRenderer(new TableHeaderCellRendererAdapter(table, table.getCellProvider()));

        // Add listeners
        addActionListener(new BaseActionListener() {

            public void actionPerformed(ActionEvent e) {
            }
        });
        addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if (e.getPropertyName().equals("selection")) {
                    selectionChanged();
                }
            }
        });

        model.addTableModelListener(this);
        // Internet Explorer gets 99% width rather than 100%.
        if (RequestContext.getInstance() != null && RequestContext.getInstance().isInternetExplorer()) {
            setWidth(new Extent(99,Extent.PERCENT));
        }
        else {
            setWidth(new Extent(100,Extent.PERCENT));
        }
    }

    public void processInput(String inputName, Object inputValue) {
        // A selection that adds the total row is ignored as a whole; indices already selected are
        // passed over, and every newly selected index is checked.
        if (inputName.equals("selection")) {
            // Ensure that only valid values are selected: do not allow
            // the special total row to be selected
            BaseTableSelectionModel selectionModel = (BaseTableSelectionModel)getSelectionModel();
            int[] selectedIndexes = (int[])inputValue;
            for (int i = 0; i < selectedIndexes.length; i++) {
                if (selectionModel.isSelectedIndex(selectedIndexes[i])) {
                    // Index was previously selected, may safely continue
                } else {
                    // Index is not previously selected: check that the new
                    // selection is not the total row
                    if (_table.isTotalRow(selectedIndexes[i])) {
                        // Should never select totals row
                        return;
                    } else {
                        // Apply new valid selection
                        continue;
                    }
                }
            }
            // The selection is sent to the owning table, not to the Echo2 base class, so the
            // table's selection logic runs.
            _table.setSelectedIndices((int[])inputValue);
        } else {
            super.processInput(inputName, inputValue);
        }
    }

    /**
     * Set the override cell provider for this table.
     */
    public void setCellProvider(TableCellProvider provider) {
        // A new provider takes effect only on the next render; cells already built are not
        // replaced here.
        _defaultRenderer = new TableCellRendererAdapter(_table, provider);
        setDefaultHeaderRenderer(new TableHeaderCellRendererAdapter(_table, provider));
        _fullRefreshNeeded = true;
    }

    /**
     * @see nextapp.echo2.app.Table#getDefaultRenderer(java.lang.Class)
     */
    public TableCellRenderer getDefaultRenderer(Class columnClass) {
        // The same renderer is returned for every column class.
        return _defaultRenderer;
    }

    /**
     * If the selection changes, we just need to update the selection checkboxes
     * that appear in the first column of the table.
     */
    private void selectionChanged() {
        BaseTableSelectionModel selectionModel = (BaseTableSelectionModel)getSelectionModel();

        // Make sure the correct selected state is set on each of the
        // information button cells...
        int numComponents = getComponentCount();
        for (int i = 0; i < numComponents; i++) {
            // Only RowSelectionCell components are synced; each one's checkbox is set to match the
            // model, and only changed boxes are touched.
            if (getComponent(i) instanceof RowSelectionCell) {
                RowSelectionCell rsc = (RowSelectionCell)getComponent(i);
                if (selectionModel.isSelectedIndex(rsc.getRow())) {
                    if (!rsc.isSelected()) {
                        rsc.setSelected(true);
                    }
                } else {
                    if (rsc.isSelected()) {
                        rsc.setSelected(false);
                    } else {
                        // Header checkbox should be unchecked as selected
                        // state has already been validated before this point
                        SelectAllHeaderCell headerCheckBox = (SelectAllHeaderCell)getComponent(0);
                        headerCheckBox.uncheckHeaderCheckBox();
                    }
                }
            }
        }
        // Inform the table we have selected some items...
        _table.fireSelectionChanged();
    }

    public void doRender() {
        // A partial render is skipped unless a full refresh is pending; the flag is then cleared
        // either way.
        if (_fullRefreshNeeded) {
            super.doRender();
        }
        _fullRefreshNeeded = false;
    }

    /**
     * @see nextapp.echo2.app.event.TableModelListener#tableChanged(nextapp.echo2.app.event.TableModelEvent)
     */
    public void tableChanged(TableModelEvent e) {
        switch (e.getType()) {
        case TableModelEvent.INSERT:
            _fullRefreshNeeded = true;
            break;
        case TableModelEvent.DELETE:
            _fullRefreshNeeded = true;
            break;
        case TableModelEvent.UPDATE:
            int firstRow = e.getFirstRow();
            int lastRow  = e.getLastRow();

            // A first row of -1 or a last row of Integer.MAX_VALUE means the update covers an
            // unbounded range, so the whole table is rebuilt; if a rebuild is already pending,
            // editing single cells is pointless.
            if (_fullRefreshNeeded || firstRow == -1 || lastRow == Integer.MAX_VALUE) {
                _fullRefreshNeeded = true;
            }
            else { 
                int firstColumn = e.getColumn();
                int lastColumn  = e.getColumn();
                int numColumns  = this.getColumnModel().getColumnCount();
                
                if (firstColumn == TableModelEvent.ALL_COLUMNS) {
                    firstColumn = 0;
                    lastColumn = numColumns - 1;
                }
                
                for (int i = firstRow; i <= lastRow; i++) {
                    for (int j = firstColumn; j <= lastColumn; j++) {
                        // Components are laid out in row-major order after one header row of
                        // numColumns cells; for example, with 4 columns, row 2, column 1 sits at 4
                        // + 8 + 1 = 13.
                        int componentIndex = numColumns + (numColumns * i) + j;
                        remove(componentIndex);
                        // The renderer is passed a placeholder value and is expected to fetch the
                        // cell content from the table itself.
                        Component c = _defaultRenderer.getTableCellRendererComponent(this, "ignore", j, i);
                        add(c, componentIndex);
                    }
                }
            }
            
            break;
        case TableModelEvent.STRUCTURE_CHANGED:
            // The changed column is not handled separately; the entire
            // table is refreshed
            _fullRefreshNeeded = true;
            break;
        default:
            // Any unknown event type is a hard error, not something to ignore.
            throw new RMRuntimeException();
        }
    }
    
    void updateHeaderCells() {
        int numColumns = getColumnModel().getColumnCount();
        
        // Only visit components that exist, up to the number of columns
        int lastComponentToUpdate = Math.min(getComponentCount(),numColumns);
        for (int i = 0; i < lastComponentToUpdate; i++) {
            Component c = getComponent(i);

            if (c instanceof TableHeaderCell) {
                ((TableHeaderCell)c).update();
            } 
            else if (c instanceof SelectAllHeaderCell) {
                ((SelectAllHeaderCell)c).update();
            } 
            else {
                // There are no more "header cells"...
                return;
            }
        }
    }

    List<TableHeaderCell> getHeaderCells() {
        List<TableHeaderCell> headerCells = new ArrayList<TableHeaderCell>();

        int numColumns = getColumnModel().getColumnCount();
        // Select-all cells are passed over, so the list can be shorter than the column count.
        for (int i = 0; i < Math.min(getComponentCount(),numColumns); i++) {
            Component c = getComponent(i);

            if (c instanceof TableHeaderCell) {
                headerCells.add((TableHeaderCell)c);
            } 
            else if (c instanceof SelectAllHeaderCell) {
                // For now, just ignore these cells...                
            } 
            else {
                // There are no more "header cells"...
                return headerCells;
            }
        }

        return headerCells;
    }

    @Override
    public void validate() {
        // Test validity of currency
        // get currency columns
        List<Attribute> currencyColumns = new ArrayList<Attribute>();
        Iterator columnIterator = getColumnModel().getColumns();
        while (columnIterator.hasNext()) {
            Object column = columnIterator.next();
            if (column instanceof BaseTableColumn) {
                BaseTableColumn baseTableColumn = (BaseTableColumn) column;
                Attribute attribute = baseTableColumn.getAttribute();
                
                // Only BaseTableColumn columns are checked, and each is expected to have a
                // non-null attribute.
                if (attribute.isCurrency()) {
                    currencyColumns.add(attribute);
                }
            }
        }

        int rowCount = getModel().getRowCount();
        try {
            // check each row
            for (int row = 0; row < rowCount; row++) {
                if (!_table.isTotalRow(row)) {
                    // check currency values for row
                    for (Attribute attribute:currencyColumns) {
                        // Formatting each currency value forces its conversion, so a bad currency
                        // shows up as a CurrencyException before the render.
                        _table.getFormattedValueAt(row, attribute);// force retrieval and formatting of value
                    }
                }
            }
        } catch (CurrencyException e) {
            // On a currency failure the table goes back to its default currency and the user sees
            // why; the message falls back to toString when the exception has none.
            _table.convertToCurrency(null); // change to default currency
            
            String message = "";
            if (e.getMessage() == null) {
                message = e.toString();
            } else {
                message = e.getMessage();
            }
            
            MessageDialog messageDialog = new MessageDialog(Message.ERROR, Message.CURRENCY_REVERTED_TO_DEFAULT.args(message), Buttons.OK);                        
            messageDialog.setVisible(true);
        } catch (Exception e) {
            // ignore since we cannot recover (i.e. do not change the currency)
        }
        // The base validation runs whatever the currency check found.
        super.validate();
    }
}
