/*
 * Holds one attribute of a business object as the metadata reader fills it, through setters only.
 * Its defaults match the reader's, so a property the file omits keeps the same value either way.
 * The five coded settings are never null, because they start as UNSPECIFIED and every setter maps
 * null to UNSPECIFIED. Numeric settings use -1 for "not given". The mapping, type and collection
 * flag together decide the inferred mapping type when the file gives none.
 */
package com.jalvolio.adf;

import java.io.Serializable;

/**
 * An attribute of a business object as a metadata file declares it. The type is a class name, or
 * a reference to a type of the same file ("//@types.0/@types.3"). The coded settings (mapping
 * type, control type, format type, fetch strategy, show in edit all) are written as numbers, 0
 * leaving them unspecified; without a mapping type the mapping type follows from the mapping and
 * the type.
 */
public class AttributeDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _name;
    /**
     * Null until set. The reader always sets it, either to a type from a metadata file or to a new
     * Type made from a class name.
     */
    private Type _type;
    private String _label;
    private String _columnLabel;
    private String _description;
    /**
     * Raw mapping text. Whether it is blank, holds "=", " AND " or ";" decides the inferred
     * mapping type.
     */
    private String _mapping;
    /**
     * UNSPECIFIED rather than null, so callers can compare or read the value without a null check.
     */
    private Enumerator _mappingType = Enumerator.UNSPECIFIED;
    private Enumerator _controlType = Enumerator.UNSPECIFIED;
    private Enumerator _formatType = Enumerator.UNSPECIFIED;
    private Enumerator _fetchStrategy = Enumerator.UNSPECIFIED;
    private Enumerator _showInEditAll = Enumerator.UNSPECIFIED;
    /**
     * -1 means no size was given; the reader uses the same default.
     */
    private int _size = -1;
    private int _precision = -1;
    private boolean _collection = false;
    private boolean _partOfKey = false;
    /**
     * -1 means no key position was given, whether or not the attribute is part of the key.
     */
    private int _partOfKeySequence = -1;
    private boolean _required = false;
    /**
     * Editing, external update, search, sorting and generated accessors and mutators are on unless
     * the file turns them off.
     */
    private boolean _editable = true;
    private boolean _externallyUpdatable = true;
    private boolean _searchable = true;
    private boolean _sortable = true;
    private boolean _unique = false;
    private boolean _multiCustomerEnabled = false;
    private boolean _generateAccessors = true;
    private boolean _generateMutators = true;
    /**
     * Kept as text. Nothing here converts it to the attribute's type.
     */
    private String _default;
    private String _inverse;
    private String _currencyAttribute;
    private String _currencyDateAttribute;
    private String _searchByAttribute;
    private String _sortByAttribute;
    private String _validationReferenceCategory;
    private String _validationSQL;
    private String _validationValues;

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public Type getType() {
        return _type;
    }

    /**
     * Takes any Type, including a business object, which the mapping type inference treats as a
     * reference.
     */
    public void setType(Type type) {
        _type = type;
    }

    public String getLabel() {
        return _label;
    }

    public void setLabel(String label) {
        _label = label;
    }

    public String getColumnLabel() {
        return _columnLabel;
    }

    public void setColumnLabel(String columnLabel) {
        _columnLabel = columnLabel;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public String getMapping() {
        return _mapping;
    }

    public void setMapping(String mapping) {
        _mapping = mapping;
    }

    public Enumerator getMappingType() {
        return _mappingType;
    }

    public void setMappingType(Enumerator mappingType) {
        // Null becomes UNSPECIFIED, which keeps getMappingType from ever returning null. The same
        // holds for the four setters below.
        _mappingType = mappingType == null ? Enumerator.UNSPECIFIED : mappingType;
    }

    public Enumerator getControlType() {
        return _controlType;
    }

    public void setControlType(Enumerator controlType) {
        _controlType = controlType == null ? Enumerator.UNSPECIFIED : controlType;
    }

    public Enumerator getFormatType() {
        return _formatType;
    }

    public void setFormatType(Enumerator formatType) {
        _formatType = formatType == null ? Enumerator.UNSPECIFIED : formatType;
    }

    public Enumerator getFetchStrategy() {
        return _fetchStrategy;
    }

    public void setFetchStrategy(Enumerator fetchStrategy) {
        _fetchStrategy = fetchStrategy == null ? Enumerator.UNSPECIFIED : fetchStrategy;
    }

    public Enumerator getShowInEditAll() {
        return _showInEditAll;
    }

    public void setShowInEditAll(Enumerator showInEditAll) {
        _showInEditAll = showInEditAll == null ? Enumerator.UNSPECIFIED : showInEditAll;
    }

    public int getSize() {
        return _size;
    }

    public void setSize(int size) {
        _size = size;
    }

    public int getPrecision() {
        return _precision;
    }

    public void setPrecision(int precision) {
        _precision = precision;
    }

    public boolean isCollection() {
        return _collection;
    }

    public void setCollection(boolean collection) {
        // With a mapping, a collection is never inferred as direct or manyToOne; it becomes
        // oneToMany or manyToMany.
        _collection = collection;
    }

    public boolean isPartOfKey() {
        return _partOfKey;
    }

    public void setPartOfKey(boolean partOfKey) {
        _partOfKey = partOfKey;
    }

    public int getPartOfKeySequence() {
        return _partOfKeySequence;
    }

    public void setPartOfKeySequence(int partOfKeySequence) {
        _partOfKeySequence = partOfKeySequence;
    }

    public boolean isRequired() {
        return _required;
    }

    public void setRequired(boolean required) {
        _required = required;
    }

    public boolean isEditable() {
        return _editable;
    }

    public void setEditable(boolean editable) {
        _editable = editable;
    }

    public boolean isExternallyUpdatable() {
        return _externallyUpdatable;
    }

    public void setExternallyUpdatable(boolean externallyUpdatable) {
        _externallyUpdatable = externallyUpdatable;
    }

    public boolean isSearchable() {
        return _searchable;
    }

    public void setSearchable(boolean searchable) {
        _searchable = searchable;
    }

    public boolean isSortable() {
        return _sortable;
    }

    public void setSortable(boolean sortable) {
        _sortable = sortable;
    }

    public boolean isUnique() {
        return _unique;
    }

    public void setUnique(boolean unique) {
        _unique = unique;
    }

    public boolean isMultiCustomerEnabled() {
        return _multiCustomerEnabled;
    }

    public void setMultiCustomerEnabled(boolean multiCustomerEnabled) {
        _multiCustomerEnabled = multiCustomerEnabled;
    }

    public boolean isGenerateAccessors() {
        return _generateAccessors;
    }

    public void setGenerateAccessors(boolean generateAccessors) {
        _generateAccessors = generateAccessors;
    }

    public boolean isGenerateMutators() {
        return _generateMutators;
    }

    public void setGenerateMutators(boolean generateMutators) {
        _generateMutators = generateMutators;
    }

    /** The default value as text. */
    public String getDefault() {
        return _default;
    }

    public void setDefault(String defaultValue) {
        // Named defaultValue because default is a reserved word in Java.
        _default = defaultValue;
    }

    public String getInverse() {
        return _inverse;
    }

    public void setInverse(String inverse) {
        _inverse = inverse;
    }

    public String getCurrencyAttribute() {
        return _currencyAttribute;
    }

    public void setCurrencyAttribute(String currencyAttribute) {
        _currencyAttribute = currencyAttribute;
    }

    public String getCurrencyDateAttribute() {
        return _currencyDateAttribute;
    }

    public void setCurrencyDateAttribute(String currencyDateAttribute) {
        _currencyDateAttribute = currencyDateAttribute;
    }

    public String getSearchByAttribute() {
        return _searchByAttribute;
    }

    public void setSearchByAttribute(String searchByAttribute) {
        _searchByAttribute = searchByAttribute;
    }

    public String getSortByAttribute() {
        return _sortByAttribute;
    }

    public void setSortByAttribute(String sortByAttribute) {
        _sortByAttribute = sortByAttribute;
    }

    public String getValidationReferenceCategory() {
        return _validationReferenceCategory;
    }

    public void setValidationReferenceCategory(String validationReferenceCategory) {
        _validationReferenceCategory = validationReferenceCategory;
    }

    public String getValidationSQL() {
        return _validationSQL;
    }

    public void setValidationSQL(String validationSQL) {
        _validationSQL = validationSQL;
    }

    /** The allowed values, as the attribute definition decodes them. */
    public String getValidationValues() {
        return _validationValues;
    }

    public void setValidationValues(String validationValues) {
        _validationValues = validationValues;
    }

    @Override
    public String toString() {
        // Just the name, so it may be null before setName is called.
        return _name;
    }
}
