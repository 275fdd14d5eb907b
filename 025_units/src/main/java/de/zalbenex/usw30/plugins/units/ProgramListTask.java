/*
 * Runnable that passes the listener's controller and its tab selected at run time to the static
 * UfoCompactControllerUFO340.handleProgramList method.
 */
package de.zalbenex.usw30.plugins.units;

final class ProgramListTask implements Runnable {

	private ProgramListActionListener listener;

	ProgramListTask(ProgramListActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		UfoCompactControllerUFO340.handleProgramList(listener.controller, listener.controller.getUnitFrame().getSelectedTabIndex());
	}

}
