/*
 * Turns a parsed system values DOM document into a list of CarrierValues. Each carrier element
 * gets the ChannelUnitValues built from its channelunit children, and their parameter children
 * fill those units. Whole-document failures, such as a missing or repeated root or an exception
 * that escapes the element walk, are counted as fatal errors on the shared ParseErrorHandler, and
 * the list built so far is still returned. A carrier or channel unit whose number or type does not
 * parse is only logged and skipped. The caller creates the processor, calls process once, then
 * checks the handler's counts to decide whether to keep the result.
 */
package de.zalbenex.usw30.values.file;

import de.zalbenex.common.java5.utils.base64.Base64InputStream;
import de.zalbenex.common.java5.utils.base64.Base64OutputStream;
import de.zalbenex.usw30.common.xml.ParseErrorHandler;
import de.zalbenex.usw30.values.CarrierValues;
import de.zalbenex.usw30.values.ChannelUnitValues;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class implements the DOM based XML parsing of
 * the carrier and channel unit system values XML file.
 */
public class ValueProcessor implements IValueFileConstants
{
    /**
     * The logger.
     */
	private static final Logger logger = Logger.getLogger(ValueProcessor.class);

    /**
     * The parsed XML document.
     */
    private final Document document;

    /**
     * The document parser error handler
     */
    private final ParseErrorHandler errorHandler;


    /**
     * Initialized the document parser with the needed environment.
     * @param document The document that is going to be parsed.
     * @param errorHandler The error handler.
     */
    public ValueProcessor(final Document document, final ParseErrorHandler errorHandler)
    {
        // Both references are stored as given without null checks, and process dereferences the
        // document right away.
        this.document = document;
        this.errorHandler = errorHandler;
    }


    /**
     * Parses the document.
     * Errors are reported to the error handler.
     * @return The parsed and processed data.
     */
    public List process()
    {
        // The parsed carrier values.
        final List result = new ArrayList();

        // The list of root document elements.
        NodeList rootNodes;

        // The root document element.
        Node rootNode;

        // The root document element's children.
        NodeList nodeList;

        // getElementsByTagName searches the whole document by full tag name, so exactly one
        // usw30system element must exist anywhere; none or two both make the result empty with one
        // fatal error.
        rootNodes = this.document.getElementsByTagName(IValueFileConstants.USW30SYSTEM);
        if ((null == rootNodes) || (1 != rootNodes.getLength()))
        {
            logger.error("Processing DOM document: unable to find root node!");
            this.errorHandler.addFatalError();
            return result;
        }
        
        rootNode = rootNodes.item(0);
        nodeList = rootNode.getChildNodes();
        // Whitespace between tags counts as a child text node, so a root holding only whitespace
        // passes this check and simply yields an empty list.
        if ((null == nodeList) || (nodeList.getLength() <= 0))
        {
            logger.error("Processing DOM document: unable to find root's children!");
            this.errorHandler.addFatalError();
            return result;
        }
        
        try
        {
            for (int i = 0; i < nodeList.getLength(); i++)
            {
                Node rootNodeChild;
                String nodeName;
                
                // Children are taken in document order, so carriers appear in the result in the
                // same order as in the file.
                rootNodeChild = nodeList.item(i);
                nodeName = rootNodeChild.getNodeName();
                
                if (nodeName.equals(IValueFileConstants.CARRIER))
                {
                    // A null carrier comes from an unparseable number and is dropped without
                    // touching the error handler, so it alone does not make the reader discard the
                    // data.
                    final CarrierValues carrier = parseCarrier(rootNodeChild);
                    if (null != carrier)
                    {
	                    result.add(carrier);
                    }
                }
                else if (!"#text".equals(nodeName) && !"#comment".equals(nodeName))
                {
                    logger.warn(
                        "ValueProcessor.process(): " + 
                        "Unknown node type detected <" + nodeName + ">.", 
                        new IllegalArgumentException("Unknown node type detected"));
                }
            }
        }
        catch(NumberFormatException e)
        {
            // Exceptions thrown by the helpers end the loop here, for example a
            // NullPointerException from a missing required attribute; carriers already added stay
            // in the returned list.
            logger.error("Processing DOM document: catched number format exception!", e);
            this.errorHandler.addFatalError();
        }
        catch(Exception e)
        {
            logger.error("Processing DOM document: catched exception!", e);
            this.errorHandler.addFatalError();
        }
        return result;
    }


    /**
     * Builds one CarrierValues from its number and firmware attributes and lets parseChannelUnit
     * add each channelunit child; returns null only when the number is not an integer.
     */
    private CarrierValues parseCarrier(final Node carrierNode)
    {
        // The current node's attributes.
        NamedNodeMap attributes;

        // Utility attribute value.
        Node nodeAttr;

        // The carrier's number.
        String strNumber;
        int number;

        // The carrier (might be null after processing).
        CarrierValues carrierValues;

        attributes = carrierNode.getAttributes();

        nodeAttr = attributes.getNamedItem(IValueFileConstants.NUMBER);
        // getNamedItem gives null for an absent attribute, so a carrier without a number fails on
        // getValue and the exception is handled by process.
        strNumber = ((Attr)nodeAttr).getValue();
        try
        {
            // parseInt does not trim, so "07" gives 7 but " 7" is rejected and the carrier is
            // skipped.
            number = Integer.parseInt(strNumber);
        }
        catch(NumberFormatException e)
        {
            logger.error("ValueProcessor.processCarrier(...): Invalid carrier number: " + strNumber);
            return null;
        }

        carrierValues = new CarrierValues(number); 
        
        // Set carrier firmware version.
        nodeAttr = attributes.getNamedItem(IValueFileConstants.FIRMWARE);
        // instanceof is also false for null, so an absent firmware attribute gets the placeholder
        // text instead of failing.
        if (nodeAttr instanceof Attr)
        {
            carrierValues.setFwVersion(((Attr)nodeAttr).getValue());
        }
        else
        {
            carrierValues.setFwVersion(" [V???] ");
        }

        final NodeList nodeList = carrierNode.getChildNodes();
        if (null != nodeList)
        {
            for (int i = 0; i < nodeList.getLength(); i++)
            {
                Node carrierChild;
                String nodeName;
                
                carrierChild = nodeList.item(i);
                nodeName = carrierChild.getNodeName();
                
                if (nodeName.equals(IValueFileConstants.CHANNELUNIT))
                {
                    // The boolean result is ignored, so a channel unit rejected for a bad number
                    // or type just disappears and the carrier is still returned.
                    parseChannelUnit(carrierChild, carrierValues);
                }
                else if (!"#text".equals(nodeName) && !"#comment".equals(nodeName))
                {
                    logger.warn(
                        "ValueProcessor.processCarrier(...): " + 
                        "Unknown node type detected <" + nodeName + ">.", 
                        new IllegalArgumentException("Unknown node type detected"));
                }
            }
        }
        return carrierValues;
    }


    /**
     * Reads one channelunit element into a new ChannelUnitValues created on the given carrier,
     * then stores its parameter children. Returns false when the number or type is not an integer,
     * and true otherwise, including for type zero.
     */
    private boolean parseChannelUnit(final Node channelUnitNode, final CarrierValues carrierValues)
    {
        // The current node's attributes.
        NamedNodeMap attributes;

        // Utility attribute value.
        Node nodeAttr;

        // The channel unit's number.
        String strNumber;
        int number;

        // The channel unit's type.
        String strType;
        int type;

        // The channel units plugin version.
        String strVersion;
        double version;

        // The channel units values.
        ChannelUnitValues channelUnitValues;

        // Parsing temporary storage.
        Object oldValue;

        final NodeList nodeList;

        attributes = channelUnitNode.getAttributes();
    
		nodeAttr = attributes.getNamedItem(IValueFileConstants.NUMBER);
		strNumber = ((Attr)nodeAttr).getValue();
		try
		{
			number = Integer.parseInt(strNumber);
		}
		catch(NumberFormatException e)
		{
			logger.error("ValueProcessor.processChannelUnit(...): Invalid carrier number: " + strNumber);
            return false;
		}

		nodeAttr = attributes.getNamedItem(IValueFileConstants.TYPE);
		strType = ((Attr)nodeAttr).getValue();
		try
		{
			type = Integer.parseInt(strType);
		}
		catch(NumberFormatException e)
		{
			logger.error("ValueProcessor.processChannelUnit(...): Invalid channel unit type: " + strType);
            return false;
		}

        // If the channel unit's type is zero,
        // we do not want a ChannelUnitValues instance.
        if (0 == type)
        {
            // Type zero returns before createChannelUnitValues, so no unit is created and its
            // parameters are never read.
            return true;
        }

        // The int type is narrowed to byte, so a value outside the byte range wraps, for example
        // 300 becomes 44.
        channelUnitValues = carrierValues.createChannelUnitValues(number, (byte)type); 

		// Set channel unit name.
		nodeAttr = attributes.getNamedItem(IValueFileConstants.NAME);
		// Name and firmware are required; if either is missing, getValue throws and the exception
		// reaches process.
		channelUnitValues.setName(((Attr)nodeAttr).getValue());
		
		// Set channel unit firmware version.
		nodeAttr = attributes.getNamedItem(IValueFileConstants.FIRMWARE);
		channelUnitValues.setFwVersion(((Attr)nodeAttr).getValue());
		
		// Set USW 30 plugin version.
		if ((nodeAttr = attributes.getNamedItem(IValueFileConstants.PLUGIN)) == null)
		{
		    channelUnitValues.setPluginVersion(0.0);
		}
		else
		{
		    strVersion = ((Attr)nodeAttr).getValue();
		    try
		    {
		        // Plugin is optional: an absent or unparseable value gives 0.0, for example "1.5"
		        // gives 1.5 while "1,5" is rejected and stored as 0.0.
		        version = Double.parseDouble(strVersion);
	            channelUnitValues.setPluginVersion(version);
		    }
		    catch(NumberFormatException e)
		    {
		        logger.error("ValueProcessor.processChannelUnit(...): Invalid plugin version: " + strVersion);
	            channelUnitValues.setPluginVersion(0.0);
		    }
		}

		// Set USW 30 version.
        if ((nodeAttr = attributes.getNamedItem(IValueFileConstants.USW30)) == null)
            channelUnitValues.setUsw30Version(null);
        else
        	channelUnitValues.setUsw30Version(((Attr)nodeAttr).getValue());

        nodeList = channelUnitNode.getChildNodes();
        if (null != nodeList)
        {
            for (int i = 0; i < nodeList.getLength(); i++)
            {
                Node channelUnitChild;
                String nodeName;
                
                channelUnitChild = nodeList.item(i);
                nodeName = channelUnitChild.getNodeName();
                
                if (nodeName.equals(IValueFileConstants.PARAMETER))
                {
            		// The attributes variable is reused for the parameter because the channel
            		// unit's own attributes are not needed after this point.
            		attributes = channelUnitChild.getAttributes();
                
        			nodeAttr = attributes.getNamedItem(IValueFileConstants.NAME);
        			final String paramName = ((Attr)nodeAttr).getValue();

        			nodeAttr = attributes.getNamedItem(IValueFileConstants.VALUE);
        			String paramValue = ((Attr)nodeAttr).getValue();

        	        boolean bIsRawData = false;
        	        // Only the presence of the raw attribute counts; its value is never read, so
        	        // even an empty raw attribute marks the parameter as Base64 data.
        	        if (attributes.getNamedItem(IValueFileConstants.RAWDATA) != null)
        	        	bIsRawData = true;
        	        
        	        if (!bIsRawData)
        	        {
	        			// putValue returns the previous value for a repeated name, so the last
	        			// parameter in the file wins and each replacement is logged as a warning.
	        			oldValue = channelUnitValues.putValue(paramName, paramValue);
                		if (oldValue != null)
                		{
                			logger.warn(
                	            "ValueProcessor.processParameter(...): " + 
                	            "Replaced value for parameter \"" + paramName + 
                	            "\" (old: \"" + oldValue + 
                	            "\", new: \"" + paramValue + "\").");
                		}
        	        }
        	        else
        	        {
        	            Base64InputStream base64Input = null;
        	            Base64OutputStream base64Output = null;
        	        	try
        	        	{
        	        	    final byte[] inBuffer = paramValue.getBytes("US-ASCII");
        	        	    final ByteArrayInputStream bais = new ByteArrayInputStream(inBuffer);
        	        	    base64Input = new Base64InputStream(bais);
        	        	    // Decoded Base64 is never longer than its encoded text, so the input
        	        	    // length is enough for the output; for "AQID" four bytes are allocated
        	        	    // and the three decoded bytes 1, 2, 3 remain.
        	        	    byte[] outBuffer = new byte[inBuffer.length];
        	        	    final int bytesRead = base64Input.read(outBuffer);
        	        	    
        	        	    // The array is trimmed to the count returned by the single read call,
        	        	    // so the stored value carries no unused trailing zero bytes.
        	        	    outBuffer = Arrays.copyOf(outBuffer, bytesRead);
        	        	    
           	        	    oldValue = channelUnitValues.putValue(paramName, outBuffer);
        	        	    // A replaced byte array is encoded back to Base64 so the warning shows
        	        	    // the old and new values in the same text form.
        	        	    if (oldValue instanceof byte[])
        	        	    {
        	        	        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	        	        base64Output = new Base64OutputStream(baos);
        	        	        base64Output.write((byte[])oldValue);
        	        	        base64Output.close();
        	        	        
        	        	        oldValue = baos.toString("US-ASCII");
        	        	    }

                    		if (oldValue != null)
                    		{
                    			logger.warn(
                    	            "ValueProcessor.processParameter(...): " + 
                    	            "Replaced value for parameter \"" + paramName + 
                    	            "\" (old: \"" + oldValue + 
                    	            "\", new: \"" + paramValue + "\").");
                    		}
        	        	}
        	        	catch(Exception e)
        	        	{
        	        	    // Any decoding or storing failure is only logged; the parameter is
        	        	    // left out and the remaining parameters of the unit are still
        	        	    // processed.
        	        	    logger.fatal("Unable to read raw data of parameter" + paramName, e);
        	        	}
        	        }

                }
                else if (!"#text".equals(nodeName) && !"#comment".equals(nodeName))
                {
                    logger.warn(
                        "ValueProcessor.processChannelUnit(...): " + 
                        "Unknown node type detected <" + nodeName + ">.", 
                        new IllegalArgumentException("Unknown node type detected"));
                }
            }
        }

        // A unit created here keeps whatever parameters could be stored, even if some were skipped
        // above.
        return true;
    }



}
