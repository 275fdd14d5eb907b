/*
 * Runnable that calls applyQamSpectrum on the controller held by its SpectrumActionListener.
 */
package de.zalbenex.usw30.plugins.units;

final class SpectrumTask implements Runnable {

	private SpectrumActionListener listener;

	SpectrumTask(SpectrumActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.applyQamSpectrum();
	}
}
