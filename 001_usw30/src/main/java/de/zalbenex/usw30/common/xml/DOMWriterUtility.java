package de.zalbenex.usw30.common.xml;

import de.zalbenex.common.java5.utils.xml.IXMLProperties;

import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

/**
 * Helper functions for reading and writing DOM-Documents. A Frequent problem is the different DOM implementations, this helper should
 * abstract many problems and differences.
 * 
 */
public final class DOMWriterUtility {
    /**
     * No instances allowed.
     */
    private DOMWriterUtility() {

    }

    /**
     * Writes a DOM document.
     * 
     * @param document is the XML document to write
     * @param outStream is the stream
     * @throws ParserConfigurationException when the DocumentBuilder cannot be created
     */
    public static void printW3CDocument(final Document document, final OutputStream outStream)
        throws ParserConfigurationException {

        // Never null: getLsImplementation throws a RuntimeException instead of returning null.
        final DOMImplementationLS impl = getLsImplementation();

        // create a LSOutput implementation from the LS implementation
        LSOutput output = null;
        try {
            output = impl.createLSOutput();
        } catch (final AbstractMethodError ex) {
            throw new RuntimeException(
                                       "The DOM implementation that we have retrieved seems to be compiled with a "
                                           + "different Java version or different switches: "
                                           + impl.getClass().getName(), ex);
        }

        output.setByteStream(outStream);
        // The serializer takes the encoding from the LSOutput, both for the bytes written and for
        // the XML declaration.
        output.setEncoding(IXMLProperties.DEFAULT_XML_ENCODING);

        // create a LSSerializer from the LS implementation
        final LSSerializer serializer = impl.createLSSerializer();

        // and save the document.
        serializer.write(document, output);
    }

    /**
     * Returns a dom implementation.
     * 
     * @return a {@link DOMImplementationLS} that has a functioning saveDocument() method
     * @throws ParserConfigurationException There are not enough DOM implementations to create a document element.
     */
    private static DOMImplementationLS getLsImplementation() throws ParserConfigurationException {

        // now we need to save the document
        DOMImplementationLS impl;
        try {
            final DOMImplementationRegistry reg = DOMImplementationRegistry.newInstance();
            // Asks the registry for Load and Save 3.0 support. When no source provides it, the
            // result is null and the fallback below is tried.
            impl = (DOMImplementationLS) reg.getDOMImplementation("LS 3.0");
        } catch (ClassCastException ex) {
            throw new RuntimeException(
                                       "It seems that the parser (e.g. xercesImpl.jar) is compiled with a "
                                           + "different XML-API version (e.g. xml-apis.jar or the JDK 1.5). "
                                           + "Make sure that you have the correct xml-apis.jar in your "
                                           + "classpath before the rt.jar from the JDK.", ex);
        } catch (Exception ex) {
            // Other registry failures, such as class loading or instantiation problems, end up
            // here.
            throw new RuntimeException("Could not get a DOM implementation with load/save support", ex);
        }

        // If the implementation is still null, then we are in a bit of trouble.
        if (impl == null) {
            // Fallback to the default JAXP builder's implementation. A
            // ParserConfigurationException from here reaches the caller as declared.
            final DOMImplementation dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation();
            if (dom instanceof DOMImplementationLS) {
                impl = (DOMImplementationLS) dom;
            } else {
                throw new RuntimeException(
                                           "The DOMImplementationRegistry does not have a LS (load/store) implementation "
                                               + "and the default DOM implementation does not support LS. This problem can be "
                                               + "solved for example if you add the serializer.jar from the Apache-Xalan "
                                               + "project to the classpath");
            }
        }

        // At this point impl is non-null: every path that leaves it null has thrown.
        return impl;
    }
}
