package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Fuehrt das Handling der Programm-Combo fuer Twin B durch.
 */
final class ProgramComboBRunner implements Runnable {
	private UfoCompactControllerUFO392 ufoCompactController;

	ProgramComboBRunner(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		// Handles twin B's program combo. ProgramComboARunner differs only in the twin index.
		this.ufoCompactController.handleProgramCombo(TWIN.B.getIndex());
	}
}
