package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Fuehrt das Handling der Sprach-Combo fuer Twin B durch.
 */
final class LanguageComboBRunner implements Runnable {
	private UfoCompactControllerUFO392 ufoCompactController;

	LanguageComboBRunner(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		// Handles twin B's language combo. LanguageComboARunner differs only in the twin index
		// passed.
		this.ufoCompactController.handleLanguageCombo(TWIN.B.getIndex());
	}
}
