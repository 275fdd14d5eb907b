package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Fuehrt die zweite Aktion fuer Twin B aus.
 */
final class TwinBActionTwo implements Runnable {
	private UfoCompactControllerUFO392 ufoCompactController;

	TwinBActionTwo(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		// Runs the second action for twin B. TwinAActionTwo differs only in the twin index.
		this.ufoCompactController.handleSubtitleCombo(TWIN.B.getIndex());
	}
}
