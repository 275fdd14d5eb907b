package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Selects the tab of twin A in the controller's frame.
 */
final class SelectTabTask implements Runnable {
    
	private UfoCompactControllerUFO364 controller;
    
    SelectTabTask (UfoCompactControllerUFO364 controller) {
        this.controller = controller;
    }
    
    @Override
	public final void run () {
        // Reads controller.frame only when run, so it must run after CreateFrameTask has set it.
        controller.frame.selectTab (TWIN.A.getIndex ());
    }
}
