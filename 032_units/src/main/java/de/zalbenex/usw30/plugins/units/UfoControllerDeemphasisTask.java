/*
 * Pool task that reaches the controller through the listener that queued it and calls its
 * deemphasis sync.
 */
package de.zalbenex.usw30.plugins.units;

final class UfoControllerDeemphasisTask implements Runnable {
    private UfoControllerDeemphasisListener listener;

    UfoControllerDeemphasisTask(UfoControllerDeemphasisListener listener) {
    	this.listener = listener;
	}

    // Runnable Methoden
    @Override
    public final void run() {
        listener.controller.syncDeemphasis();
    }
}
