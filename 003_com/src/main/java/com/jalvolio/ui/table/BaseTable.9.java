package com.jalvolio.ui.table;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.Configurable;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.currency.MultiCurrencyAware;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.Currency;
import com.jalvolio.or.ExchangeRateCache;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceCurrencyException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormCloseHandler;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.RelatedTableTab;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.report.table.TotalRow;
import com.jalvolio.ui.style.StyleSheetListener;
import com.jalvolio.ui.table.cell.BaseLabelCell;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ViewModeListener;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.event.TableModelEvent;
import nextapp.echo2.app.event.TableModelListener;
import nextapp.echo2.app.layout.TableLayoutData;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public abstract class BaseTable extends Column implements StyleSheetListener, MultiCurrencyAware, ViewModeListener, Configurable {

	private static final Logger s_log = Logger.getLogger(BaseTable.class);

	protected BaseTableModel _model;
	private boolean _addNewRowsToTable = true;
	// The last objects deleted on a popup form, passed on to the row deletion listeners.
	private ArrayList<Serializable> _lastIdentifiersDeleted;
	private ArrayList<Persistent> _lastObjectsDeleted;

	private BaseTableColumn _selectedColumn;

	// Pending changes recorded while the table is in one of the form modes.
	private ArrayList<Persistent> _pendingInserts = null;
	private ArrayList<Persistent> _pendingUpdates = null;
	private ArrayList<Persistent> _pendingDeletes = null;

	protected TableRow createTotalsRow() {
		long t0 = System.currentTimeMillis();
		ExchangeRateCache exchangeRateCache = new ExchangeRateCache();
		Currency currency = Currency.getInstance();
		BaseTableRow row = new BaseTableRow(this);
		int totalRows = getTotalRowCount();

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
								amount = _model._rows.get(row1).getValue(col);
								// Blank or whitespace-only cells are skipped. Any other value must
								// parse as a BigDecimal from its string form.
								if (amount != null && amount.toString().trim().length() > 0) {
									// add to the total if it's not blank
									total = total.add(new BigDecimal(amount.toString()));
								}
							}
						} catch (Throwable t) {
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
		return null;
	}

	/**
	 * Renders sample cells, highlighting the selected column and hyperlink columns.
	 */
	private static final class ConfigurableTableCellProvider extends DefaultTableCellProvider {

		private ConfigurableTableCellProvider(BaseTable table) {
			super(table);
		}

		@Override
		public Component createTableCell(BaseTable table, int row, Attribute attribute) {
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
			int type = 3;
			switch (e.getType()) {

				case 1 : // delete
					type = 1;
					rowsDeleted();
					break;
				case 2 : // insert
					type = 2;
					rowsInserted(e);
					break;
				case 3 : // update
					type = 3;
					rowsUpdated(e);
					break;
				case 4 : // structure changed
					type = 4;
					break;
				default :
					// unknown change type
					throw new RMRuntimeException();
			}

			// alert listeners of the table update
			if (e.getType() == 1) {
				_table.fireRowsDeleted(e.getFirstRow(), e.getLastRow(), _table._lastIdentifiersDeleted, _table._lastObjectsDeleted);
			} else {
				_table.fireTableChanged(type, e.getFirstRow(), e.getLastRow());
			}
		}

		private void rowsDeleted() {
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
	 * After a save, this implementation resets the list, adds the saved object and selects it.
	 */
	private static class PopupListCreationFormListener implements FormCloseHandler, Serializable {

		private final BaseTable _table;
		private final FormDialog _dialog;

		private PopupListCreationFormListener(BaseTable table, FormDialog dialog) {
			super();
			_table = table;
			_dialog = dialog;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void closeFormAfterCancel(BaseForm form) {
			_dialog.close();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void closeFormAfterSave(BaseForm form) {
			_dialog.close();
			// Unit tests run without the table being registered, so the reset, add and select
			// steps still happen there.
			if (Mode.isUnitTest() || _table.isRegistered()) {
				_table.reset();
				_table.addObject(_dialog.getForm().getObject());
				_table.selectRow(0);
				// notify the action listeners of the selected row
				_table.fireActionPerformed(0);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void closeFormAfterDelete(BaseForm form) {
			_dialog.close();
		}
	}

	private static class PopupFormListener implements FormCloseHandler, Serializable {

		private final BaseTable _table;
		private final FormDialog _dialog;
		private final int _row;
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
									relatedTableTab = (RelatedTableTab) _table.getRelatedTableTab();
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

			if (_table.isRegistered()) {
				// When the form is deleted, we only want to change the applicable row
				int rowCount = _table.getRowCount();
				if (_row >= 0 && _table.shouldRemoveRowsAfterDeleteOnForm()) {
					// The selection range is cleared from the last row index to the row count,
					// before the row is removed.
					_table.removeSelectionInterval(rowCount - 1, rowCount);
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
				Attribute att = _table.getBusinessObjectDefinition().getKeyAttribute();
				Object value = _table.getObject(_row).getValue(att);
				Expression pkExpression = new Expression(att, Operator.EQUAL_TO, value);
				return pkExpression;
			} catch (UnsupportedOperationException e) {
				// There is no key attribute for the table
			}
			return null;
		}

	}
}
