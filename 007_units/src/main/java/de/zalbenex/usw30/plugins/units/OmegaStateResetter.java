/*
 * Sets the unit's omegaState parameter to zero, then refreshes the polling GUI elements so the
 * display shows the cleared state.
 */
package de.zalbenex.usw30.plugins.units;

/**
 * Resettet den Omega-State und aktualisiert anschliessend die Polling-GUI-Elemente.
 */
final class OmegaStateResetter implements Runnable {
	private UfoCompactControllerUFO392 ufoCompactController;

	OmegaStateResetter(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		// The parameter value must be a byte, because TvRadioModeUpdater uses the same reset.
		this.ufoCompactController.getUnit().getParameter("omegaState").setValue((byte) 0);
		this.ufoCompactController.updatePollingGUIComponents();
	}
}
