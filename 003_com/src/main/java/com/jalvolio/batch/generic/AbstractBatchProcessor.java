package com.jalvolio.batch.generic;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.batch.BatchMatchedAction;
import com.jalvolio.batch.BatchMissingAction;
import com.jalvolio.batch.BatchProcessingDirective;
import com.jalvolio.batch.BatchProcessor;
import com.jalvolio.exception.DownloadException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.AttachmentUtil;
import com.jalvolio.file.FileException;
import com.jalvolio.file.FileInfo;
import com.jalvolio.file.FileIterator;
import com.jalvolio.file.FileIteratorUtil;
import com.jalvolio.file.FileManager;
import com.jalvolio.file.FileWorkbook;
import com.jalvolio.file.csv.CSVWorkbook;
import com.jalvolio.file.csv.CsvIterator;
import com.jalvolio.file.download.DownloadColumn;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.file.excel.ExcelException;
import com.jalvolio.file.excel.ExcelIterator;
import com.jalvolio.file.excel.ExcelWorkbook;
import com.jalvolio.file.excel.XLSXIterator;
import com.jalvolio.file.text.TextIterator;
import com.jalvolio.file.text.TextWorkbook;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.metadata.format.DateFormat;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.BatchUploadObject;
import com.jalvolio.model.Reference;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StreamUtil;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;

/**
 * Base class for all batch processors.
 *
 * Mission/Background - all batch processors (excel, text, etc) are basically the same.
 * We determine the columns somehow.... if the columns can't be determined,
 * we abort the upload with an error message.  If they succeed, we pass the appropriate
 * file to the appropriate iterator class.  Each iterator class will abstract away the details
 * of how to get data out of that file type.  It will iterate through the data rows.  For each
 * row, the processor will retrieve the values for each attribute.  Then it will either match
 * to an existing entity or create a new one, based on the rules for this batch upload definition.
 * It will then update the attributes based on the rules for this batch upload definition.
 */
public abstract class AbstractBatchProcessor implements BatchProcessor {

	private static Logger s_log = Logger.getLogger(AbstractBatchProcessor.class.getName());
	public static final String s_defaultDatePattern = "yyyyMMdd";

	protected BusinessObjectDefinition _bod = null;

	private Long _batchUploadId = null;
	private String _fileName= null;
	private boolean _fixedWidth;
	private boolean _isAutoCreateParentEntities;
	private boolean _isSkipRequiredFieldsValdiation;
	private boolean _isPositional;
	private String _dateFormat = null;
	private List<BatchUploadColumnDefinition> _columnDefinitions;
	private BatchUploadDefinition _batchUploadDefinition;
	
	private final HashMap<String, BatchUploadColumnDefinition> _columnsByLabelOrIndex = new HashMap<String, BatchUploadColumnDefinition>();
	private final List<String> _columnKeys = new ArrayList<String>();
	private final List<Attribute> _attributes = new ArrayList<Attribute>();
	private final List<Attribute> _lookupAttributes = new ArrayList<Attribute>();

	protected Map<BusinessObjectDefinition, BatchProcessingDirective> _directivesByBusinessObject = new HashMap<BusinessObjectDefinition, BatchProcessingDirective>();

	private HashMap<String, Object> _lookupValuesByAttributeName = null;	// Values to use when looking up existing instances.  Key = Attribute name, Value = lookup value
	private HashMap<String, Object> _updateValuesByAttributeName = null;	// Values to use when updating the object.
	private HashMap<String, BatchUploadColumnDefinition> _collectionAttributes = null; // Columns with collection of elements
	private HashMap<String, Object> _valuesByIndexOrLabel = null;		// Values by column *or* label specified on the definition

	
	private int _totalRows = 0;
	private int _insertsCount = 0;
	private int _updatesCount = 0;
	private int _skippedCount = 0;
	private int _insertErrorsCount = 0;
	private int _updateErrorsCount = 0;
	private int _pctComplete = 0;
	private final List<UploadRow> _errorRows = new ArrayList<UploadRow>();
	private final List<UploadRow> _skippedRows = new ArrayList<UploadRow>();
	
	// by default, disable batch updates unless a subclass overrides this setting.
	private boolean _supportsBatchUpdates = false;
	
	// if batch updates are supported, this indicates how many rows to batch per transaction
	private int _batchSize = 100;
	
	// Enable field tracking by default.
	private boolean _enableFieldTracking = true;

	/**
	 * Subclasses can disable the field tracking here.
	 * 
	 * @param enableFieldTracking
	 */
	protected void setEnableFieldTracking(boolean enableFieldTracking) {
		_enableFieldTracking = enableFieldTracking;
	}

	/**
	 * Subclasses can override this to indicate if they support batching the updates.
	 * A subclass that supports batch updates must be careful not to modify the same
	 * attributes of the same entity more than once in the batch, because the second update
	 * won't take into account changes that happened as a result of the first update.
	 * 
	 * @return True if the subclass supports batch updates.
	 */
	protected boolean doesSupportBatchUpdates() {
		return _supportsBatchUpdates;
	}
	
	/**
	 * Subclasses can use this setting to indicate that they support batch updates.  The transaction
	 * is committed every x number of rows.  If there is an error in the middle of a batched transaction,
	 * the whole batch is rolled back and the rows before the failing one are processed again.
	 * 
	 * @param doesSupport True if the subclass supports batched updates.
	 */
	protected void setSupportBatchUpdates(boolean doesSupport) {
		_supportsBatchUpdates = doesSupport;
	}
	
	/**
	 * Subclasses that support batched updates can specify the batch size to use here.  We will only
	 * commit every x number of rows.
	 * 
	 * @param size The size of the batch to process before committing.
	 */
	protected void setBatchSize(int size) {
		_batchSize = size;
	}
	
	/**
	 * Get the current batch size.  The default implementation will return 100.
	 * 
	 * @return How many rows to process before committing.
	 */
	protected int getBatchSize() {
		return _batchSize;
	}
	
	/**
	 * Default implementation to check that all important columns are valid.
	 *
	 * @param batchDefn The batch upload definition.
	 * @param valuesByIndexOrLabel Keys are either a column label or index, depending on batch definition.
	 * @param definitionValuesByIndexOrLabel Values are the column definitions.
	 * @param file The file to be uploaded.
	 * @throws ValidationException Thrown if validation fails.
	 */
	@Override
	public void validateExcelColumns(BatchUploadDefinition batchDefn, Map<String, Object> valuesByIndexOrLabel, Map<String, Object> definitionValuesByIndexOrLabel, File file) throws ValidationException {
		Message message = new Message("");
		ArrayList<String> noColDefFoundInTemplateErrorLabels = new ArrayList<String>();
		ArrayList<String> indexingFoundForNotACollectionErrorLabels = new ArrayList<String>();
		ArrayList<String> noIndexingFoundForCollectionErrorLabels = new ArrayList<String>();
		ArrayList<String> nonNumericIndexingFoundForCollectionErrorLabels = new ArrayList<String>();
		
		boolean positional = batchDefn.isPositional();
		
		for (String key : valuesByIndexOrLabel.keySet()) {
			if(key == null) {
				continue;
			}
			
			BatchUploadColumnDefinition columnDefinition = (BatchUploadColumnDefinition)definitionValuesByIndexOrLabel.get(key);
			
			// A key such as "phone.2" that has no definition of its own is matched to the
			// definition for "phone". The suffix after the last dot is the collection index or
			// name.
			if (columnDefinition == null && key.lastIndexOf(".") > 0) {
				String actualKey = key.substring(0, key.lastIndexOf("."));
				columnDefinition = (BatchUploadColumnDefinition)definitionValuesByIndexOrLabel.get(actualKey);
			}
			
			if(columnDefinition == null) {
				// An unknown key is an error only for positional definitions. Labelled files may
				// carry extra columns, and those are ignored.
				if(positional) {
					// There should be a column def for positional columns.
					noColDefFoundInTemplateErrorLabels.add(key);
				}
				
				continue;
			}
			else {
				// If a column is defined as collection, it should have indexing
				if(columnDefinition.isColumnDefinitionForCollectionAttribute()) {
					if(!ignoreColumnDefinitionForIndexValidaiton(columnDefinition)) {
						// Keys with two or more dots are named collection entries and are not
						// checked for a number. For a key with one dot, the text after the last
						// dot must parse as an int.
						if(!isNamedCollectionAttribute(key)) {
							// Indexing should be number!!
							String index = key.substring(key.lastIndexOf(".")+1, key.length());
							
							try { 
								Integer.parseInt( index );
							}
							catch( NumberFormatException e ) {  
								nonNumericIndexingFoundForCollectionErrorLabels.add(key);
							}
						}
					}
				}
			}
		}
		
		// Check all error labels for errors.		
		if(noColDefFoundInTemplateErrorLabels.size() > 0) {
			
			String str = "";
			for (String key : noColDefFoundInTemplateErrorLabels) {
				str = str + key + ",";	
			}
			
			// The trailing comma is dropped, so "a,b," becomes "a,b". The list is never empty
			// here, because of the size check above.
			str = str.substring(0, str.length()-1);
			
			message = message.append(Message.NO_COLUMN_DEFINITION_FOUND_IN_TEMPLATE_FOR_OBJECTS.args(str, file.getName()));
		}
		
		if(indexingFoundForNotACollectionErrorLabels.size() > 0) {
			
			String str = "";
			for (String key : indexingFoundForNotACollectionErrorLabels) {
				str = str + key + ",";
			}
			
			str = str.substring(0, str.length()-1);
			
			message = message.append(Message.NO_COLLECTION_ATTRIBUTE_FOUND_IN_TEMPLATE_FOR_INDEXED_OBJECTS.args(str, file.getName()));
		}
		
		if(noIndexingFoundForCollectionErrorLabels.size() > 0) {
			
			String str = "";
			for (String key : noIndexingFoundForCollectionErrorLabels) {
				str = str + key + ",";
			}
			
			str = str.substring(0, str.length()-1);
			
			message = message.append(Message.NO_INDEXING_IS_FOUND_IN_THE_SPREADSHEET_FOR_THE_COLLECTION_ATTRIBUTE_OBJECTS.args(str, file.getName()));
		}
		
		if(nonNumericIndexingFoundForCollectionErrorLabels.size() > 0) {
			String str = "";
			for (String key : nonNumericIndexingFoundForCollectionErrorLabels) {
				str = str + key + ",";
			}
			
			str = str.substring(0, str.length()-1);
			
			message = message.append(Message.NON_NUMERIC_INDEXING_IS_FOUND_IN_THE_SPREADSHEET_FOR_THE_COLLECTION_ATTRIBUTE_OBJECTS.args(str, file.getName()));
		}
		
		// All problems found are gathered into one ValidationException, so the user sees every bad
		// column at once.
		if(message.length() > 0) {
			throw new ValidationException(message);
		}
		
	}

	/**
	 * @see com.jalvolio.batch.BatchProcessor#upload(com.jalvolio.model.BatchUpload)
	 */
	@Override
	public void upload(BatchUpload batchUpload) throws UploadException {
		
		try {
			// Start a batch job for the duration of the upload.
			BatchUploadContext.startBatchJob();

			boolean isCSV = false;
			boolean isTXT = false;
	
			// First, get all *actual* files out of the batch upload directory.
			String attachmentDir = null;
			try {
				attachmentDir = AttachmentUtil.getActualAttachmentDirectory(batchUpload);
			}
			catch (RMException e){ 
				throw new UploadException(e);
			}
			
			FileInfo fileInfo = null;
			try {
				Collection<FileInfo> files = FileManager.getDirectoryListing(attachmentDir);
				if (files.isEmpty()) {
					throw new UploadException(Message.NO_FILES_HAVE_BEEN_UPLOADED);
				}
				int fileCount = 0;
				for (FileInfo info : files) {
					_fileName = info.getName(); //the name of the file that we are processing
					// The directory must hold exactly one file with an xlsx, xls, csv or txt
					// extension, compared without regard to case. Files with other extensions are
					// ignored. Zero matching files and more than one matching file both stop the
					// upload.
					if (_fileName.toLowerCase().endsWith("xlsx") || _fileName.toLowerCase().endsWith("xls") || _fileName.toLowerCase().endsWith("csv") || _fileName.toLowerCase().endsWith("txt")) {
						fileInfo = info;
						fileCount++;
						if (_fileName.toLowerCase().endsWith("csv")) {
							isCSV = true;
						}
						else if (_fileName.toLowerCase().endsWith("txt")) {
							isTXT = true;
						}
					}
				}
				if (fileCount > 1) {
					throw new UploadException(MessageAdministration.MORE_THAN_ONE_FILE_FOUND);
				}
				if(fileCount < 1){
					throw new UploadException(Message.NO_FILES_HAVE_BEEN_UPLOADED);
				}
			}
			catch (FileException e){
				throw new UploadException(e);
			}
			_fileName = fileInfo.getName();
			// The attachment is copied to a uniquely named file in the system temp directory whose
			// name ends with the original file name.
			// The copy is deleted only when the upload ends without an exception.
			File file = null;
			try {
				file = File.createTempFile("upload", "_" + _fileName);
			}
			catch (IOException e) {
				throw new UploadException(e);
			}
	
			try {
				StreamUtil.copy(FileManager.getInputStream(attachmentDir, _fileName), file);
			}
			catch (RMException e) {
				throw new UploadException(e);
			}
	
			_batchUploadDefinition = batchUpload.getUploadDefinition();
			_bod = BusinessObjectDefinition.getInstance(batchUpload.getUploadDefinition().getObjectClassName());		
			_fixedWidth = batchUpload.getUploadDefinition().isFixedWidth();
			_isAutoCreateParentEntities = batchUpload.getUploadDefinition().isAutoCreateParentEntities();
			_isSkipRequiredFieldsValdiation = batchUpload.getUploadDefinition().isSkipRequiredFieldsValidation();
			_isPositional = batchUpload.getUploadDefinition().isPositional();
			_batchUploadId = batchUpload.getId();
	
			// Retrieve all column defns for this batch upload definition.
			_columnDefinitions = BatchUploadColumnDefinition.select().
				where(BatchUploadColumnDefinition.BATCH_UPLOAD_DEFINITION.isEqualTo(batchUpload.getUploadDefinition())).
				// All subclasses should be able to use this.  It returns the columns in the order they were defined by the user in the UI.
				orderBy(BatchUploadColumnDefinition.COLUMN_POSITION).execute();
	
			// Configure (set up) the columns so we know what to do with each column.
			configureColumns(_columnDefinitions);
			
	
			// Collect all the directives for easier lookup.
			for (BatchProcessingDirective directive : batchUpload.getBatchDirectives()) {
				// Only one directive is kept per business object definition. If there are several
				// for the same one, the last one wins.
				_directivesByBusinessObject.put(directive.getBusinessObjectDefinition(), directive);
			}
			
			// Retrieve additional parameters of batchUpload.
			retrieveAdditionalParameters(batchUpload);
			
			// Only files that are neither positional nor fixed width have a header row.
			boolean hasHeaderRow = (!_isPositional && !_fixedWidth);
	
			// Count the rows up front so that progress can be reported as a percentage.
			long t0 = System.currentTimeMillis();
			FileIterator iter = null;
			try {
			
				if (isCSV) {
					iter = new CsvIterator(file, hasHeaderRow);
				}
				else if (isTXT || _fixedWidth) {
					iter = new TextIterator(file, hasHeaderRow, batchUpload.getFileDelimiter());
				}
				else if (file.getName().toLowerCase().endsWith(".xlsx")) {
					iter = new XLSXIterator(file, hasHeaderRow);
				}
				else {
					iter = new ExcelIterator(file, hasHeaderRow);
				}
				// This first pass only counts data rows, so that progress can be shown as a
				// percentage. The file is read again from the start by FileIteratorUtil.
				while (iter.hasNext()) {
					_totalRows++;
					iter.next();
				}
			}
			catch (FileException e) {
				throw new UploadException(e);
			} catch (IOException e) {
				throw new UploadException(e);
			}
			finally {
				if(iter != null) {
					iter.close();
				}
			}
	
			long t1 = System.currentTimeMillis();
			s_log.debug("Counted " + _totalRows + " rows in " + (t1-t0) + "ms");
	
	
			FileIteratorUtil excelUtil = null;
			try {
				excelUtil = new FileIteratorUtil(batchUpload,file);// there is only one file within this dir.
			}
			catch (ExcelException e) {
				throw new UploadException(e);
			}
	
			try {
				upload(excelUtil);
			}
			finally {
				excelUtil.close();
			}
	
			// Last thing we do is delete the temp file on disk - not from database at this point.
			// If something goes wrong in uploading, an exception will be thrown above so we will
			// not get here.
	
			file.delete();
			
		} finally {
			// End the batch job.
			BatchUploadContext.endBatchJob();
			
		}
		
	}  //end upload()
	
	private void configureColumns(List<BatchUploadColumnDefinition> columnDefinitions) {
		for (BatchUploadColumnDefinition column : columnDefinitions) {

			// Non-positional, non-fixed-width columns are keyed by label; the others by position.
			if (!_isPositional && !_fixedWidth) {
				_columnsByLabelOrIndex.put(column.getColumnLabel(), column);
				_columnKeys.add(column.getColumnLabel()+ "");
			}
			else {
				_columnsByLabelOrIndex.put(column.getColumnPosition() + "", column);
				_columnKeys.add(column.getColumnPosition() + "");
			}

			// For any column that has an attribute name on it,
			// keep reference to the attribute for our lookups later.
			if (column.getAttributeName() != null) {

				Attribute attribute = _bod.getAttribute(column.getAttributeName());
				_attributes.add(attribute);

				if (column.isLookup()) {
					_lookupAttributes.add(attribute);
				}
			}
		}
	}

	private void upload(FileIteratorUtil excelUtil) throws UploadException {

		int rowsProcessed = 0;
		boolean batchUploadAttributeFound = false;
		
		updateProgress();

		// The check for a batchUpload attribute is made once per upload. Its result decides
		// whether each processed object gets its BATCH_UPLOAD_ID column updated and its old value
		// tracked.
		try {
			_bod.getAttribute("batchUpload");
			batchUploadAttributeFound = true;
		}
		catch (RMRuntimeException e) {
			// Nothing to do here - this just means it isn't there, not a showstopper.
		}
		
		
		// If this processor supports batched updates, when we get the next row to process, we'll
		// keep looking for more rows and process them all at once.  We must process at least
		// one row every time, so if a row in a batch fails, 
		// we can attempt to repeat the batch.  Of course, if processRows throws an exception, 
		// that is handled by throwUploadException(t), and we abort the whole upload instead of 
		// attempting to process anything else.
		MyArrayList<UploadRow> rows = new MyArrayList<UploadRow>();
		// The loop continues while rows are left over from the last pass, even after the file is
		// exhausted. These are rows left behind by an early commit or by a batch cut short at a
		// failure.
		while (excelUtil.hasNext() || rows.size() > 0) {
			// Get at least one row to process.
			
			int batchSize = 1;
			if (this.doesSupportBatchUpdates()) {
				batchSize = this.getBatchSize();
			}
			
			// The list is topped up only to the batch size, and leftover rows come first. For
			// example, with a batch size of 100 and 40 rows left over, 60 new rows are read.
			while (excelUtil.hasNext() && rows.size() < batchSize) {
				UploadRow uploadRow = excelUtil.getNextRow();
				// A null row from the iterator is simply not processed, and it does not add to
				// rowsProcessed.
				if (uploadRow != null) {	// It is ok to skip this row.
					rows.add(uploadRow);
				}
			}
			
			int processedRows = 0;
			int failedRows = 0;
			try {
				// Process all rows and return how many were successfully processed.
				int startingRowsSize = rows.size();
				processedRows = processRows(rows, batchUploadAttributeFound);
				// Failed rows are taken out of rows by processRows. The difference in list size is
				// the number of failed rows, and they still count toward progress.
				failedRows = startingRowsSize - rows.size();
			}
			catch (PersistenceException e) {
				throwUploadException(e);
			}
			
			// Drop the rows that were processed.
			rows.removeRange(0, processedRows);
			
			processedRows += failedRows;
			
			rowsProcessed += processedRows;
			// Progress is logged only when the running total lands exactly on a multiple of 100.
			// With batches of other sizes some hundreds may not be logged.
			if (rowsProcessed % 100 == 0) {
				s_log.info("Batch processed " + rowsProcessed + " so far.");
			}
			
			// Progress is a whole-number percentage of the rows counted in the first pass over the
			// file. For example, 250 rows out of 1000 gives 25. The progress update is written
			// only when the percentage changes.
			int pctComplete = (rowsProcessed*100) / _totalRows;
			if (pctComplete != _pctComplete) {
				_pctComplete = pctComplete;
				updateProgress();
			}
		}
		
		// Make sure the PersistenceService is no longer in batch mode.
		PersistenceService.disableBatchMode();
		
		// Update the batch update to show progress and then final status.
		_pctComplete = 100;
		updateProgress();

		BatchUpload batchUpload = null;
		BatchUploadDefinition batchUploadDefinition = null;
		try {
			batchUpload = BatchUpload.findByKey(_batchUploadId);
			batchUploadDefinition = batchUpload.getUploadDefinition();
			batchUploadDefinition.refresh();
		}
		catch (PersistenceException e) {
			throwUploadException(e);
		}
		
		batchUpload.setInsertsCount(_insertsCount);
		batchUpload.setUpdatesCount(_updatesCount);
		batchUpload.setSkippedCount(_skippedCount);
		batchUpload.setInsertErrorsCount(_insertErrorsCount);
		batchUpload.setUpdateErrorsCount(_updateErrorsCount);
		
		try{
			onPostUpload(batchUpload);
		}catch (Throwable t) {
			throwUploadException(t);
		}
		
		// The status is "uploaded_with_errors" when there are both successes and errors, "error"
		// when there are only errors, and "success" otherwise. This includes a file in which every
		// row was skipped.
		if (_insertsCount + _updatesCount > 0 && _insertErrorsCount + _updateErrorsCount > 0) {
			batchUpload.setStatus("uploaded_with_errors");
		}
		else if (_insertErrorsCount + _updateErrorsCount > 0) {
			batchUpload.setStatus("error");
		}
		else {
			batchUpload.setStatus("success");
		}
		
		try {
			PersistenceService.getInstance().commit();
		} catch (PersistenceException e) {
			throwUploadException(e);
		}

		// This is where we give an error file back to the user for rows that didn't upload properly.
		if (!_errorRows.isEmpty()) {

			try {
				int type = 0;
				String fileName =_fileName;
				// The error file keeps the type of the uploaded file: 1 means CSV, 2 means text
				// and 3 means an Excel workbook.
				if (_fileName.substring(_fileName.lastIndexOf(".")+1).equalsIgnoreCase("csv")) {
					type = 1;
				}
				else if (_fileName.substring(_fileName.lastIndexOf(".")+1).equalsIgnoreCase("txt")) {
					type = 2;
				}
				else if (_fileName.substring(_fileName.lastIndexOf(".")+1).equalsIgnoreCase("xlsx")) {
					type = 3;
				}
				else if (_fileName.substring(_fileName.lastIndexOf(".")+1).equalsIgnoreCase("xls")) {
					// convert old xls extension to xlsx, since the error workbook is written as xlsx
					type = 3;
					// For example, "rates.xls" becomes "rates.xlsx", because the error workbook is
					// written as xlsx.
					fileName = _fileName.substring(0, _fileName.lastIndexOf(".")) + ".xlsx";
				}
				attachErrorsOrSkippedFile(batchUpload,getErrorOrSkippedWorkbook(batchUpload,_errorRows,type), fileName, "errors");
			}
			catch (RMException e) {
				throwUploadException(e);
			}
		}
	}
	
	/**
	 * Throw the given exception as an UploadException.  Whenever we call this within
	 * a batched transaction, we need to also cleanup the batch mode so this entity
	 * won't ever try to commit or rollback a failed transaction.
	 *
	 * @param t The exception that caused the upload to fail.
	 * @throws UploadException Always throws an UploadException.
	 */
	private void throwUploadException(Throwable t) throws UploadException {
		// Batch mode is left and the instance is closed before rethrowing. This keeps a later use
		// of the persistence service from committing or rolling back a transaction that has
		// already failed.
		if (PersistenceService.isBatchMode()) {
			// Make sure we don't leave PersistenceService in a batched upload state.
			try {
				PersistenceService.disableBatchMode();
				PersistenceService.closeInstance();
			}
			catch (Throwable t2) {
				// nothing to do here - we wanted to thrown an UploadException anyway.
				if (s_log.isDebugEnabled()) {
					s_log.warn("Error while disabling batch mode prior to throwing UploadException", t2);
				}
			}
		}
		
		throw new UploadException(t);
	}
	
	protected void onPostUpload(BatchUpload batchUpload) throws UploadException {
		//By default does nothing
	}

	/**
	 * An ArrayList that exposes removeRange().
	 *
	 * Used to remove the processed rows from the list of rows so that the
	 * remaining ones can be processed in the next pass.
	 */
	private static class MyArrayList<T> extends ArrayList<T> {
		@Override
		public void removeRange(int start, int end) {
			super.removeRange(start,end);
		}
	}
	
	/**
	 * An overridable method to determine if the upload row should be processed
	 * at the current time in the current batch or should be saved for later. This
	 * method, by default, will always returns true indicating that the passed in row
	 * should be included in the current batch. For example, if two upload rows exists
	 * in the batch and rows one is a parent of row two, this method could be used
	 * to indicate that only row one can be processed now. Row two can be processed
	 * after the first batch is committed.
	 *
	 * @param row The row to process as part of a batch.
	 * @return True if the row should be processed as part of this batch or false
	 * if it should be processed as part of another batch.
	 */
	protected boolean isIncludedInCurrentBatch(UploadRow row) {
		return true;
	}
	
	/**
	 * Converts the raw value of the given attribute in the row so that rows can be
	 * compared when deciding whether they belong to the current batch.
	 *  
	 * This method is intended to return an value of the same type as the passed in
	 * attribute. The default implementation parses the value using the parsing 
	 * rules as if it were being objectified.
	 *
	 * @param row The row that is being processed.
	 * @param attribute The attribute that needed to be converted from the row value.
	 * @return An object of the same type as the attribute value.
	 */
	protected Object getValueForCurrentBatchCheck(UploadRow row, Attribute attribute) {
		return getObjectValue(attribute, row.getRawValue(attribute));
	}
	
	/**
	 * Do any operations to the set of rows before they are processed. The default is
	 * to do nothing, but subclasses can override this method to change the value or
	 * order of the rows being processed.
	 *
	 * @param rows The rows about to be processed as part of this batch.
	 * @param isBatch True if these rows will be processed as part of a batched transaction.
	 */
	protected void doBeforeProcessRows(List<UploadRow> rows, boolean isBatch) {
		// do nothing unless a sub class overrides this.
	}
	
	/**
	 * A small routine used to get the complete error message from an exception
	 * if one can be found.
	 *
	 * @param t The throwable that caused the error.
	 * @return The error message (hopefully not empty).
	 */
	protected String getErrorMessage(Throwable t){
		String errorMsg = t.getMessage();
		// The file name is checked for a dot before its extension is read, so a name without an
		// extension counts as not being text.
		boolean isTxtType = (_fileName.lastIndexOf(".")!= -1 &&_fileName.substring(_fileName.lastIndexOf(".")+1).equalsIgnoreCase("txt")) ;
		// When the exception has no message, its stack trace is used instead. In text output the
		// frames are joined with ';', because a line break would spill the message into the next
		// row.
		if(errorMsg == null || errorMsg.length() == 0) {
			StringBuffer error = new StringBuffer();  // carriage return on error redirects the error into the next row on text file output
			StackTraceElement[] stackTrace = t.getStackTrace();
			for (int i=0; i < stackTrace.length ; i++) {
				if(isTxtType)
					error.append(stackTrace[i].toString() + ";");
				else
					error.append(stackTrace[i].toString() + "\n");
			}
			errorMsg = error.toString();
		}
		// Check if there is a '\n' in the error, use white space to instead it.
		if(isTxtType && errorMsg.contains("\n")){
			errorMsg = errorMsg.replace("\n", " ");
		}
		// The errorMsg should be shorter than 4000 characters.
		if(errorMsg.length() > 4000){
			errorMsg = errorMsg.substring(0, 4000);
		}
		return errorMsg;
	}
	
	/**
	 * Process the given rows.  Return the number of rows that were processed 
	 * (inserted/updated) during this call.
	 *
	 * @param rows The rows to process as part of this batch.  Rows that fail are 
	 * removed from this list.  Rows that are not processed 
	 * remain in this list for the next time.
	 * @param batchUploadAttributeFound True if the BatchUpload attribute exists on this entity for field tracking.
	 * @return The number of rows processed as part of this batch.
	 * @throws PersistenceException Thrown if there was an error processing the data
	 * in a batched transaction.
	 */
	private int processRows(List<UploadRow> rows, boolean batchUploadAttributeFound) throws PersistenceException {
		
		boolean isBatch = doesSupportBatchUpdates();
		boolean wereErrorsInBatch = false;
		// Used when we commit a partial batch via isIncludedInCurrentBatch and there are more rows to process.
		boolean earlyBatchCommit = false;
		
		if(rows!=null && rows.size()>0) {
			// handle all columns that have a currency code or currency rate listed without one of the conversions.
			configureColumns(rows.get(0).updateForSystemDefinedCurrencies(_columnDefinitions, _bod));
		}

		// do any sub class specific work here. Default is to do nothing.
		doBeforeProcessRows(rows, isBatch);
		
		int processed = 0;
		int inserts = 0;
		int updates = 0;
		int skipped = 0;
		int insertErrors = 0;
		int updateErrors = 0;
		
		// If subclass indicates that we should do batched transactions for this processor, do it here.
		if (isBatch) {
			PersistenceService.enableBatchMode();
		}

		// Most of the time, this is the entire list of rows.  Sometimes it is a sublist to allow for a partial commit.
		List<UploadRow> processingRows = new ArrayList<UploadRow>(rows.size());
		for (UploadRow row : rows) {
			processingRows.add(row);
		}

		Collection<BatchedObjectStatus> batchedObjectStatus = null;
		
		// Repeat the code below attempting to reprocess a partial list of uploaded rows if any of them
		// fail, so the good rows are still processed while the bad ones are identified one by one.
		do {
			processed = 0;
			inserts = 0;
			updates = 0;
			skipped = 0;
			insertErrors = 0;
			updateErrors = 0;
			
			// Reset these values for every loop.  We must continue to process batches if another exception is thrown.
			wereErrorsInBatch = false;
			
			// This holds the objects we need to create once we are sure the object was successfully created.
			batchedObjectStatus = new ArrayList<BatchedObjectStatus>(processingRows.size());
			
			int idx = -1;
			for (UploadRow uploadRow : processingRows) {
				
				// Check for early batch commit.
				earlyBatchCommit = !isIncludedInCurrentBatch(uploadRow);
				if (earlyBatchCommit) {
					break;
				}
				
				idx++;
				
				uploadRow.setColumnDefinitions(_columnDefinitions);
				uploadRow.setBusinessObjectDefinition(_bod);
				uploadRow.setBatchUploadDefinition(_batchUploadDefinition);
				Map<String, Object> trackingFieldByValueMap = new TreeMap<String, Object>();
				String status = null;
				String errorMsg = null;
				try {
					uploadRow(uploadRow);
					
					if (uploadRow.wasCreated()) {
						status = "created";
						inserts++;
						if(_enableFieldTracking){
							status = "created";
							// prepare the data for inserting a field tracking record
							long fieldTrackingId = SequenceManager.getInstance().getNextSequence("FIELD_TRACKING_SEQ");
							trackingFieldByValueMap.put("FIELD_TRACKING_ID", fieldTrackingId);
							trackingFieldByValueMap.put("FIELD_NAME", MessageAdministration.BATCH_UPLOAD_ID.getUnTranslatedText());
							// Only the untranslated text is stored in the database
							trackingFieldByValueMap.put("DESCRIPTION", MessageAdministration.OBJECT_IS_CREATED_BY_THIS_BATCH_UPLOAD.args(_bod.getName(), _batchUploadId).getUnTranslatedText());
							trackingFieldByValueMap.put("TRACKING_CATEGORY", MessageAdministration.BATCH_UPLOAD.getUnTranslatedText());
							trackingFieldByValueMap.put("TRACKING_TYPE", "created");
							trackingFieldByValueMap.put("TIMESTAMP", new Date());
						}
					}
					else if (uploadRow.wasUpdated()) {
						status = "updated";	
						updates++;
						if(_enableFieldTracking){
							status = "updated";
							// prepare the data for inserting a field tracking record
							long fieldTrackingId = SequenceManager.getInstance().getNextSequence("FIELD_TRACKING_SEQ");
							trackingFieldByValueMap.put("FIELD_TRACKING_ID", fieldTrackingId);
							trackingFieldByValueMap.put("FIELD_NAME", MessageAdministration.BATCH_UPLOAD_ID.getUnTranslatedText());
							// Only the untranslated text is stored in the database
							trackingFieldByValueMap.put("DESCRIPTION", MessageAdministration.OBJECT_IS_UPDATED_BY_THIS_BATCH_UPLOAD.args(_bod.getName(), _batchUploadId).getUnTranslatedText());
							trackingFieldByValueMap.put("TRACKING_CATEGORY", MessageAdministration.BATCH_UPLOAD.getUnTranslatedText());
							trackingFieldByValueMap.put("TRACKING_TYPE", "edit");
							trackingFieldByValueMap.put("TIMESTAMP", new Date());
						}
					}
					if(_enableFieldTracking){
						// On DB2 the new value is stored as a string, and on other dialects as the
						// numeric id. The same rule applies to FIELD_OLD_VALUE in
						// updateBatchedObjectStatus.
						trackingFieldByValueMap.put("FIELD_NEW_VALUE", DatabaseDialect.getDialect() == DatabaseDialect.DB2 ? String.valueOf(_batchUploadId) : _batchUploadId);
					}
				} catch (Throwable t) {

					// This row threw some kind of exception.  Either insert or an edit.
					if(t instanceof ValidationException){
						s_log.error(t.getMessage());
					}
					else {
						s_log.error(t);
					}
					errorMsg = getErrorMessage(t);
					uploadRow.setErrorOrSkippedReason(errorMsg);
					long fieldTrackingId = SequenceManager.getInstance().getNextSequence("FIELD_TRACKING_SEQ");
					trackingFieldByValueMap.put("FIELD_TRACKING_ID", fieldTrackingId);
					trackingFieldByValueMap.put("FIELD_NAME", MessageAdministration.BATCH_UPLOAD_ID.getUnTranslatedText());
					trackingFieldByValueMap.put("TRACKING_CATEGORY", MessageAdministration.BATCH_UPLOAD.getUnTranslatedText());
					
					// A skipped row goes to _skippedRows and not to _errorRows, so it never
					// appears in the error workbook. It still gets a status record with its
					// reason.
					if (t instanceof UploadRowSkippedException) {
						_skippedRows.add(uploadRow);
						status = "skipped";
						skipped++;
					}
					else {

						// Add the error row to the set of error rows.
						_errorRows.add(uploadRow);
						// Whether a failed row counts as an insert error or an update error
						// depends on whether an existing object was matched.
						if (!uploadRow.exists()) {
							status = "create_error";
							insertErrors++;
						}
						else {
							status = "update_error";
							updateErrors++;
						}
					}
				} // End exception handler.
				
				
				if (!isBatch) {
					// If we are using batched transactions, this would kill our batch commit.  
					// It is only done if batched processing is not supported.
					PersistenceService.closeInstance();
					
					if (errorMsg != null) {
						onUploadRowRollback();
					}
				}

				// Register the fact that this row was processed.  In batch mode this is only written
				// together with the batch commit.  Only do this work if field tracking is enabled or we have a problem and have to save the error message.
				if (shouldInsertBatchUploadObjects() && (_enableFieldTracking || errorMsg != null)) {
					batchedObjectStatus.add(new BatchedObjectStatus(uploadRow.getKey(),batchUploadAttributeFound, trackingFieldByValueMap, status, errorMsg));
					if (!isBatch) {
						updateBatchedObjectStatus(batchedObjectStatus);
					}
				}
				
				// The running totals for skipped and error rows are added for every row as it is
				// handled, not after the commit. Error counts therefore survive a rollback of the
				// batch.
				_skippedCount += skipped;
				_insertErrorsCount += insertErrors;
				_updateErrorsCount += updateErrors;

				// If there were any errors in this row, remove it from the processing list.
				// If we are doing batch processing, the rows before it are processed again.
				// If we aren't, it won't matter since we are moving on to the next row.
				if ((skipped | insertErrors | updateErrors) > 0) {
					// idx counts only rows that passed isIncludedInCurrentBatch, and the loop
					// stops at the first excluded row. So idx matches the row's position both in
					// processingRows and in rows, as long as processingRows is a prefix of rows.
					rows.remove(idx);
					if (!isBatch) {
						// If we are not doing batched updates, there is no other work to perform.
						wereErrorsInBatch = false;
						continue;
					}
					wereErrorsInBatch = true;
					// Rollback all work done during this set of batched rows.  This includes the 
					// work done so far on the current row.
					PersistenceService.rollbackInstance();
					PersistenceService.closeInstance();
					onUploadRowRollback();
					// If the first row of the batch fails there is nothing before it to commit.
					// Batch mode is switched off and 0 is returned, so the caller removes no rows
					// from the front of the list and the remaining rows are tried in the next
					// pass.
					if (idx == 0) {
						// The first row failed; nothing else in this batch to retry.
						PersistenceService.disableBatchMode();
						return 0;
					}
					
					// Retry only the rows before the failed one.
					processingRows = processingRows.subList(0, idx);
					break;
				}
			}

		} while (wereErrorsInBatch);
		
		// Once we get out of the do..while loop, commit the batch if we are operating in batch mode.
		if (isBatch) {
			try {
				// Batched processors need to write a status for each row that was successfully created or updated.
				// These rows are written in the same transaction as the rest of the insert/update statements.
				updateBatchedObjectStatus(batchedObjectStatus);				
				PersistenceService.batchCommit();
			}
			catch (Throwable t) {
				s_log.error(t);
				// The transaction must be rolled back now.  
				PersistenceService.rollbackInstance();
				PersistenceService.closeInstance();
				onUploadRowRollback();
				
				// Need to break the batched updates into single updates so only the offending ones fail.
				int totalProcessed = 0;
				if (processingRows.size() > 1) {
					s_log.warn("Batch commit failed.  Reducing batch size to 1.", (s_log.isDebugEnabled() ? t : (Throwable) null));
					
					// If we try to process rows again, the processRows method will harvest the new processed and error counts.
					// There is a chance that rows were removed from the rows list and moved into the error rows list so we
					// might have to adjust the numbers later.
					Iterator<UploadRow> rowsItt = processingRows.iterator();
					while (rowsItt.hasNext()) {
						List<UploadRow> subProcessRows = new ArrayList<UploadRow>(1);
						UploadRow currentRow = rowsItt.next();
						subProcessRows.add(currentRow);
						totalProcessed += processRows(subProcessRows, batchUploadAttributeFound);
						
						// If it was removed from this list, then it failed.
						if (subProcessRows.size() == 0) {
							rows.remove(currentRow);
							// If it wasn't added to the errors yet, add it now.
							if (!_errorRows.contains(currentRow)) {
								_errorRows.add(currentRow);
								if (currentRow.exists()) {
									_updateErrorsCount++;
								} else {
									_insertErrorsCount++;
								}
							}
						}
					}
				}
				// In the case where we are already trying each processing row one-by-one.
				else if (processingRows.size() == 1) {
					// The commit of a single row failed; record it as an error row.
					UploadRow uploadRow = processingRows.get(0);
					rows.remove(uploadRow);
					String errorMsg = getErrorMessage(t);
					uploadRow.setErrorOrSkippedReason(errorMsg);
					HashMap<String,Object> trackingFieldByValueMap = new HashMap<String,Object>();
					long fieldTrackingId = SequenceManager.getInstance().getNextSequence("FIELD_TRACKING_SEQ");
					trackingFieldByValueMap.put("FIELD_TRACKING_ID", fieldTrackingId);
					trackingFieldByValueMap.put("TRACKING_CATEGORY", MessageAdministration.BATCH_UPLOAD.getUnTranslatedText());
					trackingFieldByValueMap.put("FIELD_NAME", MessageAdministration.BATCH_UPLOAD_ID.getUnTranslatedText());
					String status = uploadRow.exists() ? "update_error" : "create_error";

					// Write the object that failed, if field tracking is enabled.
					if (shouldInsertBatchUploadObjects() && _enableFieldTracking) {
						Collection<BatchedObjectStatus> batchedStatus = new ArrayList<BatchedObjectStatus>(1);
						batchedStatus.add(new BatchedObjectStatus(uploadRow.getKey(), batchUploadAttributeFound, 
								trackingFieldByValueMap, status, errorMsg));			
						updateBatchedObjectStatus(batchedStatus);
					}
					// Add the error to the list of error rows.
					if (!_errorRows.contains(uploadRow)) {
						_errorRows.add(uploadRow);
						if (uploadRow.exists()) {
							_updateErrorsCount++;
						} else {
							_insertErrorsCount++;
						}
					}
				}
				// Returns the rows that committed one by one. The caller removes that many rows
				// from the front of its list, and rows that failed have already been removed here.
				return totalProcessed;	// We will continue to process the remaining rows.
			}
			
			// Hooks run only after a successful batch commit: onPostBatchCommit, then leaving
			// batch mode, then reInitForNextTransaction. The next batch therefore starts with a
			// fresh persistence instance.
			onPostBatchCommit(processingRows);
			
			// Make sure the PersistenceService leaves batch mode before the next batch.
			PersistenceService.disableBatchMode();
			PersistenceService.closeInstance();
			
			reInitForNextTransaction();
		}

		processed = inserts + updates;
		// The counts are recorded in three cases:
		// 1. We are not doing batched inserts/updates.
		// 2. We are and this was an early batch completion for a parent/child row when the next row is the child.
		// 3. We are and all rows of the batch were processed.
		if (!isBatch || earlyBatchCommit || (processed == processingRows.size())) {
			_insertsCount += inserts;
			_updatesCount += updates;
		}
		
		return processed;
	}
	
	/**
	 * Executes a update statement to keep the progress up to speed.
	 */
	private void updateProgress() {
		JDBCUtil.executeUpdate("update batch_upload set inserts_count = " + _insertsCount
				+ ", updates_count = " + _updatesCount
				+ ", skipped_count = " + _skippedCount
				+ ", insert_errors_count = " + _insertErrorsCount
				+ ", update_errors_count = " + _updateErrorsCount
				+ ", percent_complete = " + _pctComplete
				+ " where batch_upload_id = " + _batchUploadId);
	}

	protected void getValuesByAttributeName() throws RMException {

		_lookupValuesByAttributeName = new HashMap<String, Object>();
		_updateValuesByAttributeName = new HashMap<String, Object>();
		_collectionAttributes = new HashMap<String, BatchUploadColumnDefinition>();

		for (String key : _valuesByIndexOrLabel.keySet()) {
			
			BatchUploadColumnDefinition columnDefinition = getColumnDefinition(key);
			if(columnDefinition == null) {
				// An unknown key falls back to the part before its last dot, for example "phone.2"
				// to "phone". The indexed key then replaces the base key in _columnKeys, so the
				// error workbook has one column for each indexed value.
				if(key.lastIndexOf(".") > 1) {
					String actualKey = key.substring(0, key.lastIndexOf("."));
					columnDefinition = _columnsByLabelOrIndex.get(actualKey);
					if(!_columnKeys.contains(key)) {
						// Add the new key to _columnKeys
						_columnKeys.add(key);
					}
					if(_columnKeys.contains(actualKey)) {
						// Remove the actual key from _columnKeys
						_columnKeys.remove(actualKey);
					}
				}
				// A key that has no definition, directly or through its base key, stops the row
				// with an error.
				if(columnDefinition == null) {
					throw new RMException(Message.UNKNOWN_COLUMN_DEFINITION_FOR_POSITION_LABEL_KEY.args(key));
				}
			}
						
			if(columnDefinition.isColumnDefinitionForCollectionAttribute()) {
				_collectionAttributes.put(key, columnDefinition);
			}

			String usage = columnDefinition.getColumnUsage();
			Object value = _valuesByIndexOrLabel.get(key);
			// an ignored column may name no attribute
			if (columnDefinition.getAttributeName() == null) {
				continue;
			}
			Attribute attribute = _bod.getAttribute(columnDefinition.getAttributeName());
			
			// String values are passed to validateForCRLF before they are used. Non-string values
			// are not checked.
			if(attribute.getType().getJavaClass().equals(String.class) && value instanceof String) {
				StringUtil.validateForCRLF((String) value);
			}

			addToLookupValues(usage, columnDefinition, value);
			addToUpdateValues(usage, columnDefinition, value);
			
		}
	}

	protected void processCollectionAttributes(HashMap<String, BatchUploadColumnDefinition> collectionAttributes, Persistent uploadedObject) throws UploadRowErrorException {
		HashMap<String, HashMap<String, Object>> entityMap = new HashMap<String, HashMap<String, Object>>();
		String nameOrIndex ="";
		for(String key : collectionAttributes.keySet()) {
			BatchUploadColumnDefinition columnDefinition = collectionAttributes.get(key);
			AttributePath attributePath = (AttributePath) _bod.getAttribute(columnDefinition.getAttributeName());
			String columnLabel = columnDefinition.getColumnLabel(); 
			// For a key that starts with the column label and a dot, the rest of the key is the
			// collection name or index. For example, with label "name" and key "name.family_name",
			// the result is "family_name".
			if(key.startsWith(columnLabel)) {
				int columnLabelLength = columnLabel.length();
				if((key.length() > columnLabelLength) && (key.charAt(columnLabelLength) == '.')) {
					// a named collection value : e.g. name.family_name
					nameOrIndex = key.substring(columnLabelLength + 1); 
				}
				else {
					nameOrIndex = getCollectionAttributeName(columnDefinition);
				}				
			}
			else if(key.indexOf(columnLabel) > -1) {
				nameOrIndex = key.substring(columnLabel.length() + 1, key.length());
			}
			
			Attribute leftAttribute = attributePath.getLeft();
			Attribute rightAttribute = attributePath.getRight();
			
			String rightAttributeName = rightAttribute.getFullName();
			String entity = leftAttribute.getFullName() + "." + nameOrIndex;

            // Nested attribute paths are walked down to the innermost collection. Each right-hand
            // name is prefixed as the walk goes, so entity keys look like "owner.addresses.1",
            // with values keyed by the dotted right-hand path.
            while (leftAttribute instanceof AttributePath && ((AttributePath)leftAttribute).getLeft().getLeft() != null) { // Walk nested attribute paths
				attributePath = attributePath.getLeft();
				leftAttribute = attributePath.getLeft();
				entity = leftAttribute.getFullName() + "." + nameOrIndex;
				rightAttributeName = attributePath.getRight().getFullName() + "." + rightAttributeName;
			}
			
			HashMap<String, Object> attributesOfEntity = entityMap.get(entity);
			if(attributesOfEntity == null) {
				attributesOfEntity = new HashMap<String, Object>();
				entityMap.put(entity, attributesOfEntity);
			}
			attributesOfEntity.put(rightAttributeName, getValuesByIndexOrLabel(key));
		}
		
		List<String> invalidEntityKeys = new ArrayList<String>();
		for(String key : entityMap.keySet()) {
			HashMap<String, Object> attributesOfEntity = entityMap.get(key);
			boolean hasValue = false;
			for(Object object : attributesOfEntity.values()) {
				if(object != null) {
					hasValue = true;
					break;
				}
			}
			// Entities whose values are all null are dropped, so empty collection cells do not
			// create empty child objects.
			if(!hasValue) {
				invalidEntityKeys.add(key);
			}
		}
		
		for(String key : invalidEntityKeys) {
			entityMap.remove(key);
		}
		
		processEachCollectionObject(entityMap,uploadedObject);
	}

	abstract protected void processEachCollectionObject(HashMap<String, HashMap<String, Object>> entityMap, Persistent uploadedObject) throws UploadRowErrorException;

	protected String getCollectionAttributeName(BatchUploadColumnDefinition columnDefinition) {
		String columnLabel = columnDefinition.getColumnLabel();
		int dot1 = columnLabel.indexOf(".");
		int dot2 = columnLabel.lastIndexOf(".");
		String attributeName = "";
		
		// The label is cut between its first and last dot. For example, "a.b.c" gives "b", while
		// "a.b" or "a" gives "", because there is no middle part.
		if(dot2 > dot1) { 
			attributeName = columnLabel.substring(dot1+1,dot2);
		}

		return attributeName;
	}	

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	protected void setCollectionAttributeName(String parentEntityWithNameOrIndex, Attribute parentAttribute, HashMap<String, Object> updateCollectionValuesByAttributeName) {
	}
	
	protected void deleteExistingCollectionObject(Persistent batchUploadedObject, Attribute attribute) throws PersistenceException {
		// The collection is copied before the loop, so removing members does not change the set
		// being walked. Each member is deleted as well as unlinked, and the work is committed at
		// once.
		Set existingCollection = (Set) batchUploadedObject.getValue(attribute);
		for(Object object : new ArrayList(existingCollection)) {
			batchUploadedObject.removeValue(attribute,(Persistent)object);
			((Persistent) object).delete();
		}
		PersistenceService.getInstance().commit();
	}

	protected void retrieveAdditionalParameters(BatchUpload batchUpload) {
		retrieveAdditionalParameters(batchUpload.getUploadDefinition());
	}
	
	protected void retrieveAdditionalParameters(BatchUploadDefinition batchUploadDefinition) {
		List<String> additionalParameters = batchUploadDefinition.getAdditionalParametersList();
		// TODO check for the correctness of the additional parameters
		if(additionalParameters!=null && additionalParameters.size()>0) {
			// Only the first additional parameter is used, and it is read as the date format.
			setDateFormat(additionalParameters.get(0));
		}
	}

	/**
	 * Returns true if batch upload object and field tracking records should be
	 * written for the processed rows.  Sub classes can override this.
	 *
	 * @return True if the batch upload objects should be written.
	 */
	protected boolean shouldInsertBatchUploadObjects() {
		return true;
	}
	
	/**
	 * Insert the batch upload objects.  This will hook the BatchUpload entity
	 * and the objects that were processed by this BatchUpload entity together
	 * for field tracking.  This will ensure that we can go find out what objects were
	 * modified as a result of this batch upload.
	 * 
	 * @param statuses The statuses of the processed objects; cleared afterwards.
	 */
	protected void updateBatchedObjectStatus(Collection<BatchedObjectStatus> statuses) { 
		Connection conn = PersistenceService.getInstance().getConnection();
		List<Map<String, Object>> batchUploadObjectMaps = new ArrayList<Map<String, Object>>(statuses.size());
		List<Map<String, Object>> fieldTrackingMaps = new ArrayList<Map<String, Object>>(statuses.size());

		// Will collect all the statements to change the batch upload ID on the objects.
		Collection<Object[]> batchUploadIdUpdates = new ArrayList<Object[]>(statuses.size());
		
		String tableName = _bod.getTableMapping();
		String pkColumnName = _bod.getKeyAttribute().getMapping();
		String userId = Application.getInstance().getApplicationUser().getId();
		Date now = new Date();
		
		for (BatchedObjectStatus boStatus : statuses) {
			
			long batchUploadObjectId = SequenceManager.getInstance().getNextSequence("BATCH_UPLOAD_OBJECT_SEQ");
			Object batchedObjectId = boStatus.batchedObjectId;
			// Object ids are stored as strings in the tracking tables, whatever the key type.
			if (batchedObjectId != null) {
				batchedObjectId = batchedObjectId.toString();
			}

			Map<String, Object> map = new TreeMap<String, Object>();
			map.put("BATCH_UPLOAD_OBJECT_ID", batchUploadObjectId);
			map.put("BATCH_UPLOAD_ID", _batchUploadId);
			map.put("OBJ_ID", batchedObjectId);
			map.put("STATUS", boStatus.status);
			map.put("ERROR_MESSAGE", boStatus.errorMsg);
			map.put("CREATED_BY", userId);
			map.put("CREATION_DATE", now);
			
			// Add it to the list of objects to insert when we do the batch.
			batchUploadObjectMaps.add(map);
			
			boStatus.trackingFieldByValueMap.put("TABLE_ID", batchedObjectId);
			boStatus.trackingFieldByValueMap.put("USER_ID", userId);
			boStatus.trackingFieldByValueMap.put("CREATION_DATE", now);
			
			try {
				// Status rows are written for every object, even without an id. Field tracking and
				// the BATCH_UPLOAD_ID update need an object id.
				if (batchedObjectId != null) {
					if (boStatus.batchUploadAttributeFound) {
						ResultSet rs = JDBCUtil.executeQuery("SELECT BATCH_UPLOAD_ID FROM " + tableName + " WHERE " + pkColumnName + " = ?", batchedObjectId);
						if (rs.getRowCount() > 0) {
							int oldBatchUploadId = rs.getRow(0).getInt(0);
							// An earlier batch upload id is recorded as the old value only when it
							// is positive. Zero, which includes a SQL NULL read with getInt,
							// records no old value.
							if (oldBatchUploadId > 0) {
								boStatus.trackingFieldByValueMap.put("FIELD_OLD_VALUE", (DatabaseDialect.getDialect() == DatabaseDialect.DB2 ? String.valueOf(oldBatchUploadId) : oldBatchUploadId));
							}
						}
					}

					// Save this object's field tracking record
					boStatus.trackingFieldByValueMap.put("TABLE_NAME", tableName);
					fieldTrackingMaps.add(boStatus.trackingFieldByValueMap);
					
					if (boStatus.batchUploadAttributeFound) {
						// Add a new set of statements to be run when we run this batch
						batchUploadIdUpdates.add(new Object[] { _batchUploadId, batchedObjectId });
					}
				}
			} catch (RMRuntimeException e) {
				// Not a show stopper.
				e.printStackTrace();
			}
		}

		JDBCUtil.executeInserts(conn, "BATCH_UPLOAD_OBJECT", batchUploadObjectMaps, true);
		try {
			JDBCUtil.executeInserts(conn, "FIELD_TRACKING", fieldTrackingMaps, false);
			// Failures in field tracking or in the id update are logged and ignored. The
			// BATCH_UPLOAD_OBJECT inserts above are not covered by this catch.
			JDBCUtil.executeBatch(conn, "UPDATE " + tableName + " SET BATCH_UPLOAD_ID = ? WHERE " + pkColumnName + " = ?", batchUploadIdUpdates);
		}
		catch (SQLException e) {
			// Not a show stopper.
			e.printStackTrace();
		}
		
		// The collection is emptied so that the same statuses are never written twice. Callers
		// count on this when they reuse the list.
		statuses.clear();
	}

	private FileWorkbook getErrorOrSkippedWorkbook(BatchUpload upload, List<UploadRow> rows, int type) {
		FileWorkbook workbook = null;
		
		if(type == 1){
			workbook = new CSVWorkbook();
		}
		else if(type == 2){
			// A text upload with no delimiter, or with a comma, gets a CSV error file. Any other
			// delimiter gets a text workbook.
			if(upload.getFileDelimiter()!=null && !upload.getFileDelimiter().equals(",")){
				workbook = new TextWorkbook();
			}
			else {
				workbook = new CSVWorkbook();
			}
		}
		else if(type == 3) {
			workbook = new ExcelWorkbook("Sheet1");
		}
		else {
			workbook = new ExcelWorkbook("Sheet1");
		}

		if (!rows.isEmpty()) {
			int numRows = rows.size();

			int rowNum = 0;
			int col = 0;

			// TODO: need to do something about the locale of the text
			int numCols = _columnKeys.size() + 1;
			String[] values = new String[numCols];
			values[col++] = BatchUploadObject.ERROR_MESSAGE.getColumnLabel().getTranslatedText();
			for (String key : _columnKeys) {
				values[col++] = key;
			}
			workbook.addRow(rowNum++, values, upload.getFileDelimiter());

			// Add all the rows to the workbook.
			for (int row = 0; row < numRows; row++, rowNum++) {

				UploadRow errorRow = rows.get(row);

				col = 0;
				values = new String[numCols];

				// Add the error message for this row (if any).
				Object object = errorRow.getErrorOrSkippedReason();
				if (object != null) {
					values[col++] = object.toString();
				}
				else {
					// Empty space
					col++;
				}

				HashMap<String, Object> map = errorRow.getValuesByIndexOrLabel();

				for (String key : _columnKeys) {

					object = map.get(key);
					if (object == null) {
						// Empty space
						col++;
						continue;
					}
					
					BatchUploadColumnDefinition columnDefinition = _columnsByLabelOrIndex.get(key);
					
					if (columnDefinition == null && key.lastIndexOf(".") > 1) {
						String actualKey = key.substring(0, key.lastIndexOf("."));
						columnDefinition = _columnsByLabelOrIndex.get(actualKey);
					}
					
					if (columnDefinition == null) {
						// Empty space
						col++;
						continue;
					}
					
					if(!columnDefinition.getColumnUsage().equals("ignore")) {
						// TODO Have to handle more conditions.
						try {
							Attribute attribute = _bod.getAttribute(columnDefinition.getAttributeName());
							if (object instanceof Double) {
								if (attribute.getType().getJavaClass().equals(Date.class)) {
									// A Double in a date column is read as an Excel date serial
									// and written out in the system date format.
									object = HSSFDateUtil.getJavaDate((Double)object);
									SimpleDateFormat sdf = DateFormat.createSimpleDateFormat() ;
									object = sdf.format(object);
								}
								else if(!attribute.getType().getJavaClass().equals(Double.class) && !attribute.getType().getJavaClass().equals(Float.class)){
									// String insertion
									DecimalFormat format = new DecimalFormat("0");
									object = format.format(object).toString();
								}
							}
							
							if(!attribute.getType().getJavaClass().equals(Date.class) && !attribute.getType().getJavaClass().equals(Boolean.class)){
								object = attribute.getType().toValue(object);
							}
							
						} catch (NumberFormatException e) {
							s_log.error(e.getMessage());
						} catch (Exception e) {
							s_log.error(e);
						}
					}
					
					if (object == null) {
						// Empty space
						col++;
						continue;
					}
					
					values[col++] = object.toString();
				}
				workbook.addRow(rowNum, values, upload.getFileDelimiter());
			}
		}

		return workbook;
	}

	private static void attachErrorsOrSkippedFile(BatchUpload batchUpload, FileWorkbook workbook, String filename, String fileSuffix) throws RMException {
		File currentDir = new File(System.getProperty("java.io.tmpdir"));

		// The name is split at its first dot. For example, "data.csv" gives "data_errors.csv", and
		// "a.b.csv" gives "a_errors.b.csv".
		int index = filename.indexOf(".");
		String namePart = filename.substring(0,index);
		String typePart = filename.substring(index+1);

		File errorFile = new File(currentDir,namePart + "_" + fileSuffix +"." + typePart);
		workbook.write(errorFile);
		batchUpload.attachFile(errorFile);
		errorFile.delete();
	}
	
	private void addToLookupValues(String usage, BatchUploadColumnDefinition columnDefinition, Object value) {
		// Add to lookupValuesByAttributeName.
		if (usage.equals("lookup") && !columnDefinition.isColumnDefinitionForCollectionAttribute()) {
			// All lookup columns are also update columns.
			_lookupValuesByAttributeName.put(columnDefinition.getAttributeName(),value);
		}
	}
	
	private void addToUpdateValues(String usage, BatchUploadColumnDefinition columnDefinition, Object value) {
		// Add to updateValuesByAttributeName
		if ((usage.equals("lookup") || usage.equals("update")) && !columnDefinition.isColumnDefinitionForCollectionAttribute()) {
			// Indicates that a LookupValue or UpdateValue should be updated from the file
			_updateValuesByAttributeName.put(columnDefinition.getAttributeName(),value);
		}
	}

	protected void changeDisplayValuesToCodeValues(final Map<String, Object> updateOrLookupValuesByAttributeName) throws ValidationException {
		
		// Validate the given display values for both Reference and ValidationValues.
		
		List<Message> errors = new ArrayList<Message>();
		
		attrloop: for (String attributeName : updateOrLookupValuesByAttributeName.keySet()) {
				Object valuetobeswapped = updateOrLookupValuesByAttributeName.get(attributeName);
				Attribute attribute = _bod.getAttribute(attributeName);

				// 1st check the reference values
				if (valuetobeswapped != null && !StringUtil.isEmptyString(attribute.getValidationReferenceCategory())) {
					
					// Values checked against a reference category are trimmed and turned into
					// strings before they are compared.
					valuetobeswapped = valuetobeswapped.toString().trim();
					Map<String, Reference> validationReferenceCategory = Reference.getReferenceMap(attribute.getValidationReferenceCategory());
					// look for the exact code value first
					if (validationReferenceCategory.containsKey(valuetobeswapped)) {
						updateOrLookupValuesByAttributeName.put(attributeName, validationReferenceCategory.get(valuetobeswapped).getSubcategory());
						continue attrloop; 
					}
					//Now check to see if the value is the display values.
					for (Reference ref : validationReferenceCategory.values()) {
						if (valuetobeswapped.toString().equalsIgnoreCase(ref.getText()) || valuetobeswapped.toString().equalsIgnoreCase(new Message(ref.getText()).getTranslatedText())) {
							updateOrLookupValuesByAttributeName.put(attributeName, ref.getSubcategory());
							continue attrloop; // we assume there is only one matching possible.
						}
					}
					
					// If we got here the value is not valid - add a message to the pile and continue checking the other values.
					errors.add(Message.INVALID_ATTRIBUTE_VALUE.args(attributeName, valuetobeswapped ));
					continue attrloop;
				}
	
				// Now check validation Values
				if (valuetobeswapped != null && attribute.getValidationValues() != null) {
					boolean found = false;
					ArrayList<ValidationValue> testVals = attribute.getValidationValues();
					for (ValidationValue aVal : testVals) {
						// Display values are compared, untranslated and translated, without regard
						// to case. A match swaps in the stored value.
						if (aVal.getDisplayValue().getUnTranslatedText().equalsIgnoreCase(valuetobeswapped.toString()) ||
								aVal.getDisplayValue().getTranslatedText().equalsIgnoreCase(valuetobeswapped.toString())) {
							updateOrLookupValuesByAttributeName.put(attributeName, aVal.getValue());
							found = true;
							break;
						}				
					}
					
					// if not found via String compare try Object comparison.
					if (!found) {
						for (ValidationValue aVal : testVals) {
							if (ObjectUtil.equals(aVal.getValue(), valuetobeswapped)) {
								found = true;
								break;
							}
							// Need to consider Integers too!
							if (aVal.getValue() instanceof Integer) {
								if (valuetobeswapped instanceof Double) {
									if ( aVal.getValue().equals(((Double)valuetobeswapped).intValue() ) ) {
										found = true;
										break;
									}
								}
								else if (valuetobeswapped instanceof String && StringUtil.isNumeric((String)valuetobeswapped)) {
									if ( ((Integer)aVal.getValue()).toString().equals(valuetobeswapped) ) {
										found = true;
										break;
									}
								}
							}
						}
					}
					
					// if not found, then it isn't in the list of allowed values.
					if (!found) {
						errors.add(Message.INVALID_OBJECT_VALUE.args(attributeName, valuetobeswapped ));
					}
				}
		} // end of for (String attributeName : updateOrLookupValuesByAttributeName.keySet()) {
		
		if (errors.size() > 0) {
			throw new ValidationException(errors);
		}
	}

	/**
	 * Adds a column to the list, using the indicated label and attribute, and the default usage ('update').
	 *
	 * @param columns List to add to
	 * @param label Label of the column to add.
	 * @param attribute Attribute to assign to the column to add.
	 */
	protected static void addColumn(List<BatchUploadColumnDefinition> columns, String label, Attribute attribute) {
		addColumn(columns, label, attribute, "update");
	}
	
	/**
	 * Adds a column to the list, using the indicated label, attribute, and usage.
	 *
	 * @param columns List to add to
	 * @param label Label of the column to add.
	 * @param attribute Attribute to assign to the column to add.
	 * @param usage The usage for the column to add, e.g. "update" or "lookup".
	 */
	protected static void addColumn(List<BatchUploadColumnDefinition> columns, String label, Attribute attribute, String usage) {
		BatchUploadColumnDefinition column = BatchUploadColumnDefinition.DEFINITION.newInstance();
		column.setColumnLabel(label);
		column.setAttributeName(attribute.getFullName());
		column.setColumnUsage(usage);
		// The new column's position is its index in the list. For example, the third column added
		// gets position 2.
		column.setColumnPosition(columns.size());
		columns.add(column);
	}
	
	@Override
	public DownloadData download(BatchUploadDefinition batchDefn, BaseTable table) throws DownloadException {
		BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) MetadataManager.getInstance().getType(batchDefn.getObjectClassName());
		List<BatchUploadColumnDefinition> columnDefns = new ArrayList<BatchUploadColumnDefinition>(batchDefn.getColumnDefinitions());
		Collections.sort(columnDefns);
		List<DownloadColumn> columns = new ArrayList<DownloadColumn>();
		for (BatchUploadColumnDefinition colDefn : columnDefns) {
			String attributeName = colDefn.getAttributeName();
			Attribute attribute = null;
			Format format = Format.NONE;
			if (attributeName != null) {
				attribute = bod.getAttribute(attributeName);
				format = getDownloadAttributeFormat(attribute);
			}
			// Columns with no attribute, or with an attribute that is not allowed, are left out of
			// the download.
			if(attribute != null && attribute.isAllowed())
				columns.add(new DownloadColumn(colDefn.getColumnLabel(), format, attribute, !ObjectUtil.equals("display", batchDefn.getDownloadReference()), batchDefn.isDownloadCurrency().booleanValue()));
		}
		return table.getDownloadData(columns);
	}
	
	protected Format getDownloadAttributeFormat(Attribute attribute) {
		return ObjectUtil.getDownloadFormat(attribute);
	}

	/**
	 * @see com.jalvolio.batch.BatchProcessor#createUploadForm()
	 */
	@Override
	public BatchUploadForm createUploadForm(){
		return new BatchUploadForm();
	}

	/**
	 * @see com.jalvolio.batch.BatchProcessor#getDefaultDirectives()
	 */
	@Override
	public List<BatchProcessingDirective> getDefaultDirectives() {
		return new ArrayList<BatchProcessingDirective>();
	}

	@Override
	public BatchMatchedAction[] getMatchedActionChoices(BusinessObjectDefinition<? extends Persistent> relatedObject) {
		return BatchMatchedAction.values();
	}

	@Override
	public BatchMissingAction[] getMissingActionChoices(BusinessObjectDefinition<? extends Persistent> relatedObject) {
		return BatchMissingAction.values();
	}

	@Override
	public AttributeSelectionMode getAttributeSelectionMode(){
		return AttributeSelectionMode.BATCH_UPLOAD;
	}
	
	protected String setDateFormat(String dateFormat) {
		_dateFormat = dateFormat;
		return _dateFormat;
	}
	
	@Override
	public BusinessObjectDefinition getBusinessObjectDefinition() {
		return _bod;
	}

	protected void setBusinessObjectDefinition(BusinessObjectDefinition bod) {
		_bod = bod;
	}

	protected String getDateFormat() {
		return _dateFormat;
	}

	protected boolean isSkipRequiredFieldsValdiation() {
		return _isSkipRequiredFieldsValdiation;
	}
	
	protected boolean isAutoCreateParentEntities() {
		return _isAutoCreateParentEntities;
	}

	protected Long getBatchUploadId() {
		return _batchUploadId;
	}

	protected BatchUploadColumnDefinition getColumnDefinition(String key) {
		return _columnsByLabelOrIndex.get(key);
	}

	protected HashMap<String, Object> getLookupValuesByAttributeName() {
		return _lookupValuesByAttributeName;
	}

	protected HashMap<String, Object> getUpdateValuesByAttributeName() {
		return _updateValuesByAttributeName;
	}
	
	protected HashMap<String, BatchUploadColumnDefinition> getColumnsByLabelOrIndex() {
		return _columnsByLabelOrIndex;
	}

	protected HashMap<String, BatchUploadColumnDefinition> getCollectionAttributes() {
		return _collectionAttributes;
	}
	
	protected Object getValuesByIndexOrLabel(String key) {
		return _valuesByIndexOrLabel.get(key);
	}
	
	protected List<Attribute> getLookupAttributes() {
		return _lookupAttributes;
	}

	protected List<Attribute> getAttributes() {
		return _attributes;
	}

	protected HashMap<String, Object> getValuesByIndexOrLabel() {
		return _valuesByIndexOrLabel;
	}

	protected void setValuesByIndexOrLabel(HashMap<String, Object> valuesByIndexOrLabel) {
		_valuesByIndexOrLabel = valuesByIndexOrLabel;
	}

	/**
	 * Intended to provide special handling for files that are downloaded data and 
	 * uploaded as is. This handling is for fields like map or attribute
	 * path fields which may not exist on configured columns of upload definition.
	 * When true, the index of a collection column is not validated.
	 *  
	 * @return True if the index validation should be skipped for the column definition.
	 * @see AbstractBatchProcessor#validateExcelColumns
	 */
	protected boolean ignoreColumnDefinitionForIndexValidaiton(BatchUploadColumnDefinition batchUploadColumnDefinition) {
		return false;
	}
	
	protected boolean isNamedCollectionAttribute(String key) {
		boolean isCollection = false;
		int dot1 = key.indexOf(".");
		int dot2 = key.lastIndexOf(".");
		
		// A key counts as a named collection entry when it has two or more dots. For example,
		// "name.a.b" does, while "name.2" and "name" do not.
		if(dot2 > dot1) { 
			isCollection = true;
		}
		
		return isCollection;
	}
	
	// *** PUT YOUR ABSTRACT METHODS BELOW HERE

	/**
	 * @see com.jalvolio.batch.BatchProcessor#getName()
	 */
	@Override
	abstract public Message getName();
	
	@Override
	abstract public boolean isEnabled();
	
	/**
	 * @see com.jalvolio.batch.BatchProcessor#createUploadDefinitionForm()
	 */
	@Override
	abstract public BatchUploadDefinitionForm createUploadDefinitionForm();

	/**
	 * @see com.jalvolio.batch.BatchProcessor#getDefaultColumns()
	 */
	@Override
	abstract public List<BatchUploadColumnDefinition> getDefaultColumns();

	/**
	 * This is where you'd do the work for an individual row.
	 *
	 * @param row UploadRow where all the values for this row are stored.
	 * @throws UploadRowErrorException If the creation/update of the entity fails.
	 * @throws UploadRowSkippedException If the row is skipped.
     */
	abstract protected void uploadRow(UploadRow row) throws UploadRowErrorException, UploadRowSkippedException;

    protected void onPostBatchCommit(List<UploadRow> committedRows) throws PersistenceException {
    }

    protected void reInitForNextTransaction() throws PersistenceException {
    }

    protected void onUploadRowRollback(){
    }

	protected Object getObjectValue(String attributeName, HashMap<String, Object> map) {
		// The converted value is written back into the map in place of the raw value.
		Object value = getObjectValue(_bod.getAttribute(attributeName), map.get(attributeName));
		map.put(attributeName, value);
		return value;
	}

	protected Object getObjectValue(Attribute attribute, Object value) {
		// The conversion uses the date format taken from the additional parameters, which may be
		// null.
		return ObjectUtil.getServiceRequestObjectValue(attribute, value, getDateFormat());
	}
	
	protected String getStringValue(Attribute attribute, Object value) {
		return (String)SimpleType.STRING.toValue(getObjectValue(attribute, value));
	}

	/**
	 * A small inner class to store the status of a processed object until
	 * it is written to the tables that track the batch upload.
	 */
	private static class BatchedObjectStatus {
		private final Object batchedObjectId;
		private final boolean batchUploadAttributeFound;
		private final Map<String, Object> trackingFieldByValueMap;
		private final String status;
		private final String errorMsg;
		
		public BatchedObjectStatus(Object batchedObjectId, boolean batchUploadAttributeFound, Map<String, Object> trackingFieldByValueMap,String status, String errorMsg) {
			this.batchedObjectId = batchedObjectId;
			this.batchUploadAttributeFound = batchUploadAttributeFound;
			this.trackingFieldByValueMap = trackingFieldByValueMap;
			this.status = status;
			this.errorMsg = errorMsg;
		}
	}
}
