/*
 * Does the same sizing for a PidReadTask. The dialog gets counts[0] + counts[1] + 2 steps and one
 * is taken at once, so counts {3,5} leave 9 steps.
 */
package de.zalbenex.usw30.plugins.programfilter;

final class PidReadProgressInitTask implements Runnable {

	private int[] counts;
	private PidReadTask parent;

	PidReadProgressInitTask(final PidReadTask parent, final int[] counts) {
		this.parent = parent;
		this.counts = counts;
	}


	@Override
	public void run() {
		parent.dialog.initialize(parent.title, PidUtil.resourceBundle.getString("pid.title"),
				false, counts[0] + counts[1] + 2);
		parent.dialog.step();
	}

}
