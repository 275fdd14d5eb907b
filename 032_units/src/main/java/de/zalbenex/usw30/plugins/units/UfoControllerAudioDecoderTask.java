/*
 * Pool task that reaches the controller through the listener that queued it and calls its audio
 * decoder sync.
 */
package de.zalbenex.usw30.plugins.units;

final class UfoControllerAudioDecoderTask implements Runnable {
    private UfoControllerAudioDecoderListener listener;

    UfoControllerAudioDecoderTask(UfoControllerAudioDecoderListener listener) {
    	this.listener = listener;
	}

    // Runnable Methoden
    @Override
    public final void run() {
        listener.controller.syncAudioDecoder();
    }
}
