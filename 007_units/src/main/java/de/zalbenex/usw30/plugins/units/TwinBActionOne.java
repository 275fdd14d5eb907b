package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Fuehrt die erste Aktion fuer Twin B aus.
 */
final class TwinBActionOne implements Runnable {
	private UfoCompactControllerUFO392 ufoCompactController;

	TwinBActionOne(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	@Override
	public final void run() {
		// Runs the first action for twin B. The A variant differs only in the index.
		this.ufoCompactController.updateSubtitleCombo(TWIN.B.getIndex());
	}
}
