package de.zalbenex.usw30.plugins.units;

final class LoFrequencyCTask implements Runnable {

	private LoFrequencyActionListener listener;

	LoFrequencyCTask(LoFrequencyActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// The selected tab indexes InputSourceListener and must be in range, or the array access
		// throws. The port is set before sendSatId.
		listener.controller.getPortController().setLOFrequencyToUFX(listener.controller.InputSourceListener[listener.controller.getUnitFrame().getSelectedTabIndex()].handleLOFreq(), listener.controller.getUnitFrame().getSelectedTabIndex(), listener.controller.getUnit().getType());
		listener.controller.sendSatId(listener.controller.getUnitFrame().getSelectedTabIndex());
	}

}
