package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class TwinAETask implements Runnable {
	private TwinAEListener owner;

	TwinAETask(TwinAEListener paramTwinAE) {
		this.owner = paramTwinAE;
	}

	@Override
	public final void run() {
		// Always passes twin A's index; TwinBETask passes twin B's.
		this.owner.controller.applyAudioMode(GUIElement.TWIN.A.getIndex());
	}
}
