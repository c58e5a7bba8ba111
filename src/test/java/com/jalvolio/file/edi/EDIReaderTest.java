/*
 * Runs the EDI reader's main in a separate JVM whose working directory is a temporary folder,
 * because the main reads and writes at fixed paths that resolve inside that folder. run copies the
 * code table from the classpath, writes the invoice and waits for the process. The tests then read
 * the XML and the schema written next to the invoice, or the captured output when the conversion
 * fails.
 */
package com.jalvolio.file.edi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

/**
 * The EDI 811 invoice converter, run as its main is: in a folder that holds its code table and
 * the invoice file at the (relative, on this system) paths written in the main. The file's
 * segment terminator is taken from after the ISA header; the HL levels nest by their parent ids.
 */
public class EDIReaderTest
{
    /**
     * Fixed interchange header. run appends a tilde right after it, which makes the tilde the
     * terminator of every segment.
     */
    private static final String ISA = "ISA*00*          *00*          *ZZ*SENDER         *ZZ*RECEIVER       *261212*1200*U*00401*000000001*0*P*>";

    /** @return the exit value of the main; its output is in out.txt */
    private static int run(File dir, String segments) throws Exception
    {
        // The fixed path is joined to the temp directory, so the code table lands where the main
        // looks for it relative to its working directory.
        File codes = new File(dir, "C:/workspaces/main/app/src/com/jalvolio/file/edi/edi_codes.properties");
        codes.getParentFile().mkdirs();
        try (InputStream in = EDIReader.class.getResourceAsStream("edi_codes.properties"))
        {
            Files.copy(in, codes.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        File edi = new File(dir, "C:/Documents and Settings/Jane.Doe/My Documents/SampleInvoiceFiles/EDI/big.edi");
        edi.getParentFile().mkdirs();
        Files.write(edi.toPath(), (ISA + "~" + segments).getBytes("US-ASCII"));
        // Uses the same Java and classpath as the test. Standard error is merged into out.txt so
        // that failure messages are captured too.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
            System.getProperty("java.class.path"), EDIReader.class.getName()).directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
        return p.waitFor();
    }

    @Test
    public void convertInvoice() throws Exception
    {
        File dir = Files.createTempDirectory("edi").toFile();
        int exit = run(dir, "GS*IN*SENDER*RECEIVER*20261212*1200*1*X*004010~ST*811*0001~BIG*20261212*INV-1~N1*BT*Buyer & Co~"
            + "N3*1 Main St~HL*1**1~HL*2*1*2~IT1*1*2*EA*10.00~TDS*2000~CTT*1~SE*10*0001~GE*1*1~IEA*1*000000001~");
        File out = new File(dir, "C:/Documents and Settings/Jane.Doe/My Documents/SampleInvoiceFiles/EDI/big.edi.xml");
        // On a non-zero exit, the assertion message carries the process output.
        assertEquals(output(dir), 0, exit);
        String xml = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        // The ampersand in the buyer name must come out escaped as an entity.
        assertTrue(xml, xml.contains("<N1 N101=\"BT\" N102=\"Buyer &amp; Co\">"));
        int hl1 = xml.indexOf("<HL1 HL01=\"1\" HL02=\"\" HL03=\"1\">");
        int hl2 = xml.indexOf("<HL2 HL01=\"2\" HL02=\"1\" HL03=\"2\">");
        // HL 2 names HL 1 as its parent, so its element must sit inside HL1, and the IT1 line must
        // come after HL 2.
        assertTrue(xml, hl1 >= 0 && hl2 > hl1 && hl2 < xml.indexOf("</HL1>") && xml.indexOf("<IT1 IT101=\"1\"") > hl2);
        // TDS lands in the summary, which follows the detail section.
        assertTrue(xml, xml.indexOf("<SUMMARY>") > xml.indexOf("</DETAIL>") && xml.contains("<TDS TDS01=\"2000\">"));
        // A schema file is written beside the XML, with documentation for the segments.
        String xsd = new String(Files.readAllBytes(new File(out.getParentFile(), "edi811.xsd").toPath()), "UTF-8");
        assertTrue(xsd, xsd.contains("<xs:documentation>Beginning Segment for Invoice</xs:documentation>"));
    }

    /** Segments that end with the terminator and a line break, one to a line, convert as well. */
    @Test
    public void segmentsOnTheirOwnLines() throws Exception
    {
        File dir = Files.createTempDirectory("edi").toFile();
        int exit = run(dir, "\r\nGS*IN*S*R*20261212*1200*1*X*004010~\r\nST*811*0001~\r\nBIG*20261212*INV-3~\r\nN1*BT*Buyer~\r\n"
            + "TDS*1~\r\nSE*5*0001~\r\nGE*1*1~\r\nIEA*1*000000001~\r\n");
        assertEquals(output(dir), 0, exit);
        String xml = new String(Files.readAllBytes(new File(dir, "C:/Documents and Settings/Jane.Doe/My Documents/SampleInvoiceFiles/EDI/big.edi.xml").toPath()), "UTF-8");
        assertTrue(xml, xml.contains("<N1 N101=\"BT\" N102=\"Buyer\">") && xml.contains("<TDS TDS01=\"1\">"));
    }

    /** An HL level whose parent is not in the section stops the conversion. */
    @Test
    public void unknownParentLevel() throws Exception
    {
        File dir = Files.createTempDirectory("edi").toFile();
        // HL 2 points at parent 7, which no HL in this section has.
        int exit = run(dir, "GS*IN*S*R*20261212*1200*1*X*004010~ST*811*0001~BIG*20261212*INV-2~HL*1**1~HL*2*7*2~TDS*1~SE*6*0001~GE*1*1~");
        // The error text is read from the merged output file.
        assertTrue(output(dir), exit != 0 && output(dir).contains("Couldn't find HL node with ID : 7"));
    }

    private static String output(File dir) throws Exception
    {
        return new String(Files.readAllBytes(new File(dir, "out.txt").toPath()), "UTF-8");
    }
}
