/*
 * Fills the PID list controller from the parameters' stored values without reading the device and
 * without a progress dialog. For each index from firstIndex to lastIndex, it splits the parameter
 * value on '/' and skips the first token. Every remaining token becomes a Pid for that index. The
 * modified flag and enable state are set in the finally block whatever happens.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.usw30.gui.controller.PidListController;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.util.StringTokenizer;

final class PidTableReaderTask implements Runnable {

	private PidListController controller;
	private int firstIndex;
	private int lastIndex;
	private Parameter[] parameters;
	private AbstractUfoCompactControllerBase base;
	private boolean modified;

	PidTableReaderTask(final PidListController controller, final int firstIndex, final int lastIndex, final Parameter[] parameters, final AbstractUfoCompactControllerBase base,
			final boolean modified) {
		this.controller = controller;
		this.firstIndex = firstIndex;
		this.lastIndex = lastIndex;
		this.parameters = parameters;
		this.base = base;
		this.modified = modified;
	}

	@Override
	public void run() {
		try {
			// Sets a fixed maximum of 100 PIDs; nothing is asked from the base here.
			controller.setMaxNumPids(100);
			for (int i = firstIndex; i <= lastIndex; i++) {
				// Falls back to parameter 0 when the array has fewer than i entries.
				final int index = parameters.length < i ? 0 : (i - 1);
				final String arg = (String) parameters[index].getValue();
				int pids = 0;
				StringTokenizer st;
				if ((st = new StringTokenizer(arg, "/")).hasMoreTokens()) {
					st.nextToken(); // skip the leading token
					// The number of tokens is not bounded by any count. A non-numeric token throws
					// NumberFormatException, and the finally block still runs.
					while (st.hasMoreTokens()) {
						final int value = Integer.valueOf(st.nextToken());
						controller.addPidToTable(new Pid(value, i));
						pids++;
					}
				}
				PidUtil.logger.info("PidUtil.readAndDisplayPidTableV2(...): Got " + pids + " PIDs from parameter.");
			}
		} finally {
			base.setChannelUnitModified(modified);
			controller.updateEnableState();
		}
	}
}
