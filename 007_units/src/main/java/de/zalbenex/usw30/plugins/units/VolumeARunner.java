package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Schreibt die Lautstaerke fuer Twin A.
 */
final class VolumeARunner implements Runnable {
	private UfoCompactControllerUFO392 ufoCompactController;

	VolumeARunner(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		// Writes twin A's volume. This differs from VolumeBRunner only in the twin index.
		this.ufoCompactController.writeVolume(TWIN.A.getIndex());
	}
}
