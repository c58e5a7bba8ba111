/*
 * Represents a dotted navigation through business-object attributes as a left-linked chain. Each
 * node pairs the path so far (_left) with one more attribute (_right), and every chain starts at a
 * root node built by the no-arg constructor, which holds neither. Value properties such as format,
 * type and validation come from the last attribute. Access, mapping, custom and calculation checks
 * instead walk leftwards through each step, stopping at the root. Query builders wrap the path in
 * an Expression and switch to the ANY_ operator family when the path is a collection. Equality,
 * hashing and serialization all rest on the dot-joined full name, which a proxy carries so that
 * deserialization returns the attribute the declaring definition holds for that name.
 */
package com.jalvolio.metadata;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.DateRangeRuntimeParameter;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.ReplaceFunction;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.report.DateResolution;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.BaseAlignment;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class AttributePath implements Attribute, Serializable
{
    /**
     * Set only by the no-arg constructor. A root node has null _left and _right and ends the
     * chain; most recursive methods test it with isRoot() so it adds no name, label or attribute.
     */
    private boolean _root = false;
    
    /**
     * Prefix of the path. For the first real step this is the root node; it is null on the root
     * itself, or if a caller passes null.
     */
    private AttributePath _left;
    
    /**
     * The step this node adds. It may itself be an AttributePath or AttributeOperator.COUNT, and
     * it is null on the root.
     */
    private Attribute _right;
    
    /**
     * Root constructor: start a chain with new AttributePath() and extend it with createPath or
     * append.
     */
    public AttributePath()
    {
        _root = true;
    }
    
    public AttributePath(AttributePath left, Attribute right)
    {
        _left = left;
        _right = right;
    }
    
    /**
     * A null value becomes an IS_NULL test rather than an equality against null; on a collection
     * path ANY_EQUAL_TO is chosen instead of EQUAL_TO.
     */
    public Expression isEqualTo(Object value)
    {
        if (value == null)
        {
            return this.isNull();
        }
        
        if(isCollection())
        {
            return new Expression(this, Operator.ANY_EQUAL_TO, value);
        }
        
        return new Expression(this, Operator.EQUAL_TO, value);
    }
    
    public int getEditAllSetting()
    {
        return 2;
    }
    
    /**
     * Uses the same collection switch as isEqualTo, but a null value is passed to the expression
     * unchanged.
     */
    public Expression isEqualToIgnoreCase(Object value)
    {
        if(isCollection())
        {
            return new Expression(this, Operator.ANY_EQUAL_TO_IGNORE_CASE, value);
        }
        
        return new Expression(this, Operator.EQUAL_TO_IGNORE_CASE, value);
    }
    
    public Expression isTrue()
    {
        if (isCollection())
        {
            return new Expression(this, Operator.ANY_EQUAL_TO, Boolean.TRUE);
        }
        
        return new Expression(this, Operator.EQUAL_TO, Boolean.TRUE);
    }
    
    public Expression isFalse()
    {
        if (isCollection())
        {
            return new Expression(this, Operator.ANY_EQUAL_TO, Boolean.FALSE);
        }
        
        return new Expression(this, Operator.EQUAL_TO, Boolean.FALSE);
    }
    
    /**
     * isBefore and isAfter map to the same LESS_THAN and GREATER_THAN operators as isLessThan and
     * isGreaterThan, and only narrow the argument to Date.
     */
    public Expression isBefore(Date value)
    {
        if (isCollection())
        {
            return new Expression(this, Operator.ANY_LESS_THAN, value);
        }
        
        return new Expression(this, Operator.LESS_THAN, value);
    }
    
    public Expression isAfter(Date value)
    {
        if (isCollection())
        {
            return new Expression(this, Operator.ANY_GREATER_THAN, value);
        }
        
        return new Expression(this, Operator.GREATER_THAN, value);
    }
    
    /**
     * Accepts any value, including null, which is passed to the expression unchanged rather than
     * turned into a null test.
     */
    public Expression isLessThan(Object value)
    {
        if (isCollection())
        {
            return new Expression(this, Operator.ANY_LESS_THAN, value);
        }
        
        return new Expression(this, Operator.LESS_THAN, value);
    }
    
    public Expression isLessThanOrEqualTo(Object value)
    {
        if (isCollection())
        {
            return new Expression(this, Operator.ANY_LESS_THAN_OR_EQUAL_TO, value);
        }
        
        return new Expression(this, Operator.LESS_THAN_OR_EQUAL_TO, value);
    }
    
    public Expression isGreaterThan(Object value)
    {
        if (isCollection())
        {
            return new Expression(this, Operator.ANY_GREATER_THAN, value);
        }
        
        return new Expression(this, Operator.GREATER_THAN, value);
    }
    
    public Expression isGreaterThanOrEqualTo(Object value)
    {
        if (isCollection())
        {
            return new Expression(this, Operator.ANY_GREATER_THAN_OR_EQUAL_TO, value);
        }
        
        return new Expression(this, Operator.GREATER_THAN_OR_EQUAL_TO, value);
    }
    
    /**
     * startsWith, endsWith, contains and containsIgnoreCase each map to their ANY_ counterpart on
     * collection paths.
     */
    public Expression startsWith(String value)
    {
        if (isCollection())
        {
            return new Expression(this, Operator.ANY_STARTS_WITH, value);
        }
        
        return new Expression(this, Operator.STARTS_WITH, value);
    }
    
    public Expression endsWith(String value)
    {
        if (isCollection())
        {
            return new Expression(this, Operator.ANY_ENDS_WITH, value);
        }
        
        return new Expression(this, Operator.ENDS_WITH, value);
    }
    
    public Expression contains(String value)
    {
        if (isCollection())
        {
            return new Expression(this, Operator.ANY_CONTAINS, value);
        }
        
        return new Expression(this, Operator.CONTAINS, value);
    }
    
    /**
     * For collection paths the negated contains uses NONE_NOT_CONTAINS rather than an ANY_ form.
     */
    public Expression isNotContains(String value)
    {
        if (isCollection())
        {
            return new Expression(this, Operator.NONE_NOT_CONTAINS, value);
        }
        
        return new Expression(this, Operator.NOT_CONTAINS, value);
    }
    
    public Expression containsIgnoreCase(String value)
    {
        if (isCollection())
        {
            return new Expression(this, Operator.ANY_CONTAINS_IGNORE_CASE, value);
        }
        
        return new Expression(this, Operator.CONTAINS_IGNORE_CASE, value);
    }

    /**
     * A null value becomes isNotNull(). Unlike the positive comparisons, this method and
     * isNotEqualToIgnoreCase build the plain operator whatever isCollection() returns.
     */
    public Expression isNotEqualTo(Object value)
    {
        if (value == null)
        {
            return this.isNotNull();
        }
        
        return new Expression(this, Operator.NOT_EQUAL_TO, value);
    }
    
    public Expression isNotEqualToIgnoreCase(Object value)
    {
        return new Expression(this, Operator.NOT_EQUAL_TO_IGNORE_CASE, value);
    }
    
    public Expression isNull()
    {
        if (isCollection())
        {
            return new Expression(this, Operator.ANY_IS_NULL, null);
        }
        
        return new Expression(this, Operator.IS_NULL, null);
    }

    public Expression isNotNull()
    {
        if (isCollection())
        {
            return new Expression(this, Operator.ANY_IS_NOT_NULL, null);
        }
        
        return new Expression(this, Operator.IS_NOT_NULL, null);
    }

    public Expression replace(String replace, String with)
    {
        return new ReplaceFunction(this, replace, with);  
    }
    
    public boolean isRoot()
    {
        return _root;
    }
    
    public AttributePath getLeft()
    {
        return _left;
    }
    
    public Attribute getRight()
    {
        return _right;
    }
    
    public Message getFormLabel()
    {
        return _right.getFormLabel();
    }
    
    /**
     * Collects the steps in navigation order by recursing to the first non-root node and then
     * appending _right; the root adds nothing, so root→customer→city yields [customer, city].
     */
    public ArrayList<Attribute> getAttributes()
    {
        ArrayList<Attribute> attributes = new ArrayList<Attribute>();
        
        if(_left != null && !_left.isRoot())
        {
            attributes.addAll(_left.getAttributes());
        }
        
        attributes.add(_right);
        
        return attributes;
    }
    
    /**
     * Every step must be allowed. The last attribute is checked first and a single false ends the
     * walk; otherwise the check recurses left until the root.
     */
    public boolean isAllowed()
    {
        if (_right.isAllowed() == false)
        {
            return false;
        }
        
        if (_left != null && !_left.isRoot())
        {
            return _left.isAllowed();
        }
        
        return true;
    }
    
    /**
     * Applies the same every-step rule as isAllowed, for viewability.
     */
    public boolean isViewable()
    {
        if (_right.isViewable() == false)
        {
            return false;
        }
        
        if (_left != null && !_left.isRoot())
        {
            return _left.isViewable();
        }
        
        return true;
    }
    
    /**
     * Applies the same every-step rule as isAllowed, for editability.
     */
    public boolean isEditable()
    {
        if (_right.isEditable() == false)
        {
            return false;
        }
        
        if (_left != null && !_left.isRoot())
        {
            return _left.isEditable();
        }
        
        return true;
    }
    
    /**
     * Formatting, controls, type, size, precision, validation and the other value properties below
     * come only from the last step.
     */
    public Format getFormat()
    {
        return _right.getFormat();
    }
    
    public FormControl createDefaultControl()
    {
        return _right.createDefaultControl();
    }
    
    public FormControl createControl(ControlType controlType)
    {
        return _right.createControl(controlType);
    }
    
    /**
     * Returns the definition declaring the first step, reached by recursing left; for
     * customer.city that is the definition owning customer, not the one owning city.
     */
    public BusinessObjectDefinition<? extends Persistent> getDeclaredBy()
    {
        if (_left != null && !_left.isRoot())
        {
            return _left.getDeclaredBy();
        }
        else
        {
            return _right.getDeclaredBy();
        }
    }
    
    /**
     * Unlike getDeclaredBy, reports the definition owning the last step.
     */
    public BusinessObjectDefinition<? extends Persistent> getLastDeclaredBy()
    {
        if (_right != null)
        {
            return _right.getDeclaredBy();
        }
        else
        {
            return _left.getDeclaredBy();
        }
    }
    
    public ControlType getDefaultControlType()
    {
        return _right.getDefaultControlType();
    }
    
    /**
     * A path has no single inverse, mapping or key sequence, so getInverse, getMapping and
     * getPartOfKeySequence throw UnsupportedOperationException.
     */
    public String getInverse()
    {
        throw new UnsupportedOperationException();
    }
    
    public String getMapping()
    {
        throw new UnsupportedOperationException();
    }
    
    public MappingType getMappingType()
    {
        return getRight().getMappingType();
    }
    
    public String getName()
    {
        return _right.getName();
    }
    
    /**
     * Dot-joins the full names of the steps, so root→customer→city gives "customer.city". equals,
     * hashCode, writeReplace and the currency lookups all key on this string.
     */
    public String getFullName()
    {
        StringBuffer sb = new StringBuffer();
        if (_left != null && !_left.isRoot())
        {
            sb.append(_left.getFullName());
            sb.append(".");
        }
        
        if (_right != null)
        {
            sb.append(_right.getFullName());    
        }

        return sb.toString();
    }
    
    /**
     * Builds a display label from each step's column label joined by "."; the left part recurses
     * through getFullNameDisplay, so every step adds its column label.
     */
    public Message getFullNameDisplay()
    {
        Message mes = new Message("");
        if (_left != null && !_left.isRoot())
        {
            mes = mes.append(_left.getFullNameDisplay()).append(".");
        }
        
        if (_right != null)
        {
            mes = mes.append(_right.getColumnLabel());    
        }

        return mes;
    }

    public int getPartOfKeySequence()
    {
        throw new UnsupportedOperationException();
    }
    
    public BaseAlignment getPreferredAlignment()
    {
        return _right.getPreferredAlignment();
    }
    
    public int getSize()
    {
        return _right.getSize();
    }
    
    public int getPrecision()
    {
        return _right.getPrecision();
    }
    
    public Type getType()
    {
        return _right.getType();
    }

    public String getValidationReferenceCategory()
    {
        return _right.getValidationReferenceCategory();
    }

    public String getValidationSQL()
    {
        return _right.getValidationSQL();
    }

    public ArrayList<ValidationValue> getValidationValues()
    {
        return _right.getValidationValues();
    }

    /**
     * Decides which operator family the builders use. For root→orders→total where orders is a
     * collection, the right step isn't COUNT and the left path is a collection, so the result is
     * true; calling count() on that path makes it false.
     */
    public boolean isCollection()
    {
        //we can't traverse through a count(*) function
        if (_right == AttributeOperator.COUNT)
        {
            return false;
        }
        
        //if the left is a collection then we might be a collection too since
        // collections can  be of primitives
        if (_left != null && !_left.isRoot() && _left.isCollection())
        {
            return true;
        }
        
        return _right.isCollection();
    }
    
    /**
     * The date-range form uses a single BETWEEN operator carrying the runtime parameter.
     */
    public Expression isBetween(DateRangeRuntimeParameter dateRange)
    {
        return new Expression(this, Operator.BETWEEN, dateRange);
    }

    /**
     * Inclusive at both ends, built as >= start AND <= end, with each side choosing its own
     * collection variant.
     */
    public Expression isBetween(Object startValue, Object endValue)
    {
        return isGreaterThanOrEqualTo(startValue).and(isLessThanOrEqualTo(endValue));
    }
    
    /**
     * Binds when the argument's static type is a Collection; the list goes to IN unchanged, and no
     * collection-path switch is made.
     */
    public Expression isContainedIn(Collection list)
    {
        return (new Expression(this, Operator.IN, list));
    }

    public Expression isContainedInIgnoreCase(Collection<String> list)
    {
        return (new Expression(this, Operator.IN_IGNORE_CASE, list));
    }

    /**
     * Only a RuntimeParameter is accepted here. Any other object, including a collection whose
     * static type is Object, raises IllegalArgumentException, because overload resolution picks
     * the Collection version only for a static Collection type.
     */
    public Expression isContainedIn(Object value)
    {
        if(value instanceof RuntimeParameter)
        {
            return new Expression(this, Operator.IN, value);
        }

        throw new IllegalArgumentException();
    }

    public Expression isNotContainedIn(Collection list)
    {
        return (new Expression(this, Operator.NOT_IN, list));
    }
    
    public boolean isPartOfKey()
    {
        return _right.isPartOfKey();
    }
    
    public boolean isRequired()
    {
        return _right.isRequired();
    }

    public boolean isSortable()
    {
        return isSortable(null);
    }
    
    /**
     * Sortable only if every step is. attributeToIgnore exempts a step only when it is that very
     * instance (compared by reference), and the exemption is passed down the left recursion too.
     */
    public boolean isSortable(AttributeDefinition attributeToIgnore)
    {
        if (_left != null && !_left.isRoot())
        {
            if (_left.isSortable(attributeToIgnore) == false)
            {
                return false;
            }
        }
        
        if (_right != null && _right != attributeToIgnore)
        {
            if (_right.isSortable() == false)
            {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Orders by the last step's form label, not by full name.
     */
    public int compareTo(Attribute o)
    {
        return getFormLabel().compareTo(o.getFormLabel());
    }

    /**
     * Any Attribute with the same full name is equal, so a path can equal a plain attribute or
     * another path built from different instances. hashCode uses the same string.
     */
    public boolean equals(Object o)
    {
        if (o == null || o instanceof Attribute == false)
        {
            return false;
        }

        String thisFullName = getFullName();
        String thatFullName = ((Attribute)o).getFullName();

        return thisFullName.equals(thatFullName);
    }

    public int hashCode()
    {
        return getFullName().hashCode();
    }
    
    public boolean isNumeric()
    {
        return _right.isNumeric();
    }

    public Object getDefault()
    {
        return _right.getDefault();
    }

    public boolean isCurrency()
    {
        return _right.isCurrency();
    }

    public boolean isBoolean()
    {
        return _right.isBoolean();
    }

    /**
     * The last step's currency attribute is named relative to the object declaring that step, so
     * it is rebased onto the prefix and looked up by its dotted name on the first step's
     * definition. For example, root→lines→amount with currency "currency" gives "lines.currency",
     * resolved on the definition declaring lines. A one-step path returns the attribute as is.
     */
    public Attribute getCurrencyAttribute()
    {
        Attribute currencyAttribute = _right.getCurrencyAttribute();
        if (currencyAttribute != null && _left != null && !_left.isRoot())
        {
            // the currency attribute will be relative to the _right (design 2nd level)
            // need to ensure that var evaluates relative to _left (design 1st level)
            String name = new AttributePath(_left, currencyAttribute).getFullName();
            currencyAttribute = _left.getDeclaredBy().getAttribute(name);
        }
        return currencyAttribute;
    }
    
    /**
     * Applies the same rebasing as getCurrencyAttribute, for the currency date attribute.
     */
    public Attribute getCurrencyDateAttribute()
    {
        Attribute currencyDateAttribute = _right.getCurrencyDateAttribute();
        if (currencyDateAttribute != null && _left != null && !_left.isRoot())
        {
            // the currency attribute will be relative to the _right (design 2nd level)
            // need to ensure that var evaluates relative to _left (design 1st level)
            String name = new AttributePath(_left, currencyDateAttribute).getFullName();
            currencyDateAttribute = _left.getDeclaredBy().getAttribute(name);
        }
        return currencyDateAttribute;
    }

    /**
     * createPath and append both return a new path one step longer. This node becomes its shared
     * prefix and is not modified.
     */
    public AttributePath createPath(Attribute attribute)
    {
        return new AttributePath(this, attribute);
    }

    /**
     * The prefix is resolved with the private getSearchByAttribute(true), which keeps mapped steps
     * and swaps unmapped or derived ones for their search-by attribute. The last step's sort-by
     * attribute is then appended, and a bare prefix result is first wrapped in a root path so it
     * can be extended. A one-step path returns the last step's own sort-by attribute unwrapped,
     * and if nothing resolves the path itself is returned.
     */
    public Attribute getSortByAttribute()
    {
        // look if left is derived.
        Attribute sortByAttribute = null;
        if (_left != null && !_left.isRoot())
        {
            sortByAttribute = _left.getSearchByAttribute(true);
        }
        if (_right != null)
        {
            if (sortByAttribute == null)
            {
                sortByAttribute = _right.getSortByAttribute();
            }
            else if (sortByAttribute instanceof AttributePath)
            {
                sortByAttribute = 
                    new AttributePath((AttributePath)sortByAttribute, 
                        _right.getSortByAttribute());
            }
            else
            {
                sortByAttribute = new AttributePath(new AttributePath(), sortByAttribute);
                sortByAttribute = 
                    new AttributePath((AttributePath)sortByAttribute, 
                        _right.getSortByAttribute());
            }
        }
        if (sortByAttribute == null)
        {
            sortByAttribute = this;
        }
        return sortByAttribute;
    }

    /**
     * Uses the same construction as getSortByAttribute, but appends the last step's search-by
     * attribute instead.
     */
    public Attribute getSearchByAttribute()
    {
        // look if left is derived.
        Attribute searchByAttribute = null;
        if (_left != null && !_left.isRoot())
        {
            searchByAttribute = _left.getSearchByAttribute(true);
        }
        if (_right != null)
        {
            if (searchByAttribute == null)
            {
                searchByAttribute = _right.getSearchByAttribute();
            }
            else if (searchByAttribute instanceof AttributePath)
            {
                searchByAttribute = 
                    new AttributePath((AttributePath)searchByAttribute, 
                        _right.getSearchByAttribute());
            }
            else
            {
                searchByAttribute = new AttributePath(new AttributePath(), searchByAttribute);
                searchByAttribute = 
                    new AttributePath((AttributePath)searchByAttribute, 
                        _right.getSearchByAttribute());
            }
        }
        if (searchByAttribute == null)
        {
            searchByAttribute = this;
        }
        return searchByAttribute;
    }
    
    /**
     * Recursive helper. With onlyIfUnmapped true, a step whose mapping type is non-null and
     * neither UNMAPPED nor DERIVED is kept as is, and other steps are replaced by their
     * getSearchByAttribute(); with false every step is replaced. The results are chained in order
     * into a new path, starting from a root when the prefix yields a single attribute.
     */
    private Attribute getSearchByAttribute(boolean onlyIfUnmapped)
    {
        Attribute searchByAttribute = null;
        if (_left != null && !_left.isRoot())
        {
            searchByAttribute = _left.getSearchByAttribute(onlyIfUnmapped);
        }
        if (_right != null)
        {
            Attribute rightSearchBy = null;
            if (onlyIfUnmapped)
            {
                // really only need to look at searchBy if the attribute is
                // derived, but optional to apply
                // to all unmapped attributes.
                MappingType mappingType = _right.getMappingType();
                if (mappingType != null
                    && mappingType != MappingType.UNMAPPED
                    && mappingType != MappingType.DERIVED)
                {
                    rightSearchBy = _right;
                }
            }
            if (rightSearchBy == null)
            {
                rightSearchBy = _right.getSearchByAttribute();
            }
            if (searchByAttribute == null)
            {
                searchByAttribute = rightSearchBy;
            }
            else if (searchByAttribute instanceof AttributePath)
            {
                searchByAttribute = 
                    new AttributePath((AttributePath)searchByAttribute, rightSearchBy);
            }
            else
            {
                searchByAttribute = 
                    new AttributePath(new AttributePath(), searchByAttribute);
                searchByAttribute = 
                    new AttributePath((AttributePath)searchByAttribute, rightSearchBy);
            }
        }
        if (searchByAttribute == null)
        {
            searchByAttribute = this;
        }
        return searchByAttribute;

    }

    public Message getColumnLabel()
    {
        return _right.getColumnLabel();
    }
    
    public boolean isEager()
    {
        return false;
    }

    public boolean isDate()
    {
        return _right.isDate();
    }

    /**
     * Every step must be searchable. The root node reports true because both its links are null,
     * so it never blocks the check.
     */
    public boolean isSearchable()
    {
        if (_left != null && !_left.isSearchable())
        {
            return false;
        }
        
        if (_right != null && !_right.isSearchable())
        {
            return false;
        }

        return true;
    }

    public void setSearchable(boolean searchable)
    {
        throw new UnsupportedOperationException("Not yet implemented.");
    }

    /**
     * True when any step, found by recursion, is custom; a root has neither link and returns
     * false.
     */
    public boolean isCustom()
    {
        if (_left != null && _left.isCustom())
        {
            return true;
        }
        if (_right != null && _right.isCustom())
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Appends AttributeOperator.COUNT as a final step, and isCollection() then treats the path as
     * single-valued.
     */
    public Attribute count()
    {
        return new AttributePath(this, AttributeOperator.COUNT);
    }

    public Message getDisplayValue(Object value)
    {
        return _right.getDisplayValue(value);
    }

    public boolean isSettable()
    {
        return true;
    }

    public String toString()
    {
        return toString(true);
    }
    
    /**
     * Dot-joins each step's toString(displayLabels), skipping the root, in the same shape as
     * getFullName.
     */
    public String toString(boolean displayLabels)
    {
        StringBuffer sb = new StringBuffer();
        if (_left != null && !_left.isRoot())
        {
            sb.append(_left.toString(displayLabels));
            sb.append(".");
        }
        
        if (_right != null)
        {
            sb.append(_right.toString(displayLabels));    
        }

        return sb.toString();
    }

    /**
     * Externally updatable if any step is, checked from the last step leftwards.
     */
    public boolean isExternallyUpdatable()
    {
        if (_right.isExternallyUpdatable())
        {
            return true;
        }
        else if (_left != null && !_left.isRoot())
        {
            return _left.isExternallyUpdatable();
        }
        return false;
    }

    public Message getDescription()
    {
        if (_right != null)
        {
            return _right.getDescription();
        }
        return null;
    }

    public ObjectQuery<? extends Persistent> getValidationQuery()
    {
        if (_right != null)
        {
            return _right.getValidationQuery();
        }
        return null;
    }

    /**
     * Returns the first real step of the chain, e.g. customer for root→customer→city.
     */
    public Attribute getRootAttribute()
    {
        if (_left != null && !_left.isRoot())
        {
            return _left.getRootAttribute();
        }
        return _right;
    }

    /**
     * Drops the first step and rebuilds the rest under a new root. root→order→customer→city gives
     * root→customer→city, with full name "customer.city"; a one-step path yields a bare root.
     */
    public AttributePath getSubAttributePath()
    {
        ArrayList<Attribute> attributes = getAttributes();
        AttributePath ret = new AttributePath();
        for (int i=1; i < attributes.size(); i++)
        {
            ret = new AttributePath(ret, attributes.get(i));
        }
        return ret;
    }

    @Override
    public boolean isMapped()
    {
        // Mapped only if every non-root step is mapped.
        if (_left != null && !_left.isRoot() && !_left.isMapped())
        {
            return false;
        }
        if (_right != null && !_right.isMapped())
        {
            return false;
        }
        return true;
    }

    /**
     * Only the last step decides whether the path is derived.
     */
    @Override
    public boolean isDerived()
    {
        if(_right != null)
            return _right.isDerived();
        else
            return false;
    }

    /**
     * Each attribute the last step derives from is re-rooted under the same prefix: a derived
     * total on order, built from qty and price, yields order.qty and order.price. A last step that
     * isn't derived throws.
     */
    @Override
    public List<Attribute> getAttributesDerivedFrom()
    {
        if(_right.isDerived())
        {
            List<Attribute> derivedPaths = new ArrayList<Attribute>();
            for(Attribute derivedFrom : _right.getAttributesDerivedFrom())
            {
                derivedPaths.add(new AttributePath(_left, derivedFrom));
            }

            return derivedPaths;
        }

        throw new UnsupportedOperationException();
    }

    @Override
    public DateResolution getDateResolution()
    {
        if(_right != null)
            return _right.getDateResolution();
        else
            return null;
    }

    @Override
    public boolean isCalculated()
    {
        // check if attribute anywhere along the path is calculated
        if (_left != null && !_left.isRoot())
        {
            boolean calculated = _left.isCalculated();
            if (calculated)
            {
                return true;
            }
        }
        if (_right != null)
        {
            boolean calculated = _right.isCalculated();
            if (calculated)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Callers pass null for left, because the path hands its own prefix to the last step. A
     * non-null argument throws RMRuntimeException, and a last step that isn't calculated throws
     * UnsupportedOperationException.
     */
    @Override
    public Expression getCalculatedExpression(AttributePath left, Object value)
    {
        if(left != null)
        {
            throw new RMRuntimeException();
        }
        
        if(_right.isCalculated())
        {
            return _right.getCalculatedExpression(_left, value);
        }

        throw new UnsupportedOperationException();
    }

    /**
     * Follows the same contract as getCalculatedExpression, evaluating the last step against
     * object with this path's prefix.
     */
    @Override
    public Object getCalculatedValue(AttributePath left, Persistent object)
    {
        if(left != null)
        {
            throw new RMRuntimeException();
        }

        if(_right.isCalculated())
        {
            return _right.getCalculatedValue(_left, object);
        }

        throw new UnsupportedOperationException();
    }

    /**
     * True only if the last step isn't DERIVED and has no validation values, reference category or
     * validation SQL; an empty list or empty string counts as absent.
     */
    @Override
    public boolean supportsDatabaseSort()
    {
        if (getMappingType() != MappingType.DERIVED &&
            (getValidationValues() == null || getValidationValues().isEmpty()) &&
            (getValidationReferenceCategory() == null || getValidationReferenceCategory().length() <= 0) &&
            (getValidationSQL() == null || getValidationSQL().length() <= 0)) 
        {
            return true;
        }
        return false;
    }

    @Override
    public AttributePath append(Attribute attribute)
    {
        return new AttributePath(this, attribute);
    }

    @Override
    public Integer getMinLength()
    {
        return _right.getMinLength();
    }

    @Override
    public Integer getRangeMax()
    {
        return _right.getRangeMax();
    }

    @Override
    public Integer getRangeMin()
    {
        return _right.getRangeMin();
    }

    @Override
    public Expression getRowLevelSecurityQuery()
    {
        return _right.getRowLevelSecurityQuery();
    }

    @Override
    public boolean isUpperCase()
    {
        return _right.isUpperCase();
    }

    /**
     * When java serializes the object, replace it with a proxy which will be
     * resolved from MetadataManager.
     */
    protected Object writeReplace() throws ObjectStreamException
    {
        // The class name comes from getDeclaredBy(), the first step's definition, which pairs with
        // the dotted full name so the lookup starts where the path starts.
        return new AttributePathProxy(
            getDeclaredBy().getClassName(), getFullName());
    }

    /**
     * Holds only the two strings needed to look the path up again, so the serialized form carries
     * no attribute objects.
     */
    protected static class AttributePathProxy implements Serializable
    {
        private static final long serialVersionUID = -9138707871432634520L;
        
        private String _declaredByClassName;
        private String _name;

        private AttributePathProxy(String declaredByClassName, String name)
        {
            _declaredByClassName = declaredByClassName;
            _name = name;
        }

        /**
         * When java deserializes the object, replace it with an instance
         * from MetadataManager. 
         */
        protected Object readResolve() throws ObjectStreamException
        {
            // The definition is fetched by class name and the attribute by the full dotted name,
            // so the result is whatever that definition holds for the name, not a copy of the
            // serialized path.
            BusinessObjectDefinition bod = (BusinessObjectDefinition)
                MetadataManager.getInstance().getType(_declaredByClassName);
            return bod.getAttribute(_name);
        }
    }
}
