package com.jalvolio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Binding and batches on a connection whose statements note the calls made on them.
 */
public class JDBCUtilTest
{
    private final List<String> _calls = new ArrayList<String>();

    private Connection connection()
    {
        ClassLoader loader = getClass().getClassLoader();
        Object statement = Proxy.newProxyInstance(loader, new Class<?>[] { PreparedStatement.class }, (proxy, method, args) -> {
            _calls.add(method.getName());
            return method.getName().equals("executeBatch") ? new int[] { 1 } : null;
        });
        return (Connection) Proxy.newProxyInstance(loader, new Class<?>[] { Connection.class }, (proxy, method, args) -> statement);
    }

    /** A timestamp with its calendar, given without types, is bound as a timestamp. */
    @Test
    public void timestampWithCalendar() throws Exception
    {
        JDBCUtil.prepareStatement(connection(), "SELECT ?", null, new Object[] { new Object[] { new Timestamp(0), Calendar.getInstance() } });
        assertTrue(_calls.toString(), _calls.contains("setTimestamp"));
    }

    /** A batch closes the statement that it made. */
    @Test
    public void batchClosesItsStatement() throws Exception
    {
        assertArrayEquals(new int[] { 1 }, JDBCUtil.executeBatch(connection(), "UPDATE T SET A = ?", Collections.singletonList(new Object[] { "a" })));
        assertTrue(_calls.toString(), _calls.contains("close"));
    }
}
