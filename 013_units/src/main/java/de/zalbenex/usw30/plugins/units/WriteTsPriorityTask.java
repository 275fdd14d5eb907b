/*
 * Writes a one-byte ts priority to the device on a background thread.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class WriteTsPriorityTask implements Runnable {

	private String suffix;
	private byte priority;
	private UfoCompactControllerUFO357TP controller;
	
	WriteTsPriorityTask(final UfoCompactControllerUFO357TP controller, final String suffix, final byte priority) {
		this.controller = controller;
		this.suffix = suffix;
		this.priority = priority;
	}

	@Override
	public final void run() {
		// The message is fixed leading bytes, the ufo param byte of "tsPriority" plus suffix, a
		// zero byte, then the priority.
		final byte[] data = {1, 0, 13, 3, controller.getUnit().getParameter("tsPriority" + suffix).getUfoParam(), 0, priority};
		controller.transferData(TransferMode.WRITE, data, true);
	}
	
}
