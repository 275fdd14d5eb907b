package de.zalbenex.common.java5.utils.xml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parses and validates XML documents against XML schemas (XSD) found on the classpath.
 * <p>
 * A document that breaks its schema is reported by a {@link SAXParseException} (with line and
 * column where the parser knows them); warnings are only logged.
 */
public final class XMLHelper {

    private static final Logger LOGGER = Logger.getLogger(XMLHelper.class);

    /** Throws on errors, logs warnings. */
    private static final ErrorHandler STRICT_HANDLER = new ErrorHandler() {
        @Override
        public void warning(final SAXParseException e) {
            LOGGER.warn("XMLHelper: line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": "
                    + e.getMessage());
        }

        @Override
        public void error(final SAXParseException e) throws SAXException {
            throw e;
        }

        @Override
        public void fatalError(final SAXParseException e) throws SAXException {
            throw e;
        }
    };

    private XMLHelper() {
    }

    /**
     * Validates an already parsed document against a schema.
     *
     * @param schemaResource classpath name of the XSD, e.g. "/resource/schema/nit.xsd"
     * @param document the document (parsed namespace aware)
     * @throws SAXParseException if the document breaks the schema
     * @throws SAXException if the schema cannot be read
     * @throws IOException if the schema is not on the classpath
     */
    public static void applyXMLSchema(final String schemaResource, final Document document)
            throws SAXException, IOException {
        final Validator validator = loadSchema(schemaResource).newValidator();
        validator.setErrorHandler(STRICT_HANDLER);
        validator.validate(new DOMSource(document));
    }

    /**
     * Parses a stream and validates it against a schema while parsing. The document is augmented
     * by the schema: attributes the schema gives default values are added where the input leaves
     * them out.
     *
     * @param schemaResource classpath name of the XSD, e.g. "/resource/schema/channelunitplugin.xsd"
     * @param stream the XML input (not closed)
     * @return the parsed, validated document
     * @throws SAXParseException if the input is not well-formed or breaks the schema
     * @throws SAXException if the schema cannot be read
     * @throws IOException if the input or the schema cannot be read
     * @throws ParserConfigurationException if no parser can be set up
     */
    public static Document applyAugmentedValidation(final String schemaResource, final InputStream stream)
            throws SAXException, IOException, ParserConfigurationException {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setSchema(loadSchema(schemaResource));
        final DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(STRICT_HANDLER);
        return builder.parse(stream);
    }

    /**
     * Loads a schema from the classpath (this class's loader, then the thread's context loader).
     */
    private static Schema loadSchema(final String schemaResource) throws SAXException, IOException {
        URL url = XMLHelper.class.getResource(schemaResource);
        if (url == null && Thread.currentThread().getContextClassLoader() != null) {
            url = Thread.currentThread().getContextClassLoader().getResource(
                    schemaResource.startsWith("/") ? schemaResource.substring(1) : schemaResource);
        }
        if (url == null) {
            throw new FileNotFoundException("XML schema not found on the classpath: " + schemaResource);
        }
        final SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        factory.setErrorHandler(STRICT_HANDLER);
        return factory.newSchema(url);
    }
}
