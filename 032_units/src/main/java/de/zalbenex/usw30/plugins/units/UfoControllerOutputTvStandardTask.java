/*
 * Pool task that reaches the controller through the listener that queued it and calls its output
 * TV standard sync.
 */
package de.zalbenex.usw30.plugins.units;

final class UfoControllerOutputTvStandardTask implements Runnable {
    private UfoControllerOutputTvStandardListener listener;

    UfoControllerOutputTvStandardTask(UfoControllerOutputTvStandardListener listener) {
    	this.listener = listener;
	}

    // Runnable Methoden
    @Override
    public final void run() {
        listener.controller.syncOutputTvStandard();
    }
}
