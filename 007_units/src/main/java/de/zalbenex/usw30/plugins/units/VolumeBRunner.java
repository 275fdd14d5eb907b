package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Schreibt die Lautstaerke fuer Twin B.
 */
final class VolumeBRunner implements Runnable {
	private UfoCompactControllerUFO392 ufoCompactController;


	VolumeBRunner(final UfoCompactControllerUFO392 controller) {
		super();
		this.ufoCompactController = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		// Writes twin B's volume. This differs from VolumeARunner only in the twin index.
		this.ufoCompactController.writeVolume(TWIN.B.getIndex());
	}
}
