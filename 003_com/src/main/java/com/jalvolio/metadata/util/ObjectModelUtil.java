package com.jalvolio.metadata.util;

import com.jalvolio.adf.ColumnType;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.StandAloneConnectionPool;
import com.jalvolio.log.Logger;
import com.jalvolio.util.ColumnMetadata;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

/**
 * The class used to generate business class metadata from existing database
 * tables.
 */
public class ObjectModelUtil
{
	private static final Logger s_log = Logger.getLogger(ObjectModelUtil.class.getName());
	private static HashMap<String, ArrayList<String>> s_pkNamesByTable = new HashMap<String, ArrayList<String>>();
	private static HashMap<String, ArrayList<OneToOneMapping>> s_oneToOneMappingsByTable = new HashMap<String, ArrayList<OneToOneMapping>>();
	private static HashMap<String, ArrayList<String>> s_fkColumnNamesByTable = new HashMap<String, ArrayList<String>>();
	private static String s_schema;
	private static StandAloneConnectionPool s_pool;
	
	/**
	 * The constructor.
	 */
	private ObjectModelUtil()
	{	
	}
	
	/**
	 * Processes the tables matching the specified pattern.
	 * 
	 * @param con the connection to use
	 * @param file the file to write the metadata out to
	 * @param tableNamePattern the table name pattern to match against
	 * @param packageName the name of the package to place the classes in
	 * @throws SQLException on database error
	 * @throws IOException on I/O error
	 */
	private static void processTables(Connection con, File file, String tableNamePattern, String packageName) throws SQLException, IOException
	{
		DatabaseMetaData dmd = con.getMetaData();	
		String catalog = null; // we're not using catalogs
		

		// Get the list of tables (we don't care about views for now).
		ResultSet tablesRs = dmd.getTables(catalog, s_schema, tableNamePattern, null);

		ArrayList<String> simpleClassNames = new ArrayList<String>();
		HashMap<String, ClassTableMetadata> classTableMap = new HashMap<String, ClassTableMetadata>();
		ArrayList<String> tableNames = new ArrayList<String>();
		
		// Figure out what classes and tables that we're going to generate metadata for.
		
		while (tablesRs.next())
		{
			String tableName = tablesRs.getString("TABLE_NAME");
			String schema = tablesRs.getString("TABLE_SCHEM");
			String type = tablesRs.getString("TABLE_TYPE");
			
			// don't do anything with views for now
			if (type.equalsIgnoreCase("VIEW"))
			{
				continue;
			}
			
			// skip over recycled tables
			
			if(tableName.indexOf("$") != -1)
			{
				continue;
			}
			
			//skip over termporary or other tables starting with "/"
			if(tableName.startsWith("/"))
			{
				continue;
			}


			log("Table: " + schema + "." + tableName + " (" + type + ")");

			String classPackageName = packageName;
			String simpleClassName = StringUtil.getSingular(StringUtil.createJavaIdentifier(tableName, true));
			// Finance specific logic -- we put finance stuff in a different 
			// root package.
			if (tableName.toUpperCase().startsWith("FINANCE_"))
			{
				String proposedSimpleClassName = StringUtil.getSingular(StringUtil.createJavaIdentifier(tableName.substring("FINANCE_".length()), true));

				// If nobody else is using this class name, then we'll let 
				// finance have it.
				if (!simpleClassNames.contains(proposedSimpleClassName))
				{
					classPackageName = "com.jalvolio.model.finance";
					simpleClassName = proposedSimpleClassName;
				}
			}
			// A finance table seen earlier took this name; it goes back to its prefixed name.
			else if (simpleClassNames.contains(simpleClassName)
				&& classTableMap.get(simpleClassName)._tableName.toUpperCase().startsWith("FINANCE_"))
			{
				ClassTableMetadata financeCtm = classTableMap.remove(simpleClassName);
				String financeClassName = StringUtil.getSingular(StringUtil.createJavaIdentifier(financeCtm._tableName, true));
				simpleClassNames.set(simpleClassNames.indexOf(simpleClassName), financeClassName);
				classTableMap.put(financeClassName,
					new ClassTableMetadata(packageName, financeClassName, financeCtm._tableName));
			}
			
			simpleClassNames.add(simpleClassName);
			// Keyed by simple class name, so two tables that produce the same name leave only the
			// later one in this map while both stay in simpleClassNames.
			classTableMap.put(simpleClassName,
				new ClassTableMetadata(classPackageName, simpleClassName, tableName));
			tableNames.add(tableName);
		}
		tablesRs.close();
		
		// Sorting fixes each generated class's position in the types list; every attribute type in
		// getMetadata is written as an index into that list, so a different order changes what the
		// indexes mean.
		Collections.sort(simpleClassNames);
		// Setup the types.  The order of these matters since the business 
		// object references another type by its position, so we need to get the
		// order or these types correct
		ArrayList<String> types = new ArrayList<String>(); // Will contain the class names
		int numClasses = simpleClassNames.size();
		HashMap<String, String> classNamesByTableName = new HashMap<String, String>(); // key = table name, value = class name
		HashMap<String, String> tableNamesByClassName = new HashMap<String, String>(); // key = class name, value = table name

		for (int i = 0; i < numClasses; i++)
		{
			String simpleClassName = simpleClassNames.get(i);
			ClassTableMetadata ctm = classTableMap.get(simpleClassName);
			String className = ctm._packageName + "." + ctm._simpleClassName;
			types.add(className);
			classNamesByTableName.put(ctm._tableName, className);
			tableNamesByClassName.put(className, ctm._tableName);
		}
		
		// The plain Java types are appended after all generated classes, so their indexes shift
		// whenever the set of tables changes; getMetadata looks them up by name with indexOf
		// instead of assuming a position.
		types.add(Boolean.class.getName());
		types.add(Date.class.getName());
		types.add(Float.class.getName());
		types.add(Integer.class.getName());
		types.add(Long.class.getName());
		types.add(Object.class.getName());
		types.add(String.class.getName());

		// Now build the metadata
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<com.jalvolio.adf:ApplicationDefinition xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:com.jalvolio.adf=\"http:///com/jalvolio/adf.ecore\" name=\"Jalvolio\">\n");
		xml.append("<types>\n");
		int numTypes = types.size();

		for (int i = 0; i < numTypes; i++)
		{			
			String className = types.get(i);
			
			// Entries starting with "java." are the plain datatypes appended above; everything
			// else is a generated class and gets a full definition.
			if (className.startsWith("java."))
			{
				// just a plain old datatype
				xml.append(("  <types className=\"" + className + "\"/>"));
			}
			else
			{
				String tableName = tableNamesByClassName.get(className);
				log("");
				log("Generating metadata for " + className + " -> " + tableName);
				xml.append(getMetadata(dmd, types, classNamesByTableName, tableName, className));
			}
			xml.append('\n');
		}
		xml.append("</types>\n");


		
		xml.append("<tables>\n");
		Collections.sort(tableNames);		
		
		int numTables = tableNames.size();
		for (int i = 0; i < numTables; i++)
		{
			String tableName = tableNames.get(i);
						
			log("");
			log("Generating metadata for " + tableName);
			xml.append(getTableMetadata(dmd, null, tableName));
			xml.append('\n');
			
		}
		
		xml.append("</tables>\n");
	
		xml.append("</com.jalvolio.adf:ApplicationDefinition>");
	
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(file);
			// getBytes uses the platform default charset, while the header declares UTF-8; they
			// agree only on platforms where the default is UTF-8.
			fos.write(xml.toString().getBytes());
			fos.flush();
		}
		finally
		{
			if (fos != null)
			{
				fos.close();
			}
		}
	}
	
	private static String getTableMetadata(DatabaseMetaData dmd, String catalog, String tableName) throws SQLException
	{
		StringBuffer xml = new StringBuffer();
		
		// Written in table-name order, separately from the types section, with one element per
		// column.
		xml.append("    <tables name=\"" + tableName + "\">\n");
		
		ArrayList<String> keyColumnNames = getPrimaryKeyColumnNames(dmd, catalog, tableName);
		

		// Get the column metadata.
		ResultSet rs  = dmd.getColumns(catalog, s_schema, tableName, null);
		
		ArrayList<ColumnMetadata> columns = new ArrayList<ColumnMetadata>();
		
		while (rs.next())
		{
			
				if(tableName.startsWith("QRTZ"))
				{
					// Only QRTZ tables get their raw column rows dumped to the debug log.
					printOutRS(rs);
				}
			
			ColumnMetadata cmd = new ColumnMetadata(rs);
		
			cmd.setPartOfKey(keyColumnNames.contains(cmd.getColumnName()));

			columns.add(cmd);
		}
		
		// Columns are written in the sort order of ColumnMetadata, not database order.
		Collections.sort(columns);
		int numColumns = columns.size();
		for (int i = 0; i < numColumns; i++)
		{
			ColumnMetadata cmd = columns.get(i);		
			xml.append("        <columns name=\"" + cmd.getColumnName() + "\" ");		
			
			// Any datatype ColumnType does not recognize stops the whole run.
			ColumnType type = ColumnType.get(cmd.getDatatype());
			if (type == null)
			{
				throw new RuntimeException("Unrecognized datatype coming back from the database: " + cmd.getDatatype());
			}
			
			xml.append("type=\"" + type.getName() + "\" ");
			boolean partOfKey = keyColumnNames.contains(cmd.getColumnName());
			// -1 when the column is not part of the primary key, otherwise its position in key
			// order starting at 0.
			int partOfKeyIndex = keyColumnNames.indexOf(cmd.getColumnName());
			xml.append("partOfKey=\"" + partOfKey + "\" ");
			xml.append("partOfKeyIndex=\"" + partOfKeyIndex + "\" ");
			xml.append("size=\"" + cmd.getSize() + "\" ");
			xml.append("precision=\"" + cmd.getPrecision() + "\" ");
			boolean allowsNull = !cmd.isRequired();
			xml.append("nullable=\"" + allowsNull + "\" ");
			xml.append("default=\"" + cmd.getDefaultValue() +"\"/>\n");
		
		}		
				 
		xml.append("    </tables>");
	
		return xml.toString();
	}
	

	/**
	 * Gets the metadata for a specific table and constructs the business object
	 * definition elements.
	 * 
	 * @param dmd the database metadata object to use to retrieve database metadata
	 * @param types the list of all the types we're generating now
	 * @param classNamesByTableName a map of class names keyed by table name
	 * @param tableName the table name to use
	 * @param className the class name to use
	 * @return the xml representing the table metadata
	 * @throws SQLException on database error
	 */
	private static String getMetadata(DatabaseMetaData dmd, ArrayList<String> types, HashMap<String, String> classNamesByTableName, String tableName, String className) throws SQLException
	{
		String catalog = null;
		String columnNamePattern = null;
		
		ArrayList<String> primaryKeyColumnNames = getPrimaryKeyColumnNames(dmd, catalog, tableName);

		// Get the set up the table level mappings (which don't physically exist 
		// in the database).
		// Use proposedAttributeNames to make sure that we don't get duplicate attribute names.
	
		ArrayList<AbstractMapping> attributeMappings = new ArrayList<AbstractMapping>();
		ArrayList<String> proposedAttributeNames = new ArrayList<String>();
		// Order matters here: one-to-many names are claimed first, then one-to-one names, then
		// column names, so on a clash the later kind gets the numeric suffix from
		// getAttributeName.
		attributeMappings.addAll(getOneToManyMappings(dmd, catalog, tableName, proposedAttributeNames));
		// This call also fills s_fkColumnNamesByTable for this table, which
		// getForeignKeyColumnNames reads just below; without it that lookup throws.
		attributeMappings.addAll(getOneToOneMappings(dmd, catalog, tableName, proposedAttributeNames, primaryKeyColumnNames));
	
		// Get the setup the attribute mappings.
		// Figure out what direct mappings are to columns that we cannot use.  
		// We can't use reference key columns to physical columns because nobody 
		// should ever set those columns.  And hence we don't want to expose 
		// those columns on our object model.
		ArrayList<String> foreignKeyColumnNames = getForeignKeyColumnNames(tableName);
	
		log("foreignKeyColumnNames = " + foreignKeyColumnNames);
	
		attributeMappings.addAll(getDirectMappings(dmd, catalog, tableName, foreignKeyColumnNames, proposedAttributeNames, primaryKeyColumnNames));
	
		// Attributes are written in the sort order of AbstractMapping, not the order they were
		// collected.
		Collections.sort(attributeMappings);		
		
		int numAttributes = attributeMappings.size();
		StringBuffer xml = new StringBuffer();
	
		xml.append("  <types xsi:type=\"com.jalvolio.adf:BusinessObjectDefinition\" className=\"" + className + "\" tableMapping=\"" + tableName +"\">\n");
		
		log("getting columns, catalog = " + catalog + ", schema = " + s_schema 
				+ ", tableName = " + tableName + ", columnNamePattern = " + columnNamePattern);
		for (int i = 0; i < numAttributes; i++)
		{
			AbstractMapping am = attributeMappings.get(i);
			log("Processing " + am._attributeName);
			String mapping = null;
				
			String attributeName = am._attributeName;
			Message label = null;
			int size = -1;
			int precision = -1;
			int type = -1;
			boolean partOfKey = false;
			int partOfKeySequence = -1;
			boolean collection = false;
			boolean required = false;
	
			if (am instanceof DirectMapping)
			{
				DirectMapping dm = (DirectMapping)am;
					
					mapping = dm._cmd.getColumnName();
					label = createLabel(dm._cmd.getColumnName());
					size = dm._cmd.getSize();
					precision = dm._cmd.getPrecision();
					partOfKey = primaryKeyColumnNames.contains(dm._cmd.getColumnName());
					partOfKeySequence = primaryKeyColumnNames.indexOf(dm._cmd.getColumnName());
					required = dm._cmd.isRequired();
	
					switch(dm._cmd.getDatatype())
					{
						case Types.INTEGER:
						case Types.SMALLINT:
						case Types.TINYINT:
							type = types.indexOf(Integer.class.getName());
							break;

						case Types.BIGINT:
							type = types.indexOf(Long.class.getName());
							break;

						case Types.BIT:
						case Types.BOOLEAN:
							type = types.indexOf(Boolean.class.getName());
							break;
							
						case Types.DECIMAL:
							// A decimal with digits after the point becomes Float; a whole-number
							// decimal becomes Integer or Long only when it is a key or ends in
							// "_ID". Size 9 is the cutoff because any 9-digit number fits in an
							// int, while 10 digits can exceed 2,147,483,647.
							if (precision > 0)
							{
								type = types.indexOf(Float.class.getName());
							}
							else if (partOfKey || dm._cmd.getColumnName().toUpperCase().endsWith("_ID"))
							{
								if (size <= 9)
								{
									type = types.indexOf(Integer.class.getName());
								}
								else
								{
									type = types.indexOf(Long.class.getName());
								}
							}
							else
							{
								type = types.indexOf(Float.class.getName());
							}
							break;
												
						case Types.CHAR:
						case Types.VARCHAR:
						case Types.LONGVARCHAR:
							// A one-character text column is treated as a flag and typed Boolean;
							// any other length is a String.
							if (dm._cmd.getSize() == 1)
							{
								type = types.indexOf(Boolean.class.getName());
							}
							else
							{
								type = types.indexOf(String.class.getName());
							}
							break;
														
						case Types.DATE:
							type = types.indexOf(Date.class.getName());
							break;
							
						case Types.TIMESTAMP:
							type = types.indexOf(Date.class.getName());
							break;
		
						case Types.VARBINARY:
						case Types.LONGVARBINARY:
						case Types.OTHER:
						case Types.BLOB:
							type = types.indexOf(Object.class.getName());
							break;
							
						default:
							
							throw new RuntimeException("Unrecognized datatype for " +
								tableName + "." + dm._cmd.getColumnName() +
								": " + dm._cmd.getDatatype());
					}
			}
			// The important thing to note here is that we do not detect for many-to-one. 
			// Therefore foreign keys that refer to other tables are not treated as many-to-ones, 
			// but rather as generated primary key columns.
			else if (am instanceof OneToOneMapping)
			{
				OneToOneMapping otom = (OneToOneMapping)am;	
				String referencedClass = classNamesByTableName.get(otom._referencedTable);	
					
				if (referencedClass == null)
				{
					throw new RuntimeException("Could not determine what class is mapped to " + otom._referencedTable + "!");
				}	
					
				type = types.indexOf(referencedClass);
				label = createLabel(otom._referencedTable);
				// For finance tables the label uses the name without the "FINANCE_" prefix.
				if (otom._referencedTable.toUpperCase().startsWith("FINANCE_"))
				{
					label = createLabel(otom._referencedTable.substring("FINANCE_".length()));
				}
		
				mapping = otom.toString();
				int numJoins = otom._joins.size();
				for (int j = 0; j < numJoins; j++)
				{
					Join join = otom._joins.get(j);
				
					// Marks the one-to-one as part of the key when its local column is a primary
					// key column; with several joins the last matching join sets the sequence.
					if (primaryKeyColumnNames.contains(join._leftColumn))
					{
						partOfKey = true;
						partOfKeySequence = primaryKeyColumnNames.indexOf(join._leftColumn);
							
						// The only way that the many-to-one can be part of the 
						// key is if it's the only key column in the table.
						if (numJoins > 1 && s_log.isDebugEnabled())
						{
							s_log.debug("Encountered a one-to-one using a composite key where one of the foreign keys is part of the primary key: otom = " + otom + ", join = " + join + ", left column = " + join._leftColumn);
						}
					}
				}
	
				// With no joins the one-to-one is kept as an attribute but gets an empty mapping.
				if (numJoins == 0)
				{
					log("No joins defined for " + otom + "!");
					mapping = "";
				}
				// This is the case where you have a table 
				// (AFCHANGE_CONTRIBUTION_ROLES) with no pk cols that has an
				// foreign key pointing to a table (PRACT_CONTRIBUTION_EFFORT)
				// that itself has no key columns.
				else if (getPrimaryKeyColumnNames(dmd, catalog, otom._referencedTable).isEmpty())
				{
					log("blanking out mapping for " + otom + " because the table it refers to has no key columns defined");
					mapping = "";
				}
			}
			else if (am instanceof OneToManyMapping)
			{		
				OneToManyMapping otmm = (OneToManyMapping)am;		
					
				String referencedClass = classNamesByTableName.get(otmm._referencedTable);	
					
				if (referencedClass == null)
				{
					throw new RuntimeException("Could not determine what class is mapped to " + otmm._referencedTable + "!");
				}	
					
				type = types.indexOf(referencedClass);
				// Collection labels are the plural of the referenced table's label.
				label = StringUtil.getPlural(createLabel(otmm._referencedTable));
	
				if (otmm._referencedTable.toUpperCase().startsWith("FINANCE_"))
				{
					label = StringUtil.getPlural(createLabel(otmm._referencedTable.substring("FINANCE_".length())));
				}
				mapping = otmm.toString();
				collection = true;
					
				// A collection pointing at a table with no primary key keeps its attribute but
				// gets an empty mapping, as the one-to-one case does.
				if (getPrimaryKeyColumnNames(dmd, catalog, otmm._referencedTable).isEmpty())
				{
					log("blanking out mapping for " + otmm + " because the table it refers to has no key columns defined");
					mapping = "";
				}			
			}
			else if (am instanceof ManyToManyMapping)
			{		
				ManyToManyMapping mtmm = (ManyToManyMapping)am;
				String referencedClass = mtmm._referencedClassName;
				type = types.indexOf(referencedClass);
				label = new Message(attributeName);
				mapping = mtmm.toString();
				collection = true;
			}
			else
			{
				throw new RuntimeException("Unexpected mapping type: " + am.getClass().getName());
			}
			// Every branch must set a real index; -1 means indexOf found no matching entry in the
			// types list.
			if(type == -1)
			{
				throw new RuntimeException("Could not determine datatype for " + am._attributeName + ": " + am);
			}
			
			xml.append("    <attributes name=\"" + attributeName
					+ "\" type=\"//@types." + "0/@types." + type
					+ "\" required=\"" + required
					+ "\" label=\"" + label.toString()
					+ "\" " + "mapping=\"" + mapping
					+ "\" size=\"" + size
					+ "\" " + "precision=\"" + precision
					+ "\" collection=\"" + collection
					+ "\" " + "partOfKey=\"" + partOfKey
					+ "\" partOfKeySequence=\"" + partOfKeySequence
					+ "\" "
					+ "generateAccessors=\"true\" generateMutators=\"true\"/>\n");
		}
		xml.append("  </types>");
		
		return xml.toString();
	}

	/**
	 * Gets the foreign column names belonging to the specified table.
	 * 
	 * @param tableName the table to use
	 * @return the fk columns belonging to the table
	 */
	private static ArrayList<String> getForeignKeyColumnNames(String tableName)
	{
		ArrayList<String> fkColumnNames = s_fkColumnNamesByTable.get(tableName);
	
		if (fkColumnNames == null)
		{
			throw new RuntimeException("No fk columns found for " + tableName + "!");
		}
	
		return  fkColumnNames;
	}

	/**
	 * Gets the metadata for all the direct mappings (those that physically 
	 * exist as columns in the database table) and returns the direct mappings
	 * this class represents.
	 * 
	 * @param dmd the metadata to use to get database metadata
	 * @param catalog the catalog to use
	 * @param tableName the table name to use
	 * @param foreignKeyColumnNames the foreign key columns names (to exclude)
	 * @param proposedAttributeNames the list of attribute names we've encountered so far
	 * @param keyColumnNames the key column names for the table
	 * @return the list of direct mappings (possible empty, but never null)
	 * @throws SQLException on database error
	 */
	private static ArrayList<DirectMapping> getDirectMappings(DatabaseMetaData dmd, String catalog, String tableName, ArrayList<String> foreignKeyColumnNames, ArrayList<String> proposedAttributeNames, ArrayList<String> keyColumnNames) throws SQLException
	{
		// Add all the direct mappings.
		ArrayList<DirectMapping> directMappings = new ArrayList<DirectMapping>();
		ResultSet columns = dmd.getColumns(catalog, s_schema, tableName, null);
	
		while (columns.next())
		{
			ColumnMetadata cmd = new ColumnMetadata(columns);
			// Foreign key columns are left out; the same data is exposed through the one-to-one
			// mappings instead.
			if (!foreignKeyColumnNames.contains(cmd.getColumnName()))
			{
				boolean partOfKey = keyColumnNames.contains(cmd.getColumnName());
				String attributeName = getAttributeName(tableName, cmd.getColumnName(), proposedAttributeNames, false, partOfKey, keyColumnNames.size());
				DirectMapping mapping = new DirectMapping(attributeName, cmd);
				mapping.partOfKey = partOfKey;
				directMappings.add(mapping);
			}
		}
		columns.close();
		return directMappings;
	}

	/**
	 * Gets a list of mapping objects representing all the one-to-many mappings 
	 * for the specified catalog and table.
	 * 
	 * @param dmd the database metadata object used to retrieve the metadata
	 * @param catalog the catalog to search in
	 * @param tableName the table name pattern to search for
	 * @param proposedAttributeNames the attribute names we've encountered so far
	 * @return the list of one-to-many mapping objects
	 * @throws SQLException DB exception situation
	 */
	private static ArrayList<OneToManyMapping> getOneToManyMappings(DatabaseMetaData dmd, String catalog, String tableName, ArrayList<String> proposedAttributeNames) throws SQLException
	{
	
		ArrayList<OneToManyMapping> oneToManyMappings = new ArrayList<OneToManyMapping>();	
		ResultSet exportedKeys = dmd.getExportedKeys(catalog, s_schema, tableName);
		OneToManyMapping otmm = null;
		while (exportedKeys.next())
		{
			String pkColumnName = exportedKeys.getString("PKCOLUMN_NAME");
			String fkTableName = exportedKeys.getString("FKTABLE_NAME");
			String fkColumnName = exportedKeys.getString("FKCOLUMN_NAME");
			// KEY_SEQ 1 starts a new mapping; every later row for the same foreign key adds one
			// more column pair to the mapping started just before it.
			if (exportedKeys.getInt("KEY_SEQ") == 1)
			{
				String nameToken = fkTableName;
	
				if (nameToken.toLowerCase().startsWith("finance_"))
				{
					// A "finance_" prefix on the child table is dropped before naming, so
					// FINANCE_ORDERS and ORDERS give the same base name and the second gets a
					// numeric suffix.
					nameToken = fkTableName.substring("finance_".length());
				}
	
				String attributeName = getAttributeName(tableName, nameToken, proposedAttributeNames, true, false, 0);
				otmm = new OneToManyMapping(attributeName, fkTableName, fkColumnName, tableName, pkColumnName);
				oneToManyMappings.add(otmm);
			}
			else
			{
				otmm.addKey(fkColumnName, pkColumnName);
			}
		}	
		exportedKeys.close();
	
		return oneToManyMappings;
	}

	/**
	 * Gets the attribute name corresponding to the specified column.  The 
	 * attribute name should be the column name (preferably with prefixes that 
	 * match the table name stripped out) converted to camel case.
	 * 
	 * @param parentTable the table being processed
	 * @param name the column name to be converted
	 * @param proposedAttributeNames a list of attribute names that we've generated so far for the class being processed
	 * @param plural true if the attribute name should be pluralized (i.e. for a collection)
	 * @param partOfKey true if this attribute represents a table in which it is part of the key
	 * @param numKeys the number of keys in the table
	 * @return the attribute name to be used
	 */
	private static String getAttributeName(String parentTable, String name, ArrayList<String> proposedAttributeNames, boolean plural, boolean partOfKey, int numKeys)
	{
		String strippedName = name;

		
		// If parent table is printjobs and the child column is PRINTJOBS_SOME_FIELD, then strip PRINTJOBS.
		if (name.toUpperCase().startsWith(parentTable.toUpperCase()))
		{
			strippedName = name.substring(parentTable.length());
		}
		// If the parent table is FINANCE_PRINTJOBS and the child column is PRINTJOBS_SOME_FIELD, then
		// check if we can strip the extracted prefix (eg. just PRINTJOBS) from PRINTJOBS_SOME_FIELD.
		else if (parentTable.toUpperCase().startsWith("FINANCE_"))
		{
			String temp = parentTable.substring("FINANCE_".length());
			
			if (name.toUpperCase().startsWith(temp.toUpperCase()))
			{
				strippedName = name.substring(temp.length());
			}
		}
		
		// Strip off the leading underscore.
		if (strippedName.startsWith("_"))
		{
			strippedName = strippedName.substring(1);
		}
	
		// If stripping left nothing (the column name equals the table name), the full original
		// name is used instead.
		if (strippedName.length() == 0)
		{
			strippedName = name;
		}
	
		// If we've stripped the table name out, and we have a field that looks like a key (minus the table name prefix),
		// then uses "id".
		if (strippedName.toUpperCase().endsWith("_ID") && partOfKey && numKeys == 1)
		{
			strippedName = "ID";
		}
		
		String proposedAttributeName = StringUtil.createJavaIdentifier(strippedName, false);
	
		if (plural)
		{
			// We use an un-translated text converter becauase pluralization will 
			// completely hokes up non-English words.
			proposedAttributeName = StringUtil.getPlural(new Message(proposedAttributeName)).getUnTranslatedText();
		}
	
		String attributeName = proposedAttributeName;
		
		// Ensure we don't have a name conflict... 
		if (proposedAttributeNames.contains(proposedAttributeName))
		{
			int count = count(proposedAttributeNames, proposedAttributeName);
			attributeName = proposedAttributeName + (count + 1);
		}
		
		proposedAttributeNames.add(proposedAttributeName);
		
	
		return attributeName;
	}

	/**
	 * Gets a list of mapping objects representing all the one-to-one mappings 
	 * for the specified catalog and table.  We call this a one-to-one mapping 
	 * even though this may be implemented as an inner-class mapping.  However, 
	 * conceptually, it's a one-to-one.
	 * 
	 * @param dmd the database metadata object to use to get the mappings
	 * @param catalog the catalog to search in
	 * @param tableName the fully table name to search for
	 * @param proposedAttributeNames the attribute names we've encountered so far
	 * @param primaryKeyColumnNames the name of the primary key columns for this table
	 * @return the list of one-to-one mappings
	 * @throws SQLException on a database errror
	 */
	private static ArrayList<OneToOneMapping> getOneToOneMappings(DatabaseMetaData dmd, String catalog, String tableName, ArrayList<String> proposedAttributeNames, ArrayList<String> primaryKeyColumnNames) throws SQLException
	{
		ArrayList<OneToOneMapping> oneToOneMappings = new ArrayList<OneToOneMapping>();	
		ArrayList<String> foreignKeyColumnNames = new ArrayList<String>();
		// These are the columns that are completely illegal to manipulate.
		
		ResultSet importedKeys = dmd.getImportedKeys(catalog, s_schema, tableName);
		OneToOneMapping otom = null;
		while (importedKeys.next())
		{
			String pkTableName = importedKeys.getString("PKTABLE_NAME");
			String pkColumnName = importedKeys.getString("PKCOLUMN_NAME");
			String fkColumnName = importedKeys.getString("FKCOLUMN_NAME");

			// KEY_SEQ 1 starts a new one-to-one; later rows of the same composite key add column
			// pairs to it.
			if (importedKeys.getInt("KEY_SEQ") == 1)
			{
				String nameToken = pkTableName;

				if (nameToken.toLowerCase().startsWith("finance_"))
				{
					nameToken = pkTableName.substring("finance_".length());
				}
	
				String attributeName = getAttributeName(tableName, nameToken, proposedAttributeNames, false, false, 0);
				otom = new OneToOneMapping(attributeName, tableName, fkColumnName, pkTableName, pkColumnName);
				oneToOneMappings.add(otom);
			}
			else
			{
				otom.addKey(fkColumnName, pkColumnName);
			}

			// If this fk is part of the key, then persist that fact.
			if (primaryKeyColumnNames.contains(fkColumnName))
			{
				otom.partOfKey = true;
			}
			
			// Each foreign key column is recorded once even if it takes part in several keys.
			if (!foreignKeyColumnNames.contains(fkColumnName))
			{
				foreignKeyColumnNames.add(fkColumnName);
			}
		}
		importedKeys.close();

		// Save the mappings away for later.
		s_oneToOneMappingsByTable.put(tableName, oneToOneMappings);
		s_fkColumnNamesByTable.put(tableName, foreignKeyColumnNames);

		return oneToOneMappings;
	}

	/**
	 * Gets the primary key column names.
	 * 
	 * @param dmd the metadata object to use
	 * @param catalog the catalog to look in
	 * @param tableName the table name to look at
	 * @return the list of key columns in the correct order (possibly empty, but never null)
	 * @throws SQLException on db error
	 */
	private static ArrayList<String> getPrimaryKeyColumnNames(DatabaseMetaData dmd, String catalog, String tableName) throws SQLException
	{
		// Results are cached per table name for the whole run, so repeated lookups during
		// getMetadata query the database only once per table.
		ArrayList<String> keyNames = s_pkNamesByTable.get(tableName);
	
		if (keyNames == null)
		{
			ResultSet primaryKeys = dmd.getPrimaryKeys(catalog, s_schema, tableName);
	
			ArrayList<OrderedColumn> primaryKeyList = new ArrayList<OrderedColumn>();
	
			while (primaryKeys.next())
			{
				String keyColName = primaryKeys.getString("COLUMN_NAME");
				int keyColSeq = primaryKeys.getInt("KEY_SEQ");		
				primaryKeyList.add(new OrderedColumn(keyColName, keyColSeq));	
			}
	
			primaryKeys.close();
	
			// Rows are sorted by KEY_SEQ so the returned list is in key order; the index of a
			// column in this list is written out as partOfKeyIndex and partOfKeySequence.
			Collections.sort(primaryKeyList);
	
			int numKeys = primaryKeyList.size();
			
			keyNames = new ArrayList<String>();
	
			for (int i = 0; i < numKeys; i++)
			{
				OrderedColumn oc = primaryKeyList.get(i);
				keyNames.add(oc._columnName);
			}
			s_pkNamesByTable.put(tableName, keyNames);
		}
	
		return keyNames;
	}

	/**
	 * Counts the number of strings in the specified list that are equal to 
	 * the specified value.
	 * 
	 * @param list the list to tally up
	 * @param value the value to tally
	 * @return the number of objects in the list equal to the value
	 */
	private static int count(ArrayList<String> list, String value)
	{
		int size = list.size();
		int count = 0;
		for (int i = 0; i < size; i++)
		{
			if (list.get(i).equals(value))
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Converts the specified name to a label contained in a message.
	 * 
	 * @param text the name to convert (i.e. "SLESS_REVISIONS")
	 * @return a message ("Sless Revisions")
	 */
	private static Message createLabel(String text)
	{
		int length = text.length();
		StringBuffer identifier = new StringBuffer();
		boolean nextShouldBeUpper = true;
	
		for (int i = 0; i < length; i++)
		{
			char c = text.charAt(i);
	
			// If we have an underscore, then treat it as a space on the next round thereby allowing a blank
			// space to sneak in in the right place.
			if (c == '_')
			{
				nextShouldBeUpper = true;
				continue;
			}
			else if (nextShouldBeUpper)
			{
				// This will make it so that we don't have a space to start with.
				if (identifier.length() > 0)
				{
					identifier.append(' ');
				}
				c = Character.toUpperCase(c);
				nextShouldBeUpper = false;
			}
			else
			{
				c = Character.toLowerCase(c);
			}
			
			identifier.append(c);			
		}
	
		return new Message(identifier.toString());
	}
	
	/**
	 * Writes a debug message.
	 * 
	 * @param msg the message to write
	 */
	private static void log(String msg)
	{
		// Checked first so the message string is only passed on when debug output is on.
		if (s_log.isDebugEnabled())
		{
			s_log.debug(msg);
		}
	}
	
	public static void main(String[] args)
	{
		String tableNamePattern = null; // we don't filter by table name by default
		String metadataFile =  "C:/workspaces/anduin/anduin/src/com/jalvolio/metadata/Jalvolio.adf";
		String packageName = "com.jalvolio.model";
		String connectionPropertiesName = "unit-test"; // the database connection we want to use to generate the database file
		String schema = null;

		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equals("-tableName"))
			{
				// Table names are matched in upper case.
				tableNamePattern = args[i+1].toUpperCase();
			}
			else if (args[i].equals("-metadataFile"))
			{
				metadataFile = args[i+1];
			}
			else if (args[i].equals("-package"))
			{
				packageName = args[i+1];
			}
			else if (args[i].equals("-connection"))
			{
				connectionPropertiesName = args[i+1];
			}
			else if (args[i].equals("-schema"))
			{
				schema = args[i+1];
			}
		}
		
		File file = new File(metadataFile);
		// The output file is deleted only for a full run with no table filter.
		if (file.exists() && tableNamePattern == null)
		{
			file.delete();
		}
		
		s_pool = new StandAloneConnectionPool(connectionPropertiesName);
		// The schema defaults to the connection's user name unless -schema is given.
		s_schema = s_pool.getUsername();
		
		// If anybody explicitly specified the schema that they want to use for 
		// this metadata, use it.
		if (schema != null)
		{
			s_schema = schema;
		}
		
		Connection con = null;
		try
		{
			con = s_pool.getConnection();
			processTables(con, file, tableNamePattern, packageName);
		}
		catch (SQLException e)
		{
			s_log.error(e);
		}
		catch (IOException e)
		{
			s_log.error(e);
		}
		finally
		{
			if (con != null)
			{
				try
				{
					con.close();
				}
				catch (SQLException e1)
				{
					e1.printStackTrace();
				}
			}
			// The pool is disposed even when generation fails; SQL and I/O errors are logged, not
			// rethrown.
			s_pool.dispose();
		}		
	}
	private static void printOutRS(ResultSet rs) throws SQLException {
       
		ResultSetMetaData rsmd = rs.getMetaData();
        int numberOfColumns = rsmd.getColumnCount();
        String columnName = null;
        for (int i = 1; i <= numberOfColumns; i++) {
        columnName = rsmd.getColumnName(i);
        if (s_log.isDebugEnabled())
		{
			s_log.debug("column index: " + i + ", " + rsmd.getColumnName(i));
		}

        // A value that cannot be read is logged by column name and the dump goes on with the next
        // column.
        try {
        if (s_log.isDebugEnabled())
		{
			s_log.debug("column value: " + i + ", " + rs.getObject(i));
		}
        } catch (SQLException e) {
             
            if (s_log.isDebugEnabled())
			{
				s_log.debug("Cannot get definition for the the following column name: " + columnName);
			}
        }

    }
}
}
