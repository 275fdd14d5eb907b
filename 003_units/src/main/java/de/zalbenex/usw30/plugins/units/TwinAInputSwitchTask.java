package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class TwinAInputSwitchTask implements Runnable {
	private TwinAInputSwitchListener owner;

	TwinAInputSwitchTask(TwinAInputSwitchListener listener) {
		this.owner = listener;
	}

	@Override
	public final void run() {
		// Always passes twin A's index; TwinBInputSwitchTask passes twin B's.
		this.owner.controller.applyInputSwitch(GUIElement.TWIN.A.getIndex());
	}
}
