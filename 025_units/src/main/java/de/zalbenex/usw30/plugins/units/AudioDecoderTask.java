/*
 * Runnable that asks the listener's controller to send the audio decoder setting, passing no tab
 * index.
 */
package de.zalbenex.usw30.plugins.units;

final class AudioDecoderTask implements Runnable {

	private AudioDecoderActionListener listener;

	AudioDecoderTask(AudioDecoderActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.sendAudioDecoder();
	}

}
