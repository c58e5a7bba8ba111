/*
 * A lazily built singleton holding all types by class name and in order, tables by upper-cased
 * name, and the metadata files read so far, by name. getInstance creates it, registers the
 * SimpleType instances, and loads each registry's metadata file. Each file is parsed by
 * ApplicationDefinition.read, which is given the files already read. Its business objects, plain
 * types and tables are then merged into the maps. Public methods lock the instance and hand out
 * copies of the lists and maps. getType also creates and keeps types for classes that no file
 * declares.
 */
package com.jalvolio.metadata;

import com.jalvolio.adf.ApplicationDefinition;
import com.jalvolio.app.registry.ComponentRegistry;
import com.jalvolio.app.registry.RegistryManager;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.or.Persistent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Holds the metadata of the system: the types (the plain Java types and the business objects)
 * and the tables. It is read, when first asked for, from the metadata file (*.adf) of each
 * application registry, in the order of the registries (the platform first), from the class path.
 * A business object declared again, or declared as extending another, is merged into the one
 * declared before; a table declared again gets the columns it lacked.
 * <p>
 * Attribute descriptions may be kept apart from a metadata file, in a properties file of the same
 * name with "_descriptions.properties" in place of ".adf": "BusinessObjectName.attributeName=text".
 */
public class MetadataManager {

    private static final Logger s_log = Logger.getLogger(MetadataManager.class.getName());

    private static MetadataManager s_instance;

    /** Attribute descriptions by "businessObjectName.attributeName", taken as the attributes are built. */
    final Map<String, String> _descriptionByNameMap = new HashMap<String, String>();

    /**
     * Several class names can point to one Type, since an extending business object is registered
     * under its own class name too. This map can therefore hold more entries than _types.
     */
    private final Map<String, Type> _typesByClassName = new LinkedHashMap<String, Type>();
    /**
     * The ordered list behind getTypes, getTypeCount and getType(int). addType keeps it free of
     * duplicates.
     */
    private final List<Type> _types = new ArrayList<Type>();
    /**
     * Keys are upper-cased table names, which makes every lookup case-insensitive.
     */
    private final Map<String, TableDefinition> _tablesByName = new LinkedHashMap<String, TableDefinition>();
    /**
     * Keyed by file name in reading order. load() also uses it to skip a file already read.
     */
    private final Map<String, ApplicationDefinition> _applications = new LinkedHashMap<String, ApplicationDefinition>();

    protected MetadataManager() {
        // The simple types go only into the class-name map, not into _types, so getTypes and
        // getTypeCount leave them out unless addType is called for them.
        for (SimpleType type : SimpleType.values()) {
            register(type.getClassName(), type);
        }
    }

    public static MetadataManager getInstance() {
        // A class-level lock, separate from the instance lock that the other methods take.
        synchronized (MetadataManager.class) {
            if (s_instance == null) {
                MetadataManager manager = new MetadataManager();
                // set before loading, so that what loading touches finds the manager
                s_instance = manager;
                try {
                    manager.load();
                } catch (RuntimeException e) {
                    // Cleared on failure, so the next call retries a full load instead of getting
                    // a half-filled manager.
                    s_instance = null;
                    throw e;
                }
            }
            return s_instance;
        }
    }

    /**
     * Reads the metadata files of all registries.
     */
    private void load() {
        // Start time for the duration logged once all files are read.
        long t0 = System.currentTimeMillis();
        for (ComponentRegistry registry : RegistryManager.getInstance().getRegistries()) {
            String fileName = registry.getMetadataFileName();
            // Registries sharing one file name read it only once, and a registry with no file is
            // skipped.
            if (fileName != null && !_applications.containsKey(fileName)) {
                load(fileName);
            }
        }
        s_log.info("Loaded metadata: " + _types.size() + " types, " + _tablesByName.size() + " tables in "
                + (System.currentTimeMillis() - t0) + "ms");
    }

    /**
     * Reads one metadata file from the class path and adds its types and tables.
     */
    public synchronized void load(String fileName) {
        InputStream in = openResource(fileName);
        if (in == null) {
            // A metadata file that cannot be found stops the load.
            throw new RMRuntimeException("Metadata file " + fileName + " not found on the class path");
        }
        ApplicationDefinition app;
        try {
            try {
                // The inner finally closes the stream whether parsing succeeds or throws. An
                // IOException from either step is wrapped in RMRuntimeException.
                app = ApplicationDefinition.read(in, fileName, _applications);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RMRuntimeException(e);
        }
        _applications.put(fileName, app);
        // Descriptions are read before the business objects below are built, since attributes take
        // their descriptions from _descriptionByNameMap as they are made.
        loadDescriptions(fileName);

        for (com.jalvolio.adf.Type adfType : app.getTypes()) {
            if (adfType instanceof com.jalvolio.adf.BusinessObjectDefinition) {
                addBusinessObject((com.jalvolio.adf.BusinessObjectDefinition) adfType);
            } else if (getTypeIfDefined(adfType.getClassName()) == null) {
                addType(new Type(adfType));
            }
        }
        for (com.jalvolio.adf.TableDefinition adfTable : app.getTables()) {
            // The lookup ignores case, so "ORDERS" in a later file updates a table declared as
            // "orders".
            TableDefinition existing = getTable(adfTable.getName());
            if (existing != null) {
                existing.updateFrom(adfTable);
            } else {
                addTable(new TableDefinition(adfTable));
            }
        }
        s_log.debug("Read metadata file " + fileName);
    }

    private void addBusinessObject(com.jalvolio.adf.BusinessObjectDefinition adfBod) {
        // Merge target: first the same class name, then the class this one extends.
        Type existing = getTypeIfDefined(adfBod.getClassName());
        if (existing == null && adfBod.getExtends() != null) {
            existing = getTypeIfDefined(adfBod.getExtends());
        }
        // Suppose file A declares com.a.Customer and file B declares com.b.MyCustomer extending
        // it. The existing definition takes B's changes and is also found under com.b.MyCustomer.
        if (existing instanceof BusinessObjectDefinition) {
            ((BusinessObjectDefinition<?>) existing).updateFrom(adfBod);
            // the extension's class name finds the same business object
            register(adfBod.getClassName(), existing);
        } else {
            BusinessObjectDefinition<Persistent> bod = new BusinessObjectDefinition<Persistent>(adfBod);
            // A type found under the name that is not a business object, such as one made by
            // getType for an undeclared class, is replaced. removeType drops every class name
            // pointing to it first.
            if (existing != null) {
                removeType(existing);
            }
            addType(bod);
        }
    }

    private static InputStream openResource(String fileName) {
        // The thread's context loader is tried first. This class's loader is used when the thread
        // has none.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = MetadataManager.class.getClassLoader();
        }
        // ClassLoader resource names take no leading slash, so "/sales.adf" is looked up as
        // "sales.adf".
        String name = fileName.startsWith("/") ? fileName.substring(1) : fileName;
        InputStream in = loader.getResourceAsStream(name);
        if (in == null) {
            in = loader.getResourceAsStream("metadata/" + name);
        }
        if (in == null) {
            in = MetadataManager.class.getResourceAsStream("/" + name);
        }
        return in;
    }

    private void loadDescriptions(String fileName) {
        // "sales.adf" gives "sales_descriptions.properties". A name without ".adf" keeps its full
        // text, so "sales" gives the same.
        String base = fileName.endsWith(".adf") ? fileName.substring(0, fileName.length() - 4) : fileName;
        InputStream in = openResource(base + "_descriptions.properties");
        if (in == null) {
            // The descriptions file is optional.
            return;
        }
        try {
            Properties props = new Properties();
            try {
                // Read as UTF-8 rather than the ISO-8859-1 that Properties assumes for a raw
                // stream.
                props.load(new java.io.InputStreamReader(in, "UTF-8"));
            } finally {
                in.close();
            }
            for (String key : props.stringPropertyNames()) {
                _descriptionByNameMap.put(key, props.getProperty(key));
            }
        } catch (IOException e) {
            throw new RMRuntimeException(e);
        }
    }

    private void register(String className, Type type) {
        // Replaces any type registered earlier under this class name.
        _typesByClassName.put(className, type);
    }

    private Type getTypeIfDefined(String className) {
        // A null name finds nothing instead of reaching the map.
        return className == null ? null : _typesByClassName.get(className);
    }

    // -------------------------------------------------------------------------
    // Types

    /**
     * The type of the class name. A class that no metadata file declares gets a type made for it
     * (a business object for a non-Java class), which is kept. A name that no class has, asked for
     * under another package, is the one declared business object of the same simple name.
     */
    public synchronized Type getType(String className) {
        Type type = getTypeIfDefined(className);
        if (type == null && className != null) {
            try {
                // When createType fails with RMRuntimeException, the simple name after the last
                // dot is tried, so "x.y.Customer" is looked up as "Customer". The original
                // exception is rethrown when no single base business object matches.
                type = Type.createType(className);
            } catch (RMRuntimeException e) {
                type = getDeclaredTypeOfSimpleName(className.substring(className.lastIndexOf('.') + 1));
                if (type == null) {
                    throw e;
                }
                // The fallback is returned without addType, so the unknown name stays unregistered
                // and each later call searches again.
                return type;
            }
            // A created type goes into both the list and the map, so later calls find it directly.
            addType(type);
        }
        return type;
    }

    /** The declared business object of the simple name, the base one where subclasses share it. */
    private Type getDeclaredTypeOfSimpleName(String simpleName) {
        Type found = null;
        for (Map.Entry<String, Type> entry : _typesByClassName.entrySet()) {
            // The dot in the suffix means "Customer" matches com.a.Customer but not
            // com.a.VipCustomer.
            if (entry.getKey().endsWith("." + simpleName) && entry.getValue() instanceof BusinessObjectDefinition) {
                Type type = entry.getValue();
                // The most general match wins. If com.b.Customer extends com.a.Customer,
                // com.a.Customer is returned. If the two classes are unrelated either way, the
                // name is ambiguous and null is returned.
                if (found == null || type.getJavaClass()
                        .isAssignableFrom(found.getJavaClass())) {
                    found = type;
                } else if (!found.getJavaClass()
                        .isAssignableFrom(type.getJavaClass())) {
                    return null;
                }
            }
        }
        return found;
    }

    /** The type of the class. */
    public Type getType(Class<?> c) {
        return getType(c.getName());
    }

    /**
     * The type whose ref (its simple class name) is given, or null.
     */
    public synchronized Type getTypeByRef(String ref) {
        // A linear search over _types only, so simple types registered just in the map are not
        // found. The ref must not be null.
        for (Type type : _types) {
            if (ref.equals(type.getRef())) {
                return type;
            }
        }
        return null;
    }

    /** The number of types. */
    public synchronized int getTypeCount() {
        return _types.size();
    }

    /** The type at the position (from 0), in the order of getTypes(). */
    public synchronized Type getType(int index) {
        // An index outside 0 to getTypeCount() - 1 throws IndexOutOfBoundsException.
        return _types.get(index);
    }

    /**
     * Orders the types so that a business object comes after the business objects it refers to
     * (its single-valued references), as far as references do not form a cycle; otherwise the
     * order they were declared in is kept.
     */
    public synchronized void sortTypes() {
        List<Type> sorted = new ArrayList<Type>();
        // Holds the types on the current path of the depth-first walk. Meeting one of them again
        // is a cycle, and the walk stops there.
        java.util.Set<Type> visiting = new java.util.HashSet<Type>();
        // Reading an attribute's type can add a type for a class no file declares, so the loop
        // runs over a copy and such types are kept after the others.
        for (Type type : new ArrayList<Type>(_types)) {
            addInDependencyOrder(type, sorted, visiting);
        }
        for (Type type : new ArrayList<Type>(_types)) {
            if (!sorted.contains(type)) {
                sorted.add(type);
            }
        }
        _types.clear();
        _types.addAll(sorted);
    }

    private void addInDependencyOrder(Type type, List<Type> sorted, java.util.Set<Type> visiting) {
        // With A referring to B and B referring to A, the walk enters A, then B. B's reference
        // back to A is skipped because A is still being visited, so B is added before A.
        if (sorted.contains(type) || visiting.contains(type)) {
            return;
        }
        visiting.add(type);
        if (type instanceof BusinessObjectDefinition) {
            for (Attribute attribute : ((BusinessObjectDefinition<?>) type).getAttributes()) {
                Type referenced = attribute.getType();
                // Only single-valued references to other business objects already in the list
                // count. Collections and references to itself are ignored.
                if (!attribute.isCollection() && referenced instanceof BusinessObjectDefinition && referenced != type
                        && _types.contains(referenced)) {
                    addInDependencyOrder(referenced, sorted, visiting);
                }
            }
        }
        // Removed once its references are done. A later path reaching this type is stopped by the
        // sorted check instead.
        visiting.remove(type);
        sorted.add(type);
    }

    /** All types, in the order they were declared. */
    public synchronized List<Type> getTypes() {
        // A copy, so callers cannot change the manager's list.
        return new ArrayList<Type>(_types);
    }

    /** All business objects. */
    public synchronized List<BusinessObjectDefinition<? extends Persistent>> getBusinessObjectDefinitions() {
        List<BusinessObjectDefinition<? extends Persistent>> bods = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
        for (Type type : _types) {
            if (type instanceof BusinessObjectDefinition) {
                bods.add((BusinessObjectDefinition<? extends Persistent>) type);
            }
        }
        return bods;
    }

    public synchronized boolean isTypeDefined(String className) {
        return getTypeIfDefined(className) != null;
    }

    /** Adds a type, e.g. a business object configured at run time. */
    public synchronized void addType(Type type) {
        // A type added again keeps its position, while its class-name entry is refreshed.
        if (!_types.contains(type)) {
            _types.add(type);
        }
        register(type.getClassName(), type);
    }

    public synchronized void removeType(Type type) {
        _types.remove(type);
        // Removes every class name pointing to this instance, including extension names, by
        // comparing identity.
        _typesByClassName.values().removeIf(t -> t == type);
    }

    // -------------------------------------------------------------------------
    // Tables

    /** The table of the name (any case), or null. */
    public synchronized TableDefinition getTable(String name) {
        if (name == null) {
            return null;
        }
        // Upper-cased, so "customer" and "CUSTOMER" name the same table.
        return _tablesByName.get(name.toUpperCase());
    }

    public synchronized boolean isTableDefined(String name) {
        return getTable(name) != null;
    }

    /** All tables, in the order they were declared. */
    public synchronized List<TableDefinition> getTables() {
        return new ArrayList<TableDefinition>(_tablesByName.values());
    }

    public synchronized void addTable(TableDefinition table) {
        // A table whose upper-cased name is already present replaces the earlier one.
        _tablesByName.put(table.getName().toUpperCase(), table);
    }

    public synchronized void removeTable(TableDefinition table) {
        // Removes whatever table is registered under that name, even if it is another instance.
        _tablesByName.remove(table.getName().toUpperCase());
    }

    /** The metadata files read, by name. */
    public synchronized Map<String, ApplicationDefinition> getApplicationDefinitions() {
        // A copy in reading order.
        return new LinkedHashMap<String, ApplicationDefinition>(_applications);
    }
}
