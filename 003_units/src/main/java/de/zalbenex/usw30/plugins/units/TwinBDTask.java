package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class TwinBDTask implements Runnable {
	private TwinBDListener owner;

	TwinBDTask(TwinBDListener paramTwinBDActionListener) {
		this.owner = paramTwinBDActionListener;
	}

	@Override
	public final void run() {
		// Always passes twin B's index; TwinADTask passes twin A's.
		this.owner.controller.applyPictureGenerator(GUIElement.TWIN.B.getIndex());
	}
}
