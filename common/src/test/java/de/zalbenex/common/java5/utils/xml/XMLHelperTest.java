/*
 * Checks XMLHelper's two schema paths against a schema resource on the class path.
 * applyAugmentedValidation parses a stream, validates it and returns a document that also carries
 * schema defaults; applyXMLSchema validates a DOM that is already parsed. The valid and invalid
 * snippets differ only in the ufo attribute, so any failure comes from the schema type rather than
 * from well-formedness.
 */
package de.zalbenex.common.java5.utils.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXParseException;

/**
 * Schema validation as the plugin and file readers use it.
 */
class XMLHelperTest {

    /**
     * Absolute class-path resource name: the leading slash resolves it from the class-path root
     * rather than from this package.
     */
    private static final String SCHEMA = "/de/zalbenex/common/java5/utils/xml/xmlhelpertest.xsd";

    private static final String VALID = "<unit><parameter name=\"freq\" ufo=\"12\"/></unit>";

    /** ufo is no byte value: breaks the schema but is well-formed. */
    private static final String INVALID = "<unit><parameter name=\"freq\" ufo=\"300\"/></unit>";

    /**
     * UTF-8 bytes, which is the encoding an XML parser assumes when the text has no XML
     * declaration.
     */
    private static InputStream stream(final String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }

    private static Document parse(final String xml) throws Exception {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(stream(xml));
    }

    @Test
    void augmentedValidationAcceptsValidDocumentAndAddsSchemaDefaults() throws Exception {
        final Document document = XMLHelper.applyAugmentedValidation(SCHEMA, stream(VALID));
        final Element parameter = (Element) document.getElementsByTagName("parameter").item(0);
        assertEquals("12", parameter.getAttribute("ufo"));
        // The input has no visible attribute, so the value "true" can only be a default that the
        // schema supplies during augmented validation.
        assertEquals("true", parameter.getAttribute("visible"));
    }

    @Test
    void augmentedValidationReportsSchemaViolationWithPosition() {
        final SAXParseException e = assertThrows(SAXParseException.class,
                () -> XMLHelper.applyAugmentedValidation(SCHEMA, stream(INVALID)));
        assertEquals(1, e.getLineNumber());
    }

    @Test
    void schemaCheckOfParsedDocument() throws Exception {
        XMLHelper.applyXMLSchema(SCHEMA, parse(VALID));
        assertThrows(SAXParseException.class, () -> XMLHelper.applyXMLSchema(SCHEMA, parse(INVALID)));
    }

    @Test
    void missingSchemaIsReported() {
        // A schema path with no resource behind it surfaces as FileNotFoundException, not as a
        // parse error.
        assertThrows(FileNotFoundException.class,
                () -> XMLHelper.applyAugmentedValidation("/no/such/schema.xsd", stream(VALID)));
    }
}
