/*
 * Presents a business object definition as an attribute of itself, so code that works on Attribute
 * values can refer to the whole object. Its single field, the declaring definition, supplies the
 * type, the names and labels, and the row-level security that is handed to a popup list control.
 * Equality and case-insensitive membership build query expressions with this object as the
 * attribute side. Most other expression builders, all setters and many metadata getters throw
 * UnsupportedOperationException. Several flags and optional values return fixed answers (false,
 * true, null or WEST) instead of stored state.
 */
package com.jalvolio.metadata;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.DateRangeRuntimeParameter;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.report.DateResolution;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.PopupListControl;
import com.jalvolio.ui.misc.BaseAlignment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class SelfAttribute implements Attribute {

	/**
	 * Definition this attribute stands for. It is also returned as the type and as the declaring
	 * definition, so both views name the same object.
	 */
	private BusinessObjectDefinition<? extends Persistent> _declaredBy;

	/**
	 * Stores the definition without a null check. A null here makes getName, getFormLabel,
	 * getColumnLabel and createDefaultControl fail later with a NullPointerException.
	 */
	public SelfAttribute(BusinessObjectDefinition<? extends Persistent> declaredBy) {
		_declaredBy = declaredBy;
	}

	public com.jalvolio.or.expression.Expression contains(String value) {
		throw new UnsupportedOperationException();
	}
	
	public com.jalvolio.or.expression.Expression isNotContains(String value) {
		throw new UnsupportedOperationException();
	}

	public com.jalvolio.or.expression.Expression containsIgnoreCase(String value) {
		throw new UnsupportedOperationException();
	}

	public Attribute count() {
		throw new UnsupportedOperationException();
	}

	public FormControl createControl(ControlType type) {
		throw new UnsupportedOperationException();
	}

	public FormControl createDefaultControl() {
		// getType returns the declaring definition itself, so this cast always holds and the popup
		// control is built for that same definition.
		BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>)getType();
		// The label comes from the definition's name. The required flag is always false, because
		// isRequired returns a fixed value.
		PopupListControl popup = new PopupListControl(getFormLabel(), isRequired(), bod);

		// Hands the definition's row-level security query to the control exactly as the definition
		// returns it.
		ObjectQuery<? extends Persistent> rls = bod.getRowLevelSecurity();
		popup.setRowLevelSecurity(rls);

		return popup;
	}

	public FormControl createDefaultControl(BaseForm suppressPopupForm) {
		throw new UnsupportedOperationException();
	}

	public com.jalvolio.or.expression.Expression endsWith(String value) {
		throw new UnsupportedOperationException();
	}

	public Message getColumnLabel() {
		// Column headers use the plural form of the definition's name, while getFormLabel uses its
		// singular name.
		return _declaredBy.getPlural();
	}

	public ControlType getControlType() {
		throw new UnsupportedOperationException();
	}
	
	public Attribute getCurrencyAttribute() {
		throw new UnsupportedOperationException();
	}

	public Attribute getCurrencyDateAttribute() {
		throw new UnsupportedOperationException();
	}
	
	public BusinessObjectDefinition<? extends Persistent> getDeclaredBy() {
		return _declaredBy;
	}

	public Object getDefault() {
		throw new UnsupportedOperationException();
	}

	public ControlType getDefaultControlType() {
		throw new UnsupportedOperationException();
	}

	public Message getDescription() {
		throw new UnsupportedOperationException();
	}

	public Message getDisplayValue(Object value) {
		throw new UnsupportedOperationException();
	}

	public int getEditAllSetting() {
		throw new UnsupportedOperationException();
	}

	public Format getFormat() {
		return null;
	}

	public Message getFormLabel() {
		return _declaredBy.getName();
	}

	public String getFullName() {
		// A fixed name, the same for every definition; it is not built from the definition's name.
		return "self";
	}

	public String getGetterImpl() {
		throw new UnsupportedOperationException();
	}

	public String getInverse() {
		throw new UnsupportedOperationException();
	}

	public AttributeDefinition getLastAttribute() {
		throw new UnsupportedOperationException();
	}

	public List<String> getMappedColumnNames() {
		throw new UnsupportedOperationException();
	}

	public String getMapping() {
		throw new UnsupportedOperationException();
	}

	public MappingType getMappingType() {
		throw new UnsupportedOperationException();
	}

	public String getName() {
		// Returns the untranslated text of the same name message that getFormLabel returns as a
		// Message.
		return _declaredBy.getName().getUnTranslatedText();
	}

	public int getPartOfKeySequence() {
		throw new UnsupportedOperationException();
	}

	public int getPrecision() {
		throw new UnsupportedOperationException();
	}

	public BaseAlignment getPreferredAlignment() {
		return BaseAlignment.WEST;
	}

	public int getPreferredWidth() {
		throw new UnsupportedOperationException();
	}

	public Attribute getRootAttribute() {
		throw new UnsupportedOperationException();
	}

	public Attribute getSearchByAttribute() {
		throw new UnsupportedOperationException();
	}

	public String getSetterImpl() {
		throw new UnsupportedOperationException();
	}

	public int getSize() {
		throw new UnsupportedOperationException();
	}

	public Attribute getSortByAttribute() {
		throw new UnsupportedOperationException();
	}

	public Type getType() {
		// The attribute's value type is the definition itself, which is what lets
		// createDefaultControl cast it back to a BusinessObjectDefinition.
		return _declaredBy;
	}

	public ObjectQuery<? extends Persistent> getValidationQuery() {
		throw new UnsupportedOperationException();
	}

	public String getValidationReferenceCategory() {
		throw new UnsupportedOperationException();
	}

	public String getValidationSQL() {
		throw new UnsupportedOperationException();
	}

	public ArrayList<ValidationValue> getValidationValues() {
		// Returns null for the list of allowed values, a case that supportsDatabaseSort checks for
		// alongside an empty list.
		return null;
	}

	public com.jalvolio.or.expression.Expression isAfter(Date date) {
		throw new UnsupportedOperationException();
	}

	public boolean isAllowed() {
		throw new UnsupportedOperationException();
	}

	public com.jalvolio.or.expression.Expression isBefore(Date date) {
		throw new UnsupportedOperationException();
	}

	public com.jalvolio.or.expression.Expression isBetween(DateRangeRuntimeParameter dateRange) {
		throw new UnsupportedOperationException();
	}

	public com.jalvolio.or.expression.Expression isBetween(Object left, Object right) {
		throw new UnsupportedOperationException();
	}

	public boolean isBoolean() {
		return false;
	}

	public boolean isCollection() {
		return false;
	}

	public com.jalvolio.or.expression.Expression isContainedIn(Collection list) {
		throw new UnsupportedOperationException();
	}

	public com.jalvolio.or.expression.Expression isContainedInIgnoreCase(Collection<String> c){
		// Builds a case-insensitive IN comparison with this attribute on the left, so the object
		// itself is compared against the entries of c.
		return new Expression(this, Operator.IN_IGNORE_CASE, c);
	}

	public com.jalvolio.or.expression.Expression isContainedIn(Object value) {
		throw new UnsupportedOperationException();
	}

	public boolean isCurrency() {
		return false;
	}
	 
	public boolean isCustom() {
		throw new UnsupportedOperationException();
	}

	public boolean isDate() {
		throw new UnsupportedOperationException();
	}

	public boolean isDynamicallyMapped() {
		throw new UnsupportedOperationException();
	}

	public boolean isEager() {
		throw new UnsupportedOperationException();
	}

	public boolean isEditable() {
		throw new UnsupportedOperationException();
	}
	
	public com.jalvolio.or.expression.Expression isEqualTo(Object value) {
		// Builds an equality test between the object itself and value, with this attribute as the
		// left side of the expression.
		return new Expression(this, Operator.EQUAL_TO, value);
	}
	
	public com.jalvolio.or.expression.Expression isEqualToIgnoreCase(Object value) {
		throw new UnsupportedOperationException();
	}

	public boolean isExternallyUpdatable() {
		throw new UnsupportedOperationException();
	}

	public com.jalvolio.or.expression.Expression isFalse() {
		throw new UnsupportedOperationException();
	}
	
	public com.jalvolio.or.expression.Expression isGreaterThan(Object value) {
		throw new UnsupportedOperationException();
	}

	public com.jalvolio.or.expression.Expression isGreaterThanOrEqualTo(Object value) {
		throw new UnsupportedOperationException();
	}

	public com.jalvolio.or.expression.Expression isLessThan(Object value) {
		throw new UnsupportedOperationException();
	}

	public com.jalvolio.or.expression.Expression isLessThanOrEqualTo(Object value) {
		throw new UnsupportedOperationException();
	}

	public boolean isMapped() {
		throw new UnsupportedOperationException();
	}

	public boolean isDerived() {
		return false;
	}

	public com.jalvolio.or.expression.Expression isNotContainedIn(Collection list) {
		throw new UnsupportedOperationException();
	}

	public com.jalvolio.or.expression.Expression isNotEqualTo(Object value) {
		throw new UnsupportedOperationException();
	}
	
	public com.jalvolio.or.expression.Expression isNotEqualToIgnoreCase(Object value) {
		throw new UnsupportedOperationException();
	}

	public com.jalvolio.or.expression.Expression isNotNull() {
		throw new UnsupportedOperationException();
	}

	public com.jalvolio.or.expression.Expression isNull() {
		throw new UnsupportedOperationException();
	}
	
	public boolean isNumeric() {
		throw new UnsupportedOperationException();
	}
	
	public boolean isPartOfKey() {
		throw new UnsupportedOperationException();
	}

	public boolean isRequired() {
		// Fixed false, which also makes the popup control from createDefaultControl optional.
		return false;
	}

	public boolean isSearchable() {
		throw new UnsupportedOperationException();
	}

	public boolean isSettable() {
		throw new UnsupportedOperationException();
	}
	
	public boolean isSortable() {
		// Delegates with no attribute to ignore. The one-argument form throws
		// UnsupportedOperationException, so this call does too.
		return isSortable(null);
	}
	
	public boolean isSortable(AttributeDefinition attributeToIgnore) {
		throw new UnsupportedOperationException();
	}
	

	public boolean isTopLevel() {
		throw new UnsupportedOperationException();
	}

	public com.jalvolio.or.expression.Expression isTrue() {
		throw new UnsupportedOperationException();
	}

	public boolean isUnique() {
		throw new UnsupportedOperationException();
	}

	public boolean isViewable() {
		// Returns true, while the other fixed flags in this class return false.
		return true;
	}

	public com.jalvolio.or.expression.Expression replace(String replace, String with) {
		throw new UnsupportedOperationException();
	}

	public void setCustom(boolean custom) {
		throw new UnsupportedOperationException();
	}

	public void setDescription(Message description) {
		throw new UnsupportedOperationException();
	}

	public void setDynamicallyMapped(boolean dynamicallyMapped) {
		throw new UnsupportedOperationException();
	}

	public void setEditable(boolean editable) {
		throw new UnsupportedOperationException();
	}

	public void setFormat(Format format) {
		throw new UnsupportedOperationException();
	}

	protected void setLabel(Message label) {
		throw new UnsupportedOperationException();
	}

	public void setMapping(String mapping) {
		throw new UnsupportedOperationException();
	}

	public void setMappingType(MappingType mappingType) {
		throw new UnsupportedOperationException();
	}

	public void setPartOfKey(boolean partOfKey) {
		throw new UnsupportedOperationException();
	}

	public void setPartOfKeySequence(int partOfKeySequence) {
		throw new UnsupportedOperationException();
	}

	public void setPrecision(int precision) {
		throw new UnsupportedOperationException();
	}

	public void setRequired(boolean required) {
		throw new UnsupportedOperationException();
	}

	public void setSearchable(boolean searchable) {
		throw new UnsupportedOperationException();
	}

	public void setSize(int size) {
		throw new UnsupportedOperationException();
	}

	public void setSortable(boolean sortable) {
		throw new UnsupportedOperationException();
	}

	public void setUnique(boolean unique) {
		throw new UnsupportedOperationException();
	}

	public void setValidationQuery(ObjectQuery<? extends Persistent> query) {
		throw new UnsupportedOperationException();
	}

	public com.jalvolio.or.expression.Expression startsWith(String value) {
		throw new UnsupportedOperationException();
	}
	
	public com.jalvolio.or.expression.Expression substring(int start, int end) {
		throw new UnsupportedOperationException();
	}

	public String toString(boolean displayLabels) {
		throw new UnsupportedOperationException();
	}

	public String toXML() {
		throw new UnsupportedOperationException();
	}

	public List<Attribute> getAttributesDerivedFrom() {
		throw new UnsupportedOperationException();
	}

	public Attribute append(Attribute other) {
		throw new UnsupportedOperationException();
	}
	
	public DateResolution getDateResolution() {
		// No date resolution applies, so callers get null here rather than an exception.
		return null;
	}

	public boolean isCalculated() {
		return false;
	}

	public com.jalvolio.or.expression.Expression getCalculatedExpression(AttributePath root, Object compareToValue) {
		throw new UnsupportedOperationException();
	}

	public Object getCalculatedValue(AttributePath root, Persistent dto) {
		throw new UnsupportedOperationException();
	}

	public BusinessObjectDefinition<? extends Persistent> getLastDeclaredBy() {
		// The declaring definition is returned directly, so the first and last declaring
		// definitions are the same object.
		return getDeclaredBy();
	}
	
	public boolean supportsDatabaseSort() {
		// All four conditions must hold for a database sort. Evaluation starts with
		// getMappingType(), which in this class throws UnsupportedOperationException before the
		// validation checks are reached.
		return getMappingType() != MappingType.DERIVED &&
			(getValidationValues() == null || getValidationValues().isEmpty()) &&
			(getValidationReferenceCategory() == null || getValidationReferenceCategory().length() <= 0) &&
			(getValidationSQL() == null || getValidationSQL().length() <= 0);
	}

	public Integer getMinLength() {
		// The minimum length and the range getters below all return null instead of throwing.
		return null;
	}

	public Integer getRangeMax() {
		return null;
	}

	public Integer getRangeMin() {
		return null;
	}

	public Expression getRowLevelSecurityQuery() {
		// No row-level security expression is kept on the attribute itself; createDefaultControl
		// takes the definition's query instead.
		return null;
	}

	public boolean isUpperCase() {
		return false;
	}
}
