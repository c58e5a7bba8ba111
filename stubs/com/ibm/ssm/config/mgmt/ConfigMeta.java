/*
 * Stand-in for the configuration-management framework of the sourcing suite (an outside library no
 * registry serves), with which the suite applications share their settings.
 * The metadata of one setting: key, descriptions, data type, default (text, or bytes for BINARY),
 * whether it is shown, editable or retired, its scope and its group.
 */
package com.ibm.ssm.config.mgmt;

public class ConfigMeta {

    private String _key;
    private String _shortDescription;
    private String _description;
    private DataType _dataType;
    private String _defaultValue;
    private byte[] _defaultValueBlob;
    private boolean _visible;
    private boolean _editable;
    private boolean _retired;
    private ConfigScope _scope;
    private ConfigGroup _group;

    public String getKey() {
        return _key;
    }

    public void setKey(String key) {
        _key = key;
    }

    public String getShortDescription() {
        return _shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        _shortDescription = shortDescription;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public DataType getDataType() {
        return _dataType;
    }

    public void setDataType(DataType dataType) {
        _dataType = dataType;
    }

    public String getDefaultValue() {
        return _defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        _defaultValue = defaultValue;
    }

    public byte[] getDefaultValueBlob() {
        return _defaultValueBlob;
    }

    public void setDefaultValueBlob(byte[] defaultValueBlob) {
        _defaultValueBlob = defaultValueBlob;
    }

    public boolean isVisible() {
        return _visible;
    }

    public void setVisible(boolean visible) {
        _visible = visible;
    }

    public boolean isEditable() {
        return _editable;
    }

    public void setEditable(boolean editable) {
        _editable = editable;
    }

    public boolean isRetired() {
        return _retired;
    }

    public void setRetired(boolean retired) {
        _retired = retired;
    }

    public ConfigScope getScope() {
        return _scope;
    }

    public void setScope(ConfigScope scope) {
        _scope = scope;
    }

    public ConfigGroup getGroup() {
        return _group;
    }

    public void setGroup(ConfigGroup group) {
        _group = group;
    }
}
