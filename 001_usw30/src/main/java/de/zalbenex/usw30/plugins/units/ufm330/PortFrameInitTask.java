/*
 * Creates this unit's Frame for the controller and passes it to initPortFrameCommon.
 */
package de.zalbenex.usw30.plugins.units.ufm330;

final class PortFrameInitTask implements Runnable {

	private Controller controller;
	
	PortFrameInitTask(Controller controller) {
		this.controller = controller;
	}
	
	@Override
	public final void run() {
		controller.initPortFrameCommon(new Frame(controller));
	}
}
