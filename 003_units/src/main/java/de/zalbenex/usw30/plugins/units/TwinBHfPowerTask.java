package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class TwinBHfPowerTask implements Runnable {
	private TwinBHfPowerListener owner;

	TwinBHfPowerTask(TwinBHfPowerListener listener) {
		this.owner = listener;
	}

	@Override
	public final void run() {
		// Switches twin B's HF output; TwinAHfPowerTask does twin A's.
		this.owner.controller.applyHfPower(GUIElement.TWIN.B.getIndex());
	}
}
