package com.jalvolio.metadata;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.DateRangeRuntimeParameter;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.report.DateResolution;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Metadata about an individual attribute of a business object; returned by
 * {@link com.jalvolio.metadata.BusinessObjectDefinition#getAttribute(String)}.
 */
public interface Attribute 
{

    public FormControl createDefaultControl();
    
    public FormControl createControl(ControlType controlType);
                                                                   
    /**
     * Returns the name of the attribute.
     */
    public String getName();
    
    /**
     * Returns the definition that declares this attribute.
     */
    public BusinessObjectDefinition<? extends Persistent> getDeclaredBy();    
    /**
     * May differ from getDeclaredBy when a subtype declares the attribute again.
     */
    public BusinessObjectDefinition<? extends Persistent> getLastDeclaredBy();

    /**
     * @param forDisplay if true, then the human label is returned, otherwise the code name is returned
     */
    public String toString(boolean forDisplay);
    
    public Message getFormLabel();
    
    public Message getColumnLabel();
    
    public Object getDefault();
       
    /**
     * Returns the composite name such as Inspection.complaint.  Useful for logging and 
     * exception handling.
     */
    public String getFullName();
    
    public MappingType getMappingType();
    /**
     * Returns the database representation of this attribute.
     */
    public String getMapping();
    
    
    /**
     * For a path attribute built with append, this gives its first attribute; a plain attribute is
     * its own root.
     */
    public Attribute getRootAttribute();
    
    public Attribute getCurrencyAttribute();
    
    public Attribute getCurrencyDateAttribute();
    
    public Attribute getSortByAttribute();
    
    public boolean isSortable();
    
    public boolean isSortable(AttributeDefinition classAttribute);
    
    /**
     * @return If the Attribute should be included in the search criteria as an available option.
     */
    public boolean isSearchable();
    
    public Attribute getSearchByAttribute();
    
    public void setSearchable(boolean bool);
    
    public boolean isCustom();
    
    /* The attribute to use in select statements for aggregate operations
     * like in report counts. 
     */
    public Attribute count();
    
    public Message getDisplayValue(Object value);
    
    /**
     * Returns whether value may be edited on a create or edit object form.
     */
    public boolean isSettable();
    
    
    /**
     * Returns whether the attribute can be updated externally.
     */
    public boolean isExternallyUpdatable();
    
    public Message getDescription();
    
    public boolean isMapped();
    
    public boolean isDerived();
    
    public List<Attribute> getAttributesDerivedFrom();
    
    public boolean isCalculated();
    
    public DateResolution getDateResolution();

    /**
     * Only meaningful when isCalculated is true; path leads from pp to the object holding the
     * attribute.
     */
    public Object getCalculatedValue(AttributePath path, Persistent pp);
    
    public Expression getCalculatedExpression(AttributePath sourceToAttribute, Object match);
    
    public boolean supportsDatabaseSort();
    
    /**
     * Builds a path attribute such as Inspection.complaint; getFullName reports the combined name.
     */
    public Attribute append(Attribute appendAttribute);
    
    public boolean isUpperCase();
    
    /**
     * Range and length limits are boxed, so null means no limit is set.
     */
    public Integer getRangeMin();
    
    public Integer getRangeMax();

    public Integer getMinLength();

    public int getSize();
    
    	public ArrayList<ValidationValue> getValidationValues();
	
	public String getValidationSQL();
	
	public String getValidationReferenceCategory();
	public ObjectQuery<? extends Persistent> getValidationQuery();
	
	/**
	 * Returns the precision of the property if it is numeric (eg for currencies and floats)
	 */
	public int getPrecision();
	
	public BaseAlignment getPreferredAlignment();
	
	/**
	 * Returns the sequence number for this part of key
	 */
	public int getPartOfKeySequence();
    
    public boolean isEager();
    
	public int getEditAllSetting();
    
	public ControlType getDefaultControlType();
	
	public Type getType();
	
	public Format getFormat();
	
	public boolean isEditable();
	
	public String getInverse();
	
	public boolean isRequired();
   
    public boolean isPartOfKey();
	
	public boolean isAllowed();
	
	public boolean isViewable();
    
    public boolean isCollection();
		
	/**
	 * Produces a query condition on this attribute; values is not checked for emptiness here.
	 */
	public Expression isContainedIn(Collection values);
	
	public Expression isNotContainedIn(Collection values);
	
	public Expression isNull();
	
	public Expression isNotNull();
	
	public Expression isEqualTo(Object value);
	
	/**
	 * Case-insensitive variants are meant for string attributes.
	 */
	public Expression isEqualToIgnoreCase(Object value);
	
	public Expression isNotEqualTo(Object value);
	
	public Expression isNotEqualToIgnoreCase(Object value);
	
	public Expression isBetween(Object lower, Object upper);
	
	/**
	 * The date range is resolved when the query runs, not when the expression is built.
	 */
	public Expression isBetween(DateRangeRuntimeParameter dateRangeRuntimeParameter);
	
	public Expression isContainedInIgnoreCase(Collection<String> choices);
	
	public Expression isContainedIn(Object value);

	public Expression startsWith(String substring);
		
	public Expression endsWith(String substring);
	
	public Expression contains(String substring);
	
	public Expression isNotContains(String substring);
	
	public Expression containsIgnoreCase(String substring);
    
	public boolean isBoolean();
	
	public boolean isNumeric();
	
	public boolean isCurrency();
	
	public boolean isDate();
	
	public Expression isLessThan(Object value);
	
	public Expression isLessThanOrEqualTo(Object value);
	
	public Expression isGreaterThan(Object value);
	
	public Expression isGreaterThanOrEqualTo(Object value);
	
    /**
     * Create an expression to find where a boolean column is true.
     */
    public Expression isTrue();


    /**
     * Create an expression to find where a boolean column is false.
     */
    public Expression isFalse();
	
	/**
	 * Builds an expression that replaces text in the column value; the stored data is not changed.
	 */
	public Expression replace(String search, String replacement);

	
	/**
	 * Extra condition added to queries to limit rows by the current user's access.
	 */
	public Expression getRowLevelSecurityQuery();

}
