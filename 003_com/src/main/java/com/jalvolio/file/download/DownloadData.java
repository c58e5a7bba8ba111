package com.jalvolio.file.download;

import com.lowagie.text.Rectangle;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class encapsulates the data to be downloaded.  It consists of a list
 * of columns and a list of rows.  Information on the layout of the data is
 * stored as the columns of information, while the data is stored as the rows
 * of information.  Each row consists of a list of values, one for each
 * column.
 */
public class DownloadData {
	private BusinessObjectDefinition<? extends Persistent> _from;
	private List<DownloadColumn> _header = new ArrayList<DownloadColumn>();
	private List<DownloadRow> _rows = new ArrayList<DownloadRow>();
	private boolean _iteratorCreated = false;
	/**
	 * Kept even when currency is switched off; getCurrencyColumns() hides it then instead of
	 * clearing it.
	 */
	private List<Attribute> _currencyColumnLabels = null;
	private boolean _convertToUpperCase = false;
	private boolean _expands = false;
	private boolean _supportsCurrency = true;
	private Rectangle _pdfPaperSize = null;
	
	public DownloadData() {
		this(null);
	}

	/**
	 * Creates a new DownloadData for the specified definition.
	 * @param from The definition of the data to be downloaded or null if none.
	 */
	public DownloadData(BusinessObjectDefinition<? extends Persistent> from) {
		_from = from;
	}

	/**
	 * Returns the definition of the data to be downloaded.
	 * @return The definition of the data to be downloaded or null if none.
	 */
	public BusinessObjectDefinition<? extends Persistent> getFrom() {
		return _from;
	}

	/**
	 * Tells this DownloadData that it should/should not convert it's data to upper case, if applicable.
	 * @param convertToUpperCase If the data should be converted to upper case.
	 */
	public void setConvertToUpperCase(boolean convertToUpperCase) {
		_convertToUpperCase = convertToUpperCase;
	}

	/**
	 * Returns true if the data in this object should be converted to upper case if applicable when
	 * downloading.
	 * @return True if the data in this object should be converted to upper case if applicable; false otherwise.
	 */
	public boolean shouldConvertToUpperCase() {
		return _convertToUpperCase;
	}

	/**
	 * Returns the total number of DownloadRow objects added to this object.
	 * @return The total number of DownloadRow objects added to this object.
	 */
	public int size() {
		return _rows.size();
	}

	/**
	 * Adds the specified DownloadColumn to the list of columns in
	 * this object.
	 * @throws RMRuntimeException If iterator() has already been called
	 * without passing 'false', indicating that no additional data
	 * can be added.
	 */
	public void addColumn(DownloadColumn column) {
		// Once a releasing iterator exists the row list is null, so new columns or rows would no
		// longer match the data being written.
		if (_iteratorCreated) {
			throw new RMRuntimeException("addColumn called after iterator() created!");
		}
		_header.add(column);
	}

	/**
	 * Adds the specified DownloadRow to the list of rows in this object.
	 * @throws RMRuntimeException If iterator() has already been called
	 * without passing 'false', indicating that no additional data
	 * can be added.
	 */
	public void addRow(DownloadRow row) {
		if (_iteratorCreated) {
			throw new RMRuntimeException("addRow called after iterator() created!");
		}
		_rows.add(row);
	}

	/**
	 * Returns the list of columns in this object.
	 * @return The list of columns in this object.
	 */
	public List<DownloadColumn> getHeader() {
		return _header;
	}
	
	/**
	 * Returns an iterator of the rows in this object.  This
	 * method should only be called once in the lifecycle
	 * of an object once after data been added.  In order to add
	 * data after the iterator has been retrieved one should use
	 * iterator(false).
	 * @return An iterator of the rows in this object.
	 */
	public Iterator<DownloadRow> iterator() {
		return iterator(true);
	}

	/**
	 * Returns an iterator of the rows in this object.
	 * NOTE: The reclaimMemoryUponIteration parameter works as follows:
	 *  If false {
	 *  More data can be added to this DownloadData.  The memory
	 *  used by it will not be reclaimed.  If any code calls this
	 *  method AFTER setting the flag to true then an exception will
	 *  be thrown.
	 *  } else {
	 *  No more data can be added.  The memory used by this object
	 *  will be reclaimed upon iteration through the objects.
	 *  }
	 * @param reclaimMemoryUponIteration If set to true, this object will not be able to be iterated over again.  As such,
	 * attempts to do so will result in an exception.
	 * @return An iterator of the rows of this object; if reclaiming, also null's out the internal list
	 * and sets a flag telling this object not to create any more iterators.
	 */
	public Iterator<DownloadRow> iterator(boolean reclaimMemoryUponIteration) {

		// Any call after a releasing iterator throws, including iterator(false), since the row
		// list is gone.
		if (_iteratorCreated) {
			throw new RMRuntimeException("iterator already created!");
		}
		if (reclaimMemoryUponIteration) {
			_iteratorCreated = true;
		}

		// Iteration runs over a snapshot array, so rows added after iterator(false) are not seen
		// by that iterator.
		DownloadRow[] array = _rows.toArray(new DownloadRow[]{});
		if (reclaimMemoryUponIteration) {
			// After this, size() and addRow() would fail on the null list; addRow() is blocked by
			// the flag above.
			_rows = null;
		}
		return new DownloadDataIterator(array);
	}

	/**
	 * One-pass iterator that clears each array slot as it is returned, so a row can be collected
	 * once written.
	 */
	private static final class DownloadDataIterator
		implements Iterator<DownloadRow>, Serializable {
	
		/**
		 * Starts before the first row; with 3 rows _lastRow is 2 and hasNext() is true for
		 * positions -1, 0 and 1.
		 */
		private int _currentPosition = -1;
		private DownloadRow[] _rows;
		private int _lastRow;
		
		private DownloadDataIterator(DownloadRow[] rows) {
			_rows = rows;
			_lastRow = _rows.length - 1;
		}

		@Override
		public boolean hasNext() {
			return _currentPosition < _lastRow;
		}
		
		@Override
		public DownloadRow next() {
			// Calling next() past the end throws ArrayIndexOutOfBoundsException rather than
			// NoSuchElementException.
			_currentPosition++;
			DownloadRow dr = _rows[_currentPosition];
			_rows[_currentPosition] = null; // free up memory (make GC easier)
			return dr;
		}
		
		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Returns whether this download is containing unmapped 
	 * attributes of collection there of.
	 * Currently used to determine whether the DownloadData
	 * should be streamed or stored in memory.  Unmapped
	 * attributes require secondary lookups.
	 * @return True if this download is containing unmapped attributes; false otherwise.
	 */
	public boolean isAnyUnmappedOrCollectionAttributes() {
		// A column without an attribute is skipped, so a header of only plain labels returns
		// false.
		for (DownloadColumn column : getHeader()) {
			Attribute attribute = column.getAttribute();
			if (attribute != null && (!attribute.isMapped() || attribute.isCollection())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns attribute expansion behavior.
	 */
	public boolean expands() {
		return _expands;
	}

	/**
	 * set attribute expansion behavior
	 */
	public void setExpands(boolean expands) {
		_expands = expands;
	}
	
	/**
	 * get the PDF paper size to export the pdf as, if applicable
	 */
	public Rectangle getPdfPaperSize() {
		return _pdfPaperSize;
	}

	/**
	 * set the PDF paper size to export the pdf as, if applicable
	 */
	public void setPdfPaperSize(Rectangle pdfPaperSize) {
		_pdfPaperSize = pdfPaperSize;
	}

	/**
	 * If this download supports currency or not.  If FALSE, any and all currency code data will NOT
	 * be downloaded.
	 * @param supportsCurrency If this download supports currency or not.
	 */
	public void setSupportsCurrency(boolean supportsCurrency) {
		_supportsCurrency = supportsCurrency;
	}

	/**
	 * Returns the list of currency column labels, or null if currency is not supported.
	 * @return The list of currency column labels, or null if currency is not supported.
	 */
	public List<Attribute> getCurrencyColumns() {
		// Turning currency off hides the list without losing it; turning it back on shows the
		// stored list again.
		return(_supportsCurrency ? _currencyColumnLabels : null);
	}

	/**
	 * Sets the currency column labels.
	 * @param currencyColumns The currency column labels.
	 */
	public void setCurrencyColumns(List<Attribute> currencyColumns) {
		_currencyColumnLabels = currencyColumns;
	}
}
