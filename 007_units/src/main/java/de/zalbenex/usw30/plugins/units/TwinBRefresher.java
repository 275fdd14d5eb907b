package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Refresher fuer Twin B.
 */
final class TwinBRefresher implements Runnable {
	private UfoCompactControllerUFO392 ufoCompactController;


	TwinBRefresher(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		// Writes twin B's volume. This differs from TwinARefresher only in the twin index.
		this.ufoCompactController.writeVolume(TWIN.B.getIndex());
	}
}
