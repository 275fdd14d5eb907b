package de.zalbenex.common.ufocompact.util;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * A network demultiplexer as kept in the lists of last used and favourite devices.
 * <p>
 * A TCP/IP device is identified by host and port, a UDP device (no host) by its serial number; see
 * {@link #equals(Object)}. The settings hold it as one XML element
 * {@code <demultiplexer host=".." port=".." netmask=".." serial=".." group=".." comment=".."/>}, absent
 * values left out; the free text is stored by the caller beside it.
 */
public class Demultiplexer {

    /** Class logger */
    private static final Logger LOGGER = Logger.getLogger(Demultiplexer.class);

    /** XML element name */
    private static final String ELEMENT = "demultiplexer";

    /** Host name or IP address, null for a UDP device */
    private String hostNameOrIpAddress;

    /** TCP port */
    private int port = 9312;

    /** Netmask */
    private String netmask;

    /** Serial number */
    private String serial;

    /** Group ID */
    private int groupID;

    /** System comment */
    private String comment = "";

    /** Free text of the user */
    private String freetext = "";

    public String getHostNameOrIpAddress() {
        return hostNameOrIpAddress;
    }

    public void setHostNameOrIpAddress(String hostNameOrIpAddress) {
        this.hostNameOrIpAddress = hostNameOrIpAddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    /**
     * @return the system comment, never null
     */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment == null ? "" : comment;
    }

    /**
     * @return the free text, never null
     */
    public String getFreetext() {
        return freetext;
    }

    public void setFreetext(String freetext) {
        this.freetext = freetext == null ? "" : freetext;
    }

    /**
     * @return this device as one XML element (without free text)
     */
    public String toXMLContents() {
        try {
            final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            final Element element = document.createElement(ELEMENT);
            setAttribute(element, "host", hostNameOrIpAddress);
            setAttribute(element, "port", String.valueOf(port));
            setAttribute(element, "netmask", netmask);
            setAttribute(element, "serial", serial);
            setAttribute(element, "group", String.valueOf(groupID));
            setAttribute(element, "comment", comment);
            document.appendChild(element);
            final Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            final StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new IllegalStateException("Unable to write demultiplexer as XML", e);
        }
    }

    /**
     * @param xmlContents an element written by {@link #toXMLContents()}
     * @return the device, or null if the text is empty or not such an element
     */
    public static Demultiplexer createFromXMLContents(String xmlContents) {
        if (xmlContents == null || xmlContents.trim().length() == 0) {
            return null;
        }
        try {
            final Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xmlContents))).getDocumentElement();
            if (!ELEMENT.equals(element.getTagName())) {
                return null;
            }
            final Demultiplexer demux = new Demultiplexer();
            demux.hostNameOrIpAddress = getAttribute(element, "host");
            demux.netmask = getAttribute(element, "netmask");
            demux.serial = getAttribute(element, "serial");
            demux.setComment(getAttribute(element, "comment"));
            if (element.hasAttribute("port")) {
                demux.port = Integer.parseInt(element.getAttribute("port"));
            }
            if (element.hasAttribute("group")) {
                demux.groupID = Integer.parseInt(element.getAttribute("group"));
            }
            return demux;
        } catch (Exception e) {
            LOGGER.warn("Demultiplexer.createFromXMLContents(...): Unreadable entry <" + xmlContents + ">", e);
            return null;
        }
    }

    private static void setAttribute(Element element, String name, String value) {
        if (value != null) {
            element.setAttribute(name, value);
        }
    }

    private static String getAttribute(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * Two TCP/IP devices are equal if host and port are; two UDP devices (no host) if their serial
     * numbers are.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Demultiplexer)) {
            return false;
        }
        final Demultiplexer other = (Demultiplexer) obj;
        if (hostNameOrIpAddress != null || other.hostNameOrIpAddress != null) {
            return hostNameOrIpAddress != null && hostNameOrIpAddress.equals(other.hostNameOrIpAddress)
                    && port == other.port;
        }
        return serial == null ? other.serial == null : serial.equals(other.serial);
    }

    @Override
    public int hashCode() {
        if (hostNameOrIpAddress != null) {
            return hostNameOrIpAddress.hashCode() * 31 + port;
        }
        return serial == null ? 0 : serial.hashCode();
    }
}
