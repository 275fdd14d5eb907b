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
		// The general refresh comes first, polling flags are reset before the polling elements
		// update, and twin IO and TV/radio mode are handled last.
		this.ufoCompactController.updateGUIComponents();
		UfoCompactControllerUFO392.access$1300(this.ufoCompactController);
		this.ufoCompactController.resetPollingFlags();
		this.ufoCompactController.updatePollingGUIComponents();
		this.ufoCompactController.handleTwinIOStatus(true);
		this.ufoCompactController.handleTvRadioMode(true);
	}
}
