/*
 * Sizes the parent PidReadTaskV2's dialog to the given total and takes one step. That task passes
 * its PID sum plus two as the total.
 */
package de.zalbenex.usw30.plugins.programfilter;

final class ProgressInitTaskV2 implements Runnable
{

	private int total;
	private PidReadTaskV2 parent;

	ProgressInitTaskV2(final PidReadTaskV2 parent, final int total)
	{
		this.parent = parent;
		this.total = total;
	}

	@Override
	public void run()
	{
		parent.dialog.initialize(parent.title, PidUtilV2.resourceBundle.getString("pid.title"),
				false, total);
		parent.dialog.step();
	}

}
