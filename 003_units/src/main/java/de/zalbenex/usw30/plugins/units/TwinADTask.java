package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class TwinADTask implements Runnable {
	private TwinADListener owner;

	TwinADTask(TwinADListener paramTwinADActionListener) {
		this.owner = paramTwinADActionListener;
	}

	@Override
	public final void run() {
		// Always passes twin A's index; TwinBDTask passes twin B's.
		this.owner.controller.applyPictureGenerator(GUIElement.TWIN.A.getIndex());
	}
}
