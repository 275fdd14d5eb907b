/*
 * Pool task that calls resetUnit on the controller held by its ResetListener.
 */
package de.zalbenex.usw30.plugins.units;

final class ResetTask implements Runnable {
    private ResetListener listener;

    ResetTask(ResetListener listener) {
        this.listener = listener;
    }
    
    public final void run() {
        listener.controller.resetUnit();
    }
}
