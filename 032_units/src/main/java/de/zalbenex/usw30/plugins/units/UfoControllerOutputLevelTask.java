/*
 * Pool task that reaches the controller through the listener that queued it and calls its output
 * level sync.
 */
package de.zalbenex.usw30.plugins.units;

final class UfoControllerOutputLevelTask implements Runnable {
    private UfoControllerOutputLevelListener listener;
    
    UfoControllerOutputLevelTask(UfoControllerOutputLevelListener listener) {
        this.listener = listener;
    }
    
    //Runnable Methoden
    @Override
    public final void run() {
        listener.controller.syncOutputLevel();
    }
}
