/*
 * Reads a USW 1000 service list XML file into a DOM and turns every TV or radio service found
 * under the first transponders element into a ProgramProperties entry. parseUsw1000File opens and
 * parses the file and then hands the document to findTransponders. findTransponders walks
 * service_list, satellites, sat and transponders, then delegates to parseTransponders.
 * parseTransponders copies the tuning attributes of each transponder onto each of that
 * transponder's services, cleaning names with sanitizeName. Callers must handle two outcomes: null
 * (unreadable file or no transponders path) and a possibly empty list.
 */
package de.zalbenex.usw30.addons.usw1000servicelists;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses an xml based USW 1000 service list file and converts
 * the contained TV and radio services to a list of
 * {@link ProgramProperties}.
 */
public class Usw1000Parser {
    /**
     * Reference to the Log4J Logger.
     */
    private static final Logger logger = Logger.getLogger(Usw1000Parser.class);

    /**
     * Converts the transponder and program list structure of the given
     * xml file to an internal channel representation and returns the result.
     *
     * @param   file    the file that contains the xml based USW 1000
     *                  program and transponder list.
     * @return          a list with all programs found in the given xml file,
     *                  or <code>null</code> if the file could not be read
     *                  or contains no transponders.
     * @throws  IllegalArgumentException    if the given file parameter is
     *                                      <code>null</code>.
     * @see #findTransponders(Document)
     */
    public List parseUsw1000File(File file) {
        // The null check runs before any stream is opened; the exception is logged first and then
        // thrown to the caller.
        if (file == null) {
            IllegalArgumentException cause = new IllegalArgumentException("file parameter may not be null");
            logger.error("Usw1000Parser.parseUsw1000File(...): File parameter is null.", cause);
            throw cause;
        }

        DocumentBuilderFactory documentBuilderFactory;
        DocumentBuilder documentBuilder;
        // Declared outside the try and initialised to null so the finally block can tell whether
        // the stream was ever opened.
        BufferedInputStream inputStream = null;
        Document document;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or external DTDs
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            document = documentBuilder.parse(inputStream);
        } catch (final Exception cause) {
            // Any failure lands here: a missing file, a parser that rejects one of the setFeature
            // calls, or malformed XML. The user sees an error sheet on the main application frame,
            // and the caller receives null instead of an exception.
            String filePath = file.getAbsolutePath();
            String message = "Unable to read source file:\n" +
                    "\"" + filePath + "\"";
            logger.error("Usw1000Parser.parseUsw1000File(...): Unable to read source file: \"" + filePath + "\"", cause);
            JOptionPane pane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
            USW30Frame.getInstance().showJOptionPaneAsSheet(pane, null);

            return null;
        } finally {
            // Runs on both success and failure. A failing close is ignored because by then the
            // document is already parsed or the failure has already been reported.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                    // nothing left to do with the stream
                }
            }
        }

        // This can also be null when the document has no transponders path, so a null result does
        // not always mean the file was unreadable.
        return findTransponders(document);
    }

    /**
     * Searches the given xml document for the first &lt;transponders&gt;
     * element below service_list / satellites / sat and converts
     * its content to an internal channel representation.
     *
     * @param   document    the xml document to parse for transponders.
     * @return              the list of parsed program information, or
     *                      <code>null</code> if no transponders element
     *                      was found.
     * @see #parseTransponders(Node)
     */
    private List findTransponders(Document document) {
        NodeList serviceLists;
        // getElementsByTagName searches the whole document, so service_list need not be the root.
        // Only the first match is used; further service_list elements are ignored.
        if ((serviceLists = document.getElementsByTagName("service_list")) != null && serviceLists.getLength() > 0) {
            Node documentNode = serviceLists.item(0);

            NodeList serviceListChildren;
            if ((serviceListChildren = documentNode.getChildNodes()) != null) {
                // Each level matches only direct children by exact, case-sensitive name. The first
                // transponders element found under any sat ends the search, so later sat elements
                // are never read. A sat without transponders is skipped and the search continues
                // with the next one.
                for (int i = 0; i < serviceListChildren.getLength(); i++) {
                    Node satellitesNode = serviceListChildren.item(i);
                    if ("satellites".equals(satellitesNode.getNodeName())) {

                        NodeList satellitesChildren;
                        if ((satellitesChildren = satellitesNode.getChildNodes()) != null) {
                            for (int j = 0; j < satellitesChildren.getLength(); j++) {
                                Node satNode = satellitesChildren.item(j);
                                if ("sat".equals(satNode.getNodeName())) {

                                    NodeList satChildren;
                                    if ((satChildren = satNode.getChildNodes()) != null) {
                                        for (int k = 0; k < satChildren.getLength(); k++) {
                                            Node satChild;
                                            if ("transponders".equals((satChild = satChildren.item(k)).getNodeName())) {
                                                return parseTransponders(satChild);
                                            }
                                        }
                                    }

                                }
                            }
                        }

                    }
                }
            }

            // service_list exists but the satellites/sat/transponders path does not; this returns
            // null without logging, unlike the missing service_list case.
            return null;
        } else {
            logger.error("Usw1000Parser.convertDocument(...): Unable to find root element!");
            return null;
        }
    }

    /**
     * Converts the program list structure of the given
     * transponders node to an internal channel representation.
     *
     * @param   node    the transponders node element to parse.
     * @return          the list of parsed program information.
     */
    private List parseTransponders(Node node) {
        // Raw list holding only ProgramProperties. Even if no service qualifies, it is returned
        // empty rather than null.
        List programmList = new ArrayList();

        NodeList transponderNodes;
        if ((transponderNodes = node.getChildNodes()) != null) {
            for (int i = 0; i < transponderNodes.getLength(); i++) {
                Node transponderNode;
                if ("transponder".equals((transponderNode = transponderNodes.item(i)).getNodeName())) {
                    NamedNodeMap transponderAttributes;
                    // These defaults apply when an attribute is absent: empty frequency, symbol
                    // rate 0, horizontal polarisation.
                    String frequency = "";
                    int symbolRate = 0;
                    String polarisation = "H";
                    // DVB-S version: 1 for "DVB_S", 2 for any other dvb_type
                    int dvbType = 1;

                    // All attributes are read before any service is processed. Their order in the
                    // file therefore does not matter, and every service of this transponder shares
                    // the same tuning values.
                    if ((transponderAttributes = transponderNode.getAttributes()) != null) {
                        for (int j = 0; j < transponderAttributes.getLength(); j++) {
                            Node transponderAttribute = transponderAttributes.item(j);
                            String nodeValue = transponderAttribute.getNodeValue();
                            String nodeName = transponderAttribute.getNodeName();
                            if ("frequency".equals(nodeName)) {
                                int freq = 0;
                                try {
                                    freq = Integer.parseInt(nodeValue);
                                } catch (NumberFormatException nfE) {
                                    logger.error("Usw1000Parser.convertTransponders(...): Invalid frequency: " + nodeValue);
                                }
                                // The file value is divided by 1000 and rounded, for example
                                // 11493750 becomes 11493.75 and then "11494". An unparsable value
                                // leaves freq at 0, so the frequency becomes "0" rather than
                                // staying empty.
                                frequency = String.valueOf((int) Math.round(freq / 1000.0d));
                            } else if ("symbol_rate".equals(nodeName)) {
                                int symRate = 0;
                                try {
                                    symRate = Integer.parseInt(nodeValue);
                                } catch (NumberFormatException nfE) {
                                    logger.error("Usw1000Parser.convertTransponders(...): Invalid symbol rate: " + nodeValue);
                                }
                                // Integer division truncates: 27500000 becomes 27500, and 22000999
                                // becomes 22000.
                                symbolRate = symRate / 1000;
                            } else if ("polarisation".equals(nodeName)) {
                                // Only the exact string "V" yields vertical. Any other value,
                                // including "v", falls back to "H".
                                polarisation = "V".equals(nodeValue) ? "V" : "H";
                            } else if ("dvb_type".equals(nodeName)) {
                                // The comparison is case-sensitive, so "dvb_s" counts as the other
                                // DVB type, 2.
                                dvbType = "DVB_S".equals(nodeValue) ? 1 : 2;
                            }
                        }
                    }

                    NodeList transponderChildren;
                    if ((transponderChildren = transponderNode.getChildNodes()) != null) {
                        for (int k = 0; k < transponderChildren.getLength(); k++) {
                            Node transponderChild;
                            NodeList serviceNodes;
                            // Every child of the transponder is scanned, whatever its name, and
                            // its children are treated as services. Text and whitespace nodes have
                            // no attributes under DOM, so the getAttributes check below skips
                            // them.
                            if ((serviceNodes = (transponderChild = transponderChildren.item(k)).getChildNodes()) != null) {
                                for (int k2 = 0; k2 < serviceNodes.getLength(); k2++) {
                                    Node serviceNode;
                                    // These values are reset for each service. A service without
                                    // service_type keeps the TV default and is converted.
                                    String provider = "";
                                    String name = "";
                                    ISatelliteConstants.MediaType mediaType = ISatelliteConstants.MediaType.TV;
                                    boolean doConvert = true;

                                    NamedNodeMap serviceAttributes;
                                    if ((serviceAttributes = (serviceNode = serviceNodes.item(k2)).getAttributes()) != null) {
                                        for (int j2 = 0; j2 < serviceAttributes.getLength(); j2++) {
                                            Node serviceAttribute = serviceAttributes.item(j2);
                                            String nodeValue = serviceAttribute.getNodeValue();
                                            String nodeName = serviceAttribute.getNodeName();
                                            if ("name".equals(nodeName)) {
                                                name = nodeValue;
                                            } else if ("provider".equals(nodeName)) {
                                                provider = nodeValue;
                                            } else if ("service_type".equals(nodeName)) {
                                                if ("TV".equals(nodeValue)) {
                                                    mediaType = ISatelliteConstants.MediaType.TV;
                                                } else if ("RADIO".equals(nodeValue)) {
                                                    mediaType = ISatelliteConstants.MediaType.Radio;
                                                } else {
                                                    // Any other service_type, such as "DATA" or
                                                    // lowercase "tv", drops the service entirely.
                                                    doConvert = false;
                                                }
                                            }
                                        }

                                        // Only element nodes reach this point, because their
                                        // attribute map is non-null even when empty. Such an
                                        // element with no attributes yields a TV entry with empty
                                        // name and bouquet.
                                        if (doConvert) {
                                            ProgramProperties props = new ProgramProperties();
                                            // The name is sanitized before it is trimmed. For
                                            // example " A & B " becomes " A and B " and then "A
                                            // and B".
                                            props.setBouquet(sanitizeName(provider).trim());
                                            props.setDVBSVersion(dvbType);
                                            props.setFrequency(frequency);
                                            props.setMediaType(mediaType);
                                            props.setName(sanitizeName(name).trim());
                                            props.setPolarization(polarisation);
                                            props.setSymbolRate(symbolRate);
                                            // Every converted service is marked digital, whatever
                                            // its dvb_type.
                                            props.setTransmissionMode(ISatelliteConstants.TransmissionMode.Digital);

                                            programmList.add(props);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return programmList;
    }

    /**
     * Replaces ampersands in the given name: " &amp; " becomes " and ",
     * any other "&amp;" becomes "+".
     *
     * @param   name    the name to clean up.
     * @return          the sanitized name.
     */
    private static String sanitizeName(String name) {
        // The order of the replacements matters: a bare "&" replaced first would turn " & " into "
        // + ". For example "R&B & Soul" becomes "R&B and Soul" and then "R+B and Soul". The
        // callers pass attribute values or empty defaults, never null.
        return name.replace(" & ", " and ").replace("&", "+");
    }
}
