package com.jalvolio.file.download;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.format.Format;

/**
 * Represents a single column for download.
 */
public class DownloadColumn {
	private String _label;
	private Format _format;
	private Attribute _attribute;
	private boolean _useReferenceCode;
	private boolean _downloadCurrencyCodes;

	/**
	 * Creates a new DownloadColumn.
	 * @param label The column label.
	 * @param format The column format.
	 * @param attribute The attribute associated with this column
	 */
	public DownloadColumn(String label, Format format, Attribute attribute) {
		// By default the reference value is not used and currency codes are downloaded.
		this(label, format, attribute, false, true);
	}
	
	/**
	 * Creates a new DownloadColumn.
	 * @param label The column label.
	 * @param format The column format.
	 * @param attribute The attribute associated with this column.
	 * @param useReferenceCode If the reference value should be used, if possible.
	 * @param downloadCurrencyCodes If the associated currency code values should be downloaded.
	 */
	public DownloadColumn(String label, Format format, Attribute attribute, boolean useReferenceCode, boolean downloadCurrencyCodes) {
		_label = label;
		_format = format;
		_attribute = attribute;
		_useReferenceCode = useReferenceCode;
		_downloadCurrencyCodes = downloadCurrencyCodes;
		
		// A null format becomes Format.NONE, so getFormat() never returns null.
		if (_format == null) {
			_format = Format.NONE;
		}
		// select controls that are not backed by a business object get no format
		if (attribute != null && attribute.getDefaultControlType() == ControlType.SELECT
				&& !(attribute.getType() instanceof BusinessObjectDefinition)) {
			_format = Format.NONE;
		}
	}

	/**
	 * Returns the column label.
	 * @return The column label.
	 */
	public String getLabel() {
		return _label;
	}

	/**
	 * Returns the column format.
	 * @return The column format.
	 */
	public Format getFormat() {
		return _format;
	}
	
	/**
	 * Returns the column attribute.
	 * @return The column attribute.
	 */
	public Attribute getAttribute() {
		return _attribute;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return _label;
	}

	/**
	 * If the reference value should be used, if possible.
	 * @return If the reference value should be used, if possible.
	 */
	public boolean isUseReferenceCode() {
		return _useReferenceCode;
	}

	/**
	 * If the associated currency code values should be downloaded, if the associated column is a currency.
	 * @return If the associated currency code values should be downloaded.
	 */
	public boolean isDownloadCurrencyCodes() {
		return _downloadCurrencyCodes;
	}
}
