/*
 * A pool task whose run calls sendOutputLevel on the controller of the listener it was given.
 */
package de.zalbenex.usw30.plugins.units;

final class OutputLevelTask implements Runnable
{
	private OutputLevelListener listener;

	OutputLevelTask(final OutputLevelListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.controller.sendOutputLevel();
	}
}
