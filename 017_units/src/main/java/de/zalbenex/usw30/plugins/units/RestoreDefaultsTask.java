/*
 * Pool task that calls restoreDefaults on the controller held by its RestoreDefaultsListener.
 */
package de.zalbenex.usw30.plugins.units;

final class RestoreDefaultsTask implements Runnable {
    private RestoreDefaultsListener listener;

    RestoreDefaultsTask(final RestoreDefaultsListener listener) {
        this.listener = listener;
    }
    
    public final void run() {
        listener.controller.restoreDefaults();
    }
}
