/*
 * Pool task that sends both decoder selections to the unit through the controller.
 */
package de.zalbenex.usw30.plugins.units;

final class AudioDecoderRunnable implements Runnable {
	private AudioDecoderActionListener listener;
	
	AudioDecoderRunnable(AudioDecoderActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.uploadDecoders();
	}
}
