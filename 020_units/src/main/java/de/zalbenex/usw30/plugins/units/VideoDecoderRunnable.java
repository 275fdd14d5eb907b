/*
 * Pool task that sends both decoder selections, since they share one byte.
 */
package de.zalbenex.usw30.plugins.units;

final class VideoDecoderRunnable implements Runnable {
	private VideoDecoderActionListener listener;
	
	VideoDecoderRunnable(VideoDecoderActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.uploadDecoders();
	}
}
