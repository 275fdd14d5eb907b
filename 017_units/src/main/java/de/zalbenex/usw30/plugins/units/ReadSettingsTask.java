/*
 * Pool task that calls readSettings on the controller held by its ReadSettingsListener.
 */
package de.zalbenex.usw30.plugins.units;

final class ReadSettingsTask implements Runnable {
    private ReadSettingsListener listener;

    ReadSettingsTask(ReadSettingsListener listener) {
        this.listener = listener;
    }
    
    public final void run() {
        listener.controller.readSettings();
    }
}
