/*
 * Pool task that calls writeSettings on the controller held by its WriteSettingsListener.
 */
package de.zalbenex.usw30.plugins.units;

final class WriteSettingsTask implements Runnable {
    private WriteSettingsListener listener;

    WriteSettingsTask(final WriteSettingsListener listener) {
        this.listener = listener;
    }
    
    public final void run() {
        listener.controller.writeSettings();
    }
}
