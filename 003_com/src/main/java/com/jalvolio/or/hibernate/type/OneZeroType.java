/*
 * Writes flags as the integers 1 and 0 into a SMALLINT column and reads them back through the
 * inherited text read. It overrides toBoolean so that any nonzero number counts as true.
 */
package com.jalvolio.or.hibernate.type;

import org.hibernate.HibernateException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The Hibernate type of the Boolean attributes kept in a number column as 1 (true) and 0
 * (false), the default for Boolean attributes. Any other number reads as true.
 */
public class OneZeroType extends DecodedBooleanType
{
    private static final int[] SQL_TYPES = { Types.SMALLINT };

    public OneZeroType()
    {
        super("1", "0");
    }

    @Override
    public int[] sqlTypes()
    {
        return SQL_TYPES;
    }

    @Override
    protected Boolean toBoolean(String value)
    {
        // Only the exact text "0" is caught here; other spellings of zero reach the number check.
        if (value.equals(getFalseValue()))
        {
            return Boolean.FALSE;
        }
        try
        {
            // Parsed as a number, "1.0" and "-1" give true and "0.0" gives false.
            return Boolean.valueOf(Double.parseDouble(value) != 0);
        }
        catch (NumberFormatException e)
        {
            // a text column holding a flag word
            return Boolean.valueOf(value.equalsIgnoreCase("true") || value.equalsIgnoreCase(getTrueValue()));
        }
    }

    @Override
    public void nullSafeSet(PreparedStatement st, Object value, int index) throws HibernateException, SQLException
    {
        if (value == null)
        {
            st.setNull(index, Types.SMALLINT);
        }
        else
        {
            // Writes a number, not the inherited text, for a non-null flag.
            st.setInt(index, ((Boolean) value).booleanValue() ? 1 : 0);
        }
    }
}
