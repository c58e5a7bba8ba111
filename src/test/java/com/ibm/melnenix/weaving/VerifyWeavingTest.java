/*
 * Runs the weaving-check mains inside the test and asserts on the last line each one prints.
 * printed() captures System.out around a Main. The tests then expect "true" for woven classes and
 * "false" for an unwoven class, a missing class and an empty name.
 */
package com.ibm.melnenix.weaving;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The weaving checks, run as their mains are on the built classes: "true" for a class the aspects
 * were woven into, "false" for one they were not and for a class that does not exist.
 */
public class VerifyWeavingTest
{
    /**
     * Unlike Runnable, this lets lambdas that call a main throw checked exceptions.
     */
    private interface Main
    {
        void run() throws Exception;
    }

    private static String printed(Main main) throws Exception
    {
        // The original stream is kept and restored in the finally block, so a failing main does
        // not leave System.out redirected for later tests.
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try
        {
            main.run();
        }
        finally
        {
            System.setOut(out);
        }
        // Trailing blank lines are trimmed and only the last line is returned, e.g.
        // "scanning\ntrue\n" gives "true"; empty output gives "".
        String[] lines = bytes.toString("UTF-8").trim().split("\\R");
        return lines[lines.length - 1];
    }

    @Test
    public void builtClassesAreWoven() throws Exception
    {
        assertEquals("true", printed(() -> VerifyWeaving.main(new String[0])));
        assertEquals("true", printed(() -> VerifyPlatformWeaving.main(new String[] { "com.jalvolio.or.UpdateQuery" })));
    }

    @Test
    public void notWovenOrMissing() throws Exception
    {
        assertEquals("false", printed(() -> VerifyPlatformWeaving.main(new String[] { "com.jalvolio.search.SearchCriteria" })));
        assertEquals("false", printed(() -> VerifyPlatformWeaving.main(new String[] { "com.jalvolio.NoSuchClass" })));
        assertEquals("false", printed(() -> VerifyPlatformWeaving.main(new String[] { "" })));
    }
}
