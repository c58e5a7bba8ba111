/*
 * Defines five shared aggregate-operator attributes: COUNT, SUM, AVG, MAX and MIN. Each one
 * differs only in the operator string it keeps. Every other Attribute answer is fixed: an Integer
 * type, number format, the COUNT message as label and name, no mapping and no validation. Only
 * isEqualTo and the four ordering comparisons build an Expression; most other query-building
 * operations throw UnsupportedOperationException. On Java serialization an instance is swapped for
 * a holder that carries only the operator string. On deserialization that string is mapped back to
 * the matching constant, so identity checks against the constants still hold.
 */
package com.jalvolio.or;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.ValidationValue;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.expression.DateRangeRuntimeParameter;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.report.DateResolution;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.NumberControl;
import com.jalvolio.ui.misc.BaseAlignment;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Implementation of Attribute which expresses a derived aggregate operator
 * instead of an attribute itself. The operators expressed are COUNT, SUM,
 * AVG, MAX and MIN.
 */
public class AttributeOperator implements Attribute, Serializable {

	/**
	 * COUNT reuses this message's untranslated text as its operator string. getName, getFullName
	 * and the form, column and default-control labels return it for every instance, not only for
	 * COUNT.
	 */
	public final static Message COUNT_BIG = new Message("COUNT");

	/** SQL Operator for getting a count */
	public final static AttributeOperator COUNT = new AttributeOperator(
			COUNT_BIG.getUnTranslatedText());
	/** SQL Operator for summing */
	public final static AttributeOperator SUM = new AttributeOperator("SUM");
	/** SQL Operator for getting the average */
	public final static AttributeOperator AVERAGE = new AttributeOperator("AVG");
	/** SQL Operator for getting the maximum */
	public final static AttributeOperator MAX = new AttributeOperator("MAX");
	/** SQL Operator for getting the minimum */
	public final static AttributeOperator MIN = new AttributeOperator("MIN");

	/** Actual operator to use in SQL statement itself. */
	private String _operator = null;

	/** Constructor */
	private AttributeOperator(String operator) {
		// The constructor is private, so this class itself creates only the five constants, and
		// readResolve can map any stream back to one of them.
		_operator = operator;
	}

	/**
	 * Like most predicate builders here, string matching throws UnsupportedOperationException
	 * instead of returning an expression.
	 */
	public Expression contains(String s) {
		throw new UnsupportedOperationException();
	}

	public Expression isNotContains(String s) {
		throw new UnsupportedOperationException();
	}

	public Expression containsIgnoreCase(String s) {
		throw new UnsupportedOperationException();
	}

	public Attribute count() {
		throw new UnsupportedOperationException();
	}

	public FormControl createControl(ControlType controlType) {
		throw new UnsupportedOperationException();
	}
	
	public FormControl createDefaultControl()
	{
		// The control takes its label from COUNT_BIG, its type from getType() (the Integer
		// metadata type) and uses Format.NUMBER, so any operator gets the same numeric control.
		return new NumberControl(COUNT_BIG, false, getType(), 0,Format.NUMBER);
	}

	public Expression endsWith(String category) {
		throw new UnsupportedOperationException();
	}

	public Message getColumnLabel() {
		return COUNT_BIG;
	}

	public int getColumnWidth() {
		return 0;
	}

	public Attribute getCurrencyAttribute() {
		return null;
	}

	public Attribute getCurrencyDateAttribute() {
		return null;
	}

	public BusinessObjectDefinition<? extends Persistent> getDeclaredBy() {
		throw new UnsupportedOperationException();
	}

	public Object getDefault() {
		return null;
	}

	public ControlType getDefaultControlType() {
		return ControlType.TEXT_FIELD;
	}

	public Message getFormLabel() {
		return COUNT_BIG;
	}
	
	public int getEditAllSetting()
	{
		return 2;
	}

	public Format getFormat() {
		return Format.NUMBER;
	}

	public String getFullName() {
		return COUNT_BIG.getUnTranslatedText();
	}

	public String getInverse() {
		return null;
	}

	public String getMapping() {
		return null;
	}

	public MappingType getMappingType() {
		return MappingType.UNMAPPED;
	}

	public String getName() {
		// getName gives the COUNT text for every instance, while toString gives the operator
		// itself, so SUM.getName() and SUM.toString() differ.
		return COUNT_BIG.getUnTranslatedText();
	}

	public int getPartOfKeySequence() {
		return -1;
	}

	public int getPrecision() {
		return 0;
	}

	public BaseAlignment getPreferredAlignment() {
		return BaseAlignment.WEST;
	}

	public Attribute getSearchByAttribute() {
		// Searches that ask for a search-by attribute get the operator itself back.
		return this;
	}

	public int getSize() {
		return 0;
	}

	public Attribute getSortByAttribute() {
		return null;
	}

	public Type getType() {
		// Every operator resolves its type by looking up Integer's class name in MetadataManager
		// on each call. AVG and SUM report Integer too.
		return MetadataManager.getInstance().getType(Integer.class.getName());
	}

	public String getValidationReferenceCategory() {
		return null;
	}

	public String getValidationSQL() {
		return null;
	}

	public ArrayList<ValidationValue> getValidationValues() {
		// A new empty list is returned on each call, so callers can modify it without affecting
		// later calls; supportsDatabaseSort sees it as empty.
		return new ArrayList<ValidationValue>();
	}

	public boolean isAllowed() {
		return true;
	}

	public boolean isBoolean() {
		return false;
	}

	public boolean isCollection() {
		return false;
	}

	public Expression isBetween(DateRangeRuntimeParameter dateRange) {
		throw new UnsupportedOperationException();
	}

	public Expression isBetween(Object left, Object right) {
		throw new UnsupportedOperationException();
	}

	public Expression isContainedIn(Collection list) {
		throw new UnsupportedOperationException();
	}

	public Expression isContainedInIgnoreCase(Collection<String> list) {
		throw new UnsupportedOperationException();
	}

	public Expression isContainedIn(Object o) {
		throw new UnsupportedOperationException();
	}

	public boolean isCurrency() {
		return false;
	}

	public boolean isCustom() {
		return true;
	}

	public boolean isDate() {
		return false;
	}

	public boolean isEager() {
		return false;
	}

	public boolean isEditable() {
		return true;
	}

	public Expression isEqualTo(Object o) {
		// The operator is the left side of the new expression. For example, COUNT.isGreaterThan(5)
		// yields Expression(COUNT, GREATER_THAN, 5).
		return new Expression(this, Operator.EQUAL_TO, o);
	}

	public Expression isEqualToIgnoreCase(Object value) {
		throw new UnsupportedOperationException();
	}

	public Expression isFalse() {
		throw new UnsupportedOperationException();
	}

	public Expression isGreaterThan(Object o) {
		return new Expression(this, Operator.GREATER_THAN, o);
	}

	public Expression isGreaterThanOrEqualTo(Object o) {
		return new Expression(this, Operator.GREATER_THAN_OR_EQUAL_TO, o);
	}

	public Expression isLessThan(Object o) {
		return new Expression(this, Operator.LESS_THAN, o);
	}

	public Expression isLessThanOrEqualTo(Object o) {
		return new Expression(this, Operator.LESS_THAN_OR_EQUAL_TO, o);
	}

	public Expression isNotContainedIn(Collection list) {
		throw new UnsupportedOperationException();
	}

	public Expression isNotEqualTo(Object value) {
		throw new UnsupportedOperationException();
	}

	public Expression isNotEqualToIgnoreCase(Object value) {
		throw new UnsupportedOperationException();
	}

	public Expression isNotNull() {
		throw new UnsupportedOperationException();
	}

	public Expression isNull() {
		throw new UnsupportedOperationException();
	}

	public boolean isNumeric() {
		return false;
	}

	public boolean isPartOfKey() {
		return false;
	}

	public boolean isRequired() {
		return false;
	}

	public boolean isSearchable() {
		return true;
	}

	public boolean isSortable() {
		// This delegates with a null attribute to ignore, and the overload returns false whatever
		// it is given.
		return isSortable(null);
	}

	public boolean isSortable(AttributeDefinition attributeToIgnore) {
		return false;
	}

	public Expression isTrue() {
		throw new UnsupportedOperationException();
	}

	public boolean isViewable() {
		return true;
	}

	public Expression replace(String replace, String with) {
		throw new UnsupportedOperationException();
	}

	public void setSearchable(boolean searchable) {
		throw new UnsupportedOperationException();
	}

	public Expression startsWith(String category) {
		throw new UnsupportedOperationException();
	}

	public String toString(boolean displayLabels) {
		return toString();
	}

	public Message getDisplayValue(Object value) {
		throw new UnsupportedOperationException();
	}

	public boolean isSettable() {
		return false;
	}

	/** Describe */
	public String toString() {
		// Returns the raw operator string, e.g. "AVG" for AVERAGE. toString(boolean) also returns
		// this.
		return _operator;
	}

	/**
	 * Switch to serialized object on serialization of object.
	 */
	private Object writeReplace() throws ObjectStreamException {
		// Java serialization calls this before writing, so a stream holds only a
		// SerializedAttributeOperator with the operator string and never this instance.
		return new SerializedAttributeOperator(_operator);
	}

	/**
	 * Serialized form holding only the operator name.
	 */
	private static class SerializedAttributeOperator implements Serializable {

		/**
		 * The UID is fixed so previously written holder objects stay readable; changing it makes
		 * those streams fail to deserialize.
		 */
		private static final long serialVersionUID = 1064861390744308714L;
		private String _operator;

		/** Constructor */
		private SerializedAttributeOperator(String operator) {
			_operator = operator;
		}

		/** Resolves to the matching static operator instance. */
		private Object readResolve() throws ObjectStreamException {
			// Matching ignores case, so "Sum" or "sum" both resolve to SUM. COUNT resolves only if
			// COUNT_BIG's untranslated text equals "count" ignoring case. Any other string throws
			// RMRuntimeException, so a stream with an unknown operator cannot be read.
			if (_operator.equalsIgnoreCase("count"))
				return AttributeOperator.COUNT;
			else if (_operator.equalsIgnoreCase("avg"))
				return AttributeOperator.AVERAGE;
			else if (_operator.equalsIgnoreCase("sum"))
				return AttributeOperator.SUM;
			else if (_operator.equalsIgnoreCase("max"))
				return AttributeOperator.MAX;
			else if (_operator.equalsIgnoreCase("min"))
				return AttributeOperator.MIN;
			else
				throw new RMRuntimeException();
		}
	}

	public boolean isExternallyUpdatable() {
		throw new UnsupportedOperationException();
	}

	public Message getDescription() {
		return null;
	}

	@Override
	public ObjectQuery<? extends Persistent> getValidationQuery() {
		return null;
	}

	public Attribute getRootAttribute()
	{
		return null;
	}

	public boolean isMapped()
	{
		return false;
	}

	public boolean isDerived()
	{
		return false;
	}
	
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
	
	public Expression getCalculatedExpression(AttributePath left, Object value)
	{
		throw new UnsupportedOperationException();
	}
	
	public Object getCalculatedValue(AttributePath left, Persistent object)
	{
		throw new UnsupportedOperationException();
	}

	public BusinessObjectDefinition<? extends Persistent> getLastDeclaredBy()
	{
		// This delegates to getDeclaredBy, which throws UnsupportedOperationException, so this
		// call throws too.
		return getDeclaredBy();
	}

	public boolean supportsDatabaseSort()
	{
		// With this class's fixed answers the result is true: UNMAPPED is not DERIVED, the
		// validation list is empty, and the reference category and SQL are null. isSortable()
		// still returns false.
		return (getMappingType() != MappingType.DERIVED)
				&& (getValidationValues() == null || getValidationValues().isEmpty())
				&& (getValidationReferenceCategory() == null || getValidationReferenceCategory().length()<=0) 
				&& (getValidationSQL() == null || getValidationSQL().length()<=0); 
	}

	@Override
	public Attribute append(Attribute attribute) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * The minimum length and the range limits are all null, so no numeric or length bounds apply
	 * to an operator attribute.
	 */
	public Integer getMinLength()
	{
		return null;
	}

	public Integer getRangeMax()
	{
		return null;
	}
	
	public Integer getRangeMin()
	{
		return null;
	}
	
	
	public Expression getRowLevelSecurityQuery()
	{
		return null;
	}
	
	public boolean isUpperCase()
	{
		return false;
	}

}
