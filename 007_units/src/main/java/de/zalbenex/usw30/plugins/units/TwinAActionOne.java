package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Fuehrt die erste Aktion fuer Twin A aus.
 */
final class TwinAActionOne implements Runnable {
	private UfoCompactControllerUFO392 ufoCompactController;

	TwinAActionOne(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	@Override
	public final void run() {
		// Runs the first action for twin A. The B variant differs only in the index.
		this.ufoCompactController.updateSubtitleCombo(TWIN.A.getIndex());
	}
}
