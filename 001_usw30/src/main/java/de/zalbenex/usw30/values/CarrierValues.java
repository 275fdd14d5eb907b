package de.zalbenex.usw30.values;

import de.zalbenex.common.java5.lang.AssertUtil;
import de.zalbenex.usw30.values.ICarrierValuesListener.Event;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CarrierValues
{
	private int number = -1; // number = carrier number
	private String fwVersion = "[V???]";
	/**
	 * Slot index equals the unit position; no method here checks bounds, so callers must pass 0 to
	 * 11 or get an ArrayIndexOutOfBoundsException.
	 */
	private final ChannelUnitValues[] channelUnits = new ChannelUnitValues[12];

	public CarrierValues( int number )
	{
		this.number = number;
	}

	public void setNumber( final int number )
	{
		this.number = number;
	}

	public int getNumber()
	{
		return number;
	}
	
	public void setFwVersion( final String fwVersion )
	{
		this.fwVersion = fwVersion;
	}

	public String getFwVersion()
	{
		return fwVersion;
	}

	public int getNumberOfChannelUnits()
	{
		return channelUnits.length;
	}

	public ChannelUnitValues createChannelUnitValues( final int index, final byte type )
	{
		AssertUtil.assertTrue( type != 0 );
		final ChannelUnitValues toReturn;
		(toReturn = new ChannelUnitValues( index )).setType( type );
		SystemValueController.getInstance().fireCarrierValuesEvent( this, toReturn, Event.WILL_BE_ADDED );
		channelUnits[index] = toReturn;
		SystemValueController.getInstance().fireCarrierValuesEvent( this, toReturn, Event.WAS_ADDED );
		return toReturn;
	}

	public void removeChannelUnitValues( final int index )
	{
		if ( channelUnits[index] != null )
		{
			// The clone is taken before dispose clears the live object, so WAS_REMOVED listeners
			// still receive the unit's name, type and values; the clone is disposed once they
			// return.
			final ChannelUnitValues old = (ChannelUnitValues)channelUnits[index].clone();
			SystemValueController.getInstance().fireCarrierValuesEvent( this, channelUnits[index], Event.WILL_BE_REMOVED );
			channelUnits[index].dispose();
			channelUnits[index] = null;
			SystemValueController.getInstance().fireCarrierValuesEvent( this, old, Event.WAS_REMOVED );
			old.dispose();
		}
	}

	public void replaceChannelUnitValues( final int index, final ChannelUnitValues values )
	{
		// Removal fires its own pair first, so listeners see WILL_BE_REMOVED, WAS_REMOVED,
		// WILL_BE_ADDED, WAS_ADDED in that order; an empty slot skips the removal pair.
		removeChannelUnitValues( index );
		SystemValueController.getInstance().fireCarrierValuesEvent( this, values, Event.WILL_BE_ADDED );
		channelUnits[index] = values;
		SystemValueController.getInstance().fireCarrierValuesEvent( this, values, Event.WAS_ADDED );
	}

	public ChannelUnitValues getChannelUnitValues( final int index )
	{
		return channelUnits[index];
	}
	
	public void dispose()
	{
		// Unlike removeChannelUnitValues, dispose fires no listener events for the units it
		// clears.
		this.number = -1;
		for ( int k = 0; k < channelUnits.length; k++ )
		{
			if ( channelUnits[k] != null )
			{
				channelUnits[k].dispose();
				channelUnits[k] = null;
			}
		}
	}

	public Element toDOMElement( final Document doc )
	{
		final Element carrier = doc.createElement( "carrier" );
		carrier.setAttribute( "number", String.valueOf( number ) );
		carrier.setAttribute( "firmware", fwVersion );
		
		for ( int i = 0; i < channelUnits.length; i++ )
		{
			// An empty slot is still written, as type 0, so the carrier element always gets twelve
			// channelunit children in slot order.
			if ( channelUnits[i] == null )
			{
				final Element channelUnit = doc.createElement( "channelunit" );
				channelUnit.setAttribute( "number", String.valueOf( i ) );
				channelUnit.setAttribute( "type", "0" );
				carrier.appendChild( channelUnit );
			}
			else
				carrier.appendChild( channelUnits[i].toDOMElement( doc ) );
		}
		return carrier;
	}

} // CarrierValues
