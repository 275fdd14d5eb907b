/*
 * A pool task whose run calls sendQamSpectrum on the controller held by the listener it received.
 */
package de.zalbenex.usw30.plugins.units;

final class QamSpectrumTask implements Runnable
{
	private QamSpectrumListener listener;

	QamSpectrumTask(final QamSpectrumListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.controller.sendQamSpectrum();
	}
}
