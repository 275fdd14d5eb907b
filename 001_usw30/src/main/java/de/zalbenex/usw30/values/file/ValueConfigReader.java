package de.zalbenex.usw30.values.file;

import de.zalbenex.common.java5.utils.xml.XMLHelper;
import de.zalbenex.usw30.common.xml.ParseErrorHandler;
import de.zalbenex.usw30.values.CarrierValues;
import de.zalbenex.usw30.values.SystemValueController;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Stateless singleton: each read builds its own parser and processor.
 */
public final class ValueConfigReader
{

    /**
     * The logger.
     */
	private static final Logger logger = Logger.getLogger(ValueConfigReader.class);

    /**
     * The singleton instance.
     */
    private final static ValueConfigReader instance = new ValueConfigReader();


    /** 
     * Default Constructor.<br> 
     */
    private ValueConfigReader()
    {
        // Default constructor, no implementation.
    }
    public static ValueConfigReader getInstance()
    {
        return instance;
    }

    /**
     * Reads the system values data from the given <b>file</b>.
     * @param file The system values file that will be read.
     * @return A list of carrier values objects.
     * @exception IllegalArgumentException Thrown if <b>file</b> is null.
     */
	public final List readFile(final File file)
    {
        // The null checks sit inside the try so their exceptions pass through rethrowUnchecked
        // unchanged, like any I/O or parser failure.
        try
        {
            if (null == file)
            {
                final IllegalArgumentException iae = new IllegalArgumentException("file parameter may not be null");
                logger.error("ValueConfigReader.readFile(...): File parameter is null.", iae);
                throw iae;
            }
            return readStream(new BufferedInputStream(new FileInputStream(file)));
        }
        catch (Throwable t)
        {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Reads the system values data from the given <b>stream</b>.
     * @param stream The stream the system values will be read from.
     * @return A list of carrier values objects.
     * @exception IllegalArgumentException Thrown if <b>stream</b> is null.
     */
	public final List readStream(final InputStream stream)
    {
        try
        {
            if (null == stream)
            {
                final IllegalArgumentException iae = new IllegalArgumentException("stream parameter may not be null");
                logger.error("ValueConfigReader.readStream(...): Stream parameter is null.", iae);
                throw iae;
            }

            // The factory for XML documents.
            DocumentBuilderFactory dbf;

            // The document builder.
            DocumentBuilder db;

            // The XML document.
            Document document;
            
            // The document parser.
            ValueProcessor dp;

            // The parsed and processed data.
            List values = null;

            // The XML document error handler.
            ParseErrorHandler errorHandler;


            // A new factory per call, so concurrent reads share no parser state.
            dbf = DocumentBuilderFactory.newInstance();
            // Namespace aware to match the writer, which puts the root element in SCHEMA_NAME's
            // namespace.
            dbf.setNamespaceAware(true);
            // Do not resolve external entities.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            db = dbf.newDocumentBuilder();
            document = db.parse(stream);

            XMLHelper.applyXMLSchema(IValueFileConstants.SCHEMA_FILE_NAME, document);

            // Only ValueProcessor reports into this handler; it is not installed on the
            // DocumentBuilder.
            errorHandler = new ParseErrorHandler();
            dp = new ValueProcessor(document, errorHandler);
            values = dp.process();
            
            // Warnings are only logged. Any error or fatal error discards the whole result, so
            // callers get either complete data or null, never part of a file.
            boolean bProcessIt = true;
            if (errorHandler.numWarnings() > 0)
            {
                logger.info("Detected " + errorHandler.numWarnings() + " warning(s). Continuing.");
            }
            if (errorHandler.numErrors() > 0)
            {
                logger.info("Detected " + errorHandler.numErrors() + " error(s). Aborting.");
                bProcessIt = false;
            }
            if (errorHandler.numFatalErrors() > 0)
            {
                logger.info("Detected " + errorHandler.numFatalErrors() + " error(s). Aborting.");
                bProcessIt = false;
            }
            // Every carrier parsed so far is disposed before the list is dropped.
            if (!bProcessIt)
            {
                // Clear system values data.
                if(null != values)
                {
                    for (Iterator iterator = values.iterator(); iterator.hasNext();)
                    {
                        final CarrierValues carrierValues = (CarrierValues)iterator.next();
                        carrierValues.dispose();
                    }
	                values.clear();
	                values = null;
                }
                return null;
            }

            List castedValues;
            // A null from castValues is treated as a failed read, with the same cleanup as a parse
            // error. On success the cast list is returned, not the parsed one.
            castedValues = SystemValueController.getInstance().castValues(values);
            if (null == castedValues)
            {
                // Clear system values data.
                if(null != values)
                {
                    for (Iterator iterator = values.iterator(); iterator.hasNext();)
                    {
                        final CarrierValues carrierValues = (CarrierValues)iterator.next();
                        carrierValues.dispose();
                    }
	                values.clear();
	                values = null;
                }
                return null;
            }
            return castedValues;
        }
        catch (Throwable t)
        {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Rethrows the given throwable without wrapping it, checked or not.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T
    {
        // The cast to T is unchecked, so a checked exception leaves without being declared or
        // wrapped. The RuntimeException return type is never produced; it only lets callers write
        // "throw rethrowUnchecked(t)".
        throw (T) thrown;
    }

}
