package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class TwinBETask implements Runnable {
	private TwinBEListener owner;

	TwinBETask(TwinBEListener paramTwinBE) {
		this.owner = paramTwinBE;
	}

	@Override
	public final void run() {
		// Always passes twin B's index; TwinAETask passes twin A's.
		this.owner.controller.applyAudioMode(GUIElement.TWIN.B.getIndex());
	}
}
