package com.jalvolio.service;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.Type;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Finds the objects of a business object that a service call addresses: those whose attributes
 * equal all the locator values given, e.g. {"id" = "42"} or {"contact.remoteId" = "R1",
 * "username" = "jdoe"}. A value is read in the attribute's type; a value for a reference to
 * another business object is that object's key. The objects are read with the business object's
 * row-level security. No locator values locate no object.
 */
public class ObjectLocator
{
    private final BusinessObjectDefinition<? extends Persistent> _bod;

    private final Map<String, String> _locatorValues;

    /**
     * @param bod the business object
     * @param locatorValues the values by attribute name (full name for a path)
     */
    public ObjectLocator(BusinessObjectDefinition<? extends Persistent> bod, Map<String, String> locatorValues)
    {
        _bod = bod;
        _locatorValues = locatorValues;
    }

    /**
     * @return the expression the locator values make, or null when there are none
     */
    public Expression getExpression()
    {
        Expression where = null;
        if (_locatorValues == null)
        {
            return null;
        }
        for (Map.Entry<String, String> entry : _locatorValues.entrySet())
        {
            Expression e = createExpression(entry.getKey(), entry.getValue());
            where = (where == null) ? e : where.and(e);
        }
        return where;
    }

    private Expression createExpression(String name, String text)
    {
        Attribute attribute = _bod.getAttribute(name.trim());
        if (text == null || text.trim().length() == 0)
        {
            return attribute.isNull();
        }
        Type type = attribute.getType();
        if (type instanceof BusinessObjectDefinition)
        {
            // a reference is located by the key of the object referred to
            BusinessObjectDefinition<?> referenced = (BusinessObjectDefinition<?>) type;
            Attribute key = referenced.getKeyAttribute();
            attribute = _bod.getAttribute(name.trim() + "." + key.getName());
            type = key.getType();
        }
        Object value = (type == null) ? text.trim() : type.toValue(text.trim());
        if (value == null)
        {
            throw new RMRuntimeException("Invalid locator value '" + text + "' for " + name + " of " + _bod.getName());
        }
        return attribute.isEqualTo(value);
    }

    /**
     * @return the objects located, none when no locator values are given
     */
    @SuppressWarnings("unchecked")
    public List<Persistent> findObjects()
    {
        Expression where = getExpression();
        if (where == null)
        {
            return new ArrayList<Persistent>();
        }
        ObjectQuery<Persistent> query = (ObjectQuery<Persistent>) _bod.select().where(where);
        query.setRowLevelSecurity(true);
        return new ArrayList<Persistent>(query.execute().getObjects());
    }
}
