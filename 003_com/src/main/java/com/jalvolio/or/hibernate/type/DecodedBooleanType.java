/*
 * Maps one configured pair of strings to Boolean values for Hibernate. nullSafeGet reads the
 * column as text, trims it and passes it to toBoolean, which subclasses may override. nullSafeSet
 * writes back exactly one of the two strings. Since Boolean is immutable, copying, caching and
 * merging all hand on the same object.
 */
package com.jalvolio.or.hibernate.type;

import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The Hibernate type of a Boolean attribute kept in a text column as one of two values (the
 * attribute's mapping "COLUMN;trueValue;falseValue", see HibernateConfiguration), e.g. 'Y'/'N'.
 * A null stays null. A value read that is neither is true when it equals the true value ignoring
 * case, else false.
 */
public class DecodedBooleanType implements UserType
{
    /**
     * Also the type given to setNull when a null flag is written.
     */
    private static final int[] SQL_TYPES = { Types.VARCHAR };

    private final String _trueValue;

    private final String _falseValue;

    /**
     * Protected, so only a subclass fixes the pair this type reads and writes.
     */
    protected DecodedBooleanType(String trueValue, String falseValue)
    {
        _trueValue = trueValue;
        _falseValue = falseValue;
    }

    public String getTrueValue()
    {
        return _trueValue;
    }

    public String getFalseValue()
    {
        return _falseValue;
    }

    public int[] sqlTypes()
    {
        return SQL_TYPES;
    }

    public Class returnedClass()
    {
        return Boolean.class;
    }

    public boolean equals(Object x, Object y) throws HibernateException
    {
        // Two nulls are equal; a null and a flag are not.
        return (x == null) ? (y == null) : x.equals(y);
    }

    public int hashCode(Object x) throws HibernateException
    {
        return (x == null) ? 0 : x.hashCode();
    }

    public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException
    {
        String value = rs.getString(names[0]);
        if (rs.wasNull() || value == null)
        {
            return null;
        }
        // Trimming lets a padded fixed-width value such as "Y  " match "Y".
        return toBoolean(value.trim());
    }

    /**
     * The flag a column value stands for.
     */
    protected Boolean toBoolean(String value)
    {
        // With the pair "Y"/"N": "Y" gives true, "N" gives false, "y" gives true by the
        // case-insensitive check, and "X" gives false.
        if (value.equals(_trueValue))
        {
            return Boolean.TRUE;
        }
        if (value.equals(_falseValue))
        {
            return Boolean.FALSE;
        }
        return Boolean.valueOf(value.equalsIgnoreCase(_trueValue));
    }

    public void nullSafeSet(PreparedStatement st, Object value, int index) throws HibernateException, SQLException
    {
        if (value == null)
        {
            st.setNull(index, sqlTypes()[0]);
        }
        else
        {
            // A true flag writes the true string and a false flag the false string; a value that
            // is not a Boolean fails the cast.
            st.setString(index, ((Boolean) value).booleanValue() ? _trueValue : _falseValue);
        }
    }

    public Object deepCopy(Object value) throws HibernateException
    {
        return value;
    }

    public boolean isMutable()
    {
        return false;
    }

    public Serializable disassemble(Object value) throws HibernateException
    {
        return (Serializable) value;
    }

    public Object assemble(Serializable cached, Object owner) throws HibernateException
    {
        return cached;
    }

    public Object replace(Object original, Object target, Object owner) throws HibernateException
    {
        return original;
    }
}
