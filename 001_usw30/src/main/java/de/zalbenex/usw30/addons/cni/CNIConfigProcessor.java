/*
 * Turns a parsed DOM document into a CNINetworkList: it requires exactly one VPSCNICODES element,
 * walks its direct children, copies VERSION attributes onto the list and adds one CNINetwork per
 * NETWORK element. A failure is signalled two ways at once, by adding a fatal error to the shared
 * ParseErrorHandler and by returning null, so a caller can check either.
 */
package de.zalbenex.usw30.addons.cni;

import de.zalbenex.usw30.common.xml.ParseErrorHandler;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CNIConfigProcessor implements IXMLElements 
{
    private static final Logger logger = Logger.getLogger (CNIConfigProcessor.class);

    private final Document document;
    private final ParseErrorHandler errorHandler;
    
    public CNIConfigProcessor (Document document, ParseErrorHandler errorHandler)
    {
        this.document = document;
        this.errorHandler = errorHandler;
    }
    
    public CNINetworkList process () 
    {
        CNINetworkList data = new CNINetworkList ();

        // getElementsByTagName searches the whole document, so no VPSCNICODES element, or a second
        // one anywhere, is treated as a missing root.
        NodeList rootList = document.getElementsByTagName (VPSCNICODES);
        if (rootList == null || rootList.getLength() != 1)
        {
            logger.error("Processing DOM document: unable to find root node!");
            errorHandler.addFatalError ();
            return null;
        }

        Node rootNode = rootList.item(0);
        // Only direct children of the root are visited; elements nested deeper are ignored.
        NodeList children = rootNode.getChildNodes();
        if (children == null || children.getLength() <= 0)
        {
            logger.error("Processing DOM document: unable to find root's children!");
            errorHandler.addFatalError ();
            data.dispose ();
            return null;
        }
        
        try
        {
            for (int i=0 ; i<children.getLength() ; i++)
            {
                Node current = children.item(i);
                String type = current.getNodeName();
    
                // Element names are matched case-sensitively; whitespace text and comment nodes
                // between elements are skipped silently, while any other node only logs a warning
                // and processing goes on.
                if (type.equals (VERSION))
                {
                	Node child = current;
            		CNINetworkList root = data;
            		NamedNodeMap attributes = child.getAttributes ();
        			Node item;
        			
        			// An attribute absent from VERSION leaves that list field null, because the
        			// instanceof test also rejects the null returned for a missing name.
        			if ((item = attributes.getNamedItem (SOURCE)) instanceof Attr)
        				root.setSource (((Attr)item).getValue ());

        			if ((item = attributes.getNamedItem (PUBLISHER)) instanceof Attr)
        				root.setPublisher (((Attr)item).getValue ());

        			if ((item = attributes.getNamedItem (DATE)) instanceof Attr)
        				root.setDate (((Attr)item).getValue ());
                }
                else if (type.equals (NETWORK))
                {
                	Node child = current;
            		CNINetworkList root = data;
            		NamedNodeMap attributes = child.getAttributes ();
        			Node item;
        			// Missing attributes default to empty strings, so a NETWORK without CODE still
        			// yields a network whose numeric code becomes 0 in the CNINetwork constructor.
        			String country = "";
        			String name = "";
        			String code = "";
        			
        			if ((item = attributes.getNamedItem (COUNTRY)) instanceof Attr)
        				country = ((Attr)item).getValue ();

        			if ((item = attributes.getNamedItem (NAME)) instanceof Attr)
        				name = ((Attr)item).getValue ();

        			if ((item = attributes.getNamedItem (CODE)) instanceof Attr)
        				code = ((Attr)item).getValue ();

        			// Networks are appended in document order, which later fixes the order of
        			// countries and of lookup results.
        			root.addNetwork (new CNINetwork (country, name, code));
                }
                else if (!"#text".equals (type) && !"#comment".equals (type) )
                    logger.warn ("CNIConfiigProcessor.process(): Unknown node type detected <" + type + ">.", new IllegalArgumentException ("Unknown node type detected"));
            }

            return data;
        }
        catch (NumberFormatException e)
        {
            // Any exception inside the loop ends processing: a fatal error is recorded, the partly
            // filled list is cleared and null is returned, so no partial result reaches the
            // caller.
            logger.error("Processing DOM document: catched number format exception!", e);
            errorHandler.addFatalError ();
        	data.dispose ();
            return null;
        }
        catch (Exception e)
        {
            logger.error("Processing DOM document: catched exception!", e);
            errorHandler.addFatalError ();
        	data.dispose ();
            return null;
        }
    }
}
