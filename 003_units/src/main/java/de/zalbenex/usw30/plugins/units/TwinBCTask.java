package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class TwinBCTask implements Runnable {
	private TwinBCListener owner;

	TwinBCTask(TwinBCListener paramTwinBCActionListener) {
		this.owner = paramTwinBCActionListener;
	}

	@Override
	public final void run() {
		// Always passes twin B's index; TwinACTask passes twin A's.
		this.owner.controller.applyInputSwitch(GUIElement.TWIN.B.getIndex());
	}
}
