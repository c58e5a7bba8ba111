/*
 * Base of all report prompts. Its settings live as configurable properties of the filter
 * component, read and written through typed getters and setters that turn enums and operators into
 * strings and fall back to defaults when unset. A filter belongs to one report, fixed at
 * construction, and holds its business object apart, so FROM is stored only when it differs from
 * the report's. newInstance rebuilds a filter from stored values by choosing the subclass from the
 * type, and the copy constructor carries every set property over to another report.
 */
package com.jalvolio.report.filter;

import com.jalvolio.config.BooleanProperty;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.MessageProperty;
import com.jalvolio.config.StringProperty;
import com.jalvolio.config.component.AttributeProperty;
import com.jalvolio.config.component.ExpressionProperty;
import com.jalvolio.config.component.SQLProperty;
import com.jalvolio.config.component.ValidationValuesProperty;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ConfigurableObject;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.ValidationType;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.report.filtercontrol.ReportFilterControl;

import java.util.List;
import java.util.Map;

/**
 * A prompt of a report: the value the user gives for it narrows the report's results. Its
 * configuration is stored with the groups as a "filter" component below the report's ref.
 */
public abstract class ReportFilter extends ConfigurableObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Names the component type that all the properties below belong to; the copy constructor
     * iterates over the properties registered under it.
     */
    public static final String COMPONENT_TYPE = "filter";

    public static final ConfigurableProperty NAME = new MessageProperty(COMPONENT_TYPE, "name");
    public static final ConfigurableProperty DESCRIPTION = new MessageProperty(COMPONENT_TYPE, "description");
    /**
     * Holds a class name, set only when the filter's business object is not the report's (see
     * setFrom).
     */
    public static final ConfigurableProperty FROM = new StringProperty(COMPONENT_TYPE, "from");
    public static final ConfigurableProperty ATTRIBUTE = new AttributeProperty(COMPONENT_TYPE, "attribute", AttributeSelectionMode.DEFAULT);
    /**
     * Holds the name of a ReportFilterType; unset means SINGLE_VALUE.
     */
    public static final ConfigurableProperty TYPE = new StringProperty(COMPONENT_TYPE, "type");
    public static final ConfigurableProperty REQUIRED = new BooleanProperty(COMPONENT_TYPE, "required", false);
    public static final ConfigurableProperty DEFAULT = new ExpressionProperty(COMPONENT_TYPE, "default", AttributeSelectionMode.ADVANCED_SEARCH);
    /**
     * Holds an operator in its string form, which getOperator decodes.
     */
    public static final ConfigurableProperty OPERATOR = new StringProperty(COMPONENT_TYPE, "operator");
    public static final ConfigurableProperty VALIDATION_TYPE = new StringProperty(COMPONENT_TYPE, "validationType");
    public static final ConfigurableProperty VALIDATION_VALUES = new ValidationValuesProperty(COMPONENT_TYPE);
    public static final ConfigurableProperty VALIDATION_SQL = new SQLProperty(COMPONENT_TYPE, false);
    public static final ConfigurableProperty VALIDATION_REFERENCE_CATEGORY = new StringProperty(COMPONENT_TYPE, "validationReferenceCategory");
    public static final ConfigurableProperty VALIDATION_EXPRESSION = new ExpressionProperty(COMPONENT_TYPE, "validationExpression",
        AttributeSelectionMode.ADVANCED_SEARCH);

    private final ReportDefinition _report;
    /**
     * Not final: setFrom changes it, and the copy constructor takes it straight from the other
     * filter.
     */
    private BusinessObjectDefinition<? extends Persistent> _from;

    protected ReportFilter(ReportDefinition report, BusinessObjectDefinition<? extends Persistent> from, Attribute attribute,
                           ReportFilterType type, boolean required)
    {
        super(COMPONENT_TYPE);
        _report = report;
        // _report must be assigned before this call, because setFrom compares against the report's
        // business object.
        setFrom(from);
        setAttribute(attribute);
        setType(type);
        setRequired(required);
        // A filter without a report gets no ref here. With a report, the ref is the report's ref,
        // a dot and the next ref id; for example, if getNextRefId gives 3, a filter of report
        // Persistent.42 gets Persistent.42.3.
        if (report != null) {
            setRef(report.getRef() + "." + getNextRefId());
        }
    }

    /**
     * Copies the filter for another report.
     */
    protected ReportFilter(ReportDefinition report, ReportFilter filter)
    {
        super(COMPONENT_TYPE);
        _report = report;
        // Assigned directly rather than through setFrom, so the stored FROM value comes over
        // unchanged with the other properties even though the report differs.
        _from = filter._from;
        for (ConfigurableProperty property : ConfigurableProperty.getProperties(COMPONENT_TYPE)) {
            Object value = filter.getValue(property);
            // Only set values are copied; a property unset on the source stays unset on the copy.
            if (value != null) {
                setValue(property, value);
            }
        }
        // The copy keeps the source's ref and base flag, so it stands for the same configured
        // filter.
        setRef(filter.getRef());
        setBase(filter.isBase());
    }

    /**
     * Builds a filter of a report from its configured values; the type decides the kind.
     */
    public static ReportFilter newInstance(ReportDefinition report, String ref, Map<ConfigurableProperty, Object> values)
    {
        String typeName = (String) values.get(TYPE);
        // A missing type means SINGLE_VALUE; an unknown name makes valueOf throw
        // IllegalArgumentException.
        ReportFilterType type = typeName == null ? ReportFilterType.SINGLE_VALUE : ReportFilterType.valueOf(typeName);
        Attribute attribute = (Attribute) values.get(ATTRIBUTE);
        // Starts from the report's business object and switches to the stored class only if FROM
        // was saved; with no report and no FROM, the filter has no business object.
        BusinessObjectDefinition<? extends Persistent> from = report == null ? null : report.getFrom();
        String fromClass = (String) values.get(FROM);
        if (fromClass != null) {
            from = BusinessObjectDefinition.getInstance(fromClass);
        }
        // Boolean.TRUE.equals treats a missing or non-Boolean value as false.
        boolean required = Boolean.TRUE.equals(values.get(REQUIRED));
        ReportFilter filter;
        switch (type) {
            case TOP_RESULTS:
                filter = new TopResultsReportFilter(report, required);
                break;
            case EXPRESSION:
                filter = new ExpressionReportFilter(report, from, attribute, required);
                break;
            case DATE_RANGE:
                filter = new DateRangeReportFilter(report, from, attribute, required);
                break;
            // SINGLE_VALUE, MULTI_VALUE and ENTER_TEXT all become AttributeReportFilter. Its
            // constructor sets SINGLE_VALUE, so the real type is set again here.
            default:
                filter = new AttributeReportFilter(report, from, attribute, required);
                filter.setType(type);
        }
        // Every stored value is then applied over what the constructors set, including type and
        // FROM, so the stored values win.
        for (Map.Entry<ConfigurableProperty, Object> entry : values.entrySet()) {
            filter.setValue(entry.getKey(), entry.getValue());
        }
        // Set last, replacing any ref the constructor derived from the report.
        filter.setRef(ref);
        return filter;
    }

    /**
     * @return the control with which the user gives the value
     */
    public abstract ReportFilterControl createControl() throws ReportException;

    public ReportDefinition getReport()
    {
        return _report;
    }

    /**
     * @return the business object the filter applies to (that of the report unless set)
     */
    public BusinessObjectDefinition<? extends Persistent> getFrom()
    {
        return _from;
    }

    public void setFrom(BusinessObjectDefinition<? extends Persistent> from)
    {
        _from = from;
        // FROM is stored only for a business object other than the report's, compared by identity;
        // otherwise it is cleared. For example, a filter with no report always has FROM cleared.
        if (from != null && _report != null && from != _report.getFrom()) {
            setString(FROM, from.getClassName());
        } else {
            setString(FROM, null);
        }
    }

    public Attribute getAttribute()
    {
        return (Attribute) getValue(ATTRIBUTE);
    }

    public void setAttribute(Attribute attribute)
    {
        setValue(ATTRIBUTE, attribute);
    }

    public ReportFilterType getType()
    {
        String type = getString(TYPE);
        // Unset means SINGLE_VALUE, matching newInstance.
        return type == null ? ReportFilterType.SINGLE_VALUE : ReportFilterType.valueOf(type);
    }

    public void setType(ReportFilterType type)
    {
        // Null clears the stored type, which then reads back as SINGLE_VALUE.
        setString(TYPE, type == null ? null : type.name());
    }

    public boolean isRequired()
    {
        return getBoolean(REQUIRED);
    }

    public void setRequired(boolean required)
    {
        setBoolean(REQUIRED, required);
    }

    /**
     * @return the label set for the prompt, else the label of its attribute
     */
    public Message getLabel()
    {
        Message label = getMessage(NAME);
        // The label falls back in order: the set name, then the attribute's column label, then the
        // type name. For example, a TOP_RESULTS prompt with no name and no attribute is labelled
        // TOP_RESULTS.
        if (label == null && getAttribute() != null) {
            label = getAttribute().getColumnLabel();
        }
        return label == null ? new Message(getType().name()) : label;
    }

    public void setLabel(Message label)
    {
        setMessage(NAME, label);
    }

    /**
     * @return the label as shown (see getLabel)
     */
    public Message getResolvedLabel()
    {
        return getLabel();
    }

    /**
     * @return the untranslated label, by which prompts are told apart
     */
    public String getName()
    {
        return getLabel().getUnTranslatedText();
    }

    public Message getDescription()
    {
        return getMessage(DESCRIPTION);
    }

    public void setDescription(Message description)
    {
        setMessage(DESCRIPTION, description);
    }

    /**
     * @return the value the prompt starts with
     */
    public Expression getDefault()
    {
        return (Expression) getValue(DEFAULT);
    }

    public void setDefault(Expression defaultValue)
    {
        setValue(DEFAULT, defaultValue);
    }

    /**
     * @return the operator a value is compared with ("is equal to" unless set)
     */
    public Operator getOperator()
    {
        String operator = getString(OPERATOR);
        // Unset means EQUAL_TO; a stored value is decoded from the same text that setOperator
        // wrote with toString.
        return operator == null ? Operator.EQUAL_TO : Operator.decode(operator);
    }

    public void setOperator(Operator operator)
    {
        setString(OPERATOR, operator == null ? null : operator.toString());
    }

    public ValidationType getValidationType()
    {
        String type = getString(VALIDATION_TYPE);
        // Unset means DEFAULT, the attribute's own validation.
        return type == null ? ValidationType.DEFAULT : ValidationType.valueOf(type);
    }

    public void setValidationType(ValidationType validationType)
    {
        setString(VALIDATION_TYPE, validationType == null ? null : validationType.name());
    }

    /**
     * Unchecked cast: the stored value is taken to be the list that setValidationValues put there.
     */
    @SuppressWarnings("unchecked")
    public List<ValidationValue> getValidationValues()
    {
        return (List<ValidationValue>) getValue(VALIDATION_VALUES);
    }

    public void setValidationValues(List<ValidationValue> validationValues)
    {
        setValue(VALIDATION_VALUES, validationValues);
    }

    public String getValidationSQL()
    {
        return (String) getValue(VALIDATION_SQL);
    }

    public void setValidationSQL(String sql)
    {
        setValue(VALIDATION_SQL, sql);
    }

    public String getValidationReferenceCategory()
    {
        return getString(VALIDATION_REFERENCE_CATEGORY);
    }

    public void setValidationReferenceCategory(String referenceCategory)
    {
        setString(VALIDATION_REFERENCE_CATEGORY, referenceCategory);
    }

    public Expression getValidationExpression()
    {
        return (Expression) getValue(VALIDATION_EXPRESSION);
    }

    public void setValidationExpression(Expression expression)
    {
        setValue(VALIDATION_EXPRESSION, expression);
    }

    @Override
    public String toString()
    {
        return getLabel().getTranslatedText();
    }
}
