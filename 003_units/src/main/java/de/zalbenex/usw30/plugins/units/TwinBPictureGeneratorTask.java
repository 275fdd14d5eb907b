package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class TwinBPictureGeneratorTask implements Runnable {
	private TwinBPictureGeneratorListener owner;

	TwinBPictureGeneratorTask(TwinBPictureGeneratorListener listener) {
		this.owner = listener;
	}

	@Override
	public final void run() {
		// Always passes twin B's index; TwinAPictureGeneratorTask passes twin A's.
		this.owner.controller.applyPictureGenerator(GUIElement.TWIN.B.getIndex());
	}
}
