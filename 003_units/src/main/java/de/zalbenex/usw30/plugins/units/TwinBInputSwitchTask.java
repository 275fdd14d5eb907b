package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class TwinBInputSwitchTask implements Runnable {
	private TwinBInputSwitchListener owner;

	TwinBInputSwitchTask(TwinBInputSwitchListener listener) {
		this.owner = listener;
	}

	@Override
	public final void run() {
		// Always passes twin B's index; TwinAInputSwitchTask passes twin A's.
		this.owner.controller.applyInputSwitch(GUIElement.TWIN.B.getIndex());
	}
}
