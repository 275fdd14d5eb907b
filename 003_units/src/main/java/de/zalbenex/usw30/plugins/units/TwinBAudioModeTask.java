package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class TwinBAudioModeTask implements Runnable {
	private TwinBAudioModeListener owner;

	TwinBAudioModeTask(TwinBAudioModeListener listener) {
		this.owner = listener;
	}

	@Override
	public final void run() {
		// Always passes twin B's index; TwinAAudioModeTask passes twin A's.
		this.owner.controller.applyAudioMode(GUIElement.TWIN.B.getIndex());
	}
}
