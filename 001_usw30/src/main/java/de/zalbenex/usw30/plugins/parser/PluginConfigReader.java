package de.zalbenex.usw30.plugins.parser;

import de.zalbenex.common.java5.utils.xml.XMLHelper;
import de.zalbenex.usw30.common.xml.ParseErrorHandler;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.SAXParseException;

/**
 * The PluginConfigReader does a schema conform parsing and,
 * if it is successful, it creates a ChannelUnit.
 */
public final class PluginConfigReader
{
	/** The logger instance. */
	private static final Logger logger = Logger.getLogger( PluginConfigReader.class );

	/** Static reference to unique instance of the PluginConfigReader. */
	private static final PluginConfigReader INSTANCE = new PluginConfigReader();

	/**
	 * Private constructor.
	 */
	private PluginConfigReader()
	{

	}

	/**
	 * Returns the unique instance of the PluginConfigReader.
	 * 
	 * @return The unique instance of the PluginConfigReader.
	 */
	public static PluginConfigReader getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Reads a file and creates a ChannelUnit.
	 * @param configFileName
	 * 		The name of the parameter definition XML file.
	 * @param configFile
	 * 		The file from which to read.
	 * @param listener
	 * 		A listener for the parser progress (<code>null</code> if not needed)
	 * @return The ChannelUnit for the panel, or <code>null</code> if reading failed.
	 */
	public final ChannelUnit read(final String configFileName, final InputStream configFile, final IParserConfigProcessorListener listener)
	{
		if ( configFile == null )
		{
			// A null stream gives null without logging, the same result as a failed parse, so
			// callers cannot tell the two apart.
			return null;
		}

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware( true );
		Document doc;
		try
		{
			doc = XMLHelper.applyAugmentedValidation( IPluginConfigXMLElements.SCHEMA_FILE_NAME, configFile );
		}
		catch ( SAXParseException e )
		{
			// A SAXParseException carries a position, so it is caught before the general Exception
			// to log line and column.
			logger.fatal( "Unable to parse Plugin Config File '" + configFileName + ". Line: " + e.getLineNumber() + ", Column:" + e.getColumnNumber(), e );
			return null;
		}
		catch ( Exception e )
		{
			logger.fatal( "Unable to parse Plugin Config File '" + configFileName + "'!! ", e );
			return null;
		}

		ParseErrorHandler errorHandler = new ParseErrorHandler();
		PluginConfigProcessor processor = new PluginConfigProcessor( doc, errorHandler );

		if ( listener != null )
		{
			// The listener is attached only while process() runs, so it sees loadingPlugin calls
			// for this document alone.
			processor.addListener( listener );
		}

		ChannelUnit ctu = processor.process();

		if ( listener != null )
		{
			processor.removeListener( listener );
		}

		// Warnings are logged but do not reject the unit; any error or fatal error discards the
		// unit process() built and returns null.
		boolean valid = true;
		if ( errorHandler.numWarnings() > 0 )
		{
			logger.info( "Detected " + errorHandler.numWarnings() + " warning(s). Continuing." );
		}
		if ( errorHandler.numErrors() > 0 )
		{
			logger.info( "Detected " + errorHandler.numErrors() + " error(s). Aborting." );
			valid = false;
		}
		if ( errorHandler.numFatalErrors() > 0 )
		{
			logger.info( "Detected " + errorHandler.numFatalErrors() + " error(s). Aborting." );
			valid = false;
		}

		if ( valid )
		{
			return ctu;
		}

		return null;
	}
}
