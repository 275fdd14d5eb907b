package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class TwinBResetTask implements Runnable {
	private TwinBResetListener owner;

	TwinBResetTask(TwinBResetListener paramTwinAResetActionListener) {
		this.owner = paramTwinAResetActionListener;
	}

	@Override
	public final void run() {
		// Calls access$100 with the controller and twin B's index; TwinAResetTask passes twin A's
		// index.
		UfoCompactControllerUFM340.access$100(this.owner.controller, GUIElement.TWIN.B.getIndex());
	}
}
