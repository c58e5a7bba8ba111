/*
 * Builds and maintains a Lucene full-text index for one business object definition from the rows
 * of its SQL query. buildIndex either rebuilds the whole index, or updates or deletes documents
 * for a comma-separated list of keys. A full build reads all rows ordered by key and groups
 * consecutive rows that share a key into one document. Each document holds the key, the type, an
 * optional data source, a title and a flattened contents field, and the build commits only when
 * every row was read. Progress goes to the search_index table when a job id is set, and subclasses
 * add analyzers, extra columns and content formatting through protected hooks.
 */
package com.jalvolio.search;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.Currency;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexWriterConfig.OpenMode;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.LockObtainFailedException;
import org.apache.lucene.util.Version;

/**
 * Column positions, labels and counters live in instance fields that are filled during a run, so
 * the progress getters reflect the most recent createOrUpdateIndex call on this instance.
 */
public class IndexBuilder
{
	private static final Logger s_log = Logger.getLogger(IndexBuilder.class.getName());

	/**
	 * Absolute index directory paths that have a full build in progress, across all instances. The
	 * class lock guards it, so two builders of the same directory cannot both run createIndex.
	 */
	private static List<String> s_indexesBeingBuilt = new ArrayList<String>();

	public static final String KEY = "Primary Key";
	/**
	 * Lucene compatibility version passed to every analyzer and writer config built here.
	 */
	public static Version version = Version.LUCENE_36;
	/**
	 * Column names, matched case-insensitively against result set columns, whose values are read
	 * as doubles and rendered as currency.
	 */
	private static List<String> s_currencyColumns = new ArrayList<String>();
	/**
	 * Column names whose string values also get an alphanumeric-only copy appended, so searches
	 * without punctuation still match.
	 */
	private static List<String> s_circuitNumberColumns;

	// Column names for currency data:
	static
	{
		s_currencyColumns.add("Request_Value");
		s_currencyColumns.add("Due_Amount");
		s_currencyColumns.add("Total_To_Pay");
		s_currencyColumns.add("Amount");
		s_currencyColumns.add("Monthly");
		s_currencyColumns.add("Current_Monthly");
		s_currencyColumns.add("Expected_Monthly");
		s_currencyColumns.add("One_Time_Credit");
		s_currencyColumns.add("Actual_Amount_Received");
		s_currencyColumns.add("Line_Amount");
	}

	// Column names for circuit # data:
	static
	{
		s_circuitNumberColumns = new ArrayList<String>();

		s_circuitNumberColumns.add("Onsite_Phone");
		s_circuitNumberColumns.add("Main_Number");
		s_circuitNumberColumns.add("Circuit_ID");
		s_circuitNumberColumns.add("Circuit_A_ID");
		s_circuitNumberColumns.add("Circuit_B_ID");
		s_circuitNumberColumns.add("POC_Phone");
	}

	/**
	 * Pattern that turns date, time and timestamp columns into month/day/year text in the contents
	 * field.
	 */
	private Format _dateFormat = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * A negative job id, the default, turns updateSearchIndex into a no-op, so progress is
	 * recorded only when a job is set.
	 */
	private long _jobId = -1;
	private long _recurringJobId = -1;

	/**
	 * These are 1-based column positions found in initializeResultSetMetaData; 0 means the column
	 * is absent and that feature is skipped.
	 */
	private int _currencyCodeIndex;
	private int _dataSourceIndex;
	/**
	 * Last column of the title block: columns 2 through this one form the title. It defaults to 2,
	 * so without an End_Title column only the second column is the title.
	 */
	private int _lastTitleIndex = 2;
	private int _numColumns;
	/**
	 * _create and _update are opposite flags set for each run: update when one key is being
	 * reindexed, create otherwise.
	 */
	private boolean _create;
	private boolean _update;
	/**
	 * Translated label for each column; the label for column i sits at position i - 1.
	 */
	private List<String> _labels = new ArrayList<String>();
	private List<Integer> _currencyIndexes = new ArrayList<Integer>();
	private List<Integer> _dateIndexes = new ArrayList<Integer>();
	private List<Integer> _circuitNumberIndexes = new ArrayList<Integer>();
	private List<Integer> _blobIndexes = new ArrayList<Integer>();
	/**
	 * Cache, so Currency.getInstance runs once per code for each builder.
	 */
	private Map<String, Currency> _currenciesByCode = new HashMap<String, Currency>();
	private String _aaId;
	private BusinessObjectDefinition<? extends Persistent> _bod;
	/**
	 * _totalRows comes from the count query, _numRows counts result set rows read and _numKeys
	 * counts documents written; one key can span many rows.
	 */
	private int _totalRows;
	private int _numRows;
	private int _numKeys;
	/**
	 * This is -1 until a build starts, 0 to 99 while rows are read, and 100 only after the last
	 * document is added.
	 */
	private int _pctComplete = -1;
	private boolean _abortRequested = false;

	public IndexBuilder(BusinessObjectDefinition<? extends Persistent> bod)
	{
		_bod = bod;
	}

	/**
	 * Entry point method. Builds all or part of the business object
	 * indexer for a business object. If the key is null or blank, creates the
	 * index. Else adds or updates the keys specified.
	 * @param keyToUpdate key
	 * @param isDelete true or false
	 * @return message
	 * @throws SearchException SearchException
	 */
	public Serializable buildIndex(String keyToUpdate, boolean isDelete) throws SearchException
	{
		// Start with a timestamp:
		long t0 = System.currentTimeMillis();

		// A non-blank key means a targeted update or delete; a null or blank key triggers a full
		// rebuild.
		if ((keyToUpdate != null) && (keyToUpdate.trim().length() > 0))
		{
			// Targeted changes need an existing index; otherwise nothing is touched and a message
			// is returned.
			if (SearchManager.isIndexBuilt(_bod))
			{
				// Keys are comma-separated, and StringTokenizer skips empty tokens, so "A,,B"
				// yields A and B. Each key opens and closes its own index writer.
				StringTokenizer tokenizer = new StringTokenizer(keyToUpdate, ",");
				while (tokenizer.hasMoreTokens())
				{
					String key = tokenizer.nextToken().trim();
					if (isDelete)
					{
						deleteFromIndex(key);
					}
					else
					{
						updateIndex(key);
					}
				}

				// Compute elapsed time:
				long t1 = System.currentTimeMillis();

				return "Updated index for " + _bod + " (" + keyToUpdate + ") in " + (t1 - t0) + "ms";
			}
			else
				return "Index for " + _bod + " has not been built.";
		}
		else
		{
			createIndex();

			// Compute elapsed time:
			long t1 = System.currentTimeMillis();

			// Rows per second uses whole elapsed seconds, and under one second this part is left
			// out. Example: 6,000 rows in 12,500 ms gives 6000 / 12 = 500 rows/second.
			String rps = "";
			if (((t1 - t0) / 1000) != 0)
				rps = " (" + (getNumberOfRowsIndexed() / ((t1 - t0) / 1000)) + " rows/second)";

			return "Indexed " + new DecimalFormat("#,##0").format(getNumberOfRowsIndexed())
				+ " rows (" + new DecimalFormat("#,##0").format(getNumberOfKeysIndexed()) + " keys) for "
				+ _bod + " in " + (t1 - t0) + "ms" + rps;
		}
	}

	private void createIndex() throws SearchException
	{
		// The absolute directory path is the lock key in s_indexesBeingBuilt.
		String path = _bod.getSearchDirectoryFile().getAbsolutePath();

		synchronized (IndexBuilder.class)
		{
			// The check and the add happen under one class lock, so only one of two concurrent
			// callers wins.
			if (s_indexesBeingBuilt.contains(path))
				throw new SearchException(new Message("Index (" + path + ") creation is already in progress"));

			s_indexesBeingBuilt.add(path);
		}

		// Index all rows:
		try
		{
			createOrUpdateIndex(null, true);
		}
		finally
		{
			// Removed in finally so that a failed or aborted build does not block later builds of
			// the same path.
			synchronized (IndexBuilder.class)
			{
				s_indexesBeingBuilt.remove(path);
			}
		}
	}

	
	/**
	 * Streams the definition's query into the index. With a null key it rebuilds everything; with
	 * a key it re-reads that key's rows and replaces the matching documents. Row grouping relies
	 * on the rows for one key being adjacent. The finally block releases JDBC resources, then
	 * commits or rolls back the writer, then refreshes the search_index row and the filters, in
	 * that order.
	 */
	private void createOrUpdateIndex(String keyToUpdate, boolean deleteAll) throws SearchException
	{
		// Start with a timestamp:
		long t0 = System.currentTimeMillis();

		IndexWriter writer = null;
		String key;
		String lastKey = null;
		Document doc = null;
		String fieldName;
		String typeName = _bod.getSearchType();
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		String sql;
		
		_update = (keyToUpdate != null);
		_create = !_update;

		Directory dir = _bod.getSearchDirectory();

		// Counted before the writer opens; it is the denominator for the percentage.
		_totalRows = getRowCount();
		_numRows = 0;
		_numKeys = 0;

		// Progress writes are throttled to at most one every 5 seconds.
		long nextTimeToUpdate = System.currentTimeMillis() + 5000;
		int lastPctUpdated = 0;
		_pctComplete = 0;

		try
		{
			// Create per-field analyzers:
			Map<String, Analyzer> analyzerPerField = new HashMap<String, Analyzer>();

			// Allow subclass to add its own per-field analyzers:
			determineAnalyzerPerField(analyzerPerField);

			// Now associate standard analyzer and per-field analyzers with a
			// per-field analyzer wrapper:

			// Wrap the per-field analyzers:
			@SuppressWarnings("deprecation")
			PerFieldAnalyzerWrapper analyzer = new PerFieldAnalyzerWrapper(new StandardAnalyzer(version),
					analyzerPerField);
			
			// CREATE_OR_APPEND opens an existing index or makes a new one, so the same config
			// serves both rebuild and update.
			IndexWriterConfig iwc = new IndexWriterConfig(version, analyzer);
			iwc.setOpenMode(OpenMode.CREATE_OR_APPEND);
			writer = new IndexWriter(dir, iwc);

			// Clear the index:
			if (_create)
			{
				// deleteAll only stages the removal. The old documents stay until commit, and a
				// rollback restores them.
				if (deleteAll)
					writer.deleteAll();
				// Writes or inserts the search_index row at 0 percent with status indexing before
				// any rows are read.
				updateSearchIndex();
			}
			sql = getSQL(keyToUpdate);
			s_log.debug("Executing: " + sql);

			con = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);

			// Must run before the loop, because it fills the column positions, type lists and
			// labels that addRowContents uses.
			initializeResultSetMetaData(rs);

			Map<String, Object> contents = null;
			while (rs.next())
			{
				// Abort is checked once per row. The exception leaves _pctComplete below 100, so a
				// full build rolls back.
				if (_abortRequested)
					throw new SearchException(Message.STOP_REQUESTED_BY_USER);

				// Primary key cannot be null:
				key = rs.getString(1);
				if (key == null)
				{
					// Should never get here!
					s_log.warn("Found a null key!");
					continue;
				}

				// The data source is read on every row, but only the value from a key's first row
				// goes into the document. A SQL NULL becomes Manually Entered, which is stored
				// lowercased.
				String dataSource = null;
				if (_dataSourceIndex > 0)
				{
					dataSource = rs.getString(_dataSourceIndex);
					if (dataSource == null)
						dataSource = "Manually Entered";
				}

				// Create a new document when the key changes:
				if ((lastKey == null) || (doc == null) || !key.equals(lastKey))
				{
					// Add to index:
					if (doc != null)
					{
						// The previous key's rows are complete only now, when a different key
						// appears, so its document is flushed here.
						addDocument(writer, contents, doc, keyToUpdate);
					}

					// Key and type are indexed NOT_ANALYZED so they match as exact whole terms;
					// updateDocument and deleteFromIndex find documents by the exact key term.
					doc = new Document();

					// Primary key:
					fieldName = SearchField.KEY.getName();

					// Custom field:
					doc.add(new Field(fieldName, key, Field.Store.YES, Field.Index.NOT_ANALYZED));

					// Object type name:
					fieldName = SearchField.TYPE.getName();

					// Custom field; type is not analyzed:
					doc.add(new Field(fieldName, typeName, Field.Store.YES, Field.Index.NOT_ANALYZED));

					// Data source:
					if (_dataSourceIndex > 0)
					{
						fieldName = SearchField.DATA_SOURCE.getName();

						// Custom field:
						doc.add(new Field(fieldName, dataSource.toLowerCase(), Field.Store.YES, Field.Index.ANALYZED));
					}

					// Read any additional columns not associated with label/index
					// pairs (such as data that needs to be stored):
					readAdditionalColumnsData(doc, rs);

					// A fresh ordered map for each key; insertion order sets the order of
					// label/value pairs in the contents string.
					contents = new LinkedHashMap<String, Object>();
				}

				// Every row of the key, including the first, is merged into the same map, so
				// repeated values across rows collapse.
				addRowContents(contents, rs);

				lastKey = key;

				/*
				 * Update search index progress at most every 5 seconds:
				 */
				_numRows++;
				// Integer percent capped at 99, so 100 is reached only after the loop finishes.
				// Example: 250 of 1,000 rows gives 25.
				_pctComplete = Math.min((_numRows * 100 / _totalRows), 99);
				// Only full builds report progress, and only when the percent has changed and 5
				// seconds have passed.
				if (_create && (_pctComplete != lastPctUpdated))
				{
					long now = System.currentTimeMillis();

					if (now >= nextTimeToUpdate)
					{
						updateSearchIndex();
						lastPctUpdated = _pctComplete;
						nextTimeToUpdate = System.currentTimeMillis() + 5000;
					}
				}
			}

			// Add last document to index:
			if (doc != null)
			{
				// Flushes the final key, which no key change follows.
				addDocument(writer, contents, doc, keyToUpdate);
			}

			// Marks completion; the finally block commits only at this value.
			_pctComplete = 100;
		}
		catch (IOException e)
		{
			throw new SearchException(e);
		}
		catch (SQLException e)
		{
			throw new SearchException(e);
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{
				}
			}
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (SQLException e)
				{
				}
			}
			if (con != null)
			{
				// The connection goes back to the pool instead of being closed.
				ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(con, true);
			}
		
			if (writer != null)
			{
				// Commit or rollback applies only to full builds. Key updates are persisted by
				// close, which commits pending changes in this Lucene version.
				if (!_update)
				{
					// Commit changes only if the build completed; otherwise discard them:
					try
					{
						// A build stopped by an abort, a SQL error or an I/O error has
						// _pctComplete below 100. Its changes, including deleteAll, are discarded
						// and the previous index stays.
						if (_pctComplete == 100)
							writer.commit();
						else
							writer.rollback();
					}
					catch (IOException e1)
					{

					}
				}

				// Close the index writer:
				try
				{
					writer.close();
				}
				catch (IOException e1)
				{
			
				}

				try
				{
					// Runs after the writer closes, so status enabled and 100 percent are written
					// only once the index is committed. On the update path only modification_date
					// changes.
					updateSearchIndex();
				}
				catch (SQLException e)
				{
				}
			}

			// Cached filters are reset whether the run succeeded or not.
			SearchManager.resetFilters(_bod);
		}

		// Stop the stopwatch and log:
		long t1 = System.currentTimeMillis();
		s_log.debug
		(
			"Indexed " + _numRows + " rows (" + _numKeys + " keys) in " + (t1 - t0) + "ms"
		);
	}

	/**
	 * Hook that maps field names to analyzers; fields not in the map fall back to
	 * StandardAnalyzer. It is called for every full build or update, and in deleteFromIndex only
	 * for the supplier type.
	 */
	protected void determineAnalyzerPerField(Map<String, Analyzer> analyzerPerField)
	{
	}

	/**
	 * Override/implement to add analyzers specific to a BOD. The default
	 * implementation does nothing.
	 * @param bod business object definition
	 * @param analyzer analyzer
	 */
	@Deprecated
	protected void addAdditionalAnalyzers(BusinessObjectDefinition<? extends Persistent> bod,
		PerFieldAnalyzerWrapper analyzer)
	{
	}

	/**
	 * Hook called once per new document, with the result set on the key's first row, to add stored
	 * fields from columns outside the label/value pairs.
	 */
	protected void readAdditionalColumnsData(Document doc, ResultSet rs)
		throws SQLException
	{
	}

	/**
	 * Finishes a key's document: it pulls the title out of contents, adds the title and content
	 * fields, then adds the document to the writer or replaces the existing one.
	 */
	private void addDocument(IndexWriter writer, Map<String, Object> contents, Document doc,
		String keyToUpdate)
		throws CorruptIndexException, IOException
	{
		// Title is stored under the "_title" key:
		String title = (String)contents.remove("_title");
		// The title must be removed before addDocumentContent so that it does not also appear as a
		// label/value pair.
		if (title == null)
			title = "Undefined";
		String fieldName = SearchField.TITLE.getName();

		// Title:
		doc.add(new Field(fieldName, title, Field.Store.YES, Field.Index.ANALYZED));

		// Field/value pairs (and content):
		addDocumentContent(contents, doc);

		// A full build only adds. A key update first deletes every document whose key term equals
		// keyToUpdate and then adds the new one, so reindexing a key never duplicates it.
		if (keyToUpdate == null)
		{
			// Add to index:
			writer.addDocument(doc);
		}
		else
		{
			// Update document:
			writer.updateDocument(new Term(SearchField.KEY.getName(), keyToUpdate), doc);
		}

		// Keep track of number of keys indexed:
		_numKeys++;
	}

	/**
	 * Override/implement to create a custom content field. The default implementation adds a single
	 * field containing a human-readable comma separated list of field/value pairs. Ignore the passed
	 * in contents map to set the content field to null.
	 * @param contents contents
	 * @param doc document
	 */
	protected void addDocumentContent(Map<String, Object> contents, Document doc)
	{
		// Content is both stored and analyzed, so it is searchable and also returned with hits.
		String content = getContentString(contents);
		String fieldName = SearchField.CONTENTS.getName();
		doc.add(new Field(fieldName, content, Field.Store.YES, Field.Index.ANALYZED));
	}

	/**
	 * Single-key runs fetch only that key's rows; full runs sort by the first column, the key.
	 */
	private String getSQL(String keyToUpdate)
		throws SearchException
	{
		String sql;

		if (keyToUpdate != null)
			sql = _bod.getQuery(_aaId, keyToUpdate.trim());
		else
		{
			// Order by key so that rows of the same key are read together:
			sql = _bod.getQuery(_aaId) + " ORDER BY 1";
		}

		return sql;
	}

	/**
	 * Fills the per-column metadata that addRowContents uses. Column 1 is the key, and names are
	 * matched case-insensitively.
	 */
	private void initializeResultSetMetaData(ResultSet rs)
		throws SQLException
	{
		// Initialize column index information:
		ResultSetMetaData rsmd = rs.getMetaData();
		// Column positions are 1-based to match the JDBC getters.
		_numColumns = rsmd.getColumnCount();
		for (int i = 1; i <= _numColumns; i++)
		{
			String columnName = rsmd.getColumnName(i);
			// For DB2 and MySQL, use the column label (the alias) instead of the column name:
			if(DatabaseDialect.getDialect() == DatabaseDialect.DB2 || DatabaseDialect.getDialect() == DatabaseDialect.MYSQL)
				columnName = rsmd.getColumnLabel(i);

			// See if we found last column used to indicate the title:
			if (columnName.equalsIgnoreCase("End_Title"))
				_lastTitleIndex = i;

			// Check for the index of currency code, data source:
			if ((_currencyCodeIndex < 1) && columnName.equalsIgnoreCase("Currency_Code"))
				_currencyCodeIndex = i;
			// As with Currency_Code, only the first matching column is kept, because the check
			// requires the index to still be below 1.
			if ((_dataSourceIndex < 1) && columnName.equalsIgnoreCase("Data_Source"))
				_dataSourceIndex = i;

			// Allow subclass to initialize additional column meta data as needed:
			initializeAdditionalColumnsResultSetMetaData(rs, i);

			// See if currency column:
			for (String currencyColumn : s_currencyColumns)
			{
				if (currencyColumn.equalsIgnoreCase(columnName))
				{
					_currencyIndexes.add(i);
					break;
				}
			}

			// See if circuit number column:
			for (String circuitNumberColumn : s_circuitNumberColumns)
			{
				if (circuitNumberColumn.equalsIgnoreCase(columnName))
				{
					_circuitNumberIndexes.add(i);
					break;
				}
			}

			// Set appropriate indexes:
			switch (rsmd.getColumnType(i))
			{
				// Date and time types are later read with getDate and formatted; long and binary
				// types are read through getBlob.
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
					_dateIndexes.add(i);
					break;

				case Types.LONGVARBINARY:
				case Types.LONGVARCHAR:
				case Types.BLOB:
					_blobIndexes.add(i);
					break;
			}

			// A label is added for every column, including the key and title columns, so position
			// i - 1 always matches column i.
			_labels.add(StringUtil.createLabel(new Message(columnName)).getTranslatedText());
		}
	}

	/**
	 * Override to collect additional column meta data. Default implementation does nothing.
	 * @param rs result set
	 * @param index index
	 * @throws SQLException SQLException
	 */
	protected void initializeAdditionalColumnsResultSetMetaData(ResultSet rs, int index)
		throws SQLException
	{
	}

	// Records the indexing progress in the search_index table:
	private void updateSearchIndex()
		throws SQLException
	{
		// Without a job there is no search_index row to maintain.
		if (_jobId < 0)
			return;

		String status = "indexing";
		// Status becomes enabled only at 100 percent. Earlier calls, and the final call of a
		// failed build, leave it as indexing.
		if (_pctComplete == 100)
			status = "enabled";

		// The row is looked up by job id first.
		com.jalvolio.jdbc.ResultSet rs = JDBCUtil.executeQuery
		(
			"select search_index_id from search_index where job_id = " + _jobId
		);

		/*
		 * Even if we have a job id, it may not join to another row.
		 * If not, keep trying:
		 */
		if (rs.getRowCount() == 0)
		{
			// Falls back to the row for this _aaId and entity type, so a new job updates the
			// existing row instead of adding another.
			rs = JDBCUtil.executeQuery
			(
				"select search_index_id from search_index where aa_id = '" + _aaId
				+ "' and entity_type = '" + _bod.getSearchType() + "'"
			);
		}

		if (rs.getRowCount() > 0)
		{
			StringBuffer sql = new StringBuffer();

			sql.append("update search_index set ");

			// A full build rewrites progress, status, job ids and row_count; a key update touches
			// only modification_date.
			if (_create)
			{
				sql.append("pct_complete = ");
				sql.append(_pctComplete);
				sql.append(", status = '");
				sql.append(status);
				sql.append("', job_id = ");
				sql.append(_jobId);

				if (_recurringJobId > 0)
				{
					sql.append(", recurring_job_id = ");
					sql.append(_recurringJobId);
				}

				sql.append(", row_count = ");
				// row_count holds documents written (_numKeys), not result set rows.
				sql.append(_numKeys);
				sql.append(", ");
			}

			sql.append("modification_date = ");
			sql.append(DateUtil.getOracleToDate(new Date()));
			sql.append(" where search_index_id = ");
			// Only the first matching row is updated.
			sql.append(rs.getRow(0).getLong(0));

			JDBCUtil.executeUpdate(sql.toString());
		}
		else if (_create)
		{
			// A missing row is inserted only for full builds; key updates never create one.
			StringBuffer sql = new StringBuffer();

			sql.append("insert into search_index (search_index_id, ");
			sql.append("aa_id, entity_type, pct_complete, ");
			sql.append("status, job_id");

			if (_recurringJobId > 0)
				sql.append(", recurring_job_id");

			sql.append(", creation_date, row_count) ");
			sql.append("values (");

			// The new id comes from the SEARCH_INDEX_SEQ sequence.
			sql.append(SequenceManager.getInstance().getNextSequence("SEARCH_INDEX_SEQ"));
			sql.append(", '");
			sql.append(_aaId);
			sql.append("', '");
			sql.append(_bod.getSearchType());
			sql.append("', ");
			sql.append(_pctComplete);
			sql.append(", '");
			sql.append(status);
			sql.append("', ");
			sql.append(_jobId);

			if (_recurringJobId > 0)
			{
				sql.append(", ");
				sql.append(_recurringJobId);
			}

			sql.append(", ");
			sql.append(DateUtil.getOracleToDate(new Date()));
			sql.append(", ");
			sql.append(_numKeys);
			sql.append(")");

			JDBCUtil.executeUpdate(sql.toString());
		}

		// Commits the PersistenceService connection on every call, even when no row was found or
		// written.
		PersistenceService.getInstance().getConnection().commit();
	}

	/**
	 * Flattens the label/value map into one line, joining pairs and list items with ", ". Example:
	 * {Status=Open, Color=[Red, Blue]} gives Status: Open, Color: Red, Blue.
	 */
	protected String getContentString(Map<String, Object> contents)
	{
		StringBuffer sb = new StringBuffer();

		String label;
		Object value;
		List list;
		for (Iterator<String> i = contents.keySet().iterator(); i.hasNext();)
		{
			label = i.next();
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(label);
			sb.append(": ");

			value = contents.get(label);
			if (value instanceof List)
			{
				list = (List)value;
				for (int j = 0, size = list.size(); j < size; j++)
				{
					if (j > 0)
						sb.append(", ");
					sb.append(list.get(j));
				}
			}
			else
				sb.append(value);
		}

		return sb.toString();
	}

	/**
	 * Row count from the definition's count query for _aaId, used only as the progress
	 * denominator.
	 */
	private int getRowCount() throws SearchException
	{
		String sql;

		sql = _bod.getCountQuery(_aaId);

		return JDBCUtil.executeCount(sql);
	}

	/**
	 * Merges one result set row into the key's contents map. Column 1, the key, is skipped, title
	 * columns are read only on the key's first row, and the other columns become label/value
	 * entries.
	 */
	private void addRowContents(Map<String, Object> contents, ResultSet rs)
		throws SQLException
	{
		String label;
		Object value;
		Currency currency = null;

		// Currency:
		if (_currencyCodeIndex > 0)
		{
			// A NULL code falls back to the application base currency, and the resulting Currency
			// is cached per code.
			String currencyCode = rs.getString(_currencyCodeIndex);
			if (currencyCode == null)
				currencyCode = ApplicationProperties.getBaseCurrency();

			currency = _currenciesByCode.get(currencyCode);
			if (currency == null)
			{
				currency = Currency.getInstance(currencyCode);
				_currenciesByCode.put(currencyCode, currency);
			}
		}

		StringBuffer title = null;
		// Once a title is stored for this key, later rows skip the title columns entirely.
		boolean skipTitle = (contents.get("_title") != null);

		// Start with 2nd column:
		for (int i = 2; i <= _numColumns; i++)
		{
			// Title already read for this key; skip the title columns:
			if ((i <= _lastTitleIndex) && skipTitle)
				continue;

			// Get value:
			value = null;
			// The type is chosen by column position, checked in this order: blob, date, currency,
			// then string. getDouble returns 0 for SQL NULL, so currency columns always yield a
			// value.
			if (_blobIndexes.contains(i))
				value = getBlob(rs, i);
			else if (_dateIndexes.contains(i))
				value = rs.getDate(i);
			else if (_currencyIndexes.contains(i))
				value = rs.getDouble(i);
			else
				value = rs.getString(i);

			// Handle some data types:
			if (value != null)
			{
				// A Hashtable value is expanded into one entry per property, labelled from the
				// property name instead of the column label.
				if (value instanceof Hashtable)
				{
					Hashtable ht = (Hashtable)value;

					// Loop through all properties:
					Enumeration keys = ht.keys();
					String key;
					Object htValue;
					while (keys.hasMoreElements())
					{
						key = (String)keys.nextElement();

						htValue = ht.get(key);
						addRowContentsForValue(contents,
							StringUtil.createLabel(new Message(key)).getTranslatedText(),
							htValue);
					}

					continue;
				}

				// Vector values are kept as their toString text.
				if (value instanceof Vector)
					value = value.toString();
				else if (value instanceof Double)
				{
					// Format the currency:
					String formattedValue = currency.format((Double)value);
					// Pairs the formatted currency with the amount rounded to cents. Example:
					// 1234.567 becomes 123456.7, rounds to 123457, then divides back to 1234.57,
					// giving the formatted text plus (1234.57).
					double rounded = (Double)value;
					rounded *= 100;
					rounded = Math.round(rounded);
					rounded /= 100;
					value = formattedValue + " (" + rounded + ")";
				}
				else if (value instanceof Date)
				{
					// Change date to text if available:
					try
					{
						// The java.sql.Date returned by getDate is a java.util.Date, so the same
						// pattern applies.
						value = _dateFormat.format((Date)value);
					}
					catch (Throwable t)
					{
						// Should never get here:
						value = "" + value;
						s_log.error(t);
					}
				}
				else if ((value instanceof String) && _circuitNumberIndexes.contains(i))
				{
					// Append the circuit number stripped of non-alphanumeric characters:
					String scrubbedCircuitNumber = scrubCircuitNumber((String)value);
					// The scrubbed form is appended only when it differs. Example: AB-12/34
					// becomes AB-12/34 (AB1234), while ABC123 stays as it is.
					if (!value.equals(scrubbedCircuitNumber))
						value = value + " (" + scrubbedCircuitNumber + ")";
				}
			}

			// Title columns never produce label/value entries. Their non-empty trimmed text is
			// joined with ", ", and a currency code column inside the title range is left out.
			// Example: End_Title at column 3, with Acme and Main, gives Acme, Main.
			if (i <= _lastTitleIndex)
			{
				if (value != null)
				{
					/*
					 * For title columns, don't store value having a set index;
					 * the index value is to be treated as if it's not there;
					 * instead, it's used just to separate text found in rows
					 * below it.
					 */
					if (i != _currencyCodeIndex)
					{
						value = value.toString().trim();
						if (((String)value).length() > 0)
						{
							if (title == null)
								title = new StringBuffer();
							else
								title.append(", ");

							title.append(value);
						}
					}
				}

				// At end of title section?
				if (i == _lastTitleIndex)
				{
					// When every title column is null or blank the title becomes Undefined. That
					// still sets _title, so later rows skip the title columns.
					if (title == null)
						title = new StringBuffer("Undefined");
					contents.put("_title", title.toString());
				}
			}
			else if (value != null)
			{
				// The label for column i sits at position i - 1.
				label = _labels.get(i - 1);
				addRowContentsForValue(contents, label, value);
			}
		}
	}

	/**
	 * Keeps only the characters that Character.isLetterOrDigit accepts, so non-ASCII letters and
	 * digits also survive.
	 */
	private static String scrubCircuitNumber(String s)
	{
		StringBuffer sb = new StringBuffer();
		for (char c : s.toCharArray())
		{
			if (Character.isLetterOrDigit(c))
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Adds a value under a label and grows it into a list of distinct values when a different
	 * value appears. Example: Red, then Blue, then Red again gives [Red, Blue].
	 */
	private static void addRowContentsForValue(Map<String, Object> contents, String label, Object value)
	{
		// Strip newline characters and spaces from String values:
		if (value instanceof String)
		{
			String s = (String)value;
			s = StringUtil.replace(s, "\n", " ").trim();

			// Skip empty or zero String value:
			if ((s.length() == 0) || s.equals("0"))
				return;

			value = s;
		}

		Object content = contents.get(label);

		// Do we already have an entry?
		if (content == null)
			contents.put(label, value);
		else
		{
			List list;
			if (content instanceof List)
			{
				list = (List)content;
				// Equality uses equals, so the same text from two rows is stored only once.
				if (!list.contains(value))
					list.add(value);
			}
			else if (!content.equals(value))
			{
				list = new ArrayList<Object>();
				list.add(content);
				list.add(value);
				contents.put(label, list);
			}
		}
	}

	private static Object getBlob(ResultSet rs, int column)
		throws SQLException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Reuses the streaming path with a key, which makes it an update: no deleteAll, no progress
	 * fields written, and documents are replaced.
	 */
	private void updateIndex(String keyToUpdate)
		throws SearchException
	{
		createOrUpdateIndex(keyToUpdate, false);
	}

	/**
	 * Removes every document whose untokenized key field equals the key exactly; term deletion
	 * does not pass through the analyzer.
	 */
	private void deleteFromIndex(String keyToDelete) throws SearchException
	{
		IndexWriter writer = null;
		Directory dir = _bod.getSearchDirectory();
		String typeName = _bod.getSearchType();
		
		try
		{
			PerFieldAnalyzerWrapper analyzer = null;

			// Only the supplier type wraps the subclass analyzers; other types use
			// StandardAnalyzer for every field.
			if (typeName.equals("supplier"))
			{
				Map<String, Analyzer> fieldAnalyzers = new HashMap<String, Analyzer>();
				determineAnalyzerPerField(fieldAnalyzers);
				analyzer = new PerFieldAnalyzerWrapper(new StandardAnalyzer(version), fieldAnalyzers);
			}
			else 
			{
				analyzer = new PerFieldAnalyzerWrapper(new StandardAnalyzer(version));
			}

			
			IndexWriterConfig iwc = new IndexWriterConfig(version, analyzer);
			iwc.setOpenMode(OpenMode.CREATE_OR_APPEND);
			writer = new IndexWriter(dir, iwc);
			writer.deleteDocuments(new Term(SearchField.KEY.getName(), keyToDelete));
		}
		
		catch (CorruptIndexException e)
		{
			throw new SearchException(e);
		}
		catch (LockObtainFailedException e)
		{
			throw new SearchException(e);
		}
		catch (IOException e)
		{
			throw new SearchException(e);
		}
		finally
		{
			if (writer != null)
			{
				try
				{
					// There is no explicit commit; close persists the deletion in this Lucene
					// version.
					writer.close();
				}
				catch (IOException e1)
				{
				}
			}

			// Filters are reset even when opening the writer fails.
			SearchManager.resetFilters(_bod);
		}
	}

	/**
	 * Checked once per row during createOrUpdateIndex; a request stops the loop with
	 * STOP_REQUESTED_BY_USER.
	 */
	protected void setAbortRequested(boolean abortRequested)
	{
		_abortRequested = abortRequested;
	}

	/**
	 * Must be set to a non-negative value before the build for search_index progress to be
	 * recorded.
	 */
	protected void setJobId(long jobId)
	{
		_jobId = jobId;
	}

	/**
	 * Written to recurring_job_id only when positive.
	 */
	protected void setRecurringJobId(long recurringJobId)
	{
		_recurringJobId = recurringJobId;
	}

	/**
	 * Passed to the definition's count and data queries and stored in inserted search_index rows.
	 */
	protected void setApplicationAccountId(String aaId)
	{
		_aaId = aaId;
	}

	/**
	 * Returns -1 before any build, 0 to 99 during the row loop, and 100 once all documents are
	 * added.
	 */
	public int getPercentComplete()
	{
		return _pctComplete;
	}

	public int getNumberOfRowsIndexed()
	{
		return _numRows;
	}

	/**
	 * Documents written. This is at most the number of rows read, since several rows can share a
	 * key.
	 */
	public int getNumberOfKeysIndexed()
	{
		return _numKeys;
	}

	/**
	 * Rows reported by the count query, not rows actually read.
	 */
	public int getTotalNumberOfRowsIndexed()
	{
		return _totalRows;
	}
}
