/*
 * A pool task that calls sendQamMode on the controller reached through its listener.
 */
package de.zalbenex.usw30.plugins.units;

final class QamModeTask implements Runnable
{
	private QamModeListener listener;

	QamModeTask(final QamModeListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.controller.sendQamMode();
	}
}
