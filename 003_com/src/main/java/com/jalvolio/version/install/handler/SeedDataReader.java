/*
 * Loads seed rows from XML files into database tables, inserting each row or, when it already
 * matches a stored row on the table's constraint columns, skipping or updating it. A static block
 * reads a mapping file of table names to constraint column names into a shared map, which
 * addConstraint can extend at run time. read parses a data file whose root children are table
 * elements, each holding one row as column-named children with text values, resolves them through
 * table metadata and hands a column-to-value map to insertSeedData. insertSeedData counts matching
 * rows, then updates, returns or builds an INSERT with a sequence key and table-specific default
 * columns, and setValue binds each string according to its JDBC type.
 */
package com.jalvolio.version.install.handler;

import com.jalvolio.exception.InvalidXMLException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.ColumnDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.TableDefinition;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StreamUtil;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeedDataReader {

    private static final Logger s_log = Logger.getLogger(SeedDataReader.class.getName());
    /**
     * Keys are upper-cased table names and values are upper-cased column names used to find an
     * existing row; the map is shared by all instances, filled once at class load and extended by
     * addConstraint.
     */
    private static final HashMap<String, ArrayList<String>> s_constraintsByTable = new HashMap<String, ArrayList<String>>();

    // Populate the s_constraintsByTable HashMap from config file
    static {
        InputStream is = null;
        try {
            // The mapping file's root has one child per table whose own children are named after
            // its constraint columns; only element names are read, never their text.
            String filePath = ResourcePath.SEEDDATA_SCRIPTS.createPath("BaseSeedDataConstraintMapping.xml").toString();
            is = StreamUtil.getStream(filePath);
            XMLDocument xmlDocument = new XMLDocument(is);
            Element rootElement = xmlDocument.getRoot();
            for (Element nextChild : rootElement.getChildren()) {
                String tableName = nextChild.getName();
                ArrayList<String> constraintList = new ArrayList<String>();

                for (Element constraintColumn : nextChild.getChildren())
                    constraintList.add(constraintColumn.getName().toUpperCase());
                s_constraintsByTable.put(tableName.toUpperCase(), constraintList);
            }
        } catch (InvalidXMLException e) {
            // A malformed mapping file fails class initialisation, after which the class cannot be
            // used.
            throw new RMRuntimeException(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Throw this away!
                }
            }
        }

    }// End of Static block


    /**
     * Both names are upper-cased so they match the upper-cased lookups in insertSeedData, and a
     * constraint already listed is not added again, so repeated calls leave the list unchanged.
     */
    public static void addConstraint(String tableName, String constraint) {
        ArrayList<String> constraintList = s_constraintsByTable.get(tableName.toUpperCase());

        if (constraintList == null) {
            constraintList = new ArrayList<String>();
            s_constraintsByTable.put(tableName.toUpperCase(), constraintList);
        }

        if (!constraintList.contains(constraint.toUpperCase())) {
            constraintList.add(constraint.toUpperCase());
        }
    }


    public void read(String filePath) throws InvalidXMLException, IOException {
        read(filePath, false);
    }


    /**
     * With updateExistingRows true, a row matching an existing one on the constraint columns is
     * rewritten; otherwise it is left as it is. Each table element becomes one row handled by its
     * own insertSeedData call.
     */
    public void read(String filePath, boolean updateExistingRows) throws InvalidXMLException, IOException {
        InputStream is = StreamUtil.getStream(filePath);
        XMLDocument xmlDocument = new XMLDocument(is);
        Element rootElement = xmlDocument.getRoot();

        // There will always be only one row per xml element.
        for (Element nextChild : rootElement.getChildren()) {
            // The element name selects the table and each child's name the column; if a column
            // element appears twice in one row, the later value replaces the earlier one in the
            // map.
            TableDefinition tableDefinition = MetadataManager.getInstance().getTable(nextChild.getName());
            Map<ColumnDefinition, String> columnMap = new HashMap<ColumnDefinition, String>();
            for (Element rowElement : nextChild.getChildren()) {
                String name = rowElement.getName();
                columnMap.put(tableDefinition.getColumn(name), rowElement.getText());
            }
            insertSeedData(tableDefinition, columnMap, updateExistingRows);
        }

        is.close();
    }


    /**
     * Takes a pooled connection, checks for a matching row, then updates, returns or inserts and
     * commits. Any exception is logged and rethrown as a RuntimeException, and the connection is
     * handed back to the pool in every case.
     */
    public void insertSeedData(TableDefinition tableDefinition, Map<ColumnDefinition, String> columnMap, boolean updateExistingRows) {
        Connection conn = null;
        PreparedStatement pStmt = null;
        try {

            // Direct use of Connection even though this is Infrastructure code.
            conn = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();

            boolean alreadyExists = false;
            // For a table with no constraint list, the duplicate check is skipped and the row is
            // always inserted.
            ArrayList<String> constraintColumns = s_constraintsByTable.get(tableDefinition.getName().toUpperCase());

            StringBuffer whereClause = new StringBuffer();

            if (constraintColumns != null && constraintColumns.size() > 0) {
                String colName = null;
                int count = 0;
                for (ColumnDefinition col : columnMap.keySet()) {
                    colName = col.getName().toUpperCase();
                    if (constraintColumns.contains(colName)) {
                        // Each clause is followed by " AND ". The trailing one is cut off below;
                        // a row that gives none of the constraint columns has no clause and is
                        // inserted without a duplicate check.
                        whereClause.append(colName + " = ? AND ");
                    }
                }

                if (whereClause.length() > 0) {
                    // Example: with constraint columns CODE and TYPE both given, "CODE = ? AND
                    // TYPE = ? AND " is cut at its last " AND " to leave "CODE = ? AND TYPE = ?".
                    String sql = "SELECT COUNT(*) FROM " +
                            tableDefinition.getName() + " WHERE " + whereClause.toString().substring(0, whereClause.toString().lastIndexOf(" AND "));

                    pStmt = conn.prepareStatement(sql);

                    int i = 1;
                    // Values are bound by walking entrySet of the same unchanged map whose keySet
                    // built the clause, so they come out in the same order as the clause's
                    // placeholders.
                    for (Map.Entry<ColumnDefinition, String> entry : columnMap.entrySet()) {
                        colName = entry.getKey().getName().toUpperCase();

                        if (constraintColumns.contains(colName)) {
                            setValue(pStmt, i, entry.getKey().getType(), entry.getValue());
                            i++;
                        }
                    }

                    ResultSet rs = pStmt.executeQuery();
                    if (rs.next()) {
                        count = rs.getInt(1);
                    }

                    if (count > 0) {
                        alreadyExists = true;
                    }

                    rs.close();
                    pStmt.close();
                }
            }

            if (alreadyExists && updateExistingRows) {
                s_log.debug(columnMap + " for this table " + tableDefinition.getName() + " already exists. Hence doing an update. " );

                // Query and update
                StringBuffer setValues = new StringBuffer();
                // The SET list takes every column not in the constraint list and the WHERE part
                // reuses the count query's clause, so the SET values are bound first and the
                // constraint values after them.
                List<ColumnDefinition> setColumnsList = new ArrayList<ColumnDefinition>();
                for (Map.Entry<ColumnDefinition, String> entry : columnMap.entrySet()) {
                    String colName = entry.getKey().getName();

                    if (!constraintColumns.contains(colName)) {
                        setColumnsList.add(entry.getKey());
                        setValues.append(colName + " = ? ,");
                    }
                }

                // The trailing comma is cut at its last position, so "NAME = ? ,DESCR = ? ,"
                // becomes "NAME = ? ,DESCR = ? ".
                String sql = "UPDATE " +
                        tableDefinition.getName() + " SET " +
                        setValues.toString().substring(0, setValues.toString().lastIndexOf(",")) +
                        " WHERE " + whereClause.toString().substring(0, whereClause.toString().lastIndexOf(" AND "));
                pStmt = conn.prepareStatement(sql);
                int i = 1;
                for (ColumnDefinition setColumn : setColumnsList) {
                    setValue(pStmt, i, setColumn.getType(), columnMap.get(setColumn));
                    i++;
                }
                // Where constraint columns
                for (Map.Entry<ColumnDefinition, String> entry : columnMap.entrySet()) {
                    String colName = entry.getKey().getName().toUpperCase();

                    if (constraintColumns.contains(colName)) {
                        setValue(pStmt, i, entry.getKey().getType(), entry.getValue());
                        i++;
                    }
                }

                pStmt.execute();
                return;
            } else if (alreadyExists && !updateExistingRows) {
                // A row that already exists and is not to be updated causes no write at all.
                return;
            }

            StringBuffer columnString = new StringBuffer();
            StringBuffer valueString = new StringBuffer();

            // Generate primary key if key binding
            boolean isKeyColumnSet = false;
            // The key column goes first in the insert only when there is exactly one key column, a
            // non-blank sequence name and a non-VARCHAR key type; the binding step below repeats
            // this same test, so the two must stay in step.
            ArrayList<ColumnDefinition> keyColumns = tableDefinition.getKeyColumns();
            // Set the key column value only if the table has a key column
            // && the table has associated sequence
            // && the key column type is not VARCHAR
            if (keyColumns.size() == 1 &&
                    tableDefinition.getSequenceName() != null &&
                    !tableDefinition.getSequenceName().trim().equals("") &&
                    keyColumns.get(0).getType() != Types.VARCHAR) {
                columnString.append(keyColumns.get(0).getName());
                valueString.append("?");
                isKeyColumnSet = true;
            }

            for (ColumnDefinition col : columnMap.keySet()) {
                // isKeyColumnSet is checked first, so keyColumns.get(0) is only read when a key
                // column exists.
                if (isKeyColumnSet && col.getName().equals(keyColumns.get(0).getName())) {
                    continue;
                }

                // Add comma if the valueString buffer is not empty
                if (columnString.length() > 0) {
                    columnString.append(", ");
                    valueString.append(", ");
                }

                columnString.append(col.getName());
                valueString.append("?");

                // For PROPERTY, ORIG_VALUE is followed at once by an extra CURRENT_VALUE
                // placeholder, which the binding loop fills with the same value.
                if (tableDefinition.getName().equalsIgnoreCase("PROPERTY")
                        && col.getName().equalsIgnoreCase("ORIG_VALUE")) {
                    columnString.append(", CURRENT_VALUE");
                    valueString.append(", ?");
                }
            }

            // Adding new columns for property
            if (tableDefinition.getName().equalsIgnoreCase("PROPERTY")) {
                // These four PROPERTY columns are bound below, in this order, to "N", 0, "N" and
                // "N", and the REFERENCE column RECORD_STATE is bound to 0; changing either list
                // means changing those bindings too.
                columnString.append(", DEPRECATED,TYPE,REQUIRED,EDITABLE");
                valueString.append(", ?,?,?,?");
            }

            // Adding new columns for reference
            else if (tableDefinition.getName().equalsIgnoreCase("REFERENCE")) {
                columnString.append(", RECORD_STATE");
                valueString.append(", ?");
            }

            StringBuffer sb = new StringBuffer("INSERT INTO " + tableDefinition.getName());
            sb.append(" (");
            sb.append(columnString + ") ");
            sb.append(" VALUES (");
            sb.append(valueString + ") ");
            s_log.debug(sb.toString());

            pStmt = conn.prepareStatement(sb.toString());

            int i = 1;

            // Set the value of the key column
            if (keyColumns.size() == 1 &&
                    tableDefinition.getSequenceName() != null &&
                    !tableDefinition.getSequenceName().trim().equals("") &&
                    keyColumns.get(0).getType() != Types.VARCHAR) {
                String value = "";
                // A sequence value is drawn for every such insert, but it is used only when the
                // row does not give a key value of its own.
                long nextSequence = SequenceManager.getInstance().getNextSequence(tableDefinition.getSequenceName());
                if (columnMap.get(keyColumns.get(0)) != null) {
                    value = columnMap.get(keyColumns.get(0));
                } else {
                    value = nextSequence + "";
                }
                setValue(pStmt, i, keyColumns.get(0).getType(), value);
                i++;
            }

            // The index i must follow the column list built above: the key first, then the map
            // entries in the same iteration order, with ORIG_VALUE on PROPERTY taking two slots.
            for (Map.Entry<ColumnDefinition, String> entry : columnMap.entrySet()) {
                if (isKeyColumnSet && entry.getKey().getName().equals(keyColumns.get(0).getName())) {
                    continue;
                }
                setValue(pStmt, i, entry.getKey().getType(), entry.getValue());
                // Set the current value same as the oldValue for PROPERTY
                if (tableDefinition.getName().equalsIgnoreCase("PROPERTY")
                        && entry.getKey().getName().equalsIgnoreCase("ORIG_VALUE")) {
                    i++;
                    setValue(pStmt, i, entry.getKey().getType(), entry.getValue());
                }

                i++;
            }

            // Set the default value to N for property
            if (tableDefinition.getName().equalsIgnoreCase("PROPERTY")) {
                setValue(pStmt, i, Types.VARCHAR, "N");
                i++;
            }

            // Set the default value to 0 for property
            if (tableDefinition.getName().equalsIgnoreCase("PROPERTY")) {
                setValue(pStmt, i, Types.NUMERIC, "0");
                i++;
            }

            // Set the default value to N for property
            if (tableDefinition.getName().equalsIgnoreCase("PROPERTY")) {
                setValue(pStmt, i, Types.VARCHAR, "N");
                i++;
            }

            // Set the default value to N for property
            if (tableDefinition.getName().equalsIgnoreCase("PROPERTY")) {
                setValue(pStmt, i, Types.VARCHAR, "N");
                i++;
            }
            
            // Set the default value to 0 for reference
            if (tableDefinition.getName().equalsIgnoreCase("REFERENCE")) {
                setValue(pStmt, i, Types.NUMERIC, "0");
                i++;
            }
            pStmt.execute();

            // Each inserted row is committed on its own, so rows already written by earlier calls
            // stay in place if a later one fails.
            conn.commit();

        } catch (SQLException e) {
            s_log.error("Caught Exception " + e);
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        catch (Exception e) {
            s_log.error("Caught Exception " + e);
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            if (conn != null) {
                // The connection goes back to the pool whether the statement succeeded or threw.
                ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(conn, true);
            }
            //cleanup
            if (pStmt != null) {
                try {
                    pStmt.close();
                } catch (Exception e) {
                    if (s_log.isDebugEnabled())
                        s_log.debug("Caught Exception in finally while trying to close pStmt " + e);
                }
            }
        }
    }


    /**
     * Converts the string to the Java type matching the JDBC type and binds it, with null bound as
     * SQL NULL of that type. A number string that does not parse raises NumberFormatException, and
     * binary or unlisted types are rejected with an exception.
     */
    private void setValue(PreparedStatement pStmt, int position, int columnType, String value) throws SQLException {
        if (value == null) {
            pStmt.setNull(position, columnType);
            return;
        }

        switch (columnType) {
            case Types.VARCHAR:
                pStmt.setString(position, value);
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:
                // NUMERIC and DECIMAL values pass through a double, so "12.50" is bound as 12.5.
                pStmt.setDouble(position, Double.parseDouble(value));
                break;
            case Types.BIGINT:
                pStmt.setLong(position, Long.parseLong(value));
                break;
            case Types.INTEGER:
                pStmt.setInt(position, Integer.parseInt(value));
                break;
            case Types.SMALLINT:
                pStmt.setShort(position, Short.parseShort(value));
                break;
            case Types.CHAR:
                pStmt.setString(position, value);
                break;
            case Types.DATE:
            case Types.TIMESTAMP:
                Date dateValue = null;
                // Do two different formats.
                if (value.indexOf("/") >= 0) {
                    try {
                        dateValue = DateUtil.getUserDateFromFormat(value, "MM/dd/yyyy");
                    } catch (ParseException e) {
                        throw new RMRuntimeException("Error occurred while parsing date " + dateValue);
                    }

                } else {
                    dateValue = DateUtil.convertStringToDate(value);
                }

                pStmt.setDate(position, new java.sql.Date(dateValue.getTime()));
                break;
            case Types.LONGVARBINARY:
            case Types.BLOB:
                throw new UnsupportedOperationException();

            default:
                throw new RMRuntimeException("Could not find a valid type for, column type: " + columnType + ", value: " + value);
        }

    }

    /**
     * Reads the base seed data file, for testing.
     */
    public static void main(String[] args) {
        // Reads the base reference seed file from the seed data scripts path, leaving existing
        // rows untouched.
        SeedDataReader reader = new SeedDataReader();
        try {
            reader.read(ResourcePath.SEEDDATA_SCRIPTS.createPath("BaseReference_1.xml").toString());
        } catch(Exception e) {
            throw new RMRuntimeException(e);
        }
        System.out.println("done..");
    }
}
