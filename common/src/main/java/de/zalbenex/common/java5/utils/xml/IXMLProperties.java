package de.zalbenex.common.java5.utils.xml;

/**
 * Constants for reading and writing XML files.
 */
public interface IXMLProperties {

    /** Encoding of the XML files written. */
    String DEFAULT_XML_ENCODING = "UTF-8";
}
