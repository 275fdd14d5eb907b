/*
 * Runnable that calls init() on its parent ProgramFilterReadAndDisplayTask's controller. The
 * parent queues it at the start of its run.
 */
package de.zalbenex.usw30.plugins.programfilter;

final class ProgramFilterInitTask implements Runnable
{

	private ProgramFilterReadAndDisplayTask parent;

	ProgramFilterInitTask(final ProgramFilterReadAndDisplayTask parent)
	{
		this.parent = parent;
	}

	@Override
	public void run()
	{
		parent.controller.init();
	}

}
