/*
 * Runnable that makes the listener's controller send deemphasis for whichever tab is selected at
 * the moment run() executes.
 */
package de.zalbenex.usw30.plugins.units;

final class DeemphasisTask implements Runnable {

	private DeemphasisActionListener listener;

	DeemphasisTask(DeemphasisActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.sendDeemphasis(listener.controller.getUnitFrame().getSelectedTabIndex());
	}

}
