/*
 * Checks HtmlUtil two ways: through its main, with standard output redirected to a buffer, and
 * through cleanUp on single inputs.
 */
package com.jalvolio.html.antisamy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The HTML clean-up with the AntiSamy policy (as the announcement form cleans its text): scripts
 * go, the formatting an editor makes stays.
 */
public class HtmlUtilTest
{
    /** The main prints the cleaned samples: no script, the text of every sample. */
    @Test
    public void mainCleansSamples() throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush and UTF-8 make everything the main prints reach the buffer in a known charset.
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try
        {
            HtmlUtil.main(new String[0]);
        }
        finally
        {
            // Restored in finally so that a failing main still leaves later tests printing to the
            // console.
            System.setOut(out);
        }
        String printed = bytes.toString("UTF-8");
        assertTrue(printed, !printed.contains("script") && printed.contains("zxvcxcvzxczx") && printed.contains("Story of the Week"));
    }

    /** Editor formatting comes back unchanged; scripts, event handlers and script links go; no text, no result. */
    @Test
    public void cleanUpRules() throws Exception
    {
        HtmlUtil html = new HtmlUtil();
        String kept = "<span style=\"color: rgb(255,0,0);\"><b>text</b></span>";
        assertEquals(kept, html.cleanUp(kept));
        // The onclick attribute and the script element are dropped, while the div and its text
        // stay.
        assertEquals("<div>text</div>", html.cleanUp("<div onclick=\"steal()\">text<script>alert(1);</script></div>"));
        assertTrue(!html.cleanUp("<a href=\"javascript:steal()\">a</a>").contains("javascript"));
        // Null input gives null back, not an empty string.
        assertNull(html.cleanUp(null));
    }
}
