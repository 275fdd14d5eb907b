package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Fuehrt die dritte Aktion fuer Twin A aus.
 */
final class TwinAActionThree implements Runnable {
	private UfoCompactControllerUFO392 ufoCompactController;

	TwinAActionThree(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		// Runs the third action for twin A. TwinBActionThree differs only in the twin index.
		this.ufoCompactController.handleProgramCombo(TWIN.A.getIndex());
	}
}
