/*
 * Serializes a DownloadData as CSV bytes via CSVWorkbook. It first counts the output columns,
 * widening each expandable business-object column into its expansion attributes and adding one
 * slot per currency column. It then writes a translated label row and keeps a Format for each
 * column. Each data row is formatted column by column with those formats, and the row's currency
 * codes fill the trailing slots. Rows are read through data.iterator(), so the data can be written
 * only once.
 */
package com.jalvolio.file.download;

import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.file.csv.CSVWorkbook;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CSVDownloadHandler extends AbstractDownloadHandler {
	/**
	 * @see com.jalvolio.file.download.AbstractDownloadHandler#getContentType()
	 */
	@Override
	protected String getContentType() {
		return "text/csv";
	}

	/**
	 * @see com.jalvolio.file.download.AbstractDownloadHandler#toBytes(String, com.jalvolio.file.download.DownloadData)
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected byte[] toBytes(String title, DownloadData data) {
		CSVWorkbook workbook = new CSVWorkbook();

		List<String> labels = new ArrayList<String>();
		int numColumns = data.getHeader().size();
		
		// make room for additional expansion columns
		for (DownloadColumn header : data.getHeader()) {
			// if the data will be expanded, and the column is an object with attributes to expand; an additional number of columns is required
			if (data.expands() && header.getAttribute().getType() instanceof BusinessObjectDefinition && ((BusinessObjectDefinition<? extends Persistent>) header.getAttribute().getType()).expands()) {
				@SuppressWarnings("rawtypes")
				BusinessObjectDefinition<? extends Persistent> attributeType = (BusinessObjectDefinition) header.getAttribute().getType();
				// An expanded column is replaced by its expansion attributes, hence the minus one;
				// e.g. 3 header columns, one expanding to 4 attributes, plus 2 currency columns
				// gives 3 + 4 - 1 + 2 = 8.
				numColumns = numColumns + attributeType.getExpansionAttributes().size() - 1;
			}
		}
		
		// currency columns
		if (data.getCurrencyColumns() != null) {
			numColumns += data.getCurrencyColumns().size();
		}
		
		// Only the header loop below fills this array, so the trailing currency slots stay null.
		Format[] formats = new Format[numColumns];
		
		// add attribute labels and format to columns
		int col = 0;
		for (DownloadColumn header : data.getHeader()) {
			if (data.expands() && header.getAttribute().getType() instanceof BusinessObjectDefinition && ((BusinessObjectDefinition<? extends Persistent>) header.getAttribute().getType()).expands()) {
				@SuppressWarnings("rawtypes")
				BusinessObjectDefinition<? extends Persistent> attributeType = (BusinessObjectDefinition) header.getAttribute().getType();
				for (Attribute attribute : attributeType.getExpansionAttributes()) {
					labels.add(attribute.getColumnLabel().getTranslatedText());
					formats[col] = attribute.getFormat();
					col++;
				}
			} else {
				labels.add(new Message(header.getLabel()).getTranslatedText());
				formats[col] = header.getFormat();
				col++;
			}
		}
		
		// add in currency column headers
		if (data.getCurrencyColumns() != null) {
			for (Attribute currencyAttribute : data.getCurrencyColumns()) {
				labels.add(currencyAttribute.getColumnLabel().getTranslatedText());
			}
		}
		
		workbook.addRow(ListUtil.toArray(labels));
		// The no-argument iterator releases the row list, so calling it again, or adding columns
		// or rows afterwards, throws RMRuntimeException.
		Iterator<DownloadRow> iter = data.iterator();
		while (iter.hasNext()) {
			DownloadRow dr = iter.next();
			String[] values = new String[numColumns];
			
			col = 0;
			for (Object value : dr.getValues()) {
				if(value instanceof CurrencyAmount) {
					// Currency amounts are formatted from their double value and, unlike other
					// values, are not passed through translation.
					values[col] = getStringValue(((CurrencyAmount)value).doubleValue(), formats[col]);
				} else {
					String stringValue = getStringValue(value, formats[col]);
					String translatedValue = new Message(stringValue).getTranslatedText();
					values[col] = translatedValue;
				}
				col++;
			}
			
			// add in currency code values
			if (dr.getCurrencyCodes() != null) {
				for (String currencyCode : dr.getCurrencyCodes()) {
					// Currency codes land after the value columns, in the slots reserved for the
					// currency headers.
					values[col] = currencyCode;
					col++;
				}
			}
			
			workbook.addRow(values);
		}
		return workbook.getContent();
	}

	/**
	 * @see com.jalvolio.file.download.AbstractDownloadHandler#getFileNameExtension()
	 */
	@Override
	public String getFileNameExtension() {
		return ".csv";
	}
}
