/*
 * Pool task that reaches the controller through the listener that queued it and calls its input
 * frequency sync.
 */
package de.zalbenex.usw30.plugins.units;

final class UfoControllerInputFrequencyTask implements Runnable {
    private UfoControllerInputFrequencyListener listener;
    
    UfoControllerInputFrequencyTask(UfoControllerInputFrequencyListener listener) {
        this.listener = listener;
    }
    
    //Runnable Methoden
    @Override
    public final void run() {
        listener.controller.syncInputFrequency();
    }
}
