package de.zalbenex.usw30.common.xml;

import org.apache.log4j.Logger;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * SAX Error Handler for XML parsers.
 * 
 */
public class ParseErrorHandler implements ErrorHandler {

    /**
     * Counts and logs each report without rethrowing, so recoverable errors do not stop the
     * parser. Callers read the counters afterwards to judge the result.
     */
    private static final Logger logger = Logger.getLogger(ParseErrorHandler.class);

    /**
     * Number of warnings.
     */
    private int warningCount = 0;

    /**
     * Number of errors.
     */
    private int errorCount = 0;

    /**
     * Number of fatal errors.
     */
    private int fatalErrorCount = 0;

    /**
     * {@inheritDoc}
     */
    @Override
    public void warning(final SAXParseException exception) {

        addWarning();
        final StringBuilder sb = new StringBuilder("Warning: ");
        appendLocation(sb, exception);
        logger.warn(sb.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void error(final SAXParseException exception) {

        addError();
        final StringBuilder sb = new StringBuilder("Error: ");
        appendLocation(sb, exception);
        logger.error(sb.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fatalError(final SAXParseException exception) {

        addFatalError();
        final StringBuilder sb = new StringBuilder("Fatal Error: ");
        appendLocation(sb, exception);
        logger.error(sb.toString());
    }

    /**
     * Append line and column info to String.
     * 
     * @param sb the StringBuilder
     * @param exception source of location.
     */
    private static void appendLocation(final StringBuilder sb, final SAXParseException exception) {

        sb.append("Line=");
        sb.append(exception.getLineNumber());
        // SAX uses -1 for an unknown column, in which case the column is omitted. The line number
        // is printed as given, even when it is -1.
        if (exception.getColumnNumber() >= 0) {
            sb.append(": Column=");
            sb.append(exception.getColumnNumber());
        }
        sb.append(": ");
        sb.append(exception.getMessage());
    }

    /**
     * Adds warning.
     */
    public void addWarning() {

        // Public so that XMLParser can count failures that never reach the SAX callbacks.
        this.warningCount++;
    }

    /**
     * Adds error.
     */
    public void addError() {

        this.errorCount++;
    }

    /**
     * Adds fatal error.
     */
    public void addFatalError() {

        // Incremented both by fatalError and directly by XMLParser when parsing aborts with an
        // exception.
        this.fatalErrorCount++;
    }

    /**
     * Getter.
     * 
     * @return warnings count
     */
    public int numWarnings() {

        return this.warningCount;
    }

    /**
     * Getter.
     * 
     * @return errors count
     */
    public int numErrors() {

        return this.errorCount;
    }

    /**
     * Getter.
     * 
     * @return fatal errors count
     */
    public int numFatalErrors() {

        return this.fatalErrorCount;
    }
}
