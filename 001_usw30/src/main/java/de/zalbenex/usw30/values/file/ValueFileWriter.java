package de.zalbenex.usw30.values.file;

import de.zalbenex.usw30.common.xml.DOMWriterUtility;
import de.zalbenex.usw30.values.CarrierValues;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Creates a system values file for an user defined list of carrier with channel units.
 */
public class ValueFileWriter
{
    /**
     * The logger.
     */
    private static final Logger logger = Logger.getLogger(ValueFileWriter.class);


    /**
     * Writes system values data for a number of carriers to a system values file.
     * The output file will use the XML format.
     * @param file Specifies the system values file that will be written.
     * @param carrierValues List of carrier values that will be written.
     * @return True if the file was written.
     * @exception IllegalArgumentException Thrown if <b>file</b> is null.
     * @exception IllegalArgumentException Thrown if <b>carrierValues</b> is null.
     */
	public boolean writeToFile(final File file, final List carrierValues)
    {
        // Any failure, including I/O, is rethrown unchanged, so this method returns true or
        // throws; it never returns false.
        try
        {
            if (null == file)
            {
                final IllegalArgumentException iae = new IllegalArgumentException("file parameter may not be null");
                logger.error("ValueFileWriter.writeToFile(...): File parameter is null.", iae);
                throw iae;
            }
            if (null == carrierValues)
            {
                final IllegalArgumentException iae = new IllegalArgumentException("carrier values parameter may not be null");
                logger.error("ValueFileWriter.writeToFile(...): Carrier values parameter is null.", iae);
                throw iae;
            }

            final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Namespace aware so createElementNS gives the root its schema namespace, which the
            // reader's namespace-aware parse expects.
            documentBuilderFactory.setNamespaceAware(true);
            final DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            final Document document = documentBuilder.newDocument();

            populateDocument(document, carrierValues);

            OutputStream os = null;
            try
            {
                // An existing file is truncated and overwritten.
                os = new FileOutputStream(file);
                DOMWriterUtility.printW3CDocument(document, os);
            }
            finally
            {
                // The stream is closed even if printing fails; a failing close is rethrown like
                // any other failure.
                if (null != os)
                {
                    os.close();
                }
            }

            return true;
        }
        catch (Throwable t)
        {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * One child element per carrier, in list order, built by each CarrierValues itself. Every list
     * entry must be a CarrierValues, or the cast throws.
     */
    private static void populateDocument(final Document document, final List carrierValues)
    {
        final Element root = document.createElementNS(IValueFileConstants.SCHEMA_NAME, IValueFileConstants.USW30SYSTEM);
        document.appendChild(root);

        for (Iterator it = carrierValues.iterator(); it.hasNext();)
        {
            final CarrierValues current = (CarrierValues)it.next();
            root.appendChild(current.toDOMElement(document));
        }
    }

    /**
     * Rethrows the given throwable without wrapping it, checked or not.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
