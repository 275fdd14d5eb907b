package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class TwinAResetTask implements Runnable {
	private TwinAResetListener owner;

	TwinAResetTask(TwinAResetListener paramTwinAResetActionListener) {
		this.owner = paramTwinAResetActionListener;
	}

	@Override
	public final void run() {
		// Switches twin A's HF output; TwinBResetTask does twin B's.
		this.owner.controller.applyHfPower(GUIElement.TWIN.A.getIndex());
	}
}
