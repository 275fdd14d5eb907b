package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Fuehrt das Handling des Untertitel-Schalters fuer Twin A durch.
 */
final class SubtitleSwitchARunner implements Runnable {
	private UfoCompactControllerUFO392 ufoCompactController;

	SubtitleSwitchARunner(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	@Override
	public final void run() {
		// Updates twin A's subtitle combo. The B variant differs only in the index.
		this.ufoCompactController.updateSubtitleCombo(TWIN.A.getIndex());
	}
}
