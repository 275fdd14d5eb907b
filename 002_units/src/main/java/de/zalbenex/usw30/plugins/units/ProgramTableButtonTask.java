package de.zalbenex.usw30.plugins.units;

/**
 * Calls startProgramTable on whichever pool thread picks this task up.
 */
final class ProgramTableButtonTask implements Runnable
{
	private ProgramTableButtonListener listener;

	ProgramTableButtonTask(final ProgramTableButtonListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.controller.startProgramTable();
	}
}
