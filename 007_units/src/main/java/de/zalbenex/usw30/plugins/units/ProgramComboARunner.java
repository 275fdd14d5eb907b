package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Fuehrt das Handling der Programm-Combo fuer Twin A durch.
 */
final class ProgramComboARunner implements Runnable {
	private UfoCompactControllerUFO392 ufoCompactController;

	ProgramComboARunner(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		// Handles twin A's program combo. ProgramComboBRunner differs only in the twin index.
		this.ufoCompactController.handleProgramCombo(TWIN.A.getIndex());
	}
}
