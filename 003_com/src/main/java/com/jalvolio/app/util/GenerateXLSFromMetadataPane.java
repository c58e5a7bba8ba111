package com.jalvolio.app.util;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.file.DownloadFileCommand;
import com.jalvolio.ui.form.PlainForm;

import java.util.Calendar;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.event.ActionEvent;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Admin pane that writes every top level business object and its searchable attributes into one
 * sheet of an .xls workbook for download.
 */
public class GenerateXLSFromMetadataPane extends PlainForm {
	private BaseButton _generateButton = null;

	/**
	 * Next free sheet row. It is shared across all the write methods and is reset to 0 only after
	 * a workbook downloads successfully.
	 */
	private int _rownumber = 0;

	private HSSFCellStyle _headerStyle;

	private HSSFFont _headerFont;

	/**
	 * Header texts are fixed English strings and are not translated messages.
	 */
	private String BUSINESS_OBJECT_NAME = "Business Object Name";

	private String BUSINESS_OBJECT_DESCRIPTION = "Business Object Description";

	private String BUSINESS_OBJECT_TABLE_NAME = "Business Object Table Name";

	private String ATTRIBUTE_NAME = "Attribute Name";

	private String ATTRIBUTE_TYPE = "Type";

	private String ATTRIBUTE_LABEL = "Label";

	private String ATTRIBUTE_DB_COLUMN_NAME_MAPPING = "Database Column Name/Mapping";

	private String ATTRIBUTE_DESCRIPTION = "Description";

	public GenerateXLSFromMetadataPane() {
		setTitle(MessageAdministration.GENERATE_APPLICATION_METADATA_EXCEL_SHEET, "update");
		_generateButton = new BaseButton(Message.GENERATE);
		_generateButton.setWidth(new Extent(60));
		_generateButton.addActionListener(new BaseActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				generateXLSFromMetadata();
			}
		});
		addDataAction(_generateButton);
	}

	// Build the metadata workbook and send it to the browser as a download
	private void generateXLSFromMetadata() {
		try {
			// One workbook is built per click, and every business object is stacked on this single
			// sheet.
			String sheetName = "Cobalt Metadata Details";

			HSSFWorkbook wb = new HSSFWorkbook();

			HSSFSheet sheet = wb.createSheet(sheetName);
			// The header font is bold
			_headerFont = wb.createFont();
			_headerStyle = wb.createCellStyle();
			_headerFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			_headerStyle.setFont(_headerFont);

			// Width 50 applies to all columns, so the long descriptions stay readable without
			// resizing.
			sheet.setDefaultColumnWidth(50);

			// For each top level business object: its details rows, then a
			// table of its searchable attributes
			for (Type type : MetadataManager.getInstance().getTypes()) {
				if (type instanceof BusinessObjectDefinition) {
					BusinessObjectDefinition bod = (BusinessObjectDefinition) type;
					if (bod.isTopLevel()) {
						writeBusinessObjectInformationToXLS(bod, sheet);
						writeAttributeInformationToXLS(bod, sheet);
					}
				}
			}

			// The workbook is only queued here, and the browser receives it once the command runs.
			Application.getInstance().enqueueCommand(new DownloadFileCommand(wb, getFileName()));
			// to rewind the row number to 0 after each XLS
			_rownumber = 0;
		} catch (Exception ex) {
			// Checked POI or IO failures are rethrown unchecked, so nothing is shown to the user
			// from here.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The row structure of XLS:
	 * <p>
	 * Business Object Name | XYZ
	 * <p>
	 * Business Object Description | Description (XYZ)
	 * <p>
	 * Business Object Table Name | TABLE_XYZ
	 */
	private void writeBusinessObjectInformationToXLS(BusinessObjectDefinition<? extends Persistent> bod,
			HSSFSheet sheet) {
		HSSFRow row = null;
		HSSFCell headerCell = null;

		/* ======== Write Business Object Details ======== */

		// Header : Business Object Name
		row = sheet.createRow((short) (_rownumber++));
		headerCell = row.createCell(0);
		headerCell.setCellStyle(_headerStyle);
		headerCell.setCellValue(BUSINESS_OBJECT_NAME);
		row.createCell(1).setCellValue(bod.getName().getUnTranslatedText());

		// Header : Business Object Description
		row = sheet.createRow((_rownumber++));
		headerCell = row.createCell(0);
		headerCell.setCellStyle(_headerStyle);
		headerCell.setCellValue(BUSINESS_OBJECT_DESCRIPTION);
		// A null description is written as an empty cell so the row keeps both columns.
		if (bod.getDescription() != null) {
			row.createCell(1).setCellValue(bod.getDescription().getUnTranslatedText());
		} else {
			row.createCell(1).setCellValue("");
		}

		// Header : Business Object Table Name
		row = sheet.createRow((short) (_rownumber++));
		headerCell = row.createCell(0);
		headerCell.setCellStyle(_headerStyle);
		headerCell.setCellValue(BUSINESS_OBJECT_TABLE_NAME);
		row.createCell(1).setCellValue(bod.getTableMapping());

	}

	/**
	 * The row structure of XLS:
	 * <p>
	 * Attribute Name | Type | Database Column Name/Mapping | Label | Description
	 * <p>
	 * followed by one row per searchable attribute and an empty row.
	 */
	private void writeAttributeInformationToXLS(BusinessObjectDefinition<? extends Persistent> bod, HSSFSheet sheet) {
		HSSFRow row = null;
		HSSFCell headerCell = null;
		/* ======== Write Attribute Details ======== */

		row = sheet.createRow((short) (_rownumber++));

		// Header for Attribute Name
		headerCell = row.createCell(0);
		headerCell.setCellStyle(_headerStyle);
		headerCell.setCellValue(ATTRIBUTE_NAME);

		// Header for Attribute Type
		headerCell = row.createCell(1);
		headerCell.setCellStyle(_headerStyle);
		headerCell.setCellValue(ATTRIBUTE_TYPE);

		// Header - Database Column Name/Mapping
		headerCell = row.createCell(2);
		headerCell.setCellStyle(_headerStyle);
		headerCell.setCellValue(ATTRIBUTE_DB_COLUMN_NAME_MAPPING);

		// Header - Label
		headerCell = row.createCell(3);
		headerCell.setCellStyle(_headerStyle);
		headerCell.setCellValue(ATTRIBUTE_LABEL);

		// Header - Description
		headerCell = row.createCell(4);
		headerCell.setCellStyle(_headerStyle);
		headerCell.setCellValue(ATTRIBUTE_DESCRIPTION);

		/* ======== Attribute Values ======== */

		for (Attribute attribute : bod.getAttributes()) {

			// Attributes that are not searchable are skipped and get no row.
			if (!attribute.isSearchable()) {
				continue;
			} else {
				row = sheet.createRow((short) (_rownumber++));

				// Name
				row.createCell(0).setCellValue(attribute.getName());

				// Type
				row.createCell(1).setCellValue(attribute.getType().toString());

				// Column Mapping in DB
				row.createCell(2).setCellValue(attribute.getMapping());

				// Label
				if (attribute.getFormLabel() != null) {
					row.createCell(3).setCellValue(attribute.getFormLabel().getUnTranslatedText());
				} else {
					row.createCell(3).setCellValue("");
				}

				// Description
				if (attribute.getDescription() != null) {
					row.createCell(4).setCellValue(attribute.getDescription().getUnTranslatedText());
				} else {
					row.createCell(4).setCellValue("");
				}
			}
		}

		// Create an empty row for readability
		sheet.createRow((_rownumber++));
	}

	// Returns the file name stamped with today's date as day-month-year
	private String getFileName() {
		// Calendar months are zero based, so 1 is added. For example, March 5 2024 gives
		// "CobaltMetaDataDetails_5-3-2024.xls". Each part comes from a separate getInstance call.
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		return "CobaltMetaDataDetails_" + day + "-" + month + "-" + year + ".xls";
	}

}
