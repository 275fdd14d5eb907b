/*
 * Pool task that reaches the controller through the listener that queued it and calls its
 * syncLoFrequency.
 */
package de.zalbenex.usw30.plugins.units;

final class UfoControllerLoFrequencyTask implements Runnable {
    private UfoControllerLoFrequencyListener listener;

    UfoControllerLoFrequencyTask(UfoControllerLoFrequencyListener listener) {
    	this.listener = listener;
	}

    // Runnable Methoden
    @Override
    public final void run() {
    	listener.controller.syncLoFrequency();
    }
}
