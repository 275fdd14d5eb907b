package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class TwinAAudioModeTask implements Runnable {
	private TwinAAudioModeListener owner;

	TwinAAudioModeTask(TwinAAudioModeListener listener) {
		this.owner = listener;
	}

	@Override
	public final void run() {
		// Always passes twin A's index; TwinBAudioModeTask passes twin B's.
		this.owner.controller.applyAudioMode(GUIElement.TWIN.A.getIndex());
	}
}
