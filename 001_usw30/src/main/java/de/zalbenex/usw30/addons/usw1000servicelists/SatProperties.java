package de.zalbenex.usw30.addons.usw1000servicelists;

import de.zalbenex.usw30.globalproperties.ISatelliteConstants;

import java.io.File;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Simple container class to hold satellite properties
 * for the conversion to XML files.
 * 
 *
 */
public class SatProperties
{

	/**
	 * The satellite file these properties were read from.
	 */
	private File file;

	/**
	 * The source file of the satellite.
	 */
	private File source;
	
	/**
	 * The transmission mode of the satellite files to be converted.
	 */
	private ISatelliteConstants.TransmissionMode transmissionMode;
	
	/**
	 * The media type of the satellite files to be converted.
	 */
	private ISatelliteConstants.MediaType mediaType;
	
	/**
	 * The name of the satellite to be converted.
	 */
	private String name;
	
	/**
	 * The display name of the satellite to be converted.
	 */
	private String displayName;
	
	/**
	 * The orientation of the satellite to be converted.
	 */
	private String orientation;
	
	/**
	 * The position of the satellite to be converted.
	 */
	private String position;
	
	/**
	 * The magic number of the satellite to be converted.
	 */
	private String magicNumber;
	
	/**
	 * The old hash code of the satellite to be converted.
	 */
	private String oldHashCode;

	
	/**
	 * Returns the source file of the satellite.
	 * 
	 * @return the source file of the satellite.
	 */
	public File getSource ()
	{
		return ( source );
	}
	
	
	/**
	 * Sets the source file of the satellite.
	 * 
	 * @param source the source file of the satellite.
	 */
	public void setSource ( File source )
	{
		this.source = source;
	}
	
	
	/**
	 * Sets the satellite file these properties were read from.
	 * 
	 * @param file the satellite file.
	 */
	public void setFile ( final File file )
	{
		this.file = file;
	}
	

	/**
	 * Returns the satellite file these properties were read from.
	 * 
	 * @return the satellite file.
	 */
	public File getFile ()
	{
		return ( file );
	}	
	
	
	/**
	 * Sets the transmission mode of the satellite files.
	 * 
	 * @param transmissionMode the transmission mode of the satellite files.
	 */
	public void setTransmissionMode ( final ISatelliteConstants.TransmissionMode transmissionMode )
	{
		this.transmissionMode = transmissionMode;
	}
	

	/**
	 * Returns the transmission mode of the satellite files.
	 * 
	 * @return the transmission mode of the satellite files.
	 */
	public ISatelliteConstants.TransmissionMode getTransmissionMode ()
	{
		return ( transmissionMode );
	}
	
	
	/**
	 * Sets the media type of the satellite files.
	 * 
	 * @param mediaType the media type of the satellite files.
	 */
	public void setMediaType ( final ISatelliteConstants.MediaType mediaType )
	{
		this.mediaType = mediaType;
	}
	

	/**
	 * Returns the media type of the satellite files.
	 * 
	 * @return the media type of the satellite files.
	 */
	public ISatelliteConstants.MediaType getMediaType ()
	{
		return ( mediaType );
	}
	
	
	/**
	 * Sets the name of the associated satellite.
	 * 
	 * @param name the name of the associated satellite.
	 */
	public void setName ( final String name )
	{
		this.name = name;
	}

	
	/**
	 * Returns the name of the associated satellite.
	 * 
	 * @return the name of the associated satellite.
	 */
	public String getName ()
	{
		return ( name );
	}

	
	/**
	 * Sets the display name of the satellite.
	 * 
	 * @param displayName the display name of the satellite.
	 */
	public void setDisplayName ( final String displayName )
	{
		this.displayName = displayName;
	}

	
	/**
	 * Returns the display name of the associated satellite.
	 * 
	 * @return the display name of the associated satellite.
	 */
	public String getDisplayName ()
	{
		return ( displayName );
	}

	
	/**
	 * Returns the orientation of the satellite.
	 * 
	 * @return the orientation of the satellite.
	 */
	public String getOrientation ()
	{
		return ( orientation );
	}
	
	
	/**
	 * Sets the orientation of the satellite.
	 * 
	 * @param orientation the orientation of the satellite.
	 */
	public void setOrientation ( final String orientation )
	{
		this.orientation = orientation;
	}

	
	/**
	 * Returns the position of the associated satellite.
	 * 
	 * @return the position of the associated satellite.
	 */
	public String getPosition ()
	{
		return ( position );
	}
	
	
	/**
	 * Sets the position of the satellite.
	 * 
	 * @param position the position of the satellite.
	 */
	public void setPosition ( final String position )
	{
		this.position = position;
	}

	
	/**
	 * Sets the magic number of the satellite.
	 * 
	 * @param magicNumber the magic number of the satellite.
	 */
	public void setMagicNumber ( final String magicNumber )
	{
		this.magicNumber = magicNumber;
	}
	
	
	/**
	 * Returns the magic number of the satellite.
	 * 
	 * @return the magic number of the satellite.
	 */
	public String getMagicNumber ()
	{
		return ( magicNumber );
	}

	
	/**
	 * Sets the old hash code of the satellite file.
	 * 
	 * @param oldHashCode the old hash code of the satellite file.
	 */
	public void setOldHashCode ( final String oldHashCode )
	{
		this.oldHashCode = oldHashCode;
	}

	
	/**
	 * Returns the old hash code of the satellite file.
	 * 
	 * @return the old hash code of the satellite file.
	 */
	public String getOldHashCode ()
	{
		return ( oldHashCode );
	}

	
	/**
	 * Prints the XML representation of this satellite into the given
	 * XML DOM tree.
	 * 
	 * @param document the DOM tree to write to.
	 * @param parent the parent node of the generated program data in the DOM tree.
	 */
	public void writeTo ( final Document document, final Element parent )
	{
		// The elements go straight into parent with no wrapping element, in this fixed order:
		// Source, TransmissionMode, MediaType, Name, Orientation, Position, MagicNumber,
		// OldHashCode, Date. source, transmissionMode and mediaType must be set, or a null there
		// throws.
		Element elem;
		Text textNode;
		
		elem = document.createElement ( "Source" );
		textNode = document.createTextNode ( source.getName () );
		elem.appendChild ( textNode );
		parent.appendChild ( elem );

		elem = document.createElement ( "TransmissionMode" );
		// Any mode other than Digital is written as "analogue".
		if ( transmissionMode.equals ( ISatelliteConstants.TransmissionMode.Digital ) == true )
		{
			textNode = document.createTextNode ( "digital" );
		}
		
		else
		{
			textNode = document.createTextNode ( "analogue" );
		}
		
		elem.appendChild ( textNode );
		parent.appendChild ( elem );

		elem = document.createElement ( "MediaType" );
		
		// Any media type other than TV is written as "radio".
		if ( mediaType.equals ( ISatelliteConstants.MediaType.TV ) == true )
		{
			textNode = document.createTextNode ( "tv" );
		}
		
		else
		{
			textNode = document.createTextNode ( "radio" );
		}
		
		elem.appendChild ( textNode );
		parent.appendChild ( elem );

		elem = document.createElement ( "Name" );
		textNode = document.createTextNode ( name );
		elem.appendChild ( textNode );
		parent.appendChild ( elem );

		elem = document.createElement ( "Orientation" );
		textNode = document.createTextNode ( orientation );
		elem.appendChild ( textNode );
		parent.appendChild ( elem );

		elem = document.createElement ( "Position" );
		textNode = document.createTextNode ( position );
		elem.appendChild ( textNode );
		parent.appendChild ( elem );

		elem = document.createElement ( "MagicNumber" );
		textNode = document.createTextNode ( magicNumber );
		elem.appendChild ( textNode );
		parent.appendChild ( elem );

		elem = document.createElement ( "OldHashCode" );
		textNode = document.createTextNode ( oldHashCode );
		elem.appendChild ( textNode );
		parent.appendChild ( elem );

		// Date is the day of writing, not a property of the satellite. It uses the default
		// locale's medium style, so its text varies with locale and day.
		final DateFormat format = DateFormat.getDateInstance ( DateFormat.MEDIUM );
		elem = document.createElement ( "Date" );
		textNode = document.createTextNode ( format.format ( new Date () ) );
		elem.appendChild ( textNode );
		parent.appendChild ( elem );
	}


	/**
	 * Prints the XML representation of this satellite.
	 * 
	 * @param w the writer to write to.
	 */
	public void writeTo ( final PrintWriter w )
	{
		// This mirrors the DOM variant element for element, indented four spaces. It uses the same
		// mode and media type mapping and a freshly formatted date, and escapes the source,
		// name, orientation, position, magic number and old hash code for XML.
		w.println ( "    <Source>" + escapeXml ( source.getName () ) + "</Source>" );

		if ( transmissionMode.equals ( ISatelliteConstants.TransmissionMode.Digital ) == true )
		{
			w.println ( "    <TransmissionMode>digital</TransmissionMode>" );
		}
		
		else
		{
			w.println ( "    <TransmissionMode>analogue</TransmissionMode>" );
		}

		if ( mediaType.equals ( ISatelliteConstants.MediaType.TV ) == true )
		{
			w.println ( "    <MediaType>tv</MediaType>" );
		}
		
		else
		{
			w.println ( "    <MediaType>radio</MediaType>" );
		}

		w.println ( "    <Name>" + escapeXml ( name ) + "</Name>" );
		w.println ( "    <Orientation>" + escapeXml ( orientation ) + "</Orientation>" );
		w.println ( "    <Position>" + escapeXml ( position ) + "</Position>" );
		w.println ( "    <MagicNumber>" + escapeXml ( magicNumber ) + "</MagicNumber>" );
		w.println ( "    <OldHashCode>" + escapeXml ( oldHashCode ) + "</OldHashCode>" );
		final DateFormat format = DateFormat.getDateInstance ( DateFormat.MEDIUM );
		w.println ( "    <Date>" + format.format ( new Date () ) + "</Date>" );
	}


	/**
	 * Escapes the characters of the given text that are special in XML content.
	 * 
	 * @param value the text to escape, may be null.
	 * @return the escaped text, or null if value is null.
	 */
	private static String escapeXml ( final String value )
	{
		if ( value == null )
		{
			return ( null );
		}

		return ( value.replace ( "&", "&amp;" ).replace ( "<", "&lt;" ).replace ( ">", "&gt;" ) );
	}
}
