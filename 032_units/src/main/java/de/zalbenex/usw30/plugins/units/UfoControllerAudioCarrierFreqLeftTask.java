/*
 * Pool task that reaches the controller through the listener that queued it and calls the
 * controller's left audio carrier frequency sync.
 */
package de.zalbenex.usw30.plugins.units;

final class UfoControllerAudioCarrierFreqLeftTask implements Runnable {
    private UfoControllerAudioCarrierFreqLeftListener listener;

    UfoControllerAudioCarrierFreqLeftTask(UfoControllerAudioCarrierFreqLeftListener listener) {
    	this.listener = listener;
	}

    // Runnable Methoden
    @Override
    public final void run() {
    	listener.controller.syncAudioCarrierFreqLeft();
    }
}
