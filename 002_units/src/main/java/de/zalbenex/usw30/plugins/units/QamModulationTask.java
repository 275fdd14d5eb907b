/*
 * A pool task whose run calls sendQamModulation on the controller held by the listener it
 * received.
 */
package de.zalbenex.usw30.plugins.units;

final class QamModulationTask implements Runnable
{
	private QamModulationListener listener;

	QamModulationTask(final QamModulationListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.controller.sendQamModulation();
	}
}
