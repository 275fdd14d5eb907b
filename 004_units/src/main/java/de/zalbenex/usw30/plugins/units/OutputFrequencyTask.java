/*
 * Pool-side task that lets the listener's controller handle the changed output frequency.
 */
package de.zalbenex.usw30.plugins.units;

final class OutputFrequencyTask implements Runnable
{
	OutputFrequencyTask(OutputFrequencyListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public final void run()
	{
		listener.controller.handleOutputFrequency();
	}
	
	private OutputFrequencyListener listener;
}
