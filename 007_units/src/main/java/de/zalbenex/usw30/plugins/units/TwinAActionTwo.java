package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Fuehrt die zweite Aktion fuer Twin A aus.
 */
final class TwinAActionTwo implements Runnable {
	private UfoCompactControllerUFO392 ufoCompactController;

	TwinAActionTwo(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		// Runs the second action for twin A. TwinBActionTwo differs only in the twin index.
		this.ufoCompactController.handleSubtitleCombo(TWIN.A.getIndex());
	}
}
