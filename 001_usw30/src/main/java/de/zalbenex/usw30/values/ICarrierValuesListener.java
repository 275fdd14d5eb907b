package de.zalbenex.usw30.values;

public interface ICarrierValuesListener
{
	/**
	 * WILL_BE_* is fired before the carrier list or unit slot changes, WAS_* after it. Listeners
	 * run on the caller's thread.
	 */
	public static enum Event
	{
		WILL_BE_ADDED,
		WAS_ADDED,
		WILL_BE_REMOVED,
		WAS_REMOVED;
	}

	/**
	 * This method is called when a channel unit was added/ removed.
	 * @param carrier The carrier on which the channel unit was added
	 * @param channelUnit The channel unit added/ removed
	 * @param event The event
	 */
	public void carrierEvent( final CarrierValues carrier, final ChannelUnitValues channelUnit, final Event event );
	/**
	 * This method is called when a system carrier was added/ removed.
	 * @param carrier The system carrier added/ removed
	 * @param event The event
	 */
	public void systemEvent( final CarrierValues carrier, final Event event );

} // ICarrierValuesListener
