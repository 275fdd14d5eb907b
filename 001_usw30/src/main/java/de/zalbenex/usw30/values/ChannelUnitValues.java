package de.zalbenex.usw30.values;

import de.zalbenex.common.java5.utils.base64.Base64OutputStream;
import de.zalbenex.usw30.common.xml.XMLStringUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ChannelUnitValues implements Cloneable
{
	private static final Logger LOG = Logger.getLogger( ChannelUnitValues.class );

	private String name;
	/**
	 * -1 means no slot; dispose resets the position to it.
	 */
	private int position = -1;
	private byte type;
	private String fwVersion;
	private double pluginVersion;
	private String usw30Version;
	/**
	 * Set to true by SystemValueController.createChannelUnit and cleared by dispose.
	 */
	private boolean dirty;
	private Map values = new HashMap();

	public ChannelUnitValues( final int position )
	{
		this.position = position;
	}

	public void setName( final String name )
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setPosition( final int position )
	{
		this.position = position;
	}

	public int getPosition()
	{
		return position;
	}

	public void setType( final byte type )
	{
		this.type = type;
	}

	public byte getType()
	{
		return type;
	}

	public void setFwVersion( final String fwVersion )
	{
		this.fwVersion = fwVersion;
	}

	public String getFwVersion()
	{
		return fwVersion;
	}

	public void setPluginVersion( final double pluginVersion )
	{
		this.pluginVersion = pluginVersion;
	}

	public double getPluginVersion()
	{
		return pluginVersion;
	}

	public void setUsw30Version( final String usw30Version )
	{
		this.usw30Version = usw30Version;
	}

	public String getUsw30Version()
	{
		return usw30Version;
	}

	public void setDirty( final boolean dirty )
	{
		this.dirty = dirty;
	}

	public boolean isDirty()
	{
		return dirty;
	}

	public Object putValue( final String paramName, final Object value )
	{
		if ( value != null )
			return values.put( paramName, value );
		values.remove( paramName );
		return null;
	}
	
	public void clearValues()
	{
		values.clear();
	}

	public Object getValue( final String paramName )
	{
		return values.get( paramName );
	}

	public boolean contansValueFor( final String paramName )
	{
		return values.containsKey( paramName );
	}

	/**
	 * Returns the live key set, so removing through its iterator, as castValues does, removes the
	 * entry from the map.
	 */
	public Set getParameterNames()
	{
		return values.keySet();
	}
	
	public void dispose()
	{
		this.name = null;
		this.position = -1;
		this.type = 0;
		this.fwVersion = null;
		this.pluginVersion = 0;
		this.usw30Version = null;
		this.dirty = false;
		values.clear();
	}

	@Override
	public Object clone()
	{
		try
		{
			ChannelUnitValues toReturn;
			(toReturn = (ChannelUnitValues)super.clone()).name = name;
			toReturn.position = position;
			toReturn.type = type;
			toReturn.fwVersion = fwVersion;
			toReturn.pluginVersion = pluginVersion;
			toReturn.usw30Version = usw30Version;
			toReturn.dirty = dirty;
			// super.clone copies the map reference, so a fresh HashMap keeps the clone's entries
			// independent; the values themselves are shared, so a byte array sits in both maps as
			// the same array.
			toReturn.values = new HashMap();
			toReturn.values.putAll( values );
			return toReturn;
		}
		catch( CloneNotSupportedException cnse )
		{
			LOG.error( "ChannelUnitValues.clone(...): Cloing failed!", cnse );
		}
		return null;
	}

	public Element toDOMElement( final Document doc )
	{
		final Element channelUnit = doc.createElement( "channelunit" );
		channelUnit.setAttribute( "number", String.valueOf( position ) );
		channelUnit.setAttribute( "type", String.valueOf( type ) );
		channelUnit.setAttribute( "name", XMLStringUtil.ensureCompliance( name ) );
		channelUnit.setAttribute( "firmware", XMLStringUtil.ensureCompliance( fwVersion ) );
		// A plugin version of 0 counts as unset and the attribute is left out.
		if ( pluginVersion != 0D )
			channelUnit.setAttribute( "plugin", String.valueOf( pluginVersion ) );
		if ( usw30Version != null )
			channelUnit.setAttribute( "usw30", XMLStringUtil.ensureCompliance( String.valueOf( usw30Version ) ) );

		for ( final Iterator it = values.keySet().iterator(); it.hasNext(); )
		{
			final String paramName = (String)it.next();
			final Object value = values.get( paramName );
			final Element parameter;
			if ( value instanceof byte[] )
			{
				parameter = doc.createElement( "parameter" );
				parameter.setAttribute( "name", paramName );
				parameter.setAttribute( "raw", "true" );
				// If encoding fails the error is logged and that parameter is left out, rather
				// than the whole export stopping.
				try
				{
					final ByteArrayOutputStream baos = new ByteArrayOutputStream();
					final Base64OutputStream b64os = new Base64OutputStream( baos );
					b64os.write( (byte[])value );
					// Closing the base64 stream flushes the last partial group and its padding
					// before the buffer is read.
					b64os.close();
					parameter.setAttribute( "value", baos.toString( "US-ASCII" ) );
					channelUnit.appendChild( parameter );
				}
				catch( Exception e )
				{
					LOG.fatal( "Unable to serialize value of Param: " + paramName + "to export file!!", e );
				}
			}
			else
			{
				parameter = doc.createElement( "parameter" );
				parameter.setAttribute( "name", paramName );
				parameter.setAttribute( "value", XMLStringUtil.ensureCompliance( stripZeroBytes(value.toString())) );
				channelUnit.appendChild( parameter );
			}
		}

		return channelUnit;
	}
	
	/**
	 * Works on the platform-default byte encoding and removes zero bytes from both ends; for bytes
	 * 0,0,65,66,0 the front scan ends with index 1, buffer becomes 65,66,0, the back scan ends
	 * with backIndex 2, and the result is "AB".
	 */
	private static String stripZeroBytes(final String string)
	{
		final byte[] bytes, buffer;
		int index = -1;
		
		bytes = string.getBytes();
		//search for successive zeros in front
		for(int i = 0; i < bytes.length; i++)
		{
			if(bytes[i] != 0)
				break;
			index = i;
		}
		// All-zero input leaves index at the last position and gives the empty string; empty input
		// has index -1, which equals length-1, and also gives "".
		if(index == bytes.length -1)
			return "";
		
		if(index >= 0)
		{
			buffer = new byte[bytes.length - index -1];
			System.arraycopy(bytes, index +1, buffer, 0, bytes.length - index -1);
		}
		else
			buffer = bytes;
		
		//search at the back
		int backIndex = -1;
		for(int i = buffer.length -1; i >= 0; i--)
		{
			if(buffer[i] != 0)
				break;
			backIndex = i;
		}
		
		// backIndex is the first zero of the trailing run, so it is also the number of bytes to
		// keep.
		if(backIndex >= 0)
		{
			final byte[] buffer2;
			
			buffer2 = new byte[backIndex];
			System.arraycopy(buffer, 0, buffer2, 0, backIndex);
			
			return new String(buffer2);
		}
		// With no zeros at either end the original string is returned as is, without decoding the
		// bytes again.
		if(index < 0)
			return string;
		
		return new String(buffer);
	}
	
} // ChannelUnitValues
