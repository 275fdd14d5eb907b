/*
 * Holds the network table for the whole application as one shared instance: init reads the file at
 * IUSW30DefaultPathProperties.CNI_XML_FILE, validates it against the schema named in IXMLElements,
 * runs CNIConfigProcessor and copies the result into its own lists, which the lookup methods then
 * serve from. Lookups before a successful init see empty lists and null metadata. Queries return
 * new lists, so callers cannot change the stored lists through them.
 */
package de.zalbenex.usw30.addons.cni;

import de.zalbenex.common.java5.utils.xml.XMLHelper;
import de.zalbenex.usw30.common.xml.ParseErrorHandler;
import de.zalbenex.usw30.globalproperties.IUSW30DefaultPathProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.SAXParseException;

public final class CNIController 
{
    private static final Logger logger = Logger.getLogger (CNIController.class);

    private static final CNIController instance = new CNIController ();

    /**
     * Raw lists of CNINetwork objects and of distinct country strings, both in the order they
     * first appear in the file.
     */
    private final List networks;
    private final List countries;
    private String source;
    private String publisher;
    private String date;
    
    private CNIController ()
    {
        networks = new ArrayList ();
        countries = new ArrayList ();
    }
    
    public static CNIController getInstance ()
    {
        return instance;
    }
    
    /**
     * Returns false when the file is missing, is not a regular file, fails parsing or validation,
     * or when the handler counts errors or fatal errors; warnings alone still give true. Networks
     * are appended, so entries from an earlier call stay in the lists.
     */
    public final boolean init ()
    {
        File xmlFile = new File (IUSW30DefaultPathProperties.CNI_XML_FILE);
        if (!xmlFile.exists ())
        {
            logger.error ("CNIController.init(): CNI file does not exist: " + xmlFile.getAbsolutePath ());
            return false;
        }
        if (!xmlFile.isFile ())
        {
            logger.error ("CNIController.init(): CNI file is not a file: " + xmlFile.getAbsolutePath ());
            return false;
        }

        FileInputStream stream;
        // The open can still fail after the checks above, for example on a file that cannot be
        // read, and is reported the same way.
        try { stream = new FileInputStream (xmlFile); }
        catch (FileNotFoundException e) 
        { 
            logger.error ("CNIController.init(): CNI file does not exist: " + xmlFile.getAbsolutePath ());
            return false; 
        };
        
        Document document;
        // A SAXParseException carries the failing line and column, which are logged; any other
        // exception ends init the same way without them.
        try { document = XMLHelper.applyAugmentedValidation (IXMLElements.SCHEMA_FILE_NAME, stream); }
        catch (SAXParseException e)
        {
            logger.fatal ("CNIController.init(): Unable to parse CNI file '" + IUSW30DefaultPathProperties.CNI_XML_FILE + ". Line: " + e.getLineNumber () + ", Column:" + e.getColumnNumber (), e);
            return false;    
        }
        catch (Exception e)
        {
            logger.fatal ("CNIController.init(): Unable to parse CNL file '" + IUSW30DefaultPathProperties.CNI_XML_FILE + "'!! ", e);
            return false;
        }

        // The handler is created after validation, so its counts come only from what the processor
        // records.
        ParseErrorHandler errorHandler = new ParseErrorHandler ();

        CNIConfigProcessor configProcessor = new CNIConfigProcessor (document, errorHandler);
        CNINetworkList data = configProcessor.process ();
        // A null result means the processor already recorded a fatal error, which the checks below
        // turn into false.
        if (data != null)
        {
        	source = data.getSource ();
        	publisher = data.getPublisher ();
        	date = data.getDate ();
        	
        	// Networks must be copied out before dispose clears the processor's list; the contains
        	// check keeps countries distinct, e.g. networks in D, D, A give countries [D, A].
        	Iterator iter = data.getNetworks ().iterator ();
        	while (iter.hasNext ())
        	{
        		CNINetwork network = (CNINetwork)iter.next ();
        		networks.add (network);

        		String country = network.getCountry ();
        		if (!countries.contains (country))
        			countries.add (country);
        	}
        	
        	data.dispose ();
        }

        boolean result = true;
        if(errorHandler.numWarnings() > 0)
        {
            logger.info("Detected " + errorHandler.numWarnings() + " warning(s). Continuing.");
        }                    

        if(errorHandler.numErrors() > 0)
        {
            logger.info("Detected " + errorHandler.numErrors() + " error(s). Aborting.");
            result = false;
        }

        if(errorHandler.numFatalErrors() > 0)
        {
            logger.info("Detected " + errorHandler.numFatalErrors() + " error(s). Aborting.");
            result = false;
        }
        
        return result;
    }
    
    public final List getCountries ()
    {
    	List countries = new ArrayList ();
    	countries.addAll (this.countries);
    	return countries;
    }
    
    public final List getNetworks (String country)
    {
    	// A null country gives an immutable empty list; any other value gives a new list of
    	// matching networks, possibly empty.
    	if (country == null)
    		return Collections.emptyList ();

    	List networks = new ArrayList ();
    	Iterator iter = this.networks.iterator ();
    	while (iter.hasNext ())
    	{
    		CNINetwork network = (CNINetwork)iter.next ();
    		if (country.equals (network.getCountry ()))
    			networks.add (network);
    	}
    	
    	return networks;
    }

    public final List getNetworks ()
    {
    	List networks = new ArrayList ();
    	networks.addAll (this.networks);
    	return networks;
    }
    
    /**
     * Linear search returning the first network whose parsed code equals code, or null; since
     * unparsable hex codes are stored as 0, a code of 0 can match those entries.
     */
    public final CNINetwork getNetwork (int code)
    {
    	Iterator iter = this.networks.iterator ();
    	while (iter.hasNext ())
    	{
    		CNINetwork network = (CNINetwork)iter.next ();
    		if (code == network.getCode ())
    			return network;
    	}
    	
    	return null;
    }
    
    public final String getSource ()
    {
    	return source;
    }
    
    public final String getPublisher ()
    {
    	return publisher;
    }
    
    public final String getDate ()
    {
    	return date;
    }
}
