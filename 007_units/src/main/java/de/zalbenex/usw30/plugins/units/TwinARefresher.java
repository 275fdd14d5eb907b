package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Refresher fuer Twin A.
 */
final class TwinARefresher implements Runnable {
	private UfoCompactControllerUFO392 ufoCompactController;

	TwinARefresher(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		// Writes twin A's volume. This differs from TwinBRefresher only in the twin index.
		this.ufoCompactController.writeVolume(TWIN.A.getIndex());
	}
}
