package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Fuehrt das Handling der Untertitel-Combo fuer Twin A durch.
 */
final class SubtitleComboARunner implements Runnable {
	private UfoCompactControllerUFO392 ufoCompactController;

	SubtitleComboARunner(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		// Handles twin A's subtitle combo. SubtitleComboBRunner differs only in the twin index.
		this.ufoCompactController.handleSubtitleCombo(TWIN.A.getIndex());
	}
}
