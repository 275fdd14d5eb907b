package de.zalbenex.usw30.plugins.units;

final class LoFrequencyBDTask implements Runnable {

	private LoFrequencyBActionListener listener;

	LoFrequencyBDTask(LoFrequencyBActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// The port gets the handler's LO value first. sendLoFrequency and sendInputFrequency then
		// follow in that order, and each reads the selected tab again.
		listener.controller.getPortController().setLOFrequencyToUFX(listener.controller.InputSourceListener[listener.controller.getUnitFrame().getSelectedTabIndex()].handleLOFreq(), listener.controller.getUnitFrame().getSelectedTabIndex(), listener.controller.getUnit().getType());
		listener.controller.sendLoFrequency(listener.controller.getUnitFrame().getSelectedTabIndex());
		listener.controller.sendInputFrequency(listener.controller.getUnitFrame().getSelectedTabIndex());
	}

}
