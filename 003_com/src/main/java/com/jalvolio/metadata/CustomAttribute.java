/*
 * Describes an attribute with no datastore mapping, implementing Attribute over settable
 * properties: label, type, alignment, validation sources, default, format, currency and sort
 * settings. Many query-building and mapping members throw UnsupportedOperationException. Of the
 * expression builders, only equality and the two IN forms build expressions. createControl picks a
 * form control from the requested control type and these properties. For select options it
 * consults the validation values, validation SQL, reference category or the attribute's type.
 * Numeric-ness and the currency attribute are computed on first read and cached in fields.
 */
package com.jalvolio.metadata;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.DateRangeRuntimeParameter;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.report.DateResolution;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.CurrencyControl;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import nextapp.echo2.app.Extent;

public class CustomAttribute implements Attribute, Serializable
{
  private static final long serialVersionUID = -2774626315133840674L;

  /**
   * Business object definition this attribute belongs to. It may be null, in which case the
   * constructor skips the type lookup. getCurrencyAttribute relies on it being non-null whenever a
   * currency attribute name is set.
   */
  private BusinessObjectDefinition<? extends Persistent> _declaredBy;
  private String _name;
  private Message _label;
  private Message _columnLabel;
  private Type _type;
  private BaseAlignment _preferredAlignment;
  private ArrayList<ValidationValue> _validationValues;
  private String _validationReferenceCategory;
  private String _validationSQL;
  private ControlType _defaultControlType;
  /**
   * Tri-state cache for isNumeric: null until it is computed from the type's class name or set
   * explicitly through setNumeric.
   */
  private Boolean _numeric = null;
  private boolean _currency = false;
  private Object _default;
  /**
   * Defaults to the attribute itself, so sorting uses this attribute unless setSortByAttribute
   * supplies another.
   */
  private Attribute _sortByAttribute = this;
  private boolean _sortable = true;
  private Format _format = Format.NONE;
  /**
   * Configured name of the currency attribute; getCurrencyAttribute parses it into the field below
   * on first use.
   */
  private String _currencyAttributeName;
  private Attribute _currencyAttribute;

  public CustomAttribute(BusinessObjectDefinition<? extends Persistent> declaredBy, String name)
  {
    _declaredBy = declaredBy;
    _name = name;
    // The label is derived from the name through StringUtil.createLabel and can later be replaced
    // with setFormLabel.
    _label = StringUtil.createLabel(new Message(_name));
    if (declaredBy != null)
    {
      // Any failure of the lookup, errors included, is swallowed so that an attribute the
      // definition does not know about can still be constructed.
      try
      {
        _type = declaredBy.getType(name);
      }
      catch(Throwable t) { }
    }
    // A null declaring definition, a failed lookup or a null result all fall back to the String
    // type registered with MetadataManager, so _type is not left null here.
    if (_type == null)
    {
      _type = MetadataManager.getInstance().getType(String.class.getName());
    }
    _preferredAlignment = BaseAlignment.WEST;
    _defaultControlType = ControlType.TEXT_FIELD;
  }

  public Format getFormat()
  {
    return _format;
  }

  public void setFormat(Format format)
  {
    _format = format;
  }

  public FormControl createDefaultControl()
  {
    // Always a 255-character text field of width 100, whatever the type, validation sources or
    // default control type. The required flag comes from isRequired, which returns false in this
    // class.
    TextFieldControl control = new TextFieldControl(getFormLabel(), isRequired(), 255);
    control.setWidth(new Extent(100));
    return control;
  }

  public FormControl createControl(ControlType controlType)
  {
    FormControl ctrl = null;
    // Within TEXT_FIELD, currency is checked before numeric, so a currency attribute of Integer
    // type gets a CurrencyControl rather than a NumberControl.
    if (controlType == ControlType.TEXT_FIELD)
    {
      TextFieldControl control = null;
      if (isCurrency())
      {
        control = new CurrencyControl(getFormLabel(), isRequired());
        // The currency button is disabled only when the resolved currency attribute is an
        // AttributePath. A null or any other attribute leaves the button at the CurrencyControl
        // default.
        if (getCurrencyAttribute() != null && getCurrencyAttribute() instanceof AttributePath)
          ((CurrencyControl) control).setCurrencyButtonEnabled(false);
      }
      else if (isNumeric())
        control = new NumberControl(getFormLabel(), isRequired(),getType(),getPrecision(),getFormat());
      else
        control = new TextFieldControl(getFormLabel(), isRequired(), getSize());
      // Width is 8 per unit of size, capped at 500. For example, size 40 gives 320, and size 100
      // gives 800, which is capped to 500. A size of 0 or less keeps the width at 100.
      int width = 100;
      if (getSize() > 0)
      {
        width = Math.min(500,8 * getSize());
      }
      control.setWidth(new Extent(width));
      ctrl = control;
    }
    else if (controlType == ControlType.TEXT_AREA)
    {
      ctrl = new TextAreaControl(getFormLabel(),isRequired(),getSize());
    }
    else if (controlType == ControlType.SELECT)
    {
      SelectControl select = new SelectControl(getFormLabel(), isRequired(), true, getType());
      // Option sources are tried in a fixed priority: explicit validation values, then validation
      // SQL, then reference category. SQL and category strings that are blank after trimming count
      // as absent. Only when none of the three is set does the attribute's type decide the
      // options.
      if (getValidationValues() != null && getValidationValues().size() > 0)
      {
        ArrayList validationValues = getValidationValues();
        int numValues = validationValues.size();
        for (int i = 0; i < numValues; i++)
        {
          ValidationValue vv = (ValidationValue) validationValues.get(i);
          select.addOption(vv.getValue(),vv.getDisplayValue());
        }
      }
      else if (getValidationSQL() != null && getValidationSQL().trim().length() > 0)
      {
        select.setQuery(getValidationSQL());
      }
      else if (getValidationReferenceCategory() != null && getValidationReferenceCategory().trim().length() > 0)
      {
        select.setReferenceCategory(getValidationReferenceCategory());
      }
      else
      {
        // Boolean types get exactly two options, TRUE then FALSE. Business-object types get a
        // query over that definition. Any other type lists the distinct values already stored for
        // this attribute.
        if (getType().getJavaClass() == Boolean.class)
        {
          select.addOption(Boolean.TRUE);
          select.addOption(Boolean.FALSE);
        }
        else if ( getType() instanceof BusinessObjectDefinition )
        {
          BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition) getType();
          ObjectQuery q = createSelectQuery( bod );
          select.setQuery( q );
        }
        else
        {
          addDistinctOptions(select);
        }
      }
      ctrl = select;
    }
    else if (controlType == ControlType.CHECKBOX)
    {
      ctrl = new CheckBoxControl(getFormLabel());
    }
    else if (controlType == ControlType.DATE_CHOOSER)
    {
      ctrl = new DateControl(getFormLabel(), isRequired());
    }
    else if (controlType == ControlType.RADIO_BUTTON)
    {
      throw new UnsupportedOperationException("Radio buttons are not supported at this time!");
    }
    else if ( controlType == ControlType.POPUP_LIST )
    {
      // Popup lists need a business-object type to list from. Any other type raises
      // UnsupportedOperationException, with the attribute's label and type in the message.
      if ( !(getType() instanceof BusinessObjectDefinition) )
        throw new UnsupportedOperationException("Popup list control selected for " + this + " but our type is not a Business Object: " + getType());
      ctrl = new PopupListControl(getFormLabel(), isRequired(), (BusinessObjectDefinition<? extends Persistent>) getType());
    }
    else
      throw new RMRuntimeException();

    if (!isEditable())
      ctrl.setEditable(false);

    return ctrl;
  }

  /**
   * Builds a query over all objects of bod. It is ordered by the first attribute, in getAttributes
   * order, whose name contains "name" in any case, such as "customerName" or "NAME". The break
   * keeps only that single ordering; if no name matches, the query stays unordered.
   */
  private <E extends Persistent> ObjectQuery<E> createSelectQuery(BusinessObjectDefinition<E> bod)
  {
    ObjectQuery<E> query = new ObjectQuery<>( bod );
    // order by the first attribute with name in it.
    for (Attribute attribute : bod.getAttributes())
    {
      if (attribute.getName().toLowerCase().indexOf( "name" ) != -1)
      {
        query = query.orderBy(attribute);
        break;
      }
    }

    return query;
  }

  /**
   * Add the distinct options to the select.
   *
   * @param select The select control to add options to.
   */
  private void addDistinctOptions(SelectControl select)
  {
    // Queries this attribute's values across its declaring definition, excluding nulls and ordered
    // by the attribute itself. Distinct is set so each stored value becomes exactly one option.
    AttributeQuery query = new AttributeQuery(getDeclaredBy(), this);
    query = query.where(isNotNull());
    query = query.orderBy(this);
    query.setDistinct(true);
    for (Object option : query.execute())
      select.addOption(option);
  }

  public BusinessObjectDefinition<? extends Persistent> getDeclaredBy()
  {
    return _declaredBy;
  }

  public ControlType getDefaultControlType()
  {
    return _defaultControlType;
  }

  public void setDefaultControlType(ControlType defaultControlType)
  {
    _defaultControlType = defaultControlType;
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public String getInverse()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * @return The default edit all setting.
   */
  public int getEditAllSetting()
  {
    // A fixed value that does not depend on any of this attribute's settings.
    return 2;
  }

  public Message getFormLabel()
  {
    return _label;
  }

  public void setFormLabel(Message label)
  {
    _label = label;
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public String getMapping()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public MappingType getMappingType()
  {
    throw new UnsupportedOperationException();
  }

  public String getName()
  {
    return _name;
  }

  public String getFullName()
  {
    // There is no path prefix, so the full name is the plain name; equals and hashCode compare and
    // hash by it.
    return getName();
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public int getPartOfKeySequence()
  {
    throw new UnsupportedOperationException();
  }

  public BaseAlignment getPreferredAlignment()
  {
    return _preferredAlignment;
  }

  public void setPreferredAlignment(BaseAlignment preferredAlignment)
  {
    _preferredAlignment = preferredAlignment;
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public int getSize()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public int getPrecision()
  {
    throw new UnsupportedOperationException();
  }

  public Type getType()
  {
    return _type;
  }

  public void setType(Type type)
  {
    _type = type;
  }

  public String getValidationReferenceCategory()
  {
    return _validationReferenceCategory;
  }

  public void setValidationReferenceCategory(String validationReferenceCategory)
  {
    _validationReferenceCategory = validationReferenceCategory;
  }

  public String getValidationSQL()
  {
    return _validationSQL;
  }

  public void setValidationSQL(String validationSQL)
  {
    _validationSQL = validationSQL;
  }

  public ArrayList<ValidationValue> getValidationValues()
  {
    return _validationValues;
  }

  public void setValidationValues(ArrayList<ValidationValue> validationValues)
  {
    _validationValues = validationValues;
  }

  public boolean isCollection()
  {
    return false;
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public Expression isBetween(DateRangeRuntimeParameter dateRange)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public Expression isBetween(Object left, Object right)
  {
    throw new UnsupportedOperationException();
  }

  public Expression isContainedIn(Collection list)
  {
    // The collection is passed to the expression as given. isContainedInIgnoreCase below differs
    // only in using the case-insensitive IN operator.
    return new Expression(this, Operator.IN, list);
  }

  public Expression isContainedInIgnoreCase(Collection<String> list)
  {
    return new Expression(this, Operator.IN_IGNORE_CASE, list);
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public Expression isContainedIn(Object o)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public Expression isNotContainedIn(Collection list)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public boolean isEditable()
  {
    throw new UnsupportedOperationException();
  }

  public Expression isEqualTo(Object value)
  {
    // One of the few comparison builders here that returns an expression rather than throwing.
    return new Expression(this, Operator.EQUAL_TO, value);
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public Expression isEqualToIgnoreCase(Object value)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public Expression isTrue()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public Expression isFalse()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public Expression isNotEqualTo(Object value)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public Expression isNotEqualToIgnoreCase(Object value)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public Expression isNull()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public Expression isNotNull()
  {
    throw new UnsupportedOperationException();
  }

  public boolean isPartOfKey()
  {
    return false;
  }

  public boolean isRequired()
  {
    return false;
  }

  public boolean isAllowed()
  {
    return true;
  }

  public boolean isViewable()
  {
    return true;
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public Expression startsWith(String category)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public Expression endsWith(String category)
  {
    throw new UnsupportedOperationException();
  }

  public Expression contains(String s)
  {
    throw new UnsupportedOperationException();
  }

  public Expression isNotContains(String s)
  {
    throw new UnsupportedOperationException();
  }

  public Expression containsIgnoreCase(String s)
  {
    throw new UnsupportedOperationException();
  }

  public void setNumeric(boolean numeric)
  {
    _numeric = numeric;
  }

  /**
   * Computed once and cached. The attribute is numeric only when the type's class name is exactly
   * one of the seven number classes listed. For example, java.lang.Integer gives true, while any
   * other name, such as java.lang.Byte, gives false. setNumeric overrides the cached value at any
   * time, but setType does not reset it.
   */
  public boolean isNumeric()
  {
    if (_numeric == null)
    {
      String typeName = getType().getClassName();
      if (typeName.equals(Integer.class.getName())
          || typeName.equals(Float.class.getName())
          || typeName.equals(Double.class.getName())
          || typeName.equals(Short.class.getName())
          || typeName.equals(Long.class.getName())
          || typeName.equals(BigInteger.class.getName())
          || typeName.equals(BigDecimal.class.getName()))
      {
        _numeric = Boolean.TRUE;
      }
      else
      {
        _numeric = Boolean.FALSE;
      }
    }
    return _numeric;
  }

  public boolean isBoolean()
  {
    // Only an exact class-name match counts, so a subclass of Boolean's name or any other class
    // gives false.
    return getType().getClassName().equals(Boolean.class.getName());
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public Expression isGreaterThan(Object o)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public Expression isGreaterThanOrEqualTo(Object o)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public Expression isLessThan(Object o)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public Expression isLessThanOrEqualTo(Object o)
  {
    throw new UnsupportedOperationException();
  }

  public Message getDisplayText()
  {
    return getFormLabel();
  }

  public Object getDefault()
  {
    return _default;
  }

  public void setDefault(Object defaultValue)
  {
    _default = defaultValue;
  }

  public boolean isCurrency()
  {
    return _currency;
  }

  public void setCurrency(boolean currency)
  {
    _currency = currency;
  }

  /**
   * Resolves the currency attribute from its name on first use.
   */
  public Attribute getCurrencyAttribute()
  {
    // The attribute is resolved through the declaring definition and cached. With no name set,
    // this returns whatever is cached, which stays null unless something was resolved earlier.
    // Once an attribute is resolved, a later setCurrencyAttributeName call does not replace it.
    if (_currencyAttributeName != null && _currencyAttribute == null)
    {
      _currencyAttribute = getDeclaredBy().parseAttribute(_currencyAttributeName);
    }
    return _currencyAttribute;
  }

  /**
   * @return Always returns null.
   */
  public Attribute getCurrencyDateAttribute()
  {
    return null;
  }

  public Attribute getSortByAttribute()
  {
    return _sortByAttribute;
  }

  public void setSortByAttribute(Attribute sortByAttribute)
  {
    _sortByAttribute = sortByAttribute;
  }

  public Message getColumnLabel()
  {
    // Falls back to the form label while no column label is set, so changing the form label also
    // changes the column label until one is set explicitly.
    if (_columnLabel == null)
      return getFormLabel();

    return _columnLabel;
  }

  public void setColumnLabel(Message columnLabel)
  {
    _columnLabel = columnLabel;
  }

  /**
   * @return Always 0.
   */
  public int getColumnWidth()
  {
    return 0;
  }

  public Attribute getSearchByAttribute()
  {
    return this;
  }

  public boolean isEager()
  {
    return false;
  }

  public boolean isDate()
  {
    // Only an exact match with java.util.Date counts, so a subclass such as java.sql.Timestamp is
    // not treated as a date.
    return getType().getClassName().equals(Date.class.getName());
  }

  public boolean isSortable()
  {
    return isSortable(null);
  }

  public boolean isSortable(AttributeDefinition attributeToIgnore)
  {
    // The argument is ignored; the result is the flag set through setSortable, which defaults to
    // true.
    return _sortable;
  }

  public boolean isSearchable()
  {
    return false;
  }

  public String toXML()
  {
    return getName();
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public Expression replace(String replace, String with)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Always throws an {@link UnsupportedOperationException}
   */
  public void setSearchable(boolean searchable)
  {
    throw new UnsupportedOperationException("Not yet implemented");
  }

  public boolean isCustom()
  {
    return true;
  }

  public void setSortable(boolean sortable)
  {
    _sortable = sortable;
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public Attribute count()
  {
    throw new UnsupportedOperationException();
  }

  public Message getDisplayValue(Object value)
  {
    // A null value maps to Message.NONE rather than an empty message.
    if (value == null)
      return Message.NONE;
    // The value is compared in its string form against each validation value, and the first match
    // wins. For example, Integer 3 matches a validation value whose value is "3" and returns that
    // entry's display value. With no list or no match, the string itself is returned wrapped in a
    // Message.
    Message stringValue = new Message(value.toString());
    ArrayList<ValidationValue> validationValues = getValidationValues();
    if (validationValues != null)
    {
      for (ValidationValue validationValue : validationValues)
      {
        if (validationValue.getValue().equals(stringValue.toString()))
        {
          return validationValue.getDisplayValue();
        }
      }
    }
    return stringValue;
  }

  public boolean isSettable()
  {
    return true;
  }

  public String toString()
  {
    return toString(true); // display labels by default
  }

  public String toString(boolean displayLabels)
  {
    // With labels, this returns the translated form label, which is what toString() and the
    // popup-list error message show; without labels, it returns the raw name.
    if (displayLabels)
      return getFormLabel().getTranslatedText();
    else
      return getName();
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public boolean isExternallyUpdatable()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * @return Always returns null.
   */
  public Message getDescription()
  {
    return null;
  }

  public ObjectQuery<? extends Persistent> getValidationQuery()
  {
    return null;
  }

  public Attribute getRootAttribute()
  {
    return this;
  }

  public boolean isMapped()
  {
    return false;
  }

  public boolean isDerived()
  {
    return false;
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public List<Attribute> getAttributesDerivedFrom()
  {
    throw new UnsupportedOperationException();
  }

  public DateResolution getDateResolution()
  {
    return null;
  }

  public boolean isCalculated()
  {
    return false;
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public Expression getCalculatedExpression(AttributePath left, Object value)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * @return Always throws an {@link UnsupportedOperationException}
   */
  public Object getCalculatedValue(AttributePath left, Persistent object)
  {
    throw new UnsupportedOperationException();
  }

  public String getCurrencyAttributeName()
  {
    return _currencyAttributeName;
  }

  public void setCurrencyAttributeName(String currencyAttributeName)
  {
    _currencyAttributeName = currencyAttributeName;
  }

  public boolean equals(Object that)
  {
    // Equal to any Attribute, not only a CustomAttribute, that has the same declaring definition
    // and the same full name. ObjectUtil.equals compares each part.
    if(that==null)
    {
      return false;
    }
    if(that instanceof Attribute)
    {
      Attribute thatAttr = (Attribute)that;
      return ObjectUtil.equals(this.getDeclaredBy(),thatAttr.getDeclaredBy()) && ObjectUtil.equals(this.getFullName(),thatAttr.getFullName());
    }
    else
    {
      return false;
    }
  }

  public int hashCode()
  {
    // Hashes the string "className.fullName". For example, a definition whose class name is Order
    // and an attribute named status hash "Order.status". Null parts are skipped, so an attribute
    // with no declaring definition hashes just its name.
    StringBuffer sb = new StringBuffer();
    if(this.getDeclaredBy()!=null)
    {
      sb.append(this.getDeclaredBy().getClassName()+ '.');
    }
    if(this.getFullName()!=null)
    {
      sb.append(this.getFullName());
    }
    return sb.toString().hashCode();
  }

  public BusinessObjectDefinition<? extends Persistent> getLastDeclaredBy()
  {
    return getDeclaredBy();
  }

  public boolean supportsDatabaseSort()
  {
    // True only when the mapping is not derived and no validation list, reference category or SQL
    // is set. Here an empty string counts as absent, but unlike createControl, a whitespace-only
    // string counts as set.
    if (getMappingType() != MappingType.DERIVED &&
        (getValidationValues() == null || getValidationValues().isEmpty()) &&
        (getValidationReferenceCategory() == null ||
            getValidationReferenceCategory().length() <= 0) &&
        (getValidationSQL() == null || getValidationSQL().length() <= 0))
    {
      return true;
    }

    return false;
  }

  /**
   * @return Always returns null
   */
  public Integer getMinLength() {
    return null;
  }

  /**
   * @return Always returns null
   */
  public Integer getRangeMax() {
    return null;
  }

  /**
   * @return Always returns null
   */
  public Integer getRangeMin() {
    return null;
  }

  /**
   * @return Always returns null
   */
  public com.jalvolio.or.expression.Expression getRowLevelSecurityQuery() {
    return null;
  }

  /**
   * @return Always returns false
   */
  public boolean isUpperCase() {
    return false;
  }

  public Attribute append(Attribute attribute)
  {
    throw new UnsupportedOperationException();
  }
}
