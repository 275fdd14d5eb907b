package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class TwinAPictureGeneratorTask implements Runnable {
	private TwinAPictureGeneratorListener owner;

	TwinAPictureGeneratorTask(TwinAPictureGeneratorListener listener) {
		this.owner = listener;
	}

	@Override
	public final void run() {
		// Always passes twin A's index; TwinBPictureGeneratorTask passes twin B's.
		this.owner.controller.applyPictureGenerator(GUIElement.TWIN.A.getIndex());
	}
}
