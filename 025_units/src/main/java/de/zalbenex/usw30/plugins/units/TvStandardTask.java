/*
 * Runnable that asks the listener's controller to send the TV standard; no tab index is passed.
 */
package de.zalbenex.usw30.plugins.units;

final class TvStandardTask implements Runnable {

	private TvStandardActionListener listener;

	TvStandardTask(TvStandardActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.sendTvStandard();
	}

}
