package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Fuehrt die dritte Aktion fuer Twin B aus.
 */
final class TwinBActionThree implements Runnable {
	private UfoCompactControllerUFO392 ufoCompactController;

	TwinBActionThree(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		// Runs the third action for twin B. TwinAActionThree differs only in the twin index.
		this.ufoCompactController.handleProgramCombo(TWIN.B.getIndex());
	}
}
