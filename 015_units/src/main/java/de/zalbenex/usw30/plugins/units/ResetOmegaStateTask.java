/*
 * Zeroes the omega state parameter of a single twin, whose name is formed by appending the twin's
 * name, then refreshes the polling components so the display shows the reset value.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

final class ResetOmegaStateTask implements Runnable {
    
    private TWIN twin;
    
    private UfoCompactControllerUFO364 controller;
    
    ResetOmegaStateTask (UfoCompactControllerUFO364 controller, TWIN twin) {
        this.controller = controller;
        this.twin = twin;
    }
    
    @Override
	public final void run () {
        controller.getUnit ().getParameter ("omegaState" + twin.getName ()).setValue ((byte)0);
        controller.updatePollingGUIComponents ();
    }
}
