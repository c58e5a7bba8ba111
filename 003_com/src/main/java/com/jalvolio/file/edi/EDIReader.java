/*
 * Converts a file of delimited segments into nested XML and writes a matching XML Schema beside
 * it. main first rewrites the input in place through replaceSegmentTerminators, so each segment
 * sits on its own line. It then reads the segments one by one, turning each into a Node and
 * placing it under the section node or under the open parent whose NodeDefinition lists its name.
 * The static NodeDefinition trees for the heading, detail and summary sections drive both that
 * placement and generateSchema, so a change to them changes the XML and the schema together. HL
 * segments are gathered flat and then nested by organizeHierarchies before a section is printed.
 */
package com.jalvolio.file.edi;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;

public class EDIReader {

    /**
     * Top-level definitions for each section, searched in order by getNodeDefinition. A segment
     * name missing from the current list ends that section in main. Children are keyed by name
     * under each definition, so one name can appear at several depths, as REF does under N1 and
     * also at the heading's top level.
     */
    private static final List<NodeDefinition> s_headingNodes = new ArrayList<NodeDefinition>();
    private static final List<NodeDefinition> s_detailNodes = new ArrayList<NodeDefinition>();
    private static final List<NodeDefinition> s_summaryNodes = new ArrayList<NodeDefinition>();

    /**
     * Values of the section counter in main. It only advances from HEADING to DETAIL to SUMMARY,
     * and a segment not found while in SUMMARY makes main throw.
     */
    private static final int HEADING = 0;
    private static final int DETAIL = 1;
    private static final int SUMMARY = 2;

    private static final boolean s_debug = false;

    static {
        s_headingNodes.add(new NodeDefinition("BIG"));
        s_headingNodes.add(new NodeDefinition("NTE"));
        s_headingNodes.add(new NodeDefinition("CUR"));
        s_headingNodes.add(new NodeDefinition("REF"));
        s_headingNodes.add(new NodeDefinition("PER"));
        s_headingNodes.add(new NodeDefinition("ITD"));
        s_headingNodes.add(new NodeDefinition("DTM"));
        s_headingNodes.add(new NodeDefinition("TXI"));
        // name
        NodeDefinition nodeDef = new NodeDefinition("N1");
        // A definition's children are the segments that may follow it and attach to it. A REF
        // right after N1 becomes N1's child. A REF that arrives when no open parent accepts it is
        // matched against this top-level list instead.
        nodeDef.addChild(new NodeDefinition("N2"));
        nodeDef.addChild(new NodeDefinition("N3"));
        nodeDef.addChild(new NodeDefinition("N4"));
        nodeDef.addChild(new NodeDefinition("REF"));
        nodeDef.addChild(new NodeDefinition("PER"));
        nodeDef.addChild(new NodeDefinition("DMG"));
        s_headingNodes.add(nodeDef);
        nodeDef = new NodeDefinition("FA1");
        nodeDef.addChild(new NodeDefinition("FA2"));
        s_headingNodes.add(nodeDef);

        // HL is the only top-level definition of the detail section, so every HL, and every
        // segment that can nest under it, lands in DETAIL. HL segments become HierarchicalNode
        // objects and are later nested by their parent ids rather than by this tree.
        nodeDef = new NodeDefinition("HL");
        NodeDefinition childNodeDef = new NodeDefinition("LX");
        childNodeDef.addChild(new NodeDefinition("VEH"));
        childNodeDef.addChild(new NodeDefinition("SI"));
        childNodeDef.addChild(new NodeDefinition("PID"));
        childNodeDef.addChild(new NodeDefinition("MEA"));
        childNodeDef.addChild(new NodeDefinition("REF"));
        childNodeDef.addChild(new NodeDefinition("AMT"));
        childNodeDef.addChild(new NodeDefinition("DTM"));
        childNodeDef.addChild(new NodeDefinition("TXI"));
        NodeDefinition grandchildNodeDef = new NodeDefinition("QTY");
        grandchildNodeDef.addChild(new NodeDefinition("SI"));
        childNodeDef.addChild(grandchildNodeDef);
        nodeDef.addChild(childNodeDef);

        childNodeDef = new NodeDefinition("NM1");
        childNodeDef.addChild(new NodeDefinition("N2"));
        childNodeDef.addChild(new NodeDefinition("N3"));
        childNodeDef.addChild(new NodeDefinition("N4"));
        childNodeDef.addChild(new NodeDefinition("REF"));
        childNodeDef.addChild(new NodeDefinition("PER"));
        childNodeDef.addChild(new NodeDefinition("TXI"));
        childNodeDef.addChild(new NodeDefinition("DMG"));
        nodeDef.addChild(childNodeDef);

        childNodeDef = new NodeDefinition("ITA");
        childNodeDef.addChild(new NodeDefinition("DTM"));
        childNodeDef.addChild(new NodeDefinition("TXI"));
        nodeDef.addChild(childNodeDef);

        childNodeDef = new NodeDefinition("IT1");
        childNodeDef.addChild(new NodeDefinition("SI"));
        childNodeDef.addChild(new NodeDefinition("PID"));
        childNodeDef.addChild(new NodeDefinition("MEA"));
        childNodeDef.addChild(new NodeDefinition("INC"));
        childNodeDef.addChild(new NodeDefinition("TXI"));
        childNodeDef.addChild(new NodeDefinition("REF"));
        childNodeDef.addChild(new NodeDefinition("DTM"));
        childNodeDef.addChild(new NodeDefinition("MSG"));
        childNodeDef.addChild(new NodeDefinition("AMT"));
        grandchildNodeDef = new NodeDefinition("QTY");
        grandchildNodeDef.addChild(new NodeDefinition("SI"));
        childNodeDef.addChild(grandchildNodeDef);
        grandchildNodeDef = new NodeDefinition("ITA");
        grandchildNodeDef.addChild(new NodeDefinition("DTM"));
        grandchildNodeDef.addChild(new NodeDefinition("TXI"));
        childNodeDef.addChild(grandchildNodeDef);
        grandchildNodeDef = new NodeDefinition("NM1");
        grandchildNodeDef.addChild(new NodeDefinition("N2"));
        grandchildNodeDef.addChild(new NodeDefinition("N3"));
        grandchildNodeDef.addChild(new NodeDefinition("N4"));
        grandchildNodeDef.addChild(new NodeDefinition("PER"));
        grandchildNodeDef.addChild(new NodeDefinition("NX2"));
        grandchildNodeDef.addChild(new NodeDefinition("DMG"));
        childNodeDef.addChild(grandchildNodeDef);
        nodeDef.addChild(childNodeDef);

        childNodeDef = new NodeDefinition("SLN");
        childNodeDef.addChild(new NodeDefinition("SI"));
        childNodeDef.addChild(new NodeDefinition("PID"));
        childNodeDef.addChild(new NodeDefinition("MEA"));
        childNodeDef.addChild(new NodeDefinition("CUR"));
        childNodeDef.addChild(new NodeDefinition("INC"));
        childNodeDef.addChild(new NodeDefinition("ITA"));
        childNodeDef.addChild(new NodeDefinition("TXI"));
        childNodeDef.addChild(new NodeDefinition("REF"));
        childNodeDef.addChild(new NodeDefinition("PER"));
        childNodeDef.addChild(new NodeDefinition("DTM"));
        childNodeDef.addChild(new NodeDefinition("AMT"));
        childNodeDef.addChild(new NodeDefinition("MSG"));
        grandchildNodeDef = new NodeDefinition("QTY");
        grandchildNodeDef.addChild(new NodeDefinition("SI"));
        childNodeDef.addChild(grandchildNodeDef);
        grandchildNodeDef = new NodeDefinition("NM1");
        grandchildNodeDef.addChild(new NodeDefinition("N2"));
        grandchildNodeDef.addChild(new NodeDefinition("N3"));
        grandchildNodeDef.addChild(new NodeDefinition("N4"));
        grandchildNodeDef.addChild(new NodeDefinition("REF"));
        grandchildNodeDef.addChild(new NodeDefinition("PER"));
        grandchildNodeDef.addChild(new NodeDefinition("DMG"));
        childNodeDef.addChild(grandchildNodeDef);
        nodeDef.addChild(childNodeDef);

        childNodeDef = new NodeDefinition("TCD");
        childNodeDef.addChild(new NodeDefinition("SI"));
        childNodeDef.addChild(new NodeDefinition("TXI"));
        childNodeDef.addChild(new NodeDefinition("ITA"));
        grandchildNodeDef = new NodeDefinition("QTY");
        grandchildNodeDef.addChild(new NodeDefinition("SI"));
        childNodeDef.addChild(grandchildNodeDef);
        nodeDef.addChild(childNodeDef);

        childNodeDef = new NodeDefinition("USD");
        childNodeDef.addChild(new NodeDefinition("SI"));
        childNodeDef.addChild(new NodeDefinition("ITA"));
        childNodeDef.addChild(new NodeDefinition("TRF"));
        grandchildNodeDef = new NodeDefinition("QTY");
        grandchildNodeDef.addChild(new NodeDefinition("SI"));
        childNodeDef.addChild(grandchildNodeDef);
        nodeDef.addChild(childNodeDef);

        childNodeDef = new NodeDefinition("III");
        childNodeDef.addChild(new NodeDefinition("DTP"));
        childNodeDef.addChild(new NodeDefinition("AMT"));
        childNodeDef.addChild(new NodeDefinition("PCT"));
        grandchildNodeDef = new NodeDefinition("LQ");
        grandchildNodeDef.addChild(new NodeDefinition("AMT"));
        grandchildNodeDef.addChild(new NodeDefinition("PCT"));
        childNodeDef.addChild(grandchildNodeDef);
        nodeDef.addChild(childNodeDef);
        childNodeDef = new NodeDefinition("FA1");
        childNodeDef.addChild(new NodeDefinition("FA2"));
        nodeDef.addChild(childNodeDef);
        s_detailNodes.add(nodeDef);
        nodeDef = new NodeDefinition("TDS");
        s_summaryNodes.add(nodeDef);
        nodeDef = new NodeDefinition("ITA");
        nodeDef.addChild(new NodeDefinition("DTM"));
        nodeDef.addChild(new NodeDefinition("REF"));
        s_summaryNodes.add(nodeDef);
        nodeDef = new NodeDefinition("BAL");
        nodeDef.addChild(new NodeDefinition("DTM"));
        s_summaryNodes.add(nodeDef);
        // N1 is listed here as well as in the heading, so once the detail section has ended, an N1
        // is matched against this tree with its BAL, ITA and LX children.
        nodeDef = new NodeDefinition("N1");
        childNodeDef = new NodeDefinition("BAL");
        childNodeDef.addChild(new NodeDefinition("DTM"));
        nodeDef.addChild(childNodeDef);
        childNodeDef = new NodeDefinition("ITA");
        childNodeDef.addChild(new NodeDefinition("DTM"));
        childNodeDef.addChild(new NodeDefinition("AMT"));
        childNodeDef.addChild(new NodeDefinition("SI"));
        childNodeDef.addChild(new NodeDefinition("REF"));
        childNodeDef.addChild(new NodeDefinition("CUR"));
        nodeDef.addChild(childNodeDef);
        childNodeDef = new NodeDefinition("LX");
        childNodeDef.addChild(new NodeDefinition("REF"));
        grandchildNodeDef = new NodeDefinition("AMT");
        grandchildNodeDef.addChild(new NodeDefinition("DTM"));
        childNodeDef.addChild(grandchildNodeDef);
        grandchildNodeDef = new NodeDefinition("ITA");
        grandchildNodeDef.addChild(new NodeDefinition("DTM"));
        childNodeDef.addChild(grandchildNodeDef);
        nodeDef.addChild(childNodeDef);
        s_summaryNodes.add(nodeDef);
        nodeDef = new NodeDefinition("CTT");
        s_summaryNodes.add(nodeDef);
    }

    /**
     * The properties loaded here supply the segment and attribute descriptions for the schema. If
     * they can't be loaded, the program exits before the input file is touched.
     */
    public static void main(String[] args) {
        FileInputStream fis = null;
        Properties codes = null;
        File propertiesFile = new File("C:/workspaces/main/app/src/com/jalvolio/file/edi/edi_codes.properties");
        try {
            fis = new FileInputStream(propertiesFile);
            Properties props = new Properties();
            props.load(fis);
            codes = props;
        }
        catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    // ignore
                }
        }
        if (codes == null)
            System.exit(-1);
        // replace segment terminators
        File file = new File("C:/Documents and Settings/Jane.Doe/My Documents/SampleInvoiceFiles/EDI/big.edi");
        // replaceSegmentTerminators rewrites the input in place and returns the element delimiter
        // character. It is turned into a one-character string and used as the StringTokenizer
        // delimiter set in every Node.
        String elementDelimiter = "" + (char) replaceSegmentTerminators(file);
        File output = new File(file.getAbsolutePath() + ".xml");
        FileWriter fw = null;
        PrintWriter pw = null;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fw = new FileWriter(output);
            pw = new PrintWriter(fw);
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            int section = 0;
            // After the rewrite, the first line is the ISA segment. Only its opening tag is
            // printed here; the closing GS and ISA tags are written by hand after the loop. The
            // extra text names the schema file that generateSchema later writes next to the
            // output.
            Node isa = new Node(br.readLine(), elementDelimiter);
            isa.setExtraStuff("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"edi811.xsd\"");
            pw.println(isa.toXML(true, 0));
            String line = br.readLine();
            if (line == null)
                throw new RuntimeException("Couldn't find GS line!");
            Node gs = new Node(line, elementDelimiter);
            pw.println(gs.toXML(true, 1));
            Node st;
            line = br.readLine();
            if (line == null)
                throw new RuntimeException("Couldn't find next line!");
            Node n = new Node(line, elementDelimiter);
            // Segments are read until GE, and any segment between ST blocks other than ST is read
            // and dropped. If GE or SE is missing, the conversion ends in parseNode's
            // RuntimeException once readLine returns null.
            while (!n.getName().equals("GE")) {
                if (n.getName().equals("ST")) {
                    st = n;
                    pw.println(st.toXML(true, 2));
                    section = 0;
                    // The stack holds the chain of segments placed so far, innermost on top. Each
                    // placed segment is pushed, even one whose definition has no children, and is
                    // popped when the next segment is not among its definition's children.
                    Stack<Node> parentNodes = new Stack<Node>();
                    // Section nodes are built from a line with no delimiter, so they have a name
                    // and no attributes and print as a bare tag.
                    Node head = new Node("HEADING", elementDelimiter);
                    n = parseNode(br.readLine(), elementDelimiter);
                    while (!n.getName().equals("SE")) {
                        String nodeName = n.getName();
                        if (!parentNodes.isEmpty()) {
                            Node parentNode = parentNodes.peek();
                            NodeDefinition parentNodeDefinition = parentNode.getNodeDefinition();
                            // Popping without reading a new line retries the same segment against
                            // the next outer parent. A segment climbs until some open parent
                            // accepts it, or the stack empties and the section list is searched.
                            // For example, after N1 then N3, a DTM pops N3 and then N1, and is
                            // found at the top level of the heading.
                            if (!parentNodeDefinition.containsChild(nodeName)) {
                                parentNodes.pop();
                                continue;
                            }
                            NodeDefinition childNodeDefinition = parentNodeDefinition.getChild(nodeName);
                            n.setNodeDefinition(childNodeDefinition);
                            parentNode.addChild(n);
                        }
                        else {
                            List<NodeDefinition> nodeDefinitionsForSection = null;
                            switch (section) {
                            case HEADING:
                                nodeDefinitionsForSection = s_headingNodes;
                                break;
                            case DETAIL:
                                nodeDefinitionsForSection = s_detailNodes;
                                break;
                            case SUMMARY:
                                nodeDefinitionsForSection = s_summaryNodes;
                                break;
                            default:
                                throw new RuntimeException();
                            }
                            NodeDefinition nd = getNodeDefinition(nodeName, nodeDefinitionsForSection);
                            // A name missing from the current section's list closes that section:
                            // its HL nodes are nested, it is printed, and the next section node
                            // replaces it. The continue keeps the same segment, so it is matched
                            // again in the new section. The stack is already empty in this branch,
                            // so no parent carries over.
                            if (nd == null) {
                                Node nextSection = null;
                                organizeHierarchies(head);
                                pw.println(head.toXML(2));
                                switch (section) {
                                case HEADING:
                                    nextSection = new Node("DETAIL", elementDelimiter);
                                    section = 1;
                                    break;
                                case DETAIL:
                                    nextSection = new Node("SUMMARY", elementDelimiter);
                                    section = 2;
                                    break;
                                // Reaching this branch means the segment is unknown in the summary
                                // section as well, which stops the conversion with an unchecked
                                // exception.
                                default:
                                     throw new RuntimeException();
                                }
                                head = nextSection;
                                continue;
                            }
                            n.setNodeDefinition(nd);
                            head.addChild(n);
                        }
                        // Pushing every placed segment makes it the candidate parent for the
                        // segment read next.
                        parentNodes.push(n);
                        n = parseNode(br.readLine(), elementDelimiter);
                    }
                    // The SE segment itself is not written. Only the section open at that point is
                    // printed before the ST closing tag.
                    organizeHierarchies(head);
                    pw.println(head.toXML(3));
                    pw.println("    </ST>");
                }
                n = parseNode(br.readLine(), elementDelimiter);
            }
            pw.println("  </GS>");
            pw.println("</ISA>");
            // The schema goes into the output file's directory, under the same name given in the
            // ISA opening tag.
            generateSchema(codes, output.getParentFile());
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            System.exit(-1);
        }
        catch (IOException e) {
            e.printStackTrace();
            System.exit(-1);
        }
        finally {
            // The streams are closed in finally whether the conversion ends normally or with an
            // exception. The print writer is flushed before its underlying FileWriter is closed.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (pw != null) {
                pw.flush();
                pw.close();
            }
            if (fw != null) {
                try {
                    fw.flush();
                    fw.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Builds the schema as one string. ISA holds GS, GS holds any number of ST elements, and each
     * ST holds HEADING, DETAIL and SUMMARY, whose contents come from the three definition lists at
     * indent level 12. The ISA, GS and ST attributes are declared by a fixed count rather than
     * from the properties. The text is written to edi811.xsd in dir, and an IOException becomes a
     * RuntimeException.
     */
    private static void generateSchema(Properties codes, File dir) {
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n\n");
        xml.append("<xs:element name=\"ISA\">\n");
        xml.append("  " + getAnnotation(codes, "ISA") + "\n");
        xml.append("  <xs:complexType>\n");
        xml.append("    <xs:all minOccurs=\"0\">\n");
        xml.append("      <xs:element name=\"GS\">\n");
        xml.append("        " + getAnnotation(codes, "GS") + "\n");
        xml.append("        <xs:complexType>\n");
        xml.append("          <xs:choice maxOccurs=\"unbounded\">\n");
        xml.append("            <xs:element name=\"ST\" maxOccurs=\"unbounded\">\n");
        xml.append("              " + getAnnotation(codes, "ST") + "\n");
        xml.append("              <xs:complexType>\n");
        xml.append("                <xs:all minOccurs=\"0\">\n");
        xml.append("                  <xs:element name=\"HEADING\">\n");
        xml.append("                    " + getAnnotation("Heading Section") + "\n");
        xml.append("                    <xs:complexType>\n");
        xml.append("                      <xs:choice minOccurs=\"0\" maxOccurs=\"unbounded\">\n");
        xml.append(getXmlSchema(codes, s_headingNodes, 12));
        xml.append("                      </xs:choice>\n");
        xml.append("                    </xs:complexType>\n");
        xml.append("                  </xs:element>\n");
        xml.append("                  <xs:element name=\"DETAIL\">\n");
        xml.append("                    " + getAnnotation("Detail Section") + "\n");
        xml.append("                    <xs:complexType>\n");
        xml.append("                      <xs:choice minOccurs=\"0\" maxOccurs=\"unbounded\">\n");
        xml.append(getXmlSchema(codes, s_detailNodes, 12));
        xml.append("                      </xs:choice>\n");
        xml.append("                    </xs:complexType>\n");
        xml.append("                  </xs:element>\n");
        xml.append("                  <xs:element name=\"SUMMARY\">\n");
        xml.append("                    " + getAnnotation("Summary Section") + "\n");
        xml.append("                    <xs:complexType>\n");
        xml.append("                      <xs:choice minOccurs=\"0\" maxOccurs=\"unbounded\">\n");
        xml.append(getXmlSchema(codes, s_summaryNodes, 12));
        xml.append("                      </xs:choice>\n");
        xml.append("                    </xs:complexType>\n");
        xml.append("                  </xs:element>\n");
        xml.append("                </xs:all>\n");
        // ST gets two attributes, GS eight and ISA sixteen. Zero padding makes names such as ST01
        // and GS08 match the names Node.toXML writes. From ten up no zero is added, giving ISA10
        // to ISA16.
        for (int i = 1; i <= 2; i++) {
            String attribute = null;
            if (i < 10)
                attribute = "ST0" + i;
            else
                attribute = "ST" + i;
            xml.append("                <xs:attribute name=\"" + attribute + "\">\n");
            // These annotations use the one-argument getAnnotation, so their text is the attribute
            // name plus " Description", not a value from codes.
            xml.append("                  " + getAnnotation(attribute + " Description") + "\n");
            xml.append("                </xs:attribute>\n");
        }
        xml.append("              </xs:complexType>\n");
        xml.append("            </xs:element>\n");
        xml.append("          </xs:choice>\n");
        for (int i = 1; i <= 8; i++) {
            String attribute = null;
            if (i < 10)
                attribute = "GS0" + i;
            else
                attribute = "GS" + i;
            xml.append("          <xs:attribute name=\"" + attribute + "\">\n");
            xml.append("            " + getAnnotation(attribute + " Description") + "\n");
            xml.append("          </xs:attribute>\n");
        }
        xml.append("        </xs:complexType>\n");
        xml.append("      </xs:element>\n");
        xml.append("    </xs:all>\n");
        for (int i = 1; i <= 16; i++) {
            String attribute = null;
            if (i < 10)
                attribute = "ISA0" + i;
            else
                attribute = "ISA" + i;
            xml.append("    <xs:attribute name=\"" + attribute + "\">\n");
            xml.append("      " + getAnnotation(attribute + " Description") + "\n");
            xml.append("    </xs:attribute>\n");
        }
        xml.append("  </xs:complexType>\n\n");
        xml.append("</xs:element>\n");
        xml.append("</xs:schema>");
        File xmlSchema = new File(dir, "edi811.xsd");
        FileWriter fw;
        try {
            fw = new FileWriter(xmlSchema);
            fw.write(xml.toString());
            fw.flush();
            fw.close();
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Looks up the description for a code in the properties and falls back to a fixed placeholder
     * when the key is absent.
     */
    private static String getAnnotation(Properties codes, String code) {
        String description = codes.getProperty(code);
        if (description == null)
            description = "No description available";
        return getAnnotation(description);
    }

    /**
     * The description is appended as given, with no escaping, between the annotation and
     * documentation tags.
     */
    private static String getAnnotation(String description) {
        StringBuffer xml = new StringBuffer();
        xml.append("<xs:annotation><xs:documentation>");
        xml.append(description);
        xml.append("</xs:documentation></xs:annotation>");
        return xml.toString();
    }

    /**
     * Produces the schema elements for one list of definitions, separated by blank lines. An HL
     * definition is replaced by a chain HL1 to HL9, each nested inside the one before. This
     * matches the output, where HierarchicalNode prints its tag as HL plus its level and
     * organizeHierarchies places child HL elements inside their parents.
     */
    private static String getXmlSchema(Properties codes, List<NodeDefinition> nodes, int indentLevel) {
        StringBuffer xml = new StringBuffer();
        int numNodes = nodes.size();
        for (int i = 0; i < numNodes; i++) {
            if (i > 0)
                xml.append("\n");
            NodeDefinition nd = nodes.get(i);
            if (nd.getName().equals("HL")) {
                // Each clone gets its own copy of the children map, so adding the next HL level to
                // a clone leaves the HL definition in s_detailNodes and the other clones
                // unchanged. The child definitions inside the maps are still shared objects.
                NodeDefinition hl1 = (NodeDefinition) nd.clone();
                hl1.setName("HL1");
                NodeDefinition hl2 = (NodeDefinition) nd.clone();
                hl2.setName("HL2");
                NodeDefinition hl3 = (NodeDefinition) nd.clone();
                hl3.setName("HL3");
                NodeDefinition hl4 = (NodeDefinition) nd.clone();
                hl4.setName("HL4");
                NodeDefinition hl5 = (NodeDefinition) nd.clone();
                hl5.setName("HL5");
                NodeDefinition hl6 = (NodeDefinition) nd.clone();
                hl6.setName("HL6");
                NodeDefinition hl7 = (NodeDefinition) nd.clone();
                hl7.setName("HL7");
                NodeDefinition hl8 = (NodeDefinition) nd.clone();
                hl8.setName("HL8");
                NodeDefinition hl9 = (NodeDefinition) nd.clone();
                hl9.setName("HL9");
                hl8.addChild(hl9);
                hl7.addChild(hl8);
                hl6.addChild(hl7);
                hl5.addChild(hl6);
                hl4.addChild(hl5);
                hl3.addChild(hl4);
                hl2.addChild(hl3);
                hl1.addChild(hl2);
                nd = hl1;
            }
            xml.append(getXmlSchema(codes, nd, indentLevel));
            xml.append("\n");
        }
        return xml.toString();
    }

    /**
     * Writes one definition as an optional element whose documentation comes from codes. Its
     * children, if any, go in an unbounded choice one indent level deeper, at two spaces per
     * level. Children follow HashMap iteration order, not the order they were added.
     */
    private static String getXmlSchema(Properties codes, NodeDefinition nd, int indentLevel) {
        StringBuffer indent = new StringBuffer();
        for (int i = 0; i < indentLevel; i++) {
            indent.append("  ");
        }
        StringBuffer xml = new StringBuffer();
        xml.append(indent + "<xs:element name=\"" + nd.getName() + "\" minOccurs=\"0\">\n");
        String description = (String) codes.get(nd.getName());
        if (description == null)
            description = "No description available";
        xml.append(indent + "    " + getAnnotation(description) + "\n");
        xml.append(indent + "    <xs:complexType>\n");
        if (nd.hasChildren()) {
            xml.append(indent + "        <xs:choice minOccurs=\"0\" maxOccurs=\"unbounded\">\n");
            Iterator children = nd.getChildren().iterator();
            while (children.hasNext()) {
                NodeDefinition childNd = (NodeDefinition) children.next();
                xml.append(getXmlSchema(codes, childNd, indentLevel + 1));
                xml.append("\n");
            }
            xml.append(indent + "        </xs:choice>\n");
        }
        // Attributes are declared for NAME01, NAME02 and so on while codes has a key for each, and
        // the first missing index stops the loop. For example, with N101 to N103 defined but not
        // N104, N1 gets three attributes. All HL1 to HL9 clones use the base HL, matching toXML,
        // which names attributes after the segment name rather than the tag.
        int index = 1;
        String attributeBase = nd.getName();
        if (attributeBase.startsWith("HL"))
            attributeBase = "HL";
        while (true) {
            String attribute = null;
            if (index < 10)
                attribute = attributeBase + "0" + index;
            else
                attribute = attributeBase + index;
            String attributeDescription = (String) codes.get(attribute);
            if (attributeDescription == null)
                break;
            xml.append(indent + "        <xs:attribute name=\"" + attribute + "\">\n");
            description = (String) codes.get(attribute);
            if (description == null)
                description = "No description available";
            xml.append(indent + "            " + getAnnotation(description) + "\n");
            xml.append(indent + "        </xs:attribute>\n");
            index++;
        }
        xml.append(indent + "    </xs:complexType>\n");
        xml.append(indent + "</xs:element>");
        return xml.toString();
    }

    /**
     * Builds a Node and, for an HL segment, parses the line again as a HierarchicalNode so its id,
     * parent id and level are read. A null line, which readLine returns at end of file, becomes a
     * RuntimeException here.
     */
    private static Node parseNode(String line, String elementDelimiter) {
        if (line == null)
            throw new RuntimeException("null line given to parseNode!");
        Node n = new Node(line, elementDelimiter);
        if (n.getName().equals("HL"))
            n = new HierarchicalNode(line, elementDelimiter);
        return n;
    }

    /**
     * Moves each HL node under the HL node whose id equals its parent id; HL nodes with no parent
     * id stay on the section. All ids are collected in a first pass, so a parent may come before
     * or after its child. When two nodes share an id, the later one wins the map. For example,
     * with HL 1 having no parent and HL 2 having parent 1, HL 2 is appended after HL 1's existing
     * children and removed from the section.
     */
    private static void organizeHierarchies(Node sectionNode) {
        int numChildren = sectionNode.getChildCount();
        Map<Integer, HierarchicalNode> hierarchicalNodesById = new HashMap<Integer, HierarchicalNode>();
        for (int i = 0; i < numChildren; i++) {
            Node child = sectionNode.getChild(i);
            if (child instanceof HierarchicalNode) {
                HierarchicalNode hn = (HierarchicalNode) child;
                hierarchicalNodesById.put(new Integer(hn.getId()), hn);
            }
        }
        for (int i = 0; i < numChildren; i++) {
            Node child = sectionNode.getChild(i);
            if (child instanceof HierarchicalNode) {
                HierarchicalNode hn = (HierarchicalNode) child;
                Integer belongsTo = new Integer(hn.getBelongsTo());
                if (belongsTo.intValue() != -1) {
                    HierarchicalNode parent = hierarchicalNodesById.get(belongsTo);
                    if (parent == null) {
                        // A parent id that names no HL directly under this section stops the
                        // conversion with a translated message.
                        throw new RuntimeException(MessageAdministration.COULDNT_FIND_HL_NODE_WITH_ID.args(belongsTo).getTranslatedText());
                    }
                    parent.addChild(hn);
                    // Removing a child shifts the later ones left, so the count drops and i steps
                    // back to visit the node that moved into slot i.
                    sectionNode.removeChild(i);
                    numChildren--;
                    i--;
                }
            }
        }
    }

    /**
     * Linear search that returns the first definition with that name, or null when none matches,
     * which main treats as the end of a section.
     */
    private static NodeDefinition getNodeDefinition(String name, List<NodeDefinition> nodeDefinitions) {
        int numNodeDefinitions = nodeDefinitions.size();
        for (int i = 0; i < numNodeDefinitions; i++) {
            NodeDefinition nd = nodeDefinitions.get(i);
            if (nd.getName().equals(name))
                return nd;
        }
        return null;
    }

    /**
     * One parsed segment: its name, its element values in order, the segments placed under it, and
     * the definition it was matched to.
     */
    private static class Node implements Serializable {
        private String _nodeName;
        private List<String> _attributes = new ArrayList<String>();
        private List<Node> _children = new ArrayList<Node>();
        /**
         * Set when the node is placed. main reads it when the node is on top of the parent stack,
         * to decide which segment names may attach to it.
         */
        private NodeDefinition _nodeDefinition;
        /**
         * Raw text inserted into the opening tag before the attributes; it is set only for the ISA
         * element.
         */
        private String _extraStuff;

        /**
         * Splits a segment on the element delimiter, with the delimiter returned as a token so
         * that empty elements keep their positions. For a line "N1*BT**92" with "*" as delimiter,
         * the name is N1 and the attributes are ["BT", "", "92"]. A trailing delimiter adds a
         * final empty attribute. Values are trimmed and "&", the double quote and "<" are escaped
         * for the XML output.
         */
        Node(String line, String elementDelimiter) {
            StringTokenizer tokenizer = new StringTokenizer(line, elementDelimiter, /* returnDelims= */true);
            _nodeName = tokenizer.nextToken();
            boolean lastWasDelimiter = false;
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                // Two delimiters in a row mean an empty element between them. Tracking the last
                // token adds "" for it, so later values keep their index.
                if (token.equals(elementDelimiter)) {
                    if (lastWasDelimiter) {
                        _attributes.add("");
                    }
                    lastWasDelimiter = true;
                    continue;
                }
                // "&" is escaped first so that the ampersands added for the quote and "<" are not
                // escaped a second time.
                String attribute = StringUtil.replace(token.trim(), "&", "&amp;");
                attribute = StringUtil.replace(attribute, "\"", "&quot;");
                attribute = StringUtil.replace(attribute, "<", "&lt;");
                _attributes.add(attribute);
                lastWasDelimiter = false;
            }
            if (lastWasDelimiter) {
                _attributes.add("");
            }
        }

        /**
         * The index is zero-based, so getAttribute(0) is the value printed as NAME01. An index
         * past the last value throws IndexOutOfBoundsException.
         */
        protected String getAttribute(int index) {
            return _attributes.get(index);
        }

        private void setNodeDefinition(NodeDefinition nodeDefinition) {
            _nodeDefinition = nodeDefinition;
        }

        private NodeDefinition getNodeDefinition() {
            return _nodeDefinition;
        }

        private String getName() {
            return _nodeName;
        }

        void addChild(Node node) {
            _children.add(node);
        }

        private int getChildCount() {
            return _children.size();
        }

        private Node getChild(int index) {
            return _children.get(index);
        }

        private void removeChild(int index) {
            _children.remove(index);
        }

        private void setExtraStuff(String extraStuff) {
            _extraStuff = extraStuff;
        }

        /**
         * Overridden by HierarchicalNode, so HL segments print with a level-based tag while their
         * attributes still use the segment name.
         */
        protected String getTagName() {
            return _nodeName;
        }

        public String toXML(int indentLevel) {
            return toXML(/* justprintOpeningTag= */false, indentLevel);
        }

        /**
         * Prints the opening tag with each value named as NAME plus a two-digit position,
         * indenting two spaces per level. N1 with values BT, empty and 92 gives <N1 N101="BT"
         * N102="" N103="92">. With justprintOpeningTag, only that tag is returned and the caller
         * writes the closing tag. Otherwise the children follow one level deeper, each on its own
         * line, and the closing tag goes on its own line only when there are children.
         */
        public String toXML(boolean justprintOpeningTag, int indentLevel) {
            StringBuffer indent = new StringBuffer();
            for (int i = 0; i < indentLevel; i++)
                indent.append("  ");
            StringBuffer xml = new StringBuffer();
            xml.append(indent + "<");
            xml.append(getTagName());
            if (_extraStuff != null) {
                xml.append(" ");
                xml.append(_extraStuff);
            }
            int numAttributes = _attributes.size();
            for (int i = 1; i <= numAttributes; i++) {
                xml.append(" ");
                xml.append(_nodeName);
                if (i < 10)
                    xml.append("0");
                xml.append(i);
                xml.append("=\"");
                xml.append(_attributes.get(i - 1));
                xml.append("\"");
            }
            xml.append(">");
            if (!justprintOpeningTag) {
                int numChildren = _children.size();
                for (int i = 0; i < numChildren; i++) {
                    xml.append("\n");
                    xml.append(_children.get(i).toXML(indentLevel + 1));
                }
                if (numChildren > 0)
                    xml.append("\n" + indent);
                xml.append("</");
                xml.append(getTagName());
                xml.append(">");
            }
            return xml.toString();
        }
    }

    /**
     * An HL segment whose first three values are parsed as its id, parent id and level. A
     * non-numeric id or level throws NumberFormatException, and fewer than three values throws
     * IndexOutOfBoundsException. For HL*2*1*3 the id is 2, the parent is 1 and the tag is HL3.
     */
    private static class HierarchicalNode extends Node {
        private int _id;
        /**
         * Stays -1, meaning no parent, when the parent element is empty, as in HL*1**1.
         */
        private int _belongsTo = -1;
        private int _level;

        HierarchicalNode(String line, String elementDelimiter) {
            super(line, elementDelimiter);
            _id = Integer.parseInt(getAttribute(0));
            String belongsToString = getAttribute(1);
            if (belongsToString.length() > 0)
                _belongsTo = Integer.parseInt(belongsToString);
            _level = Integer.parseInt(getAttribute(2));
        }

        private int getId() {
            return _id;
        }

        private int getBelongsTo() {
            return _belongsTo;
        }

        protected String getTagName() {
            return "HL" + _level;
        }
    }

    /**
     * A segment name and its allowed child definitions, keyed by name, so child lookups in main go
     * by segment name.
     */
    private static class NodeDefinition implements Cloneable, Serializable {
        private String _name;
        private Map<String, NodeDefinition> _childrenByName = new HashMap<String, NodeDefinition>();

        NodeDefinition(String name) {
            _name = name;
        }

        private boolean hasChildren() {
            return !_childrenByName.isEmpty();
        }

        private void addChild(NodeDefinition node) {
            // A duplicate child name throws, so each name can appear only once among a
            // definition's children in the static tables.
            if (_childrenByName.containsKey(node.getName()))
                throw new RuntimeException();
            _childrenByName.put(node.getName(), node);
        }

        private boolean containsChild(String nodeName) {
            return _childrenByName.containsKey(nodeName);
        }

        private Collection getChildren() {
            return _childrenByName.values();
        }

        private String getName() {
            return _name;
        }

        private void setName(String name) {
            _name = name;
        }

        private NodeDefinition getChild(String nodeName) {
            return _childrenByName.get(nodeName);
        }

        /**
         * Shallow clone with its own copy of the children map; the child definitions themselves
         * stay shared with the original.
         */
        public Object clone() {
            try {
                NodeDefinition clone = (NodeDefinition) super.clone();
                clone._childrenByName = new HashMap<String, NodeDefinition>(_childrenByName);
                return clone;
            }
            catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Rewrites the file so each segment ends with a newline, and returns the element delimiter,
     * read as the fourth character of the file. The character right after the fixed-length header
     * is taken as the segment terminator; if it is already a newline, the file is left unchanged.
     * Otherwise the text is copied to a .temp file beside it, each terminator becomes a newline,
     * and the temp file then replaces the original.
     */
    private static int replaceSegmentTerminators(File file) {
        long size = file.length();
        File temp = new File(file.getParentFile(), file.getName() + ".temp");
        if (temp.exists())
            temp.delete();
        FileReader fr = null;
        FileWriter fw = null;
        int elementDelimiter = -1;
        try {
            fr = new FileReader(file);
            fw = new FileWriter(temp);
            long bytesRead = 0;
            // the ISA header is fixed-length; the character following it is the segment terminator
            for (int index = 0; index < 105; index++) {
                int c = fr.read();
                // Index 3 is the character right after the three-letter segment name, which
                // separates the header's elements.
                if (index == 3)
                    elementDelimiter = c;
                bytesRead++;
                if (c == -1)
                    throw new RMRuntimeException("Unable to locate segment terminator in " + file + "!");
                fw.write(c);
            }
            int segTerm = fr.read();
            bytesRead++;
            if (segTerm == -1)
                throw new RMRuntimeException("Unable to locate segment terminator in " + file + "!");
            // The early return still runs finally, which closes the reader. The writer was closed
            // and set to null here, so finally skips it, and the temp copy is deleted.
            if (segTerm == ((int) '\n')) {
                // already good
                fw.close();
                fw = null;
                temp.delete();
                return elementDelimiter;
            }
            else {
                fw.write('\n');
            }
            int c = fr.read();
            bytesRead++;
            // Set after each terminator, so carriage returns and line feeds directly after it are
            // dropped: a terminator followed by \r\n becomes one newline. Line breaks anywhere
            // else are copied as they are.
            boolean afterTerminator = true;
            while (c != -1) {
                if (c == segTerm) {
                    fw.write('\n');
                    afterTerminator = true;
                }
                else if (!afterTerminator || (c != '\r' && c != '\n')) {
                    fw.write(c);
                    afterTerminator = false;
                }
                c = fr.read();
                bytesRead++;
                // bytesRead counts characters from the reader and the percentage divides it by the
                // file's length in bytes. A progress line is printed after each 1024*1024
                // characters.
                if (bytesRead % (1024 * 1024) == 0)
                    System.out.println("Read " + (bytesRead / (1024 * 1024)) + "MB" + " (" + (bytesRead * 100)/size + "%)");
            }
        }
        catch (FileNotFoundException e) {
            // Read failures are rethrown unchecked, and finally still closes both streams.
            throw new RMRuntimeException(e);
        }
        catch (IOException e) {
            throw new RMRuntimeException(e);
        }
        finally {
            if (fw != null) {
                try {
                    fw.flush();
                } catch (IOException e) {
                    // ignore
                }
                try {
                    fw.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        // Reached only after the whole file was copied. The original is deleted and the temp file
        // takes its name, so the readers opened later in main see the rewritten text.
        file.delete();
        temp.renameTo(file);
        return elementDelimiter;
    }
}
