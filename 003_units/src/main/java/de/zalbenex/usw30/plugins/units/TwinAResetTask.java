package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class TwinAResetTask implements Runnable {
	private TwinAResetListener owner;

	TwinAResetTask(TwinAResetListener paramTwinAResetActionListener) {
		this.owner = paramTwinAResetActionListener;
	}

	@Override
	public final void run() {
		// Calls access$100 with the controller and twin A's index; TwinBResetTask passes twin B's
		// index.
		UfoCompactControllerUFM340.access$100(this.owner.controller, GUIElement.TWIN.A.getIndex());
	}
}
