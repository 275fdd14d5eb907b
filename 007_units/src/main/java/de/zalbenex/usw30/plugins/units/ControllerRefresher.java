package de.zalbenex.usw30.plugins.units;

/**
 * Refresht die GUI-Elemente.
 */
final class ControllerRefresher implements Runnable {
	private UfoCompactControllerUFO392 ufoCompactController;

	ControllerRefresher(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		// The twins are refreshed first (their input, output and TV/radio mode states included),
		// then the polling flags are reset before the polling elements update.
		this.ufoCompactController.updateTwinAComponents();
		this.ufoCompactController.updateTwinBComponents();
		this.ufoCompactController.resetPollingFlags();
		this.ufoCompactController.updatePollingGUIComponents();
	}
}
