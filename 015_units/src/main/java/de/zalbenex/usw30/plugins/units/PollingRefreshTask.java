/*
 * Wraps a single call to the controller's updatePollingGUIComponents as a Runnable;
 * RefreshPollingComponentsTask has an identical body.
 */
package de.zalbenex.usw30.plugins.units;

final class PollingRefreshTask implements Runnable {
    
    private UfoCompactControllerUFO364 controller;
    
    PollingRefreshTask (UfoCompactControllerUFO364 controller) {
        this.controller = controller;
    }
    
    @Override
	public final void run () {
        controller.updatePollingGUIComponents ();
    }
}
