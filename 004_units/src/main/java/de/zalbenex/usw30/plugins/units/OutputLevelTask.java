/*
 * Pool-side task that uploads the output level through the listener's controller.
 */
package de.zalbenex.usw30.plugins.units;

final class OutputLevelTask implements Runnable
{
	OutputLevelTask(OutputLevelListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.controller.uploadOutputLevel();
	}

	private OutputLevelListener listener;
}
