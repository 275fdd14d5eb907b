/*
 * Routes value changes and focus loss of a twin's output-frequency control to the controller's
 * handleOutputFrequencyEvent, passing true each time.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OutputFrequencyListener implements FocusListener, ChangeListener {
	private final GUIElement.TWIN twin;
	private UfoCompactControllerUFO313 controller;

	public OutputFrequencyListener(UfoCompactControllerUFO313 controller,
			GUIElement.TWIN twin) {
		this.controller = controller;
		this.twin = twin;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		this.controller.handleOutputFrequencyEvent(this.twin, true);
	}

	@Override
	public final void focusLost(FocusEvent e) {
		this.controller.handleOutputFrequencyEvent(this.twin, true);
	}

	/**
	 * Gaining focus triggers nothing; only a value change or focus loss does.
	 */
	@Override
	public final void focusGained(FocusEvent e) {
	}
}
