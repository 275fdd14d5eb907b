/*
 * Pool-side task that lets the listener's controller handle the changed input frequency.
 */
package de.zalbenex.usw30.plugins.units;

final class InputFrequencyTask implements Runnable
{
	InputFrequencyTask(InputFrequencyListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public final void run()
	{
		listener.controller.handleInputFrequency();
	}
	
	private InputFrequencyListener listener;
}
