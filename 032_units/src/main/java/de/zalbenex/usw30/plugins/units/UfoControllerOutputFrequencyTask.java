/*
 * Pool task that reaches the controller through the listener that queued it and calls the
 * controller's output frequency sync.
 */
package de.zalbenex.usw30.plugins.units;

final class UfoControllerOutputFrequencyTask implements Runnable {
    private UfoControllerOutputFrequencyListener listener;
    
    UfoControllerOutputFrequencyTask(UfoControllerOutputFrequencyListener listener) {
        this.listener = listener;
    }
    
    //Runnable Methoden
    @Override
    public final void run() {
        this.listener.controller.syncOutputFrequency();
    }
}
