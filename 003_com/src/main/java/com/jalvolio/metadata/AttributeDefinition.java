/*
 * Describes one business-object attribute as a set of configurable properties stored through the
 * ConfigurableObject superclass. The properties are filled either from deserialized metadata
 * through updateFrom, or from explicit arguments when a custom attribute is built. Getters turn
 * those properties into user-interface behavior: which form control to build and how to fill it,
 * labels, widths, alignment, formats, and the code-to-label maps for validated values. The class
 * also acts as a query operand, returning Expression objects that compare this attribute with
 * values. Validation values, the numeric flag and the attribute manager are all worked out lazily
 * on first use. On serialization an instance is replaced by a small proxy that looks the
 * definition up again by declaring class name and attribute name.
 */
package com.jalvolio.metadata;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.BooleanProperty;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.IntProperty;
import com.jalvolio.config.MessageProperty;
import com.jalvolio.config.RangeProperty;
import com.jalvolio.config.StringProperty;
import com.jalvolio.config.component.ControlTypeProperty;
import com.jalvolio.config.component.DefaultProperty;
import com.jalvolio.config.component.EditAllSettingProperty;
import com.jalvolio.config.component.FormatProperty;
import com.jalvolio.config.component.GetterImplementationValidator;
import com.jalvolio.config.component.ImplementationProperty;
import com.jalvolio.config.component.MappingProperty;
import com.jalvolio.config.component.MappingTypeProperty;
import com.jalvolio.config.component.SetterImplementationValidator;
import com.jalvolio.config.component.TypeProperty;
import com.jalvolio.config.component.ValidationExpressionProperty;
import com.jalvolio.config.component.ValidationQueryProperty;
import com.jalvolio.config.component.ValidationReferenceCategoryProperty;
import com.jalvolio.config.component.ValidationTypeProperty;
import com.jalvolio.config.component.ValidationValuesProperty;
import com.jalvolio.config.importexport.Exportable;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.format.DateFormat;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.metadata.format.NumberWithSeparatorFormat;
import com.jalvolio.model.Currency;
import com.jalvolio.model.Reference;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.DateRangeRuntimeParameter;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.ReplaceFunction;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.or.expression.SubstringFunction;
import com.jalvolio.report.DateResolution;
import com.jalvolio.ui.ComponentFactory;
import com.jalvolio.ui.app.AttributePropertyManager;
import com.jalvolio.ui.app.CustomAttributeDefinitionProperty;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.ControlFactory;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FileControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.LineControl;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.form.control.PasswordControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Extent;

/**
 * Each instance stores its settings as values of the property constants below, through the
 * superclass getters and setters. The few plain fields hold caches, hooks and data that are not
 * kept as properties.
 */
public class AttributeDefinition extends ConfigurableObject implements Attribute, Serializable, Exportable {
    private static final Logger s_log = Logger.getLogger(AttributeDefinition.class.getName());
    public static final String COMPONENT_TYPE = "attribute";

    /**
     * ALLOWED and the constants that follow are shared property descriptors, not values. Each
     * instance keeps its own value for each one through calls such as getBoolean, setString and
     * setValue.
     */
    public static final ConfigurableProperty ALLOWED = new BooleanProperty(COMPONENT_TYPE, "allowed", true, Message.VIEW);

    public static final ConfigurableProperty COLUMN_LABEL = new MessageProperty(COMPONENT_TYPE, "columnLabel");
    public static final ConfigurableProperty CONTROL_TYPE = new ControlTypeProperty(COMPONENT_TYPE);
    public static final ConfigurableProperty CURRENCY_ATTRIBUTE = new StringProperty(COMPONENT_TYPE, "currencyAttribute", MessageAdministration.CURRENCY_ATTRIBUTE);
    public static final ConfigurableProperty CURRENCY_DATE_ATTRIBUTE = new StringProperty(COMPONENT_TYPE, "currencyDateAttribute", MessageAdministration.CURRENCY_DATE_ATTRIBUTE);

    public static final ConfigurableProperty DEFAULT = new DefaultProperty(COMPONENT_TYPE);
    public static final ConfigurableProperty DESCRIPTION = new MessageProperty(COMPONENT_TYPE, "description",
                                                                               ControlType.TEXT_AREA);
    public static final ConfigurableProperty EAGER = new BooleanProperty(COMPONENT_TYPE, "eager", true);
    public static final ConfigurableProperty EDIT_ALL_SETTING = new IntProperty(COMPONENT_TYPE, "editAllSetting");

    public static final ConfigurableProperty EDITABLE = new BooleanProperty(COMPONENT_TYPE, "editable", true, Message.EDIT);
    public static final ConfigurableProperty EXTERNALLY_UPDATABLE = new BooleanProperty(COMPONENT_TYPE, "externallyUpdatable", true,
                                                                                        Message.EXTERNALLY_UPDATABLE);
    public static final ConfigurableProperty FORM_LABEL = new MessageProperty(COMPONENT_TYPE, "formLabel",
                                                                              MessageAdministration.FORM_LABEL);
    public static final ConfigurableProperty FORMAT = new FormatProperty();
    public static final ConfigurableProperty GETTER_IMPL = new ImplementationProperty(COMPONENT_TYPE, "getterImpl",
                                                                                      Message.PROVIDE_THE_JAVA_CODE_THAT_WILL_RETURN_THE_VALUE_OF_THIS_ATTRIBUTE,
                                                                                      new GetterImplementationValidator(),
                                                                                      Message.GETTER_IMPLEMENTATION);

    public static final ConfigurableProperty MAPPING_TYPE = new MappingTypeProperty();
    public static final ConfigurableProperty MAPPING = new MappingProperty();
    public static final ConfigurableProperty NAME = new StringProperty(COMPONENT_TYPE, "name");
    public static final ConfigurableProperty PART_OF_KEY = new BooleanProperty(COMPONENT_TYPE, "partOfKey", true);
    public static final ConfigurableProperty PART_OF_KEY_SEQUENCE = new IntProperty(COMPONENT_TYPE, "partOfKeySeq");
    public static final ConfigurableProperty PRECISION = new IntProperty(COMPONENT_TYPE, "precision");
    public static final ConfigurableProperty REQUIRED = new BooleanProperty(COMPONENT_TYPE, "required", false);
    public static final ConfigurableProperty SCRUBBING_ENABLED = new BooleanProperty(COMPONENT_TYPE, "scrubbingEnabled", false, MessageAdministration.SCRUBBING_ENABLED);

    public static final ConfigurableProperty SEARCHABLE = new BooleanProperty(COMPONENT_TYPE, "searchable", true, Message.SEARCH);
    public static final ConfigurableProperty SETTER_IMPL = new ImplementationProperty(COMPONENT_TYPE, "setterImpl",
                                                                                      Message.PROVIDE_THE_JAVA_CODE_THAT_WILL_BE_USED_WHEN_THE_VALUE_OF_THIS_ATTRIBUTE_IS_SET,
                                                                                      new SetterImplementationValidator(),
                                                                                      Message.SETTER_IMPLEMENTATION);

    public static final ConfigurableProperty SIZE = new IntProperty(COMPONENT_TYPE, "size");
    public static final ConfigurableProperty SORTABLE = new BooleanProperty(COMPONENT_TYPE, "sortable", true, Message.SORT);
    public static final ConfigurableProperty TOP_LEVEL = new BooleanProperty(COMPONENT_TYPE, "topLevel", true, Message.TOP_LEVEL);

    public static final ConfigurableProperty TYPE = new TypeProperty();
    public static final ConfigurableProperty UNIQUE = new BooleanProperty(COMPONENT_TYPE, "unique", true, MessageAdministration.UNIQUE);
    public static final ConfigurableProperty VALIDATION_QUERY = new ValidationQueryProperty(COMPONENT_TYPE);
    public static final ConfigurableProperty VALIDATION_REFERENCE_CATEGORY = new ValidationReferenceCategoryProperty(COMPONENT_TYPE);
    public static final ConfigurableProperty VALIDATION_SQL = new StringProperty(COMPONENT_TYPE, "validationSql", Message.SQL,
                                                                                 ControlType.TEXT_AREA,
                                                                                 Message.N_A);
    public static final ConfigurableProperty VALIDATION_TYPE = new ValidationTypeProperty(COMPONENT_TYPE);
    public static final ConfigurableProperty VALIDATION_VALUES = new ValidationValuesProperty(COMPONENT_TYPE);

    /**
     * Boolean counterpart of the integer EDIT_ALL_SETTING. updateFrom keeps the two in step.
     */
    public static final ConfigurableProperty EDIT_ALL_SETTING_PROPERTY = new EditAllSettingProperty(COMPONENT_TYPE, "editAll");

    public static final ConfigurableProperty MULTI_CUSTOMER_ENABLED = new BooleanProperty(COMPONENT_TYPE, "multiCustomerEnabled", false);

    public static final ConfigurableProperty MIN_LENGTH = new IntProperty(COMPONENT_TYPE, "minLength", MessageAdministration.MIN_LENGTH);

    public static final ConfigurableProperty RANGE_MIN = new RangeProperty(COMPONENT_TYPE, "minRange", MessageAdministration.MIN_RANGE);
    public static final ConfigurableProperty RANGE_MAX = new RangeProperty(COMPONENT_TYPE, "maxRange", MessageAdministration.MAX_RANGE);

    public static final ConfigurableProperty UPPER_CASE = new BooleanProperty(COMPONENT_TYPE, "upperCase", false, MessageAdministration.UPPER_CASE);

    /**
     * Holds an Expression edited in query mode. createControl hands it to popup list controls when
     * it is set.
     */
    public static final ConfigurableProperty ROW_LEVEL_SECURITY_QUERY = new ValidationExpressionProperty(COMPONENT_TYPE, "rowLevelSecurityQuery", AttributeSelectionMode.QUERY_MODE);

    /**
     * These strings are compared with getValidationType in createControl, getDefaultControlType
     * and getDisplayMap. A null validation type lets every kind of source be tried in a fixed
     * order.
     */
    public static final String VALIDATION_TYPE_QUERY = "validationQuery";
    public static final String VALIDATION_TYPE_REFERENCE_CATEGORY = "validationReferenceCategory";
    public static final String VALIDATION_TYPE_SQL = "validationSql";
    public static final String VALIDATION_TYPE_VALUES = "validationValues";

    static {
        // Static initializers run in textual order, so every property constant above already
        // exists when the attribute properties are registered here.
        ComponentFactory.getInstance().registerAttributeProperties();
    }

    /**
     * The declaring business object. It forms part of the configurable id and is compared by
     * reference in equals, so it is fixed at construction.
     */
    private final BusinessObjectDefinition<? extends Persistent> _declaredBy;
    /**
     * The metadata source last applied by updateFrom. It stays null for attributes built by the
     * argument constructors.
     */
    private com.jalvolio.adf.AttributeDefinition _attribute;
    /**
     * Inverse attribute name read from metadata. Only updateFrom sets it, so attributes built from
     * arguments return null from getInverse.
     */
    private String _inverse;

    /**
     * Cache for isNumeric, filled on the first call from the type's class name. setType does not
     * clear it; setNumeric replaces it.
     */
    private Boolean _numeric;
    private boolean _custom = false;
    /**
     * Selects the values. prefix in toString(false). It stays true unless setDynamicallyMapped
     * changes it.
     */
    private boolean _dynamicallyMapped = true;
    /**
     * Names of the search-by and sort-by attributes as read in updateFrom. They are
     * package-private, so classes in this package can read them; this class only writes them.
     */
    String _searchByAttributeName;
    String _sortByAttributeName;
    /**
     * Passed to the validation value decoder on the first getValidationValues call. Changing it
     * after that call has no effect, because decoding runs only once.
     */
    private boolean _sortValidationValues = true;
    /**
     * Set by updateFrom for collections that are unmapped or derived. This lets isCollection
     * return true even though their mapping type is not a collection type.
     */
    private boolean _unmappedCollection = false;
    /**
     * Mirror of the NAME property, kept by setName so that getName reads a field directly.
     */
    private String _name;
    /**
     * Optional hook that createControl consults before its built-in control logic.
     */
    private ControlFactory _controlFactory;
    /**
     * Created on first use by getManager. It supplies the search-by and sort-by attributes.
     */
    private AttributeManager _manager;

    /**
     * While false, _validationValues holds a trimmed raw string that getValidationValues must
     * still decode into the VALIDATION_VALUES property.
     */
    private boolean _validationValuesInitialized;
    private String _validationValues;

    /**
     * <p>
     * Creates a new Attribute from a definition deserialized from metadata.
     * </p>
     */
    public AttributeDefinition(BusinessObjectDefinition<? extends Persistent> declaredBy, com.jalvolio.adf.AttributeDefinition attribute) {
        // The configurable id joins the declaring object's ref and the attribute name with a dot:
        // for a ref R and the name amount it is R.amount.
        super(COMPONENT_TYPE, declaredBy.getRef() + "." + attribute.getName());
        _declaredBy = declaredBy;

        // Attributes built from metadata are marked as base. The argument constructors mark theirs
        // as not base.
        setBase(true);
        updateFrom(attribute);
    }

    /**
     * Copies every setting from a metadata definition into the properties, and the order matters.
     * The type must be set before the format defaults, because isNumeric and isDate read it.
     * Precision must be stored before the number formatter is chosen. The name is the fallback for
     * an empty form label, and the form label is in turn the fallback for an empty column label.
     */
    void updateFrom(com.jalvolio.adf.AttributeDefinition attribute) {
        _attribute = attribute;

        setCurrencyAttribute(attribute.getCurrencyAttribute());
        setCurrencyDateAttribute(attribute.getCurrencyDateAttribute());

        _inverse = attribute.getInverse();
        _searchByAttributeName = attribute.getSearchByAttribute();
        _sortByAttributeName = attribute.getSortByAttribute();

        setPartOfKey(attribute.isPartOfKey());
        setPartOfKeySequence(attribute.getPartOfKeySequence());
        // The mapping type must be stored before the collection check below and before the
        // edit-all default. Both read it back through getMappingType.
        setMappingType(MappingType.decode(attribute.getMappingType().getValue()));

        // Flag collections that are unmapped or derived
        MappingType mappingType = getMappingType();
        if (attribute.isCollection() && (mappingType == null || mappingType == MappingType.UNMAPPED ||
            mappingType == MappingType.DERIVED)) {

            _unmappedCollection = true;
        }

        String name = attribute.getName();
        setName(name);

        int precision = attribute.getPrecision();
        setPrecision(precision);

        setSize(attribute.getSize());

        com.jalvolio.adf.Type attributeType = attribute.getType();
        // A missing type is fatal because every type-based check in this class, such as isNumeric,
        // isDate and getDefaultControlType, calls a method on it.
        if (attributeType == null) {
            throw new RMRuntimeException("Attribute '" + attribute.getName() + "' (declared by " + _declaredBy.getName() + ") has a null type!");
        }
        // The type is looked up by class name in the metadata manager, so the stored Type is the
        // one registered there.
        setType(MetadataManager.getInstance().getType(attributeType.getClassName()));

        setControlType(ControlType.decode(_attribute.getControlType().getValue()));
        setDefault(_attribute.getDefault());

        Message msg = null;
        if (attribute.getDescription() != null) {
            msg = new Message(attribute.getDescription());
        }
        setDescription(msg);

        setEditable(_attribute.isEditable());
        setExternallyUpdatable(_attribute.isExternallyUpdatable());

        Message formLabel = null;
        if (_attribute.getLabel() != null) {
            formLabel = new Message(_attribute.getLabel());
        }
        // A label that is blank after trimming counts as missing. In that case a label is built
        // from the attribute name instead.
        if (formLabel == null || formLabel.trim().length() == 0) {
            formLabel = StringUtil.createLabel(new Message(attribute.getName()));
        }
        setFormLabel(formLabel);

        setMapping(_attribute.getMapping());
        setRequired(_attribute.isRequired());
        setSearchable(_attribute.isSearchable());
        setSortable(_attribute.isSortable());
        setUnique(_attribute.isUnique());
        setValidationReferenceCategory(_attribute.getValidationReferenceCategory());
        setValidationSQL(_attribute.getValidationSQL());
        setMultiCustomerEnabled(_attribute.isMultiCustomerEnabled());

        // Non-empty validation values are decoded lazily; empty ones need no decoding
        _validationValues = _attribute.getValidationValues();
        // Whitespace-only values are treated as no values. For them the initialized flag is set to
        // true, so getValidationValues skips decoding and simply finds no list.
        if (_validationValues != null && _validationValues.trim().length() > 0) {
            _validationValues = _validationValues.trim();
            _validationValuesInitialized = false;
        } else {
            _validationValues = null;
            _validationValuesInitialized = true;
        }

        Format format = null;
        // A format type value of 0 is handled the same as no format type and falls through to the
        // defaults below.
        if (_attribute.getFormatType() != null && _attribute.getFormatType().getValue() != 0) {
            // The attribute's precision is passed to the decoder along with the format type value.
            format = Format.decode(_attribute.getFormatType().getValue(), precision);
        } else {
            // If not specified, default the format based on key membership and type.
            if (_attribute.isPartOfKey()) {
                // Numeric keys are shown as plain numbers
                if (isNumeric()) {
                    // A numeric key gets the plain NUMBER format rather than the precision-based
                    // formatter that non-key numbers receive below.
                    format = Format.NUMBER;
                } else {
                    format = Format.NONE;
                }
            } else if (isNumeric()) {
                // Non-key numbers get a formatter chosen by precision, so the precision set
                // earlier in this method must already be stored.
                format = Format.getNumberFormatter(getPrecision());
            } else if (isDate()) {
                format = Format.DATE;
            } else {
                format = Format.NONE;
            }
        }

        // Overwrite generic formatter for year, quarter, month attributes.
        if (_declaredBy.getClassName().equals("com.jalvolio.model.finance.Invoice")) {
            if (name.equals("year")) {
                format = Format.YEAR;
            } else if (name.equals("quarter")) {
                format = Format.QUARTER;
            } else if (name.equals("month")) {
                format = Format.MONTH;
            }
        } else if (_declaredBy.getClassName().equals("com.jalvolio.model.finance.BudgetItem")) {
            if (name.equals("year")) {
                format = Format.YEAR;
            } else if (name.equals("quarter")) {
                format = Format.QUARTER;
            } else if (name.equals("month")) {
                format = Format.MONTH;
            }
        }

        setFormat(format);

        // Attributes built from metadata always start allowed. updateFrom reads no permission from
        // the metadata.
        setAllowed(true);

        Message columnLabel = null;
        if (_attribute.getColumnLabel() != null) {
            columnLabel = new Message(_attribute.getColumnLabel());
        }
        if (columnLabel == null || columnLabel.trim().length() == 0) {
            // The column label falls back to the final form label, which may itself be the label
            // built from the name.
            columnLabel = formLabel;
        }

        setColumnLabel(columnLabel);
        // Only the EAGER fetch strategy sets the flag. Every other decoded strategy stores false.
        boolean eager = FetchStrategy.decode(_attribute.getFetchStrategy().getValue()) == FetchStrategy.EAGER;
        setEager(eager);

        int editAllSetting = _attribute.getShowInEditAll().getValue();
        // A stored value of 0 is replaced by a default taken from the mapping type. MANY_TO_ONE
        // and ONE_TO_MANY attributes get 2, and all others get 1.
        if (editAllSetting == 0) {
            if (getMappingType() == MappingType.MANY_TO_ONE || getMappingType() == MappingType.ONE_TO_MANY) {
                editAllSetting = 2;
            } else {
                editAllSetting = 1;
            }
        }
        setEditAllSetting(editAllSetting);
        // The boolean EDIT_ALL_SETTING_PROPERTY is true only when the final setting is 1, so it
        // stays in step with the integer EDIT_ALL_SETTING.
        if (editAllSetting == 1)
            setEditAllSettingProperty(true);
        else
            setEditAllSettingProperty(false);
    }

    /**
     * <p>
     * Constructor used when dynamically loading attributes.
     * </p><p>
     * Optional properties:
     * <ul>
     * <li>getter and setter impl (provided as Java code)</li>
     * <li>format</li>
     * </ul>
     * </p>
     */

    public AttributeDefinition(BusinessObjectDefinition<? extends Persistent> declaredBy, String name, Type type) {
        // Delegates with fixed defaults. Both labels are built from the name; the control type is
        // DEFAULT, the edit-all setting is 2 and the attribute is editable. The format is NONE,
        // the mapping type UNMAPPED, and size and precision are 0. The attribute is not required,
        // searchable, sortable or unique, and getter, setter, mapping and all validation sources
        // stay null.
        this(declaredBy,
             StringUtil.createLabel(new Message(name)),
             ControlType.DEFAULT,
             null,
             null,
             2,
             true,
             StringUtil.createLabel(new Message(name)),
             Format.NONE,
             null,
             MappingType.UNMAPPED,
             null,
             name,
             false,
             false,
             null,
             0,
             false,
             0,
             type,
             false,
             null,
             null,
             null);
    }

    /**
     * Extends the base custom-attribute constructor with the multi-customer flag and the names of
     * the currency and currency date attributes. These are applied after every base property has
     * been set.
     */
    public AttributeDefinition(BusinessObjectDefinition<? extends Persistent> declaredBy,
                               Message columnLabel,
                               ControlType controlType,
                               String defaultValue,
                               Message description,
                               int editAllSetting,
                               boolean editable,
                               Message formLabel,
                               Format format,
                               String getterImpl,
                               MappingType mappingType,
                               String mapping,
                               String name,
                               boolean required,
                               boolean searchable,
                               String setterImpl,
                               int size,
                               boolean sortable,
                               int precision,
                               Type type,
                               boolean unique,
                               String validationReferenceCategory,
                               String validationSQL,
                               List<ValidationValue> validationValues,
                               boolean multiCustomerEnabled,
                               String currencyAttribute,
                               String currencyDateAttribute) {
        this(declaredBy, columnLabel, controlType, defaultValue, description, editAllSetting, editable, formLabel, format, getterImpl, mappingType, mapping, name, required, searchable, setterImpl, size, sortable, precision, type, unique, validationReferenceCategory, validationSQL, validationValues);

        setMultiCustomerEnabled(multiCustomerEnabled);
        setCurrencyAttribute(currencyAttribute);
        setCurrencyDateAttribute(currencyDateAttribute);
    }

    /**
     * Base constructor for custom attributes. It marks the instance custom, dynamically mapped and
     * not base, not eager, not externally updatable, and never part of the key. Unlike updateFrom,
     * it stores the format exactly as given, without choosing a default by type.
     */
    public AttributeDefinition(BusinessObjectDefinition<? extends Persistent> declaredBy,
                               Message columnLabel,
                               ControlType controlType,
                               String defaultValue,
                               Message description,
                               int editAllSetting,
                               boolean editable,
                               Message formLabel,
                               Format format,
                               String getterImpl,
                               MappingType mappingType,
                               String mapping,
                               String name,
                               boolean required,
                               boolean searchable,
                               String setterImpl,
                               int size,
                               boolean sortable,
                               int precision,
                               Type type,
                               boolean unique,
                               String validationReferenceCategory,
                               String validationSQL,
                               List<ValidationValue> validationValues) {
        super(COMPONENT_TYPE, declaredBy.getRef() + "." + name);

        _declaredBy = declaredBy;

        _custom = true;
        _dynamicallyMapped = true;

        setBase(false);

        setAllowed(true);
        setColumnLabel(columnLabel);
        setControlType(controlType);
        setDefault(defaultValue);
        setDescription(description);
        setEager(false);
        setEditAllSetting(editAllSetting);
        setEditable(editable);
        setExternallyUpdatable(false);
        setFormat(format);
        setFormLabel(formLabel);
        setGetterImpl(getterImpl);
        setMappingType(mappingType);
        setMapping(mapping);
        setName(name);
        setPartOfKey(false);
        setPrecision(precision);
        setRequired(required);
        setSearchable(searchable);
        setSetterImpl(setterImpl);
        setSortable(sortable);
        setSize(size);
        setType(type);
        setUnique(unique);
        setValidationReferenceCategory(validationReferenceCategory);
        setValidationSQL(validationSQL);
        // The flag must be set before the list is stored. Otherwise the first getValidationValues
        // call would decode the null raw string and overwrite the list given here.
        _validationValuesInitialized = true;
        setValidationValues(validationValues); // Directly sets VALIDATION_VALUES value
    }

    /**
     * Adds a validation type and a validation query reference on top of the multi-customer
     * constructor. The validation type is stored whatever its value.
     */
    public AttributeDefinition(BusinessObjectDefinition<? extends Persistent> declaredBy,
                               Message columnLabel,
                               ControlType controlType,
                               String defaultValue,
                               Message description,
                               int editAllSetting,
                               boolean editable,
                               Message formLabel,
                               Format format,
                               String getterImpl,
                               MappingType mappingType,
                               String mapping,
                               String name,
                               boolean required,
                               boolean searchable,
                               String setterImpl,
                               int size,
                               boolean sortable,
                               int precision,
                               Type type,
                               boolean unique,
                               String validationReferenceCategory,
                               String validationSQL,
                               List<ValidationValue> validationValues,
                               boolean multiCustomerEnabled,
                               String currencyAttribute,
                               String currencyDateAttribute,
                               String validationType,
                               String validationQueryRef) {
        this(declaredBy, columnLabel, controlType, defaultValue, description, editAllSetting, editable, formLabel, format, getterImpl, mappingType, mapping, name, required, searchable, setterImpl, size, sortable, precision, type, unique, validationReferenceCategory, validationSQL, validationValues, multiCustomerEnabled, currencyAttribute, currencyDateAttribute);

        setValidationType(validationType);
        // The query reference is stored only for business-object types with the query validation
        // type and a non-null reference. getValidationQuery later resolves it against the type's
        // queries.
        if (getType() instanceof BusinessObjectDefinition && validationType != null && validationType.equals(VALIDATION_TYPE_QUERY)
            && validationQueryRef != null) {
            setString(VALIDATION_QUERY, validationQueryRef);
        }
    }

    public boolean isEager() {
        return getBoolean(EAGER);
    }

    private void setEager(boolean eager) {
        setBoolean(EAGER, eager);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#isAllowed()
      */
    public boolean isAllowed() {
        return getBoolean(ALLOWED);
    }

    private void setAllowed(boolean allowed) {
        setBoolean(ALLOWED, allowed);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#isSearchable()
      */
    public boolean isSearchable() {
        // A searchable attribute still reports false when it is segmented by customer, that is,
        // when multi-customer support is on both for the application and for this attribute.
        boolean isSearchable = getBoolean(SEARCHABLE);
        if (isSearchable && isMultiCustomerSegmentedAttribute()) {
            return false;
        }

        return isSearchable;
    }

    private boolean isMultiCustomerSegmentedAttribute() {
        // Both the application-wide flag and the per-attribute property must be true.
        if (ApplicationProperties.MULTI_CUSTOMER_ENABLED && isMultiCustomerEnabled()) {
            return true;
        }

        return false;
    }

    public boolean isMultiCustomerEnabled() {
        return getBoolean(MULTI_CUSTOMER_ENABLED);
    }

    public void setMultiCustomerEnabled(boolean multiCustomerEnabled) {
        setBoolean(MULTI_CUSTOMER_ENABLED, multiCustomerEnabled);
    }

    public Integer getMinLength() {
        // This check comes first so that an unset minimum is returned as null rather than as a
        // number from getInt. The range getters below follow the same rule.
        if (getValue(MIN_LENGTH) == null) {
            return null;
        }
        return getInt(MIN_LENGTH);
    }

    public void setMinLength(Integer minLength) {
        setValue(MIN_LENGTH, minLength);
    }

    public Integer getRangeMin() {
        if (getValue(RANGE_MIN) == null) {
            return null;
        }
        return getInt(RANGE_MIN);
    }

    public void setRangeMin(Integer minRange) {
        setValue(RANGE_MIN, minRange);
    }

    public Integer getRangeMax() {
        if (getValue(RANGE_MAX) == null) {
            return null;
        }
        return getInt(RANGE_MAX);
    }

    public void setRangeMax(Integer maxRange) {
        setValue(RANGE_MAX, maxRange);
    }

    public boolean isUpperCase() {
        return getBoolean(UPPER_CASE);
    }

    public void setUpperCase(boolean upperCase) {
        setBoolean(UPPER_CASE, upperCase);
    }

    /**
     * Returns the stored expression cast to Expression, or null when none is set.
     */
    public Expression getRowLevelSecurityQuery() {
        return (Expression) getValue(ROW_LEVEL_SECURITY_QUERY);
    }

    public void setRowLevelSecurityQuery(Expression expression) {
        setValue(ROW_LEVEL_SECURITY_QUERY, expression);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#isSortable()
      */
    public boolean isSortable() {
        // Starts from the mapping-based rule in isSortable(AttributeDefinition). A sortable result
        // can still be overruled by customer segmentation and then by the database check in
        // isSortableExt.
        boolean isSortable = isSortable(null);

        // Segmented attributes are not sortable when multi-customer is enabled
        if (isSortable) {
            if (isMultiCustomerSegmentedAttribute()) {
                return false;
            }

            isSortable = isSortableExt();
        }

        return isSortable;
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#isSortable(com.jalvolio.metadata.AttributeDefinition)
      */
    public boolean isSortable(AttributeDefinition attributeToIgnore) {
        // Mapped and derived attributes use the SORTABLE property directly. Any other attribute is
        // sortable only through a sort-by attribute that is itself mapped or derived and sortable,
        // and this instance is passed along when the check is handed on. With no sort-by
        // attribute, or one that is this attribute, the result is false.
        if (!isMapped() && !isDerived()) {
            Attribute sortByAttribute = getSortByAttribute();
            if (sortByAttribute != null && !sortByAttribute.isMapped() && !sortByAttribute.isDerived()) {
                // The sort-by attribute must be mapped or derived
                return false;
            }

            if (sortByAttribute != null && sortByAttribute != this) {
                return sortByAttribute.isSortable(this);
            }

            return false;
        }

        return getBoolean(SORTABLE);
    }

    /**
     * <p>
     * Returns <code>false</code> for binary columns on DB2, which can't be sorted;
     * otherwise <code>true</code>.
     * </p>
     */
    private boolean isSortableExt() {
        // Only direct-mapped, non-boolean attributes on the DB2 dialect need the column lookup.
        // The table comes from the declaring object's table mapping, and the column from this
        // attribute's mapping string.
        if (!isBoolean() && getMappingType() == MappingType.DIRECT) {
            // Can't sort binary columns on DB2
            if (DatabaseDialect.getDialect() == DatabaseDialect.DB2) {
                TableDefinition tableDefn = MetadataManager.getInstance().getTable(getDeclaredBy().getTableMapping());

                if (tableDefn.getColumn(getMapping()).isBinary()) {
                    return false;
                }
            }
        }

        return true;
    }

    public void setSortable(boolean sortable) {
        setBoolean(SORTABLE, sortable);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getValidationValues()
      */
    public ArrayList<ValidationValue> getValidationValues() {
        // The first call decodes the raw string using the declared type and the sort flag, stores
        // the list in VALIDATION_VALUES and marks decoding done. Later calls reuse the stored
        // list.
        if (!_validationValuesInitialized) {
            boolean sort = shouldSortValidationValues();
            setValidationValues(SelectControl.decodeValidationValues(getType(), _validationValues, sort));
            _validationValuesInitialized = true;
        }

        Object value = getValue(VALIDATION_VALUES);

        // An empty list, and any stored value that is not an ArrayList, both come back as null, so
        // callers only need to test for null.
        if (value instanceof ArrayList) {
            ArrayList<ValidationValue> validationValues = (ArrayList<ValidationValue>) value;
            if (validationValues.size() == 0) {
                return null;
            }

            return validationValues;
        }

        return null;
    }

    /**
     * @param validationValues The validationValues to set.
     */
    private void setValidationValues(List<ValidationValue> validationValues) {
        setValue(VALIDATION_VALUES, validationValues);
    }

    /**
     * Returns null unless the type is a business object definition, a query ref is stored, and one
     * of that type's queries has a matching original ref. The first match wins.
     */
    public ObjectQuery<? extends Persistent> getValidationQuery() {
        ObjectQuery<? extends Persistent> query = null;
        if (getType() instanceof BusinessObjectDefinition) {
            String queryRef = getString(VALIDATION_QUERY);
            if (queryRef != null) {
                BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) getType();
                for (ObjectQuery<? extends Persistent> aQuery : bod.getQueries()) {
                    if (ObjectUtil.equals(aQuery.getOrigRef(), queryRef)) {
                        query = aQuery;
                        break;
                    }
                }
            }
        }

        return query;
    }

    public void setValidationQuery(ObjectQuery<? extends Persistent> query) {
        if (query == null) {
            setString(VALIDATION_QUERY, null);
        } else {
            // Stores the query's original ref (its own ref when it is not a copy), which
            // getValidationQuery matches on.
            setString(VALIDATION_QUERY, query.getOrigRef() != null ? query.getOrigRef() : query.getRef());
        }
    }

    /**
     * @return Returns the validationSQL.
     */

    public String getValidationSQL() {
        String validationSql = getString(VALIDATION_SQL);

        return validationSql;
    }

    /**
     * @param validationSQL The validationSQL to set.
     */
    private void setValidationSQL(String validationSQL) {
        setString(VALIDATION_SQL, validationSQL);
    }

    /**
     * @return Returns the validationReferenceCategory.
     */

    public String getValidationReferenceCategory() {
        String validationReferenceCategory = getString(VALIDATION_REFERENCE_CATEGORY);

        return validationReferenceCategory;
    }

    /**
     * @param validationReferenceCategory The validationReferenceCategory to set.
     */
    private void setValidationReferenceCategory(String validationReferenceCategory) {
        setString(VALIDATION_REFERENCE_CATEGORY, validationReferenceCategory);
    }

    public String getValidationType() {
        return getString(VALIDATION_TYPE);
    }

    public void setValidationType(String validationType) {
        setString(VALIDATION_TYPE, validationType);
    }

    public boolean isUnique() {
        return getBoolean(UNIQUE);
    }

    public void setUnique(boolean unique) {
        setBoolean(UNIQUE, unique);
    }

    /**
     * @return Returns the setterImpl.
     */
    public String getSetterImpl() {
        return getString(SETTER_IMPL);
    }

    /**
     * @param setterImpl The setterImpl to set.
     */
    private void setSetterImpl(String setterImpl) {
        setString(SETTER_IMPL, setterImpl);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#isRequired()
      */
    public boolean isRequired() {
        // Key attributes always report required, whatever the REQUIRED property holds.
        return isPartOfKey() || getBoolean(REQUIRED);
    }

    /**
     * @param required The required to set.
     */
    public void setRequired(boolean required) {
        setBoolean(REQUIRED, required);
    }

    public String getMapping() {
        return getString(MAPPING);
    }

    /**
     * Sets the mapping for an attribute. Depending on the mapping type, it might be a column
     * or a fully qualified column.
     */
    public void setMapping(String mapping) {
        setString(MAPPING, mapping);
    }

    /**
     * @return Returns the getterImpl.
     */
    public String getGetterImpl() {
        return getString(GETTER_IMPL);
    }

    /**
     * @param getterImpl The getterImpl to set.
     */
    private void setGetterImpl(String getterImpl) {
        setString(GETTER_IMPL, getterImpl);
    }

    public void setCurrencyAttribute(String currencyAttributeName) {
        setString(CURRENCY_ATTRIBUTE, currencyAttributeName);
    }

    public void setCurrencyDateAttribute(String currencyDateAttributeName) {
        setString(CURRENCY_DATE_ATTRIBUTE, currencyDateAttributeName);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getFormat()
      */
    public Format getFormat() {
        return (Format) getValue(FORMAT);
    }

    /**
     * @param format The format to set.
     */
    public void setFormat(Format format) {
        setValue(FORMAT, format);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#isEditable()
      */
    public boolean isEditable() {
        return getBoolean(EDITABLE);
    }

    /**
     * @param editable The editable to set.
     */
    public void setEditable(boolean editable) {
        setBoolean(EDITABLE, editable);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#isExternallyUpdatable()
      */
    public boolean isExternallyUpdatable() {
        return getBoolean(EXTERNALLY_UPDATABLE);
    }

    /**
     * @param externallyUpdatable The externallyUpdatable to set.
     */
    private void setExternallyUpdatable(boolean externallyUpdatable) {
        // Stored through setValue with an autoboxed Boolean, whereas the other flags use
        // setBoolean.
        setValue(EXTERNALLY_UPDATABLE, externallyUpdatable);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getDefault()
      */
    public Object getDefault() {
        // Converts the stored default text on every call, so a runtime-parameter default is
        // resolved again each time.
        return getDefault(getType(), getString(DEFAULT));
    }

    /**
     * Turns default text into a value of the given type. The text is trimmed first, and blank text
     * gives null. Text starting with @ is resolved as a runtime parameter, and other text goes
     * through the type's toValue. Any failure is logged and returns null, so this method does not
     * throw for a bad default. For example, " 42 " is trimmed to "42" before conversion.
     */
    public static Object getDefault(Type type, String stringValue) {
        if (stringValue != null) {
            stringValue = stringValue.trim();
        }
        if (stringValue == null || stringValue.length() == 0) {
            return null;
        }

        // Special case: Default value is runtime parameter to be resolved at runtime
        if (stringValue.startsWith("@")) {
            try {
                return RuntimeParameter.resolve(stringValue);
            } catch (RMException e) {
                s_log.error(e);
                return null;
            }
        } else {
            try {
                return type.toValue(stringValue);
            } catch (Throwable t) {
                s_log.error("Unable to convert \"" + stringValue + "\" into a " + type + ": " + t);
                return null;
            }
        }
    }

    private void setDefault(String defaultValue) {
        setValue(DEFAULT, defaultValue);
    }

    /**
     * @return Returns the controlType.
     */
    public ControlType getControlType() {
        return (ControlType) getValue(CONTROL_TYPE);
    }

    /**
     * @param controlType The controlType to set.
     */
    private void setControlType(ControlType controlType) {
        setValue(CONTROL_TYPE, controlType);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getColumnLabel()
      */
    public Message getColumnLabel() {
        return getMessage(COLUMN_LABEL);
    }

    /**
     * @param columnLabel The columnLabel to set.
     */
    private void setColumnLabel(Message columnLabel) {
        setMessage(COLUMN_LABEL, columnLabel);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getFormLabel()
      */
    public Message getFormLabel() {
        return getMessage(FORM_LABEL);
    }

    /**
     * @param formLabel The form label to set.
     */
    private void setFormLabel(Message formLabel) {
        setMessage(FORM_LABEL, formLabel);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getType()
      */
    public Type getType() {
        return (Type) getValue(TYPE);
    }

    /**
     * @param type The type to set.
     */
    protected void setType(Type type) {
        setValue(TYPE, type);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getSize()
      */
    public int getSize() {
        return getInt(SIZE);
    }

    /**
     * @param size The size to set.
     */
    public void setSize(int size) {
        setInt(SIZE, size);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getPrecision()
      */
    public int getPrecision() {
        return getInt(PRECISION);
    }

    /**
     * @param precision The precision to set.
     */
    public void setPrecision(int precision) {
        setInt(PRECISION, precision);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getName()
      */
    public String getName() {
        // Reads the mirror field, not the NAME property, so setName is the only setter that keeps
        // the two in step.
        return _name;
    }

    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        // The field is written before the property so that getName and NAME always hold the same
        // name after this call.
        _name = name;

        setString(NAME, name);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getMappingType()
      */
    public MappingType getMappingType() {
        return (MappingType) getValue(MAPPING_TYPE);
    }

    /**
     * @param mappingType The mappingType to set.
     */
    public void setMappingType(MappingType mappingType) {
        setValue(MAPPING_TYPE, mappingType);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getEditAllSetting()
      */
    public int getEditAllSetting() {
        return getInt(EDIT_ALL_SETTING);
    }

    private void setEditAllSetting(int editAllSetting) {
        setInt(EDIT_ALL_SETTING, editAllSetting);
    }

    /**
     * A null or empty name gives null. Otherwise the declaring object parses the name, which may
     * yield a path rather than a plain attribute; createControl checks for that case.
     */
    public Attribute getCurrencyAttribute() {
        String currencyAttributeName = getString(CURRENCY_ATTRIBUTE);
        if (!StringUtil.isEmptyString(currencyAttributeName)) {
            return getDeclaredBy().parseAttribute(currencyAttributeName);
        }
        return null;
    }

    public Attribute getCurrencyDateAttribute() {
        String currencyDateAttributeName = getString(CURRENCY_DATE_ATTRIBUTE);
        if (!StringUtil.isEmptyString(currencyDateAttributeName)) {
            return getDeclaredBy().parseAttribute(currencyDateAttributeName);
        }
        return null;
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#isMapped()
      */
    public boolean isMapped() {
        // Any mapping type other than UNMAPPED and DERIVED counts as mapped, including a null
        // mapping type.
        if (getMappingType() == MappingType.UNMAPPED || getMappingType() == MappingType.DERIVED) {
            return false;
        }

        return true;
    }

    public boolean isDerived() {
        return getMappingType() == MappingType.DERIVED;
    }

    /**
     * @return Returns the declaredBy.
     */
    public BusinessObjectDefinition<? extends Persistent> getDeclaredBy() {
        return _declaredBy;
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getFullName()
      */
    public String getFullName() {
        // A plain attribute has no path, so its full name is just its name. equals compares on
        // this value.
        return getName();
    }

    /**
     * Puts one message into both the form label and the column label.
     */
    protected void setLabel(Message label) {
        setMessage(FORM_LABEL, label);
        setMessage(COLUMN_LABEL, label);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#isPartOfKey()
      */
    public boolean isPartOfKey() {
        return getBoolean(PART_OF_KEY);
    }

    /**
     * @param partOfKey The partOfKey to set.
     */
    public void setPartOfKey(boolean partOfKey) {
        setBoolean(PART_OF_KEY, partOfKey);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getPartOfKeySequence()
      */
    public int getPartOfKeySequence() {
        return getInt(PART_OF_KEY_SEQUENCE);
    }

    /**
     * @param partOfKeySequence The sequence to set.
     */
    public void setPartOfKeySequence(int partOfKeySequence) {
        setInt(PART_OF_KEY_SEQUENCE, partOfKeySequence);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#isCollection()
      */
    public boolean isCollection() {
        // The flag set in updateFrom is checked first. Otherwise the attribute is a collection
        // when it has a ONE_TO_MANY or MANY_TO_MANY mapping or the LIST type.
        if (_unmappedCollection) {
            return true;
        }

        MappingType mappingType = getMappingType();

        if (mappingType == MappingType.ONE_TO_MANY || mappingType == MappingType.MANY_TO_MANY || getType() == SimpleType.LIST) {
            return true;
        }

        return false;
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getInverse()
      */
    public String getInverse() {
        return _inverse;
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#createDefaultControl()
      */
    public FormControl createDefaultControl() {
        return createDefaultControl(null);
    }

    public FormControl createDefaultControl(BaseForm form) {
        // The stored control type is used unless it is null or DEFAULT, in which case
        // getDefaultControlType picks one from the type and validation settings.
        return createControl(form, getDefaultControlType());
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#createControl(ControlType)
      */
    public FormControl createControl(ControlType controlType) {
        return createControl(null, controlType);
    }

    public void setControlFactory(ControlFactory controlFactory) {
        _controlFactory = controlFactory;
    }

    /**
     * Builds the form control for a control type. A null or DEFAULT type is first replaced by
     * getDefaultControlType. In a configuration-mode form, a select becomes a placeholder. Next
     * the optional control factory may supply the control. Otherwise exactly one branch per
     * control type builds it, and unsupported types throw.
     */
    private FormControl createControl(BaseForm form, ControlType controlType) {
        FormControl ctrl = null;

        if (controlType == null || controlType == ControlType.DEFAULT) {
            controlType = getDefaultControlType();
        }

        // In configuration mode the select gets one fixed option and no data source, so no
        // validation query or SQL is run.
        if (controlType == ControlType.SELECT && form != null && form.getMode() == FormMode.CONFIGURATION) {
            SelectControl select = new SelectControl(getFormLabel(), isRequired(), true, getType());
            select.addOption("Configuration Mode");

            // Force select, but in configuration mode
            return select;
        }

        // Give the ControlFactory a chance to create a control before falling back on normal factory logic.
        if (_controlFactory != null) {
            // A null result from the factory means it declines, and the built-in logic below runs
            // instead.
            ctrl = _controlFactory.createControl(this, controlType);
            if (ctrl != null) {
                return ctrl;
            }
        }

        if (controlType == ControlType.TEXT_FIELD) {
            TextFieldControl control = null;

            // Currency is decided by the format alone, and it is checked before the numeric
            // branch, so a numeric type with the CURRENCY format gets a currency control.
            if (isCurrency()) {
                control = new CurrencyControl(getFormLabel(), isRequired());
                ((CurrencyControl) control).setPrecision(getPrecision());
                control.setFormat(getFormat());
                // If we have a currency attribute defined and it is a path/parameter, disable the currency button in the edit control
                if (getCurrencyAttribute() != null && getCurrencyAttribute() instanceof AttributePath) {
                    ((CurrencyControl) control).setCurrencyButtonEnabled(false);
                }
            } else if (isNumeric()) {
                Format format = null;
                // Integer attributes always use the plain number format
                if (getType().getClassName().equals(Integer.class.getName())) {
                    format = Format.NUMBER;
                } else {
                    format = getFormat();
                }

                // Replace a separator format whose precision doesn't match the attribute's precision
                if (format != null && format instanceof NumberWithSeparatorFormat &&
                    ((NumberWithSeparatorFormat) format).getPrecision() != getPrecision()) {
                    format = Format.getNumberFormatter(getPrecision());
                    // The replacement is stored back with setFormat, so creating a control can
                    // change the attribute's format. For precision 2 and a separator format with a
                    // different precision, the format becomes the number formatter for 2.
                    setFormat(format);
                }
                control = new NumberControl(getFormLabel(), isRequired(), getType(), getPrecision(), format);
                // Range bounds are applied only when they are set, because getRangeMax and
                // getRangeMin return null otherwise.
                if (getRangeMax() != null) {
                    control.setRangeMax(getRangeMax());
                }
                if (getRangeMin() != null) {
                    control.setRangeMin(getRangeMin());
                }
            } else {
                // A plain text field is limited by the attribute size, forced to upper case when
                // that property is set, and given a minimum length only when one is stored.
                control = new TextFieldControl(getFormLabel(), isRequired(), getSize());
                control.setFormat(getFormat());
                control.setUpperCase(isUpperCase());
                if (getMinLength() != null) {
                    control.setMinLength(getMinLength());
                }
            }

            // The width is 8 pixels per character of size, capped at 500, or 100 when the size is
            // 0 or less. Size 40 gives 320; size 80 gives 640, which is capped to 500.
            int width = 100;
            if (getSize() > 0) {
                width = Math.min(500, 8 * getSize());
            }
            control.setWidth(new Extent(width));

            ctrl = control;
        } else if (controlType == ControlType.TEXT_AREA) {
            ctrl = new TextAreaControl(getFormLabel(), isRequired(), getSize());
            ctrl.setUpperCase(isUpperCase());
        } else if (controlType == ControlType.SELECT) {

            SelectControl select = new SelectControl(getFormLabel(), isRequired(), true, getType());

            // Options come from the first source that applies, in this order: static values,
            // validation query, reference category, SQL. A null validation type lets each source
            // be tried, while a set type limits the choice to its own source. When none applies,
            // booleans get true and false, and business objects get a query ordered by
            // createSelectQuery.
            String validationType = getValidationType();

            // An empty list fails this test, so the next source is tried instead.
            if ((validationType == null || ObjectUtil.equals(validationType, VALIDATION_TYPE_VALUES)) &&
                (getValidationValues() != null && getValidationValues().size() > 0)) {

                ArrayList<ValidationValue> validationValues = getValidationValues();
                int numValues = validationValues.size();
                for (int i = 0; i < numValues; i++) {
                    ValidationValue vv = validationValues.get(i);
                    // Each stored value string is converted to the attribute type, so the option
                    // value has the same type as the attribute's values.
                    select.addOption(getType().toValue(vv.getValue()), vv.getDisplayValue());
                }

            } else if ((validationType == null || ObjectUtil.equals(validationType, VALIDATION_TYPE_QUERY)) &&
                       (getValidationQuery() != null)) {

                //add select query
                select.setQuery(createQuery());
            } else if ((validationType == null || ObjectUtil.equals(validationType, VALIDATION_TYPE_REFERENCE_CATEGORY)) && (getValidationReferenceCategory() != null) &&
                       (getValidationReferenceCategory().trim().length() > 0)) {
                select.setReferenceCategory(getValidationReferenceCategory());
            } else if ((validationType == null || ObjectUtil.equals(validationType, VALIDATION_TYPE_SQL)) &&
                       (getValidationSQL() != null) && (getValidationSQL().trim().length() > 0)) {
                String queryString = getValidationSQL();
                select.setQuery(queryString);
            } else {
                // A Boolean attribute with no data source still gets exactly two options.
                if (getType().getJavaClass() == Boolean.class) {
                    select.addOption(Boolean.TRUE);
                    select.addOption(Boolean.FALSE);
                } else if (getType() instanceof BusinessObjectDefinition) {
                    BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) getType();
                    ObjectQuery q = createSelectQuery(bod);
                    select.setQuery(q);
                }
            }

            ctrl = select;
        } else if (controlType == ControlType.CHECKBOX) {
            ctrl = new CheckBoxControl(getFormLabel(), null, isRequired());
        } else if (controlType == ControlType.DATE_CHOOSER) {
            ctrl = new DateControl(getFormLabel(), isRequired());
            ctrl.setFormat(getFormat());
        } else if (controlType == ControlType.RADIO_BUTTON) {
            throw new UnsupportedOperationException("Radio buttons are not supported at this time!");
        } else if (controlType == ControlType.POPUP_LIST) {
            // A popup list needs a business object type, and any other type throws. The popup gets
            // the row-level security query combined with the validation query's condition, plus
            // the separate row-level security expression when one is set.
            if (getType() instanceof BusinessObjectDefinition) {
                BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) getType();
                PopupListControl popup = new PopupListControl(getFormLabel(), isRequired(), bod);
                popup.setRowLevelSecurity(createQuery());
                if (getRowLevelSecurityQuery() != null) {
                    popup.setRowLevelSecurityQuery(getRowLevelSecurityQuery());
                }
                ctrl = popup;
            } else {
                throw new UnsupportedOperationException("Popup list control selected for " + this + " but our type is not a Business Object: " + getType());
            }
        } else if (controlType == ControlType.FILE) {
            ctrl = new FileControl(getFormLabel(), isRequired());
        } else if (controlType == ControlType.LINE) {
            ctrl = new LineControl();
        } else if (controlType == ControlType.TEXT) {
            ctrl = new TextControl();
        } else if (controlType == ControlType.PASSWORD) {
            ctrl = new PasswordControl(getFormLabel(), isRequired(), getSize());
            ctrl.setFormat(getFormat());
        } else {
            throw new RMRuntimeException("Don't know how to create a control for " + this + " (" + controlType + ")");
        }

        // Editable state and help text are applied only to controls built by the branches above.
        // The configuration placeholder and factory-built controls return before this point.
        if (!isEditable()) {
            ctrl.setEditable(false);
        } else {
            ctrl.setEditable(true);
        }

        // A description equal to Message.BLANK counts as none, and no help text is set.
        if (getDescription() != null && !getDescription().equals(Message.BLANK)) {
            ctrl.setHelpText(getDescription());
        }

        return ctrl;
    }

    /**
     * Casts the type to a business object definition, so it must only be called for such types. It
     * returns the type's row-level security query, narrowed with AND by the validation query's
     * where condition when both exist.
     */
    private ObjectQuery<? extends Persistent> createQuery() {
        BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>) getType();
        ObjectQuery<? extends Persistent> query = bod.getRowLevelSecurity();
        ObjectQuery<? extends Persistent> validationQuery = getValidationQuery();
        if (validationQuery != null) {
            Expression validationExpr = validationQuery.getWhere();
            if (validationExpr != null) {
                query = query.and(validationExpr);
            }
        }

        return query;
    }

    private <E extends Persistent> ObjectQuery<E> createSelectQuery(BusinessObjectDefinition<E> bod) {
        // Starts from the type's row-level security query. Currency is always ordered by currency
        // code. Other types keep any existing order; failing that, they are ordered by the first
        // attribute whose lower-cased name contains "name", such as lastName. With no such
        // attribute the query stays unordered.
        ObjectQuery<E> query = bod.getRowLevelSecurity();

        // specifies the default order by for select drop down fields.
        if (bod == Currency.DEFINITION) {
            query = query.orderBy(Currency.CURRENCY_CODE);
        } else if (query.getOrderBy() == null) {
            for (Attribute attribute : bod.getAttributes()) {
                // Order by the first attribute whose name contains "name"
                if (attribute.getName().toLowerCase().indexOf("name") != -1) {
                    if (s_log.isDebugEnabled()) {
                        s_log.debug("Ordering select dropdown of " + bod.getName() + " by " + attribute.getName());
                    }

                    query = query.orderBy(attribute);
                    break;
                }
            }
        }
        return query;
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getDefaultControlType()
      */
    public ControlType getDefaultControlType() {
        // Resolves null or DEFAULT to a concrete control type. SELECT wins when the validation
        // type is not query and there are static values, or SQL or a reference category that is
        // neither blank nor None. It also wins for a Boolean that is not required. Otherwise
        // business objects get POPUP_LIST, dates DATE_CHOOSER, required booleans CHECKBOX, strings
        // over 100 characters TEXT_AREA and everything else TEXT_FIELD. So a String of size 255
        // gets TEXT_AREA and one of size 50 gets TEXT_FIELD.
        ControlType controlType = getControlType();
        if (controlType == null || controlType == ControlType.DEFAULT) {
            Class type = getType().getJavaClass();
            // This call may trigger the one-time decoding of the raw validation values.
            ArrayList<ValidationValue> validationValues = getValidationValues();
            String validationSQL = getValidationSQL();
            String validationReferenceCategory = getValidationReferenceCategory();
            String validationType = getValidationType();
            if (((!ObjectUtil.equals(validationType, VALIDATION_TYPE_QUERY)) && ((validationValues != null && validationValues.size() > 0)
                                                                                 || (validationSQL != null && validationSQL.trim().length() > 0
                                                                                     && !validationSQL.equalsIgnoreCase("None"))
                                                                                 || (validationReferenceCategory != null
                                                                                     && validationReferenceCategory.trim().length() > 0
                                                                                     && !validationReferenceCategory.equalsIgnoreCase("None"))))
                || ((type == Boolean.class) && !isRequired())) {
                controlType = ControlType.SELECT;
            } else if (getType() instanceof BusinessObjectDefinition) {
                controlType = ControlType.POPUP_LIST;
            } else if (type == Date.class) {
                controlType = ControlType.DATE_CHOOSER;
            } else if (type == Boolean.class) {
                controlType = ControlType.CHECKBOX;
            } else if (type == String.class) {
                if (getSize() > 100) {
                    controlType = ControlType.TEXT_AREA;
                } else {
                    controlType = ControlType.TEXT_FIELD;
                }
            } else {
                controlType = ControlType.TEXT_FIELD;
            }
        }
        return controlType;
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#isNumeric()
      */
    public boolean isNumeric() {
        // An attribute is numeric when its type's class name is one of the seven number class
        // names listed. The answer is cached in _numeric on the first call and reused afterwards.
        if (_numeric == null) {
            String typeName = getType().getClassName();
            if (typeName.equals(Integer.class.getName()) ||
                typeName.equals(Float.class.getName()) ||
                typeName.equals(Double.class.getName()) ||
                typeName.equals(Short.class.getName()) ||
                typeName.equals(Long.class.getName()) ||
                typeName.equals(BigInteger.class.getName()) ||
                typeName.equals(BigDecimal.class.getName())) {

                _numeric = Boolean.TRUE;
            } else {
                _numeric = Boolean.FALSE;
            }
        }

        return _numeric;
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#isDate()
      */
    public boolean isDate() {
        // Compares class names, so only a type whose class name is exactly java.util.Date counts
        // as a date.
        return getType().getClassName().equals(Date.class.getName());
    }

    /* (non-Javadoc)
      * @see com.jalvolio.or.expression.Expression#isEqualTo(java.lang.Object)
      */
    public Expression isEqualTo(Object value) {
        // A null value becomes an IS_NULL expression instead of an equality test.
        // isEqualToIgnoreCase below has no such null branch.
        if (value == null) {
            return isNull();
        }
        return new Expression(this, Operator.EQUAL_TO, value);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.or.expression.Expression#isEqualToIgnoreCase(java.lang.Object)
      */
    public Expression isEqualToIgnoreCase(Object value) {
        return new Expression(this, Operator.EQUAL_TO_IGNORE_CASE, value);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.or.expression.Expression#isTrue()
      */
    public Expression isTrue() {
        return isEqualTo(Boolean.TRUE);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.or.expression.Expression#isFalse()
      */
    public Expression isFalse() {
        return isEqualTo(Boolean.FALSE);
    }

    /* (non-Javadoc)
      *
      * @see com.jalvolio.or.expression.Expression#isBefore()
      */
    public Expression isBefore(Date date) {
        return new Expression(this, Operator.LESS_THAN, date);
    }

    /* (non-Javadoc)
      *
      * @see com.jalvolio.or.expression.Expression#isAfter()
      */
    public Expression isAfter(Date date) {
        return new Expression(this, Operator.GREATER_THAN, date);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.or.expression.Expression#isLessThan(java.lang.Object)
      */
    public Expression isLessThan(Object o) {
        return new Expression(this, Operator.LESS_THAN, o);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.or.expression.Expression#isLessThanOrEqualTo(java.lang.Object)
      */
    public Expression isLessThanOrEqualTo(Object o) {
        return new Expression(this, Operator.LESS_THAN_OR_EQUAL_TO, o);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.or.expression.Expression#isGreaterThan(java.lang.Object)
      */
    public Expression isGreaterThan(Object o) {
        return new Expression(this, Operator.GREATER_THAN, o);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.or.expression.Expression#isGreaterThanOrEqualTo(java.lang.Object)
      */
    public Expression isGreaterThanOrEqualTo(Object o) {
        return new Expression(this, Operator.GREATER_THAN_OR_EQUAL_TO, o);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.or.expression.Expression#isBetween(DateRangeRuntimeParameter)
      */
    public Expression isBetween(DateRangeRuntimeParameter dateRange) {
        return new Expression(this, Operator.BETWEEN, dateRange);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.or.expression.Expression#isBetween(java.lang.Object,java.lang.Object)
      */
    public Expression isBetween(Object left, Object right) {
        // Both bounds are inclusive: the result is attribute >= left AND attribute <= right, so
        // isBetween(1, 10) matches both 1 and 10.
        return isGreaterThanOrEqualTo(left).and(isLessThanOrEqualTo(right));
    }

    /* (non-Javadoc)
      * @see com.jalvolio.or.expression.Expression#isContainedIn(java.util.Collection)
      */
    public Expression isContainedIn(Collection list) {
        return new Expression(this, Operator.IN, list);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.or.expression.Expression#isContainedInIgnoreCase(java.util.Collection)
      */
    public Expression isContainedInIgnoreCase(Collection<String> list) {
        return new Expression(this, Operator.IN_IGNORE_CASE, list);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.or.expression.Expression#isContainedIn(java.lang.Object)
      */
    public Expression isContainedIn(Object o) {
        // Only a runtime parameter is accepted as a single IN operand. Any other object throws
        // IllegalArgumentException; collections use the overload above.
        if (o instanceof RuntimeParameter) {
            return new Expression(this, Operator.IN, o);
        }

        throw new IllegalArgumentException();
    }
    /* (non-Javadoc)
      * @see com.jalvolio.or.expression.Expression#isNotContainedIn(java.util.Collection)
      */
    public Expression isNotContainedIn(Collection list) {
        return new Expression(this, Operator.NOT_IN, list);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.or.expression.Expression#startsWith(java.lang.String)
      */
    public Expression startsWith(String s) {
        return new Expression(this, Operator.STARTS_WITH, s);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.or.expression.Expression#endsWith(java.lang.String)
      */
    public Expression endsWith(String s) {
        return new Expression(this, Operator.ENDS_WITH, s);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.or.expression.Expression#contains(java.lang.String)
      */
    public Expression contains(String s) {
        return new Expression(this, Operator.CONTAINS, s);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.or.expression.Expression#isNotContains(java.lang.String)
      */
    public Expression isNotContains(String s) {
        return new Expression(this, Operator.NOT_CONTAINS, s);
    }

    /**
     * @param s the pattern to look for.
     */
    public Expression containsIgnoreCase(String s) {
        return new Expression(this, Operator.CONTAINS_IGNORE_CASE, s);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#isNotEqualTo(java.lang.Object)
      */
    public Expression isNotEqualTo(Object value) {
        // A null value becomes IS_NOT_NULL, mirroring isEqualTo.
        if (value == null) {
            return isNotNull();
        }
        return new Expression(this, Operator.NOT_EQUAL_TO, value);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#isNotEqualToIgnoreCase(java.lang.Object)
      */
    public Expression isNotEqualToIgnoreCase(Object value) {
        return new Expression(this, Operator.NOT_EQUAL_TO_IGNORE_CASE, value);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.or.expression.Expression#isNull()
      */
    public Expression isNull() {
        return new Expression(this, Operator.IS_NULL, null);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.or.expression.Expression#isNotNull()
      */
    public Expression isNotNull() {
        return new Expression(this, Operator.IS_NOT_NULL, null);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#replace(java.lang.String,java.lang.String)
      */
    public Expression replace(String replace, String with) {
        // Returns a replace function that wraps this attribute, rather than a condition.
        return new ReplaceFunction(this, replace, with);
    }

    /**
     * Creates a substring expression for this attribute.
     *
     * @param start start index.
     * @param end   end index.
     * @return the expression
     */

    public Expression substring(int start, int end) {
        // Returns a substring function that wraps this attribute, passing start and end through
        // unchanged.
        return new SubstringFunction(this, start, end);
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#isBoolean()
      */
    public boolean isBoolean() {
        // Compares the type's Java class with Boolean.class by identity.
        return getType().getJavaClass() == Boolean.class;
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#isCustom()
      */
    public void setCustom(boolean custom) {
        _custom = custom;
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#isCustom()
      */
    public boolean isCustom() {
        return _custom;
    }

    /**
     * @param dynamicallyMapped true if we manage values dynamically
     */
    public void setDynamicallyMapped(boolean dynamicallyMapped) {
        _dynamicallyMapped = dynamicallyMapped;
    }

    /**
     * @return true if this attribute is dynamically managed by the configuration infrastructure.
     */
    public boolean isDynamicallyMapped() {
        return _dynamicallyMapped;
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getPreferredWidth()
      */
    public int getPreferredWidth() {
        // Dates and numbers get a fixed width of 110. Other attributes get 6 per character of
        // size, clamped to 40..400, or 200 when the size is 0 or less. Size 5 gives 30, raised to
        // 40; size 50 gives 300; size 100 gives 600, cut to 400.
        if (isDate()) {
            return 110;
        } else if (isNumeric()) {
            return 110;
        }

        int width = 200;
        if (getSize() > 0) {
            width = getSize() * 6;
        }

        if (width < 40) {
            width = 40;
        } else if (width > 400) {
            width = 400;
        }
        return width;
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getPreferredAlignment()
      */
    public BaseAlignment getPreferredAlignment() {
        // Coded values align west even for numeric types, because this check runs before the
        // numeric one. Other numbers align east.
        if ((getValidationValues() != null && !getValidationValues().isEmpty()) || getDefaultControlType() == ControlType.SELECT) {
            return BaseAlignment.WEST;
        }

        if (isNumeric()) {
            return BaseAlignment.EAST;
        }

        return BaseAlignment.WEST;
    }

    /**
     * The attribute is viewable when it is allowed.
     *
     * @return True when the attribute is viewable, else false.
     */

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#isViewable()
      */
    public boolean isViewable() {
        if (!isAllowed()) {
            return false;
        }

        return true;
    }

    /**
     * The last attribute in an attribute chain based on the last declared by.
     *
     * @return The last attribute based on the last declared by.
     */
    public AttributeDefinition getLastAttribute() {
        // A single attribute is the last element of its own chain, just as getRootAttribute below
        // returns it as its own root.
        return this;
    }

    /**
     * True when this is a currency attribute; otherwise false.
     *
     * @return True when this is a currency attribute; otherwise false.
     */

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#isCurrency()
      */
    public boolean isCurrency() {
        // Currency is decided by the format alone, not by the type.
        return getFormat() == Format.CURRENCY;
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getSearchByAttribute()
      */
    public Attribute getSearchByAttribute() {
        return getManager().getSearchByAttribute();
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getSortByAttribute()
      */
    public Attribute getSortByAttribute() {
        return getManager().getSortByAttribute();
    }

    /**
     * The manager is created once per instance through the component factory and reused
     * afterwards.
     */
    private AttributeManager getManager() {
        if (_manager == null) {
            _manager = ComponentFactory.getInstance().createAttributeManager(this);
        }

        return _manager;
    }

    /**
     * Used for serializable attribute definitions.
     *
     * @return The serializable proxy representation.
     * @throws java.io.ObjectStreamException If an error occurs.
     */
    protected Object writeReplace() throws ObjectStreamException {
        // On serialization the instance is written as just its declaring class name and attribute
        // name.
        return new AttributeDefinitionProxy(getDeclaredBy().getClassName(), getName());
    }

    /**
     * Used to deserialize an attribute definition.
     */
    protected static class AttributeDefinitionProxy implements Serializable {
        /**
         * The declaring business object class name.
         */
        private final String _declaredByClassName;

        /**
         * The attribute definition name.
         */
        private final String _name;

        /**
         * Constructor.
         *
         * @param declaredByClassName The declaring business object class name.
         * @param name                The attribute definition name.
         */
        private AttributeDefinitionProxy(String declaredByClassName, String name) {
            _declaredByClassName = declaredByClassName;
            _name = name;
        }

        /**
         * Resolves to the attribute definition.
         *
         * @return The attribute definition.
         * @throws java.io.ObjectStreamException If an error occurs.
         */
        protected Object readResolve() throws ObjectStreamException {
            // Looks up the declaring definition by class name in the metadata manager and returns
            // its attribute by name. Deserialization therefore yields the definition registered
            // there, which keeps reference comparisons such as the one in equals working.
            BusinessObjectDefinition bod = (BusinessObjectDefinition) MetadataManager.getInstance().getType(_declaredByClassName);

            return bod.getAttribute(_name);
        }
    }

    /**
     * return always true
     *
     * @return true
     */

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.ValueObject#isSettable()
      */
    public boolean isSettable() {
        return true;
    }

    public void setSearchable(boolean searchable) {
        setBoolean(SEARCHABLE, searchable);
    }

    /**
     * Returns an attribute that can be used in creating Having clauses for aggregate expressions.
     *
     * @return The having attribute.
     */

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#count()
      */
    public Attribute count() {
        // Wraps this attribute in a path built from an empty path, and lets that path build the
        // count.
        return new AttributePath(new AttributePath(), this).count();
    }

    /**
     * Returns a list of column names that appear in the mapping.
     *
     * @return The list of column names that appear in the mapping.
     */

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getMappedColumnNames()
      */
    public List<String> getMappedColumnNames() {
        // Splits the mapping on " AND " in any case and takes one lower-cased column name per
        // part. For a.t.col1 = x AND a.t.col2 = y, the parts are a.t.col1 = x and a.t.col2 = y,
        // giving col1 and col2. A null or empty mapping gives an empty list.
        List<String> mappedColumnNames = new ArrayList<>();

        String mapping = getMapping();
        if (mapping != null && mapping.length() > 0) {
            mapping = mapping.trim();
            int startAt = 0;
            int endAt = mapping.toUpperCase().indexOf(" AND ");
            while (endAt != -1) {
                String mappingSpec = mapping.substring(startAt, endAt).trim();
                mappedColumnNames.add(extractColumnName(mappingSpec).toLowerCase());
                // Skips the five characters of the separator to reach the start of the next part.
                startAt = endAt + 5;
                endAt = mapping.toUpperCase().indexOf(" AND ", startAt);
            }

            // The text after the last separator, or the whole mapping when there is none, forms
            // the final part.
            String mappingSpec = mapping.substring(startAt).trim();
            mappedColumnNames.add(extractColumnName(mappingSpec).toLowerCase());
        }

        return mappedColumnNames;
    }

    /**
     * Extracts the column name from the mapping specification.
     *
     * @param mappingSpec The mapping specification.
     */
    private String extractColumnName(String mappingSpec) {
        // For ONE_TO_MANY, the column is the text after the last dot on the right of the equals
        // sign. Without an equals sign the whole spec is used, and the right side is not trimmed.
        if (getMappingType() == MappingType.ONE_TO_MANY) {
            // The mapping looks like: ebazaar.producer.product_category_id = ebazaar.product.product_id
            int index = mappingSpec.indexOf("=");
            String rightSide = mappingSpec.substring(index + 1);

            String columnName = rightSide;
            index = rightSide.lastIndexOf(".");
            if (index != -1) {
                columnName = rightSide.substring(index + 1);
            }

            return columnName;
        }

        // For other mapping types, the text left of the equals sign is kept, then the part after
        // the last dot, then anything from a semicolon on is dropped: a.t.col1;x = y gives col1.
        // Without an equals sign the upper-cased spec is used, which the caller lower-cases
        // anyway.
        String leftSide = mappingSpec.toUpperCase();
        int index = leftSide.indexOf("=");
        if (index != -1) {
            leftSide = mappingSpec.substring(0, index).trim();
        }

        String columnName = leftSide;
        index = leftSide.lastIndexOf(".");
        if (index != -1) {
            columnName = leftSide.substring(index + 1);
        }
        index = columnName.indexOf(";");
        if (index != -1) {
            columnName = columnName.substring(0, index);
        }

        return columnName;
    }

    /**
     * Null gives Message.NONE. Otherwise the display map from getDisplayMap is tried first. A
     * value missing from the map falls through to the format, or to toString when there is no
     * format.
     */
    public Message getDisplayValue(Object value) {
        if (value == null) {
            return Message.NONE;
        }

        Message displayValue = null;

        Map<Object, Message> displayMap = getDisplayMap();
        if (displayMap != null) {
            displayValue = getDisplayMap().get(value);
        }

        if (displayValue == null) {
            Format format = getFormat();

            if (format != null) {
                displayValue = new Message(format.getFormattedValue(value));
            } else {
                displayValue = new Message(value.toString());
            }
        }

        return displayValue;
    }

    /**
     * @return description of this attribute for UI purposes.
     */

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getDescription()
      */
    public Message getDescription() {
        return getMessage(DESCRIPTION);
    }

    public void setDescription(Message description) {
        setMessage(DESCRIPTION, description);
    }

    public boolean isTopLevel() {
        return getBoolean(TOP_LEVEL);
    }

    public Attribute getRootAttribute() {
        return this;
    }

    public boolean equals(Object that) {
        if (that != null) {
            if (that instanceof Attribute) {
                // Two attributes are equal when their full names match and they share the same
                // declaring definition by reference.
                if (getFullName().equals(((Attribute) that).getFullName()) &&
                    getDeclaredBy() == ((Attribute) that).getDeclaredBy()) {

                    return true;
                }
            }
        }

        return false;
    }

    public String toString() {
        return toString(true);
    }

    /**
     * With labels on, the form label is printed. Without them, the name is printed, prefixed by
     * values. when dynamically mapped, so the name region gives values.region.
     */
    public String toString(boolean displayLabels) {
        StringBuffer sb = new StringBuffer();
        if (displayLabels) {
            sb.append(getFormLabel());
        } else {
            if (isDynamicallyMapped()) {
                sb.append("values.");
            }
            sb.append(getName());
        }

        return sb.toString();
    }

    public List<Attribute> getAttributesDerivedFrom() {
        throw new UnsupportedOperationException();
    }

    public DateResolution getDateResolution() {
        Format format = getFormat();
        // Only date formats carry a resolution. Any other format, or no format, gives null.
        if (format != null && format instanceof DateFormat) {
            return ((DateFormat) format).getDateResolution();
        }

        return null;
    }

    public boolean isCalculated() {
        // A plain attribute is never calculated, and the two calculated-value methods below throw.
        return false;
    }

    public Expression getCalculatedExpression(com.jalvolio.metadata.AttributePath attributePath, Object o) {
        throw new UnsupportedOperationException();
    }

    public Object getCalculatedValue(com.jalvolio.metadata.AttributePath attributePath, Persistent persistent) {
        throw new UnsupportedOperationException();
    }

    public void setNumeric(Boolean numeric) {
        _numeric = numeric;
    }

    /**
     * For attributes the declaredBy and lastDeclaredBy are the same.
     */
    public BusinessObjectDefinition<? extends Persistent> getLastDeclaredBy() {
        return getDeclaredBy();
    }

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#getDisplayMap()
      */
    public Map<Object, Message> getDisplayMap() {
        // Builds a code-to-label map from the first validation source that applies: static values,
        // then the reference category, then SQL. Each is tried only when the validation type is
        // null or names that source. Static values and reference categories need no database
        // query. An empty result gives null.
        Map<Object, Message> attributeCodeDisplayValueMap = null;

        String validationType = getValidationType();
        ArrayList<ValidationValue> validationValues = getValidationValues();
        if (validationType == null || ObjectUtil.equals(validationType, VALIDATION_TYPE_VALUES)) {
            // If it is a static list, don't need to execute an additional query
            if (validationValues != null && !validationValues.isEmpty()) {
                attributeCodeDisplayValueMap = new HashMap<>();
                for (ValidationValue validationValue : validationValues) {
                    // Keys are converted to the attribute type, so lookups in getDisplayValue
                    // match the typed values held by objects.
                    attributeCodeDisplayValueMap.put(getType().toValue(validationValue.getValue()), validationValue.getDisplayValue());
                }
                return attributeCodeDisplayValueMap;
            }
        }

        String validationReferenceCategory = getValidationReferenceCategory();
        if (validationType == null || ObjectUtil.equals(validationType, VALIDATION_TYPE_REFERENCE_CATEGORY)) {
            // If it is a reference category, don't need to execute an additional query
            if (validationReferenceCategory != null && validationReferenceCategory.length() > 0) {
                attributeCodeDisplayValueMap = new HashMap<>();
                Map<String, Reference> referenceMap = Reference.getReferenceMap(validationReferenceCategory);
                for (Map.Entry<String, Reference> entry : referenceMap.entrySet()) {
                    attributeCodeDisplayValueMap.put(entry.getKey(), new Message(entry.getValue().getText()));
                }
                return attributeCodeDisplayValueMap.isEmpty() ? null : attributeCodeDisplayValueMap;
            }
        }

        String validationSQL = getValidationSQL();
        if (validationType == null || ObjectUtil.equals(validationType, VALIDATION_TYPE_SQL)) {
            if (validationSQL != null && validationSQL.length() > 0) {

                // Delay initialization if the sql has parameters
                if (validationSQL.indexOf(" :") != -1) {
                    if (s_log.isDebugEnabled()) {
                        s_log.debug("Delaying map initialization due to parameterized SQL: " + validationSQL);
                    }
                } else {
                    attributeCodeDisplayValueMap = new HashMap<>();
                    ResultSet rs = JDBCUtil.executeQuery(validationSQL);
                    int numRows = rs.getRowCount();
                    int numColumns = rs.getColumnNames().size();

                    // For SQL select statements, the first column is the code and the last column is the label
                    int displayIndex = Math.max(0, numColumns - 1);
                    for (int i = 0; i < numRows; i++) {
                        Row row = rs.getRow(i);
                        Object code = row.getValue(0);
                        // Concatenation with an empty string turns a null label into the text null
                        // instead of throwing.
                        String display = "" + row.getValue(displayIndex);
                        attributeCodeDisplayValueMap.put(code, new Message(display));
                    }

                    return attributeCodeDisplayValueMap.isEmpty() ? null : attributeCodeDisplayValueMap;
                }
            }
        }

        // Reached when no source applied or when the SQL was delayed; the map is still null at
        // this point.
        if (attributeCodeDisplayValueMap != null && attributeCodeDisplayValueMap.isEmpty()) {
            attributeCodeDisplayValueMap = null;
        }
        return attributeCodeDisplayValueMap;
    }

    /**
     * @return indicates if the attribute supports it's sort to occur in the database (e.g., derived attributes, validate with code)
     */

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#supportsDatabaseSort()
      */
    public boolean supportsDatabaseSort() {
        // Database sorting is reported only for non-derived attributes with no static values, no
        // reference category and no validation SQL.
        if (getMappingType() != MappingType.DERIVED) {
            if ((getValidationValues() == null || getValidationValues().isEmpty())
                && (getValidationReferenceCategory() == null || getValidationReferenceCategory().length() <= 0)
                && (getValidationSQL() == null || getValidationSQL().length() <= 0)) {

                return true;
            }
        }

        return false;
    }

    private void setEditAllSettingProperty(boolean editAllSettingProperty) {
        setBoolean(EDIT_ALL_SETTING_PROPERTY, editAllSettingProperty);
    }

    public boolean getEditAllSettingProperty() {
        // Returns the boolean that updateFrom sets true only when the edit-all setting is 1.
        return getBoolean(EDIT_ALL_SETTING_PROPERTY);
    }

    /**
     * Indicates whether validation values will be sorted.
     *
     * @return <code>true</code> if validation values will be sorted; otherwise <code>false</code>
     */
    public boolean shouldSortValidationValues() {
        return _sortValidationValues;
    }

    /**
     * Sets whether validation values will be sorted.
     *
     * @param sortValidationValues <code>true</code> if validation values will be sorted; otherwise  <code>false</code>
     */
    public void setSortValidationValues(boolean sortValidationValues) {
        _sortValidationValues = sortValidationValues;
    }

    public boolean isScrubbingEnabled() {
        return getBoolean(SCRUBBING_ENABLED);
    }

    public void setScrubbingEnabled(boolean scrubbingEnabled) {
        setBoolean(SCRUBBING_ENABLED, scrubbingEnabled);
    }

    /**
     * @see com.jalvolio.metadata.Attribute#append
     */

    /* (non-Javadoc)
      * @see com.jalvolio.metadata.Attribute#append(com.jalvolio.metadata.Attribute)
      */
    public Attribute append(Attribute attribute) {
        // The returned path is built from an empty path and the argument; this attribute is not
        // part of it.
        return new AttributePath(new AttributePath(), attribute);
    }

    /* ***********************************************************
      * 	     Attribute validation helper methods.
      * Used when editing custom attributes in the Attribute editor
      * or when importing attributes from an xml file.
     * **********************************************************/

    /**
     * Checks that the name is not empty, contains only printable ASCII characters and forms a valid Java
     * identifier. Optionally verifies that there is no other attribute by this name (ignoring case).
     *
     * @param name                     the value to be tested.
     * @param nameLabel                The name label of the value to be tested.
     * @param checkForExistingAttribute If set to <code>true</code> then checking is done to see if an existing attribute already
     *                                  exists by this name.
     * @throws com.jalvolio.exception.ValidationException
     *          is thrown when any of the checks listed above fail.
     */

    public void validateAttributeName(String name, Message nameLabel,
                                      BusinessObjectDefinition<? extends Persistent> declaredBy,
                                      boolean checkForExistingAttribute)
        throws ValidationException {
        if (name == null || name.trim().length() == 0) {
            throw new ValidationException(MessageCommon.YOU_MUST_SPECIFY_A_VALUE_FOR_OBJECTS.args(nameLabel));
        }

        // Avoid strange and problematic unicode characters
        char[] nameArray = name.toCharArray();
        for (int i = 0; i < nameArray.length; i++) {
            char c = nameArray[i];
            if (c < ' ' || c > '\u007f') {
                throw new ValidationException(MessageAdministration.INVALID_CHARACTER_FOUND_IN_ATTRIBUTE_NAME.args(c));
            }

            if (c < ' ' || c > '\u007f') {
                throw new ValidationException(MessageAdministration.INVALID_CHARACTER_FOUND_IN_ATTRIBUTE_NAME.args(c));
            }

            if (i == 0) {
                if (!Character.isJavaIdentifierStart(c)) {
                    throw new ValidationException(MessageAdministration.INVALID_CHARACTER_FOUND_IN_ATTRIBUTE_NAME.args(c));
                }
            } else {
                if (!Character.isJavaIdentifierPart(c)) {
                    throw new ValidationException(MessageAdministration.INVALID_CHARACTER_FOUND_IN_ATTRIBUTE_NAME.args(c));
                }
            }
        }

        // The clash check ignores case, so Amount conflicts with an existing attribute named
        // amount.
        if (checkForExistingAttribute) {
            for (Attribute attr : declaredBy.getAttributes()) {
                if (attr.getName().equalsIgnoreCase(name)) {
                    throw new ValidationException(MessageAdministration.ANOTHER_ATTRIBUTE_ALREADY_EXISTS.args(name));
                }
            }
        }
    }

    /**
     * Validates the attribute name and formLabel lengths against the maximums of the declaring object.
     *
     * @throws com.jalvolio.exception.ValidationException
     *          If name or form label value is longer than their set maximums
     */

    public void validateNameLabelLength() throws ValidationException {
        // Limits come from the declaring definition. The form label is measured by its
        // untranslated text, and getFormLabel must not return null here.
        if (getName() != null && getName().length() > getDeclaredBy().getMaxAttributeNameLength()) {
            throw new ValidationException(MessageAdministration.VALUE_IS_TOO_LONG_FOR_ATTRIBUTE.args(NAME.getLabel(), getDeclaredBy().getMaxAttributeNameLength()));
        }

        String formLabel = getFormLabel().getUnTranslatedText();
        if (formLabel != null && formLabel.length() > getDeclaredBy().getMaxAttributeFormLabelLength()) {
            throw new ValidationException(MessageAdministration.VALUE_IS_TOO_LONG_FOR_ATTRIBUTE.args(FORM_LABEL.getLabel(), getDeclaredBy().getMaxAttributeFormLabelLength()));
        }
    }

    /**
     * Validates the attribute configuration
     *
     * @param attributeDefinition      declared attribute
     * @param valuesByProperty         map of values of the properties for this object
     * @param nameLabel                label of the attribute name
     * @param checkForExistingAttribute flag to check if exists another attribute w/ the same name
     * @throws com.jalvolio.exception.ValidationException
     */
    public void validateAttribute(AttributeDefinition attributeDefinition, Map<ConfigurableProperty, Object> valuesByProperty,
                                  Message nameLabel, boolean checkForExistingAttribute) throws ValidationException {
        // Name rules are checked on the passed definition's name, and length limits on this
        // instance's name and label. Then every registered attribute property that is a custom
        // attribute property validates the supplied values.
        validateAttributeName(attributeDefinition.getName(), nameLabel, _declaredBy, checkForExistingAttribute);
        validateNameLabelLength();

        for (ConfigurableProperty property : ConfigurableProperty.getProperties(COMPONENT_TYPE)) {
            if (property instanceof CustomAttributeDefinitionProperty) {
                ((CustomAttributeDefinitionProperty) property).validate(_declaredBy, attributeDefinition, valuesByProperty);
            }
        }
    }

    /**
     * Notify to the all properties that the attribute has been imported or saved.
     */
    public void notifyAttributeImported() {
        // Each custom property is told that the attribute was saved or imported, and receives its
        // own string form of this attribute's unconfigured value for that property. Nothing
        // happens when the declaring definition has no property manager.
        List<ConfigurableProperty> attributeProperties = getAttributePropertiesFromManager();
        if (attributeProperties != null) {
            for (ConfigurableProperty property : attributeProperties) {
                if (property instanceof CustomAttributeDefinitionProperty) {
                    Object currentValue = getUnconfiguredValue(property);
                    ((CustomAttributeDefinitionProperty) property).notifyAttributeSavedOrImported(property.toString(currentValue));
                }
            }
        }
    }

    /**
     * Get all properties from the Attribute property manager
     *
     * @return the attributes properties
     */
    public List<ConfigurableProperty> getAttributePropertiesFromManager() {

        // Returns null when the declaring definition has no attribute property manager, so callers
        // must check for null.
        AttributePropertyManager attrManager = AttributePropertyManager.getAttributePropertyManager(_declaredBy);
        if (attrManager != null) {
            return attrManager.getAttributeProperties();
        } else {
            return null;
        }
    }

}
