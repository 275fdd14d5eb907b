package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class TwinBResetTask implements Runnable {
	private TwinBResetListener owner;

	TwinBResetTask(TwinBResetListener paramTwinAResetActionListener) {
		this.owner = paramTwinAResetActionListener;
	}

	@Override
	public final void run() {
		// Switches twin B's HF output; TwinAResetTask does twin A's.
		this.owner.controller.applyHfPower(GUIElement.TWIN.B.getIndex());
	}
}
