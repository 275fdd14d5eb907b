package de.zalbenex.usw30.plugins.units;

final class SatListTask implements Runnable {

	private SatListActionListener listener;

	SatListTask(SatListActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// The selected tab indexes satControls and must be in range, or the array access
		// throws. It is read once, so both steps act on the same twin. The port is set before
		// sendSatId.
		final int tabIndex = listener.controller.getUnitFrame().getSelectedTabIndex();
		listener.controller.getPortController().setLOFrequencyToUFX(listener.controller.satControls[tabIndex].handleLOFreq(), tabIndex, listener.controller.getUnit().getType());
		listener.controller.sendSatId(tabIndex);
	}

}
