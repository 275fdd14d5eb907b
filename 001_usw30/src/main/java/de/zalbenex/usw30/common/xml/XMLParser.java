package de.zalbenex.usw30.common.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * XML Parser.
 * 
 */
public class XMLParser {

    /**
     * Parses one stream with the given handler. Every outcome, including failures before parsing
     * starts, is recorded in that handler's counters.
     */
    private static final Logger logger = Logger.getLogger(XMLParser.class);

    /**
     * The InputStream to parse.
     */
    private final InputStream inputStream;

    /**
     * Parse Error Handler.
     */
    private final ParseErrorHandler errorHandler;

    /**
     * Constructor.
     * 
     * @param inputStream is the inputstream to parse
     * @param errHandler is the errorhandler
     */
    public XMLParser(final InputStream inputStream, final ParseErrorHandler errHandler) {

        this.inputStream = inputStream;
        this.errorHandler = errHandler;
    }

    /**
     * Parses the xml file.
     * 
     * @return Document
     */
    public Document parse() {

        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // With validation on, DTD validity problems arrive at error() and are counted and logged,
        // not thrown.
        factory.setValidating(true);
        final DocumentBuilder parser;
        try {
            // external general entities are not resolved
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // external parameter entities are not loaded; the external DTD still is, since validation needs it
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser = factory.newDocumentBuilder();
        } catch (final ParserConfigurationException ex) {
            logger.error("XMLParser.parse(): Fatal Error: configuration of XML parser failed: " + ex.getMessage(), ex);
            this.errorHandler.addFatalError();
            // Returns null on failure; the handler's fatal count tells the caller why.
            return null;
        }
        // The handler must be set before parse so that warnings and errors are counted.
        parser.setErrorHandler(this.errorHandler);

        final Document document;
        try {
            document = parser.parse(this.inputStream); // <------ Actual parsing here
        } catch (final IOException ex) {
            logger.error("XMLParser.parse(): Fatal Error during parsing XML file: " + ex.getMessage(), ex);
            this.errorHandler.addFatalError();
            return null;
        } catch (final SAXException ex) {
            logger.error("XMLParser.parse(): Fatal Error during parsing XML file: " + ex.getMessage(), ex);
            this.errorHandler.addFatalError();
            return null;
        }

        // A non-null document may still come with counted errors or warnings.
        return document;
    }
}
