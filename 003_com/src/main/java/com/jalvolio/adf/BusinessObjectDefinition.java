/*
 * Holds one business object's metadata as a plain bean, filled by setters and read by getters. It
 * extends Type, so the class name and the derived simple name come from the base class. Plural and
 * icon name are not stored when unset; each call works them out again from getName, so a later
 * setName or setClassName changes them too. The attribute list is created once and handed out
 * live, so callers fill it in place, and getAttribute searches it by name.
 */
package com.jalvolio.adf;

import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A business object as a metadata file declares it: its class, the table it is stored in, how its
 * key is generated, and its attributes.
 * <pre>
 *   &lt;types xsi:type="com.jalvolio.adf:BusinessObjectDefinition" className="com.x.Order" tableMapping="ORDERS"
 *          plural="Orders" sequenceGeneratorType="sequence" sequenceGeneratorValue="ORDERS_SEQ"&gt;
 *     &lt;attributes name="id" type="java.lang.Integer" mapping="ID" mappingType="1" partOfKey="true" .../&gt;
 *   &lt;/types&gt;
 * </pre>
 */
public class BusinessObjectDefinition extends Type {

    private static final long serialVersionUID = 1L;

    private String _extends;
    private String _tableMapping;
    private String _plural;
    private String _description;
    private String _iconName;
    private boolean _physicalDelete = false;
    /**
     * Unless set, the key is treated as assigned by the code, not drawn from a sequence or from a
     * related object.
     */
    private SequenceGeneratorType _sequenceGeneratorType = SequenceGeneratorType.ASSIGNED_LITERAL;
    private String _sequenceGeneratorValue;
    /**
     * Never null: the setter turns null into UNSPECIFIED.
     */
    private Enumerator _cacheType = Enumerator.UNSPECIFIED;
    private String _searchAttributes;
    private String _sortByAttribute;
    private String _eagerAttributes;
    private String _uniqueColumns;
    /**
     * Final and never replaced, so getAttributes always returns this same list and callers add to
     * it directly.
     */
    private final List<AttributeDefinition> _attributes = new ArrayList<AttributeDefinition>();

    public BusinessObjectDefinition() {
    }

    public BusinessObjectDefinition(String className) {
        super(className);
    }

    /** The class this definition extends (its attributes are added to that class's), or null. */
    public String getExtends() {
        return _extends;
    }

    public void setExtends(String extendsClassName) {
        _extends = extendsClassName;
    }

    public String getTableMapping() {
        return _tableMapping;
    }

    public void setTableMapping(String tableMapping) {
        _tableMapping = tableMapping;
    }

    /** The plural display name; by default the plural of the name (StringUtil.getPlural). */
    public String getPlural() {
        // Worked out on every call while unset, so setPlural(null) brings the default back; with
        // no name at all the result is null.
        if (_plural == null && getName() != null) {
            return StringUtil.getPlural(getName());
        }
        return _plural;
    }

    public void setPlural(String plural) {
        _plural = plural;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    /** The icon name; by default the lower-case simple class name. */
    public String getIconName() {
        // With className "com.x.Order" and no explicit name, getName gives "Order" and this
        // returns "order".
        if (_iconName == null && getName() != null) {
            return getName().toLowerCase();
        }
        return _iconName;
    }

    public void setIconName(String iconName) {
        _iconName = iconName;
    }

    public boolean isPhysicalDelete() {
        return _physicalDelete;
    }

    public void setPhysicalDelete(boolean physicalDelete) {
        _physicalDelete = physicalDelete;
    }

    public SequenceGeneratorType getSequenceGeneratorType() {
        return _sequenceGeneratorType;
    }

    public void setSequenceGeneratorType(SequenceGeneratorType sequenceGeneratorType) {
        _sequenceGeneratorType = sequenceGeneratorType;
    }

    /** The sequence (or related attribute, for foreign keys) the key is taken from. */
    public String getSequenceGeneratorValue() {
        return _sequenceGeneratorValue;
    }

    public void setSequenceGeneratorValue(String sequenceGeneratorValue) {
        _sequenceGeneratorValue = sequenceGeneratorValue;
    }

    public Enumerator getCacheType() {
        return _cacheType;
    }

    public void setCacheType(Enumerator cacheType) {
        // Mapping null to UNSPECIFIED keeps getCacheType from ever returning null.
        _cacheType = cacheType == null ? Enumerator.UNSPECIFIED : cacheType;
    }

    /** The attributes searched by, comma separated. */
    public String getSearchAttributes() {
        return _searchAttributes;
    }

    public void setSearchAttributes(String searchAttributes) {
        _searchAttributes = searchAttributes;
    }

    public String getSortByAttribute() {
        return _sortByAttribute;
    }

    public void setSortByAttribute(String sortByAttribute) {
        _sortByAttribute = sortByAttribute;
    }

    /** The attributes fetched with the object, comma separated. */
    public String getEagerAttributes() {
        return _eagerAttributes;
    }

    public void setEagerAttributes(String eagerAttributes) {
        _eagerAttributes = eagerAttributes;
    }

    /** The attributes whose values together are unique, comma separated. */
    public String getUniqueColumns() {
        return _uniqueColumns;
    }

    public void setUniqueColumns(String uniqueColumns) {
        _uniqueColumns = uniqueColumns;
    }

    /**
     * The live list, in the order attributes were added; changes made through it are changes to
     * this definition.
     */
    public List<AttributeDefinition> getAttributes() {
        return _attributes;
    }

    public AttributeDefinition getAttribute(String name) {
        // The first match in list order wins, ignoring case, so "ID" finds an attribute named
        // "id"; a null name matches nothing and gives null. Every attribute in the list must have
        // a name, because getName() is dereferenced.
        for (AttributeDefinition attribute : _attributes) {
            if (attribute.getName().equalsIgnoreCase(name)) {
                return attribute;
            }
        }
        return null;
    }
}
