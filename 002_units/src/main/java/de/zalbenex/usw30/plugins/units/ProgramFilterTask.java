/*
 * A pool task whose run calls sendProgramFilter on the controller held by the listener it
 * received.
 */
package de.zalbenex.usw30.plugins.units;

final class ProgramFilterTask implements Runnable
{
	private ProgramFilterListener listener;

	ProgramFilterTask(final ProgramFilterListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.controller.sendProgramFilter();
	}
}
