/*
 * Runnable that calls handleVideodecoder on the listener's controller with the tab index read from
 * the unit frame at run time.
 */
package de.zalbenex.usw30.plugins.units;

final class VideodecoderTask implements Runnable {

	private VideodecoderActionListener listener;

	VideodecoderTask(VideodecoderActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.handleVideodecoder(listener.controller.getUnitFrame().getSelectedTabIndex());
	}

}
