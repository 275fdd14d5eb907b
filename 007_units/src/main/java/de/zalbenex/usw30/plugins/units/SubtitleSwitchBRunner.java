package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Fuehrt das Handling des Untertitel-Schalters fuer Twin B durch.
 */
final class SubtitleSwitchBRunner implements Runnable {
	private UfoCompactControllerUFO392 ufoCompactController;

	SubtitleSwitchBRunner(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	@Override
	public final void run() {
		// Updates twin B's subtitle combo. The A variant differs only in the index.
		this.ufoCompactController.updateSubtitleCombo(TWIN.B.getIndex());
	}
}
