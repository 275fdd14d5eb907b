/*
 * Runnable that sizes the parent PidTableReadTask's progress dialog to both PID counts plus two
 * and then takes the first step. For example, counts {3,5} give 10 steps, and one of them is used
 * here.
 */
package de.zalbenex.usw30.plugins.programfilter;

final class PidProgressInitTask implements Runnable {

	private int[] counts;
	private PidTableReadTask parent;

	PidProgressInitTask(final PidTableReadTask parent, final int[] counts) {
		this.parent = parent;
		this.counts = counts;
	}

	@Override
	public void run() {
		parent.progressDialog.initialize(parent.dialogTitle, PidUtil.resourceBundle.getString("pid.title"),
				false, counts[0] + counts[1] + 2);
		parent.progressDialog.step();
	}

}
