package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class TwinAHfPowerTask implements Runnable {
	private TwinAHfPowerListener owner;

	TwinAHfPowerTask(TwinAHfPowerListener listener) {
		this.owner = listener;
	}

	@Override
	public final void run() {
		// Switches twin A's HF output; TwinBHfPowerTask does twin B's.
		this.owner.controller.applyHfPower(GUIElement.TWIN.A.getIndex());
	}
}
