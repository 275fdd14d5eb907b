package de.zalbenex.usw30.plugins.units;

final class LoFrequencyTask implements Runnable {

	private LoFrequencyActionListener listener;

	LoFrequencyTask(LoFrequencyActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// The port gets the handler's LO value first. sendLoFrequency and sendInputFrequency then
		// follow in that order, all for the selected tab read once here.
		final int tabIndex = listener.controller.getUnitFrame().getSelectedTabIndex();
		listener.controller.getPortController().setLOFrequencyToUFX(listener.controller.satControls[tabIndex].handleLOFreq(), tabIndex, listener.controller.getUnit().getType());
		listener.controller.sendLoFrequency(tabIndex);
		listener.controller.sendInputFrequency(tabIndex);
	}

}
