package com.jalvolio.file;

import com.jalvolio.file.csv.CsvIterator;
import com.jalvolio.file.excel.ExcelException;
import com.jalvolio.file.excel.ExcelIterator;
import com.jalvolio.file.excel.XLSXIterator;
import com.jalvolio.file.text.TextIterator;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileIteratorUtil {

    private FileIterator _feed = null;
    private HashMap<Integer, Method> _settersByColumn = new HashMap<Integer, Method>();
    private BusinessObjectDefinition _bod = null;
    private ArrayList<String> _columnNames = null;
    private Map<Attribute, Integer[]> _indexesByAttribute = new HashMap<Attribute, Integer[]>();

    /**
     * Construct a parser for parsing a file that contains a set
     * of rows intended to be serialized as a List of objects of the
     * type represented by the BusinessObjectDefinition bod. It's also
     * possible to store a HashMap of mappings between column header
     * names from the file and attribute names on the bod.
     *
     * This code assumes that the first row is a header row and that
     * each column header X has a matching setter setX on the bod's class.
     *
     * @param f
     * @param bod
     * @param columnNameMappings
     *              a hashmap from String (lower-case column header name)
     *              to String (attribute name in bod).
     * @throws com.jalvolio.file.excel.ExcelException
     *              if the file cannot be opened or a column header
     *              has no matching setter
     */
    private FileIteratorUtil(File f, BusinessObjectDefinition bod, HashMap<String, String> columnNameMappings)
      throws ExcelException {

        // Setters are indexed by name only, so for overloaded names the last method returned by
        // getMethods replaces the others.
        _bod = bod;
        HashMap<String, Method> methodsByName = new HashMap<String, Method>();
        for (Method m : _bod.getJavaClass().getMethods()) {
            methodsByName.put(m.getName(), m);
        }

        // The first row is consumed as the header; every later row is data.
        _feed = getIterator(f);
        FileRow row = _feed.next();

        for (int col = 0; col < row.getColumnCount(); col++) {
            String name = (String) row.getValue(col);
            // Mappings are keyed by lower-case header; an unmapped header is used as the attribute
            // name itself.
            if (columnNameMappings.get(name.toLowerCase()) != null) {
                name = columnNameMappings.get(name.toLowerCase());
            }
            String methodName =
                "set" + StringUtil.createJavaIdentifier(name.toLowerCase(), true);

            Method m = methodsByName.get(methodName);
            // Every header must resolve to a setter, otherwise construction fails before any data
            // row is read.
            if (m == null) {
                throw new ExcelException(Message.COULD_NOT_FIND_ATTRIBUTE_OBJECTS.args(name,
                    _bod.getJavaClass().getName()));
            }

            _settersByColumn.put(new Integer(col), m);
        }

    }

    /**
     * Passes a null upload, so the file is opened by extension alone, no top rows are skipped, no
     * header row is read and no attribute indexes are built.
     */
    public FileIteratorUtil(File f) throws ExcelException {
        this(null, f);
    }

    public FileIteratorUtil(BatchUpload batchUpload, File f) throws ExcelException {
        this(batchUpload, f, false);
    }

    /**
     * With an upload, skips its top rows, reads the header unless the layout is positional or
     * fixed-width, then maps each attribute to its column indexes. An error file always has a
     * header and never skips top rows.
     */
    public FileIteratorUtil(BatchUpload batchUpload, File f, boolean isErrorFile) throws ExcelException {
        _feed = getIterator(batchUpload, f, isErrorFile);

        if (batchUpload != null) {
            _bod = (BusinessObjectDefinition) MetadataManager.getInstance().getType(batchUpload.getUploadDefinition().getObjectClassName());
            boolean isPositional = batchUpload.getUploadDefinition().isPositional();
            boolean isFixedWidth = batchUpload.getUploadDefinition().isFixedWidth();
            int skipTopRows = batchUpload.getUploadDefinition().getSkipTopRows();

            if (!isErrorFile && skipTopRows > 0) {
                for (int i = 0; i < skipTopRows; i++) {
                    _feed.next();
                }
            }

            // Error files are read by header even when the definition is positional or
            // fixed-width, so the header row is always consumed for them.
            if (!isPositional && !isFixedWidth || isErrorFile) {
                FileRow row = _feed.next();
                _columnNames = new ArrayList<String>(row.getColumnCount());
                for (int col = 0; col < row.getColumnCount(); col++) {
                    _columnNames.add(col, ((String) row.getValue(col)).trim());
                }
            }

            // Several column definitions may name the same attribute; each match appends its
            // index, so an attribute mapped twice gets an array such as {2, 5}.
            for (BatchUploadColumnDefinition bucd : batchUpload.getUploadDefinition().getColumnDefinitions()) {
                if (bucd.getAttributeName() != null) {
                    Attribute attribute = _bod.getAttribute(bucd.getAttributeName());
                    Integer[] indexes = _indexesByAttribute.get(attribute);
                    int index = -1;

                    // Column positions are 1-based in the definition; position 3 becomes index 2.
                    if ((isPositional || isFixedWidth) && !isErrorFile) {
                        index = bucd.getColumnPosition() - 1;
                    } else {
                        int idx = 0;
                        // The first header equal to the label, ignoring case, wins; with no match
                        // the index stays -1 and the definition is skipped.
                        for (String columnName : _columnNames) {
                            if (columnName.equalsIgnoreCase(bucd.getColumnLabel())) {
                                index = idx;
                                break;
                            }

                            idx++;
                        }
                    }

                    if (index != -1) {
                        if (indexes == null) {
                            indexes = new Integer[]{index};
                        } else {
                            // Grows the array by one, keeping earlier indexes in definition order.
                            int oldIndexesSize = indexes.length;
                            Integer[] newIndexes = new Integer[oldIndexesSize + 1];
                            for (int i = 0; i < oldIndexesSize; i++) {
                                newIndexes[i] = indexes[i];
                            }
                            newIndexes[oldIndexesSize] = index;
                            indexes = newIndexes;
                        }
                        _indexesByAttribute.put(attribute, indexes);
                    }
                }
            }
        }
    }

    /**
     * Opens the file by extension only; with no header row, getColumnNames returns null. Unlike
     * the upload constructor, header names are kept untrimmed.
     */
    public FileIteratorUtil(File f, boolean hasHeaderRow) throws ExcelException {
        _feed = getIterator(f);

        if (hasHeaderRow) {
            FileRow row = _feed.next();
            _columnNames = new ArrayList<String>(row.getColumnCount());
            for (int col = 0; col < row.getColumnCount(); col++) {
                _columnNames.add(col, (String) row.getValue(col));
            }
        }
    }

    /**
     * Parses a file into a list of objects
     *
     * @param f
     * @param bod
     * @param columnNameMappings
     * @return
     * @throws com.jalvolio.file.excel.ExcelException
     */
    public static List<Object> parse(File f,
            BusinessObjectDefinition bod,
            HashMap<String, String> columnNameMappings
    ) throws ExcelException {

        // Closes the feed only after all rows are read; if parsing throws, close is not reached.
        FileIteratorUtil util = new FileIteratorUtil(f, bod, columnNameMappings);
        List<Object> objects = util.getAllObjects();
        util.close();
        return objects;
    }

    /**
     * Explicitly process and return all of the objects in the wrapped
     * feed.
     *
     * @return the list of objects represented in the file
     * @throws ExcelException
     */
    private List<Object> getAllObjects() throws ExcelException {
        List<Object> objects = new ArrayList<Object>();

        Object o;
        // Stops at the first null row, which getNextObject returns at end of feed.
        for (o = getNextObject(); o != null; o = getNextObject()) {
            objects.add(o);
        }

        return objects;
    }

    /**
     * Return the next object represented by the next FileRow
     * in the file represented by the feed.
     *
     * @return the next object represented in the file
     * @throws ExcelException
     */
    private Object getNextObject() throws ExcelException {
        Object instance = null;
        FileRow row = _feed.next();
        if (row == null) {
            return null;
        }
        int i = 0;
        try {
            // Each column takes its setter from the header; a column beyond the header has no
            // setter and is skipped.
            for (instance = _bod.newInstance(); i < row.getColumnCount(); i++) {
                Method setter = this._settersByColumn.get(new Integer(i));
                if (setter == null) {
                    continue;
                }

                Object value = row.getValue(i);

                Class[] parms = setter.getParameterTypes();
                Class intype = parms[0];

                // we only expect to see this if a string is intended to contain
                // a numeric or boolean value
                if ((intype.equals(String.class) || intype.equals(Boolean.class)) &&
                        (value instanceof Double)) {
                    // Pattern "0" prints a whole number with no fraction, so 1.0 becomes "1" and
                    // can then match the boolean rules below.
                    DecimalFormat form = new DecimalFormat("0");
                    value = form.format(value).toString();
                }

                // Only t, y, 1 and f, n, 0 are accepted, ignoring case; anything else, including
                // an empty cell, fails with the 1-based column number.
                if (intype.equals(Boolean.class)) {
                    if ((value instanceof String) &&
                            (((String) value).equalsIgnoreCase("t") ||
                             ((String) value).equalsIgnoreCase("y") ||
                             ((String) value).equalsIgnoreCase("1"))) {

                        value = new Boolean(true);
                    } else if ((value instanceof String) &&
                            (((String) value).equalsIgnoreCase("f") ||
                            ((String) value).equalsIgnoreCase("n") ||
                            ((String) value).equalsIgnoreCase("0"))) {

                        value = new Boolean(false);
                    } else {
                        throw new ExcelException(MessageAdministration.SETTER_EXPECTS_A_BOOLEAN_VALUE_IN_COLUMN.args(setter.getName(),
                                new Integer(i + 1)));
                    }

                }

                Object[] args = new Object[1];
                args[0] = value;

                setter.invoke(instance, args);
            }
            return instance;

        } catch (IllegalArgumentException e) {

            throw new ExcelException(MessageAdministration.OBJECTS_IN_COLUMN.args(e.getMessage(),
                new Integer(i + 1)));
        } catch (IllegalAccessException e) {
            throw new ExcelException(e);
        } catch (InvocationTargetException e) {
            throw new ExcelException(e);
        }
    }

    public boolean hasNext() {
        return _feed.hasNext();
    }

    /**
     * Returns null once the feed is exhausted, rather than throwing.
     */
    public UploadRow getNextRow() {
        FileRow row = null;
        if (_feed.hasNext()) {
            row = _feed.next();
        }
        if (row == null) {
            return null;
        }

        return new UploadRow(_columnNames, _indexesByAttribute, row);
    }

    public void close() {
        if (_feed != null) {
            _feed.close();
        }
    }

    /**
     * Get iterator that implements the FileIterator interface.
     * This implementation determines what type of file is being
     * uploaded based on the file extension.  If it cannot tell
     * what file format is being uploaded, it falls back to the
     * ExcelIterator.
     *
     * @param f
     * @return FileIterator
     * @throws ExcelException
     */
    private FileIterator getIterator(File f) throws ExcelException {
        return getIterator(null, f, false);
    }

    /**
     * Fixed-width is decided by the upload definition before the extension; an error file is never
     * read as fixed-width.
     */
    private FileIterator getIterator(BatchUpload batchUpload, File f, boolean isErrorFile) throws ExcelException {
        FileIterator feed = null;

        boolean isFixedWidth = batchUpload != null && !isErrorFile
                ? batchUpload.getUploadDefinition().isFixedWidth()
                : false;

        try {
            if (isFixedWidth) {
                BatchUploadDefinition batchUploadDefintion = batchUpload.getUploadDefinition();
                HashMap<Integer, Integer> colWidthMap = new HashMap<Integer, Integer>();
                for (BatchUploadColumnDefinition bucd: batchUploadDefintion.getColumnDefinitions()) {
                    colWidthMap.put(bucd.getColumnPosition(), bucd.getColumnWidth());
                }

                ArrayList<Integer> colWidthList = new ArrayList<Integer>();
                // Widths are gathered for positions 1 up to the number of distinct positions; a
                // gap in numbering puts a null width in the list.
                for (int i=1; i <= colWidthMap.size(); i++) {
                    colWidthList.add(colWidthMap.get(i));
                }

                feed = new TextIterator(f, false, batchUpload.getFileDelimiter(), true, colWidthList);
            } else if (f.getName().toLowerCase().endsWith(".csv")) {
                feed = new CsvIterator(f, false);
            } else if (f.getName().toLowerCase().endsWith(".txt")) {
                // A .txt file uses the upload's delimiter only when it is set and not a comma;
                // otherwise it is read as CSV.
                if (batchUpload != null &&
                        batchUpload.getFileDelimiter() != null &&
                        !batchUpload.getFileDelimiter().equals(",")) {
                    feed = new TextIterator(f, false, batchUpload.getFileDelimiter());
                } else {
                    feed = new CsvIterator(f, false);    
                }
            } else if (f.getName().toLowerCase().endsWith(".xlsx")) {
                feed = new XLSXIterator(f, false);
            } else {
                // Any unrecognised extension is read as an old-style Excel workbook.
                feed = new ExcelIterator(f, false);
            }

        } catch (IOException e) {
            throw new ExcelException(e);
        } catch (FileException e) {
            throw new ExcelException(e);
        }

        return feed;
    }

    public ArrayList<String> getColumnNames() {
        return this._columnNames;
    }
}
