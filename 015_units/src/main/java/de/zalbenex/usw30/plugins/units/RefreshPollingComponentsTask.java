/*
 * A Runnable that only calls updatePollingGUIComponents on the controller, with the same body as
 * PollingRefreshTask.
 */
package de.zalbenex.usw30.plugins.units;

final class RefreshPollingComponentsTask implements Runnable {
    
    private UfoCompactControllerUFO364 controller;
    
    RefreshPollingComponentsTask (UfoCompactControllerUFO364 controller) {
        this.controller = controller;
    }
    
    @Override
	public final void run () {
        controller.updatePollingGUIComponents ();
    }
}
