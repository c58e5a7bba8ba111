package com.jalvolio.ui.action;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.FileType;
import com.jalvolio.i18n.I18nText;
import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.log.db.LogMessage;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeUtil;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.CustomAttribute;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.model.Reference;
import com.jalvolio.or.LazyInitializationException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryColumn;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.table.sql.SQLTable;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.event.ActionEvent;

/**
 * Action for producing a download of a {@link BaseTable}. Derived instances determine the
 * output type. This abstract base class maintains a table reference and can switch tables at
 * runtime.
 */
@SuppressWarnings("unchecked")
public abstract class DownloadTableAction extends AbstractAction {
	private static Logger s_log = Logger.getLogger(DownloadTableAction.class.getName());
	private static final String NULL_VALUE = "None";
	private BaseTable _table;
	private boolean _foundWarnings = false;
	/**
	 * Option display values are cached per attribute and built once, the first time a row needs
	 * them.
	 */
	private HashMap<Attribute, HashMap<String, I18nText>> _displayValues;
	private String _fileName = null;
	private int _warningThreshold = 1000;

	/**
	 * Create an instance.
	 * 
	 * @param text The text that appears on the correspondent button.
	 * @param description A description that may be used in dialogs.
	 * @param icon The icon that appears on the correspondent button.
	 * @param table An instance of BaseTable that is the subject of the download.
	 */
	protected DownloadTableAction(Message text, Message description, BaseImage icon,
			BaseTable table) {
		super(text, description, icon);
		_table = table;
	}

	protected DownloadTableAction(Message text, Message description, BaseImage icon,
			BaseTable table, String fileName) {
		this(text, description, icon, table);
		_fileName = fileName;
	}

	/**
	 * Retrieve the table contained in this instance. Protected access gives derived instances
	 * access to the table.
	 * 
	 * @return the table.
	 */
	protected BaseTable getTable() {
		return _table;
	}

	/**
	 * Change the table used by the download action.
	 * 
	 * @param table the new table.
	 */
	public void resetTable(BaseTable table) {
		_table = table;
	}

	/**
	 * @see nextapp.echo2.app.event.ActionListener#actionPerformed
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// to set the feature guard around the new code
		boolean executeNewDownloadCode = true;
		// to use the new download code
		if (executeNewDownloadCode) {
			// Only these three content types map to a file type. Any other type throws.
			String contentType = getContentType();
			FileType type = null;

			// to create the file type object according to the content type
			if (contentType.equalsIgnoreCase("application/msexcel"))
				type = FileType.EXCEL;
			else if (contentType.equalsIgnoreCase("text/csv"))
				type = FileType.CSV;
			else if (contentType.equalsIgnoreCase("application/pdf"))
				type = FileType.PDF;
			else
				throw new RMRuntimeException();

			// to trigger the download
			getTable().getAdvancedDownloadTableAction().doDownload(true, type);
			return;
		}

		int totalRowCount = _table.getTotalRowCount();
		if (totalRowCount == 0) {
			new MessageDialog(Message.INFORMATION, Message.THERE_ARE_NO_ROWS_TO_DOWNLOAD,
					Buttons.OK).setVisible(true);
			return;
		}

		int downloadLimit = _table.getDownloadLimit();
		// A limit of -1 forbids downloads and 0 means unlimited. Any positive limit is a cap: with
		// a limit of 500, a table of 501 rows is refused.
		if (downloadLimit == -1) {
			new MessageDialog(Message.ERROR,
					Message.SORRY_DOWNLOADS_ARE_NOT_ALLOWED_ON_THIS.args(Message.BUSINESS_OBJECT),
					Buttons.OK).setVisible(true);
			return;
		} else if (downloadLimit > 0 && totalRowCount > downloadLimit) {
			new MessageDialog(Message.ERROR,
					Message.SORRY_DOWNLOADS_ARE_LIMITED_TO_MAXIMUM_OF_OBJECT_ROWS.args(downloadLimit),
					Buttons.OK).setVisible(true);
			return;
		}
		// check if the number of rows to download crosses the threshold , then ask the user for
		// confirmation.
		if (_warningThreshold > 0 && totalRowCount > _warningThreshold) {
			MessageDialog areYouSure = new MessageDialog(getDescription(),
					Message.THIS_WILL_DOWNLOAD_ROWS_OF_DATA_OBJECTS.args(_table
							.getTotalRowCount()), Buttons.OK_CANCEL);
			areYouSure.addListener(new DialogListener() {
				public void dialogClosed(BaseDialog dialog) {
					// The download runs only when the dialog is closed with OK.
					if (dialog.isCanceled() == false)
						doDownload();
				}
			});
			areYouSure.setVisible(true);
		} else {
			doDownload();
		}
	}

	protected String[] getColumnNames() {
		int columnsCount = getTable().getAttributes().size();
		String[] columnLabels = new String[columnsCount];
		for (int i = 0; i < columnsCount; i++) {
			Attribute att = getTable().getAttribute(i);
			columnLabels[i] = getColumnLabel(att);
		}
		return columnLabels;
	}

	private void doDownload() {
		try {
			String name = getTable().getBaseDownloadFilename();
			setupDocument(name);
			// When every row is already in memory, the table is moved back to page 0 so
			// addDataFromTable starts at the first row.
			if (getTable().isAllDataFetched()) {
				if (getTable().getPage() != 0) {
					getTable().setPage(0);
				}
				addDataFromTable();
			} else {
				ObjectQuery<? extends Persistent> query = getTable().getCurrentQuery();
				// There is no query to re-run for a table that has not fetched all its data, so
				// the download stops here with a message.
				if ( query == null){
					new MessageDialog(getDescription() , Message.SORRY_THIS_FEATURE_IS_UNAVAILABLE_FROM_THIS_VIEW , Buttons.OK).setVisible(true);
					return;
				}
				addDataFromQuery();
			}
			// close the document, then show the warning dialog if any warnings were found.
			closeDocument();
			if (_foundWarnings) {
				new MessageDialog(Message.DOWNLOAD_WARNING,
						Message.DATA_DOWNLOADED_SUCCESSFULLY_BUT_WITH_WARNINGS_OBJECTS
								.args(getDownloadType()), Buttons.OK).setVisible(true);
			}
			byte[] bytes = getBytesToDownload();
			int size = bytes.length;
			ByteArrayInputStream is = new ByteArrayInputStream(bytes);
			Application.getInstance().enqueueCommand(
					new DownloadFileCommand(is, getContentType(), getFileName(), size));
		} catch (RMException e) {
			s_log.error("Problem with downloading :- ", e);
			new MessageDialog(Message.ERROR, Message.AN_ERROR_OCCURRED_WHILE_DOWNLOADING_THE_FILE,
					Buttons.OK).setVisible(true);
		}
	}

	// TBD: Need to return a message string that can be localized and made a proper
	// noun if used in the beginning of a sentence.
	protected String getDownloadType() {
		return "spreadsheet";
	}

	protected void addDataFromQuery() {
		ObjectQuery<? extends Persistent> query = _table.getCurrentQuery();
		// to fetch the data from SQL Query type
		if (query.getSQL() != null && query.getFrom() == null && _table instanceof SQLTable) {
			addDataFromSQLQuery(((SQLTable) _table).getLastSQLRun(), ((SQLTable) _table).getLastParameters(), query.getColumns());
			return;
		}
		// The copied query can be given a page size of 0, security terms and eager attributes
		// without changing the query that populates the table.
		query = new ObjectQuery<Persistent>(query);// Copy the query so that the original query is left untouched.
		// set the page size of the query to zero, so that it will not paginate the data.
		query.setPageSize(0);
		_table.setPage(0);

		// Table row level security can append an expression on to the query that is used to populate
		// the table. We need to apply that row level security to the copied query.
		ObjectQuery<? extends Persistent> rowLevelSecurity = _table.getRowLevelSecurity();
		// Row-level security is ANDed onto any existing WHERE clause, so the download never
		// returns rows the table would hide. The logical-delete and distinct flags are copied only
		// when security supplies a WHERE clause.
		if (rowLevelSecurity != null && query != rowLevelSecurity && rowLevelSecurity.getWhere() != null) {
			Expression where = query.getWhere();
			if (where != null) {
				query.setWhere(where.and(rowLevelSecurity.getWhere()));
			} else {
				query.setWhere(rowLevelSecurity.getWhere());
			}
			query.setShowLogicalDeletes(rowLevelSecurity.getShowLogicalDeletes());
			query.setDistinct(rowLevelSecurity.isDistinct());
		}
		// The security ordering is used only when the table query has no ordering of its own, so
		// the user's sort is kept.
		if ((query.getOrderBy() == null || query.getOrderBy().size() == 0) && rowLevelSecurity != null && rowLevelSecurity.getOrderBy() != null) {
			query.setOrderBy(rowLevelSecurity.getOrderBy());
		}

		// Eager attributes are loaded with the query, so fewer cells fall back to the "Missing"
		// placeholder when lazy loading fails.
		for (Attribute attribute : _table.getEagerAttributes()) {
			query.setEager(attribute);
		}

		ObjectList<? extends Persistent> objects = query.execute();

		addHeader();
		addValuesFromQuery(objects);
	}

	private void addDataFromSQLQuery(String sql, List<Object> parameters, List<QueryColumn> columns) {
		ObjectQuery query = new ObjectQuery<Persistent>(sql);
		query.setColumns(columns);
		SQLTable table = new SQLTable(query);
		table.setPageSize(0);
		table.validate();
		table.search(sql, parameters, columns);
		addHeader();
		addValuesFromTable(table);
	}

	private void addValuesFromQuery(ObjectList<? extends Persistent> objects) {
		int numCols = getTable().getAttributes().size();
		int row = 0;
		for (Persistent object : objects) {
			String[] columns = new String[numCols];
			for (int col = 0; col < numCols; col++) {
				Attribute attribute = _table.getAttribute(col);
				Object value = "";
				int align = 0;
				// Circuits supply their own location text for downloads.
				if (ClassUtil.instanceOf(object, "com.jalvolio.model.Circuit") && AttributeUtil.equals(attribute, "Circuit.LOCATION")) {
					value = ObjectUtil.invoke(object, "getLocationForDownloading");
				} else if (attribute.getDefaultControlType() == ControlType.SELECT && !(attribute.getType() instanceof BusinessObjectDefinition)) {
					Object obj = getValue(object, attribute);
					if (_displayValues == null)
						_displayValues = new HashMap<Attribute, HashMap<String, I18nText>>();
					if (!_displayValues.keySet().contains(attribute))
						initDisplayValues(attribute);
					if (obj != null)
						value = displayValue(attribute, obj.toString());
				} else {
					Object obj = getValue(object, attribute);
					if (attribute.isCurrency()) {
						if (isXLS()) {
							// In spreadsheets, a null number or currency becomes 0.0 so the cell
							// stays numeric. Other formats leave an empty string.
							value = getXLSNumberFormat(obj);
						} else if (obj != null)
							value = obj.toString();
						// Alignment 2 right-aligns numbers and currency. This matches the EAST
						// check in addValuesFromTable. The default is 0.
						align = 2;
					} else if (attribute.isNumeric()) {
						if (isXLS()) {
							value = getXLSNumberFormat(obj);
						} else if (obj != null)
							value = obj.toString();
						align = 2;
					} else if (attribute.isDate()) {
						if (obj != null)
							value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Timestamp) obj);
						else
							value = DownloadTableAction.NULL_VALUE;
					} else if (obj != null) {
						value = obj.toString();
					}
				}
				// extract the display value from the validation values
				if (attribute.getValidationValues() != null && !attribute.getValidationValues().isEmpty()) {
					ArrayList<ValidationValue> listValues = attribute.getValidationValues();
					for (ValidationValue vValue : listValues) {
						// A raw value equal to a validation value is replaced by its untranslated
						// display text. If several validation values match, the last one wins.
						if (value != null && vValue.getValue().equals(value)) {
							value = vValue.getDisplayValue().getUnTranslatedText();
						}
					}
				}

				if (attribute.equals(LogMessage.LOGGER)) {
					value = ClassUtil.getSimpleName(value).toString();
				} else if (ClassUtil.instanceOf(object, "com.jalvolio.model.Circuit") && AttributeUtil.equals(attribute, "Circuit.OPERATIONAL_STATE")) {
					value = ObjectUtil.invoke(object, "getOperationalStateForDownloading");
				}
				// CSV collects the row as strings and writes it in one addRow call. Other formats
				// receive each cell through addValue.
				if (isCSV())
					columns[col] = value.toString();
				else
					addValue(row, col, value, align);
			}
			if (isCSV())
				addRow(columns);

			row++;
		}
	}

	private Object getXLSNumberFormat(Object obj) {
		Object value = null;
		if (obj != null) {
			value = obj;
		} else
			value = new Double(0);
		return value;
	}

	private void addValuesFromTable(BaseTable table) {
		boolean csv = isCSV();
		int numCols = table.getColumnCount();
		int numRows = table.getRowCount();
		for (int i = 0; i < numRows; i++) {
			String[] columns = new String[numCols];
			for (int j = 0; j < numCols; j++) {
				Attribute attr = table.getAttribute(j);
				String value = table.getFormattedValueAt(i, attr);
				// Remove the span markup, but keep the text inside it.
				if (value.indexOf("<span") != -1 || value.indexOf("<SPAN") != -1) {
					value = removeHTMLMarkups(value);
				}
				int align = 0;
				if (table.getAlignment(attr) == BaseAlignment.EAST) {
					align = 2;
				}
				if (csv) {
					columns[j] = value;
				} else {
					addValue(i, j, value, align);
				}
			}
			if (isCSV())
				addRow(columns);
		}
	}

	private boolean isCSV() {
		if (getContentType().indexOf("csv") != -1)
			return true;
		else
			return false;
	}

	// check for the File type
	private boolean isXLS() {
		if (getContentType().indexOf("excel") != -1)
			return true;
		else
			return false;
	}

	/**
	 * Gets all the options for the attribute and stores them in a HashMap of code and display
	 * value.
	 */
	private void initDisplayValues(Attribute attribute) {
		// This assumes that SELECT attributes create a SelectControl. Options that are not
		// SelectOption are skipped. If there are none, null is cached, which still marks the
		// attribute as initialized.
		SelectControl select = (SelectControl) attribute.createDefaultControl();
		int numOptions = select.getOptionCount();
		HashMap<String, I18nText> codeValues = null;
		for (int i = 0; i < numOptions; i++) {
			Object option = select.getOption(i);
			if (option instanceof SelectOption) {
				Object code = ((SelectOption) option).getCode();
				String value = ((SelectOption) option).getDisplay().toString();
				if (codeValues == null) {
					codeValues = new HashMap<String, I18nText>();
				}
				if (code instanceof String) {
					// Codes are stored in lowercase, and displayValue lowercases its lookup key
					// too, so "ACTIVE" and "active" find the same option.
					code = ((String) code).toLowerCase();
				} else {
					code = code.toString().toLowerCase();
				}
				codeValues.put((String) code, new I18nText(value));
			}
		}
		_displayValues.put(attribute, codeValues);
	}

	/**
	 * Gets the display value for a particular code.
	 */
	private String displayValue(Attribute attribute, String code) {
		// A code with no matching option, or an attribute with no cached options, is written as
		// "None".
		String text = "None";
		if (_displayValues != null) {
			HashMap<String, I18nText> codeValues = _displayValues.get(attribute);
			code = code.toString().toLowerCase();
			if (codeValues != null) {
				Object displayValue = codeValues.get(code);
				if (displayValue != null) {
					if (displayValue instanceof String)
						text = (String) displayValue;
					else
						text = displayValue.toString();
				}
			}

		}
		return text;
	}

	protected String getFileName() {
		// A file name given to the constructor is used exactly as given, and no extension is
		// added.
		if (_fileName != null) {
			return _fileName;
		}
		StringBuffer fileName = new StringBuffer();
		fileName.append(_table.getBaseDownloadFilename());
		if (getContentType().indexOf("pdf") != -1) {
			fileName.append(".pdf");
		} else if (getContentType().indexOf("csv") != -1) {
			fileName.append(".csv");
		} else {
			// Any content type that is not PDF or CSV gets the .xlsx extension.
			fileName.append(".xlsx");
		}
		return fileName.toString();
	}

	protected Object getFormattedValue(TableRow itr, int col) {
		try {
			return itr.getFormattedValue(col);
		} catch (Exception e) {
			// A lazy-loading failure is logged and written as "Missing <attribute name>", and the
			// download is flagged as having warnings. Any other exception is wrapped and rethrown.
			if (e instanceof LazyInitializationException) {
				s_log.warn(e.getMessage());
				_foundWarnings = true;
				return "Missing " + getTable().getAttribute(col).getName();
			}
			throw new RMRuntimeException(e);
		}
	}

	protected String getFormattedValue(Attribute attribute, int row) {
		return _table.getFormattedValueAt(row, attribute);
	}

	protected Object getValue(TableRow itr, int col) {
		Object value = null;
		try {
			value = itr.getValue(col);
		} catch (Exception e) {
			if (!(e instanceof LazyInitializationException)) {
				throw new RMRuntimeException(e);
			} else {
				s_log.warn(e.getMessage());
				value = "Missing " + getTable().getAttribute(col).getName();
				_foundWarnings = true;
			}
		}
		return value;
	}

	protected Object getValue(Persistent object, Attribute attribute) {
		Object value = null;
		try {
			value = object.getValue(attribute);
			// touch the value so that lazy loading errors surface here
			if (value != null)
				value.toString();
		} catch (Exception e) {
			if (!(e instanceof LazyInitializationException)) {
				throw new RMRuntimeException(e);
			} else {
				s_log.warn(e.getMessage());
				value = "Missing " + attribute.getName();
				_foundWarnings = true;
			}
		}
		return value;
	}

	protected Object processAttributeOnTable(int row, int col) {
		Object value = "";
		Attribute attribute = getTable().getAttribute(col);
		TableRow itr = getTable().getRow(row);
		if (attribute.isCurrency()) {
			// Spreadsheets with object rows get the raw amount, unwrapped from CurrencyAmount and
			// converted by the attribute type, so the cell stays numeric. In all other cases the
			// formatted text is used.
			if (isXLS() && (itr instanceof ObjectTableRow)) {
				Object obj = null;
				if (itr instanceof ObjectTableRow) {
					Persistent object = ((ObjectTableRow) itr).getObject();
					obj = getValue(object, attribute);
				} else {
					obj = itr.getValue(col);
				}
				if (obj != null) {
					if (obj instanceof CurrencyAmount)
						obj = ((CurrencyAmount) obj).getAmount();
					value = attribute.getType().toValue(obj);
				} else
					value = new Double(0);
			} else
				value = getFormattedValue(attribute, row);
		}
		else if (attribute.isNumeric()) {
			if (isXLS() && (itr instanceof ObjectTableRow)) {
				Object obj = null;
				if (itr instanceof ObjectTableRow) {
					Persistent object = ((ObjectTableRow) itr).getObject();
					obj = getValue(object, attribute);
				} else {
					obj = itr.getValue(col);
				}
				if (obj != null)
					value = attribute.getType().toValue(obj);
				else
					value = new Double(0);
			} else {
				// get the formatted value for the numeric attribute
				Object object = getFormattedValue(itr , col );
				// An empty formatted value is written as "None" so that no cell in the output is
				// blank.
				if (object != null && !(object.equals("")))
					value = object;
				else
					value = DownloadTableAction.NULL_VALUE;
			}
		} else {
			Object object = getFormattedValue(itr , col );

			if (object != null && !object.equals("")) {
				value = object;
			} else {
				value = DownloadTableAction.NULL_VALUE;
			}
		}

		if (attribute.getValidationValues() != null && !attribute.getValidationValues().isEmpty()) {
			// The raw row value, not the formatted one, is matched against the validation values.
			Object object = getValue(itr, col);
			if (object != null) {
				ArrayList<ValidationValue> listValues = attribute.getValidationValues();
				for (ValidationValue vValue : listValues) {
					if (vValue.getValue().equals(object)) {
						value = vValue.getDisplayValue().getUnTranslatedText();
					}
				}
			}
		}

		// Logger names are shortened to their simple class name.
		if (attribute.equals(LogMessage.LOGGER)) {
			value = ClassUtil.getSimpleName(value).toString();
		} else if (itr instanceof ObjectTableRow) {
			Persistent object = ((ObjectTableRow) itr).getObject();
			if (ClassUtil.instanceOf(object, "com.jalvolio.model.Circuit") && AttributeUtil.equals(attribute, "Circuit.OPERATIONAL_STATE")) {
				value = ObjectUtil.invoke(object, "getOperationalStateForDownloading");
			}
		}
		// To substitute the actual Reference domain value for the code displayed in Table.

		if (!(attribute instanceof CustomAttribute)
				&& attribute.getValidationReferenceCategory() != null
				&& attribute.getValidationReferenceCategory().length() > 0) {
			final Map<String, Reference> map = Reference.getReferenceMap(attribute.getValidationReferenceCategory());
			if (map.get(value) != null){
				value = map.get(value).getText();
			}
		}

		return value;
	}

	/**
	 * This flag is set whenever a value is replaced by a "Missing" placeholder.
	 */
	protected void setFoundWarnings(boolean value) {
		_foundWarnings = value;
	}

	protected String getColumnLabel(Attribute attribute) {
		return getTable().getColumnLabel(attribute);
	}

	/**
	 * Retrieve the bytes of the resulting document.
	 * 
	 * @return the document contents.
	 */
	protected abstract byte[] getBytesToDownload();

	/**
	 * Create the document and initialize its state.
	 * 
	 * @param name name of the target document.
	 * @throws RMException if the document cannot be created.
	 */
	protected abstract void setupDocument(String name) throws RMException;

	protected abstract void closeDocument();

	protected abstract String getContentType();

	protected abstract void addDataFromTable() throws RMException;

	protected abstract void addHeader();

	protected abstract void addValue(int row, int column, Object value, int alignment);

	protected abstract void addRow(String[] rowDataArray);

	/**
	 * Retrieve the flag that indicates that there are warnings.
	 * 
	 * @return {@code true} if there were warnings; otherwise, {@code false}.
	 */
	public boolean isFoundWarnings() {
		return _foundWarnings;
	}

	/**
	 * Sets the warning threshold value to -1 so they won't check when downloading.
	 */
	public void setIgnoreWarningThreshold() {
		// A negative threshold means the download never asks for confirmation.
		setWarningThreshold(-1);
	}

	/**
	 * Method to set what value used as the warning threshold value. If set to -1 they won't check
	 * when downloading.
	 * 
	 * @param value the warning threshold value
	 */
	public void setWarningThreshold(int value) {
		_warningThreshold = value;
	}

	private String removeHTMLMarkups(String value) {
		// For parsing the span values
		int indexOfSpanBegin = value.indexOf("<span");
		if (indexOfSpanBegin == -1)
			indexOfSpanBegin = value.indexOf("<SPAN");
		int indexOfEndOfSpanBegin = value.indexOf(">", indexOfSpanBegin);
		int indexOfSpanEnd = value.indexOf("</span>");
		if (indexOfSpanEnd == -1)
			indexOfSpanEnd = value.indexOf("</SPAN>");
		// Replaces the first span element, from "<span" through the 7-character "</span>", with
		// the text inside it. For example, "a<span class=x>b</span>c" becomes "abc". Only the
		// first span is handled, and the lowercase opening and closing tags are searched before
		// the uppercase ones.
		value = StringUtil.replace(value, value.substring(indexOfSpanBegin, indexOfSpanEnd + 7), value.substring(indexOfEndOfSpanBegin + 1, indexOfSpanEnd));
		return value;
	}

}
