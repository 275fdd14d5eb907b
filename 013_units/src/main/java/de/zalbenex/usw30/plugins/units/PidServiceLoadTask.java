/*
 * Reads one twin's PID list and then its active service list from the device into the controller.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.programfilter.PidUtil;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterUtil;

final class PidServiceLoadTask implements Runnable {

	private int index;
	private String suffix;
	private UfoCompactControllerUFO357TP controller;
	
	PidServiceLoadTask(final UfoCompactControllerUFO357TP controller, final int index, final String suffix) {
		this.controller = controller;
		this.index = index;
		this.suffix = suffix;
	}

	@Override
	public final void run() {
		// The helpers take a one-based number, so index 0 becomes 1. Both parameter names are a
		// fixed prefix with suffix appended.
		PidUtil.getAndStoreAllPidsV2(controller, index + 1, controller.getUnit().getParameter("pidList" + suffix));
		ProgramFilterUtil.getAndStoreActiveServicesV2(controller, index + 1, controller.getUnit().getParameter("serviceList" + suffix));
	}

}
