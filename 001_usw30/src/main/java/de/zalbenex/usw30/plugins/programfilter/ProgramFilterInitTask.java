package de.zalbenex.usw30.plugins.programfilter;

/**
 * Wraps the controller init of the parent in a Runnable for invokeASAP.
 */
final class ProgramFilterInitTask implements Runnable
{

	private ProgramFilterReadTask2 parent;

	ProgramFilterInitTask(final ProgramFilterReadTask2 parent)
	{
		this.parent = parent;
	}

	@Override
	public void run()
	{
		parent.controller.init();
	}

}
