/*
 * Keeps the single, process-wide list of carriers and the listeners told about every carrier and
 * channel-unit change. Callers address carriers by list index, and carrier numbers are kept equal
 * to that index by reassigning them after each removal. Channel-unit methods check only the
 * carrier index, log an IndexOutOfBoundsException and then return null or do nothing, and leave
 * slot work to CarrierValues, which calls back into fireCarrierValuesEvent. castValues converts
 * loaded values to the types of the plugin's parameters, and saveToFile hands the list to
 * ValueFileWriter.
 */
package de.zalbenex.usw30.values;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.usw30.plugins.PluginController;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.data.Value;
import de.zalbenex.usw30.plugins.data.Value.TYPE;
import de.zalbenex.usw30.values.ICarrierValuesListener.Event;
import de.zalbenex.usw30.values.file.ValueFileWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public final class SystemValueController
{
	private static final Logger LOG = Logger.getLogger( SystemValueController.class );
	private static final SystemValueController INSTANCE = new SystemValueController();
	
	/**
	 * Only getChannelUnit synchronises on LOCK; the methods that change the carrier list do not
	 * take it.
	 */
	private static final Object LOCK = new Object();

	private final List carriers;
	/**
	 * Guarded by synchronising on the list itself in the listener methods.
	 */
	private final List listeners;

	private SystemValueController()
	{
		carriers = new ArrayList();
		listeners = new ArrayList();
	}
	
	public static SystemValueController getInstance()
	{
		return INSTANCE;
	}

	public final int getNumberOfCarriers()
	{
		return( carriers.size() );
	}

	public final void addCarrier( final CarrierValues carrier )
	{
		// The number is set before WILL_BE_ADDED so listeners already see the index the carrier
		// will take; with two carriers present the new one becomes number 2.
		carrier.setNumber( carriers.size() );
		fireSystemEvent( carrier, Event.WILL_BE_ADDED );
		carriers.add( carrier );
		fireSystemEvent( carrier, Event.WAS_ADDED );
	}

	/**
	 * Builds a fresh carrier numbered with the current size and gives it a padded placeholder
	 * firmware text, then adds it the same way addCarrier does.
	 */
	public final void createCarrier()
	{
		final CarrierValues carrier;
		(carrier = new CarrierValues( carriers.size() )).setFwVersion( " [V???] " );
		fireSystemEvent( carrier, Event.WILL_BE_ADDED );
		carriers.add( carrier );
		fireSystemEvent( carrier, Event.WAS_ADDED );
	}

	public final void removeCarrier( final int carrierIndex )
	{
		// Only indices at or above the size are caught here; a negative index reaches List.get and
		// throws, so callers must pass 0 or more.
		if ( carrierIndex >= carriers.size() )
		{
			LOG.error( "SystemValueController.removeModuleCarrier(...): Invalid carrier index: " + carrierIndex +
					", max. is: " + (carriers.size() - 1), new IndexOutOfBoundsException( "tried " + carrierIndex + ", size " + carriers.size() ) );
		}
		else
		{
			// Units are removed first so their removal events fire while the carrier is still in
			// the list.
			removeAllChannelUnits( carrierIndex );

			final CarrierValues carrier = (CarrierValues)carriers.get( carrierIndex );
			fireSystemEvent( carrier, Event.WILL_BE_REMOVED );
			carriers.remove( carrierIndex );
			fireSystemEvent( carrier, Event.WAS_REMOVED );

			// Renumbers the remaining carriers so number matches index again; removing index 1
			// from carriers 0,1,2 leaves the old carrier 2 as number 1.
			for ( int k = 0; k < carriers.size(); k++ )
			{
				((CarrierValues)carriers.get( k )).setNumber( k );
			}
		}
	}

	public final CarrierValues getCarrier( final int carrierIndex )
	{
		if ( carrierIndex >= carriers.size() )
		{
			LOG.error( "SystemValueController.getCarrier(...): Invalid carrier index: " + carrierIndex +
					", max. is: " + (carriers.size() - 1), new IndexOutOfBoundsException( "tried " + carrierIndex + ", size " + carriers.size() ) );
			return( null );
		}
		return( (CarrierValues)carriers.get( carrierIndex ) );
	}

	/**
	 * The slot index is not checked here; CarrierValues indexes its twelve-slot array directly.
	 */
	public final ChannelUnitValues createChannelUnit( final int carrierIndex, final String name, final int channelUnitIndex, final byte channelUnitType )
	{
		if ( carrierIndex >= carriers.size() )
		{
			LOG.error( "SystemValueController.createChannelUnit(...): Invalid carrier index: " + carrierIndex +
					", max. is: " + (carriers.size() - 1), new IndexOutOfBoundsException( "tried " + carrierIndex + ", size " + carriers.size() ) );
			return( null );
		}
		final CarrierValues carrier = (CarrierValues)carriers.get( carrierIndex );
		final ChannelUnitValues channelUnitValues;
		(channelUnitValues = carrier.createChannelUnitValues( channelUnitIndex, channelUnitType )).setName( name );
		// WAS_ADDED has already fired inside createChannelUnitValues, so listeners see the unit
		// before its name, firmware text and dirty flag are set.
		channelUnitValues.setFwVersion( " [V???] " );
		channelUnitValues.setDirty( true );
		return( channelUnitValues );
	}
	
	public final ChannelUnitValues getChannelUnit( final int carrierIndex, final int channelUnitIndex )
	{
		synchronized( LOCK )
		{
			if ( carrierIndex >= carriers.size() )
			{
				LOG.error( "SystemValueController.getChannelUnit(...): Invalid carrier index: " + carrierIndex +
						", max. is: " + (carriers.size() - 1), new IndexOutOfBoundsException( "tried " + carrierIndex + ", size " + carriers.size() ) );
				return( null );
			}
			final CarrierValues carrier = (CarrierValues)carriers.get( carrierIndex );
			return( carrier.getChannelUnitValues( channelUnitIndex ) );
		}
	}

	public final void replaceChannelUnit( final int carrierIndex, final int channelUnitIndex, final ChannelUnitValues channelUnitValues )
	{
		if ( carrierIndex >= carriers.size() )
		{
			LOG.error( "SystemValueController.replaceChannelUnit(...): Invalid carrier index: " + carrierIndex +
					", max. is: " + (carriers.size() - 1), new IndexOutOfBoundsException( "tried " + carrierIndex + ", size " + carriers.size() ) );
			return;
		}
		// Position is set first so the stored unit's position matches its slot and its export
		// writes the right number.
		channelUnitValues.setPosition( channelUnitIndex );
		final CarrierValues carrier = (CarrierValues)carriers.get( carrierIndex );
		carrier.replaceChannelUnitValues( channelUnitIndex, channelUnitValues );
	}

	public final void removeChannelUnit( final int carrierIndex, final int channelUnitIndex )
	{
		if ( carrierIndex >= carriers.size() )
		{
			LOG.error( "SystemValueController.removeChannelUnit(...): Invalid carrier index: " + carrierIndex +
					", max. is: " + (carriers.size() - 1), new IndexOutOfBoundsException( "tried " + carrierIndex + ", size " + carriers.size() ) );
		}
		else
		{
			final CarrierValues carrier = (CarrierValues)carriers.get( carrierIndex );
			carrier.removeChannelUnitValues( channelUnitIndex );
		}
	}

	public final void removeAllChannelUnits( final int carrierIndex )
	{
		if ( carrierIndex >= carriers.size() )
		{
			LOG.error( "SystemValueController.removeAllChannelUnits(...): Invalid carrier index: " + carrierIndex +
					", max. is: " + (carriers.size() - 1), new IndexOutOfBoundsException( "tried " + carrierIndex + ", size " + carriers.size() ) );
		}
		else
		{
			final CarrierValues carrier = (CarrierValues)carriers.get( carrierIndex );
			// Visits all twelve slots; empty ones are skipped inside removeChannelUnitValues, so
			// each existing unit gives one pair of removal events.
			for ( int i = 0, m = carrier.getNumberOfChannelUnits(); i < m; i++ )
			{
				carrier.removeChannelUnitValues( i );
			}
		}
	}

	/**
	 * Changes the given list in place and returns the same reference. For each unit with a nonzero
	 * type and a known plugin definition, every stored value is converted to its parameter's
	 * declared type; names the definition does not know are dropped, a failed cast is logged and
	 * keeps the old value, and a null result for type None removes the entry because putValue
	 * treats null as removal.
	 */
	public final List castValues( final List carriers )
	{
		if ( carriers == null )
			return( null );
		for ( final Iterator i = carriers.iterator(); i.hasNext(); )
		{
			final CarrierValues carrierValue = (CarrierValues)i.next();
			for ( int k = 0, n = carrierValue.getNumberOfChannelUnits(); k < n; k++ )
			{
				final ChannelUnitValues channelUnitValue;
				byte channelUnitType;
				// An empty slot and a unit of type 0 both yield type 0 and are skipped.
				if ((channelUnitType = ((channelUnitValue = carrierValue.getChannelUnitValues( k )) == null) ? 0 : channelUnitValue.getType()) == 0 )
					continue;
				final ChannelUnit channelUnit;
				// A unit whose type has no plugin definition keeps its values unconverted.
				if( (channelUnit = PluginController.getInstance().getChannelUnit( channelUnitType, false )) == null )
					continue;
				for ( final Iterator l = channelUnitValue.getParameterNames().iterator(); l.hasNext(); )
				{
					final String paramName = (String)l.next();
					final Object value = channelUnitValue.getValue( paramName );
					final Parameter param;
					if ( (param = channelUnit.getParameter( paramName )) == null )
					{
						LOG.error( "SystemValueController.castValues(...): Unable for resolve parameter \"" + paramName +
								"\" for channel unit type " + HexCodeUtility.toString( channelUnitType, 2, true) + "!" );
						// Removal has to go through the iterator because the key set is live;
						// removing from the map directly here would break the iteration.
						l.remove();
					}
					else
					{
						final TYPE type = param.getType();
						final Object valueShouldBe;
						// Storing a new value under a key already present is not a structural
						// change, so the surrounding key-set iteration continues.
						if ( (valueShouldBe = Value.castValue( value, type )) == null && type != Value.TYPE.None )
							LOG.error( "SystemValueController.castValues(...): Parameter " + paramName + ", value assignment failed for " + value +
									" (class: " + value.getClass().getName() + ", expected: " + Value.getClassForType( type ).getName() + ")."
									, new ClassCastException( "Value assignment failed" ) );
						else
							channelUnitValue.putValue( paramName, valueShouldBe );
					}
				} // for all parameters
			} // for all channel units 
		} // for carriers
		return( carriers );
	}

	public final void addCarrierValuesListener( final ICarrierValuesListener listener )
	{
		synchronized ( listeners )
		{
			// A listener already registered is not added twice, so it gets each event once.
			if ( !listeners.contains( listener ) )
				listeners.add( listener );
		}
	}
	
	public final void removeCarrierValuesListeners( final ICarrierValuesListener listener )
	{
		synchronized ( listeners )
		{
			listeners.remove( listener );
		}
	}

	/**
	 * Listeners run while the list's monitor is held, so a callback must not add or remove
	 * listeners; on the same thread that would change the list during iteration.
	 */
	public final void fireCarrierValuesEvent( final CarrierValues carrier, final ChannelUnitValues channelUnit, final Event event )
	{
		synchronized ( listeners )
		{
			for ( final Iterator it = listeners.iterator(); it.hasNext(); )
			{
				final ICarrierValuesListener listener = (ICarrierValuesListener)it.next();
				listener.carrierEvent( carrier, channelUnit, event );
			}
		}
	}
	
	private void fireSystemEvent( final CarrierValues carrier, final Event event )
	{
		synchronized ( listeners )
		{
			for ( final Iterator it = listeners.iterator(); it.hasNext(); )
			{
				final ICarrierValuesListener listener = (ICarrierValuesListener)it.next();
				listener.systemEvent( carrier, event );
			}
		}
	}

	/**
	 * Returns the writer's result; any exception is logged with its message only and reported as
	 * false.
	 */
	public final boolean saveToFile( final File outFile )
	{
		final ValueFileWriter vfw = new ValueFileWriter();
		try
		{
			return vfw.writeToFile( outFile, carriers );
		}
		catch( Exception e )
		{
			LOG.error( "SystemValueController.saveToFile(...): Error while writing value data: " + e.getMessage() );
		}
		return( false );
	}

} // SystemValueController
