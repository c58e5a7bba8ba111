package com.jalvolio.file.upload;

import com.jalvolio.file.FileRow;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.Currency;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * Contains a single row of data from the upload file
 */
public class UploadRow {

	/*
	 * The column names. The List is passed in from outside so that rows can
	 * share it instead of each keeping its own copy.
	 */
	private List<String> _columnNames = null;

	/*
	 * The column indexes by attribute. The Map is passed in from outside so
	 * that rows can share it. One attribute can map to multiple columns.
	 */
	private Map<Attribute, Integer[]> _indexesByAttribute;

	/*
	 * The underlying row
	 */
	private FileRow _row;

	/*
	 * The key
	 */
	private Object _key;

	/*
	 * Did this row exist in the DB?
	 */
	private boolean _exists;

	/*
	 * Was this row created?
	 */
	private boolean _created;

	/*
	 * Was this row updated?
	 */
	private boolean _updated;

	/*
	 * The error or skipped reason
	 */
	private String _errorOrSkippedReason;

	/**
	 * This can be null. When it is null, no default values are applied and the positional map
	 * follows the row's own column count.
	 */
	private List<BatchUploadColumnDefinition> _columnDefinitions;

	private BusinessObjectDefinition _businessObjectDefinition = null;

	private BatchUploadDefinition _batchUploadDefinition;

	/**
	 * Constructor
	 * 
	 * @param columnNames
	 *            the column names for each UploadRow
	 * @param indexesByAttribute
	 *            the column indexes by attribute for each UploadRow
	 * @param row
	 *            the row data
	 */
	public UploadRow(List<String> columnNames, Map<Attribute, Integer[]> indexesByAttribute, FileRow row) {
		_columnNames = columnNames;
		_indexesByAttribute = indexesByAttribute;
		_row = row;
	}

	/**
	 * Return the row
	 * 
	 * @return the underlying row
	 */
	public FileRow getRow() {
		return _row;
	}

	/**
	 * Return the key
	 * 
	 * @return the key
	 */
	public Object getKey() {
		return _key;
	}

	/**
	 * Set the key
	 * 
	 * @param key
	 *            the key
	 */
	public void setKey(Object key) {
		_key = key;
	}

	/**
	 * Did the row exist in the DB in terms of the key?
	 * 
	 * @return true iff the row existed in the DB, false otherwise
	 */
	public boolean exists() {
		return _exists;
	}

	/**
	 * Marks the object as existing in the DB.
	 */
	public void setExists() {
		_exists = true;
	}

	/**
	 * Return the values keyed by column label or index.
	 * 
	 * @return the values keyed by column label or index (just in case the
	 *         column has no label)
	 */
	public HashMap<String, Object> getValuesByIndexOrLabel() {
		// With header names, keys are the names. Without them, keys are 1-based positions as
		// strings, for example "1", "2", "3". Defaults from the column definitions then fill only
		// null entries.
		HashMap<String, Object> values = new HashMap<String, Object>();

		/*
		 * Get the values from the row. When the column names are null, then the
		 * 1-based column index is used (as a String) as the key. Otherwise, the
		 * actual column name (as specified in the header row) is used as the key.
		 */
		if (_columnNames != null) {
			// Each name is paired with the value at the same 0-based position. When names
			// outnumber row values, the result depends on how FileRow.getValue handles an index
			// past the end.
			for (int i = 0; i < _columnNames.size(); i++) {
				values.put(_columnNames.get(i), _row.getValue(i));
			}
		} else {

			/*
			 * When there is a defined column definition, use the column
			 * definition size as the max column size.
			 */
			int size = 0;
			// When definitions exist, their count sets the number of positional keys, even if the
			// row has more or fewer columns.
			if (_columnDefinitions != null) {
				size = _columnDefinitions.size();
			} else {
				size = _row.getColumnCount();
			}

			for (int i = 0; i < size; i++) {
				values.put((i + 1) + "", _row.getValue(i));
			}
		}

		/*
		 * Now that the original row of values is retrieved, fill in user defined
		 * default column values
		 */
		if (_columnDefinitions != null) {

			for (int i = 0; i < _columnDefinitions.size(); i++) {

				BatchUploadColumnDefinition batchUploadColumnDefinition = _columnDefinitions.get(i);

				if (_columnNames != null) {
					// If a column doesn't have values, and it has a default
					// value, copy the default value to the current row so that
					// during lookup or create , default values are considered.
					if (values.get(batchUploadColumnDefinition.getColumnLabel()) == null && batchUploadColumnDefinition.getDefaultValue() != null) {
						values.put(batchUploadColumnDefinition.getColumnLabel(), batchUploadColumnDefinition.getDefaultValue());
					}

				} else {
					/*
					 * If a column doesn't have values, and it has a default
					 * value, copy the default value to the current row so that
					 * during lookup or create , default values are considered.
					 */
					if (values.get(i + 1 + "") == null && _columnDefinitions.get(i).getDefaultValue() != null) {
						values.put(i + 1 + "", _columnDefinitions.get(i).getDefaultValue());
					}
				}
			}
		}

		return values;
	}

	/*
	 * Returns the BatchUploadColumnDefinition data given an attribute. Returns
	 * null, if an attribute is not found.
	 * 
	 * This method gets called only when there are configured column definitions
	 */
	private BatchUploadColumnDefinition getBatchUploadColumnDefinition(Attribute attribute) {

		// This must run only when _columnDefinitions is set. It also needs
		// _businessObjectDefinition, which is dereferenced for every definition that names an
		// attribute.
		BatchUploadColumnDefinition batchUploadColumnDefinition;

		Attribute batchUploadAttribute = null;

		Iterator iter = _columnDefinitions.iterator();

		while (iter.hasNext()) {

			batchUploadColumnDefinition = (BatchUploadColumnDefinition) iter.next();

			if (batchUploadColumnDefinition.getAttributeName() != null) {

				batchUploadAttribute = _businessObjectDefinition.getAttribute(batchUploadColumnDefinition.getAttributeName());

				if (batchUploadAttribute != null && batchUploadAttribute.equals(attribute)) {
					// The first definition mapped to the attribute wins, so a duplicate mapping
					// never supplies its default.
					return batchUploadColumnDefinition;
				}

			}

		}

		return null;

	}

	/**
	 * Was this row created (did a BOD get created?)
	 */
	public boolean wasCreated() {
		return _created;
	}

	/**
	 * Adds the created flag (a BOD was created)
	 */
	public void setCreated() {
		_created = true;
	}

	/**
	 * Was this row updated?
	 */
	public boolean wasUpdated() {
		return _updated;
	}

	/**
	 * Adds the updated flag
	 */
	public void setUpdated() {
		_updated = true;
	}

	/**
	 * Return the value for the given attribute
	 * 
	 * @param attribute
	 *            get the value of this attribute
	 * @return the value for the given attribute
	 */
	public Object getRawValue(Attribute attribute) {
		// An unmapped attribute gives index -1, which goes straight to FileRow.getValue.
		int index = getIndex(attribute);

		Object value = _row.getValue(index);

		// Honor the configured column definitions for default values
		if (value == null) {

			value = getDefaultValueFromBatchUploadDefinition(attribute);

		}

		return value;
	}

	private Object getDefaultValueFromBatchUploadDefinition(Attribute attribute) {

		// Get the configured column definition for this attribute
		if (_columnDefinitions != null) {
			BatchUploadColumnDefinition batchUploadColumnDefinition = getBatchUploadColumnDefinition(attribute);

			if (batchUploadColumnDefinition != null) {
				if (batchUploadColumnDefinition.getDefaultValue() != null) {
					return batchUploadColumnDefinition.getDefaultValue();
				}
			}

		}

		return null;

	}

	/**
	 * Return the values for the given attribute, one for each column mapped to
	 * it. When the attribute is not mapped, index -1 is used. A missing value
	 * falls back to the configured default value.
	 * 
	 * @param attribute
	 *            get the value of this attribute
	 * @return the values for the given attribute
	 */
	public List getValues(Attribute attribute) {
		// Each mapped column produces one entry, in mapping order, and each missing entry gets the
		// same default. For an unmapped attribute the result is a single element read from index
		// -1.
		Integer[] indexes = _indexesByAttribute.get(attribute);
		if (indexes == null) {
			indexes = new Integer[] { -1 };
		}
		List values = new ArrayList();
		for (int index : indexes) {
			Object value = _row.getValue(index);

			// In case there is no value, check if there is a default value
			// configured
			if (value == null) {
				value = getDefaultValueFromBatchUploadDefinition(attribute);
			}

			values.add(value);
		}
		return values;
	}

	/**
	 * Return the values for the given attribute as Strings, one for each
	 * column mapped to it. When the attribute is not mapped, index -1 is used.
	 * A missing value falls back to the configured default value.
	 * 
	 * @param attribute
	 *            get the value of this attribute
	 * @return the values for the given attribute
	 */
	public List<String> getStrings(Attribute attribute) {
		Integer[] indexes = _indexesByAttribute.get(attribute);
		if (indexes == null) {
			indexes = new Integer[] { -1 };
		}
		List<String> values = new ArrayList<String>();

		for (int index : indexes) {
			Object value = _row.getValue(index);

			// In case there is no value, check if there is a default value
			// configured
			if (value == null) {
				value = getDefaultValueFromBatchUploadDefinition(attribute);
			}

			// Each value, raw or default, goes through SimpleType conversion. A value that cannot
			// be converted fails as SimpleType decides.
			values.add((String) SimpleType.STRING.toValue(value));
		}
		return values;
	}

	/**
	 * Return the values for the given attribute as Integers, one for each
	 * column mapped to it. When the attribute is not mapped, index -1 is used.
	 * A missing value falls back to the configured default value.
	 * 
	 * @param attribute
	 *            get the value of this attribute
	 * @return the values for the given attribute
	 */
	public List<Integer> getIntegers(Attribute attribute) {
		Integer[] indexes = _indexesByAttribute.get(attribute);
		if (indexes == null) {
			indexes = new Integer[] { -1 };
		}
		List<Integer> values = new ArrayList<Integer>();

		for (int index : indexes) {
			Object value = _row.getValue(index);

			// In case there is no value, check if there is a default value
			// configured
			if (value == null) {
				value = getDefaultValueFromBatchUploadDefinition(attribute);
			}

			values.add((Integer) SimpleType.INTEGER.toValue(value));
		}
		return values;
	}

	/**
	 * Return the index of the first column mapped to the given attribute.
	 * 
	 * @param attribute
	 *            get the index of this attribute
	 * @return the index for the given attribute, or -1 when the attribute is
	 *         not mapped
	 */
	public int getIndex(Attribute attribute) {
		Integer[] indexes = _indexesByAttribute.get(attribute);
		if (indexes == null) {
			return -1;
		} else {
			// Only the first of several mapped columns is returned. The mapping is assumed never
			// to hold an empty array.
			return indexes[0].intValue();
		}
	}

	/**
	 * Returns the error or skipped reason
	 * 
	 * @return the error or skipped reason
	 */
	public String getErrorOrSkippedReason() {
		return _errorOrSkippedReason;
	}

	/**
	 * Set the error or skipped reason
	 * 
	 * @param errorOrSkippedReason
	 *            the error or skipped reason
	 */
	public void setErrorOrSkippedReason(String errorOrSkippedReason) {
		_errorOrSkippedReason = errorOrSkippedReason;
	}

	/**
	 * Return a String representation
	 * 
	 * @return a String representation
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("UploadRow");
		sb.append("(");
		sb.append(_row);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * @return the columnDefinitions
	 */
	public List<BatchUploadColumnDefinition> getColumnDefinitions() {
		return _columnDefinitions;
	}

	/**
	 * @param columnDefinitions
	 *            the columnDefinitions to set
	 */
	public void setColumnDefinitions(List<BatchUploadColumnDefinition> columnDefinitions) {
		_columnDefinitions = columnDefinitions;
	}

	/**
	 * @return the businessObjectDefinition
	 */
	/**
	 * @return the definition of the upload the row belongs to
	 */
	public BatchUploadDefinition getBatchUploadDefinition() {
		return _batchUploadDefinition;
	}

	public void setBatchUploadDefinition(BatchUploadDefinition batchUploadDefinition) {
		_batchUploadDefinition = batchUploadDefinition;
	}

	public BusinessObjectDefinition getBusinessObjectDefinition() {
		return _businessObjectDefinition;
	}

	/**
	 * @param businessObjectDefinition
	 *            the businessObjectDefinition to set
	 */
	public void setBusinessObjectDefinition(BusinessObjectDefinition businessObjectDefinition) {
		_businessObjectDefinition = businessObjectDefinition;
	}

	/**
	 * System defined currency columns may be present in the header row
	 * without a column definition. This method adds column definitions for
	 * them and fixes the currency amount header labels.
	 * 
	 * @param columnDefinitions
	 * @param businessObjectDefinition
	 * @return the batch upload column definitions that we added to the original
	 *         list
	 */
	public List<BatchUploadColumnDefinition> updateForSystemDefinedCurrencies(List<BatchUploadColumnDefinition> columnDefinitions,
			BusinessObjectDefinition businessObjectDefinition) {

		// The definitions list is kept by reference, not copied. Later additions therefore change
		// the caller's list too.
		_columnDefinitions = columnDefinitions;

		_businessObjectDefinition = businessObjectDefinition;

		// This runs before the label cleanup. The cleanup only acts when the name count equals the
		// definition count, and that is true after extra currency columns have been appended.
		List<BatchUploadColumnDefinition> addedCurencyColumns = addSystemDefinedCurrencyColumnDefinitions();

		removeCurrencyFromCurrencyAmountLabel();

		return addedCurencyColumns;

	}

	private void removeCurrencyFromCurrencyAmountLabel() {

		if (_columnNames != null && _columnDefinitions != null && _businessObjectDefinition != null && _columnDefinitions.size() > 0) {

			// A mismatch in counts means positions cannot be lined up, so the header is left as it
			// is.
			if (_columnNames.size() == _columnDefinitions.size()) {

				/*
				 * When there is a column name and a column definition for each
				 * column and the attribute is a currency amount attribute, then
				 * check if the header label is the currency amount label and
				 * replace it with the plain column label
				 */

				Attribute attribute;
				BatchUploadColumnDefinition columnDefinition;
				BatchUploadColumnDefinition currencyColumnDefinition;
				String headerLabel;
				String currencyCodeColumnName;
				String currencyAmountLabel;

				for (int idx = 0; idx < _columnDefinitions.size(); idx++) {

					columnDefinition = _columnDefinitions.get(idx);

					// An ignored column may name no attribute (e.g. a column made from a file header)
					if (columnDefinition.getAttributeName() == null) {
						continue;
					}
					attribute = _businessObjectDefinition.getAttribute(columnDefinition.getAttributeName());

					if (attribute.isCurrency() && attribute.getCurrencyAttribute() != null) {

						headerLabel = columnDefinition.getColumnLabel();

						// find the column definition of the currency code
						currencyColumnDefinition = getBatchUploadColumnDefinition(attribute.getCurrencyAttribute()
								.append(Currency.CURRENCY_CODE));

						currencyCodeColumnName = currencyColumnDefinition == null ? null : currencyColumnDefinition.getColumnLabel();

						currencyAmountLabel = Persistent.getCurrencyAmountLabel(headerLabel, currencyCodeColumnName, attribute);

						// Only an exact match with the derived combined label is replaced. The
						// header entry is rewritten in place, and the header list is shared with
						// other rows.
						if (currencyAmountLabel != null && ObjectUtil.equals(_columnNames.get(idx), currencyAmountLabel)) {

							// remove currency code from header row
							_columnNames.set(idx, headerLabel);
						}

					}

				}
			}
		}

	}

	private List<BatchUploadColumnDefinition> addSystemDefinedCurrencyColumnDefinitions() {

		List<BatchUploadColumnDefinition> addedCurencyColumns = new ArrayList<BatchUploadColumnDefinition>();

		if (_columnNames != null && _columnDefinitions != null && _businessObjectDefinition != null && _columnDefinitions.size() > 0) {

			/*
			 * Essentially we need to find the currency attribute root columns
			 * mapping
			 */

			if (_columnNames.size() > _columnDefinitions.size()) {

				Map<String, Attribute> currencyAttributes = new HashMap<String, Attribute>();

				Attribute attribute;
				for (Object item : _businessObjectDefinition.getAttributes()) {
					attribute = (Attribute) item;

					if (attribute.isCurrency() && attribute.getCurrencyAttribute() != null) {

						// Keys are translated column labels of the currency root attributes. When
						// two roots share a label, the later one replaces the earlier.
						currencyAttributes.put(attribute.getCurrencyAttribute().getRootAttribute().getColumnLabel().getTranslatedText(),
								attribute.getCurrencyAttribute().getRootAttribute());

					}

				}

				String columnName;
				BatchUploadColumnDefinition column;
				for (int idx = _columnDefinitions.size(); idx < _columnNames.size(); idx++) {

					columnName = _columnNames.get(idx);

					if (currencyAttributes.containsKey(columnName)) {

						attribute = currencyAttributes.get(columnName);

						column = BatchUploadColumnDefinition.DEFINITION.newInstance();
						column.setColumnLabel(columnName);
						column.setAttributeName(attribute.getFullName() + '.' + Currency.CURRENCY_CODE.getFullName());

						// If the system defined currency column has no value
						// for this row, make it "ignore"
						column.setColumnUsage(_row.getValue(idx) == null ? "ignore" : "update");
						// The new definition borrows the parent upload definition from the first
						// existing one, which the size check above guarantees is present.
						column.setBatchUploadDefinition(_columnDefinitions.get(0).getBatchUploadDefinition());
						// Column positions are 1-based. For example, the extra header at index 5
						// gets position 6.
						column.setColumnPosition(idx + 1);
						addedCurencyColumns.add(column);
					}

				}

				_columnDefinitions.addAll(addedCurencyColumns);
			}
		}

		return addedCurencyColumns;
	}

}
