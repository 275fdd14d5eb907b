package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Fuehrt das Handling der Untertitel-Combo fuer Twin B durch.
 */
final class SubtitleComboBRunner implements Runnable {
	private UfoCompactControllerUFO392 ufoCompactController;

	SubtitleComboBRunner(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		// Handles twin B's subtitle combo. SubtitleComboARunner differs only in the twin index.
		this.ufoCompactController.handleSubtitleCombo(TWIN.B.getIndex());
	}
}
