package com.jalvolio.or;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.config.component.ConfigurableFactory;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeComparator;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ColumnDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.TableDefinition;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.security.DefaultDatasetSecurityManager;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.action.DeleteAction;
import com.jalvolio.ui.action.EditAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.app.DataActionManager;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.Mode;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for OR-mapping configurations: the static block builds shared metadata once per class load,
 * and subclasses read the cached group ids and default role id through the protected getters.
 */
public abstract class PersistenceServiceConfiguration {
    private static final Logger s_log = Logger
            .getLogger(PersistenceServiceConfiguration.class.getName());
    private static List<Long> s_groupIdList;
    private static int s_defaultRoleId;

    static {
        // In standalone mode no metadata is read, so s_groupIdList stays null and s_defaultRoleId
        // stays 0.
        if (!SystemProperties.STANDALONE) {
            initMetadata();
        }
    }

    protected PersistenceServiceConfiguration() {
    }

    /**
     * Reload the OR-mapping metadata.
     */
    public abstract void reload() throws RMException;

    /**
     * Order matters here. The role id must be cached before the customer-added queries, because
     * they filter on GROUP_ID. Customer-added business objects must be registered before
     * customer-added attributes, because those attributes are checked against the registered BO
     * refs. Tables from JDBC must be added before the custom-column scan, which looks each BO's
     * table up in the metadata.
     */
    private static void initMetadata() {
        // cache necessary info
        s_groupIdList = GroupManager.getInstance().getGroupIdList();
        // This value is concatenated into the GROUP_ID filters and into every inserted
        // ADF_CONFIGURED_PROPERTY row. A value of 0 (no roles yet) makes the custom-column scan
        // below record no rows.
        s_defaultRoleId = GroupManager.getInstance().getDefaultRoleId();

        // This is true unless both modes are on. It is false only when running a unit test in dev
        // mode.
        if (!Mode.isDev() || !Mode.isUnitTest()) {
            // add business objects and attributes that may have been added by
            // customers
            s_log.debug("Adding customer-added business objects...");
            // This runs before addCustomerAddedAttributes, whose valid-BO list is built from the
            // types registered at that point.
            addCustomerAddedBusinessObjects();
            s_log.debug("Adding customer-added attributes...");
            addCustomerAddedAttributes();
        }

        // read DDL from JDBC metadata
        Map<String, ArrayList<MyColumn>> columnsByTable = null;
        Connection connection = null;
        String schema = SchemaManager.getInstance().getSchemaName();
        // This throws if no columns are found under the schema name as given, in upper case or in
        // lower case. The result is therefore never empty here.
        columnsByTable = PersistenceServiceConfiguration.getColumnsByTable(schema);

        MetadataManager mm = MetadataManager.getInstance();

        DatabaseMetaData dmd = null;

        // for each table, add it to metadata if it isn't defined there already
        long t0 = System.currentTimeMillis();
        // One connection is borrowed lazily, on the first table that needs a primary-key lookup,
        // and reused for every later table. The finally block returns it even when a lookup
        // throws.
        try {
            for (String tableName : columnsByTable.keySet()) {
                // Only tables unknown to the metadata are added. Tables already defined there keep
                // their configured columns.
                if (!mm.isTableDefined(tableName)) {
                    String ucTableName = tableName.toUpperCase();

                    // skip oracle control tables, Quartz and SYM_ tables,
                    // and RPT_*_VW report views
                    if (ucTableName.indexOf("$") == -1 && !ucTableName.startsWith("QRTZ_")
                            && !ucTableName.startsWith("SYM_")
                            && (!ucTableName.startsWith("RPT_") || !ucTableName.endsWith("_VW"))) {
                        // get the PK columns
                        List<String> keyColumnNames = new ArrayList<String>();
                        Map<String, Integer> keyIndexesByColumnName = new HashMap<String, Integer>();
                        ResultSet keyColumns = null;
                        try {
                            if (dmd == null) {
                                connection = ConnectionPoolFactory.getInstance()
                                        .getConnectionPool().getConnection();
                                dmd = connection.getMetaData();
                            }
                            // The original-case table name is not kept, so this lookup uses the
                            // upper-cased key. On databases that store names in another case, it
                            // may find no key columns, and the table is then added with no key.
                            keyColumns = dmd.getPrimaryKeys(null, schema, tableName);
                            while (keyColumns.next()) {
                                String columnName = keyColumns.getString("COLUMN_NAME")
                                        .toUpperCase();
                                // KEY_SEQ is 1-based within a composite key, so for a key on (A,
                                // B) column B gets 2.
                                int partOfKeyIndex = keyColumns.getInt("KEY_SEQ");
                                keyColumnNames.add(columnName);
                                keyIndexesByColumnName.put(columnName, partOfKeyIndex);
                            }
                        } catch (SQLException e) {
                            throw new RMRuntimeException(e);
                        } finally {
                            if (keyColumns != null) {
                                try {
                                    keyColumns.close();
                                } catch (SQLException e) {
                                }
                            }
                        }

                        // add a new table definition
                        TableDefinition table = new TableDefinition(tableName);
                        // Marked as discovered from the database rather than declared, so other
                        // code can tell the two kinds of table apart.
                        table.setIsDefinedInMetadata(false);

                        // add all columns
                        for (MyColumn column : columnsByTable.get(tableName)) {
                            // Both sides are upper case, so the match ignores the case reported by
                            // getPrimaryKeys.
                            boolean partOfKey = keyColumnNames.contains(column._name.toUpperCase());
                            int partOfKeyIndex = 0;
                            if (partOfKey) {
                                // Unboxing is safe here, because every name in keyColumnNames was
                                // also put into this map. Non-key columns keep index 0.
                                partOfKeyIndex = keyIndexesByColumnName.get(column._name
                                        .toUpperCase());
                            }

                            // skip the PW columns for wams company
                            if ((table.getName().equalsIgnoreCase("WAMSCompany") && column._name
                                    .equalsIgnoreCase("SAMLPassword"))
                                    || (table.getName().equalsIgnoreCase("WAMSCompany") && column._name
                                            .equalsIgnoreCase("SAMLPassword"))) {
                                // The SAMLPassword column of WAMSCompany is never registered as a
                                // column definition.
                                continue;
                            }

                            ColumnDefinition colDefn = new ColumnDefinition(table, column._name,
                                    partOfKey, partOfKeyIndex, column._type, column._size,
                                    column._precision, column._allowsNull, null);
                            table.addColumn(colDefn);
                        }

                        mm.addTable(table);
                    }
                }
            }
            long t1 = System.currentTimeMillis();
            if (s_log.isDebugEnabled()) {
                s_log.debug("It took " + (t1 - t0) + "ms to load unrecognized tables");
            }
        } finally {
            if (connection != null) {
                ConnectionPoolFactory.getInstance().getConnectionPool()
                        .returnConnection(connection, false);
            }
        }

        // load a list of refs for attributes that were marked as added by the
        // customer
        List<String> customerAddedRefs = new ArrayList<String>();
        // Refs already recorded as customer-added attributes. Columns with these refs are added as
        // attributes but not written to ADF_CONFIGURED_PROPERTY again, which keeps rows from being
        // duplicated on every start.
        com.jalvolio.jdbc.ResultSet rs = JDBCUtil
                .executeQuery("select distinct ref from adf_configured_property where action = 'I' and component_type = 'attribute'");
        // Note that this and the earlier query run even in dev unit-test mode, where the
        // customer-added loading above is skipped.
        int numRefs = rs.getRowCount();
        for (int i = 0; i < numRefs; i++) {
            customerAddedRefs.add(rs.getRow(i).getString(0));
        }

        // for each business object, go through all of the columns and add any
        // into the
        // metadata that aren't already present. At the same time, if a column
        // isn't
        // already mapped, add a corresponding attribute.

        int numTypes = mm.getTypeCount();
        for (int i = 0; i < numTypes; i++) {
            Type type = mm.getType(i);
            if (type instanceof BusinessObjectDefinition) {

                // skip in unit tests
                if (Mode.isUnitTest())
                    continue;

                @SuppressWarnings("unchecked")
                BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) type;
                // skip non-mapped business objects (no table to scan), as getBusinessObjectsToMap does
                if (bod.getTableMapping() == null || bod.getTableMapping().trim().length() == 0)
                    continue;

                // scan the columns and add any custom columns as attributes
                // This can add columns to the BO's table and attributes to the BO, and it can
                // insert rows into ADF_CONFIGURED_PROPERTY.
                addCustomColumnsAsAttributes(columnsByTable, customerAddedRefs, bod);
            }
        }
    }

    /**
     * Return the list of group-ids
     */
    protected List<Long> getGroupIdList() {
        // This is null if the class was loaded in standalone mode.
        return s_groupIdList;
    }

    /**
     * Return the default role-id
     */
    protected int getDefaultRoleId() {
        // This is 0 if the class was loaded in standalone mode.
        return s_defaultRoleId;
    }

    /**
     * Add customer-added business objects to the app. Customer-added business
     * objects have a collection of serialized ConfiguredProperty records, from
     * which a business object can be reconstructed. This method is primarily
     * responsible for detecting that a business object has been customer-added
     * and reconstructing it from a series of serialized ConfiguredProperty
     * records.
     */
    private static void addCustomerAddedBusinessObjects() {
        // load ConfiguredProperty records for any customer-added business
        // objects
        com.jalvolio.jdbc.ResultSet props = JDBCUtil
                .executeQuery("SELECT PROP_NAME, CURRENT_VALUE, REF FROM ADF_CONFIGURED_PROPERTY"
                        + " WHERE COMPONENT_TYPE = 'businessObject' AND ACTION = 'I' AND GROUP_ID = "
                        + s_defaultRoleId);
        // Rows are grouped by REF below, so one ref's properties can arrive in any order.
        int numProps = props.getRowCount();

        // create a list of factories so we can reconstruct the business
        // objects
        Map<String, ConfigurableFactory> factoriesByRef = new HashMap<String, ConfigurableFactory>();
        // The unique and eager lists are held back from the factory. They may name attributes of
        // business objects that have not been built yet, so they are applied only after each BO
        // has been added as a type.
        Map<String, AdfConfiguredProperty> uniqueAttributesByRef = new HashMap<String, AdfConfiguredProperty>();
        Map<String, AdfConfiguredProperty> eagerAttributesByRef = new HashMap<String, AdfConfiguredProperty>();

        // for each property, add a corresponding value into the businessObject
        // factory
        for (int i = 0; i < numProps; i++) {
            // Column 2 is REF, column 1 is CURRENT_VALUE and column 0 is PROP_NAME, as ordered in
            // the SELECT.
            String ref = props.getRow(i).getString(2);
            ConfigurableFactory factory = factoriesByRef.get(ref);
            if (factory == null) {
                factory = ConfigurableFactory.getFactory("businessObject", ref);
                factoriesByRef.put(ref, factory);
            }

            // create a ConfigurableProperty based on this property definition
            AdfConfiguredProperty property = AdfConfiguredProperty.DEFINITION
                    .newInstance();
            // The row is marked as an insert, matching ACTION = 'I' in the query.
            property.setInsert();
            property.setComponentType("businessObject");
            property.setValue(props.getRow(i).getString(1));
            property.setName(props.getRow(i).getString(0));
            property.setRef(props.getRow(i).getString(2));

            if (property.getName().equals(BusinessObjectDefinition.UNIQUE_ATTRIBUTES.getName())) {
                uniqueAttributesByRef.put(ref, property);
            } else if (property.getName().equals(BusinessObjectDefinition.EAGER_ATTRIBUTES.getName())) {
                eagerAttributesByRef.put(ref, property);
            } else {
                // and set this property in the factory pending later
                // construction
                factory.setProperty(property);
            }
        }

        // for each factory, reconstruct the business object
        for (String ref : factoriesByRef.keySet()) {
            ConfigurableFactory factory = factoriesByRef.get(ref);
            BusinessObjectDefinition<? extends Persistent> bod = null;
            try {
                // A BO that fails to build is logged and skipped, and its unique and eager
                // properties are dropped with it. Other BOs still load.
                bod = (BusinessObjectDefinition) factory.newInstance(null);
            } catch (Throwable t) {
                s_log
                        .error(
                                "Failed to create customer-added business object from configured properties: "
                                        + factory, t);
                continue;
            }
            // Every reconstructed BO is attributed to the default root role, whichever group
            // created it.
            bod.setCreatedByGroupRef("Roles.Root.Default");

            // this BO might affect another BO's uniqueness or eager lists, so
            // load the BO in and then update the uniqueness/eagerness
            // later
            MetadataManager.getInstance().addType(bod);

            // add the unique attributes into the business object
            AdfConfiguredProperty uniqueAttributes = uniqueAttributesByRef
                    .get(ref);
            if (uniqueAttributes != null) {
                // The property is set only now, after addType, so attribute lookups can resolve
                // against registered types.
                factory.setProperty(uniqueAttributes);
                @SuppressWarnings("unchecked")
                List<Attribute> uniqueAttributeList = (List<Attribute>) factory
                        .getValue(BusinessObjectDefinition.UNIQUE_ATTRIBUTES);
                // If the factory cannot resolve the list, the BO keeps whatever value it already
                // had.
                if (uniqueAttributeList != null) {
                    bod.setValue(BusinessObjectDefinition.UNIQUE_ATTRIBUTES, uniqueAttributeList);
                }
            }

            // add the eager attributes into the business object
            AdfConfiguredProperty eagerAttributes = eagerAttributesByRef
                    .get(ref);
            if (eagerAttributes != null) {
                factory.setProperty(eagerAttributes);
                @SuppressWarnings("unchecked")
                List<Attribute> eagerAttributeList = (List<Attribute>) factory
                        .getValue(BusinessObjectDefinition.EAGER_ATTRIBUTES);
                if (eagerAttributeList != null) {
                    bod.setValue(BusinessObjectDefinition.EAGER_ATTRIBUTES, eagerAttributeList);
                }
            }

            // register these generic data actions for the business object
            DataActionManager dataActionMgr = DataActionManager.getDataActionManager(bod);
            dataActionMgr.registerDataAction(InsertAction.class);
            dataActionMgr.registerDataAction(EditAction.class);
            dataActionMgr.registerDataAction(DeleteAction.class);

            // set Account.Id as the security-criteria for this bo, if it has an
            // Account reference
            for (Attribute attribute : bod.getAttributes()) {
                if (attribute.getType() == ApplicationAccount.DEFINITION) {
                    AttributePath path = new AttributePath(new AttributePath(), attribute);
                    path = new AttributePath(path, ApplicationAccount.ID);
                    bod.setSecurityManager(new DefaultDatasetSecurityManager(path, true));
                    break;
                }
            }
        }
    }

    /**
     * Add customer-added attributes to the app. Customer-added attributes have
     * a collection of serialized ConfiguredProperty records, from which an
     * attribute can be reconstructed. This method is primarily responsible for
     * detecting that an attribute has been customer-added and reconstructing
     * it from a series of serialized ConfiguredProperty records.
     */
    private static void addCustomerAddedAttributes() {
        // load ConfiguredProperty records for any customer-added attributes
        com.jalvolio.jdbc.ResultSet props = JDBCUtil
                .executeQuery("SELECT PROP_NAME, CURRENT_VALUE, REF FROM ADF_CONFIGURED_PROPERTY"
                        + " WHERE COMPONENT_TYPE = 'attribute' AND ACTION = 'I' AND GROUP_ID = "
                        + s_defaultRoleId);
        // Each REF has the form BO_REF.ATTRIBUTE_NAME. addCustomerAddedAttribute relies on this
        // split.
        int numProps = props.getRowCount();

        // create a list of factories so we can reconstruct the attributes
        Map<String, ConfigurableFactory> factoriesByRef = new HashMap<String, ConfigurableFactory>();

        // for each property, add a corresponding value into the attribute
        // factory
        for (int i = 0; i < numProps; i++) {
            String ref = props.getRow(i).getString(2);
            ConfigurableFactory factory = factoriesByRef.get(ref);
            if (factory == null) {
                factory = ConfigurableFactory.getFactory("attribute", ref);
                factoriesByRef.put(ref, factory);
            }

            // create a ConfigurableProperty based on this property definition
            AdfConfiguredProperty property = AdfConfiguredProperty.DEFINITION
                    .newInstance();
            property.setValue(props.getRow(i).getString(1));
            property.setName(props.getRow(i).getString(0));
            property.setRef(props.getRow(i).getString(2));

            // and set this property in the factory
            try {
                factory.setProperty(property);
            } catch (Throwable t) {
                s_log.error(t);
            }
        }

        // for each attribute, attempt to reconstruct it
        List<String> validBoRefs = new ArrayList<String>();
        // This snapshot is taken after the customer-added BOs are registered, so attributes on
        // those BOs count as valid.
        for (Type type : MetadataManager.getInstance().getTypes()) {
            if (type instanceof BusinessObjectDefinition) {
                validBoRefs.add(type.getRef());
            }
        }

        // For calculated and initialized attributes, we add them last in case they reference other
        // attributes
        Map<String, ConfigurableFactory> derivedAttributeFactoriesByRef = new HashMap<String, ConfigurableFactory>();

        for (String ref : factoriesByRef.keySet()) {
            ConfigurableFactory factory = factoriesByRef.get(ref);
            MappingType mappingType = (MappingType) factory.getValue(AttributeDefinition.MAPPING_TYPE);
            // Derived attributes go into a second pass, so every non-derived attribute they might
            // reference is added first. Order within each pass follows HashMap iteration and is
            // not fixed.
            if (mappingType == MappingType.DERIVED) {
                derivedAttributeFactoriesByRef.put(ref, factory);
            } else {
                addCustomerAddedAttribute(ref, factory, validBoRefs);
            }
        }

        // now add the derived attributes
        for (String ref : derivedAttributeFactoriesByRef.keySet()) {
            ConfigurableFactory factory = derivedAttributeFactoriesByRef.get(ref);
            addCustomerAddedAttribute(ref, factory, validBoRefs);
        }
    }

    /**
     * Helper method for customer-added attributes
     *
     * @param ref the ref of the attribute to be added
     * @param factory the factory which should be used to add the attribute
     * @param validBoRefs which BO are valid to add an attribute to
     */
    private static void addCustomerAddedAttribute(String ref, ConfigurableFactory factory, List<String> validBoRefs) {
        // The BO ref is everything before the first dot. For "Asset.Color" the BO ref is "Asset".
        // A ref without a dot is logged and ignored.
        int index = ref.indexOf(".");
        if (index == -1) {
            s_log.error("Error adding custom attribute for ref: " + ref);
            return;
        }
        // skip this attribute if it is for a BO that no longer exists
        String boRef = ref.substring(0, index);
        // Attributes of business objects that are no longer registered are skipped without
        // logging.
        if (!validBoRefs.contains(boRef))
            return;

        // find the BO that this attribute is for
        BusinessObjectDefinition<? extends Persistent> declaredBy = AdfConfiguredProperty
                .extractBusinessObjectDefinition(ref);

        // attempt to reconstruct this attribute and add it to its
        // declaredBy business object
        AttributeDefinition attr = null;
        try {
            attr = (AttributeDefinition) factory.newInstance(declaredBy);
            attr.setCreatedByGroupRef("Roles.Root.Default");
        } catch (Throwable t) {
            s_log.error("Error instantiating customer-added attribute", t);
            return;
        }

        // if the attribute is already defined, ignore it
        if (declaredBy.isAttributeDefined(attr.getName())) {
            s_log.warn("Ignoring customer-added attribute " + declaredBy + "." + attr.getName()
                    + " " + "because it is already defined in base.");
            return;
        }

        // if any column in the attribute is already mapped, ignore the
        // attribute
        List<String> mappedColumnNames = attr.getMappedColumnNames();
        boolean alreadyMapped = false;
        // A mapped attribute is rejected if it shares any column with an attribute already mapped
        // on the BO. Unmapped attributes skip this check.
        if (attr.isMapped()) {
            for (String alreadyMappedColumnName : declaredBy.getMappedColumnNames()) {
                if (mappedColumnNames.contains(alreadyMappedColumnName)) {
                    s_log.warn("Ignoring customer-added attribute " + declaredBy + "."
                            + attr.getName() + " "
                            + "because it uses a column already in use: " + alreadyMappedColumnName);
                    alreadyMapped = true;
                    break;
                }
            }
        }

        // add the attribute
        if (!alreadyMapped) {
            declaredBy.addAttribute(attr);
        }
    }

    /**
     * Returns an array of cascade types to set on an association
     */
    protected static CascadeType[] getCascadeTypes(Attribute attribute) {
        // This always returns every cascade type listed, whatever the attribute. A new array is
        // returned on each call.
        return new CascadeType[] { CascadeType.EVICT, CascadeType.DELETE, CascadeType.DELETE_ORPHAN, CascadeType.LOCK,
                                   CascadeType.MERGE, CascadeType.PERSIST, CascadeType.REPLICATE, CascadeType.SAVE_UPDATE};
    }

    /**
     * Read in the metadata such that we have a list of columns and data types
     * for each physical table in the database.
     */
    private static Map<String, ArrayList<MyColumn>> getColumnsByTable(String schemaPattern) {
        long t0 = System.currentTimeMillis();

        Connection con = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();
        try {
            DatabaseMetaData dmd = con.getMetaData();

            // read DDL from JDBC metadata
            Map<String, ArrayList<MyColumn>> columnsByTable = getColumnsByTable(dmd, schemaPattern);
            // Schema names may be stored in a different case by the database, so the as-given,
            // upper-case and lower-case names are tried in turn. A case already tried is not
            // queried again.
            if (columnsByTable.isEmpty()) {
                // may need to change case of the schema
                s_log.warn("No metadata for for schema '" + schemaPattern + "'!");
                String try2 = schemaPattern.toUpperCase();
                if (!try2.equals(schemaPattern)) {
                    if (s_log.isDebugEnabled()) {
                        s_log.debug("Trying an upper-case version of that schema...");
                    }
                    columnsByTable = getColumnsByTable(dmd, try2);
                }
                if (columnsByTable.isEmpty()) {
                    // may need to change case of the schema
                    s_log.warn("No metadata for for schema '" + schemaPattern + "'!");
                    String try3 = schemaPattern.toLowerCase();
                    if (!try3.equals(schemaPattern) && !try3.equals(try2)) {
                        if (s_log.isDebugEnabled()) {
                            s_log.debug("Trying an lower-case version of that schema...");
                        }
                        columnsByTable = getColumnsByTable(dmd, try3);
                    }

                    if (columnsByTable.isEmpty()) {
                        // Failing here stops class initialisation, since this is reached from the
                        // static block.
                        throw new RMRuntimeException(
                                "Unable to read any JDBC metadata against the schema '"
                                        + schemaPattern + "'!");
                    }
                }
            }

            long t1 = System.currentTimeMillis();
            if (s_log.isDebugEnabled()) {
                s_log.debug("Retrieved JDBC metadata in " + (t1 - t0) + "ms");
            }

            return columnsByTable;
        } catch (SQLException e) {
            throw new RMRuntimeException(e);
        } finally {
            if (con != null) {
                // The connection goes back to the pool on every path, including the throw of an
                // empty result.
                ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(con, false);
            }
        }
    }

    /**
     * Core method used to return the result of a JDBC query for column metadata,
     * against a specified schema.
     */
    private static Map<String, ArrayList<MyColumn>> getColumnsByTable(DatabaseMetaData dmd,
            String schemaPattern) {
        if (s_log.isDebugEnabled()) {
            s_log.debug("Reading JDBC metadata for schema '" + schemaPattern + "'...");
        }

        Map<String, ArrayList<MyColumn>> columnsByTable = new HashMap<String, ArrayList<MyColumn>>();

        ResultSet columns = null;
        try {
            // Tables are not filtered, so views and every other table in the schema are included.
            // Filtering happens in the caller.
            columns = dmd.getColumns(null, schemaPattern, null, null);
            while (columns.next()) {
                // table and column names are kept in upper case
                String tableName = columns.getString("TABLE_NAME").toUpperCase();
                String columnName = columns.getString("COLUMN_NAME").toUpperCase();
                int type = columns.getInt("DATA_TYPE");
                // For DECIMAL(10,2), COLUMN_SIZE is 10 and DECIMAL_DIGITS is 2. getInt returns 0
                // where the driver reports null.
                int size = columns.getInt("COLUMN_SIZE");
                int precision = columns.getInt("DECIMAL_DIGITS");
                // columnNullableUnknown counts as not nullable.
                boolean allowsNull = columns.getInt("NULLABLE") == DatabaseMetaData.columnNullable;

                ArrayList<MyColumn> columnList = columnsByTable.get(tableName);
                if (columnList == null) {
                    columnList = new ArrayList<MyColumn>();
                    columnsByTable.put(tableName, columnList);
                }
                columnList.add(new MyColumn(columnName, type, size, precision, allowsNull));
            }
        } catch (SQLException e) {
            throw new RMRuntimeException(e);
        } finally {
            if (columns != null) {
                try {
                    columns.close();
                } catch (SQLException e) {
                }
            }
        }

        return columnsByTable;
    }

    /**
     * Add any columns in the bod's table as attributes if they're not already
     * present.
     */
    private static void addCustomColumnsAsAttributes(Map<String, ArrayList<MyColumn>> columnsByTable,
            List<String> customerAddedRefs, BusinessObjectDefinition<? extends Persistent> bod) {
        // The lookup is by trimmed upper-case table name, matching the keys built by
        // getColumnsByTable. A BO whose table is missing from the database is left unchanged.
        List<MyColumn> columnsDefinedInTheDatabase = (List<MyColumn>) columnsByTable.get(bod
                .getTableMapping().trim().toUpperCase());
        // This lookup uses the untrimmed mapping, and it is dereferenced below when database
        // columns exist. The table must already be registered under that exact name.
        TableDefinition table = MetadataManager.getInstance().getTable(bod.getTableMapping());
        if (columnsDefinedInTheDatabase != null) {
            // get a list of mapped columns and attributes
            List<String> mappedColumnNames = bod.getMappedColumnNames();
            List<String> attributeNames = getAttributeNames(bod);

            // loop over the columns in this table, and if one isn't mapped,
            // map it up!
            int numColumnsDefinedInDatabase = columnsDefinedInTheDatabase.size();
            for (int j = 0; j < numColumnsDefinedInDatabase; j++) {
                MyColumn column = columnsDefinedInTheDatabase.get(j);
                // Metadata column names, mapped column names and attribute names are compared in
                // lower case. A column counts as new only if no attribute uses it as a mapping or
                // a name.
                String lcColumnName = column._name.toLowerCase();

                // if the column is not defined for this table in the metadata,
                // add it
                if (!table.isColumnDefined(lcColumnName)) {
                    // skip the PW column for wams company
                    if (table.getName().equalsIgnoreCase("WAMSCompany") && lcColumnName.equalsIgnoreCase("SAMLPassword")) {
                        continue;
                    }

                    // A column added here is never a key (index -1) and is always marked nullable,
                    // whatever the database reports.
                    ColumnDefinition colDef = new ColumnDefinition(table, column._name, false, -1,
                            column._type, column._size, column._precision, true, null);
                    table.addColumn(colDef);
                }

                // The SAMLPassword column can still reach this check after being skipped above,
                // because this check is not inside that branch.
                if (!mappedColumnNames.contains(lcColumnName)
                        && !attributeNames.contains(lcColumnName)) {
                    // add this column as an attribute!
                    Message columnLabel = StringUtil.createLabel(new Message(column._name));
                    ControlType controlType = ControlType.DEFAULT;
                    String defaultValue = null;
                    Message description = null;
                    // Generated attributes use these defaults. Only the properties persisted below
                    // are recorded, so the others take their defaults again when rebuilt.
                    int editAllSetting = 2;
                    boolean editable = true;
                    Message formLabel = StringUtil.createLabel(new Message(column._name));
                    Format format = Format.NONE;
                    String getterImpl = null;
                    MappingType mappingType = MappingType.DIRECT;
                    String mapping = column._name;
                    String name = column._name;
                    int precision = column._precision;
                    boolean required = false;
                    boolean searchable = true;
                    String setterImpl = null;
                    int size = column._size;
                    boolean sortable = true;
                    // This throws for JDBC types that getType does not list, which aborts
                    // initialisation.
                    Type type = getType(column._name, column._type);
                    boolean unique = false;
                    String validationReferenceCategory = null;
                    String validationSQL = null;
                    List<ValidationValue> validationValues = null;

                    AttributeDefinition attr = new AttributeDefinition(bod, columnLabel,
                            controlType, defaultValue, description, editAllSetting, editable,
                            formLabel, format, getterImpl, mappingType, mapping, name, required,
                            searchable, setterImpl, size, sortable, precision, type, unique,
                            validationReferenceCategory, validationSQL, validationValues);
                    bod.addAttribute(attr);

                    // now store off the information about this attribute,
                    // in case it was different from defaults (under the default role: on a new
                    // install, whose roles are made later, on the next start)
                    if (s_defaultRoleId != 0 && !customerAddedRefs.contains(bod.getRef() + "." + name)) {
                        insertConfiguredProperty(attr, AttributeDefinition.CONTROL_TYPE,
                                controlType);
                        insertConfiguredProperty(attr, AttributeDefinition.EDITABLE, editable);
                        insertConfiguredProperty(attr, AttributeDefinition.FORM_LABEL, formLabel);
                        insertConfiguredProperty(attr, AttributeDefinition.MAPPING_TYPE,
                                mappingType);
                        insertConfiguredProperty(attr, AttributeDefinition.MAPPING, mapping);
                        insertConfiguredProperty(attr, AttributeDefinition.NAME, name);
                        insertConfiguredProperty(attr, AttributeDefinition.PRECISION, precision);
                        insertConfiguredProperty(attr, AttributeDefinition.SEARCHABLE, searchable);
                        insertConfiguredProperty(attr, AttributeDefinition.SIZE, size);
                        insertConfiguredProperty(attr, AttributeDefinition.SORTABLE, sortable);
                        insertConfiguredProperty(attr, AttributeDefinition.TYPE, type);
                    }
                }
            }
        }
    }

    /**
     * Insert the specified property into the ADF_CONFIGURED_PROPERTY table.
     *
     * @param configurable the component for which this property is defined
     * @param property the property to set
     * @param value the value of the property to set
     */
    private static void insertConfiguredProperty(Configurable configurable,
            ConfigurableProperty property, Object value) {
        // Single quotes are doubled so values cannot end the SQL literal early. For O'Brien the
        // text inserted is O''Brien.
        String ref = configurable.getRef();
        // escape quotes so the values can't break out of the SQL literals
        if (ref != null)
            ref = ref.replace("'", "''");
        String propertyType = "attribute";
        String stringValue = property.toString(value);
        // A null value is inserted as SQL NULL, not as a quoted string.
        if (stringValue != null)
            stringValue = "'" + stringValue.replace("'", "''") + "'";
        
        // On SQL Server the id is not supplied. On other databases it is taken from
        // ADF_CONFIGURED_PROPERTY_SEQ before the insert.
        if (DatabaseDialect.getDialect() == DatabaseDialect.SQLSERVER) {
            JDBCUtil.executeUpdate("INSERT INTO ADF_CONFIGURED_PROPERTY (REF, GROUP_ID, ACTION, COMPONENT_TYPE, PROP_NAME, CURRENT_VALUE) VALUES ("
                    + "'" + ref + "', " + s_defaultRoleId + ", 'I', '" + propertyType + "', '" + property.getName() + "', " + stringValue + ")");
        } else {
            long configuredPropId = SequenceManager.getInstance().getNextSequence("ADF_CONFIGURED_PROPERTY_SEQ");
            JDBCUtil.executeInsert("INSERT INTO ADF_CONFIGURED_PROPERTY (CONFIGURED_PROPERTY_ID, REF, GROUP_ID, ACTION, COMPONENT_TYPE, PROP_NAME, CURRENT_VALUE) VALUES ("
                    + configuredPropId + ", '" + ref + "', " + s_defaultRoleId + ", 'I', '" + propertyType + "', '" + property.getName() + "', " + stringValue + ")");
        }
    }

    /** Return a list of attribute names for the specified business object. */
    private static List<String> getAttributeNames(BusinessObjectDefinition<? extends Persistent> bod) {
        ArrayList<String> attributeNames = new ArrayList<String>();
        for (Attribute attr : (List<Attribute>) bod.getAttributes()) {
            // Names are lower-cased so they compare with lower-cased column names.
            attributeNames.add(attr.getName().toLowerCase());
        }
        return attributeNames;
    }

    /** Return a Type object that corresponds to the specified JDBC datatype. */
    private static Type getType(String columnName, int columnType) {
        // Java types are looked up by class name, so each one must already be registered in
        // MetadataManager. BIT maps to Integer, and DECIMAL and NUMERIC map to Double, so scale
        // beyond double precision is lost.
        switch (columnType) {
        case Types.DATE:
        case Types.TIMESTAMP:
            return MetadataManager.getInstance().getType(Date.class.getName());

        case Types.BIT:
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
            return MetadataManager.getInstance().getType(Integer.class.getName());

        case Types.BIGINT:
            return MetadataManager.getInstance().getType(Long.class.getName());

        case Types.DOUBLE:
        case Types.DECIMAL:
        case Types.NUMERIC:
            return MetadataManager.getInstance().getType(Double.class.getName());

        case Types.VARCHAR:
        case Types.CHAR:
        case Types.LONGVARCHAR:
            return MetadataManager.getInstance().getType(String.class.getName());

        case Types.CLOB:
            return MetadataManager.getInstance().getType(String.class.getName());

        case Types.BLOB:
        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BINARY:
            return MetadataManager.getInstance().getType(Serializable.class.getName());
        }

        // Any type not listed, such as REAL or FLOAT, ends up here.
        throw new RMRuntimeException("Unrecognized datatype for " + columnName + ": " + columnType);
    }

    /** Return the number of key attributes for the specified bod. */
    protected static int getNumKeyAttributes(BusinessObjectDefinition<? extends Persistent> bod) {
        int numKeyAttributes = 0;
        for (Attribute attribute : bod.getReorderedAttributes()) {
            if (attribute.isPartOfKey())
                numKeyAttributes++;
        }
        return numKeyAttributes;
    }

    /**
     * Locate the inverse of the specified attribute by identifying an attribute
     * that has the same mapping and a type that is the same as
     * attribute.declaredBy.
     */
    protected static Attribute getInverse(Attribute attribute) {
        // Only single-valued BO references with a non-null mapping can have an inverse. Otherwise
        // the result is null.
        if (attribute.getType() instanceof BusinessObjectDefinition && attribute.isMapped()
                && attribute.getMapping() != null) {
            BusinessObjectDefinition declaredBy = attribute.getDeclaredBy();
            // Spaces are removed so that "A.X = B.Y" matches "A.X=B.Y".
            String mapping = StringUtil.replace(attribute.getMapping().trim(), " ", "");
            BusinessObjectDefinition<? extends Persistent> type = (BusinessObjectDefinition) attribute.getType();
            for (Attribute anAttribute : type.getReorderedAttributes()) {
                if (anAttribute.isCollection())
                    continue;

                String attributeMapping = anAttribute.getMapping();
                // The candidate mapping is compared only after its spaces are removed, so
                // "A.X = B.Y" and "A.X=B.Y" match.
                if (attributeMapping != null) {
                    attributeMapping = StringUtil.replace(attributeMapping.trim(), " ", "");
                    if (attributeMapping.equalsIgnoreCase(mapping)) {
                        Type attributeType = anAttribute.getType();
                        // Types are compared by class name, not by identity. The first
                        // non-collection match in reordered order is returned.
                        if (attributeType.getClassName().equals(declaredBy.getClassName())) {
                            return anAttribute;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns true if the column referenced by attribute is already mapped by a
     * different attribute.
     */
    protected static boolean isAlreadyMapped(Attribute attribute, List<String> columnsMappedDirectly) {
        // get the FK column and see if it has already been mapped
        int index = attribute.getMapping().indexOf("=");
        // A mapping has the form SOURCE_TABLE.FK_COL=TARGET_TABLE.PK_COL. The part after the last
        // dot before "=" is taken as the FK column.
        if (index == -1) {
            throw new RMRuntimeException("ManyToOne mapping for "
                    + attribute
                    + " should specify SOURCE_TABLE.FK_COL=TARGET_TABLE.PK_COL in the mapping");
        }
        String fkColumn = attribute.getMapping().substring(0, index);
        index = fkColumn.indexOf(".");
        // With no dot, indexOf returns -1 and the whole left side is used as the column.
        fkColumn = fkColumn.substring(index + 1);
        // The caller's list must hold upper-case names, because the FK column is upper-cased
        // before the check.
        return columnsMappedDirectly.contains(fkColumn.toUpperCase());
    }

    /**
     * Get all of the columns associated with the specified key attributes.
     *
     * @param keyAttributes the set of key attributes
     * @return the set of columns associated with keyAttributes
     */
    protected static ArrayList<String> getKeyColumns(ArrayList<Attribute> keyAttributes) {
        int numKeys = keyAttributes.size();
        ArrayList<String> keyColumns = new ArrayList<String>();
        for (int i = 0; i < numKeys; i++) {
            Attribute keyAttribute = keyAttributes.get(i);

            // if the key attribute is a primitive, then there's only one column
            // associated with it
            if (keyAttribute.getType().getClassName().startsWith("java.")) {
                if (keyAttribute.getMapping() == null
                        || keyAttribute.getMapping().trim().length() == 0) {
                    throw new RMRuntimeException("Key attribute " + keyAttribute
                            + " isn't mapped!");
                }
                keyColumns.add(keyAttribute.getMapping());
            } else {
                // otherwise, there are multiple columns locked into by this key
                // attribute
                if (keyAttribute.isCollection())
                    throw new RMRuntimeException(
                            "Can't have a key attribute marked as a collection: " + keyAttribute);

                // parse the mapping looking for ANDs
                String mapping = keyAttribute.getMapping();
                int startAt = 0;
                // " AND " is found case-insensitively, but substrings are taken from the original
                // text. Each part is a join such as T.A=U.B. For "T.A=U.B and T.C=U.D" the result
                // is A, then C.
                int index = mapping.toUpperCase().indexOf(" AND ");
                while (index != -1) {
                    keyColumns.add(extractKeyColumn(keyAttribute.getDeclaredBy(), mapping
                            .substring(startAt, index)));
                    // The index moves past the five characters of " AND ".
                    startAt = index + 5;
                    index = mapping.toUpperCase().indexOf(" AND ", startAt);
                }
                // add the last column
                keyColumns.add(extractKeyColumn(keyAttribute.getDeclaredBy(), mapping
                        .substring(startAt)));
            }
        }

        return keyColumns;
    }

    /**
     * Return the key column from the specified join.
     *
     * @param bod the BO for which this join belongs; if the join uses a
     *        different table than this BO, an exception will be thrown
     * @param join a join in the form SRC_TABLE.SRC_COL=TGT_TABLE.TGT_COL; note
     *        that SRC_COL is returned by this method
     * @return the key that is locked into by the join
     */
    private static String extractKeyColumn(BusinessObjectDefinition<? extends Persistent> bod,
            String join) {
        // A join without "=" or without a dot makes substring throw
        // StringIndexOutOfBoundsException instead of an RMRuntimeException.
        int index = join.indexOf("=");
        String left = join.substring(0, index);
        index = left.indexOf(".");
        String table = left.substring(0, index);
        String column = left.substring(index + 1);
        // The table is compared exactly, with case and whitespace significant, against the
        // untrimmed table mapping.
        if (!table.equals(bod.getTableMapping())) {
            throw new RMRuntimeException("Inconsistent mapping found for " + bod + ": " + join);
        }

        return column;
    }

    /**
     * Return the list of business object definitions that can be mapped
     * successfully.
     *
     * @return a list of business objects that can be mapped as tables in the
     *         database
     */
    protected static List<BusinessObjectDefinition<? extends Persistent>> getBusinessObjectsToMap() {
        List<BusinessObjectDefinition<? extends Persistent>> businessObjectsToMap =
                new ArrayList<BusinessObjectDefinition<? extends Persistent>>();

        MetadataManager mm = MetadataManager.getInstance();

        // sort the types by dependency order
        mm.sortTypes();

        // check all of the associated metadata for unmappable
        // business objects, and omit them from our list fed through the
        // mapping process
        int numTypes = mm.getTypeCount();
        for (int i = 0; i < numTypes; i++) {
            Type type = mm.getType(i);
            if (type instanceof BusinessObjectDefinition) {
                @SuppressWarnings("unchecked")
                BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) type;

                // skip obsolete business objects
                if (bod.isObsolete())
                    continue;

                // sort attributes before doing anything
                Collections.sort(bod.getAttributes(), new AttributeComparator());

                // skip non-mapped business objects
                if (bod.getTableMapping() == null || bod.getTableMapping().trim().length() == 0) {
                    if (s_log.isDebugEnabled())
                        s_log.debug("Skipping unmapped class: " + bod.getClassName());
                    continue;
                }

                // warn about and skip BOs that don't have any key attributes
                int numKeyAttributes = getNumKeyAttributes(bod);
                if (numKeyAttributes == 0) {
                    s_log.warn("No key attributes defined for " + bod.getClassName());
                    continue;
                }

                // if the table referenced by this BO isn't currently
                // defined and we're in a unit test, then log a warning and ignore it
                if(Mode.isUnitTest() && ! mm.isTableDefined(bod.getTableMapping().trim())) {
                    s_log.warn("Skipping table as not defined in metadata " + bod.getTableMapping().trim());
                    continue;
                }

                TableDefinition tableDefn = mm.getTable(bod.getTableMapping().trim());
                // make sure each attribute is mapped to a valid column in the
                // table
                for (Attribute attr : bod.getAttributes()) {

                    if (attr instanceof AttributeDefinition) {
                        AttributeDefinition attrDefn = (AttributeDefinition) attr;
                        if (attrDefn.getMappingType() == null
                                || attrDefn.getMappingType() == MappingType.UNMAPPED
                                || attrDefn.getMappingType() == MappingType.DERIVED)
                            continue;

                        List<String> mappedColumnNames = attrDefn.getMappedColumnNames();
                        for (String mappedColumnName : mappedColumnNames) {
                            // The first missing column unmaps a non-base attribute. For a base
                            // attribute the check stops at the first missing column, and the
                            // mapping is kept.
                            if (!tableDefn.isColumnDefined(mappedColumnName)) {
                                // base attributes are left mapped
                                if (attrDefn.isBase()) {
                                    break;
                                }

                                s_log.warn("Unmapping attribute " + type + "." + attr.getName()
                                        + " because it references an unrecognized column: "
                                        + mappedColumnName);
                                attrDefn.setValue(AttributeDefinition.MAPPING_TYPE,
                                        MappingType.UNMAPPED);
                                attrDefn.setValue(AttributeDefinition.MAPPING, null);
                            }
                        }

                        if (attrDefn.getMappingType() == MappingType.DIRECT && attrDefn.getType() == SimpleType.STRING){
                            int size = attrDefn.getSize();
                            // This assumes a direct string mapping has at least one column and
                            // that the column is defined. A base attribute kept above with a
                            // missing column gives a null column here.
                            ColumnDefinition column = tableDefn.getColumn(attrDefn.getMappedColumnNames().get(0));
                            int length = column.getSize();
                            // A column exactly four times the attribute size is not reported. For
                            // example, size 50 against length 200 gives no warning, while size 50
                            // against length 100 does.
                            if (size < length && size * 4 != length) {
                                s_log.warn("Attribute " + type + "." + attr.getName() + " has a size " + size + " which is less than the length of mapped column : " + length);
                            }
                        }
                    }
                }

                // this is a validly mappable business object
                businessObjectsToMap.add(bod);
            }
        }

        return businessObjectsToMap;
    }

    /**
     * Column facts from the JDBC metadata. The name is upper case, the type is a java.sql.Types
     * code, and size and precision are 0 where the driver reports null.
     */
    private static class MyColumn implements Serializable {
        String _name;

        int _type;

        int _size;

        int _precision;

        boolean _allowsNull;

        MyColumn(String name, int type, int size, int precision, boolean allowsNull) {
            _name = name;
            _type = type;
            _size = size;
            _precision = precision;
            _allowsNull = allowsNull;
        }
    }
}
