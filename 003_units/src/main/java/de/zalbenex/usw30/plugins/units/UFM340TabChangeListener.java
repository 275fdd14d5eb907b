/*
 * Keeps the UFM340 controller in step whenever the watched tab changes. If the port's control
 * panel is connected, it stores all data to values and reads it back. It then always refreshes the
 * coupled output and re-initialises the GUI components.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class UFM340TabChangeListener implements ChangeListener {
	private UfoCompactControllerUFM340 controller;

	UFM340TabChangeListener(UfoCompactControllerUFM340 controller) {
		this.controller = controller;
	}

	@Override
	public final void stateChanged(ChangeEvent event) {
		if (this.controller.getPortController().getControlPanel().isConnected()) {
			this.controller.storeAllDataToValues();
			this.controller.getAllDataFromValues();
		}

		this.controller.updateCoupledOutput();
		this.controller.initGUIComponents();
	}
}
