package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class TwinACTask implements Runnable {
	private TwinACListener owner;

	TwinACTask(TwinACListener paramTwinACActionListener) {
		this.owner = paramTwinACActionListener;
	}

	@Override
	public final void run() {
		// Always passes twin A's index; TwinBCTask passes twin B's.
		this.owner.controller.applyInputSwitch(GUIElement.TWIN.A.getIndex());
	}
}
