package de.zalbenex.usw30.addons.usw1000servicelists;

import de.zalbenex.usw30.globalproperties.ISatelliteConstants;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.TransmissionMode;

import java.io.PrintWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Simple container class to hold satellite program properties
 * for the conversion to XML files.
 * 
 */
public class ProgramProperties
{
	/**
	 * The name of the program.
	 */
	private String name;

	/**
	 * The transmission mode of the satellite program.
	 */
	private ISatelliteConstants.TransmissionMode transmissionMode;
	
	/**
	 * The media type of the satellite program.
	 */
	private ISatelliteConstants.MediaType mediaType;
	
	/**
	 * The bouquet this program belongs to. Only applicable to DVB-S
	 * transmissions.
	 */
	private String bouquet; 
	
	/**
	 * The polarization of the satellite transmission.
	 */
	private String polarization;
	
	/**
	 * The satellite frequency.
	 */
	private String frequency;
	
	/**
	 * The symbol rate of the transmission. Only applicable to
	 * DVB-S transmissions.
	 */
	private int symbolRate;
	
	/**
	 * The DVB-S version of the satellite stream.
	 */
	private int dvbsVersion = 1;
	
	/**
	 * Sets the name of the program.
	 * 
	 * @param name the name of the program.
	 */
	public void setName ( final String name )
	{
		this.name = name;
	}

	
	/**
	 * Returns the name of the program.
	 * 
	 * @return the name of the program.
	 */
	public String getName ()
	{
		return ( name );
	}
	
	
	/**
	 * Sets the transmission mode of the satellite program
	 * 
	 * @param transmissionMode the transmission mode of the satellite program.
	 */
	public void setTransmissionMode ( final ISatelliteConstants.TransmissionMode transmissionMode )
	{
		this.transmissionMode = transmissionMode;
	}
	

	/**
	 * Returns the transmission mode of the satellite program
	 * 
	 * @return the transmission mode of the satellite program.
	 */
	public ISatelliteConstants.TransmissionMode getTransmissionMode ()
	{
		return ( transmissionMode );
	}
	
	
	/**
	 * Sets the media type of the satellite program
	 * 
	 * @param mediaType the media type of the satellite program.
	 */
	public void setMediaType ( final ISatelliteConstants.MediaType mediaType )
	{
		this.mediaType = mediaType;
	}
	

	/**
	 * Returns the media type of the satellite program
	 * 
	 * @return the media type of the satellite program.
	 */
	public ISatelliteConstants.MediaType getMediaType ()
	{
		return ( mediaType );
	}
	
	
	/**
	 * Sets the bouquet id of the program.
	 * 
	 * @param bouquet the bouquet id.
	 */
	public void setBouquet ( final String bouquet )
	{
		this.bouquet = bouquet;
	}

	
	/**
	 * Returns the bouquet id of the program.
	 * 
	 * @return the bouquet id.
	 */
	public String getBouquet ()
	{
		return ( bouquet );
	}
	
	
	/**
	 * Sets the polarization of the program.
	 * 
	 * @param polarization the polarization.
	 */
	public void setPolarization ( final String polarization )
	{
		this.polarization = polarization;
	}

	
	/**
	 * Returns the polarization of the program.
	 * 
	 * @return the polarization.
	 */
	public String getPolarization ()
	{
		return ( polarization );
	}

	
	/**
	 * Sets the frequency of the program.
	 * 
	 * @param frequency the frequency.
	 */
	public void setFrequency ( final String frequency )
	{
		this.frequency = frequency;
	}

	
	/**
	 * Returns the frequency of the program.
	 * 
	 * @return the frequency.
	 */
	public String getFrequency ()
	{
		return ( frequency );
	}

	
	/**
	 * Sets the symbol rate of the program.
	 * 
	 * @param symbolRate the symbol rate of the program.
	 */
	public void setSymbolRate ( final int symbolRate )
	{
		this.symbolRate = symbolRate;
	}

	
	/**
	 * Returns the symbol rate of the program.
	 * 
	 * @return the symbol rate of the program.
	 */
	public int getSymbolRate ()
	{
		return ( symbolRate );
	}
	
	
	/**
	 * Sets the DVB-S version of the satellite stream.
	 * 
	 * @param dvbsVersion the DVB-S version of the program.
	 */
	public void setDVBSVersion ( final int dvbsVersion )
	{
		this.dvbsVersion = dvbsVersion;
	}


	/**
	 * Returns the DVB-S version of the satellite stream.
	 * 
	 * @return the DVB-S version of the program.
	 */
	public int getDVBSVersion ()
	{
		return ( dvbsVersion );
	}
	
	
	/**
	 * Prints the XML representation of this program into the given
	 * XML DOM tree.
	 * 
	 * @param document the DOM tree to write to.
	 * @param parent the parent node of the generated program data in the DOM tree.
	 */
	public void writeTo ( final Document document, final Element parent )
	{
		Element elem;
		Text textNode;
		// The Program element is attached to parent first and filled afterwards. Its children
		// follow the append order below: DVBSVersion, Bouquet, Frequency, Name, Polarization,
		// SymbolRate.
		final Element satProgram = document.createElement ( "Program" );
		Element dvbsVersion = null;
		parent.appendChild ( satProgram );

		// transmissionMode must be set before this call, because a null mode throws here. Any mode
		// other than Digital leaves out DVBSVersion and Bouquet. dvbsVersion stays 1 unless
		// setDVBSVersion was called.
		if ( transmissionMode.equals ( TransmissionMode.Digital ) == true )
		{
			dvbsVersion = document.createElement ( "DVBSVersion" );
			textNode = document.createTextNode ( Integer.toString ( this.dvbsVersion ) );
			dvbsVersion.appendChild ( textNode );
			satProgram.appendChild ( dvbsVersion );
			elem = document.createElement ( "Bouquet" );
			textNode = document.createTextNode ( this.bouquet );
			elem.appendChild ( textNode );
			satProgram.appendChild ( elem );
		}

		elem = document.createElement ( "Frequency" );
		textNode = document.createTextNode ( this.frequency );
		elem.appendChild ( textNode );
		satProgram.appendChild ( elem );

		elem = document.createElement ( "Name" );
		textNode = document.createTextNode ( this.name );
		elem.appendChild ( textNode );
		satProgram.appendChild ( elem );

		elem = document.createElement ( "Polarization" );
		textNode = document.createTextNode ( this.polarization );
		elem.appendChild ( textNode );
		satProgram.appendChild ( elem );

		// SymbolRate is written only for Digital programs with a positive rate, so the default of
		// 0 leaves it out.
		if ( ( transmissionMode.equals ( TransmissionMode.Digital ) == true ) && ( symbolRate > 0 ) )
		{
			elem = document.createElement ( "SymbolRate" );
			textNode = document.createTextNode ( Integer.toString ( symbolRate ) );
			elem.appendChild ( textNode );
			satProgram.appendChild ( elem );
		}
	}

	
	/**
	 * Prints the XML representation of this program.
	 * 
	 * @param w the writer to write to.
	 */
	public void writeTo ( final PrintWriter w )
	{
		// This writes the same elements in the same order and under the same conditions as the DOM
		// variant, with Program indented four spaces and its children eight. Text values are
		// escaped for XML, and a null field appears as the text "null".
		w.println ( "    <Program>" );

		if ( transmissionMode.equals ( TransmissionMode.Digital ) == true )
		{
			w.println ( "        <DVBSVersion>" + dvbsVersion + "</DVBSVersion>" );
			w.println ( "        <Bouquet>" + escape ( bouquet ) + "</Bouquet>" );
		}

		w.println ( "        <Frequency>" + escape ( frequency ) + "</Frequency>" );
		w.println ( "        <Name>" + escape ( name ) + "</Name>" );
		w.println ( "        <Polarization>" + escape ( polarization ) + "</Polarization>" );

		if ( ( transmissionMode.equals ( TransmissionMode.Digital ) == true ) && ( symbolRate > 0 ) )
		{
			w.println ( "        <SymbolRate>" + symbolRate + "</SymbolRate>" );
		}

		w.println ( "    </Program>" );
	}


	/**
	 * Escapes the given value for use as XML element text.
	 * 
	 * @param value the value to escape, may be null.
	 * @return the escaped text.
	 */
	private static String escape ( final String value )
	{
		return ( String.valueOf ( value ).replace ( "&", "&amp;" ).replace ( "<", "&lt;" ).replace ( ">", "&gt;" ) );
	}
}
