/*
 * Fires the stored tab change listener with a null event. FrameSetupTask must have set the
 * listener first, or the call throws.
 */
package de.zalbenex.usw30.plugins.units;

final class TabChangeRefreshTask implements Runnable {

	private UfoCompactControllerUFO357TP controller;
	
	TabChangeRefreshTask(final UfoCompactControllerUFO357TP controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		controller.tabChangeListener.stateChanged(null);
	}
	
}
