package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Fuehrt das Handling der Sprach-Combo fuer Twin A durch.
 */
final class LanguageComboARunner implements Runnable {
	private UfoCompactControllerUFO392 ufoCompactController;

	LanguageComboARunner(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		// Handles twin A's language combo. LanguageComboBRunner differs only in the twin index
		// passed.
		this.ufoCompactController.handleLanguageCombo(TWIN.A.getIndex());
	}
}
