/*
 * Parses one metadata XML file into types, business objects and table definitions in two passes.
 * The first pass creates every type and table and notes each business object's element. The second
 * pass reads attributes and column references, which may point anywhere in the file, once all
 * targets exist. Types and tables keep the grouping the file uses, because positional references
 * count through those groups. References into other files go through the map of definitions read
 * earlier, keyed by the text before "#". Errors in content surface as IllegalArgumentException,
 * and errors in parsing surface as IOException.
 */
package com.jalvolio.adf;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The metadata of one application, read from its metadata file (*.adf): the types it declares
 * (plain Java types and business objects) and the tables they are stored in.
 * <p>
 * The file is XML in the form that ObjectModelUtil writes:
 * <pre>
 * &lt;com.jalvolio.adf:ApplicationDefinition xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
 *     xmlns:com.jalvolio.adf="http:///com/jalvolio/adf.ecore" name="Platform"&gt;
 *   &lt;types&gt;
 *     &lt;types className="java.lang.String"/&gt;
 *     &lt;types xsi:type="com.jalvolio.adf:BusinessObjectDefinition" className="..." tableMapping="..."&gt;
 *       &lt;attributes name="..." type="//@types.0/@types.0" mapping="..." .../&gt;
 *     &lt;/types&gt;
 *   &lt;/types&gt;
 *   &lt;tables&gt;
 *     &lt;tables name="..."&gt;&lt;columns name="..." type="varchar" .../&gt;&lt;/tables&gt;
 *   &lt;/tables&gt;
 * &lt;/com.jalvolio.adf:ApplicationDefinition&gt;
 * </pre>
 * Each XML attribute sets the property of the same name. A type reference is a path into the
 * same file ("//@types.0/@types.N"), a path into a file read before ("Platform.adf#//@types.0/@types.N")
 * or a class name. The attributes of a business object and the columns of a table may also be
 * written as direct children, and the types and tables lists need not be grouped.
 */
public class ApplicationDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The root's name attribute, or the file name when it has none.
     */
    private String _name;
    private String _fileName;
    /** The groups of types, as the file has them; a flat list is one group. */
    private final List<List<Type>> _typeGroups = new ArrayList<List<Type>>();
    /**
     * Grouped the same way as the types, for table references by position.
     */
    private final List<List<TableDefinition>> _tableGroups = new ArrayList<List<TableDefinition>>();

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getFileName() {
        return _fileName;
    }

    /** All types of the file, in order. */
    public List<Type> getTypes() {
        // A new list on each call, so changing it leaves the definition as it is. The Type objects
        // inside are shared.
        List<Type> types = new ArrayList<Type>();
        for (List<Type> group : _typeGroups) {
            types.addAll(group);
        }
        return types;
    }

    /** All tables of the file, in order. */
    public List<TableDefinition> getTables() {
        List<TableDefinition> tables = new ArrayList<TableDefinition>();
        for (List<TableDefinition> group : _tableGroups) {
            tables.addAll(group);
        }
        return tables;
    }

    // -------------------------------------------------------------------------
    // Reading

    /**
     * Reads a metadata file. Files read before are given by name, for references into them.
     */
    public static ApplicationDefinition read(InputStream in, String fileName, Map<String, ApplicationDefinition> readBefore)
            throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without namespace awareness, element and attribute names keep their prefixes. This
            // is why children strips the prefix and attr can read "xsi:type" by its literal name.
            factory.setNamespaceAware(false);
            factory.setExpandEntityReferences(false);
            // A document with a DOCTYPE fails to parse and becomes an IOException. A parser that
            // lacks this feature makes setFeature throw ParserConfigurationException, which is
            // wrapped the same way.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.parse(in);
        } catch (ParserConfigurationException e) {
            throw new IOException(e);
        } catch (SAXException e) {
            throw new IOException("Invalid metadata file " + fileName + ": " + e.getMessage(), e);
        }
        ApplicationDefinition app = new ApplicationDefinition();
        app._fileName = fileName;
        Element root = doc.getDocumentElement();
        app._name = attr(root, "name");
        if (app._name == null) {
            app._name = fileName;
        }

        // first pass: the types and tables, so that references can be resolved
        List<Element[]> pendingAttributes = new ArrayList<Element[]>();
        // A root "types" child with a className is itself a type and forms a group of one. Any
        // other child is a container whose "types" children form one group. Example: a flat file
        // with types A and B gives two groups, [A] and [B].
        for (Element child : children(root, "types")) {
            List<Type> group = new ArrayList<Type>();
            if (isTypeElement(child)) {
                group.add(app.readType(child, pendingAttributes));
            } else {
                for (Element typeElement : children(child, "types")) {
                    group.add(app.readType(typeElement, pendingAttributes));
                }
            }
            app._typeGroups.add(group);
        }
        List<Element[]> pendingColumns = new ArrayList<Element[]>();
        for (Element child : children(root, "tables")) {
            List<TableDefinition> group = new ArrayList<TableDefinition>();
            // A child with a name is a table; one without is a container of tables.
            if (attr(child, "name") != null) {
                group.add(readTable(child));
            } else {
                for (Element tableElement : children(child, "tables")) {
                    group.add(readTable(tableElement));
                }
            }
            app._tableGroups.add(group);
        }

        // second pass: attributes and columns, resolving their references
        for (Element[] pending : pendingAttributes) {
            // pending[0] is the type element; its business object is found again by position
            BusinessObjectDefinition bod = app.findBusinessObject(pending[0]);
            // Runs only after every type exists, so an attribute's type path may point to a type
            // later in the file.
            for (Element attributeElement : children(pending[0], "attributes")) {
                bod.getAttributes().add(app.readAttribute(attributeElement, readBefore));
            }
        }
        // Column references are resolved only now, so a column may refer to a table declared after
        // its own.
        for (List<TableDefinition> group : app._tableGroups) {
            for (TableDefinition table : group) {
                for (ColumnDefinition column : table.getColumns()) {
                    String references = column.getReferencesText();
                    if (references != null) {
                        column.setReferences(app.resolveTable(references, readBefore));
                    }
                }
            }
        }
        return app;
    }

    /**
     * Keyed by DOM element identity. It lets the second pass find the exact object that the first
     * pass put in a type group.
     */
    private final java.util.IdentityHashMap<Element, BusinessObjectDefinition> _bodsByElement =
            new java.util.IdentityHashMap<Element, BusinessObjectDefinition>();

    private BusinessObjectDefinition findBusinessObject(Element element) {
        return _bodsByElement.get(element);
    }

    /**
     * A className marks a type element; a container has none.
     */
    private static boolean isTypeElement(Element e) {
        return attr(e, "className") != null;
    }

    private Type readType(Element e, List<Element[]> pendingAttributes) {
        String xsiType = attr(e, "xsi:type");
        // An element counts as a business object if any one of these signs is present. An element
        // with only a className becomes a plain Type with no table or attributes.
        boolean isBod = (xsiType != null && xsiType.endsWith("BusinessObjectDefinition"))
                || attr(e, "tableMapping") != null || !children(e, "attributes").isEmpty();
        if (!isBod) {
            Type type = new Type(attr(e, "className"));
            type.setName(attr(e, "name"));
            return type;
        }
        BusinessObjectDefinition bod = new BusinessObjectDefinition(attr(e, "className"));
        bod.setName(attr(e, "name"));
        bod.setExtends(attr(e, "extends"));
        bod.setTableMapping(attr(e, "tableMapping"));
        bod.setPlural(attr(e, "plural"));
        bod.setDescription(attr(e, "description"));
        bod.setIconName(attr(e, "iconName"));
        bod.setPhysicalDelete(bool(e, "physicalDelete", false));
        String generator = attr(e, "sequenceGeneratorType");
        if (generator != null) {
            // An unknown generator name stops the whole read.
            SequenceGeneratorType type = SequenceGeneratorType.get(generator);
            if (type == null) {
                throw new IllegalArgumentException("Unknown sequenceGeneratorType \"" + generator + "\" of " + bod.getClassName());
            }
            bod.setSequenceGeneratorType(type);
        }
        bod.setSequenceGeneratorValue(attr(e, "sequenceGeneratorValue"));
        bod.setCacheType(Enumerator.parse(attr(e, "cacheType")));
        bod.setSearchAttributes(attr(e, "searchAttributes"));
        bod.setSortByAttribute(attr(e, "sortByAttribute"));
        bod.setEagerAttributes(attr(e, "eagerAttributes"));
        bod.setUniqueColumns(attr(e, "uniqueColumns"));
        // Only business objects are recorded, so only they get attributes in the second pass.
        _bodsByElement.put(e, bod);
        pendingAttributes.add(new Element[] { e });
        return bod;
    }

    private AttributeDefinition readAttribute(Element e, Map<String, ApplicationDefinition> readBefore) {
        AttributeDefinition a = new AttributeDefinition();
        a.setName(attr(e, "name"));
        String typeRef = attr(e, "type");
        // An attribute must have a type; without one the read fails.
        if (typeRef == null) {
            throw new IllegalArgumentException("Attribute " + a.getName() + " of " + _fileName + " has no type");
        }
        a.setType(resolveType(typeRef, readBefore));
        a.setLabel(attr(e, "label"));
        a.setColumnLabel(attr(e, "columnLabel"));
        a.setDescription(attr(e, "description"));
        a.setMapping(attr(e, "mapping"));
        // -1 stands for a size, precision or key sequence the file doesn't give. A non-numeric
        // value throws NumberFormatException out of read.
        a.setSize(integer(e, "size", -1));
        a.setPrecision(integer(e, "precision", -1));
        a.setCollection(bool(e, "collection", false));
        a.setPartOfKey(bool(e, "partOfKey", false));
        a.setPartOfKeySequence(integer(e, "partOfKeySequence", -1));
        a.setRequired(bool(e, "required", false));
        // These defaults match the field defaults of AttributeDefinition, so a missing XML
        // attribute leaves the value it would have anyway.
        a.setEditable(bool(e, "editable", true));
        a.setExternallyUpdatable(bool(e, "externallyUpdatable", true));
        a.setSearchable(bool(e, "searchable", true));
        a.setSortable(bool(e, "sortable", true));
        a.setUnique(bool(e, "unique", false));
        a.setMultiCustomerEnabled(bool(e, "multiCustomerEnabled", false));
        a.setGenerateAccessors(bool(e, "generateAccessors", true));
        a.setGenerateMutators(bool(e, "generateMutators", true));
        a.setDefault(attr(e, "default"));
        a.setInverse(attr(e, "inverse"));
        a.setCurrencyAttribute(attr(e, "currencyAttribute"));
        a.setCurrencyDateAttribute(attr(e, "currencyDateAttribute"));
        a.setSearchByAttribute(attr(e, "searchByAttribute"));
        a.setSortByAttribute(attr(e, "sortByAttribute"));
        a.setValidationReferenceCategory(attr(e, "validationReferenceCategory"));
        a.setValidationSQL(attr(e, "validationSQL"));
        a.setValidationValues(attr(e, "validationValues"));
        a.setControlType(Enumerator.parse(attr(e, "controlType")));
        a.setFormatType(Enumerator.parse(attr(e, "formatType")));
        a.setFetchStrategy(Enumerator.parse(attr(e, "fetchStrategy")));
        a.setShowInEditAll(Enumerator.parse(attr(e, "showInEditAll")));
        Enumerator mappingType = Enumerator.parse(attr(e, "mappingType"));
        // Inference applies only when the file has no mappingType attribute at all. An explicit
        // value that parses to 0 is kept.
        if (mappingType.getValue() == 0 && attr(e, "mappingType") == null) {
            mappingType = inferMappingType(a);
        }
        a.setMappingType(mappingType);
        return a;
    }

    /**
     * The mapping type of an attribute whose file gives none: unmapped without a mapping; a
     * column of a plain type is direct; a reference is many-to-one, a collection one-to-many
     * ("CHILD.FK=PARENT.PK") or many-to-many (through a link table).
     */
    static Enumerator inferMappingType(AttributeDefinition a) {
        // Examples: mapping "NAME" on java.lang.String gives direct (1). A business object type,
        // not a collection, gives manyToOne (3). A collection with "ITEM.ORDER_ID=ORDER.ID" gives
        // oneToMany (2). A collection whose mapping has " AND ", a ";" or no "=" gives manyToMany
        // (5). A blank mapping gives unmapped (0).
        String mapping = a.getMapping();
        if (mapping == null || mapping.trim().length() == 0) {
            return new Enumerator(0, "unmapped");
        }
        String className = a.getType() == null ? null : a.getType().getClassName();
        // A type outside "java." whose mapping holds "=" counts as a reference even if it is not a
        // business object.
        boolean reference = a.getType() instanceof BusinessObjectDefinition
                || (className != null && !className.startsWith("java.") && mapping.indexOf('=') != -1);
        if (!a.isCollection() && !reference) {
            return new Enumerator(1, "direct");
        }
        if (a.isCollection()) {
            return mapping.indexOf('=') != -1 && mapping.toUpperCase().indexOf(" AND ") == -1
                    && mapping.indexOf(';') == -1 ? new Enumerator(2, "oneToMany") : new Enumerator(5, "manyToMany");
        }
        return new Enumerator(3, "manyToOne");
    }

    private static TableDefinition readTable(Element e) {
        TableDefinition table = new TableDefinition(attr(e, "name"));
        table.setIndexes(attr(e, "indexes"));
        table.setSequenceName(attr(e, "sequenceName"));
        // The increment defaults to 1 when the file gives none.
        table.setSequenceIncrementBy(integer(e, "sequenceIncrementBy", 1));
        for (Element c : children(e, "columns")) {
            ColumnDefinition column = new ColumnDefinition();
            column.setName(attr(c, "name"));
            String type = attr(c, "type");
            ColumnType columnType = ColumnType.get(type);
            // An unrecognised column type stops the whole read.
            if (columnType == null) {
                throw new IllegalArgumentException("Unknown column type \"" + type + "\" of " + table.getName() + "." + column.getName());
            }
            column.setType(columnType);
            column.setPartOfKey(bool(c, "partOfKey", false));
            column.setPartOfKeyIndex(integer(c, "partOfKeyIndex", -1));
            column.setSize(integer(c, "size", -1));
            column.setPrecision(integer(c, "precision", -1));
            column.setNullable(bool(c, "nullable", true));
            column.setDefault(attr(c, "default"));
            // Kept as raw text here. read resolves it to a table once every table of the file
            // exists.
            column.setReferencesText(attr(c, "references"));
            table.getColumns().add(column);
        }
        return table;
    }

    /**
     * A type by reference: a path in this file, a path in a file read before, or a class name.
     */
    private Type resolveType(String ref, Map<String, ApplicationDefinition> readBefore) {
        // Example: "Core.adf#//@types.0/@types.3" looks up "Core.adf" in readBefore and follows
        // "//@types.0/@types.3" through that file's groups.
        int hash = ref.indexOf("#//@");
        if (hash != -1) {
            ApplicationDefinition other = readBefore == null ? null : readBefore.get(ref.substring(0, hash));
            if (other == null) {
                throw new IllegalArgumentException("Type " + ref + " refers to a metadata file not read before " + _fileName);
            }
            return other.resolvePath(ref.substring(hash + 1), other._typeGroups, "types");
        }
        if (ref.startsWith("//@")) {
            return resolvePath(ref, _typeGroups, "types");
        }
        // A class name is matched against this file's types only. When nothing matches, a new Type
        // is returned that is not added to any group, so each such reference gets its own object.
        for (List<Type> group : _typeGroups) {
            for (Type type : group) {
                if (ref.equals(type.getClassName())) {
                    return type;
                }
            }
        }
        return new Type(ref);
    }

    private TableDefinition resolveTable(String ref, Map<String, ApplicationDefinition> readBefore) {
        int hash = ref.indexOf("#//@");
        if (hash != -1) {
            ApplicationDefinition other = readBefore == null ? null : readBefore.get(ref.substring(0, hash));
            if (other == null) {
                throw new IllegalArgumentException("Table " + ref + " refers to a metadata file not read before " + _fileName);
            }
            return other.resolvePath(ref.substring(hash + 1), other._tableGroups, "tables");
        }
        if (ref.startsWith("//@")) {
            return resolvePath(ref, _tableGroups, "tables");
        }
        // Names match ignoring case. This file is searched first, then the earlier files in the
        // map's iteration order. With no match, a new TableDefinition is returned that is not
        // added to any group.
        for (List<TableDefinition> group : _tableGroups) {
            for (TableDefinition table : group) {
                if (ref.equalsIgnoreCase(table.getName())) {
                    return table;
                }
            }
        }
        if (readBefore != null) {
            for (ApplicationDefinition other : readBefore.values()) {
                for (TableDefinition table : other.getTables()) {
                    if (ref.equalsIgnoreCase(table.getName())) {
                        return table;
                    }
                }
            }
        }
        return new TableDefinition(ref);
    }

    /**
     * Follows "//@types.G/@types.N" (or "//@types.N" in a flat list).
     */
    private <T> T resolvePath(String path, List<List<T>> groups, String feature) {
        // Example: "//@types.0/@types.3" becomes the steps "@types.0" and "@types.3". Cutting the
        // prefix "@types." from each leaves the group 0 and the item 3.
        String[] steps = path.substring(2).split("/");
        try {
            if (steps.length == 1) {
                // One step counts through all groups as a single flat sequence. An index past the
                // end drops out of the loops to the final throw.
                int index = Integer.parseInt(steps[0].substring(("@" + feature + ".").length()));
                int i = 0;
                for (List<T> group : groups) {
                    for (T item : group) {
                        if (i++ == index) {
                            return item;
                        }
                    }
                }
            } else if (steps.length == 2) {
                int g = Integer.parseInt(steps[0].substring(("@" + feature + ".").length()));
                int n = Integer.parseInt(steps[1].substring(("@" + feature + ".").length()));
                // A bad number or an index out of range raises a RuntimeException, which is
                // wrapped below with the path and the file name.
                return groups.get(g).get(n);
            }
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Invalid reference " + path + " in " + _fileName, e);
        }
        // Reached for three or more steps, or for a flat index past the end.
        throw new IllegalArgumentException("Invalid reference " + path + " in " + _fileName);
    }

    // -------------------------------------------------------------------------
    // DOM helpers

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Only direct element children whose name after any prefix matches, in document order.
            if (node instanceof Element && name.equals(localName(node.getNodeName()))) {
                list.add((Element) node);
            }
        }
        return list;
    }

    private static String localName(String name) {
        int colon = name.indexOf(':');
        return colon == -1 ? name : name.substring(colon + 1);
    }

    private static String attr(Element e, String name) {
        // hasAttribute separates an absent attribute from one that is present but empty.
        if (!e.hasAttribute(name)) {
            return null;
        }
        String value = e.getAttribute(name);
        // ObjectModelUtil writes a missing default as "null"
        return "null".equals(value) ? null : value;
    }

    private static boolean bool(Element e, String name, boolean defaultValue) {
        String value = attr(e, name);
        // Only "true", in any case, gives true. Any other present text, including empty, gives
        // false rather than the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    private static int integer(Element e, String name, int defaultValue) {
        String value = attr(e, name);
        // A blank value also gives the default. Any other non-numeric text throws
        // NumberFormatException.
        if (value == null || value.trim().length() == 0) {
            return defaultValue;
        }
        return Integer.parseInt(value.trim());
    }
}
