/*
 * Reads the PID tables of channel indices firstIndex..lastIndex into the PID list controller while
 * driving the given dialog. A first pass has PidUtil fetch and store each table, keeping the
 * returned count and the parameter's slash-separated value. The dialog is then sized through
 * PidReadProgressInitTask, and the maximum PID count goes to the controller. A second pass parses
 * the stored values into Pid rows.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.gui.controller.PidListController;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.util.StringTokenizer;

final class PidReadTask implements Runnable {
	private int firstIndex;
	private int lastIndex;
	private Parameter[] parameters;
	private AbstractUfoCompactControllerBase base;
	final DefaultProgressDialog dialog;
	final String title;
	private PidListController controller;
	private boolean modified;

	PidReadTask(final int firstIndex, final int lastIndex, final Parameter[] parameters,
			final AbstractUfoCompactControllerBase base,
			final DefaultProgressDialog dialog, final String title, final PidListController controller, final boolean modified) {
		this.firstIndex = firstIndex;
		this.lastIndex = lastIndex;
		this.parameters = parameters;
		this.base = base;
		this.dialog = dialog;
		this.title = title;
		this.controller = controller;
		this.modified = modified;
	}

	@Override
	public void run() {
		try {
			// Slots 0 and 1 stand for channel indices 1 and 2, so firstIndex and lastIndex must
			// lie in 1..2. A slot that is not read keeps count 0 and value null.
			final int[] counts = new int[2];
			final String[] values = new String[2];
			for (int i = firstIndex; i <= lastIndex; i++) {
				// If there are fewer parameters than i, parameter 0 is used instead. For example,
				// with one parameter and i = 2, parameters[0] is read.
				final int index = parameters.length < i ? 0 : (i - 1);
				counts[i - 1] = PidUtil.getAndStoreAllPidsV2(base, i, parameters[index]);
				values[i - 1] = (String) parameters[index].getValue();
			}
			final Runnable initTask = new PidReadProgressInitTask(this, counts);
			InvocationUtility.invokeASAP(initTask);
			final int maxPids = PidUtil.getMaxNumberOfPids(base);
			controller.setMaxNumPids(maxPids);
			// Together with the step in the init task, this uses the two extra steps. Each PID
			// added below takes one more.
			dialog.step();
			PidUtil.logger.info("PidUtil.readAndDisplayPidTableV2(...): Current number of PIDs: " + counts[0] + "/" + counts[1]); //$NON-NLS-1$ //$NON-NLS-2$
			PidUtil.logger.info("PidUtil.readAndDisplayPidTableV2(...): Max. number of PIDs: " + maxPids); //$NON-NLS-1$
			for (int i = firstIndex; i <= lastIndex; i++) {
				StringTokenizer st;
				if ((st = new StringTokenizer(values[i - 1], "/")).hasMoreTokens()) { //$NON-NLS-1$
					st.nextToken(); // skip the leading token
					// Exactly counts[i - 1] tokens are read after the skipped one. For example,
					// value "4/10/20" with count 2 adds PIDs 10 and 20 on channel i. Too few
					// tokens throw NoSuchElementException.
					for (int j = 0; j < counts[i - 1]; j++) {
						final int pid = Integer.valueOf(st.nextToken());
						controller.addPidToTable(new Pid(pid, i));
						dialog.step();
					}
				}
				PidUtil.logger.info("PidUtil.readAndDisplayPidTableV2(...): Read " + counts[i - 1] + " PIDs."); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} finally {
			// Runs on normal and exceptional exit alike. It closes the dialog, sets the modified
			// flag to the value given at construction, and refreshes the controller's enable
			// state.
			dialog.finish();
			base.setChannelUnitModified(modified);
			controller.updateEnableState();
		}
	}
}
